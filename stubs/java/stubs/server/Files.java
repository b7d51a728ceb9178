// Stand-in for the app's backend: uploaded images, generated pictures (avatars, achievement icons),
// the update check with its downloadable "apk" (HEAD, GET and Range), and the H5 pages.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.server.Http.Part;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Files {

    /** Size of every generated apk. */
    static final int APK_SIZE = 256 * 1024;
    /** Side of the generated square PNGs. */
    static final int PICTURE_SIZE = 64;

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** H5 pages under baseH5url, with their titles. */
    static final Map<String, String> H5_PAGES = new LinkedHashMap<>();

    static {
        H5_PAGES.put("aboutUs", "关于我们");
        H5_PAGES.put("motion", "动动");
        H5_PAGES.put("integral", "赚赚");
        H5_PAGES.put("moneyStrategy", "赚钱攻略");
        H5_PAGES.put("privacy", "用户隐私政策");
        H5_PAGES.put("SLAs", "用户协议");
        H5_PAGES.put("message", "消息中心");
        H5_PAGES.put("Invitation", "邀请好友");
        H5_PAGES.put("attainment", "我的成就");
        H5_PAGES.put("wallet", "我的钱包");
        H5_PAGES.put("customer", "我的客服");
        H5_PAGES.put("cash", "立即提现");
        H5_PAGES.put("userbodydata", "身体数据");
    }

    private static final class Image {
        final String type;
        final byte[] data;

        Image(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final StubServer server;
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private int nextImage = 1;

    Files(StubServer server) {
        this.server = server;
    }

    void reset() {
        images.clear();
        apks.clear();
        nextImage = 1;
    }

    /** image/upload: multipart part "file" (PNG or JPEG) -> {url}; GET of the url serves it. */
    Reply uploadImage(Req r) {
        Part part = r.files.get("file");
        if (part == null || part.data.length == 0) {
            throw Http.fail("图片不能为空");
        }
        String ext;
        if (startsWith(part.data, PNG_SIGNATURE)) {
            ext = "png";
        } else if (part.data.length > 2 && (part.data[0] & 0xff) == 0xff && (part.data[1] & 0xff) == 0xd8) {
            ext = "jpg";
        } else {
            throw Http.fail("图片格式错误");
        }
        String name = (nextImage++) + "." + ext;
        images.put(name, new Image("png".equals(ext) ? "image/png" : "image/jpeg", part.data));
        return Http.ok("上传成功", Http.obj("url", server.baseUrl() + "image/" + name));
    }

    /** apk: the latest version held by the server, with its download url. */
    Reply checkUpdate(Req r) {
        String version = server.latestVersion;
        if (version == null) {
            return Http.ok("暂无更新", Http.obj("status", 1, "version", null, "desc", null, "url", null));
        }
        return Http.ok("success", Http.obj("status", 0, "version", version,
                "desc", "新版本" + version + "：修复已知问题，提升稳定性", "url", apkUrl(version)));
    }

    private String apkUrl(String version) {
        try {
            return server.baseUrl() + "download/app-" + URLEncoder.encode(version, "UTF-8") + ".apk";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Files and pages served by GET/HEAD; null when the path is none of them. */
    Reply serve(Req r) {
        String p = r.path;
        if (p.startsWith("image/")) {
            Image img = images.get(p.substring("image/".length()));
            return img == null ? notFound() : new Reply(200, img.type, img.data);
        }
        if (p.startsWith("img/") && p.endsWith(".png")) {
            return new Reply(200, "image/png", picture(p.substring(4, p.length() - 4)));
        }
        if (p.startsWith("download/app-") && p.endsWith(".apk")) {
            String version = decode(p.substring("download/app-".length(), p.length() - 4));
            return download(r, apk(version));
        }
        String title = H5_PAGES.get(p);
        if (title != null) {
            return Http.html(title, "<h1>" + title + "</h1>");
        }
        return null;
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The generated file of a version: APK_SIZE bytes, the same each time for that version. */
    private byte[] apk(String version) {
        byte[] data = apks.get(version);
        if (data == null) {
            // The downloaded file is seeded random bytes behind a short text header, not a ZIP
            // archive, so unlike a real Android package it cannot be installed; only its size and
            // its sameness for a given version are kept.
            data = new byte[APK_SIZE];
            new Random(version.hashCode()).nextBytes(data);
            byte[] head = ("PK stand-in apk " + version + "\n").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
            apks.put(version, data);
        }
        return data;
    }

    /** 200 with the whole file, or 206 for "Range: bytes=a-b" (b clamped to the end). */
    private static Reply download(Req r, byte[] file) {
        String type = "application/vnd.android.package-archive";
        String range = r.headers.getFirst("Range");
        if (range == null || !range.trim().startsWith("bytes=") || range.contains(",")) {
            return new Reply(200, type, file).header("Accept-Ranges", "bytes");
        }
        String spec = range.trim().substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        long start;
        long end;
        try {
            if (dash < 0) {
                throw new NumberFormatException(spec);
            } else if (dash == 0) { // suffix: the last N bytes
                long n = Long.parseLong(spec.substring(1));
                start = Math.max(0, file.length - n);
                end = file.length - 1;
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                String last = spec.substring(dash + 1);
                end = last.isEmpty() ? file.length - 1 : Math.min(Long.parseLong(last), file.length - 1);
            }
        } catch (NumberFormatException e) {
            return new Reply(200, type, file).header("Accept-Ranges", "bytes");
        }
        if (start >= file.length || start > end) {
            return new Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + file.length);
        }
        byte[] slice = new byte[(int) (end - start + 1)];
        System.arraycopy(file, (int) start, slice, 0, slice.length);
        return new Reply(206, type, slice).header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** A solid square PNG whose colour follows from the name (avatars, achievement icons). */
    static byte[] picture(String name) {
        int rgb = name.hashCode() & 0xffffff;
        int r = 64 + ((rgb >> 16) & 0xff) / 2;
        int g = 64 + ((rgb >> 8) & 0xff) / 2;
        int b = 64 + (rgb & 0xff) / 2;
        int rowLength = 1 + PICTURE_SIZE * 3;
        byte[] raw = new byte[rowLength * PICTURE_SIZE];
        for (int y = 0; y < PICTURE_SIZE; y++) {
            int o = y * rowLength;
            raw[o] = 0; // filter: none
            for (int x = 0; x < PICTURE_SIZE; x++) {
                raw[o + 1 + x * 3] = (byte) r;
                raw[o + 2 + x * 3] = (byte) g;
                raw[o + 3 + x * 3] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, PICTURE_SIZE);
        putInt(ihdr, 4, PICTURE_SIZE);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // colour type: RGB
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
