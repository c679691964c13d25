package unnamed;

import java.io.IOException;

/** A protected file that is there but can't be read back. */
public final class ProtectedStoreException extends IOException {
    public ProtectedStoreException(String message) {
        super(message);
    }
}
