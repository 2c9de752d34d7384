// Stand-in area for the ring app's protocol server, which can't be had: POST <ring base>[v5/]<action>[.aspx]
// ?t=..&zipup=1&zipdown=1 with a gzip'd, AES-encrypted XML <request> body (key MD5("p:"+t), as
// the client's SignatureHelper derives it), answered with an XML <result>, gzip'd when zipdown=1.
// Answers are computed from the request and data/ring (config, accounts, rings, categories, charts,
// apps, keywords, splash images, voice models); what clients save (works, comments, likes, follows, shares, uploads, each
// user's colour-ring subscription and tasks, download counts, third-party accounts bound) is kept in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RingApi implements StandInServer.Api {

    private static RingApi current;

    private File dataDir;
    private String basePath;
    private String baseUrl;
    private String filesUrl;
    private Properties config;
    private Properties users;
    /** Requests received, newest last: action and the decoded request fields. */
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> savedWorks = new ArrayList<Map<String, String>>();
    /** Uploaded audio by its path (its URL is the ring base URL + path); blocks are appended in order. */
    private final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<String, ByteArrayOutputStream>();
    private final Map<String, Integer> uploadBlocks = new HashMap<String, Integer>();
    /** Per work (worktype:workid): users who like it, comments; per share id: shares; per user: followers. */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> comments = new HashMap<String, List<String>>();
    private final Map<String, Integer> shares = new HashMap<String, Integer>();
    /** Per recommended app (appid): the downloads reported (updateappdownloadtimes). */
    private final Map<String, Integer> appDownloads = new HashMap<String, Integer>();
    private final Map<String, Set<String>> followers = new HashMap<String, Set<String>>();
    /** Colour-ring tasks per caller: {taskid, tasktype, taskstatus}; status 0 pending, 1 done. */
    private final Map<String, List<String[]>> tasks = new HashMap<String, List<String[]>>();

    @Override
    public void register(StandInServer server) {
        try {
            dataDir = new File(server.dataDir(), "ring");
            config = load("config.properties");
            users = load("users.properties");
            baseUrl = StandInServer.setting("ring.base_url");
            filesUrl = StandInServer.setting("files.base_url");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        basePath = URI.create(baseUrl).getPath();
        server.handle(basePath, this::serve);
        synchronized (RingApi.class) {
            current = this;
        }
    }

    // ---- what a test may read ----

    /** The last request of the action (e.g. "config") with its decoded fields, or null. */
    public static Map<String, String> lastRequest(String action) {
        RingApi api = current;
        synchronized (api.received) {
            for (int i = api.received.size() - 1; i >= 0; i--) {
                if (action.equals(api.received.get(i).get("@action"))) {
                    return api.received.get(i);
                }
            }
        }
        return null;
    }

    /** How many requests of the action came in. */
    public static int requestCount(String action) {
        RingApi api = current;
        int n = 0;
        synchronized (api.received) {
            for (Map<String, String> r : api.received) {
                n += action.equals(r.get("@action")) ? 1 : 0;
            }
        }
        return n;
    }

    /** The caller's ringstatus / diyringstatus / colorring as the stand-in holds it. */
    public static String userState(String caller, String key) {
        return current.users.getProperty(caller + "." + key);
    }

    public static int likeCount(String workType, String workId) {
        synchronized (current.likes) {
            Set<String> s = current.likes.get(workType + ":" + workId);
            return s == null ? 0 : s.size();
        }
    }

    public static List<String> comments(String workType, String workId) {
        synchronized (current.likes) {
            List<String> c = current.comments.get(workType + ":" + workId);
            return c == null ? new ArrayList<String>() : new ArrayList<String>(c);
        }
    }

    public static int shareCount(String shareId) {
        synchronized (current.likes) {
            Integer n = current.shares.get(shareId);
            return n == null ? 0 : n;
        }
    }

    public static int followerCount(String userId) {
        synchronized (current.likes) {
            Set<String> s = current.followers.get(userId);
            return s == null ? 0 : s.size();
        }
    }

    /** The saved work of the name with the bytes of its uploaded audio (key "@audio"), or null. */
    public static Map<String, Object> savedWork(String workName) {
        RingApi api = current;
        synchronized (api.savedWorks) {
            for (Map<String, String> w : api.savedWorks) {
                if (workName.equals(w.get("workname"))) {
                    Map<String, Object> out = new LinkedHashMap<String, Object>(w);
                    String url = w.get("audiourl");
                    ByteArrayOutputStream audio = url.startsWith(api.baseUrl) ? api.uploads.get(url.substring(api.baseUrl.length())) : null;
                    out.put("@audio", audio == null ? null : audio.toByteArray());
                    return out;
                }
            }
        }
        return null;
    }

    // ---- the protocol ----

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String action = uri.getPath().substring(basePath.length());
        if (action.startsWith("v5/")) {
            action = action.substring(3);
        }
        if (action.endsWith(".aspx")) {
            action = action.substring(0, action.length() - 5);
        }
        Map<String, String> query = query(uri.getRawQuery());
        if ("uploadscript".equals(action)) {
            byte[] body = uploadScript(StandInServer.body(ex), query).finish().getBytes(StandardCharsets.UTF_8);
            StandInServer.reply(ex, 200, "text/xml; charset=utf-8", body);
            return;
        }
        Map<String, String> request = decode(StandInServer.body(ex), query);
        request.put("@action", action);
        synchronized (received) {
            received.add(request);
        }
        Xml answer = answer(action, request);
        if (answer == null) {
            StandInServer.reply(ex, 404, "text/plain", ("no action " + action).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = answer.finish().getBytes(StandardCharsets.UTF_8);
        if ("1".equals(query.get("zipdown"))) {
            body = gzip(body);
        }
        StandInServer.reply(ex, 200, "text/xml; charset=utf-8", body);
    }

    /** Undoes the client's encoding: gunzip (zipup=1), then AES under the key of t; t "000" is plain. */
    private Map<String, String> decode(byte[] body, Map<String, String> query) throws IOException {
        if ("1".equals(query.get("zipup"))) {
            body = gunzip(body);
        }
        String t = query.get("t");
        byte[] plain = body;
        if (t != null && !"000".equals(t) && body.length > 0) {
            plain = decrypt(body, "p:" + t);
            if (plain == null) {
                plain = decrypt(body, "e:" + t);
            }
            if (plain == null) {
                throw new IOException("request body not readable with the key of t=" + t);
            }
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (plain.length == 0) {
            return fields;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(plain));
            NodeList nodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    fields.put(n.getNodeName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            throw new IOException("request body is no XML", e);
        }
        return fields;
    }

    private Xml answer(String action, Map<String, String> r) throws IOException {
        switch (action) {
            case "config":
                return config(r);
            case "queryconfigs":
                return queryConfigs();
            case "gettime":
                return ok().add("systime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
            case "checkversion":
                return checkVersion(r);
            case "querykeywords":
                return queryKeywords(r);
            case "queryringreslist":
                return queryRings(r);
            case "querycolumnlist":
                return queryColumns(r);
            case "querycategorylist":
                return table("categories.txt", "category", "id", "name");
            case "queryapplist":
                return queryApps();
            case "queryranktoplist":
                return table("ranks.txt", "ranktop", "id", "name");
            case "querysplashimages":
                return querySplash();
            case "queryvoicemodel":
                return queryVoiceModels();
            case "login":
                return login(r);
            case "queryuserinfo":
                return queryUserInfo(r);
            case "queryuserringstatus":
                return ringStatus(callerOf(r));
            case "querytaskstatus":
                return taskStatus(callerOf(r));
            case "updateuserdownloadringstatus":
                return downloadStatus(r);
            case "savework":
                return saveWork(r);
            case "queryrecordexamples":
                return table("recordexamples.txt", "example", "id", "title", "text");
            case "queryrevbs":
                return table("revbs.txt", "revb", "id", "name", "params");
            case "updateappdownloadtimes":
                return appDownloaded(r);
            case "bindaccount":
                return bindAccount(r);
            case "openring":
                return openRing(r);
            case "setcolorringbyid":
            case "setoperatorcolorring":
                return setRing(r);
            case "setorcancellike":
            case "setorcancelenjoyuser":
            case "sharedym":
            case "setlocalringbyid":
            case "addcomment":
                return social(action, r);
            case "submitcolorringtask":
            case "makeandsubmitcolorringtask":
                return submitTask(r);
            default:
                return null;
        }
    }

    /** The client's config: the account of its caller (if known) and the server-wide switches. */
    private Xml config(Map<String, String> r) {
        String caller = r.get("caller");
        Xml x = ok().add("baseurl", baseUrl);
        String userId = users.getProperty(caller + ".userid");
        boolean login = userId != null && (r.get("password") == null
                || r.get("password").equals(users.getProperty(caller + ".password")));
        if (login) {
            x.add("caller", caller).add("userid", userId).add("uid", userId).add("sid", "s" + userId);
        }
        for (String key : new String[]{"operator", "ringtonesetable", "canopendiyring", "needopenonofficewebsite",
                "needringconfirm", "smsuplink", "openringtypedesc"}) {
            x.add(key, config.getProperty(key));
        }
        version(x, r.get("clientver"));
        if (login) {
            account(x, caller);
        }
        return x;
    }

    private Xml queryConfigs() {
        Xml x = ok();
        for (String qq : config.getProperty("qq").split(",")) {
            x.add("qq", qq.trim());
        }
        x.add("qqsep", config.getProperty("qqsep"));
        x.open("localpush").add("id", config.getProperty("localpush.id")).add("text", config.getProperty("localpush.text"))
                .add("interval", config.getProperty("localpush.interval")).add("isalarm", config.getProperty("localpush.isalarm"))
                .close("localpush");
        return x;
    }

    private Xml checkVersion(Map<String, String> r) throws IOException {
        return version(ok(), r.get("clientver"));
    }

    /**
     * The ring app's offer from data/update/versions.json: needupdate 2 below the oldest allowed
     * version, 1 below the newest, 0 otherwise (or when the client names no version).
     */
    private Xml version(Xml x, String clientVersion) {
        try {
            JSONObject ring = JSON.parseObject(new String(Files.readAllBytes(
                    new File(dataDir.getParentFile(), "update/versions.json").toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("ring");
            String need = "0";
            if (clientVersion != null && clientVersion.length() > 0) {
                if (compare(clientVersion, ring.getString("min")) < 0) {
                    need = "2";
                } else if (compare(clientVersion, ring.getString("latest")) < 0) {
                    need = "1";
                }
            }
            x.add("needupdate", need).add("updateversion", ring.getString("latest"))
                    .add("updateinfo", ring.getString("tips"))
                    .add("downloadurl", StandInServer.setting("phoneshow.base_url") + "upgrade/apk/" + ring.getString("apk"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return x;
    }

    private Xml queryKeywords(Map<String, String> r) throws IOException {
        int size = toInt(r.get("size"), Integer.MAX_VALUE);
        Xml x = ok();
        for (String word : lines("keywords.txt")) {
            if (size-- <= 0) {
                break;
            }
            x.add("keyword", word);
        }
        return x;
    }

    private Xml queryRings(Map<String, String> r) throws IOException {
        List<String[]> rings = new ArrayList<String[]>();
        for (String line : lines("rings.txt")) {
            String[] f = line.split("\\|");
            String word = r.get("keyword");
            if ((r.get("categoryid") == null || r.get("categoryid").equals(f[3]))
                    && (word == null || f[1].contains(word) || f[2].contains(word))) {
                rings.add(f);
            }
        }
        int page = toInt(r.get("page"), 0);
        int size = Math.max(1, toInt(r.get("pagesize"), 20));
        int count = (rings.size() + size - 1) / size;
        Xml x = ok().add("page", String.valueOf(page)).add("pgsize", String.valueOf(size))
                .add("pcount", String.valueOf(count)).add("total", String.valueOf(rings.size()))
                .add("hasmore", page < count - 1 ? "1" : "0");
        for (int i = page * size; i < Math.min(rings.size(), (page + 1) * size); i++) {
            String[] f = rings.get(i);
            x.open("ringres").add("id", f[0]).add("title", f[1]).add("singer", f[2]).add("type", "1")
                    .add("crtype", f[4]).add("operator", f[5]).add("audiourl", filesUrl + "ring/" + f[6])
                    .add("authorid", f.length > 7 ? f[7] : null)
                    .close("ringres");
        }
        return x;
    }

    /** The columns of the requested category (columns.txt: category|column id|name). */
    private Xml queryColumns(Map<String, String> r) throws IOException {
        Xml x = ok();
        for (String line : lines("columns.txt")) {
            String[] f = line.split("\\|");
            if (f[0].equals(r.get("categoryid"))) {
                x.open("column").add("id", f[1]).add("name", f[2]).close("column");
            }
        }
        return x;
    }

    /** The recommended apps (apps.txt: id|name|package file under data/files/apps). */
    private Xml queryApps() throws IOException {
        Xml x = ok();
        for (String line : lines("apps.txt")) {
            String[] f = line.split("\\|");
            x.open("app").add("id", f[0]).add("name", f[1]).add("linkurl", filesUrl + "apps/" + f[2]).close("app");
        }
        return x;
    }

    private Xml querySplash() throws IOException {
        Xml x = ok();
        for (String line : lines("splash.txt")) {
            String[] f = line.split("\\|", -1);
            x.open("image").add("id", f[0]).add("url", filesUrl + f[1]).add("linkurl", f[2]).add("starttime", f[3])
                    .add("endtime", f[4]).close("image");
        }
        return x;
    }

    private Xml queryVoiceModels() throws IOException {
        Map<String, List<String[]>> roles = new LinkedHashMap<String, List<String[]>>();
        for (String line : lines("voicemodels.txt")) {
            String[] f = line.split("\\|");
            List<String[]> items = roles.get(f[0]);
            if (items == null) {
                roles.put(f[0], items = new ArrayList<String[]>());
            }
            items.add(f);
        }
        Xml x = ok();
        for (Map.Entry<String, List<String[]>> role : roles.entrySet()) {
            x.open("role").add("id", role.getKey()).add("name", role.getValue().get(0)[1]);
            for (String[] f : role.getValue()) {
                x.open("item").add("action", f[2]).add("audiourl", filesUrl + f[3]).close("item");
            }
            x.close("role");
        }
        return x;
    }

    private Xml login(Map<String, String> r) {
        String caller = r.get("mobilephone") != null ? r.get("mobilephone") : r.get("account");
        String password = users.getProperty(caller + ".password");
        if (password == null || !password.equals(r.get("password"))) {
            return fail("2001", "账号或密码错误");
        }
        Xml x = ok();
        account(x, caller);
        return x;
    }

    /**
     * A third-party account (account, weibotype) signs in: one bound to a user (bind.<type>.<account>
     * in users.properties, or by an earlier bind) is that user, else a new user is made for it.
     */
    private Xml bindAccount(Map<String, String> r) {
        String account = r.get("account"), type = r.get("weibotype");
        if (account == null || type == null) {
            return fail("2004", "缺少绑定账号");
        }
        synchronized (users) {
            String user = users.getProperty("bind." + type + "." + account);
            if (user == null) {
                user = type + ":" + account;
                users.setProperty("bind." + type + "." + account, user);
                users.setProperty(user + ".userid", "u" + type + account);
                users.setProperty(user + ".account", account);
                users.setProperty(user + ".acctype", type);
                users.setProperty(user + ".nickname", r.get("nickname") == null ? account : r.get("nickname"));
                users.setProperty(user + ".ringstatus", "0");
                users.setProperty(user + ".diyringstatus", "0");
            }
            Xml x = ok();
            account(x, user);
            return x;
        }
    }

    private Xml queryUserInfo(Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("2002", "用户不存在");
        }
        Xml x = ok();
        account(x, caller);
        return x;
    }

    private Xml ringStatus(String caller) {
        if (caller == null) {
            return fail("1501", "未绑定手机号");
        }
        return ok().add("ringstatus", users.getProperty(caller + ".ringstatus"))
                .add("diyringstatus", users.getProperty(caller + ".diyringstatus"));
    }

    private Xml appDownloaded(Map<String, String> r) {
        String id = r.get("appid");
        if (id == null) {
            return fail("4001", "缺少应用");
        }
        synchronized (appDownloads) {
            appDownloads.put(id, appDownloads.containsKey(id) ? appDownloads.get(id) + 1 : 1);
            return ok().add("downloadtimes", String.valueOf(appDownloads.get(id)));
        }
    }

    private Xml downloadStatus(Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("2002", "用户不存在");
        }
        synchronized (users) {
            if (!"1".equals(r.get("query"))) {
                users.setProperty(caller + ".downloadtimes",
                        String.valueOf(toInt(users.getProperty(caller + ".downloadtimes"), 0) + 1));
            }
            return ok().add("downloadtimes", users.getProperty(caller + ".downloadtimes"))
                    .add("canceltimes", users.getProperty(caller + ".canceltimes"))
                    .add("setcolorringrecent", "0");
        }
    }

    private Xml saveWork(Map<String, String> r) {
        if (r.get("audiourl") == null || r.get("workname") == null) {
            return fail("3001", "作品信息不完整");
        }
        synchronized (savedWorks) {
            savedWorks.add(r);
            return ok().add("workno", "w" + savedWorks.size());
        }
    }

    /** Rows of a data table, each as an element with the given child tags. */
    private Xml table(String file, String tag, String... columns) throws IOException {
        Xml x = ok();
        for (String line : lines(file)) {
            String[] f = line.split("\\|", -1);
            x.open(tag);
            for (int i = 0; i < columns.length && i < f.length; i++) {
                x.add(columns[i], f[i]);
            }
            x.close(tag);
        }
        return x;
    }

    /**
     * Setting a colour ring needs the server time of gettime and a ring business (7010 otherwise);
     * openbusiness=1 opens the ring and DIY-ring business with it. The set ring is kept as the caller's colorring.
     */
    private Xml setRing(Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("1501", "未绑定手机号");
        }
        if (r.get("systime") == null) {
            return fail("1101", "缺少系统时间");
        }
        if ("1".equals(r.get("openbusiness"))) {
            subscribe(caller, "1");
            subscribe(caller, "2");
        }
        if (!"1".equals(users.getProperty(caller + ".ringstatus"))) {
            return fail("7010", "未开通彩铃业务");
        }
        users.setProperty(caller + ".colorring", r.get("workid"));
        return ok().add("effecttime", "4小时").add("effecttimetips", "预计4小时后生效");
    }

    /** Opens the caller's colour-ring (type 1) or DIY-ring (type 2) business; ringid, if any, is set with it. */
    private Xml openRing(Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("1501", "未绑定手机号");
        }
        if (r.get("systime") == null) {
            return fail("1101", "缺少系统时间");
        }
        String type = r.get("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail("7012", "未知业务类型");
        }
        subscribe(caller, type);
        if (r.get("ringid") != null) {
            users.setProperty(caller + ".colorring", r.get("ringid"));
        }
        return ok().add("effecttime", "4小时").add("effecttimetips", "预计4小时后生效");
    }

    private void subscribe(String caller, String type) {
        users.setProperty(caller + ("2".equals(type) ? ".diyringstatus" : ".ringstatus"), "1");
    }

    /** A submitted task waits for the next status query; an agreed one opens the ring business then. */
    private Xml submitTask(Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("1501", "未绑定手机号");
        }
        synchronized (tasks) {
            List<String[]> list = tasks.get(caller);
            if (list == null) {
                tasks.put(caller, list = new ArrayList<String[]>());
            }
            list.add(new String[]{"t" + caller + "-" + (list.size() + 1), r.get("mode"), "0", r.get("agreed")});
        }
        return ok().add("starttime", config.getProperty("task.starttime"))
                .add("querycount", config.getProperty("task.querycount"))
                .add("timeinterval", config.getProperty("task.interval"));
    }

    /** Lists the caller's tasks; each pending one is carried out now, so querying stops (stopquery 1). */
    private Xml taskStatus(String caller) {
        if (caller == null) {
            return fail("1501", "未绑定手机号");
        }
        Xml x = ok().add("stopquery", "1");
        synchronized (tasks) {
            List<String[]> list = tasks.get(caller);
            for (String[] t : list == null ? new ArrayList<String[]>() : list) {
                if ("0".equals(t[2])) {
                    t[2] = "1";
                    if ("1".equals(t[3])) {
                        subscribe(caller, "1");
                    }
                }
                x.open("task").add("taskid", t[0]).add("caller", caller).add("taskstatus", t[2])
                        .add("tasktype", t[1]).close("task");
            }
        }
        return x;
    }

    /** Like/unlike, follow/unfollow, share and comment, counted per work or user; a local set is answered. */
    private Xml social(String action, Map<String, String> r) {
        String caller = callerOf(r);
        if (caller == null) {
            return fail("2002", "用户不存在");
        }
        String userId = users.getProperty(caller + ".userid");
        String work = r.get("worktype") + ":" + r.get("workid");
        synchronized (likes) {
            if ("setorcancellike".equals(action)) {
                Set<String> s = likes.get(work);
                if (s == null) {
                    likes.put(work, s = new LinkedHashSet<String>());
                }
                if ("1".equals(r.get("like"))) {
                    s.add(userId);
                } else {
                    s.remove(userId);
                }
                return ok().add("likecount", String.valueOf(s.size()));
            } else if ("setorcancelenjoyuser".equals(action)) {
                if (r.get("enjoyuserid") == null || r.get("enjoyuserid").equals(userId)) {
                    return fail("2003", "不能关注该用户");
                }
                Set<String> s = followers.get(r.get("enjoyuserid"));
                if (s == null) {
                    followers.put(r.get("enjoyuserid"), s = new LinkedHashSet<String>());
                }
                if ("1".equals(r.get("enjoy"))) {
                    s.add(userId);
                } else {
                    s.remove(userId);
                }
                return ok().add("fanscount", String.valueOf(s.size()));
            } else if ("addcomment".equals(action)) {
                String content = r.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return fail("3002", "评论内容为空");
                }
                String key = r.get("type") + ":" + r.get("workid");
                List<String> c = comments.get(key);
                if (c == null) {
                    comments.put(key, c = new ArrayList<String>());
                }
                c.add(content);
                return ok().add("commentcount", String.valueOf(c.size()));
            } else if ("setlocalringbyid".equals(action) && !"3".equals(r.get("type"))) {
                // type 3 is the app's share record, counted with the shares below
                return ok();
            } else {
                String id = r.get("shareid") != null ? r.get("shareid") : r.get("workid");
                if (id != null) {
                    shares.put(id, shares.containsKey(id) ? shares.get(id) + 1 : 1);
                }
                return ok().add("sharecount", String.valueOf(id == null ? 0 : shares.get(id)));
            }
        }
    }

    /**
     * One block of an upload (plain bytes): without path it starts a new file, with path (the
     * path of the earlier answer) it is appended there, and only as the next block in order. Each
     * answer names the path; the last block's answer also the audio URL.
     */
    private Xml uploadScript(byte[] block, Map<String, String> q) {
        if (block.length == 0) {
            return fail("4101", "上传数据为空");
        }
        synchronized (uploads) {
            String path = q.get("path");
            ByteArrayOutputStream file;
            if (path == null) {
                if (toInt(q.get("blkindex"), -1) != 0) {
                    return fail("4102", "缺少上传路径");
                }
                path = "uploads/" + (uploads.size() + 1) + "." + (q.get("format") == null ? "mp3" : q.get("format"));
                uploads.put(path, file = new ByteArrayOutputStream());
                uploadBlocks.put(path, 0);
            } else {
                file = uploads.get(path);
                if (file == null || uploadBlocks.get(path) + 1 != toInt(q.get("blkindex"), -1)) {
                    return fail("4103", "上传块次序不对");
                }
                uploadBlocks.put(path, toInt(q.get("blkindex"), -1));
            }
            file.write(block, 0, block.length);
            boolean last = toInt(q.get("blkindex"), -1) == toInt(q.get("blkcount"), 0) - 1;
            return ok().add("path", path).add("audiourl", last ? baseUrl + path : null);
        }
    }

    private void account(Xml x, String caller) {
        x.open("accountinfo").add("id", users.getProperty(caller + ".userid"))
                .add("account", users.getProperty(caller + ".account", caller))
                .add("nickname", users.getProperty(caller + ".nickname"))
                .add("acctype", users.getProperty(caller + ".acctype", "1"))
                .add("opttype", config.getProperty("operator"))
                .add("ringstatus", users.getProperty(caller + ".ringstatus"))
                .add("diyringstatus", users.getProperty(caller + ".diyringstatus")).close("accountinfo");
        x.open("bussness").add("ringtone", users.getProperty(caller + ".ringstatus"))
                .add("diyring", users.getProperty(caller + ".diyringstatus")).close("bussness");
    }

    /** The caller of a request: its caller field, or the account whose userid it names. */
    private String callerOf(Map<String, String> r) {
        if (r.get("caller") != null && users.getProperty(r.get("caller") + ".userid") != null) {
            return r.get("caller");
        }
        String userId = r.get("userid");
        for (String key : users.stringPropertyNames()) {
            if (key.endsWith(".userid") && users.getProperty(key).equals(userId)) {
                return key.substring(0, key.length() - ".userid".length());
            }
        }
        return null;
    }

    // ---- helpers ----

    private static Xml ok() {
        return new Xml().add("status", "0000").add("returncode", "0000").add("returndesc", "成功");
    }

    private static Xml fail(String code, String desc) {
        return new Xml().add("status", "0001").add("returncode", code).add("returndesc", desc);
    }

    /** An answer document: <result> with text elements, nested by open/close. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><result>");

        Xml add(String tag, String value) {
            if (value != null) {
                sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
            }
            return this;
        }

        Xml open(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        String finish() {
            return sb.toString() + "</result>";
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, name))) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    private List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.add(line.trim());
            }
        }
        return out;
    }

    private static byte[] decrypt(byte[] data, String keySource) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(keySource.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
