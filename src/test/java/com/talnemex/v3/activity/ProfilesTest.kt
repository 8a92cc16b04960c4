/*
 * Tests of profile management, account pages, the PIN, parental control and the fingerprint, run
 * signed in against a backend stub. Screens are reached through PageManager pages, PageUtil calls
 * or explicit intents, and AuthScreens' helpers open started screens, wait on conditions and act
 * on views and dialogs. Results are checked on the server through ApiUser calls unwrapped by
 * result, not only on screen. Each test starts from a fresh backend and a signed-in user; tearDown
 * closes AuthScreens' screens, then AppHost's, then stops the backend.
 */
package com.talnemex.v3.activity

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Spinner
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.api.ApiClient
import com.talnemex.api.ApiUser
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.utils.PageUtil
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.activity.AuthScreens.answer
import com.talnemex.v3.activity.AuthScreens.await
import com.talnemex.v3.activity.AuthScreens.dialog
import com.talnemex.v3.activity.AuthScreens.enterPin
import com.talnemex.v3.activity.AuthScreens.next
import com.talnemex.v3.activity.AuthScreens.nextIntent
import com.talnemex.v3.activity.AuthScreens.result
import com.talnemex.v3.activity.AuthScreens.row
import com.talnemex.v3.activity.AuthScreens.tapRow
import com.talnemex.v3.activity.AuthScreens.textsOf
import com.talnemex.v3.activity.AuthScreens.tap
import com.talnemex.v3.activity.AuthScreens.texts
import com.talnemex.v3.activity.AuthScreens.type
import com.talnemex.v3.items.ProfileItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    /**
     * Started before sign-in in setUp, since sign-in talks to it, and stopped last.
     */
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = TestBackend.start()
        // Every test starts signed in; the account's current profile is the one the tests expect
        // to stay current until they switch.
        AuthScreens.signIn()
    }

    @After
    fun tearDown() {
        // Screens are closed before the backend they talk to is stopped.
        AuthScreens.closeAll()
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    /**
     * Reads the profiles from the server, so checks don't depend on what a screen shows.
     */
    private fun profiles() = result(ApiUser().getProfiles()).data.map { ProfileItem.fromData(it) }

    /**
     * The current profile's name as the server reports it, used to check switches.
     */
    private fun currentProfileName() = result(ApiUser().getCurrentProfile().toObservable()).data.name

    /** Sets the account's PIN (and parental control) on the server, and lets the app know. */
    private fun setPin(parentalControl: Boolean) {
        // The PIN and parental control are set on the server first; the app learns of them only
        // through the reload.
        result(ApiUser().createNewPin("1357"))
        if (parentalControl) result(ApiUser().changeParentalControl(true))
        // The wait then holds until the reloaded settings report a PIN, so later steps in the app
        // see it.
        SecurityManager.reload()
        await("settings known") { SecurityManager.securitySettings.toBlocking().value()?.pinEnabled == true }
    }

    /**
     * The profile list shares the id R.id.list on the list page and the switch-code page.
     */
    private fun rows(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.list)

    /** Opens the profile list and taps the row of [name]; returns the editor. */
    private fun openEditorOf(name: String): android.app.Activity {
        // Opens the list, waits for the row, taps it and returns the editor that the tap starts.
        PageManager.getInstance().showPage(Page.USER_PROFILES)
        val list = next()
        await("profiles") { texts(list).contains(name) }
        tapRow(row(rows(list), name))
        return next()
    }

    @Test
    fun profileListOpensEditorAndNewProfile() {
        PageManager.getInstance().showPage(Page.USER_PROFILES)
        val list = next()
        await("profiles") { texts(list).containsAll(listOf("Anna", "Misha")) }
        tap(list, R.id.addProfile)
        // The add button only starts the new-profile page; its intent's action is checked, not the
        // page.
        assertEquals(Page.NEW_PROFILE, nextIntent()!!.action)
        tapRow(row(rows(list), "Misha"))
        val edit = nextIntent()!!
        assertEquals(Page.EDIT_PROFILE, edit.action)
        // The edited profile travels as a serializable extra named item.
        assertEquals("Misha", (edit.getSerializableExtra("item") as ProfileItem).name)
    }

    @Test
    fun editProfileSavesAndRefusesAnEmptyName() {
        val editor = openEditorOf("Misha")
        // Editing starts only once the form shows the name loaded from the server.
        await("form") { editor.findViewById<android.widget.EditText>(R.id.name).text.toString() == "Misha" }
        assertTrue(editor.findViewById<SwitchCompat>(R.id.kid).isChecked)
        type(editor, R.id.name, "")
        tap(editor, R.id.save)
        // An empty name is refused with an error on the name field's layout.
        assertEquals("Enter your name", editor.findViewById<android.support.design.widget.TextInputLayout>(R.id.nameLayout).error)
        type(editor, R.id.name, "Mike")
        val years = editor.findViewById<Spinner>(R.id.birthYear)
        // Position 3 is chosen and its text read back, so the check holds whatever years the
        // spinner lists.
        years.setSelection(3)
        val year = years.selectedItem.toString()
        tap(editor, R.id.save)
        await("saved") { profiles().any { it.name == "Mike" } }
        assertEquals(year.toInt(), profiles().first { it.name == "Mike" }.birthYear)
        // A successful save leaves no dialog open.
        assertEquals(null, dialog())
    }

    @Test
    fun newProfileIsCreatedOnTheServer() {
        PageUtil.showNewProfilePage()
        val editor = next()
        // Waits until at least one avatar is shown before picking the first.
        await("avatars") { editor.findViewById<android.view.ViewGroup>(R.id.avatars).childCount > 0 }
        // A profile that isn't created yet offers no delete.
        assertFalse(editor.findViewById<View>(R.id.delete).isShown)
        type(editor, R.id.name, "Guest")
        editor.findViewById<Spinner>(R.id.gender).setSelection(1)
        editor.findViewById<android.view.ViewGroup>(R.id.avatars).getChildAt(0).performClick()
        tap(editor, R.id.create)
        await("created") { profiles().any { it.name == "Guest" } }
        val guest = profiles().first { it.name == "Guest" }
        assertFalse(guest.isKid)
        assertTrue(guest.avatar != null)
    }

    @Test
    fun aNewKidProfileOffersThePinThenParentalControl() {
        // Creates a kid profile through the form and waits for the dialog that follows creation;
        // the switch is clicked, so its change handling runs as for a user.
        fun createKid(name: String): android.app.Activity {
            PageUtil.showNewProfilePage()
            val editor = next()
            type(editor, R.id.name, name)
            editor.findViewById<SwitchCompat>(R.id.kid).performClick()
            // a kid profile can't be let see adult content
            assertFalse((0 until editor.findViewById<Spinner>(R.id.ageRestriction).count)
                    .map { editor.findViewById<Spinner>(R.id.ageRestriction).getItemAtPosition(it).toString() }.contains("Everything"))
            tap(editor, R.id.create)
            await("offer") { dialog() != null }
            return editor
        }
        createKid("Kid")
        // Without a PIN, accepting the offer leads to PIN creation, and the profile is already a
        // kid profile on the server.
        assertEquals("Set a PIN so that nobody can leave the kid profile without it?", dialog()!!.findViewById<android.widget.TextView>(android.R.id.message)!!.text)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Page.CREATE_PIN, nextIntent()!!.action)
        assertTrue(profiles().first { it.name == "Kid" }.isKid)

        // With a PIN but parental control off, the same offer goes on to turning parental control
        // on.
        setPin(parentalControl = false)
        createKid("Kid 2")
        answer(AlertDialog.BUTTON_POSITIVE)
        // turning parental control on takes the PIN
        await("pin dialog") { dialog()?.findViewById<View>(com.talnemex.lib.R.id.pin_input) != null }
        enterPin(dialog()!!.window!!.decorView, "1357")
        await("parental control on") { security().parentalControlEnabled }
    }

    @Test
    fun deleteProfileButNotTheCurrentOne() {
        // Deleting closes the editor and leaves only the current profile on the server.
        val editor = openEditorOf("Misha")
        await("form") { editor.findViewById<View>(R.id.delete).isShown }
        tap(editor, R.id.delete)
        await("deleted") { editor.isFinishing }
        assertEquals(listOf("Anna"), profiles().map { it.name })

        // the current profile offers no delete
        val anna = openEditorOf("Anna")
        await("form") { anna.findViewById<android.widget.EditText>(R.id.name).text.toString() == "Anna" }
        assertFalse(anna.findViewById<View>(R.id.delete).isShown)
        assertFalse(anna.findViewById<View>(R.id.setCurrent).isShown)
    }

    @Test
    fun currentProfileOpensByItsBroadcast() {
        PageUtil.showCurrentProfile()
        // Pending work is run so the screen that PageUtil's call starts is queued before next
        // takes it.
        AuthScreens.idle()
        val editor = next()
        // This opens the current-profile editor class, not the general editor.
        assertEquals(CurrentProfileEditorActivity::class.java, editor.javaClass)
        await("current profile") { editor.findViewById<android.widget.EditText>(R.id.name).text.toString() == "Anna" }
    }

    @Test
    fun makeCurrentAsksForThePinOfAProtectedKidProfile() {
        // With parental control on, making the kid profile current asks for the PIN.
        setPin(parentalControl = true)
        val editor = openEditorOf("Misha")
        await("form") { editor.findViewById<View>(R.id.setCurrent).isShown }
        tap(editor, R.id.setCurrent)
        await("pin dialog") { dialog() != null }
        val pinDialog = dialog()!!.window!!.decorView
        enterPin(pinDialog, "0000")
        await("wrong pin") { textsOf(pinDialog).contains("Wrong PIN") }
        // A wrong PIN leaves the current profile unchanged on the server.
        assertEquals("Anna", currentProfileName())
        enterPin(pinDialog, "1357")
        // Waits until the user is authorised again and the server reports the kid profile as
        // current.
        await("switched") { ApiClient.getTokenAuthenticator().isUserAuthorized && currentProfileName() == "Misha" }
    }

    @Test
    fun switchProfileFromTheMainMenu() {
        val main = AppHost.launch().get()
        // the menu's list takes the fragment's id
        val menu = main.findViewById<RecyclerView>(R.id.menu_fragment)
        await("menu header") { textsOf(menu).contains("Anna") }
        // the name in the header shows the other profiles
        row(menu, "Anna").findViewById<View>(R.id.name).performClick()
        await("profiles in the menu") { textsOf(menu).contains("Misha") }
        // Tapping a profile in the menu switches to it on the server.
        tapRow(row(menu, "Misha"))
        await("switched") { currentProfileName() == "Misha" }
    }

    @Test
    fun switchCodePageGivesTheCodeToTheChosenProfile() {
        // The code comes in as an extra; tapping a profile binds that code to it on the server,
        // checked through the profile's switchCode.
        val page = AuthScreens.open(Intent(RuntimeEnvironment.getApplication(), ProfileSwitchCodeBindingPageActivity::class.java)
                .putExtra(ProfileSwitchCodeBindingPageActivity.EXTRA_CODE, "1111"))
        await("profiles") { texts(page).contains("Anna") }
        val list = rows(page)
        tapRow(row(list, "Anna"))
        await("bound") { profiles().first { it.name == "Anna" }.switchCode == "1111" }
    }

    /**
     * Security settings as the server holds them.
     */
    private fun security() = result(ApiUser().getSecuritySettings()).data

    /**
     * The PIN entry that enterPin types into on the create, change and enable pages.
     */
    private fun pinLayout(activity: android.app.Activity) = activity.findViewById<View>(R.id.pinInput)

    @Test
    fun accountEntriesAndSignOut() {
        PageManager.getInstance().showPage(Page.ACCOUNT)
        val account = next()
        await("entries") { texts(account).containsAll(listOf("My cards", "Account details", "Change password", "Security", "Promo code")) }
        // Each entry only starts its page, so each check reads the started intent's action.
        tap(account, R.id.cards)
        assertEquals(Page.CARDS, nextIntent()!!.action)
        tap(account, R.id.manageAccount)
        assertEquals(Page.MANAGE_ACCOUNT, nextIntent()!!.action)
        tap(account, R.id.security)
        assertEquals(Page.SECURITY, nextIntent()!!.action)
        tap(account, R.id.changePassword)
        assertEquals(Page.CHANGE_PASSWORD, nextIntent()!!.action)
        // Signing out finishes the page and drops the user's authorisation.
        tap(account, R.id.signOut)
        await("signed out") { account.isFinishing }
        assertFalse(ApiClient.getTokenAuthenticator().isUserAuthorized)
    }

    @Test
    fun manageAccountAsksBeforeLeavingWithChanges() {
        PageManager.getInstance().showPage(Page.MANAGE_ACCOUNT)
        val manage = next()
        fun field(id: Int) = manage.findViewById<android.support.design.widget.TextInputLayout>(id)
        await("loaded") { field(R.id.email).editText!!.text.toString() == "viewer@example.com" }
        // The e-mail is validated as it is typed: the error is set at once, with no save.
        field(R.id.email).editText!!.setText("viewer@")
        assertEquals("The e-mail is not valid", field(R.id.email).error)
        // Back with an invalid field asks first; no keeps the page open for corrections.
        manage.onBackPressed()
        assertEquals("Some fields are not valid. Leave without saving?", dialog()!!.findViewById<android.widget.TextView>(android.R.id.message)!!.text)
        answer(AlertDialog.BUTTON_NEGATIVE)
        field(R.id.email).editText!!.setText("anna@example.com")
        field(R.id.city).editText!!.setText("Kazan")
        // With valid changes, back asks again; yes saves to the server and finishes the page.
        manage.onBackPressed()
        answer(AlertDialog.BUTTON_POSITIVE)
        await("saved") { manage.isFinishing }
        val info = result(ApiUser().getAccountInfo()).data
        assertEquals("anna@example.com", info.email)
        assertEquals("Kazan", info.city)
    }

    @Test
    fun cardsAreListedAndDeletedAfterConfirmation() {
        PageManager.getInstance().showPage(Page.CARDS)
        val cards = next()
        await("card") { texts(cards).any { it.contains("4242") } }
        // No keeps the card; yes deletes it and the empty message appears.
        tap(cards, R.id.deleteCard)
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(texts(cards).any { it.contains("4242") })
        tap(cards, R.id.deleteCard)
        answer(AlertDialog.BUTTON_POSITIVE)
        await("no cards") { texts(cards).contains("No cards are bound to the account") }
    }

    @Test
    fun securityCreatesChangesAndDropsThePin() {
        PageManager.getInstance().showPage(Page.SECURITY)
        val security = next()
        val pinSwitch = security.findViewById<SwitchCompat>(R.id.pinSwitch)
        // Waits until the switch shows the settings loaded from the server, with no PIN yet.
        await("settings") { pinSwitch.isShown && !pinSwitch.isChecked }
        pinSwitch.performClick()
        // Pending work is run so the page that the switch starts is queued for next.
        AuthScreens.idle()
        // create: the two entries must match
        val create = next()
        assertEquals(Page.CREATE_PIN, create.intent.action)
        // PINs are entered in pairs: a mismatched second entry shows an error, and the next pair
        // starts over from the first entry.
        enterPin(pinLayout(create), "1357")
        enterPin(pinLayout(create), "2468")
        assertTrue(texts(create).contains("The PINs do not match"))
        enterPin(pinLayout(create), "1357")
        enterPin(pinLayout(create), "1357")
        await("created") { create.isFinishing }
        assertTrue(security().pinEnabled)
        // Change PIN becomes enabled once the PIN exists.
        await("pin on") { security.findViewById<View>(R.id.changePin).isEnabled }

        // parental control goes through the PIN check
        security.findViewById<SwitchCompat>(R.id.parentalControlSwitch).performClick()
        await("pin dialog") { dialog() != null }
        val pinDialog = dialog()!!.window!!.decorView
        // A wrong PIN keeps the dialog open with an error; the right one turns parental control
        // on.
        enterPin(pinDialog, "0000")
        await("wrong pin") { textsOf(pinDialog).contains("Wrong PIN") }
        enterPin(pinDialog, "1357")
        await("parental control on") { security().parentalControlEnabled }

        // change: a wrong old PIN is told when the change is sent
        tap(security, R.id.changePin)
        // The change page takes the old PIN, then the new one twice; only after all three does a
        // wrong old PIN show its error, and the next three entries start over.
        val change = next()
        enterPin(pinLayout(change), "0000")
        enterPin(pinLayout(change), "1111")
        enterPin(pinLayout(change), "1111")
        await("wrong old pin") { texts(change).contains("Wrong PIN") }
        enterPin(pinLayout(change), "1357")
        enterPin(pinLayout(change), "1111")
        enterPin(pinLayout(change), "1111")
        await("changed") { change.isFinishing }
        // Afterwards the server accepts the new PIN.
        assertTrue(result(ApiUser().validatePin("1111")).data.isValid)

        // drop with the password instead of the PIN
        pinSwitch.performClick()
        AuthScreens.idle()
        val drop = next()
        assertEquals(Page.DROP_PIN, drop.intent.action)
        AuthScreens.tapButton(drop, "Forgot PIN?")
        type(drop, R.id.passwordInput, "wrong")
        tap(drop, R.id.completePassword)
        // A wrong password keeps the page open with an error; the right one drops the PIN and
        // finishes it.
        await("wrong password") { texts(drop).contains("Wrong password") }
        type(drop, R.id.passwordInput, AuthScreens.PASSWORD)
        tap(drop, R.id.completePassword)
        await("dropped") { drop.isFinishing }
        assertFalse(security().pinEnabled)
    }

    @Test
    fun fingerprintStandsInForThePin() {
        // The FingerprintManager shadow reports hardware and one enrolled fingerprint.
        val fingerprints = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowFingerprintManager>(
                RuntimeEnvironment.getApplication().getSystemService(android.hardware.fingerprint.FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        // The PIN is set on the server before the security page opens.
        setPin(parentalControl = false)
        PageManager.getInstance().showPage(Page.SECURITY)
        val security = next()
        val fingerprintSwitch = security.findViewById<SwitchCompat>(R.id.fingerprintSwitch)
        await("fingerprint row") { fingerprintSwitch.isShown && fingerprintSwitch.isEnabled }
        fingerprintSwitch.performClick()
        AuthScreens.idle()
        val enable = next()
        // Enabling the fingerprint asks for the PIN; a wrong one keeps the page open.
        enterPin(pinLayout(enable), "0000")
        await("wrong pin") { texts(enable).contains("Wrong PIN") }
        enterPin(pinLayout(enable), "1357")
        await("enabled") { enable.isFinishing }
        await("switch on") { fingerprintSwitch.isChecked }

        // the finger drops the PIN
        security.findViewById<SwitchCompat>(R.id.pinSwitch).performClick()
        AuthScreens.idle()
        val drop = next()
        // A successful scan on the drop page finishes it, and the PIN is gone on the server.
        fingerprints.authenticationSucceeds()
        await("dropped") { drop.isFinishing }
        assertFalse(security().pinEnabled)
    }
}
