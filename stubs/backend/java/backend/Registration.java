// Part of the backend stand-in (see Backend): app registration. Each registration without an app id
// hands out a new id and remembers it with its station; a known id registers again (for another
// station, too); an unknown id is refused with 400.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Registration {

    private final Backend backend;
    /** App id to its registration. */
    private final Map<String, Map<String, Object>> apps = new ConcurrentHashMap<>();

    Registration(Backend backend) {
        this.backend = backend;
    }

    void install() {
        backend.route("POST", "v2/app/register", request -> {
            String station = request.query("station");
            if (station == null || station.isEmpty()) return Backend.Reply.status(400);
            String appId = request.query("appId");
            long now = System.currentTimeMillis();
            Map<String, Object> app;
            if (appId == null) {
                app = new LinkedHashMap<>();
                app.put("id", UUID.randomUUID().toString());
                app.put("registeredAt", now);
                apps.put((String) app.get("id"), app);
            } else {
                app = apps.get(appId);
                if (app == null) return Backend.Reply.status(400);
            }
            app.put("station", station);
            app.put("updatedAt", now);
            return Backend.Reply.json(Map.of("data", app));
        });
    }

    /** Whether the app id was handed out here. */
    public boolean isKnown(String appId) {
        return appId != null && apps.containsKey(appId);
    }

    /** The number of app ids handed out. */
    public int count() {
        return apps.size();
    }
}
