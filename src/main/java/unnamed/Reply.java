package unnamed;

/** Takes the reply to a message sent to Dart. */
public interface Reply {
    void reply(Object reply);
}
