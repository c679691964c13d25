/*
 * Drives the protected store and sign-in channels as Dart would and checks the answers. The store
 * tests cover a sealed round trip of the VPN config, a size cap and what each entry gives after
 * delete. The sign-in tests walk the outcomes from no activity to a signed-in token, then show
 * that cancel answers the sign-in that is waiting.
 */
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
    /**
     * UNREADABLE is the error code expected from the deletion journal and the deletion notice
     * after delete.
     */
    static final String STORE = "duga/protected_store", AUTH = "duga/auth", UNREADABLE = "PROTECTED_STORE_UNREADABLE";
    final DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();
    /**
     * A raw Map with both keys signIn needs; leaving out serverClientId gives invalid_arguments
     * instead.
     */
    final Map args = Map.of("serverClientId", "c", "nonce", "n");

    static Object outcome(Answer answer) {
        return ((Map) answer.value).get("outcome");
    }

    @Test
    public void vpnConfigRoundTripsSealed() throws Exception {
        byte[] plain = "secret".getBytes();
        assertEquals("null", Answer.call(STORE, "readVpnConfig", null).toString());
        Answer.call(STORE, "writeVpnConfig", plain);
        // The file on disk must not contain the plaintext, so the config is stored in sealed form
        // rather than as given.
        assertFalse(new String(Files.readAllBytes(new File(app.getFilesDir(), "vpn_config.v1").toPath())).contains("secret"));
        assertArrayEquals(plain, (byte[]) Answer.call(STORE, "readVpnConfig", null).value);
    }

    @Test
    public void overCapFails() {
        // 2097153 is 2 × 1048576 + 1, one byte past 2 MiB, and the write is expected to be
        // refused.
        assertEquals("PROTECTED_STORE_FAILED", Answer.call(STORE, "writeVpnConfig", new byte[2097153]).code);
    }

    @Test
    public void deleteRemovesConfigAndResetsKey() {
        String[] files = {"VpnConfig", "", "DeletionJournal", "DeletionNotice"};
        for (String file : files) {
            Answer.call(STORE, "write" + file, new byte[1]);
        }
        Answer.call(STORE, "delete", null);
        for (int i = 0; i < 4; i++) {
            // For i 0 and 1 (VpnConfig and the plain entry) no error code is expected; for i 2 and
            // 3 (DeletionJournal and DeletionNotice) UNREADABLE is expected.
            assertEquals(i < 2 ? null : UNREADABLE, Answer.call(STORE, "read" + files[i], null).code);
        }
    }

    @Test
    public void signInOutcomes() {
        assertEquals("no_activity", outcome(Answer.call(AUTH, "signIn", args)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("invalid_arguments", Answer.call(AUTH, "signIn", Map.of("nonce", "n")).code);
        assertEquals("no_credential", outcome(Answer.call(AUTH, "signIn", args)));
        shadowOf(AccountManager.get(app)).addAccount(new Account("a", "com.google"));
        Answer signedIn = Answer.call(AUTH, "signIn", args);
        assertEquals("signed_in", outcome(signedIn));
        assertNotNull(((Map) signedIn.value).get("id_token"));
    }

    @Test
    public void cancelAnswersThePendingSignIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Answer pending = new Answer(), busy = new Answer(), cancel = new Answer();
        app.engine.call(AUTH, new MethodCall("signIn", args), pending);
        app.engine.call(AUTH, new MethodCall("signIn", args), busy);
        app.engine.call(AUTH, new MethodCall("cancel", null), cancel);
        // busy and pending are read without await, so both answers must already be given during
        // the engine.call that causes them.
        assertEquals("busy", outcome(busy));
        assertEquals("cancelled_by_app", outcome(pending));
        assertEquals("null", cancel.toString());
        // A sign-in after the cancel is no longer refused as busy; with no account on the device
        // it reaches no_credential.
        assertEquals("no_credential", outcome(Answer.call(AUTH, "signIn", args)));
    }
}
