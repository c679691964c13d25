/*
 * Tests the update, battery and wake channels through is(), which compares the text form of an
 * answer from Answer.toString. The update test serves a one-byte file over local HTTPS, using a
 * generated keystore as both key and trust material. It checks that only one download runs at a
 * time, that a file is verified against its manifest, and that it can be installed and discarded.
 * The other tests read background facts under Robolectric and check that a fired wake alarm
 * reaches Dart only after ready.
 */
package unnamed;

import static org.junit.Assert.*;
import android.app.*;
import com.sun.net.httpserver.*;
import java.util.Map;
import javax.net.ssl.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import world.duga.client.DugaApplication;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();
    String channel = "duga/update";

    /**
     * Only the first extra argument is sent; with none, the arguments are null.
     */
    void is(String expected, String method, Object... argument) {
        assertEquals(expected, Answer.call(channel, method, argument.length > 0 ? argument[0] : null) + "");
    }

    Object manifest(String url, String sha256) {
        return Map.of("url", url, "size_bytes", 1, "sha256", sha256, "file_name", "a");
    }

    @Test
    public void downloadsOnlyTheUpdateThatMatches() throws Exception {
        var k = app.getFileStreamPath("k");
        // keytool writes a self-signed EC key for CN=localhost into file k; waitFor keeps the
        // keystore load below from running before the file exists.
        Runtime.getRuntime().exec(System.getProperty("java.home") + "/bin/keytool -genkey -keyalg EC -dname CN=localhost -storepass secret -keystore " + k).waitFor();
        var p = "secret".toCharArray();
        var ks = java.security.KeyStore.getInstance(k, p);
        var km = KeyManagerFactory.getInstance("PKIX");
        var tm = TrustManagerFactory.getInstance("PKIX");
        var s = SSLContext.getInstance("TLS");
        km.init(ks, p);
        tm.init(ks);
        s.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        // Set as the default so that HttpsURLConnection trusts the local server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(s.getSocketFactory());
        var h = HttpsServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        h.setHttpsConfigurator(new HttpsConfigurator(s));
        // Every request gets the single byte 'a', which matches size_bytes 1 in manifest.
        h.createContext("/", x -> { x.sendResponseHeaders(200, 1); x.getResponseBody().write('a'); x.close(); });
        String u = "https://localhost:" + h.getAddress().getPort(), e = "error download_failed: ",
                v = "ca978112ca1bbdcafac231b39a23dc4da786eff8147c4e72b9807785afee48bb";
        Object a = manifest(u, v), b = manifest(u, "0".repeat(64));
        var f = new Answer();
        app.engine.call(channel, new MethodCall("download", a), f);
        // The server is bound but not yet started, so the first download stays in flight and the
        // second is refused.
        is(e + "already downloading", "download", b);
        h.start();
        f.await();
        // Only a, whose sha256 is v, verifies; b carries 64 zeros.
        is("true", "verified", a);
        is("false", "verified", b);
        is("null", "install", a);
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getType().endsWith("package-archive"));
        is("null", "discard");
        is("error install_failed: no file", "install", a);
        is(e + "mismatch", "download", b);
        // After the mismatch the updates cache directory must be empty.
        assertEquals(0, new java.io.File(app.getCacheDir(), "updates").list().length);
        is(e + "invalid manifest", "download", manifest("http://x", v));
    }

    @Test
    public void readsBackgroundFacts() {
        channel = "duga/battery";
        is("false", "backgroundSettingsAvailable");
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(new ApplicationExitInfo());
        is("{background_restricted=false, ignoring_battery_optimizations=false, standby_bucket=10}", "backgroundFacts");
        is("[{reason=0, status=0, importance=0, timestamp=0, description=}]", "readExits");
        is("error unopened: NoActivity", "openBackgroundSettings");
    }

    @Test
    public void wakeAlarmReachesDartOnceReady() throws Exception {
        channel = "duga/wake";
        var s = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        is("null", "schedule", Map.of("minutes", 5));
        is("null", "schedule", Map.of("minutes", 7));
        var a = s.peekNextScheduledAlarm();
        // 420000 ms is 7 minutes, so the second schedule replaced the first rather than adding a
        // second alarm.
        assertEquals(android.os.SystemClock.elapsedRealtime() + 420000, a.triggerAtTime);
        a.operation.send();
        is("error wake_failed: IllegalArgumentException", "schedule", Map.of("minutes", 0));
        // The fired alarm sends nothing to Dart until ready is called, and then exactly one
        // message.
        assertEquals(0, app.engine.sent.size());
        is("null", "ready");
        assertEquals(1, app.engine.sent.size());
        is("null", "cancel");
        assertNull(s.peekNextScheduledAlarm());
    }
}
