package unnamed;

/** Holds one value: the app for duga/device, the standby marker file for the VPN. */
public final class DeviceContext {
    public final Object value;

    public DeviceContext(Object value) {
        this.value = value;
    }
}
