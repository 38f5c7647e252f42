package de.cyvonor.swr3.ccc.api;

/**
 * Base of the API response bodies; T is the type of the data they carry.
 */
public abstract class Response<T> {
}
