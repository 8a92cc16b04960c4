/*
 * Builds the user-confirmation screen of sign-up from its launch arguments: the phone, the
 * password and whether a code was already sent go to the presenter, and the view gets a router
 * bound to this activity. Pressing back asks the presenter to cancel registration.
 */
package com.talnemex.v3.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.ConfirmUser;
import com.talnemex.v3.navigation.RouterImpl;
import com.talnemex.v3.presenter.ConfirmUserPresenter;
import com.talnemex.v3.view.ConfirmUserView;
import com.talnemex.v3.view.ViewContext;

public class ConfirmUserActivity extends MvpBindingActivity<ConfirmUserPresenter, ConfirmUser.View> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.sign_up);
    }

    @Override
    protected @NonNull ConfirmUserPresenter createMvpPresenter() {
        // Missing keys fall back to Bundle defaults: null for the strings, false for code_sent.
        String phone = getArgumentsSafe().getString("phone");
        String password = getArgumentsSafe().getString("password");
        boolean isCodeSent = getArgumentsSafe().getBoolean("code_sent");
        return new ConfirmUserPresenter(phone, password, isCodeSent);
    }

    @NonNull
    @Override
    protected ConfirmUser.View createBindableView(ViewContext context) {
        return new ConfirmUserView(context, new RouterImpl(this));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_confirm_user_v3;
    }

    @Override
    public void onBackPressed() {
        // The super method is not called, so back does not finish the activity by itself; the
        // presenter handles it.
        getMvpPresenter().cancelRegistration();
    }
}
