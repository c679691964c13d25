package world.duga.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The wake alarm's receiver: hands it to the app's WakeHandler. */
public final class WakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ((DugaApplication) ctx.getApplicationContext()).wake.wake();
    }
}
