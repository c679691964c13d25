/*
 * Runs as a foreground VPN service driven by action strings. START and RESTORE bring the tunnel up
 * from the stored JSON profile; HOLD, plus some standby and retry cases, keep the service in the
 * foreground without a tunnel; anything else stops it. Every command first tears down any earlier
 * tunnel, so each command replaces the one before it. VpnContext reads the static isRunning flag
 * to decide whether a stop needs sending.
 */
package world.duga.client.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MethodHandlers;
import unnamed.ProfileStore;
import world.duga.client.R;
import world.duga.vpncore.android.Tunnel;

/** The tunnel service: runs the tunnel with the stored profile, or holds in standby without one. */
public final class DugaVpnService extends VpnService {
    private static final String ACTION = "world.duga.client.vpn.";
    // True while the tunnel runs or the service holds.
    public static volatile boolean isRunning;
    private ParcelFileDescriptor tun;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // valueOf turns a null action into the string "null", which matches no action name.
        String action = String.valueOf(intent.getAction());
        boolean restore = action.equals(ACTION + "RESTORE");
        boolean start = restore || action.equals(ACTION + "START");
        // Foreground first: the app may have started this from the background.
        foreground(start);
        // Because down runs after foreground, a START that carries a working profile restarts a
        // tunnel that is already running.
        down();
        // The profile is read only for START and RESTORE, so STOP and HOLD never bring a tunnel
        // up.
        byte[] profile = start ? new ProfileStore(this).load() : null;
        // The tunnel counts as running only when a profile was found and up established the
        // interface.
        if (profile != null && up(new String(profile, StandardCharsets.UTF_8))) {
            isRunning = true;
        } else if (action.equals(ACTION + "HOLD") || new File(getFilesDir(), "vpn_standby.v1").exists()
                && (restore && profile == null || intent.getBooleanExtra("retrying", false))) {
            // The service holds when the action is HOLD, or when the standby marker exists and
            // either a RESTORE found no profile or the command carries retrying. Since && binds
            // tighter than ||, HOLD alone is enough. For example, STOP with retrying true and the
            // marker present holds; without the marker it stops.
            foreground(false);
            isRunning = true;
        } else {
            // The foreground notification was already posted above, so even a plain STOP or a
            // failed start shows it before ending.
            stopSelf();
        }
        // Not sticky: after killing the service, the system does not recreate it with a null
        // intent.
        return START_NOT_STICKY;
    }

    private void foreground(boolean running) {
        // Creating a channel with an existing id is allowed, so this runs on every command.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("vpn",
                getString(R.string.notification_channel_vpn), NotificationManager.IMPORTANCE_LOW));
        // Notification id 1 is reused, so the running and standby texts replace each other.
        startForeground(1, new Notification.Builder(this, "vpn").setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(running ? R.string.vpn_running : R.string.vpn_standby)).setOngoing(true).build());
    }

    /** Establishes the interface from the JSON config and starts the tunnel; false when it can't. */
    private boolean up(String config) {
        try {
            JSONObject json = new JSONObject(config);
            Builder builder = new Builder().setSession(getString(R.string.app_name));
            // All three arrays must be present; a missing key throws and up answers false.
            for (String key : new String[] {"addresses", "routes", "dns"}) {
                JSONArray list = json.getJSONArray(key);
                for (int i = 0; i < list.length(); i++) {
                    String[] cidr = list.getString(i).split("/");
                    if (key.equals("dns")) {
                        builder.addDnsServer(cidr[0]);
                    } else if (key.equals("routes")) {
                        builder.addRoute(cidr[0], Integer.parseInt(cidr[1]));
                    } else {
                        builder.addAddress(cidr[0], Integer.parseInt(cidr[1]));
                    }
                }
            }
            // establish returns null when the app is not prepared or consent was revoked, which up
            // also reports as false.
            tun = builder.establish();
        } catch (Exception e) {
            return false;
        }
        if (tun != null) {
            // The tunnel receives the same JSON text, plus a MethodHandlers callback that wraps
            // this service.
            Tunnel.start(tun, config, new MethodHandlers(2, this));
        }
        return tun != null;
    }

    /** Takes the tunnel and the interface down. */
    private void down() {
        // Cleared first, so the flag reads false even if closing the descriptor fails.
        isRunning = false;
        Tunnel.stop();
        try {
            if (tun != null) {
                tun.close();
            }
        } catch (Exception ignored) {
            // Already closed.
        }
        // Cleared in every case, so a second down, such as onDestroy after onRevoke, leaves the
        // old descriptor alone.
        tun = null;
    }

    @Override
    public void onRevoke() {
        // The tunnel is taken down first; the base onRevoke then stops the service.
        down();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        down();
        super.onDestroy();
    }
}
