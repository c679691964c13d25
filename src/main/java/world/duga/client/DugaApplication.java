/*
 * Builds the app-wide objects when the process starts. It initialises the crypto box, then creates
 * one Flutter engine and a shared cached thread pool. Each method channel is bound to a
 * MethodHandlers that wraps a numeric kind and that channel's state object. The router, VPN,
 * attachment and wake state stay in public fields so MainActivity and WakeReceiver can reach them
 * later. The lifecycle callbacks keep activity pointing at the resumed MainActivity, so code that
 * needs a foreground activity sees null at other times.
 */
package world.duga.client;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.ArrayDeque;

import unnamed.AppHost;
import unnamed.AttachmentStore;
import unnamed.AuthStore;
import unnamed.BatteryContext;
import unnamed.CryptoBox;
import unnamed.DeviceContext;
import unnamed.DownloadContext;
import unnamed.JournalContext;
import unnamed.LinkRouter;
import unnamed.MethodHandlers;
import unnamed.NetworkState;
import unnamed.NotificationContext;
import unnamed.OpenUrlHandler;
import unnamed.ShareHandler;
import unnamed.VpnContext;
import unnamed.VpnPermission;
import unnamed.WakeHandler;

/** Creates the engine and every channel's state, and tracks the MainActivity in front. */
public final class DugaApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null unless a MainActivity is between resume and pause.
     */
    public MainActivity activity;
    public FlutterEngine engine;
    public AppHost host;
    public LinkRouter router;
    public LinkRouter consent;
    public VpnContext vpn;
    public AttachmentStore attachments;
    public WakeHandler wake;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any store is built or any channel is registered.
        CryptoBox.INSTANCE.init(this);
        registerActivityLifecycleCallbacks(this);
        // One cached pool is shared by the attachments, wake, battery and update handlers.
        ExecutorService executor = Executors.newCachedThreadPool();
        File files = getFilesDir();
        engine = new FlutterEngine();
        host = new AppHost(this);
        // Links passed in by MainActivity are held in this queue until Dart calls ready, as the
        // router test shows.
        router = new LinkRouter(engine, new Handler(Looper.getMainLooper()), new ArrayDeque());
        consent = new LinkRouter(host);
        // vpn_standby.v1 is the same marker file that DugaVpnService checks when it decides
        // whether to hold in standby.
        vpn = new VpnContext(this, new DeviceContext(new File(files, "vpn_standby.v1")),
                new VpnPermission((UserManager) getSystemService(USER_SERVICE)));
        attachments = new AttachmentStore(this, executor, host);
        wake = new WakeHandler(this, executor);
        register(0, "duga/network", new NetworkState(getSystemService(ConnectivityManager.class)));
        register(1, "duga/vpn", vpn);
        register(4, "duga/share", new ShareHandler(this));
        register(6, "duga/open_url", new OpenUrlHandler(this));
        register(8, "duga/auth", new AuthStore(null, host, null, null));
        register(9, "duga/router", router);
        register(12, "duga/wake", wake);
        register(13, "duga/consent", consent);
        register(14, "duga/device", new DeviceContext(this));
        register(15, "duga/battery", new BatteryContext(this, executor, host));
        // This store covers the same vpn_config.v1 file that ProfileStore reads as the tunnel
        // profile.
        register(16, "duga/protected_store", new AuthStore(new File(files, "vpn_config.v1"), new File(files, "metadata.v1"),
                new File(files, "deletion_journal.v1"), new File(files, "deletion_notice.v1")));
        register(17, "duga/support_attachments", attachments);
        register(18, "duga/support_journal", new JournalContext(this));
        register(19, "duga/notifications", new NotificationContext(getSystemService(NotificationManager.class), this));
        register(20, "duga/update", new DownloadContext(this, executor));
    }

    private void register(int kind, String channel, Object target) {
        engine.setMethodCallHandler(channel, new MethodHandlers(kind, target));
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        // Only a MainActivity is tracked; other activities that resume leave the field unchanged.
        if (resumed instanceof MainActivity) {
            activity = (MainActivity) resumed;
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // The comparison is by identity, so only the tracked instance clears the field, and a
        // pause of any other activity leaves it set.
        if (paused == activity) {
            activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
    }
}
