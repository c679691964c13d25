package unnamed;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.io.FilesKt;

/** One received attachment by the call's id: selector 0 writes it sealed, 1 reads it, 2 deletes it. */
public final class ReceivedAction implements Callable<Object> {
    private final AttachmentStore a;
    private final b1 b;
    private final int c;

    public ReceivedAction(AttachmentStore store, b1 call, int selector) {
        this.a = store;
        this.b = call;
        this.c = selector;
    }

    @Override
    public Object call() throws Exception {
        File file = a.receivedFor((String) Objects.requireNonNull(b.z("id")));
        if (c == 0) {
            byte[] bytes = (byte[]) Objects.requireNonNull(b.z("bytes"));
            if (bytes.length == 0 || bytes.length > 10485760) {
                b0.o("attachment size");
            }
            CryptoBox.writeFile(file, CryptoBox.INSTANCE.seal(bytes));
        } else if (c == 1) {
            if (!file.exists() || file.length() > 10551296L) {
                throw new IllegalStateException("attachment missing");
            }
            return CryptoBox.INSTANCE.open(FilesKt.readBytes(file));
        } else {
            file.delete();
        }
        return null;
    }
}
