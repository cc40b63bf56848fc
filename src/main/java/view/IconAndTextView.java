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
        // attachToRoot is true, so the returned view is this layout, and the lookups below search
        // its inflated children.
        View v = layoutInflater.inflate(R.layout.icon_and_text_view,this,true);
        iconView = (ImageView)v.findViewById(R.id.icon_and_text_compound_image);
        // The layout's text child must be a CustomFontTextView, or this cast fails at
        // construction.
        textView = (CustomFontTextView)v.findViewById(R.id.icon_and_text_compound_text);
    }

    private void applyAttributes(
            Context context,
            AttributeSet attributeSet)
    {
        // The layout gives the icon as android:src (index 0) and the text as android:text (index 1).
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                new int[] {android.R.attr.src, android.R.attr.text});
        Drawable drawable = ta.getDrawable(0);
        String text = ta.getString(1);

        // Safe to recycle before applying, since both values have already been copied out.
        ta.recycle();

        // Missing attributes leave whatever the inflated layout already defines.
        if(drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        if(text != null)
        {
            textView.setText(text);
        }

    }
}
