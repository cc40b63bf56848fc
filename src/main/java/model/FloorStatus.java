/*
 * Holds a floor's name and its table statuses, with a type and a view index that decide the sort
 * order in compareTo.
 */
package model;

import java.util.ArrayList;

public class FloorStatus extends BaseModel implements Comparable<FloorStatus>{

    public static final String TAG = "FloorStatus";

    private ArrayList<TableStatus> tableStatuses ;

    private int type ;

    private int viewIndex;

    private String floorName ;


    public FloorStatus(){

    }


    private int getType() {
        return type;
    }

    private int getViewIndex() {
        return viewIndex;
    }

    private void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    private void setType(int type) {
        this.type = type;
    }

    private void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public String getFloorName() {
        return floorName;
    }

    public ArrayList<TableStatus> getTableStatuses() {
        return tableStatuses;
    }

    public void setTableStatuses(ArrayList<model.TableStatus> tableStatuses) {
        this.tableStatuses = tableStatuses;
    }

    /**
     * Orders by type first, then by viewIndex within the same type: types 1 and 2 give -1 whatever
     * the indexes, while equal types with indexes 4 and 2 give 2. A null argument gives 0.
     */
    @Override
    public int compareTo(FloorStatus other) {

        if(other == null) return 0;

        int otherType = other.getType() ;

        if(otherType == getType()){

            return getViewIndex() - other.getViewIndex() ;

        }else {

            return getType() - otherType ;
        }

    }
}
