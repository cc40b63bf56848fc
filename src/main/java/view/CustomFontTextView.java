/*
 * Text view counterpart of CustomFontButton: it reads a font id at index 0 of
 * AttrIds.passcodeAttrs, falls back to the default_font integer, and applies the FontCache
 * typeface for the matching FontFace.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.menulux.pos.R;

import enums.FontFace;

import ipc.AttrIds;

import utility.FontCache;

/**
 * Application wide TextView class
 */
public class CustomFontTextView extends AppCompatTextView {


    public CustomFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray array = context.obtainStyledAttributes(attributeSet, AttrIds.passcodeAttrs);

        // When the layout does not set the attribute, the default_font resource decides which
        // FontFace is used.
        int typefaceId = array.getInt(0, context.getResources().getInteger(R.integer.default_font));
        FontFace fontFace = FontFace.getFont(typefaceId);
        Typeface typeface = FontCache.getInstance().getFont(context, fontFace);
        setTypeface(typeface);
        array.recycle();
    }

}
