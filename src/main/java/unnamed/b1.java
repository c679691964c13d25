package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * A method call (e method name, f arguments), also a pair such as the custom-tabs intent and
 * options; with g 16 the sign-in callback that answers AuthStore e for the pending an f.
 */
public final class b1 {
    public final Object e;
    public final Object f;
    public final int g;

    public b1(Object e, Object f) {
        this(e, 0, f);
    }

    public b1(Object e, int g, Object f) {
        this.e = e;
        this.f = f;
        this.g = g;
    }

    /** The argument named key when f is a Map, else null. */
    public final Object z(String key) {
        return f instanceof Map ? ((Map) f).get(key) : null;
    }

    /** The sign-in gave a token. */
    public final void a(String token) {
        ((AuthStore) e).complete((an) f, MapsKt.mapOf(new Pair("outcome", "signed_in"), new Pair("id_token", token)));
    }

    /** The sign-in failed with code and message. */
    public final void b(String code, String message) {
        ((AuthStore) e).complete((an) f, AuthStore.outcome(code, message));
    }
}
