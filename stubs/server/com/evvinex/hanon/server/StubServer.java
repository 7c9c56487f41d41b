// Stand-in for the app's backend (api.music-service.example, api.scoreservice.example, legacy.scoreservice.example) and its update server (update.scoreservice.example), served from catalog.json and in-memory state.
package com.evvinex.hanon.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, so every app URL stays as it is;
 * the files it hands out live under the same host names.
 */
public class StubServer implements HttpHandler {

    static final String HOST = "http://api.scoreservice.example";
    static final List<String> LOGIN_PATHS = Arrays.asList("/collect", "/collect/undo", "/collect/upload", "/collect/me",
            "/fav/topic", "/unfav/topic", "/fav/comment", "/msg", "/msg/delete", "/msg/clear", "/config",
            "/config/boolean", "/push/jpush", "/user/updateAvatar");
    static final Map<String, Color> IMAGE_COLORS = new HashMap<>();

    static {
        IMAGE_COLORS.put("song", new Color(0x3F7FBF));
        IMAGE_COLORS.put("album", new Color(0x3FA05A));
        IMAGE_COLORS.put("topic", new Color(0xE08A2E));
        IMAGE_COLORS.put("slide", new Color(0x7E57C2));
        IMAGE_COLORS.put("tag", new Color(0x26A69A));
        IMAGE_COLORS.put("artist", new Color(0x8D6E63));
        IMAGE_COLORS.put("avatar", new Color(0x9E9E9E));
        IMAGE_COLORS.put("ad", new Color(0xD84343));
        IMAGE_COLORS.put("score", new Color(0xFFF8E1));
    }

    private static HttpServer server;
    private static StubServer instance;

    static class User {
        String id, username, email, password, gender, avatar;
        boolean blocked, pushMessage = true;
    }

    static class Comment {
        String id, topic, author, content, reply;
        long createTime;
        int favCount;
        Set<String> favs = new LinkedHashSet<>();
    }

    static class Message {
        String id, to, from, commentId, topicId, comment, repliedComment;
        int type;
        long createTime;
    }

    final Gson gson = new Gson();
    final JsonObject db;
    final Map<String, JsonObject> songs = new LinkedHashMap<>(), artists = new LinkedHashMap<>(),
            albums = new LinkedHashMap<>(), tags = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tickets = new HashMap<>(), devices = new HashMap<>();
    final Map<String, Set<String>> favorites = new HashMap<>(), topicLikes = new HashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Integer> plays = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>(), images = new HashMap<>();
    final List<Map<String, List<String>>> feedback = new ArrayList<>(), songStats = new ArrayList<>(),
            shareStats = new ArrayList<>();
    /** The latest published version of the app (versionCode, version, updateLog, path), as an update check gets it. */
    volatile JsonObject latestApp;
    int nextId = 10000;

    StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("catalog.json")) {
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        latestApp = db.getAsJsonObject("latestApp");
        index("songs", songs);
        index("artists", artists);
        index("albums", albums);
        index("tags", tags);
        index("topics", topics);
        for (JsonElement e : db.getAsJsonArray("users")) {
            User user = gson.fromJson(e, User.class);
            users.put(user.id, user);
        }
        for (JsonObject song : songs.values()) {
            plays.put(str(song, "id"), song.get("plays").getAsInt());
        }
        for (JsonObject topic : topics.values()) {
            for (JsonElement e : topic.getAsJsonArray("comments")) {
                Comment comment = gson.fromJson(e, Comment.class);
                comment.topic = str(topic, "id");
                comments.put(comment.id, comment);
            }
        }
    }

    /** Starts the server once on a free 127.0.0.1 port and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", instance);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return instance;
    }

    /** Stops the server; its state goes with it. The proxy stays on 127.0.0.1, so late calls fail there. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            instance = null;
        }
    }

    /** Publishes a newer version of the app on the running server: later update checks get it. */
    public static synchronized void publish(int versionCode, String version, String updateLog, String path) {
        JsonObject app = new JsonObject();
        app.addProperty("versionCode", versionCode);
        app.addProperty("version", version);
        app.addProperty("updateLog", updateLog);
        app.addProperty("path", path);
        instance.latestApp = app;
    }

    void index(String key, Map<String, JsonObject> map) {
        for (JsonElement e : db.getAsJsonArray(key)) {
            map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            list.add(e.getAsString());
        }
        return list;
    }

    static String image(String kind, String name) {
        return HOST + "/img/" + kind + "/" + name + ".png";
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, List<String>> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), q);
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/score/") || path.startsWith("/upload/") && !path.equals("/upload/image")) {
                file(ex, path);
                return;
            }
            User user = users.get(tickets.get(param(q, "p")));
            Object answer;
            if (user == null && (LOGIN_PATHS.contains(path) || path.equals("/comment/topic") && ex.getRequestMethod().equals("POST"))) {
                answer = meta(401);
            } else {
                answer = route(path, ex.getRequestMethod(), q, body, user);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(meta(500)).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(String path, String method, Map<String, List<String>> q, byte[] body, User user) throws IOException {
        String uid = user == null ? null : user.id;
        if (path.startsWith("/album/ac-")) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject album : albums.values()) {
                if (str(album, "category").equals(path.substring("/album/ac-".length()))) {
                    list.add(album(str(album, "id"), uid));
                }
            }
            return ok(page("albums", list, null, list.size()));
        }
        switch (path) {
            case "/po/api/v2/startup": {
                String id = String.valueOf(nextId++);
                devices.put(id, UUID.randomUUID().toString());
                JsonObject data = new JsonObject();
                data.addProperty("id", Integer.parseInt(id));
                data.addProperty("token", devices.get(id));
                return ok(data);
            }
            case "/po/api/v2/songstat":
                songStats.add(q);
                return ok(new JsonObject());
            case "/po/api/v2/sharestat":
                shareStats.add(q);
                return ok(new JsonObject());
            case "/register/check/name":
                return meta(findUser(param(q, "name")) != null ? 40003 : 40001);
            case "/register/check/mail":
                return meta(findUser(param(q, "mail")) != null ? 40002 : 40001);
            case "/register": {
                if (findUser(param(q, "name")) != null) {
                    return meta(40003);
                }
                if (findUser(param(q, "mail")) != null) {
                    return meta(40002);
                }
                User created = new User();
                created.id = String.valueOf(nextId++);
                created.username = param(q, "name");
                created.email = param(q, "mail");
                created.password = param(q, "password");
                created.gender = param(q, "gender");
                created.avatar = param(q, "avatar");
                users.put(created.id, created);
                JsonObject data = new JsonObject();
                data.addProperty("userId", created.id);
                return ok(data);
            }
            case "/login": {
                User found = findUser(param(q, "account"));
                if (found == null) {
                    return meta(40001);
                }
                if (!found.password.equals(param(q, "password"))) {
                    return meta(40000);
                }
                if (found.blocked) {
                    return meta(40005);
                }
                String ticket = UUID.randomUUID().toString().replace("-", "");
                tickets.put(ticket, found.id);
                JsonObject data = new JsonObject();
                data.addProperty("ticket", ticket);
                data.add("user", account(found));
                return ok(data);
            }
            case "/logout":
                tickets.remove(param(q, "p"));
                return ok(new JsonObject());
            case "/upload/image": {
                String name = (nextId++) + "." + (param(q, "ext") == null ? "png" : param(q, "ext"));
                uploads.put(name, body);
                JsonObject data = new JsonObject();
                data.addProperty("url", HOST + "/upload/" + name);
                return ok(data);
            }
            case "/user/updateAvatar":
                user.avatar = param(q, "avatar");
                return ok(account(user));
            case "/push/jpush":
                return ok(new JsonObject());
            case "/feedback":
                feedback.add(q);
                return ok(new JsonObject());
            case "/update/check":
                return ok(latestApp);
            case "/home/slide/v2":
            case "/home/daily": {
                boolean slides = path.equals("/home/slide/v2");
                List<JsonElement> list = new ArrayList<>();
                int i = 0;
                for (JsonElement e : db.getAsJsonArray(slides ? "slides" : "daily")) {
                    JsonObject item = e.getAsJsonObject(), out = new JsonObject();
                    String songId = str(item, "song");
                    out.addProperty("pic", image(slides ? (item.has("ad") ? "ad" : "slide") : "song", songId + "_" + i++));
                    out.add("song", song(songId, uid));
                    if (slides) {
                        out.addProperty("ad", item.has("ad"));
                        out.addProperty("adUrl", str(item, "adUrl"));
                    } else {
                        out.addProperty("title", str(item, "title"));
                    }
                    list.add(out);
                }
                return ok(page(slides ? "slides" : "dailyPush", list, null, count(q, "count", list.size())));
            }
            case "/home/top": {
                List<JsonElement> list = songList(ids(db, "top"), uid);
                return ok(page("top", list, null, list.size()));
            }
            case "/topic/byHot": {
                List<JsonElement> list = new ArrayList<>();
                for (String id : topics.keySet()) {
                    list.add(topic(id, uid));
                }
                list.sort((a, b) -> b.getAsJsonObject().get("favCount").getAsInt() - a.getAsJsonObject().get("favCount").getAsInt());
                return ok(page("topics", list, param(q, "cursor"), count(q, "count", 20)));
            }
            case "/topic/songs": {
                List<JsonElement> list = songList(ids(topics.get(param(q, "topic")), "songs"), uid);
                return ok(page("songs", list, null, list.size()));
            }
            case "/comment/topic":
                return comments(method, q, uid);
            case "/fav/topic":
            case "/unfav/topic": {
                Set<String> likes = likes(param(q, "topic"));
                if (path.equals("/fav/topic")) {
                    likes.add(uid);
                } else {
                    likes.remove(uid);
                }
                JsonObject data = new JsonObject();
                data.addProperty("favCount", topic(param(q, "topic"), uid).get("favCount").getAsInt());
                return ok(data);
            }
            case "/fav/comment": {
                Comment comment = comments.get(param(q, "comment"));
                if (comment.favs.add(uid) && !uid.equals(comment.author)) {
                    message(1, comment.author, uid, comment, comment.content, null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("favCount", comment.favCount + comment.favs.size());
                return ok(data);
            }
            case "/album/albumCategorys": {
                List<JsonElement> list = new ArrayList<>();
                db.getAsJsonArray("albumCategories").forEach(list::add);
                return ok(page("albumCategories", list, null, list.size()));
            }
            case "/album/songs":
                return ok(page("songs", songList(ids(albums.get(param(q, "album")), "songs"), uid), param(q, "cursor"), count(q, "limit", 1000)));
            case "/artist/byType":
            case "/artist/byHot": {
                List<JsonElement> list = new ArrayList<>();
                // type 0 (ArtistType.UNKNOWN, what the musician screens send without a type) lists them all
                for (JsonObject artist : artists.values()) {
                    if (count(q, "type", 0) == 0 || str(artist, "type").equals(param(q, "type"))) {
                        list.add(artist(str(artist, "id")));
                    }
                }
                if (path.equals("/artist/byHot")) {
                    list.sort((a, b) -> playCount("artists", str(b.getAsJsonObject(), "id")) - playCount("artists", str(a.getAsJsonObject(), "id")));
                }
                return ok(page("artists", list, null, list.size()));
            }
            case "/artist/songs":
            case "/song/byTag": {
                boolean byArtist = path.equals("/artist/songs");
                String key = byArtist ? "artist" : "tag";
                return ok(page("songs", songList(songsWith(byArtist ? "artists" : "tags", param(q, key)), uid), param(q, "cursor"), count(q, "limit", 20)));
            }
            case "/artist/songs/playCount":
            case "/tag/songs/playCount": {
                boolean byArtist = path.startsWith("/artist");
                JsonObject data = new JsonObject();
                data.addProperty("playCount", playCount(byArtist ? "artists" : "tags", param(q, byArtist ? "artist" : "tag")));
                return ok(data);
            }
            case "/song/tags": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonObject tag : tags.values()) {
                    JsonObject out = tag.deepCopy();
                    out.addProperty("url", image("tag", str(tag, "id")));
                    list.add(out);
                }
                return ok(page("tags", list, null, list.size()));
            }
            case "/song/playStat":
                plays.put(param(q, "song"), plays.get(param(q, "song")) + 1);
                return ok(new JsonObject());
            case "/song/scores": {
                String songId = param(q, "song");
                List<JsonElement> list = new ArrayList<>();
                for (int i = 1; i <= songs.get(songId).get("pages").getAsInt(); i++) {
                    JsonObject out = new JsonObject();
                    out.addProperty("id", Integer.parseInt(songId) * 100 + i);
                    out.addProperty("songId", songId);
                    out.addProperty("picIndex", i);
                    out.addProperty("fileName", songId + "_" + i + ".png");
                    out.addProperty("fullPath", image("score", songId + "_" + i));
                    list.add(out);
                }
                return ok(page("songImages", list, null, list.size()));
            }
            case "/search/hotKeywords": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : db.getAsJsonArray("hotKeywords")) {
                    JsonObject out = new JsonObject();
                    out.add("keyword", e);
                    list.add(out);
                }
                return ok(page("keywords", list, null, list.size()));
            }
            case "/search/songs":
            case "/search/albums": {
                boolean bySong = path.equals("/search/songs");
                String keyword = param(q, "keyword") == null ? "" : param(q, "keyword").toLowerCase();
                List<JsonElement> hits = new ArrayList<>();
                for (String id : (bySong ? songs : albums).keySet()) {
                    JsonObject item = bySong ? song(id, uid) : album(id, uid);
                    StringBuilder text = new StringBuilder(str(item, "title"));
                    for (JsonElement artist : bySong ? item.getAsJsonArray("artists") : new JsonArray()) {
                        text.append(' ').append(str(artist.getAsJsonObject(), "name"));
                    }
                    if (!keyword.isEmpty() && text.toString().toLowerCase().contains(keyword)) {
                        hits.add(item);
                    }
                }
                int limit = count(q, "limit", 20), start = (count(q, "page", 1) - 1) * limit;
                JsonObject wrapper = page(bySong ? "songs" : "albums", hits, String.valueOf(start), limit);
                wrapper.getAsJsonObject(bySong ? "songs" : "albums").addProperty("nextCursor", String.valueOf(hits.size()));
                return ok(wrapper);
            }
            case "/ad": {
                JsonObject data = db.getAsJsonObject("ad").deepCopy();
                data.addProperty("imageUrl", image("ad", "full"));
                return ok(data);
            }
            case "/utils/getUuid": {
                Map<String, JsonObject> items = "1".equals(param(q, "type")) ? albums : songs;
                JsonObject data = new JsonObject();
                for (String id : q.containsKey("ids") ? q.get("ids") : new ArrayList<String>()) {
                    data.addProperty(id, id);
                    for (JsonObject item : items.values()) {
                        if (id.equals(str(item, "oldId"))) {
                            data.addProperty(id, str(item, "id"));
                        }
                    }
                }
                return ok(data);
            }
            case "/collect":
            case "/collect/undo":
            case "/collect/upload": {
                Set<String> set = favs(uid, param(q, "type"));
                List<String> given = q.containsKey("ids") ? q.get("ids") : q.get("id");
                if (path.equals("/collect/undo")) {
                    set.removeAll(given);
                } else {
                    set.addAll(given);
                }
                return ok(new JsonObject());
            }
            case "/collect/me": {
                String kind = param(q, "type");
                List<JsonElement> list = new ArrayList<>();
                for (String id : favs(uid, kind)) {
                    list.add("1".equals(kind) ? album(id, uid) : song(id, uid));
                }
                return ok(page("1".equals(kind) ? "albums" : "songs", list, null, count(q, "count", list.size())));
            }
            case "/msg": {
                List<JsonElement> list = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).to.equals(uid)) {
                        list.add(message(messages.get(i)));
                    }
                }
                return ok(page("messages", list, param(q, "cursor"), count(q, "limit", 20)));
            }
            case "/msg/delete":
                messages.removeIf(m -> m.to.equals(uid) && m.id.equals(param(q, "message")));
                return ok(new JsonObject());
            case "/msg/clear":
                messages.removeIf(m -> m.to.equals(uid));
                return ok(new JsonObject());
            case "/config/boolean":
                user.pushMessage = Boolean.parseBoolean(param(q, "pushMessage"));
                // fall through: answers with the configuration as it now stands
            case "/config": {
                JsonObject data = new JsonObject();
                data.addProperty("pushMessage", user.pushMessage);
                return ok(data);
            }
            default:
                return null;
        }
    }

    Object comments(String method, Map<String, List<String>> q, String uid) {
        String topicId = param(q, "topic");
        if (!topics.containsKey(topicId)) {
            return meta(40006);
        }
        List<JsonElement> list = new ArrayList<>();
        if (method.equals("POST")) {
            Comment comment = new Comment();
            comment.id = String.valueOf(nextId++);
            comment.topic = topicId;
            comment.author = uid;
            comment.content = param(q, "content");
            comment.reply = comments.containsKey(param(q, "reply")) ? param(q, "reply") : null;
            comment.createTime = System.currentTimeMillis();
            comments.put(comment.id, comment);
            Comment replied = comments.get(comment.reply);
            if (replied != null && !uid.equals(replied.author)) {
                message(2, replied.author, uid, comment, replied.content, comment.content);
            }
            list.add(comment(comment, uid, true));
        } else {
            for (Comment comment : comments.values()) {
                if (comment.topic.equals(topicId)) {
                    list.add(0, comment(comment, uid, true));
                }
            }
        }
        JsonObject data = page("comments", list, method.equals("POST") ? null : param(q, "cursor"), count(q, "count", 20));
        data.addProperty("commentCount", commentCount(topicId));
        return ok(data);
    }

    void message(int type, String to, String from, Comment comment, String original, String reply) {
        Message message = new Message();
        message.id = String.valueOf(nextId++);
        message.type = type;
        message.to = to;
        message.from = from;
        message.commentId = comment.id;
        message.topicId = comment.topic;
        message.comment = original;
        message.repliedComment = reply;
        message.createTime = System.currentTimeMillis();
        messages.add(message);
    }

    JsonObject message(Message message) {
        JsonObject out = gson.toJsonTree(message).getAsJsonObject();
        out.remove("to");
        out.remove("from");
        out.add("fromUser", account(users.get(message.from)));
        return out;
    }

    JsonObject comment(Comment comment, String uid, boolean full) {
        JsonObject out = new JsonObject();
        out.addProperty("id", comment.id);
        out.add("author", account(users.get(comment.author)));
        out.addProperty("content", comment.content);
        out.addProperty("createTime", comment.createTime);
        if (full) {
            out.addProperty("mine", comment.author.equals(uid));
            out.addProperty("faved", comment.favs.contains(uid));
            out.addProperty("favCount", comment.favCount + comment.favs.size());
            if (comments.containsKey(comment.reply)) {
                out.add("reply", comment(comments.get(comment.reply), uid, false));
            }
        }
        return out;
    }

    int commentCount(String topicId) {
        int n = 0;
        for (Comment comment : comments.values()) {
            n += comment.topic.equals(topicId) ? 1 : 0;
        }
        return n;
    }

    JsonObject account(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", user.id);
        out.addProperty("username", user.username);
        out.addProperty("email", user.email);
        out.addProperty("gender", user.gender);
        out.addProperty("avatar", user.avatar == null || user.avatar.isEmpty() ? image("avatar", user.id) : user.avatar);
        return out;
    }

    JsonObject song(String id, String uid) {
        JsonObject song = songs.get(id), out = new JsonObject(), counts = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "uploader", "level"}) {
            out.add(key, song.get(key));
        }
        JsonArray list = new JsonArray();
        for (String artistId : ids(song, "artists")) {
            list.add(artist(artistId));
        }
        out.add("artists", list);
        out.addProperty("thumb", image("song", id));
        out.addProperty("musicXml", HOST + "/score/" + id + ".xml");
        out.addProperty("firstScoreImage", image("score", id + "_1"));
        counts.addProperty("playCount", plays.get(id));
        out.add("counts", counts);
        out.addProperty("collected", favs(uid, "2").contains(id));
        return out;
    }

    List<JsonElement> songList(List<String> ids, String uid) {
        List<JsonElement> list = new ArrayList<>();
        for (String id : ids) {
            list.add(song(id, uid));
        }
        return list;
    }

    List<String> songsWith(String key, String id) {
        List<String> list = new ArrayList<>();
        for (JsonObject song : songs.values()) {
            if (ids(song, key).contains(id)) {
                list.add(str(song, "id"));
            }
        }
        return list;
    }

    int playCount(String key, String id) {
        int sum = 0;
        for (String songId : songsWith(key, id)) {
            sum += plays.get(songId);
        }
        return sum;
    }

    JsonObject artist(String id) {
        JsonObject out = artists.get(id).deepCopy();
        out.addProperty("pic", image("artist", id));
        return out;
    }

    JsonObject album(String id, String uid) {
        JsonObject album = albums.get(id), out = new JsonObject();
        for (String key : new String[]{"id", "title", "description"}) {
            out.add(key, album.get(key));
        }
        out.addProperty("thumb", image("album", id));
        out.addProperty("firstScoreImage", image("score", ids(album, "songs").get(0) + "_1"));
        out.addProperty("collected", favs(uid, "1").contains(id));
        return out;
    }

    JsonObject topic(String id, String uid) {
        JsonObject topic = topics.get(id), out = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "owner", "serialNum"}) {
            out.add(key, topic.get(key));
        }
        out.addProperty("pic", image("topic", id));
        out.add("album", album(str(topic, "album"), uid));
        out.addProperty("favCount", topic.get("favCount").getAsInt() + likes(id).size());
        out.addProperty("faved", likes(id).contains(uid));
        out.addProperty("commentCount", commentCount(id));
        return out;
    }

    Set<String> likes(String topicId) {
        return topicLikes.computeIfAbsent(topicId, k -> new LinkedHashSet<>());
    }

    Set<String> favs(String uid, String type) {
        return uid == null ? new LinkedHashSet<String>() : favorites.computeIfAbsent(uid + "/" + type, k -> new LinkedHashSet<>());
    }

    User findUser(String nameOrMail) {
        for (User user : users.values()) {
            if (user.username.equals(nameOrMail) || user.email.equalsIgnoreCase(String.valueOf(nameOrMail))) {
                return user;
            }
        }
        return null;
    }

    /** Cursor paging: the cursor is the offset of the page's first item (absent, "" or "0" start at the top). */
    static JsonObject page(String key, List<JsonElement> all, String cursor, int limit) {
        int start = cursor == null || cursor.isEmpty() ? 0 : Math.min(Integer.parseInt(cursor), all.size());
        int end = Math.min(start + limit, all.size());
        JsonObject wrapper = new JsonObject(), data = new JsonObject();
        JsonArray list = new JsonArray();
        all.subList(start, end).forEach(list::add);
        wrapper.add("list", list);
        wrapper.addProperty("nextCursor", String.valueOf(end));
        wrapper.addProperty("hasNext", end < all.size());
        data.add(key, wrapper);
        return data;
    }

    static JsonObject meta(int code) {
        JsonObject meta = new JsonObject(), out = new JsonObject();
        meta.addProperty("code", code);
        out.add("meta", meta);
        return out;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject out = meta(1);
        out.add("data", data);
        return out;
    }

    static String param(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null ? null : values.get(0);
    }

    static int count(Map<String, List<String>> q, String key, int fallback) {
        String value = param(q, key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    static void parse(String text, Map<String, List<String>> q) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    void file(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        if (path.startsWith("/upload/") && uploads.containsKey(name)) {
            send(ex, 200, "image/png", uploads.get(name));
        } else if (path.startsWith("/score/") && songs.containsKey(name.replace(".xml", ""))) {
            send(ex, 200, "application/xml", score(songs.get(name.replace(".xml", ""))).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/") && parts.length == 4 && IMAGE_COLORS.containsKey(parts[2])) {
            send(ex, 200, "image/png", png(parts[2]));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A MusicXML score written from the song's title, first artist and melody (one quarter note each). */
    String score(JsonObject song) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<score-partwise version=\"3.1\"><work><work-title>")
                .append(str(song, "title")).append("</work-title></work><identification><creator type=\"composer\">")
                .append(str(artists.get(ids(song, "artists").get(0)), "name"))
                .append("</creator></identification><part-list><score-part id=\"P1\"><part-name>Piano</part-name></score-part></part-list><part id=\"P1\">");
        String[] notes = str(song, "notes").split(" ");
        for (int i = 0; i < notes.length; i++) {
            if (i % 4 == 0) {
                xml.append(i > 0 ? "</measure>" : "").append("<measure number=\"").append(i / 4 + 1).append("\">");
                if (i == 0) {
                    xml.append("<attributes><divisions>1</divisions><time><beats>4</beats><beat-type>4</beat-type></time><clef><sign>G</sign><line>2</line></clef></attributes>");
                }
            }
            String note = notes[i];
            int alter = note.contains("#") ? 1 : note.length() > 2 && note.charAt(1) == 'b' ? -1 : 0;
            xml.append("<note><pitch><step>").append(note.charAt(0)).append("</step>")
                    .append(alter != 0 ? "<alter>" + alter + "</alter>" : "").append("<octave>")
                    .append(note.charAt(note.length() - 1)).append("</octave></pitch><duration>1</duration><type>quarter</type></note>");
        }
        return xml.append("</measure></part></score-partwise>\n").toString();
    }

    byte[] png(String kind) throws IOException {
        if (!images.containsKey(kind)) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, IMAGE_COLORS.get(kind).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            images.put(kind, out.toByteArray());
        }
        return images.get(kind);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
