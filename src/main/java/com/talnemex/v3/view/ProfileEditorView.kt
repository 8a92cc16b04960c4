/*
 * Backs the profile editing screen: the presenter pushes the edited profile into an observable
 * field that the layout binds to, and drives each child view (name input, commands, selections,
 * loading indicator, pin validator) through the ProfileEditor.View contract. The dialog methods
 * return Observables of the user's yes or no answer rather than acting on it themselves. Showing
 * errors, closing and moving to another page act on the activity or router, and each call that
 * needs the activity does nothing when it is absent.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import android.support.v4.app.FragmentManager
import android.widget.Toast
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.v3.contract.ProfileEditor
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router
import rx.Observable

/**
 * The profile form for data binding.
 */
class ProfileEditorView(
        viewContext: ViewContext,
        fragmentManager: FragmentManager,
        private val router: Router
) : ObservableView<ProfileEditor.Presenter>(viewContext), ProfileEditor.View {

    /**
     * Holds null until showProfile is first called, so the bound layout has to cope with an empty
     * profile.
     */
    val profile = ObservableField<ProfileItem>()

    /**
     * Each child view shares this screen's viewContext and is reached by the presenter only
     * through the contract properties.
     */
    override val nameInputView = TextInputView(viewContext)
    override val saveCommandView = CommandView(viewContext)
    override val deleteCommandView = CommandView(viewContext)
    override val createNewProfileCommandView = CommandView(viewContext)
    override val setCurrentCommandView = CommandView(viewContext)
    override val loadingIndicatorView = LoadingIndicatorView(viewContext)
    override val birthYearView = SingleChoiceSelectionView<Int>(viewContext)
    override val genderView = SingleChoiceSelectionView<Gender>(viewContext)
    override val ageRestrictionView = SingleChoiceSelectionView<ContentAgeRestriction>(viewContext)
    override val avatarSelectionView = SingleChoiceSelectionView<AvatarItem>(viewContext)
    override val kidProfilePropertyView = BooleanPropertyView(viewContext)
    /**
     * Unlike its siblings, the pin validator works through the fragment manager instead of the
     * viewContext.
     */
    override val pinValidatorView = PinCodeValidatorView(fragmentManager)

    override fun showProfile(profile: ProfileItem) {
        this.profile.set(profile)
    }

    override fun showParentalControlEnablingSuggestionDialog(): Observable<Boolean> =
            RxPhoneUtils.isAllowedDialog(activity, message = getString(R.string.enable_parental_control_suggestion))

    /**
     * The create-pin page opens in doOnNext, so only when the returned Observable is subscribed
     * and emits true.
     */
    override fun showPinSettingSuggestionDialog(): Observable<Boolean> =
            RxPhoneUtils.isAllowedDialog(activity, message = getString(R.string.set_pin_suggestion))
                    .doOnNext { if (it) PageManager.getInstance().showPage(Page.CREATE_PIN) }

    override fun showError(errorRes: Int) {
        // Shows no toast when the view has no activity.
        activity?.let { Toast.makeText(it, errorRes, Toast.LENGTH_LONG).show() }
    }

    override fun close() {
        // Skips finish when there is no activity or it is already finishing, so repeated close
        // calls do nothing more.
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    override fun goToPage(page: PageItem, profileName: String) {
        // The profile name is passed as showWelcomeFor, and the page is shown with clean set to
        // true.
        router.showPage(page, showWelcomeFor = profileName, clean = true)
    }
}
