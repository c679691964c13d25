package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.usage.UsageStatsManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import world.duga.client.DugaApplication;

/** 0: the facts that keep the app from running in the background; 1: its last process exits. */
public final class ExitReader implements Callable<Object> {
    private final BatteryContext battery;
    private final int selector;

    public ExitReader(BatteryContext battery, int selector) {
        this.battery = battery;
        this.selector = selector;
    }

    @Override
    public Object call() {
        DugaApplication app = battery.app;
        ActivityManager activities = app.getSystemService(ActivityManager.class);
        String name = app.getPackageName();
        if (selector == 0) {
            if (Build.VERSION.SDK_INT < 28) {
                throw new UnsupportedOperationException("API " + Build.VERSION.SDK_INT);
            }
            return MapsKt.mapOf(new Pair("background_restricted", activities.isBackgroundRestricted()),
                    new Pair("ignoring_battery_optimizations",
                            app.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(name)),
                    new Pair("standby_bucket", app.getSystemService(UsageStatsManager.class).getAppStandbyBucket()));
        }
        ArrayList<Object> exits = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 30) {
            for (ApplicationExitInfo exit : activities.getHistoricalProcessExitReasons(name, 0, 0)) {
                exits.add(MapsKt.mapOf(new Pair("reason", exit.getReason()), new Pair("status", exit.getStatus()),
                        new Pair("importance", exit.getImportance()), new Pair("timestamp", exit.getTimestamp()),
                        new Pair("description", exit.getDescription())));
            }
        }
        return exits;
    }
}
