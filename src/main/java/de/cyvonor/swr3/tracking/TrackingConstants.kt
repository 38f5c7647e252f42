/*
 * Holds fixed, mostly German strings used as tracking config keys, custom variable values, screen
 * names and a chapter hierarchy, all nested under AT so call sites read as paths such as
 * TrackingConstants.AT.Screen.FAQ. Nothing here is computed at runtime: every member is a
 * compile-time constant except the BroadcastMode enum.
 */
package de.cyvonor.swr3.tracking

object TrackingConstants {
    object AT {
        object Config {
            const val SITE = "site"
            const val LOG = "log"
            const val LOG_SSL = "logSSL"
        }

        object CustomVars {

            /**
             * Ends in an underscore, so an identifier appended to it follows directly after that
             * separator.
             */
            const val CONTENT_ID = "Ext_App2020_"
            const val EXTERNAL = "Nein"

            object ObjectType {
                const val APP = "Applikation"
                const val ARTICLE = "Artikel"
                const val AUDIO = "Audio"
                const val OVERVIEW = "Übersichtsseite"
                /**
                 * Built from AUDIO at compile time, giving "Audio-Seite".
                 */
                const val AUDIO_SITE = "$AUDIO-Seite"
            }

            object AppName {
                const val SWR1_RP = "SWR1 App RP"
                const val SWR1_BW = "SWR1 App BW"
                /**
                 * Each station has one name per region plus a third whose text marks the region as
                 * unknown.
                 */
                const val SWR1_UNKNOWN = "SWR1 App Land unbekannt"
                const val SWR4_RP = "SWR4 App RP"
                const val SWR4_BW = "SWR4 App BW"
                const val SWR4_UNKNOWN = "SWR4 App Land unbekannt"
            }
        }

        object RichMedia {
            enum class BroadcastMode {
                Live,
                Clip
            }
        }

        object Screen {
            const val MAXIPLAYER = "MaxiPlayer"
            const val OVERVIEW = "Übersicht"
            const val STUDIO_MAIL_FORM = "Studio-Mail Formular"
            const val STUDIO_MAIL_SEND = "Studio-Mail gesendet"
            /**
             * TRAFFIC and WEATHER keep a trailing space, unlike the other screen names, so any
             * text appended to them is already separated.
             */
            const val TRAFFIC = "Verkehrsmeldung "
            const val WEATHER = "Wetter "
            const val PRIVACY = "Datenschutzerklärung"
            const val SETTINGS = "Einstellungen"
            const val TERMS_OF_USE = "Nutzungsbedingungen"
            const val IMPRINT = "Impressum"
            const val FAQ = "FAQ"
        }


        /**
         * CHAPTER_1 is the single top-level value, while Two and Three group the second- and
         * third-level names.
         */
        object Chapter {
            object Two {
                const val STUDIO_MAIL = "Studio-Mail"
                const val ONBOARDING = "Onboarding"
                const val AUDIO = "Audio-Start"
                const val NOW = "Aktuell"
                const val SHOWS = "Sendungen"
                const val PODCASTS = "Podcasts"
                const val PLAYLIST = "Playlist"
                const val USER = "Für Mich"
                const val OTHER = "Sonstiges"
            }
            object Three {
                const val TRAFFIC = "Verkehr"
                const val WEATHER = "Wetter"
                const val NEWS = "Nachrichten"
                const val MY_SONGS = "Meine Songs"
                const val MY_SHOWS = "Meine Sendungen"
                const val MY_PODCASTS = "Meine Podcasts"
            }
            const val CHAPTER_1 = "App 2020"
        }
    }
}
