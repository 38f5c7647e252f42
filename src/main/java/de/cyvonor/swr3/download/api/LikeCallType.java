/*
 * Names the two kinds of like call, LIKE and DISLIKE.
 */
package de.cyvonor.swr3.download.api;

public enum LikeCallType {

    LIKE, DISLIKE
}
