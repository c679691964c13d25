package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** List helpers. */
public final class i6 {
    private i6() {
    }

    /** An unmodifiable copy of list. */
    public static List t0(List list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
