package unnamed;

/** Makes a database helper from a configuration (name, callback). */
public interface OpenHelperFactory {
    OpenHelper create(Request configuration);
}
