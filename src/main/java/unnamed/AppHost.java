package unnamed;

import world.duga.client.DugaApplication;

/** The app as the tracker of the activity in front. */
public final class AppHost {
    public final DugaApplication tracker;

    public AppHost(DugaApplication tracker) {
        this.tracker = tracker;
    }
}
