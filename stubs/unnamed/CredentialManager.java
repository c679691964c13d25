package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.CancellationSignal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

/**
 * Stand-in for Android's Credential Manager with Google ID sign-in (the library can't be had
 * here): it takes the device's first Google account and makes a plain token of its own, the
 * base64url of "account|clientId|nonce", with no signature.
 */
public final class CredentialManager {
    public CredentialManager(int kind) {
    }

    /** Signs in on executor unless signal is cancelled; answers callback with a token or an error. */
    public void getCredential(Activity activity, GetCredentialRequest request, CancellationSignal signal, Executor executor, MethodCall callback) {
        executor.execute(() -> {
            if (signal.isCanceled()) {
                return;
            }
            Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
            if (accounts.length == 0) {
                callback.failed("no_credential", "No Google account on this device.");
                return;
            }
            GetGoogleIdOption option = (GetGoogleIdOption) request.options.get(0);
            String claims = accounts[0].name + "|" + option.clientId + "|" + option.nonce;
            callback.signedIn(Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)));
        });
    }
}
