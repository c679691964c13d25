/*
 * Restarts the VPN service after the app itself is updated, but only when the policy check passes
 * and either a saved profile loads or a standby marker file exists in the app's files directory.
 */
package world.duga.client.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.VpnPolicy;
import unnamed.Strings;
import unnamed.ProfileStore;

public final class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!Strings.equals(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            return;
        }
        if (!VpnPolicy.check(ctx)) {
            return;
        }
        // Restore the tunnel after an app update if a profile or a standby marker is present.
        ProfileStore store = new ProfileStore(ctx);
        // A null result from load() counts as no saved profile.
        boolean hasProfile = store.load() != null;
        boolean hasStandby = new File(ctx.getFilesDir(), "vpn_standby.v1").exists();
        if (!hasProfile && !hasStandby) {
            return;
        }
        // The RESTORE action lets the service tell this start apart from other starts.
        Intent svc = new Intent(ctx, DugaVpnService.class)
                .setAction("world.duga.client.vpn.RESTORE");
        ctx.startForegroundService(svc);
    }
}
