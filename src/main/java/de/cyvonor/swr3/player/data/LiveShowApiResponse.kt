package de.cyvonor.swr3.player.data

import de.cyvonor.swr3.tracks.data.ScheduleNowEntry

/**
 * The show on air now.
 */
class LiveShowApiResponse(val data: ScheduleNowEntry?)
