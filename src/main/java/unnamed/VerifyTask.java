package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Answers whether the downloaded update has the size and SHA-256 expected. */
public final class VerifyTask implements Runnable {
    private final DownloadContext a;
    private final String b;
    private final long c;
    private final String d;
    private final ps e;

    public VerifyTask(DownloadContext a, String b, long c, String d, ps e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            ok = a(new File(a.directory, b), c, d);
        } catch (Exception x) {
            ok = false;
        }
        e.c(ok);
    }

    /** True when file is there with size bytes whose SHA-256 is sha256 (lowercase hex). */
    static boolean a(File file, long size, String sha256) throws Exception {
        if (!file.isFile() || file.length() != size) {
            return false;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        return String.format("%064x", new BigInteger(1, digest.digest())).equals(sha256);
    }
}
