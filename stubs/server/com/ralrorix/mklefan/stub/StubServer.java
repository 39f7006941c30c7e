/*
 * Stand-in for every server the app talks to (config, feeds, lists, details, play API and the
 * video SDK's sales and auth servers), which cannot be had here.
 */
package com.ralrorix.mklefan.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One local HTTP server, reached as the JVM's HTTP proxy, so that it sees each request's absolute
 * URL. It answers from stubs/server/stub-data.json, filtering and paging by the request's own
 * parameters; an unknown path gets 404. start() sets http.proxyHost/http.proxyPort, which is what
 * points the app at this machine.
 */
public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static StubServer instance;

    private final JSONObject data;
    private final HttpServer server;
    /** "METHOD url" of every request, in order, for tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    private StubServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/stub-data.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
        q.putAll(parse(body));
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Object answer = answer(exchange.getRequestURI().getPath(), q);
        byte[] bytes = answer == null ? "not found".getBytes(StandardCharsets.UTF_8)
                : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> q) {
        String op = q.getOrDefault("op", "");
        switch (path) {
            case "/yueapp/api.php":
                switch (op) {
                    case "apicfg": return status("200", "list", data.getJSONArray("config"));
                    case "category": return new JSONObject().fluentPut("list", data.getJSONArray("categories"));
                    case "videolist":
                        if ("1".equals(q.get("sub"))) {
                            JSONArray tags = data.getJSONObject("tags").getJSONArray(q.get("catid"));
                            return status("200", "data", list(tags == null ? new JSONArray() : tags));
                        }
                        return code(page(filter("videos", v -> v.getString("catid").equals(q.get("catid"))
                                && v.getString("tag").equals(q.get("tag"))), q, PAGE_SIZE));
                    case "videodetail":
                        JSONObject found = first("videos", v -> v.getString("_id").equals(q.get("id")));
                        return found == null ? status("404", "data", new JSONObject()) : status("200", "data",
                                new JSONObject().fluentPut("videourl", found.getString("videoUrl"))
                                        .fluentPut("content", found.getString("videoDesc")));
                    case "topic": return status("200", "data", list(data.getJSONArray("topics")));
                    case "topiclist":
                        return status("200", "data", list(page(filter("topicItems",
                                t -> t.getString("topicId").equals(q.get("topicId"))), q, size(q))));
                    case "topicdetail":
                        JSONObject item = first("topicItems", t -> t.getString("contentId").equals(q.get("contentId")));
                        return item == null ? status("404", "data", new JSONObject())
                                : status("200", "data", new JSONObject().fluentPut("content", item));
                    case "playapi":
                        JSONObject video = first("videos", v -> v.getString("videoUrl").equals(q.get("videourl")));
                        if (video == null) {
                            return new JSONObject().fluentPut("status", 404).fluentPut("data", new JSONObject());
                        }
                        JSONObject play = new JSONObject().fluentPut("playurl", video.getString("videoUrl"))
                                .fluentPut("ftype", "mp4").fluentPut("vision", "hd");
                        return new JSONObject().fluentPut("status", 200).fluentPut("data",
                                new JSONObject().fluentPut("video", new JSONArray().fluentAdd(play)));
                    default: return null;
                }
            case "/funapp/api.php":
                switch (op) {
                    case "bao_list":
                        return status("200", "data", page(filter("items",
                                i -> i.getString("catid").equals(q.get("catid"))), q, PAGE_SIZE));
                    case "bao_content":
                        JSONObject item = first("items", i -> i.getString("catid").equals(q.get("catid"))
                                && i.getString("id").equals(q.get("id")));
                        return item == null ? status("404", "data", new JSONObject())
                                : status("200", "data", new JSONObject().fluentPut("content", item.getString("content")));
                    default: return null;
                }
            case "/api/home":
                JSONObject feed = new JSONObject().fluentPut("home", filter("videos", v -> v.getBooleanValue("home")));
                for (int type = 1; type <= 4; type++) {
                    String contentType = String.valueOf(type);
                    feed.put("type" + type, filter("videos", v -> v.getString("content_type").equals(contentType)));
                }
                return new JSONObject().fluentPut("code", "0").fluentPut("data", feed);
            case "/api/jukin_content":
                return code(filter("videos", v -> v.getString("content_type").equals(q.get("content_type"))));
            case "/api/getRalrorixContent":
                return data.getJSONArray("vip");
            case "/sales/queryPrice":
                String goodsId = JSON.parseArray(q.get("request")).getJSONObject(0).getString("goodsId");
                JSONArray services = data.getJSONObject("pricing").getJSONArray(goodsId);
                if (services == null) {
                    return result("GOODS_NOT_FOUND", "no goods " + goodsId);
                }
                return result("ACCEPTED", "ok").fluentPut("pricing", new JSONObject().fluentPut(goodsId, services));
            case "/auth/serviceAuth":
                String resourceId = JSON.parseObject(q.get("request")).getString("resourceId");
                return result("AUTH_FAILED", "not subscribed")
                        .fluentPut("authInfo", new JSONObject().fluentPut("resourceId", resourceId))
                        .fluentPut("playExtResponse", new JSONObject()
                                .fluentPut("playUrl4Trial", "http://media.example/trial/" + resourceId + ".mp4"));
            default:
                return null;
        }
    }

    private JSONArray filter(String table, Predicate<JSONObject> keep) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < data.getJSONArray(table).size(); i++) {
            JSONObject row = data.getJSONArray(table).getJSONObject(i);
            if (keep.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    private JSONObject first(String table, Predicate<JSONObject> keep) {
        JSONArray rows = filter(table, keep);
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    /** The rows of the query's page (1-based, default 1). */
    private static JSONArray page(JSONArray rows, Map<String, String> q, int size) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static int size(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("contentSize", String.valueOf(PAGE_SIZE)));
    }

    private static JSONObject status(String status, String key, Object value) {
        return new JSONObject().fluentPut("status", status).fluentPut(key, value);
    }

    private static JSONObject code(JSONArray rows) {
        return new JSONObject().fluentPut("code", "0").fluentPut("data", rows);
    }

    private static JSONObject list(JSONArray rows) {
        return new JSONObject().fluentPut("list", rows);
    }

    private static JSONObject result(String code, String desc) {
        return new JSONObject().fluentPut("resultCode", code).fluentPut("resultDesc", desc);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }
}
