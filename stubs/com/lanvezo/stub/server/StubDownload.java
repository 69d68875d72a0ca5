// Stands in for the app's download host (video and app files, ranged); part of StubServer.
package com.lanvezo.stub.server;

import com.lanvezo.stub.server.StubServer.Call;
import com.lanvezo.stub.server.StubServer.Handler;
import com.lanvezo.stub.server.StubServer.Reply;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /download/...mp4 and /download/...apk: a file of 1 MB whose bytes follow from its path,
 * with Content-Length, honouring "Range: bytes=a-[b]". A test may hold every response after some
 * bytes until it releases them, to see a download part-way. Its state is guarded by StubServer's
 * class lock.
 */
public final class StubDownload {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int SIZE = 1024 * 1024;

    private static long holdAfter = -1;
    private static final List<String> requests = new ArrayList<>();

    private StubDownload() {
    }

    static void addRoutes(Map<String, Handler> routes) {
        routes.put("/download/", StubDownload::download);
    }

    /** The download url of an episode (fdn code) of a program at a bitrate. */
    static String url(Call c, int vid, String fdn, int bitrate) {
        return c.base() + "/download/" + vid + "/" + fdn + "/" + bitrate + ".mp4";
    }

    // ---- Java API for tests ----

    /** Back to nothing held and no requests seen. */
    public static void reset() {
        synchronized (StubServer.class) {
            requests.clear();
            release();
        }
    }

    /** Each response from now on stops after this many bytes until release(). */
    public static void holdAfter(long bytes) {
        synchronized (StubServer.class) {
            holdAfter = bytes;
        }
    }

    public static void release() {
        synchronized (StubServer.class) {
            holdAfter = -1;
            StubServer.class.notifyAll();
        }
    }

    /** The file served at a path. */
    public static byte[] body(String path) {
        byte[] body = new byte[SIZE];
        int seed = path.hashCode();
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7 + seed);
        }
        if (path.endsWith(".mp4")) {
            byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            System.arraycopy(box, 0, body, 0, box.length);
        }
        return body;
    }

    /** The requests seen: "path" or "path bytes=a-b". */
    public static List<String> requests() {
        synchronized (StubServer.class) {
            return new ArrayList<>(requests);
        }
    }

    // ---- The route ----

    /** Writes the reply itself (so it can hold part-way) and answers null. */
    private static Reply download(Call c) throws IOException {
        String path = c.path();
        if (!path.endsWith(".mp4") && !path.endsWith(".apk")) {
            return Reply.json(404, StubServer.error(404, "not found"));
        }
        byte[] body = body(path);
        HttpExchange ex = c.exchange;
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(range == null ? path : path + " " + range);
        long from = 0;
        long to = body.length - 1;
        int status = 200;
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (!m.matches() || Long.parseLong(m.group(1)) >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                return Reply.json(416, StubServer.error(416, "range not satisfiable"));
            }
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
        ex.sendResponseHeaders(status, to - from + 1);
        long hold = holdAfter;
        try (OutputStream out = ex.getResponseBody()) {
            long sent = 0;
            for (long pos = from; pos <= to; ) {
                if (hold >= 0 && sent >= hold) {
                    out.flush();
                    // wait() lets the other requests in while this one is held.
                    while (holdAfter >= 0) {
                        StubServer.class.wait();
                    }
                    hold = -1;
                }
                int n = (int) Math.min(8192, to - pos + 1);
                if (hold >= 0) {
                    n = (int) Math.min(n, hold - sent);
                }
                out.write(body, (int) pos, n);
                pos += n;
                sent += n;
            }
        } catch (IOException gone) {
            // The client stopped reading: a pause.
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
