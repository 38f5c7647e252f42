/*
 * Shows one news playlist: each resume reloads it by id, then fills the audio list and an info
 * line with duration and update time, and drives a single play/pause button from player state.
 * After a load, `fetchPlaylist` starts observing the current player; `playerObserver` watches the
 * audio item only for FILE players; `audioObserver` checks that the item belongs to this playlist
 * before it watches playback commands; `playingDataObserver` switches the button between pause and
 * resume. The observers and click listeners share `newsPlaylist`, `isPlaying`,
 * `playlistHasProgress` and `currentPlayer`. The stored deepdive preference changes both the shown
 * duration and which items are queued.
 */
package de.cyvonor.swr3.newscast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DeepdiveInfoDialog
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.ContentViewModel
import de.cyvonor.swr3.content.ShareableContent
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistSubContent
import de.cyvonor.swr3.content.newsplaylist.PlaylistDuration
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.LikeHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.interfaces.player.PlaybackCommand
import de.cyvonor.swr3.interfaces.player.PlaybackCommandOperation
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.register.ImageLoader
import de.cyvonor.swr3.tooltips.TooltipManager

import javax.inject.Inject

class NewscastFragment : Fragment(), ShareableContent, NewscastSelectedDelegate, HandlerDelegate {

	companion object {

		@JvmStatic
		fun newInstance(newsPlaylist: SubContent, navigationDelegate: NavigationDelegate): NewscastFragment {
			return NewscastFragment().apply {
				// Any other kind of SubContent leaves the playlist null, so no title or image is
				// shown and `onResume` fetches nothing.
				this.newsPlaylist = if (newsPlaylist is NewsPlaylistSubContent) newsPlaylist else null
				this.navigationRequestListener = navigationDelegate
			}
		}
	}

	/**
	 * Each instance keeps its own playlist and delegate; they are not in the arguments bundle, so
	 * they do not survive recreation by the system.
	 */
	private var newsPlaylist: NewsPlaylistSubContent? = null
	private var navigationRequestListener: NavigationDelegate? = null

	/**
	 * Created on first use and scoped to this fragment, so repeated fetches go through the same
	 * ViewModel.
	 */
	private val viewModel: ContentViewModel by lazy {
		ViewModelProvider(this).get(ContentViewModel::class.java)
	}
	@Inject
	override lateinit var playerHandler: PlayerHandler
	@Inject
	override lateinit var downloadHandler: DownloadHandler
	@Inject
	override lateinit var likeHandler: LikeHandler
	@Inject
	override lateinit var tooltipManager: TooltipManager
	@Inject
	lateinit var dialogHandler: DialogHandler

	// View
	private lateinit var deepdiveToggle: Switch
	private lateinit var infoText: TextView
	private lateinit var playPauseButton: CardView
	private lateinit var playPauseIcon: ImageView
	private lateinit var playButtonText: TextView
	private lateinit var newsPlaylistAdapter: NewsPlaylistAudioAdapter

	// State
	private var playlistHasProgress = false
	private var isPlaying = false
	private var currentPlayer: AbstractPlayer? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Injection runs before `onCreateView`, so the handlers exist when the adapter and the
		// click listeners reach them.
		DaggerWrapper.inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view: View = inflater.inflate(R.layout.fragment_newscast, container, false)

		val title: TextView = view.findViewById(R.id.fragment_newscast_title)
		val image: ContentImageView = view.findViewById(R.id.fragment_newscast_image)
		deepdiveToggle = view.findViewById(R.id.fragment_newscast_deepdive_toogle)
		// The toggle shows the stored preference here, but its change listener is only attached
		// after a successful fetch.
		deepdiveToggle.isChecked = SharedPrefsManager.isDeepdiveActive
		infoText = view.findViewById(R.id.fragment_newscast_info_text)
		playButtonText = view.findViewById(R.id.fragment_newscast_play_button_text)
		playPauseButton = view.findViewById(R.id.fragment_newscast_play_pause_button_card)
		playPauseIcon = view.findViewById(R.id.fragment_newscast_play_pause_button_icon)
		val audioItems: RecyclerView = view.findViewById(R.id.newscast_audio_rv)
		audioItems.layoutManager = LinearLayoutManager(view.context)
		audioItems.isNestedScrollingEnabled = false

		newsPlaylist?.let { playlist ->
			ImageLoader.loadCoverUrlInto(image, playlist.thumbUrl, 400)
			title.text = playlist.title
		}
		// The adapter receives the navigation delegate, which may be null, and this fragment for
		// its other three parameters.
		newsPlaylistAdapter = NewsPlaylistAudioAdapter(
			navigationRequestListener,
			this,
			this,
			this
		)
		audioItems.adapter = newsPlaylistAdapter

		return view
	}

	override fun onResume() {
		super.onResume()

		// Refetching on every resume keeps the progress, the info text and the button label
		// current after playback elsewhere.
		newsPlaylist?.let { playlist ->
			fetchPlaylist(playlist.idString)
		}
	}

	private fun getDuration(duration: PlaylistDuration): String {
		// With deepdive active, the deepdive duration is added to the main duration before it is
		// formatted as minutes.
		return DayTimeUtils.getAsMinutes(if (SharedPrefsManager.isDeepdiveActive)
			duration.mainDuration + duration.deepdiveDuration else duration.mainDuration).toString()
	}

	private fun fetchPlaylist(playlistIdString: String) {
		viewModel.getNewsPlaylist(playlistIdString) { newsPlaylistDto ->
			newsPlaylist = newsPlaylistDto.newsPlaylist

			enrichNewsPlaylist()

			newsPlaylist?.let { playlist ->
				val nonNullData = playlist.data ?: return@getNewsPlaylist
				// A missing update time falls back to the current time.
				val updateString = DayTimeUtils.getUpdatedAtDisplayString(newsPlaylist?.updatedAt ?: System.currentTimeMillis())
				updateInfoText(getDuration(playlist.duration), updateString)
				// True only for a signed-in account when some item is started or played, not all
				// are played and not all are unplayed. Example: three items, one played and two
				// untouched, gives true and a "continue" label. All three played gives false and a
				// "start" label.
				playlistHasProgress = TboApplication.accountStorage.accountMail != null &&
					nonNullData.any { newsItem ->
						newsItem.progress.playbackPosition != 0L || newsItem.progress.isPlayed
					} &&
					!nonNullData.all { newsItem ->
						newsItem.progress.isPlayed
					} &&
					!nonNullData.all { newsItem ->
						newsItem.progress.isUnplayed
					}
				newsPlaylistAdapter.update(nonNullData)
				// Each fetch replaces this listener. Toggling stores the preference and recomputes
				// the duration, but it does not change a queue that is already playing. It only
				// shows the info dialog while audio plays.
				deepdiveToggle.setOnCheckedChangeListener { _, isChecked ->
					SharedPrefsManager.isDeepdiveActive = isChecked
					updateInfoText(getDuration(playlist.duration), updateString)
					if (isPlaying) {
						dialogHandler.onDialog(DeepdiveInfoDialog())
					}
				}
				// This runs on every resume. LiveData ignores a second `observe` call with the
				// same observer and the same owner.
				playerHandler.currentPlayerLiveData.observe(viewLifecycleOwner, playerObserver)
			}
		}
	}

	private val playerObserver = Observer<AbstractPlayer> { player ->
		currentPlayer = player
		when (player.type) {
			// For streaming or track players, the fragment stops watching audio items and shows
			// its idle play state.
			PlayerType.STREAMING, PlayerType.TRACK -> {
				playerHandler.urlMicroPlayer.audioItemData.removeObserver(audioObserver)
				setNotPlaying()
			}
			PlayerType.FILE -> {
				playerHandler.urlMicroPlayer.audioItemData.observe(viewLifecycleOwner, audioObserver)
			}
		}
	}

	private val audioObserver = Observer<AudioItem> { audioItem ->
		// check if audioItem is in this playlist, then react. Otherwise change to not playing
		val playlist = newsPlaylist ?: return@Observer
		// Matches by idString against the items and their deepdives.
		val playing = playlist.data?.let { with(NewscastUtils) { it.getWithDeepdives() } }?.firstOrNull { newsAudioContent ->
			newsAudioContent.idString == audioItem?.idString
		}
		// Playback commands are followed only while the current item is one of this playlist's
		// items or deepdives. Any other item detaches that observer and resets the button.
		if (playing != null) {
			(currentPlayer as UrlMicroPlayer).playbackCommandData.observe(viewLifecycleOwner, playingDataObserver)
		} else {
			playerHandler.urlMicroPlayer.playbackCommandData.removeObserver(playingDataObserver)
			setNotPlaying()
		}
	}

	private val playingDataObserver = Observer<PlaybackCommand> { playingData ->
		playPauseIcon.setImageResource(playingData.icon.iconResId)
		// An operation of Pause means the button now offers pause, so audio is playing. Any other
		// operation shows the resume state.
		isPlaying = playingData.op == PlaybackCommandOperation.Pause
		if (isPlaying) {
			setPlaying()
		} else {
			setResume()
		}
	}

	/**
	 * Each item and each of its deepdives gets the playlist title, so items handed to the player
	 * carry the playlist name.
	 */
	private fun enrichNewsPlaylist() {
		newsPlaylist?.let { playlist ->
			val nonNullData = playlist.data ?: return
			nonNullData.forEach { item ->
				item.playlistName = playlist.title
				item.deepDives?.forEach { deepdive ->
					deepdive.playlistName = playlist.title
				}
			}
		}
	}

	private fun updateInfoText(duration: String, updateString: String) {
		infoText.text = infoText.context.getString(R.string.newsfragment_info, duration, updateString)
	}

	private fun setPlaying() {
		// While playing, the button only pauses.
		playPauseButton.setOnClickListener {
			playerHandler.pause()
		}
		playButtonText.text = playButtonText.context.getString(R.string.newsfragment_playbutton_stop)
	}

	private fun setNotPlaying() {
		playPauseIcon.setImageResource(R.drawable.ic_play)
		playPauseButton.setOnClickListener(playClickListener)
		// The label depends on the progress flag from the last fetch.
		playButtonText.text = when {
			playlistHasProgress -> {
				playButtonText.context.getString(R.string.newsfragment_playbutton_continue)
			}
			else -> {
				playButtonText.context.getString(R.string.newsfragment_playbutton_start)
			}
		}
	}

	private fun setResume() {
		playPauseIcon.setImageResource(R.drawable.ic_play)
		playPauseButton.setOnClickListener(resumeClickListener)
		playButtonText.text = playButtonText.context.getString(R.string.newsfragment_playbutton_continue)
	}

	/**
	 * Queues the unplayed and unstarted news, adding their deepdives when the preference is on. If
	 * the utility returns null, nothing is played.
	 */
	private val playClickListener = View.OnClickListener {
		newsPlaylist?.let { playlist ->
			NewscastUtils.getAllUnplayedAndUnstartedNews(playlist)?.let { unplayed ->
				playerHandler.playAudioItems(
					if (SharedPrefsManager.isDeepdiveActive) {
						with(NewscastUtils) { unplayed.getWithDeepdives() }
					} else {
						unplayed
					}, true)
			}
		}
	}

	private val resumeClickListener = View.OnClickListener {
		// Continues the current item instead of rebuilding the queue from unplayed news.
		playerHandler.forceResume()
	}

	/**
	 * Null until a playlist is set, or when the fragment was created with another kind of
	 * SubContent.
	 */
	override val contentItem: ContentEntry? get() {
		return newsPlaylist
	}

	override fun onNewsAudioSelected(item: NewsAudioContent) {
		// Selecting an item queues it together with the news that follow it in this playlist.
		val toPlay = NewscastUtils.getAllFollowingNews(newsPlaylist, item)
		playerHandler.playAudioItems(toPlay, true)
	}
}
