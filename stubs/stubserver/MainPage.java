/*
 * Part of the stand-in backend (see StubServer): the main page, the study tab, homework, playback
 * and the course engine calls (MainPageApi and EngineApi; Course answers the content-only ones and
 * serves the zips). Seeds: data/mainpage.json, data/playbacks.json, plus Course's packages.json, course/.
 * Per-user state is kept here in memory: enrolments (enroll, called by Orders when an order is paid),
 * teacher unlocks, watched lessons, chosen branches, study time, homework and watched playbacks.
 * Rules: chapter k of a package unlocks at 0:00 of the enrolment day + k*unlockIntervalDays and only
 * after the previous chapter's lessons are watched; a lesson opens when the one before it is watched;
 * a package with needTeacherUnlock stays locked (courseUnLocked 0) until the user fetches its teacher
 * (add-teacher card or pay-success page). Durations arrive in ms and are shown in minutes.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainPage {
    private static final long DAY = 24L * 3600 * 1000;
    private final StubServer s;
    final Course course;
    private final JSONObject seed;       // mainpage.json: banners, splash, customer service, exam version
    private final JSONArray playbacks;   // playbacks.json

    private final Map<Long, Map<Long, Long>> enrolments = new HashMap<>();  // userId → coursePackageId → enrol time
    private final Set<String> unlocked = new HashSet<>();                   // userId:coursePackageId (teacher added)
    private final Set<String> watched = new HashSet<>();                    // userId:courseSectionId
    private final Map<String, Long> branches = new HashMap<>();             // userId:courseChapterId → branchId
    private final Map<String, Long> studyMs = new HashMap<>();              // userId:courseChapterId → ms
    private final Map<String, JSONObject> homework = new LinkedHashMap<>(); // userId:courseSectionId → submission, oldest first
    private final Set<String> playbackWatched = new HashSet<>();            // userId:coursePlaybackInfoId

    MainPage(StubServer s) {
        this.s = s;
        seed = s.seedObject("mainpage");
        playbacks = s.seedArray("playbacks");
        course = new Course(s);
        s.api("GET", "/mainPage", this::mainPage);
        s.api("GET", "/flashScreen", req -> course.urls(req, seed.getJSONArray("flashScreenList"), "cover"));
        s.api("GET", "/customerService/customerInfo", req -> course.urls(req, seed.getJSONObject("customerService"), "wechatQrCode"));
        s.api("GET", "/course/myPackageList", this::packageList);
        s.api("GET", "/course/myPackageChapterList", this::chapterList);
        s.api("GET", "/course/mySectionList", this::sectionList);
        s.api("GET", "/course/courseTeacher", this::teacher);
        s.api("GET", "/course/myCoursePlayback", this::playbackList);
        s.api("POST", "/course/watchPlayback", this::watchPlayback);
        s.api("GET", "/courseHomework/wall", this::wall);
        s.api("GET", "/courseHomework/homeworkInfo", this::homeworkInfo);
        s.api("GET", "/courseHomework/homeworkShareInfo", this::shareInfo);
        s.api("POST", "/courseHomework/submit", this::submit);
        s.api("POST", "/course/postSectionWatched", this::sectionWatched);
        s.api("POST", "/course/postChapterStudyDuration", this::studyDuration);
        s.api("POST", "/course/postChapterStudyBranch", this::studyBranch);
    }

    /** Called by Orders when an order is paid (and for exchanges): the user may study the package from now on. */
    public synchronized void enroll(Long userId, Long coursePackageId) {
        JSONObject pkg = course.pkg(coursePackageId);
        if (userId == null) throw new StubServer.BizError(1001, "用户不存在");
        Map<Long, Long> mine = enrolments.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Long since = mine.get(coursePackageId);
        if (since == null || expired(pkg, since)) mine.put(coursePackageId, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- main page

    /** GET /mainPage: seed banners plus the goods catalog grouped by goodsTypeDesc (no lock held: Orders is called). */
    private Object mainPage(StubServer.Req req) {
        JSONObject res = new JSONObject(true);
        for (String k : new String[]{"topMainPageBannerList", "secondaryMainPageBannerList", "thirdMainPageBannerList"}) {
            res.put(k, course.urls(req, seed.getJSONArray(k), "cover"));
        }
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (Object o : s.orders.goods()) {
            JSONObject g = (JSONObject) o;
            JSONObject card = new JSONObject(true);
            for (String k : new String[]{"id", "goodsName", "description", "umpPrice", "price", "soldQuantity"}) card.put(k, g.get(k));
            card.put("cover", s.storage.url(req, g.getString("cover")));
            card.put("labels", g.getJSONArray("labels") == null ? new JSONArray() : g.getJSONArray("labels"));
            groups.computeIfAbsent(g.getString("goodsTypeDesc"), k -> new JSONArray()).add(card);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("goodsTypeDesc", e.getKey());
            group.put("goodsInfoList", e.getValue());
            list.add(group);
        }
        res.put("goodsSaleListInfoList", list);
        return res;
    }

    // ---------------------------------------------------------------- study tab

    /** GET /course/myPackageList?userId: enrolled packages, playback entry (null without playbacks), lottery count. */
    private synchronized Object packageList(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject res = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (Long pkgId : enrolled(userId)) {
            JSONObject pkg = course.pkg(pkgId);
            JSONObject p = new JSONObject(true);
            p.put("courseInfoId", pkg.getLong("courseInfoId"));
            p.put("coursePackageId", pkgId);
            p.put("name", pkg.getString("name"));
            p.put("courseUnLocked", courseUnLocked(userId, pkg));
            p.put("courseLockInfo", lockInfo(req, pkg));
            p.put("status", 0);
            list.add(p);
        }
        res.put("coursePackageList", list);
        List<JSONObject> mine = myPlaybacks(userId);
        JSONObject playback = null;
        if (!mine.isEmpty()) {
            playback = new JSONObject();
            boolean anyNew = false;
            for (JSONObject pb : mine) anyNew |= !playbackWatched.contains(key(userId, pb.getLong("coursePlaybackInfoId")));
            playback.put("status", anyNew ? 1 : 0);
        }
        res.put("coursePlayBackInfo", playback);
        JSONObject turntable = null;
        if (!list.isEmpty()) {
            turntable = new JSONObject();
            turntable.put("lotteryCount", submissions(userId).size());   // one draw per homework submitted for the first time
        }
        res.put("courseTurntableInfo", turntable);
        return res;
    }

    /** GET /course/myPackageChapterList?coursePackageId&userId&pageIndex&pageSize: chapter cards grouped by unlock day. */
    private synchronized Object chapterList(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject pkg = enrolledPackage(userId, req.lng("coursePackageId"));
        long since = enrolments.get(userId).get(pkg.getLong("coursePackageId"));
        List<JSONObject> cards = new ArrayList<>();
        int k = 0;
        JSONObject previous = null;
        for (JSONObject ch : course.chaptersOf(pkg)) {
            JSONObject c = new JSONObject(true);
            c.put("courseChapterId", ch.getLong("courseChapterId"));
            c.put("coursePackageId", pkg.getLong("coursePackageId"));
            c.put("cover", s.storage.url(req, ch.getString("cover")));
            c.put("name", ch.getString("name"));
            c.put("introduce", ch.getString("introduce"));
            c.put("type", ch.getIntValue("type"));
            JSONObject extend = new JSONObject();
            if (ch.getIntValue("type") == 1) {
                extend.put("wechatOrCode", s.storage.url(req, pkg.getJSONObject("teacher").getString("wechatCode")));
                c.put("progress", 0);
                c.put("watchStatus", 0);
                c.put("lockStatus", 0);
                c.put("unlockTimeDesc", dayDesc(unlockAt(pkg, since, 0)));
            } else {
                int lock = chapterLock(userId, pkg, since, k++, previous);
                int progress = progress(userId, ch);
                boolean started = false;
                for (JSONObject sec : course.sectionsOf(ch, null)) started |= done(userId, sec);
                c.put("progress", progress);
                c.put("watchStatus", lock != 0 ? 0 : started ? 1 : 2);
                c.put("lockStatus", lock);
                c.put("unlockTimeDesc", dayDesc(unlockAt(pkg, since, k - 1)));
                previous = ch;
            }
            c.put("extendInfo", extend);
            cards.add(c);
        }
        // page, then group consecutive cards with the same unlock day
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (JSONObject c : StubServer.page(cards, req.integer("pageIndex"), req.integer("pageSize"))) {
            String desc = (String) c.remove("unlockTimeDesc");
            if (group == null || !desc.equals(group.getString("unlockTimeDesc"))) {
                group = new JSONObject(true);
                group.put("unlockTimeDesc", desc);
                group.put("chapterUserInfoList", new JSONArray());
                groups.add(group);
            }
            group.getJSONArray("chapterUserInfoList").add(c);
        }
        JSONObject res = new JSONObject(true);
        res.put("coursePackageChapterList", groups);
        res.put("isBeginCourse", System.currentTimeMillis() >= unlockAt(pkg, since, 0) ? 1 : 0);
        res.put("courseUnLocked", courseUnLocked(userId, pkg));
        res.put("expireStatus", expired(pkg, since) ? 2 : 0);
        res.put("overdueTimeDesc", overdueDesc(pkg, since));
        res.put("courseLockInfo", lockInfo(req, pkg));
        return res;
    }

    /** GET /course/mySectionList?coursePackageId&courseChapterId&userId → ChapterDetailBO. */
    private synchronized Object sectionList(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject ch = course.chapter(req.lng("courseChapterId"));
        JSONObject pkg = enrolledPackage(userId, ch.getLong("coursePackageId"));
        if (ch.getIntValue("type") != 0) throw new StubServer.BizError(3011, "这不是课程章节");
        long since = enrolments.get(userId).get(pkg.getLong("coursePackageId"));
        if (courseUnLocked(userId, pkg) == 0) throw new StubServer.BizError(3003, "请先添加老师微信解锁课程");
        int k = 0;
        JSONObject previous = null;
        for (JSONObject c : course.chaptersOf(pkg)) {
            if (c.getIntValue("type") != 0) continue;
            if (c == ch) break;
            previous = c;
            k++;
        }
        if (chapterLock(userId, pkg, since, k, previous) != 0) throw new StubServer.BizError(3003, "课程还未解锁");
        Long branchId = branches.get(key(userId, ch.getLong("courseChapterId")));
        JSONObject res = new JSONObject(true);
        res.put("chapterStudyBranchId", branchId);
        res.put("configVersion", ch.getInteger("configVersion"));
        res.put("chapterId", ch.getLong("chapterId"));
        res.put("courseChapterId", ch.getLong("courseChapterId"));
        res.put("cover", s.storage.url(req, ch.getString("cover")));
        res.put("courseInfoId", pkg.getLong("courseInfoId"));
        res.put("coursePackageId", pkg.getLong("coursePackageId"));
        res.put("introduce", ch.getString("introduce"));
        res.put("name", ch.getString("name"));
        res.put("overdueTimeDesc", overdueDesc(pkg, since));
        res.put("coursePackageTypeDesc", pkg.getString("coursePackageTypeDesc"));
        res.put("progress", progress(userId, ch));
        res.put("resourcePath", req.url(course.contentPath(ch)));
        res.put("expireStatus", expired(pkg, since) ? 1 : 0);
        Map<Long, Integer> status = statuses(userId, ch);
        Map<String, JSONArray> modules = new LinkedHashMap<>();
        for (JSONObject sec : course.sectionsOf(ch, branchId)) {
            boolean lesson = sec.getIntValue("type") == 0;
            JSONObject si = new JSONObject(true);
            si.put("sectionId", sec.getLong("sectionId"));
            si.put("courseSectionId", sec.getLong("courseSectionId"));
            si.put("configVersion", lesson ? course.sectionVersion(sec, branchId) : 0);
            si.put("resourcePath", lesson ? req.url(course.sectionPath(sec, branchId)) : "");
            si.put("bgColorValue", sec.getString("bgColorValue"));
            si.put("cover", s.storage.url(req, sec.getString("cover")));
            si.put("name", sec.getString("name"));
            si.put("status", status.get(sec.getLong("courseSectionId")));
            si.put("type", sec.getIntValue("type"));
            si.put("homeworkInfo", sec.getIntValue("type") == 1 ? course.homeworkOf(req, sec) : null);
            modules.computeIfAbsent(sec.getString("moduleName"), m -> new JSONArray()).add(si);
        }
        JSONArray moduleList = new JSONArray();
        for (Map.Entry<String, JSONArray> e : modules.entrySet()) {
            JSONObject m = new JSONObject(true);
            m.put("moduleName", e.getKey());
            m.put("sectionInfoList", e.getValue());
            moduleList.add(m);
        }
        res.put("moduleSectionInfoList", moduleList);
        return res;
    }

    /** GET /course/courseTeacher?coursePackageId&userId: the teacher card; seeing it counts as adding the teacher (unlocks). */
    private synchronized Object teacher(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject pkg = course.pkg(req.lng("coursePackageId"));
        if (enrolled(userId).contains(pkg.getLong("coursePackageId"))) unlocked.add(key(userId, pkg.getLong("coursePackageId")));
        return course.urls(req, pkg.getJSONObject("teacher"), "wechatCode");
    }

    // ---------------------------------------------------------------- playback

    /** GET /course/myCoursePlayback?userId&pageIndex&pageSize: the enrolled packages' playbacks, newest first, grouped by day. */
    private synchronized Object playbackList(StubServer.Req req) {
        Long userId = req.lng("userId");
        List<JSONObject> mine = myPlaybacks(userId);
        mine.sort((a, b) -> b.getString("liveTime").compareTo(a.getString("liveTime")));
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject pb : StubServer.page(mine, req.integer("pageIndex"), req.integer("pageSize"))) {
            JSONObject d = new JSONObject(true);
            d.put("coursePlaybackInfoId", pb.getLong("coursePlaybackInfoId"));
            d.put("title", pb.getString("title"));
            d.put("duration", pb.getLongValue("duration"));
            d.put("status", playbackWatched.contains(key(userId, pb.getLong("coursePlaybackInfoId"))) ? 2 : 1);
            d.put("url", s.storage.url(req, pb.getString("url")));
            String t = pb.getString("liveTime");   // "yyyy-MM-dd HH:mm"
            String day = t.substring(0, 4) + "年" + Integer.parseInt(t.substring(5, 7)) + "月" + Integer.parseInt(t.substring(8, 10)) + "日";
            days.computeIfAbsent(day, x -> new JSONArray()).add(d);
        }
        JSONArray modules = new JSONArray();
        for (Map.Entry<String, JSONArray> e : days.entrySet()) {
            JSONObject m = new JSONObject(true);
            m.put("liveTimeDesc", e.getKey());
            m.put("coursePlaybackInfoList", e.getValue());
            modules.add(m);
        }
        JSONObject res = new JSONObject();
        res.put("moduleCoursePlaybackList", modules);
        return res;
    }

    /** POST /course/watchPlayback {coursePlaybackInfoId, userId} → true; the package list's playback status follows. */
    private synchronized Object watchPlayback(StubServer.Req req) {
        JSONObject b = req.json();
        Long userId = b.getLong("userId");
        Long id = b.getLong("coursePlaybackInfoId");
        for (JSONObject pb : myPlaybacks(userId)) {
            if (pb.getLong("coursePlaybackInfoId").equals(id)) {
                playbackWatched.add(key(userId, id));
                return true;
            }
        }
        throw new StubServer.BizError(3020, "回放课不存在");
    }

    // ---------------------------------------------------------------- homework

    /** POST /courseHomework/submit (UploadHomeworkQO): stores or replaces the work → {isFirstSubmit}. */
    private Object submit(StubServer.Req req) {
        JSONObject b = req.json();
        Long userId = b.getLong("userId");
        s.accounts.user(userId);   // unknown user: 1001 before anything is stored
        JSONObject res = new JSONObject();
        synchronized (this) {
            JSONObject sec = course.section(b.getLong("courseSectionId"));
            if (sec.getIntValue("type") != 1) throw new StubServer.BizError(3012, "该课节没有作业");
            JSONObject pkg = enrolledPackage(userId, sec.getLong("coursePackageId"));
            if (expired(pkg, enrolments.get(userId).get(pkg.getLong("coursePackageId")))) {
                throw new StubServer.BizError(3013, "课程服务已过期，无法提交作业");
            }
            JSONArray media = b.getJSONArray("homeworkInfoList");
            if (media == null || media.isEmpty()) throw new StubServer.BizError(3014, "请先上传作品");
            String k = key(userId, sec.getLong("courseSectionId"));
            boolean first = homework.remove(k) == null;
            JSONObject sub = new JSONObject(true);
            sub.put("userId", userId);
            sub.put("courseSectionId", sec.getLong("courseSectionId"));
            sub.put("courseChapterId", sec.getLong("courseChapterId"));
            sub.put("homeworkInfoList", media);
            sub.put("uploadTime", System.currentTimeMillis());
            sub.put("reviewStatus", 0);
            sub.put("isNew", true);
            homework.put(k, sub);
            res.put("isFirstSubmit", first ? 1 : 0);
        }
        s.accounts.markNewCreation(userId, true);
        return res;
    }

    /** GET /courseHomework/wall?userId&pageIndex&pageSize: the user's works, newest first; viewing clears "new". */
    private Object wall(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONArray res = new JSONArray();
        boolean anyNew = false;
        synchronized (this) {
            List<JSONObject> mine = submissions(userId);
            Collections.reverse(mine);
            for (JSONObject sub : StubServer.page(mine, req.integer("pageIndex"), req.integer("pageSize"))) {
                JSONObject sec = course.section(sub.getLong("courseSectionId"));
                JSONObject w = new JSONObject(true);
                w.put("homeworkTitle", sec.getString("name"));
                w.put("courseChapterId", sub.getLong("courseChapterId"));
                w.put("courseSectionId", sub.getLong("courseSectionId"));
                w.put("homeworkInfoList", mediaUrls(req, sub.getJSONArray("homeworkInfoList")));
                w.put("status", sub.getBooleanValue("isNew") ? 1 : 0);
                w.put("uploadTime", sub.getLong("uploadTime"));
                sub.put("isNew", false);
                res.add(w);
            }
            for (JSONObject sub : submissions(userId)) anyNew |= sub.getBooleanValue("isNew");
        }
        if (userId != null && !res.isEmpty() && !anyNew) s.accounts.markNewCreation(userId, false);
        return res;
    }

    /** GET /courseHomework/homeworkInfo?courseSectionId&userId → the user's submitted work. */
    private synchronized Object homeworkInfo(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject sub = homework.get(key(userId, req.lng("courseSectionId")));
        if (sub == null) throw new StubServer.BizError(3005, "还没有提交作业");
        JSONObject pkg = course.pkg(course.section(sub.getLong("courseSectionId")).getLong("coursePackageId"));
        Long since = enrolments.get(userId).get(pkg.getLong("coursePackageId"));
        JSONObject res = new JSONObject(true);
        res.put("courseChapterId", sub.getLong("courseChapterId"));
        res.put("homeworkInfoList", mediaUrls(req, sub.getJSONArray("homeworkInfoList")));
        res.put("isExpire", since != null && expired(pkg, since) ? 1 : 0);
        res.put("reviewStatus", sub.getIntValue("reviewStatus"));
        res.put("uploadTime", sub.getLong("uploadTime"));
        return res;
    }

    /** GET /courseHomework/homeworkShareInfo?courseChapterId&userId: nick, study minutes, work count, the chapter's latest picture. */
    private Object shareInfo(StubServer.Req req) {
        Long userId = req.lng("userId");
        String nickName = s.accounts.user(userId).getString("nickName");
        JSONObject res = new JSONObject(true);
        synchronized (this) {
            JSONObject ch = course.chapter(req.lng("courseChapterId"));
            JSONObject user = new JSONObject();
            user.put("nickName", nickName);
            res.put("userInfo", user);
            long total = 0;
            for (Map.Entry<String, Long> e : studyMs.entrySet()) if (e.getKey().startsWith(userId + ":")) total += e.getValue();
            Long here = studyMs.get(key(userId, ch.getLong("courseChapterId")));
            List<JSONObject> mine = submissions(userId);
            JSONObject study = new JSONObject(true);
            study.put("chapterName", ch.getString("name"));
            study.put("homeworkInfoCount", mine.size());
            study.put("thisChapterStudyDuration", minutes(here == null ? 0 : here));
            study.put("totalStudyDuration", minutes(total));
            res.put("chapterStudyInfo", study);
            JSONObject image = null;
            for (JSONObject sub : mine) {
                if (!sub.getLong("courseChapterId").equals(ch.getLong("courseChapterId"))) continue;
                for (Object o : sub.getJSONArray("homeworkInfoList")) {
                    JSONObject m = (JSONObject) o;
                    String path = m.getIntValue("contentType") == 2 ? m.getString("contentPath") : m.getString("contentCover");
                    if (path == null || path.isEmpty()) continue;
                    image = new JSONObject();
                    image.put("imagePath", s.storage.url(req, path));
                }
            }
            res.put("submitHomeworkInfo", image);
            res.put("appMarketQRCode", s.storage.url(req, seed.getString("appMarketQRCode")));
        }
        return res;
    }

    // ---------------------------------------------------------------- engine

    /** POST /course/postSectionWatched {coursePackageId, courseSectionId, userId} → SectionWatchedBO about the next section. */
    private synchronized Object sectionWatched(StubServer.Req req) {
        JSONObject b = req.json();
        Long userId = b.getLong("userId");
        JSONObject sec = course.section(b.getLong("courseSectionId"));
        JSONObject pkg = enrolledPackage(userId, sec.getLong("coursePackageId"));
        if (sec.getIntValue("type") != 0) throw new StubServer.BizError(3015, "只有课程课节可以标记学完");
        watched.add(key(userId, sec.getLong("courseSectionId")));
        JSONObject ch = course.chapter(sec.getLong("courseChapterId"));
        List<JSONObject> list = course.sectionsOf(ch, branches.get(key(userId, ch.getLong("courseChapterId"))));
        JSONObject next = null;
        for (int i = 0; i + 1 < list.size(); i++) if (list.get(i) == sec) next = list.get(i + 1);
        JSONObject res = new JSONObject(true);
        res.put("hasNextSection", next != null);
        res.put("type", next == null ? 2 : next.getIntValue("type"));
        res.put("expireStatus", expired(pkg, enrolments.get(userId).get(pkg.getLong("coursePackageId"))) ? 1 : 0);
        res.put("nextSectionStatus", next == null ? 0 : statuses(userId, ch).get(next.getLong("courseSectionId")));
        res.put("nextSectionId", next == null ? 0L : next.getLong("courseSectionId"));
        res.put("nextOriginSectionInfoId", next == null ? 0L : next.getLong("sectionId"));
        res.put("homeworkInfo", next != null && next.getIntValue("type") == 1 ? course.homeworkOf(req, next) : null);
        return res;
    }

    /** POST /course/postChapterStudyDuration {userId, durationInfoList[{courseChapterId, duration ms}]} → true. */
    private synchronized Object studyDuration(StubServer.Req req) {
        JSONObject b = req.json();
        Long userId = b.getLong("userId");
        if (userId == null) throw new StubServer.BizError(1001, "用户不存在");
        JSONArray list = b.getJSONArray("durationInfoList");
        if (list != null) {
            for (Object o : list) {
                JSONObject d = (JSONObject) o;
                long ms = d.getLongValue("duration");
                if (ms > 0 && d.getLong("courseChapterId") != null) studyMs.merge(key(userId, d.getLong("courseChapterId")), ms, Long::sum);
            }
        }
        return true;
    }

    /** POST /course/postChapterStudyBranch {branchId, courseChapterId, userId} → true; the chapter's branch section follows it. */
    private synchronized Object studyBranch(StubServer.Req req) {
        JSONObject b = req.json();
        Long userId = b.getLong("userId");
        JSONObject ch = course.chapter(b.getLong("courseChapterId"));
        enrolledPackage(userId, ch.getLong("coursePackageId"));
        Long branchId = b.getLong("branchId");
        if (branchId == null || !course.branchIds(ch).contains(branchId)) throw new StubServer.BizError(3006, "分支不存在");
        Long before = branches.put(key(userId, ch.getLong("courseChapterId")), branchId);
        if (before != null && !before.equals(branchId)) {   // another branch: its section is new to this user
            for (JSONObject sec : course.sectionsOf(ch, branchId)) {
                if (sec.getBooleanValue("branchSection")) watched.remove(key(userId, sec.getLong("courseSectionId")));
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private static String key(Long a, Long b) {
        return a + ":" + b;
    }

    /** Package ids the user is enrolled in, in enrolment order (empty for null / 0 / unknown users). */
    private List<Long> enrolled(Long userId) {
        Map<Long, Long> mine = userId == null ? null : enrolments.get(userId);
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine.keySet());
    }

    private JSONObject enrolledPackage(Long userId, Long coursePackageId) {
        JSONObject pkg = course.pkg(coursePackageId);
        if (!enrolled(userId).contains(coursePackageId)) throw new StubServer.BizError(3002, "您还没有购买该课程");
        return pkg;
    }

    private boolean expired(JSONObject pkg, long since) {
        return System.currentTimeMillis() > since + pkg.getIntValue("validDays") * DAY;
    }

    private int courseUnLocked(Long userId, JSONObject pkg) {
        return !pkg.getBooleanValue("needTeacherUnlock") || unlocked.contains(key(userId, pkg.getLong("coursePackageId"))) ? 1 : 0;
    }

    /** 0:00 of the enrolment day + k * unlockIntervalDays. */
    private static long unlockAt(JSONObject pkg, long since, int k) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(since);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, k * pkg.getIntValue("unlockIntervalDays"));
        return c.getTimeInMillis();
    }

    /** lockStatus of the k-th lesson chapter: 1 before its day, 2 while the previous chapter's lessons are not all watched, else 0. */
    private int chapterLock(Long userId, JSONObject pkg, long since, int k, JSONObject previous) {
        if (System.currentTimeMillis() < unlockAt(pkg, since, k)) return 1;
        return previous != null && !lessonsDone(userId, previous) ? 2 : 0;
    }

    private boolean lessonsDone(Long userId, JSONObject ch) {
        for (JSONObject sec : course.sectionsOf(ch, 0L)) {   // 0L: count the branch section too
            if (sec.getIntValue("type") == 0 && !watched.contains(key(userId, sec.getLong("courseSectionId")))) return false;
        }
        return true;
    }

    private boolean done(Long userId, JSONObject sec) {
        String k = key(userId, sec.getLong("courseSectionId"));
        return sec.getIntValue("type") == 0 ? watched.contains(k) : sec.getIntValue("type") == 1 && homework.containsKey(k);
    }

    /** Stars 0-3: share of lessons watched and homework submitted. */
    private int progress(Long userId, JSONObject ch) {
        int total = 0, finished = 0;
        for (JSONObject sec : course.sectionsOf(ch, 0L)) {
            if (sec.getIntValue("type") == 2) continue;
            total++;
            if (done(userId, sec)) finished++;
        }
        return total == 0 ? 0 : Math.round(3f * finished / total);
    }

    /** Section status by courseSectionId: lessons 0 open / 1 watched / 2 locked (previous lesson not watched); homework 0 / 1 submitted. */
    private Map<Long, Integer> statuses(Long userId, JSONObject ch) {
        Map<Long, Integer> out = new HashMap<>();
        boolean previousDone = true;
        for (JSONObject sec : course.sectionsOf(ch, branches.get(key(userId, ch.getLong("courseChapterId"))))) {
            boolean done = done(userId, sec);
            if (sec.getIntValue("type") == 0) {
                out.put(sec.getLong("courseSectionId"), done ? 1 : previousDone ? 0 : 2);
                previousDone = done;
            } else {
                out.put(sec.getLong("courseSectionId"), done ? 1 : 0);
            }
        }
        return out;
    }

    private List<JSONObject> submissions(Long userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sub : homework.values()) if (sub.getLong("userId").equals(userId)) out.add(sub);
        return out;
    }

    private List<JSONObject> myPlaybacks(Long userId) {
        List<Long> mine = enrolled(userId);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : playbacks) if (mine.contains(((JSONObject) o).getLong("coursePackageId"))) out.add((JSONObject) o);
        return out;
    }

    private JSONObject lockInfo(StubServer.Req req, JSONObject pkg) {
        JSONObject t = pkg.getJSONObject("teacher");
        JSONObject res = new JSONObject(true);
        res.put("teacherName", t.getString("teacherName"));
        res.put("wechatCode", s.storage.url(req, t.getString("wechatCode")));
        res.put("wechatAccountNo", t.getString("wechatAccountNo"));
        res.put("description", pkg.getString("lockDescription"));
        return res;
    }

    /** Homework media with contentPath / contentCover (bucketKeys) as URLs. */
    private JSONArray mediaUrls(StubServer.Req req, JSONArray media) {
        JSONArray out = new JSONArray();
        for (Object o : media) out.add(course.urls(req, (JSONObject) o, "contentPath", "contentCover"));
        return out;
    }

    private static String dayDesc(long t) {
        return new SimpleDateFormat("M月d日").format(t);   // the app shows "课程将于" + desc + "0点开始哦"
    }

    private String overdueDesc(JSONObject pkg, long since) {
        return "有效期至" + new SimpleDateFormat("yyyy年M月d日").format(since + pkg.getIntValue("validDays") * DAY);
    }

    private static long minutes(long ms) {
        return (ms + 59_999) / 60_000;
    }
}
