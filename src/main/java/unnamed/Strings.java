/*
 * Compares two objects with Kotlin's null-tolerant equality, so two nulls count as equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** String helpers. */
public final class Strings {
    private Strings() {
    }

    public static boolean equals(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }
}
