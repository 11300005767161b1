/*
 * Stand-in for the app's outside content server: a small HTTP server (com.sun.net.httpserver) answering the
 * endpoints of the shared protocol (boards, info/music/gallery/video/announce lists, weather, forum replies,
 * favours, shares, gallery uploads, files). Its data comes from /content-data.json and /files/* on the class
 * path; uploads, favours and replies live in memory per instance.
 */
package com.pelmevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public class ContentServer {

    private static final String[] INFO_FIELDS = {"topic_id", "board_id", "title", "content_abbreviated", "create_time",
            "comment_num", "favor_num", "image_url", "source_type"};
    private static final String[] MUSIC_FIELDS = {"topic_id", "board_id", "song", "singer", "image_url", "play_url",
            "listen_num", "favor_num", "share_num", "reply_num"};
    private static final String[] GALLERY_FIELDS = {"topic_id", "board_id", "title", "pic_path", "ratio", "create_time"};
    private static final String[] VIDEO_FIELDS = {"topic_id", "board_id", "title", "screen_shot", "play_url"};
    private static final String[] REPLY_FIELDS = {"reply_id", "reply_user_id", "nickname", "content", "create_time"};

    /** A failed request: answered as {"rs":0,"errcode":code}. */
    private static class Fail extends Exception {
        Fail(String code) { super(code); }
    }

    private final HttpServer http;
    private final JSONObject data;
    private final Map<Integer, JSONObject> types = new HashMap<>();          // type -> {type, category_id, kind, boards}
    private final Map<Long, JSONObject> boards = new HashMap<>();            // board_id -> board (+ "kind", "type")
    private final Map<Long, List<JSONObject>> boardTopics = new HashMap<>(); // board_id -> topics, newest first
    private final Map<Long, JSONObject> topics = new HashMap<>();
    private final Map<Long, List<JSONObject>> replies = new HashMap<>();
    private final Map<Long, Set<Long>> favours = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextTopicId = 1, nextReplyId = 1, lastTime;

    private ContentServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(resource("/content-data.json"), StandardCharsets.UTF_8));
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad content-data.json", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ---- data ----

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void load() throws JSONException, IOException {
        JSONArray typeList = data.getJSONArray("types");
        for (int t = 0; t < typeList.length(); t++) {
            JSONObject type = typeList.getJSONObject(t);
            types.put(type.getInt("type"), type);
            JSONArray list = type.getJSONArray("boards");
            for (int b = 0; b < list.length(); b++) {
                JSONObject board = list.getJSONObject(b);
                board.put("kind", type.getString("kind")).put("type", type.getInt("type"));
                boards.put(board.getLong("board_id"), board);
                boardTopics.put(board.getLong("board_id"), new ArrayList<>());
            }
        }
        JSONObject pool = data.getJSONObject("reply_pool");
        JSONArray poolList = pool.getJSONArray("list");
        int poolIndex = 0;
        JSONArray groups = data.getJSONArray("groups");
        for (int g = 0; g < groups.length(); g++) {
            JSONObject group = groups.getJSONObject(g);
            JSONObject fields = group.getJSONObject("fields");
            for (int i = 1; i <= group.optInt("count", 1); i++) {
                JSONObject topic = new JSONObject();
                long id = group.getLong("first_id") + i - 1;
                topic.put("topic_id", id).put("board_id", group.getLong("board_id"))
                        .put("create_time", group.getLong("time") + (i - 1) * group.optLong("time_step"));
                for (String key : keys(fields)) {
                    Object value = fields.get(key);
                    if (value instanceof JSONArray) value = ((JSONArray) value).get((i - 1) % ((JSONArray) value).length());
                    if (value instanceof String) value = ((String) value).replace("%d", String.valueOf(i));
                    topic.put(key, value);
                }
                if (topic.has("pic_path")) { // each picture its own name, as a real server's are
                    byte[] pic = resource("/files/" + topic.getString("pic_path"));
                    uploads.put(id + "-" + topic.getString("pic_path"), pic);
                    topic.put("pic_path", id + "-" + topic.getString("pic_path")).put("ratio", ratio(pic));
                }
                if (topic.has("song")) { // each track its own file too
                    uploads.put(id + "-" + topic.getString("play_url"), resource("/files/" + topic.getString("play_url")));
                    topic.put("play_url", id + "-" + topic.getString("play_url"));
                }
                List<JSONObject> seeded = new ArrayList<>();
                for (int k = 1; k <= topic.optInt("replies"); k++) {
                    JSONObject reply = new JSONObject(poolList.getJSONObject(poolIndex++ % poolList.length()).toString());
                    reply.put("reply_id", nextReplyId++)
                            .put("create_time", topic.getLong("create_time") + k * pool.getLong("time_step"));
                    seeded.add(reply);
                }
                topic.remove("replies");
                addTopic(topic);
                replies.put(id, seeded);
            }
        }
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) list.add(it.next());
        return list;
    }

    private void addTopic(JSONObject topic) throws JSONException {
        long id = topic.getLong("topic_id");
        topics.put(id, topic);
        favours.put(id, new HashSet<>());
        List<JSONObject> list = boardTopics.get(topic.getLong("board_id"));
        list.add(topic);
        list.sort(NEWEST_FIRST);
        nextTopicId = Math.max(nextTopicId, id + 1);
    }

    private static final Comparator<JSONObject> NEWEST_FIRST =
            Comparator.comparingLong((JSONObject o) -> o.optLong("create_time")).reversed();

    private double ratio(byte[] bytes) throws IOException, JSONException {
        BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        return image == null ? data.getDouble("default_ratio") : (double) image.getHeight() / image.getWidth();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        if (path.startsWith("files/")) {
            serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        JSONObject answer;
        try {
            synchronized (this) {
                answer = route(path, q, body, ex.getRequestMethod());
            }
        } catch (Fail f) {
            answer = error(f.getMessage());
        } catch (JSONException e) {
            answer = error("bad_request");
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(String code) {
        try {
            return new JSONObject().put("rs", 0).put("errcode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        if (bytes == null && !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")) {
            bytes = resource("/files/" + name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("gif") ? "image/gif" : ext.equals("wav") ? "audio/wav" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private JSONObject route(String path, Map<String, String> q, byte[] body, String method) throws Fail, JSONException {
        switch (path) {
            case "boards": return boards(q);
            case "info/topics": return page(q, board(q, "info"), INFO_FIELDS, 0, false);
            case "info/post": return copy(ok(), topic(q, "info", "announce"), "topic_id", "board_id", "title", "content",
                    "create_time");
            case "info/recommend": return recommend(q);
            case "announce/list": return page(q, board(q, "announce"), INFO_FIELDS, 0, false);
            case "music/list": return page(q, board(q, "music"), MUSIC_FIELDS, num(q, "userId", 0L), false);
            case "music/detail": return musicDetail(q);
            case "gallery/list": return page(q, board(q, "gallery"), GALLERY_FIELDS, 0, false);
            case "gallery/upload": return upload(q, body, method);
            case "video/list": return page(q, board(q, "video"), VIDEO_FIELDS, 0, true);
            case "weather": return weather();
            case "forum/replies": return replies(q);
            case "forum/reply": return reply(q);
            case "forum/favor/add": return favour(q, true);
            case "forum/favor/del": return favour(q, false);
            case "forum/share": return share(q);
            default: throw new Fail("not_found");
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("rs", 1);
    }

    private static long num(Map<String, String> q, String name, Long def) throws Fail {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            if (def == null) throw new Fail("bad_request");
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("bad_request");
        }
    }

    /** The board named by boardId, which must be of one of the given kinds. */
    private JSONObject board(Map<String, String> q, String... kinds) throws Fail {
        JSONObject board = boards.get(num(q, "boardId", null));
        if (board != null) {
            for (String kind : kinds) if (kind.equals(board.optString("kind"))) return board;
        }
        throw new Fail("board_not_found");
    }

    /** The topic named by topicId in the board named by boardId. */
    private JSONObject topic(Map<String, String> q, String... kinds) throws Fail, JSONException {
        JSONObject board = kinds.length == 0 ? boards.get(num(q, "boardId", null)) : board(q, kinds);
        if (board == null) throw new Fail("board_not_found");
        JSONObject topic = topics.get(num(q, "topicId", null));
        if (topic == null || topic.getLong("board_id") != board.getLong("board_id")) throw new Fail("topic_not_found");
        return topic;
    }

    private String baseUrl() {
        return url() + "files/";
    }

    private JSONObject boards(Map<String, String> q) throws Fail, JSONException {
        JSONObject type = types.get((int) num(q, "type", null));
        if (type == null) throw new Fail("bad_request");
        JSONArray list = new JSONArray();
        JSONArray all = type.getJSONArray("boards");
        for (int i = 0; i < all.length(); i++) list.put(pick(all.getJSONObject(i), "board_id", "board_name", "permission"));
        return ok().put("board_category_id", type.getLong("category_id")).put("board_list", list);
    }

    private List<JSONObject> boardList(JSONObject board) throws JSONException {
        if (!board.optBoolean("all")) return boardTopics.get(board.getLong("board_id"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : boards.values()) {
            if (b.getInt("type") == board.getInt("type") && !b.optBoolean("all")) list.addAll(boardTopics.get(b.getLong("board_id")));
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    private JSONObject page(Map<String, String> q, JSONObject board, String[] fields, long userId, boolean hasNext)
            throws Fail, JSONException {
        return page(q, boardList(board), fields, userId, hasNext);
    }

    private JSONObject page(Map<String, String> q, List<JSONObject> all, String[] fields, long userId, boolean hasNext)
            throws Fail, JSONException {
        long page = num(q, "page", 1L), size = num(q, "pageSize", 20L);
        if (page < 1 || size < 1) throw new Fail("bad_request");
        JSONArray list = new JSONArray();
        for (long i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(item(all.get((int) i), fields, userId));
        }
        JSONObject answer = ok().put("total_num", all.size()).put("page", page);
        if (hasNext) answer.put("has_next", page * size < all.size() ? 1 : 0);
        return answer.put("base_url", baseUrl()).put("list", list);
    }

    private JSONObject item(JSONObject topic, String[] fields, long userId) throws JSONException {
        long id = topic.getLong("topic_id");
        topic.put("comment_num", replies.get(id).size()).put("reply_num", replies.get(id).size());
        JSONObject item = pick(topic, fields);
        if (fields == MUSIC_FIELDS) item.put("favors_sign", favours.get(id).contains(userId) ? 1 : 0);
        return item;
    }

    private static JSONObject pick(JSONObject from, String... fields) throws JSONException {
        return copy(new JSONObject(), from, fields);
    }

    private static JSONObject copy(JSONObject to, JSONObject from, String... fields) throws JSONException {
        for (String f : fields) to.put(f, from.get(f));
        return to;
    }

    private JSONObject recommend(Map<String, String> q) throws Fail, JSONException {
        long category = num(q, "categoryId", null);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject board : boards.values()) {
            if (types.get(board.getInt("type")).getLong("category_id") != category) continue;
            for (JSONObject topic : boardTopics.get(board.getLong("board_id"))) {
                if (topic.optBoolean("recommended")) list.add(topic);
            }
        }
        list.sort(NEWEST_FIRST);
        return page(q, list, INFO_FIELDS, 0, false);
    }

    private JSONObject musicDetail(Map<String, String> q) throws Fail, JSONException {
        JSONObject topic = topic(q, "music");
        JSONObject detail = item(topic, MUSIC_FIELDS, num(q, "userId", 0L));
        detail.put("album", topic.get("album")).put("content", topic.get("content"));
        return ok().put("base_url", baseUrl()).put("detail", detail);
    }

    private JSONObject upload(Map<String, String> q, byte[] body, String method) throws Fail, JSONException {
        if (!"POST".equalsIgnoreCase(method)) throw new Fail("bad_request");
        JSONObject board = board(q, "gallery");
        if (num(q, "userId", 0L) == 0) throw new Fail("not_login");
        if (body.length == 0) throw new Fail("empty_content");
        String fileName = q.containsKey("fileName") ? q.get("fileName") : "";
        long id = nextTopicId;
        String name = "upload" + id + (fileName.lastIndexOf('.') >= 0
                ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "");
        double ratio;
        try {
            ratio = ratio(body);
        } catch (IOException e) {
            ratio = data.getDouble("default_ratio");
        }
        uploads.put(name, body);
        addTopic(new JSONObject().put("topic_id", id).put("board_id", board.getLong("board_id"))
                .put("title", q.containsKey("content") ? q.get("content") : "").put("pic_path", name)
                .put("ratio", ratio).put("create_time", now())
                .put("user_id", num(q, "userId", 0L)));
        replies.put(id, new ArrayList<>());
        return ok().put("topic_id", id);
    }

    /** The clock for new uploads and replies: never the same time twice, so newest-first order is strict. */
    private long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    private JSONObject weather() throws JSONException {
        JSONObject weather = data.getJSONObject("weather");
        JSONArray days = weather.getJSONArray("days"), list = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            list.put(new JSONObject().put("city", weather.getString("city"))
                    .put("date", days.getJSONObject(i).get("date")).put("week", days.getJSONObject(i).get("week"))
                    .put("weather", days.getJSONObject(i).get("weather"))
                    .put("temperature", days.getJSONObject(i).get("temperature"))
                    .put("pic_info", days.getJSONObject(i).getInt("pic_info")));
        }
        return ok().put("list", list);
    }

    private JSONObject replies(Map<String, String> q) throws Fail, JSONException {
        List<JSONObject> list = new ArrayList<>(replies.get(topic(q).getLong("topic_id")));
        list.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("create_time"))
                .thenComparingLong(r -> r.optLong("reply_id")).reversed());
        long page = num(q, "page", 1L), size = num(q, "pageSize", 20L);
        if (page < 1 || size < 1) throw new Fail("bad_request");
        JSONArray items = new JSONArray();
        for (long i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.put(pick(list.get((int) i), REPLY_FIELDS));
        }
        return ok().put("total_num", list.size()).put("list", items);
    }

    private JSONObject reply(Map<String, String> q) throws Fail, JSONException {
        JSONObject topic = topic(q);
        long userId = num(q, "userId", 0L);
        if (userId == 0) throw new Fail("not_login");
        String content = q.get("content");
        if (content == null || content.trim().isEmpty()) throw new Fail("empty_content");
        long id = nextReplyId++;
        replies.get(topic.getLong("topic_id")).add(new JSONObject().put("reply_id", id).put("reply_user_id", userId)
                .put("nickname", q.containsKey("nickname") ? q.get("nickname") : "").put("content", content)
                .put("create_time", now()));
        return ok().put("reply_id", id);
    }

    private JSONObject favour(Map<String, String> q, boolean add) throws Fail, JSONException {
        JSONObject topic = topic(q);
        long userId = num(q, "userId", 0L);
        if (userId == 0) throw new Fail("not_login");
        Set<Long> users = favours.get(topic.getLong("topic_id"));
        if (add ? !users.add(userId) : !users.remove(userId)) throw new Fail(add ? "favor_exists" : "favor_not_found");
        topic.put("favor_num", topic.optLong("favor_num") + (add ? 1 : -1));
        return ok().put("favor_num", topic.getLong("favor_num"));
    }

    private JSONObject share(Map<String, String> q) throws Fail, JSONException {
        JSONObject topic = topic(q);
        topic.put("share_num", topic.optLong("share_num") + 1);
        return ok().put("share_num", topic.getLong("share_num"));
    }
}
