package unnamed;

import java.util.List;

/** Stand-in for Credential Manager's request (the library can't be had here): its options. */
public final class GetCredentialRequest {
    final List options;

    public GetCredentialRequest(List options) {
        this.options = options;
    }
}
