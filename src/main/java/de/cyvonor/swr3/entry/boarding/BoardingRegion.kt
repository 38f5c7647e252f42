/*
 * Lists regions with a display name and a station code and groups them into two states. It
 * converts a display name into a region, with a per-state fallback. It also maps a register
 * response to a station name and supplies a default region per state.
 */
package de.cyvonor.swr3.entry.boarding

import de.cyvonor.swr3.register.impl.RegisterResponse
import de.cyvonor.swr3.register.impl.StationName
import timber.log.Timber

enum class BoardingRegion(val displayName: String, val urlAddOn: String) {
    STUTTGART("Stuttgart", "bw"),
    FRIEDRICHSHAFEN("Friedrichshafen", "fn"),
    FREIBURG("Freiburg", "fr"),
    HEILBRONN("Heilbronn", "hn"),
    KARLSRUHE("Karlsruhe", "ka"),
    KAISERSLAUTERN("Kaiserslautern", "kl"),
    KOBLENZ("Koblenz", "ko"),
    LUDWIGSHAFEN("Ludwigshafen", "lu"),
    MANNHEIM("Mannheim", "ma"),
    MAINZ("Mainz", "rp"),
    TRIER("Trier", "tr"),
    TUEBINGEN("Tübingen", "tu"),
    ULM("Ulm", "ul"),
    ;

    companion object {
        private val bwRegions = listOf(
            FRIEDRICHSHAFEN,
            HEILBRONN,
            KARLSRUHE,
            MANNHEIM,
            STUTTGART,
            FREIBURG,
            TUEBINGEN,
            ULM,
        )

        private val rpRegions = listOf(
            KAISERSLAUTERN,
            KOBLENZ,
            LUDWIGSHAFEN,
            MAINZ,
            TRIER,
        )

        /**
         * Any state other than BW gets the RP list.
         */
        fun getRegionsForState(state: BoardingState): List<BoardingRegion> =
            if (state == BoardingState.BW) bwRegions
            else rpRegions

        @JvmStatic
        fun from(regionString: String, state: BoardingState): BoardingRegion {
            // Exact, case-sensitive name match that ignores state: "Ulm" with RP still returns
            // ULM, while an unknown name is logged and falls back, e.g. to MAINZ for RP.
            BoardingRegion.values().forEach {
                if (it.displayName == regionString) return it
            }

            Timber.e("Warning: Not found: $regionString")

            // default value
            return getDefault(state)
        }

        @JvmStatic
        fun getStateFromResponse(response: RegisterResponse): StationName? {
            response.data?.let { responseData ->
                responseData.station?.let { station ->
                    BoardingRegion.values().forEach { region ->
                        if (station.contains(region.urlAddOn)) {
                            return if (bwRegions.contains(region)) StationName.SWR4_BW else StationName.SWR4_RP
                        }
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun getDefault(state: BoardingState): BoardingRegion = when (state) {
            BoardingState.BW -> STUTTGART
            BoardingState.RP -> MAINZ
        }
    }
}
