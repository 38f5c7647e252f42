package de.cyvonor.swr3.register;

/**
 * Marks the service that registers the app with the backend.
 */
public interface RegisterEndpoint {
}
