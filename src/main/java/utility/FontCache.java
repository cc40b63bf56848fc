/*
 * Shares one cache of Typeface objects keyed by FontFace, so each font asset is loaded from assets
 * at most once per cache. getInstance creates the single cache lazily on first call. The static
 * load* methods read fixed Poppins asset files directly and bypass the cache.
 */
package utility;

import android.content.Context;
import android.graphics.Typeface;

import com.menulux.pos.R;

import enums.FontFace;

import java.util.HashMap;

public class FontCache
{
    private static FontCache instance;
    private final HashMap<FontFace, Typeface> fontCache;

    private FontCache()
    {
        this.fontCache = new HashMap<>();
    }

    public static FontCache getInstance()
    {
        if (instance == null)
        {
            instance = new FontCache();
        }
        return instance;
    }

    public static Typeface loadMediumFont(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/poppins_medium.ttf");
    }

    public static Typeface loadRegularFont(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/poppins_regular.ttf");
    }

    public static Typeface loadSemiboldFont(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/poppins_semibold.ttf");
    }

    /**
     * Looks up the font code stored in the default_font integer resource, maps it to a FontFace,
     * and then loads and caches it the same way getFont does.
     */
    public Typeface getDefaultFont(Context context)
    {
        FontFace font = FontFace.getFont(context.getResources().getInteger(R.integer.default_font));
        if (this.fontCache.containsKey(font))
        {
            return this.fontCache.get(font);
        }
        else
        {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.getPath());
            this.fontCache.put(font, typeface);
            return typeface;
        }
    }

    /**
     * On a cache miss, loads the asset at font.getPath() and stores it, so later calls with the
     * same FontFace return that same Typeface instance.
     */
    public Typeface getFont(Context context, FontFace font)
    {
        if (this.fontCache.containsKey(font))
        {
            return this.fontCache.get(font);
        }
        else
        {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.getPath());
            this.fontCache.put(font, typeface);
            return typeface;
        }
    }
}
