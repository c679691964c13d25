package unnamed;

/** A method channel's handler: call.e names the method, result takes the answer. */
public interface qs {
    void k(b1 call, ps result);
}
