/*
 * A stand-in for the VPN core library, which can't be had here: it holds what the tunnel was
 * started with and moves no packets.
 */
package world.duga.vpncore.android;

import android.os.ParcelFileDescriptor;

public final class Tunnel {
    public static volatile ParcelFileDescriptor tun;
    public static volatile String config;
    public static volatile Protector protector;

    private Tunnel() {
    }

    /** Runs the tunnel on the TUN device tun with the JSON config. */
    public static void start(ParcelFileDescriptor tun, String config, Protector protector) {
        Tunnel.tun = tun;
        Tunnel.config = config;
        Tunnel.protector = protector;
    }

    public static void stop() {
        start(null, null, null);
    }
}
