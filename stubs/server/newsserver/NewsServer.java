/*
 * Stand-in for the app's news server (the AppConfig URLs), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers every URL of the server contract from its data file
 * (stubs/server/data.json, or the file named by the system property newsserver.data): news per channel,
 * image sets, subject, videos, group apps, comments, members, points, search, tip-offs, boot image,
 * update XML, APKs, HTML pages and drawn PNGs. Changes (comments, users, nicknames, tip-offs) live in
 * memory for the JVM's life; tip-off pictures are written under java.io.tmpdir/newsserver-facts/.
 * Start: NewsServer.ensureStarted() (tests and the launcher) listens on the port of the system property
 * quabelor.domain (default http://127.0.0.1:18080), once per JVM; daemon threads, so the JVM can exit.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class NewsServer {

    // ---- the data file's shape ----
    static class Img { String imgSrc; }
    static class News {
        String tag, title, desc, frontCover, catalogKey, newsId, url, videoKey, time, body;
        List<Img> imgArea;
    }
    static class Picture { String summary, image; }
    static class ImageSet { String newsId, title, imagePath; List<Picture> pictures; }
    static class Catalog { String name; List<News> newsList; }
    static class Subject { String id, title, summary, imageSrc; List<Catalog> catalog; }
    static class Video { String newsId, title, videoKey, picture; }
    static class GroupApp { String appUrl, name, icon; }
    static class User { String account, pwd, userName, userPicture; int points; }
    static class Comment { String newsId, account, userName, userPicture, time, content; }
    static class Data {
        String bootImage, defaultUserPicture;
        Map<String, List<News>> news, topNews;
        Map<String, List<ImageSet>> images;
        List<Subject> subjects;
        List<Video> videos;
        List<GroupApp> groupApps;
        List<User> users;
        List<Comment> comments;
    }
    static class Fact { String account, content; int pictures; }

    private static boolean started;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson JS = new Gson(); // escapes < > & = ' too: safe inside a <script>

    private final Data data;
    private final String base;
    private final List<Fact> facts = new ArrayList<>();

    private NewsServer(Data data, String base) {
        this.data = data;
        this.base = base;
    }

    /** Starts the server once per JVM; a port already bound (another class loader's copy) counts as running. */
    public static synchronized void ensureStarted() {
        if (started) return;
        String domain = System.getProperty("quabelor.domain", "http://127.0.0.1:18080");
        if (domain.endsWith("/")) domain = domain.substring(0, domain.length() - 1);
        int port = URI.create(domain).getPort();
        if (port < 0) port = 80;
        try {
            Path file = Paths.get(System.getProperty("newsserver.data", "stubs/server/data.json"));
            Data data = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            NewsServer server = new NewsServer(data, domain);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "newsserver");
                t.setDaemon(true);
                return t;
            }));
            // the server's dispatcher thread inherits daemon status from the thread that starts it
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (BindException e) {
            // already running in this JVM (another class loader) or on this machine
        } catch (IOException e) {
            throw new IllegalStateException("news server stand-in could not start", e);
        }
        started = true;
    }

    // ---- HTTP plumbing ----
    static class Answer {
        int status = 200;
        String type;
        byte[] body;
        Answer(String type, byte[] body) { this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                a = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, contentType, body);
            }
        } catch (RuntimeException e) {
            a = text("服务器错误：" + e);
            a.status = 500;
        }
        if (a == null) {
            a = text("Not Found");
            a.status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Answer json(Object o) {
        return new Answer("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
    private static Answer text(String s) {
        return new Answer("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
    private static Answer html(String title, String inner) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n" + inner + "\n</body></html>\n";
        return new Answer("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
    private static Answer empty() {
        return new Answer("text/plain; charset=utf-8", new byte[0]);
    }
    private static Answer ok() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("result", "ok");
        return json(m);
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String abs(String s) {
        return s != null && s.startsWith("/") ? base + s : s;
    }

    private static int num(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, pageNo) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    // ---- routes ----
    private Answer route(String method, String path, Map<String, String> q, String contentType, byte[] body) {
        boolean post = "POST".equals(method);
        switch (path) {
            case "/api/news": return newsList(q);
            case "/api/images": return imageSets(q);
            case "/api/images/detail": return imageDetail(q.get("newsId"));
            case "/images/page": return imageSetPage(q.get("newsId"));
            case "/api/comments": return json(commentsOut(byNews(q.get("newsId")), q));
            case "/api/comments/mine": return json(commentsOut(byAccount(q.get("userAccount")), q));
            case "/api/comments/save": return post ? saveComment(q) : null;
            case "/api/login": return post ? login(q.get("account"), q.get("pwd")) : null;
            case "/api/register": return post ? register(q.get("account"), q.get("pwd")) : null;
            case "/api/nickname": return post ? nickname(q.get("UserAccount"), q.get("NickName")) : null;
            case "/api/points": {
                User u = user(q.get("userAccount"));
                return text("当前积分：" + (u == null ? 0 : u.points));
            }
            case "/api/search": return post ? search(q.get("key")) : null;
            case "/api/subject": return subject(q.get("id"));
            case "/api/videos": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Video v : page(data.videos, num(q, "pageNo", 0), num(q, "pageSize", 10))) out.add(videoOut(v));
                return json(out);
            }
            case "/api/groupapps": {
                List<Map<String, String>> out = new ArrayList<>();
                for (GroupApp g : data.groupApps) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("appUrl", abs(g.appUrl));
                    m.put("name", g.name);
                    m.put("icon", abs(g.icon));
                    out.add(m);
                }
                return json(out);
            }
            case "/api/fact": return post ? fact(contentType, body) : null;
            case "/api/fact/list": {
                List<Fact> out = new ArrayList<>();
                for (Fact f : facts) if (f.account != null && f.account.equals(q.get("account"))) out.add(f);
                return json(out);
            }
            case "/api/bootimage/name": return text(data.bootImage);
            case "/api/bootimage": return png(data.bootImage.replaceAll("\\.png$", ""), 480, 800);
            case "/apk/update.html": {
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>"
                        + System.getProperty("newsserver.version", "1") + "</version><name>xmrbapp</name><url>"
                        + base + "/apk/xmrbapp.apk</url></update>\n";
                return new Answer("text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            }
            case "/apk/xmrbapp.apk":
            case "/apk/youkuplayer.apk":
                return new Answer("application/vnd.android.package-archive",
                        ("PK\3\4 " + path.substring(5)).getBytes(StandardCharsets.UTF_8));
            case "/news/page": return articlePage(q.get("id"));
            case "/User/FindPwd":
                return html("找回密码", "<h2>找回密码</h2><p>请携带有效证件到报社读者服务中心办理，或拨打客服电话找回密码。</p>");
            case "/User/Sign": {
                User u = user(q.get("account"));
                return html("签到", u == null ? "<h2>签到</h2><p>请先登录。</p>"
                        : "<h2>签到</h2><p>" + esc(u.userName) + "，今天已签到。</p><p>当前积分：" + u.points + "</p>");
            }
            case "/User/About":
                return html("关于我们", "<h2>关于我们</h2><p>本客户端提供新闻、图集、视频、专题等资讯服务。</p>");
            case "/radio": return radioPage();
            default:
                if (path.startsWith("/video/")) return videoPage(path.substring("/video/".length()));
                if (path.startsWith("/img/") && path.endsWith(".png"))
                    return png(path.substring(5, path.length() - 4), 320, 240);
                return null;
        }
    }

    private Answer newsList(Map<String, String> q) {
        int pageNo = q.containsKey("pageno") ? num(q, "pageno", 0) : num(q, "pageNo", 0);
        String catalog = q.get("catalog");
        List<News> all = data.news.getOrDefault(catalog, new ArrayList<>());
        List<Map<String, Object>> top = new ArrayList<>();
        if (pageNo == 0) for (News n : data.topNews.getOrDefault(catalog, new ArrayList<>())) top.add(newsOut(n));
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : page(all, pageNo, num(q, "pageSize", 20))) list.add(newsOut(n));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topNews", top);
        m.put("newsList", list);
        return json(m);
    }

    private Map<String, Object> newsOut(News n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tag", n.tag);
        m.put("title", n.title);
        m.put("desc", n.desc);
        m.put("replyCount", String.valueOf(byNews(n.newsId).size()));
        m.put("frontCover", abs(n.frontCover));
        m.put("catalogKey", n.catalogKey);
        m.put("newsId", n.newsId);
        m.put("url", abs(n.url));
        m.put("videoKey", n.videoKey);
        m.put("time", n.time);
        List<Map<String, String>> imgs = new ArrayList<>();
        if (n.imgArea != null) for (Img i : n.imgArea) {
            Map<String, String> im = new LinkedHashMap<>();
            im.put("imgSrc", abs(i.imgSrc));
            imgs.add(im);
        }
        m.put("imgArea", imgs);
        return m;
    }

    /** Every news row of the data: channel lists, top news and the subjects' catalogs. */
    private List<News> allNews() {
        List<News> all = new ArrayList<>();
        for (List<News> l : data.news.values()) all.addAll(l);
        for (List<News> l : data.topNews.values()) all.addAll(l);
        for (Subject s : data.subjects) for (Catalog c : s.catalog) all.addAll(c.newsList);
        return all;
    }

    private News news(String id) {
        for (News n : allNews()) if (n.newsId.equals(id)) return n;
        return null;
    }

    private ImageSet imageSet(String id) {
        for (List<ImageSet> l : data.images.values()) for (ImageSet s : l) if (s.newsId.equals(id)) return s;
        return null;
    }

    private String titleOf(String newsId) {
        News n = news(newsId);
        if (n != null) return n.title;
        ImageSet s = imageSet(newsId);
        if (s != null) return s.title;
        for (Video v : data.videos) if (v.newsId.equals(newsId)) return v.title;
        for (Subject sub : data.subjects) if (sub.id.equals(newsId)) return sub.title;
        return "";
    }

    private Answer imageSets(Map<String, String> q) {
        List<ImageSet> all = data.images.getOrDefault(q.get("catalog"), new ArrayList<>());
        List<Map<String, String>> out = new ArrayList<>();
        for (ImageSet s : page(all, num(q, "pageNo", 0), num(q, "pageSize", 10))) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("newsId", s.newsId);
            m.put("title", s.title);
            m.put("imgCount", String.valueOf(s.pictures.size()));
            m.put("imagePath", abs(s.imagePath));
            out.add(m);
        }
        return json(out);
    }

    private Answer imageDetail(String id) {
        ImageSet s = imageSet(id);
        if (s == null) return json(new ArrayList<>());
        List<Map<String, String>> out = new ArrayList<>();
        for (Picture p : s.pictures) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("summary", p.summary);
            m.put("image", abs(p.image));
            out.add(m);
        }
        return json(out);
    }

    private Answer imageSetPage(String id) {
        ImageSet s = imageSet(id);
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<h2>" + esc(s.title) + "</h2>\n");
        int i = 1;
        for (Picture p : s.pictures) {
            b.append("<div><img src=\"").append(esc(abs(p.image))).append("\" width=\"100%\"><p>")
                    .append(i++).append("/").append(s.pictures.size()).append(" ").append(esc(p.summary)).append("</p></div>\n");
        }
        return html(s.title, b.toString());
    }

    private Answer articlePage(String id) {
        News n = news(id);
        if (n == null) return null;
        String bodyText = n.body != null ? n.body : n.desc;
        String inner = "<script>function showContentText(){ aInterface.showContentText(" + JS.toJson(bodyText) + "); }</script>\n"
                + "<h2>" + esc(n.title) + "</h2>\n<p>" + esc(n.time) + "</p>\n"
                + (n.frontCover == null || n.frontCover.isEmpty() ? "" : "<img src=\"" + esc(abs(n.frontCover)) + "\" width=\"100%\">\n")
                + "<p>" + esc(bodyText) + "</p>";
        return html(n.title, inner);
    }

    private Answer videoPage(String id) {
        for (Video v : data.videos) {
            if (v.newsId.equals(id)) {
                return html(v.title, "<h2>" + esc(v.title) + "</h2>\n<img src=\"" + esc(abs(v.picture))
                        + "\" width=\"100%\">\n<p>视频编号：" + esc(v.videoKey) + "</p>");
            }
        }
        return null;
    }

    private Answer radioPage() {
        StringBuilder b = new StringBuilder("<h2>微电台</h2>\n<ul>\n");
        for (News n : data.news.getOrDefault("radio", new ArrayList<>())) {
            b.append("<li><a href=\"").append(esc(abs(n.url))).append("\">").append(esc(n.title))
                    .append("</a> ").append(esc(n.time)).append("</li>\n");
        }
        return html("微电台", b.append("</ul>").toString());
    }

    private Map<String, String> videoOut(Video v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("newsId", v.newsId);
        m.put("title", v.title);
        m.put("videoKey", v.videoKey);
        m.put("picture", abs(v.picture));
        return m;
    }

    private Answer subject(String id) {
        for (Subject s : data.subjects) {
            if (!s.id.equals(id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", s.title);
            m.put("summary", s.summary);
            m.put("imageSrc", abs(s.imageSrc));
            List<Map<String, Object>> cats = new ArrayList<>();
            for (Catalog c : s.catalog) {
                Map<String, Object> cm = new LinkedHashMap<>();
                cm.put("name", c.name);
                List<Map<String, Object>> list = new ArrayList<>();
                for (News n : c.newsList) list.add(newsOut(n));
                cm.put("newsList", list);
                cats.add(cm);
            }
            m.put("catalog", cats);
            return json(m);
        }
        return empty();
    }

    // ---- comments ----
    /** Newest first: by time, and among equal times the later saved first. */
    private static List<Comment> newestFirst(List<Comment> in) {
        List<Comment> out = new ArrayList<>();
        for (int i = in.size() - 1; i >= 0; i--) out.add(in.get(i));
        out.sort((a, b) -> b.time.compareTo(a.time));
        return out;
    }

    private List<Comment> byNews(String newsId) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : data.comments) if (c.newsId.equals(newsId)) l.add(c);
        return newestFirst(l);
    }

    private List<Comment> byAccount(String account) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : data.comments) if (c.account.equals(account)) l.add(c);
        return newestFirst(l);
    }

    /** pageNo 0 and 1 are the first page, n > 1 page n; 10 a page. */
    private List<Map<String, String>> commentsOut(List<Comment> all, Map<String, String> q) {
        int pageNo = Math.max(1, num(q, "pageNo", 1));
        List<Map<String, String>> out = new ArrayList<>();
        for (Comment c : page(all, pageNo - 1, 10)) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("userName", c.userName);
            m.put("userPicture", abs(c.userPicture));
            m.put("time", c.time);
            m.put("content", c.content);
            m.put("newsTitle", titleOf(c.newsId));
            out.add(m);
        }
        return out;
    }

    private Answer saveComment(Map<String, String> q) {
        Comment c = new Comment();
        c.content = q.get("content");
        c.account = q.get("account");
        c.newsId = q.get("newsId");
        User u = user(c.account);
        c.userName = u != null ? u.userName : c.account;
        c.userPicture = u != null ? u.userPicture : data.defaultUserPicture;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        data.comments.add(c);
        return ok();
    }

    // ---- members ----
    private User user(String account) {
        for (User u : data.users) if (u.account.equals(account)) return u;
        return null;
    }

    private Answer member(User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("account", u.account);
        m.put("userName", u.userName);
        m.put("userPicture", abs(u.userPicture));
        return json(m);
    }

    private Answer login(String account, String pwd) {
        User u = user(account);
        return u != null && u.pwd.equals(pwd) ? member(u) : empty();
    }

    private Answer register(String account, String pwd) {
        if (account == null || account.isEmpty() || pwd == null || pwd.isEmpty() || user(account) != null) return empty();
        User u = new User();
        u.account = account;
        u.pwd = pwd;
        u.userName = account;
        u.userPicture = data.defaultUserPicture;
        data.users.add(u);
        return member(u);
    }

    private Answer nickname(String account, String nickName) {
        User u = user(account);
        if (u == null) return empty();
        u.userName = nickName;
        return member(u);
    }

    private Answer search(String key) {
        String word = key == null ? "" : new String(Base64.getMimeDecoder().decode(key), StandardCharsets.UTF_8);
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String channel : data.news.keySet()) {
            List<News> rows = new ArrayList<>(data.topNews.getOrDefault(channel, new ArrayList<>()));
            rows.addAll(data.news.get(channel));
            for (News n : rows) {
                if (!word.isEmpty() && n.title.contains(word) && !seen.contains(n.newsId)) {
                    seen.add(n.newsId);
                    out.add(newsOut(n));
                }
            }
        }
        return json(out);
    }

    // ---- tip-offs: multipart/form-data, parsed here ----
    private Answer fact(String contentType, byte[] body) {
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Fact f = new Fact();
        List<byte[]> files = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2; // the part's data ends before CRLF--boundary
            byte[] part = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            String name = headerParam(head, "name");
            if (headerParam(head, "filename") != null) files.add(part);
            else if ("account".equals(name)) f.account = new String(part, StandardCharsets.UTF_8);
            else if ("content".equals(name)) f.content = new String(part, StandardCharsets.UTF_8);
            pos = next;
        }
        f.pictures = files.size();
        try {
            Path dir = Paths.get(System.getProperty("java.io.tmpdir"), "newsserver-facts", String.valueOf(f.account));
            Files.createDirectories(dir);
            String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            for (int i = 0; i < files.size(); i++) {
                Files.write(dir.resolve(stamp + "_" + (facts.size() + 1) + "_" + (i + 1) + ".img"), files.get(i));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        facts.add(f);
        return ok();
    }

    /** name="..." or filename="..." in a part's Content-Disposition; null when absent. */
    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- pictures: one solid colour per name ----
    private static Answer png(String name, int w, int h) {
        byte[] d;
        try {
            d = java.security.MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        float hue = ((d[0] & 0xff) << 8 | (d[1] & 0xff)) / 65536f;
        float sat = 0.45f + (d[2] & 0xff) / 255f * 0.5f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, sat, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Answer("image/png", out.toByteArray());
    }
}
