package enums;

import com.menulux.pos.R;

/**
 * Language constants, each with an integer code. For AF through RW the code equals the ordinal (RU
 * is 56 either way). UNDEFINED holds -1. GetResource and GetLanguageCode(Integer) switch on this
 * code, not on the ordinal.
 */
public enum Language2 {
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
    RU    (56),
    SA    (57),
    SE    (58),
    SK    (59),
    SL    (60),
    SQ    (61),
    SR    (62),
    SV    (63),
    SW    (64),
    SYR   (65),
    TA    (66),
    TE    (67),
    TH    (68),
    TL    (69),
    TN    (70),
    TR    (71),
    TT    (72),
    TS    (73),
    UK    (74),
    UR    (75),
    UZ    (76),
    VI    (77),
    XH    (78),
    ZH    (79),
    ZU    (80),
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

    Language2(int code) {
        setCode(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * A new code changes what GetResource, equals(Integer) and isRussian see for this constant
     * across the process. GetLanguageCode(Integer) does not follow it, because its cases are fixed
     * numbers.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * String concatenation and logging show "Name: RU Code: 56", not "RU". Use name() when the
     * bare constant name is needed, for example for valueOf.
     */
    public String toString(){
        return "Name: "+name()+" Code: "+getCode();
    }

    /**
     * Null on either side gives false, even when both are null. Otherwise this is a case-sensitive
     * String.equals.
     */
    public static boolean compare(String slanguage, String olanguage ){
        boolean result = false;
        if (slanguage != null && olanguage != null){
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

        return  this.name().equals(slanguage);

    }

    /**
     * Compares against the stored code, so it follows any setCode change. A null argument gives
     * false.
     */
    public boolean equals(Integer languageCode) {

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
    public static  boolean compare(Language2 slanguage, Language2 olanguage){
        boolean result = false;
        if(slanguage != null && olanguage != null && slanguage.name()!=null && olanguage.name()!=null){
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
            if(languageCode.equals(Language2.RU.getCode())){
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
    public static Language2 GetLanguageCode(String olanguage) {

        if (olanguage.equals(AF.name())){
            return Language2.AF;
        }
        else if (olanguage.equals(AR.name())){
            return Language2.AR;
        }
        else if (olanguage.equals(AZ.name())){
            return Language2.AZ;
        }
        else if (olanguage.equals(BE.name())){
            return Language2.BE;
        }
        else if (olanguage.equals(BG.name())){
            return Language2.BG;
        }
        else if (olanguage.equals(BS.name())){
            return Language2.BS;
        }
        else if (olanguage.equals(CA.name())){
            return Language2.CA;
        }
        else if (olanguage.equals(CS.name())){
            return Language2.CS;
        }
        else if (olanguage.equals(CY.name())){
            return Language2.CY;
        }
        else if (olanguage.equals(DA.name())){
            return Language2.DA;
        }
        else if (olanguage.equals(DE.name())){
            return Language2.DE;
        }
        else if (olanguage.equals(DV.name())){
            return Language2.DV;
        }
        else if (olanguage.equals(EL.name())){
            return Language2.EL;
        }
        else if (olanguage.equals(EN.name())){
            return Language2.EN;
        }
        else if (olanguage.equals(EO.name())){
            return Language2.EO;
        }
        else if (olanguage.equals(ES.name())){
            return Language2.ES;
        }
        else if (olanguage.equals(ET.name())){
            return Language2.ET;
        }
        else if (olanguage.equals(EU.name())){
            return Language2.EU;
        }
        else if (olanguage.equals(FA.name())){
            return Language2.FA;
        }
        else if (olanguage.equals(FI.name())){
            return Language2.FI;
        }
        else if (olanguage.equals(FO.name())){
            return Language2.FO;
        }
        else if (olanguage.equals(FR.name())){
            return Language2.FR;
        }
        else if (olanguage.equals(GL.name())){
            return Language2.GL;
        }
        else if (olanguage.equals(GU.name())){
            return Language2.GU;
        }
        else if (olanguage.equals(HE.name())){
            return Language2.HE;
        }
        else if (olanguage.equals(HI.name())){
            return Language2.HI;
        }
        else if (olanguage.equals(HR.name())){
            return Language2.HR;
        }
        else if (olanguage.equals(HU.name())){
            return Language2.HU;
        }
        else if (olanguage.equals(HY.name())){
            return Language2.HY;
        }
        else if (olanguage.equals(ID.name())){
            return Language2.ID;
        }
        else if (olanguage.equals(IS.name())){
            return Language2.IS;
        }
        else if (olanguage.equals(IT.name())){
            return Language2.IT;
        }
        else if (olanguage.equals(JA.name())){
            return Language2.JA;
        }
        else if (olanguage.equals(KA.name())){
            return Language2.KA;
        }
        else if (olanguage.equals(KK.name())){
            return Language2.KK;
        }
        else if (olanguage.equals(KN.name())){
            return Language2.KN;
        }
        else if (olanguage.equals(KO.name())){
            return Language2.KO;
        }
        else if (olanguage.equals(KOK.name())){
            return Language2.KOK;
        }
        else if (olanguage.equals(KY.name())){
            return Language2.KY;
        }
        else if (olanguage.equals(LT.name())){
            return Language2.LT;
        }
        else if (olanguage.equals(LV.name())){
            return Language2.LV;
        }
        else if (olanguage.equals(MI.name())){
            return Language2.MI;
        }
        else if (olanguage.equals(MK.name())){
            return Language2.MK;
        }
        else if (olanguage.equals(MN.name())){
            return Language2.MN;
        }
        else if (olanguage.equals(MR.name())){
            return Language2.MR;
        }
        else if (olanguage.equals(MS.name())){
            return Language2.MS;
        }
        else if (olanguage.equals(MT.name())){
            return Language2.MT;
        }
        else if (olanguage.equals(NB.name())){
            return Language2.NB;
        }
        else if (olanguage.equals(NL.name())){
            return Language2.NL;
        }
        else if (olanguage.equals(NS.name())){
            return Language2.NS;
        }
        else if (olanguage.equals(PA.name())){
            return Language2.PA;
        }
        else if (olanguage.equals(PL.name())){
            return Language2.PL;
        }
        else if (olanguage.equals(PS.name())){
            return Language2.PS;
        }
        else if (olanguage.equals(PT.name())){
            return Language2.PT;
        }
        else if (olanguage.equals(QU.name())){
            return Language2.QU;
        }
        else if (olanguage.equals(RO.name())){
            return Language2.RO;
        }
        else if (olanguage.equals(RU.name())){
            return Language2.RU;
        }
        else if (olanguage.equals(SA.name())){
            return Language2.SA;
        }
        else if (olanguage.equals(SE.name())){
            return Language2.SE;
        }
        else if (olanguage.equals(SK.name())){
            return Language2.SK;
        }
        else if (olanguage.equals(SL.name())){
            return Language2.SL;
        }
        else if (olanguage.equals(SQ.name())){
            return Language2.SQ;
        }
        else if (olanguage.equals(SR.name())){
            return Language2.SR;
        }
        else if (olanguage.equals(SV.name())){
            return Language2.SV;
        }
        else if (olanguage.equals(SW.name())){
            return Language2.SW;
        }
        else if (olanguage.equals(SYR.name())){
            return Language2.SYR;
        }
        else if (olanguage.equals(TA.name())){
            return Language2.TA;
        }
        else if (olanguage.equals(TE.name())){
            return Language2.TE;
        }
        else if (olanguage.equals(TH.name())){
            return Language2.TH;
        }
        else if (olanguage.equals(TL.name()) || olanguage.equals("TRY")){
            return Language2.TL;
        }
        else if (olanguage.equals(TN.name())){
            return Language2.TN;
        }
        else if (olanguage.equals(TR.name())){
            return Language2.TR;
        }
        else if (olanguage.equals(TT.name())){
            return Language2.TT;
        }
        else if (olanguage.equals(TS.name())){
            return Language2.TS;
        }
        else if (olanguage.equals(UK.name())){
            return Language2.UK;
        }
        else if (olanguage.equals(UR.name())){
            return Language2.UR;
        }
        else if (olanguage.equals(UZ.name())){
            return Language2.UZ;
        }
        else if (olanguage.equals(VI.name())){
            return Language2.VI;
        }
        else if (olanguage.equals(XH.name())){
            return Language2.XH;
        }
        else if (olanguage.equals(ZH.name())){
            return Language2.ZH;
        }
        else if (olanguage.equals(ZU.name())){
            return Language2.ZU;
        }
        else if (olanguage.equals(RW.name())){
            return Language2.RW;
        }
        else {
            return Language2.EN;
        }

    }





    /**
     * Reverse of getCode, using fixed numbers that mirror the constructor arguments, for example
     * 56 gives RU. A new or renumbered constant needs matching cases here and in GetResource. Null
     * gives EN.
     */
    public static Language2 GetLanguageCode(Integer languageCode) {

        if (languageCode == null){
            return Language2.EN;
        }

        switch (languageCode){

            case 0:
                return Language2.AF;

            case 1:
                return Language2.AR;

            case 2:
                return Language2.AZ;

            case 3:
                return Language2.BE;

            case 4:
                return Language2.BG;

            case 5:
                return Language2.BS;

            case 6:
                return Language2.CA;

            case 7:
                return Language2.CS;

            case 8:
                return Language2.CY;

            case 9:
                return Language2.DA;

            case 10:
                return Language2.DE;

            case 11:
                return Language2.DV;

            case 12:
                return Language2.EL;

            case 13:
                return Language2.EN;

            case 14:
                return Language2.EO;

            case 15:
                return Language2.ES;

            case 16:
                return Language2.ET;

            case 17:
                return Language2.EU;

            case 18:
                return Language2.FA;

            case 19:
                return Language2.FI;

            case 20:
                return Language2.FO;

            case 21:
                return Language2.FR;

            case 22:
                return Language2.GL;

            case 23:
                return Language2.GU;

            case 24:
                return Language2.HE;

            case 25:
                return Language2.HI;

            case 26:
                return Language2.HR;

            case 27:
                return Language2.HU;

            case 28:
                return Language2.HY;

            case 29:
                return Language2.ID;

            case 30:
                return Language2.IS;

            case 31:
                return Language2.IT;

            case 32:
                return Language2.JA;

            case 33:
                return Language2.KA;

            case 34:
                return Language2.KK;

            case 35:
                return Language2.KN;

            case 36:
                return Language2.KO;

            case 37:
                return Language2.KOK;

            case 38:
                return Language2.KY;

            case 39:
                return Language2.LT;

            case 40:
                return Language2.LV;

            case 41:
                return Language2.MI;

            case 42:
                return Language2.MK;

            case 43:
                return Language2.MN;

            case 44:
                return Language2.MR;

            case 45:
                return Language2.MS;

            case 46:
                return Language2.MT;

            case 47:
                return Language2.NB;

            case 48:
                return Language2.NL;

            case 49:
                return Language2.NS;

            case 50:
                return Language2.PA;

            case 51:
                return Language2.PL;

            case 52:
                return Language2.PS;

            case 53:
                return Language2.PT;

            case 54:
                return Language2.QU;

            case 55:
                return Language2.RO;

            case 56:
                return Language2.RU;

            case 57:
                return Language2.SA;

            case 58:
                return Language2.SE;

            case 59:
                return Language2.SK;

            case 60:
                return Language2.SL;

            case 61:
                return Language2.SQ;

            case 62:
                return Language2.SR;

            case 63:
                return Language2.SV;

            case 64:
                return Language2.SW;

            case 65:
                return Language2.SYR;

            case 66:
                return Language2.TA;

            case 67:
                return Language2.TE;

            case 68:
                return Language2.TH;

            case 69:
                return Language2.TL;

            case 70:
                return Language2.TN;

            case 71:
                return Language2.TR;

            case 72:
                return Language2.TT;

            case 73:
                return Language2.TS;

            case 74:
                return Language2.UK;

            case 75:
                return Language2.UR;

            case 76:
                return Language2.UZ;

            case 77:
                return Language2.VI;

            case 78:
                return Language2.XH;

            case 79:
                return Language2.ZH;

            case 80:
                return Language2.ZU;

            case 81:
                return Language2.RW;

            // Unknown codes, including UNDEFINED's -1, fall back to EN, so this method never
            // returns UNDEFINED.
            default:
                return EN;
        }
    }
}
