/*
 * Hosts the profile list screen by pairing a ProfilesListPresenter with a ProfilesListView over
 * the activity_profile_users layout; MvpBindingActivity binds them together.
 */
package com.talnemex.v3.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.ProfilesList;
import com.talnemex.v3.presenter.ProfilesListPresenter;
import com.talnemex.v3.view.ProfilesListView;
import com.talnemex.v3.view.ViewContext;

public class ProfilesListActivity extends MvpBindingActivity<ProfilesListPresenter, ProfilesList.View> {
    /**
     * Adds nothing beyond the base onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected @NonNull ProfilesListPresenter createMvpPresenter() {
        // The presenter takes no launch arguments, unlike screens that read their bundle.
        return new ProfilesListPresenter();
    }

    @NonNull
    @Override
    protected ProfilesListView createBindableView(ViewContext context) {
        return new ProfilesListView(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_profile_users;
    }
}
