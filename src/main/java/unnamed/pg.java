package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File helpers. */
public final class pg {
    private pg() {
    }

    /** Deletes a file or a whole tree; true when it is gone. */
    public static boolean f0(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                f0(child);
            }
        }
        file.delete();
        return !file.exists();
    }

    /** All bytes of a file. */
    public static byte[] g0(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
