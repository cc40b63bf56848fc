/*
 * Maps between numeric currency codes, three-letter currency names and localized string resources,
 * with null-tolerant comparison helpers. Numeric codes 1 to 43 and the 43 names each resolve to
 * one constant, and lookups that match nothing return TRY, so GetCurrencyCode never yields
 * UNDEFINED. GetResource turns a numeric code straight into a string resource id without going
 * through a constant. The compare and equals overloads let callers test codes held as Integer,
 * String or constant against each other.
 */
package enums;

import com.menulux.pos.R;

public enum CurrencyCode {
    TRY(1),
    USD(2),
    EUR(3),
    GBP(4),
    JPY(5),
    RUB(6),
    CAD(7),
    AUD(8),
    SAR(9),
    KWD(10),
    CNY(11),
    IQD(12),
    INR(13),
    IRR(14),
    AED(15),
    AFN(16),
    ARS(17),
    AZN(18),
    BRL(19),
    CHF(20),
    CLP(21),
    COP(22),
    CUP(23),
    DKK(24),
    EGP(25),
    HKD(26),
    KGS(27),
    KRW(28),
    KZT(29),
    LYD(30),
    MXN(31),
    MYR(32),
    PKR(33),
    TJS(34),
    TMT(35),
    TND(36),
    UZS(37),
    NOK(38),
    NPR(39),
    SYP(40),
    RWF(41),
    QAR(42),
    GEL(43),
    UNDEFINED(-1);

    /**
     * Switches on the numeric code: 1 to 43 each give their constant, e.g. 2 gives USD and 43
     * gives GEL; -1, 0 and anything above 43 fall out of the switch and give TRY.
     */
    public static CurrencyCode GetCurrencyCode(final int code) {
        switch (code) {
            case 1:
                return TRY;
            case 2:
                return USD;
            case 3:
                return EUR;
            case 4:
                return GBP;
            case 5:
                return JPY;
            case 6:
                return RUB;
            case 7:
                return CAD;
            case 8:
                return AUD;
            case 9:
                return SAR;
            case 10:
                return KWD;
            case 11:
                return CNY;
            case 12:
                return IQD;
            case 13:
                return INR;
            case 14:
                return IRR;
            case 15:
                return AED;
            case 16:
                return AFN;
            case 17:
                return ARS;
            case 18:
                return AZN;
            case 19:
                return BRL;
            case 20:
                return CHF;
            case 21:
                return CLP;
            case 22:
                return COP;
            case 23:
                return CUP;
            case 24:
                return DKK;
            case 25:
                return EGP;
            case 26:
                return HKD;
            case 27:
                return KGS;
            case 28:
                return KRW;
            case 29:
                return KZT;
            case 30:
                return LYD;
            case 31:
                return MXN;
            case 32:
                return MYR;
            case 33:
                return PKR;
            case 34:
                return TJS;
            case 35:
                return TMT;
            case 36:
                return TND;
            case 37:
                return UZS;
            case 38:
                return NOK;
            case 39:
                return NPR;
            case 40:
                return SYP;
            case 41:
                return RWF;
            case 42:
                return QAR;
            case 43:
                return GEL;
        }
        // Fallback for every unmatched code, including -1, which is UNDEFINED's own code.
        return TRY;
    }

    /**
     * Null-tolerant equality for boxed codes: either side null gives false, otherwise
     * Integer.equals compares values, so two separately boxed 300s compare true even though == on
     * them could be false.
     */
    public static boolean compare(final Integer CODE1, final Integer CODE2) {
        if (CODE1 == null || CODE2 == null)
            return false;
        return CODE1.equals(CODE2);
    }

    /**
     * Compares the argument with this constant's name, case-sensitively, e.g. USD.equals("USD") is
     * true and USD.equals("usd") is false. Being an overload, collections and equals(Object)
     * callers never reach it.
     */
    public boolean equals(final String currencyCode) {
        if (currencyCode == null)
            return false;
        return this.name().equals(currencyCode);
    }

    /**
     * Numeric code from each constant's declaration; it matches the case labels in
     * GetCurrencyCode(int) and GetResource.
     */
    private int code;

    public int getCode() {
        return code;
    }

    CurrencyCode(final int code) {
        this.code = code;
    }

    /**
     * Produces e.g. "Name: USD Code: 2", so code that needs the bare name has to use name()
     * instead.
     */
    @Override
    public String toString() {
        return "Name: " + this.name() + " Code: " + this.getCode();
    }


    /**
     * Same null rule as the Integer overload: either name null gives false, otherwise
     * String.equals compares case-sensitively.
     */
    public static boolean compare(final String CODE1, final String CODE2) {
        if (CODE1 == null || CODE2 == null)
            return false;
        return CODE1.equals(CODE2);
    }

    /**
     * Compares the unboxed argument with this constant's code; the null check comes first because
     * unboxing null would throw. E.g. EUR.equals(Integer.valueOf(3)) is true.
     */
    public boolean equals(final Integer other) {
        if (other == null) {
            return false;
        } else {
            return (code == other) ? true : false;
        }
    }

    /**
     * Compares two constants by name, which for enum constants amounts to identity; either side
     * null gives false, so compare(null, null) is false too.
     */
    public static boolean compare(final CurrencyCode CODE1, final CurrencyCode CODE2) {
        if (CODE1 == null || CODE2 == null)
            return false;
        return CODE1.name().equals(CODE2.name());
    }

    /**
     * Exact, case-sensitive match against the 43 names in declaration order. The argument must not
     * be null, since the first test calls equals on it. Anything unmatched, such as "usd" or
     * "UNDEFINED", falls through to TRY.
     */
    public static CurrencyCode GetCurrencyCode(final String currencyCode) {
        if (currencyCode.equals("TRY")) {
            return TRY;
        } else if (currencyCode.equals("USD")) {
            return USD;
        } else if (currencyCode.equals("EUR")) {
            return EUR;
        } else if (currencyCode.equals("GBP")) {
            return GBP;
        } else if (currencyCode.equals("JPY")) {
            return JPY;
        } else if (currencyCode.equals("RUB")) {
            return RUB;
        } else if (currencyCode.equals("CAD")) {
            return CAD;
        } else if (currencyCode.equals("AUD")) {
            return AUD;
        } else if (currencyCode.equals("SAR")) {
            return SAR;
        } else if (currencyCode.equals("KWD")) {
            return KWD;
        } else if (currencyCode.equals("CNY")) {
            return CNY;
        } else if (currencyCode.equals("IQD")) {
            return IQD;
        } else if (currencyCode.equals("INR")) {
            return INR;
        } else if (currencyCode.equals("IRR")) {
            return IRR;
        } else if (currencyCode.equals("AED")) {
            return AED;
        } else if (currencyCode.equals("AFN")) {
            return AFN;
        } else if (currencyCode.equals("ARS")) {
            return ARS;
        } else if (currencyCode.equals("AZN")) {
            return AZN;
        } else if (currencyCode.equals("BRL")) {
            return BRL;
        } else if (currencyCode.equals("CHF")) {
            return CHF;
        } else if (currencyCode.equals("CLP")) {
            return CLP;
        } else if (currencyCode.equals("COP")) {
            return COP;
        } else if (currencyCode.equals("CUP")) {
            return CUP;
        } else if (currencyCode.equals("DKK")) {
            return DKK;
        } else if (currencyCode.equals("EGP")) {
            return EGP;
        } else if (currencyCode.equals("HKD")) {
            return HKD;
        } else if (currencyCode.equals("KGS")) {
            return KGS;
        } else if (currencyCode.equals("KRW")) {
            return KRW;
        } else if (currencyCode.equals("KZT")) {
            return KZT;
        } else if (currencyCode.equals("LYD")) {
            return LYD;
        } else if (currencyCode.equals("MXN")) {
            return MXN;
        } else if (currencyCode.equals("MYR")) {
            return MYR;
        } else if (currencyCode.equals("PKR")) {
            return PKR;
        } else if (currencyCode.equals("TJS")) {
            return TJS;
        } else if (currencyCode.equals("TMT")) {
            return TMT;
        } else if (currencyCode.equals("TND")) {
            return TND;
        } else if (currencyCode.equals("UZS")) {
            return UZS;
        } else if (currencyCode.equals("NOK")) {
            return NOK;
        } else if (currencyCode.equals("NPR")) {
            return NPR;
        } else if (currencyCode.equals("SYP")) {
            return SYP;
        } else if (currencyCode.equals("RWF")) {
            return RWF;
        } else if (currencyCode.equals("QAR")) {
            return QAR;
        } else if (currencyCode.equals("GEL")) {
            return GEL;
        }
        return TRY;
    }

    /**
     * Returns an Android string resource id, not a constant, for a numeric code. E.g. 28 gives
     * R.string.currency_code_krw, while codes outside 1 to 43 match no case and return the TRY
     * resource set first.
     */
    public static int GetResource(final int customerCurrencyCode) {
        // Assigned before the switch so a code with no case still returns a usable id.
        int currencyCode = R.string.currency_code_tl;
        switch (customerCurrencyCode) {
            case 1:
                currencyCode = R.string.currency_code_tl;
                break;
            case 2:
                currencyCode = R.string.currency_code_usd;
                break;
            case 3:
                currencyCode = R.string.currency_code_eur;
                break;
            case 4:
                currencyCode = R.string.currency_code_gbp;
                break;
            case 5:
                currencyCode = R.string.currency_code_jpy;
                break;
            case 6:
                currencyCode = R.string.currency_code_rub;
                break;
            case 7:
                currencyCode = R.string.currency_code_cad;
                break;
            case 8:
                currencyCode = R.string.currency_code_aud;
                break;
            case 9:
                currencyCode = R.string.currency_code_sar;
                break;
            case 10:
                currencyCode = R.string.currency_code_kwd;
                break;
            case 11:
                currencyCode = R.string.currency_code_cny;
                break;
            case 12:
                currencyCode = R.string.currency_code_iqd;
                break;
            case 13:
                currencyCode = R.string.currency_code_inr;
                break;
            case 14:
                currencyCode = R.string.currency_code_irr;
                break;
            case 15:
                currencyCode = R.string.currency_code_aed;
                break;
            case 16:
                currencyCode = R.string.currency_code_afn;
                break;
            case 17:
                currencyCode = R.string.currency_code_ars;
                break;
            case 18:
                currencyCode = R.string.currency_code_azn;
                break;
            case 19:
                currencyCode = R.string.currency_code_brl;
                break;
            case 20:
                currencyCode = R.string.currency_code_chf;
                break;
            case 21:
                currencyCode = R.string.currency_code_clp;
                break;
            case 22:
                currencyCode = R.string.currency_code_cop;
                break;
            case 23:
                currencyCode = R.string.currency_code_cup;
                break;
            case 24:
                currencyCode = R.string.currency_code_dkk;
                break;
            case 25:
                currencyCode = R.string.currency_code_egp;
                break;
            case 26:
                currencyCode = R.string.currency_code_hkd;
                break;
            case 27:
                currencyCode = R.string.currency_code_kgs;
                break;
            case 28:
                currencyCode = R.string.currency_code_krw;
                break;
            case 29:
                currencyCode = R.string.currency_code_kzt;
                break;
            case 30:
                currencyCode = R.string.currency_code_lyd;
                break;
            case 31:
                currencyCode = R.string.currency_code_mxn;
                break;
            case 32:
                currencyCode = R.string.currency_code_myr;
                break;
            case 33:
                currencyCode = R.string.currency_code_pkr;
                break;
            case 34:
                currencyCode = R.string.currency_code_tjs;
                break;
            case 35:
                currencyCode = R.string.currency_code_tmt;
                break;
            case 36:
                currencyCode = R.string.currency_code_tnd;
                break;
            case 37:
                currencyCode = R.string.currency_code_uzs;
                break;
            case 38:
                currencyCode = R.string.currency_code_nok;
                break;
            case 39:
                currencyCode = R.string.currency_code_npr;
                break;
            case 40:
                currencyCode = R.string.currency_code_syp;
                break;
            case 41:
                currencyCode = R.string.currency_code_rwf;
                break;
            case 42:
                currencyCode = R.string.currency_code_qar;
                break;
            case 43:
                currencyCode = R.string.curreny_code_gel;
                break;
        }
        return currencyCode;
    }
}
