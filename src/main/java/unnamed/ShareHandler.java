package unnamed;

/** The state of duga/share: the app that starts the chooser. */
public final class ShareHandler {
    public final Object app;

    public ShareHandler(Object app) {
        this.app = app;
    }
}
