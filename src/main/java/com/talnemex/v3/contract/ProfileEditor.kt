/*
 * Profile editing is split into sub-views, one per field or command, each with its own contract,
 * plus a PIN validator and a loading indicator. The view also shows the profile and errors, and
 * offers two suggestion dialogs whose answers come back as Observables. It then closes or goes to
 * a page along with the profile name.
 */
package com.talnemex.v3.contract

import android.support.annotation.StringRes
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import rx.Observable

interface ProfileEditor {
    interface View {
        val nameInputView: TextInput.View
        val saveCommandView: Command.View
        val deleteCommandView: Command.View
        val createNewProfileCommandView: Command.View
        val setCurrentCommandView: Command.View
        val loadingIndicatorView: LoadingIndicator.View
        val birthYearView: SingleChoiceSelection.View<Int>
        val genderView: SingleChoiceSelection.View<Gender>
        val ageRestrictionView: SingleChoiceSelection.View<ContentAgeRestriction>
        val avatarSelectionView: SingleChoiceSelection.View<AvatarItem>
        val kidProfilePropertyView: BooleanProperty.View
        val pinValidatorView: PinCodeValidator.View

        fun showProfile(profile: ProfileItem)
        /**
         * Emits whether the user wants parental control turned on.
         */
        fun showParentalControlEnablingSuggestionDialog(): Observable<Boolean>
        /**
         * Emits once the suggestion was answered.
         */
        fun showPinSettingSuggestionDialog(): Observable<Boolean>
        /**
         * Takes a string resource id, so the view looks up the message text itself.
         */
        fun showError(@StringRes errorRes: Int)
        fun close()
        fun goToPage(page: PageItem, profileName: String)
    }

    interface Presenter
}
