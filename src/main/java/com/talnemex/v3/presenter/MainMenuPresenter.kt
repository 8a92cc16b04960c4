/*
 * Drives the main menu. On attach it observes the menu state, caches the latest value in lastState
 * and renders it. Mode toggles go to the same state interactor. Page clicks navigate, passing
 * through the PIN child first when the item is secure. They close the menu unless the cached state
 * is in profile-selection mode. Profile clicks run the profile switch through the PIN child; when
 * it finishes, the menu is hidden and the main page is fetched and shown.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.items.ObserveMainMenuStateInteractor

class MainMenuPresenter : MvpPresenter<MainMenu.View>(), MainMenu.Presenter {
    private val observeState = ObserveMainMenuStateInteractor()
    private val switchProfile = SwitchProfileInteractor()
    private val getMainPage = GetMainPageInteractor()
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidator }
    private var lastState: MainMenu.State? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeState {
            lastState = it
            view?.renderState(it)
        }
    }

    override fun toggleToProfileSelectionMode() {
        observeState.toggleModeProfileSelection()
    }

    override fun onMenuClosed() {
        observeState.switchModeProfileSelectionOff()
    }

    override fun onMenuItemClick(item: MainMenu.Item) {
        when (item) {
            is MainMenu.Item.Page -> {
                if (item.secure) {
                    pinCodeValidator.validatePinIfRequiredForSecurity {
                        view?.goToPage(item.page)
                        // The != true check also hides the menu when no state has arrived yet and
                        // lastState is still null.
                        if (lastState?.isProfileSelectionMode != true) {
                            view?.hideMenu()
                        }
                    }
                } else {
                    view?.goToPage(item.page)
                    if (lastState?.isProfileSelectionMode != true) {
                        view?.hideMenu()
                    }
                }
            }
            is MainMenu.Item.Profile -> {
                pinCodeValidator.interactWithPinValidationIfNeeded(switchProfile, item.profile) {
                    onProfileSwitched()
                }
            }
        }
    }

    override fun editCurrentProfile() {
        pinCodeValidator.validatePinIfRequiredForSecurity {
            PageUtil.showCurrentProfile()
        }
    }

    /**
     * After a profile switch the menu is hidden whatever the selection mode is, unlike a page
     * click.
     */
    private fun onProfileSwitched() {
        view?.hideMenu()
        getMainPage { page ->
            view?.goToPage(page, true)
        }
    }
}
