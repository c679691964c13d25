package unnamed;

/** Notification kind lookups. */
public final class NotificationKinds {
    private NotificationKinds() {
    }

    /** The kind with that key, or null. */
    public static NotificationKind fromKey(String key) {
        for (NotificationKind kind : NotificationKind.values()) {
            if (kind.key.equals(key)) {
                return kind;
            }
        }
        return null;
    }
}
