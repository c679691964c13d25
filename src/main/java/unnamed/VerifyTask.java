/*
 * Checks a downloaded file in the DownloadContext directory against an expected byte count and
 * SHA-256 digest, then answers the boolean. run resolves the file by name and delegates to verify.
 * It turns any exception into false, so the Result gets success on every path.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** Answers whether the downloaded update has the size and SHA-256 expected. */
public final class VerifyTask implements Runnable {
    private final DownloadContext downloads;
    private final String name;
    private final long size;
    private final String sha256;
    private final Result result;

    public VerifyTask(DownloadContext downloads, String name, long size, String sha256, Result result) {
        this.downloads = downloads;
        this.name = name;
        this.size = size;
        this.sha256 = sha256;
        this.result = result;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            ok = verify(new File(downloads.directory, name), size, sha256);
        } catch (Exception x) {
            ok = false;
        }
        result.success(ok);
    }

    /** True when file is there with size bytes whose SHA-256 is sha256 (lowercase hex). */
    static boolean verify(File file, long size, String sha256) throws Exception {
        // The size test runs before any hashing, so a missing or wrong-length file is rejected
        // without being read.
        if (!file.isFile() || file.length() != size) {
            return false;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            // The file is read in 64 KiB chunks, and the loop ends when read returns -1 at end of
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // Signum 1 makes BigInteger read the digest as unsigned. %064x pads to 64 lowercase digits
        // so leading zero bytes survive. An expected hash in uppercase never matches.
        return String.format("%064x", new BigInteger(1, digest.digest())).equals(sha256);
    }
}
