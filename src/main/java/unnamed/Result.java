package unnamed;

/** A method call's answer: not implemented, an error, or success with a value. */
public interface Result {
    void notImplemented();

    void error(String code, String message, Object details);

    void success(Object value);
}
