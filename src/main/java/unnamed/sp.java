package unnamed;

/** Told whether Dart handled a key event. */
public interface sp {
    void b(boolean handled);
}
