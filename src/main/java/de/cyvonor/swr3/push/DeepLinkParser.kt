package de.cyvonor.swr3.push

import android.net.Uri
import de.cyvonor.swr3.home.HomePage
import java.net.URL

class DeepLinkParser {
    /**
     * Parse Deeplink to a fitting content representation
     */
    companion object {
        /**
         * accepted link paths look like this:
         * - /m/{moduleName} -> direct navigation to the home page of a module
         * - /p/{pageName} -> navigate directly to a home page by its name
         * - /c/c/{webId} -> category, not handled yet
         * - /c/e/{webId} -> event, not handled yet
         * - /web?url={url}&title={title} -> navigate to an in app webpage with specific url and title
         **/
        fun parse(data: String): DeepLink? {

            // A malformed string throws MalformedURLException here, and it is not caught.
            val rawUrl = URL(data)
            // Empty segments are dropped, so "/m/news/" and "//m//news" both give ["m", "news"].
            val paths = rawUrl.path.split("/").filter { it.isNotEmpty() }
            if (paths.isEmpty()) {
                return null
            }

            // Only "web" is accepted as a single segment. "/web/x" has two segments and returns
            // null.
            if (paths.size == 1) {
                when (paths[0]) {
                    "web" -> {
                        // getQueryParameter decodes each parameter, so an encoded target url keeps
                        // its own query parameters.
                        val uri = Uri.parse(data)
                        val webUrl = uri.getQueryParameter("url")
                        var title = uri.getQueryParameter("title")
                        if (title == null) {
                            title = ""
                        }
                        // A missing title becomes an empty string, but a missing url parameter is
                        // passed to URL as null.
                        return WebDeepLink(URL(webUrl), title)
                    }
                }
            } else if (paths.size > 2 && (paths[0] == "c")) {
                // not implemented
                when (paths[1]) {
                    "c" -> {

                    } // category
                    "e" -> {

                    } // event
                }
            } else if (paths.size > 1) {
                // Only the first two segments are read, so "/m/news/extra" resolves like
                // "/m/news".
                when (paths[0]) {
                    "m" -> {
                        val page = HomePage.getPageForModule(paths[1])
                        return PageDeepLink(page)
                    }
                    "p" -> {
                        val page = HomePage.getPageForName(paths[1])
                        return PageDeepLink(page)
                    }
                }
            }
            return null
        }
    }
}
