package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;

import com.menulux.pos.R;

import enums.FontFace;

import utility.FontCache;

/**
 * Custom implementation of the PagerTabStrip
 * <p>
 * to apply a resource color to the tab indicator and a fixed font
 * to the tab titles.
 *
 */
public class CustomTabStrip extends PagerTabStrip {


    public CustomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIndicatorColor();
    }


    /**
     * Applies the specified defined color to the tab indicator.
     */
    private void applyIndicatorColor() {
        setTabIndicatorColorResource(R.color.menulux_red);
    }


    /**
     * Title TextViews are re-fonted on every draw, before super.draw, so titles the strip creates
     * or replaces after construction are shown in PoppinsSemiBold on the same frame.
     */
    @Override
    public void draw(Canvas canvas) {

        int childCount = getChildCount();
        Typeface typeface = FontCache.getInstance().getFont(getContext(), FontFace.PoppinsSemiBold);

        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView textView = ((TextView) getChildAt(i));
                textView.setTypeface(typeface);
            }
        }

        super.draw(canvas);
    }

}
