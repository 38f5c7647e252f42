/*
 * Decorates another AppPlayer: nearly every call passes straight through, while start, pause, stop
 * and onDestroy also manage a becoming-noisy broadcast receiver and MediaService, which it starts,
 * binds to and keeps in the foreground while playing. The first start registers the receiver,
 * which pauses playback when audio becomes noisy, and starts and binds MediaService. The binding
 * completes later through the ServiceConnection, which fills mediaService, so only later starts
 * can call startForegroundCustom directly. Pause and stop take the service out of the foreground,
 * stop also unregisters the receiver, and onDestroy releases everything and drops the delegate.
 */
package de.cyvonor.swr3.player.exo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.MediaInfo;

import de.cyvonor.android.impl.LiveDataSource;
import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;
import de.cyvonor.swr3.player.media.MediaService;
import de.cyvonor.swr3.player.media.NoisyReceiver;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import java.util.List;

import timber.log.Timber;

public class WrappedPlayer implements de.cyvonor.swr3.interfaces.player.variants.AppPlayer {
	private static final IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	private MediaService mediaService;
	/**
	 * mediaService is only assigned here, after bindService has returned, so during the first
	 * start it is still null when appPlayer.start runs.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Timber.d("onServiceConnected");
			// The cast requires the bound service to return a MediaServiceBinder; any other binder
			// throws ClassCastException.
			final MediaService.MediaServiceBinder binder = (MediaService.MediaServiceBinder) service;
			mediaService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			//Called when the connection with the service disconnects unexpectedly
		}
	};
	/**
	 * Not final because onDestroy sets it to null, so any call on this wrapper after onDestroy
	 * throws NullPointerException.
	 */
	private AppPlayer appPlayer;
	private final Context context;
	/**
	 * Non-null exactly while the receiver is registered: it is set on registration and cleared on
	 * each unregistration.
	 */
	private NoisyReceiver noisyReceiver;
	// set once bindService is called, so onDestroy unbinds only a bound connection
	private boolean serviceBound;

	public WrappedPlayer(final Context context, final AppPlayer exoPlayer) {
		this.appPlayer = exoPlayer;
		this.context = context;
	}

	@Override
	public void start() {
		exoStart();
	}

	@Override
	public void pause() {
		exoPause();
	}

	@Override
	public void stop() {
		exoStop();
	}

	@Override
	public void resume() {
		// Unlike start, resume goes straight to the delegate, so it neither registers the receiver
		// nor touches the service.
		appPlayer.resume();
	}

	@Override
	public void prepareOnDemandPlaylist(List<LikedTrackData> ondemandItems) {
		appPlayer.prepareOnDemandPlaylist(ondemandItems);
	}

	@Override
	public void prepareAudioPlaylist(List<PlayableAudioItem> ondemandItems) {
		appPlayer.prepareAudioPlaylist(ondemandItems);
	}

	private void exoStart() {
		// Guards against registering a second receiver when start is called again without a stop
		// in between.
		if (noisyReceiver == null) {
			noisyReceiver = new NoisyReceiver(this::pause);
			// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED blocks broadcasts from
			// other apps, while system broadcasts such as becoming-noisy still arrive.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(noisyReceiver, noisyIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(noisyReceiver, noisyIntentFilter);
			}
		}

		if (mediaService != null) {
			mediaService.startForegroundCustom();
		} else {
			// startService keeps the service running on its own terms, beyond the lifetime of the
			// binding.
			final Intent serviceIntent = new Intent(context, MediaService.class);
			context.startService(serviceIntent);
			// The OR keeps the flag true once any bind has succeeded; two starts before the
			// connection arrives both bind, and the flag stays true.
			serviceBound |= context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		appPlayer.start();
	}

	private void exoStop() {
		// unregisterReceiver throws for a receiver that is not registered, so a stop without a
		// prior start is only logged and tracked.
		if (noisyReceiver != null) {
			context.unregisterReceiver(noisyReceiver);
			noisyReceiver = null;
		} else {
			Timber.w("NoisyReceiver should not be null");
			TrackingAnalytics.trackExoPlayerError("NoisyReceiver should not be null");
		}

		if (mediaService != null) {
			// false leaves the notification in place and only ends foreground status.
			mediaService.stopForeground(false);
		} else {
			Timber.w("exoStop() - mediaService should not be null");
			TrackingAnalytics.trackExoPlayerError("exoStop() - mediaService should not be null");
		}
		appPlayer.stop();
	}

	private void exoPause() {
		// The receiver stays registered across a pause; only stop and onDestroy remove it.
		if (mediaService != null) {
			mediaService.stopForeground(false);
		}
		appPlayer.pause();
	}

	@Override
	public void onDestroy() {
		// The delegate is destroyed first, then the receiver, the service and the binding are
		// released.
		appPlayer.onDestroy();
		// The noisy receiver and the service connection are released with the player.
		if (noisyReceiver != null) {
			context.unregisterReceiver(noisyReceiver);
			noisyReceiver = null;
		}
		if (mediaService != null) {
			mediaService.onDestroy();
		}
		// unbindService throws for a connection that is not bound, hence the flag check.
		if (serviceBound) {
			context.unbindService(serviceConnection);
			serviceBound = false;
		}
		// Cleared so that a later start would have to start and bind the service again.
		mediaService = null;
		appPlayer = null;
	}

	@Override
	public void setupCast(MediaInfo media, MediaType mediaType) {
		appPlayer.setupCast(media, mediaType);
	}

	@Override
	public LiveData<Player> getCurrentPlayerLiveData() {
		return appPlayer.getCurrentPlayerLiveData();
	}

	@Override
	public Player getCurrentExoPlayer() {
		return appPlayer.getCurrentExoPlayer();
	}

	@Override
	public CastPlayer getCastPlayer() {
		return appPlayer.getCastPlayer();
	}

	@Override
	public long getDuration() {
		return appPlayer.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return appPlayer.getCurrentPosition();
	}

	@Override
	public Error getPlaybackError() {
		return appPlayer.getPlaybackError();
	}

	@Override
	public String toString() {
		return "WrappedPlayer{" +
				'}';
	}

	@Override
	public boolean requiresUrl() {
		return appPlayer.requiresUrl();
	}

	@Override
	public void preparePlayerFor(@NonNull String url) {
		appPlayer.preparePlayerFor(url);
	}

	@Override
	public void shiftTo(long shiftTimeInMS) {
		appPlayer.shiftTo(shiftTimeInMS);
	}

	@Override
	public void skipForwards() {
		appPlayer.skipForwards();
	}

	@Override
	public void skipBackwards() {
		appPlayer.skipBackwards();
	}

	@Override
	public ExoPlayerState getCurrentState() {
		return appPlayer.getCurrentState();
	}

	@Override
	public LiveData<ExoPlayerState> getStates() {
		return appPlayer.getStates();
	}

	@Override
	public LiveDataSource<ExoEvent> getEventsLiveData() {
		return appPlayer.getEventsLiveData();
	}

	@Nullable
	@Override
	public LiveData<String> getCurrentTagLiveData() {
		return appPlayer.getCurrentTagLiveData();
	}

	@Override
	public boolean isPlaying() {
		return appPlayer.isPlaying();
	}

	@Override
	public boolean isLoading() {
		return appPlayer.isLoading();
	}
}
