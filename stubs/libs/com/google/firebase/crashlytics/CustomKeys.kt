// Stand-in for the Firebase Crashlytics custom-keys Kotlin builder (served only with Firebase, which is a remote service here).
package com.google.firebase.crashlytics

/** Sets several custom keys at once: setCustomKeys { key("a", 1); key("b", true) }. */
fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Boolean) = crashlytics.setCustomKey(key, value)

    fun key(key: String, value: Int) = crashlytics.setCustomKey(key, value)
}
