package de.cyvonor.swr3.widget.studiomail.api

/**
 * Body of an accepted Studio Mail; only its presence is checked.
 */
class FeedbackApiResponse
