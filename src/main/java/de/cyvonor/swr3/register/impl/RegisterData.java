package de.cyvonor.swr3.register.impl;

/**
 * The registration the backend holds for this app; the times are epoch milliseconds.
 */
public class RegisterData {
    public String id;
    public long registeredAt;
    /**
     * Time of the registration's last change, in epoch milliseconds like registeredAt.
     */
    public long updatedAt;
    /**
     * The backend's station id; StationName.fromResponse maps it, giving null for an unknown one.
     */
    public String station;
}
