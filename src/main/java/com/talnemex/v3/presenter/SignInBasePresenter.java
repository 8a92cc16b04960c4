/*
 * Runs a sign-in screen that takes a phone number and password, and can also sign in with a
 * server-supplied number and token. Two child presenters hold the phone and password fields and
 * are bound to the view's matching sub-views. signIn validates both fields, then calls
 * checkUserAvailability before authorizeUser, and a success ends in onAuthComplete. MSISDN data is
 * requested when a view attaches and nothing is cached yet. It prefills an empty phone field and
 * decides which number is offered for token sign-in. View calls are mostly guarded by getView() !=
 * null because responses can arrive after the view detaches.
 */
package com.talnemex.v3.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.talnemex.api.ApiAuth;
import com.talnemex.api.ApiClient;
import com.talnemex.api.ApiUser;
import com.talnemex.api.HttpError;
import com.talnemex.api.HttpErrorHandler;
import com.talnemex.api.util.OneItemResponse;
import com.talnemex.data.MsisdnData;
import com.talnemex.data.UserAvailability;
import com.talnemex.lib.R;
import com.talnemex.mvp.MvpPresenter;
import com.talnemex.phoneformat.PhoneFormatHelper;
import com.talnemex.utils.ConfigManager;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.utils.ThreadUtils;
import com.talnemex.v3.contract.SignInBase;
import com.talnemex.v3.interactors.pages.GetMainPageInteractor;
import com.talnemex.v3.items.ConfigItem;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SignInBasePresenter<TView extends SignInBase.View> extends MvpPresenter<TView> implements SignInBase.Presenter {

    /**
     * The phone field's listener refreshes the offered token sign-in number on each edit, through
     * the overridable onPhoneTextChanged.
     */
    private final PhoneInputPresenter mPhonePresenter = new PhoneInputPresenter(new TextInputPresenter.OnTextChangedListener() {
        @Override
        public void onTextChanged() {
            onPhoneTextChanged();
        }
    });
    /**
     * Last MSISDN result, kept across view detach so a re-attached view gets it without a new
     * request; null until a response with data arrives.
     */
    private MsisdnData mMsisdnData;
    /**
     * Cleared only when the MSISDN request fails, so later attaches stop retrying; a response
     * without data leaves it true and the next attach requests again.
     */
    private boolean mNeedLoadMsisdn = true;

    private final TextInputPresenter mPasswordPresenter = new TextInputPresenter(null);

    /**
     * When true, a successful sign-in loads and shows the main page instead of only closing the
     * view.
     */
    private boolean mShowMainPageWhenComplete;

    private final GetMainPageInteractor mGetMainPage = new GetMainPageInteractor();

    /**
     * Used both to check a typed number before sign-in and to format the MSISDN offered for token
     * sign-in.
     */
    private final PhoneFormatHelper mPhoneHelper = new PhoneFormatHelper(getApplicationContext());

    public SignInBasePresenter() {
        this(false);
    }

    public SignInBasePresenter(boolean showMainPageWhenComplete) {
        mShowMainPageWhenComplete = showMainPageWhenComplete;
        // Each child gets its sub-view through these getters, so TView has to supply both the
        // phone and the password view.
        bindChild(mPhonePresenter, view -> view.getPhoneView());
        bindChild(mPasswordPresenter, view -> view.getPasswordView());
    }

    protected void onPhoneTextChanged() {
        if (getView() != null) {
            // An empty string from getMsiSdnAuthNumber means token sign-in has no number to offer.
            getView().showMsisdnAuth(getMsiSdnAuthNumber());
        }
    }

    protected final PhoneInputPresenter getPhonePresenter() {
        return mPhonePresenter;
    }

    public TextInputPresenter getPasswordPresenter() {
        return mPasswordPresenter;
    }

    @Override
    public void signIn() {
        String phone = mPhonePresenter.getText();
        String password = mPasswordPresenter.getText();

        // Short-circuit: an invalid phone reports only the phone error and the password is not
        // checked; both must pass before any request is made.
        if (validatePhone(phone) && validatePassword(password)) {
            authorize(phone, password);
        }
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        // Cached data is reapplied rather than fetched again; a request is made only if nothing is
        // cached and no earlier request failed.
        if (mMsisdnData != null) {
            setMsisdn(mMsisdnData);
        } else if (mNeedLoadMsisdn) {
            loadMsisdn();
        }

        if (getView() != null) {
            // Whether SMS registration and SMS password reset are available is read from the
            // current config on each attach.
            ConfigItem.SmsServices smsServices =
                    ConfigManager.getInstance().getConfig().getSmsServices();
            getView().setupSms(
                    smsServices.getRegistrationAvailable(),
                    smsServices.getResetPasswordAvailable());
        }
    }

    protected final boolean validatePhone(String phone) {
        if (mPhoneHelper.isPossiblePhone(phone)) {
            return true;
        } else {
            showError(R.string.invalid_phone_error, R.string.empty_string);
            return false;
        }
    }

    private boolean validatePassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            return true;
        } else {
            showError(R.string.empty_string, R.string.empty_password_error);
            return false;
        }
    }

    /**
     * Puts the message under the password field and sets the phone field to R.string.empty_string;
     * for example, a 429 reply puts too_many_tries under the password.
     */
    private void showPasswordError(@StringRes int errorResId) {
        showError(R.string.empty_string, errorResId);
    }

    protected final void showError(@StringRes int phoneError, @StringRes int passwordError) {
        // With no view attached, the fields are left as they are, so errors from late responses
        // are dropped.
        if (getView() != null) {
            mPhonePresenter.setError(phoneError);
            mPasswordPresenter.setError(passwordError);
        }
    }

    private void authorize(final String phone, final String password) {
        if (getView() == null)
            return;

        getView().showLoading();
        // Sign-in takes two requests. Only a number reported as not available goes on to
        // authorizeUser. An available number ends with the generic invalid phone-or-password
        // error, and loading stays visible across both requests.
        new ApiAuth().checkUserAvailability(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OneItemResponse<UserAvailability>>() {
                    @Override
                    public void call(OneItemResponse<UserAvailability> response) {
                        if (!response.getData().isAvailable()) {
                            completeAuthorize(phone, password);
                        } else {
                            if (getView() != null) {
                                getView().hideLoading();
                            }
                            showPasswordError(R.string.invalid_phone_or_password_error);
                        }
                    }
                }, new HttpErrorHandler() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        // Loading is hidden before the base handler runs, whatever kind of error
                        // arrived.
                        super.call(throwable);
                    }

                    @Override
                    protected void onError(HttpError error) {
                        // Only status 429 and no-connection get a field message here; other errors
                        // add nothing beyond what the base handler does.
                        if (error.hasStatus(429)) {
                            showPasswordError(R.string.too_many_tries);
                        } else if (error.hasStatus(HttpError.NO_CONNECTION)) {
                            showPasswordError(R.string.no_internet_connection);
                        }
                    }
                });
    }

    private void completeAuthorize(final String phone, final String password) {
        new ApiAuth().authorizeUser(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean loggedIn) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAuthComplete();
                            }
                        });
                    }
                }, new HttpErrorHandler() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        super.call(throwable);
                    }

                    @Override
                    protected void onError(HttpError error) {
                        // Server error codes are checked before statuses, so an unconfirmed
                        // account opens the confirmation page with the typed credentials instead
                        // of a field error.
                        if (error.hasError("invalid_credentials")) {
                            showPasswordError(R.string.invalid_phone_or_password_error);
                        } else if (error.hasError("not_confirmed")) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PageUtil.showUserConfirmation(phone, password);
                                }
                            });
                        } else if (error.hasStatus(429)) {
                            showPasswordError(R.string.too_many_tries);
                        } else if (error.hasStatus(HttpError.NO_CONNECTION)) {
                            showPasswordError(R.string.no_internet_connection);
                        }

                    }
                });
    }

    private String getMsiSdnAuthNumber() {
        // Returns empty unless both a token and a number are present, so token sign-in is offered
        // only when signInMsisdn could use it; otherwise the number is formatted for display.
        if (mMsisdnData == null ||
                TextUtils.isEmpty(mMsisdnData.getToken()) ||
                TextUtils.isEmpty(mMsisdnData.getMsisdn())) {
            return "";
        } else {
            return mPhoneHelper.format(mMsisdnData.getMsisdn());
        }
    }

    private void onAuthComplete() {
        // Success is judged by whether the token authenticator now reports an authorized user, not
        // by the value the request returned.
        if (ApiClient.getTokenAuthenticator().isUserAuthorized()) {
            if (getView() != null) {
                if (mShowMainPageWhenComplete) {
                    // If loading the main page fails, the view just closes, so the user still
                    // leaves this screen after signing in.
                    invoke(mGetMainPage,
                            throwable -> {
                                getView().close();
                                return Unit.INSTANCE;
                            },
                            pageItem -> {
                                getView().showMainPage(pageItem);
                                return Unit.INSTANCE;
                            });
                } else {
                    getView().close();
                }
            }
        } else {
            showPasswordError(R.string.invalid_phone_or_password_error);
        }
    }

    /**
     * Called before leaving for the reset or sign-up flow; it clears the password and sets the
     * phone error to R.string.empty_string, but only while a view is attached.
     */
    protected final void cleanPasswordAndError() {
        if (getView() != null) {
            mPasswordPresenter.clean();
            mPhonePresenter.setError(R.string.empty_string);
        }
    }

    private void loadMsisdn() {
        if (getView() == null)
            return;

        getView().showLoading();
        new ApiUser().getMsisdn()
                .subscribe(new Action1<OneItemResponse<MsisdnData>>() {
                               @Override
                               public void call(OneItemResponse<MsisdnData> response) {
                                   // A response without data hides loading but caches nothing, so
                                   // the next attach requests again.
                                   if (response != null && response.getData() != null) {
                                       setMsisdn(response.getData());
                                   } else if (getView() != null) {
                                       getView().hideLoading();
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mNeedLoadMsisdn = false;
                                   if (getView() != null) {
                                       getView().hideLoading();
                                   }
                               }
                           }
                );
    }

    private void setMsisdn(MsisdnData data) {
        mMsisdnData = data;
        if (data == null)
            return;

        String msisdn = data.getMsisdn();
        // Prefills only an empty phone field, so a number the user already typed is kept.
        if (!TextUtils.isEmpty(msisdn) && mPhonePresenter.isEmptyPhone()) {
            mPhonePresenter.setText(msisdn);
        }

        if (getView() != null) {
            // Called explicitly because the field may not have changed above, yet the offered
            // number still depends on the new token data; this also hides the loading that
            // loadMsisdn showed.
            onPhoneTextChanged();
            getView().hideLoading();
        }
    }

    @Override
    public void signInMsisdn() {
        // Does nothing unless MSISDN data holds both a number and a token.
        if (mMsisdnData == null) {
            return;
        }

        String msisdn = mMsisdnData.getMsisdn();
        String token = mMsisdnData.getToken();

        if (!TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(token)) {
            if (getView() != null) {
                getView().showLoading();
            }
            new ApiAuth().authorizeByToken(msisdn, token)
                    .subscribe(new SuppressErrorSubscriber<Boolean>() {
                        @Override
                        protected void call(Boolean result) {
                            // A false result, like any error, withdraws the token offer by showing
                            // an empty number and hides loading; on success, loading is not hidden
                            // here.
                            if (result) {
                                onAuthComplete();
                            } else {
                                if (getView() != null) {
                                    getView().showMsisdnAuth("");
                                    getView().hideLoading();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (getView() != null) {
                                getView().showMsisdnAuth("");
                                getView().hideLoading();
                            }
                        }
                    });
        }
    }

    @Override
    public void signInVK() {
        // Only asks the view to start its VK sign-in; no request is made by this presenter.
        if (getView() != null) {
            getView().showVKSignIn();
        }
    }
}
