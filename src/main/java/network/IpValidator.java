package network;

import java.util.regex.Pattern;

import utility.AppUtils;

/**
 * Checks IPv4 addresses typed in for the server and finds this device's own address.
 */
public class IpValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isValidIpAddress(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static boolean isValid(String ip) {
        return isValidIpAddress(ip);
    }

    /** This device's IPv4 address on its active interface (hotspot or Wi-Fi). */
    public static String getLocalIpAddress() {
        return AppUtils.getIpAddress(true);
    }
}
