// Part of the backend stand-in (see Backend): the user's likes. Each registered app id keeps its
// liked tracks. A like adds the track once, with an id, its availability and its audio (the
// programme item's audio file that Player serves); a music like past the limit the app checks drops
// the oldest music like; an unlike removes the like by its id. Every answer is the app's whole list
// with its count.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class User {

    /** The music likes an app may keep (the app's LikeRepository checks the same number). */
    public static final int LIKED_SONGS_LIMIT = 100;
    /** How long a liked track stays available. */
    private static final long AVAILABLE_MS = 30L * 24 * 3_600_000;

    private final Backend backend;
    private final AtomicLong ids = new AtomicLong(1);
    /** App id to its likes, oldest first. */
    private final Map<String, List<JsonObject>> likes = new ConcurrentHashMap<>();

    User(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.route("GET", "v2/track/like", request -> likes(request, list -> true));
        backend.route("POST", "v2/track/like", request -> likes(request, list -> {
            JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            like(list, body.getAsJsonObject("track"));
            return true;
        }));
        backend.route("DELETE", "v2/track/like/*", request -> likes(request,
                list -> list.removeIf(like -> like.get("id").getAsString().equals(request.rest))));
    }

    /** The refMdIds the app id has liked, oldest first. */
    public List<String> likedRefMdIds(String appId) {
        List<String> refMdIds = new ArrayList<>();
        for (JsonObject like : list(appId)) refMdIds.add(like.get("refMdId").getAsString());
        return refMdIds;
    }

    /** Likes the track (the app's Track as JSON) for the app id, as the app's like does. */
    public void like(String appId, JsonObject track) {
        like(list(appId), track);
    }

    private interface Change {
        /** Changes the list; false when what it names is not there. */
        boolean apply(List<JsonObject> likes) throws Exception;
    }

    /** Refuses an unknown app id with 400, else changes its likes and answers with them. */
    private Backend.Reply likes(Backend.Request request, Change change) throws Exception {
        String appId = request.query("appId");
        if (!backend.registration.isKnown(appId)) return Backend.Reply.status(400);
        List<JsonObject> list = list(appId);
        synchronized (list) {
            if (!change.apply(list)) return Backend.Reply.status(404);
            long music = list.stream().filter(User::isMusic).count();
            return Backend.Reply.json(Map.of("data", list,
                    "info", Map.of("likesUsed", music, "likesRemaining", Math.max(0, LIKED_SONGS_LIMIT - music))));
        }
    }

    private List<JsonObject> list(String appId) {
        return likes.computeIfAbsent(appId, id -> new ArrayList<>());
    }

    private void like(List<JsonObject> list, JsonObject track) {
        synchronized (list) {
            String refMdId = track.get("refMdId").getAsString();
            if (list.stream().anyMatch(like -> like.get("refMdId").getAsString().equals(refMdId))) return;
            JsonObject like = new JsonObject();
            like.addProperty("id", ids.getAndIncrement());
            like.addProperty("_id", UUID.randomUUID().toString());
            like.addProperty("duration", backend.player.duration(refMdId));
            like.addProperty("sourcePlaybackUrl", backend.baseUrl() + "player/audio/" + refMdId + ".wav");
            long now = System.currentTimeMillis();
            like.addProperty("availabilityStart", now);
            like.addProperty("availabilityEnd", now + AVAILABLE_MS);
            like.addProperty("displayTitle", track.get("title").getAsString());
            like.addProperty("displayArtist", (track.has("artist") ? track.get("artist") : track.get("secondLine")).getAsString());
            like.addProperty("refMdId", refMdId);
            like.addProperty("type", track.get("type").getAsString());
            if (isMusic(like)) {
                while (list.stream().filter(User::isMusic).count() >= LIKED_SONGS_LIMIT) {
                    list.remove(list.stream().filter(User::isMusic).findFirst().get());
                }
            }
            list.add(like);
        }
    }

    private static boolean isMusic(JsonObject like) {
        return "music".equalsIgnoreCase(like.get("type").getAsString());
    }
}
