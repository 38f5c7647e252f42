// Part of the backend stand-in (see Backend): the content pages, blocks, collections and news
// playlists, the news widget, the traffic reports and the weather forecasts, read from the data
// files in data/content (their convention is in the README) and the WAV files they name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public final class Content {

    private static final Path DIR = Backend.DATA.resolve("content");
    /** Weather times, stored as offsets from today's midnight. */
    private static final Set<String> DAY_TIMES = Set.of("beginInMs", "sunriseTimeStampInMs", "sunsetTimeStampInMs");
    private static final Set<String> AUDIO_URLS = Set.of("sourcePlaybackUrl", "playbackUrl");

    private final Backend backend;

    Content(Backend backend) {
        this.backend = backend;
    }

    /** Answers one request, or null for an unknown id. */
    private interface Answer {
        JsonElement get(Backend.Request request) throws IOException;
    }

    void install() {
        serve("v2/content/page/ref/*", true, request -> page(request.rest));
        serve("v2/content/block/id/*", true, request -> wrap("contentBlock", block(request.rest)));
        serve("v2/content/collection/id/*", true, request -> wrap("contentCollection", collection(request.rest)));
        serve("v2/content/news/playlist/*", true, request -> wrap("newsPlaylist", newsPlaylist(request.rest)));
        serve("v2/content/widget/news", true, request -> newsWidgets());
        serve("v2/traffic/incidents", false, request -> trafficIncidents());
        serve("v2/weather/forecast", false, this::forecast);
        backend.route("GET", "content/audio/*", request -> {
            Path file = file("audio", request.rest.replace(".wav", ""), ".wav");
            return file == null ? Backend.Reply.status(404) : Backend.Reply.file("audio/wav", file);
        });
    }

    private void serve(String path, boolean withAppId, Answer answer) {
        backend.route("GET", path, request -> {
            if (withAppId && !backend.registration.isKnown(request.query("appId"))) return Backend.Reply.status(400);
            JsonElement body = answer.get(request);
            return body == null ? Backend.Reply.status(404) : Backend.Reply.json(body);
        });
    }

    /** The page's blocks in the order its file lists them. */
    private JsonElement page(String ref) throws IOException {
        JsonObject page = read("pages", ref);
        if (page == null) return null;
        JsonArray blocks = new JsonArray();
        for (JsonElement id : page.getAsJsonArray("blocks")) {
            JsonObject block = block(id.getAsString());
            if (block != null) blocks.add(block);
        }
        return wrap("contentBlocks", blocks);
    }

    private JsonObject block(String id) throws IOException {
        JsonObject block = read("blocks", id);
        if (block != null) block.add("data", entries(block.getAsJsonArray("data")));
        return block;
    }

    private JsonObject collection(String id) throws IOException {
        JsonObject collection = read("collections", id);
        if (collection != null) collection.add("data", entries(collection.getAsJsonArray("data")));
        return collection;
    }

    /**
     * The entries with their references ({"collection": id}, {"newsPlaylist": id}) looked up;
     * entries whose availabilityStart lies ahead are not published yet.
     */
    private JsonArray entries(JsonArray stored) throws IOException {
        JsonArray entries = new JsonArray();
        for (JsonElement element : stored) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("collection")) entry = collection(entry.get("collection").getAsString());
            else if (entry.has("newsPlaylist")) entry = newsPlaylist(entry.get("newsPlaylist").getAsString());
            if (entry != null && !(entry.has("availabilityStart") && entry.get("availabilityStart").getAsLong() > System.currentTimeMillis())) {
                entries.add(prepare(entry, 0));
            }
        }
        return entries;
    }

    /** The playlist with its durations: the main news and, on top, their deep dives. */
    private JsonObject newsPlaylist(String id) throws IOException {
        JsonObject playlist = read("newsplaylists", id);
        if (playlist == null) return null;
        prepare(playlist, 0);
        long main = 0;
        long deepDives = 0;
        for (JsonElement news : playlist.getAsJsonArray("data")) {
            main += sourceDuration(news.getAsJsonObject());
            JsonArray dives = news.getAsJsonObject().getAsJsonArray("deepDives");
            if (dives != null) for (JsonElement dive : dives) deepDives += sourceDuration(dive.getAsJsonObject());
        }
        JsonObject duration = new JsonObject();
        duration.addProperty("mainDuration", main);
        duration.addProperty("deepdiveDuration", deepDives);
        playlist.add("duration", duration);
        return playlist;
    }

    private static long sourceDuration(JsonObject news) {
        JsonArray sources = news.getAsJsonArray("sources");
        return sources == null || sources.size() == 0 ? 0 : sources.get(0).getAsJsonObject().get("duration").getAsLong();
    }

    /** The latest broadcast of each kind that has been on air. */
    private JsonElement newsWidgets() throws IOException {
        List<JsonObject> played = new ArrayList<>();
        for (JsonElement broadcast : read("", "newswidget").getAsJsonArray("data")) {
            if (broadcast.getAsJsonObject().get("playedAt").getAsLong() <= System.currentTimeMillis()) played.add(broadcast.getAsJsonObject());
        }
        played.sort(Comparator.comparingLong((JsonObject b) -> b.get("playedAt").getAsLong()).reversed());
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject broadcast : played) latest.putIfAbsent(broadcast.get("type").getAsString(), broadcast);
        JsonArray data = new JsonArray();
        for (JsonObject broadcast : latest.values()) data.add(prepare(broadcast, 0));
        return wrap("data", data);
    }

    /** The reports, newest first. */
    private JsonElement trafficIncidents() throws IOException {
        List<JsonObject> incidents = new ArrayList<>();
        for (JsonElement incident : read("", "traffic").getAsJsonArray("data")) incidents.add(incident.getAsJsonObject());
        incidents.sort(Comparator.comparingLong((JsonObject i) -> i.get("createdAt").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        incidents.forEach(data::add);
        return wrap("data", data);
    }

    /** The forecast of the stored place nearest to lat/lon, its times made today's. */
    private JsonElement forecast(Backend.Request request) throws IOException {
        double lat = Double.parseDouble(request.query("lat"));
        double lon = Double.parseDouble(request.query("lon"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        try (DirectoryStream<Path> places = Files.newDirectoryStream(DIR.resolve("weather"), "*.json")) {
            for (Path file : places) {
                JsonObject place = parse(file);
                JsonObject at = place.getAsJsonObject("place");
                double dLat = at.get("lat").getAsDouble() - lat;
                double dLon = (at.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = place;
                }
            }
        }
        if (nearest == null) return null;
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return wrap("data", wrap("contentEntryForecast", prepare(nearest.get("contentEntryForecast"), midnight)));
    }

    /**
     * Resolves the audio URLs against this server, gives each audio its length from its WAV file
     * where the data has none, and moves the weather times to the given midnight.
     */
    private JsonElement prepare(JsonElement element, long midnight) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) prepare(child, midnight);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : new ArrayList<>(object.entrySet())) {
                String key = field.getKey();
                JsonElement value = field.getValue();
                if (AUDIO_URLS.contains(key) && value.isJsonPrimitive() && !value.getAsString().startsWith("http")) {
                    Path wav = Backend.DATA.resolve(value.getAsString());
                    if (!object.has("duration") && Files.isRegularFile(wav)) object.addProperty("duration", lengthInMs(wav));
                    object.addProperty(key, backend.baseUrl() + value.getAsString());
                } else if (midnight != 0 && DAY_TIMES.contains(key)) {
                    object.add(key, new JsonPrimitive(midnight + value.getAsLong()));
                } else {
                    prepare(value, midnight);
                }
            }
        }
        return element;
    }

    private static long lengthInMs(Path wav) throws IOException {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(wav.toFile());
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        if (value == null) return null;
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    /** A data file by folder and id; ids are plain names, so no path leaves the folder. */
    private static Path file(String folder, String id, String suffix) {
        if (!id.matches("[\\w-]+")) return null;
        Path file = DIR.resolve(folder).resolve(id + suffix);
        return Files.isRegularFile(file) ? file : null;
    }

    private static JsonObject read(String folder, String id) throws IOException {
        Path file = file(folder, id, ".json");
        return file == null ? null : parse(file);
    }

    private static JsonObject parse(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
