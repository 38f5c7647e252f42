// Part of the backend stand-in (see Backend): the stream. Each registered app id has one stream
// session: its channel, how far it plays behind live, how often it skipped at live, and the news it
// switched to. The meta endpoints and the ybrid controls change that session and answer with its
// meta data, computed from the channels' looping programme in data/player/programme.json and the
// clock. The session's stream URL plays data/player/tone.wav over and over as it is made, with ICY
// titles when the player asks for them; streams come from a second, plain socket server, as the
// JDK's server would rename the lowercase ICY header that players look for. Track data, the
// programme's items as audio files (the tone for their length) and playback reports are served too.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Player {

    /** One app's stream session. */
    public static final class Session {
        public final String id = UUID.randomUUID().toString();
        public volatile String channelId;
        /** How far the session plays behind live, in ms. */
        public volatile long shiftOffset;
        /** Skips at live: the programme moved on by this many items. */
        public volatile int skips;
        /** The news playing now, or null. */
        public volatile String newsId;
        volatile long newsStart;
        volatile boolean open = true;
    }

    /** One item of a channel's programme, placed in time. */
    private static final class Item {
        final JsonObject track;
        final long start;
        final long end;

        Item(JsonObject track, long start, long end) {
            this.track = track;
            this.start = start;
            this.end = end;
        }
    }

    private static final Pattern BUILD = Pattern.compile("build:(\\d+)");
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    /** Audio bytes between two ICY metadata blocks of the stream. */
    private static final int META_INTERVAL = 8000;
    /** How far a stream is sent ahead of the time it plays, in ms. */
    private static final long LEAD = 6000;

    private final Backend backend;
    private final JsonObject programme;
    private final byte[] wavFormat;
    private final byte[] pcm;
    /** Audio bytes per second of the tone. */
    private final int byteRate;
    private final long maxShift;
    /** Serves the streams. */
    private final ServerSocket streams;
    /** App id to its session. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The playback reports received, each with the appId that sent it. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** Apps with a lower build (in their User-Agent) are refused with 401. */
    public volatile int minimumBuild;

    Player(Backend backend) {
        this.backend = backend;
        try {
            programme = JsonParser.parseString(Files.readString(Backend.DATA.resolve("player/programme.json"))).getAsJsonObject();
            byte[] wav = Files.readAllBytes(Backend.DATA.resolve("player/tone.wav"));
            int data = indexOf(wav, "data".getBytes(StandardCharsets.US_ASCII));
            wavFormat = Arrays.copyOfRange(wav, 0, data);
            pcm = Arrays.copyOfRange(wav, data + 8, wav.length);
            byteRate = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            streams = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minimumBuild = programme.get("minimumBuild").getAsInt();
        maxShift = programme.get("maxShiftMinutes").getAsLong() * 60_000;
        Thread accept = new Thread(() -> {
            while (!streams.isClosed()) {
                try {
                    Socket socket = streams.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        closeSessions();
        try {
            streams.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    void install() {
        backend.route("GET", "v2/meta/info", request -> app(request, (appId, now) -> {
            // An app that says it has no session is handed its session, as the app's autoplay waits for one.
            if (!"true".equals(request.query("hasSession"))) {
                return sessionReply(sessions.computeIfAbsent(appId, id -> transientSession()), now);
            }
            Session session = sessions.get(appId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("meta", meta(session != null ? session : transientSession(), now));
            return Backend.Reply.json(Map.of("data", data));
        }));
        backend.route("GET", "v2/meta/session", request -> app(request, (appId, now) -> {
            Session session = sessions.computeIfAbsent(appId, id -> transientSession());
            String channelId = request.query("channelId");
            if (channelId != null) {
                Backend.Reply refused = switchChannel(session, channelId);
                if (refused != null) return refused;
            }
            return sessionReply(session, now);
        }));
        ybrid("skip", (session, request, now) -> {
            Item item = current(session, now);
            if (session.newsId != null || !isMusic(item.track)) return Backend.Reply.status(400);
            if (session.shiftOffset == 0) {
                session.skips++;
            } else {
                session.shiftOffset = clamp(now - item.end);
            }
            return null;
        });
        ybrid("shift/offset", (session, request, now) -> {
            session.shiftOffset = clamp(session.shiftOffset - Long.parseLong(request.query("offset")));
            return null;
        });
        ybrid("shift/time", (session, request, now) -> {
            session.shiftOffset = clamp(now - Long.parseLong(request.query("time")));
            return null;
        });
        ybrid("shift/live", (session, request, now) -> {
            session.shiftOffset = 0;
            return null;
        });
        ybrid("shift/back", (session, request, now) -> {
            Item item = current(session, now);
            session.shiftOffset = clamp(now - itemAt(channel(session.channelId), item.start - 1, session.skips).start);
            return null;
        });
        ybrid("shift/ahead", (session, request, now) -> {
            session.shiftOffset = clamp(now - current(session, now).end);
            return null;
        });
        ybrid("switch/channel", (session, request, now) -> switchChannel(session, request.query("channelId")));
        ybrid("switch/news", (session, request, now) -> {
            // The news widget's entries carry no id, so the app sends its default one: an id that
            // no news has switches to the programme's latest news.
            JsonArray all = programme.getAsJsonArray("news");
            JsonObject news = find(all, "refMdId", request.query("newsId"));
            if (news == null && all.size() > 0) news = all.get(all.size() - 1).getAsJsonObject();
            if (news == null) return Backend.Reply.status(400);
            session.newsId = news.get("refMdId").getAsString();
            session.newsStart = now;
            return null;
        });
        backend.route("GET", "player/audio/*", request -> {
            JsonObject item = item(request.rest.replaceFirst("\\.wav$", ""));
            if (item == null) return Backend.Reply.status(404);
            int length = (int) (duration(item) * byteRate / 1000);
            ByteBuffer wav = ByteBuffer.allocate(wavFormat.length + 8 + length).order(ByteOrder.LITTLE_ENDIAN);
            wav.put(wavFormat).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length).putInt(4, wav.capacity() - 8);
            for (int i = 0; i < length; i++) wav.put(wavFormat.length + 8 + i, pcm[i % pcm.length]);
            return Backend.Reply.bytes("audio/wav", wav.array());
        });
        backend.route("GET", "v2/track/data/*", request -> app(request, (appId, now) -> {
            JsonObject track = item(request.rest);
            if (track == null) return Backend.Reply.status(404);
            Map<String, Object> data = track(track, 0);
            data.put("webUrl", backend.baseUrl() + "track/" + request.rest);
            return Backend.Reply.json(Map.of("data", data));
        }));
        backend.route("GET", "v2/track/playlist", request -> app(request, (appId, now) ->
            Backend.Reply.json(Map.of("trackList", meta(sessions.getOrDefault(appId, transientSession()), now).get("trackLiveList")))));
        backend.route("GET", "v2/show/live", request -> app(request, (appId, now) -> Backend.Reply.json(Map.of("data", show(now)))));
        backend.route("POST", "v2/track/report", request -> app(request, (appId, now) -> {
            for (JsonElement report : JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject stored = report.getAsJsonObject().deepCopy();
                stored.addProperty("appId", appId);
                reports.add(stored);
            }
            return Backend.Reply.status(200);
        }));
    }

    /** The session of the app id, or null. */
    public Session session(String appId) {
        return sessions.get(appId);
    }

    /** The length of the programme item in ms, or -1 for an unknown one. */
    public long duration(String refMdId) {
        JsonObject item = item(refMdId);
        return item == null ? -1 : duration(item);
    }

    /** Ends every stream session, as a restart of the streaming server does: their streams break off. */
    public void closeSessions() {
        sessions.values().forEach(session -> session.open = false);
        sessions.clear();
    }

    private interface AppHandler {
        Backend.Reply handle(String appId, long now) throws Exception;
    }

    private interface YbridHandler {
        /** Changes the session; null answers with its meta data. */
        Backend.Reply handle(Session session, Backend.Request request, long now);
    }

    /** Refuses an outdated build with 401 and an unknown app id with 400. */
    private Backend.Reply app(Backend.Request request, AppHandler handler) throws Exception {
        String agent = request.header("User-Agent");
        Matcher build = BUILD.matcher(agent == null ? "" : agent);
        if (!build.find() || Integer.parseInt(build.group(1)) < minimumBuild) return Backend.Reply.status(401);
        String appId = request.query("appId");
        if (!backend.registration.isKnown(appId)) return Backend.Reply.status(400);
        return handler.handle(appId, System.currentTimeMillis());
    }

    /** A ybrid control: POST without body, on the app's session; without a session 400. */
    private void ybrid(String path, YbridHandler handler) {
        backend.route("POST", "v2/ybrid/" + path, request -> app(request, (appId, now) -> {
            Session session = sessions.get(appId);
            if (session == null) return Backend.Reply.status(400);
            synchronized (session) {
                endNews(session, now);
                Backend.Reply refused = handler.handle(session, request, now);
                return refused != null ? refused : sessionReply(session, now);
            }
        }));
    }

    private Session transientSession() {
        Session session = new Session();
        session.channelId = programme.get("mainChannelId").getAsString();
        return session;
    }

    /** Unknown channel 400, a channel not available to this client 451. */
    private Backend.Reply switchChannel(Session session, String channelId) {
        JsonObject channel = channel(channelId);
        if (channel == null) return Backend.Reply.status(400);
        if (channel.has("geoBlocked") && channel.get("geoBlocked").getAsBoolean()) return Backend.Reply.status(451);
        session.channelId = channelId;
        session.shiftOffset = 0;
        session.skips = 0;
        session.newsId = null;
        return null;
    }

    private Backend.Reply sessionReply(Session session, long now) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("meta", meta(session, now));
        data.put("session", Map.of("id", session.id, "url", "http://localhost:" + streams.getLocalPort() + "/v2/stream/" + session.id));
        data.put("wave", wave(session, now));
        Item item = current(session, now);
        Map<String, Boolean> ybrid = new LinkedHashMap<>();
        ybrid.put("skipAvailable", session.newsId == null && isMusic(item.track));
        ybrid.put("shiftOffsetAhead", session.shiftOffset > 0);
        ybrid.put("shiftOffsetBack", session.shiftOffset < maxShift);
        ybrid.put("shiftToTime", true);
        ybrid.put("shiftLive", session.shiftOffset > 0);
        ybrid.put("shiftOffset", true);
        ybrid.put("switchToChannel", true);
        ybrid.put("switchToNews", true);
        data.put("ybrid", ybrid);
        return Backend.Reply.json(Map.of("data", data));
    }

    private Map<String, Object> meta(Session session, long now) {
        endNews(session, now);
        JsonObject channel = channel(session.channelId);
        Map<String, Object> channels = new LinkedHashMap<>();
        for (JsonElement element : programme.getAsJsonArray("channels")) {
            JsonObject c = element.getAsJsonObject();
            channels.put(c.get("id").getAsString(), Map.of("id", c.get("id"), "name", c.get("name"), "iconRef", c.get("iconRef"), "index", c.get("index")));
        }
        Item live = itemAt(channel, now, session.skips);
        // The items of the last hour, newest first: the item on air leads.
        List<Map<String, Object>> played = new ArrayList<>();
        for (Item item = itemAt(channel, now - 3_600_000, session.skips); item.start <= now; item = itemAt(channel, item.end, session.skips)) {
            played.add(0, track(item.track, item.start));
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("channels", channels);
        meta.put("channelActiveId", session.channelId);
        meta.put("channelMainId", programme.get("mainChannelId").getAsString());
        meta.put("shiftTimestamp", now - session.shiftOffset);
        meta.put("shiftOffset", session.shiftOffset);
        meta.put("trackNow", track(session, now));
        meta.put("trackLiveNext", track(itemAt(channel, live.end, session.skips).track, live.end));
        meta.put("trackLiveList", played);
        meta.put("showNow", show(now - session.shiftOffset));
        return meta;
    }

    /** The news the session switched to, until it ends; the programme then goes on where it left. */
    private void endNews(Session session, long now) {
        JsonObject news = session.newsId == null ? null : find(programme.getAsJsonArray("news"), "refMdId", session.newsId);
        if (news != null && now >= session.newsStart + duration(news)) {
            session.shiftOffset = clamp(session.shiftOffset + duration(news));
            session.newsId = null;
        }
    }

    private Map<String, Object> track(Session session, long now) {
        if (session.newsId != null) {
            return track(find(programme.getAsJsonArray("news"), "refMdId", session.newsId), session.newsStart);
        }
        Item item = current(session, now);
        return track(item.track, item.start);
    }

    private Item current(Session session, long now) {
        return itemAt(channel(session.channelId), now - session.shiftOffset, session.skips);
    }

    /** The item of the channel's programme at the time; the programme loops from epoch 0. */
    private static Item itemAt(JsonObject channel, long time, int skips) {
        JsonArray tracks = channel.getAsJsonArray("tracks");
        long loop = 0;
        for (JsonElement track : tracks) loop += duration(track.getAsJsonObject());
        long start = time - Math.floorMod(time, loop);
        int index = 0;
        while (start + duration(tracks.get(index).getAsJsonObject()) <= time) {
            start += duration(tracks.get(index++).getAsJsonObject());
        }
        long end = start + duration(tracks.get(index).getAsJsonObject());
        return new Item(tracks.get(Math.floorMod(index + skips, tracks.size())).getAsJsonObject(), start, end);
    }

    /** A programme item as the app's Track. */
    private static Map<String, Object> track(JsonObject item, long start) {
        Map<String, Object> track = new LinkedHashMap<>();
        track.put("refMdId", item.get("refMdId").getAsString());
        track.put("type", item.get("type").getAsString());
        track.put("title", item.get("title").getAsString());
        track.put("secondLine", item.get("artist").getAsString());
        track.put("artist", item.get("artist").getAsString());
        track.put("trackStart", start);
        track.put("isLikable", isMusic(item));
        return track;
    }

    /** The show on air at the time, from the day's schedule (hours, local time). */
    private Map<String, Object> show(long time) {
        ZonedDateTime at = Instant.ofEpochMilli(time).atZone(ZONE);
        for (JsonElement element : programme.getAsJsonArray("shows")) {
            JsonObject show = element.getAsJsonObject();
            if (at.getHour() >= show.get("from").getAsInt() && at.getHour() < show.get("to").getAsInt()) {
                ZonedDateTime day = at.toLocalDate().atStartOfDay(ZONE);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("title", show.get("title").getAsString());
                entry.put("subtitle", show.get("subtitle").getAsString());
                entry.put("anchor", show.get("anchor"));
                entry.put("airtime", Map.of("start", day.plusHours(show.get("from").getAsInt()).toInstant().toEpochMilli(),
                        "end", day.plusHours(show.get("to").getAsInt()).toInstant().toEpochMilli()));
                return entry;
            }
        }
        return null;
    }

    /** The loudness of the last 30 minutes up to live, one sample each 10 s: music loud, speech quieter. */
    private Map<String, Object> wave(Session session, long now) {
        JsonObject channel = channel(session.channelId);
        float[] samples = new float[180];
        for (int i = 0; i < samples.length; i++) {
            JsonObject item = itemAt(channel, now - (samples.length - 1 - i) * 10_000L, session.skips).track;
            samples[i] = (isMusic(item) ? 0.7f : 0.3f) + Math.floorMod(item.get("refMdId").getAsString().hashCode() + i * 7, 10) / 40f;
        }
        Map<String, Object> wave = new LinkedHashMap<>();
        wave.put("waveSamples", samples);
        wave.put("secondsPerSample", 10);
        wave.put("waveUpdatedAt", now);
        wave.put("minWaveValue", 0f);
        wave.put("maxWaveValue", 1f);
        return wave;
    }

    /** One stream request on the socket: GET /v2/stream/{session id}, answered until either side ends. */
    private void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            boolean icy = false;
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                icy |= header.replace(" ", "").equalsIgnoreCase("Icy-MetaData:1");
            }
            String id = request.length > 1 ? request[1].replaceFirst("^/v2/stream/", "") : "";
            Session session = sessions.values().stream().filter(s -> s.open && s.id.equals(id)).findFirst().orElse(null);
            OutputStream out = socket.getOutputStream();
            if (session == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nConnection: close\r\n"
                    + (icy ? "icy-metaint: " + META_INTERVAL + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            stream(session, icy, out);
        } catch (IOException | InterruptedException closed) {
            // the player or the stand-in ended the stream
        }
    }

    /**
     * The session's stream: a WAV of unknown length that repeats the tone, sent as it plays (LEAD
     * ahead). With ICY, each META_INTERVAL audio bytes are followed by the title when it changed,
     * else by an empty block.
     */
    private void stream(Session session, boolean icy, OutputStream out) throws IOException, InterruptedException {
        ByteBuffer header = ByteBuffer.allocate(wavFormat.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        header.put(wavFormat).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(-1).putInt(4, -1);
        out.write(header.array());
        long start = System.currentTimeMillis();
        long sent = 0;
        String sentTitle = null;
        int position = 0;
        while (session.open) {
            for (int remaining = icy ? META_INTERVAL : pcm.length; remaining > 0; ) {
                int length = Math.min(remaining, pcm.length - position);
                out.write(pcm, position, length);
                position = (position + length) % pcm.length;
                remaining -= length;
                sent += length;
            }
            if (icy) {
                Map<String, Object> now = track(session, System.currentTimeMillis());
                String title = now.get("artist") + " - " + now.get("title");
                byte[] text = title.equals(sentTitle) ? new byte[0] : ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                sentTitle = title;
                int blocks = (text.length + 15) / 16;
                out.write(blocks);
                out.write(Arrays.copyOf(text, blocks * 16));
            }
            out.flush();
            long ahead = sent * 1000 / byteRate - (System.currentTimeMillis() - start) - LEAD;
            if (ahead > 0) Thread.sleep(ahead);
        }
    }

    /** A track of the programme or a news item, by its refMdId. */
    private JsonObject item(String refMdId) {
        for (JsonElement channel : programme.getAsJsonArray("channels")) {
            JsonObject track = find(channel.getAsJsonObject().getAsJsonArray("tracks"), "refMdId", refMdId);
            if (track != null) return track;
        }
        return find(programme.getAsJsonArray("news"), "refMdId", refMdId);
    }

    private JsonObject channel(String id) {
        return find(programme.getAsJsonArray("channels"), "id", id);
    }

    private long clamp(long shiftOffset) {
        return Math.max(0, Math.min(maxShift, shiftOffset));
    }

    private static boolean isMusic(JsonObject track) {
        return "music".equals(track.get("type").getAsString());
    }

    private static long duration(JsonObject track) {
        return track.get("duration").getAsLong() * 1000;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        throw new IllegalArgumentException("no data chunk");
    }
}
