package de.cyvonor.swr3.player.data

import de.cyvonor.swr3.tracks.data.ScheduleNowEntry

/**
 * The shows of one day.
 */
class ShowListApiResponse(val data: List<ScheduleNowEntry>?)
