package unnamed;

/** A method call's answer: a() not implemented, b(...) an error, c(value) success. */
public interface ps {
    void a();

    void b(String code, String message, Object details);

    void c(Object value);
}
