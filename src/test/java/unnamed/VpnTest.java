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
@Config(shadows = {TunShadow.class, VpnTest.S.class})
public class VpnTest {
    DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();
    File m = new File(app.getFilesDir(), "vpn_standby.v1");

    @Implements(VpnService.class)
    public static class S extends ShadowVpnService {
        @Implementation
        protected boolean protect(int fd) {
            return fd == 42;
        }
    }

    static Object v(String n) {
        var a = Answer.call("duga/vpn", n, null);
        return a.code == null ? a.value : a.code;
    }

    Intent next() {
        return shadowOf(app).getNextStartedService();
    }

    Intent r(String a) {
        new PackageReplacedReceiver().onReceive(app, new Intent(a));
        return next();
    }

    @Test
    public void permission() {
        assertEquals(false, v("requestPermission"));
        assertEquals(false, v("openVpnSettings"));
        shadowOf(app.getSystemService(UserManager.class)).setUserRestriction(android.os.Process.myUserHandle(), "no_config_vpn", true);
        assertEquals(true, v("permissionForbidden"));
        var a = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(true, v("openVpnSettings"));
        var p = new Answer();
        app.engine.call("duga/vpn", new MethodCall("requestPermission", null), p);
        a.receiveResult(a.getNextStartedActivityForResult().intent, -1, null);
        assertEquals(true, p.value);
        S.setPrepareResult(null);
        assertEquals(true, v("requestPermission"));
    }

    @Test
    public void startHoldStopRestore() throws Exception {
        var x = Intent.ACTION_MY_PACKAGE_REPLACED;
        var c = "{\"addresses\":[\"10.8.0.2/32\"],\"routes\":[\"0.0.0.0/0\"],\"dns\":[\"1.1.1.1\"]}";
        var p = "world.duga.client.vpn.";
        m.createNewFile();
        S.setPrepareResult(null);
        assertNull(r(null));
        assertEquals(p + "RESTORE", r(x).getAction());
        m.delete();
        assertNull(r(x));
        assertEquals("vpn_failed", v("start"));
        Answer.call("duga/protected_store", "writeVpnConfig", c.getBytes());
        assertNotNull(r(x));
        v("start");
        var s = Robolectric.buildService(DugaVpnService.class, next()).create().startCommand(0, 1);
        assertEquals(List.of("address 10.8.0.2/32", "route 0.0.0.0/0", "dns 1.1.1.1"), TunShadow.given);
        assertEquals(c, Tunnel.config);
        assertTrue(Tunnel.protector.protect(42) & !Tunnel.protector.protect(7));
        v("stop");
        s.withIntent(new Intent(next().getAction())).startCommand(0, 2);
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
        Robolectric.buildActivity(MainActivity.class).setup();
        v("hold");
        assertEquals(p + "HOLD", next().getAction());
        Answer.call("duga/vpn", "stop", Map.of("retrying", true));
        assertTrue(m.exists());
        v("stop");
        assertFalse(m.exists());
        S.setPrepareResult(new Intent());
        assertNull(r(x));
        assertEquals("vpn_failed", v("start"));
    }
}
