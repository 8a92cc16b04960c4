/*
 * Backs the confirmation-code screen: it shows the phone number being confirmed and exposes a code
 * input, a resend countdown and two commands, confirm and resend. The presenter drives the screen
 * through the show, enable and disable callbacks, while clicks on the commands flow back to the
 * presenter's confirmUser and resendCode. Cancelling asks the user first and only returns to
 * sign-in on a yes. On success the router resumes the main screen.
 */
package com.talnemex.v3.view;

import android.app.Activity;
import android.databinding.ObservableField;
import android.support.v7.app.AlertDialog;

import com.talnemex.smartphone.R;
import com.talnemex.utils.RxPhoneUtils;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.contract.ConfirmUser;
import com.talnemex.v3.items.PageItem;
import com.talnemex.v3.navigation.Router;
import com.talnemex.viewmodel.Command;

public class ConfirmUserView extends ObservableView<ConfirmUser.Presenter> implements ConfirmUser.View {
    private final ObservableField<String> mPhoneToConfirm = new ObservableField<>();
    private final CountdownTimerView mCountdownTimerView;
    private final TextInputView mCodeView;
    /**
     * Bound to the confirm button; the isAttached check drops clicks that arrive while the view is
     * not attached to a presenter.
     */
    private Command mConfirmUser = new Command() {
        @Override
        protected void doAction() {
            if (isAttached())
                getPresenter().confirmUser();
        }
    };
    /**
     * Same guard as confirm; its enabled state is switched only by enableResendCode and
     * disableResendCode below.
     */
    private Command mResendCode = new Command() {
        @Override
        protected void doAction() {
            if (isAttached())
                getPresenter().resendCode();
        }
    };

    private final Router mRouter;

    public ConfirmUserView(ViewContext context, Router router) {
        super(context);

        mCountdownTimerView = new CountdownTimerView(context);
        mCodeView = new TextInputView(context);
        mRouter = router;
    }

    public ObservableField<String> getPhoneToConfirm() {
        return mPhoneToConfirm;
    }

    public Command getConfirmUser() {
        return mConfirmUser;
    }

    public Command getResendCode() {
        return mResendCode;
    }

    @Override
    public CountdownTimerView getSendCodeTimerView() {
        return mCountdownTimerView;
    }

    @Override
    public TextInputView getCodeView() {
        return mCodeView;
    }

    @Override
    public void showPhoneToConfirm(final String phoneToConfirm) {
        mPhoneToConfirm.set(phoneToConfirm);
    }

    @Override
    public void showCodeSendingError() {
        final Activity activity = getActivity();
        // A null activity means there is nowhere to show the dialog, so the error is dropped
        // silently.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.can_not_send_confirmation_code)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void enableResendCode() {
        mResendCode.enable();
    }

    @Override
    public void disableResendCode() {
        mResendCode.disable();
    }

    @Override
    public void showCancelRegistrationDialog() {
        RxPhoneUtils.isAllowedDialog(getActivity(), null, getString(R.string.cancel_registration_message))
                .subscribe(new SuppressErrorSubscriber<Boolean>() {
                    @Override
                    protected void call(Boolean allowed) {
                        // Only an explicit true answer with a presenter still present goes back to
                        // sign-in; a null or false answer, or no presenter, does nothing.
                        if (allowed != null && allowed && getPresenter() != null)
                            getPresenter().backToSignIn();
                    }
                });
    }

    @Override
    public void enableConfirmationButton() {
        mConfirmUser.enable();
    }

    @Override
    public void disableConfirmationButton() {
        mConfirmUser.disable();
    }

    @Override
    public void showMainPage(PageItem defaultStartPageItem) {
        // The start page argument is ignored; the router resumes the main screen whatever page is
        // passed.
        mRouter.resumeMain();
    }
}
