/*
 * Chooses a product card variant for a column count of 4 to 8 in one of three styles, with image,
 * without image or image only, and maps each variant to its Android layout resource. getCardType
 * and getNavigationCardType pick the constant, and getLayout then turns that constant's stored
 * code 1 to 15 into an R.layout id. Column counts outside 4 to 8 fall back to the 4-column variant
 * of the chosen style.
 */
package enums;

import com.menulux.pos.R;

public enum ProductCardType {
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
     * Stored code 1 to 15 from each constant's declaration; getLayout switches on it and
     * getColumnCount returns it unchanged.
     */
    private int layout;

    /**
     * When notImages is true the plain PRODUCT_CARD_n constants are returned, otherwise the
     * _NO_IMAGE ones; e.g. (6, true) gives PRODUCT_CARD_6 and (6, false) gives
     * PRODUCT_CARD_6_NO_IMAGE. Any other count, such as 3 or 10, gives the 4-column variant of
     * that branch.
     */
    public static ProductCardType getCardType(final int columnCount, final boolean notImages) {
        if (notImages) {
            switch (columnCount) {
                case 4:
                    return PRODUCT_CARD_4;
                case 5:
                    return PRODUCT_CARD_5;
                case 6:
                    return PRODUCT_CARD_6;
                case 7:
                    return PRODUCT_CARD_7;
                case 8:
                    return PRODUCT_CARD_8;
                default:
                    return PRODUCT_CARD_4;
            }
        } else {
            switch (columnCount) {
                case 4:
                    return PRODUCT_CARD_4_NO_IMAGE;
                case 5:
                    return PRODUCT_CARD_5_NO_IMAGE;
                case 6:
                    return PRODUCT_CARD_6_NO_IMAGE;
                case 7:
                    return PRODUCT_CARD_7_NO_IMAGE;
                case 8:
                    return PRODUCT_CARD_8_NO_IMAGE;
                default:
                    return PRODUCT_CARD_4_NO_IMAGE;
            }
        }
    }

    public int getColumnCount() {
        return layout;
    }

    /**
     * The local layout shadows the field; the switch reads this.layout. Codes 6 and 7 map to
     * market_product_card_ layouts while 8 to 10 map to product_card_ layouts, e.g. PRODUCT_CARD_6
     * (code 8) gives R.layout.product_card_6.
     */
    public int getLayout() {
        int layout;
        switch (this.layout) {
            case 1:
                layout = R.layout.product_card_4_no_image;
                break;
            case 2:
                layout = R.layout.product_card_5_no_image;
                break;
            case 3:
                layout = R.layout.product_card_6_no_image;
                break;
            case 4:
                layout = R.layout.product_card_7_no_image;
                break;
            case 5:
                layout = R.layout.product_card_8_no_image;
                break;
            case 6:
                layout = R.layout.market_product_card_4;
                break;
            case 7:
                layout = R.layout.market_product_card_5;
                break;
            case 8:
                layout = R.layout.product_card_6;
                break;
            case 9:
                layout = R.layout.product_card_7;
                break;
            case 10:
                layout = R.layout.product_card_8;
                break;
            case 11:
                layout = R.layout.product_card_4_onyl_image;
                break;
            case 12:
                layout = R.layout.product_card_5_only_image;
                break;
            case 13:
                layout = R.layout.product_card_6_only_image;
                break;
            case 14:
                layout = R.layout.product_card_7_only_image;
                break;
            case 15:
                layout = R.layout.product_card_8_only_image;
                break;
            // Every constant's code 1 to 15 has a case above; this branch keeps layout definitely
            // assigned.
            default:
                layout = R.layout.product;
                break;
        }
        return layout;
    }

    ProductCardType(final int type) {
        this.layout = type;
    }

    /**
     * Image-only variant for a column count; counts outside 4 to 8 leave the switch and get
     * PRODUCT_CARD_4_ONLY_IMAGE, e.g. 9 gives the 4-column variant.
     */
    public static ProductCardType getNavigationCardType(final int columnCount) {
        switch (columnCount) {
            case 4:
                return PRODUCT_CARD_4_ONLY_IMAGE;
            case 5:
                return PRODUCT_CARD_5_ONLY_IMAGE;
            case 6:
                return PRODUCT_CARD_6_ONLY_IMAGE;
            case 7:
                return PRODUCT_CARD_7_ONLY_IMAGE;
            case 8:
                return PRODUCT_CARD_8_ONLY_IMAGE;
        }
        return PRODUCT_CARD_4_ONLY_IMAGE;
    }
}
