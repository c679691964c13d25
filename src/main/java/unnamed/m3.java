package unnamed;

/** Takes the reply to a message sent to Dart. */
public interface m3 {
    void s(Object reply);
}
