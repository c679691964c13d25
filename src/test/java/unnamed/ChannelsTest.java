/*
 * Robolectric tests that drive the channels registered by DugaApplication through Answer.call.
 * They check the answers, the activities started, and the messages recorded in app.engine.sent.
 * The cases cover network description, sharing, opening links, device facts, link routing before
 * and after ready, the consent round trip, key replay to the activity, and the database factory.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.view.KeyEvent;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import world.duga.client.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * Robolectric creates and starts this application for each test, so its onCreate has already
     * registered every channel.
     */
    private final DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();

    private String sent() {
        // deepToString renders the nested message lists, so a whole sequence of sends can be
        // compared as one string.
        return Arrays.deepToString(app.engine.sent.toArray());
    }

    @Test
    public void networkDescribesInternetNetworks() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        // Describes a VPN running over Wi-Fi with internet capability, set as the active network's
        // capabilities.
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        assertEquals(true, Answer.call("duga/network", "getDefaultIsVpn", null).value);
        assertEquals(true, Answer.call("duga/network", "getStatus", null).value);
        // The expected order is wifi, then vpn.
        assertEquals(Arrays.asList("wifi", "vpn"), Answer.call("duga/network", "getNetwork", null).value);
    }

    @Test
    public void shareTextStartsAChooserAndRefusesBadText() {
        Answer.call("duga/share", "shareText", "hello");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The bad inputs are an empty string, a string one character over 2048, and a non-string;
        // each must answer invalid_arguments.
        for (Object text : new Object[] {"", "x".repeat(2049), 5}) {
            assertEquals("invalid_arguments", Answer.call("duga/share", "shareText", text).code);
        }
    }

    @Test
    public void openUrlViewsTheLinkOrSaysNoHandler() {
        assertNull(Answer.call("duga/open_url", "open", "https://example.org/a").code);
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(app).getNextStartedActivity().getData());
        // With checkActivities(true), starting an intent that nothing resolves fails, so a link
        // with no handler answers no_handler.
        shadowOf(app).checkActivities(true);
        assertEquals("no_handler", Answer.call("duga/open_url", "open", "nothing:here").code);
    }

    @Test
    public void deviceAnswersItsFacts() {
        assertEquals(app.getCacheDir().getPath(), ((Map) Answer.call("duga/device", "directories", null).value).get("cache"));
        // Because the test compares keySet's text, the key order matters as well as the keys
        // themselves.
        assertEquals("[identifier, test_lab, emulator, manufacturer, model]",
                ((Map) Answer.call("duga/device", "deviceFacts", null).value).keySet().toString());
        assertEquals(false, Answer.call("duga/device", "television", null).value);
        assertEquals(app.getApplicationInfo().sourceDir, Answer.call("duga/device", "apkPath", null).value);
        // The expected suffix ties this test to the SDK level that Robolectric runs at.
        assertTrue(((String) Answer.call("duga/device", "osVersion", null).value).endsWith("(API 35)"));
    }

    @Test
    public void routerHoldsLinksUntilReadyThenSendsThemInOrder() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("duga://one"))).setup();
        // Links one and two arrive before ready, so nothing is sent yet.
        activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("duga://two")));
        assertEquals("[]", sent());
        Answer.call("duga/router", "ready", null);
        activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("duga://three")));
        // By the assertion after this call, all three links must be sent in the order they
        // arrived.
        Answer.call("duga/device", "apkPath", null);
        assertEquals("[[duga/router, open, duga://one], [duga/router, open, duga://two], [duga/router, open, duga://three]]", sent());
    }

    @Test
    public void consentOpensHttpsFromTheActivityAndReportsTheReturn() {
        // With no resumed MainActivity, open answers no_activity.
        assertEquals("no_activity", Answer.call("duga/consent", "open", "https://example.org/c").code);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Plain http is refused; only https is opened.
        assertEquals("invalid_arguments", Answer.call("duga/consent", "open", "http://example.org/c").code);
        Answer.call("duga/consent", "open", "https://example.org/c");
        assertEquals(Uri.parse("https://example.org/c"), shadowOf(activity.get()).getNextStartedActivity().getData());
        // Pausing and resuming the activity stands for coming back from the page, and the resume
        // sends returned once.
        activity.pause().resume();
        assertEquals("[[duga/consent, returned, null]]", sent());
    }

    @Test
    public void keyEventsThatDartLeavesReachTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dart leaves BACK unhandled here, so both events are replayed to the activity, and the
        // key-up finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void databaseFactoryUsesTheNoBackupFolderAndNeedsAName() {
        // The Request is used in its database form, where signalOrName holds the file name.
        Request configuration = new Request(null, "work.db");
        configuration.callback = new OpenHelperCallback(1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // MethodHandlers built with kind 5 over the app serves as the database factory here.
        MethodHandlers factory = new MethodHandlers(5, app);
        // The opened database must live under the no-backup directory.
        assertTrue(factory.create(configuration).getWritableDatabase().getPath().startsWith(app.getNoBackupFilesDir().getPath()));
        configuration.signalOrName = "";
        // An empty name must make create throw IllegalArgumentException; reaching the
        // AssertionError line fails the test.
        try {
            factory.create(configuration);
            throw new AssertionError("a nameless configuration is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
