/*
 * Routes method calls that arrive at onMethodCall to one handler per kind value, each casting
 * target to that kind's state object and answering through the Result passed in as result. The
 * string in call.method picks the case, and arguments come from call.arguments or from
 * call.argument. Each branch ends with one of result.success, result.error or
 * result.notImplemented, or it hands result to a task that answers later from an executor or a new
 * thread. Any kind not listed falls to a VPN-control default. protect, reply and create use target
 * differently, as a VPN service, an outer MethodHandlers or a Context, so the kind and target
 * pairing fixed at construction decides which casts succeed.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlinx.coroutines.CompletableDeferred;

import org.json.JSONException;
import org.json.JSONObject;

import world.duga.client.DugaApplication;
import world.duga.client.MainActivity;
import world.duga.client.R;
import world.duga.client.vpn.DugaVpnService;
import world.duga.vpncore.android.Protector;

public final class MethodHandlers implements MethodCallHandler, Protector, Reply, OpenHelperFactory {
    // Selects which channel or callback this instance serves; target is that handler's state.
    public final int kind;
    public final Object target;

    /**
     * The creator must pair kind with the matching target type, because onMethodCall, protect,
     * reply and create all cast target without checking; for example kind 17 needs an
     * AttachmentStore and kind 19 a NotificationContext.
     */
    public MethodHandlers(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Serves kind 17. Quick file operations run on the calling thread and answer at once. The
     * received* operations hand result to a TaskRunnable on store.executor and return before it
     * runs. Any exception thrown here falls to the outer catch and is reported as
     * SUPPORT_ATTACHMENT_FAILED with the exception's simple class name, such as the
     * NullPointerException from a missing "id" or a ClassCastException from a wrongly typed
     * argument.
     */
    private final void handleAttachment(MethodCall call, Result result) {
        AttachmentStore store = (AttachmentStore) this.target;
        File attachmentDir = store.attachmentDir;
        Executor executor = store.executor;
        try {
            switch ((String) call.method) {
                case "cleanupDownloads": {
                    File downloadDir = store.downloadDir;
                    // Fails only when FilesKt.deleteRecursively returns false and the directory
                    // still exists; a false return with the directory already gone is still
                    // answered with result.success(null).
                    if (!FilesKt.deleteRecursively(downloadDir) && downloadDir.exists()) {
                        result.error("SUPPORT_ATTACHMENT_CLEANUP_FAILED", "remove", null);
                        return;
                    }
                    result.success(null);
                    return;
                }
                case "delete": {
                    // requireNonNull turns a missing id into a NullPointerException for the outer
                    // catch. The boolean from File.delete is ignored, so an absent file is not an
                    // error.
                    String id = (String) Objects.requireNonNull(call.argument("id"));
                    store.fileFor(id).delete();
                    result.success(null);
                    return;
                }
                case "receivedDeleteAll": {
                    // receivedDeleteAll, receivedDelete and receivedWrite wrap their task in
                    // ActionTask(1, ...) before TaskRunnable selector 7, while receivedList and
                    // receivedRead go to TaskRunnable directly; all of them answer result from the
                    // executor thread, not here.
                    executor.execute(new TaskRunnable(new ActionTask(1, new ReceivedTask(store, 1)), store, result, 7));
                    return;
                }
                case "receivedList": {
                    executor.execute(new TaskRunnable(new ReceivedTask(store, 0), store, result, 7));
                    return;
                }
                case "receivedRead": {
                    executor.execute(new TaskRunnable(new ReceivedAction(store, call, 1), store, result, 7));
                    return;
                }
                case "deleteAll":
                    // Unlike cleanupDownloads, the return value of FilesKt.deleteRecursively is
                    // ignored here, so this answers result.success(null) unless it throws.
                    FilesKt.deleteRecursively(attachmentDir);
                    result.success(null);
                    return;
                case "list": {
                    // listFiles returns null when the directory is missing or unreadable, and that
                    // case answers an empty list. Otherwise each file name loses its extension
                    // and is kept only if ID_PATTERN accepts the result, so files with other
                    // names are left out.
                    File[] files = attachmentDir.listFiles();
                    Object ids;
                    if (files != null) {
                        ArrayList<String> list = new ArrayList<>();
                        ids = list;
                        for (File file : files) {
                            String id = FilesKt.getNameWithoutExtension(file);
                            if (AttachmentStore.ID_PATTERN.matches(id)) {
                                list.add(id);
                            }
                        }
                    } else {
                        ids = CollectionsKt.emptyList();
                    }
                    result.success(ids);
                    return;
                }
                case "pick": {
                    Integer maxCount = (Integer) call.argument("max_count");
                    // A missing max_count becomes 1; store.pick receives result and answers it
                    // itself.
                    store.pick(maxCount != null ? maxCount : 1, result);
                    return;
                }
                case "read": {
                    String id = (String) Objects.requireNonNull(call.argument("id"));
                    File file = store.fileFor(id);
                    // The read cap of 10551296 bytes is 65536 bytes above the 10485760-byte cap
                    // that write applies to its input. A missing or oversized file throws
                    // IllegalStateException, which the outer catch reports as
                    // SUPPORT_ATTACHMENT_FAILED with that class name.
                    if (!file.exists() || file.length() > 10551296L) {
                        throw new IllegalStateException("attachment missing");
                    }
                    // The file's bytes, as returned by FilesKt.readBytes, go through
                    // CryptoBox.INSTANCE.open before being handed to result.success.
                    result.success(CryptoBox.INSTANCE.open(FilesKt.readBytes(file)));
                    return;
                }
                case "write": {
                    String id = (String) Objects.requireNonNull(call.argument("id"));
                    byte[] bytes = (byte[]) Objects.requireNonNull(call.argument("bytes"));
                    // The size must be 1 to 10485760 bytes (10 MiB). For example, 10485760 bytes
                    // passes, while 10485761 or 0 throws IllegalArgumentException, which the outer
                    // catch reports. Accepted bytes pass through CryptoBox.INSTANCE.seal before
                    // CryptoBox.writeFile stores them at store.fileFor(id).
                    if (bytes.length == 0 || bytes.length > 10485760) {
                        throw new IllegalArgumentException("attachment size");
                    }
                    CryptoBox.writeFile(store.fileFor(id), CryptoBox.INSTANCE.seal(bytes));
                    result.success(null);
                    return;
                }
                case "receivedDelete": {
                    executor.execute(new TaskRunnable(new ActionTask(1, new ReceivedAction(store, call, 2)), store, result, 7));
                    return;
                }
                case "openDownloaded": {
                    // All three arguments are required, and a missing one throws to the outer
                    // catch; store.openDownloaded receives result and answers it itself.
                    String fileName = (String) Objects.requireNonNull(call.argument("file_name"));
                    String contentType = (String) Objects.requireNonNull(call.argument("content_type"));
                    byte[] bytes = (byte[]) Objects.requireNonNull(call.argument("bytes"));
                    store.openDownloaded(fileName, contentType, bytes, result);
                    return;
                }
                case "receivedWrite": {
                    executor.execute(new TaskRunnable(new ActionTask(1, new ReceivedAction(store, call, 0)), store, result, 7));
                    return;
                }
                case "cleanupStaleDownloads":
                    // This inner catch reports SUPPORT_ATTACHMENT_CLEANUP_FAILED with the
                    // exception's class name, so cleanup failures carry their own code instead of
                    // the generic SUPPORT_ATTACHMENT_FAILED.
                    try {
                        store.cleanupStaleDownloads();
                        result.success(null);
                        return;
                    } catch (Exception e) {
                        result.error("SUPPORT_ATTACHMENT_CLEANUP_FAILED", e.getClass().getSimpleName(), null);
                        return;
                    }
                default:
                    break;
            }
            // Reached only for an unrecognised method string, since every case above returns.
            result.notImplemented();
        } catch (Exception e) {
            result.error("SUPPORT_ATTACHMENT_FAILED", e.getClass().getSimpleName(), null);
        }
    }

    /**
     * Serves kind 19 with show and withdraw, both built around the single notification id 2. show
     * always answers a string outcome through result.success, never result.error, and withdraw always
     * answers null.
     */
    private final void handleNotification(MethodCall call, Result result) {
        NotificationContext notifications = (NotificationContext) this.target;
        NotificationManager notificationManager = (NotificationManager) notifications.notificationManager;
        String method = (String) call.method;
        if (method.equals("show")) {
            // Starts as "failed" and keeps that value when the kind key is unknown or a
            // RuntimeException is caught. Callers therefore always get one of failed,
            // not_permitted, channel_off or shown.
            String outcome = "failed";
            try {
                String kindKey = (String) call.argument("kind");
                NotificationKind notificationKind = NotificationKinds.fromKey(kindKey);
                if (notificationKind != null) {
                    if (!notificationManager.areNotificationsEnabled()) {
                        outcome = "not_permitted";
                    } else {
                        // The channel must exist before the first notify, so it is created on
                        // every show. The platform keeps a user's importance choice when a channel
                        // with the same id is created again, so the re-read below sees the user's
                        // setting.
                        notificationManager.createNotificationChannel(new NotificationChannel("support_replies",
                                ((DugaApplication) notifications.app).getString(R.string.notification_channel_support),
                                NotificationManager.IMPORTANCE_DEFAULT));
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("support_replies");
                        // IMPORTANCE_NONE means the channel is turned off; a null channel falls
                        // through and the notification is still posted.
                        if (notificationChannel != null
                                && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            outcome = "channel_off";
                        } else {
                            String title = (String) call.argument("title");
                            String body = (String) call.argument("body");
                            // A missing title or body becomes an empty string, while link may stay
                            // null. Every kind posts under id 2, so a newer notification replaces
                            // the one already shown.
                            notificationManager.notify(2, notifications.build(notificationKind,
                                    title == null ? "" : title, body != null ? body : "", (String) call.argument("link")));
                            outcome = "shown";
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // The outcome reported stays "failed".
            }
            result.success(outcome);
        } else {
            if (!method.equals("withdraw")) {
                result.notImplemented();
                return;
            }
            try {
                String kindKey = (String) call.argument("kind");
                // Only a known kind key triggers cancel, but because every kind shares id 2,
                // withdrawing any known kind removes whatever notification is showing.
                if (NotificationKinds.fromKey(kindKey) != null) {
                    notificationManager.cancel(2);
                }
            } catch (RuntimeException ignored) {
                // Withdrawing is best effort.
            }
            result.success(null);
        }
    }

    /**
     * Serves kind 20. Each method checks its arguments on the calling thread and, only when they
     * pass, hands result to a task on downloads.executor. Missing arguments become an empty string
     * or 0 instead of null and are then checked like any other value; fileName starts empty for
     * the same reason.
     */
    private final void handleDownload(MethodCall call, Result result) {
        DownloadContext downloads = (DownloadContext) this.target;
        Executor executor = downloads.executor;
        Regex sha256Pattern = DownloadContext.SHA256_PATTERN;
        Regex fileNamePattern = DownloadContext.FILE_NAME_PATTERN;
        String method = (String) call.method;
        String fileName = "";
        switch (method) {
            case "verified": {
                Number size = (Number) call.argument("size_bytes");
                // Any Number is narrowed with longValue, so a size sent as an Integer such as 5000
                // becomes 5000L; a missing size becomes 0 and fails the sizeBytes > 0 check.
                long sizeBytes = size != null ? size.longValue() : 0L;
                String sha256 = (String) call.argument("sha256");
                if (sha256 == null) {
                    sha256 = "";
                }
                String name = (String) call.argument("file_name");
                if (name != null) {
                    fileName = name;
                }
                // All three checks must pass; otherwise verified answers Boolean.FALSE rather than
                // an error code.
                if (sizeBytes > 0L && sha256Pattern.matches(sha256) && fileNamePattern.matches(fileName)) {
                    executor.execute(new VerifyTask(downloads, fileName, sizeBytes, sha256, result));
                    return;
                }
                result.success(Boolean.FALSE);
                return;
            }
            case "download": {
                String url = (String) call.argument("url");
                if (url == null) {
                    url = "";
                }
                Number size = (Number) call.argument("size_bytes");
                long sizeBytes = size != null ? size.longValue() : 0L;
                String sha256 = (String) call.argument("sha256");
                if (sha256 == null) {
                    sha256 = "";
                }
                String name = (String) call.argument("file_name");
                if (name != null) {
                    fileName = name;
                }
                if (url.startsWith("https://") && sizeBytes > 0L && sha256Pattern.matches(sha256) && fileNamePattern.matches(fileName)) {
                    // downloads.downloading is set before the task is queued, so another download
                    // call made while it is set is refused with "already downloading".
                    // DownloadTask receives result and answers it.
                    if (downloads.downloading) {
                        result.error("download_failed", "already downloading", null);
                        return;
                    }
                    downloads.downloading = true;
                    executor.execute(new DownloadTask(downloads, url, sizeBytes, sha256, fileName, result));
                    return;
                }
                result.error("download_failed", "invalid manifest", null);
                return;
            }
            case "discard":
                // discard is refused while downloads.downloading is set; otherwise
                // DeferredRunnable with selector 28 runs on the executor and answers result.
                if (downloads.downloading) {
                    result.error("discard_failed", "already downloading", null);
                    return;
                }
                executor.execute(new DeferredRunnable(downloads, 28, result));
                return;
            case "install": {
                String name = (String) call.argument("file_name");
                if (name != null) {
                    fileName = name;
                }
                // Only the file name comes from the caller, and it must pass FILE_NAME_PATTERN;
                // the file is always resolved under downloads.directory.
                if (!fileNamePattern.matches(fileName)) {
                    result.error("install_failed", "no file", null);
                    return;
                }
                File file = new File(downloads.directory, fileName);
                // TaskRunnable with selector 9 receives the resolved file and answers result from
                // the executor.
                executor.execute(new TaskRunnable(file, downloads, result, 9));
                return;
            }
            default:
                break;
        }
        result.notImplemented();
    }

    /**
     * Uses target as a Context. A configuration whose signalOrName field holds a non-empty name
     * yields a new FrameworkOpenHelper built from that context, the name, the OpenHelperCallback
     * from configuration.callback and two true flags. A null or empty name goes to
     * Checks.illegalArgument with the message below, and null is returned.
     */
    @Override
    public OpenHelper create(Request configuration) {
        Context context = (Context) this.target;
        String name = (String) configuration.signalOrName;
        OpenHelperCallback callback = (OpenHelperCallback) configuration.callback;
        if (name != null && name.length() != 0) {
            return new FrameworkOpenHelper(context, name, callback, true, true);
        }
        Checks.illegalArgument("Must set a non-null database name to a configuration that uses the no backup directory.");
        return null;
    }

    /**
     * Dispatches on the kind fixed at construction, then on the method string in call.method. Kinds 17,
     * 19 and 20 delegate to the private handlers above. Every kind not listed, such as 1, 2 or 3,
     * reaches the default branch and treats target as a VpnContext.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (this.kind) {
            case 0: {
                NetworkState network = (NetworkState) this.target;
                switch ((String) call.method) {
                    case "getDefaultIsVpn": {
                        ConnectivityManager connectivityManager = network.connectivityManager;
                        // Only the current default network is checked for the VPN transport. When
                        // there is no active network or no capabilities, the answer is false.
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        boolean isVpn = false;
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null
                                    && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                isVpn = true;
                            }
                        }
                        result.success(isVpn);
                        return;
                    }
                    case "getStatus":
                        // Answers true when currentNetworks returns at least one entry and false
                        // on an empty list.
                        result.success(!network.currentNetworks().isEmpty());
                        return;
                    case "getNetwork":
                        result.success(network.describe(network.currentNetworks()));
                        return;
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 4: {
                ShareHandler share = (ShareHandler) this.target;
                // Only shareText is served; the text is the bare argument in call.arguments, not a map
                // entry.
                if (!((String) call.method).equals("shareText")) {
                    result.notImplemented();
                } else {
                    Object arguments = call.arguments;
                    String text = arguments instanceof String ? (String) arguments : null;
                    // The text must be a String of 1 to 2048 characters; for example, 2049
                    // characters or a non-String argument is answered with invalid_arguments.
                    if (text != null && text.length() != 0 && text.length() <= 2048) {
                        // The chooser is started from the application object rather than an
                        // activity, which is why Intent.FLAG_ACTIVITY_NEW_TASK is added;
                        // the null chooser title leaves the system default.
                        Intent intent = new Intent("android.intent.action.SEND").setType("text/plain")
                                .putExtra("android.intent.extra.TEXT", text);
                        ((DugaApplication) share.app)
                                .startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(null);
                    } else {
                        result.error("invalid_arguments", "Text is required.", null);
                    }
                }
                return;
            }
            case 6: {
                OpenUrlHandler openUrl = (OpenUrlHandler) this.target;
                if (!((String) call.method).equals("open")) {
                    result.notImplemented();
                } else {
                    Object arguments = call.arguments;
                    String url = arguments instanceof String ? (String) arguments : null;
                    // The same 1 to 2048 character limit as shareText applies. The scheme is not
                    // checked, so any string Uri.parse accepts is passed to ACTION_VIEW.
                    if (url != null && url.length() != 0 && url.length() <= 2048) {
                        try {
                            Context context = (DugaApplication) openUrl.app;
                            // FLAG_ACTIVITY_NEW_TASK is needed again because the context is the
                            // application object; only ActivityNotFoundException is turned into
                            // no_handler.
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            result.success(null);
                        } catch (ActivityNotFoundException e) {
                            result.error("no_handler", "Nothing can open this link.", null);
                        }
                    } else {
                        result.error("invalid_arguments", "A URL is required.", null);
                    }
                }
                return;
            }
            case 8: {
                AuthStore auth = (AuthStore) this.target;
                String method = (String) call.method;
                // signIn reads serverClientId and nonce from a Map argument; both must be
                // non-empty Strings, otherwise invalid_arguments is answered.
                if (method.equals("signIn")) {
                    Object arguments = call.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object clientIdValue = map != null ? map.get("serverClientId") : null;
                    String serverClientId = clientIdValue instanceof String ? (String) clientIdValue : null;
                    Object nonceValue = map != null ? map.get("nonce") : null;
                    String nonce = nonceValue instanceof String ? (String) nonceValue : null;
                    if (serverClientId != null && serverClientId.length() != 0 && nonce != null && nonce.length() != 0) {
                        // For kind 8, auth.pendingOrVpnConfig holds the in-flight sign-in, so a
                        // second signIn while one is pending gets AuthStore.outcome("busy", ...)
                        // through result.success rather than an error. Under kind 16 the same field
                        // holds a File.
                        if (auth.pendingOrVpnConfig != null) {
                            result.success(AuthStore.outcome("busy", "A sign-in is already in flight."));
                        } else {
                            MainActivity activity = ((AppHost) auth.hostOrMetadata).tracker.activity;
                            if (activity == null) {
                                result.success(AuthStore.outcome("no_activity", "The app is not in front to show the sign-in."));
                            } else {
                                // The pending record carries both result and the
                                // CancellationSignal. It is stored before the request starts, so
                                // cancel can find it from this point on.
                                CancellationSignal signal = new CancellationSignal();
                                Request pending = new Request(result, signal);
                                auth.pendingOrVpnConfig = pending;
                                try {
                                    ArrayList options = new ArrayList<>();
                                    options.add(new GetGoogleIdOption(serverClientId, nonce));
                                    new CredentialManager(26).getCredential(activity,
                                            new GetCredentialRequest(CollectionsKt.toList(options)), signal, Contexts.mainExecutor(activity),
                                            new MethodCall(auth, 16, pending));
                                } catch (RuntimeException e) {
                                    // A RuntimeException thrown while starting the request is
                                    // passed to auth.complete with a credential_exception outcome
                                    // that carries its message, instead of being answered
                                    // directly.
                                    auth.complete(pending, AuthStore.outcome("credential_exception", e.getMessage()));
                                }
                            }
                        }
                    } else {
                        result.error("invalid_arguments", "A server client id and a nonce are required.", null);
                    }
                } else if (method.equals("cancel")) {
                    // The field is cleared before answering. A second cancel then finds nothing
                    // and cannot answer the same pending call twice, and a new signIn is no longer
                    // refused as busy. The pending caller gets a singleton map with outcome
                    // cancelled_by_app, and the cancel caller always gets null, even when nothing
                    // was pending.
                    Request pending = (Request) auth.pendingOrVpnConfig;
                    if (pending != null) {
                        auth.pendingOrVpnConfig = null;
                        Result pendingResult = (Result) pending.result;
                        pendingResult.success(Collections.singletonMap("outcome", "cancelled_by_app"));
                        ((CancellationSignal) pending.signalOrName).cancel();
                    }
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 9: {
                LinkRouter router = (LinkRouter) this.target;
                // ready sets router.active, then removes every String from the ArrayDeque in
                // router.queue, first to last, and posts each one to the Handler in router.handler.
                // A Handler runs posted work in posting order, so the messages keep their sequence.
                if (((String) call.method).equals("ready")) {
                    router.active = true;
                    ArrayDeque queue = (ArrayDeque) router.queue;
                    while (!queue.isEmpty()) {
                        String message = (String) queue.removeFirst();
                        ((Handler) router.handler).post(new DeferredRunnable(router, 16, message));
                    }
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 12: {
                WakeHandler wake = (WakeHandler) this.target;
                switch ((String) call.method) {
                    // ready calls complete(Unit.INSTANCE) on wake.ready and answers null at once.
                    case "ready":
                        ((CompletableDeferred) wake.ready).complete(Unit.INSTANCE);
                        result.success(null);
                        return;
                    case "schedule": {
                        // Any Number is narrowed with longValue, so 2.7 becomes 2 and 0.5 becomes
                        // 0. Only a value above 0 is scheduled; otherwise wake_failed is answered.
                        Number number = (Number) call.argument("minutes");
                        Long minutes = number != null ? number.longValue() : null;
                        if (minutes != null && minutes > 0L) {
                            wake.submit(result, new ParamTask(minutes, 4, wake));
                            return;
                        }
                        result.error("wake_failed", "IllegalArgumentException", null);
                        return;
                    }
                    case "cancel":
                        // cancel, like schedule, goes through wake.submit, which receives result
                        // and answers it.
                        wake.submit(result, new BoundTask(4, wake));
                        return;
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 13: {
                LinkRouter consent = (LinkRouter) this.target;
                if (!((String) call.method).equals("open")) {
                    result.notImplemented();
                } else {
                    Object arguments = call.arguments;
                    String url = arguments instanceof String ? (String) arguments : null;
                    // Unlike kind 6, only https URLs are accepted here. The page opens from the
                    // foreground activity, so no new-task flag is set.
                    if (url != null && url.startsWith("https://")) {
                        Context activity = ((AppHost) consent.host).tracker.activity;
                        if (activity == null) {
                            result.error("no_activity", "The app is not in front to open the consent page.", null);
                        } else {
                            try {
                                // new LinkRouter().customTabsIntent() returns a MethodCall whose
                                // arguments are used as the Intent and whose method is used as the
                                // start options Bundle; the URL becomes that intent's data.
                                MethodCall customTabs = new LinkRouter().customTabsIntent();
                                Intent intent = (Intent) customTabs.arguments;
                                intent.setData(Uri.parse(url));
                                activity.startActivity(intent, (Bundle) customTabs.method);
                                // consent.active is set only after startActivity returns, so a failed
                                // start leaves it unchanged.
                                consent.active = true;
                                result.success(null);
                            } catch (ActivityNotFoundException e) {
                                result.error("no_browser", "No browser can open the consent page.", null);
                            }
                        }
                    } else {
                        result.error("invalid_arguments", "An https authorization URL is required.", null);
                    }
                }
                return;
            }
            case 14: {
                Context app = (DugaApplication) ((DeviceContext) this.target).value;
                switch ((String) call.method) {
                    case "directories": {
                        // Answers MapsKt.mapOf of two pairs holding the absolute paths of the files
                        // and cache directories.
                        result.success(MapsKt.mapOf(new Pair("files", app.getFilesDir().getAbsolutePath()),
                                new Pair("cache", app.getCacheDir().getAbsolutePath())));
                        return;
                    }
                    case "deviceFacts":
                        try {
                            // All facts are read inside one try, so any exception answers
                            // DEVICE_FACTS_FAILED instead of a partial set.
                            String androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
                            Boolean testLab = Intrinsics.areEqual(Settings.System.getString(app.getContentResolver(), "firebase.test.lab"),
                                    "true");
                            String hardware = Build.HARDWARE;
                            // emulator is true when Intrinsics.areEqual matches Build.HARDWARE
                            // against either of two fixed hardware names.
                            boolean emulator = Intrinsics.areEqual(hardware, "goldfish") || Intrinsics.areEqual(hardware, "ranchu");
                            result.success(MapsKt.mapOf(new Pair("identifier", androidId), new Pair("test_lab", testLab),
                                    new Pair("emulator", emulator), new Pair("manufacturer", Build.MANUFACTURER),
                                    new Pair("model", Build.MODEL)));
                            return;
                        } catch (Exception e) {
                            result.error("DEVICE_FACTS_FAILED", "Device facts could not be read.", null);
                            return;
                        }
                    case "television": {
                        Object systemService = app.getSystemService("uimode");
                        UiModeManager uiModeManager = systemService instanceof UiModeManager
                                ? (UiModeManager) systemService : null;
                        Integer modeType = null;
                        if (uiModeManager != null) {
                            modeType = uiModeManager.getCurrentModeType();
                        }
                        // The television mode type and the leanback system feature are two tests,
                        // so either one answers true. Without a UiModeManager, modeType stays null
                        // and only the feature check counts.
                        result.success(modeType != null && modeType == Configuration.UI_MODE_TYPE_TELEVISION
                                || app.getPackageManager().hasSystemFeature("android.software.leanback"));
                        return;
                    }
                    case "apkPath":
                        result.success(app.getApplicationInfo().sourceDir);
                        return;
                    case "osVersion":
                        // The answer has the form "Android <release> (API <sdk level>)".
                        result.success("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
                        return;
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 15: {
                BatteryContext battery = (BatteryContext) this.target;
                switch ((String) call.method) {
                    case "backgroundSettingsAvailable":
                        try {
                            // Answers true when some activity resolves the fixed app_saving action
                            // on this device; any exception answers unreadable with the
                            // exception's class name.
                            result.success(new Intent("com.transsion.batterylab.app_saving")
                                    .resolveActivity((PackageManager) battery.packageManager) != null);
                            return;
                        } catch (Exception e) {
                            result.error("unreadable", e.getClass().getSimpleName(), null);
                            return;
                        }
                    case "readExits": {
                        // readExits and backgroundFacts differ only in the ExitReader selector, 1
                        // or 0. Both run on battery.executor through TaskRunnable selector 3,
                        // which answers result.
                        ((ExecutorService) battery.executor)
                                .execute(new TaskRunnable(new ExitReader(battery, 1), battery, result, 3));
                        return;
                    }
                    case "backgroundFacts": {
                        ((ExecutorService) battery.executor)
                                .execute(new TaskRunnable(new ExitReader(battery, 0), battery, result, 3));
                        return;
                    }
                    case "openBackgroundSettings": {
                        // Needs the foreground activity, so the settings screen starts from it
                        // without a new-task flag. With no activity, the answer is unopened with
                        // NoActivity.
                        Activity activity = ((AppHost) battery.host).tracker.activity;
                        if (activity == null) {
                            result.error("unopened", "NoActivity", null);
                            return;
                        }
                        try {
                            activity.startActivity(new Intent("com.transsion.batterylab.app_saving"));
                            result.success(null);
                            return;
                        } catch (Exception e) {
                            result.error("unopened", e.getClass().getSimpleName(), null);
                            return;
                        }
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 16: {
                AuthStore store = (AuthStore) this.target;
                // Here AuthStore's fields are read as four Files, whereas kind 8 reads
                // pendingOrVpnConfig and hostOrMetadata as other types.
                File noticeFile = (File) store.noticeFile;
                File metadataFile = (File) store.hostOrMetadata;
                File journalFile = (File) store.journalFile;
                File vpnConfigFile = (File) store.pendingOrVpnConfig;
                Object arguments = call.arguments;
                try {
                    switch ((String) call.method) {
                        case "readVpnConfig":
                            // Each file has a fixed size cap passed to both readSealed and
                            // writeSealed: 2097152 bytes (2 MiB) for the VPN config and 131072
                            // bytes (128 KiB) for metadata, journal and notice.
                            result.success(AuthStore.readSealed(vpnConfigFile, 2097152L));
                            return;
                        case "writeVpnConfig":
                            // The raw argument in call.arguments must be a byte array; null throws
                            // NullPointerException, which is reported as PROTECTED_STORE_FAILED.
                            AuthStore.writeSealed(vpnConfigFile, (byte[]) Objects.requireNonNull(arguments), 2097152L);
                            result.success(null);
                            return;
                        case "delete":
                            // delete removes the VPN config and metadata and calls
                            // CryptoBox.INSTANCE.reset, but leaves the deletion journal and notice
                            // in place; File.delete results are ignored.
                            vpnConfigFile.delete();
                            metadataFile.delete();
                            CryptoBox.INSTANCE.reset();
                            result.success(null);
                            return;
                        case "writeDeletionJournal":
                            AuthStore.writeSealed(journalFile, (byte[]) Objects.requireNonNull(arguments), 131072L);
                            result.success(null);
                            return;
                        case "writeDeletionNotice":
                            AuthStore.writeSealed(noticeFile, (byte[]) Objects.requireNonNull(arguments), 131072L);
                            result.success(null);
                            return;
                        case "readDeletionNotice":
                            result.success(AuthStore.readSealed(noticeFile, 131072L));
                            return;
                        case "deleteDeletionNotice":
                            noticeFile.delete();
                            result.success(null);
                            return;
                        case "read":
                            result.success(AuthStore.readSealed(metadataFile, 131072L));
                            return;
                        case "write":
                            AuthStore.writeSealed(metadataFile, (byte[]) Objects.requireNonNull(arguments), 131072L);
                            result.success(null);
                            return;
                        case "readDeletionJournal":
                            result.success(AuthStore.readSealed(journalFile, 131072L));
                            return;
                        case "deleteVpnConfig":
                            vpnConfigFile.delete();
                            result.success(null);
                            return;
                        case "deleteDeletionJournal":
                            journalFile.delete();
                            result.success(null);
                            return;
                        default:
                            break;
                    }
                    result.notImplemented();
                } catch (ProtectedStoreException e) {
                    result.error("PROTECTED_STORE_UNREADABLE", e.getMessage(), null);
                } catch (Exception e) {
                    result.error("PROTECTED_STORE_FAILED", e.getClass().getSimpleName(), null);
                }
                return;
            }
            case 17:
                handleAttachment(call, result);
                return;
            case 18: {
                JournalContext journal = (JournalContext) this.target;
                try {
                    String method = (String) call.method;
                    if (method.equals("export")) {
                        String fileName = (String) Objects.requireNonNull(call.argument("file_name"));
                        byte[] bytes = (byte[]) Objects.requireNonNull(call.argument("bytes"));
                        // An empty byte array or a name FILE_NAME_PATTERN rejects answers
                        // SUPPORT_JOURNAL_EXPORT_FAILED with a null message; missing arguments
                        // throw and reach the catch below.
                        if (bytes.length == 0 || !JournalContext.FILE_NAME_PATTERN.matches(fileName)) {
                            result.error("SUPPORT_JOURNAL_EXPORT_FAILED", null, null);
                            return;
                        }
                        ExportTask task = new ExportTask(journal, fileName, bytes, result, 1);
                        // Each export and each cleanup starts its own named thread rather than
                        // using a shared executor. The task answers result from that thread, and
                        // exceptions there are not caught by this try.
                        new Thread(task, "duga-journal-export").start();
                        return;
                    }
                    if (method.equals("cleanup")) {
                        DeferredRunnable task = new DeferredRunnable(journal, 24, result);
                        new Thread(task, "duga-journal-cleanup").start();
                        return;
                    }
                    result.notImplemented();
                } catch (Exception e) {
                    result.error("SUPPORT_JOURNAL_EXPORT_FAILED", e.getClass().getSimpleName(), null);
                }
                return;
            }
            case 19:
                handleNotification(call, result);
                return;
            case 20:
                handleDownload(call, result);
                return;
            default: {
                VpnContext vpn = (VpnContext) this.target;
                try {
                    switch ((String) call.method) {
                        case "hold":
                            // The hold marker, an empty file written through CryptoBox.writeFile,
                            // is written only when Contexts.inFront(vpn.tracker) returns true. The HOLD action
                            // is sent only when the service's static isRunning is false, and null
                            // is answered in every case.
                            if (Contexts.inFront(vpn.tracker)) {
                                DeviceContext holdMarker = vpn.holdMarker;
                                CryptoBox.writeFile((File) holdMarker.value, new byte[0]);
                                if (!DugaVpnService.isRunning) {
                                    vpn.sendAction("world.duga.client.vpn.HOLD");
                                }
                            }
                            result.success(null);
                            return;
                        case "stop":
                            // retrying is Intrinsics.areEqual of the "retrying" argument and
                            // Boolean.TRUE; vpn.stop receives result and answers it.
                            vpn.stop(Intrinsics.areEqual(call.argument("retrying"), Boolean.TRUE), result);
                            return;
                        case "start":
                            vpn.start(call, result);
                            return;
                        case "openVpnSettings": {
                            // Answers true only when a foreground activity exists and starting the
                            // VPN settings screen does not throw ActivityNotFoundException.
                            Context activity = vpn.tracker.activity;
                            boolean opened = false;
                            if (activity != null) {
                                try {
                                    activity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                                    opened = true;
                                } catch (ActivityNotFoundException ignored) {
                                    // Reported as not opened.
                                }
                            }
                            result.success(opened);
                            return;
                        }
                        case "requestPermission":
                            vpn.requestPermission(result);
                            return;
                        case "permissionForbidden":
                            // Answered on the calling thread from vpn.permissions.isForbidden.
                            result.success(vpn.permissions.isForbidden());
                            return;
                        default:
                            break;
                    }
                    result.notImplemented();
                } catch (Exception e) {
                    // Any exception thrown in these branches, including one from vpn.start or
                    // vpn.stop before they answer, is reported as vpn_failed with its class name.
                    result.error("vpn_failed", e.getClass().getSimpleName(), null);
                }
                return;
            }
        }
    }

    /**
     * Uses target as the VPN service. The long socket descriptor is narrowed to int for
     * VpnService.protect, and its boolean is returned unchanged.
     */
    @Override
    public boolean protect(long socket) {
        VpnService service = (DugaVpnService) this.target;
        return service.protect((int) socket);
    }

    /**
     * Reads the boolean "handled" from a JSONObject reply and passes it to EventResponseHandler.onFrameworkResponse on the outer
     * MethodHandlers' target. A null reply, or one without a boolean "handled", leaves handled
     * false, and the JSONException is only logged.
     */
    @Override
    public void reply(Object reply) {
        MethodHandlers outer = (MethodHandlers) this.target;
        boolean handled = false;
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((EventResponseHandler) outer.target).onFrameworkResponse(handled);
    }
}
