/*
 * Builds the main navigation menu state as one stream that combines the profile list, the
 * API-defined pages, the dev-menu flag, the current page id and a local profile-selection flag.
 * The flag is a mutable field: the two mode methods change it and push a tick into a subject, and
 * the stream maps each tick to the field's current value. In selection mode the menu lists the
 * other profiles, possibly profile management, and only the account page as a service page.
 * Otherwise it lists the pages and the service pages, which are built once from boolean resources
 * when the interactor is created.
 */
package com.talnemex.v3.items

import android.support.annotation.BoolRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import com.talnemex.api.ApiClient
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.entities.CurrentPageManager
import com.talnemex.v3.entities.DevMenuManager
import com.talnemex.v3.interactors.pages.GetApiDefinedPagesListInteractor
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor

import rx.Observable
import rx.functions.Func5
import rx.subjects.PublishSubject

class ObserveMainMenuStateInteractor : ObservableInteractor<MainMenu.State, NoParams> {
    private val resources = TvApplication.getInstance().resources

    /**
     * listOfNotNull drops each service page whose visibility boolean resource is false.
     */
    private val servicePages = listOfNotNull(
        createMenuPage(Page.SETTINGS, R.drawable.ic_menu_settings, R.string.nav_menu_settings, R.bool.menu_settings_visibility),
        createMenuPage(Page.FAQ, R.drawable.ic_question, R.string.nav_menu_faq, R.bool.menu_faq_visibility),
        createMenuPage(Page.FEEDBACK, R.drawable.ic_menu_feedback, R.string.nav_menu_feedback, R.bool.menu_feedback_visibility),
        createMenuPage(Page.ABOUT, R.drawable.ic_menu_info, R.string.nav_menu_about, R.bool.menu_about_visibility)
    )

    /**
     * Passing a Boolean as the fourth argument selects the overload without a condition resource,
     * so this page is always created and marked secure.
     */
    private val account = createMenuPage(Page.ACCOUNT, R.drawable.ic_account, R.string.account, true)

    private val profileManager = createMenuPage(
        Page.USER_PROFILES,
        R.drawable.ic_profile_management,
        R.string.profiles_management,
        true
    )

    private val devPage = createMenuPage(
        Page.DEV_MENU,
        R.drawable.ic_menu_settings,
        R.string.dev_menu_label
    )

    private val observeProfiles = ObserveProfilesListInteractor()

    private val loadPages = GetApiDefinedPagesListInteractor()

    /**
     * Carries no data, only a signal that the selection flag was changed.
     */
    private val profileSelectionModeSubject = PublishSubject.create<Unit>()

    private var profileSelectionMode = false

    override fun interact(params: NoParams): Observable<MainMenu.State> {
        // Whenever the user is not authorized at subscription time, the stream starts in page
        // mode.
        if (!TokenAuthenticator.getInstance().isUserAuthorized) {
            profileSelectionMode = false
        }
        // combineLatest emits only after every source has emitted once, then again on each change
        // of any source.
        return Observable.combineLatest(
            observeProfiles.interact(params),
            loadPages.interact(params).toObservable(),
            DevMenuManager.observeDevMenuEnabled(),
            CurrentPageManager.observeCurrentPage(),
            profileSelectionModeSubject.startWith(Unit).map { profileSelectionMode }.distinctUntilChanged(),
            Func5<List<ProfileItem>, List<PageItem>, Boolean, String, Boolean, MainMenu.State> { profiles, pages, isDevMenuEnabled, currentPageId, profileSelectionMode ->
                val currentProfile = profiles.firstOrNull { it.isCurrent }

                val authenticator = ApiClient.tokenAuthenticator
                val header = MenuHeader(
                    currentProfile = currentProfile,
                    isAuthRequired = ApiClient.tokenAuthenticator.userNeedAuth(),
                    isAuthorized = authenticator.isUserAuthorized,
                    profilesShown = profileSelectionMode
                )

                // Reads the field here, while the header and State use the lambda parameter; both
                // come from the same flag.
                val mainMenuItems = if (this.profileSelectionMode) {
                    // For example, with profiles A (current), B and C, the items are B and C, plus
                    // profile management when A is not a kid profile.
                    profiles.filterNot { it.isCurrent }
                        .map { MainMenu.Item.Profile(it) } + listOfNotNull(
                        profileManager.takeIf {
                            currentProfile != null && currentProfile.isKid.not()
                        }
                    )
                } else {
                    // Marks as current only the page whose id equals the current page id; the dev
                    // page is appended only while the dev menu is enabled.
                    pages.map { MainMenu.Item.Page(it, it.id == currentPageId) } +
                            listOfNotNull(devPage.takeIf { isDevMenuEnabled })
                }
                // In selection mode the account page replaces all service pages.
                val mainMenuServicePages = when {
                    this.profileSelectionMode -> listOfNotNull(account)
                    else -> servicePages
                }
                MainMenu.State(
                    pages = mainMenuItems,
                    servicePages = mainMenuServicePages,
                    header = header,
                    isProfileSelectionMode = profileSelectionMode
                )
            }
        )
    }

    /**
     * distinctUntilChanged drops the tick when the mode was already off, so subscribers see no
     * repeated state.
     */
    fun switchModeProfileSelectionOff() {
        profileSelectionMode = false
        profileSelectionModeSubject.onNext(Unit)
    }

    /**
     * Each call flips the mode, so two calls return to the starting mode.
     */
    fun toggleModeProfileSelection() {
        profileSelectionMode = !profileSelectionMode
        profileSelectionModeSubject.onNext(Unit)
    }

    // The page is created only when the given boolean resource is present and set
    private fun createMenuPage(
        action: String,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        @BoolRes conditionRes: Int? = null,
        secure: Boolean = false
    ): MainMenu.Item.Page? {
        // Returns null both when no condition resource is given and when it is false.
        if (conditionRes != null && resources.getBoolean(conditionRes)) {
            return createMenuPage(action, iconRes, textRes, secure)
        }
        return null
    }

    /**
     * The action string serves as id, slug and page action, the icon comes from a drawable
     * resource, and the page has no blocks.
     */
    private fun createMenuPage(
        action: String,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int,
        secure: Boolean = false
    ) = MainMenu.Item.Page(
        PageItem(
            id = action,
            slug = action,
            name = resources.getString(textRes),
            pageAction = action,
            pageArgsItem = null,
            icon = null,
            predefinedImageRes = iconRes,
            blocks = emptyList()
        ),
        secure = secure
    )
}
