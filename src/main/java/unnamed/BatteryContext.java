package unnamed;

import world.duga.client.DugaApplication;

/** The battery channel's state: packageManager a PackageManager, executor an ExecutorService, host an AppHost. */
public final class BatteryContext {
    public final DugaApplication app;
    public final Object packageManager;
    public final Object executor;
    public final Object host;

    public BatteryContext(DugaApplication app, Object executor, AppHost host) {
        this.app = app;
        this.packageManager = app.getPackageManager();
        this.executor = executor;
        this.host = host;
    }
}
