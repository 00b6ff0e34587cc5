package com.ixlerel.dev648196.app908598;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Fetches a URL into a file over HTTP(S).
 */
public final class UrlDownloader {

    public interface ProgressCallback {
        /** Bytes to read between two onProgress calls. */
        int bufferSize();

        /** Returns true to stop the download. */
        boolean onProgress(long progressBytes);

        void setTotalBytes(long length);
    }

    private static final int TIMEOUT_MS = 30000;

    private UrlDownloader() {
    }

    /**
     * Any status but 200 and any content type starting with one of unacceptableTypes throw an
     * IOException. onProgress is called every bufferSize() bytes and once at the end; when it
     * returns true the download stops and the partial file is deleted, as it is on an error.
     */
    public static void download(String fromUri, File toFile, String acceptHeader,
                                Collection<String> unacceptableTypes, ProgressCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
        // A stalled server ends the download instead of holding up every later one.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (acceptHeader != null) {
                connection.setRequestProperty("Accept", acceptHeader);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + fromUri);
            }
            String type = connection.getContentType();
            if (type != null && unacceptableTypes != null) {
                for (String unacceptable : unacceptableTypes) {
                    if (type.startsWith(unacceptable)) {
                        throw new IOException("Unacceptable content type " + type + " " + fromUri);
                    }
                }
            }
            callback.setTotalBytes(connection.getContentLength());

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(toFile);
            boolean complete = false;
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                long next = callback.bufferSize();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done >= next) {
                        if (callback.onProgress(done)) {
                            return;
                        }
                        next = done + callback.bufferSize();
                    }
                }
                complete = !callback.onProgress(done);
            } finally {
                out.close();
                in.close();
                if (!complete) {
                    toFile.delete();
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
