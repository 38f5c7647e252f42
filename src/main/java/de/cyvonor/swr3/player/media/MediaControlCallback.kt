/*
 * Connects the app's players to a media session. Player, command and content changes become
 * playback states and metadata. Session commands such as play, skip and custom actions become
 * calls on the app player or on commands of the current player. Each change of player type rewires
 * observers, either to streaming commands and channel tracks or to the audio item of a file or
 * track player. The command and state observers share commandActions and hasCustomCommands, so
 * both publish the same action set, and metadata goes out first as text, then again with the cover
 * once Glide delivers it.
 */
package de.cyvonor.swr3.player.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player

import de.cyvonor.swr3.ccc.api.cover.CoverSizes
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.ccc.utils.ImageUtils
import de.cyvonor.swr3.ccc.utils.RemoteImage
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.ContentRepository
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer
import de.cyvonor.swr3.notification.MediaControls
import de.cyvonor.swr3.notification.WrappedPlaybackState
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.TrackUrlPlayer
import de.cyvonor.swr3.player.UrlPlayer
import de.cyvonor.swr3.player.cmds.other.ShiftCommand
import de.cyvonor.swr3.player.cmds.other.YbridCommand
import de.cyvonor.swr3.player.exo.ExoPlayerState
import de.cyvonor.swr3.player.meta.YbridOrigin
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.player.ui.scrubbar.control.BitmapUtils
import de.cyvonor.swr3.player.ybrid.YbridAction
import de.cyvonor.swr3.register.ImageFormat
import de.cyvonor.swr3.register.ImageLoader
import de.cyvonor.swr3.tracks.data.Track

import timber.log.Timber

/**
 * Results leave only through the four function parameters: onStateChange gets each built playback
 * state with the current player type, onMetadataChange each metadata set, onCommandChange the raw
 * command list of a streaming player and onPlayerChange each underlying player of the app player.
 */
class MediaControlCallback(
    private val appPlayer: AppPlayer,
    private val playerHandler: PlayerHandler,
    private val streamApi: StreamApi,
    private val contentRepo: ContentRepository,
    val context: Context,
    private val onStateChange: (WrappedPlaybackState) -> Unit,
    val onMetadataChange: (MediaMetadataCompat) -> Unit,
    private val onCommandChange: (List<PlayerCommand>) -> Unit,
    private val onPlayerChange: (Player) -> Unit
) : MediaSessionCompat.Callback() {

    /**
     * Last player emitted by the player handler. Its type decides which observers are wired and
     * which command a skip runs; while it is null, skips do nothing.
     */
    private var currentPlayer: AbstractPlayer? = null
    /**
     * The three LiveData references are kept so their observers can be removed on a change of
     * player type and in onDestroy.
     */
    private var commandsLiveData: LiveData<List<PlayerCommand>>? = null
    private var channelLiveData: LiveData<ChannelApp>? = null
    private var audioItemLiveData: LiveData<AudioItem>? = null
    // The actions and custom skip action of the last published commands, which a state change
    // keeps; null while no commands are observed.
    private var commandActions: Long? = null
    /**
     * Set only by the commands observer, when an enabled command carries the custom action marker.
     * Both state builders read it to add the custom skip action.
     */
    private var hasCustomCommands = false


    // The channel whose trackNow is observed, so that observer can be removed again.
    private var trackChannel: ChannelApp? = null
    /**
     * Publishes the text-only metadata of each current track of the observed channel at once; the
     * cover follows from the Glide callback.
     */
    private val trackNowObserver = Observer<Track> {
        onMetadataChange(it.updateMetadata())
    }

    /**
     * Each emitted channel moves the trackNow observer from the previous channel to its own, so
     * metadata flows only from the current channel.
     */
    private val channelObserver = Observer<ChannelApp>{ channel ->
        trackChannel?.trackNow?.removeObserver(trackNowObserver)
        trackChannel = channel
        channel.trackNow.observeForever(trackNowObserver)
    }

    /**
     * The type checks are independent, so an item matching several types publishes metadata once
     * per match, and an item matching none publishes nothing.
     */
    private val audioItemObserver = Observer<AudioItem>{
        if (it is PlayableAudioItem) {
            it.contentAudio.updateMetadata()
        }
        if (it is LikedTrackData) it.updateMetadata()

        if (it is NewsAudioContent) it.updateMetadata()
    }

    /**
     * Observers are rewired only when the emitted type differs from the previous player's, and
     * while currentPlayer is null any non-null type counts as a change. A new player of the same
     * type only replaces currentPlayer and keeps the existing subscriptions.
     */
    private val currentPlayerObserver = Observer<AbstractPlayer> {
        if (it.type != currentPlayer?.type) {
            when (it.type) {

                // A streaming player brings its commands and its current channel. The audio item
                // observer of a previous file or track player is dropped, so that item's metadata
                // stops arriving.
                PlayerType.STREAMING -> {
                    commandsLiveData = it.otherCommands
                    commandsLiveData?.observeForever(currentCommandsObserver)
                    audioItemLiveData?.removeObserver(audioItemObserver)
                    audioItemLiveData = null

                    channelLiveData = (it as StreamingPlayer).currentChannel
                    channelLiveData?.observeForever(channelObserver)
                }

                // Clearing commandActions and hasCustomCommands makes the state observer fall back
                // to its fixed action set without the custom skip action. Dropping trackChannel
                // stops track metadata from the old channel.
                PlayerType.FILE, PlayerType.TRACK -> {
                    commandsLiveData?.removeObserver(currentCommandsObserver)
                    commandsLiveData = null
                    commandActions = null
                    hasCustomCommands = false
                    channelLiveData?.removeObserver(channelObserver)
                    channelLiveData = null
                    trackChannel?.trackNow?.removeObserver(trackNowObserver)
                    trackChannel = null

                    audioItemLiveData = (it as UrlMicroPlayer).audioItemData
                    audioItemLiveData?.observeForever(audioItemObserver)
                }
            }
        }
        // Assigned after the when, so the branches above compare against the previous player.
        currentPlayer = it
    }

    /**
     * A state change advertises the actions of the last published commands, or a fixed action set
     * while there are none, and the position is reported as unknown.
     */
    private val currentStateObserver = Observer<ExoPlayerState> {
        val playbackState = PlaybackStateCompat.Builder()
            .setState(
                it.convertToPlaybackStateCompat(),
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f
            )
            .setActions(commandActions ?: (
                PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                or PlaybackStateCompat.ACTION_FAST_FORWARD
                or PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
            )
        if (hasCustomCommands) {
            playbackState.addCustomAction(MediaControls.PlaybackState.customSkipAction)
        }
        // The player type travels with the state so receivers can tell streaming from file and
        // track playback; it is null before the first player arrives.
        onStateChange(WrappedPlaybackState(playbackState.build(), currentPlayer?.type))
    }

    /**
     * Passes each underlying player of the app player on unchanged.
     */
    private val currentAppPlayerObserver = Observer<Player>{
        onPlayerChange(it)
    }

    private val currentCommandsObserver = Observer<List<PlayerCommand>> {
        // Reset before the loop, so a list without the custom command also removes the custom skip
        // action.
        hasCustomCommands = false
        // Worked example: the base is pause, play, play/pause and play from media id. An enabled
        // command with ACTION_SKIP_TO_NEXT adds that bit, while a disabled command or one without
        // an action adds nothing. An enabled command with the custom marker adds
        // ACTION_FAST_FORWARD and sets hasCustomCommands.
        var playbackStateActions = (PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
        it.forEach { command ->
            if (command?.isEnabled?.value?.isEnabled == true && command.playbackStateAction != null){
                    // A command whose action equals PLAYBACK_CUSTOM_ACTION adds no flag of its own;
                    // it turns on ACTION_FAST_FORWARD and the custom skip action, both of which
                    // route to onFastForward.
                    val action = command.playbackStateAction!!
                    // PLAYBACK_CUSTOM_ACTION marks a command that is offered as the custom skip action
                    if (action != MediaControls.PlaybackState.PLAYBACK_CUSTOM_ACTION)
                        playbackStateActions = playbackStateActions or action
                    else {
                        hasCustomCommands = true
                        playbackStateActions = playbackStateActions or PlaybackStateCompat.ACTION_FAST_FORWARD
                    }
            }
        }
        // Uses the app player's current state, because this observer fires on command changes, not
        // on state emissions.
        val playbackState = PlaybackStateCompat.Builder()
            .setState(
                appPlayer.currentState.convertToPlaybackStateCompat(),
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f
            )
            .setActions(playbackStateActions)
        // Stored so that later state changes advertise these same actions instead of the fixed
        // set.
        commandActions = playbackStateActions
        if (hasCustomCommands) {
            playbackState.addCustomAction(MediaControls.PlaybackState.customSkipAction)
        }
        onStateChange(WrappedPlaybackState(playbackState.build(), currentPlayer?.type))
        // Sent after the state that reflects it, and with disabled commands still in the list.
        onCommandChange(it)
    }

    /**
     * Observers are registered for the lifetime of this callback, and onDestroy must be called to
     * detach them, the channel, track, audio item and command observers included.
     */
    init {
        // The observer properties are declared above this block, so Kotlin initializes them before
        // these calls; placing init above them would register uninitialized observers.
        // observeForever delivers a held value at once, so the player observer may already wire
        // sub-observers during construction.
        playerHandler.currentPlayerLiveData.observeForever(currentPlayerObserver)
        appPlayer.states.observeForever(currentStateObserver)
        appPlayer.currentPlayerLiveData.observeForever(currentAppPlayerObserver)
    }

    /**
     * Only logs; the base implementation dispatches media key events to the callbacks below.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        Timber.d("onMediaButtonEvent()")
        return super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        super.onPlayFromMediaId(mediaId, extras)
        Timber.d("onPlayFromMediaId()")
        // A null id does nothing. For any other id both lookups run, so a matching channel starts
        // playing and the Android Auto list is still searched afterwards.
        mediaId?.let{ id ->
            streamApi.channelModel.allChannels.firstOrNull{
                it.id == id
            }?.let{ channel ->
                playerHandler.playChannel(channel, context)
            }
            // The first list entry decides how the id is matched, and the casts below assume the
            // matching entry has the first entry's type. A list whose first entry is neither type
            // returns without playing anything.
            contentRepo.currentAndroidAutoList?.let{ lst ->
                lst.firstOrNull()?.let{ listItem ->
                    when(listItem){
                        is ContentEntryAudio -> lst.firstOrNull{
                            // For content entries the media id is parsed as a Long, so "42"
                            // matches the entry with id 42, and a non-numeric id parses to null.
                            it.id == id.toLongOrNull()
                        }?.let{
                            playerHandler.playAudioItem(it as ContentEntryAudio)
                        }
                        is NewsAudioContent -> lst.firstOrNull{
                            it.idString == mediaId
                        }?.let{
                            playerHandler.playAudioItem(it as NewsAudioContent)
                        }
                        else -> { return }
                    }
                }
            }
        }
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        super.onPlayFromSearch(query, extras)
        // Any query, an empty or null one included, starts the live channel; query and extras are
        // ignored.
        playerHandler.playLiveChannel(context)
    }

    override fun onPlay() {
        super.onPlay()
        // Only READY_TO_RESUME resumes; every other state goes through start.
        when(appPlayer.currentState){
            ExoPlayerState.READY_TO_RESUME -> appPlayer.resume()
            else -> appPlayer.start()
        }
    }

    override fun onPause() {
        super.onPause()
        appPlayer.pause()
    }

    override fun onStop() {
        super.onStop()
        appPlayer.stop()
    }

    override fun onSkipToNext() {
        super.onSkipToNext()
        // A streaming player runs its shiftOffsetAhead command, a file player its Forwards_30
        // shift and a track player its Forwards_10 shift. Each cast relies on the type matching
        // the player class, and a missing command makes the call do nothing.
        currentPlayer?.type?.let {
            when (it) {
                PlayerType.STREAMING ->{
                    (currentPlayer as StreamingPlayer).getCommand(YbridAction.shiftOffsetAhead)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
                PlayerType.FILE -> {
                    (currentPlayer as UrlPlayer).getCommand(ShiftCommand.ShiftType.Forwards_30)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
                PlayerType.TRACK -> {
                    (currentPlayer as TrackUrlPlayer).getCommand(ShiftCommand.ShiftType.Forwards_10)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
            }
        }
    }

    override fun onSkipToPrevious() {
        super.onSkipToPrevious()
        // Mirrors onSkipToNext with shiftOffsetBack, Backwards_30 and Backwards_10.
        currentPlayer?.type?.let {
            when (it) {
                PlayerType.STREAMING -> {
                    (currentPlayer as StreamingPlayer).getCommand(YbridAction.shiftOffsetBack)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
                PlayerType.FILE -> {
                    (currentPlayer as UrlPlayer).getCommand(ShiftCommand.ShiftType.Backwards_30)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
                PlayerType.TRACK -> {
                    (currentPlayer as TrackUrlPlayer).getCommand(ShiftCommand.ShiftType.Backwards_10)?.executeFromUiThread(
                        context, YbridOrigin.LOCK_SCREEN)
                }
            }
        }
    }


    override fun onFastForward() {
        super.onFastForward()
        // Only a streaming player has a skip command; for any other player the as? cast yields
        // null and nothing runs.
        val player = currentPlayer as? StreamingPlayer
        player?.getCommand(YbridAction.skipAvailable)?.executeFromUiThread(context, YbridOrigin.LOCK_SCREEN)
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        super.onCustomAction(action, extras)

        when (action) {
            // Reached through the custom skip action added to the state; any other action string
            // is ignored.
            MediaControls.PlaybackState.CUSTOM_ACTION_KEY -> {
                onFastForward()
            }
        }
    }

    /**
     * Read on demand from the app player, independent of the last published state.
     */
    fun getPlaybackState(): Int{
        return appPlayer.currentState.convertToPlaybackStateCompat()
    }

    /**
     * Removes every observer registered by init or by the player observer. The fields keep their
     * references afterwards.
     */
    fun onDestroy(){
        playerHandler.currentPlayerLiveData.removeObserver(currentPlayerObserver)
        appPlayer.states.removeObserver(currentStateObserver)
        appPlayer.currentPlayerLiveData.removeObserver(currentAppPlayerObserver)
        commandsLiveData?.removeObserver(currentCommandsObserver)
        channelLiveData?.removeObserver(channelObserver)
        trackChannel?.trackNow?.removeObserver(trackNowObserver)
        audioItemLiveData?.removeObserver(audioItemObserver)
    }


    /**
     * Searches only the current value of otherCommands. It returns null if the LiveData is null,
     * holds no value or has no YbridCommand with that action.
     */
    private fun StreamingPlayer.getCommand(filter: YbridAction): de.cyvonor.swr3.player.cmds.playback.PlayerCommand?{
        return otherCommands?.value?.filterIsInstance(YbridCommand::class.java)?.firstOrNull{
            it.action == filter
        }
    }

    /**
     * Same lookup for a ShiftCommand matched by shift type; the TrackUrlPlayer variant below works
     * identically.
     */
    private fun UrlPlayer.getCommand(filter: ShiftCommand.ShiftType): de.cyvonor.swr3.player.cmds.playback.PlayerCommand?{
        return otherCommands?.value?.filterIsInstance(ShiftCommand::class.java)?.firstOrNull{
            it.shiftType == filter
        }
    }

    private fun TrackUrlPlayer.getCommand(filter: ShiftCommand.ShiftType): de.cyvonor.swr3.player.cmds.playback.PlayerCommand?{
        return otherCommands?.value?.filterIsInstance(ShiftCommand::class.java)?.firstOrNull{
            it.shiftType == filter
        }
    }

    private fun Track.updateMetadata(): MediaMetadataCompat{
        // An empty second line falls back to the active channel's name, so an empty secondLine on
        // a channel named X gives artist X. With no active channel the artist is an empty string.
        val artist = if(this.secondLine.isEmpty()){
            streamApi.channelModel.activeChannel.value?.name ?: ""
        } else this.secondLine
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, streamApi.channelModel.activeChannel.value?.name)

        // CustomTarget(250, 250) asks Glide for a 250 by 250 bitmap. Because the builder is shared
        // with the callback, the returned metadata already carries the art if Glide delivered it
        // before build ran.
        GlideApp.with(context)
            .asBitmap()
            .load(this.image.url)
            .placeholder(ImageUtils.getFallbackCoverDrawable(context))
            .into(object : CustomTarget<Bitmap>(250, 250) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The metadata returned below is built before Glide delivers the bitmap, so
                    // the cover follows as a second update, as in the other updateMetadata variants.
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource)
                    onMetadataChange(builder.build())
                }

                // Clearing the load publishes nothing, so the last published metadata stays as it
                // is.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        return builder
            .build()
    }

    /**
     * The entry's title fills the artist key and its subtitle both title keys. The cover URL is
     * built from thumbRef as a square image of size P256.
     */
    private fun ContentEntryAudio.updateMetadata() {
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.subtitle)


        GlideApp.with(context)
            .asBitmap()
            .load(ImageLoader.getImageUrl(this.thumbRef, ImageFormat.SQUARE, CoverSizes.P256))
            .placeholder(ImageUtils.getFallbackCoverDrawable(context))
            .into(object : CustomTarget<Bitmap>(250, 250){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource)
                    onMetadataChange(builder.build())
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // Published right away without art; the Glide callback republishes with the cover on the
        // same builder.
        onMetadataChange(builder.build())
    }


    private fun NewsAudioContent.updateMetadata() {
        // The artist is the fixed text "News", the display title is the item's title and the title
        // key its subtitle.
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "News")
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.subtitle)


        GlideApp.with(context)
            .asBitmap()
            .load(this.thumbUrl)
            .placeholder(ImageUtils.getFallbackCoverDrawable(context))
            .into(object : CustomTarget<Bitmap>(250, 250) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource)
                    onMetadataChange(builder.build())
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        onMetadataChange(builder.build())
    }

    private fun LikedTrackData.updateMetadata() {
        // The artist and both title keys come from the display fields, and the cover URL is built
        // from refMdId through RemoteImage.
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.displayArtist)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.displayTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.displayTitle)


        GlideApp.with(context)
            .asBitmap()
            .load(RemoteImage(this.refMdId).url)
            .placeholder(ImageUtils.getFallbackCoverDrawable(context))
            .into(object : CustomTarget<Bitmap>(250, 250){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource)
                    onMetadataChange(builder.build())
                }

                // Unlike the other variants, clearing publishes again: with the fallback cover
                // drawn into a bitmap, or without new art if that drawable cannot be loaded.
                override fun onLoadCleared(placeholder: Drawable?) {
                    context.getDrawable(ImageUtils.getFallbackCoverDrawable(context))?.let {
                        builder.putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            BitmapUtils.drawableToBitmap(it)
                        )
                    }
                    onMetadataChange(builder.build())
                }
            })

        // As with the other audio items, the text goes out before any Glide callback adds art.
        onMetadataChange(builder.build())
    }
}
