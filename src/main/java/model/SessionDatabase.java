/*
 * Keeps open sessions and orders in memory, split into table, package and register groups.
 * setOpenSessionsStr and setOpenOrdersStr take a JSON array string, clear the previous state and
 * parse the string. Each entry goes into a list by its table's type or its order source, and
 * sessions also fold into one TableStatus per table ID. Readers get the live lists, the merged
 * statuses, sorted IDs, and Table objects resolved through AppConfig.Tables. A separate map keeps
 * a raw string per table ID, which is set and read on its own.
 */
package model;

import app.APPLog;

import config.AppConfig;

import enums.OrderSource;
import enums.FloorType;
import enums.TableType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import utility.AppUtils;

public class SessionDatabase {
	
	private static final String TAG = "SessionDatabase";
	
	/**
	 * Each of the six lists and three status maps holds one group. Getters hand the lists out
	 * live, so callers share them.
	 */
	private final ArrayList<TableSession> tableSessions;
	private final ArrayList<TableSession> packageSessions;
	private final ArrayList<TableSession> registerSessions;
	private final ArrayList<Order> tableOrders;
	private final ArrayList<Order> packageOrders;
	private final ArrayList<Order> registerOrders;
	private final ConcurrentHashMap<Long, TableStatus> tableStatusMap;
	private final ConcurrentHashMap<Long, TableStatus> packageStatusMap;
	private final ConcurrentHashMap<Long, TableStatus> registerStatusMap;
	/**
	 * Raw per-table strings, left untouched by cleanOpenSessions; only cleanTableSessionStrMap
	 * empties this map.
	 */
	private final ConcurrentHashMap<Long, String> tableSessionStrMap;
	private String openSessionsStr;
	private String openOrdersStr;

	public SessionDatabase() {
		this.tableSessions = new ArrayList<>();
		this.packageSessions = new ArrayList<>();
		this.registerSessions = new ArrayList<>();
		this.tableOrders = new ArrayList<>();
		this.packageOrders = new ArrayList<>();
		this.registerOrders = new ArrayList<>();
		this.tableStatusMap = new ConcurrentHashMap<>();
		this.packageStatusMap = new ConcurrentHashMap<>();
		this.registerStatusMap = new ConcurrentHashMap<>();
		this.tableSessionStrMap = new ConcurrentHashMap<>();
		this.openSessionsStr = null;
		this.openOrdersStr = null;
	}

	/**
	 * Routes the order by its source, and an order matching none of the three cases is not stored.
	 * Sorting happens later, in setOpenOrdersStr.
	 */
	public void addOpenOrder(Order order) {

		if (order == null) return;

		OrderSource orderSource = OrderSource.GetOrderType(order.getOrderType());

		switch (orderSource) {
			case TableOrder:
				tableOrders.add(order);
			break;
			case PackageOrder:
				packageOrders.add(order);
			break;
			case RegisterOrder:
				registerOrders.add(order);
			break;
		}
	}
	
	/**
	 * Drops sessions whose table ID AppConfig.Tables does not know. The first session for a table
	 * creates its TableStatus, named after the Table when the session gives no name. Later
	 * sessions are merged into that same status through append. Every session is also added to its
	 * list, so a table with two sessions yields two list entries but one map entry.
	 */
	public void addTableSession(TableSession session) {

		if (session == null) return;

		Table table = AppConfig.Tables.getTableByID(session.getTableID());

		if (table == null) return;

		TableStatus status;

		switch (table.getTableType()){
			case TABLE:
				status = tableStatusMap.get(table.getTableID());
				if (status == null) {
					status = new TableStatus(session);
					if (status.getName() == null) {
						status.setName(table.getName());
					}
				} else {
					status.append(new TableStatus(session));
				}
				tableStatusMap.put(session.getTableID(), status);
				tableSessions.add(session);
				break;
			case PACKAGE:
				status = packageStatusMap.get(session.getTableID());
				if (status == null) {
					status = new TableStatus(session);
					if (status.getName() == null) {
						status.setName(table.getName());
					}
				} else {
					status.append(new TableStatus(session));
				}
				packageStatusMap.put(session.getTableID(), status);
				packageSessions.add(session);
				break;
			case REGISTER:
				status = registerStatusMap.get(session.getTableID());
				if (status == null) {
					status = new TableStatus(session);
					if (status.getName() == null) {
						status.setName(table.getName());
					}
				} else {
					status.append(new TableStatus(session));
				}
				registerStatusMap.put(session.getTableID(), status);
				registerSessions.add(session);
				break;
		}
	}
	
	public void cleanOpenOrders() {
		tableOrders.clear();
		packageOrders.clear();
		registerOrders.clear();
	}
	
	/**
	 * Also drops the stored sessions string. Open orders and the per-table string map stay as they
	 * are.
	 */
	public void cleanOpenSessions() {
		tableSessions.clear();
		packageSessions.clear();
		registerSessions.clear();
		tableStatusMap.clear();
		packageStatusMap.clear();
		registerStatusMap.clear();
		openSessionsStr = null;
	}

	public void cleanTableSessionStrMap() {
		try {
			tableSessionStrMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
			APPLog.W(TAG, "cleanTableSessionStrMap() is failed! E: " + e.getMessage());
		}
	}
	
	/**
	 * TABLE, PACKAGE and REGISTER have order lists here. Any other floor type gives null.
	 */
	public ArrayList<Order> getOpenOrders(FloorType floorType) {

		switch (floorType) {
			case TABLE:
				return tableOrders;
			case PACKAGE:
				return packageOrders;
			case REGISTER:
				return registerOrders;
		}

		return null;
	}

	/**
	 * Builds a fresh list in table, package, register order, so adding to it or removing from it
	 * leaves the stored lists unchanged.
	 */
	public ArrayList<Order> getOpenOrders() {

		ArrayList<Order> orders = new ArrayList<>();
		orders.addAll(tableOrders);
		orders.addAll(packageOrders);
		orders.addAll(registerOrders);
		return orders;

	}

	public String getOpenOrdersStr() {
		return this.openOrdersStr;
	}
	
	public ArrayList<TableSession> getOpenSessions(FloorType floorType) {

		switch (floorType) {
			case TABLE:
				return tableSessions;
			case PACKAGE:
				return packageSessions;
			case REGISTER:
				return registerSessions;
		}

		return null;
	}

	/**
	 * Adds up getPrice over every open session in all three lists: table sessions of 10 and 5 plus
	 * a package session of 7 give 22.0.
	 */
	public double getOpenSessionsPrice() {
		
		double totalPrice = 0.0;
		Iterator<TableSession> iter = tableSessions.iterator();
		while (iter.hasNext()) {
			totalPrice += iter.next().getPrice();
		}

		iter = packageSessions.iterator();
		while (iter.hasNext()) {
			totalPrice += iter.next().getPrice();
		}

		iter = registerSessions.iterator();
		while (iter.hasNext()) {
			totalPrice += iter.next().getPrice();
		}

		return totalPrice;

	}

	public ArrayList<TableSession> getOpenSessions(TableType tableType) {

		if (tableType == null) {
			return null;
		}

		switch (tableType) {
			case TABLE:
				return tableSessions;
			case PACKAGE:
				return packageSessions;
			case REGISTER:
				return registerSessions;
			default:
				return null;
		}

	}

	public String getOpenSessionsStr() {
		return this.openSessionsStr;
	}

	/**
	 * Returns a sorted copy of the map's keys in ascending order, so callers may change it freely.
	 * A floor type with no matching case gives null.
	 */
	public ArrayList<Long> getOpenTableIDs(FloorType floorType) {
		
		ArrayList<Long> tableIDs = null;

		switch (floorType) {
			case TABLE:
				tableIDs = new ArrayList<>(tableStatusMap.keySet());
			break;
			case PACKAGE:
				tableIDs = new ArrayList<>(packageStatusMap.keySet());
			break;
			case REGISTER:
				tableIDs = new ArrayList<>(registerStatusMap.keySet());
			break;
		}

		if (tableIDs != null) {
			Collections.sort(tableIDs);
		}

		return tableIDs;
	}

	/**
	 * Resolves each open table ID to its Table, skipping IDs that AppConfig.Tables does not know.
	 * The result is then sorted by Table's natural ordering.
	 */
	public ArrayList<Table> getOpenTables(FloorType floorType) {

		if (floorType == null) {
			return null;
		}

		Set<Long> keys = null;

		switch (floorType) {
			case TABLE:
				keys = tableStatusMap.keySet();
			break;
			case PACKAGE:
				keys = packageStatusMap.keySet();
			break;
			case REGISTER:
				keys = registerStatusMap.keySet();
			break;
		}

		if (keys == null) {
			return null;
		}

		ArrayList<Table> tables = new ArrayList<>();
		Iterator<Long> iter = keys.iterator();
		while (iter.hasNext()) {

			Long l = iter.next();
			Table table = AppConfig.Tables.getTableByID(l);
			if (table == null) continue;
			tables.add(table);
		}

		Collections.sort(tables);
		return tables;
	}
	
	public int getPackageSessionSize() {
		return packageSessions.size();
	}
	
	public ArrayList<TableSession> getPackageSessions() {
		return packageSessions;
	}

	public int getRegisterSessionSize() {
		return registerSessions.size();
	}
	
	public int getTableSessionSize() {
		return tableSessions.size();
	}

	/**
	 * A null ID is logged and gives null, and so does an ID that was never stored.
	 */
	public String getTableSessionsStr(Long tableID) {

		if (tableID == null) {
			APPLog.W(TAG, "readTableSessions() | tableID is null!");
			return null;
		} else {
			return tableSessionStrMap.get(tableID);
		}

	}

	/**
	 * Gives null for a null ID or an unknown table. A known table with no open session gets a
	 * fresh TableStatus built from the Table, so the result is never null then.
	 */
	public TableStatus getTableStatus(Long tableID) {

		if (tableID == null) {
			return null;
		}

		Table table = AppConfig.Tables.getTableByID(tableID);

		if (table == null) return null;

		TableStatus status = null;

		switch (table.getTableType()) {
			case TABLE:
				status = tableStatusMap.get(tableID);
				break;
			case PACKAGE:
				status = packageStatusMap.get(tableID);
				break;
			case REGISTER:
				status = registerStatusMap.get(tableID);
				break;
		}
		
		if (status == null) {
			return new TableStatus(table);
		}
		return status;
	}

	/**
	 * Clears the lists before parsing, so old and new orders never mix. A null string, or a parse
	 * that yields null, leaves all three lists empty. Otherwise each list is then sorted by
	 * Order's natural ordering.
	 */
	public void setOpenOrdersStr(String openOrdersStr) {

		cleanOpenOrders();
		this.openOrdersStr = openOrdersStr;

		if (openOrdersStr == null) return;

		Order[] orders = AppUtils.fromJsonArray(openOrdersStr, Order.class);

		if (orders == null) return;

		for (Order order : orders) {
			if (order == null) continue;
			addOpenOrder(order);
		}

		Collections.sort(tableOrders);
		Collections.sort(packageOrders);
		Collections.sort(registerOrders);
	}

	public void setOpenSessionsStr(String openSessionsStr) {

		// Cleaning must come first, because cleanOpenSessions sets openSessionsStr to null.
		// Swapping these two lines would wipe the new string.
		cleanOpenSessions();
		this.openSessionsStr = openSessionsStr;

		if (openSessionsStr == null) return;

		TableSession[] sessions = AppUtils.fromJsonArray(openSessionsStr, TableSession.class);

		if (sessions == null) return;

		for (TableSession session : sessions) {
			if (session == null) continue;
			addTableSession(session);
		}

		// Sorting happens once, after all sessions are added; addTableSession on its own leaves
		// the lists in insertion order.
		Collections.sort(tableSessions, TableSession.TableSessionComparator);
		Collections.sort(packageSessions, TableSession.TableSessionComparator);
		Collections.sort(registerSessions, TableSession.TableSessionComparator);
	}
	
	/**
	 * A null tableID is logged and ignored. ConcurrentHashMap rejects a null value with
	 * NullPointerException, so a null tableStr is caught and logged, and the old string for that
	 * table stays.
	 */
	public void setTableSessionsStr(Long tableID, String tableStr) {

		if (tableID == null) {
			APPLog.W(TAG, "saveTableSessions() | TableID is NULL!");
			return;
		}

		try {
			tableSessionStrMap.put(tableID, tableStr);

		} catch (Exception e) {
			e.printStackTrace();
			APPLog.W(TAG, "saveTableSessions() is failed! E: " + e.getMessage());
		}
	}
	
}
