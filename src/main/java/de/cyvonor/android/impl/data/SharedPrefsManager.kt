/*
 * Persists small app state in one private SharedPreferences file: flags with fixed defaults, a
 * serialized studio-mail form, per-item read markers, a comma-joined list of seen onboarding ids,
 * a saved log and push subscription states. Reads query the preferences directly, while every
 * write goes through one shared editor and is applied at once. Push subscription flags are
 * publicly readable but change only through the two topic handlers, which map a topic name to its
 * key.
 */
package de.cyvonor.android.impl.data

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.widget.studiomail.MessageForm

import timber.log.Timber

object SharedPrefsManager {

    /**
     * Evaluated when the object is initialized to open the preferences, so
     * TboApplication.appContext must be available before the first access to SharedPrefsManager.
     */
    private val context: Context get() = TboApplication.appContext

    private const val SHARED_PREFS_FILENAME = "tbo_app_prefs.xml"
    private const val CHANNELS_QUERY_CONTAINS_ITEMS = "didChannelsReturnItems"
    private const val STUDIO_MAIL_LAST_MESSAGE_FORM = "lastMessageForm"
    private const val DISMISSED_BREAKING_NEWS_ITEMS = "breakingNewsDismissed"
    private const val HAS_SEEN_ONBOARDING = "hasSeenOnboarding"
    private const val SEEN_ONBOARDING_IDS = "seenOnboardingIds"
    private const val SETTINGS_CHANGE_DECLINED = "changeSettingsDeclined"
    private const val SAVED_TIMBER_LOG = "savedTimberLog"
    private const val SUBSCRIBED_TO_BREAKING_NEWS_PUSH = "subscribedToPush"
    private const val SUBSCRIBED_TO_HIGHLIGHTS_PUSH = "subscribedToHighlightsPush"
    private const val SUBSCRIBED_TO_SPORT_PUSH = "subscribedToSportPush"
    private const val DEEPDIVE_ACTIVE = "deepdiveActive"
    private const val HUAWEI_PUSH_ACTIVE = "huaweiPushActive"

    private val sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILENAME, Context.MODE_PRIVATE)
    /**
     * One editor is reused by every setter, and each setter calls apply() right after its put, so
     * edits are not left pending between calls.
     */
    private val prefsEditor = sharedPrefs.edit()

    @JvmStatic
    fun didLastChannelQueryRetrieveItems(): Boolean {
        // Defaults to true when nothing has been stored yet.
        return sharedPrefs.getBoolean(CHANNELS_QUERY_CONTAINS_ITEMS, true)
    }

    @JvmStatic
    fun setChannelQueryContainedItems(hasItems: Boolean) {
        prefsEditor.putBoolean(CHANNELS_QUERY_CONTAINS_ITEMS, hasItems).apply()
    }

    @JvmStatic
    fun saveStudioMailForm(messageForm: MessageForm) {
        prefsEditor.putString(STUDIO_MAIL_LAST_MESSAGE_FORM, Gson().toJson(messageForm)).apply()
    }

    @JvmStatic
    fun getStudioMailForm(): MessageForm? {
        // A missing key becomes an empty string before it reaches MessageForm.from, which decides
        // whether a form is returned.
        return MessageForm.from(sharedPrefs.getString(STUDIO_MAIL_LAST_MESSAGE_FORM, "") ?: "")
    }

    @JvmStatic
    fun markAsRead(id: Long) {
        // Each id gets its own key, the prefix plus the id, so id 42 is stored under
        // breakingNewsDismissed42, and isRead reports false for any id not marked here.
        prefsEditor.putBoolean(DISMISSED_BREAKING_NEWS_ITEMS + id, true).apply()
    }

    @JvmStatic
    fun isRead(id: Long): Boolean {
        return sharedPrefs.getBoolean(DISMISSED_BREAKING_NEWS_ITEMS + id, false)
    }

    @JvmStatic
    fun hasSeenOnboarding(): Boolean {
        return sharedPrefs.getBoolean(HAS_SEEN_ONBOARDING, false)
    }

    @JvmStatic
    fun storeHasSeenOnboarding(value: Boolean) {
        prefsEditor.putBoolean(HAS_SEEN_ONBOARDING, value).apply()
    }

    @JvmStatic
    fun seenOnboardingIds(): List<BoardingItemId> {
        val seenIdsString = sharedPrefs.getString(SEEN_ONBOARDING_IDS, null)
        return if (seenIdsString != null) {
            // Stored text such as "a, b" splits on commas into "a" and " b", and trim removes the
            // space left by the ", " separator that joinToString writes.
            seenIdsString.split(",").map { BoardingItemId.from(it.trim()) }
        } else listOf()
    }

    @JvmStatic
    fun storeSeenOnboardingIds(seenIds: List<BoardingItemId>) {
        // Existing ids are read first so new ones are added to them rather than replacing them;
        // the set keeps insertion order and drops duplicates, so storing [b, c] over a saved "a,
        // b" writes "a, b, c".
        val savedIds = seenOnboardingIds()
        // Merge the already stored ids with the newly seen ones
        val seenIdsPrefsString = savedIds
                .map { it.id }
                .toMutableSet()
                .apply {
                    seenIds
                            .filter { !savedIds.contains(it) }
                            .forEach { add(it.id) }
                }
                .joinToString()
        prefsEditor.putString(SEEN_ONBOARDING_IDS, seenIdsPrefsString).apply()
    }

    @JvmStatic
    fun setSettingsChangeDeclined(declined: Boolean) {
        prefsEditor.putBoolean(SETTINGS_CHANGE_DECLINED, declined).apply()
    }

    @JvmStatic
    fun hasSettingsChangeDeclined(): Boolean {
        return sharedPrefs.getBoolean(SETTINGS_CHANGE_DECLINED, false)
    }

    @JvmStatic
    fun saveLog(log: String) {
        prefsEditor.putString(SAVED_TIMBER_LOG, log).apply()
    }

    val savedLog: String
        get() = sharedPrefs.getString(SAVED_TIMBER_LOG, "") ?: ""

    @JvmStatic
    fun handlePushSubscribeSuccess(topic: String) {
        // Only the three known topic names set a flag; any other topic is logged as a warning and
        // nothing is written.
        when (topic) {
            "push_active" -> isSubscribedToBreakingNews = true
            "push_highlights" -> isSubscribedToHighlights = true
            "push_sport" -> isSubscribedToSport = true
            else -> Timber.w("subcribed to unknown topic %s", topic)
        }
    }

    @JvmStatic
    fun handlePushUnsubscribe(topic: String) {
        when (topic) {
            "push_active" -> isSubscribedToBreakingNews = false
            "push_highlights" -> isSubscribedToHighlights = false
            "push_sport" -> isSubscribedToSport = false
            else -> Timber.w("unsubcribed from unknown topic %s", topic)
        }
    }

    @get:JvmStatic
    @get:JvmName("getIsSubscribedToBreakingNews")
    var isSubscribedToBreakingNews: Boolean
        get() = sharedPrefs.getBoolean(SUBSCRIBED_TO_BREAKING_NEWS_PUSH, false)
        /**
         * The setter is private, so outside code changes this flag only through
         * handlePushSubscribeSuccess and handlePushUnsubscribe.
         */
        private set(value) = prefsEditor.putBoolean(SUBSCRIBED_TO_BREAKING_NEWS_PUSH, value).apply()

    /**
     * Public read-only view of the same key that the private isSubscribedToHighlights below
     * writes.
     */
    @get:JvmStatic
    @get:JvmName("getIsSubscribedToHighlghts")
    val isSubscribedToHighlghts: Boolean
        get() = sharedPrefs.getBoolean(SUBSCRIBED_TO_HIGHLIGHTS_PUSH, false)

    private var isSubscribedToHighlights: Boolean
        get() = sharedPrefs.getBoolean(SUBSCRIBED_TO_HIGHLIGHTS_PUSH, false)
        set(value) = prefsEditor.putBoolean(SUBSCRIBED_TO_HIGHLIGHTS_PUSH, value).apply()

    @get:JvmStatic
    @get:JvmName("getIsSubscribedToSport")
    var isSubscribedToSport: Boolean
        get() = sharedPrefs.getBoolean(SUBSCRIBED_TO_SPORT_PUSH, false)
        private set(value) = prefsEditor.putBoolean(SUBSCRIBED_TO_SPORT_PUSH, value).apply()

    @get:JvmName("getIsDeepdiveActive")
    @set:JvmName("setIsDeepdiveActive")
    var isDeepdiveActive: Boolean
        get() = sharedPrefs.getBoolean(DEEPDIVE_ACTIVE, false)
        set(value) = prefsEditor.putBoolean(DEEPDIVE_ACTIVE, value).apply()

    @get:JvmStatic
    @get:JvmName("getIsHuaweiPushActive")
    @set:JvmName("setIsHuaweiPushActive")
    var isHuaweiPushActive: Boolean
        get() = sharedPrefs.getBoolean(HUAWEI_PUSH_ACTIVE, false)
        set(value) = prefsEditor.putBoolean(HUAWEI_PUSH_ACTIVE, value).apply()
}
