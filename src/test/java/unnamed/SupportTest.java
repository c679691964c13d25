/*
 * Exercises the support channels through call, which sends name/value pairs as a map and flattens
 * the answer to text. Attachments are written, read, listed and deleted in sealed form, picked and
 * opened through a content provider, and cleaned up by age. The journal is shared through a
 * chooser intent. Notifications are shown, withdrawn and tapped, and the link reaches the router
 * only after the router reports ready.
 */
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
    static String ATTACHMENTS = "duga/support_attachments", FAILED = "SUPPORT_ATTACHMENT_FAILED ";
    DugaApplication app = (DugaApplication) RuntimeEnvironment.getApplication();

    /**
     * pairs alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException; with
     * no pairs the channel still gets an empty map, never null.
     */
    static Object call(String channel, String method, Object... pairs) {
        var arguments = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put(pairs[i], pairs[i + 1]);
        }
        var answer = Answer.call(channel, method, arguments);
        return answer.code != null ? answer.code + " " + answer.message
                : answer.value instanceof byte[] bytes ? new String(bytes) : answer.value;
    }

    @Test
    public void attachmentsAreSealedListedAndDeleted() throws Exception {
        var d = app.attachments.attachmentDir;
        var b = "note".getBytes();
        call(ATTACHMENTS, "write", "id", "a", "bytes", b);
        call(ATTACHMENTS, "receivedWrite", "id", "a", "bytes", b);
        // The four bytes of "note" must not be stored as a four-byte file, so the stored form
        // differs from the input.
        assertNotEquals(4, d.listFiles()[0].length());
        new File(d, "x y.bin").createNewFile();
        // The stray file x y.bin must not show up in list, which gives only id a.
        assertEquals("notenote[a][a]", "" + call(ATTACHMENTS, "read", "id", "a") + call(ATTACHMENTS, "receivedRead", "id", "a")
                + call(ATTACHMENTS, "list") + call(ATTACHMENTS, "receivedList"));
        // Empty bytes, 10485761 bytes (10 MiB plus one) and the id "." are each expected to fail,
        // and call turns any error into a non-null string.
        for (var w : new Object[][] {{"b", new byte[0]}, {"b", new byte[10485761]}, {".", b}}) {
            assertNotNull(call(ATTACHMENTS, "write", "id", w[0], "bytes", w[1]));
        }
        call(ATTACHMENTS, "delete", "id", "a");
        assertEquals(FAILED + "IllegalStateException", call(ATTACHMENTS, "read", "id", "a"));
        call(ATTACHMENTS, "deleteAll");
        call(ATTACHMENTS, "receivedDeleteAll");
        // deleteAll and receivedDeleteAll together must leave the files directory empty, stray
        // file included.
        assertEquals(0, app.getFilesDir().list().length);
    }

    @Test
    public void pickAndDownloadsGoThroughTheProvider() throws Exception {
        assertEquals(FAILED + "NoActivity", call(ATTACHMENTS, "pick"));
        var s = shadowOf(Robolectric.setupActivity(MainActivity.class));
        // Opening a download starts an ACTION_VIEW intent whose provider URI is reused below as
        // the picked result; the blank content_type is expected back as text/plain.
        call(ATTACHMENTS, "openDownloaded", "file_name", "a.txt", "content_type", "", "bytes", "a".getBytes());
        var v = s.getNextStartedActivity();
        var cd = ClipData.newRawUri(null, v.getData());
        // The clip holds the same URI twice, yet the pick below is expected to yield one entry.
        cd.addItem(cd.getItemAt(0));
        v.setClipData(cd);
        var p = new Answer();
        app.engine.call(ATTACHMENTS, new MethodCall("pick", null), p);
        var i = s.getNextStartedActivity();
        // -1 is RESULT_OK; the second pick gets 0, RESULT_CANCELED, and answers an empty list.
        s.receiveResult(i, -1, v);
        var l = (List<Map>) p.await().value;
        l.get(0).put("bytes", new String((byte[]) l.get(0).get("bytes")));
        assertEquals(Intent.ACTION_VIEW + Intent.ACTION_GET_CONTENT + "[{file_name=a.txt, content_type=text/plain, bytes=a}]",
                v.getAction() + i.getAction() + l);
        app.engine.call(ATTACHMENTS, new MethodCall("pick", Map.of("max_count", 2)), p = new Answer());
        s.receiveResult(i = s.getNextStartedActivity(), 0, v);
        assertEquals("true[]", i.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) + "" + p.await().value);
        var d = app.attachments.downloadDir;
        // A modification time of 0 makes the download stale while the new file n stays fresh, so
        // cleanupStaleDownloads keeps only n.
        d.listFiles()[0].setLastModified(0);
        new File(d, "n").createNewFile();
        call(ATTACHMENTS, "cleanupStaleDownloads");
        assertEquals("[n]", Arrays.toString(d.list()));
        call(ATTACHMENTS, "cleanupDownloads");
        assertFalse(d.exists());
    }

    @Test
    public void journalExportSharesTheFile() throws Exception {
        var j = "duga/support_journal";
        call(j, "export", "file_name", "j", "bytes", "log".getBytes());
        Intent s = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("log", new String(app.getContentResolver().openInputStream(
                s.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes()));
        for (var x : new String[] {".j", "j"}) {
            // The name ".j" and the name "j" with zero bytes are both expected to fail, each with
            // a null message.
            assertEquals("SUPPORT_JOURNAL_EXPORT_FAILED null", call(j, "export", "file_name", x, "bytes", x.substring(1).getBytes()));
        }
        call(j, "cleanup");
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void notificationsShowWithdrawAndOpenTheLink() {
        var n = "duga/notifications";
        var k = "support_reply";
        var m = app.getSystemService(NotificationManager.class);
        var s = shadowOf(m);
        assertEquals("failedshown", "" + call(n, "show", "kind", "x") + call(n, "show", "kind", k, "link", "duga://7"));
        // Starts MainActivity with the intent saved in the first notification's content
        // PendingIntent, as a tap would.
        Robolectric.buildActivity(MainActivity.class, shadowOf(s.getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        assertTrue(app.engine.sent.isEmpty());
        call("duga/router", "ready");
        // The link from the tapped notification goes to Dart as open only after ready.
        assertEquals("[duga/router, open, duga://7]", Arrays.toString(app.engine.sent.get(0)));
        call(n, "withdraw", "kind", k);
        m.createNotificationChannel(new NotificationChannel("support_replies", "s", 0));
        // With support_replies created at importance 0, show answers channel_off and no
        // notification remains posted.
        assertEquals("channel_off0", call(n, "show", "kind", k) + "" + s.size());
        s.setNotificationsEnabled(false);
        assertEquals("not_permitted", call(n, "show", "kind", k));
    }
}
