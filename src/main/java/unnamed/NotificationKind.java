package unnamed;

/** The kinds of notification Dart may show, by key. */
public enum NotificationKind {
    SUPPORT_REPLY("support_reply");

    public final String key;

    NotificationKind(String key) {
        this.key = key;
    }
}
