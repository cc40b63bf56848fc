/*
 * Names text charsets by the string each constant carries and picks one for a LanguageCode through
 * GetCharset. The strings are passed through as written, so several constants share a name. For
 * example, CyrillicAlphabetISO and ChineseAlphabetISO both carry "iso-8859-5", and
 * HebrewAlphabetDOS shares "iso-8859-8" with HebrewAlphabetISO.
 */
package enums;

public enum TextCharset {

    ArabicAlphabetASMO("ASMO-708"),
    ArabicAlphabetISO("iso-8859-6"),
    ArabicAlphabetMAC("x-mac-arabic"),
    ArabicAlphabetWindows("windows-1256"),
    BalticAlphabet("iso-8859-4"),
    BalticWindows("windows-1257"),
    CentralEuropeanISO("iso-8859-2"),
    CentralEuropeanWindows("windows-1250"),
    ChineseTraditionalBig5("Big5"),
    ChineseTraditionalCNS("x-Chinese-CNS"),
    ChineseTraditionalEten("x-Chinese-Eten"),
    ChineseTraditionalMAC("x-mac-chinesetrad"),
    ChineseTraditional950("950"),
    ChineseSimplifiedEUC("EUC-CN"),
    ChineseSimplifiedGB("gb2312"),
    ChineseSimplifiedHZ("hz-gb-2312"),
    ChineseSimplifiedMAC("x-mac-chinesesimp"),
    ChineseAlphabetDOS("cp866"),
    ChineseAlphabetISO("iso-8859-5"),
    CyrillicAlphabetISO("iso-8859-5"),
    CyrillicAlphabetKOI8R("koi8-r"),
    CyrillicAlphabetKOI8U("koi8-u"),
    CyrillicAlphabetMAC("x-mac-cyrillic"),
    CyrillicAlphabetWindows("windows-1251"),
    EuropaAlphabetDOS("x-Europa"),
    GermanAlphabetIA5("x-IA5-German"),
    GreekAlphabetDOS("ibm737"),
    GreekModernDOS("ibm869"),
    GreekAlphabetISO("iso-8859-7"),
    GreekAlphabetMAC("x-mac-greek"),
    GreekAlphabetWindows("windows-1253"),
    NorwegianAlphabetIA5("x-IA5-Norwegian"),
    SwedishAlphabetIA5("x-IA5-Swedish"),
    HebrewAlphabetISO("iso-8859-8"),
    HebrewAlphabetISOLog("iso-8859-8-i"),
    HebrewAlphabetDOS("iso-8859-8"),
    HebrewAlphabetWindows("windows-1255"),
    HebrewAlphabetMAC("x-mac-hebrew"),
    JapaneseAlphabetShift("shift-jis"),
    JapaneseAlphabetEUC("euc-jp"),
    JapaneseAlphabetXEUC("x-euc-jp"),
    JapaneseAlphabetJIS("iso-2022-jp"),
    JapaneseAlphabetJISA("csISO2022JP"),
    JapaneseAlphabetMAC("x-mac-japanese"),
    KoreanAlphabet("euc-kr"),
    KoreanAlphabetKS("ks_c_5601-1987"),
    KoreanAlphabetISO("iso-2022-kr"),
    KoreanAlphabetJohab("Johab"),
    KoreanAlphabetMAC("x-mac-korean"),
    LatinAlphabetISO3("iso-8859-3"),
    LatinAlphabetISO9("iso-8859-15"),
    UnitedStatesOEM("IBM437"),
    UnitedStatesASCII("us-ascii"),
    ThaiAlphabetWindows("windows-874"),
    TurkishAlphabetDOS("ibm857"),
    TurkishAlphabetISO("iso-8859-9"),
    TurkishAlphabetMAC("x-mac-turkish"),
    TurkishAlphabetWindows("windows-1254"),
    UniversalAlphabet("unicode"),
    UniversalAlphabetBE("unicodeFFFE"),
    UniversalAlphabet7("utf-7"),
    UniversalAlphabet8("utf-8"),
    VietnameseAlphabetWindows("windows-1258"),
    WesternAlphabetISO("iso-8859-1"),
    WesternEuropeanDOS("ibm850"),
    WesternEuropeanMAC("macintosh"),
    WesternEuropeanIA5("x-IA5"),
    WesternAlphabetWindows("windows-1252");

    /**
     * Holds the name string exactly as passed to the constructor. Nothing here validates or
     * normalizes it, and casing varies between entries, such as "Big5" and "utf-8".
     */
    private String charset;

    TextCharset(String charset) { this.charset = charset; }

    /**
     * Only AR, DE, TR and RU have their own case, and DE and TR get the same constant. Null and
     * every other LanguageCode value get utf-8.
     */
    public static  TextCharset GetCharset(LanguageCode language)
    {
        // This early return keeps a null language out of the switch below, because switching on a
        // null enum throws NullPointerException.
        if (language == null)
            return UniversalAlphabet8;

        switch (language)
        {
            case AR: return ArabicAlphabetISO;
            // DE returns the same Turkish DOS constant as TR, so German text gets the "ibm857"
            // name.
            case DE: return TurkishAlphabetDOS;
            case TR: return TurkishAlphabetDOS;
            case RU: return CyrillicAlphabetWindows;

            // Example: JA and EL both reach this default and get the "utf-8" name.
            default: return UniversalAlphabet8;
        }
    }

    /**
     * Returns the stored name string, such as "windows-1251" for CyrillicAlphabetWindows, the
     * constant that RU maps to.
     */
    public String getCharset() { return charset; }
}
