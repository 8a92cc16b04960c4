/*
 * Drives the sign-in, sign-up, password-reset, confirmation, social, web sign-up, password-change
 * and page-guard screens under Robolectric, against a backend stub that is started before each
 * test and stopped after it. Each test opens a screen through PageUtil or PageManager. It then
 * takes the started activity with next(), or only the next started intent with nextIntent(). From
 * there it types and taps through the AuthScreens helpers, and polls with await until the expected
 * text, error, authorization flag or intent appears. SMS codes and passwords are read back from
 * the stub's message log.
 */
package com.talnemex.v3.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.PageUtil
import com.talnemex.v3.activity.AuthScreens.PASSWORD
import com.talnemex.v3.activity.AuthScreens.PHONE
import com.talnemex.v3.activity.AuthScreens.await
import com.talnemex.v3.activity.AuthScreens.next
import com.talnemex.v3.activity.AuthScreens.nextIntent
import com.talnemex.v3.activity.AuthScreens.tap
import com.talnemex.v3.activity.AuthScreens.tapButton
import com.talnemex.v3.activity.AuthScreens.typeInShownField
import com.talnemex.v3.activity.AuthScreens.texts
import com.talnemex.v3.activity.AuthScreens.type
import com.talnemex.v3.items.SocialType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Assigned in setUp before every test. Tests read its log to see which messages the server
     * sent, and how many.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        // Teardown closes screens first and stops the backend last, after the activities are
        // closed.
        AuthScreens.closeAll()
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    /**
     * This is a getter, so it is evaluated on every access. Each poll inside an await lambda sees
     * the authenticator's current state after sign-in, not a value cached earlier.
     */
    private val authorized get() = ApiClient.getTokenAuthenticator().isUserAuthorized

    /**
     * Returns the error shown under the given TextInputLayout, or null when none is shown. Tests
     * compare it with exact message text.
     */
    private fun error(activity: android.app.Activity, layout: Int) =
            activity.findViewById<TextInputLayout>(layout).error?.toString()

    /** The last code the backend stand-in sent by SMS. */
    private fun smsCode(): String = Regex("code (\\d+)").find(backend.log.last())!!.groupValues[1]

    /**
     * Requires the flow started by PageUtil.showSignIn. next() is called twice, and only the
     * second activity, the phone sign-in screen, is returned.
     */
    private fun openPhoneSignIn(): android.app.Activity {
        PageUtil.showSignIn()
        next() // the method choice hands over to phone sign-in at once
        return next()
    }

    @Test
    fun signInOpensPhoneSignInAndSignsInWithThePassword() {
        val signIn = openPhoneSignIn()
        // Checks the exact class, so a change in which sign-in screen this flow lands on fails
        // here first.
        assertEquals(SignInDefaultActivity::class.java, signIn.javaClass)
        // The operator's number fills the phone field and is offered for sign-in
        await("msisdn offer") { texts(signIn).contains("Sign in as +7 900 123 45 67") }
        type(signIn, R.id.password, PASSWORD)
        tap(signIn, R.id.signIn)
        // Both conditions must hold in the same poll, because authorization alone does not show
        // that the screen closed.
        await("signed in and closed") { authorized && signIn.isFinishing }
    }

    @Test
    fun passwordSignInErrors() {
        val signIn = openPhoneSignIn()
        // Waits for the phone field to be prefilled, so the empty-password tap below is checked
        // with a phone present.
        await("phone filled") { texts(signIn).any { it.contains("900") } }
        tap(signIn, R.id.signIn)
        // Asserted right after the tap with no await, so this check must complete locally before
        // any server round trip.
        assertEquals("Enter the password", error(signIn, R.id.passwordLayout))

        type(signIn, R.id.password, "wrong")
        tap(signIn, R.id.signIn)
        // the server's refusal shows under the password
        await("wrong password") { error(signIn, R.id.passwordLayout) == "Wrong phone number or password" }

        // A two-digit number must fail local validation, because its error is also asserted at
        // once.
        type(signIn, R.id.phone, "12")
        tap(signIn, R.id.signIn)
        assertEquals("Enter a valid phone number", error(signIn, R.id.phoneLayout))

        // A number nobody registered gets the same answer as a wrong password
        type(signIn, R.id.phone, "79007654321")
        // Only the phone changes here; the password typed earlier is still in the field.
        tap(signIn, R.id.signIn)
        await("unknown number") { error(signIn, R.id.passwordLayout) == "Wrong phone number or password" }
        // After every refusal above, the user is still signed out.
        assertFalse(authorized)
    }

    @Test
    fun unconfirmedUserIsSentToConfirmation() {
        var registered = false
        // Registers a user through the API without confirming it. The error handler rethrows the
        // failure instead of ignoring it.
        ApiAuth().registerUser("79005550000", "newpass1", "Olga").subscribe({ registered = true }, { throw it })
        await("registered") { registered }
        val signIn = openPhoneSignIn()
        type(signIn, R.id.phone, "79005550000")
        type(signIn, R.id.password, "newpass1")
        tap(signIn, R.id.signIn)
        var confirm: Intent? = null
        // Polls until an intent is started and keeps it. The intent is only inspected, not
        // launched.
        await("confirmation opened") { nextIntent()?.also { confirm = it } != null }
        assertEquals(Page.CONFIRM_USER, confirm!!.action)
        // The password typed on sign-in travels with the confirmation request as an extra.
        assertEquals("newpass1", confirm!!.getStringExtra("password"))
    }

    @Test
    fun msisdnSignIn() {
        // Opened with a number in the field (as from sign-up): the operator's number is offered still
        PageUtil.showSignIn("79007654321")
        // The first next() is the method choice and the second is the phone sign-in screen, as in
        // openPhoneSignIn.
        next()
        val signIn = next()
        val offer = signIn.findViewById<Button>(R.id.msisdnSignIn)
        await("msisdn offer") { offer.visibility == View.VISIBLE }
        // The number passed in stays in the field while the operator's number is offered on the
        // button.
        assertTrue(texts(signIn).any { it.contains("765") })
        // Clicking the offer signs in with no password typed.
        offer.performClick()
        await("signed in by msisdn") { authorized && signIn.isFinishing }
    }

    @Test
    fun signInLinksToSignUpAndPasswordReset() {
        val signIn = openPhoneSignIn()
        await("phone filled") { texts(signIn).any { it.contains("900") } }
        // Both taps only start intents. The sign-in activity stays on top, so the second tap works
        // on the same screen.
        tap(signIn, R.id.signUp)
        val signUp = nextIntent()!!
        assertEquals(Page.SIGN_UP, signUp.action)
        // The sign-up intent carries the phone that was prefilled on sign-in.
        assertTrue(signUp.getStringExtra("phone")!!.contains("900"))
        tap(signIn, R.id.resetPassword)
        assertEquals(Page.RESET_PASSWORD, nextIntent()!!.action)
    }

    @Test
    fun passwordBySmsWithResendTimerAndSmsRead() {
        // Grants RECEIVE_SMS and reports telephony support before the activity is opened, so both
        // are already in place when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // Opens SignInSimpleActivity directly, with the PHONE_SIGN_IN action and the phone extra.
        val signIn = AuthScreens.open(Intent(RuntimeEnvironment.getApplication(), SignInSimpleActivity::class.java)
                .setAction(Page.PHONE_SIGN_IN).putExtra("phone", PHONE))
        val send = signIn.findViewById<Button>(R.id.sendPassword)
        await("send enabled") { send.isEnabled }
        send.performClick()
        await("password sent") { backend.log.any { it.startsWith("sms to $PHONE: password") } }
        // After a send, the button is disabled and counts down from 60 seconds.
        await("resend timer") { send.text == "Send again in 60 s" && !send.isEnabled }

        // The SMS arrives; its password fills the field
        val password = backend.log.last().substringAfter("password ")
        // Delivers an incoming SMS whose body carries that password. The test then expects the
        // field to be filled from it.
        IncomingSms.deliver("CouchTV", "Your password: $password")
        await("password read") { signIn.findViewById<android.widget.EditText>(R.id.password).text.toString() == password }
        tap(signIn, R.id.signIn)
        await("signed in") { authorized && signIn.isFinishing }

        // Advances the main looper by 61 s, one second past the 60 s countdown, so the button is
        // enabled again even though sign-in finished the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(send.isEnabled)
    }

    @Test
    fun resetPasswordInThreeSteps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS)
        // The reset page is opened with PHONE, which the backend knows.
        PageUtil.showPasswordReset(PHONE)
        val reset = next()
        // phone step, filled from the sign-in page
        tapButton(reset, "Continue")
        await("code step") { texts(reset).contains("Enter the code sent to $PHONE") }
        // a wrong code is refused
        typeInShownField(reset, if (smsCode() == "0000") "1111" else "0000")
        tapButton(reset, "Continue")
        await("wrong code") { texts(reset).contains("Wrong code") }
        // Reads the code from the last log line again, which must still be the message carrying
        // the code.
        typeInShownField(reset, smsCode())
        tapButton(reset, "Continue")
        await("password step") { reset.findViewById<View>(R.id.password).isShown }
        // back shows the code again, with no new code sent
        val sent = backend.log.size
        reset.onBackPressed()
        await("code step again") { texts(reset).contains("Enter the code sent to $PHONE") }
        assertEquals(sent, backend.log.size)
        tapButton(reset, "Continue")
        await("password step") { reset.findViewById<View>(R.id.password).isShown }
        typeInShownField(reset, "brandnew")
        tapButton(reset, "Reset password")
        var signIn: Intent? = null
        await("back to sign-in") { nextIntent()?.also { signIn = it } != null }
        assertEquals(Page.SIGN_IN, signIn!!.action)
        // Returning to sign-in carries the phone back.
        assertEquals(PHONE, signIn!!.getStringExtra("phone"))
        // Signing in with the new password shows the reset took effect on the server.
        AuthScreens.signIn(PHONE, "brandnew")
    }

    @Test
    fun resetPasswordOfAnUnknownNumberOffersSignUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS)
        PageUtil.showPasswordReset("79007654321")
        val reset = next()
        tapButton(reset, "Continue")
        // For an unregistered number, Continue opens a dialog instead of the code step.
        await("dialog") { AuthScreens.dialog() != null }
        // The positive answer leads to sign-up and passes the unregistered number on.
        AuthScreens.answer(AlertDialog.BUTTON_POSITIVE)
        val signUp = nextIntent()!!
        assertEquals(Page.SIGN_UP, signUp.action)
        assertEquals("79007654321", signUp.getStringExtra("phone"))

        // Back on the reset page, the registered number gets its code
        typeInShownField(reset, PHONE)
        tapButton(reset, "Continue")
        await("code step") { texts(reset).contains("Enter the code sent to $PHONE") }
    }

    @Test
    fun signUpThenConfirmSignsTheNewUserIn() {
        PageUtil.showSignUp("79005551111")
        val signUp = next()
        type(signUp, R.id.name, "Olga")
        type(signUp, R.id.password, "newpass1")
        type(signUp, R.id.email, "olga@example.com")
        // Waits until the typed fields enable Continue before tapping it.
        await("continue enabled") { signUp.findViewById<View>(R.id.continueButton).isEnabled }
        tap(signUp, R.id.continueButton)
        // Continue shows a licence form first. The code SMS for the new number is awaited only
        // after the form is accepted.
        await("licence step") { signUp.findViewById<View>(R.id.eulaForm).visibility == View.VISIBLE }
        tap(signUp, R.id.acceptEula)
        await("code sent") { backend.log.any { it.startsWith("sms to 79005551111: code") } }
        var intent: Intent? = null
        await("confirmation opened") { nextIntent()?.also { intent = it } != null }
        assertEquals(Page.CONFIRM_USER, intent!!.action)
        // nextIntent only captures the confirmation intent, so it is opened here as an activity to
        // drive it.
        val confirm = AuthScreens.open(intent!!)
        assertTrue(texts(confirm).any { it.contains("79005551111") })
        type(confirm, R.id.code, smsCode())
        tap(confirm, R.id.confirm)
        await("signed in") { authorized }
        var main: Intent? = null
        await("main page") { nextIntent()?.also { main = it } != null }
        // After confirmation the app asks to resume the main page.
        assertEquals(Page.RESUME_MAIN, main!!.action)
    }

    @Test
    fun signUpErrors() {
        // An empty number opens sign-up with no phone. The test types PHONE, which is already
        // registered, to reach the server's refusal.
        PageUtil.showSignUp("")
        val signUp = next()
        type(signUp, R.id.phone, PHONE)
        type(signUp, R.id.password, "abc")
        tap(signUp, R.id.continueButton)
        // With the name still empty, tapping leaves Continue disabled.
        assertFalse(signUp.findViewById<View>(R.id.continueButton).isEnabled)
        type(signUp, R.id.name, "Anna")
        tap(signUp, R.id.continueButton)
        // Once a name is given, the three-letter password fails the 6-character rule, asserted
        // with no await.
        assertEquals("The password should contain at least 6 characters", error(signUp, R.id.passwordLayout))
        type(signUp, R.id.password, "abcdef")
        type(signUp, R.id.email, "anna@")
        tap(signUp, R.id.continueButton)
        // An e-mail with nothing after "@" is refused locally.
        assertEquals("Enter a valid e-mail", error(signUp, R.id.emailLayout))
        // With the e-mail emptied, the form passes the local checks and the request reaches the
        // server, which knows PHONE.
        type(signUp, R.id.email, "")
        tap(signUp, R.id.continueButton)
        // the number is taken: the dialog offers to sign in with it
        await("taken phone") { AuthScreens.dialog() != null }
        assertEquals("This phone number is already registered",
                AuthScreens.dialog()!!.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The positive answer leads to sign-in with the taken number passed along.
        AuthScreens.answer(AlertDialog.BUTTON_POSITIVE)
        val signIn = nextIntent()!!
        assertEquals(Page.SIGN_IN, signIn.action)
        assertEquals(PHONE, signIn.getStringExtra("phone"))
    }

    @Test
    fun confirmationCodeErrorsResendAndCancel() {
        var registered = false
        ApiAuth().registerUser("79005552222", "newpass1", "Olga").subscribe({ registered = true }, { throw it })
        await("registered") { registered }
        // Opens confirmation for the user just registered, with its password.
        PageUtil.showUserConfirmation("79005552222", "newpass1", true)
        val confirm = next()
        val resend = confirm.findViewById<Button>(R.id.resendCode)
        // The resend button starts disabled while its timer runs.
        await("resend waits") { !resend.isEnabled }
        type(confirm, R.id.code, "12")
        // A two-digit code keeps Confirm disabled.
        assertFalse(confirm.findViewById<View>(R.id.confirm).isEnabled)
        // The same trick as in the reset test, to get a code that is surely wrong.
        type(confirm, R.id.code, if (smsCode() == "0000") "1111" else "0000")
        tap(confirm, R.id.confirm)
        await("wrong code") { error(confirm, R.id.codeLayout) == "Wrong code" }

        // 61 s of main-looper time passes the resend wait, so resend is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
        val sent = backend.log.size
        resend.performClick()
        // Exactly one new log line must appear, and the button must be disabled again.
        await("code resent") { backend.log.size == sent + 1 && !resend.isEnabled }

        // Back asks in a dialog. The positive answer leads to sign-in, and the user stays signed
        // out.
        confirm.onBackPressed()
        AuthScreens.answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Page.SIGN_IN, nextIntent()!!.action)
        assertFalse(authorized)
    }

    @Test
    fun socialSignInWithTheProvidersCode() {
        // Passes the DEVELOPER social type as a serializable bundle entry. Sign-in is expected to
        // finish with no user input.
        PageManager.getInstance().showPage(Page.SOCIAL_SIGN_IN, android.os.Bundle().apply { putSerializable("type", SocialType.DEVELOPER) })
        val social = next()
        await("signed in") { authorized && social.isFinishing }
    }

    @Test
    fun signUpOnTheWebOpensTheConfigsPage() {
        PageUtil.showSignUpWeb()
        val web = next()
        val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // Only the local host prefix and the authorize path are fixed, so any port is accepted.
        assertTrue(url!!.startsWith("http://127.0.0.1:") && url.endsWith("/oauth/authorize"))
    }

    @Test
    fun changePassword() {
        // Signs in with the default credentials, so PASSWORD is the old password on the change
        // page.
        AuthScreens.signIn()
        PageUtil.showChangePasswordPage()
        val change = next()
        type(change, R.id.oldPassword, "wrong")
        type(change, R.id.newPassword, "brandnew")
        tap(change, R.id.changePassword)
        // Any error text suffices here. The exact message for a wrong old password is not checked.
        await("wrong password") { error(change, R.id.oldPasswordLayout) != null }
        type(change, R.id.oldPassword, PASSWORD)
        type(change, R.id.newPassword, "abc")
        tap(change, R.id.changePassword)
        // The length rule is asserted at once, so it is checked locally.
        assertEquals("The password should contain at least 6 characters", error(change, R.id.newPasswordLayout))
        type(change, R.id.newPassword, "brandnew")
        tap(change, R.id.changePassword)
        await("changed") { change.isFinishing }
        // Signing in with the new password shows the change reached the server.
        AuthScreens.signIn(PHONE, "brandnew")
    }

    @Test
    fun geoRestrictionOffersSignIn() {
        PageManager.getInstance().showPage(Page.GEO_RESTRICT)
        val geo = next()
        await("titles") { texts(geo).any { it.endsWith("is not available in your country") } }
        assertTrue(texts(geo).containsAll(listOf("Report a problem", "International version")))
        tap(geo, R.id.signIn)
        val signIn = nextIntent()!!
        assertEquals(Page.SIGN_IN, signIn.action)
        // Sign-in opened from this page asks to return to the main page afterwards.
        assertTrue(signIn.getBooleanExtra("return_to_main_page", false))
    }

    @Test
    fun subscriptionsNeedASignedInUser() {
        PageManager.getInstance().showPage(Page.SUBSCRIPTIONS)
        // While signed out, asking for the subscriptions page starts sign-in instead.
        assertEquals(Page.SIGN_IN, nextIntent()!!.action)
        AuthScreens.signIn()
        PageManager.getInstance().showPage(Page.SUBSCRIPTIONS)
        // Once signed in, the same request starts the subscriptions page itself.
        assertEquals(Page.SUBSCRIPTIONS, nextIntent()!!.action)
    }
}
