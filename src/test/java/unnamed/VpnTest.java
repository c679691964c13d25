/*
 * Tests the VPN channel and DugaVpnService. TunShadow records the calls made to the Builder, and
 * ProtectShadow replaces VpnService.protect. One test covers consent and the settings screen, with
 * and without an activity. The other stores a config, starts the service and checks what reaches
 * the builder and Tunnel, then stops and holds. It also checks when a package-replaced broadcast
 * starts the service again.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.VpnService;
import android.os.*;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowVpnService;
import world.duga.client.*;
import world.duga.client.vpn.*;
import world.duga.vpncore.android.Tunnel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, VpnTest.ProtectShadow.class})
public class VpnTest {
    DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();
    // With this standby marker present and prepare answering null, a package-replaced broadcast
    // starts RESTORE.
    File marker = new File(app.getFilesDir(), "vpn_standby.v1");

    @Implements(VpnService.class)
    public static class ProtectShadow extends ShadowVpnService {
        @Implementation
        protected boolean protect(int fd) {
            // Only descriptor 42 counts as protected, so the test can tell that the app's
            // protector passes its socket through to protect.
            return fd == 42;
        }
    }

    static Object vpn(String method) {
        var answer = Answer.call("duga/vpn", method, null);
        return answer.code == null ? answer.value : answer.code;
    }

    Intent next() {
        return shadowOf(app).getNextStartedService();
    }

    Intent replaced(String action) {
        new PackageReplacedReceiver().onReceive(app, new Intent(action));
        return next();
    }

    @Test
    public void permission() {
        // Without an activity, neither the consent request nor the settings screen can start, so
        // both answer false.
        assertEquals(false, vpn("requestPermission"));
        assertEquals(false, vpn("openVpnSettings"));
        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(android.os.Process.myUserHandle(), "no_config_vpn", true);
        assertEquals(true, vpn("permissionForbidden"));
        var a = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(true, vpn("openVpnSettings"));
        var p = new Answer();
        app.engine.call("duga/vpn", new MethodCall("requestPermission", null), p);
        a.receiveResult(a.getNextStartedActivityForResult().intent, -1, null);
        assertEquals(true, p.value);
        // setPrepareResult is static on ShadowVpnService. Null means prepare finds consent already
        // given, so no dialog is started.
        ProtectShadow.setPrepareResult(null);
        assertEquals(true, vpn("requestPermission"));
    }

    @Test
    public void startHoldStopRestore() throws Exception {
        var x = Intent.ACTION_MY_PACKAGE_REPLACED;
        var c = "{\"addresses\":[\"10.8.0.2/32\"],\"routes\":[\"0.0.0.0/0\"],\"dns\":[\"1.1.1.1\"]}";
        var p = "world.duga.client.vpn.";
        marker.createNewFile();
        ProtectShadow.setPrepareResult(null);
        assertNull(replaced(null));
        assertEquals(p + "RESTORE", replaced(x).getAction());
        marker.delete();
        assertNull(replaced(x));
        assertEquals("vpn_failed", vpn("start"));
        Answer.call("duga/protected_store", "writeVpnConfig", c.getBytes());
        assertNotNull(replaced(x));
        vpn("start");
        var s = Robolectric.buildService(DugaVpnService.class, next()).create().startCommand(0, 1);
        // Builder calls follow the JSON's address, route and dns order, and the config reaches
        // Tunnel unchanged.
        assertEquals(List.of("address 10.8.0.2/32", "route 0.0.0.0/0", "dns 1.1.1.1"), TunShadow.given);
        assertEquals(c, Tunnel.config);
        // The single & evaluates both protect calls.
        assertTrue(Tunnel.protector.protect(42) & !Tunnel.protector.protect(7));
        vpn("stop");
        // Only the stop intent's action is delivered to the running service, which then stops
        // itself.
        s.withIntent(new Intent(next().getAction())).startCommand(0, 2);
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
        Robolectric.buildActivity(MainActivity.class).setup();
        vpn("hold");
        assertEquals(p + "HOLD", next().getAction());
        Answer.call("duga/vpn", "stop", Map.of("retrying", true));
        // A retrying stop keeps the standby marker; a plain stop removes it.
        assertTrue(marker.exists());
        vpn("stop");
        assertFalse(marker.exists());
        // A non-null prepare result means consent is missing, so the broadcast starts nothing and
        // start answers vpn_failed.
        ProtectShadow.setPrepareResult(new Intent());
        assertNull(replaced(x));
        assertEquals("vpn_failed", vpn("start"));
    }
}
