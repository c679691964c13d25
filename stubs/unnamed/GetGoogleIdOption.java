package unnamed;

/**
 * Stand-in for Google ID sign-in's option (the library can't be had here): the server client id
 * and the nonce the token must carry.
 */
public final class GetGoogleIdOption {
    final String clientId;
    final String nonce;

    public GetGoogleIdOption(String clientId, String nonce) {
        this.clientId = clientId;
        this.nonce = nonce;
    }
}
