/*
 * Picks a printer code page constant for a LanguageCode and exposes its charset name string. Null,
 * and any language without its own case, falls back to the Turkish page.
 */
package enums;

public enum PrinterCodePage {

    PC437_StdEurope("Cp437"),
    PC737_Greek("Cp737"),
    PC772_Lithuanian("Cp772"),
    PC850_Multilingual("Cp850"),
    PC855_Bulgarian("Cp855"),
    PC857_Turkey("Cp857"),
    /**
     * Shares the "Cp857" name with PC857_Turkey, so both constants yield the same charset string
     * from getCodepage.
     */
    PC857_German("Cp857"),
    PC860_Portoguese("Cp860"),
    PC861_Icelandic("Cp861"),
    PC862_Hebrew("Cp862"),
    PC863_Canadian("Cp863"),
    PC864_Arabic("Cp864"),
    PC865_Nordic("Cp865"),
    PC866_Russian("Cp866"),
    PC874_Thai("Cp874"),
    PC1098_Iran("Cp1098"),
    Katakana_Japan("Shift-JIS");

    private String codepage;

    PrinterCodePage(String codepage) {
        this.codepage = codepage;
    }

    public static PrinterCodePage GetCodePage(LanguageCode language)
    {
        if (language == null)
            return PC857_Turkey;

        switch (language)
        {
            case TR: return PC857_Turkey;
            case EL: return PC737_Greek;
            case AR: return PC864_Arabic;
            case RU: return PC866_Russian;
            case JA: return Katakana_Japan;
            case PT: return PC860_Portoguese;
            case FA: return PC1098_Iran;
            // DE maps to PC857_German, which carries the same "Cp857" name as the Turkish page.
            case DE: return PC857_German;

            default: return PC857_Turkey;
        }
    }

    public String getCodepage()
    { return codepage; }
}
