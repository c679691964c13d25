package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.io.FilesKt;

/** Seals bytes with AES/GCM under a key kept in the no-backup folder; the 12-byte IV goes in front. */
public final class CryptoBox {
    public static final CryptoBox INSTANCE = new CryptoBox();
    private final SecureRandom random = new SecureRandom();
    private File keyFile;
    private SecretKeySpec key;

    private CryptoBox() {
    }

    public synchronized void init(Context context) {
        keyFile = new File(context.getNoBackupFilesDir(), "crypto_box.key");
        key = null;
    }

    /** The key, made on first use. */
    private synchronized SecretKeySpec key() throws IOException {
        if (key == null) {
            byte[] bytes;
            if (keyFile.length() == 32) {
                bytes = FilesKt.readBytes(keyFile);
            } else {
                bytes = new byte[32];
                random.nextBytes(bytes);
                writeFile(keyFile, bytes);
            }
            key = new SecretKeySpec(bytes, "AES");
        }
        return key;
    }

    public byte[] seal(byte[] plain) throws IOException {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = Arrays.copyOf(iv, 12 + cipher.getOutputSize(plain.length));
            cipher.doFinal(plain, 0, plain.length, sealed, 12);
            return sealed;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public byte[] open(byte[] sealed) throws ProtectedStoreException {
        try {
            if (sealed.length < 28) {
                throw new GeneralSecurityException("too short");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, sealed, 0, 12));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException | IOException e) {
            throw new ProtectedStoreException("can't open: " + e.getMessage());
        }
    }

    /** Forgets the key; what it sealed can't be opened any more. */
    public synchronized void reset() {
        key = null;
        keyFile.delete();
    }

    /** Writes name.tmp beside the file and renames it over the file. */
    public static void writeFile(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
            out.getFD().sync();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("rename failed");
        }
    }
}
