package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/** Fetches the update over HTTPS into name.part, checks it, then renames it to name. */
public final class DownloadTask implements Runnable {
    private final DownloadContext downloads;
    private final String url;
    private final long size;
    private final String sha256;
    private final String name;
    private final Result result;

    public DownloadTask(DownloadContext downloads, String url, long size, String sha256, String name, Result result) {
        this.downloads = downloads;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
        this.name = name;
        this.result = result;
    }

    @Override
    public void run() {
        File part = new File(downloads.directory, name + ".part");
        String reason = "failed";
        try {
            reason = fetch(part);
            if (reason == null && !part.renameTo(new File(downloads.directory, name))) {
                reason = "rename";
            }
        } catch (Exception x) {
            reason = x.getClass().getSimpleName();
        } finally {
            if (reason != null) {
                part.delete();
            }
            downloads.downloading = false;
        }
        if (reason == null) {
            result.success(null);
        } else {
            result.error("download_failed", reason, null);
        }
    }

    /** Writes the body to part; null when it is whole, else why not. */
    private String fetch(File part) throws Exception {
        downloads.directory.mkdirs();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpsURLConnection.HTTP_OK) {
                return "http " + status;
            }
            long total = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    total += n;
                    if (total > size) {
                        return "too large";
                    }
                    out.write(buffer, 0, n);
                }
            }
            return VerifyTask.verify(part, size, sha256) ? null : "mismatch";
        } finally {
            connection.disconnect();
        }
    }
}
