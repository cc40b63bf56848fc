/*
 * Defines a fixed set of language constants, each carrying an integer code, plus a string lookup
 * that maps a constant's exact name to that constant and falls back to UNDEFINED for anything
 * else. Codes run from 0 to 81 in declaration order, so for every constant except UNDEFINED the
 * code equals its ordinal, while UNDEFINED holds -1. NumberToWords switches on these constants to
 * choose a spelling routine.
 */
package app.numerals;

/**
 * Language codes with their numeric identifiers.
 */
public enum Language {

    /**
     * Codes are assigned consecutively from 0 with no gaps or repeats, but the order is not
     * strictly alphabetical (TT comes before TS, and RW is last with 81), so code order cannot be
     * taken as name order.
     */
    AF(0),
    AR(1),
    AZ(2),
    BE(3),
    BG(4),
    BS(5),
    CA(6),
    CS(7),
    CY(8),
    DA(9),
    DE(10),
    DV(11),
    EL(12),
    EN(13),
    EO(14),
    ES(15),
    ET(16),
    EU(17),
    FA(18),
    FI(19),
    FO(20),
    FR(21),
    GL(22),
    GU(23),
    HE(24),
    HI(25),
    HR(26),
    HU(27),
    HY(28),
    ID(29),
    IS(30),
    IT(31),
    JA(32),
    KA(33),
    KK(34),
    KN(35),
    KO(36),
    KOK(37),
    KY(38),
    LT(39),
    LV(40),
    MI(41),
    MK(42),
    MN(43),
    MR(44),
    MS(45),
    MT(46),
    NB(47),
    NL(48),
    NS(49),
    PA(50),
    PL(51),
    PS(52),
    PT(53),
    QU(54),
    RO(55),
    RU(56),
    SA(57),
    SE(58),
    SK(59),
    SL(60),
    SQ(61),
    SR(62),
    SV(63),
    SW(64),
    SYR(65),
    TA(66),
    TE(67),
    TH(68),
    TL(69),
    TN(70),
    TR(71),
    TT(72),
    TS(73),
    UK(74),
    UR(75),
    UZ(76),
    VI(77),
    XH(78),
    ZH(79),
    ZU(80),
    RW(81),

    /**
     * Sentinel returned by fromCode when no name matches; its -1 lies outside the 0 to 81 range of
     * the real constants, so callers can detect it with a negative check on getCode().
     */
    UNDEFINED(-1);

    /**
     * Set only by the constructor and read through getCode; it is not final, but nothing in this
     * file writes it after construction.
     */
    private int code;

    Language(int code) {
        this.code = code;
    }

    /**
     * Looks up by constant name, not by the numeric code: each branch compares against a string
     * identical to one constant's name, so for those names the result matches Enum.valueOf.
     * Matching is exact and case-sensitive, so "EN" gives EN but "en" or " EN" give UNDEFINED. Any
     * other string, including "", falls through to UNDEFINED instead of throwing. A null argument
     * throws NullPointerException from code.equals.
     */
    public static Language fromCode(String code) {
        // Comparisons run top to bottom, so a lookup costs up to 82 string comparisons; a constant
        // added to the enum needs its own branch here, or fromCode will map its name to UNDEFINED.
        if (code.equals("AF")) {
            return AF;
        } else if (code.equals("AR")) {
            return AR;
        } else if (code.equals("AZ")) {
            return AZ;
        } else if (code.equals("BE")) {
            return BE;
        } else if (code.equals("BG")) {
            return BG;
        } else if (code.equals("BS")) {
            return BS;
        } else if (code.equals("CA")) {
            return CA;
        } else if (code.equals("CS")) {
            return CS;
        } else if (code.equals("CY")) {
            return CY;
        } else if (code.equals("DA")) {
            return DA;
        } else if (code.equals("DE")) {
            return DE;
        } else if (code.equals("DV")) {
            return DV;
        } else if (code.equals("EL")) {
            return EL;
        } else if (code.equals("EN")) {
            return EN;
        } else if (code.equals("EO")) {
            return EO;
        } else if (code.equals("ES")) {
            return ES;
        } else if (code.equals("ET")) {
            return ET;
        } else if (code.equals("EU")) {
            return EU;
        } else if (code.equals("FA")) {
            return FA;
        } else if (code.equals("FI")) {
            return FI;
        } else if (code.equals("FO")) {
            return FO;
        } else if (code.equals("FR")) {
            return FR;
        } else if (code.equals("GL")) {
            return GL;
        } else if (code.equals("GU")) {
            return GU;
        } else if (code.equals("HE")) {
            return HE;
        } else if (code.equals("HI")) {
            return HI;
        } else if (code.equals("HR")) {
            return HR;
        } else if (code.equals("HU")) {
            return HU;
        } else if (code.equals("HY")) {
            return HY;
        } else if (code.equals("ID")) {
            return ID;
        } else if (code.equals("IS")) {
            return IS;
        } else if (code.equals("IT")) {
            return IT;
        } else if (code.equals("JA")) {
            return JA;
        } else if (code.equals("KA")) {
            return KA;
        } else if (code.equals("KK")) {
            return KK;
        } else if (code.equals("KN")) {
            return KN;
        } else if (code.equals("KO")) {
            return KO;
        } else if (code.equals("KOK")) {
            return KOK;
        } else if (code.equals("KY")) {
            return KY;
        } else if (code.equals("LT")) {
            return LT;
        } else if (code.equals("LV")) {
            return LV;
        } else if (code.equals("MI")) {
            return MI;
        } else if (code.equals("MK")) {
            return MK;
        } else if (code.equals("MN")) {
            return MN;
        } else if (code.equals("MR")) {
            return MR;
        } else if (code.equals("MS")) {
            return MS;
        } else if (code.equals("MT")) {
            return MT;
        } else if (code.equals("NB")) {
            return NB;
        } else if (code.equals("NL")) {
            return NL;
        } else if (code.equals("NS")) {
            return NS;
        } else if (code.equals("PA")) {
            return PA;
        } else if (code.equals("PL")) {
            return PL;
        } else if (code.equals("PS")) {
            return PS;
        } else if (code.equals("PT")) {
            return PT;
        } else if (code.equals("QU")) {
            return QU;
        } else if (code.equals("RO")) {
            return RO;
        } else if (code.equals("RU")) {
            return RU;
        } else if (code.equals("SA")) {
            return SA;
        } else if (code.equals("SE")) {
            return SE;
        } else if (code.equals("SK")) {
            return SK;
        } else if (code.equals("SL")) {
            return SL;
        } else if (code.equals("SQ")) {
            return SQ;
        } else if (code.equals("SR")) {
            return SR;
        } else if (code.equals("SV")) {
            return SV;
        } else if (code.equals("SW")) {
            return SW;
        } else if (code.equals("SYR")) {
            return SYR;
        } else if (code.equals("TA")) {
            return TA;
        } else if (code.equals("TE")) {
            return TE;
        } else if (code.equals("TH")) {
            return TH;
        } else if (code.equals("TL")) {
            return TL;
        } else if (code.equals("TN")) {
            return TN;
        } else if (code.equals("TR")) {
            return TR;
        } else if (code.equals("TT")) {
            return TT;
        } else if (code.equals("TS")) {
            return TS;
        } else if (code.equals("UK")) {
            return UK;
        } else if (code.equals("UR")) {
            return UR;
        } else if (code.equals("UZ")) {
            return UZ;
        } else if (code.equals("VI")) {
            return VI;
        } else if (code.equals("XH")) {
            return XH;
        } else if (code.equals("ZH")) {
            return ZH;
        } else if (code.equals("ZU")) {
            return ZU;
        } else if (code.equals("RW")) {
            return RW;
        }
        // Reached for every string without a branch; the name "UNDEFINED" itself also lands here
        // and so still maps to UNDEFINED.
        return UNDEFINED;
    }

    /**
     * Returns the number given in the constant's declaration, for example 13 for EN and -1 for
     * UNDEFINED.
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Produces a debug label such as "Name: EN Code: 13" for EN; because this replaces the
        // default name-only text, use name() rather than toString() when a string must round-trip
        // through fromCode.
        return "Name: " + this.name() + " Code: " + this.getCode();
    }
}
