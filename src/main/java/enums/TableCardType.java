/*
 * Picks a table card layout resource from a column count. getCardType and getNavigationCardType
 * turn a count of 3 to 8 into a plain or an image-only constant. getLayout then turns that
 * constant's stored code into a layout id. Counts outside 3 to 8 become the 4-column variant.
 */
package enums;

import com.menulux.pos.R;

public enum TableCardType {
    TABLE_CARD_3(3),
    TABLE_CARD_4(4),
    TABLE_CARD_5(5),
    TABLE_CARD_6(6),
    TABLE_CARD_7(7),
    TABLE_CARD_8(8),

    /**
     * Image-only constants store the column count plus 10, so getColumnCount returns 13 for
     * TABLE_CARD_3_ONLY_IMAGE, not 3. Callers that need the real column count must subtract 10 for
     * these.
     */
    TABLE_CARD_3_ONLY_IMAGE(13),
    TABLE_CARD_4_ONLY_IMAGE(14),
    TABLE_CARD_5_ONLY_IMAGE(15),
    TABLE_CARD_6_ONLY_IMAGE(16),
    TABLE_CARD_7_ONLY_IMAGE(17),
    TABLE_CARD_8_ONLY_IMAGE(18);


    private int columnCount;

    TableCardType(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getLayout() {
        // The switch runs on the stored code, not the constant, so each code from 3 to 8 and 13 to
        // 18 picks its own layout. For example, TABLE_CARD_5_ONLY_IMAGE holds 15 and gets
        // table_card_5_onyl_image.
        switch (this.columnCount){
            case 3: return R.layout.table_card_3c;
            case 4: return R.layout.table_card_4c;
            case 5: return R.layout.table_card_5c;
            case 6: return R.layout.table_card_6c;
            case 7: return R.layout.table_card_7c;
            case 8: return R.layout.table_card_8c;

            case 13: return R.layout.table_card_3_onyl_image;
            case 14: return R.layout.table_card_4_onyl_image;
            case 15: return R.layout.table_card_5_onyl_image;
            case 16: return R.layout.table_card_6_onyl_image;
            case 17: return R.layout.table_card_7_onyl_image;
            case 18: return R.layout.table_card_8_onyl_image;

            default: return R.layout.table;
        }
    }

    public static TableCardType getCardType(int columnCount){
        switch (columnCount){
            case 3: return TABLE_CARD_3;
            case 4: return TABLE_CARD_4;
            case 5: return TABLE_CARD_5;
            case 6: return TABLE_CARD_6;
            case 7: return TABLE_CARD_7;
            case 8: return TABLE_CARD_8;
            default: return TABLE_CARD_4;

        }
    }

    public static TableCardType getNavigationCardType(int columnCount){
        switch (columnCount){
            case 3: return TABLE_CARD_3_ONLY_IMAGE;
            case 4: return TABLE_CARD_4_ONLY_IMAGE;
            case 5: return TABLE_CARD_5_ONLY_IMAGE;
            case 6: return TABLE_CARD_6_ONLY_IMAGE;
            case 7: return TABLE_CARD_7_ONLY_IMAGE;
            case 8: return TABLE_CARD_8_ONLY_IMAGE;
            default: return TABLE_CARD_4_ONLY_IMAGE;

        }
    }
}
