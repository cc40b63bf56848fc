/*
 * Converts a column count into a ColumnIcon constant with getIcon, then into a drawable resource
 * id with getColumnIcon.
 */
package enums;

import com.menulux.pos.R;

public enum  ColumnIcon {
    n4,
    n5,
    n6,
    n7,
    n8,
    UNDEFINED;


    /**
     * Unboxing in the switch makes a null count throw NullPointerException, and any count outside
     * 4 to 8 yields UNDEFINED.
     */
    public static ColumnIcon getIcon(Integer columnCount){
        switch (columnCount){

            case 4:
                return ColumnIcon.n4;
            case 5:
                return ColumnIcon.n5;
            case 6:
                return ColumnIcon.n6;
            case 7:
                return ColumnIcon.n7;
            case 8:
                return ColumnIcon.n8;
            default:
                return ColumnIcon.UNDEFINED;

        }
    }

    public int getColumnIcon()
    {
        // Only n4 to n6 have a number drawable; n7, n8 and UNDEFINED all fall to no_product_image.
        switch (this) {
            case n4:
                return R.drawable.number4;
            case n5:
                return R.drawable.number5;
            case n6:
                return R.drawable.number6;
            default:
            return R.drawable.no_product_image;
        }
    }
}
