/*
 * The local stand-in for the outside services the app calls (the narration packs' hosts and the
 * Edge "read aloud" speech WebSocket service), which cannot be reached from here. It makes its
 * answers from each request with Debian's espeak-ng and lame: no recorded or canned audio.
 *   HTTP      GET|HEAD /{pack}/{book}/{chapter}.mp3  -> an MP3 speaking "第{book}卷 第{chapter}章"
 *             GET|HEAD /{pack}/{NN}_{CODE}.zip       -> book NN as a zip (everest): an entry {CODE}_{ccc}_.mp3 per chapter
 *             (Range: bytes=N- or bytes=N-M gives 206 with that slice)
 *   WebSocket /consumer/speech/synthesize/readaloud/edge/v1: for each "Path:ssml" message, binary
 *             "Path:audio" frames speaking the SSML's text (24 kHz mono 16-bit PCM: MP3 has no decoder
 *             under Robolectric), then a "Path:turn.end" text frame.
 * Other paths answer 404; later routes (region probes) go into route().
 * start() binds both on 127.0.0.1 with free ports and sets the app's one setting, the system
 * property bible.standin = "http://127.0.0.1:P ws://127.0.0.1:Q" (see app.narration.Hosts).
 * Started in-process by the tests and, through Listener (surefire's JUnit listener in the pom), by every
 * test run, StartApp included.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class StandInServer {
    private static final Pattern CHAPTER = Pattern.compile("^/([a-z]+)/(\\d+)/(\\d+)\\.mp3$");
    private static final Pattern BOOK_ZIP = Pattern.compile("^/([a-z]+)/(\\d\\d)_(\\w+)\\.zip$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** Chapters of each book, Genesis to Revelation. */
    private static final int[] CHAPTERS = {50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31,
        12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6,
        4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22};
    private static StandInServer running;

    public final HttpServer http;
    public final WebSocketServer ws;
    /** Zips made so far by path: a book's ranged parts must come from one zip. */
    private final Map<String, byte[]> zips = new HashMap<>();

    /** Starts the server once per process and points the app's hosts at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) running = new StandInServer();
        System.setProperty("bible.standin", running.httpBase() + " " + running.wsBase());
        return running;
    }

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
        http.start();
        ws = new Speech();
        ws.setDaemon(true);
        ws.setReuseAddr(true);
        ws.start();
        for (int i = 0; i < 100 && ws.getPort() == 0; i++) Thread.sleep(20);
    }

    public String httpBase() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public String wsBase() { return "ws://127.0.0.1:" + ws.getPort(); }

    private void route(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Matcher m = CHAPTER.matcher(path), z = BOOK_ZIP.matcher(path);
            byte[] file;
            if (m.matches()) {
                file = speak("第" + m.group(2) + "卷 第" + m.group(3) + "章", false);
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            } else if (z.matches() && Integer.parseInt(z.group(2)) >= 1 && Integer.parseInt(z.group(2)) <= CHAPTERS.length) {
                file = bookZip(path, Integer.parseInt(z.group(2)), z.group(3));
                ex.getResponseHeaders().set("Content-Type", "application/zip");
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            int from = 0, to = file.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher r = range == null ? null : RANGE.matcher(range);
            boolean ranged = r != null && r.find();
            if (ranged) {
                from = Math.min(Integer.parseInt(r.group(1)), file.length);
                if (!r.group(2).isEmpty()) to = Math.min(Integer.parseInt(r.group(2)), to);
            }
            byte[] body = Arrays.copyOfRange(file, from, Math.max(from, to + 1));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (ranged) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(ranged ? 206 : 200, head ? -1 : body.length);
            if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Book [book]'s chapters, each spoken as at /{pack}/{book}/{chapter}.mp3, in one zip (made once per path). */
    private synchronized byte[] bookZip(String path, int book, String code) throws IOException, InterruptedException {
        byte[] made = zips.get(path);
        if (made != null) return made;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int chapter = 1; chapter <= CHAPTERS[book - 1]; chapter++) {
                zip.putNextEntry(new ZipEntry(String.format("%s_%03d_.mp3", code, chapter)));
                zip.write(speak("第" + book + "卷 第" + chapter + "章", false));
            }
        }
        zips.put(path, bytes.toByteArray());
        return zips.get(path);
    }

    /** Speaks [text] (Mandarin voice): a 24 kHz mono MP3, or its decoded 16-bit little-endian PCM. */
    public static byte[] speak(String text, boolean pcm) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("standin").toFile();
        try {
            File wav = new File(dir, "a.wav"), mp3 = new File(dir, "a.mp3"), out = new File(dir, "b.wav");
            // Slow speech (100 words a minute): a chapter's name then makes an MP3 over the app's
            // 10,000-byte floor for a narration file.
            run("espeak-ng", "-v", "cmn", "-s", "100", "-w", wav.getPath(), text);
            run("lame", "--quiet", "--resample", "24", "-m", "m", "--cbr", "-b", "32", wav.getPath(), mp3.getPath());
            if (!pcm) return Files.readAllBytes(mp3.toPath());
            run("lame", "--quiet", "--decode", mp3.getPath(), out.getPath());
            return wavData(Files.readAllBytes(out.toPath()));
        } finally {
            File[] files = dir.listFiles();
            if (files != null) for (File f : files) f.delete();
            dir.delete();
        }
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IOException(cmd[0] + " failed");
    }

    /** The samples of a RIFF/WAVE file's "data" chunk. */
    private static byte[] wavData(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, StandardCharsets.US_ASCII);
            int size = b.getInt(pos + 4);
            if (id.equals("data")) return Arrays.copyOfRange(wav, pos + 8, Math.min(wav.length, pos + 8 + size));
            pos += 8 + size + (size & 1);
        }
        return new byte[0];
    }

    private static final Pattern PROBE = Pattern.compile(
        "^(?:/([A-Z]{2}))?/(api\\.country\\.is/|ifconfig\\.co/country-iso|ip-api\\.com/line/|[a-z.]+/cdn-cgi/trace|consumer/speech/synthesize/readaloud/edge/v1)$");

    /**
     * The region probes (app.bible.ProbeTask), else route(). The hosts see the country of the
     * network a request comes from: here the http base's last segment /{CC} when it has one (a
     * test sets it), else none. GET {host}/cdn-cgi/trace -> "h=..\nip=..\nloc={CC or XX}";
     * GET api.country.is/ -> {"ip":..,"country":CC}; GET ifconfig.co/country-iso and
     * ip-api.com/line/?fields=countryCode -> "CC" (404 with no country); HEAD of the speech socket's
     * path over plain HTTP -> 426 Upgrade Required.
     */
    private void serve(HttpExchange ex) throws IOException {
        Matcher m = PROBE.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            route(ex);
            return;
        }
        try (ex) {
            String cc = m.group(1), what = m.group(2), ip = ex.getRemoteAddress().getAddress().getHostAddress(), body;
            if (what.startsWith("consumer/")) {
                ex.sendResponseHeaders(426, -1);
                return;
            }
            if (what.endsWith("/cdn-cgi/trace")) {
                body = "h=" + what.substring(0, what.indexOf('/')) + "\nip=" + ip + "\nloc=" + (cc == null ? "XX" : cc) + "\n";
            } else if (cc == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            } else {
                body = what.startsWith("api.") ? "{\"ip\":\"" + ip + "\",\"country\":\"" + cc + "\"}" : cc + "\n";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", what.startsWith("api.") ? "application/json" : "text/plain");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    /** Surefire's run listener: the stand-in runs before any test, so StartApp's run uses it too. */
    public static final class Listener extends org.junit.runner.notification.RunListener {
        @Override public void testRunStarted(org.junit.runner.Description description) throws Exception { start(); }
    }

    /** The speech socket: audio frames of each SSML text, then turn.end. */
    private static final class Speech extends WebSocketServer {
        Speech() { super(new InetSocketAddress("127.0.0.1", 0)); }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {}
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
        @Override public void onError(WebSocket conn, Exception ex) {}
        @Override public void onStart() {}

        @Override public void onMessage(WebSocket conn, String message) {
            if (!message.contains("Path:ssml")) return;
            String id = message.replaceAll("(?s)^X-RequestId:([^\\r\\n]*).*", "$1");
            String ssml = message.substring(message.indexOf("<speak"));
            String text = ssml.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&").trim();
            try {
                byte[] audio = text.isEmpty() ? new byte[0] : speak(text, true);
                byte[] header = ("X-RequestId:" + id + "\r\nContent-Type:audio/x-pcm\r\nPath:audio\r\n").getBytes(StandardCharsets.UTF_8);
                for (int at = 0; at < audio.length; at += 8192) {
                    int n = Math.min(8192, audio.length - at);
                    ByteBuffer frame = ByteBuffer.allocate(2 + header.length + n);
                    frame.putShort((short) header.length).put(header).put(audio, at, n).flip();
                    conn.send(frame);
                }
                conn.send("X-RequestId:" + id + "\r\nContent-Type:application/json; charset=utf-8\r\nPath:turn.end\r\n\r\n{}");
            } catch (Exception e) {
                conn.close(1011, String.valueOf(e.getMessage()));
            }
        }

        @Override public void onMessage(WebSocket conn, ByteBuffer message) {}
    }
}
