package com.ixlerel.dev648196.app908598;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the status of a live stream's SHOUTcast server: execute(streamUrl). The status page is
 * scheme://host:port/7.html of the stream, whose body is one line
 * CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE.
 */
public class StreamInfoTask extends TrackInfoTask<String, LoadResult> {

    /** The page could not be read. */
    private static final int ERROR_UNREADABLE = -1;
    /** The page is not a status line. */
    private static final int ERROR_NOT_STATUS = -3;

    /**
     * onError(streamUrl, code) may come from the background thread; onResult always follows on
     * the UI thread, with LoadResult.empty() after an error.
     */
    public interface ResultListener {
        void onResult(LoadResult r);

        void onError(String streamUrl, int code);
    }

    private final ResultListener listener;

    public StreamInfoTask(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected LoadResult doInBackground(String... urls) {
        String body;
        try {
            body = readStatusPage(urls[0]);
        } catch (IOException e) {
            listener.onError(urls[0], ERROR_UNREADABLE);
            return LoadResult.empty();
        }
        // The text between the tags; the song title, last, may hold commas.
        String[] values = body.replaceAll("<[^>]*>", "").trim().split(",", 7);
        try {
            LoadResult result = new LoadResult();
            result.currentListeners = Integer.parseInt(values[0].trim());
            result.online = Integer.parseInt(values[1].trim());
            result.peakListeners = Integer.parseInt(values[2].trim());
            result.maxListeners = Integer.parseInt(values[3].trim());
            result.uniqueListeners = Integer.parseInt(values[4].trim());
            result.bitrate = Integer.parseInt(values[5].trim());
            result.songTitle = values[6];
            return result;
        } catch (RuntimeException e) {
            listener.onError(urls[0], ERROR_NOT_STATUS);
            return LoadResult.empty();
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        listener.onResult(result);
    }

    private static String readStatusPage(String streamUrl) throws IOException {
        URL stream = new URL(streamUrl);
        URL page = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        // The server sends the status page, not the stream, only to a browser.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
