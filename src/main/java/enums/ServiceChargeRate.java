/*
 * Holds the selectable service charge percentages plus a zero Custom entry and three Round entries
 * coded 101, 105 and 110, and parses them from a comma-separated string of codes. The private
 * getServiceRate matches one token, and the two public methods split the string and feed each
 * token to it, either returning the first ordinary percentage or every recognised entry in order.
 */
package enums;

import java.util.ArrayList;
import java.util.List;

public enum ServiceChargeRate
{
    Custom(0.0),
    Service5(5),
    Service10(10),
    Service12_5(12.5),
    Service15(15),
    Service20(20),
    Service25(25),
    Service30(30),
    Service35(35),
    Service40(40),
    Service45(45),
    Service50(50),
    Service55(55),
    Service60(60),
    Service65(65),
    Service70(70),
    Service75(75),
    Service80(80),
    Service85(85),
    Service90(90),
    Service95(95),
    Service100(100),
    Round1(101),
    Round5(105),
    Round10(110);

    /**
     * For Service constants this is the percentage; for the Round entries it holds 101, 105 or
     * 110, values above 100 that set them apart from the percentages.
     */
    private double serviceRate;

    private void setServiceRate(double cashDiscountRate)
    {
        this.serviceRate = cashDiscountRate;
    }

    public double getServiceRate()
    {
        return serviceRate;
    }

    ServiceChargeRate(double serviceRate)
    {
        setServiceRate(serviceRate);
    }

    private static ServiceChargeRate getServiceRate(String rate)
    {
        if (rate == null) return null;

        // Matches the exact token text, so " 5" with a space or "5.0" returns null; only 12.5 is
        // accepted in two spellings.
        switch (rate)
        {
            case "0":
                return Custom;
            case "5":
                return Service5;

            case "10":
                return Service10;

            case "70":
                return Service70;

            case "75":
                return Service75;

            case "80":
                return Service80;

            case "85":
                return Service85;

            case "90":
                return Service90;

            case "100":
                return Service100;

            case "15":
                return Service15;

            case "20":
                return Service20;

            case "25":
                return Service25;

            case "30":
                return Service30;

            case "35":
                return Service35;

            case "40":
                return Service40;

            case "45":
                return Service45;

            case "50":
                return Service50;

            case "55":
                return Service55;

            case "60":
                return Service60;

            case "65":
                return Service65;

            case "95":
                return Service95;

            case "101":
                return Round1;

            case "105":
                return Round5;

            case "110":
                return Round10;

            case "12.5":
                return Service12_5;

            case "12.50":
                return Service12_5;
        }

        return null;
    }


    public static ServiceChargeRate getFirstServiceRate(String rate)
    {
        if (rate == null) return null;

        try
        {
            // trim strips only the ends of the whole string, so in "5, 10" the second token keeps
            // its leading space and is ignored.
            rate = rate.trim();
            String[] splitRate = rate.split(",");
            if (splitRate == null || splitRate.length == 0) return null;

            for (String r : splitRate)
            {
                ServiceChargeRate serviceRate = getServiceRate(r);

                //DATA RULE TO FOCUS ONLY "NORMAL SERVICE RATES"
                if (serviceRate != null)
                {
                    // Custom and the three Round entries are skipped, so "0,101,15,20" returns
                    // Service15; when only those entries or unknown tokens appear, the loop ends
                    // and the result is null.
                    if (serviceRate.equals(Custom) || serviceRate.equals(Round1)
                            || serviceRate.equals(Round5) || serviceRate.equals(Round10))
                    {
                        continue;
                    }

                    return serviceRate;
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception is printed and the method falls through to return null.
            ex.printStackTrace();
        }

        return null;
    }

    public static List<ServiceChargeRate> getServiceRates(String rate)
    {
        //0,5,10,15,12.50,20,25,30,35,40,45,50,55,60,65,70,75,80,85,90,95,100,101
        if (rate == null) return null;

        try
        {
            // Keeps input order and duplicates: "0,5,12.50,x,5" gives Custom, Service5,
            // Service12_5, Service5, with the unknown token dropped.
            List<ServiceChargeRate> serviceRates = new ArrayList<>();

            rate = rate.trim();
            String[] splitRate = rate.split(",");
            if (splitRate == null || splitRate.length == 0) return null;
            for (String r : splitRate)
            {
                ServiceChargeRate serviceRate = getServiceRate(r);
                if (serviceRate != null)
                {
                    serviceRates.add(serviceRate);
                }
            }
            // Input with no recognised token returns null rather than an empty list, so callers
            // must check for null.
            return serviceRates.size() == 0 ? null : serviceRates;
        }
        catch (Exception ex)
        {
        }

        return null;
    }
}
