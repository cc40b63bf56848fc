/*
 * A Floor that also owns its tables as TableEntity objects in a map keyed by table ID, serving as
 * the middle level between floors and sessions in Database. Tables come in through the constructor
 * or addTableEntity, and both wrap each table with a reference back to this floor. Session queries
 * fan out over the tables, and getTables is overridden to return these entities sorted instead of
 * the raw list. clearMaps cascades into every table and drops the map, which getTableEntities and
 * addTableEntity recreate on demand.
 */
package database;

import app.APPLog;

import enums.SessionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import model.Floor;
import model.Table;

public class FloorEntity extends Floor {
    private static final String TAG = "FloorEntity";

    /**
     * Keyed by table ID, so a second table with the same ID replaces the first.
     */
    private ConcurrentHashMap<Long, TableEntity> TableIDTableMap = new ConcurrentHashMap<Long, TableEntity>((int) 100.0, (float) 0.9);

    public FloorEntity(){}

    /**
     * The raw table list is kept through setTables, and each non-null table with an ID is also
     * wrapped in a TableEntity that refers back to this floor.
     */
    public FloorEntity(Floor floor, Integer indis) {
        this.setName(floor.getName());
        this.setFloorID(floor.getFloorID());

        this.setType(floor.getType());
        this.setNumber(floor.getNumber());
        this.setIndis(indis);

        this.setTables(floor.getTables());
        this.setTableEntities(floor.getTables());
    }

    private void setTableEntities(List<Table> tables) {
        if (tables == null)
            return;

        for (Table table : tables) {
            if (table == null || table.getTableID() == null)
                continue;

            addTableEntity(new TableEntity(table, this));
        }
    }

    /**
     * Recreates the map when clearMaps has nulled it, so the floor can be filled again after
     * clearing.
     */
    private void addTableEntity(TableEntity tableEntity) {
        if (TableIDTableMap == null)
            TableIDTableMap = new ConcurrentHashMap<Long, TableEntity>((int) 100.0, (float) 0.9, 1);

        TableIDTableMap.put(tableEntity.getTableID(), tableEntity);
    }

    /**
     * Rejects a table without an ID, because the ID is the map key.
     */
    public boolean addTableEntity(Table table) {
        if (table == null || table.getTableID() == null)
            return false;

        TableEntity tableEntity = new TableEntity(table, this);
        addTableEntity(tableEntity);
        return true;
    }

    /**
     * Clears each table's own maps, then empties and nulls this map; getTableEntity returns null
     * until something recreates it.
     */
    public void clearMaps() {
        if (TableIDTableMap != null) {
            for (TableEntity tableEntity : TableIDTableMap.values()) {
                if (tableEntity == null) continue;
                tableEntity.clearMaps();
            }

            TableIDTableMap.clear();
            TableIDTableMap = null;
        }
    }

    /**
     * Sums the tables' open session counts for the given type; a floor without tables gives 0.
     */
    public int getOpenSessionCount(SessionType sessionType) {
        ArrayList<TableEntity> tableEntities = getTableEntities();
        if (tableEntities == null)
            return 0;

        int total = 0;

        for (TableEntity tableEntity : tableEntities) {
            if (tableEntity == null)
                continue;
            total += tableEntity.getOpenSessionCount(sessionType);
        }

        return total;
    }

    public ArrayList<Long> getSessionLIDs() {
        ArrayList<Long> sessionLIDs = new ArrayList<>();

        for (TableEntity tableEntity : getTableEntities()) {
            ArrayList<Long> entries = tableEntity.getSessionLIDs();
            if (entries == null)
                continue;
            sessionLIDs.addAll(entries);
        }

        return sessionLIDs;
    }

    /**
     * Returns a snapshot copy, so callers can iterate over or change the list without touching the
     * map.
     */
    public ArrayList<TableEntity> getTableEntities() {
        if (TableIDTableMap == null)
            TableIDTableMap = new ConcurrentHashMap<Long, TableEntity>((int) 100.0, (float) 0.9, 1);
        return new ArrayList<TableEntity>(TableIDTableMap.values());
    }

    public TableEntity getTableEntity(Long tableID) {
        if (tableID == null) {
            APPLog.W(TAG, "GetTableEntity() | TableID is NULL!");
            return null;
        }

        return TableIDTableMap == null ? null : TableIDTableMap.get(tableID);
    }

    /**
     * Returns the wrapped TableEntity objects, sorted by natural order, instead of the raw list
     * given to setTables. Returns null rather than an empty list when the floor has no tables.
     */
    @Override
    public ArrayList<Table> getTables() {
        Collection<TableEntity> tabs = TableIDTableMap == null ? null : TableIDTableMap.values();
        if (tabs == null || tabs.size() == 0)
            return null;

        ArrayList<Table> tables = new ArrayList<Table>();
        for (TableEntity tableEntity : tabs) {
            if (tableEntity == null)
                continue;
            tables.add(tableEntity);
        }

        Collections.sort(tables);
        return tables;
    }
}
