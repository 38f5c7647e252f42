// The device's parts that Robolectric lacks or only records, for the host and the tests alike: the
// audio device, the media service's binding and its session's callback, the AAC decoder, the media
// player's media, the download manager, the startup provider, the picker, the geocoder, and the clock
// that lets the app's time pass in step with real time.
package host

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.location.Address
import android.location.Geocoder
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaFormat
import android.media.session.MediaSession
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import androidx.startup.InitializationProvider
import de.cyvonor.swr3.player.media.MediaService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Locale
import javax.sound.sampled.AudioSystem

/**
 * The audio device, for ExoPlayer: Robolectric's AudioTrack takes every byte at once and counts it
 * as played; this one plays in the app's clock, as a device does, and takes no more than its buffer.
 */
@Implements(AudioTrack::class)
class AudioDevice : ShadowAudioTrack() {
    /**
     * played and written count frames; at is the app-clock time of the last advance.
     */
    @field:RealObject
    private lateinit var track: AudioTrack
    private var written = 0L
    private var played = 0L
    private var at = 0L

    /**
     * Stereo 16-bit is 2 × 2 = 4 bytes a frame.
     */
    private fun frameBytes() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

    private fun advance() {
        val now = SystemClock.uptimeMillis()
        // Frames played = elapsed ms × rate / 1000, never more than written: 20 ms at 44100 Hz is
        // 882 frames.
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) played = minOf(written, played + (now - at) * track.sampleRate / 1000)
        at = now
    }

    /** The bytes of [size] that fit into the buffer now. */
    private fun room(size: Int): Int {
        advance()
        // Free frames are the buffer minus the frames not yet played; a full buffer gives 0.
        return minOf(size.toLong(), (track.bufferSizeInFrames - (written - played)).coerceAtLeast(0) * frameBytes()).toInt()
    }

    private fun count(bytes: Int): Int = bytes.also { written += it / frameBytes() }

    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int =
        room(size).let { if (it == 0) 0 else count(super.native_write_native_bytes(buffer, position, it, format, blocking)) }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int =
        room(size).let { if (it == 0) 0 else count(super.native_write_byte(data, offset, it, format, blocking)) }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        advance()
        return played.toInt()
    }

    @Implementation
    override fun play() {
        // Time paused before play only moves at on, so it never counts as played.
        advance()
        super.play()
    }

    @Implementation
    override fun flush() {
        super.flush()
        // Both counts restart, so the head position starts again from 0.
        written = 0
        played = 0
    }
}

/** The device's AAC decoder: each frame becomes 1024 samples of 16-bit mono silence. */
fun installAacDecoder() {
    val aac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm") }
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).build()).build())
    // Input buffers of 1024 bytes; each output is 2048 bytes, 1024 samples of 2 bytes. Each input
    // is taken whole.
    ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1024, 2048) { input, output ->
        input.position(input.limit())
        output.put(ByteArray(2048))
    })
}

/** The device's media player plays each media file (a WAV file) for its real length. */
fun installMediaPlayer() {
    val source = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
    ShadowMediaPlayer.setMediaInfoProvider { media ->
        val uri = Uri.parse(source.get(media) as String)
        // An android.resource URI names the resource by its number in the last segment; any other
        // URI goes through the content resolver.
        val stream = if (uri.scheme == "android.resource") RuntimeEnvironment.getApplication().resources.openRawResource(uri.lastPathSegment!!.toInt())
        else RuntimeEnvironment.getApplication().contentResolver.openInputStream(uri)!!
        // Buffered because AudioSystem needs a stream it can mark and reset.
        val format = stream.buffered().use { AudioSystem.getAudioFileFormat(it) }
        // Length in ms = frames × 1000 / frame rate: 88200 frames at 44100 Hz is 2000 ms.
        ShadowMediaPlayer.MediaInfo((format.frameLength * 1000L / format.format.frameRate).toInt(), 0)
    }
}

/** Runs the manifest's startup provider, as Android does when the app's process starts. */
fun runStartupProvider() {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.buildContentProvider(InitializationProvider::class.java)
        .create(ProviderInfo().apply { authority = "${app.packageName}.androidx-startup"; packageName = app.packageName; name = InitializationProvider::class.java.name })
}

/** The device's download manager, which Robolectric only records requests in. */
object DeviceDownloads {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(DownloadManager::class.java)

    /**
     * Does the device's part of download [id]: it reports [percent] of the file as loaded, or, at 100,
     * loads the file from its address into its destination, reports it done and says so in a broadcast.
     */
    fun report(id: Long, percent: Int) {
        val request = shadowOf(shadowOf(manager).getRequest(id))
        // The file is read to learn its size, and at 100 % to write it.
        val bytes = if (percent == 100 || request.totalSize <= 0) URL(request.uri.toString()).readBytes() else null
        if (bytes != null) request.totalSize = bytes.size.toLong()
        // Rounded up, as the app rounds the share down: 40 % of 24044 bytes is 9618, not 9617 (39 %).
        request.bytesSoFar = (request.totalSize * percent + 99) / 100
        if (percent < 100) {
            request.status = DownloadManager.STATUS_RUNNING
            return
        }
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(bytes!!)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    /** Moves each download that is not done on by a fifth of its file. */
    fun work() {
        manager.query(DownloadManager.Query()).use { rows ->
            while (rows.moveToNext()) {
                val id = rows.getLong(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
                val request = shadowOf(shadowOf(manager).getRequest(id) ?: continue)
                if (request.status == DownloadManager.STATUS_SUCCESSFUL) continue
                val percent = if (request.totalSize <= 0) 0 else (request.bytesSoFar * 100 / request.totalSize).toInt()
                // Each move adds 20 to the share already loaded, so five moves take a download
                // from 0 to 100.
                report(id, minOf(100, percent + 20))
            }
        }
    }
}

/** The picker's answer: [file], served by the picker's content provider, is the item picked for [request]. */
fun pick(activity: Activity, request: Intent, file: File) {
    val picked = Uri.parse("content://picker/${file.name}")
    // The file's stream is opened now and served for this one URI.
    shadowOf(activity.contentResolver).registerInputStream(picked, file.inputStream())
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(picked))
}

/**
 * Does the system's part of binding the media service: the bound service is created and its binder
 * handed to the player (Robolectric alone hands a null binder).
 */
fun hostMediaService(): MediaService = Robolectric.setupService(MediaService::class.java).also {
    val app = RuntimeEnvironment.getApplication()
    // Later binds to the media service get this service's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java), it.onBind(Intent()))
}

/**
 * The system's part of the media service's session: the session's callback, which the system calls
 * for the media buttons and the controllers (Robolectric's session binder drops what they send).
 */
fun mediaSessionCallback(service: MediaService): MediaSession.Callback {
    fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
    val framework = (service.field("mediaSession") as MediaSessionCompat).mediaSession as MediaSession
    // The callback sits two fields deep in the framework session.
    return framework.field("mCallback")!!.field("mCallback") as MediaSession.Callback
}

/**
 * The device's geocoder: it knows the places in host/host/places.tsv (name, state, latitude,
 * longitude), finds a place by its name and gives the places nearest a position first.
 */
@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // A degree of longitude is worth cos(latitude) of a degree of latitude: about 0.64 at 50°.
        val scale = Math.cos(Math.toRadians(latitude))
        return PLACES.sortedBy { Math.hypot(it.latitude - latitude, (it.longitude - longitude) * scale) }
            .take(maxResults)
    }

    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        PLACES.filter { it.locality.equals(name.trim(), ignoreCase = true) }.take(maxResults)

    companion object {
        // Read once, on first use, from the working directory; a line with fewer than four fields
        // fails.
        val PLACES = File("host/host/places.tsv").readLines().filter { it.isNotBlank() }.map { line ->
            val (city, state, lat, lon) = line.split('\t')
            Address(Locale.GERMANY).apply {
                locality = city
                adminArea = state
                countryName = "Deutschland"
                countryCode = "DE"
                latitude = lat.toDouble()
                longitude = lon.toDouble()
            }
        }
    }
}

/** The device's clock: from its making on, [catchUp] brings the app's clock (Robolectric's) to the real time passed. */
class DeviceClock {
    private val realStart = System.currentTimeMillis()
    private val appStart = SystemClock.uptimeMillis()

    /** Runs the main looper with its posts until the app's clock has passed as much time as the wall clock. */
    fun catchUp() {
        // Real time passed minus app time passed: 250 ms real against 240 ms of the app's idles 10
        // ms. An app clock ahead idles 0.
        val behind = System.currentTimeMillis() - realStart - (SystemClock.uptimeMillis() - appStart)
        // idleFor moves the app's clock on and runs the posts that fall due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind.coerceAtLeast(0)))
    }
}

/**
 * Lets the app's clock pass in step with the wall clock, which the app and the stand-in read too,
 * until [condition] holds; the player's and the network's threads work meanwhile.
 */
fun passUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val start = System.currentTimeMillis()
    val clock = DeviceClock()
    while (!condition()) {
        // The timeout is checked before each step, so a condition never met fails with that
        // message.
        check(System.currentTimeMillis() - start < timeoutMs) { "not reached within $timeoutMs ms" }
        Thread.sleep(10)
        clock.catchUp()
    }
}

/** Lets [ms] pass, as [passUntil] does. */
fun pass(ms: Long) {
    val end = System.currentTimeMillis() + ms
    // The timeout lies a second past the wait, so the wait itself does not fail.
    passUntil(ms + 1000) { System.currentTimeMillis() >= end }
}
