/*
 * A stand-in for the VPN core library, which can't be had here: the callback the tunnel uses to
 * keep its own sockets out of the VPN.
 */
package world.duga.vpncore.android;

public interface Protector {
    /** Keeps socket's traffic outside the tunnel; true when that worked. */
    boolean protect(long socket);
}
