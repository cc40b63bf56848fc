/*
 * Keeps a process-wide, lazily created table layout: floors with their tables, loaded from a JSON
 * string in shared preferences and rebuilt by setConfig. initConfig fans the floor array out into
 * indexes (tables by ID, by account ID, by number per table type, tables per floor ID, and sorted
 * floor lists per floor type) that the lookup methods read. A selected table and an order copy
 * tied to it form separate state set through setTable and setTableOrder. setConfig replaces every
 * index but leaves that selection alone, so currentTable can still point at a Table object from
 * the previous configuration.
 */
package config;

import androidx.collection.LongSparseArray;

import app.APP;
import app.APPLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import enums.FeatureKey;
import enums.FloorType;
import enums.TableType;
import enums.OrderSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import model.Floor;
import model.Order;
import model.Table;

public class TableConfig {

    public static final String TAG = "TableConfig";

    /**
     * Table ID to Table; the only map holding Table objects, which the other indexes point into by
     * ID.
     */
    private LongSparseArray<Table> tableMap;
    /**
     * Account ID to table ID; if two tables share an account ID, the one mapped later wins.
     */
    private LongSparseArray<Long> accountMap;

    /**
     * The three floor lists hold copies of the input floors, while their tables live in
     * floorTables keyed by floor ID.
     */
    private ArrayList<Floor> sTableFloors;
    private ArrayList<Floor> sRegisterFloors;
    private ArrayList<Floor> sPackageFloors;
    /**
     * Table number to table ID, one map per table type, so the same number can be used by a TABLE
     * and a PACKAGE table; a duplicate number within one type keeps the later table.
     */
    private HashMap<Integer, Long> tableNoMap;
    private HashMap<Integer, Long> packageNoMap;
    private HashMap<Integer, Long> registerNoMap;
    private HashMap<Long, ArrayList<Table>> floorTables;

    private Table currentTable;
    private Order currentOrder;

    private static TableConfig tableConfig;

    /**
     * initMaps runs before reading so every index is non-null even when no config is stored and
     * initConfig returns early.
     */
    private TableConfig() {
        initMaps();
        Floor[] floors = readConfig();
        initConfig(floors);
        clearTable();
    }

    /**
     * Created on first call, which also reads the stored config.
     */
    public static TableConfig GetInstance() {
        if (tableConfig == null)
            tableConfig = new TableConfig();

        return tableConfig;
    }

    private void deleteConfig() {
        // Remove shared prefs key
        APP.Preferences.edit().remove(FeatureKey.TABLECONFIG.name()).apply();
    }

    /**
     * A null array returns before initMaps, so the previous indexes stay in place; any other array
     * replaces them all.
     */
    private void initConfig(Floor[] floors) {
        if (floors == null)
            return;

        // Create maps
        initMaps();

        // Loop through floors
        for (Floor floor : floors) {
            // Floors without an ID or without tables are dropped completely and never reach the
            // floor lists.
            if (floor == null || floor.getFloorID() == null)
                continue;

            List<Table> tables = floor.getTables();

            if (tables == null || tables.size() == 0)
                continue;

            // The copy goes into the floor list and the tables are indexed separately;
            // getFloorsAll joins them again by floor ID.
            Floor fClone = new Floor(floor, false);
            ArrayList<Table> floorTables = new ArrayList<>();

            // Add floor to floor list
            switch (floor.getFloorType()) {
                case TABLE:     sTableFloors.add(fClone); break;
                case PACKAGE:   sPackageFloors.add(fClone); break;
                case REGISTER:  sRegisterFloors.add(fClone); break;
            }

            // Map all the tables
            for (Table table : tables) {
                if (table == null || table.getTableID() == null)
                    continue;

                // Add floor name if needed
                if (table.getFloorName() == null)
                    table.setFloorName(floor.getName());

                // Map the accounts
                if (table.getAccountID() != null)
                    accountMap.put(table.getAccountID(), table.getTableID());

                // Map the tables
                if (table.getNumber() != null) {
                    // Tables without a number are still reachable by ID and by account, just not
                    // through getTableByNo.
                    switch (table.getTableType()) {
                        case TABLE:     tableNoMap.put(table.getNumber(), table.getTableID()); break;
                        case PACKAGE:   packageNoMap.put(table.getNumber(), table.getTableID()); break;
                        case REGISTER:  registerNoMap.put(table.getNumber(), table.getTableID()); break;
                    }
                }

                // Map all the tables
                tableMap.put(table.getTableID(), table);
                floorTables.add(table);
            }

            // Ordered by Table's own compareTo, which is the order getTables returns.
            Collections.sort(floorTables);
            this.floorTables.put(floor.getFloorID(), floorTables);
        }

        // Sort floor lists
        Collections.sort(sTableFloors);
        Collections.sort(sPackageFloors);
        Collections.sort(sRegisterFloors);
    }

    /**
     * Replaces rather than clears, so lists handed out earlier by getFloors or getTables keep
     * their old contents.
     */
    private void initMaps() {
        // Create maps
        tableMap = new LongSparseArray<>();
        accountMap = new LongSparseArray<>();
        sTableFloors = new ArrayList<>();
        sRegisterFloors = new ArrayList<>();
        sPackageFloors = new ArrayList<>();
        tableNoMap = new HashMap<>();
        packageNoMap = new HashMap<>();
        registerNoMap = new HashMap<>();
        floorTables = new HashMap<>();
    }

    /**
     * Serializes the array passed in, not the built indexes, so readConfig later returns the same
     * shape.
     */
    private void saveConfig(Floor[] floors) {
        if (floors == null) {
            APPLog.W(TAG, "saveConfig() | Floors is null!");
            return;
        }

        // Convert floors to string
        String config = new Gson().toJson(floors);

        // Save
        APP.Preferences.edit().putString(FeatureKey.TABLECONFIG.name(), config).apply();
    }

    /**
     * Empties the existing collections in place, so lists obtained earlier from getFloors or
     * getTables become empty too, and removes the stored JSON so the next start finds no config.
     */
    public void clearConfig() {
        if (tableMap != null)
            tableMap.clear();
        if (accountMap != null)
            accountMap.clear();
        if (sTableFloors != null)
            sTableFloors.clear();
        if (sRegisterFloors != null)
            sRegisterFloors.clear();
        if (sPackageFloors != null)
            sPackageFloors.clear();
        if (tableNoMap != null)
            tableNoMap.clear();
        if (packageNoMap != null)
            packageNoMap.clear();
        if (registerNoMap != null)
            registerNoMap.clear();
        if (floorTables != null)
            floorTables.clear();

        currentTable = null;
        currentOrder = null;

        // Delete config
        deleteConfig();
    }

    public void clearTable() {
        currentTable = null;
        currentOrder = null;
    }

    /**
     * Package order types pick a package floor matching the type; everything else gets the first
     * table floor.
     */
    public Floor getAvailableFloor(int orderType) {
        if (OrderSource.isPackage(orderType))
            return getPackageFloor(orderType);
        else
            return getTableFloor();
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Returns the live internal list, not a copy. ANY falls to the default and yields only table
     * floors; use getFloorsAll for all types.
     */
    public ArrayList<Floor> getFloors(FloorType floorType) {
        if (floorType == null)
            return null;

        switch (floorType) {
            case TABLE:     return sTableFloors;
            case PACKAGE:   return sPackageFloors;
            case REGISTER:  return sRegisterFloors;

            default:        return sTableFloors;
        }
    }

    /**
     * Unlike getFloors, returns new Floor copies with their tables attached, and ANY concatenates
     * table, package and register floors in that order.
     */
    public ArrayList<Floor> getFloorsAll(FloorType floorType) {
        if (floorType == null)
            return null;

        ArrayList<Floor> floorList = new ArrayList<>();

        // Get floor list
        switch (floorType) {
            case TABLE:     floorList.addAll(sTableFloors); break;
            case PACKAGE:   floorList.addAll(sPackageFloors); break;
            case REGISTER:  floorList.addAll(sRegisterFloors); break;

            case ANY: {
                floorList.addAll(sTableFloors);
                floorList.addAll(sPackageFloors);
                floorList.addAll(sRegisterFloors);
            } break;
        }

        // Create floor clone list
        ArrayList<Floor> floorListClone = new ArrayList<>();

        for (Floor floor : floorList) {
            // Add the floor with tables
            Floor fc = new Floor(floor, false);
            // A floor with no entry in floorTables gets null tables here.
            fc.setTables(floorTables.get(floor.getFloorID()));
            floorListClone.add(fc);
        }

        return floorListClone;
    }

    /**
     * Returns copies of only the tables whose notation equals 1; null when the floor ID is
     * unknown, empty when none match.
     */
    public ArrayList<Table> getNamedTables(Long floorID) {
        if (floorID == null) {
            return null;
        }

        if (floorTables == null)
            return null;

        ArrayList<Table> tables = floorTables.get(floorID);

        if (tables == null)
            return null;

        ArrayList<Table> nTables = new ArrayList<>();

        for(Table t : tables){
            if (t != null && t.getNotation() == 1) {
                Table tC = new Table(t);
                nTables.add(tC);
            }
        }

        return nTables;
    }

    /**
     * An exact orderType match wins at once. Otherwise the fallback is the last floor seen with
     * isPackageOrder true, else the first package floor. Example: floors A (type 2) and B (package
     * order, type 3): orderType 2 returns A, orderType 5 returns B.
     */
    public Floor getPackageFloor(int orderType) {
        if (sPackageFloors == null || sPackageFloors.size() == 0)
            return null;

        // Get default package

        Floor packageDefault = null;

        for (Floor floor : sPackageFloors) {
            if (floor.isPackageOrder())
                packageDefault = floor;

            if (floor.getOrderType() == orderType)
                return floor;
        }

        // Return default floor

        if (packageDefault == null)
            packageDefault = sPackageFloors.get(0);

        return packageDefault;
    }

    public Table getTable() {
        return currentTable;
    }

    public Table getTableByAccountID(Long accountID) {
        if (accountID == null) return null;
        if (accountMap == null) return null;

        // The containsKey check separates an unknown account from a stored null.
        if (!accountMap.containsKey(accountID))
            return null;

        // Get table id
        Long tableID = accountMap.get(accountID);

        if (tableID == null)
            return null;

        return getTableByID(tableID);
    }

    public Table getTableByID(Long tableID) {
        if (tableID == null) return null;
        if (tableMap == null) return null;

        return tableMap.get(tableID);
    }

    /**
     * Goes through the number map for the given type, then tableMap; a number known for one type
     * gives null when asked under another.
     */
    public Table getTableByNo(Integer tableNo, TableType tableType) {
        if (tableNo == null || tableType == null) return null;
        if (tableMap == null) return null;

        Long tableID = null;

        // Get "map" for table type
        switch (tableType) {
            case TABLE:     tableID = tableNoMap.get(tableNo); break;
            case PACKAGE:   tableID = packageNoMap.get(tableNo); break;
            case REGISTER:   tableID = registerNoMap.get(tableNo); break;
        }

        if (tableID == null)
            return null;

        return tableMap.get(tableID);
    }

    public Floor getTableFloor() {
        if (sTableFloors == null || sTableFloors.size() == 0)
            return null;

        // Return first table floor
        return sTableFloors.get(0);
    }

    public Long getTableID() {
        if (currentTable == null)
            return null;

        return currentTable.getTableID();
    }

    public Long getTableIDByAccountID(Long accountID) {
        if (accountID == null) return null;
        if (accountMap == null) return null;

        if (!accountMap.containsKey(accountID))
            return null;

        return accountMap.get(accountID);
    }

    /**
     * IDs come back sorted ascending, independent of the table order kept in floorTables.
     */
    public ArrayList<Long> getTableIDs(Long floorID) {
        if (floorID == null)
            return null;

        if (floorTables == null)
            return null;

        ArrayList<Table> tables = floorTables.get(floorID);

        if (tables == null)
            return null;

        ArrayList<Long> tIDs = new ArrayList<>();

        for(Table t : tables){
            if (t != null) {
                tIDs.add(t.getTableID());
            }
        }

        Collections.sort(tIDs);
        return tIDs;
    }

    public LongSparseArray<Table> getTableMap() {
        return tableMap;
    }

    public String getTableName(Long tableID) {
        if (tableMap == null) return null;
        if (tableID == null) return null;

        Table tableCopy = tableMap.get(tableID);

        if (tableCopy == null)
            return null;

        return tableCopy.getName();
    }

    /**
     * Returns the internal sorted list itself, so changes made by a caller show up in later
     * lookups.
     */
    public ArrayList<Table> getTables(Long floorID) {
        if (floorID == null)
            return null;

        if (floorTables == null)
            return null;

        return floorTables.get(floorID);
    }

    /**
     * True if any floor list, of any type, has a floor; only the empty case is logged.
     */
    public boolean isAvailable() {
        if (sTableFloors != null && sTableFloors.size() > 0)
            return true;
        else if (sPackageFloors != null && sPackageFloors.size() > 0)
            return true;
        else if (sRegisterFloors != null && sRegisterFloors.size() > 0)
            return true;

        APPLog.W(TAG, "isAvailable() | No table floors in table config");
        return false;
    }

    /**
     * When no key is stored the string is null and Gson returns null, which initConfig treats as
     * no config.
     */
    public Floor[] readConfig() {
        // Read from shared preferences
        String config = APP.Preferences.getString(FeatureKey.TABLECONFIG.name(), null);

        Gson gson = new GsonBuilder().create();
        // The empty array only supplies the Floor[] class for Gson.
        return gson.fromJson(config, (new Floor[0]).getClass());
    }

    /**
     * Indexes are rebuilt before saving, so memory is updated even if the preference write fails.
     */
    public void setConfig(Floor[] floors) {
        if (floors == null)
            return;

        // Init config
        initConfig(floors);

        // Save config
        this.saveConfig(floors);
    }

    /**
     * An unknown ID clears both the table and the order; a null ID changes nothing.
     */
    public void setTable(Long tableID) {
        if (tableID == null)
            return;

        currentTable = getTableByID(tableID);

        if (currentTable == null)
            clearTable();
    }

    /**
     * Keeps a copy only when the order's table ID equals the selected table's ID. Example:
     * selected table 7, order for 7 is copied; order for 8 or with no table ID leaves currentOrder
     * null.
     */
    public void setTableOrder(Order order) {
        if (order == null) {
            currentOrder = null;
            return;
        }

        if (currentTable == null || currentTable.getTableID() == null) {
            currentOrder = null;
            return;
        }

        Long tableID = order.getTableID();

        if (tableID != null && tableID.equals(currentTable.getTableID())) {
            currentOrder = new Order(order);
        }
        else {
            currentOrder = null;
        }
    }

}
