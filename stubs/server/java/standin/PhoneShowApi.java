// Stand-in area for the phone-show API server (modules smartcall, core, common, the block upload
// uploadfile/u_wk and the show files), which can't be had. Requests come as GET query strings or as
// POST bodies encrypted the way the client does it (AES/ECB with the key from the headers t and f,
// Base64, gzip); replies are JSON, gzipped when the client accepts it (its parser unzips them).
// The catalogue is data/phoneshow/catalogue.json with its files in data/phoneshow/res (telno.json:
// the newest number-location DB); users, SMS codes, orders, net shows, DIY uploads (named by
// m_smartcall), uploaded contacts and feedback live in memory. No SMS is sent and no order is ever paid here: tests read a
// code with smsCode(phone) and pay an order with markPaid(orderid); a paid order for a net show
// (settype 3) sets that show as the user's net show, as the server does when the order is paid.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PhoneShowApi implements StandInServer.Api {

    private static final String OK = "0000";
    private static final String NO_DATA = "2000";
    private static final String BAD_PARAM = "1001";
    private static final String NOT_LOGGED_IN = "1002";
    private static final String WRONG_CODE = "1003";
    private static final String NOT_FOUND = "1004";
    private static final String NOT_BOUGHT = "1005";
    private static final String ALREADY_BOUGHT = "4044";
    private static final String FREE_SHOW = "4035";

    private static PhoneShowApi current;

    private final SecureRandom random = new SecureRandom();
    private String base;
    private File dataDir;
    private File uploadDir;
    private JSONObject catalogue;

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, Integer> setCounts = new HashMap<>();
    private int nextId = 1;

    private static final class User {
        String userid;
        String phone;
        String netScid;
        int netVersion;
        final Map<String, String> cfg = new HashMap<>();
        final List<JSONObject> diys = new ArrayList<>();
        JSONObject openDiy;
        /** the contacts uploaded (s_contacter): contact id to number */
        final Map<String, String> contacts = new LinkedHashMap<>();
        int contactUploads;
    }

    private static final class Order {
        String orderid;
        String usid;
        String scid;
        String paytype;
        String settype;
        boolean paid;
        /** taken off the user's purchase list (d_buyrecord); the purchase itself stays */
        boolean removed;
    }

    private static final class Upload {
        File file;
        int received;
    }

    @Override
    public void register(StandInServer server) {
        try {
            base = StandInServer.setting("phoneshow.base_url");
            dataDir = new File(server.dataDir(), "phoneshow");
            catalogue = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()),
                    StandardCharsets.UTF_8));
            uploadDir = Files.createTempDirectory("standin-phoneshow").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = URI.create(base).getPath();
        server.handle(path, this::serve);
        synchronized (PhoneShowApi.class) {
            current = this;
        }
    }

    // ---- what a test may read or set ----

    /** The last SMS code issued for the number, or null. */
    public static String smsCode(String phone) {
        PhoneShowApi api = current;
        synchronized (api) {
            return api.smsCodes.get(phone);
        }
    }

    /** Marks an order paid, as the payment provider's notice would. */
    public static void markPaid(String orderid) {
        PhoneShowApi api = current;
        synchronized (api) {
            Order order = api.orders.get(orderid);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderid);
            }
            order.paid = true;
            User user = api.usersById.get(order.usid);
            if ("3".equals(order.settype) && user != null) {
                user.netScid = order.scid;
                user.netVersion++;
            }
        }
    }

    /** The numbers of the contacts the user of this phone has uploaded, and how many uploads that took. */
    public static String contacts(String phone) {
        PhoneShowApi api = current;
        synchronized (api) {
            User user = api.usersByPhone.get(phone);
            return user == null ? null : user.contacts.values() + " in " + user.contactUploads;
        }
    }

    /** The feedback received so far (s_usr_adv), oldest first. */
    public static List<JSONObject> feedbacks() {
        PhoneShowApi api = current;
        synchronized (api) {
            return new ArrayList<>(api.feedbacks);
        }
    }

    // ---- dispatch ----

    private void serve(HttpExchange exchange) throws IOException {
        String rel = exchange.getRequestURI().getPath().substring(URI.create(base).getPath().length());
        if (rel.startsWith("res/")) {
            sendFile(exchange, new File(new File(dataDir, "res"), new File(rel.substring(4)).getName()));
            return;
        }
        if (rel.startsWith("uploadfile/files/")) {
            String[] parts = rel.substring("uploadfile/files/".length()).split("/");
            sendFile(exchange, parts.length == 2
                    ? new File(new File(uploadDir, new File(parts[0]).getName()), new File(parts[1]).getName()) : null);
            return;
        }
        if (rel.equals("telno/q_version")) {
            telnoVersion(exchange);
            return;
        }
        if (rel.startsWith("pay/")) {
            payPage(exchange, rel.substring(4));
            return;
        }
        Map<String, String> query = RingApi.query(exchange.getRequestURI().getRawQuery());
        if (rel.equals("uploadfile/u_wk")) {
            reply(exchange, uploadBlock(query, StandInServer.body(exchange)));
            return;
        }
        JSONObject params = new JSONObject();
        params.putAll(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = StandInServer.body(exchange);
            if (body.length > 0) {
                params.putAll(decodeBody(exchange, body));
            }
        }
        JSONObject answer;
        synchronized (this) {
            answer = answer(rel, params);
        }
        if (answer == null) {
            StandInServer.reply(exchange, 404, "text/plain", ("no such request: " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, answer);
    }

    private JSONObject answer(String request, JSONObject p) {
        switch (request) {
            case "smartcall/q_cols":
                return ok().fluentPut("data", columns());
            case "smartcall/q_col_sclist":
                return colShows(p);
            case "smartcall/q_scdetail":
                return detail(p);
            case "smartcall/buy":
                return buy(p);
            case "smartcall/q_order":
                return queryOrder(p);
            case "smartcall/set":
                return set(p);
            case "smartcall/q_userconfig":
                return userConfig(p);
            case "smartcall/q_buylist":
                return buyList(p);
            case "smartcall/d_buyrecord":
                return deleteBuyRecord(p);
            case "smartcall/q_diylist":
                return diyList(p);
            case "smartcall/d_diyrecord":
                return deleteDiyRecord(p);
            case "smartcall/m_smartcall":
                return nameDiy(p);
            case "smartcall/q_batch_netcard":
                return batchNetcard(p);
            case "core/q_mrc":
                return sendCode(p);
            case "core/l_m":
                return login(p);
            case "core/q_muser":
                return queryUser(p);
            case "common/q_cfgs":
                return configs(p);
            case "common/m_userconfig":
                return modifyUserConfig(p);
            case "common/s_usr_adv":
                return feedback(p);
            case "common/s_contacter":
                return contacts(p);
            default:
                return null;
        }
    }

    // ---- catalogue ----

    private JSONArray columns() {
        JSONArray cols = new JSONArray();
        for (Object o : catalogue.getJSONArray("columns")) {
            JSONObject c = (JSONObject) o;
            cols.add(new JSONObject().fluentPut("id", c.getString("id")).fluentPut("name", c.getString("name")));
        }
        return cols;
    }

    private JSONObject show(String scid) {
        for (Object o : catalogue.getJSONArray("shows")) {
            if (((JSONObject) o).getString("id").equals(scid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean isFree(JSONObject show) {
        int ptype = show.getIntValue("ptype");
        return ptype == 1 || ptype == 4;
    }

    private boolean hasPaid(String usid, String scid) {
        for (Order order : orders.values()) {
            if (order.paid && order.scid.equals(scid) && order.usid != null && order.usid.equals(usid)) {
                return true;
            }
        }
        return false;
    }

    /** A show as the list calls give it (SmartCallBaseInfo); ispay "1" when the user may use it. */
    private JSONObject baseInfo(JSONObject show, String usid) {
        String id = show.getString("id");
        JSONObject info = new JSONObject();
        info.put("id", id);
        info.put("name", show.getString("name"));
        info.put("setnum", String.valueOf(show.getIntValue("setnum") + setCounts.getOrDefault(id, 0)));
        info.put("icon", show.getJSONArray("icon"));
        info.put("thumbnail", base + "res/" + show.getString("thumbnail"));
        info.put("type", show.getString("type"));
        info.put("ispay", isFree(show) || hasPaid(usid, id) ? "1" : "0");
        info.put("isvalid", "1");
        info.put("ctime", show.getString("ctime"));
        info.put("ressrc", show.getString("ressrc"));
        info.put("price", show.getString("price"));
        info.put("oprice", show.getString("oprice"));
        info.put("ptype", show.getIntValue("ptype"));
        return info;
    }

    /** A show with its files (SmartCallInfo). */
    private JSONObject fullInfo(JSONObject show, String usid) {
        JSONObject info = baseInfo(show, usid);
        info.put("channels", show.getString("channels"));
        info.put("ringno", show.getString("ringno"));
        info.put("ringurl", show.getString("ring") == null ? null : base + "res/" + show.getString("ring"));
        JSONArray urls = new JSONArray();
        for (Object f : show.getJSONArray("files")) {
            urls.add(base + "res/" + f);
        }
        info.put("rsurl", urls);
        return info;
    }

    private JSONObject colShows(JSONObject p) {
        String col = p.getString("id");
        if (col == null) {
            return fail(BAD_PARAM, "缺少栏目id");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : catalogue.getJSONArray("shows")) {
            JSONObject show = (JSONObject) o;
            if (show.getJSONArray("cols").contains(col)) {
                list.add(baseInfo(show, p.getString("usid")));
            }
        }
        return page(list, p, false);
    }

    private JSONObject detail(JSONObject p) {
        JSONObject show = p.getString("scid") == null ? null : show(p.getString("scid"));
        if (show == null) {
            JSONObject diy = findDiy(p.getString("scid"));
            return diy == null ? fail(NOT_FOUND, "资源不存在") : ok().fluentPut("data", diy);
        }
        return ok().fluentPut("data", fullInfo(show, p.getString("usid")));
    }

    /** One page of a list: px is the 0-based page, ps its size (20 if absent). */
    private static JSONObject page(List<JSONObject> list, JSONObject p, boolean emptyIsNoData) {
        int px = Math.max(0, p.getIntValue("px"));
        int ps = p.getIntValue("ps") > 0 ? p.getIntValue("ps") : 20;
        int from = Math.min(list.size(), px * ps);
        int to = Math.min(list.size(), from + ps);
        if (from == to && emptyIsNoData) {
            return fail(NO_DATA, "没有数据");
        }
        int pcount = (list.size() + ps - 1) / ps;
        JSONObject answer = ok();
        answer.put("data", new JSONArray(new ArrayList<Object>(list.subList(from, to))));
        answer.put("total", list.size());
        answer.put("pcount", pcount);
        answer.put("pindex", px);
        answer.put("hsmore", px + 1 < pcount ? "1" : "0");
        return answer;
    }

    // ---- orders ----

    private JSONObject buy(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        JSONObject show = p.getString("scid") == null ? null : show(p.getString("scid"));
        if (show == null) {
            return fail(NOT_FOUND, "资源不存在");
        }
        if (isFree(show)) {
            return fail(FREE_SHOW, "免费资源无需购买");
        }
        if (hasPaid(user.userid, show.getString("id"))) {
            return fail(ALREADY_BOUGHT, "已购买");
        }
        Order order = new Order();
        order.orderid = "o" + (nextId++);
        order.usid = user.userid;
        order.scid = show.getString("id");
        order.paytype = p.getString("paytype");
        order.settype = p.getString("settype");
        orders.put(order.orderid, order);
        return ok().fluentPut("data", orderInfo(order, show));
    }

    private JSONObject orderInfo(Order order, JSONObject show) {
        JSONObject info = new JSONObject();
        String nonce = Long.toHexString(random.nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.put("orderid", order.orderid);
        info.put("price", show.getString("price"));
        info.put("oprice", show.getString("oprice"));
        info.put("state", order.paid ? 2 : 1);
        info.put("appid", "standin");
        info.put("partnerid", "standin");
        info.put("prepayid", "prepay" + order.orderid);
        info.put("noncestr", nonce);
        info.put("timestamp", timestamp);
        info.put("pkg", "Sign=WXPay");
        info.put("signtype", "MD5");
        info.put("sign", md5(order.orderid + nonce + timestamp));
        info.put("weburl", base + "pay/" + order.orderid);
        return info;
    }

    private JSONObject queryOrder(JSONObject p) {
        Order order = p.getString("orderid") == null ? null : orders.get(p.getString("orderid"));
        if (order == null) {
            return fail(NOT_FOUND, "订单不存在");
        }
        return ok().fluentPut("data", orderInfo(order, show(order.scid)));
    }

    /** The web pay page of an order: it shows the order; paying is not possible here. */
    private void payPage(HttpExchange exchange, String orderid) throws IOException {
        Order order;
        synchronized (this) {
            order = orders.get(orderid);
        }
        String html = order == null ? "<html><body>no such order</body></html>"
                : "<html><body>order " + order.orderid + " show " + order.scid + ": " + (order.paid ? "paid" : "unpaid")
                + "</body></html>";
        StandInServer.reply(exchange, order == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject buyList(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        List<JSONObject> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.paid && !order.removed && user.userid.equals(order.usid) && !seen.contains(order.scid)) {
                seen.add(order.scid);
                list.add(baseInfo(show(order.scid), user.userid));
            }
        }
        Collections.reverse(list);
        return page(list, p, true);
    }

    private JSONObject deleteBuyRecord(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        boolean found = false;
        for (Order order : orders.values()) {
            if (order.paid && !order.removed && user.userid.equals(order.usid) && order.scid.equals(p.getString("scid"))) {
                order.removed = true;
                found = true;
            }
        }
        return found ? ok() : fail(NOT_FOUND, "记录不存在");
    }

    // ---- setting a show ----

    private JSONObject set(JSONObject p) {
        String scid = p.getString("scid");
        JSONObject show = scid == null ? null : show(scid);
        JSONObject diy = show == null ? findDiy(scid) : null;
        if (show == null && diy == null) {
            return fail(NOT_FOUND, "资源不存在");
        }
        String type = p.getString("type");
        if (show != null && !isFree(show) && !hasPaid(p.getString("usid"), scid)) {
            return fail(NOT_BOUGHT, "请先购买");
        }
        if ("3".equals(type)) {
            User user = usersById.get(p.getString("usid"));
            if (user == null) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            user.netScid = scid;
            user.netVersion++;
        } else if (!"1".equals(type) && !"2".equals(type)) {
            return fail(BAD_PARAM, "设置类型错误");
        }
        setCounts.merge(scid, 1, Integer::sum);
        return ok();
    }

    private JSONObject netShowInfo(User user) {
        if (user.netScid == null) {
            return null;
        }
        JSONObject show = show(user.netScid);
        return show != null ? fullInfo(show, user.userid) : findDiy(user.netScid);
    }

    private JSONObject userConfig(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        int bought = 0;
        for (Order order : orders.values()) {
            if (order.paid && !order.removed && user.userid.equals(order.usid)) {
                bought++;
            }
        }
        JSONObject cfg = new JSONObject();
        cfg.put("diycnt", String.valueOf(user.diys.size()));
        cfg.put("buycnt", String.valueOf(bought));
        cfg.put("showothers", user.cfg.getOrDefault("showothers", "1"));
        cfg.put("opennet", user.cfg.getOrDefault("opennet", "1"));
        cfg.put("resource", netShowInfo(user));
        return ok().fluentPut("data", cfg);
    }

    private JSONObject modifyUserConfig(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        JSONArray cfgs = p.getJSONArray("cfgs");
        if (cfgs == null || cfgs.isEmpty()) {
            return fail(BAD_PARAM, "缺少配置");
        }
        for (Object o : cfgs) {
            JSONObject c = (JSONObject) o;
            String k = c.getString("k");
            String v = c.getString("v");
            if (k != null && k.endsWith(":userconfig") && v != null && v.trim().startsWith("{")) {
                // a module's user config, e.g. smartcall:userconfig = {"opennet":"0"}
                for (Map.Entry<String, Object> e : JSON.parseObject(v).entrySet()) {
                    user.cfg.put(e.getKey(), String.valueOf(e.getValue()));
                }
            } else if (k != null) {
                user.cfg.put(k, v);
            }
        }
        return ok();
    }

    private JSONObject batchNetcard(JSONObject p) {
        JSONArray phones = list(p.get("phones"));
        if (phones.isEmpty()) {
            return fail(BAD_PARAM, "缺少号码");
        }
        JSONArray friends = new JSONArray();
        for (Object o : phones) {
            User user = usersByPhone.get(String.valueOf(o));
            JSONObject show = user == null ? null : netShowInfo(user);
            if (show == null) {
                continue;
            }
            boolean open = !"0".equals(user.cfg.getOrDefault("opennet", "1"));
            JSONObject friend = new JSONObject();
            friend.put("id", user.userid);
            friend.put("phone", user.phone);
            friend.put("scid", user.netScid);
            friend.put("scversion", String.valueOf(user.netVersion));
            friend.put("scurls", open ? show.getJSONArray("rsurl") : new JSONArray());
            friend.put("sctype", show.getString("type"));
            friend.put("thumbnail", show.getString("thumbnail"));
            friends.add(friend);
        }
        return friends.isEmpty() ? fail(NO_DATA, "没有数据") : ok().fluentPut("data", friends);
    }

    /** A list (phones, urls) comes as a JSON array or comma-joined. */
    private static JSONArray list(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray list = new JSONArray();
        if (value != null) {
            for (String s : value.toString().split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    // ---- users ----

    private JSONObject sendCode(JSONObject p) {
        String phone = p.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(BAD_PARAM, "手机号码不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok();
    }

    private JSONObject login(JSONObject p) {
        String phone = p.getString("phone");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(p.getString("rc"))) {
            return fail(WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(phone);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.userid = "u" + (nextId++);
            user.phone = phone;
            usersByPhone.put(phone, user);
            usersById.put(user.userid, user);
        }
        return ok().fluentPut("data", userInfo(user));
    }

    private static JSONObject userInfo(User user) {
        return new JSONObject().fluentPut("userid", user.userid).fluentPut("phone", user.phone);
    }

    private JSONObject queryUser(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        return user == null ? fail(NOT_LOGGED_IN, "用户不存在") : ok().fluentPut("data", userInfo(user));
    }

    // ---- config and feedback ----

    private JSONObject configs(JSONObject p) {
        String keys = p.getString("keys");
        List<String> wanted = keys == null || keys.isEmpty() ? null : java.util.Arrays.asList(keys.split(","));
        JSONArray data = new JSONArray();
        for (Object o : catalogue.getJSONArray("configs")) {
            JSONObject c = (JSONObject) o;
            if (wanted == null || wanted.contains(c.getString("k"))) {
                data.add(new JSONObject().fluentPut("k", c.getString("k")).fluentPut("v", expand(c.getString("v"))));
            }
        }
        return ok().fluentPut("data", data);
    }

    /** A config value may name another server of the setting as ${key}. */
    private static String expand(String value) {
        if (value != null && value.startsWith("${") && value.indexOf('}') > 0) {
            String key = value.substring(2, value.indexOf('}'));
            try {
                return StandInServer.setting(key) + value.substring(value.indexOf('}') + 1);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    private JSONObject feedback(JSONObject p) {
        if (p.getString("desc") == null || p.getString("desc").trim().isEmpty()) {
            return fail(BAD_PARAM, "反馈内容为空");
        }
        feedbacks.add(p);
        return ok();
    }

    /** The user's contacts: the added and changed ones kept (by contact id), the deleted ones dropped. */
    private JSONObject contacts(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        for (String list : new String[] {"deletelist", "addlist", "updatelist"}) {
            JSONArray rows = p.getJSONArray(list);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                JSONObject c = rows.getJSONObject(i);
                user.contacts.remove(c.getString("contactId"));
                if (!list.equals("deletelist") && c.getString("phone") != null) {
                    user.contacts.put(c.getString("contactId"), c.getString("phone"));
                }
            }
        }
        user.contactUploads++;
        return ok();
    }

    /**
     * The newest number-location DB the stand-in has (data/phoneshow/telno.json), in the
     * BaseResultJson form: status 200, body the JSON text of {version, zipFile}.
     */
    private void telnoVersion(HttpExchange exchange) throws IOException {
        JSONObject telno = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "telno.json").toPath()),
                StandardCharsets.UTF_8));
        if (telno.getString("zipFile") != null) {
            telno.put("zipFile", base + "res/" + telno.getString("zipFile"));
        }
        JSONObject answer = new JSONObject().fluentPut("status", 200).fluentPut("message", "ok")
                .fluentPut("body", telno.toJSONString());
        reply(exchange, answer);
    }

    // ---- DIY uploads ----

    /**
     * One block of a file (uploadfile/u_wk?usid&url&index&total&fmt): the first block (index 1)
     * opens a file and answers its url, later blocks name it in url. A finished picture or video
     * joins the user's open DIY show (opening one if needed); a finished audio file becomes its
     * ring and closes it.
     */
    private JSONObject uploadBlock(Map<String, String> q, byte[] block) throws IOException {
        synchronized (this) {
            User user = usersById.get(q.get("usid"));
            if (user == null) {
                return fail(NOT_LOGGED_IN, "请先登录");
            }
            int index;
            int total;
            try {
                index = Integer.parseInt(q.get("index"));
                total = Integer.parseInt(q.get("total"));
            } catch (NumberFormatException e) {
                return fail("9999", "参数错误");
            }
            String fmt = q.get("fmt") == null ? "" : q.get("fmt").replaceAll("[^A-Za-z0-9]", "").toLowerCase();
            String url = q.get("url");
            Upload upload;
            if (index == 1) {
                File dir = new File(uploadDir, user.userid);
                dir.mkdirs();
                String name = "w" + (nextId++) + (fmt.isEmpty() ? "" : "." + fmt);
                upload = new Upload();
                upload.file = new File(dir, name);
                url = base + "uploadfile/files/" + user.userid + "/" + name;
                uploads.put(url, upload);
            } else {
                upload = url == null ? null : uploads.get(url);
                if (upload == null || upload.received != index - 1) {
                    return fail("9999", "上传块顺序错误");
                }
            }
            if (block.length == 0 || index > total) {
                return fail("9999", "上传内容为空");
            }
            try (OutputStream out = new FileOutputStream(upload.file, index > 1)) {
                out.write(block);
            }
            upload.received = index;
            if (index == total) {
                uploads.remove(url);
                addToDiy(user, url, fmt);
            }
            return ok().fluentPut("retdesc", "成功").fluentPut("url", url);
        }
    }

    private static boolean isAudio(String fmt) {
        return fmt.equals("mp3") || fmt.equals("aac") || fmt.equals("amr") || fmt.equals("wav") || fmt.equals("m4a");
    }

    private void addToDiy(User user, String url, String fmt) {
        JSONObject diy = user.openDiy;
        if (diy == null) {
            diy = new JSONObject();
            String id = "d" + (nextId++);
            diy.put("id", id);
            diy.put("name", "DIY " + id);
            diy.put("setnum", "0");
            diy.put("type", "2");
            diy.put("ispay", "1");
            diy.put("isvalid", "1");
            diy.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            diy.put("ressrc", "2");
            diy.put("price", "0");
            diy.put("oprice", "0");
            diy.put("ptype", 4);
            diy.put("channels", "0");
            diy.put("rsurl", new JSONArray());
            user.diys.add(0, diy);
            user.openDiy = diy;
        }
        if (isAudio(fmt)) {
            diy.put("ringurl", url);
            user.openDiy = null;
        } else {
            diy.getJSONArray("rsurl").add(url);
            if (diy.getString("thumbnail") == null) {
                diy.put("thumbnail", url);
            }
            if (fmt.equals("mp4") || fmt.equals("3gp")) {
                diy.put("type", "1");
            }
        }
    }

    private JSONObject findDiy(String scid) {
        for (User user : usersById.values()) {
            for (JSONObject diy : user.diys) {
                if (diy.getString("id").equals(scid)) {
                    return diy;
                }
            }
        }
        return null;
    }

    private JSONObject diyList(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        return page(new ArrayList<>(user.diys), p, true);
    }

    /**
     * A DIY show registered after its upload (m_smartcall: usid, name, rsurl comma-joined, type,
     * ringno): the user's show holding the uploaded files takes the name, and its id is answered.
     */
    private JSONObject nameDiy(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        JSONArray urls = list(p.get("rsurl"));
        String name = p.getString("name");
        if (urls.isEmpty() || name == null || name.trim().isEmpty()) {
            return fail(BAD_PARAM, "缺少名称或文件");
        }
        for (JSONObject diy : user.diys) {
            if (diy.getJSONArray("rsurl").containsAll(urls)) {
                diy.put("name", name);
                if (p.getString("type") != null) {
                    diy.put("type", p.getString("type"));
                }
                if (p.getString("ringno") != null) {
                    diy.put("ringno", p.getString("ringno"));
                }
                return ok().fluentPut("id", diy.getString("id"));
            }
        }
        return fail(NOT_FOUND, "资源不存在");
    }

    private JSONObject deleteDiyRecord(JSONObject p) {
        User user = usersById.get(p.getString("usid"));
        if (user == null) {
            return fail(NOT_LOGGED_IN, "请先登录");
        }
        JSONObject diy = findDiy(p.getString("scid"));
        if (diy == null || !user.diys.remove(diy)) {
            return fail(NOT_FOUND, "记录不存在");
        }
        if (diy == user.openDiy) {
            user.openDiy = null;
        }
        return ok();
    }

    // ---- encoding ----

    /** The client's POST body: gzip of Base64 of AES/ECB(json) keyed by t[2..5) + f[7..20). */
    private static JSONObject decodeBody(HttpExchange exchange, byte[] body) throws IOException {
        byte[] data = body;
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            data = RingApi.gunzip(data);
        }
        String t = exchange.getRequestHeaders().getFirst("t");
        String f = exchange.getRequestHeaders().getFirst("f");
        if (t == null || f == null || t.length() < 5 || f.length() < 20) {
            throw new IOException("missing t/f headers for the body key");
        }
        String key = t.substring(2, 5) + f.substring(7, 20);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(data));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("body not decryptable", e);
        }
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] json = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            // the client's parser (HttpResultParser) unzips the body itself, so no Content-Encoding
            json = RingApi.gzip(json);
        }
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", json);
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        byte[] data = Files.readAllBytes(file.toPath());
        // a resumed download asks for the rest: "bytes=N-"
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-") && data.length > 0) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                StandInServer.reply(exchange, 206, type, java.util.Arrays.copyOfRange(data, from, data.length));
                return;
            }
        }
        StandInServer.reply(exchange, 200, type, data);
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("retcode", OK).fluentPut("retdesc", "成功");
    }

    private static JSONObject fail(String code, String desc) {
        return new JSONObject().fluentPut("retcode", code).fluentPut("retdesc", desc);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().toUpperCase();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
