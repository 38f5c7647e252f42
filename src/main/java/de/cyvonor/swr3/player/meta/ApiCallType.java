package de.cyvonor.swr3.player.meta;

/**
 * Which API a wrapped call goes to; its name tags the error tracking.
 */
public enum ApiCallType {
    /**
     * The name is used as the error-tracking tag, so renaming a value changes it.
     */
    Meta,
    Ybrid
}
