/*
 * Contract shared by sign-in screens: the presenter starts password, VK or MSISDN sign-in, and the
 * view supplies phone and password inputs, toggles loading, sets up SMS state, shows the results
 * and closes.
 */
package com.talnemex.v3.contract;

import android.support.annotation.NonNull;

import com.talnemex.v3.items.PageItem;

public class SignInBase {
    public interface Presenter {
        void signIn();

        void signInVK();

        void signInMsisdn();
    }

    public interface View {
        //Inputs
        TextInput.View getPasswordView();

        TextInput.View getPhoneView();

        //state changers
        void showLoading();

        void hideLoading();

        void showMainPage(@NonNull PageItem mainPage);

        void setupSms(Boolean enabled, Boolean codeSent);

        void showVKSignIn();

        void showMsisdnAuth(String phone);

        void close();
    }
}
