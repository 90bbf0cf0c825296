// Stands in for the app's own backend (Api.BASE_URL), which can't be had: an in-process HTTP server
// on a free localhost port that answers the Api.java paths the app's jobs call (form posts, or query
// params for GET) in the {code, msg, data} form its beans parse, from in-memory state that the
// requests change. start() sets the system property "api.base.url" that HttpManager reads, and
// "obs.endpoint"/"obs.bucket" that UploadHelper's OBS client puts objects to: they are held here and
// served back at the URL the client returns (path style, http://127.0.0.1:port/bucket/key).
package com.garbenor.secret.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String OBS_ENDPOINT_PROPERTY = "obs.endpoint", OBS_BUCKET_PROPERTY = "obs.bucket";
    private static final String BUCKET = "uploads";
    /** Login answers for a user whose registration is not finished (LoginActivity.handleLoginError). */
    private static final int NEEDS_SEX = 100002, NEEDS_INVITE_CODE = 100001, NEEDS_PROFILE = 100005;
    /** Third-party login without a bound phone, and a bind whose phone is already registered. */
    private static final int NEEDS_PHONE = 100003, PHONE_REGISTERED = 100004;
    /** Free activity posts a man has per day (checkCondition / sendActive); a member has VIP_SET's vipDynamicNum. */
    private static final int FREE_POSTS_PER_DAY = 2, POST_PRICE = 10;
    /** Free album unlocks a user has per day, and an album's price in gold (unLockOneOpt / unLockTwoOpt / unLockThreeOpt). */
    private static final int FREE_ALBUM_UNLOCKS_PER_DAY = 1, ALBUM_PRICE = 10;
    /** Membership settings (getVipSet): read seconds of a burn-after-reading photo, a member's free unlocks per day. */
    private static final Map<String, Object> VIP_SET = map("notVipReadTime", 3, "vipReadTime", 10, "vipChatNum", 3,
            "vipDynamicNum", 5, "vipWxNum", 3);
    /** Private chats a man may open free per day (chatOneOpt / chatTwoOpt; a member VIP_SET's vipChatNum), and the gold a further one costs. */
    private static final int FREE_CHATS_PER_DAY = 1, CHAT_PRICE = 10;

    private static StubServer running;

    /** A refused request: its code, msg and data go back in the envelope. */
    static final class Refused extends RuntimeException {
        final int code;
        final Object data;

        Refused(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    interface Handler {
        Object answer(Map<String, String> p);
    }

    // Seed data the server holds: regions ("id:name:pinyin", first entry the province), occupations,
    // tags by type, banners, guide pages, the pages getHtmlInfo serves by type.
    private static final String[][] REGIONS = {
            {"11:北京市:beijing", "1101:北京市:beijing"},
            {"31:上海市:shanghai", "3101:上海市:shanghai"},
            {"44:广东省:guangdong", "4401:广州市:guangzhou", "4403:深圳市:shenzhen", "4406:佛山市:foshan"},
            {"33:浙江省:zhejiang", "3301:杭州市:hangzhou", "3302:宁波市:ningbo"},
            {"51:四川省:sichuan", "5101:成都市:chengdu"},
    };
    private static final String[] OCCUPATIONS = {"1:互联网", "2:金融", "3:教育", "4:医疗"};
    private static final String[] OCCUPATIONS_TWO = {"101:1:产品经理", "102:1:程序员", "201:2:分析师", "202:2:银行职员",
            "301:3:教师", "302:3:培训师", "401:4:医生", "402:4:护士"};
    private static final String[][] TAGS = {{},
            {"旅行", "美食", "电影", "健身", "音乐", "摄影", "阅读"},
            {"旅行", "美食", "电影", "健身", "音乐", "摄影", "阅读"},
            {"温柔", "幽默", "独立", "成熟"},
            {"温柔", "幽默", "独立", "成熟"},
            {"吃饭", "喝酒", "看电影", "唱歌", "运动", "旅行", "逛街", "其他"}, // themes in the feed filter's order (titleTypeStr)
            {"学生", "白领", "创业者", "自由职业", "公务员"}};
    private static final String[][] BANNERS = {{"img/banner1.png", "周末同城活动", "和附近的人一起过周末"},
            {"img/banner2.png", "完善资料", "资料越完整，越容易遇到合适的人"}};
    private static final String[][] GUIDES = {{"img/guide1.png", "遇见", "发现附近的有趣的人"},
            {"img/guide2.png", "活动", "发布和参加同城活动"}, {"img/guide3.png", "聊天", "心动就聊一聊"}};
    private static final String[] HTML = {"", "<p>用户服务协议</p><p>使用本应用即表示你同意遵守平台规则，文明交友。</p>",
            "<p>隐私协议</p><p>我们只为提供服务收集必要的信息，不会向第三方出售你的个人信息。</p>",
            "温馨提示：请文明聊天，谨防诈骗，切勿向陌生人转账。", "", "<p>关于我们</p><p>遇见同城有趣的人。</p>", "",
            "<p>充值协议</p><p>觅币充值后不予退还，仅用于本平台内消费。</p>",
            "<p>会员服务协议</p><p>会员权益自开通之日起生效，到期未续费即恢复为普通用户。</p>"};

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    // "from>to" user id pairs
    private final Set<String> likes = new HashSet<>(), blocks = new HashSet<>();
    // album photos of every user (type 1 plain, 2 burn after reading, 3 red packet, 4 both); when each asked for an invite code
    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final Map<Integer, Long> inviteCodeAsked = new HashMap<>();
    private final List<Map<String, Object>> actives = new ArrayList<>();
    // visits, notices and interactions, each addressed to the user under "to", unread while isLook is 1
    private final List<Map<String, Object>> visits = new ArrayList<>(), notices = new ArrayList<>(),
            interactions = new ArrayList<>();
    /** Posts paid in gold and not yet used (activePay). */
    private final List<Map<String, Object>> postOrders = new ArrayList<>();
    private final Map<Integer, String> costSet = new HashMap<>();
    // by "from>to" user id pairs: remarks given, evaluations (type numbers "1,3"), WeChat unlocks (when)
    private final Map<String, String> remarks = new HashMap<>(), evaluations = new HashMap<>();
    private final Map<String, Long> wxUnlocks = new HashMap<>(), albumUnlocks = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    // red-packet photos paid for, "viewerId>photoId"
    private final Set<String> photosPaid = new HashSet<>();
    /** Goods (official ones under userId 0), the pieces each user holds ("userId:goodsId"), gifts sent. */
    private final List<Map<String, Object>> goods = new ArrayList<>(), gifts = new ArrayList<>();
    private final Map<String, Integer> held = new HashMap<>();
    /** Feedback users sent (addFeedback). */
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    /** A user's message switches (messageSetUp), each 2 on or 0 off; on until set. */
    private static final String[] MESSAGE_SWITCHES = {"isChat", "isInteract", "isSystem", "isVoice", "isShake"};
    /** The latest release of the app (getNewVersion); linkUrl is a path under the base URL. */
    private Map<String, Object> release = map("versions", "1.0.0", "linkUrl", "apk/secret-1.0.0.apk", "isUpdate", 1);
    // uploaded objects by URL path ("/bucket/key"): content type and bytes
    private final Map<String, String> objectTypes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Recharge types 1..5: price in yuan and the gold it buys; VIP plans: id, name, days, price, original price. */
    private static final int[] RECHARGE_PRICE = {10, 25, 60, 158, 340}, RECHARGE_GOLD = {120, 300, 796, 2160, 4888};
    private static final Object[][] VIP_PLANS = {{1, "月度", 30, 68, 98}, {2, "季度", 90, 168, 294}, {3, "年度", 365, 498, 1176}};
    private static final double UNLOCK_PRICE = 9.9;
    private static final int MIN_WITHDRAW = 500;
    /** Yuan an inviter earns for each user who registers with their invite code. */
    private static final int INVITE_REWARD = 10;
    // payment orders by number; gold movements (state 1 in, 2 out) addressed by userId
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> movements = new ArrayList<>();
    /** Paid unlocks, "type:from>to" (type 1 WeChat id, 2 album, 3 chat). */
    private final Set<String> unlocks = new HashSet<>();
    // the free private chats each man opened: from, addTime (the unlock itself is kept in unlocks)
    private final List<Map<String, Object>> freeChats = new ArrayList<>();
    private int nextId = 1;

    /** Starts a fresh server (stopping a running one) and returns its base URL, also set as "api.base.url". */
    public static synchronized String start() {
        stop();
        io.rong.imlib.RongCloudServer.reset();
        try {
            running = new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CustomerService.start(running.http);
        String url = "http://127.0.0.1:" + running.http.getAddress().getPort() + "/api/";
        System.setProperty(BASE_URL_PROPERTY, url);
        System.setProperty(OBS_ENDPOINT_PROPERTY, "http://127.0.0.1:" + running.http.getAddress().getPort());
        System.setProperty(OBS_BUCKET_PROPERTY, BUCKET);
        return url;
    }

    public static synchronized void stop() {
        if (running != null) {
            CustomerService.stop();
            running.http.stop(0);
            running = null;
            System.clearProperty(BASE_URL_PROPERTY);
            System.clearProperty(OBS_ENDPOINT_PROPERTY);
            System.clearProperty(OBS_BUCKET_PROPERTY);
        }
    }

    /** Test hook: the SMS code last issued to this phone, or null. */
    public static String smsCodeFor(String phone) {
        synchronized (running) {
            return running.smsCodes.get(phone);
        }
    }

    /** Test hook: a copy of the user record held for this phone (UserInfoBean fields plus inviteCode), or null. */
    public static Map<String, Object> userByPhone(String phone) {
        synchronized (running) {
            Map<String, Object> u = running.find(x -> phone.equals(x.get("phone")));
            return u == null ? null : new LinkedHashMap<>(u);
        }
    }

    /** Test hook: sets one field of the user record held for this phone (gold "balance", "isVip", "authType", ...). */
    public static void update(String phone, String key, Object value) {
        synchronized (running) {
            running.find(x -> phone.equals(x.get("phone"))).put(key, value);
        }
    }

    /** Test hook: a copy of the activity record with this text (its praisedBy, comments, joins, reports), or null. */
    public static Map<String, Object> activeByIntroduce(String introduce) {
        synchronized (running) {
            for (Map<String, Object> a : running.actives) {
                if (introduce.equals(a.get("introduce"))) return new LinkedHashMap<>(a);
            }
            return null;
        }
    }

    /** Test hook: the texts of the feedback this phone's user sent. */
    public static List<Object> feedbackFrom(String phone) {
        synchronized (running) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : running.feedback) {
                if (f.get("userId").equals(running.find(x -> phone.equals(x.get("phone"))).get("id"))) list.add(f.get("content"));
            }
            return list;
        }
    }

    /** Test hook: a newer release of the app is published (a skippable update). */
    public static void release(String versions, String path) {
        synchronized (running) {
            running.release = map("versions", versions, "linkUrl", path, "isUpdate", 1);
        }
    }

    /** Test hook: the operator reviews the goods this phone's user published (state 1) and approves them (state 2). */
    public static void approveGoods(String phone) {
        synchronized (running) {
            Object id = running.find(x -> phone.equals(x.get("phone"))).get("id");
            for (Map<String, Object> g : running.goods) if (g.get("userId").equals(id) && (int) g.get("state") == 1) g.put("state", 2);
        }
    }

    /** Test hook: the payment provider (WeChat Pay) reports the user's latest order paid. */
    public static void payLatestOrder(String phone) {
        synchronized (running) {
            Map<String, Object> u = running.find(x -> phone.equals(x.get("phone"))), latest = null;
            for (Map<String, Object> o : running.orders.values()) if (o.get("userId").equals(u.get("id"))) latest = o;
            running.paid(latest);
        }
    }

    private StubServer() throws IOException {
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/api/img/", this::picture);
        http.createContext("/" + BUCKET + "/", this::storage);
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        Handler handler = routes.get(path);
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        if (handler == null) {
            System.err.println("StubServer: no handler for " + path);
            status = 404;
            body.put("code", 404);
            body.put("msg", "no such path: " + path);
        } else {
            try {
                Object data;
                synchronized (this) {
                    data = handler.answer(p);
                }
                body.put("code", 0);
                body.put("msg", "成功");
                body.put("data", data);
            } catch (Refused r) {
                body.put("code", r.code);
                body.put("msg", r.getMessage());
                body.put("data", r.data);
            } catch (RuntimeException e) {
                body.put("code", 1);
                body.put("msg", "参数错误");
            }
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The pictures the seed data names (banners, guide pages): a plain placeholder PNG. */
    private void picture(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0xE8E8E8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Object storage: PUT keeps the body under the path, GET serves it back. */
    private void storage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(path, body);
                objectTypes.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            body = objects.get(path);
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", String.valueOf(objectTypes.get(path)));
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The bytes the storage holds at this URL, or null. */
    private byte[] stored(String url) {
        String prefix = "http://127.0.0.1:" + http.getAddress().getPort();
        return url != null && url.startsWith(prefix) ? objects.get(url.substring(prefix.length())) : null;
    }

    private static int[] averageColour(byte[] image) {
        try {
            BufferedImage img = image == null ? null : ImageIO.read(new java.io.ByteArrayInputStream(image));
            if (img == null) return null;
            long[] sum = new long[3];
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    int rgb = img.getRGB(x, y);
                    sum[0] += rgb >> 16 & 0xFF;
                    sum[1] += rgb >> 8 & 0xFF;
                    sum[2] += rgb & 0xFF;
                }
            }
            long n = (long) img.getWidth() * img.getHeight();
            return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
        } catch (IOException e) {
            return null;
        }
    }

    private void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void routes() {
        // public data
        on("app/public/getAllRegionList", p -> regions(true, 0));
        on("app/public/getRegionList", p -> regions(false, num(p, "parentId")));
        on("app/public/getHtmlInfo", p -> map("content", num(p, "type") < HTML.length ? HTML[num(p, "type")] : ""));
        on("app/public/getParamInfo", p -> num(p, "type") == 2 ? pictures(GUIDES) : Collections.emptyList());
        on("app/active/getBannerList", p -> pictures(BANNERS));
        on("app/public/getOccupationOneList", p -> {
            List<Object> list = new ArrayList<>();
            for (String s : OCCUPATIONS) {
                String[] f = s.split(":");
                list.add(map("id", Integer.parseInt(f[0]), "name", f[1], "title", f[1]));
            }
            return list;
        });
        on("app/public/getOccupationTwoList", p -> {
            List<Object> list = new ArrayList<>();
            for (String s : OCCUPATIONS_TWO) {
                String[] f = s.split(":");
                if (Integer.parseInt(f[1]) == num(p, "oneId")) {
                    list.add(map("id", Integer.parseInt(f[0]), "oneId", Integer.parseInt(f[1]), "name", f[2]));
                }
            }
            return list;
        });
        on("app/user/getTagList", p -> {
            List<Object> list = new ArrayList<>();
            int type = num(p, "type");
            for (int i = 0; type > 0 && type < TAGS.length && i < TAGS[type].length; i++) {
                list.add(tag(type * 100 + i + 1));
            }
            return list;
        });
        on("app/public/getCostSet", p -> map("id", num(p, "type"), "type", num(p, "type"),
                "value", costSet.getOrDefault(num(p, "type"), "1")));
        on("app/me/getNewVersion", p -> {
            Map<String, Object> v = new LinkedHashMap<>(release);
            v.put("linkUrl", System.getProperty(BASE_URL_PROPERTY, "") + v.get("linkUrl"));
            return v;
        });

        // uploads: the app reports each file it put to the object storage
        on("app/user/uploadApp", p -> {
            if (stored(str(p, "url")) == null) throw refuse("上传失败");
            return null;
        });

        // certification: the selfie is compared with the user's own uploaded photos (avatar, album) by their
        // average colour; a match certifies the user (authType 3)
        on("app/me/faceContrastOpt", p -> {
            Map<String, Object> u = user(p, "userId");
            int[] selfie = averageColour(stored(str(p, "baseUrl")));
            if (selfie == null) throw refuse("请重新拍摄");
            List<String> own = new ArrayList<>();
            for (Map<String, Object> photo : album(u)) own.add((String) photo.get("imageUrl"));
            own.add((String) u.get("avatar"));
            boolean match = false;
            for (String url : own) {
                int[] c = averageColour(stored(url));
                match |= c != null && Math.abs(c[0] - selfie[0]) + Math.abs(c[1] - selfie[1]) + Math.abs(c[2] - selfie[2]) < 48;
            }
            if (match) u.put("authType", 3);
            return map("isResult", match);
        });

        // SMS codes and login
        on("app/sms/getSmsCode", p -> issueCode(p));
        on("app/sms/checkToken", p -> issueCode(p));
        on("app/sms/validateSms", p -> {
            checkCode(p, false);
            return null;
        });
        on("app/user/login", p -> {
            checkCode(p, true);
            Map<String, Object> u = find(x -> p.get("phone").equals(x.get("phone")));
            return loginState(u != null ? u : newUser(p.get("phone")));
        });
        on("app/user/loginWeChat", p -> thirdPartyLogin("wxId", p.get("wxId"), p));
        on("app/user/loginQQ", p -> thirdPartyLogin("qqId", p.get("qqId"), p));
        on("app/sms/checkBind", p -> {
            checkCode(p, true);
            String key = num(p, "loginType") == 1 ? "qqId" : "wxId";
            Map<String, Object> u = find(x -> p.get("phone").equals(x.get("phone")));
            if (u != null) {
                u.put(key, str(p, "token"));
                if (registered(u)) throw new Refused(PHONE_REGISTERED, "该手机号已注册，请直接登录", null);
                throw new Refused(NEEDS_SEX, "请选择性别", null);
            }
            u = newUser(p.get("phone"));
            u.put(key, str(p, "token"));
            return map("userId", u.get("id"));
        });
        on("app/me/bindPhoneOpt", p -> {
            Map<String, Object> u = user(p, "userId");
            Map<String, Object> other = find(x -> str(p, "phone").equals(x.get("phone")));
            if (!validPhone(str(p, "phone"))) throw refuse("请输入正确的手机号");
            if (other != null && other != u) throw refuse("该手机号已被绑定");
            u.put("phone", p.get("phone"));
            return null;
        });

        // registration
        on("app/user/setSex", p -> {
            Map<String, Object> u = find(x -> str(p, "phone").equals(x.get("phone")));
            if (u == null) throw refuse("请先登录");
            if (registered(u)) throw refuse("注册后将不能修改性别");
            if (num(p, "sex") != 1 && num(p, "sex") != 2) throw refuse("请选择性别");
            u.put("sex", num(p, "sex"));
            return map("userId", u.get("id"));
        });
        on("app/user/addUserInviteCode", p -> {
            Map<String, Object> u = user(p, "userId");
            Map<String, Object> inviter = find(x -> x != u && str(p, "inviteCode").equalsIgnoreCase((String) x.get("inviteCode")));
            if (inviter == null) throw refuse("邀请码不存在");
            u.put("inviterId", inviter.get("id"));
            return null;
        });
        on("app/user/applyInviteCode", p -> { // FreeGetInviteCodeActivity's application, kept with the user; one each
            Map<String, Object> u = user(p, "userId");
            if (u.containsKey("inviteApplication")) throw refuse("您已经提交过邀请码申请，请耐心等待平台审核");
            u.put("inviteApplication", map("provinceId", num(p, "provinceId"), "cityId", num(p, "cityId"), "birthday", str(p, "birthday"),
                    "occupationOneId", num(p, "occupationOneId"), "occupationTwoId", num(p, "occupationTwoId"),
                    "channel", str(p, "channel"), "addTime", now()));
            return null;
        });
        on("app/user/setUserData", p -> {
            Map<String, Object> u = user(p, "userId");
            if (str(p, "nickname").trim().isEmpty()) throw refuse("请输入昵称");
            if ((int) u.get("sex") == 0 && (num(p, "sex") == 1 || num(p, "sex") == 2)) u.put("sex", num(p, "sex"));
            if ((int) u.get("sex") == 0) throw refuse("请选择性别");
            for (String k : new String[]{"nickname", "avatar", "birthday", "constellation", "principleStr", "photoUrlStr",
                    "height", "weight", "wxNo", "introduction"}) {
                if (p.containsKey(k)) u.put(k, p.get(k));
            }
            for (String k : new String[]{"provinceId", "cityId", "occupationOneId", "occupationTwoId", "identityId"}) {
                if (p.containsKey(k)) u.put(k, num(p, k));
            }
            if (p.containsKey("tagIdStr")) u.put("hobbyStr", p.get("tagIdStr"));
            if (p.containsKey("lat")) u.put("lat", dbl(p, "lat"));
            if (p.containsKey("lon")) u.put("lon", dbl(p, "lon"));
            if (!registered(u)) {
                u.put("isComplete", 2);
                notices.add(map("id", nextId++, "to", u.get("id"), "title", "欢迎加入",
                        "content", "你的资料已保存，去首页认识新朋友吧。", "addTime", now(), "isLook", 1));
            }
            return null;
        });
        on("app/user/uploadAddress", p -> {
            Map<String, Object> u = user(p, "userId");
            u.put("lat", dbl(p, "lat"));
            u.put("lon", dbl(p, "lon"));
            u.put("newDate", now());
            return null;
        });

        // home: users, likes, blocks
        on("app/index/getUserList", p -> {
            Map<String, Object> me = user(p, "userId");
            String[] ages = (str(p, "ageRange") + "-null-null").split("-"); // "min-max", "null" for an open end
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (u == me || !registered(u) || (int) u.get("sex") != num(p, "isSex") || blocked(me, u)) continue;
                if ((int) u.get("isHideIndex") == 2) continue; // hidden from home in the privacy settings
                if (num(p, "provinceId") > 0 && num(p, "provinceId") != (int) u.get("provinceId")) continue;
                if (num(p, "cityId") > 0 && num(p, "cityId") != (int) u.get("cityId")) continue;
                if (num(p, "isVip") == 2 && (int) u.get("isVip") != 2) continue;
                if (num(p, "isGoddess") == 2 && (int) u.get("isGoddess") != 2) continue;
                if (num(p, "authType") > 0 && num(p, "authType") != (int) u.get("authType")) continue;
                int age = age((String) u.get("birthday"));
                if (ages[0].matches("\\d+") && age < Integer.parseInt(ages[0]) || ages[1].matches("\\d+") && age > Integer.parseInt(ages[1])) continue;
                // online as the list's rows tell it (UserListAdapter: 在线 within 7 days)
                if (num(p, "isOnLine") == 2 && now() - (long) u.get("newDate") > 7 * 86_400_000L) continue;
                if (!((String) u.get("nickname")).contains(str(p, "condition").trim())) continue;
                list.add(card(u, me, dbl(p, "nowLat"), dbl(p, "nowLon")));
            }
            // 1 nearby: closest first; 2 new: newest accounts first; 3 and others: latest active first
            String order = num(p, "isNearby") == 1 ? "distance" : num(p, "isNearby") == 2 ? "addTime" : "newDate";
            list.sort((a, b) -> order.equals("distance")
                    ? Double.compare((double) a.get("distance"), (double) b.get("distance"))
                    : Long.compare((long) b.get(order), (long) a.get(order)));
            for (Map<String, Object> c : list) c.remove("addTime");
            return page(list, p);
        });
        on("app/index/yesAndNoLikeOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            String pair = me.get("id") + ">" + other.get("id");
            if (num(p, "optType") == 1) likes.add(pair);
            else likes.remove(pair);
            return null;
        });
        // home lists, search, another user's profile: the users who like this one
        on("app/me/getBeckoningList", p -> {
            Map<String, Object> me = user(p, "userId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (likes.contains(u.get("id") + ">" + me.get("id")) && !blocked(me, u)) list.add(card(u, me, -1, -1));
            }
            return page(list, p);
        });
        on("app/me/setRemarkOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (str(p, "remark").trim().isEmpty()) throw refuse("备注不能为空");
            remarks.put(me.get("id") + ">" + other.get("id"), str(p, "remark").trim());
            return null;
        });
        on("app/me/reportUserOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (str(p, "reportReason").trim().isEmpty()) throw refuse("请选择原因");
            reports.add(map("id", nextId++, "userId", me.get("id"), "beUserId", other.get("id"),
                    "reportReason", str(p, "reportReason"), "mark", str(p, "mark"), "imageUrlStr", str(p, "phone"), "addTime", now()));
            return null;
        });
        on("app/me/evaluateOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            String pair = me.get("id") + ">" + other.get("id");
            if (me == other) throw refuse("不能评价自己");
            if (evaluations.containsKey(pair)) throw refuse("你已评价过对方");
            if (!str(p, "type").matches("[1-6](,[1-6])*")) throw refuse("请选择评价内容");
            evaluations.put(pair, str(p, "type"));
            return null;
        });
        // the WeChat number: a member spends one of the day's free unlocks; others are offered a paid order (unlocks)
        on("app/me/unLockWxOne", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            String pair = me.get("id") + ">" + other.get("id");
            return map("isPaid", wxUnlocks.containsKey(pair) || unlocks.contains("1:" + pair) ? 1 : 2,
                    "canNum", freeWxUnlocksLeft(me), "isVip", me.get("isVip"), "money", 10);
        });
        on("app/me/unLockWxTwo", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            String pair = me.get("id") + ">" + other.get("id");
            if (wxUnlocks.containsKey(pair) || unlocks.contains("1:" + pair)) return null;
            if ((int) me.get("isVip") != 2) throw refuse("开通会员后可免费解锁");
            if (freeWxUnlocksLeft(me) <= 0) throw refuse("今日免费次数已用尽");
            wxUnlocks.put(pair, now());
            return null;
        });
        // a paying-only album: the day's free unlock, else paid in gold or by an order (unlocks "2:")
        on("app/me/unLockOneOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            return map("isPaid", albumOpen(me, other) ? 1 : 2, "canNum", freeAlbumUnlocksLeft(me), "isVip", me.get("isVip"));
        });
        on("app/me/unLockTwoOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (albumOpen(me, other)) return null;
            if (freeAlbumUnlocksLeft(me) <= 0) throw refuse("今日免费次数已用尽");
            albumUnlocks.put(me.get("id") + ">" + other.get("id"), now());
            return null;
        });
        on("app/me/unLockThreeOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (albumOpen(me, other)) return null;
            spendGold(me, ALBUM_PRICE, "解锁相册");
            earnGold(other, ALBUM_PRICE, "相册解锁收入");
            unlocks.add("2:" + me.get("id") + ">" + other.get("id"));
            return null;
        });
        on("app/me/lookOtherUserActiveList", p -> {
            Map<String, Object> me = user(p, "userId"), u = user(p, "beUserId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : newestActives()) {
                if (a.get("userId").equals(u.get("id")) && !blocked(me, u)) list.add(actView(a, me));
            }
            return page(list, p);
        });
        // another user's photos
        on("app/me/setSinglePhoto", p -> {
            Map<String, Object> photo = photo(album(user(p, "userId")), num(p, "photoId"));
            boolean burn = num(p, "isReadDelete") == 2, red = num(p, "isRedPhoto") == 2;
            if (red && (num(p, "num") < 1 || num(p, "num") > 100)) throw refuse("请输入数量");
            photo.put("type", burn && red ? 4 : burn ? 2 : red ? 3 : 1);
            photo.put("money", red ? num(p, "num") : 0);
            return null;
        });
        on("app/me/payRedPhotoOpt", p -> {
            Map<String, Object> me = user(p, "userId"), owner = user(p, "beUserId"), photo = photo(album(owner), num(p, "photoId"));
            String paid = me.get("id") + ">" + photo.get("id");
            if ((int) photo.get("type") < 3 || photosPaid.contains(paid)) return null;
            spendGold(me, (int) photo.get("money"), "查看红包照片");
            earnGold(owner, (int) photo.get("money"), "红包照片收入");
            photosPaid.add(paid);
            return null;
        });
        on("app/me/lookPhotoOpt", p -> {
            Map<String, Object> me = user(p, "userId"), photo = photo(album(user(p, "beUserId")), num(p, "photoId"));
            if ((int) photo.get("type") >= 3 && !photosPaid.contains(me.get("id") + ">" + photo.get("id"))) throw refuse("请先解锁照片");
            @SuppressWarnings("unchecked")
            Set<Integer> viewedBy = (Set<Integer>) photo.get("viewedBy");
            viewedBy.add((int) me.get("id"));
            return null;
        });
        on("app/me/addAndRemoveBlackList", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (me == other) throw refuse("不能拉黑自己");
            String pair = me.get("id") + ">" + other.get("id");
            if (num(p, "optType") == 1) blocks.add(pair);
            else blocks.remove(pair);
            return null;
        });
        on("app/me/getBlackList", p -> {
            Map<String, Object> me = user(p, "userId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (blocks.contains(me.get("id") + ">" + u.get("id"))) {
                    list.add(map("beUserId", u.get("id"), "avatar", u.get("avatar"), "nickname", u.get("nickname")));
                }
            }
            return page(list, p);
        });

        // mine
        on("app/me/getUserBasics", p -> {
            Map<String, Object> u = new LinkedHashMap<>(user(p, "userId"));
            u.put("tags", tags((String) u.get("hobbyStr")));
            u.put("identityName", tagName((int) u.get("identityId")));
            return u;
        });
        on("app/me/lookPersonalHome", p -> {
            Map<String, Object> me = user(p, "userId"), u = user(p, "beUserId");
            if (me != u) {
                if (blocks.contains(u.get("id") + ">" + me.get("id"))) throw refuse("对方已将你拉黑");
                visits.add(map("id", nextId++, "to", u.get("id"), "userId", me.get("id"), "beUserId", u.get("id"),
                        "avatar", me.get("avatar"), "nickname", me.get("nickname"), "sex", me.get("sex"),
                        "isVip", me.get("isVip"), "isGoddess", me.get("isGoddess"), "authType", me.get("authType"),
                        "addTime", now(), "isLook", 1));
            }
            Map<String, Object> detail = card(u, me, dbl(p, "nowLat"), dbl(p, "nowLon"));
            detail.remove("addTime");
            detail.put("newTime", u.get("newDate"));
            for (String k : new String[]{"introduction", "height", "weight", "state"}) detail.put(k, u.get(k));
            List<String> hobbies = new ArrayList<>(); // the own page shows the tags' names as they come
            for (Object tag : tags((String) u.get("hobbyStr"))) hobbies.add((String) ((Map<?, ?>) tag).get("name"));
            detail.put("hobbyStr", String.join("、", hobbies));
            detail.put("occupationOneName", occupation((int) u.get("occupationOneId")));
            detail.put("occupationTwoName", occupation((int) u.get("occupationTwoId")));
            detail.put("address", cityName(u));
            String pair = me.get("id") + ">" + u.get("id");
            // her WeChat number only once the viewer has unlocked it (unLockWxTwo or a paid order)
            detail.put("wxNo", me == u || wxUnlocks.containsKey(pair) || unlocks.contains("1:" + pair) ? u.get("wxNo") : null);
            if (remarks.containsKey(pair)) detail.put("nickname", remarks.get(pair));
            detail.put("isPay", u.getOrDefault("isPay", 1));
            detail.put("isPhoto", me == u || albumOpen(me, u) ? 2 : 1);
            detail.put("payMoney", ALBUM_PRICE);
            detail.put("isEvaluate", evaluations.containsKey(pair) ? 2 : 1);
            List<Object> evaluated = new ArrayList<>();
            for (int type = 1; type <= 6; type++) {
                int n = 0;
                for (Map.Entry<String, String> e : evaluations.entrySet()) {
                    if (e.getKey().endsWith(">" + u.get("id")) && ("," + e.getValue() + ",").contains("," + type + ",")) n++;
                }
                if (n > 0) evaluated.add(map("type", type, "num", String.valueOf(n)));
            }
            detail.put("isOneBlack", blocks.contains(u.get("id") + ">" + me.get("id")) ? 2 : 1);
            detail.put("isTwoBlack", blocks.contains(pair) ? 2 : 1);
            boolean gift = false; // a gift the viewer sent her opens her album
            for (Map<String, Object> g : gifts) gift |= g.get("sendUserId").equals(me.get("id")) && g.get("receiveUserId").equals(u.get("id"));
            detail.put("isSendGift", gift ? 2 : 1);
            // her album is locked as UserMainActivity locks it, and a locked album's photos go without their URLs
            // (empty: the app shows the list it has at once on an unlock, then reloads)
            boolean locked = (int) u.get("sex") == 2 && !((int) me.get("sex") == 1 && (long) me.get("vipTime") > now())
                    && (int) detail.get("isPay") == 2 && (int) detail.get("isPhoto") == 1 && !gift;
            List<Object> album = new ArrayList<>();
            int burn = 0;
            for (Map<String, Object> photo : album(u)) {
                int type = (int) photo.get("type");
                if (type == 2 || type == 4) burn++;
                album.add(map("id", photo.get("id"), "userId", u.get("id"), "imageUrl", locked ? "" : photo.get("imageUrl"),
                        "herself", me == u ? 2 : 1, "type", type,
                        "photoType", photo.getOrDefault("photoType", ((String) photo.get("imageUrl")).endsWith(".mp4") ? 2 : 1),
                        "money", photo.get("money"), "sort", photo.get("sort"),
                        "isCan", me == u || type < 3 || photosPaid.contains(me.get("id") + ">" + photo.get("id")) ? 2 : 1,
                        "isRuin", ((Set<?>) photo.get("viewedBy")).contains(me.get("id")) ? 2 : 1, "addTime", photo.get("addTime")));
            }
            detail.put("allPhotoNum", album.size());
            detail.put("readVanishPhotoNum", String.valueOf(burn));
            List<Object> acts = new ArrayList<>(), showcase = new ArrayList<>();
            for (Map<String, Object> g : goods) if (g.get("userId").equals(u.get("id")) && (int) g.get("state") == 2) showcase.add(goodsView(g, me));
            for (Map<String, Object> a : newestActives()) {
                if (a.get("userId").equals(u.get("id"))) acts.add(actView(a, me));
            }
            return map("userDetailVo", detail, "userAlbumList", album, "tags", tags((String) u.get("hobbyStr")),
                    "activeList", page(acts, p), "goodsVoList", showcase, "userEvaluateList", evaluated);
        });
        on("app/me/getRedPointInfo", p -> redPoint(user(p, "userId")));
        on("app/me/getHistoryVisitor", p -> readAll(visits, user(p, "userId"), p));

        // mine tab: own posts, album, the tab's own actions, privacy
        on("app/me/getUserActiveList", p -> {
            Map<String, Object> me = user(p, "userId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : newestActives()) {
                if (a.get("userId").equals(me.get("id"))) list.add(actView(a, me));
            }
            return page(list, p);
        });
        on("app/me/addPhotoOpt", p -> { // photos the app put to the object storage join the album
            Map<String, Object> me = user(p, "userId");
            String[] urls = str(p, "photoUrlStr").split(","), types = str(p, "photoTypeStr").split(",");
            String prefix = System.getProperty(OBS_ENDPOINT_PROPERTY);
            for (String url : urls) {
                if (!url.startsWith(prefix) || !objects.containsKey(url.substring(prefix.length()))) throw refuse("上传失败");
            }
            if (album(me).size() + urls.length > 9) throw refuse("最多9张照片");
            int type = num(p, "isRedPhoto") == 2 ? (num(p, "isReadDelete") == 2 ? 4 : 3) : num(p, "isReadDelete") == 2 ? 2 : 1;
            for (int i = 0; i < urls.length; i++) {
                addPhoto(me, urls[i], type, type >= 3 ? num(p, "num") : 0).put("photoType", i < types.length ? Integer.parseInt(types[i]) : 1);
            }
            return null;
        });
        on("app/me/setAlbumSort", p -> {
            Map<String, Object> me = user(p, "userId");
            String[] ids = str(p, "photoIdStr").split(","), sorts = str(p, "sortStr").split(",");
            if (ids.length != sorts.length) throw refuse("参数错误");
            List<Map<String, Object>> mine = album(me);
            for (int i = 0; i < ids.length; i++) {
                photo(mine, Integer.parseInt(ids[i].trim())).put("sort", Integer.parseInt(sorts[i].trim()));
            }
            return null;
        });
        on("app/me/deleteSinglePhoto", p -> {
            Map<String, Object> me = user(p, "userId"), photo = photo(album(me), num(p, "photoId"));
            albums.remove(photo);
            List<String> urls = photos(me);
            urls.remove(photo.get("imageUrl"));
            me.put("photoUrlStr", String.join(",", urls));
            return null;
        });
        on("app/me/resetOpt", p -> { // the burn-after-reading photos may be seen again by those who saw them
            for (Map<String, Object> photo : album(user(p, "userId"))) ((Set<?>) photo.get("viewedBy")).clear();
            return null;
        });
        on("app/me/helpFriends", p -> {
            Map<String, Object> me = user(p, "userId");
            Long asked = inviteCodeAsked.get(me.get("id"));
            if (asked != null && now() - asked < 7 * 86_400_000L) throw refuse("您最近已经申请过邀请码，请耐心等待审核");
            inviteCodeAsked.put((int) me.get("id"), now());
            return null;
        });
        on("app/me/yesAndNoActiveOpt", p -> {
            user(p, "userId").put("isActive", num(p, "optType") == 1 ? 2 : 1);
            return null;
        });
        on("app/me/userPrivacySet", p -> {
            String key = new String[]{"isPay", "isHideIndex", "isHideDistance"}[num(p, "optObj") - 1];
            user(p, "userId").put(key, num(p, "optType") == 2 ? 2 : 1);
            return null;
        });

        // messages
        on("app/message/getMessageIndexInfo", p -> {
            Map<String, Object> me = user(p, "userId");
            Map<String, Object> notice = latest(notices, me), visit = latest(visits, me);
            Map<String, Object> red = redPoint(me);
            return map("appNoticeVo", map("title", notice == null ? "" : notice.get("title"),
                            "content", notice == null ? "" : notice.get("content"),
                            "addTime", notice == null ? 0L : notice.get("addTime"), "unLookNum", red.get("notice")),
                    "interactionListVo", latest(interactions, me), "userVisitorVo", visit, "redPoint", red);
        });
        // private chats: a man unlocks a chat once per person, free while the day's chances last, else for gold
        on("app/me/chatOneOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            return map("canNum", freeChatsLeft(me), "isVip", me.get("isVip"), "isPaid", chatUnlocked(me, other) ? 1 : 2,
                    "money", CHAT_PRICE);
        });
        on("app/me/chatTwoOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (!chatUnlocked(me, other)) {
                if (freeChatsLeft(me) <= 0) throw refuse("今日免费次数已用尽");
                freeChats.add(map("from", me.get("id"), "addTime", now()));
                unlocks.add("3:" + me.get("id") + ">" + other.get("id"));
            }
            return null;
        });
        on("app/me/chatThreeOpt", p -> {
            Map<String, Object> me = user(p, "userId"), other = user(p, "beUserId");
            if (!chatUnlocked(me, other)) {
                spendGold(me, CHAT_PRICE, "解锁私聊");
                unlocks.add("3:" + me.get("id") + ">" + other.get("id"));
            }
            return null;
        });
        on("app/message/geNoticeList", p -> {
            Map<String, Object> me = user(p, "userId");
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> n : notices) if (n.get("to").equals(me.get("id"))) mine.add(0, new LinkedHashMap<>(n));
            return page(mine, p);
        });
        on("app/message/getNoticeList", p -> { // opening a notice marks it read
            Map<String, Object> n = own(notices, user(p, "userId"), num(p, "noticeId"));
            n.put("isLook", 2);
            return new LinkedHashMap<>(n);
        });
        on("app/message/deleteInteraction", p -> {
            interactions.remove(own(interactions, user(p, "userId"), num(p, "interactionId")));
            return null;
        });
        on("app/message/geInteractionList", p -> readAll(interactions, user(p, "userId"), p));

        // activities feed
        on("app/active/getActiveList", p -> {
            Map<String, Object> me = user(p, "userId");
            List<String> themes = Arrays.asList(str(p, "titleTypeStr").split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : newestActives()) {
                Map<String, Object> u = users.get((int) a.get("userId"));
                if (blocked(me, u)) continue;
                if (num(p, "provinceId") > 0 && num(p, "provinceId") != (int) a.get("provinceId")) continue;
                if (num(p, "cityId") > 0 && num(p, "cityId") != (int) a.get("cityId")) continue;
                // isSex (the sex icon) and isType (the filter's 男士/女士) name the poster's sex + 1
                if (num(p, "isSex") > 1 && num(p, "isSex") != (int) u.get("sex") + 1) continue;
                if (num(p, "isType") > 1 && num(p, "isType") != (int) u.get("sex") + 1) continue;
                if (!str(p, "titleTypeStr").isEmpty() && !themes.contains(String.valueOf((int) a.get("titleTypeId") % 100))) continue;
                // an ended activity shows to others only while its poster's 我的活动 setting (isActive 2) says so
                if ((int) a.get("isOver") == 2 && u != me && !Integer.valueOf(2).equals(u.get("isActive"))) continue;
                list.add(actView(a, me));
            }
            if (num(p, "isSort") == 2) list.sort(Comparator.comparing(a -> (long) a.get("planTime"))); // 活动时间: the soonest first
            return page(list, p);
        });
        on("app/active/checkCondition", p -> map("canNum", freePostsLeft(user(p, "userId")), "money", POST_PRICE));
        on("app/active/sendActive", p -> {
            Map<String, Object> u = user(p, "userId");
            if (!registered(u)) throw refuse("请先完善资料");
            Map<String, Object> order = null;
            for (Map<String, Object> o : postOrders) {
                if (o.get("userId").equals(u.get("id")) && (str(p, "orderNo").equals(o.get("orderNo"))
                        || num(p, "orderId") == (int) o.get("id"))) order = o;
            }
            if ((int) u.get("sex") == 1 && freePostsLeft(u) <= 0 && order == null) throw refuse("今日免费发布次数已用尽");
            if (num(p, "type") == 2 && (long) u.get("vipTime") <= now() && order == null) throw refuse("您还不是会员，请先付费");
            if (str(p, "introduce").trim().isEmpty()) throw refuse("请输入内容");
            Map<String, Object> a = map("id", nextId++, "userId", u.get("id"), "type", num(p, "type") == 2 ? 2 : 1,
                    "introduce", p.get("introduce"), "isSex", num(p, "isSex"), "isComment", num(p, "isComment") == 2 ? 2 : 1,
                    "titleTypeId", num(p, "titleTypeId"), "titleType", tagName(num(p, "titleTypeId")),
                    "activeTagIds", str(p, "activeTagIds"), "activeTags", tags(str(p, "activeTagIds")),
                    "provinceId", num(p, "provinceId"), "cityId", num(p, "cityId"), "address", str(p, "address"),
                    "lat", dbl(p, "lat"), "lon", dbl(p, "lon"), "planTime", p.containsKey("planTime") ? (long) dbl(p, "planTime") : 0L,
                    "imageUrlStr", str(p, "imageUrlStr"), "videoUrlStr", str(p, "videoUrlStr"), "addTime", now(),
                    "isDelete", 1, "isOver", 1, "praisedBy", new LinkedHashSet<Integer>(),
                    "joins", new ArrayList<Map<String, Object>>(), "comments", new ArrayList<Map<String, Object>>(),
                    "reports", new ArrayList<Map<String, Object>>());
            actives.add(a);
            postOrders.remove(order);
            return String.valueOf(a.get("id"));
        });
        on("app/active/praiseOpt", p -> {
            Map<String, Object> me = user(p, "userId"), a = active(p);
            int opt = num(p, "optType");
            if (opt == 2 && (int) a.get("isComment") == 2) throw refuse("该动态已关闭评论");
            @SuppressWarnings("unchecked")
            Set<Integer> praised = (Set<Integer>) a.get("praisedBy");
            if (opt == 1 && !praised.add((int) me.get("id"))) return null;
            if (opt == 3 && by(records(a, "joins"), me) != null) return null;
            if (opt != 1) records(a, opt == 2 ? "comments" : "joins").add(map("id", nextId++, "userId", me.get("id"),
                    "content", str(p, "content"), "addTime", now()));
            if (!a.get("userId").equals(me.get("id"))) {
                interactions.add(map("id", nextId++, "to", a.get("userId"), "type", opt, "activeType", a.get("type"),
                        "activeId", a.get("id"), "userId", me.get("id"), "avatar", me.get("avatar"),
                        "nickname", me.get("nickname"), "content", str(p, "content"), "addTime", now(), "isLook", 1));
            }
            return null;
        });
        on("app/active/cancelPraiseOpt", p -> {
            ((Set<?>) active(p).get("praisedBy")).remove(user(p, "userId").get("id"));
            return null;
        });

        // activities: the detail with its likes, comments and joins, the owner's menu, reports
        on("app/active/activeDetail", p -> {
            Map<String, Object> me = user(p, "userId"), a = active(p);
            List<Object> praises = new ArrayList<>(), comments = new ArrayList<>(), joins = new ArrayList<>();
            for (Object id : (Set<?>) a.get("praisedBy")) praises.add(0, actUser(a, map("id", id, "userId", id, "content", "", "addTime", 0L)));
            for (Map<String, Object> r : records(a, "comments")) comments.add(0, actUser(a, r));
            for (Map<String, Object> r : records(a, "joins")) joins.add(0, actUser(a, r));
            return map("activeDetailVo", actView(a, me), "activePraiseList", praises, "activeCommentList", comments,
                    "activeJoinList", joins);
        });
        // optType 1 closes comments, 2 opens them, 3 deletes the activity, 4 marks it over
        on("app/active/onAndOffCommentOpt", p -> {
            Map<String, Object> me = user(p, "userId"), a = active(p);
            if (!a.get("userId").equals(me.get("id"))) throw refuse("只能操作自己的动态");
            int opt = num(p, "optType");
            if (opt == 1 || opt == 2) a.put("isComment", opt == 1 ? 2 : 1);
            else if (opt == 3) actives.remove(a);
            else if (opt == 4) a.put("isOver", 2);
            else throw refuse("参数错误");
            return null;
        });
        on("app/active/deleteRecordOpt", p -> {
            Map<String, Object> me = user(p, "userId");
            for (Map<String, Object> a : actives) {
                for (String key : new String[]{"comments", "joins"}) {
                    for (Map<String, Object> r : records(a, key)) {
                        if ((int) r.get("id") != num(p, "id")) continue;
                        if (!me.get("id").equals(a.get("userId")) && !me.get("id").equals(r.get("userId"))) {
                            throw refuse("无权删除该记录");
                        }
                        records(a, key).remove(r);
                        return null;
                    }
                }
            }
            throw refuse("记录不存在");
        });
        // one post paid in gold (money, or the type 5 cost): its order lets sendActive past the free posts
        on("app/active/activePay", p -> {
            Map<String, Object> u = user(p, "userId");
            double money = p.containsKey("money") ? dbl(p, "money") : Double.parseDouble(costSet.getOrDefault(5, "1"));
            spendGold(u, money, "付费发布");
            Map<String, Object> o = map("id", nextId, "orderNo", String.format("%d%06d", now(), nextId++),
                    "userId", u.get("id"), "money", money, "type", 5, "payType", 3, "isSuccess", 2, "addTime", now());
            postOrders.add(o);
            return o;
        });
        on("app/active/reportActiveOpt", p -> {
            Map<String, Object> me = user(p, "userId"), a = active(p);
            if (str(p, "reportReason").isEmpty()) throw refuse("请选择原因");
            records(a, "reports").add(map("id", nextId++, "userId", me.get("id"), "reportReason", p.get("reportReason"),
                    "mark", str(p, "mark"), "imageUrlStr", str(p, "imageUrlStr"), "addTime", now()));
            return null;
        });
        // wallet, membership and payments: orders are paid only by the payment provider's notice (pay/notify)
        on("app/pay/rechargeOrder", p -> {
            Map<String, Object> u = user(p, "userId");
            int type = num(p, "type");
            if (type < 1 || type > RECHARGE_PRICE.length) throw refuse("请选择充值金额");
            return order(u, p, RECHARGE_PRICE[type - 1], "充值" + RECHARGE_GOLD[type - 1] + "觅币", "gold", RECHARGE_GOLD[type - 1]);
        });
        on("app/pay/openVip", p -> {
            Map<String, Object> u = user(p, "userId");
            Object[] plan = vipPlan(num(p, "vipId"));
            if (!p.containsKey("payType")) { // paid in gold
                spendGold(u, (int) plan[3], "开通" + plan[1] + "会员");
                makeVip(u, plan);
                return null;
            }
            return order(u, p, (int) plan[3], "开通" + plan[1] + "会员", "vipId", plan[0]);
        });
        on("app/pay/handleUnlockOrder", p -> {
            Map<String, Object> u = user(p, "userId"), other = user(p, "beUserId");
            if (num(p, "type") < 1 || num(p, "type") > 3) throw refuse("参数错误");
            return order(u, p, UNLOCK_PRICE, "解锁" + other.get("nickname"), "unlock", num(p, "type") + ":" + u.get("id") + ">" + other.get("id"));
        });
        on("pay/notify", p -> {
            Map<String, Object> o = orders.get(str(p, "out_trade_no"));
            if (o == null) throw refuse("订单不存在");
            if (!"TRADE_SUCCESS".equals(str(p, "trade_status"))) throw refuse("交易未成功");
            paid(o);
            return null;
        });
        on("app/public/getVipList", p -> {
            List<Object> list = new ArrayList<>();
            for (Object[] v : VIP_PLANS) list.add(map("id", v[0], "name", v[1], "buyPrice", v[3], "originalPrice", v[4]));
            return list;
        });
        on("app/public/getVipSet", p -> VIP_SET);
        on("app/me/updateAliPay", p -> {
            Map<String, Object> u = user(p, "userId");
            if (str(p, "alipayAccount").isEmpty()) throw refuse("请输入账号");
            if (str(p, "alipayName").isEmpty()) throw refuse("请输入姓名");
            u.put("alipayAccount", p.get("alipayAccount"));
            u.put("alipayName", p.get("alipayName"));
            return null;
        });
        on("app/me/withdrawalOpt", p -> {
            Map<String, Object> u = user(p, "userId");
            double money = p.containsKey("withdrawMoney") ? dbl(p, "withdrawMoney") : 0;
            if (str(p, "alipayAccount").isEmpty() || !p.get("alipayAccount").equals(u.get("alipayAccount"))) {
                throw refuse("请先绑定支付宝账号");
            }
            if (money <= 0) throw refuse("请输入提现金额");
            if (money < MIN_WITHDRAW) throw refuse("最低提现金额：" + MIN_WITHDRAW + "觅币");
            spendGold(u, money, "提现");
            return null;
        });
        // invite and promotion: the users who registered with a user's invite code
        on("app/invite", p -> {
            Map<String, Object> me = user(p, "userId");
            List<Map<String, Object>> rank = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                int n = invited(u, null).size();
                if (n > 0) rank.add(map("name", u.get("nickname"), "avatar", u.get("avatar"), "invitedNum", String.valueOf(n),
                        "reward", (double) n * INVITE_REWARD));
            }
            rank.sort((a, b) -> Double.compare((double) b.get("reward"), (double) a.get("reward")));
            int n = invited(me, null).size();
            return map("myInviteUser", map("num", String.valueOf(n), "income", String.format("%.2f", (double) n * INVITE_REWARD)),
                    "rewardRank", rank);
        });
        on("app/user/promoteStatistical", p -> {
            Map<String, Object> me = user(p, "userId");
            LocalDate today = LocalDate.now(), from = today, to = today;
            if (num(p, "type") == 2) from = today.minusDays(today.getDayOfWeek().getValue() - 1);
            if (num(p, "type") == 3) from = today.withDayOfMonth(1);
            if (num(p, "type") == 4) {
                String[] range = str(p, "timeStr").split(" - ");
                from = LocalDate.parse(range[0].trim());
                to = LocalDate.parse(range[range.length - 1].trim());
            }
            long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long end = to.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<Map<String, Object>> all = invited(me, null), inRange = invited(me, t -> t >= start && t < end);
            List<Object> people = new ArrayList<>();
            for (Map<String, Object> u : inRange) {
                people.add(map("phone", u.get("phone"), "nickname", u.get("nickname"), "sex", u.get("sex"),
                        "addTime", String.valueOf(u.get("addTime"))));
            }
            return map("promoteNum", inRange.size(), "promoteAllNum", all.size(), "rechargeSum", recharged(inRange, start, end),
                    "rechargeAllSum", recharged(all, 0, Long.MAX_VALUE), "registerUserList", page(people, p));
        });
        on("app/me/getDetailedList", p -> {
            Map<String, Object> u = user(p, "userId");
            List<Object> list = new ArrayList<>();
            for (int i = movements.size() - 1; i >= 0; i--) {
                Map<String, Object> m = movements.get(i);
                if (m.get("userId").equals(u.get("id"))) list.add(m);
            }
            return page(list, p);
        });

        // settings and account: third-party links, deleting the account, feedback, message switches
        on("app/me/relationOpt", p -> {
            Map<String, Object> u = user(p, "userId");
            String key = num(p, "type") == 2 ? "qq" : "wx", id = str(p, "identification");
            if (num(p, "optType") == 2) {
                u.put(key + "Id", "");
                return null;
            }
            if (id.isEmpty()) throw refuse("授权失败");
            Map<String, Object> other = find(x -> id.equals(x.get(key + "Id")));
            if (other != null && other != u) throw refuse("该账号已绑定其他用户");
            u.put(key + "Id", id);
            u.put(key + "Name", str(p, "name"));
            return null;
        });
        on("app/me/logoutOpt", p -> {
            Object id = user(p, "userId").get("id");
            users.remove(id);
            actives.removeIf(a -> a.get("userId").equals(id));
            return null;
        });
        on("app/me/addFeedback", p -> {
            Map<String, Object> u = user(p, "userId");
            if (str(p, "content").trim().isEmpty()) throw refuse("内容不能为空");
            feedback.add(map("id", nextId++, "userId", u.get("id"), "content", p.get("content"), "addTime", now()));
            return null;
        });
        on("app/message/getUserMessageSetUp", p -> {
            Map<String, Object> u = user(p, "userId"), set = new LinkedHashMap<>();
            for (String k : MESSAGE_SWITCHES) set.put(k, u.getOrDefault(k, 2));
            return set;
        });
        on("app/message/messageSetUp", p -> {
            Map<String, Object> u = user(p, "userId");
            for (String k : MESSAGE_SWITCHES) if (p.containsKey(k)) u.put(k, num(p, k) == 2 ? 2 : 0);
            return null;
        });

        // shop and goods: the official goods (userId 0) and users' own showcase goods; pieces users hold
        on("app/goods/list", p -> {
            Map<String, Object> u = user(p, "userId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : goods) {
                boolean own = num(p, "type") == 2;
                if (own ? g.get("userId").equals(u.get("id")) : (int) g.get("userId") == 0) list.add(goodsView(g, u));
            }
            return page(list, p);
        });
        on("app/goods/getById", p -> goodsView(goods(p, "id"), null));
        on("app/goods/publish", p -> {
            Map<String, Object> u = user(p, "userId");
            if (str(p, "name").trim().isEmpty()) throw refuse("请输入礼物名称");
            if (num(p, "price") <= 0) throw refuse("请输入价格");
            if (num(p, "num") <= 0) throw refuse("请输入数量");
            String prefix = System.getProperty(OBS_ENDPOINT_PROPERTY, "");
            for (String url : str(p, "imageUrlStr").split(",")) {
                if (!url.startsWith(prefix) || !objects.containsKey(url.substring(prefix.length()))) throw refuse("请上传图片");
            }
            Map<String, Object> g = p.containsKey("id") ? goods(p, "id") : map("id", String.valueOf(nextId++), "userId", u.get("id"));
            if (!g.get("userId").equals(u.get("id"))) throw refuse("礼物不存在");
            g.putAll(map("name", p.get("name"), "price", num(p, "price"), "num", num(p, "num"), "imageUrlStr",
                    p.get("imageUrlStr"), "state", 1, "reason", ""));
            if (!goods.contains(g)) goods.add(g);
            return null;
        });
        on("app/goods/removeByIds", p -> {
            List<String> ids = List.of(str(p, "ids").split(","));
            goods.removeIf(g -> ids.contains(g.get("id")) && (int) g.get("userId") != 0);
            return null;
        });
        on("app/goods/purchase", p -> {
            Map<String, Object> u = user(p, "userId"), g = goods(p, "goodsId");
            if (num(p, "num") <= 0) throw refuse("请输入数量");
            spendGold(u, (int) g.get("price") * num(p, "num"), "购买" + g.get("name"));
            held.merge(u.get("id") + ":" + g.get("id"), num(p, "num"), Integer::sum);
            return null;
        });
        // a piece the sender holds goes first; otherwise the sender pays its price, a showcase good out of its stock
        on("app/goods/send", p -> {
            Map<String, Object> from = user(p, "sendUserId"), to = user(p, "receiveUserId"), g = goods(p, "goodsId");
            int n = num(p, "num");
            String key = from.get("id") + ":" + g.get("id");
            if (n <= 0) throw refuse("请输入数量");
            if (from == to) throw refuse("不能赠送给自己");
            if (held.getOrDefault(key, 0) >= n) {
                held.put(key, held.get(key) - n);
            } else {
                boolean showcase = (int) g.get("userId") != 0;
                if (showcase && (int) g.get("num") < n) throw refuse("库存不足");
                spendGold(from, (int) g.get("price") * n, "赠送" + g.get("name"));
                if (showcase) g.put("num", (int) g.get("num") - n);
            }
            gifts.add(map("id", nextId++, "sendUserId", from.get("id"), "receiveUserId", to.get("id"), "goodsId", g.get("id"),
                    "num", n, "addTime", now()));
            return null;
        });
    }

    private void seed() {
        costSet.put(24, "1");
        costSet.put(25, "1");
        costSet.put(6, "100"); // withdrawal: gold per step, and the yuan it pays
        costSet.put(7, "10");
        String[][] people = {{"13800000001", "2", "小雨", "1998-05-12", "11", "1101", "39.90", "116.40"},
                {"13800000002", "2", "安然", "1996-09-03", "31", "3101", "31.23", "121.47"},
                {"13800000003", "1", "阿杰", "1994-02-20", "44", "4401", "23.13", "113.26"},
                {"13800000004", "1", "子墨", "1995-11-08", "33", "3301", "30.27", "120.15"}};
        for (String[] f : people) {
            Map<String, Object> u = newUser(f[0]);
            u.put("sex", Integer.parseInt(f[1]));
            u.put("nickname", f[2]);
            u.put("birthday", f[3]);
            u.put("provinceId", Integer.parseInt(f[4]));
            u.put("cityId", Integer.parseInt(f[5]));
            u.put("lat", Double.parseDouble(f[6]));
            u.put("lon", Double.parseDouble(f[7]));
            u.put("identityId", 602);
            u.put("hobbyStr", "101,103");
            u.put("isComplete", 2);
        }
        String[][] posts = {{"1", "周六下午去公园野餐，有人一起吗？", "11", "1101"}, {"3", "周末爬山，缺两个队友。", "44", "4401"}};
        for (String[] f : posts) {
            actives.add(map("id", nextId++, "userId", Integer.parseInt(f[0]), "type", 1, "introduce", f[1], "isSex", 1,
                    "isComment", 1, "titleTypeId", 501, "titleType", tagName(501), "activeTagIds", "", "activeTags",
                    new ArrayList<>(), "provinceId", Integer.parseInt(f[2]), "cityId", Integer.parseInt(f[3]),
                    "address", "", "lat", -1.0, "lon", -1.0, "planTime", now() + 86_400_000L, "imageUrlStr", "",
                    "videoUrlStr", "", "addTime", now(), "isDelete", 1, "isOver", 1, "praisedBy", new LinkedHashSet<Integer>(),
                    "joins", new ArrayList<Map<String, Object>>(), "comments", new ArrayList<Map<String, Object>>(),
                    "reports", new ArrayList<Map<String, Object>>()));
        }
        String[][] shop = {{"0", "玫瑰", "10", "0", "img/rose.png"}, {"0", "香水", "99", "0", "img/perfume.png"},
                {"1", "手工蛋糕", "66", "3", "img/cake.png"}};
        for (String[] f : shop) {
            goods.add(map("id", String.valueOf(nextId++), "userId", Integer.parseInt(f[0]), "name", f[1],
                    "price", Integer.parseInt(f[2]), "num", Integer.parseInt(f[3]), "imageUrlStr", f[4], "state", 2, "reason", ""));
        }
    }

    private Map<String, Object> newUser(String phone) {
        int id = nextId++;
        StringBuilder invite = new StringBuilder();
        for (int i = 0; i < 6; i++) invite.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        Map<String, Object> u = map("id", id, "userId", id, "phone", phone, "sex", 0, "nickname", "", "avatar", "",
                "birthday", "", "constellation", "", "provinceId", 0, "cityId", 0, "occupationOneId", 0,
                "occupationTwoId", 0, "identityId", 0, "hobbyStr", "", "principleStr", "", "photoUrlStr", "",
                "height", null, "weight", null, "wxNo", "", "introduction", "", "lat", -1.0, "lon", -1.0,
                "authType", 1, "isVip", 1, "isGoddess", 1, "isActive", 1, "isHideDistance", 1, "isHideIndex", 1, "balance", 0.0,
                "vipTime", 0L, "state", 1, "isComplete", 1, "addTime", now(), "newDate", now(),
                "inviteCode", invite.toString(), "rongToken", io.rong.imlib.RongCloudServer.getToken(String.valueOf(id)));
        users.put(id, u);
        return u;
    }

    /** An order for the Alipay (payType 1) or WeChat Pay (2) client; what it buys is applied once it is paid. */
    private Object order(Map<String, Object> u, Map<String, String> p, double price, String subject, String key, Object value) {
        if (num(p, "payType") != 1 && num(p, "payType") != 2) throw refuse("请选择支付方式");
        String no = String.format("%d%06d", now(), nextId++);
        orders.put(no, map("no", no, "userId", u.get("id"), "price", price, "paid", false, key, value));
        if (num(p, "payType") == 1) {
            String notify = System.getProperty(BASE_URL_PROPERTY, "") + "pay/notify";
            return map("orderInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + price
                    + "&subject=" + java.net.URLEncoder.encode(subject, StandardCharsets.UTF_8)
                    + "&notify_url=" + java.net.URLEncoder.encode(notify, StandardCharsets.UTF_8));
        }
        return map("appid", "wxstubapp", "partnerid", "stub", "prepayid", no, "noncestr", Integer.toHexString(random.nextInt()),
                "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay", "sign", Integer.toHexString(no.hashCode()));
    }

    private void paid(Map<String, Object> o) {
        if ((boolean) o.get("paid")) return;
        o.put("paid", true);
        o.put("time", now());
        Map<String, Object> u = users.get((int) o.get("userId"));
        if (o.containsKey("gold")) earnGold(u, (int) o.get("gold"), "充值");
        if (o.containsKey("vipId")) makeVip(u, vipPlan((int) o.get("vipId")));
        if (o.containsKey("unlock")) unlocks.add((String) o.get("unlock"));
    }

    /** The users who registered with this user's invite code, those whose registration time passes the test when given. */
    private List<Map<String, Object>> invited(Map<String, Object> inviter, java.util.function.LongPredicate addTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if (inviter.get("id").equals(u.get("inviterId")) && (addTime == null || addTime.test((long) u.get("addTime")))) list.add(u);
        }
        return list;
    }

    /** Yuan these users paid in recharge orders between the two times. */
    private double recharged(List<Map<String, Object>> people, long start, long end) {
        double sum = 0;
        for (Map<String, Object> o : orders.values()) {
            if ((boolean) o.get("paid") && o.containsKey("gold") && (long) o.get("time") >= start && (long) o.get("time") < end
                    && people.contains(users.get((int) o.get("userId")))) sum += (double) o.get("price");
        }
        return sum;
    }

    private static Object[] vipPlan(int id) {
        for (Object[] v : VIP_PLANS) if ((int) v[0] == id) return v;
        throw refuse("会员套餐不存在");
    }

    private static void makeVip(Map<String, Object> u, Object[] plan) {
        u.put("isVip", 2);
        u.put("vipTime", Math.max(now(), (long) u.get("vipTime")) + (int) plan[2] * 86_400_000L);
    }

    /** Pays gold out of the user's balance, refusing when too little is held; the movement is recorded. */
    private void spendGold(Map<String, Object> u, double gold, String reason) {
        double balance = ((Number) u.get("balance")).doubleValue();
        if (balance < gold) throw refuse("余额不足");
        u.put("balance", balance - gold);
        movements.add(map("id", nextId++, "userId", u.get("id"), "money", (int) gold, "reason", reason, "addTime", now(), "state", 2));
    }

    private void earnGold(Map<String, Object> u, double gold, String reason) {
        u.put("balance", ((Number) u.get("balance")).doubleValue() + gold);
        movements.add(map("id", nextId++, "userId", u.get("id"), "money", (int) gold, "reason", reason, "addTime", now(), "state", 1));
    }

    private static boolean registered(Map<String, Object> u) {
        return (int) u.get("sex") != 0 && (int) u.get("isComplete") == 2;
    }

    /** A registered user gets their record; otherwise the step of registration they are at. */
    private Object loginState(Map<String, Object> u) {
        u.put("newDate", now());
        int sex = (int) u.get("sex");
        // a man gets in, before and after registering, with an inviter's code or a paid membership
        boolean invited = sex != 1 || u.get("inviterId") != null || (int) u.get("isVip") == 2;
        if (registered(u) && invited) return u;
        Object data = map("userId", u.get("id"), "phone", u.get("phone"), "sex", sex);
        if (sex == 0) throw new Refused(NEEDS_SEX, "请选择性别", data);
        if (!invited) throw new Refused(NEEDS_INVITE_CODE, "请填写邀请码", data);
        throw new Refused(NEEDS_PROFILE, "请完善个人资料", data);
    }

    private Object thirdPartyLogin(String key, String id, Map<String, String> p) {
        if (id == null || id.isEmpty()) throw refuse("授权失败");
        Map<String, Object> u = find(x -> id.equals(x.get(key)));
        if (u == null) throw new Refused(NEEDS_PHONE, "请绑定手机号", null);
        if (((String) u.get("nickname")).isEmpty()) u.put("nickname", str(p, "nickname"));
        if (((String) u.get("avatar")).isEmpty()) u.put("avatar", str(p, "avatar"));
        return loginState(u);
    }

    private Object issueCode(Map<String, String> p) {
        if (!validPhone(str(p, "phone"))) throw refuse("请输入正确的手机号");
        smsCodes.put(p.get("phone"), String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    private void checkCode(Map<String, String> p, boolean use) {
        if (!validPhone(str(p, "phone"))) throw refuse("请输入正确的手机号");
        if (str(p, "code").isEmpty()) throw refuse("请输入验证码");
        if (!str(p, "code").equals(smsCodes.get(p.get("phone")))) throw refuse("验证码错误");
        if (use) smsCodes.remove(p.get("phone"));
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private Map<String, Object> find(Predicate<Map<String, Object>> test) {
        for (Map<String, Object> u : users.values()) {
            if (test.test(u)) return u;
        }
        return null;
    }

    private Map<String, Object> user(Map<String, String> p, String key) {
        Map<String, Object> u = users.get(num(p, key));
        if (u == null) throw refuse("用户不存在");
        return u;
    }

    private Map<String, Object> active(Map<String, String> p) {
        for (Map<String, Object> a : actives) {
            if ((int) a.get("id") == num(p, "activeId")) return a;
        }
        throw refuse("动态不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(Map<String, Object> a, String key) {
        return (List<Map<String, Object>>) a.get(key);
    }

    /** The user's record among an activity's comments or joins, or null. */
    private static Map<String, Object> by(List<Map<String, Object>> records, Map<String, Object> u) {
        for (Map<String, Object> r : records) if (r.get("userId").equals(u.get("id"))) return r;
        return null;
    }

    /** A like, comment or join record with its user (ActUserBean fields: id is the record's, userId the user's). */
    private Map<String, Object> actUser(Map<String, Object> a, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r), u = users.get((int) r.get("userId"));
        for (String k : new String[]{"nickname", "avatar", "sex", "isVip", "isGoddess", "authType"}) v.put(k, u.get(k));
        v.put("activeId", String.valueOf(a.get("id")));
        v.put("sendActiveId", String.valueOf(r.get("userId")));
        return v;
    }

    private Map<String, Object> goods(Map<String, String> p, String key) {
        for (Map<String, Object> g : goods) {
            if (g.get("id").equals(str(p, key))) return g;
        }
        throw refuse("礼物不存在");
    }

    /** A good as the app's Goods bean reads it; an official good's num is what the holder holds of it. */
    private Map<String, Object> goodsView(Map<String, Object> g, Map<String, Object> holder) {
        Map<String, Object> v = new LinkedHashMap<>(g);
        List<Object> pictures = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (String url : ((String) g.get("imageUrlStr")).split(",")) {
            // the seeded goods' pictures are served under the base URL
            if (!url.startsWith("http") && !url.isEmpty()) url = System.getProperty(BASE_URL_PROPERTY, "") + url;
            if (!url.isEmpty()) pictures.add(map("id", pictures.size() + 1, "imageUrl", url, "photoType", 1, "width", 0, "height", 0));
            urls.add(url);
        }
        v.put("pictureVoList", pictures);
        v.put("imageUrlStr", String.join(",", urls));
        if ((int) g.get("userId") == 0) v.put("num", holder == null ? 0 : held.getOrDefault(holder.get("id") + ":" + g.get("id"), 0));
        return v;
    }

    private boolean blocked(Map<String, Object> a, Map<String, Object> b) {
        return blocks.contains(a.get("id") + ">" + b.get("id")) || blocks.contains(b.get("id") + ">" + a.get("id"));
    }

    private List<Map<String, Object>> newestActives() {
        List<Map<String, Object>> list = new ArrayList<>(actives);
        Collections.reverse(list);
        return list;
    }

    private boolean chatUnlocked(Map<String, Object> me, Map<String, Object> other) {
        return unlocks.contains("3:" + me.get("id") + ">" + other.get("id"));
    }

    private int freeChatsLeft(Map<String, Object> u) {
        int today = 0;
        for (Map<String, Object> c : freeChats) {
            if (c.get("from").equals(u.get("id")) && (long) c.get("addTime") >= startOfToday()) today++;
        }
        return Math.max(0, ((int) u.get("isVip") == 2 ? (int) VIP_SET.get("vipChatNum") : FREE_CHATS_PER_DAY) - today);
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private int freePostsLeft(Map<String, Object> u) {
        int today = 0;
        for (Map<String, Object> a : actives) {
            if (a.get("userId").equals(u.get("id")) && (long) a.get("addTime") >= LocalDate.now()
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) today++;
        }
        return Math.max(0, ((int) u.get("isVip") == 2 ? (int) VIP_SET.get("vipDynamicNum") : FREE_POSTS_PER_DAY) - today);
    }

    private boolean albumOpen(Map<String, Object> me, Map<String, Object> u) {
        return albumUnlocks.containsKey(me.get("id") + ">" + u.get("id")) || unlocks.contains("2:" + me.get("id") + ">" + u.get("id"));
    }

    private int freeAlbumUnlocksLeft(Map<String, Object> u) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int used = 0;
        for (Map.Entry<String, Long> e : albumUnlocks.entrySet()) {
            if (e.getKey().startsWith(u.get("id") + ">") && e.getValue() >= today) used++;
        }
        return Math.max(0, FREE_ALBUM_UNLOCKS_PER_DAY - used);
    }

    private int freeWxUnlocksLeft(Map<String, Object> u) {
        if ((int) u.get("isVip") != 2) return 0;
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int used = 0;
        for (Map.Entry<String, Long> e : wxUnlocks.entrySet()) {
            if (e.getKey().startsWith(u.get("id") + ">") && e.getValue() >= today) used++;
        }
        return Math.max(0, (int) VIP_SET.get("vipWxNum") - used);
    }

    /** A user as the home list shows them to the viewer (MainUserBean.DataBean fields). */
    private Map<String, Object> card(Map<String, Object> u, Map<String, Object> viewer, double lat, double lon) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"id", "sex", "avatar", "nickname", "isGoddess", "isVip", "authType", "principleStr",
                "isHideDistance", "newDate", "addTime"}) {
            c.put(k, u.get(k));
        }
        int age = age((String) u.get("birthday"));
        c.put("age", age);
        c.put("ageStr", age > 0 ? age + "岁" : "");
        c.put("cityName", cityName(u));
        c.put("identity", tagName((int) u.get("identityId")));
        c.put("distance", distance(lat, lon, (double) u.get("lat"), (double) u.get("lon")));
        c.put("isBeckoning", likes.contains(viewer.get("id") + ">" + u.get("id")) ? 2 : 1);
        c.put("photoNum", String.valueOf(album(u).size()));
        return c;
    }

    /** An activity as the viewer sees it (ActBean fields). */
    private Map<String, Object> actView(Map<String, Object> a, Map<String, Object> viewer) {
        Map<String, Object> v = new LinkedHashMap<>(a);
        Map<String, Object> u = users.get((int) a.get("userId"));
        Set<?> praised = (Set<?>) v.remove("praisedBy");
        List<Map<String, Object>> joined = records(v, "joins"), commented = records(v, "comments");
        v.remove("joins");
        v.remove("comments");
        v.remove("reports");
        for (String k : new String[]{"nickname", "avatar", "sex", "isVip", "isGoddess", "authType"}) v.put(k, u.get(k));
        v.put("cityName", cityName(a));
        v.put("provinceName", provinceName((int) a.get("provinceId")));
        v.put("praiseNum", praised.size());
        v.put("thumbsUpNum", praised.size());
        v.put("joinNum", joined.size());
        v.put("commentNum", commented.size());
        v.put("isPraise", praised.contains(viewer.get("id")) ? 2 : 1);
        v.put("isJoin", by(joined, viewer) != null ? 2 : 1);
        v.put("isCommente", by(commented, viewer) != null ? 2 : 1);
        return v;
    }

    private Map<String, Object> redPoint(Map<String, Object> u) {
        return map("id", u.get("id"), "userId", u.get("id"), "visitor", unread(visits, u), "notice", unread(notices, u),
                "interact", unread(interactions, u));
    }

    private static int unread(List<Map<String, Object>> list, Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> e : list) {
            if (e.get("to").equals(u.get("id")) && (int) e.get("isLook") == 1) n++;
        }
        return n;
    }

    /** The entry with this id addressed to the user; another's or a missing one is refused. */
    private static Map<String, Object> own(List<Map<String, Object>> list, Map<String, Object> u, int id) {
        for (Map<String, Object> e : list) {
            if (e.get("to").equals(u.get("id")) && (int) e.get("id") == id) return e;
        }
        throw refuse("消息不存在");
    }

    private static Map<String, Object> latest(List<Map<String, Object>> list, Map<String, Object> u) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).get("to").equals(u.get("id"))) return list.get(i);
        }
        return null;
    }

    /** The user's entries, newest first, as they were before this read; reading marks them seen. */
    private static List<Object> readAll(List<Map<String, Object>> list, Map<String, Object> u, Map<String, String> p) {
        List<Object> mine = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Map<String, Object> e = list.get(i);
            if (e.get("to").equals(u.get("id"))) {
                mine.add(new LinkedHashMap<>(e));
                e.put("isLook", 2);
            }
        }
        return page(mine, p);
    }

    private static List<Object> regions(boolean nested, int parentId) {
        List<Object> list = new ArrayList<>();
        for (String[] r : REGIONS) {
            String[] f = r[0].split(":");
            List<Object> cities = new ArrayList<>();
            for (int i = 1; i < r.length; i++) {
                String[] c = r[i].split(":");
                cities.add(map("id", Integer.parseInt(c[0]), "name", c[1], "parentId", Integer.parseInt(f[0]),
                        "code", c[0], "citycode", c[0], "pinyin", c[2], "english", c[2],
                        "letters", c[2].substring(0, 1).toUpperCase()));
            }
            if (!nested && parentId == Integer.parseInt(f[0])) return cities;
            Map<String, Object> province = map("id", Integer.parseInt(f[0]), "name", f[1], "parentId", 0,
                    "code", f[0], "citycode", f[0], "english", f[2]);
            if (nested) province.put("appRegionList", cities);
            list.add(province);
        }
        return nested || parentId == 0 ? list : new ArrayList<>();
    }

    private static String cityName(Map<String, Object> holder) {
        for (String[] r : REGIONS) {
            for (int i = 1; i < r.length; i++) {
                if (r[i].startsWith(holder.get("cityId") + ":")) return r[i].split(":")[1];
            }
        }
        return "";
    }

    private static String provinceName(int id) {
        for (String[] r : REGIONS) {
            if (r[0].startsWith(id + ":")) return r[0].split(":")[1];
        }
        return "";
    }

    private static String occupation(int id) {
        for (String s : OCCUPATIONS) if (s.startsWith(id + ":")) return s.split(":")[1];
        for (String s : OCCUPATIONS_TWO) if (s.startsWith(id + ":")) return s.split(":")[2];
        return "";
    }

    /** Tag ids are type * 100 + position (1-based) in TAGS. */
    private static String tagName(int id) {
        int type = id / 100, i = id % 100 - 1;
        return type > 0 && type < TAGS.length && i >= 0 && i < TAGS[type].length ? TAGS[type][i] : "";
    }

    private static Map<String, Object> tag(int id) {
        return map("id", id, "name", tagName(id), "title", tagName(id), "isCheck", false);
    }

    private static List<Object> tags(String ids) {
        List<Object> list = new ArrayList<>();
        for (String s : ids == null ? new String[0] : ids.split(",")) {
            if (s.trim().matches("\\d+") && !tagName(Integer.parseInt(s.trim())).isEmpty()) list.add(tag(Integer.parseInt(s.trim())));
        }
        return list;
    }

    private static List<String> photos(Map<String, Object> u) {
        List<String> list = new ArrayList<>();
        for (String s : ((String) u.get("photoUrlStr")).split(",")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    /** The user's album in its sort order; the profile's photos (photoUrlStr) stand in it as plain photos. */
    private List<Map<String, Object>> album(Map<String, Object> u) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> photo : albums) if (photo.get("userId").equals(u.get("id"))) mine.add(photo);
        for (String url : photos(u)) {
            if (mine.stream().noneMatch(photo -> url.equals(photo.get("imageUrl")))) {
                mine.add(addPhoto(u, url, 1, 0));
            }
        }
        mine.sort((a, b) -> Integer.compare((int) a.get("sort"), (int) b.get("sort")));
        return mine;
    }

    private Map<String, Object> addPhoto(Map<String, Object> u, String url, int type, int money) {
        int last = 0; // a new photo goes last
        for (Map<String, Object> photo : albums) if (photo.get("userId").equals(u.get("id"))) last = Math.max(last, (int) photo.get("sort"));
        Map<String, Object> photo = map("id", nextId++, "userId", u.get("id"), "imageUrl", url, "type", type,
                "money", money, "sort", last + 1, "addTime", now(), "viewedBy", new HashSet<Integer>());
        albums.add(photo);
        return photo;
    }

    private static Map<String, Object> photo(List<Map<String, Object>> album, int id) {
        for (Map<String, Object> photo : album) if ((int) photo.get("id") == id) return photo;
        throw refuse("照片不存在");
    }

    private List<Object> pictures(String[][] rows) {
        List<Object> list = new ArrayList<>();
        for (String[] r : rows) {
            list.add(map("imageUrl", System.getProperty(BASE_URL_PROPERTY, "") + r[0], "title", r[1], "content", r[2]));
        }
        return list;
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Kilometres between two points, or 0 when either is unknown (-1). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        if (lat1 == -1 || lon1 == -1 || lat2 == -1 || lon2 == -1 || (lat1 == 0 && lon1 == 0)) return 0.0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = num(p, "size") > 0 ? num(p, "size") : 10, current = Math.max(1, num(p, "current"));
        int from = Math.min(all.size(), (current - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Refused refuse(String msg) {
        return new Refused(1, msg, null);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int num(Map<String, String> p, String key) {
        String s = str(p, key).trim();
        return s.isEmpty() || s.equals("null") ? 0 : (int) Double.parseDouble(s);
    }

    private static double dbl(Map<String, String> p, String key) {
        String s = str(p, key).trim();
        return s.isEmpty() || s.equals("null") ? -1 : Double.parseDouble(s);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
