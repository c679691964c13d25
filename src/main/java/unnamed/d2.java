package unnamed;

import java.util.ArrayDeque;

/** A queue. */
public final class d2 extends ArrayDeque<Object> {
}
