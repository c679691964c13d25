package unnamed;

import java.util.Collections;
import java.util.List;

/** The empty list. */
public final class re {
    public static final List d = Collections.emptyList();

    private re() {
    }
}
