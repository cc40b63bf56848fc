/*
 * Pairs each bundled font with an integer id and a font file path under fonts/. getFont(int) turns
 * a stored id back into a face, and getPath gives the file to load for it.
 */
package enums;

public enum FontFace {
    SegoeUI(0),
    SegoeUILight(1),
    SegoeUISemilight(2),
    SegoeUISemibold(3),
    SegoeUIBold(4),
    OpenSansRegular(5),
    PoppinsSemiBold(6);

    private int font;

    FontFace(int value)
    {
        font = value;
    }
    public int getFont()
    {
        return font;
    }
    /**
     * SegoeUI has no case of its own and is reached through the return after the switch, which
     * also serves as the fallback path.
     */
    public String getPath() {
        switch (this) {
            case SegoeUILight:      return "fonts/SegoeUILight.ttf";
            case SegoeUISemilight:  return "fonts/SegoeUISemilight.ttf";
            case SegoeUISemibold:   return "fonts/SegoeUISemibold.ttf";
            case SegoeUIBold:       return "fonts/SegoeUIBold.ttf";
            case OpenSansRegular:   return "fonts/OpenSansRegular.ttf";
            case PoppinsSemiBold:   return "fonts/poppins_semibold.ttf";
        }
        return "fonts/SegoeUI.ttf";
    }
    /**
     * Ids outside 0 to 6, for example 7 or -1, fall back to SegoeUI, so an unknown stored id still
     * yields a face with a valid path.
     */
    public static FontFace getFont(int value) {
        switch (value) {
            case 0: return SegoeUI;
            case 1: return SegoeUILight;
            case 2: return SegoeUISemilight;
            case 3: return SegoeUISemibold;
            case 4: return SegoeUIBold;
            case 5: return OpenSansRegular;
            case 6: return PoppinsSemiBold;
        }
        return SegoeUI;
    }
}
