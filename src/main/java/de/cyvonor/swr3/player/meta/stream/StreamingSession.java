package de.cyvonor.swr3.player.meta.stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.player.meta.MetaApiResponse;
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData;

import timber.log.Timber;

/**
 * The player session of the stream: the kind of the last query, the session the server started
 * and the audio wave of the stream. A response without a session keeps the current one.
 */
public class StreamingSession {

    /**
     * The session id; its value is null while there is no session.
     */
    public static class Id {
        private final String idValue;

        Id(String idValue) {
            this.idValue = idValue;
        }

        @Nullable
        public String getIdValue() {
            return idValue;
        }
    }

    private final MutableLiveData<SessionDataForPlayer> sessionDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<AudioWaveData> waveLiveData = new MutableLiveData<>();
    /**
     * NonSessionQuery until setType is called; onData never changes it.
     */
    private StreamingSessionType type = StreamingSessionType.NonSessionQuery;
    @Nullable
    private SessionDataForPlayer currentSessionData;

    /**
     * @param refreshCallback the API that queries for this session
     */
    public StreamingSession(StreamingSessionRefreshCallback refreshCallback) {
    }

    /**
     * A session that arrived without a URL does not count as one a player can use.
     */
    public boolean containsUrlForPlayer() {
        return currentSessionData != null && currentSessionData.URL != null;
    }

    public void setType(StreamingSessionType type) {
        this.type = type;
    }

    public StreamingSessionType getSessionType() {
        return type;
    }

    public void onData(MetaApiResponse response) {
        // A response without data changes neither the session nor the wave.
        if (response.data == null) {
            return;
        }
        // Only a present session replaces the current one; setValue notifies observers even if it
        // equals the old one.
        if (response.data.session != null) {
            currentSessionData = response.data.session;
            // setValue requires the main thread, so onData must be called there.
            sessionDataLiveData.setValue(currentSessionData);
        }
        // The wave updates apart from the session, so one response may renew either or both.
        if (response.data.wave != null) {
            waveLiveData.setValue(response.data.wave);
        }
    }

    /**
     * The session stays as it is; a later query may renew it.
     */
    public void onError(Error error) {
        Timber.w("onError() | %s | session: %s", error, currentSessionData);
    }

    @Nullable
    public SessionDataForPlayer getCurrentSessionData() {
        // Null until a response carries a session; this class never resets it to null afterwards.
        return currentSessionData;
    }

    public LiveData<SessionDataForPlayer> getSessionDataLiveData() {
        return sessionDataLiveData;
    }

    @NonNull
    public Id getId() {
        // A new Id on every call, without its own equals; compare idValue, not the Id objects.
        return new Id(currentSessionData != null ? currentSessionData.id : null);
    }

    public LiveData<AudioWaveData> getWaveLiveData() {
        return waveLiveData;
    }
}
