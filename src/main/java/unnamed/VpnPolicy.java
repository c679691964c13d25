package unnamed;

import android.content.Context;
import android.net.VpnService;

/** Whether the VPN may start: the user has given consent. */
public final class VpnPolicy {
    private VpnPolicy() {
    }

    public static boolean check(Context ctx) {
        return VpnService.prepare(ctx) == null;
    }
}
