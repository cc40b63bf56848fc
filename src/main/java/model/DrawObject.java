/*
 * Turns a Table into a shape for drawing a floor layout. Position, size and shape type come from
 * parsing the table's position string, and the name is upper-cased for display. getDrawableRes
 * picks a drawable from the shape type, and resize and resetOffsets scale and shift the shape in
 * place.
 */
package model;

import com.menulux.pos.R;

import config.AppConfig;

import enums.TableForm;

public class DrawObject {
    /**
     * These defaults apply when the table or its position string is null: a 30 by 30 shape of type
     * 0 at the origin.
     */
    private int x1Coordinate = 0;
    private int y1Coordinate = 0;
    private int type = 0;
    private int height = 30;
    private int width = 30;
    private String tableTime = "";
    private String tableName = "";
    private String tablePrice = "";
    private Long tableID;

    /**
     * A missing table name becomes TBL before upper-casing, so the label is never null when a
     * table is given.
     */
    public DrawObject(Table table){
        if(table != null){
            this.tableID = table.getTableID();
            this.tableName = table.getName();
            this.tableName = this.tableName != null ? this.tableName : "TBL";
            this.tableName = this.tableName.toUpperCase();
            String tmp = table.getPosition();
            if (tmp != null){
                Position p = new Position(tmp);
                this.x1Coordinate = p.getXCoordinate();
                this.y1Coordinate = p.getYCoordinate();
                this.height = p.getHeight();
                this.width = p.getWidth();
                this.type = p.getType();
            }
        }
    }

    /**
     * Any shape type outside the four named forms falls through to the default square drawable.
     */
    public int getDrawableRes(){

        TableForm form = TableForm.getTableForm(this.type);
        switch (form) {
            case Circle:
                return R.drawable.new_circle_table_4;
            case Rectangle:
                return R.drawable.rec_table;
            case Htwice:
                return R.drawable.new_square_table_twice_h;
            case Vtwice:
                return R.drawable.new_square_table_twice_v;
            default:
                return R.drawable.new_square_table_4;
        }
    }

    public int getHeight() {
        return height;
    }

    public Long getTableID() {
        return tableID;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTablePrice() {
        return tablePrice;
    }

    public String getTableTime() {
        return tableTime;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getX1Coordinate() {
        return x1Coordinate;
    }

    public int getY1Coordinate() {
        return y1Coordinate;
    }

    /**
     * Adds the given amounts to the top-left corner and leaves the size unchanged.
     */
    public void resetOffsets(int minX, int minY){
        this.setX1Coordinate(this.getX1Coordinate() + minX);
        this.setY1Coordinate(this.getY1Coordinate() + minY);
    }

    /**
     * Coordinates scale by ratio alone, while size scales by ratio times the configured factor.
     * Compound assignment on an int truncates: x 7 with ratio 0.5 becomes 3, and width 30 with
     * ratio 0.5 and factor 2 stays 30.
     */
    public void resize(float ratio){
        float factor = AppConfig.Config.getNominalTableSizeFactor();
        this.x1Coordinate *= ratio;
        this.y1Coordinate *= ratio;
        this.height *= ratio * factor;
        this.width  *= ratio * factor;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTablePrice(String tablePrice) {
        this.tablePrice = tablePrice;
    }

    public void setTableTime(String tableTime) {
        this.tableTime = tableTime;
    }

    public void setX1Coordinate(int x1Coordinate) {
        this.x1Coordinate = x1Coordinate;
    }

    public void setY1Coordinate(int y1Coordinate) {
        this.y1Coordinate = y1Coordinate;
    }
}
