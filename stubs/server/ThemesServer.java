// Stand-in for the app's servers: the CDN (Network/ThemeUrls, ServerChecker), the REST API of Network/ApiUrls.kt
// (Network/stat/RestExecutor, port 3010) and the statistics server (Network/stat/RestStatistic, port 3030), all on one
// port over a data folder, plus the Firebase Storage stand-in's uploads under /storage/. The app is pointed at it with
// -Dthemes.server=http://HOST:PORT/ . What it changes (likes, statistics, created users) is kept in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemesServer {

    static final int PAGE_SIZE = 20;
    private static final Pattern LIKE = Pattern.compile("(is|add_like|remove_like)_(theme|font|icon)(?:_liked)?");
    private static final Pattern EMUI_TYPE = Pattern.compile("EMUI(\\d+)(Only)?");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File data;
    private final File api;
    private final File storage;
    private final Gson gson = new Gson();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();             // user_id -> User
    private final Map<String, Set<String>> likes = new HashMap<>();                  // "themes/uid" -> folders
    private final Map<String, TreeMap<LocalDate, Integer>> stats = new HashMap<>();  // "item/type" -> day -> count

    /** An answer of the API: status, content type and body. */
    private static class Reply {
        final int code;
        final String type;
        final String body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private ThemesServer(int port, File dataDir, File storageDir) throws IOException {
        data = dataDir.getCanonicalFile();
        api = new File(data, "api");
        storage = storageDir.getCanonicalFile();
        for (JsonElement user : readArray(new File(api, "users.json"))) {
            users.put(string(user.getAsJsonObject(), "user_id"), user.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on the port (0 = a free one) over the data folder; storage is themes.storage.dir or data/storage. */
    public static ThemesServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, new File(System.getProperty("themes.storage.dir", new File(dataDir, "storage").getPath())));
    }

    public static ThemesServer start(int port, File dataDir, File storageDir) throws IOException {
        return new ThemesServer(port, dataDir, storageDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: ThemesServer PORT DATA_DIR [STORAGE_DIR]");
            System.exit(2);
        }
        File dataDir = new File(args[1]);
        ThemesServer server = args.length > 2 ? start(Integer.parseInt(args[0]), dataDir, new File(args[2]))
                : start(Integer.parseInt(args[0]), dataDir);
        System.out.println("Themes server stand-in on http://127.0.0.1:" + server.getPort() + "/ serving " + server.data
                + " (storage " + server.storage + ")");
    }

    // ---------- HTTP ---------- //

    private void handle(HttpExchange exchange) throws IOException {
        try {
            List<String> path = new ArrayList<>();
            for (String part : exchange.getRequestURI().getPath().split("/")) {
                if (!part.isEmpty()) path.add(part);
            }
            Reply reply;
            if (path.isEmpty()) {
                reply = new Reply(200, "text/plain", "Themes server stand-in\n");
            } else if (path.get(0).equals("storage")) {
                sendFile(exchange, resolve(storage, path.subList(1, path.size())));
                return;
            } else {
                synchronized (this) {
                    reply = answer(path.get(0), path.subList(1, path.size()));
                }
                if (reply == null) {
                    File file = resolve(data, path);
                    sendFile(exchange, file == null || file.toPath().startsWith(api.toPath()) ? null : file); // not the API's data
                    return;
                }
            }
            send(exchange, reply);
        } catch (NoSuchElementException e) {
            send(exchange, notFound());
        } catch (NumberFormatException | DateTimeParseException e) {
            send(exchange, new Reply(400, "text/plain", e + "\n"));
        } catch (Exception e) {
            send(exchange, new Reply(500, "text/plain", e + "\n"));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        sendHeaders(exchange, reply.code, body.length);
        if (!isHead(exchange)) exchange.getResponseBody().write(body);
    }

    // CDN and storage: the file by its path, with Content-Length; 404 when missing
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, new Reply(404, "text/plain", "Not found\n"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        sendHeaders(exchange, 200, file.length());
        if (!isHead(exchange)) {
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private static void sendHeaders(HttpExchange exchange, int code, long length) throws IOException {
        if (isHead(exchange)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        }
    }

    private static boolean isHead(HttpExchange exchange) {
        return exchange.getRequestMethod().equals("HEAD");
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "webp": return "image/webp";
            case "apk": return "application/vnd.android.package-archive";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    // The file under base named by the path parts, or null when it would leave base
    private static File resolve(File base, List<String> parts) throws IOException {
        File file = new File(base, String.join("/", parts)).getCanonicalFile();
        return file.toPath().startsWith(base.toPath()) ? file : null;
    }

    // ---------- REST API and statistics ---------- //

    // The answer for the path, or null when the path is not an API one (then it is a CDN file)
    private Reply answer(String action, List<String> a) throws IOException {
        Matcher like = LIKE.matcher(action);
        if (like.matches()) return like(like.group(1), like.group(2) + "s", arg(a, 0), arg(a, 1));
        switch (action) {
            // themes
            case "getLastesThemes":
                return json(limit(themes(arg(a, 0), t -> true), 0, PAGE_SIZE));
            case "themesByQuery":
                String query = arg(a, 0);
                return json(themes(arg(a, 1), t -> contains(t, "summary", query) || contains(t, "title", query)));
            case "themesByQueryTitleSummary":
                List<String> words = new ArrayList<>(Arrays.asList(arg(a, 0).split("[|\\s]+")));
                words.removeIf(String::isEmpty);
                return json(themes(arg(a, 1), t -> words.stream().anyMatch(w -> contains(t, "title", w) || contains(t, "summary", w))));
            case "themesByQueryAndPage":
                return json(limit(themes(arg(a, 0), t -> true), (Math.max(1, Integer.parseInt(arg(a, 1))) - 1) * PAGE_SIZE, PAGE_SIZE));
            case "getRandomThemes":
                List<JsonElement> shuffled = new ArrayList<>();
                themes(arg(a, 0), t -> true).forEach(shuffled::add);
                Collections.shuffle(shuffled);
                return json(limit(toArray(shuffled), 0, Integer.parseInt(arg(a, 1))));
            case "getExclusiveThemesValidation":
                return json(new JsonArray()); // no purchase can be validated here
            case "getRewardedThemes":
                return json(themes(arg(a, 0), t -> t.has("rewarded") && t.get("rewarded").getAsBoolean()));
            case "themeByFolder":
                return json(byField("themes", "folder", arg(a, 0)));
            case "getThemesByDeveloper":
                return json(byField("themes", "developer", arg(a, 0)));
            case "getThemeDeveloper":
                return developerOf(find(catalogue("themes"), arg(a, 0)));
            case "getThemeChangeLog":
                JsonObject theme = find(catalogue("themes"), arg(a, 0));
                if (theme == null || !arg(a, 1).equals(string(theme, "version")) || string(theme, "changeLog") == null) return notFound();
                JsonObject log = new JsonObject();
                log.addProperty("log-en", string(theme, "changeLog"));
                return json(log);
            // fonts and icons
            case "getFontsByLocale":
                String language = arg(a, 0);
                return json(filter(catalogue("fonts"), f -> Arrays.stream(String.valueOf(string(f, "locale")).split("[,\\s]+"))
                        .anyMatch(language::equalsIgnoreCase)));
            case "fontByFolder":
                return json(byField("fonts", "folder", arg(a, 0)));
            case "getIcons":
                return json(catalogue("icons"));
            case "iconByFolder":
                return json(byField("icons", "folder", arg(a, 0)));
            case "getIconsByDeveloper":
                return json(byField("icons", "developer", arg(a, 0)));
            case "getIconDeveloper":
                return developerOf(find(catalogue("icons"), arg(a, 0)));
            // wallpapers and instructions
            case "getWallpapers":
                return wallpapers(a.isEmpty() ? null : a.get(0));
            case "getInstructions":
                return instructions(arg(a, 0), arg(a, 1), arg(a, 2));
            // users
            case "create":
                if (users.containsKey(arg(a, 0))) return text("false");
                JsonObject user = new JsonObject();
                user.addProperty("user_id", arg(a, 0));
                user.addProperty("dev_status", "STATUS_NO_STATUS");
                users.put(arg(a, 0), user);
                return text("true");
            case "getUIDStatus":
                return users.containsKey(arg(a, 0)) ? json(users.get(arg(a, 0))) : notFound();
            case "liked_themes": case "liked_fonts": case "liked_icons":
                String kind = action.substring("liked_".length());
                Set<String> liked = likes.getOrDefault(kind + "/" + arg(a, 0), Collections.emptySet());
                JsonArray items = new JsonArray();
                for (String folder : liked) {
                    JsonObject item = find(catalogue(kind), folder);
                    if (item != null) items.add(item);
                }
                return json(items);
            case "donationConsumed":
                return text("false"); // no purchase can be validated here
            // statistics
            case "updateStat":
                if (!arg(a, 2).matches("[01]")) return new Reply(400, "text/plain", "false");
                stats.computeIfAbsent(arg(a, 0) + "/" + arg(a, 1), k -> new TreeMap<>())
                        .merge(LocalDate.now(), arg(a, 2).equals("0") ? 1 : -1, Integer::sum);
                return text("true");
            case "find":
                TreeMap<LocalDate, Integer> days = stats.getOrDefault(arg(a, 0) + "/" + arg(a, 1), new TreeMap<>());
                LocalDate from = LocalDate.parse(arg(a, 2)), to = LocalDate.parse(arg(a, 3));
                int count = from.isAfter(to) ? 0 : days.subMap(from, true, to, true).values().stream().mapToInt(Integer::intValue).sum();
                JsonObject found = new JsonObject();
                found.addProperty("count", count);
                JsonArray answer = new JsonArray();
                answer.add(found);
                return json(answer);
            case "getPay":
                if (!users.containsKey(arg(a, 0))) return notFound();
                JsonObject pay = new JsonObject();
                JsonElement payOut = users.get(arg(a, 0)).get("payOut");
                pay.addProperty("payOut", payOut == null ? 0 : payOut.getAsDouble());
                return json(pay);
            default:
                return null;
        }
    }

    private Reply like(String action, String kind, String uid, String folder) throws IOException {
        Set<String> liked = likes.computeIfAbsent(kind + "/" + uid, k -> new LinkedHashSet<>());
        switch (action) {
            case "add_like":
                return text(String.valueOf(find(catalogue(kind), folder) != null && liked.add(folder)));
            case "remove_like":
                return text(String.valueOf(liked.remove(folder)));
            default:
                return text(String.valueOf(liked.contains(folder)));
        }
    }

    private Reply developerOf(JsonObject item) {
        String name = item == null ? null : string(item, "developer");
        for (JsonObject user : users.values()) {
            if (name != null && name.equals(string(user, "userName"))) return json(user);
        }
        return notFound();
    }

    // api/wallpapers/*.json: all of them; with a folder, the file of that name or else the entries of that package
    private Reply wallpapers(String folder) throws IOException {
        File dir = new File(api, "wallpapers");
        if (folder != null) {
            for (String name : new String[] {folder, folder + ".json"}) {
                File file = resolve(dir, Collections.singletonList(name));
                if (file != null && file.isFile()) return json(readArray(file));
            }
        }
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        Map<String, JsonObject> all = new LinkedHashMap<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                for (JsonElement wall : readArray(file)) {
                    all.putIfAbsent(string(wall.getAsJsonObject(), "package"), wall.getAsJsonObject());
                }
            }
        }
        return json(filter(toArray(new ArrayList<>(all.values())), w -> folder == null || folder.equals(string(w, "package"))));
    }

    // api/instructions/{type}/{version}.json, its "text" narrowed to the language (else "eng", else the first one)
    private Reply instructions(String type, String lang, String version) throws IOException {
        File file = resolve(new File(api, "instructions"), Arrays.asList(type, version + ".json"));
        if (file == null || !file.isFile()) return notFound();
        JsonObject instruction = JsonParser.parseString(read(file)).getAsJsonObject();
        JsonObject text = instruction.has("text") ? instruction.getAsJsonObject("text") : new JsonObject();
        String key = text.has(lang) ? lang : text.has("eng") ? "eng" : text.keySet().stream().findFirst().orElse(null);
        JsonObject localized = new JsonObject();
        if (key != null) localized.add(lang, text.get(key));
        instruction.add("text", localized);
        return json(instruction);
    }

    // ---------- the {emui} filter ---------- //

    // The device's EMUI version named by {emui}: the app's codes 1 = EMUI5, 2 = EMUI4, 3 = EMUI3 (EmuiManager's
    // getEmuiVersion, as NetworkRequests/SimpleApiViewModel filter), "EMUI<n>" or <n>; 0 = show all (null)
    static Integer emuiVersion(String emui) {
        String digits = emui.replaceAll("(?i)^EMUI_?", "");
        if (!digits.matches("\\d+")) return null;
        switch (Integer.parseInt(digits)) {
            case 0: return null;
            case 1: return 5;
            case 2: return 4;
            default: return Integer.parseInt(digits);
        }
    }

    // A theme's type: "EMUI<n>" = EMUI n and later, "EMUI<n>Only" = EMUI n only, "EMUI54" = EMUI 4 or 5, "ALL" = any,
    // several "EMUI<n>" separated by spaces (CreateReleaseDialog) = exactly those versions
    static boolean compatible(String type, Integer version) {
        if (version == null || "ALL".equalsIgnoreCase(type)) return true;
        if (type == null) return false;
        if (type.equals("EMUI54")) return version == 4 || version == 5;
        String[] tokens = type.trim().split("\\s+");
        for (String token : tokens) {
            Matcher m = EMUI_TYPE.matcher(token);
            if (!m.matches()) continue;
            int n = Integer.parseInt(m.group(1));
            boolean exact = m.group(2) != null || tokens.length > 1;
            if (exact ? version == n : version >= n) return true;
        }
        return false;
    }

    // ---------- data ---------- //

    private JsonArray themes(String emui, Predicate<JsonObject> test) throws IOException {
        Integer version = emuiVersion(emui);
        return filter(catalogue("themes"), t -> compatible(string(t, "type"), version) && test.test(t));
    }

    // api/<kind>.json: themes, fonts or icons, as JSON arrays of the app's ThemesGson, FontData, IconsGson
    private JsonArray catalogue(String kind) throws IOException {
        return readArray(new File(api, kind + ".json"));
    }

    private static JsonArray readArray(File file) throws IOException {
        return file.isFile() ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private JsonArray byField(String kind, String field, String value) throws IOException {
        return filter(catalogue(kind), i -> value.equals(string(i, field)));
    }

    private static JsonObject find(JsonArray items, String folder) {
        JsonArray found = filter(items, i -> folder.equals(string(i, "folder")));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.isJsonObject() && test.test(item.getAsJsonObject())) result.add(item);
        }
        return result;
    }

    private static JsonArray limit(JsonArray items, int from, int count) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, from); i < items.size() && i < from + count; i++) result.add(items.get(i));
        return result;
    }

    private static JsonArray toArray(List<? extends JsonElement> items) {
        JsonArray result = new JsonArray();
        items.forEach(result::add);
        return result;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean contains(JsonObject object, String field, String word) {
        String value = string(object, field);
        return value != null && value.toLowerCase().contains(word.toLowerCase());
    }

    // The i-th part of the path after the action; a missing one answers 404
    private static String arg(List<String> parts, int i) {
        if (i >= parts.size()) throw new NoSuchElementException("missing path part " + i);
        return parts.get(i);
    }

    private Reply json(JsonElement element) {
        return new Reply(200, "application/json", gson.toJson(element));
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain", body);
    }

    private static Reply notFound() {
        return new Reply(404, "application/json", "{}");
    }
}
