package unnamed;

/**
 * Stand-in for Google ID sign-in's option (the library can't be had here): the server client id
 * and the nonce the token must carry.
 */
public final class qm {
    final String a;
    final String b;

    public qm(String clientId, String nonce) {
        this.a = clientId;
        this.b = nonce;
    }
}
