/*
 * Implemented by a component that can open the maxi player on request.
 */
package de.cyvonor.swr3.ccc.navigation;

public interface MaxiPlayerOwner {
    void openMaxiPlayer();
}
