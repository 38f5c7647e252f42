/*
 * Pairs a LikeCallback with a loading callback for one queued like request.
 */
package de.cyvonor.swr3.download.api

import de.cyvonor.swr3.download.LikeCallback

class LikeQueueItem(var likeCallback: LikeCallback, var loadingCallback: () -> Unit)
