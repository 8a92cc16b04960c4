/*
 * Drives a profile editing screen: it either loads the current profile or edits a given one,
 * mirrors it into child presenters for name, birth year, gender, kid flag, age restriction,
 * avatar, PIN checks and a loading indicator, and turns their edits into save, delete and switch
 * requests. The shared `profile` field is the source every command reads, and `onProfileLoaded` is
 * the single place that resets all child values and command states from it. Edits from any child
 * flow back through `onDataChanged`, which enables saving and keeps the kid flag and age
 * restriction consistent. Avatars load once, separately, and can replace a new profile's avatar
 * with a random one.
 */
package com.talnemex.v3.presenter

import android.support.annotation.StringRes
import android.text.TextUtils
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.DeleteProfileInteractor
import com.talnemex.v3.interactors.profile.GetAvailableAvatars
import com.talnemex.v3.interactors.profile.GetCurrentProfileInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.interactors.profile.params.SuggestWhenProfileSaved
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.presenter.listeners.OnSelectionChangedListener
import java.util.Calendar
import java.util.Random

/**
 * The constructor is private, so instances come from `current()` (null profile, so the current one
 * is fetched on attach) or `from()` (a given or empty profile).
 */
class ProfileEditorPresenter private constructor(var profile: ProfileItem?) : MvpPresenter<ProfileEditor.View>(), ProfileEditor.Presenter {

    /**
     * Set once a profile has been pushed into the children, so a later attach only redraws the
     * view instead of resetting the fields and losing unsaved edits.
     */
    private var profileShown: Boolean = false

    private val deleteProfile = DeleteProfileInteractor()
    private val updateProfile = UpdateProfileInteractor()
    private val switchProfile = SwitchProfileInteractor()
    private val getAvailableAvatars = GetAvailableAvatars()
    private val getCurrentProfile = GetCurrentProfileInteractor()
    private val changeParentalControl = ChangeParentalControlInteractor()
    internal val getMainPage = GetMainPageInteractor()

    private val pinValidator = PinCodeValidatorPresenter()
    private val namePresenter: TextInputPresenter = TextInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            onDataChanged()
        }
    })
    private val saveCommand: CommandPresenter = object : CommandPresenter() {
        override fun onClick() {
            saveUser()
        }
    }
    private val deleteCommand: CommandPresenter = object : CommandPresenter() {
        override fun onClick() {
            deleteUser()
        }
    }
    /**
     * Creating a profile uses the same save path as editing, because both send the
     * `ProfileUpdateParams` built in `saveUser`.
     */
    private val createNewCommand: CommandPresenter = object : CommandPresenter() {
        override fun onClick() {
            saveUser()
        }
    }
    private val setCurrentCommand: CommandPresenter = object : CommandPresenter() {
        override fun onClick() {
            setCurrent()
        }
    }
    private val onSelectionChangedListener = object : OnSelectionChangedListener {
        override fun onSelectionChanged() {
            this@ProfileEditorPresenter.onDataChanged()
        }
    }
    private val yearSelection = SingleChoiceSelectionPresenter(createAvailableYears(), onSelectionChangedListener)
    private val genderSelection = SingleChoiceSelectionPresenter(createAvailableGenders(), onSelectionChangedListener)
    private val kidProperty = BooleanPropertyPresenter { onDataChanged() }
    /**
     * Must stay declared after `kidProperty`, since building the option list reads
     * `kidProperty.value` during construction.
     */
    private val ageRestriction = SingleChoiceSelectionPresenter(createAvailableAgeRestrictions(), onSelectionChangedListener)
    private val avatarSelection = SingleChoiceSelectionPresenter(emptyList<AvatarItem>(), onSelectionChangedListener)
    private val loadingIndicator: LoadingIndicatorPresenter = LoadingIndicatorPresenter()


    /**
     * Set only inside the success callback, so if avatars have not arrived the next attach asks
     * for them again.
     */
    private var avatarsLoaded: Boolean = false

    init {
        bindChild(namePresenter) { it.nameInputView }
        bindChild(saveCommand) { it.saveCommandView }
        bindChild(deleteCommand) { it.deleteCommandView }
        bindChild(createNewCommand) { it.createNewProfileCommandView }
        bindChild(setCurrentCommand) { it.setCurrentCommandView }
        bindChild(loadingIndicator) { it.loadingIndicatorView }
        bindChild(yearSelection) { it.birthYearView }
        bindChild(genderSelection) { it.genderView }
        bindChild(ageRestriction) { it.ageRestrictionView }
        bindChild(avatarSelection) { it.avatarSelectionView }
        bindChild(kidProperty) { it.kidProfilePropertyView }
        bindChild(pinValidator) { it.pinValidatorView }
    }

    /**
     * Any edit enables exactly one of create (new profile) or save (stored profile) and disables
     * switching, since the shown data is no longer what is stored.
     */
    private fun onDataChanged() {
        createNewCommand.isEnabled = (profile?.isNew == true)
        saveCommand.isEnabled = (profile?.isNew == false)
        setCurrentCommand.isEnabled = false
        // A kid profile cannot keep ADULT: with the kid flag on and ADULT selected, the selection
        // drops to TEENS before the option list is rebuilt without ADULT.
        if (ageRestriction.selectedOption == ContentAgeRestriction.ADULT && kidProperty.value) {
            ageRestriction.selectedOption = ContentAgeRestriction.TEENS
        }
        ageRestriction.setAvailableOptions(createAvailableAgeRestrictions())
    }

    /**
     * Resets every child from the given profile, with empty or null values when it is null, and
     * leaves save and create disabled until the user edits something.
     */
    private fun onProfileLoaded(profile: ProfileItem?) {
        this.profile = profile
        profileShown = true
        loadingIndicator.stateLoading = false
        namePresenter.text = profile?.name ?: ""
        genderSelection.selectedOption = profile?.gender
        // The account creator's kid flag is shown but cannot be toggled.
        kidProperty.isEnabled = profile != null && !profile.isAccountCreator
        kidProperty.value = profile != null && profile.isKid
        ageRestriction.selectedOption = profile?.ageRestriction
        // Runs after the kid flag is set, so a kid profile's option list omits ADULT.
        ageRestriction.setAvailableOptions(createAvailableAgeRestrictions())
        avatarSelection.selectedOption = profile?.avatar
        yearSelection.selectedOption = profile?.birthYear
        createNewCommand.isEnabled = false
        // Deleting is offered only for a stored profile that is neither the account creator nor
        // the current one.
        deleteCommand.isEnabled = profile != null && !profile.isAccountCreator && !profile.isNew && !profile.isCurrent
        saveCommand.isEnabled = false
        updateSetCurrentCommand()
    }

    /**
     * Three paths: no profile means fetch the current one, an already shown profile is just
     * redrawn, and a profile passed to `from()` is loaded into the children the first time.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        loadAvatarsIfNeeded()
        if (profile == null) {
            loadProfile()
        } else if (profileShown) {
            profile?.let { view?.showProfile(it) }
        } else {
            onProfileLoaded(profile)
        }
    }

    private fun loadAvatarsIfNeeded() {
        if (!avatarsLoaded) {
            getAvailableAvatars.invoke() { avatars ->
                avatarsLoaded = true
                avatarSelection.setAvailableOptions(avatars)
                // The emptiness check keeps `nextInt` from receiving zero, which `Random` rejects.
                if (avatars.isNotEmpty()) {
                    // A new profile gets a random avatar to start with
                    profile?.takeIf { it.isNew }?.let {
                        // Reloads the whole form from a copy with the random avatar, e.g. with 5
                        // avatars `nextInt(5)` picks an index from 0 to 4.
                        onProfileLoaded(it.copy(avatar = avatars[Random().nextInt(avatars.size)]))
                    }
                }
            }
        }
    }

    private fun loadProfile() {
        if (profile == null) {
            loadingIndicator.setStateLoading(true)
            // The loading indicator is cleared on both callbacks; only the second one also fills
            // the form.
            getCurrentProfile.invoke({
                loadingIndicator.setStateLoading(false)
            }) {
                loadingIndicator.setStateLoading(false)
                onProfileLoaded(it)
            }
        }
    }

    private fun saveUser() {
        // `TextUtils.isEmpty` is true for null or "", so a blank name only shows an error and
        // sends nothing.
        if (TextUtils.isEmpty(namePresenter.text)) {
            namePresenter.setError(R.string.enter_your_name)
        } else {
            val profile = profile ?: return
            loadingIndicator.stateLoading = true
            updateProfile.invoke(
                ProfileUpdateParams(
                    original = profile,
                    changed = profile.copy(
                        name = namePresenter.text,
                        gender = genderSelection.selectedOption,
                        avatar = avatarSelection.selectedOption,
                        isKid = kidProperty.value,
                        birthDate = ProfileItem.dateByYear(yearSelection.selectedOption),
                        ageRestriction = ageRestriction.selectedOption
                    )
                ),
                {
                    loadingIndicator.setStateLoading(false)
                    showError(R.string.profile_save_error)
                }
            ) { result ->
                onProfileLoaded(result.profile)
                when (result.suggestion) {
                    SuggestWhenProfileSaved.SET_PIN ->
                        showSetPinDialog()
                    SuggestWhenProfileSaved.ENABLE_PARENTAL_CONTROL ->
                        showEnableParentalControlDialog()
                    SuggestWhenProfileSaved.NOTHING -> Unit
                }
            }
        }
    }

    private fun showEnableParentalControlDialog() {
        view?.showParentalControlEnablingSuggestionDialog()
            ?.subscribeBy {
                if (it) {
                    pinValidator.interactWithPinValidationIfNeeded(changeParentalControl, true)
                }
            }
    }

    private fun showSetPinDialog() {
        view?.showPinSettingSuggestionDialog()
            ?.subscribeBy {}
    }

    private fun showError(@StringRes errorRes: Int) {
        view?.showError(errorRes)
    }

    private fun deleteUser() {
        val profile = profile ?: return
        // A new profile has not been stored, so there is nothing to delete.
        if (profile.isNew) return

        loadingIndicator.stateLoading = true
        deleteProfile.invoke(profile, {
            loadingIndicator.setStateLoading(false)
            showError(R.string.profile_delete_error)
        }) {
            loadingIndicator.setStateLoading(false)
            // After a successful delete the editor closes, since its profile no longer exists.
            view?.close()
        }
    }

    private fun setCurrent() {
        val subject = profile ?: return
        // Switching to a profile that has not been saved is not allowed.
        if (subject.isNew) return

        // The switch is gated by PIN validation, and only after that does it fetch the main page
        // and navigate with the profile's name.
        pinValidator.interactWithPinValidationIfNeeded(switchProfile, subject) {
            getMainPage.invoke() {
                view?.goToPage(it, subject.name)
            }
        }
    }

    private fun updateSetCurrentCommand() {
        // Switching is offered only for a stored profile that is not already current; the profile
        // is also redrawn in the view here.
        setCurrentCommand.isEnabled = profile != null && !profile!!.isCurrent && profile != null && !profile!!.isNew
        profile?.let { view?.showProfile(it) }
    }

    companion object {
        /**
         * With 110, the year list has 111 entries: the current year Y, then Y-1, down to Y-110.
         */
        private const val availableYears = 110

        @JvmStatic
        fun current(): ProfileEditorPresenter {
            return ProfileEditorPresenter(null)
        }

        @JvmStatic
        fun from(profile: ProfileItem?): ProfileEditorPresenter {
            // A null profile becomes `ProfileItem.empty()`, so this path edits a fresh profile and
            // never fetches the current one.
            return ProfileEditorPresenter(profile ?: ProfileItem.empty())
        }
    }

    private fun createAvailableYears() = (0..availableYears).map {
        // Each entry takes a fresh `Calendar` and moves it back `it` years, so the list runs
        // newest first.
        Calendar.getInstance().apply { add(Calendar.YEAR, -it) }[Calendar.YEAR]
    }.toList()

    private fun createAvailableGenders() = Gender.values().toList()

    // Kid profiles can't choose adult content
    private fun createAvailableAgeRestrictions() = ContentAgeRestriction.values().filter {
        // Reads the kid flag at call time, so every caller gets a list matching the current
        // toggle.
        !(kidProperty.value && it == ContentAgeRestriction.ADULT)
    }
}
