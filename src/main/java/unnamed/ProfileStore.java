package unnamed;

import android.content.Context;

import java.io.File;

/** The VPN profile kept in the protected store. */
public final class ProfileStore {
    private final Context ctx;

    public ProfileStore(Context ctx) {
        this.ctx = ctx;
    }

    /** The profile's bytes, or null when it is missing or unreadable. */
    public byte[] load() {
        try {
            return AuthStore.readSealed(new File(ctx.getFilesDir(), "vpn_config.v1"), 2097152L);
        } catch (Exception e) {
            return null;
        }
    }
}
