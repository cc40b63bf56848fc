/*
 * Compound view that inflates icon_and_text_view into itself and fills its image and text children
 * from two styled attributes: a drawable at index 1 and a string at index 2 of
 * AttrIds.numberPadAttrs. The layout must be inflated first, because the attribute step writes to
 * the views that inflation finds.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.menulux.pos.R;

import ipc.AttrIds;

/**
 * A View class which lays out a textView and an imageView as a
 * compound view.
 *
 */
public class IconAndTextView extends RelativeLayout {

    private CustomFontTextView textView;
    private ImageView iconView;

    public IconAndTextView(Context context,AttributeSet attrs) {
        super(context,attrs);
        inflateLayout(context);
        applyAttributes(context,attrs);
    }


    private void inflateLayout(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this layout itself, so the lookups search
        // the newly inflated children.
        View v = layoutInflater.inflate(R.layout.icon_and_text_view,this,true);
        iconView = (ImageView)v.findViewById(R.id.icon_and_text_compound_image);
        textView = (CustomFontTextView)v.findViewById(R.id.icon_and_text_compound_text);
    }

    private void applyAttributes(
            Context context,
            AttributeSet attributeSet)
    {
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                AttrIds.numberPadAttrs);
        Drawable drawable = ta.getDrawable(1);
        String text = ta.getString(2);

        ta.recycle();

        // A missing attribute yields null, which leaves whatever the inflated layout already set.
        if(drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        if(text != null)
        {
            textView.setText(text);
        }

    }
}
