// Part of the backend stand-in (see Backend): the live video stream, as HLS. A live media playlist
// whose window of three segments moves on with the clock; every segment plays data/livestream/segment.aac
// (ADTS frames), and the segments' length is read from that file's frame headers.
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class LiveVideo {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static final int WINDOW = 3;

    private final Backend backend;
    private final Path segment = Backend.DATA.resolve("livestream/segment.aac");
    /** The length of a segment, in ms. */
    public final long segmentMs;

    LiveVideo(Backend backend) {
        this.backend = backend;
        try {
            byte[] aac = Files.readAllBytes(segment);
            long samples = 0;
            for (int at = 0; at < aac.length; at += ((aac[at + 3] & 3) << 11) | ((aac[at + 4] & 0xFF) << 3) | ((aac[at + 5] & 0xFF) >> 5)) {
                samples += 1024;
            }
            segmentMs = samples * 1000 / SAMPLE_RATES[(aac[2] >> 2) & 0xF];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void install() {
        backend.route("GET", "livestream/index.m3u8", request -> {
            long live = System.currentTimeMillis() / segmentMs;
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
                    .append("#EXT-X-TARGETDURATION:").append((segmentMs + 999) / 1000).append('\n')
                    .append("#EXT-X-MEDIA-SEQUENCE:").append(live - WINDOW + 1).append('\n');
            for (long n = live - WINDOW + 1; n <= live; n++) {
                playlist.append("#EXTINF:").append(segmentMs / 1000.0).append(",\nsegment/").append(n).append(".aac\n");
            }
            return Backend.Reply.bytes("application/vnd.apple.mpegurl", playlist.toString().getBytes());
        });
        // A segment exists once its time has come.
        backend.route("GET", "livestream/segment/*", request -> request.rest.matches("\\d+\\.aac")
                && Long.parseLong(request.rest.replace(".aac", "")) <= System.currentTimeMillis() / segmentMs
                ? Backend.Reply.file("audio/aac", segment) : Backend.Reply.status(404));
    }
}
