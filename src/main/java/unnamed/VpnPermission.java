package unnamed;

import android.os.UserManager;

/** The VPN consent: the user restriction, and the result waiting for the consent screen. */
public final class VpnPermission {
    public static final int REQUEST_CODE = 1;
    private final UserManager userManager;
    Result pending;

    public VpnPermission(UserManager userManager) {
        this.userManager = userManager;
    }

    public boolean isForbidden() {
        return userManager.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN);
    }

    /** Answers the waiting result, once. */
    public void onResult(boolean granted) {
        Result result = pending;
        pending = null;
        if (result != null) {
            result.success(granted);
        }
    }
}
