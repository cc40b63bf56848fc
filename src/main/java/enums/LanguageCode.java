/*
 * Converts between three forms of a language: the constant, its short upper-case name and its
 * integer code. GetLanguageCode(String) turns a name into a constant, GetLanguageCode(Integer)
 * turns a code into one, and GetResource turns a constant's code into a language_NN drawable. The
 * static compare overloads and the instance equals overloads give matching that returns false on
 * null. Both GetLanguageCode overloads give EN for input they do not recognise. Each constant's
 * code is shared mutable state, so the methods that read the code give their declared results only
 * while no setCode call has changed it.
 */
package enums;

import com.menulux.pos.R;

/**
 * Language constants, each with an integer code. For AF through RW the code equals the ordinal (RU
 * is 56 either way). UNDEFINED holds -1. GetResource and GetLanguageCode(Integer) switch on this
 * code, not on the ordinal.
 */
public enum LanguageCode {
    /**
     * Codes start at 0 and rise by one per constant in declaration order. A constant inserted
     * mid-list would need every later code, and the fixed cases in GetResource and
     * GetLanguageCode(Integer), renumbered to match.
     */
    AF    (0),
    AR    (1),
    AZ    (2),
    BE    (3),
    BG    (4),
    BS    (5),
    CA    (6),
    CS    (7),
    CY    (8),
    DA    (9),
    DE    (10),
    DV    (11),
    EL    (12),
    /**
     * EN is the constant that both GetLanguageCode overloads fall back to, so code 13 is what a
     * caller gets for unknown input as well as for a real 13.
     */
    EN    (13),
    EO    (14),
    ES    (15),
    ET    (16),
    EU    (17),
    FA    (18),
    FI    (19),
    FO    (20),
    FR    (21),
    GL    (22),
    GU    (23),
    HE    (24),
    HI    (25),
    HR    (26),
    HU    (27),
    HY    (28),
    ID    (29),
    IS    (30),
    IT    (31),
    JA    (32),
    KA    (33),
    KK    (34),
    KN    (35),
    KO    (36),
    /**
     * KOK is three letters long, while its neighbours KO and KY are two. Lookups by name use exact
     * equality, so "KOK" never matches KO, and "KO" never matches KOK.
     */
    KOK    (37),
    KY    (38),
    LT    (39),
    LV    (40),
    MI    (41),
    MK    (42),
    MN    (43),
    MR    (44),
    MS    (45),
    MT    (46),
    NB    (47),
    NL    (48),
    NS    (49),
    PA    (50),
    PL    (51),
    PS    (52),
    PT    (53),
    QU    (54),
    RO    (55),
    /**
     * isRussian compares against this constant's current code, which is 56 as declared here.
     */
    RU    (56),
    SA    (57),
    SE    (58),
    SK    (59),
    SL    (60),
    SQ    (61),
    SR    (62),
    SV    (63),
    SW    (64),
    /**
     * SYR is the other three-letter name. Like KOK, it is matched only by the exact string "SYR".
     */
    SYR   (65),
    TA    (66),
    TE    (67),
    TH    (68),
    TL    (69),
    TN    (70),
    TR    (71),
    /**
     * TT and TS are declared in that order, not alphabetically, and their codes (72, 73) follow
     * declaration order.
     */
    TT    (72),
    TS    (73),
    UK    (74),
    UR    (75),
    UZ    (76),
    VI    (77),
    XH    (78),
    ZH    (79),
    ZU    (80),
    /**
     * RW sits after ZU, out of alphabetical order, and carries the highest code, 81. Both code
     * switches end at 81, so a constant added after it needs case 82 in each.
     */
    RW    (81),
    /**
     * No lookup returns UNDEFINED. GetLanguageCode(Integer) turns -1 into EN, and GetResource
     * gives no_product_image for -1.
     */
    UNDEFINED    (-1);

    /**
     * Not final, so the code can change after the class loads. Enum constants are shared, so a
     * change is seen everywhere that constant is used.
     */
    private int code;

    /**
     * Stores the code through setCode, with the same effect as assigning the field directly.
     */
    LanguageCode(int code) {
        setCode(code);
    }

    /**
     * Returns the current code, which is the declared value unless setCode changed it.
     */
    public int getCode() {
        return code;
    }

    /**
     * A new code changes what GetResource, equals(Integer) and isRussian see for this constant
     * across the process. GetLanguageCode(Integer) does not follow it, because its cases are fixed
     * numbers.
     */
    public void setCode(int code) {
        // There is no range check. For example, setCode(100) on RU stores 100. After that,
        // RU.GetResource() returns no_product_image, RU.equals(100) is true, and isRussian(56) is
        // false.
        this.code = code;
    }

    /**
     * String concatenation and logging show "Name: RU Code: 56", not "RU". Use name() when the
     * bare constant name is needed, for example for valueOf.
     */
    public String toString(){
        // For UNDEFINED, this gives "Name: UNDEFINED Code: -1".
        return "Name: "+name()+" Code: "+getCode();
    }

    /**
     * Null on either side gives false, even when both are null. Otherwise this is a case-sensitive
     * String.equals.
     */
    public static boolean compare(String slanguage, String olanguage ){
        boolean result = false;
        if (slanguage != null && olanguage != null){
            // Whitespace counts as well as case. For example, "EN " with a trailing space does not
            // equal "EN", and "en" does not equal "EN" either.
            result = slanguage.equals(olanguage);
        }
        return result;
    }

    /**
     * Compares by value through Integer.equals, so two separately boxed equal codes still match.
     * Null on either side gives false, even when both are null.
     */
    public static boolean compare(Integer slanguage, Integer olanguage){
        boolean result = false;
        if(slanguage != null && olanguage != null){
            // Integer.equals compares values. Using == on the two Integer parameters would compare
            // references instead.
            result = slanguage.equals(olanguage);
        }
        return result;
    }

    /**
     * This is an overload, not an override of Object.equals. A call whose argument is typed as
     * Object still goes to Object.equals. The match is exact and case-sensitive, so "ru" does not
     * equal RU.
     */
    public boolean equals(String slanguage) {

        if(slanguage==null){
            return false;
        }

        // Compares against name(), not toString(). So RU.equals("RU") is true, while
        // RU.equals(RU.toString()) is false, because toString adds the "Name:" and "Code:" text.
        return  this.name().equals(slanguage);

    }

    /**
     * Compares against the stored code, so it follows any setCode change. A null argument gives
     * false.
     */
    public boolean equals(Integer languageCode) {

        // Reads the current code, so after setCode(3) on RU, RU.equals(3) is true and
        // RU.equals(56) is false.
        int code = this.code;
        boolean result = false;

        if(languageCode==null){
            return false;
        }

        // languageCode is unboxed here. Null was rejected above, so this line cannot throw.
        if (code == languageCode ) {
            result = true;
        }

        return result;
    }

    /**
     * Null on either side gives false. Two constants with equal names are the same constant, so a
     * true result means identity.
     */
    public static  boolean compare(LanguageCode slanguage, LanguageCode olanguage){
        boolean result = false;
        if(slanguage != null && olanguage != null && slanguage.name()!=null && olanguage.name()!=null){
            // For example, compare(RU, RU) is true, and compare(RU, UNDEFINED) is false.
            result = slanguage.name().equals(olanguage.name());
        }
        return result;
    }


    /**
     * Returns the drawable numbered like the code, for example code 5 gives language_05 and code
     * 81 gives language_81.
     */
    public int GetResource() {

        // looked up by the stored code, which setCode may change
        switch (this.code){
            // Codes 0 to 9 use a zero-padded two-digit suffix, so code 0 gives language_00 and not
            // language_0.
            case 0: {
                return R.drawable.language_00;
            }

            case 1: {
                return R.drawable.language_01;
            }

            case 2: {
                return R.drawable.language_02;
            }

            case 3: {
                return R.drawable.language_03;
            }

            case 4: {
                return R.drawable.language_04;
            }

            case 5: {
                return R.drawable.language_05;
            }

            case 6: {
                return R.drawable.language_06;
            }

            case 7: {
                return R.drawable.language_07;
            }

            case 8: {
                return R.drawable.language_08;
            }

            case 9: {
                return R.drawable.language_09;
            }

            // From 10 upward, the suffix is the code written as is.
            case 10: {
                return R.drawable.language_10;
            }

            case 11: {
                return R.drawable.language_11;
            }

            case 12: {
                return R.drawable.language_12;
            }

            case 13: {
                return R.drawable.language_13;
            }

            case 14: {
                return R.drawable.language_14;
            }

            case 15: {
                return R.drawable.language_15;
            }

            case 16: {
                return R.drawable.language_16;
            }

            case 17: {
                return R.drawable.language_17;
            }

            case 18: {
                return R.drawable.language_18;
            }

            case 19: {
                return R.drawable.language_19;
            }

            case 20: {
                return R.drawable.language_20;
            }

            case 21: {
                return R.drawable.language_21;
            }

            case 22: {
                return R.drawable.language_22;
            }

            case 23: {
                return R.drawable.language_23;
            }

            case 24: {
                return R.drawable.language_24;
            }

            case 25: {
                return R.drawable.language_25;
            }

            case 26: {
                return R.drawable.language_26;
            }

            case 27: {
                return R.drawable.language_27;
            }

            case 28: {
                return R.drawable.language_28;
            }

            case 29: {
                return R.drawable.language_29;
            }

            case 30: {
                return R.drawable.language_30;
            }

            case 31: {
                return R.drawable.language_31;
            }

            case 32: {
                return R.drawable.language_32;
            }

            case 33: {
                return R.drawable.language_33;
            }

            case 34: {
                return R.drawable.language_34;
            }

            case 35: {
                return R.drawable.language_35;
            }

            case 36: {
                return R.drawable.language_36;
            }

            case 37: {
                return R.drawable.language_37;
            }

            case 38: {
                return R.drawable.language_38;
            }

            case 39: {
                return R.drawable.language_39;
            }

            case 40: {
                return R.drawable.language_40;
            }

            case 41: {
                return R.drawable.language_41;
            }

            case 42: {
                return R.drawable.language_42;
            }

            case 43: {
                return R.drawable.language_43;
            }

            case 44: {
                return R.drawable.language_44;
            }

            case 45: {
                return R.drawable.language_45;
            }

            case 46: {
                return R.drawable.language_46;
            }

            case 47: {
                return R.drawable.language_47;
            }

            case 48: {
                return R.drawable.language_48;
            }

            case 49: {
                return R.drawable.language_49;
            }

            case 50: {
                return R.drawable.language_50;
            }

            case 51: {
                return R.drawable.language_51;
            }

            case 52: {
                return R.drawable.language_52;
            }

            case 53: {
                return R.drawable.language_53;
            }

            case 54: {
                return R.drawable.language_54;
            }

            case 55: {
                return R.drawable.language_55;
            }

            // Code 56 is RU's declared code, so RU.GetResource() returns language_56 while its
            // code is unchanged.
            case 56: {
                return R.drawable.language_56;
            }

            case 57: {
                return R.drawable.language_57;
            }

            case 58: {
                return R.drawable.language_58;
            }

            case 59: {
                return R.drawable.language_59;
            }

            case 60: {
                return R.drawable.language_60;
            }

            case 61: {
                return R.drawable.language_61;
            }

            case 62: {
                return R.drawable.language_62;
            }

            case 63: {
                return R.drawable.language_63;
            }

            case 64: {
                return R.drawable.language_64;
            }

            case 65: {
                return R.drawable.language_65;
            }

            case 66: {
                return R.drawable.language_66;
            }

            case 67: {
                return R.drawable.language_67;
            }

            case 68: {
                return R.drawable.language_68;
            }

            case 69: {
                return R.drawable.language_69;
            }

            case 70: {
                return R.drawable.language_70;
            }

            case 71: {
                return R.drawable.language_71;
            }

            case 72: {
                return R.drawable.language_72;
            }

            case 73: {
                return R.drawable.language_73;
            }

            case 74: {
                return R.drawable.language_74;
            }

            case 75: {
                return R.drawable.language_75;
            }

            case 76: {
                return R.drawable.language_76;
            }

            case 77: {
                return R.drawable.language_77;
            }

            case 78: {
                return R.drawable.language_78;
            }

            case 79: {
                return R.drawable.language_79;
            }

            case 80: {
                return R.drawable.language_80;
            }

            case 81: {
                // 81 is the last mapped code. Anything higher goes to the default branch below.
                return R.drawable.language_81;
            }

            // Reached for UNDEFINED (-1) and for any code set through setCode outside 0..81.
            default:{
                return R.drawable.no_product_image;
            }
        }

    }

    /**
     * Compares against RU's current code, 56 unless changed through setCode. A null argument gives
     * false rather than throwing.
     */
    public static boolean isRussian(Integer languageCode) {
        boolean result = false;
        if(languageCode==null){
            return result;
        }
        else{
            // RU.getCode() is boxed to Integer before Integer.equals runs, so the match is by
            // value. For example, isRussian(56) is true and isRussian(55) is false.
            if(languageCode.equals(LanguageCode.RU.getCode())){
                result = true;
            }
        }
        return result;
    }


    /**
     * Maps a constant name to its constant with case-sensitive equals, checked top to bottom; the
     * first match wins. A null argument throws NullPointerException at the first equals call. Any
     * string without a matching branch gives EN, not UNDEFINED.
     */
    public static LanguageCode GetLanguageCode(String olanguage) {

        // Each branch compares with the constant's name(), so the accepted string is always the
        // constant's own identifier, as declared in the list above.
        if (olanguage.equals(AF.name())){
            return LanguageCode.AF;
        }
        else if (olanguage.equals(AR.name())){
            return LanguageCode.AR;
        }
        else if (olanguage.equals(AZ.name())){
            return LanguageCode.AZ;
        }
        else if (olanguage.equals(BE.name())){
            return LanguageCode.BE;
        }
        else if (olanguage.equals(BG.name())){
            return LanguageCode.BG;
        }
        else if (olanguage.equals(BS.name())){
            return LanguageCode.BS;
        }
        else if (olanguage.equals(CA.name())){
            return LanguageCode.CA;
        }
        else if (olanguage.equals(CS.name())){
            return LanguageCode.CS;
        }
        else if (olanguage.equals(CY.name())){
            return LanguageCode.CY;
        }
        else if (olanguage.equals(DA.name())){
            return LanguageCode.DA;
        }
        else if (olanguage.equals(DE.name())){
            return LanguageCode.DE;
        }
        else if (olanguage.equals(DV.name())){
            return LanguageCode.DV;
        }
        else if (olanguage.equals(EL.name())){
            return LanguageCode.EL;
        }
        else if (olanguage.equals(EN.name())){
            return LanguageCode.EN;
        }
        else if (olanguage.equals(EO.name())){
            return LanguageCode.EO;
        }
        else if (olanguage.equals(ES.name())){
            return LanguageCode.ES;
        }
        else if (olanguage.equals(ET.name())){
            return LanguageCode.ET;
        }
        else if (olanguage.equals(EU.name())){
            return LanguageCode.EU;
        }
        else if (olanguage.equals(FA.name())){
            return LanguageCode.FA;
        }
        else if (olanguage.equals(FI.name())){
            return LanguageCode.FI;
        }
        else if (olanguage.equals(FO.name())){
            return LanguageCode.FO;
        }
        else if (olanguage.equals(FR.name())){
            return LanguageCode.FR;
        }
        else if (olanguage.equals(GL.name())){
            return LanguageCode.GL;
        }
        else if (olanguage.equals(GU.name())){
            return LanguageCode.GU;
        }
        else if (olanguage.equals(HE.name())){
            return LanguageCode.HE;
        }
        else if (olanguage.equals(HI.name())){
            return LanguageCode.HI;
        }
        else if (olanguage.equals(HR.name())){
            return LanguageCode.HR;
        }
        else if (olanguage.equals(HU.name())){
            return LanguageCode.HU;
        }
        else if (olanguage.equals(HY.name())){
            return LanguageCode.HY;
        }
        else if (olanguage.equals(ID.name())){
            return LanguageCode.ID;
        }
        else if (olanguage.equals(IS.name())){
            return LanguageCode.IS;
        }
        else if (olanguage.equals(IT.name())){
            return LanguageCode.IT;
        }
        else if (olanguage.equals(JA.name())){
            return LanguageCode.JA;
        }
        else if (olanguage.equals(KA.name())){
            return LanguageCode.KA;
        }
        else if (olanguage.equals(KK.name())){
            return LanguageCode.KK;
        }
        else if (olanguage.equals(KN.name())){
            return LanguageCode.KN;
        }
        else if (olanguage.equals(KO.name())){
            // KO is checked before KOK, but the order does not matter here, because equals is
            // exact and neither name can match the other.
            return LanguageCode.KO;
        }
        else if (olanguage.equals(KOK.name())){
            return LanguageCode.KOK;
        }
        else if (olanguage.equals(KY.name())){
            return LanguageCode.KY;
        }
        else if (olanguage.equals(LT.name())){
            return LanguageCode.LT;
        }
        else if (olanguage.equals(LV.name())){
            return LanguageCode.LV;
        }
        else if (olanguage.equals(MI.name())){
            return LanguageCode.MI;
        }
        else if (olanguage.equals(MK.name())){
            return LanguageCode.MK;
        }
        else if (olanguage.equals(MN.name())){
            return LanguageCode.MN;
        }
        else if (olanguage.equals(MR.name())){
            return LanguageCode.MR;
        }
        else if (olanguage.equals(MS.name())){
            return LanguageCode.MS;
        }
        else if (olanguage.equals(MT.name())){
            return LanguageCode.MT;
        }
        else if (olanguage.equals(NB.name())){
            return LanguageCode.NB;
        }
        else if (olanguage.equals(NL.name())){
            return LanguageCode.NL;
        }
        else if (olanguage.equals(NS.name())){
            return LanguageCode.NS;
        }
        else if (olanguage.equals(PA.name())){
            return LanguageCode.PA;
        }
        else if (olanguage.equals(PL.name())){
            return LanguageCode.PL;
        }
        else if (olanguage.equals(PS.name())){
            return LanguageCode.PS;
        }
        else if (olanguage.equals(PT.name())){
            return LanguageCode.PT;
        }
        else if (olanguage.equals(QU.name())){
            return LanguageCode.QU;
        }
        else if (olanguage.equals(RO.name())){
            return LanguageCode.RO;
        }
        else if (olanguage.equals(RU.name())){
            return LanguageCode.RU;
        }
        else if (olanguage.equals(SA.name())){
            return LanguageCode.SA;
        }
        else if (olanguage.equals(SE.name())){
            return LanguageCode.SE;
        }
        else if (olanguage.equals(SK.name())){
            return LanguageCode.SK;
        }
        else if (olanguage.equals(SL.name())){
            return LanguageCode.SL;
        }
        else if (olanguage.equals(SQ.name())){
            return LanguageCode.SQ;
        }
        else if (olanguage.equals(SR.name())){
            return LanguageCode.SR;
        }
        else if (olanguage.equals(SV.name())){
            return LanguageCode.SV;
        }
        else if (olanguage.equals(SW.name())){
            return LanguageCode.SW;
        }
        else if (olanguage.equals(SYR.name())){
            return LanguageCode.SYR;
        }
        else if (olanguage.equals(TA.name())){
            return LanguageCode.TA;
        }
        else if (olanguage.equals(TE.name())){
            return LanguageCode.TE;
        }
        else if (olanguage.equals(TH.name())){
            return LanguageCode.TH;
        }
        else if (olanguage.equals(TL.name()) || olanguage.equals("TRY")){
            return LanguageCode.TL;
        }
        else if (olanguage.equals(TN.name())){
            return LanguageCode.TN;
        }
        else if (olanguage.equals(TR.name())){
            // "TRY" never reaches this branch, because the TL branch above has already returned
            // for it.
            return LanguageCode.TR;
        }
        else if (olanguage.equals(TT.name())){
            return LanguageCode.TT;
        }
        else if (olanguage.equals(TS.name())){
            return LanguageCode.TS;
        }
        else if (olanguage.equals(UK.name())){
            return LanguageCode.UK;
        }
        else if (olanguage.equals(UR.name())){
            return LanguageCode.UR;
        }
        else if (olanguage.equals(UZ.name())){
            return LanguageCode.UZ;
        }
        else if (olanguage.equals(VI.name())){
            return LanguageCode.VI;
        }
        else if (olanguage.equals(XH.name())){
            return LanguageCode.XH;
        }
        else if (olanguage.equals(ZH.name())){
            return LanguageCode.ZH;
        }
        else if (olanguage.equals(ZU.name())){
            return LanguageCode.ZU;
        }
        else if (olanguage.equals(RW.name())){
            return LanguageCode.RW;
        }
        else {
            // For example, "en", "Ru" and "XX" all land here and give EN, because no branch
            // matches lower-case or unknown names.
            return LanguageCode.EN;
        }

    }





    /**
     * Reverse of getCode, using fixed numbers that mirror the constructor arguments, for example
     * 56 gives RU. A new or renumbered constant needs matching cases here and in GetResource. Null
     * gives EN.
     */
    public static LanguageCode GetLanguageCode(Integer languageCode) {

        // A null code gives EN, while the String overload throws on null, so callers holding a
        // possibly null name need their own check.
        if (languageCode == null){
            return LanguageCode.EN;
        }

        // Switching on an Integer unboxes it, and null has been handled above, so this switch does
        // not throw.
        switch (languageCode){

            // Round trip: GetLanguageCode(X.getCode()) returns X for each constant except
            // UNDEFINED, as long as no code has been changed through setCode.
            case 0:
                return LanguageCode.AF;

            case 1:
                return LanguageCode.AR;

            case 2:
                return LanguageCode.AZ;

            case 3:
                return LanguageCode.BE;

            case 4:
                return LanguageCode.BG;

            case 5:
                return LanguageCode.BS;

            case 6:
                return LanguageCode.CA;

            case 7:
                return LanguageCode.CS;

            case 8:
                return LanguageCode.CY;

            case 9:
                return LanguageCode.DA;

            case 10:
                return LanguageCode.DE;

            case 11:
                return LanguageCode.DV;

            case 12:
                return LanguageCode.EL;

            // 13 gives EN, the same constant returned for null and for unknown codes, so an EN
            // result alone does not show that the input was 13.
            case 13:
                return LanguageCode.EN;

            case 14:
                return LanguageCode.EO;

            case 15:
                return LanguageCode.ES;

            case 16:
                return LanguageCode.ET;

            case 17:
                return LanguageCode.EU;

            case 18:
                return LanguageCode.FA;

            case 19:
                return LanguageCode.FI;

            case 20:
                return LanguageCode.FO;

            case 21:
                return LanguageCode.FR;

            case 22:
                return LanguageCode.GL;

            case 23:
                return LanguageCode.GU;

            case 24:
                return LanguageCode.HE;

            case 25:
                return LanguageCode.HI;

            case 26:
                return LanguageCode.HR;

            case 27:
                return LanguageCode.HU;

            case 28:
                return LanguageCode.HY;

            case 29:
                return LanguageCode.ID;

            case 30:
                return LanguageCode.IS;

            case 31:
                return LanguageCode.IT;

            case 32:
                return LanguageCode.JA;

            case 33:
                return LanguageCode.KA;

            case 34:
                return LanguageCode.KK;

            case 35:
                return LanguageCode.KN;

            case 36:
                return LanguageCode.KO;

            case 37:
                return LanguageCode.KOK;

            case 38:
                return LanguageCode.KY;

            case 39:
                return LanguageCode.LT;

            case 40:
                return LanguageCode.LV;

            case 41:
                return LanguageCode.MI;

            case 42:
                return LanguageCode.MK;

            case 43:
                return LanguageCode.MN;

            case 44:
                return LanguageCode.MR;

            case 45:
                return LanguageCode.MS;

            case 46:
                return LanguageCode.MT;

            case 47:
                return LanguageCode.NB;

            case 48:
                return LanguageCode.NL;

            case 49:
                return LanguageCode.NS;

            case 50:
                return LanguageCode.PA;

            case 51:
                return LanguageCode.PL;

            case 52:
                return LanguageCode.PS;

            case 53:
                return LanguageCode.PT;

            case 54:
                return LanguageCode.QU;

            case 55:
                return LanguageCode.RO;

            // 56 gives RU, the same number isRussian checks while RU's code is unchanged.
            case 56:
                return LanguageCode.RU;

            case 57:
                return LanguageCode.SA;

            case 58:
                return LanguageCode.SE;

            case 59:
                return LanguageCode.SK;

            case 60:
                return LanguageCode.SL;

            case 61:
                return LanguageCode.SQ;

            case 62:
                return LanguageCode.SR;

            case 63:
                return LanguageCode.SV;

            case 64:
                return LanguageCode.SW;

            case 65:
                return LanguageCode.SYR;

            case 66:
                return LanguageCode.TA;

            case 67:
                return LanguageCode.TE;

            case 68:
                return LanguageCode.TH;

            // 69 gives TL, the constant that the String lookup also returns for "TL" and "TRY".
            case 69:
                return LanguageCode.TL;

            case 70:
                return LanguageCode.TN;

            case 71:
                return LanguageCode.TR;

            case 72:
                return LanguageCode.TT;

            case 73:
                return LanguageCode.TS;

            case 74:
                return LanguageCode.UK;

            case 75:
                return LanguageCode.UR;

            case 76:
                return LanguageCode.UZ;

            case 77:
                return LanguageCode.VI;

            case 78:
                return LanguageCode.XH;

            case 79:
                return LanguageCode.ZH;

            case 80:
                return LanguageCode.ZU;

            // 81 gives RW, the highest declared code. Any code above it, or any negative code,
            // goes to the default branch.
            case 81:
                return LanguageCode.RW;

            // Unknown codes, including UNDEFINED's -1, fall back to EN, so this method never
            // returns UNDEFINED.
            default:
                return EN;
        }
    }
}
