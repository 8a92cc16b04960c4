/*
 * Drives phone confirmation after sign-up: a four-character code is sent with the phone to the
 * confirm endpoint, and on success the stored phone and password are used to authorize. After
 * that, either the main page is loaded and shown or sign-in is opened. A countdown-timer child
 * gates resending the code, and a text-input child re-evaluates the confirm button on every edit.
 * Requests can finish while the view is detached, so callbacks check for it first.
 */
package com.talnemex.v3.presenter;

import com.talnemex.api.ApiAuth;
import com.talnemex.api.ApiClient;
import com.talnemex.api.HttpError;
import com.talnemex.api.HttpErrorHandler;
import com.talnemex.api.util.BaseServerResponse;
import com.talnemex.lib.R;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.contract.ConfirmUser;
import com.talnemex.v3.contract.CountdownTimer;
import com.talnemex.v3.contract.TextInput;
import com.talnemex.v3.interactors.pages.GetMainPageInteractor;
import com.talnemex.v3.items.PageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConfirmUserPresenter extends MvpPresenter<ConfirmUser.View> implements ConfirmUser.Presenter {

    /**
     * 60 * 1000 = 60000 ms, one minute between resend requests.
     */
    private static final int CODE_RESEND_INTERVAL_MS = 60 * 1000;
    /**
     * Both the button state and confirmUser demand exactly this length; for example "123" and
     * "12345" are both rejected.
     */
    private static final int CONFIRMATION_CODE_LENGTH = 4;

    private final String mPhone;
    private final String mPassword;

    private final TextInputPresenter mCode = new TextInputPresenter(new TextInputPresenter.OnTextChangedListener() {
        @Override
        public void onTextChanged() {
            updateConfirmationButtonAvailability();
        }
    });
    private final GetMainPageInteractor mGetMainPage = new GetMainPageInteractor();
    private final CountdownTimerPresenter mResendCodeTimer = new CountdownTimerPresenter(new CountdownTimerPresenter.OnTimerListener() {
        @Override
        public void onTimerStopped() {
            if (getView() != null) {
                getView().enableResendCode();
            }
        }

        @Override
        public void onTimerStarted() {
            if (getView() != null) {
                getView().disableResendCode();
            }
        }
    });

    /**
     * Non-null while a confirmation request is in flight; confirmUser ignores repeat taps until
     * doOnTerminate clears it.
     */
    private Subscription mConfirmUserPending;

    public ConfirmUserPresenter(String phone, String password, boolean withResendDelay) {
        mPhone = phone;
        mPassword = password;

        bindChild(mResendCodeTimer, new Func1<ConfirmUser.View, CountdownTimer.View>() {
            @Override
            public CountdownTimer.View call(ConfirmUser.View view) {
                return view.getSendCodeTimerView();
            }
        });
        bindChild(mCode, new Func1<ConfirmUser.View, TextInput.View>() {
            @Override
            public TextInput.View call(ConfirmUser.View view) {
                return view.getCodeView();
            }
        });

        // Only sets the timer's end one interval ahead; start() is not called here, unlike after a
        // resend.
        if (withResendDelay) {
            mResendCodeTimer.setOffsetFromNow(CODE_RESEND_INTERVAL_MS);
        }
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        getView().showPhoneToConfirm(mPhone);

        // Syncs the resend button with the timer on each attach, because timer callbacks made
        // while detached were dropped by their null-view checks.
        if (mResendCodeTimer.isStopped()) {
            getView().enableResendCode();
        } else {
            getView().disableResendCode();
        }

        updateConfirmationButtonAvailability();
    }

    @Override
    public void resendCode() {
        new ApiAuth().resendConfirmation(mPhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseServerResponse>() {
                    @Override
                    public void call(BaseServerResponse response) {
                        // Only a successful resend restarts the one-minute lockout; a failure
                        // leaves the button as it was and shows an error.
                        mResendCodeTimer.setOffsetFromNow(CODE_RESEND_INTERVAL_MS);
                        mResendCodeTimer.start();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (getView() != null) {
                            getView().showCodeSendingError();
                        }
                    }
                });
    }

    @Override
    public void confirmUser() {
        // Repeats the length check from updateConfirmationButtonAvailability, so a call that
        // bypasses the disabled button still marks the field.
        if (mCode.isEmpty() || mCode.getText().length() != CONFIRMATION_CODE_LENGTH) {
            mCode.setError(R.string.enter_valid_confirmation_code);
        } else if (mConfirmUserPending == null) {
            mConfirmUserPending = new ApiAuth().confirmUser(mPhone, mCode.getText())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            mConfirmUserPending = null;
                        }
                    })
                    .subscribe(new Action1<BaseServerResponse>() {
                        @Override
                        public void call(BaseServerResponse serverResponse) {
                            onUserConfirmed();
                        }
                    }, new HttpErrorHandler() {
                        @Override
                        protected void onError(HttpError e) {
                            // Only this server error is shown on the field; other HTTP errors
                            // leave the view unchanged here.
                            if (e.hasError("invalid_confirmation_code")) {
                                mCode.setError(R.string.invalid_confirmation_code);
                            }
                        }
                    });
        }
    }

    @Override
    public void backToSignIn() {
        PageUtil.showSignIn();
    }

    @Override
    public void cancelRegistration() {
        if (getView() != null) {
            getView().showCancelRegistrationDialog();
        }
    }

    private void updateConfirmationButtonAvailability() {
        if (getView() == null) {
            return;
        }

        if (mCode.isEmpty() || mCode.getText().length() != CONFIRMATION_CODE_LENGTH) {
            getView().disableConfirmationButton();
        } else {
            getView().enableConfirmationButton();
        }
    }

    private void onUserConfirmed() {
        new ApiAuth().authorizeUser(mPhone, mPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return false;
                    }
                })
                .subscribe(new SuppressErrorSubscriber<Boolean>() {
                    @Override
                    public void call(Boolean authorized) {
                        onAuthComplete();
                    }
                });
    }

    private void onAuthComplete() {
        // Decides by the token authenticator, so a failed authorization sends the user to sign-in
        // rather than leaving them here.
        if (ApiClient.getTokenAuthenticator().isUserAuthorized()) {
            // Errors from loading the main page are swallowed, which leaves the user on this
            // screen.
            invoke(mGetMainPage, new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable e) {
                    return Unit.INSTANCE;
                }
            }, new Function1<PageItem, Unit>() {
                @Override
                public Unit invoke(PageItem pageItem) {
                    if (getView() != null) {
                        getView().showMainPage(pageItem);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            PageUtil.showSignIn();
        }
    }
}
