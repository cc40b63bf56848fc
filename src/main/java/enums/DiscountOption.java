/*
 * Lists the preset discount choices, each carrying a double rate: 0 for Custom, 5 to 100 for the
 * percentage options, 101, 105 and 110 for the Round options and negative values for Custom1 to
 * Custom10. Stored rates come back to constants through exact string matching in getDiscountRate,
 * either one value or a comma-separated list. GetDiscountByIndex and GetDiscountIndex convert
 * between a percentage and its 1-based position among the percentage options, and
 * getDiscountString builds a display label from the app's string resources. The lookups are
 * separate switches, so a new option has to be added to each of them.
 */
package enums;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

public enum DiscountOption {

    Custom(0),
    Discount5(5),
    Discount7(7),
    Discount10(10),
    Discount15(15),
    Discount20(20),
    Discount25(25),
    Discount30(30),
    Discount35(35),
    Discount40(40),
    Discount45(45),
    Discount50(50),
    Discount55(55),
    Discount60(60),
    Discount65(65),
    Discount70(70),
    Discount75(75),
    Discount80(80),
    Discount85(85),
    Discount90(90),
    Discount95(95),
    Discount100(100),
    /**
     * The Round options use codes above 100, which keeps them apart from the 0 to 100 percentages.
     */
    Round1(101),
    Round5(105),
    Round10(110),
    /**
     * The negative rates keep these options apart from both the percentage and the Round codes.
     */
    Custom1(-1),
    Custom4_5(-4.5),
    Custom5(-5),
    Custom9_5(-9.5),
    Custom10(-10);

    /**
     * Holds the rate given in the declaration; int arguments widen, so Discount5 holds 5.0.
     */
    private double DiscountRate;

    DiscountOption(double discountRate) { setDiscountRate(discountRate); }

    /**
     * Formats the double with String.valueOf, which writes a decimal point for every declared
     * rate: 5 becomes "5.0" and -4.5 becomes "-4.5", and the switch below matches both. A rate
     * with no constant, such as 12.5, gives null.
     */
    public static DiscountOption GetDiscountRate(double discountRate) {
        return getDiscountRate(String.valueOf(discountRate));
    }

    /**
     * Matches the exact text, so both the whole form "10" and the double form "10.0" are accepted;
     * null and anything else, including padded text like " 10" or "10.00", give null.
     */
    private static DiscountOption getDiscountRate(String discountString) {
        if (discountString == null)
            return null;

        switch (discountString) {
            case "0":
            case "0.0":
                return Custom;

            case "5":
            case "5.0":
                return Discount5;

            case "7":
            case "7.0":
                return Discount7;

            case "10":
            case "10.0":
                return Discount10;

            case "15":
            case "15.0":
                return Discount15;

            case "20":
            case "20.0":
                return Discount20;
                
            case "25":
            case "25.0":
                return Discount25;
                
            case "30":
            case "30.0":
                return Discount30;
                
            case "35":
            case "35.0":
                return Discount35;
                
            case "40":
            case "40.0":
                return Discount40;
                
            case "45":
            case "45.0":
                return Discount45;
                
            case "50":
            case "50.0":
                return Discount50;
                
            case "55":
            case "55.0":
                return Discount55;
                
            case "60":
            case "60.0":
                return Discount60;
                
            case "65":
            case "65.0":
                return Discount65;
                
            case "70":
            case "70.0":
                return Discount70;
                
            case "75":
            case "75.0":
                return Discount75;
                
            case "80":
            case "80.0":
                return Discount80;
                
            case "85":
            case "85.0":
                return Discount85;
                
            case "90":
            case "90.0":
                return Discount90;
                
            case "95":
            case "95.0":
                return Discount95;
                
            case "100":
            case "100.0":
                return Discount100;
                
            case "101":
            case "101.0":
                return Round1;
                
            case "105":
            case "105.0":
                return Round5;
                
            case "110":
            case "110.0":
                return Round10;

            case "-1":
            case "-1.0":
                return Custom1;

            case "-4.5":
            case "-4.50":
                return Custom4_5;

            case "-5":
            case "-5.0":
                return Custom5;

            case "-9.5":
            case "-9.50":
                return Custom9_5;

            case "-10":
            case "-10.0":
                return Custom10;

            default:
                return null;
        }
    }

    /**
     * Parses a comma-separated list and keeps the recognised entries in input order, skipping
     * unknown ones; it returns null, not an empty list, when the input is null or nothing is
     * recognised.
     */
    public static List<DiscountOption> getDiscountRates(String discountStringList) {
        if (discountStringList == null)
            return null;

        try {
            List<DiscountOption> discountOptions = new ArrayList<DiscountOption>();

            // Only the whole string is trimmed and each piece is matched as is, so "5,10" gives
            // Discount5 and Discount10 while "5, 10" keeps only Discount5.
            String[] discountStringArray = discountStringList.trim().split(",");
            if (discountStringArray == null || discountStringArray.length == 0)
            {
                return null;
            }

            for (String discountString : discountStringArray) {
                DiscountOption discountOption = getDiscountRate(discountString);
                if (discountOption != null)
                {
                    // Duplicates are kept, so "5,5" yields Discount5 twice.
                    discountOptions.add(discountOption);
                }
            }

            // An empty input such as "" splits into one empty piece that matches nothing, so it
            // ends here with null.
            if (discountOptions.size() == 0)
            {
                return null;
            }

            return discountOptions;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns the percentage at a 1-based position among Discount5 to Discount100, e.g. 3 gives 10
     * and 21 gives 100; 0 and any position outside 1 to 21 give 0.
     */
    public static double GetDiscountByIndex(int index) {
        switch (index) {
            case 1:
                return 5;

            case 2:
                return 7;
                
            case 3:
                return 10;
                
            case 4:
                return 15;
                
            case 5:
                return 20;
                
            case 6:
                return 25;
                
            case 7:
                return 30;
                
            case 8:
                return 35;
                
            case 9:
                return 40;
                
            case 10:
                return 45;
                
            case 11:
                return 50;
                
            case 12:
                return 55;
                
            case 13:
                return 60;
                
            case 14:
                return 65;
                
            case 15:
                return 70;
                
            case 16:
                return 75;
                
            case 17:
                return 80;
                
            case 18:
                return 85;
                
            case 19:
                return 90;
                
            case 20:
                return 95;
                
            case 21:
                return 100;

            default:
                return 0;

        }
    }

    /**
     * Inverse of GetDiscountByIndex. The rate is truncated to int before matching, so 35.0 gives 8
     * and 7.9 gives 2, while Custom, Round and negative rates, e.g. 101 or -4.5 (truncated to -4),
     * give 0.
     */
    public static int GetDiscountIndex(double discountRate) {
        switch ((int)discountRate) {
            case 5:
                return 1;

            case 7:
                return 2;

            case 10:
                return 3;

            case 15:
                return 4;

            case 20:
                return 5;

            case 25:
                return 6;

            case 30:
                return 7;

            case 35:
                return 8;

            case 40:
                return 9;

            case 45:
                return 10;

            case 50:
                return 11;

            case 55:
                return 12;

            case 60:
                return 13;

            case 65:
                return 14;

            case 70:
                return 15;

            case 75:
                return 16;

            case 80:
                return 17;

            case 85:
                return 18;

            case 90:
                return 19;

            case 95:
                return 20;

            case 100:
                return 21;

            default:
                return 0;
        }
    }

    /**
     * Reads labels through APP.Resource: 0 to 100 give the matching percentage string, 101, 105
     * and 110 give the round strings, and -1, -5 and -10 give the generic discount label followed
     * by the amount, e.g. -5 gives that label plus " 5"; any other rate gives null.
     */
    public static String getDiscountString(int rate) {
        switch (String.valueOf(rate)) {
            case "0":
                return APP.Resource.getString(R.string.discount_0_percent_uppercase);

            case "5":
                return APP.Resource.getString(R.string.discount_5_percent_uppercase);

            case "7":
                return APP.Resource.getString(R.string.discount_7_percent_uppercase);

            case "10":
                return APP.Resource.getString(R.string.discount_10_percent_uppercase);

            case "15":
                return APP.Resource.getString(R.string.discount_15_percent_uppercase);

            case "20":
                return APP.Resource.getString(R.string.discount_20_percent_uppercase);

            case "25":
                return APP.Resource.getString(R.string.discount_25_percent_uppercase);

            case "30":
                return APP.Resource.getString(R.string.discount_30_percent_uppercase);

            case "35":
                return APP.Resource.getString(R.string.discount_35_percent_uppercase);

            case "40":
                return APP.Resource.getString(R.string.discount_40_percent_uppercase);

            case "45":
                return APP.Resource.getString(R.string.discount_45_percent_uppercase);

            case "50":
                return APP.Resource.getString(R.string.discount_50_percent_uppercase);

            case "55":
                return APP.Resource.getString(R.string.discount_55_percent_uppercase);

            case "60":
                return APP.Resource.getString(R.string.discount_60_percent_uppercase);

            case "65":
                return APP.Resource.getString(R.string.discount_65_percent_uppercase);

            case "70":
                return APP.Resource.getString(R.string.discount_70_percent_uppercase);

            case "75":
                return APP.Resource.getString(R.string.discount_75_percent_uppercase);

            case "80":
                return APP.Resource.getString(R.string.discount_80_percent_uppercase);

            case "85":
                return APP.Resource.getString(R.string.discount_85_percent_uppercase);

            case "90":
                return APP.Resource.getString(R.string.discount_90_percent_uppercase);

            case "95":
                return APP.Resource.getString(R.string.discount_95_percent_uppercase);

            case "100":
                return APP.Resource.getString(R.string.discount_100_percent_uppercase);

            case "101":
                return APP.Resource.getString(R.string.discount_1_round_capitalize);

            case "105":
                return APP.Resource.getString(R.string.discount_5_round_capitalize);

            case "110":
                return APP.Resource.getString(R.string.discount_10_round_capitalize);

            case "-1":
                return APP.Resource.getString(R.string.discount_uppercase) + " 1";

            case "-4.5":
            case "-4.50":
                return APP.Resource.getString(R.string.discount_uppercase) + " 4.50";

            case "-5":
                return APP.Resource.getString(R.string.discount_uppercase) + " 5";

            case "-9.5":
            case "-9.50":
                return APP.Resource.getString(R.string.discount_uppercase) + " 9.50";

            case "-10":
                return APP.Resource.getString(R.string.discount_uppercase) + " 10";

            default:
                return null;
        }
    }

    /**
     * Returns the declared rate, e.g. 5.0 for Discount5 or -4.5 for Custom4_5.
     */
    public double getDiscountRate() { return DiscountRate; }
    private void setDiscountRate(double discountRate) {
        this.DiscountRate = discountRate;
    }

}
