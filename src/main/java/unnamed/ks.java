package unnamed;

import java.util.LinkedHashMap;

/** Map helpers. */
public final class ks {
    private ks() {
    }

    /** A LinkedHashMap of the pairs, in their order. */
    public static LinkedHashMap S(ov... pairs) {
        LinkedHashMap map = new LinkedHashMap<>();
        for (ov pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
