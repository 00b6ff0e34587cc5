package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the real media and stream servers the app's playlists point at; not part of the app.
 * It serves generated sine tones on 127.0.0.1:
 * GET /files/NAME (a short WAV file, 404 for an unknown name), GET /playlist.m3u (an M3U list of
 * two of those files), GET /live (an endless WAV stream, sent in real time for at most a minute
 * per listener) and GET /7.html (a SHOUTcast v1 status line with the live stream's real listener
 * counts). Run it with {@code java stubs/server/MediaServer.java [port]} (default 8077); tests
 * start it with {@code new MediaServer(0)} and read {@link #getPort()}.
 */
public class MediaServer {

    /** 8 kHz, 8-bit mono PCM: 64 kbit/s. */
    static final int SAMPLE_RATE = 8000;
    static final int BITRATE_KBPS = SAMPLE_RATE * 8 / 1000;
    static final int MAX_LISTENERS = 32;
    static final int LIVE_SECONDS = 60;
    static final int LIVE_HZ = 523;
    static final String SONG_TITLE = "Live tone (" + LIVE_HZ + " Hz)";

    /** file name -> {frequency in Hz, length in seconds} */
    static final Map<String, int[]> FILES = new LinkedHashMap<>();
    static {
        FILES.put("tone1.wav", new int[]{440, 2});
        FILES.put("tone2.wav", new int[]{660, 2});
        FILES.put("tone3.wav", new int[]{880, 3});
    }

    private final HttpServer server;
    private final Set<String> uniqueListeners = new HashSet<>();
    private int listeners;
    private int peakListeners;

    public MediaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int[] tone = FILES.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                if (tone == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "audio/wav", wav(tone[0], SAMPLE_RATE * tone[1]));
                }
            }
        });
        server.createContext("/playlist.m3u", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
                String m3u = "#EXTM3U\n#EXTINF:-1,Tone 1 (440 Hz)\n" + base + "tone1.wav\n"
                        + "#EXTINF:-1,Tone 2 (660 Hz)\n" + base + "tone2.wav\n";
                send(exchange, 200, "audio/x-mpegurl", m3u.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/live", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                streamLive(exchange);
            }
        });
        server.createContext("/7.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String status;
                synchronized (MediaServer.this) {
                    status = listeners + ",1," + peakListeners + "," + MAX_LISTENERS + "," + uniqueListeners.size()
                            + "," + BITRATE_KBPS + "," + SONG_TITLE;
                }
                send(exchange, 200, "text/html", ("<html><body>" + status + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void streamLive(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (listeners >= MAX_LISTENERS) {
                send(exchange, 503, "text/plain", "server full".getBytes(StandardCharsets.UTF_8));
                return;
            }
            listeners++;
            peakListeners = Math.max(peakListeners, listeners);
            uniqueListeners.add(exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.getResponseHeaders().set("icy-name", SONG_TITLE);
            exchange.getResponseHeaders().set("icy-br", String.valueOf(BITRATE_KBPS));
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            // One second of tone per write; the header announces the longest length WAV allows.
            byte[] second = wav(LIVE_HZ, SAMPLE_RATE);
            writeHeader(out, Integer.MAX_VALUE);
            for (int i = 0; i < LIVE_SECONDS; i++) {
                out.write(second, 44, second.length - 44);
                out.flush();
                Thread.sleep(1000);
            }
            out.close();
        } catch (IOException | InterruptedException e) {
            // the listener went away
        } finally {
            synchronized (this) {
                listeners--;
            }
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 44-byte WAV header followed by the samples of a sine tone. */
    static byte[] wav(int hz, int samples) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeHeader(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeHeader(OutputStream out, int dataSize) throws IOException {
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, dataSize == Integer.MAX_VALUE ? dataSize : 36 + dataSize);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16);
        out.write(new byte[]{1, 0, 1, 0}); // PCM, mono
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE); // bytes per second
        out.write(new byte[]{1, 0, 8, 0}); // block align 1, 8 bits per sample
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, dataSize);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    public static void main(String[] args) throws IOException {
        MediaServer server = new MediaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8077);
        String base = "http://127.0.0.1:" + server.getPort();
        System.out.println("Stand-in media server on " + base + ": /files/" + String.join(", /files/", FILES.keySet())
                + ", /playlist.m3u, /live, /7.html (Ctrl+C stops it)");
    }
}
