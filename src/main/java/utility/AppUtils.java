package utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import config.AppConfig;
import config.CustomerConfig;
import config.TimeConfig;

import enums.CurrencyCode;
import enums.ReadinessState;

import java.io.File;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import app.message.MessageCommand;

import model.Customer;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class AppUtils {

    /* Utility Methods */

    /**
     * Convert JSON to an Generic Object
     * @param json {@link String}
     * @param classOf {@link T}
     * @return {@link T}
     */
    public static <T> T fromJson(String json, Class<T> classOf) {
        GsonBuilder builder = new GsonBuilder();
        try {
            // Returns null whenever Gson throws, for example on malformed JSON or a type mismatch.
            Gson gson = builder.create();
            return gson.fromJson(json, classOf);
        } catch (Exception exc) { return null; }
    }

    /**
     * Convert Object to JSON
     * @param T Object
     * @return {@link String}
     * @param <T> {@link T}
     */
    public static <T> String toJson(T T) {
        // Unlike fromJson, serialization errors are not caught here.
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(T);
    }

    /**
     * Format Price To String Presentation
     * @param price {@link Double}
     * @return {@link String} Price
     */
    public static String formatPrice(Double price) {
        if (price == null) return null;
        // Always two decimals with a dot: 12.5 gives "12.50". A null price gives null.
        return String.format( Locale.ENGLISH, "%.2f", price ).replace(',', '.');
    }

    /**
     * Format Price To String Presentation
     * @return {@link String} Price
     * @param price {@link Double}
     * @param iso3_CurrencyCode {@link Integer}
     */
    public static String formatPriceWithLabel(Double price, int iso3_CurrencyCode) {
        // The currency label is prepended with no space: label L and 5.0 give "L5.00".
        String currency = APP.Resource.getString( CurrencyCode.GetResource(iso3_CurrencyCode) );
        return currency + String.format( Locale.ENGLISH, "%.2f", price ).replace(',', '.');
    }

    /** Generate Unique ID for Session */
    @SuppressLint("DefaultLocale")
    public static String createSessionId() {
        // Layout is ZNO-SERIAL-UUID: the Z number zero-padded to at least 4 digits, the serial
        // forced to exactly 10 characters, then 32 hex characters of a random UUID. That is 48
        // characters when the Z number has 4 digits.
        int zNo = TimeConfig.GetZNo();
        String s = AppConfig.Devices.getSerialNo();
        String u = UUID.randomUUID().toString();
        String KEY = ( s == null || s.isEmpty() ) ? "0000000000" : s;
        // Non-alphanumerics are stripped after the default is chosen, so a serial made only of
        // symbols ends up as ten zeros.
        KEY = KEY.replaceAll("[^a-zA-Z0-9]", "");

        // Compose Device Key
        int kLen = KEY.length();
        // Short serials are left-padded with '0', and long ones keep their last 10 characters:
        // "AB-12" becomes "000000AB12".
        if (kLen < 10)
            KEY = StringUtils.leftPad(KEY, 10, '0');
        else if (kLen > 10)
            KEY = KEY.substring(kLen - 10, kLen);

        // Remove UUID Dashes
        u = u.replace("-", "");

        // Compose UUID Key
        kLen = u.length();
        // A dashless UUID is always 32 characters, so it is kept whole.
        String uKEY = (kLen <= 32) ? u : u.substring(kLen - 32, kLen);

        // Compose New Session ID
        String sessionId = String.format("%04d", zNo) + "-" + KEY + "-" + uKEY;
        sessionId = sessionId.toUpperCase(Locale.getDefault());

        // Log Computed SessionID
        APPLog.I("Utility", "getUniqueIDForSession() | UniqueID: " + sessionId);

        // Return Session ID
        return sessionId;
    }

    /** Generate Unique ID for Session With Given Z No */
    @SuppressLint("DefaultLocale")
    public static String createSessionIdWithZone(String KEY, int zNo, String KEY2) {

        // Case Session ID Not Found
        if ( KEY == null || KEY.isEmpty() )
            KEY = UUID.randomUUID().toString().replace("-", "");

        // Truncate SessionID
        int kLen = KEY.length();
        // A supplied key keeps only its last 32 characters. A missing one is replaced by a fresh
        // 32-character UUID.
        KEY = (kLen <= 32) ? KEY : KEY.substring(kLen - 32, kLen);

        // Get Serial No
        String s = (KEY2 == null || KEY2.isEmpty()) ? "0000000000" : KEY2;
        KEY2 = s.replaceAll("[^a-zA-Z0-9]", "");

        // Compose KEY2
        int k2Len = KEY2.length();
        // Serials shorter than 10 are padded, but longer ones are kept whole, unlike
        // createSessionId.
        if (k2Len < 10)
            KEY2 = StringUtils.leftPad(KEY2, 10, '0');

        // Compose KEY (uses the serial length before padding)
        kLen = k2Len + KEY.length() + 4;
        // KEY is padded until the unpadded serial length + KEY length + 4 reaches 46. For serial
        // "AB12" with a 32-character KEY that is 4 + 32 + 4 = 40, so KEY gets 6 zeros and becomes
        // 38 characters.
        if (kLen < 46)
            KEY = StringUtils.leftPad(KEY, KEY.length() + (46 - kLen), '0');

        // Compose New Session ID
        String sessionId = String.format("%04d", zNo) + "-" + KEY2 + "-" + KEY;
        sessionId = sessionId.toUpperCase(Locale.getDefault());

        // Log Computed SessionID
        APPLog.I("Utility", "getUniqueIDForSession(UZS) | UniqueID: " + sessionId);

        // Return Session ID
        return sessionId;
    }

    /** Generate Unique ID for Session With Current Z No */
    @SuppressLint("DefaultLocale")
    public static String createSessionIdWithSerial(String KEY, String KEY2) {
        // Same layout and padding rules as createSessionIdWithZone, with the Z number read from
        // TimeConfig.
        int zNo = TimeConfig.GetZNo();

        // Get Serial No
        String s = (KEY2 == null || KEY2.isEmpty()) ? "0000000000" : KEY2;
        KEY2 = s.replaceAll("[^a-zA-Z0-9]", "");

        // Compose KEY2
        int k2Len = KEY2.length();
        if (k2Len < 10)
            KEY2 = StringUtils.leftPad(KEY2, 10, '0');

        // Case Session ID Not Found
        if ( KEY == null || KEY.isEmpty() )
            KEY = UUID.randomUUID().toString().replace("-", "");

        // Truncate KEY
        int kLen = KEY.length();
        KEY = (kLen <= 32) ? KEY : KEY.substring(kLen - 32, kLen);

        // Compose KEY (uses the serial length before padding)
        kLen = k2Len + KEY.length() + 4;
        if (kLen < 46)
            KEY = StringUtils.leftPad(KEY, KEY.length() + (46 - kLen), '0');

        // Compose New Session ID
        String sessionId = String.format("%04d", zNo) + "-" + KEY2 + "-" + KEY;
        sessionId = sessionId.toUpperCase(Locale.getDefault());

        // Log Computed SessionID
        APPLog.I("Utility", "getUniqueIDForSession(US) | UniqueID: " + sessionId);

        // Return Session ID
        return sessionId;
    }

    /**
     * @param EmailAddress {@link String}
     * @return {@link Boolean}
     */
    public static boolean isEmail(String EmailAddress) {
        if (EmailAddress == null || EmailAddress.isEmpty())
            return false;

        // Get Pattern
        String expression = "^(.+)@(.+)$";
        // Accepts any text with an '@' and at least one character on each side, so "a@b" and
        // "a@b@c" both pass.
        return Pattern.matches(expression, EmailAddress);
    }

    /**
     * @param MacAddress {@link String}
     * @return {@link Boolean}
     */
    public static boolean isMacAddress(String MacAddress) {
        if (MacAddress == null)
            return false;

        // Get Pattern
        String expression = "^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$";
        // Exactly six colon-separated hex pairs in either case. Dashes or bare hex are rejected.
        return Pattern.matches(expression, MacAddress);
    }

    /**
     * Restart App
     * @param context {@link Context}
     */
    @SuppressLint("ApplySharedPref")
    public static void restartApp(Context context){

        // Commit Preferences
        commitPreferences();

        // MARK: Stop Service Signal
        ClientApi.SendCommand( MessageCommand.StopService );

        // Preferences are committed synchronously first because System.exit ends the process at
        // once. With no launch intent nothing restarts and the process keeps running, although
        // StopService was already sent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (intent != null) {
            // Update State
            APP.appState = ReadinessState.NOT_READY;

            // CLEAR_TASK works only together with NEW_TASK, and NEW_TASK also lets a non-activity
            // context start the launch activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            System.exit(0);
        }

    }

    /**
     * Commit All Preferences
     */
    @SuppressLint("ApplySharedPref")
    public static void commitPreferences() {
        try {
            // commit() writes synchronously on the calling thread. If the first store fails, the
            // second is skipped.
            APP.Database.edit().commit();
            APP.Preferences.edit().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Activity to Full Screen Mode
     * @param activity {@link Activity}
     */
    public static void setFullScreen(Activity activity) {
        // requestWindowFeature must be called before the activity sets its content view.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Samples Values
     * Value of 9.99 --> 9: | Value of 9.49 --> 9: |
     * Value of 9.95 --> 9: | Value of 9.45 --> 9: |
     * Value of 9.91 --> 9: | Value of 9.41 --> 9: |
     * Value of 9.90 --> 9: | Value of 9.40 --> 9: |
     * @param num {@link String}
     * @return {@link Long}
     */
    public static Long parseDoubleToLong(String num) {
        try {
            double doubleNumber = Double.parseDouble(num);
            // The cast truncates toward zero: "9.99" gives 9 and "-9.99" gives -9. NaN gives 0,
            // and values past the long range clamp. Only NumberFormatException is caught.
            return (long) doubleNumber;
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    /**
     * Round Double Value Rounds the value to three decimal places.
     * Samples Values
     * 1.0 --> 1000
     * 0.001 --> 1
     * 14.014 --> 14014
     * @param value {@link Double}
     * @return {@link Double}
     */
    public static double roundToThousandths(Double value) {
        if (value == null)
            return 0d;
        // Returns the value times 1000 rounded to a whole number, not a value with three decimals:
        // 14.014 gives 14014.0.
        return Math.round(value * 1000);
    }

    /**
     * Parse String to Long or Returns the Null.
     * @param str {@link String}
     * @return {@link Long}
     */
    public static Long parseLongOrNull(String str) {
        try {
            // Decimals such as "12.0" and a null string both give null.
            return Long.parseLong(str);
        } catch (NumberFormatException exc) {
            return null;
        }
    }

    /**
     * Adds {@link WindowManager.LayoutParams} FLAG_DISMISS_KEYGUARD to the Activity Window
     * @param activity {@link Activity}
     * @see WindowManager.LayoutParams
     */
    public static void addExtraWindowFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Soft input is always hidden when the window receives focus
     * @param activity {@link Activity}
     */
    public static void setSoftInputAdjustPan(Activity activity) {
        // Sets only the always-hidden state; no adjust mode is set.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Retrieve Last DB Backup Date
     * @return {@link Date}
     */
    public static Date getLastBackupDate() {
        // Returns null when there is no customer, no backup file or no matching file.
        Customer customer = CustomerConfig.GetCustomer();
        if (customer == null) return null;
        if (customer.getCustomerID() == null) return null;
        String customerID = String.valueOf( customer.getCustomerID() );

        // Get File List
        Date itemDate, lastDate = null;
        File[] files = FileUtils.listFiles(FileUtils.StorageFolder.Backups);
        if (files == null || files.length == 0)
            return lastDate;

        // Search For
        String[] dbBackupFile;
        for (File file : files)
        {
            if (file == null) continue;
            dbBackupFile = file.getName().split("\\.");
            // Only names with exactly five dot-separated parts count. Part 2 (counting from 0)
            // must equal the customer ID, and part 3 holds a dd-MM-yyyy-HH-mm stamp, as in
            // a.b.42.<stamp>.c for customer 42.
            if (dbBackupFile.length != 5) continue;

            // Check If DB Backup File
            if ( !customerID.equals( dbBackupFile[2]) )
                continue;

            // Get File Date
            itemDate = TimeConfig.ParseDate( dbBackupFile[3], "dd-MM-yyyy-HH-mm" );

            // Keep First Date Or Later Date
            if ( lastDate == null || DateUtils.isAfterDate(itemDate, lastDate) )
                lastDate = itemDate;

        }

        // Return Last Backup Date
        return lastDate;
    }

    /**
     * Prevent Screen from Turning Off
     * @param activity {@link Activity}
     */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Logs Screen Size to Console */
    public static void logScreenSize() {
        Configuration configuration = APP.Resource.getConfiguration();
        APPLog.I("Utility","Screen() | WidthDP: " + configuration.screenWidthDp + " SmallestWidthDP: " + configuration.smallestScreenWidthDp);
    }

    /**
     * Rounds a double to the given number of decimals
     * @param value {@link Double}
     * @param places {@link Integer}
     * @return {@link Double}
     */
    public static double roundTo(double value, int places) {
        double multiplier = Math.pow(10, places);
        value = Math.round(value * multiplier) / multiplier;
        // Results within one unit of the last place collapse to 0: roundTo(0.01, 2) gives 0, while
        // roundTo(0.02, 2) gives 0.02.
        return Math.abs(value) <= (1 / multiplier) ? 0 : value;
    }

    /**
     * Round Value Rounds the value to two decimal places. Samples Values
     * 1.0 --> 1.0
     * 14.014 --> 14.01
     * 0.01 --> 0.0
     * @param value {@link Double}
     * @return {@link Double}
     */
    public static double roundToCents(Double value) {
        // Same threshold as roundTo: 0.01 and -0.01 give 0, 14.014 gives 14.01, and 0.02 stays
        // 0.02.
        if (value == null)
            return 0d;

        // Round To Cents
        double Cents = (double) Math.round(value * 100.0) / 100.0;

        // Values Up To One Cent Become Zero
        return ( Math.abs(Cents) <= 0.01 ) ? 0d : Cents;
    }

    /**
     * Remove All White Space From String
     * @param input {@link String}
     * @return {@link String}
     */
    public static String removeWhitespace(String input) {
        // \s matches only ASCII whitespace here, so non-breaking and other Unicode spaces remain.
        return (input == null) ? null : input.replaceAll("\\s", "");
    }

    /**
     * Show Previous Screen
     * @param viewFlipper {@link ViewFlipper}
     */
    public static void showPreviousView(ViewFlipper viewFlipper) {
        // Animations are removed so the switch is instant, and they stay null for later flips. At
        // the first child, showPrevious wraps to the last.
        viewFlipper.setFlipInterval(0);
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        viewFlipper.showPrevious();
    }

    public static void showNextView(ViewFlipper viewFlipper) {
        viewFlipper.setFlipInterval(0);
        viewFlipper.setInAnimation(null);
        viewFlipper.setOutAnimation(null);
        viewFlipper.showNext();
    }

    /**
     * Convert Array to JSON
     * @param T {@link T}[]
     * @return {@link String}
     */
    public static <T> String toJsonArray(T[] T) {
        // A null array gives null here, while toJson turns null into the text "null".
        if (T == null) return null;
        Gson gson = new Gson();
        return gson.toJson(T);
    }

    /**
     * Convert Object to JSON, Skipping the Given Class
     */
    public static <T> String toJsonExcluding(T T, final Class<?> classBase) {
        GsonBuilder builder = new GsonBuilder();
        builder.addSerializationExclusionStrategy(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Classes are matched by identity, so subclasses and superclasses of classBase are
                // still written.
                return (classBase == clazz);
            }
        });

        Gson gson = builder.create();
        return gson.toJson(T);
    }

    /**
     * Try Parse {@link String} to {@link Double} or default value
     * @param Str {@link String}
     * @return {@link Double} or Default
     */
    public static Double parseDoubleOr(String Str, double Default) {
        if (Str == null) return Default;
        // Text such as "NaN" or "Infinity" parses to those values instead of the default.
        try {
            return Double.parseDouble(Str);
        } catch (NumberFormatException exc) { return Default; }
    }

    /** Try Parse {@link String} to {@link Integer} or -1 */
    public static int parseIntOrMinusOne(String Str) {
        try {
            // A real "-1" cannot be told apart from failure. Null or out-of-range text also gives
            // -1.
            return Integer.parseInt(Str);
        } catch (NumberFormatException exc) { return -1; }
    }

    /** Try Parse {@link String} to {@link Integer} or default value */
    public static int parseIntOr(String Str, int Default) {
        try {
            return Integer.parseInt(Str);
        } catch (NumberFormatException exc) { return Default; }
    }

    /** Try Parse {@link String} to {@link Long} or default value */
    public static Long parseLongOr(String Str, Long Default) {
        try {
            return Long.parseLong(Str);
        } catch (NumberFormatException exc) { return Default; }
    }

    /**
     * Convert JSON to an Array
     * @param json {@link String}
     * @param classOf {@link T}
     * @return {@link T}
     */
    public static <T> T[] fromJsonArray(String json, Class<T> classOf) {
        if (json == null) return null;
        GsonBuilder builder = new GsonBuilder();
        try {
            Gson gson = builder.create();
            // An empty array is created only to get the runtime T[] class, which erasure hides
            // from the generic signature.
            T[] array = (T[]) Array.newInstance(classOf, 0);
            return (T[]) gson.fromJson(json, array.getClass());
        } catch (Exception exc) { return null; }
    }

    /**
     * Truncates str to maxLength number of Characters
     * @param maxLength {@link Integer}
     * @param str {@link String}
     * @return {@link String}
     */
    public static String truncate(int maxLength, String str) {
        if (str == null) return null;
        // maxLength must not be negative. Length counts UTF-16 units, so a surrogate pair can be
        // split.
        return (str.length() > maxLength) ? str.substring(0, maxLength) : str;
    }

    /**
     * <p>Get IP address from first non-localhost interface</p>
     * @param useIPv4   true=return ipv4, false=return ipv6
     * @return  address or null
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Returns the first non-loopback address of the wanted family in enumeration order.
            // Errors are logged and give null.
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {

                        // Get Host IP Address
                        int delim;
                        String sAddr = addr.getHostAddress();
                        sAddr = CommonMethods.ToUpper(sAddr);
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                        if ( useIPv4 ) {
                            if (isIPv4) return sAddr;

                        } else {
                            if (!isIPv4) {
                                // Drop ip6 zone suffix
                                delim = sAddr.indexOf('%');
                                // Everything from '%' on, the IPv6 zone, is cut off.
                                return (delim < 0) ? sAddr : sAddr.substring(0, delim);
                            }
                        }

                    }
                }
            }
        } catch (Exception exc) {
            APPLog.E("Utility", "getIPAddress() | Exc: " + exc.getMessage());
        }
        return null;
    }

    /**
     * Convert IPv4 Int to {@link String}.
     * @param ipAddress {@link Integer}.
     * @return {@link String}.
     */
    public static String intToIpAddress(int ipAddress) {
        return ( ipAddress & 0xFF) + "."
                + ( (ipAddress >> 8 ) & 0xFF) + "."
                + ( (ipAddress >> 16) & 0xFF) + "."
                + ( (ipAddress >> 24) & 0xFF );
    }

    /**
     * Return MAC address of the named interface, or of the first interface if no name is given.
     * @param interfaceName {@link String}
     * @return {@link String} or Null
     */
    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Without a name, the first enumerated interface is used. If it, or the named one,
                // has no hardware address, null is returned without trying others.
                if (interfaceName != null)
                {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;

                StringBuilder buf = new StringBuilder();
                // Each byte prints as two uppercase hex digits, and negative bytes print as their
                // unsigned value: 0xAB gives "AB".
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));

                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);

                return buf.toString();
            }
        } catch (Exception exc) {
            APPLog.E("Utility", "getMACAddress() | Exc: " + exc.getMessage());
        }
        return null;
    }

    /* Key Event Listeners */

    /**
     * Check If Key Event is Volume Key
     * @param event {@link KeyEvent}
     * @return {@link Boolean}
     */
    public static boolean isVolumeKey(KeyEvent event) {
        if (event == null) return false;
        boolean isVolumeKey = false;

        // Check Key Code
        int keyCode = event.getKeyCode();

        // Only volume up and volume down count; volume mute does not.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
            isVolumeKey = true;

        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode)
            isVolumeKey = true;

        // Return Is Volume Key Flag
        return isVolumeKey;
    }

}
