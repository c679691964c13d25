package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/** Fetches the update over HTTPS into name.part, checks it, then renames it to name. */
public final class DownloadTask implements Runnable {
    private final DownloadContext a;
    private final String b;
    private final long c;
    private final String d;
    private final String e;
    private final ps f;

    public DownloadTask(DownloadContext a, String b, long c, String d, String e, ps f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public void run() {
        File part = new File(a.directory, e + ".part");
        String reason = "failed";
        try {
            reason = fetch(part);
            if (reason == null && !part.renameTo(new File(a.directory, e))) {
                reason = "rename";
            }
        } catch (Exception x) {
            reason = x.getClass().getSimpleName();
        } finally {
            if (reason != null) {
                part.delete();
            }
            a.downloading = false;
        }
        if (reason == null) {
            f.c(null);
        } else {
            f.b("download_failed", reason, null);
        }
    }

    /** Writes the body to part; null when it is whole, else why not. */
    private String fetch(File part) throws Exception {
        a.directory.mkdirs();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(b).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                return "http " + status;
            }
            long total = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    total += n;
                    if (total > c) {
                        return "too large";
                    }
                    out.write(buffer, 0, n);
                }
            }
            return VerifyTask.a(part, c, d) ? null : "mismatch";
        } finally {
            connection.disconnect();
        }
    }
}
