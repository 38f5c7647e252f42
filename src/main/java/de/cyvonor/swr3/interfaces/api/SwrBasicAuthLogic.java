package de.cyvonor.swr3.interfaces.api;

/**
 * Supplies the credentials that an interceptor adds as basic auth.
 */
public interface SwrBasicAuthLogic {
    SwrAuthToken getToken();
}
