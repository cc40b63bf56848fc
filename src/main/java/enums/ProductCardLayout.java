/*
 * Chooses a product card layout from a column count and an image mode, then turns the chosen
 * constant's stored number into an Android layout resource id. getCardType and
 * getNavigationCardType pick the constant, and getLayout switches on the stored number. The
 * constant numbers and the getLayout cases must therefore stay aligned. Column counts outside 4 to
 * 8 fall back to the four-column variant.
 */
package enums;

import com.menulux.pos.R;

public enum ProductCardLayout {

    PRODUCT_CARD_4_NO_IMAGE(1),
    PRODUCT_CARD_5_NO_IMAGE(2),
    PRODUCT_CARD_6_NO_IMAGE(3),
    PRODUCT_CARD_7_NO_IMAGE(4),
    PRODUCT_CARD_8_NO_IMAGE(5),

    PRODUCT_CARD_4(6),
    PRODUCT_CARD_5(7),
    PRODUCT_CARD_6(8),
    PRODUCT_CARD_7(9),
    PRODUCT_CARD_8(10),

    PRODUCT_CARD_4_ONLY_IMAGE(11),
    PRODUCT_CARD_5_ONLY_IMAGE(12),
    PRODUCT_CARD_6_ONLY_IMAGE(13),
    PRODUCT_CARD_7_ONLY_IMAGE(14),
    PRODUCT_CARD_8_ONLY_IMAGE(15);

    /**
     * Holds a sequence number from 1 to 15 in blocks of five: 1-5 are no-image cards, 6-10 are
     * image cards and 11-15 are image-only cards.
     */
    private int layout;

    ProductCardLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Example: columnCount 6 with showImages true returns PRODUCT_CARD_6, and its getLayout gives
     * R.layout.product_card_6.
     */
    public static ProductCardLayout getCardType(int columnCount, boolean showImages) {

        if (showImages == false)
        {
            switch (columnCount)
            {
                case 4: return PRODUCT_CARD_4_NO_IMAGE;
                case 5: return PRODUCT_CARD_5_NO_IMAGE;
                case 6: return PRODUCT_CARD_6_NO_IMAGE;
                case 7: return PRODUCT_CARD_7_NO_IMAGE;
                case 8: return PRODUCT_CARD_8_NO_IMAGE;
                default: return PRODUCT_CARD_4_NO_IMAGE;
            }
        }

        else
        {
            switch (columnCount)
            {
                case 4: return PRODUCT_CARD_4;
                case 5: return PRODUCT_CARD_5;
                case 6: return PRODUCT_CARD_6;
                case 7: return PRODUCT_CARD_7;
                case 8: return PRODUCT_CARD_8;
                default: return PRODUCT_CARD_4;
            }
        }
    }

    /**
     * Navigation cards only use the image-only variants. For example, 9 columns falls through to
     * PRODUCT_CARD_4_ONLY_IMAGE.
     */
    public static ProductCardLayout getNavigationCardType(int columnCount) {

        switch (columnCount)
        {
            case 4: return PRODUCT_CARD_4_ONLY_IMAGE;
            case 5: return PRODUCT_CARD_5_ONLY_IMAGE;
            case 6: return PRODUCT_CARD_6_ONLY_IMAGE;
            case 7: return PRODUCT_CARD_7_ONLY_IMAGE;
            case 8: return PRODUCT_CARD_8_ONLY_IMAGE;
            default: return PRODUCT_CARD_4_ONLY_IMAGE;
        }

    }

    /**
     * Returns the stored sequence number, not a column count. For example, PRODUCT_CARD_6 yields
     * 8.
     */
    public int getColumnCount() {
        return layout;
    }

    /**
     * The default resource id is reached only for a number outside 1 to 15, and none of the
     * declared constants hold such a number.
     */
    public int getLayout() {
        switch (layout)
        {
            case 1: return R.layout.product_card_4_no_image;
            case 2: return R.layout.product_card_5_no_image;
            case 3: return R.layout.product_card_6_no_image;
            case 4: return R.layout.product_card_7_no_image;
            case 5: return R.layout.product_card_8_no_image;

            case 6: return R.layout.product_card_4;
            case 7: return R.layout.product_card_5;
            case 8: return R.layout.product_card_6;
            case 9: return R.layout.product_card_7;
            case 10: return R.layout.product_card_8;

            case 11: return R.layout.product_card_4_onyl_image;
            case 12: return R.layout.product_card_5_only_image;
            case 13: return R.layout.product_card_6_only_image;
            case 14: return R.layout.product_card_7_only_image;
            case 15: return R.layout.product_card_8_only_image;
            default: return R.layout.product;
        }
    }
}
