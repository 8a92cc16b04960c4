/*
 * Static entry points that open app screens or external content. showExternalPage,
 * showWebPagePreferBrowser and showMellatPaymentPage take the activity from
 * LastStartedActivityLink and do nothing when it is null. Most other methods hand a Page key and
 * an optional Bundle to the PageManager singleton, and the bundle keys such as "phone", "item" and
 * "promo_description" must match what the target pages read. showCurrentProfile instead sends a
 * local broadcast that uses the Page constant as its action.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.talnemex.app.Page;
import com.talnemex.externallink.UrlContentHelper;
import com.talnemex.lib.R;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.v3.entities.payments.PaymentAnalytics;
import com.talnemex.v3.items.PlanItem;
import com.talnemex.v3.items.ProductItem;
import com.talnemex.v3.items.ProfileItem;
import com.talnemex.v3.items.PromoCodeItem;
import com.talnemex.v3.items.payments.IndirectPaymentItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PageUtil {
    public static void showExternalPage(Intent intent) {
        Activity activity = LastStartedActivityLink.getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void showWebPagePreferBrowser(String url) {
        Activity activity = LastStartedActivityLink.getActivity();
        if (activity != null) {
            UrlContentHelper.INSTANCE.showContentByUrl(activity, url, true, null);
        }
    }

    public static void showMellatPaymentPage(IndirectPaymentItem paymentItem) {
        Activity activity = LastStartedActivityLink.getActivity();
        if (activity != null) {
            // When no browser can be launched for the payment URL, a long toast shows the payment
            // message with the web_url string filled in.
            if (!UrlContentHelper.INSTANCE.launchBrowser(activity, paymentItem.getPaymentUrl())) {
                Toast.makeText(activity,
                        activity.getString(R.string.payment_message_mellat, activity.getString(R.string.web_url)),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    public static void showChangePasswordPage() {
        Activity activity = LastStartedActivityLink.getActivity();
        // Unlike the methods above, this passes the activity on even when it is null.
        PageManager.getInstance().showPage(activity, Page.CHANGE_PASSWORD, null);
    }

    public static void showCurrentProfile() {
        // This does not go through PageManager; receivers registered for this action decide what
        // is shown.
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(Page.CURRENT_PROFILE));
    }

    public static void showFtu() {
        PageManager.getInstance().showPage(Page.FTU, null);
    }

    public static void showPasswordReset(String phone) {
        Bundle args = new Bundle();
        // The reset, sign-in, sign-up and confirmation pages all read the number from the same
        // "phone" key.
        args.putString("phone", phone);
        PageManager.getInstance().showPage(Page.RESET_PASSWORD, args);
    }

    public static void showSignIn() {
        PageManager.getInstance().showPage(Page.SIGN_IN);
    }

    public static void showSignIn(String phone) {
        final Bundle args = new Bundle();
        args.putString("phone", phone);
        PageManager.getInstance().showPage(Page.SIGN_IN, args);
    }

    public static void showSignIn(boolean isReturnToMain) {
        final Bundle args = new Bundle();
        // Each sign-in overload puts a different single extra in the bundle; this one uses
        // "return_to_main_page".
        args.putBoolean("return_to_main_page", isReturnToMain);
        PageManager.getInstance().showPage(Page.SIGN_IN, args);
    }

    public static void showSignUp(String phone) {
        final Bundle args = new Bundle();
        args.putString("phone", phone);
        PageManager.getInstance().showPage(Page.SIGN_UP, args);
    }

    public static void showSignUpWeb() {
        PageManager.getInstance().showPage(Page.SIGN_UP_WEB, null);
    }

    public static void showUserConfirmation(String phone, String password) {
        // Delegates with isCodeSend false, which is stored under "code_sent".
        showUserConfirmation(phone, password, false);
    }

    public static void showUserConfirmation(String phone, String password, boolean isCodeSend) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("password", password);
        args.putBoolean("code_sent", isCodeSend);
        PageManager.getInstance().showPage(Page.CONFIRM_USER, args);
    }

    private static final String EXTRA_QUERY = "query";

    public static void showSearchPage() {
        // Opens Page.SEARCH with a null query, which is still stored in the bundle under "query".
        showSearchPage(Page.SEARCH, null);
    }

    /**
     * Any page key can be passed as screen, so other pages can receive the same "query" bundle.
     */
    public static void showSearchPage(String screen, String query) {
        Bundle args = new Bundle();
        args.putString(EXTRA_QUERY, query);
        PageManager.getInstance().showPage(screen, args);
    }

    public static void showFeedbackPage() {
        PageManager.getInstance().showPage(Page.FEEDBACK);
    }

    public static void showInitialWizardPage() {
        PageManager.getInstance().showPage(Page.INITIAL_WIZARD);
    }

    public static void showProfileEditorPage(final ProfileItem profile) {
        final Bundle args = new Bundle();
        args.putSerializable("item", profile);
        PageManager.getInstance().showPage(Page.EDIT_PROFILE, args);
    }

    public static void showNewProfilePage() {
        PageManager.getInstance().showPage(Page.NEW_PROFILE);
    }

    public static void showNewProfilePage(final String switchCode) {
        final Bundle args = new Bundle();
        // The new profile starts from ProfileItem.empty() with the switch code applied, and is
        // placed under the same "item" key that the editor page uses.
        args.putSerializable("item", ProfileItem.empty().withSwitchCode(switchCode));
        PageManager.getInstance().showPage(Page.NEW_PROFILE, args);
    }

    public static void showProductPage(@NotNull String id) {
        final Bundle args = new Bundle();
        args.putString("id", id);
        // This opens details by id alone; the ProductItem overloads pass the whole item under
        // "item" and also log analytics.
        PageManager.getInstance().showPage(Page.PRODUCT_DETAILS, args);
    }

    public static void showProductPage(@NotNull ProductItem product) {
        showProductPage(product, null);
    }

    public static void showProductPage(@NotNull ProductItem product, @Nullable PromoCodeItem promoCode) {
        // The analytics event is logged before the page is requested, on every call.
        PaymentAnalytics.showPurchase(product.getId());
        final Bundle args = new Bundle();
        args.putSerializable("item", product);
        if (promoCode != null) {
            // When there is no promo code the key is left out rather than stored as null.
            args.putSerializable("promo_description", promoCode);
        }

        PageManager.getInstance().showPage(Page.PRODUCT_DETAILS, args);
    }

    public static void showPaymentMethods(@NonNull ProductItem product, @NonNull PlanItem plan, @Nullable PromoCodeItem promoCode) {
        final Bundle args = new Bundle();
        // Plan and product are always put in the bundle; the promo code goes in only when it is
        // present.
        args.putSerializable("plan", plan);
        args.putSerializable("product", product);
        if (promoCode != null) {
            args.putSerializable("promo_description", promoCode);
        }
        PageManager.getInstance().showPage(Page.PAYMENT_METHODS, args);
    }
}
