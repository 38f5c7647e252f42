package de.cyvonor.swr3.register.impl;

import de.cyvonor.android.impl.TboApplication;

/**
 * The stations the app can be built and registered for, with the id the backend uses.
 */
public enum StationName {
    SWR1_BW("swr1bw"),
    SWR1_RP("swr1rp"),
    SWR3("swr3"),
    SWR4_BW("swr4bw"),
    SWR4_RP("swr4rp"),
    DAS_DING("dasding");

    private final String idValue;

    StationName(final String idValue) {
        this.idValue = idValue;
    }

    public String getIdValue() {
        return idValue;
    }

    /**
     * The station of this app build; a base name such as "swr1" gives its BW variant.
     */
    public static StationName from(final TboApplication application) {
        final String name = application.getStationName();
        final StationName stationName = fromString(name);
        if (stationName != null) {
            return stationName;
        }
        // Fallback by prefix: "swr1" gives SWR1_BW, "swr4" gives SWR4_BW, and any other unknown
        // name gives SWR3.
        return name.startsWith("swr1") ? SWR1_BW : name.startsWith("swr4") ? SWR4_BW : SWR3;
    }

    /**
     * Null for null or an unknown id.
     */
    public static StationName fromString(final String idValue) {
        for (final StationName stationName : values()) {
            // Called on the constant's id, so a null idValue matches nothing and ends in null.
            if (stationName.idValue.equals(idValue)) {
                return stationName;
            }
        }
        return null;
    }

    /**
     * The station the backend registered the app for, or null if it sent none or an unknown one.
     */
    public static StationName fromResponse(final RegisterResponse response) {
        // A response without data is treated like an unknown station.
        return response.data == null ? null : fromString(response.data.station);
    }
}
