/*
 * Part of the stand-in backend (see StubServer): accounts. SMS codes, login by SMS code, password or
 * WeChat code, tokens, the per-user device list (at most five), profile, bindings, password reset
 * and account deletion. Seeded from data/accounts.json; state lives in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the account endpoints from maps held in this object, and the constructor registers every
 * handler on StubServer. Every handler is synchronized on this instance, so requests change the
 * shared maps one at a time. A token request checks the grant, creates the user when an SMS or
 * WeChat login finds none, and records the device through addDevice, which refuses a sixth one. It
 * then stores a session under a fresh access token. A refresh-token grant removes the session it
 * replaces, and closing an account or deleting a device drops the matching sessions.
 */
public class Accounts {
    static final int DEVICE_LIMIT = 5;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    static final int PHONE = 0, WECHAT = 3;

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    private final JSONArray levels;                                       // foundationLevelEnum [{level, desc}]
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<Long, Map<String, JSONObject>> devices = new HashMap<>(); // userId → imei → {imei, deviceName}
    private final Map<String, JSONObject> deviceReports = new HashMap<>();  // imei → last postDeviceInfo body
    private final Map<String, Object[]> smsCodes = new HashMap<>();         // phone → {code, expiry millis}
    private final Map<String, JSONObject> sessions = new HashMap<>();       // access token → {userId, imei, refreshToken}
    private long nextUserId = 10001;

    Accounts(StubServer s) {
        this.s = s;
        JSONObject seed = s.seedObject("accounts");
        levels = seed.getJSONArray("foundationLevels");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            String password = (String) u.remove("password");
            u.put("passwordHash", password == null ? null : hash(password));
            Map<String, JSONObject> own = new LinkedHashMap<>();
            JSONArray seededDevices = (JSONArray) u.remove("devices");
            if (seededDevices != null) {
                for (Object d : seededDevices) own.put(((JSONObject) d).getString("imei"), (JSONObject) d);
            }
            Long id = u.getLong("userId");
            users.put(id, u);
            devices.put(id, own);
            nextUserId = Math.max(nextUserId, id + 1);
        }
        s.api("POST", "/verify_code/send", this::sendSms);
        s.api("POST", "/oauth/token", this::token);
        s.api("DELETE", "/oauth/logout", this::logout);
        s.api("PUT", "/oauth/reset_password", this::resetPassword);
        s.api("GET", "/user/{userId}/self_profile", this::selfProfile);
        s.api("PUT", "/user/{userId}/edit_profile", this::editProfile);
        s.api("PUT", "/user/{userId}/mark_profile_edited", this::markProfileEdited);
        s.api("GET", "/account/check/mobile/isRegisty", this::isPhoneTaken);
        s.api("GET", "/account/bindedList", this::bindList);
        s.api("POST", "/account/binding", this::bind);
        s.api("POST", "/account/unBind", this::unbind);
        s.api("DELETE", "/account/canceled/{userId}", this::closeAccount);
        s.api("POST", "/userDevice/postDeviceInfo", this::postDeviceInfo);
        s.api("GET", "/userDevice/loginedDeviceInfo", this::deviceList);
        s.api("POST", "/userDevice/deleteLoginedDeviceInfo", this::deleteDevice);
    }

    // ---- for other areas

    /** The user record (userId, nickName, phone, avatar as bucketKey or path, gender, birthday, ...). */
    public synchronized JSONObject user(Long userId) {
        JSONObject u = userId == null ? null : users.get(userId);
        if (u == null) throw new StubServer.BizError(1001, "用户不存在");
        return u;
    }

    /** Sets the "new creations" red dot of the user centre (businessNewMessageList type 0). */
    public synchronized void markNewCreation(Long userId, boolean isNew) {
        user(userId).put("newCreation", isNew);
    }

    // ---- SMS codes

    synchronized Object sendSms(StubServer.Req req) {
        String phone = checkPhone(req.json().getString("phone"));
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + SMS_VALID_MS});
        // The code is only written to the server log; nothing is sent to the phone, so it has to
        // be read from this log to log in or bind.
        StubServer.LOG.info("SMS code for " + phone + ": " + code + " (valid 5 minutes, once)");
        return true;
    }

    /** Checks and uses up the code last sent to this phone. */
    private void useSmsCode(String phone, String code) {
        Object[] sent = smsCodes.get(phone);
        if (sent == null || code == null || !sent[0].equals(code.trim())) throw new StubServer.BizError(1002001, "验证码错误");
        smsCodes.remove(phone);
        if (System.currentTimeMillis() > (Long) sent[1]) throw new StubServer.BizError(1002002, "验证码已过期，请重新获取");
    }

    private static String checkPhone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new StubServer.BizError(1002003, "手机号格式不正确");
        return phone.trim();
    }

    // ---- login and tokens

    synchronized Object token(StubServer.Req req) {
        JSONObject q = req.json();
        String grant = q.getString("grant_type");
        String account = q.getString("account_no");
        String imei = q.getString("imei_code");
        JSONObject u;
        int loginType;
        if ("sms_code".equals(grant)) {
            String phone = checkPhone(account);
            useSmsCode(phone, q.getString("sms_code"));
            u = find("phone", phone);
            if (u == null) u = newUser(phone, null);
            loginType = PHONE;
        } else if ("password".equals(grant)) {
            u = find("phone", checkPhone(account));
            if (u == null || u.getString("passwordHash") == null || !u.getString("passwordHash").equals(hash(q.getString("password")))) {
                throw new StubServer.BizError(1002004, u != null && u.getString("passwordHash") == null
                        ? "该账号未设置密码，请用验证码登录" : "账号或密码错误");
            }
            loginType = PHONE;
        } else if ("wechat".equals(grant)) {
            String unionId = wechatUnionId(account);
            u = find("wechatUnionId", unionId);
            if (u == null) u = newUser(null, unionId);
            loginType = WECHAT;
        } else if ("refresh_token".equals(grant)) {
            JSONObject old = null;
            for (Iterator<JSONObject> it = sessions.values().iterator(); it.hasNext(); ) {
                JSONObject sess = it.next();
                if (sess.getString("refreshToken").equals(q.getString("refresh_token"))) {
                    old = sess;
                    it.remove();
                }
            }
            if (old == null || !users.containsKey(old.getLong("userId"))) throw new StubServer.BizError(1002005, "登录已失效，请重新登录");
            u = users.get(old.getLong("userId"));
            loginType = u.getIntValue("loginType");
        } else {
            throw new StubServer.BizError(1002006, "不支持的登录方式: " + grant);
        }
        Long userId = u.getLong("userId");
        addDevice(userId, imei);
        u.put("loginType", loginType);
        JSONObject sess = new JSONObject(true);
        sess.put("userId", userId);
        sess.put("imei", imei);
        sess.put("refreshToken", newToken());
        String accessToken = newToken();
        sessions.put(accessToken, sess);

        JSONObject token = new JSONObject(true);
        token.put("userId", userId);
        token.put("accessToken", accessToken);
        token.put("refreshToken", sess.getString("refreshToken"));
        token.put("tokenType", "bearer");
        // The reported 30-day lifetime is never enforced here: sessions hold no time and stay
        // valid until logout, refresh, device removal or account closing removes them.
        token.put("expiresIn", 30L * 24 * 3600);
        JSONObject res = new JSONObject(true);
        res.put("accessToken", token);
        res.put("isProfileEdited", u.getLongValue("isProfileEdited"));
        res.put("userId", userId);
        return res;
    }

    /** Stand-in for the WeChat code exchange: a code always maps to the same fake unionId. */
    static String wechatUnionId(String code) {
        if (code == null || code.trim().isEmpty()) throw new StubServer.BizError(1002007, "微信授权失败：缺少授权码");
        return "wx-" + code.trim();
    }

    private void addDevice(Long userId, String imei) {
        if (imei == null || imei.isEmpty()) return;
        Map<String, JSONObject> own = devices.get(userId);
        if (!own.containsKey(imei)) {
            if (own.size() >= DEVICE_LIMIT) {
                throw new StubServer.BizError(1003009, "登录设备已达上限（" + DEVICE_LIMIT + "台），请先在已登录的设备上移除其他设备");
            }
            JSONObject d = new JSONObject(true);
            d.put("imei", imei);
            JSONObject report = deviceReports.get(imei);
            d.put("deviceName", report != null && report.getString("model") != null ? report.getString("model") : "Android 设备");
            own.put(imei, d);
        }
    }

    synchronized Object logout(StubServer.Req req) {
        // The app sends no identity; a bearer token, if a client adds one, is revoked.
        String auth = req.header("Authorization");
        if (auth != null) sessions.remove(auth.replaceFirst("(?i)^bearer\\s+", "").trim());
        return true;
    }

    synchronized Object resetPassword(StubServer.Req req) {
        JSONObject q = req.json();
        JSONObject u = user(q.getLong("userId"));
        String pw = q.getString("password");
        if (pw == null || pw.length() < 6 || pw.length() > 20) throw new StubServer.BizError(1002008, "密码长度须为6-20位");
        if (!pw.equals(q.getString("confirmPassword"))) throw new StubServer.BizError(1002009, "两次输入的密码不一致");
        u.put("passwordHash", hash(pw));
        return true;
    }

    // ---- profile

    synchronized Object selfProfile(StubServer.Req req) {
        return profile(req, user(req.lng("userId")));
    }

    synchronized Object editProfile(StubServer.Req req) {
        JSONObject u = user(req.lng("userId"));
        JSONObject q = req.json();
        if (q.containsKey("nickName")) {
            String nick = q.getString("nickName") == null ? "" : q.getString("nickName").trim();
            if (nick.isEmpty()) throw new StubServer.BizError(1004001, "昵称不能为空");
            if (nick.length() > 20) throw new StubServer.BizError(1004002, "昵称不能超过20个字");
        }
        Integer gender = q.getInteger("gender");
        if (gender != null && (gender < 0 || gender > 2)) throw new StubServer.BizError(1004003, "性别取值不正确");
        String birthday = q.getString("birthday");
        if (birthday != null && age(birthday) == null) throw new StubServer.BizError(1004004, "生日格式应为yyyy年M月且不晚于本月");
        Integer level = q.getInteger("foundationLevel");
        if (level != null && levelBO(level) == null) throw new StubServer.BizError(1004005, "基础水平不存在: " + level);
        String avatar = q.containsKey("avatar") ? ownPath(req, q.getString("avatar")) : u.getString("avatar");
        if (avatar != null && !avatar.isEmpty() && !avatar.startsWith("/") && !avatar.startsWith("http") && !s.storage.exists(avatar)) {
            throw new StubServer.BizError(1004006, "头像文件不存在，请重新上传");
        }
        u.put("avatar", avatar);
        for (String f : new String[]{"nickName", "gender", "birthday", "foundationLevel", "province", "city", "textDesc"}) {
            if (q.containsKey(f)) u.put(f, f.equals("nickName") ? q.getString(f).trim() : q.get(f));
        }
        u.put("isProfileEdited", 1);
        return profile(req, u);
    }

    synchronized Object markProfileEdited(StubServer.Req req) {
        user(req.lng("userId")).put("isProfileEdited", 1);
        return true;
    }

    /** SelfUserProfileBO for a user record. */
    private JSONObject profile(StubServer.Req req, JSONObject u) {
        JSONObject p = new JSONObject(true);
        p.put("userId", u.getLong("userId"));
        p.put("displayId", u.getString("displayId"));
        p.put("nickName", u.getString("nickName"));
        p.put("avatar", s.storage.url(req, u.getString("avatar")));
        p.put("gender", u.getInteger("gender"));
        p.put("birthday", u.getString("birthday"));
        p.put("age", u.getString("birthday") == null ? null : age(u.getString("birthday")));
        p.put("foundationLevel", u.getInteger("foundationLevel") == null ? null : levelBO(u.getInteger("foundationLevel")));
        p.put("foundationLevelEnum", levels);
        JSONObject msg = new JSONObject(true);
        msg.put("type", 0);
        msg.put("status", u.getBooleanValue("newCreation") ? 1 : 0);
        JSONArray msgs = new JSONArray();
        msgs.add(msg);
        p.put("businessNewMessageList", msgs);
        p.put("isProfileEdited", u.getIntValue("isProfileEdited"));
        p.put("province", u.getString("province"));
        p.put("city", u.getString("city"));
        p.put("textDesc", u.getString("textDesc"));
        return p;
    }

    /** Whole years since a "yyyy年M月" birthday; null if it does not parse or lies in the future. */
    static Integer age(String birthday) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy年M月");
        f.setLenient(false);
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(f.parse(birthday.trim()));
        } catch (ParseException e) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        return months < 0 ? null : months / 12;
    }

    private JSONObject levelBO(Integer level) {
        for (Object o : levels) {
            if (level.equals(((JSONObject) o).getInteger("level"))) return (JSONObject) o;
        }
        return null;
    }

    /** The app echoes the avatar URL it was given; turn this server's own URLs back into a key or path. */
    private static String ownPath(StubServer.Req req, String avatar) {
        String base = req.base();
        if (avatar == null || !avatar.startsWith(base + "/")) return avatar;
        String path = avatar.substring(base.length());
        return path.startsWith("/files/") ? StubServer.decode(path.substring("/files/".length())) : path;
    }

    // ---- bindings

    synchronized Object isPhoneTaken(StubServer.Req req) {
        user(req.lng("userId"));
        return find("phone", checkPhone(req.str("mobileNo"))) != null;
    }

    synchronized Object bindList(StubServer.Req req) {
        JSONObject u = user(req.lng("userId"));
        JSONArray list = new JSONArray();
        list.add(binding(u, PHONE, u.getString("phone")));
        list.add(binding(u, WECHAT, u.getString("wechatUnionId")));
        return list;
    }

    private static JSONObject binding(JSONObject u, int type, String accountNo) {
        JSONObject b = new JSONObject(true);
        b.put("type", type);
        b.put("accountNo", accountNo);
        b.put("isBinded", accountNo == null ? 0 : 1);
        b.put("isLoginAccount", accountNo != null && u.getInteger("loginType") != null && u.getIntValue("loginType") == type ? 1 : 0);
        return b;
    }

    synchronized Object bind(StubServer.Req req) {
        JSONObject q = req.json();
        JSONObject u = user(q.getLong("userId"));
        JSONObject param = q.getJSONObject("param") == null ? new JSONObject() : q.getJSONObject("param");
        Integer type = q.getInteger("type");
        if (type != null && type == PHONE) {
            String phone = checkPhone(param.getString("mobile"));
            if (u.getString("phone") != null) throw new StubServer.BizError(1005001, "已绑定手机号，请先解绑");
            if (find("phone", phone) != null) throw new StubServer.BizError(1005002, "此手机号已被绑定");
            useSmsCode(phone, param.getString("sms_code"));
            u.put("phone", phone);
        } else if (type != null && type == WECHAT) {
            String unionId = wechatUnionId(param.getString("code"));
            if (u.getString("wechatUnionId") != null) throw new StubServer.BizError(1005003, "已绑定微信，请先解绑");
            if (find("wechatUnionId", unionId) != null) throw new StubServer.BizError(1005004, "该微信已绑定其他账号");
            u.put("wechatUnionId", unionId);
        } else {
            throw new StubServer.BizError(1005005, "不支持的绑定类型: " + type);
        }
        return true;
    }

    synchronized Object unbind(StubServer.Req req) {
        JSONObject q = req.json();
        JSONObject u = user(q.getLong("userId"));
        Integer type = q.getInteger("type");
        String field = type == null ? null : type == PHONE ? "phone" : type == WECHAT ? "wechatUnionId" : null;
        if (field == null) throw new StubServer.BizError(1005005, "不支持的绑定类型: " + type);
        if (u.getString(field) == null) throw new StubServer.BizError(1005006, "尚未绑定该账号");
        if (u.getInteger("loginType") != null && u.getIntValue("loginType") == type) {
            throw new StubServer.BizError(1005007, "当前登录使用的账号不能解绑");
        }
        if (u.getString(field.equals("phone") ? "wechatUnionId" : "phone") == null) {
            throw new StubServer.BizError(1005008, "至少保留一种登录方式");
        }
        u.put(field, null);
        return true;
    }

    synchronized Object closeAccount(StubServer.Req req) {
        Long userId = user(req.lng("userId")).getLong("userId");
        users.remove(userId);
        devices.remove(userId);
        sessions.values().removeIf(sess -> userId.equals(sess.getLong("userId")));
        return true;
    }

    // ---- devices

    synchronized Object postDeviceInfo(StubServer.Req req) {
        JSONObject q = req.json();
        String imei = q.getString("imei");
        if (imei == null || imei.isEmpty()) throw new StubServer.BizError(1003001, "缺少设备标识");
        q.put("reportedAt", System.currentTimeMillis());
        deviceReports.put(imei, q);
        Long userId = q.getLong("userId");
        if (userId != null && users.containsKey(userId)) {
            JSONObject d = devices.get(userId).get(imei);
            if (d != null && q.getString("model") != null) d.put("deviceName", q.getString("model"));
        }
        return true;
    }

    synchronized Object deviceList(StubServer.Req req) {
        Long userId = user(req.lng("userId")).getLong("userId");
        String imei = req.str("imei");
        JSONArray list = new JSONArray();
        for (JSONObject d : devices.get(userId).values()) {
            JSONObject row = new JSONObject(true);
            row.put("deviceName", d.getString("deviceName"));
            row.put("imei", d.getString("imei"));
            row.put("thisDevice", d.getString("imei").equals(imei) ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    synchronized Object deleteDevice(StubServer.Req req) {
        JSONObject q = req.json();
        Long userId = user(q.getLong("userId")).getLong("userId");
        String imei = q.getString("imei");
        if (imei == null || devices.get(userId).remove(imei) == null) throw new StubServer.BizError(1003002, "设备不存在或已移除");
        sessions.values().removeIf(sess -> userId.equals(sess.getLong("userId")) && imei.equals(sess.getString("imei")));
        return true;
    }

    // ---- helpers

    private JSONObject find(String field, String value) {
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(field))) return u;
        }
        return null;
    }

    private JSONObject newUser(String phone, String unionId) {
        Long id = nextUserId++;
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("displayId", String.valueOf(80000000L + id));
        u.put("nickName", phone != null ? "用户" + phone.substring(phone.length() - 4) : "微信用户" + id);
        u.put("phone", phone);
        u.put("wechatUnionId", unionId);
        u.put("passwordHash", null);
        u.put("avatar", null);
        u.put("gender", 2);  // the profile screen unboxes gender, so never null
        u.put("birthday", null);
        u.put("foundationLevel", null);
        u.put("province", null);
        u.put("city", null);
        u.put("textDesc", null);
        u.put("isProfileEdited", 0);
        u.put("newCreation", false);
        users.put(id, u);
        devices.put(id, new LinkedHashMap<>());
        StubServer.LOG.info("new user " + id + (phone != null ? " phone " + phone : " wechat " + unionId));
        return u;
    }

    private static String hash(String password) {
        return password == null ? "" : StubServer.md5Hex("kid-pw:" + password);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
