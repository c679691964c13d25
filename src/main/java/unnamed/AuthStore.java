package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;

/**
 * The sign-in state (pendingOrVpnConfig the pending Request, hostOrMetadata the AppHost) or the
 * protected store (four Files: VPN config, metadata, deletion journal, deletion notice).
 */
public final class AuthStore {
    public Object pendingOrVpnConfig;
    public final Object hostOrMetadata;
    public final Object journalFile;
    public final Object noticeFile;

    public AuthStore(Object pendingOrVpnConfig, Object hostOrMetadata, Object journalFile, Object noticeFile) {
        this.pendingOrVpnConfig = pendingOrVpnConfig;
        this.hostOrMetadata = hostOrMetadata;
        this.journalFile = journalFile;
        this.noticeFile = noticeFile;
    }

    /** The outcome map {"outcome": code, "message": message}. */
    public static Map outcome(String code, String message) {
        return MapsKt.mapOf(new Pair("outcome", code), new Pair("message", message));
    }

    /** Answers the pending sign-in with outcome while it is still the pending one, and clears it. */
    public void complete(Request pending, Map outcome) {
        synchronized (this) {
            if (pendingOrVpnConfig != pending) {
                return;
            }
            pendingOrVpnConfig = null;
        }
        ((Result) pending.result).success(outcome);
    }

    /** The opened bytes of file, null when it is missing; cap counts the plain bytes (seal adds 28). */
    public static byte[] readSealed(File file, long cap) throws IOException {
        if (!file.exists()) {
            return null;
        }
        if (file.length() > cap + 28) {
            throw new ProtectedStoreException("over cap");
        }
        return CryptoBox.INSTANCE.open(FilesKt.readBytes(file));
    }

    /** Seals 1 to cap bytes into file. */
    public static void writeSealed(File file, byte[] bytes, long cap) throws IOException {
        if (bytes.length == 0 || bytes.length > cap) {
            Checks.illegalArgument("size");
        }
        CryptoBox.writeFile(file, CryptoBox.INSTANCE.seal(bytes));
    }
}
