package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** The state of duga/network. */
public final class NetworkState {
    private static final int[] TRANSPORTS = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_BLUETOOTH};
    private static final String[] NAMES = {"wifi", "cellular", "ethernet", "vpn", "bluetooth"};

    public final ConnectivityManager connectivityManager;

    public NetworkState(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /** The capabilities of each network that reaches the internet. */
    public List<NetworkCapabilities> currentNetworks() {
        ArrayList<NetworkCapabilities> list = new ArrayList<>();
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                list.add(capabilities);
            }
        }
        return list;
    }

    /** The transport names found in networks, each once. */
    public List<String> describe(List<NetworkCapabilities> networks) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < TRANSPORTS.length; i++) {
            for (NetworkCapabilities capabilities : networks) {
                if (capabilities.hasTransport(TRANSPORTS[i])) {
                    names.add(NAMES[i]);
                    break;
                }
            }
        }
        return names;
    }
}
