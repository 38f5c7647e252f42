/*
 * Pairs a DislikeCallback with a loading callback for one queued dislike request.
 */
package de.cyvonor.swr3.download.api

import de.cyvonor.swr3.download.DislikeCallback

class DislikeQueueItem(var dislikeCallback: DislikeCallback, var loadingCallback: () -> Unit)
