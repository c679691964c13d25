package unnamed;

import java.util.List;

/** Stand-in for Credential Manager's request (the library can't be had here): its options. */
public final class km {
    final List a;

    public km(List options) {
        this.a = options;
    }
}
