/*
 * Part of the replacement server standing in for the app's back end: file downloads by fileId (with
 * Range for resumed downloads), plain placeholder images, and an OSS-style object store (path-style
 * PUT /<bucket>/<key>, then GET of the same path).
 */
package com.up366.stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

class FileApi extends Area {
    FileApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.onPrefix("/download/", this::download);
        srv.onPrefix("/img/", this::image);
        srv.onOther(this::object);
    }

    /** "Range: bytes=N-" (or N-M) gives 206 with that part; "?local" (MD5-mismatch retry) changes nothing. */
    static StubServer.Raw bytes(Req r, byte[] all, String type) {
        String range = r.header("Range");
        if (range == null || !range.matches("bytes=\\d*-\\d*")) {
            StubServer.Raw raw = new StubServer.Raw(200, type, all);
            raw.headers.put("Accept-Ranges", "bytes");
            raw.headers.put("ETag", "\"" + Store.md5(all) + "\"");
            return raw;
        }
        String[] se = range.substring(6).split("-", -1);
        int from = se[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
        int to = se[0].isEmpty() || se[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(se[1]));
        if (from >= all.length || from > to) {
            StubServer.Raw raw = new StubServer.Raw(416, type, new byte[0]);
            raw.headers.put("Content-Range", "bytes */" + all.length);
            return raw;
        }
        StubServer.Raw raw = new StubServer.Raw(206, type, Arrays.copyOfRange(all, from, to + 1));
        raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    private Object download(Req r) {
        byte[] b = s.files.get(r.path.substring("/download/".length()));
        if (b == null) return StubServer.Raw.notFound();
        StubServer.Raw raw = bytes(r, b, "application/zip");
        raw.headers.put("Content-Disposition", "attachment; filename=\"" + r.path.substring(10) + ".zip\"");
        return raw;
    }

    /** /img/<rrggbb>.png: a plain one-colour placeholder. */
    private Object image(Req r) throws IOException {
        String name = r.path.substring("/img/".length());
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) return StubServer.Raw.notFound();
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        BufferedImage img = new BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return bytes(r, out.toByteArray(), "image/png");
    }

    /**
     * The OSS bucket store: PUT keeps the body (idempotent), GET/HEAD returns it. This server is the
     * bucket's own domain (the STS token's endpoint), so a path without the bucket lies in it.
     */
    private Object object(Req r) {
        String key = r.path.startsWith("/" + MiscApi.BUCKET + "/") ? r.path : "/" + MiscApi.BUCKET + r.path;
        if ("PUT".equals(r.method)) {
            s.objects.put(key, r.body);
            StubServer.Raw raw = new StubServer.Raw(200, null, new byte[0]);
            raw.headers.put("ETag", "\"" + Store.md5(r.body).toUpperCase() + "\"");
            raw.headers.put("x-oss-request-id", Store.random());
            return raw;
        }
        byte[] b = s.objects.get(key);
        if (b == null) return StubServer.Raw.notFound();
        String type = r.path.endsWith(".png") ? "image/png" : r.path.matches(".*\\.jpe?g") ? "image/jpeg"
                : r.path.endsWith(".mp3") ? "audio/mpeg" : r.path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
        return bytes(r, b, type);
    }
}
