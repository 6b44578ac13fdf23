// Part of the host (a test-scope stand-in): the stand-in API server's catalogue, read from
// stubs/host/resources/catalogue.json into lookups by id, with generated videos expanded.
package tv.lorridor.dancingtv.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Catalogue {

    public static class Video {
        public String id;
        public String name;
        public String py;
        public int use;
        public int isOrigin;
        /** Segment paths on the media host per source; null = one source of two segments. */
        public List<List<String>> sources;
    }

    /** A topic, expert or team: a named list of videos. */
    public static class Group {
        public String kind;
        public String id;
        public String name;
        public String py;
        public String introduce;
        public String city;
        public String signature;
        public String summary;
        public String leaderName;
        public long followCount;
        public final List<String> videoIds = new ArrayList<String>();
    }

    public static class Tile {
        public String ref;
        public int x;
        public int y;
        public int w;
        public int h;
    }

    public static class Tab {
        public String id;
        public String name;
        public List<Tile> tiles;
    }

    public final Map<String, Video> videos = new LinkedHashMap<String, Video>();
    public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    public final List<Tab> tabs = new ArrayList<Tab>();
    public final List<String> recommend = new ArrayList<String>();
    public final JsonObject update;
    public final JsonObject auth;

    public static Catalogue load() {
        InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("catalogue.json is not on the class path");
        }
        return new Catalogue(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public Catalogue(Reader json) {
        Gson gson = new Gson();
        JsonObject root = JsonParser.parseReader(json).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("videos")) {
            Video video = gson.fromJson(e, Video.class);
            videos.put(video.id, video);
        }
        readGroups(root, "topics", "topic", gson);
        readGroups(root, "experts", "expert", gson);
        readGroups(root, "teams", "team", gson);
        for (JsonElement e : root.getAsJsonArray("tabs")) {
            Tab tab = gson.fromJson(e, Tab.class);
            // The home lists a tab's tiles column by column, top to bottom.
            Collections.sort(tab.tiles, new Comparator<Tile>() {
                @Override
                public int compare(Tile a, Tile b) {
                    return a.x != b.x ? a.x - b.x : a.y - b.y;
                }
            });
            tabs.add(tab);
        }
        for (JsonElement e : root.getAsJsonArray("recommend")) {
            recommend.add(e.getAsString());
        }
        update = root.getAsJsonObject("update");
        auth = root.getAsJsonObject("auth");
    }

    private void readGroups(JsonObject root, String key, String kind, Gson gson) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            Group group = gson.fromJson(o, Group.class);
            group.kind = kind;
            for (JsonElement v : o.getAsJsonArray("videos")) {
                if (v.isJsonPrimitive()) {
                    group.videoIds.add(v.getAsString());
                    continue;
                }
                JsonObject spec = v.getAsJsonObject();
                int count = spec.get("generate").getAsInt();
                for (int n = 1; n <= count; n++) {
                    Video video = new Video();
                    video.id = group.id + "-" + n;
                    video.name = spec.get("prefix").getAsString() + " " + n;
                    video.py = spec.get("py").getAsString() + n;
                    video.use = n % 3 + 1;
                    videos.put(video.id, video);
                    group.videoIds.add(video.id);
                }
            }
            groups.put(group.id, group);
        }
    }

    public Video video(String id) {
        return id == null ? null : videos.get(id);
    }

    /** The group of that kind ("topic", "expert", "team") with that id, or null. */
    public Group group(String kind, String id) {
        Group group = id == null ? null : groups.get(id);
        return group != null && group.kind.equals(kind) ? group : null;
    }

    /** Ids of the groups (topics, experts, teams) then videos whose pinyin initials start with py. */
    public List<String> search(String py) {
        List<String> ids = new ArrayList<String>();
        String prefix = py.toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            return ids;
        }
        for (Group group : groups.values()) {
            if (group.py.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                ids.add(group.id);
            }
        }
        for (Video video : videos.values()) {
            if (video.py.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                ids.add(video.id);
            }
        }
        return ids;
    }
}
