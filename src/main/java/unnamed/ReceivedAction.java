/*
 * Performs one operation on a single received attachment file, chosen by the call's id argument:
 * it seals and writes the given bytes, reads and opens them, or deletes the file.
 */
package unnamed;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.io.FilesKt;

/** One received attachment by the call's id: selector 0 writes it sealed, 1 reads it, 2 deletes it. */
public final class ReceivedAction implements Callable<Object> {
    private final AttachmentStore store;
    private final MethodCall call;
    private final int selector;

    public ReceivedAction(AttachmentStore store, MethodCall call, int selector) {
        this.store = store;
        this.call = call;
        this.selector = selector;
    }

    @Override
    public Object call() throws Exception {
        // A missing id throws NullPointerException before any selector branch runs, so every
        // operation needs an id.
        File file = store.receivedFor((String) Objects.requireNonNull(call.argument("id")));
        if (selector == 0) {
            byte[] bytes = (byte[]) Objects.requireNonNull(call.argument("bytes"));
            // Empty payloads and payloads over 10485760 bytes (10 × 1024 × 1024) are refused
            // before any sealing happens.
            if (bytes.length == 0 || bytes.length > 10485760) {
                Checks.illegalArgument("attachment size");
            }
            CryptoBox.writeFile(file, CryptoBox.INSTANCE.seal(bytes));
        } else if (selector == 1) {
            // The read limit 10551296 is the write limit plus 65536 bytes, so a sealed file may be
            // that much larger than the plaintext cap.
            if (!file.exists() || file.length() > 10551296L) {
                throw new IllegalStateException("attachment missing");
            }
            return CryptoBox.INSTANCE.open(FilesKt.readBytes(file));
        } else {
            // Any selector other than 0 or 1 deletes. The boolean from delete is ignored, so a
            // missing file still answers null.
            file.delete();
        }
        return null;
    }
}
