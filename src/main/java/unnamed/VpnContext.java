package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

import java.io.File;

import world.duga.client.DugaApplication;
import world.duga.client.vpn.DugaVpnService;

/** Channel duga/vpn: the consent, and the commands to the tunnel service. */
public final class VpnContext {
    public final DugaApplication tracker;
    public final DeviceContext holdMarker;
    public final VpnPermission permissions;

    public VpnContext(DugaApplication app, DeviceContext holdMarker, VpnPermission permissions) {
        this.tracker = app;
        this.holdMarker = holdMarker;
        this.permissions = permissions;
    }

    public void sendAction(String action) {
        send(action, false);
    }

    private void send(String action, boolean retrying) {
        tracker.startForegroundService(new Intent(tracker, DugaVpnService.class).setAction(action)
                .putExtra("retrying", retrying));
    }

    /** Starts the tunnel; IllegalStateException without consent or profile. */
    public void start(MethodCall call, Result result) {
        if (!VpnPolicy.check(tracker) || new ProfileStore(tracker).load() == null) {
            throw new IllegalStateException("no consent or profile");
        }
        ((File) holdMarker.value).delete();
        sendAction("world.duga.client.vpn.START");
        result.success(null);
    }

    /** A stop while retrying keeps the hold marker, so the service stays in standby. */
    public void stop(boolean retrying, Result result) {
        if (!retrying) {
            ((File) holdMarker.value).delete();
        }
        if (DugaVpnService.isRunning) {
            send("world.duga.client.vpn.STOP", retrying);
        }
        result.success(null);
    }

    /** Answers true when consent is given; the consent screen's answer comes through MainActivity. */
    public void requestPermission(Result result) {
        Intent intent = VpnService.prepare(tracker);
        Activity activity = tracker.activity;
        if (intent == null || activity == null) {
            result.success(intent == null);
            return;
        }
        permissions.pending = result;
        activity.startActivityForResult(intent, VpnPermission.REQUEST_CODE);
    }
}
