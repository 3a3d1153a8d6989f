/*
 * Part of the stand-in backend (see StubServer): the course content, used by MainPage.
 * Loads data/packages.json and, per content chapter, data/course/<chapterId>/chapter.json (names,
 * modules, sections), Content.json (the engine's node list, read by the app's TTCourseManager) and
 * sections/<sectionId>/Node_<nodeId>/<files> (node media). Builds the zips the app downloads:
 *   chapter  → Content.json at the zip root (ChapterDetailActivity unzips it into Chapter_<chapterId>/)
 *   section  → one folder Section_<sectionId>_<configVersion>/Node_<nodeId>/... (unzipped into the
 *              files dir, then moved into the chapter folder)
 * A content section with no nodes of its own is a branch section: it exists for a user only once a
 * branch is chosen, its zip holds only that branch's nodes and its version is configVersion*100+branchId.
 * Ids: courseChapterId / courseSectionId belong to a package; chapterId / sectionId to the content.
 * courseSectionId = courseChapterId*100 + position of the section in the chapter (1-based).
 * Also answers the content-only endpoints: homework content, share tips and the level test
 * (zip built from data/exam/index.html; the page calls /exam/{userId}/finished, which sets hasExamed).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Course {
    private final StubServer s;
    final Map<Long, JSONObject> packages = new LinkedHashMap<>();     // coursePackageId → packages.json entry
    private final Map<Long, JSONObject> chapters = new HashMap<>();   // courseChapterId → chapter (built in addChapter)
    private final Map<Long, JSONObject> sections = new HashMap<>();   // courseSectionId → section
    private final Map<Long, JSONObject> contents = new HashMap<>();   // chapterId → Content.json
    private final int examVersion;                                    // mainpage.json examVersion
    private final Set<Long> examined = new HashSet<>();               // users who finished the level test

    Course(StubServer s) {
        this.s = s;
        examVersion = s.seedObject("mainpage").getIntValue("examVersion");
        for (Object o : s.seedArray("packages")) {
            JSONObject pkg = (JSONObject) o;
            packages.put(pkg.getLong("coursePackageId"), pkg);
            for (Object c : pkg.getJSONArray("chapters")) addChapter(pkg, (JSONObject) c);
        }
        s.open("GET", "/mp/content/{chapterId}/{file}", this::contentZip);
        s.open("GET", "/mp/section/{chapterId}/{sectionId}/{branchId}/{file}", this::sectionZip);
        s.api("GET", "/courseHomework/homeworkContent/{courseSectionId}", this::homeworkContent);
        s.api("GET", "/courseHomework/homeworkShareTips", this::shareTips);
        s.api("GET", "/exam/{userId}/info", this::examInfo);
        s.open("GET", "/mp/exam/{userId}/{file}", this::examZip);
        s.open("GET", "/exam/{userId}/finished", this::examFinished);
    }

    /** A package chapter: type 1 (add-teacher card) or 0 with the content's names and its sections in order. */
    private void addChapter(JSONObject pkg, JSONObject seed) {
        long courseChapterId = seed.getLongValue("courseChapterId");
        JSONObject ch = new JSONObject(true);
        ch.putAll(seed);
        ch.put("coursePackageId", pkg.getLong("coursePackageId"));
        ch.put("type", seed.getIntValue("type"));
        JSONArray list = new JSONArray();
        ch.put("sections", list);
        if (ch.getIntValue("type") == 0) {
            long chapterId = seed.getLongValue("chapterId");
            JSONObject meta = readJson(chapterId, "chapter.json");
            JSONObject content = contents.computeIfAbsent(chapterId, id -> readJson(id, "Content.json"));
            ch.putAll(meta);
            ch.remove("modules");
            ch.put("configVersion", content.getInteger("chapterVersion"));
            int position = 0;
            for (Object m : meta.getJSONArray("modules")) {
                JSONObject module = (JSONObject) m;
                for (Object o : module.getJSONArray("sections")) {
                    JSONObject sec = new JSONObject(true);
                    sec.putAll((JSONObject) o);
                    sec.put("courseSectionId", courseChapterId * 100 + ++position);
                    sec.put("courseChapterId", courseChapterId);
                    sec.put("coursePackageId", pkg.getLong("coursePackageId"));
                    sec.put("chapterId", chapterId);
                    sec.put("moduleName", module.getString("moduleName"));
                    JSONObject cs = contentSection(content, sec.getLongValue("sectionId"));
                    if (sec.getIntValue("type") == 0) {
                        if (cs == null) throw new IllegalStateException("no content for section " + sec.get("sectionId"));
                        sec.put("configVersion", cs.getIntValue("configVersion"));
                        sec.put("branchSection", isBranchSection(cs));
                    }
                    list.add(sec);
                    sections.put(sec.getLong("courseSectionId"), sec);
                }
            }
        }
        chapters.put(courseChapterId, ch);
    }

    JSONObject pkg(Long coursePackageId) {
        JSONObject p = coursePackageId == null ? null : packages.get(coursePackageId);
        if (p == null) throw new StubServer.BizError(3001, "课程包不存在");
        return p;
    }

    JSONObject chapter(Long courseChapterId) {
        JSONObject c = courseChapterId == null ? null : chapters.get(courseChapterId);
        if (c == null) throw new StubServer.BizError(3010, "章节不存在");
        return c;
    }

    JSONObject section(Long courseSectionId) {
        JSONObject c = courseSectionId == null ? null : sections.get(courseSectionId);
        if (c == null) throw new StubServer.BizError(3004, "课节不存在");
        return c;
    }

    /** The package's chapters in order (add-teacher cards included). */
    List<JSONObject> chaptersOf(JSONObject pkg) {
        List<JSONObject> out = new ArrayList<>();
        for (Object c : pkg.getJSONArray("chapters")) out.add(chapters.get(((JSONObject) c).getLong("courseChapterId")));
        return out;
    }

    /** The chapter's sections; the branch section only when a branch is chosen. */
    List<JSONObject> sectionsOf(JSONObject ch, Long branchId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : ch.getJSONArray("sections")) {
            JSONObject sec = (JSONObject) o;
            if (!sec.getBooleanValue("branchSection") || branchId != null) out.add(sec);
        }
        return out;
    }

    /** Branch ids offered by the chapter's branch nodes. */
    Set<Long> branchIds(JSONObject ch) {
        Set<Long> ids = new LinkedHashSet<>();
        JSONObject content = contents.get(ch.getLong("chapterId"));
        if (content == null) return ids;
        for (Object o : content.getJSONArray("sectionList")) {
            JSONArray branches = ((JSONObject) o).getJSONArray("branches");
            if (branches != null) for (Object b : branches) ids.add(((JSONObject) b).getLong("id"));
        }
        return ids;
    }

    int sectionVersion(JSONObject sec, Long branchId) {
        int v = sec.getIntValue("configVersion");
        return sec.getBooleanValue("branchSection") ? v * 100 + (branchId == null ? 0 : branchId.intValue()) : v;
    }

    String contentPath(JSONObject ch) {
        return "/mp/content/" + ch.getLong("chapterId") + "/Content_" + ch.getInteger("configVersion") + ".zip";
    }

    String sectionPath(JSONObject sec, Long branchId) {
        long b = sec.getBooleanValue("branchSection") && branchId != null ? branchId : 0;
        return "/mp/section/" + sec.getLong("chapterId") + "/" + sec.getLong("sectionId") + "/" + b
                + "/Section_" + sec.getLong("sectionId") + "_" + sectionVersion(sec, b) + ".zip";
    }

    /** GET /mp/content/{chapterId}/{file}: Content.json alone, with "/media/.." values made absolute URLs (videos). */
    private Object contentZip(StubServer.Req req) throws IOException {
        JSONObject content = contents.get(req.lng("chapterId"));
        if (content == null) throw new StubServer.BizError(404, "no such chapter content");
        Object copy = absolute(req, JSON.parse(content.toJSONString()));
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("Content.json", JSON.toJSONString(copy).getBytes(StandardCharsets.UTF_8));
        return new StubServer.Raw(zip(entries), "application/zip");
    }

    /** GET /mp/section/{chapterId}/{sectionId}/{branchId}/{file}: Section_<id>_<version>/Node_<nodeId>/... */
    private Object sectionZip(StubServer.Req req) throws IOException {
        long chapterId = req.lng("chapterId");
        long sectionId = req.lng("sectionId");
        long branchId = req.lng("branchId");
        JSONObject cs = contents.containsKey(chapterId) ? contentSection(contents.get(chapterId), sectionId) : null;
        if (cs == null) throw new StubServer.BizError(404, "no such section content");
        int version = cs.getIntValue("configVersion");
        Set<String> only = null;   // node folders to include; null = all
        if (isBranchSection(cs)) {
            only = new LinkedHashSet<>();
            for (Object b : cs.getJSONArray("branches")) {
                JSONObject branch = (JSONObject) b;
                if (branch.getLongValue("id") != branchId) continue;
                for (Object n : branch.getJSONArray("nodes")) only.add("Node_" + ((JSONObject) n).getLong("nodeId"));
            }
            if (only.isEmpty()) throw new StubServer.BizError(404, "no such branch");
            version = version * 100 + (int) branchId;
        }
        String root = "Section_" + sectionId + "_" + version + "/";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(root, null);
        File[] nodes = new File(s.dataDir, "course/" + chapterId + "/sections/" + sectionId).listFiles();
        if (nodes != null) {
            Arrays.sort(nodes);
            for (File node : nodes) {
                if (node.isDirectory() && (only == null || only.contains(node.getName()))) addTree(entries, node, root + node.getName() + "/");
            }
        }
        return new StubServer.Raw(zip(entries), "application/zip");
    }

    /** GET /courseHomework/homeworkContent/{courseSectionId} → the homework itself (engine HomeworkInfo). */
    private Object homeworkContent(StubServer.Req req) {
        JSONObject sec = section(req.lng("courseSectionId"));
        if (sec.getIntValue("type") != 1) throw new StubServer.BizError(3012, "该课节没有作业");
        return homeworkOf(req, sec);
    }

    /** GET /courseHomework/homeworkShareTips?courseChapterId&userId → {title, desc, cover} of the chapter. */
    private Object shareTips(StubServer.Req req) {
        JSONObject ch = chapter(req.lng("courseChapterId"));
        JSONObject res = new JSONObject(true);
        res.put("title", ch.getString("shareTitle"));
        res.put("desc", ch.getString("shareDesc"));
        res.put("cover", s.storage.url(req, ch.getString("shareCover")));
        return res;
    }

    /** GET /exam/{userId}/info → {examFilePath, examVersion, hasExamed}. */
    private synchronized Object examInfo(StubServer.Req req) {
        Long userId = req.lng("userId");
        JSONObject res = new JSONObject(true);
        res.put("examFilePath", req.url("/mp/exam/" + userId + "/LevelTest_" + examVersion + ".zip"));
        res.put("examVersion", examVersion);
        res.put("hasExamed", examined.contains(userId) ? 1 : 0);
        return res;
    }

    /** GET /mp/exam/{userId}/{file}: a zip with index.html (data/exam/index.html) at its root; the page reports back to /exam/{userId}/finished. */
    private Object examZip(StubServer.Req req) throws Exception {
        String html = new String(Files.readAllBytes(new File(s.dataDir, "exam/index.html").toPath()), StandardCharsets.UTF_8)
                .replace("__FINISH_URL__", req.url("/exam/" + req.lng("userId") + "/finished"));
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("index.html", html.getBytes(StandardCharsets.UTF_8));
        return new StubServer.Raw(zip(entries), "application/zip");
    }

    /** GET /exam/{userId}/finished (unsigned, called by the test page): the user has taken the test. */
    private synchronized Object examFinished(StubServer.Req req) {
        examined.add(req.lng("userId"));
        return new StubServer.Raw("ok".getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
    }

    /** engine HomeworkInfo {id, courseSectionInfoId, homeworkContent, submitType, type} of a homework section. */
    JSONObject homeworkOf(StubServer.Req req, JSONObject sec) {
        JSONObject hw = sec.getJSONObject("homework");
        JSONObject res = new JSONObject(true);
        res.put("id", sec.getLong("courseSectionId"));
        res.put("courseSectionInfoId", sec.getLong("courseSectionId"));
        res.put("homeworkContent", urls(req, hw.getJSONObject("homeworkContent"), "explainVideo", "explainVideoCover", "narratorVideo", "narratorVideoCover"));
        res.put("submitType", hw.getJSONArray("submitType"));
        res.put("type", hw.getIntValue("type"));
        return res;
    }

    /** A copy of the object (or of each object of the array) with the named fields turned into URLs. */
    Object urls(StubServer.Req req, JSONArray list, String field) {
        JSONArray out = new JSONArray();
        for (Object o : list) out.add(urls(req, (JSONObject) o, field));
        return out;
    }

    JSONObject urls(StubServer.Req req, JSONObject o, String... fields) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(o);
        for (String f : fields) copy.put(f, s.storage.url(req, o.getString(f)));
        return copy;
    }

    /** Every string value starting with "/" becomes an absolute URL on this server. */
    private Object absolute(StubServer.Req req, Object v) {
        if (v instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) e.setValue(absolute(req, e.getValue()));
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(req, a.get(i)));
        } else if (v instanceof String && ((String) v).startsWith("/")) {
            return s.storage.url(req, (String) v);
        }
        return v;
    }

    private static boolean isBranchSection(JSONObject cs) {
        JSONArray nodes = cs.getJSONArray("nodes");
        return nodes == null || nodes.isEmpty();
    }

    private static JSONObject contentSection(JSONObject content, long sectionId) {
        for (Object o : content.getJSONArray("sectionList")) {
            if (((JSONObject) o).getLongValue("sectionId") == sectionId) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject readJson(long chapterId, String name) {
        File f = new File(s.dataDir, "course/" + chapterId + "/" + name);
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + f + ": " + e.getMessage(), e);
        }
    }

    private static void addTree(Map<String, byte[]> entries, File dir, String prefix) throws IOException {
        entries.put(prefix, null);
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) addTree(entries, f, prefix + f.getName() + "/");
            else entries.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /** A zip of the given entries (name → bytes; null bytes = a folder entry, name ending in "/"). */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(buffer)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zos.putNextEntry(new ZipEntry(e.getKey()));
                if (e.getValue() != null) zos.write(e.getValue());
                zos.closeEntry();
            }
        }
        return buffer.toByteArray();
    }
}
