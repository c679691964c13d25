/*
 * Passes incoming view links to the app's router and routes started activities' results by request
 * code to the VPN-consent or attachment-pick handlers. On resume it reports a return from the
 * consent page. Key events go to Dart before the platform sees them: they queue in keys and are
 * matched, oldest first, to Dart's answers in onFrameworkResponse.
 */
package world.duga.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayDeque;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import unnamed.AttachmentStore;
import unnamed.EventResponseHandler;
import unnamed.MethodHandlers;
import unnamed.VpnPermission;

/** The Flutter activity: hands links to the router, answers of started activities back, and keys to Dart first. */
public final class MainActivity extends Activity implements EventResponseHandler {
    private final ArrayDeque<KeyEvent> keys = new ArrayDeque<>();

    private DugaApplication app() {
        return (DugaApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The link in the launch intent is routed here; later links arrive through onNewIntent.
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the launch one.
        setIntent(intent);
        route(intent);
    }

    private void route(Intent intent) {
        // Intents without data, such as a plain launcher start, are ignored.
        if (intent.getData() != null) {
            app().router.route(intent.getDataString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VpnPermission.REQUEST_CODE) {
            // Only RESULT_OK counts as consent; a cancel or any other code answers false to the
            // waiting call.
            app().vpn.permissions.onResult(resultCode == RESULT_OK);
        } else if (requestCode == AttachmentStore.PICK_REQUEST_CODE) {
            app().attachments.onPicked(resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before notifying, so each trip to the consent page sends returned
        // once.
        if (app().consent.active) {
            app().consent.active = false;
            app().engine.invokeMethod("duga/consent", "returned", null);
        }
    }

    /** Sends each key event to Dart first; onFrameworkResponse lets one that Dart left through. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is queued before it is sent, and poll takes the oldest, so Dart's answers must
        // come back in the order the events were sent.
        keys.add(event);
        app().engine.send("flutter/keyevent", MapsKt.mapOf(new Pair("type", event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup"),
                new Pair("keyCode", event.getKeyCode())), new MethodHandlers(3, new MethodHandlers(3, this)));
        // Returning true consumes the event for now; one that Dart leaves unhandled is replayed in
        // onFrameworkResponse.
        return true;
    }

    @Override
    public void onFrameworkResponse(boolean handled) {
        KeyEvent event = keys.poll();
        if (!handled && event != null) {
            // Calling super skips this override, so a replayed event is not sent to Dart a second
            // time.
            super.dispatchKeyEvent(event);
        }
    }
}
