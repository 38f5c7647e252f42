/*
 * Empty base type, parameterised by result type, extended by the like and dislike callbacks.
 */
package de.cyvonor.swr3.download.api;

public interface LikeApiCallback<T> {

}
