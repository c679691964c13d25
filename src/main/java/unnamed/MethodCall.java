package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * A method call (its method name and arguments), also a pair such as the custom-tabs intent
 * (arguments) and options (method); with kind 16 the sign-in callback that answers the AuthStore
 * in method for the pending Request in arguments.
 */
public final class MethodCall {
    public final Object method;
    public final Object arguments;
    public final int kind;

    public MethodCall(Object method, Object arguments) {
        this(method, 0, arguments);
    }

    public MethodCall(Object method, int kind, Object arguments) {
        this.method = method;
        this.arguments = arguments;
        this.kind = kind;
    }

    /** The argument named key when arguments is a Map, else null. */
    public final Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }

    /** The sign-in gave a token. */
    public final void signedIn(String token) {
        ((AuthStore) method).complete((Request) arguments, MapsKt.mapOf(new Pair("outcome", "signed_in"), new Pair("id_token", token)));
    }

    /** The sign-in failed with code and message. */
    public final void failed(String code, String message) {
        ((AuthStore) method).complete((Request) arguments, AuthStore.outcome(code, message));
    }
}
