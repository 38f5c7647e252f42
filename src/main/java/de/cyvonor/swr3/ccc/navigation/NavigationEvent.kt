/*
 * A navigation request that may carry the home page to open; NONE carries no page.
 */
package de.cyvonor.swr3.ccc.navigation

import de.cyvonor.swr3.home.HomePage

enum class NavigationEvent(val page: HomePage?) {
    NONE(null),
    USER_SONGS(HomePage.USER)
}
