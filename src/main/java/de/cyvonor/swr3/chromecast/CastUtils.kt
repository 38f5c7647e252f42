/*
 * Builds ExoPlayer media items and Cast SDK metadata and media info so that audio can be sent to a
 * Cast receiver. Each metadata builder starts from a music-track MediaMetadata and fills in a
 * title, a subtitle and, where a source is present, a 512-size image, drawing on a different kind
 * of content. buildMediaInfo then wraps any of these metadata objects together with a stream URL.
 * The object keeps no state, and its methods are JvmStatic so that Java callers can use them
 * directly.
 */
package de.cyvonor.swr3.chromecast

import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.api.cover.CoverSizes
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.register.ImageFormat
import de.cyvonor.swr3.register.ImageLoader

import java.util.Locale

import kotlin.jvm.JvmStatic

object CastUtils {
    @JvmStatic
    fun buildMediaItem(url: String): MediaItem {
        // The MIME type is fixed to MPEG audio whatever the URL points to.
        return MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMimeType(MimeTypes.AUDIO_MPEG)
                .build()
    }

    @JvmStatic
    fun buildMediaItem(id: String, url: String): MediaItem {
        // Same as the one-argument overload, but it also sets a media id that callers can later
        // match against.
        return MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMimeType(MimeTypes.AUDIO_MPEG)
                .setMediaId(id)
                .build()
    }

    @JvmStatic
    fun buildDefaultMetadata(): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "Radio")
        // This reads the app name through TboApplication.appContext, so that context must already
        // be set when this runs.
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, TboApplication.appContext.getString(R.string.app_name))
        return mediaMetadata
    }


    @JvmStatic
    fun buildMediaInfo(metadata: MediaMetadata, url: String, duration: Long): MediaInfo {
        // The stream type is always buffered and the content type is the bare audio base type, not
        // a full MIME string.
        val builder = MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.BASE_TYPE_AUDIO)
                .setMetadata(metadata);
        // A duration of 0 counts as unknown and leaves the stream duration unset; 180000, for
        // example, is passed through as it is.
        if (duration != 0L) {
            builder.setStreamDuration(duration)
        }
        return builder.build()
    }

    @JvmStatic
    fun buildAudioMetadata(audio: ContentEntryAudio): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        // A null teaser or title is stored as an empty string instead of leaving the key out.
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, audio.teaser?: "")
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, audio.title ?: "")
        mediaMetadata.addImage(WebImage(Uri.parse(ImageLoader.getImageUrl(audio.thumbRef, ImageFormat.SQUARE, CoverSizes.P512))))
        return mediaMetadata
    }

    @JvmStatic
    fun buildNewsAudioMetaData(newsAudio: PlayableAudioItem): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        // Missing values fall back to fixed labels, so a null subtitle shows "News" and a null
        // title shows "Playlist".
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, newsAudio.subtitle?: "News")
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, newsAudio.title?: "Playlist")
        // The image is added only when a cover URL exists; otherwise the metadata carries no
        // image.
        if(newsAudio.coverUrl != null){
            mediaMetadata.addImage(WebImage(Uri.parse(newsAudio.coverUrl)))
        }
        return mediaMetadata
    }

    @JvmStatic
    fun buildLikedSongMetadata(like: LikedTrackData): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, like.displayArtist)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, like.displayTitle)
        mediaMetadata.addImage(WebImage(Uri.parse(ImageLoader.buildCoverUrl(like.refMdId, CoverSizes.P512))))
        return mediaMetadata
    }

    @JvmStatic
    fun buildStreamMetadata(channelApp: ChannelApp): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, TboApplication.appContext.getString(R.string.app_name))
        if (channelApp.name != null) {
            // The channel name is upper-cased with German locale rules, so "swr3" becomes "SWR3".
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, channelApp.name.toString().uppercase(Locale.GERMAN))
        }
        // With no icon reference, the stream metadata has no image.
        if (channelApp.iconRef != null) {
            mediaMetadata.addImage(WebImage(Uri.parse(ImageLoader.buildImagesUrl(channelApp.iconRef, CoverSizes.P512))))
        }
        return mediaMetadata
    }
}
