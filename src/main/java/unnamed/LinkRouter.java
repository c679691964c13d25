package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import kotlin.collections.ArrayDeque;

/**
 * The router (host the engine, handler the main-looper Handler, queue the links; active once Dart
 * is ready) or the consent page (host the AppHost; active while the page is open).
 */
public final class LinkRouter {
    public boolean active;
    public Object host;
    public Object handler;
    public Object queue;

    public LinkRouter() {
    }

    public LinkRouter(Object host) {
        this.host = host;
    }

    public LinkRouter(Object host, Object handler, Object queue) {
        this.host = host;
        this.handler = handler;
        this.queue = queue;
    }

    /** A custom-tabs intent (arguments) with its session extra, and null start options (method). */
    public final MethodCall customTabsIntent() {
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        return new MethodCall(null, new Intent(Intent.ACTION_VIEW).putExtras(extras));
    }

    /** A link for Dart: sent once Dart is ready, queued until then. */
    public final void route(String link) {
        if (active) {
            ((Handler) handler).post(new DeferredRunnable(this, 16, link));
        } else {
            ((ArrayDeque) queue).add(link);
        }
    }
}
