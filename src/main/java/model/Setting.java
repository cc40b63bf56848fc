/*
 * Holds the account's configuration values as plain fields with getters and setters, and turns
 * several of them into usable forms on read. Comma-separated strings of payment codes are parsed
 * into integer lists, skipping blank or non-numeric entries, and the first entry of PaymentTypes
 * drives the fixed-payment checks. Several numeric modes read as 0 or false when unset, and the
 * cash-register sub-modes read false unless integration is on. EndOfDay and UtcOffset are filled
 * with defaults the first time their getters run, so toString shows those defaults only
 * afterwards.
 */
package model;

import androidx.annotation.NonNull;

import enums.CashRegisterSalesType;
import enums.PaymentType;

import java.util.ArrayList;

public class Setting
{
    /**
     * Comma-separated integer codes, read through getBankPaymentTypesAsList.
     */
    private String BankPaymentTypes;
    private Integer CashRegisterSalesMode;
    private boolean CashRegisterGmp3Mode = false;
    private boolean CashRegisterTsmMode = false;
    /**
     * 0 or null means no cash-register integration. Any other value turns it on and is also
     * returned as the integration type.
     */
    private Integer CashRegisterIntegration = 0;
    private String ConfigurationTime;
    private String Currency;
    private Long CustomerID;
    private String DiscountRates;
    /**
     * A primitive int, so an unset value is 0.
     */
    private int EInvoiceMode;
    private String EndOfDay;
    private String FintegrationUsername;
    private String FintegrationPassword;
    private int FintegrationMode;
    private String Language;
    private String LatLng;
    private String Locale;
    private String ModifiedTime;
    private String NetGsmUsername;
    private String NetGsmPassword;
    private String NetGsmNumber;
    private Integer OnlineOrderMode;
    private Integer OnlinePaymentMode;
    private Integer PackageOrderMode;
    private String PaymentTypes;
    private String RegisterTime;
    private Integer ReservationMode;
    private String ServiceRates;
    private String TicketPaymentTypes;
    private String UtcOffset;
    private String WalletPaymentTypes;
    private String YemekSepetiPassword;
    private boolean YemekSepetiMode;
    private String YemekSepetiRestaurantStatus;
    private String YemekSepetiUsername;

    public Setting()
    {
    }

    public String getBankPaymentTypes()
    {
        return BankPaymentTypes;
    }

    /**
     * Splits on commas, then trims and parses each piece; blank pieces are skipped, and pieces
     * that fail to parse are logged and dropped. Example: " 1, 2,,x" gives [1, 2]. Null gives
     * null, "," splits into no pieces and also gives null, and "" gives one blank piece and so an
     * empty list.
     */
    public ArrayList<Integer> getBankPaymentTypesAsList()
    {
        if (getBankPaymentTypes() == null)
        {
            return null;
        }

        final String[] paymentTypes = getBankPaymentTypes().split(",");

        if (paymentTypes.length == 0)
        {
            return null;
        }

        final ArrayList<Integer> paymentTypeList = new ArrayList<>();

        for (String s : paymentTypes)
        {
            if (s == null || s.trim().length() == 0)
            {
                continue;
            }

            try
            {
                paymentTypeList.add(Integer.parseInt(s.trim()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return paymentTypeList;
    }

    public boolean getCashRegisterGmp3Mode()
    {
        // The GMP3 flag counts only while integration is on. With CashRegisterIntegration 0 or
        // null this returns false even if the flag is set.
        if (getCashRegisterIntegration() == false)
        {
            return false;
        }

        return CashRegisterGmp3Mode;
    }

    public boolean getCashRegisterIntegration()
    {
        if (CashRegisterIntegration == null)
        {
            return false;
        }
        return CashRegisterIntegration != 0;
    }

    /**
     * Same field as getCashRegisterIntegration, returned as the raw type code with null read as 0.
     */
    public Integer getCashRegisterIntegrationType()
    {
        if (CashRegisterIntegration == null)
        {
            return 0;
        }

        return CashRegisterIntegration;
    }

    public Integer getCashRegisterSalesMode()
    {
        if (CashRegisterSalesMode == null)
        {
            return 0;
        }

        return CashRegisterSalesMode;
    }

    /**
     * Passes the stored value, which can be null, rather than the 0-defaulted value from
     * getCashRegisterSalesMode.
     */
    public CashRegisterSalesType getCashRegisterSalesType()
    {
        return CashRegisterSalesType.getCashRegisterType(CashRegisterSalesMode);
    }

    /**
     * True only for sales mode 1; null and every other value give false.
     */
    public boolean isCashRegisterSalesPlu()
    {
        if (CashRegisterSalesMode == null)
        {
            return false;
        }

        return CashRegisterSalesMode == 1;
    }

    /**
     * As in getCashRegisterGmp3Mode, the TSM flag is masked by the integration check.
     */
    public boolean getCashRegisterTsmMode()
    {
        if (getCashRegisterIntegration() == false)
        {
            return false;
        }

        return CashRegisterTsmMode;
    }

    public String getConfigurationTime()
    {
        return ConfigurationTime;
    }

    public String getCurrency()
    {
        return Currency;
    }

    public Long getCustomerID()
    {
        return CustomerID;
    }

    public String getDiscountRates()
    {
        return DiscountRates;
    }

    public Integer getEInvoiceMode()
    {
        return EInvoiceMode;
    }

    /**
     * Writes "05:00" into the field on the first read when it is unset, so toString shows null for
     * EndOfDay until this getter has run.
     */
    public String getEndOfDay()
    {
        if (EndOfDay == null)
        {
            EndOfDay = "05:00";
        }

        return EndOfDay;
    }

    public int getFintegrationMode()
    {
        return FintegrationMode;
    }

    public String getFintegrationPassword()
    {
        return FintegrationPassword;
    }

    public String getFintegrationUsername()
    {
        return FintegrationUsername;
    }

    /**
     * True only when the mode equals 96; every other value, including the default 0, gives false.
     */
    public boolean isFintegrationModeTurkuvaz()
    {
        return getFintegrationMode() == 96;
    }

    /**
     * Returns the first comma-separated code of PaymentTypes without checking that it is the only
     * one; isFixedPaymentTypeEnabled makes that check. Example: "3,5" gives 3. Null, "," and ""
     * give 0, the last because parsing its empty piece throws and the exception is caught.
     */
    public int getFixedPaymentType()
    {

        if (getPaymentTypes() == null)
        {
            return 0;
        }

        try
        {
            final String[] types = getPaymentTypes().split(",");

            if (types.length == 0)
            {
                return 0;
            }

            final String t = types[0];

            if (t == null)
            {
                return 0;
            }

            return Integer.parseInt(t.trim());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return 0;
        }
    }

    public String getLanguage()
    {
        return Language;
    }

    public String getLatLng()
    {
        return LatLng;
    }

    public String getLocale()
    {
        return Locale;
    }

    /**
     * Same parsing as getBankPaymentTypesAsList, but the string is trimmed first, so a blank value
     * gives null instead of an empty list.
     */
    public ArrayList<Integer> getMainPaymentTypesAsList()
    {
        if (getPaymentTypes() == null)
        {
            return null;
        }

        final String tmp = getPaymentTypes().trim();
        if (tmp.length() == 0)
        {
            return null;
        }

        final String[] paymentTypes = tmp.split(",");

        if (paymentTypes.length == 0)
        {
            return null;
        }

        final ArrayList<Integer> paymentTypeList = new ArrayList<>();

        for (String s : paymentTypes)
        {
            if (s == null || s.trim().length() == 0)
            {
                continue;
            }

            try
            {
                paymentTypeList.add(Integer.parseInt(s.trim()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return paymentTypeList;
    }

    /**
     * Enabled only when PaymentTypes holds exactly one code after trimming. Example: "3" and "3,"
     * pass the count check because split drops trailing empty pieces, while "3,5" and ",3" fail
     * it.
     */
    public boolean isFixedPaymentTypeEnabled()
    {

        if (getPaymentTypes() == null)
        {
            return false;
        }

        final String tmp = getPaymentTypes().trim();

        if (tmp.length() == 0)
        {
            return false;
        }

        final String[] types = tmp.split(",");

        if (types.length != 1)
        {
            return false;
        }

        final String t = types[0];

        if (t == null)
        {
            return false;
        }

        int paymentTypeOrdinal;

        // A parse error or any exception from the lookup gives false. This includes a
        // NullPointerException from ordinal() if GetPaymentType returns null.
        try
        {
            final PaymentType paymentType = PaymentType.GetPaymentType(Integer.parseInt(t.trim()));
            paymentTypeOrdinal = paymentType.ordinal();
        }
        catch (Exception ex)
        {
            return false;
        }

        // ordinals of the payment types that can be used as the fixed payment type
        switch (paymentTypeOrdinal)
        {
            // The match is on enum ordinals, so it depends on the declaration order of
            // PaymentType; reordering constants or inserting new ones before these positions
            // changes which codes qualify.
            case 0:
            case 1:
            case 15:
            case 11:
            case 36:
            case 41:
                return true;

            default:
                return false;
        }
    }

    public String getModifiedTime()
    {
        return ModifiedTime;
    }

    /**
     * Private, so callers get the number only through getNetGsmNumberUnformatted.
     */
    private String getNetGsmNumber()
    {
        return NetGsmNumber;
    }

    /**
     * Prefixes a '0' and removes parentheses, spaces and hyphens, keeping every other character.
     * Example: "(555) 010-20 30" gives "05550102030", and "0555" gives "00555". Null or empty
     * input gives null.
     */
    public String getNetGsmNumberUnformatted()
    {
        final String number = getNetGsmNumber();

        if (number == null || number.equals(""))
        {
            return null;
        }

        final char[] chars = number.toCharArray();

        final StringBuilder sb = new StringBuilder();
        sb.append('0');

        for (final Character c : chars)
        {
            if (c == null || c == '(' || c == ')' || c == ' ' || c == '-')
            {
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    public String getNetGsmPassword()
    {
        return NetGsmPassword;
    }

    public String getNetGsmUsername()
    {
        return NetGsmUsername;
    }

    public Integer getOnlineOrderMode()
    {
        return OnlineOrderMode;
    }

    public Integer getOnlinePaymentMode()
    {
        return OnlinePaymentMode;
    }

    /**
     * Null reads as 0, matching the setter, which stores 0 for null.
     */
    public Integer getPackageOrderMode()
    {
        if (PackageOrderMode == null)
        {
            return 0;
        }
        return PackageOrderMode;
    }

    /**
     * Any nonzero mode counts as enabled; null and 0 give false.
     */
    public boolean isPackageOrderEnable()
    {
        if (PackageOrderMode == null)
        {
            return false;
        }
        return !PackageOrderMode.equals(0);
    }

    public String getPaymentTypes()
    {
        return PaymentTypes;
    }

    public String getRegisterTime()
    {
        return RegisterTime;
    }

    /**
     * Null reads as 0, but setReservationMode stores null as given, so toString can still print
     * null.
     */
    public Integer getReservationMode()
    {
        if (ReservationMode == null)
        {
            return 0;
        }
        return ReservationMode;
    }

    public String getServiceRates()
    {
        return ServiceRates;
    }

    public String getTicketPaymentTypes()
    {
        return TicketPaymentTypes;
    }

    /**
     * Same parsing as getBankPaymentTypesAsList, applied to TicketPaymentTypes.
     */
    public ArrayList<Integer> getTicketPaymentTypesAsList()
    {
        if (getTicketPaymentTypes() == null)
        {
            return null;
        }

        final String[] paymentTypes = getTicketPaymentTypes().split(",");

        if (paymentTypes.length == 0)
        {
            return null;
        }

        final ArrayList<Integer> paymentTypeList = new ArrayList<>();

        for (String s : paymentTypes)
        {
            if (s == null || s.trim().length() == 0)
            {
                continue;
            }

            try
            {
                paymentTypeList.add(Integer.parseInt(s.trim()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return paymentTypeList;
    }

    /**
     * Writes "+03:00" into the field on the first read when it is unset, as getEndOfDay does.
     */
    public String getUtcOffset()
    {
        if (UtcOffset == null)
        {
            UtcOffset = "+03:00";
        }

        return UtcOffset;
    }

    /**
     * Reads the field directly and applies the same parsing as getBankPaymentTypesAsList.
     */
    public ArrayList<Integer> getWalletPaymentTypesAsList()
    {
        if (WalletPaymentTypes == null)
        {
            return null;
        }

        final String[] paymentTypes = WalletPaymentTypes.split(",");

        if (paymentTypes.length == 0)
        {
            return null;
        }

        final ArrayList<Integer> paymentTypeList = new ArrayList<>();

        for (String s : paymentTypes)
        {
            if (s == null || s.trim().length() == 0)
            {
                continue;
            }

            try
            {
                paymentTypeList.add(Integer.parseInt(s.trim()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return paymentTypeList;
    }

    public boolean isYemekSepetiMode()
    {
        return YemekSepetiMode;
    }

    public String getYemekSepetiPassword()
    {
        return YemekSepetiPassword;
    }

    public String getYemekSepetiUsername()
    {
        return YemekSepetiUsername;
    }

    public String getYemekSepetiRestaurantStatus()
    {
        return YemekSepetiRestaurantStatus;
    }

    public void setBankPaymentTypes(final String bankPaymentTypes)
    {
        BankPaymentTypes = bankPaymentTypes;
    }

    public void setCashRegisterGmp3Mode(boolean cashRegisterGmp3Mode)
    {
        CashRegisterGmp3Mode = cashRegisterGmp3Mode;
    }

    public void setCashRegisterIntegration(final Integer cashRegisterIntegration)
    {
        CashRegisterIntegration = cashRegisterIntegration;
    }

    public void setCashRegisterSalesMode(final Integer cashRegisterSalesMode)
    {
        CashRegisterSalesMode = cashRegisterSalesMode;
    }

    public void setCashRegisterTsmMode(boolean cashRegisterTsmMode)
    {
        CashRegisterTsmMode = cashRegisterTsmMode;
    }

    public void setConfigurationTime(final String configurationTime)
    {
        ConfigurationTime = configurationTime;
    }

    public void setCurrency(final String currency)
    {
        Currency = currency;
    }

    public void setCustomerID(final Long customerID)
    {
        CustomerID = customerID;
    }

    public void setDiscountRates(final String discountRates)
    {
        DiscountRates = discountRates;
    }

    public void setEInvoiceMode(final Integer EInvoiceMode)
    {
        // Null is stored as 0 because the field is a primitive int.
        this.EInvoiceMode = EInvoiceMode == null ? 0 : EInvoiceMode;
    }

    /**
     * Null is ignored, so once the value is set, or defaulted by getEndOfDay, it cannot be cleared
     * back to null.
     */
    public void setEndOfDay(final String endOfDay)
    {
        if (endOfDay == null)
        {
            return;
        }

        EndOfDay = endOfDay;
    }

    public void setFintegrationMode(final int mode)
    {
        FintegrationMode = mode;
    }

    public void setFintegrationPassword(final String fintegrationPassword)
    {
        FintegrationPassword = fintegrationPassword;
    }

    public void setFintegrationUsername(final String fintegrationUsername)
    {
        FintegrationUsername = fintegrationUsername;
    }

    public void setLanguage(final String language)
    {
        Language = language;
    }

    public void setLatLng(final String latLng)
    {
        LatLng = latLng;
    }

    public void setLocale(final String locale)
    {
        Locale = locale;
    }

    public void setModifiedTime(final String modifiedTime)
    {
        ModifiedTime = modifiedTime;
    }

    public void setNetGsmNumber(final String netGsmNumber)
    {
        NetGsmNumber = netGsmNumber;
    }

    public void setNetGsmPassword(final String netGsmPassword)
    {
        NetGsmPassword = netGsmPassword;
    }

    public void setNetGsmUsername(final String netGsmUsername)
    {
        NetGsmUsername = netGsmUsername;
    }

    public void setOnlineOrderMode(final Integer value)
    {
        OnlineOrderMode = value;
    }

    public void setOnlinePaymentMode(final Integer value)
    {
        OnlinePaymentMode = value;
    }

    public void setPackageOrderMode(final Integer PackageOrderMode)
    {
        // Null becomes 0, so getPackageOrderMode and isPackageOrderEnable see 0 rather than null.
        if (PackageOrderMode == null)
        {
            this.PackageOrderMode = 0;
            return;
        }

        this.PackageOrderMode = PackageOrderMode;
    }

    public void setPaymentTypes(final String paymentTypes)
    {
        PaymentTypes = paymentTypes;
    }

    public void setRegisterTime(final String registerTime)
    {
        RegisterTime = registerTime;
    }

    public void setReservationMode(final Integer reservationMode)
    {
        ReservationMode = reservationMode;
    }

    public void setServiceRates(final String serviceRates)
    {
        ServiceRates = serviceRates;
    }

    public void setTicketPaymentTypes(final String value)
    {
        TicketPaymentTypes = value;
    }

    public void setUtcOffset(final String utcOffset)
    {
        // Null is ignored, as in setEndOfDay, so the value filled by getUtcOffset stays.
        if(utcOffset == null){
            return;
        }

        UtcOffset = utcOffset;
    }

    public void setYemekSepetiMode(final boolean yemekSepetiMode)
    {
        YemekSepetiMode = yemekSepetiMode;
    }

    public void setYemekSepetiPassword(final String yemekSepetiPassword)
    {
        YemekSepetiPassword = yemekSepetiPassword;
    }

    public void setYemekSepetiRestaurantStatus(final String yemekSepetiRestaurantStatus)
    {
        YemekSepetiRestaurantStatus = yemekSepetiRestaurantStatus;
    }

    public void setYemekSepetiUsername(final String yemekSepetiUsername)
    {
        YemekSepetiUsername = yemekSepetiUsername;
    }


    @NonNull
    @Override
    public String toString()
    {
        // Prints only some of the fields, and none of the username, password or payment-type
        // fields. EndOfDay and UtcOffset are printed from the raw fields, so they show null until
        // their getters have filled the defaults.
        return "Setting: " +
                "LatLng = " + LatLng +
                ", EndOfDay = " + EndOfDay +
                ", RegisterTime = " + RegisterTime +
                ", CustomerID = " + CustomerID +
                ", Language = " + Language +
                ", ModifiedTime = " + ModifiedTime +
                ", ConfigurationTime = " + ConfigurationTime +
                ", Locale = " + Locale +
                ", Currency = " + Currency +
                ", UtcOffset = " + UtcOffset +
                " ReservationMode = " + ReservationMode
                ;
    }
}
