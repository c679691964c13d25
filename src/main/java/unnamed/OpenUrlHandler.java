package unnamed;

/** The state of duga/open_url: the app that opens links. */
public final class OpenUrlHandler {
    public final Object app;

    public OpenUrlHandler(Object app) {
        this.app = app;
    }
}
