/*
 * Static helpers used across the app, in five groups. Text shaping for printed pages covers space
 * padding, line wrapping, and money, gram and number strings. Phone-number formatting and
 * validation work on digit counts. Sound playback goes through the shared APP.MediaPlayer field,
 * where StartMediaPlayer replaces any earlier player and StopMediaPlayer releases it. File helpers
 * back up SharedPreferences as JSON and read files and local images. BaseModel lists are paged
 * with Previous/Next placeholder items, and the remaining helpers cover device queries and generic
 * array growth. Many methods read APP.getContext() or APP.Resource, so they need the APP singleton
 * to be initialised first.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.APP;
import app.APPLog;

import app.print.base.PrintPageBase;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ModelType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.BaseModel;

/**
 * String.format is called without an explicit Locale throughout, so output follows the device's
 * default locale; getMoneyText undoes the comma decimal this can produce.
 */
@SuppressLint("DefaultLocale")
public class CommonMethods {

    //region CONST
    private static final String TAG = "CommonMethods";

    //endregion CONST

    //region METHOD

    /**
     * verilen string margin uzunluğuna kadar boşlukla doldurulur
     */
    public static String FillSpaces(String strToFill, int margin) {
        // Right-pads with PrintPageBase.SPACE until the length reaches margin, so ("ab", 5) gives
        // "ab" plus three spaces; a longer input makes diff negative, skips the loop and comes
        // back uncut.
        if (strToFill == null) {
            return null;
        }

        int diff;

        diff = margin - strToFill.length();

        StringBuilder builder = new StringBuilder();

        builder.append(strToFill);

        for (int index = 0; index < diff; index++) {
            builder.append(PrintPageBase.SPACE);
        }

        return builder.toString();
    }

    /**
     * Numarayı uzunluğuna ve bölge ayarına göre telefon numarası biçiminde döndürür
     */
    public static String FormatStringAsPhoneNumber(String phoneNumber) {

        // Formatting works on digits only, so "+90 532-123 45 67" becomes "905321234567" before
        // the length switch; lengths with no case (such as under 7) come back as bare digits.
        phoneNumber = TrimNonNumericChars(phoneNumber);

        if (phoneNumber == null) {
            return null;
        }

        int length = phoneNumber.length();

        // A missing locale setting falls back to the TR layouts; only "GB" changes the layout, and
        // only for 11, 12 and 13 digits.
        String languageCode = AppConfig.Setting.getLocale();

        if (languageCode == null) {
            languageCode = "TR";
        }

        switch (length) {

            case 7:
                phoneNumber = String.format("%s %s",
                        phoneNumber.substring(0, 3),
                        phoneNumber.substring(3, 7));

                break;

            case 8:
                phoneNumber = String.format("(%s) %s %s",
                        phoneNumber.substring(0, 1),
                        phoneNumber.substring(1, 4),
                        phoneNumber.substring(4, 8));

                break;

            case 9:
                phoneNumber = String.format("(%s) %s %s",
                        phoneNumber.substring(0, 2),
                        phoneNumber.substring(2, 5),
                        phoneNumber.substring(5, 9));

                break;

            // Ten digits are read as a number without its trunk zero, so "5321234567" becomes "0
            // (532) 123 4567".
            case 10:
                phoneNumber = String.format("0 (%s) %s %s",
                        phoneNumber.substring(0, 3),
                        phoneNumber.substring(3, 6),
                        phoneNumber.substring(6, 10));

                break;

            // With 11 digits, GB splits 5+6 ("01234 567890"); other locales take the first digit
            // and then 3+3+4, so "05321234567" becomes "0 (532) 123 4567".
            case 11:
                if (languageCode.equals("GB")) {
                    phoneNumber = String.format("%s %s",
                            phoneNumber.substring(0, 5),
                            phoneNumber.substring(5, 11));
                } else {
                    phoneNumber = String.format("%s (%s) %s %s",
                            phoneNumber.substring(0, 1),
                            phoneNumber.substring(1, 4),
                            phoneNumber.substring(4, 7),
                            phoneNumber.substring(7, 11));
                }

                break;

            // Twelve digits are read as a two-digit country code, so "905321234567" becomes "+90
            // (532) 123 4567"; GB groups the rest as 4+6 instead.
            case 12:
                if (languageCode.equals("GB")) {
                    phoneNumber = String.format("+%s (%s) %s",
                            phoneNumber.substring(0, 2),
                            phoneNumber.substring(2, 6),
                            phoneNumber.substring(6, 12));
                } else {
                    phoneNumber = String.format("+%s (%s) %s %s",
                            phoneNumber.substring(0, 2),
                            phoneNumber.substring(2, 5),
                            phoneNumber.substring(5, 8),
                            phoneNumber.substring(8, 12));
                }

                break;

            // Thirteen digits give a 3-digit code with 4+6 for GB, and otherwise a 2-digit code
            // with 3+3+5 groups.
            case 13:
                if (languageCode.equals("GB")) {
                    phoneNumber = String.format("+%s %s %s",
                            phoneNumber.substring(0, 3),
                            phoneNumber.substring(3, 7),
                            phoneNumber.substring(7, 13));
                } else {
                    phoneNumber = String.format("+%s (%s) %s %s",
                            phoneNumber.substring(0, 2),
                            phoneNumber.substring(2, 5),
                            phoneNumber.substring(5, 8),
                            phoneNumber.substring(8, 13));
                }

                break;

            default:
                // Past 13 digits, a leading 0 is dropped. The post-decrement hands the old length
                // to substring and then shrinks length to match, so substring(10, length) stays in
                // range; "05321234567123" becomes "0 (532) 123 4567 / 123", with the digits after
                // the first ten shown after the slash.
                if (length > 13) {
                    if (phoneNumber.startsWith("0")) {
                        phoneNumber = phoneNumber.substring(1, length--);
                    }

                    phoneNumber = String.format("0 (%s) %s %s / %s",
                            phoneNumber.substring(0, 3),
                            phoneNumber.substring(3, 6),
                            phoneNumber.substring(6, 10),
                            phoneNumber.substring(10, length));
                }

                break;
        }

        return phoneNumber;
    }

    /**
     * Produces a separator-free dialable form. Ten digits gain a leading 0, and 12 digits lose
     * their first digit ("905321234567" becomes "05321234567"). Seven, 11 and any other length
     * come back as plain digits.
     */
    public static String FormatStringAsPhoneNumberClean(String phoneNumber) {

        phoneNumber = TrimNonNumericChars(phoneNumber);

        if (phoneNumber == null) {
            return null;
        }

        int length = phoneNumber.length();

        switch (length) {

            case 7:
                phoneNumber = String.format("%s", phoneNumber.substring(0, 7));

                break;

            case 10:
                phoneNumber = String.format("0%s", phoneNumber.substring(0, 10));

                break;

            case 11:
                phoneNumber = String.format("%s", phoneNumber.substring(0, 11));

                break;

            case 12:
                phoneNumber = String.format("%s", phoneNumber.substring(1, 12));

                break;

            default:
                phoneNumber = String.format("%s", phoneNumber);

                break;
        }

        return phoneNumber;
    }

    public static String GetResolution() {

        // Gives a diagnostic string such as "sw:600 ssw:600" from the current configuration's
        // width and smallest width in dp.
        Configuration configuration = APP.Resource.getConfiguration();

        String result = "sw:" + configuration.screenWidthDp + " " + "ssw:" + configuration.smallestScreenWidthDp;

        return result;
    }

    /**
     * Only the count is checked: the input is valid when exactly 11 digits remain after non-digits
     * are stripped.
     */
    public static boolean IsValidIdentityNumber(String identityNumber) {

        if (identityNumber == null) {
            return false;
        }

        // Null was rejected above, so the stripped value here is never null, though it can be
        // empty.
        identityNumber = TrimNonNumericChars(identityNumber);

        if (identityNumber.isEmpty()) {
            return false;
        }

        return identityNumber.length() == 11;
    }

    /**
     * Any 7 or more digits pass, with no upper limit; "123-45-67" passes with 7 digits.
     */
    public static boolean IsValidPhoneNumber(String phoneNumber) {

        if (phoneNumber == null) {
            return false;
        }

        phoneNumber = TrimNonNumericChars(phoneNumber);

        if (phoneNumber.isEmpty()) {
            return false;
        }

        return phoneNumber.length() >= 7;
    }

    /**
     * Requires at least 10 digits and at least three distinct digit characters, so "1111111111"
     * and "1212121212" fail while "1234500000" passes.
     */
    public static boolean IsValidTaxNumber(String taxNumber) {

        if (taxNumber == null) {
            return false;
        }

        taxNumber = TrimNonNumericChars(taxNumber);

        if (taxNumber.isEmpty()) {
            return false;
        }

        if (taxNumber.length() < 10) {
            return false;
        }

        // Collects each digit the first time it appears; the list can hold at most ten entries.
        ArrayList<String> list = new ArrayList<>();

        char[] charArray = taxNumber.toCharArray();

        for (char chr : charArray) {

            String str = Character.toString(chr);

            if (!list.contains(str)) {
                list.add(str);
            }
        }

        return list.size() >= 3;
    }

    /**
     * ses çalmaya başlar
     */
    public static void StartMediaPlayer(int rawDataId, boolean isLooping) {
        // Uses one shared player in APP.MediaPlayer; a sound already held there is stopped and
        // released before the new one is created.
        APPLog.I(TAG, "StartMediaPlayer()");

        if (APP.MediaPlayer != null) {
            StopMediaPlayer();
        }

        try {
            // MediaPlayer.create prepares the raw resource. If it returns null, the next call
            // throws a NullPointerException, the generic catch handles it, and StopMediaPlayer
            // then returns at once because the field is null.
            APP.MediaPlayer = MediaPlayer.create(APP.getContext(), rawDataId);
            APP.MediaPlayer.setLooping(isLooping);
            APP.MediaPlayer.start();
            // The listener only logs. The finished player stays in APP.MediaPlayer until
            // StopMediaPlayer runs, and a looping one keeps playing.
            APP.MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    APPLog.I(TAG, "StartMediaPlayer() -> mediaPlayer.onCompletion()");
                }
            });
        } catch (IllegalStateException ie) {
            APPLog.E(TAG, "StartMediaPlayer() is failed! IllegalStateException! E: " + ie.getMessage());

            StopMediaPlayer();
        } catch (Exception e) {
            APPLog.E(TAG, "StartMediaPlayer() is failed! E: " + e.getMessage());

            StopMediaPlayer();
        }
    }

    /**
     * ses çalmayı durdurur
     */
    public static void StopMediaPlayer() {
        // With no current player this returns immediately, so repeated calls do nothing.
        APPLog.I(TAG, "StopMediaPlayer()");

        if (APP.MediaPlayer == null) {
            return;
        }

        try {
            // stop and reset can throw IllegalStateException in some player states; catching it
            // here lets release and the nulling below still run.
            APP.MediaPlayer.stop();
            APP.MediaPlayer.reset();
        } catch (IllegalStateException ie) {
            APPLog.E(TAG, "StopMediaPlayer() is failed! IllegalStateException! E: " + ie.getMessage());
        } catch (Exception e) {
            APPLog.E(TAG, "StopMediaPlayer() is failed! E: " + e.getMessage());
        }

        // Releasing frees the native player, and nulling the field makes the next StartMediaPlayer
        // build a fresh one.
        APP.MediaPlayer.release();
        APP.MediaPlayer = null;
    }

    @NonNull
    public static String ToUpper(String targetStr) {
        // Null becomes "". Otherwise the value is trimmed and uppercased with the default locale,
        // so under a Turkish locale "i" becomes "İ".
        if (targetStr == null) {
            return "";
        }

        return targetStr.trim().toUpperCase();
    }

    @Nullable
    public static String TrimNonNumericChars(String str) {
        // Keeps only ASCII digits 0-9, so "+90 (532)" gives "90532"; text without digits gives "".
        if (str == null) {
            return null;
        }

        return str.replaceAll("[^0-9]", "").trim();
    }

    /**
     * Verilen dosya ismindeki uzantı hariç araya boyutu ekler
     */
    public static String appendSuffixAtImage(String fileName, ImageSize imageSize) {
        // x500 names the unsuffixed file and is returned as is. Other sizes insert
        // imageSize.toString() before the last dot, and a name with no dot is returned unchanged.
        if (fileName == null || imageSize == null) {
            return null;
        }

        if (imageSize == ImageSize.x500) {
            return fileName;
        }

        int index = fileName.lastIndexOf(".");

        if (index == -1) {
            return fileName;
        }

        return fileName.substring(0, index) + imageSize.toString() + fileName.substring(index);
    }

    /**
     * Verilen url'deki uzantı hariç araya suffix ekler
     */
    public static String appendSuffixToUrl(String fileUrl, String suffix) {

        // Inserts the suffix before the last dot in the whole string, so "images/logo.png" with
        // "_s" becomes "images/logo_s.png"; a null suffix or a missing dot returns the input.
        if (fileUrl == null) {
            return null;
        }

        if (suffix == null) {
            return fileUrl;
        }

        int index = fileUrl.lastIndexOf(".");

        if (index == -1) {
            return fileUrl;
        }

        return fileUrl.substring(0, index) + suffix + fileUrl.substring(index);
    }

    /**
     * Writes the SharedPreferences file named by key into targetFile as JSON, replacing its
     * content. It returns false on null arguments, on a file-creation failure, or on an exception
     * while serialising or writing.
     */
    static boolean backupFile(File targetFile, String key) {
        if (targetFile == null || key == null) {
            return false;
        }

        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

                return false;
            }
        }

        // getSharedPreferences yields an empty store when nothing is saved under key, so getAll
        // then returns an empty map.
        SharedPreferences sharedPreferences = APP.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);

        Map<String, ?> allEntries = sharedPreferences.getAll();

        try {
            String content = AppUtils.toJson(allEntries);

            if (!targetFile.exists()) {
                FileUtils.createFile(targetFile);
            }

            saveToFile(targetFile, content);

            return true;
        } catch (Exception e) {
            APPLog.I(TAG, e.getMessage());

            return false;
        }
    }

    /**
     * Builds one page of at most fixedCapacity entries. The first page holds C-1 items plus Next,
     * middle pages hold Back, C-2 items and Next, and the last page holds Back plus the rest. With
     * C=5 and 12 items, page 0 has items 0-3, page 1 has 4-6, page 2 has 7-9 and page 3 has 10-11.
     */
    public static <T extends BaseModel> ArrayList<BaseModel> createNewModel(int page, int fixedCapacity, List<T> items) {

        if (items == null) {
            APPLog.W(TAG, "createNewModel() | W: Items null!");

            return null;
        }

        ArrayList<BaseModel> list = new ArrayList<>();

        boolean isLastPage;
        boolean isFirstPage;

        // When every item fits, one page shows them all and no Back or Next entry is added.
        if (items.size() <= fixedCapacity) {
            isFirstPage = true;
            isLastPage = true;
        } else {

            int startIndis;

            // Computes the first item of this page plus C-1 slots. The page is the last one when
            // those slots reach past the final index: with C=5 and 12 items, page 3 starts at 10
            // and 10+4=14 > 11. On page 0 with more than C items, the test fails because the start
            // is C and size-1 >= C.
            startIndis = (fixedCapacity - 2) * page + 1;

            startIndis += fixedCapacity - 1;
            isLastPage = startIndis > items.size() - 1;

            isFirstPage = page == 0;
        }

        if (isFirstPage && isLastPage) {
            list.addAll(createSubList(0, items.size(), items));

            return list;
        }

        if (isFirstPage) {
            // The first page fills C-1 slots with items and saves the last slot for the Next
            // placeholder.
            list.addAll(createSubList(0, fixedCapacity - 1, items));
            list.add(getNextCategory());

            return list;
        }

        // Page p starts at (C-2)*p+1. For page 1 that is C-1, right after the C-1 items of page 0,
        // and each middle page then advances by C-2.
        int startIndis = (fixedCapacity - 2) * page + 1;

        if (isLastPage) {
            list.add(getBackCategory());

            list.addAll(createSubList(startIndis, items.size(), items));

            return list;
        }

        list.add(getBackCategory());

        // The end index is exclusive, so a middle page shows exactly C-2 items between Back and
        // Next.
        list.addAll(createSubList(startIndis, fixedCapacity + startIndis - 2, items));

        list.add(getNextCategory());

        return list;
    }

    /**
     * Copies items[startIndis, endIndis) into a new list. Each item is mutated in place: it is
     * marked Original and given its index in the full list through setIndis. Null entries are
     * skipped, which makes the page shorter.
     */
    private static <T extends BaseModel> ArrayList<BaseModel> createSubList(int startIndis, int endIndis, List<T> items) {

        if (items == null) {
            return null;
        }

        ArrayList<BaseModel> subList = new ArrayList<>();

        for (int index = startIndis; index < endIndis; index++) {

            BaseModel baseModel = items.get(index);

            if (baseModel == null) {
                continue;
            }

            baseModel.setModelType(ModelType.Original);

            baseModel.setIndis(index);

            subList.add(baseModel);
        }

        return subList;
    }

    /**
     * Returns this package's versionName, or "" when the package lookup fails.
     */
    public static String getAppVersion(Context context) {

        String version = "";

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return version;
    }

    /**
     * Returns this package's versionCode, or -1 when the lookup fails.
     */
    public static int getAppVersionCode(Context context) {

        int code;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            code = -1;
        }

        return code;
    }

    @NonNull
    private static BaseModel getBackCategory() {

        // Builds a synthetic Previous entry with a localised label and the dots icon; it is not
        // taken from the item list and has no indis.
        BaseModel model = new BaseModel();

        model.setModelType(ModelType.Previous);

        model.setText(APP.Resource.getString(R.string.previous_sentense));

        model.setResource(R.drawable.dots);

        return model;
    }

    public static double getBatteryLevel() {

        // Registering with a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
        // intent, so nothing is left registered.
        Intent batteryStatus = APP.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryStatus == null) {
            return 0.0D;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // With no intent the method returns 0.0, and with a missing extra it returns -1. Otherwise
        // it returns a percentage, so level 45 with scale 50 gives 90.0, computed in float and
        // then widened to double.
        if (level == -1 || scale == -1) {
            return -1d;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    public static int getChargingStatus() {

        // Returns 2 for USB, 1 for AC, and 0 for anything else, including wireless charging,
        // unplugged or no battery intent.
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        Intent intent = APP.getContext().registerReceiver(null, iFilter);

        if (intent == null) {
            return 0;
        }

        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        boolean isCharging = (plugged == BatteryManager.BATTERY_PLUGGED_AC);

        boolean isUSBCharge = (plugged == BatteryManager.BATTERY_PLUGGED_USB);

        if (isUSBCharge) {
            return 2;
        }

        if (isCharging) {
            return 1;
        }

        return 0;
    }

    public static String getCompressName(int maxLength, String title) {

        // Hard-cuts to maxLength characters, so ("Espresso", 4) gives "Espr"; shorter titles are
        // returned whole.
        if (title == null) {
            return null;
        }

        if (title.length() < maxLength) {
            return title;
        }

        return title.substring(0, maxLength);
    }

    public static String getFileName(String path) {

        // A null or blank path gives null; otherwise the result is the last path segment, so
        // "a/b/c.txt" gives "c.txt".
        if (path == null) {
            return null;
        }

        if (path.trim().length() == 0) {
            return null;
        }

        File file;

        try {
            file = new File(path);
        } catch (Exception e) {
            return null;
        }

        return file.getName();
    }

    /**
     * Verilen dosya ismi ve boyutuna gore Dosyanın String Path bilgisini verir
     */
    public static String getFileUrl(String fileName, FileUtils.StorageFolder storageFolder,
                                    ImageSize size) {

        // Builds "<storageFolder>/<name with size suffix>" and returns it only when that file
        // exists on disk. A null size throws a NullPointerException inside the try, and the catch
        // returns null.
        if (fileName == null || storageFolder == null) {
            return null;
        }

        if (!isFileNameValid(fileName)) {
            return null;
        }

        try {
            fileName = appendSuffixToUrl(fileName, size.getSizeName());

            fileName = String.format("%s/%s", storageFolder.toString(), fileName);

            File localFile = new File(fileName);

            if (!localFile.exists()) {
                return null;
            }
        } catch (Exception e) {
            APPLog.W(TAG, "getFileUrl() is failed! E: " + e.getMessage());

            return null;
        }

        return fileName;
    }

    public static String getGramString(double gram) {

        // Multiples of 1000 print in thousands (3000 gives "3"); other values print truncated
        // whole grams (1250.7 gives "1250"). The string carries no unit, so the unit can only be
        // told apart by the same % 1000 test.
        gram = AppUtils.roundToThousandths(gram);

        if (gram % 1000 == 0) {
            return String.format("%d", (long) (gram) / 1000);
        }

        return String.format("%d", (long) (gram));
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Resources getLocalizedResources(Context context, String locale) {

        // Works on a copy of the configuration so the given context's own resources keep their
        // locale. The string is used as a language code, and createConfigurationContext needs API
        // 17.
        Locale desiredLocale = new Locale(locale);

        Configuration conf = context.getResources().getConfiguration();

        Configuration confCopy = new Configuration(conf);

        confCopy.setLocale(desiredLocale);

        Context localizedContext = context.createConfigurationContext(confCopy);

        return localizedContext.getResources();

    }

    public static String getMoneyText(double money) {

        // "%.2f" follows the default locale and may produce "12,50"; the format has no grouping
        // separators, so the only comma is the decimal one, which is replaced to give "12.50".
        String result = String.format("%.2f", AppUtils.roundToCents(Double.valueOf(money)));

        if (result.contains(",")) {
            return result.replace(',', '.');
        } else {
            return result;
        }
    }

    public static String getNamefromUrl(String imageUrl) {

        // Returns the text after the last '/', so "images/logo.png" gives "logo.png". With no
        // slash the index is -1+1=0, so the whole string comes back.
        if (imageUrl == null) {
            return "";
        }
        //images/logo.png
        return imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    @NonNull
    private static BaseModel getNextCategory() {

        // Builds a synthetic Next entry with a localised label and the dots icon, added after the
        // page's items.
        BaseModel model = new BaseModel();

        model.setModelType(ModelType.Next);

        model.setText(APP.Resource.getString(R.string.next_sentence));

        model.setResource(R.drawable.dots);

        return model;
    }

    public static String getRoundedString(double number) {

        // After rounding to cents, whole values print without a fraction (4.0 gives "4"). Others
        // use Double.toString, so 4.5 gives "4.5" without a trailing zero.
        number = AppUtils.roundToCents(number);

        long tmpInteger = (long) number;

        if (number == tmpInteger) {
            return String.format("%d", tmpInteger);
        }

        return String.format("%s", number);
    }

    public static String getSSID() {

        //region INIT

        WifiManager wifiManager = (WifiManager) APP.App.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The SSID is returned only once the supplicant state is COMPLETED (association finished);
        // any other state gives "".
        WifiInfo info = wifiManager.getConnectionInfo();

        //endregion INIT

        if (info.getSupplicantState() == SupplicantState.COMPLETED) {
            return info.getSSID();
        }

        return "";
    }

    @Nullable
    public static String getStringAsLines(String longString, int lineWidth, boolean fillSpaces,
                                          int padding, boolean isSplitType) {

        // Wraps to a content width of lineWidth minus padding. Each line is trimmed, optionally
        // space-filled to that width, indented by padding spaces and ended with NEWLINE, so
        // lineWidth 12 with padding 2 wraps at 10 and indents by 2.
        if (longString == null) {
            return null;
        }

        List<String> splitedLines;

        if (isSplitType) {
            splitedLines = getWordSplitAsList(longString, lineWidth - padding);
        } else {
            splitedLines = getStringSplitAsList(longString, lineWidth - padding);
        }

        // When splitting yields nothing, the original text is returned with no NEWLINE added.
        if (splitedLines == null) {
            return longString;
        }

        if (splitedLines.size() == 0) {
            return longString;
        }

        StringBuilder builder = new StringBuilder();

        String str;

        for (String line : splitedLines) {
            if (line == null) {
                continue;
            }

            str = line.trim();

            if (fillSpaces) {
                str = FillSpaces(str, lineWidth - padding);
            }

            if (padding > 0) {
                str = PrintPageBase.spaces(padding) + str;
            }
            builder.append(str + PrintPageBase.NEWLINE);
        }

        return builder.toString();
    }

    public static String getStringResource(Context c, int id) {

        Resources res = c.getResources();

        return res.getString(id);
    }

    public static List<String> getStringSplitAsList(String str, int size) {

        // Cuts the text into fixed chunks of size characters after newlines become spaces.
        // "abcdefghij" with size 4 gives "abcd", "efgh" and "ij".
        if (str == null) {
            return null;
        }

        List<String> list = new ArrayList<>();

        str = str.trim();

        str = str.replace("\n", " ");

        // Only text strictly shorter than size stays a single untrimmed element; text of exactly
        // size characters goes through the loop and also ends as one chunk.
        if (str.length() < size) {
            list.add(str);

            return list;
        }

        StringBuilder builder = new StringBuilder();

        char[] charArray = str.toCharArray();

        String line;

        for (char character : charArray) {

            builder.append(character);

            if (builder.length() == size) {
                line = builder.toString();

                // Each chunk is trimmed and blank chunks are dropped, so a chunk that starts or
                // ends with a space comes out shorter than size.
                if (line.trim().length() > 0) {
                    list.add(line.trim());
                }

                builder = new StringBuilder();
            }
        }

        line = builder.toString();

        if (line.trim().length() > 0) {
            list.add(line.trim());
        }

        return list;
    }

    /**
     * Greedy word wrap: tokens are joined with single spaces until the next one no longer fits,
     * and empty tokens from repeated spaces are skipped.
     */
    private static List<String> getWordSplitAsList(String str, int size) {

        if (str == null) {
            return null;
        }

        List<String> list = new ArrayList<>();

        str = str.trim();

        str = str.replace("\n", " ");

        if (str.length() < size) {
            list.add(str);

            return list;
        }

        StringBuilder builder = new StringBuilder();

        String line;

        for (String token : str.split(" ")) {

            if (token == null) {
                continue;
            }

            if (token.trim().isEmpty()) {
                continue;
            }

            // The test measures builder plus token without the joining space, so a line can reach
            // exactly size: "abc" plus "de" with size 6 gives 5 < 6, so the line becomes "abc de".
            if ((builder.toString() + token).length() < size) {

                if (builder.length() > 0) {
                    builder.append(PrintPageBase.SPACE);
                }

                builder.append(token);
            } else {
                // A token that does not fit starts a new line; a token at least size long is kept
                // whole on its own line rather than broken.
                line = builder.toString();

                if (line.trim().length() > 0) {
                    list.add(line.trim());
                }

                builder = new StringBuilder();

                builder.append(token);
            }
        }

        line = builder.toString();

        if (line.trim().length() > 0) {
            list.add(line.trim());
        }

        return list;
    }

    /**
     * Allocates an array of the same runtime component type, one slot longer, and copies into it,
     * leaving the last slot null for push to fill.
     */
    private static <T> T[] increaseSize(T[] oldArry) {

        if (oldArry == null) {
            return null;
        }

        @SuppressWarnings("unchecked")
        T[] newArry = (T[]) Array.newInstance(oldArry.getClass().getComponentType(), oldArry.length + 1);

        System.arraycopy(oldArry, 0, newArry, 0, oldArry.length);

        return newArry;
    }

    /**
     * Verilen dosya ismini kontrol eder
     */
    public static boolean isFileNameValid(String fileName) {
        if (fileName == null) {
            return false;
        }

        if (fileName.trim().length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns a new array with item appended and leaves the input unchanged; each call copies the
     * whole array.
     */
    public static <T> T[] push(T[] oldArray, T item) {

        T[] newArray = increaseSize(oldArray);

        newArray[newArray.length - 1] = item;

        return newArray;

    }

    /**
     * readLine strips line terminators and the loop adds "\n" after each line, so "\r\n" endings
     * become "\n" and a non-empty result always ends with a newline. A missing file or a read
     * error gives null, and try-with-resources closes the reader either way.
     */
    static String readFile(File targetFile) {

        if (targetFile == null) {
            return null;
        }

        if (!targetFile.exists()) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(new FileReader(targetFile))) {

            String line;

            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        return buffer.toString();
    }

    /**
     * Copies every element except the one at index into an array one shorter. A single-element
     * array instead gives an empty array typed by that element's runtime class.
     */
    public static <T> T[] remove(T[] array, int index) {

        if (array.length == 1) {

            @SuppressWarnings("unchecked")
            T[] res = (T[]) Array.newInstance(array[0].getClass(), 0);

            return res;
        }

        @SuppressWarnings("unchecked")
        T[] res = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);

        int currentIndex = 0;

        for (int i = 0; i < array.length; i++) {

            if (i != index) {
                res[currentIndex++] = array[i];
            }
        }

        return res;
    }

    /**
     * FileWriter with append=false replaces the file's content, and closing the writer at the end
     * of the try flushes the buffered text to disk.
     */
    private static boolean saveToFile(File targetFile, String content) {
        if (targetFile == null) {
            return false;
        }

        if (content == null) {
            return false;
        }

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile, false))) {
            writer.append(content);

            return true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    public static void setAccountImageUrl(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        try {
            if (url != null) {
                String fileName = FileUtils.StorageFolder.Accounts + "/" + getNamefromUrl(url);

                if (new File(fileName).exists()) {
                    imageView.setImageURI(Uri.parse("file://" + new File(fileName).toString()));

                    return;
                }
            }

            imageView.setImageResource(R.drawable.icon_login);
        } catch (Exception e) {
            APPLog.W(TAG, "setStaffImageUrl() | Exc: " + e.getMessage());
        }
    }

    /**
     * Shortens a title to a length parsed from cuttingPointSentence, first by trimming long words
     * and then by a hard cut; a null argument returns the title unchanged.
     */
    public static String getCompressName(String cuttingPointSentence, String title) {
        if (cuttingPointSentence == null || title == null) {
            return title;
        }

        //region INIT

        String tmpTitle = title;

        // Removes spaces, %, ., comma, ; and -, then keeps the text before the first "s", so "18
        // s" becomes "18s" and then "18". What remains must be an integer, or Integer.parseInt
        // throws NumberFormatException to the caller.
        cuttingPointSentence = cuttingPointSentence.replaceAll("[ %.,;-]", "").trim();

        cuttingPointSentence = cuttingPointSentence.split("s")[0];

        int cuttingPoint = Integer.parseInt(cuttingPointSentence);

        //endregion INIT

        int over = title.length() - cuttingPoint;

        if (over <= 0) {
            return tmpTitle;
        }

        String[] words = title.split(" ");

        int index;

        String longest;

        // Each pass drops one character from the first longest word and lowers over by one. The
        // loop stops when over reaches 0 or no word is longer than 3 characters. "Chocolate Cake
        // Large" (20) with a cutting point of 16 ends as "Choco Cake Large".
        while (true) {
            index = -1;

            longest = "";

            for (int i = 0; i < words.length; i++) {
                String word = words[i];

                if (word.length() > longest.length()) {
                    longest = word;

                    index = i;
                }
            }

            if (index == -1) {
                break;
            }

            if (longest.length() <= 3) {
                break;
            }

            words[index] = longest.substring(0, longest.length() - 1);

            over--;

            if (over == 0) {
                break;
            }
        }

        StringBuilder builder = new StringBuilder();

        for (String str : words) {
            builder.append(str).append(" ");
        }

        // Words are rejoined with single spaces. When words could not shrink enough, the result is
        // hard-cut to the cutting point.
        tmpTitle = builder.toString().trim();

        if (tmpTitle.length() > cuttingPoint) {
            return tmpTitle.substring(0, cuttingPoint);
        }

        return tmpTitle;
    }
    //endregion METHOD
}
