package com.talnemex.v3.contracts

import com.talnemex.difflist.WithId
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem

/**
 * The main menu in the drawer: a header with the current profile, then the pages from the server
 * (or, in profile selection mode, the other profiles), then the service pages.
 */
interface MainMenu {
    interface View {
        val pinCodeValidator: PinCodeValidator.View

        fun renderState(state: State)

        fun hideMenu()

        fun goToPage(page: PageItem, clean: Boolean = false)
    }

    interface Presenter {
        fun toggleToProfileSelectionMode()

        fun onMenuClosed()

        fun onMenuItemClick(item: Item)

        fun editCurrentProfile()
    }

    data class State(
        val pages: List<Item>,
        val servicePages: List<Item>,
        val header: MenuHeader,
        val isProfileSelectionMode: Boolean
    )

    sealed class Item : WithId {
        /**
         * @param isSelected the page is the one shown
         * @param secure the page opens only after the PIN check, when the profile has a PIN
         */
        data class Page(val page: PageItem, val isSelected: Boolean = false, val secure: Boolean = false) : Item() {
            override val id: String get() = page.id
        }

        data class Profile(val profile: ProfileItem) : Item() {
            override val id: String get() = profile.id
        }
    }
}
