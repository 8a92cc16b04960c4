/*
 * Adds to the base sign-in presenter a "why register" sentence built from the app config, plus
 * starts of the password-reset and sign-up flows. The sentence is loaded asynchronously from the
 * constructor and may arrive before or after a view attaches. For that reason it is cached and
 * shown both from the subscriber and from onViewAttached.
 */
package com.talnemex.v3.presenter;

import com.talnemex.lib.R;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.SentenceWithLinks;
import com.talnemex.utils.SentenceWithLinksFactory;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.contract.SignInDefault;
import com.talnemex.v3.items.ConfigItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SignInDefaultPresenter
        extends SignInBasePresenter<SignInDefault.View> implements SignInDefault.Presenter {

    private SentenceWithLinks mWhyRegisterSentence;

    public SignInDefaultPresenter() {
        this(false);
    }

    public SignInDefaultPresenter(boolean showMainPageWhenComplete) {
        super(showMainPageWhenComplete);

        // Errors are suppressed, so if the config or the sentence fails, the screen simply shows
        // no sentence.
        ConfigManager.getInstance().getConfigAsync()
                .map(new Func1<ConfigItem, SentenceWithLinks>() {
                    @Override
                    public SentenceWithLinks call(ConfigItem configItem) {
                        return SentenceWithLinksFactory.getInstance()
                                .createSignInWhyRegisterSentence(configItem);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuppressErrorSubscriber<SentenceWithLinks>() {
                    @Override
                    protected void call(SentenceWithLinks sentenceWithLinks) {
                        mWhyRegisterSentence = sentenceWithLinks;
                        showWhyRegisterSentence();
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        showWhyRegisterSentence();
    }

    private void showWhyRegisterSentence() {
        // The guard covers both orders: with no view yet, the attach shows the sentence; with no
        // sentence yet, the subscriber does.
        if (getView() != null && mWhyRegisterSentence != null) {
            getView().showWhyRegisterSentence(mWhyRegisterSentence);
        }
    }

    @Override
    public void startPasswordResetFlow() {
        // With web registration on, password reset opens the same web sign-up page as
        // startSignUpFlow; otherwise the current phone text is passed to the reset page.
        if (getApplicationContext().getResources().getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb();
        } else {
            PageUtil.showPasswordReset(getPhonePresenter().getText());
        }
        // Clears the password and phone error after the other page is opened, so they are not left
        // showing on return.
        cleanPasswordAndError();
    }

    @Override
    public void startSignUpFlow() {
        if (getApplicationContext().getResources().getBoolean(R.bool.use_web_registration)) {
            PageUtil.showSignUpWeb();
        } else {
            PageUtil.showSignUp(getPhonePresenter().getText());
        }
        cleanPasswordAndError();
    }
}
