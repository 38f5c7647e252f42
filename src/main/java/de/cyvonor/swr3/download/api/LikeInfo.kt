package de.cyvonor.swr3.download.api

/**
 * The like account's summary that comes with the like list; it is kept but not read.
 */
class LikeInfo
