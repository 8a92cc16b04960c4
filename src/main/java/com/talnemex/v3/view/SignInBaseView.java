/*
 * Generic base for sign-in screens, typed by presenter so subclasses can call their own presenter
 * methods. Loading state, the mobile-number provider text and the sign-up and reset-password flags
 * live in observables that data binding reads, next to phone and password input views. Layout
 * actions such as signIn, signInMsisdn and signInVK go straight to the presenter, whose callbacks
 * either update those observables or navigate through the router or the activity.
 */
package com.talnemex.v3.view;

import android.app.Activity;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.talnemex.utils.ConfigManager;
import com.talnemex.v3.contract.SignInBase;
import com.talnemex.v3.items.PageItem;
import com.talnemex.v3.items.SocialType;
import com.talnemex.v3.navigation.Router;

public class SignInBaseView<TPresenter extends SignInBase.Presenter> extends ObservableView<TPresenter> implements SignInBase.View {
    private final ObservableBoolean mLoading = new ObservableBoolean();
    /**
     * Starts as an empty string rather than null, so bindings have a non-null value before
     * showMsisdnAuth is first called.
     */
    private final ObservableField<String> mMsiSdnAuth = new ObservableField<>("");
    private final ObservableBoolean mResetPasswordEnabled = new ObservableBoolean();
    private final ObservableBoolean mRegisterUserEnabled = new ObservableBoolean();
    private final TextInputView mPhoneView;
    private final TextInputView mPasswordView;

    private final Router mRouter;

    public SignInBaseView(ViewContext context, Router router) {
        super(context);
        mPhoneView = new TextInputView(context);
        mPasswordView = new TextInputView(context);
        mRouter = router;
    }

    @Override
    public void showMsisdnAuth(String serviceProvider) {
        mMsiSdnAuth.set(serviceProvider);
    }

    @Override
    public void showLoading() {
        mLoading.set(true);
    }

    @Override
    public void hideLoading() {
        mLoading.set(false);
    }

    @Override
    public TextInputView getPhoneView() {
        return mPhoneView;
    }

    @Override
    public TextInputView getPasswordView() {
        return mPasswordView;
    }

    public ObservableBoolean isLoading() {
        return mLoading;
    }

    public ObservableBoolean signUpEnabled() {
        return mRegisterUserEnabled;
    }

    public ObservableBoolean resetPasswordEnabled() {
        return mResetPasswordEnabled;
    }

    /**
     * Read from the global config on each call and not observable, so a binding sees config
     * changes only when it re-evaluates.
     */
    public boolean isVkVisible() {
        return ConfigManager.getInstance().getConfig().getOauthProviders().contains(SocialType.VK);
    }

    public ObservableField<String> msisdnAuth() {
        return mMsiSdnAuth;
    }

    /**
     * Layout entry points; each forwards straight to the presenter, which does the actual sign-in
     * work.
     */
    public void signIn() {
        getPresenter().signIn();
    }

    public void signInMsisdn() {
        getPresenter().signInMsisdn();
    }

    public void signInVK() {
        getPresenter().signInVK();
    }

    @Override
    public void showMainPage(@NonNull final PageItem defaultStartPageItem) {
        // The start page argument is ignored; the router always resumes the main screen.
        mRouter.resumeMain();
    }

    @Override
    public void close() {
        final Activity activity = getActivity();
        // Skipping finish when the activity is already finishing makes repeated close calls
        // harmless; a null activity is ignored.
        if (activity != null && !activity.isFinishing())
            activity.finish();
    }

    @Override
    public void showVKSignIn() {
        mRouter.showSocialSignIn(SocialType.VK);
    }

    @Override
    public void setupSms(final Boolean regAllowed, final Boolean pswdRecoveryAllowed) {
        // Both flags come from the presenter: setupSms(true, false) sets signUpEnabled to true and
        // resetPasswordEnabled to false.
        mRegisterUserEnabled.set(regAllowed);
        mResetPasswordEnabled.set(pswdRecoveryAllowed);
    }
}
