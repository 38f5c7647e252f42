/*
 * Maps string ids to onboarding item kinds. from returns the constant whose id matches exactly,
 * e.g. "like" gives SHIFT_2, and any unknown string gives START.
 */
package de.cyvonor.swr3.entry.boarding

enum class BoardingItemId(val id: String) {
    START("start"),
    SKIP("skip"),
    SHIFT("shift"),
    SHIFT_2("like"),
    PUSH("push"),
    STATE("state"),
    SEAMLESS("seamless"),
    REGION("region"),
    ;

    companion object {
        fun from(idString: String): BoardingItemId {
            values().forEach {
                if (it.id == idString) return it
            }

            // default value
            return START
        }
    }
}
