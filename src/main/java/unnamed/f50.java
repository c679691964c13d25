package unnamed;

/** Makes a database helper from a configuration (d name, e cj). */
public interface f50 {
    g50 b(an configuration);
}
