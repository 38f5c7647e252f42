package de.cyvonor.swr3.register.impl;

import de.cyvonor.swr3.entry.boarding.BoardingRegion;
import de.cyvonor.swr3.entry.boarding.BoardingState;

/**
 * The station the app is registered for.
 */
public class Station {

    private final StationName stationName;

    public Station(final StationName stationName) {
        this.stationName = stationName;
    }

    public StationName getStationName() {
        return stationName;
    }

    /**
     * Returns the same value as getStationName().
     */
    public StationName getStationEnum() {
        return stationName;
    }

    /**
     * Names the preference file that keeps this station's registration.
     */
    public StationName getLegacyPrefIdentifier() {
        return stationName;
    }

    /**
     * The id of the station's main channel: SWR1 has one per state and SWR4 one per region.
     */
    public String getMainChannel(final BoardingState state, final BoardingRegion region) {
        // The BW and RP variants of SWR1 and SWR4 share one channel name per state or region, so
        // the variant itself is not used there.
        switch (stationName) {
            case SWR1_BW:
            case SWR1_RP:
                return "swr1" + state.getValue();
            case SWR4_BW:
            case SWR4_RP:
                return "swr4" + region.getUrlAddOn();
            default:
                // Every other station uses its own id, e.g. SWR3 gives "swr3" and DAS_DING gives
                // "dasding".
                return stationName.getIdValue();
        }
    }
}
