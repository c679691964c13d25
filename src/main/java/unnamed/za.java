package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import kotlin.collections.ArrayDeque;

/**
 * The router (b engine, c main-looper Handler, d queue of links; a set once Dart is ready) or the
 * consent page (b AppHost; a set while the page is open).
 */
public final class za {
    public boolean a;
    public Object b;
    public Object c;
    public Object d;

    public za() {
    }

    public za(Object b) {
        this.b = b;
    }

    public za(Object b, Object c, Object d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /** A custom-tabs intent (f) with its session extra, and null start options (e). */
    public final b1 a() {
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        return new b1(null, new Intent(Intent.ACTION_VIEW).putExtras(extras));
    }

    /** A link for Dart: sent once Dart is ready, queued until then. */
    public final void f(String link) {
        if (a) {
            ((Handler) c).post(new DeferredRunnable(this, 16, link));
        } else {
            ((ArrayDeque) d).add(link);
        }
    }
}
