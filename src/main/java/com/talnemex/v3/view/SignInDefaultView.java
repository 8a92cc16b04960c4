/*
 * Default sign-in screen, adding password-reset and sign-up actions and a "why register" sentence
 * with links to the shared sign-in behaviour. The layout's actions start the presenter's flows,
 * and the presenter sends the sentence back for display.
 */
package com.talnemex.v3.view;

import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.text.Spanned;

import com.talnemex.utils.SentenceWithLinks;
import com.talnemex.v3.contract.SignInDefault;
import com.talnemex.v3.navigation.Router;

public class SignInDefaultView extends SignInBaseView<SignInDefault.Presenter> implements SignInDefault.View {
    private final ObservableField<Spanned> mWhyRegister = new ObservableField<>();

    public SignInDefaultView(final ViewContext context, final Router router) {
        super(context, router);
    }

    public void resetPassword() {
        getPresenter().startPasswordResetFlow();
    }

    public void signUp() {
        getPresenter().startSignUpFlow();
    }

    @Bindable
    public ObservableField<Spanned> getWhyRegister() {
        return mWhyRegister;
    }

    @Override
    public void showWhyRegisterSentence(final SentenceWithLinks whyRegisterSentence) {
        // A null sentence keeps the current text; otherwise it is built into styled text against
        // the activity.
        if (whyRegisterSentence != null) {
            mWhyRegister.set(whyRegisterSentence.buildSentenceText(getActivity()));
        }
    }
}
