package de.cyvonor.swr3.push

import de.cyvonor.swr3.home.HomePage

import java.net.URL

/**
 * Where a push or banner link leads.
 */
sealed class DeepLink

/**
 * Opens the url in the in-app web view under the given title.
 */
class WebDeepLink(val url: URL, val title: String) : DeepLink()

/**
 * Switches to a page of the home screen.
 */
class PageDeepLink(val page: HomePage) : DeepLink()
