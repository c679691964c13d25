package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import world.duga.client.*;

@RunWith(RobolectricTestRunner.class)
public final class ProtectedStoreTest {
    static final String S = "duga/protected_store", A = "duga/auth", U = "PROTECTED_STORE_UNREADABLE";
    final DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();
    final Map args = Map.of("serverClientId", "c", "nonce", "n");

    static Object out(Answer a) {
        return ((Map) a.value).get("outcome");
    }

    @Test
    public void vpnConfigRoundTripsSealed() throws Exception {
        byte[] p = "secret".getBytes();
        assertEquals("null", Answer.call(S, "readVpnConfig", null).toString());
        Answer.call(S, "writeVpnConfig", p);
        assertFalse(new String(Files.readAllBytes(new File(app.getFilesDir(), "vpn_config.v1").toPath())).contains("secret"));
        assertArrayEquals(p, (byte[]) Answer.call(S, "readVpnConfig", null).value);
    }

    @Test
    public void overCapFails() {
        assertEquals("PROTECTED_STORE_FAILED", Answer.call(S, "writeVpnConfig", new byte[2097153]).code);
    }

    @Test
    public void deleteRemovesConfigAndResetsKey() {
        String[] m = {"VpnConfig", "", "DeletionJournal", "DeletionNotice"};
        for (String s : m) {
            Answer.call(S, "write" + s, new byte[1]);
        }
        Answer.call(S, "delete", null);
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 2 ? null : U, Answer.call(S, "read" + m[i], null).code);
        }
    }

    @Test
    public void signInOutcomes() {
        assertEquals("no_activity", out(Answer.call(A, "signIn", args)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("invalid_arguments", Answer.call(A, "signIn", Map.of("nonce", "n")).code);
        assertEquals("no_credential", out(Answer.call(A, "signIn", args)));
        shadowOf(AccountManager.get(app)).addAccount(new Account("a", "com.google"));
        Answer a = Answer.call(A, "signIn", args);
        assertEquals("signed_in", out(a));
        assertNotNull(((Map) a.value).get("id_token"));
    }

    @Test
    public void cancelAnswersThePendingSignIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Answer p = new Answer(), b = new Answer(), c = new Answer();
        app.engine.call(A, new MethodCall("signIn", args), p);
        app.engine.call(A, new MethodCall("signIn", args), b);
        app.engine.call(A, new MethodCall("cancel", null), c);
        assertEquals("busy", out(b));
        assertEquals("cancelled_by_app", out(p));
        assertEquals("null", c.toString());
        assertEquals("no_credential", out(Answer.call(A, "signIn", args)));
    }
}
