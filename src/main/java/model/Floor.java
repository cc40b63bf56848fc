/*
 * Models a floor: its identifier, name, type, number, status, order type and its list of tables.
 * Type is turned into a FloorType for the package and table checks, while OrderType is handed to
 * OrderSource for each order-source check. Two copy constructors duplicate the scalar fields and,
 * on request, rebuild the table list through getCopyTables; compareTo orders floors by Number.
 */
package model;

import enums.FloorType;
import enums.OrderSource;

import java.util.ArrayList;
import java.util.List;

public class Floor extends BaseModel implements Comparable<Floor>{
    private Long FloorID ;

    private String Name ;

    private int Type ;

    private int Number ;

    /**
     * Has no getter or setter; it is set only by the copy constructors and read only by toString.
     */
    private int Status ;

    private int OrderType ;

    private List<Table> Table ;


    public Floor(){

    }

    /**
     * Builds a new list holding new Table(table) for each non-null entry and drops null entries;
     * it returns null rather than an empty list when this floor has no list, so a copy keeps the
     * difference between null and empty.
     */
    private List<model.Table> getCopyTables() {

        if(this.Table == null) {

            return null;

        }else {

            List<model.Table> tables = new ArrayList<>();

            for (model.Table table : this.Table) {

                if(table == null) {

                    continue;
                }

                tables.add(new model.Table(table));
            }

            return tables;
        }

    }

    public Long getFloorID() {
        return FloorID;
    }

    public FloorType getFloorType() {
        return FloorType.getFloorType(getType()) ;
    }

    public String getName() {
        return Name;
    }

    public int getNumber() {
        return Number;
    }

    public int getOrderType() {
        return OrderType;
    }

    /**
     * Counts null entries too, so it can differ from the size of a copied list, which drops them.
     */
    public int getTableSize() {
        return this.Table == null ? 0 : this.Table.size() ;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this floor; use a copy
     * constructor to get a separate list.
     */
    public List<model.Table> getTables() {
        return Table;
    }

    public Integer getType() {
        return Type;
    }

    /**
     * False both when the list is null and when it is empty.
     */
    public boolean haveTable() {
        return this.Table == null ? false : this.Table.size() != 0 ;
    }

    public boolean isDeliveroo() {
        return OrderSource.IsDeliveroo(this.OrderType) ;
    }

    public boolean isGetirCarsi() {
        return OrderSource.IsGetirCarsi(this.OrderType) ;
    }

    public boolean isGetiryemek() {
        return OrderSource.IsGetiryemek(this.OrderType) ;
    }

    public boolean isMobileApp() {
        return OrderSource.IsMobileApp(this.OrderType) ;
    }

    /**
     * This check and isSettled both depend on what FloorType.getFloorType returns for Type; a
     * FloorType other than PACKAGE and TABLE makes both false.
     */
    public boolean isPackage() {
        return getFloorType() == FloorType.PACKAGE ;
    }

    public boolean isPackageOrder() {
        return OrderSource.IsPackageOrder(this.OrderType) ;
    }

    public boolean isSettled() {
        return getFloorType() == FloorType.TABLE ;
    }

    public boolean isTrendyol() {
        return OrderSource.IsTrendyol(this.OrderType) ;
    }

    public boolean isUbereats() {
        return OrderSource.IsUbereats(this.OrderType) ;
    }

    public boolean isWebStore() {
        return OrderSource.IsWebStore(this.OrderType) ;
    }

    public boolean isYemeksepeti() {
        return OrderSource.IsYemeksepeti(this.OrderType) ;
    }


    protected void setFloorID(Long floorID) {
        FloorID = floorID;
    }

    public void setName(String name) {
        Name = name;
    }

    protected void setNumber(int number) {
        Number = number;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setTables(List<model.Table> tables) {
        Table = tables;
    }

    protected void setType(Integer type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "FLOOR ID: " + FloorID + " Name: " + Name + " Type: " + Type + " Number: " + Number + " Status: " + Status + " OrderType: " + OrderType;
    }


    public Floor(Floor floor){

        this.FloorID = floor.FloorID ;

        this.Name =    floor.Name ;

        this.Type =    floor.Type ;

        this.Number =  floor.Number ;

        this.Status =  floor.Status ;

        this.OrderType =  floor.OrderType ;

        this.Table =    floor.getCopyTables() ;

    }

    /**
     * With needTable false the table list stays null, so the copy reports haveTable as false and
     * getTableSize as 0.
     */
    public Floor(Floor floor, boolean needTable){

        this.FloorID = floor.FloorID ;

        this.Name =    floor.Name ;

        this.Type =    floor.Type ;

        this.Number =  floor.Number ;

        this.Status =  floor.Status ;

        this.OrderType =  floor.OrderType ;

        if(needTable){

            this.Table =   floor.getCopyTables() ;

        }

    }

    @Override
    public int compareTo(Floor floor) {
        // A null argument compares equal instead of throwing.
        if (floor == null) return 0;

        int selfNo, otherNo ;

        try{

            selfNo = getNumber() ;

            otherNo = floor.getNumber() ;

        }catch (Exception e) {

            e.printStackTrace();

            return 0 ;


        }

        // Sorts by Number ascending: a floor numbered 3 against one numbered 5 gives -2, so it
        // comes first.
        return selfNo - otherNo ;
    }
}
