/*
 * Button whose typeface is chosen by a font id in the first styled attribute, falling back to the
 * default_font integer resource; the id is mapped to a FontFace and the typeface comes from the
 * shared FontCache.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.menulux.pos.R;

import enums.FontFace;

import ipc.AttrIds;

import utility.FontCache;

/**
 * Base button class for the application
 *
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        TypedArray array = context.obtainStyledAttributes(attributeSet, AttrIds.passcodeAttrs);

        int typefaceId = array.getInt(0, context.getResources().getInteger(R.integer.default_font));

        FontFace fontFace = FontFace.getFont(typefaceId);
        Typeface typeface = FontCache.getInstance().getFont(context, fontFace);
        setTypeface(typeface);
        // Recycled only after the id has been read; the array must not be used after this.
        array.recycle();

    }

}
