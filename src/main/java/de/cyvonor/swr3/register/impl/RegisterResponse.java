package de.cyvonor.swr3.register.impl;

/**
 * Body of a register response.
 */
public class RegisterResponse {
    /**
     * May be null; StationName.fromResponse then yields no station.
     */
    public RegisterData data;
}
