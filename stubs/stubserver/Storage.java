/*
 * Part of the stand-in backend (see StubServer): file storage. Upload tokens, an open upload
 * endpoint standing in for Qiniu (POST /qiniu/upload?key=&token= with the raw bytes as body),
 * stored files at /files/<key>, seed media at /media/<name> (data/media/), and url() that turns a
 * bucketKey or a path into an absolute URL on this server. Uploads are kept in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Storage {
    static final long TOKEN_VALID_MS = 60 * 60 * 1000L;

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(1);
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();  // key → {uploadToken, expiry millis}
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();     // key → uploaded bytes

    Storage(StubServer s) {
        this.s = s;
        s.api("POST", "/datastorage/upload/tokens", this::uploadTokens);
        s.open("POST", "/qiniu/upload", this::upload);
        s.open("GET", "/files/{key}", this::file);
        s.open("GET", "/media/{name}", this::media);
    }

    /** Absolute URL: bucketKey → /files/key, "/path" → base + path, full URL / null / "" unchanged. */
    public String url(StubServer.Req req, String bucketKeyOrPath) {
        if (bucketKeyOrPath == null || bucketKeyOrPath.isEmpty() || bucketKeyOrPath.matches("(?i)^https?://.*")) return bucketKeyOrPath;
        if (bucketKeyOrPath.startsWith("/")) return req.base() + bucketKeyOrPath;
        return req.base() + "/files/" + bucketKeyOrPath;
    }

    /** Whether a file was uploaded under this key (bucketKey). */
    public boolean exists(String key) {
        return key != null && files.containsKey(key);
    }

    /** GetUploadTokenQO {bizType, mediaFiles[{fileType, fileName}], userId} → [{key, uploadToken, bucketKey}] in request order. */
    Object uploadTokens(StubServer.Req req) {
        JSONObject q = req.json();
        s.accounts.user(q.getLong("userId"));
        JSONArray media = q.getJSONArray("mediaFiles");
        if (media == null || media.isEmpty()) throw new StubServer.BizError(1006001, "没有要上传的文件");
        JSONArray out = new JSONArray();
        for (Object o : media) {
            JSONObject m = (JSONObject) o;
            String key = "u" + q.getLong("userId") + "-" + seq.getAndIncrement() + "-" + hex(4) + extension(m.getString("fileName"), m.getInteger("fileType"));
            String token = hex(16);
            tokens.put(key, new Object[]{token, System.currentTimeMillis() + TOKEN_VALID_MS});
            JSONObject t = new JSONObject(true);
            t.put("key", key);
            t.put("uploadToken", token);
            t.put("bucketKey", key);
            out.add(t);
        }
        return out;
    }

    /** Qiniu stand-in: raw body stored under key if token matches; answers {key} or {error}. */
    Object upload(StubServer.Req req) {
        String key = req.str("key");
        Object[] t = key == null ? null : tokens.get(key);
        if (t == null || !t[0].equals(req.str("token"))) return json("error", "bad token for key " + key);
        if (System.currentTimeMillis() > (Long) t[1]) return json("error", "expired token");
        if (req.body.length == 0) return json("error", "empty file");
        files.put(key, req.body);
        StubServer.LOG.info("stored upload " + key + " (" + req.body.length + " bytes)");
        return json("key", key);
    }

    Object file(StubServer.Req req) {
        byte[] b = files.get(req.str("key"));
        if (b == null) throw new StubServer.BizError(404, "文件不存在: " + req.str("key"));
        return new StubServer.Raw(b, contentType(req.str("key")));
    }

    Object media(StubServer.Req req) throws Exception {
        String name = req.str("name");
        File f = new File(new File(s.dataDir, "media"), name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            throw new StubServer.BizError(404, "文件不存在: " + name);
        }
        return new StubServer.Raw(Files.readAllBytes(f.toPath()), contentType(name));
    }

    // ---- helpers

    private static StubServer.Raw json(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return new StubServer.Raw(JSON.toJSONBytes(o), "application/json;charset=UTF-8");
    }

    /** The file name's extension if plain, else one by file type (0 picture, 1 audio, 2 video). */
    private static String extension(String fileName, Integer fileType) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("[a-z0-9]{1,5}")) return "." + ext;
        return fileType == null || fileType == 0 ? ".jpg" : fileType == 1 ? ".mp3" : ".mp4";
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "json": return "application/json;charset=UTF-8";
            case "zip": return "application/zip";
            case "txt": return "text/plain;charset=UTF-8";
            case "html": return "text/html;charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
