package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import world.duga.client.*;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    static String A = "duga/support_attachments", F = "SUPPORT_ATTACHMENT_FAILED ";
    DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();

    static Object c(String h, String m, Object... k) {
        var p = new HashMap<>();
        for (int i = 0; i < k.length; i += 2) {
            p.put(k[i], k[i + 1]);
        }
        var a = Answer.call(h, m, p);
        return a.code != null ? a.code + " " + a.message : a.value instanceof byte[] b ? new String(b) : a.value;
    }

    @Test
    public void attachmentsAreSealedListedAndDeleted() throws Exception {
        var d = app.attachments.attachmentDir;
        var b = "note".getBytes();
        c(A, "write", "id", "a", "bytes", b);
        c(A, "receivedWrite", "id", "a", "bytes", b);
        assertNotEquals(4, d.listFiles()[0].length());
        new File(d, "x y.bin").createNewFile();
        assertEquals("notenote[a][a]", "" + c(A, "read", "id", "a") + c(A, "receivedRead", "id", "a")
                + c(A, "list") + c(A, "receivedList"));
        for (var w : new Object[][] {{"b", new byte[0]}, {"b", new byte[10485761]}, {".", b}}) {
            assertNotNull(c(A, "write", "id", w[0], "bytes", w[1]));
        }
        c(A, "delete", "id", "a");
        assertEquals(F + "IllegalStateException", c(A, "read", "id", "a"));
        c(A, "deleteAll");
        c(A, "receivedDeleteAll");
        assertEquals(0, app.getFilesDir().list().length);
    }

    @Test
    public void pickAndDownloadsGoThroughTheProvider() throws Exception {
        assertEquals(F + "NoActivity", c(A, "pick"));
        var s = shadowOf(Robolectric.setupActivity(MainActivity.class));
        c(A, "openDownloaded", "file_name", "a.txt", "content_type", "", "bytes", "a".getBytes());
        var v = s.getNextStartedActivity();
        var cd = ClipData.newRawUri(null, v.getData());
        cd.addItem(cd.getItemAt(0));
        v.setClipData(cd);
        var p = new Answer();
        app.engine.call(A, new MethodCall("pick", null), p);
        var i = s.getNextStartedActivity();
        s.receiveResult(i, -1, v);
        var l = (List<Map>) p.await().value;
        l.get(0).put("bytes", new String((byte[]) l.get(0).get("bytes")));
        assertEquals(Intent.ACTION_VIEW + Intent.ACTION_GET_CONTENT + "[{file_name=a.txt, content_type=text/plain, bytes=a}]",
                v.getAction() + i.getAction() + l);
        app.engine.call(A, new MethodCall("pick", Map.of("max_count", 2)), p = new Answer());
        s.receiveResult(i = s.getNextStartedActivity(), 0, v);
        assertEquals("true[]", i.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) + "" + p.await().value);
        var d = app.attachments.downloadDir;
        d.listFiles()[0].setLastModified(0);
        new File(d, "n").createNewFile();
        c(A, "cleanupStaleDownloads");
        assertEquals("[n]", Arrays.toString(d.list()));
        c(A, "cleanupDownloads");
        assertFalse(d.exists());
    }

    @Test
    public void journalExportSharesTheFile() throws Exception {
        var j = "duga/support_journal";
        c(j, "export", "file_name", "j", "bytes", "log".getBytes());
        Intent s = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("log", new String(app.getContentResolver().openInputStream(
                s.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes()));
        for (var x : new String[] {".j", "j"}) {
            assertEquals("SUPPORT_JOURNAL_EXPORT_FAILED null", c(j, "export", "file_name", x, "bytes", x.substring(1).getBytes()));
        }
        c(j, "cleanup");
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void notificationsShowWithdrawAndOpenTheLink() {
        var n = "duga/notifications";
        var k = "support_reply";
        var m = app.getSystemService(NotificationManager.class);
        var s = shadowOf(m);
        assertEquals("failedshown", "" + c(n, "show", "kind", "x") + c(n, "show", "kind", k, "link", "duga://7"));
        Robolectric.buildActivity(MainActivity.class, shadowOf(s.getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        assertTrue(app.engine.sent.isEmpty());
        c("duga/router", "ready");
        assertEquals("[duga/router, open, duga://7]", Arrays.toString(app.engine.sent.get(0)));
        c(n, "withdraw", "kind", k);
        m.createNotificationChannel(new NotificationChannel("support_replies", "s", 0));
        assertEquals("channel_off0", c(n, "show", "kind", k) + "" + s.size());
        s.setNotificationsEnabled(false);
        assertEquals("not_permitted", c(n, "show", "kind", k));
    }
}
