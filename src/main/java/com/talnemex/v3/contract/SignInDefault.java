/*
 * Extends the base sign-in contract with sign-up and password-reset flows, plus a sentence with
 * links explaining why to register.
 */
package com.talnemex.v3.contract;

import com.talnemex.utils.SentenceWithLinks;

public class SignInDefault {
    public interface Presenter extends SignInBase.Presenter {
        void startSignUpFlow();

        void startPasswordResetFlow();
    }

    public interface View extends SignInBase.View {
        void showWhyRegisterSentence(SentenceWithLinks whyRegisterSentence);
    }
}
