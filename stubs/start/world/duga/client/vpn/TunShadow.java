/*
 * A test stand-in for the TUN device: a Robolectric shadow of VpnService.Builder whose establish()
 * gives one end of a pipe, where Robolectric's gives null. It keeps what the builder was given.
 */
package world.duga.client.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(VpnService.Builder.class)
public final class TunShadow {
    // "address a.b.c.d/len", "route a.b.c.d/len" and "dns a.b.c.d", in the order given.
    public static final List<String> given = new ArrayList<>();
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        given.add("address " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        given.add("route " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        given.add("dns " + address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            return ParcelFileDescriptor.createPipe()[0];
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Resetter
    public static void reset() {
        given.clear();
    }
}
