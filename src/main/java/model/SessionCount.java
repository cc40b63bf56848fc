/*
 * Holds counts of tables, packages, hot sales, kitchen and a total, all starting at zero. It has
 * plain getters and setters and a one-line toString.
 */
package model;

public class SessionCount {
	
	private int tablesCount;
	private int packagesCount;
	private int hotsalesCount;
	private int kitchenCount;
	private int totalCount;

	public SessionCount() {
		this.tablesCount = 0;
		this.packagesCount = 0;
		this.hotsalesCount = 0;
		this.kitchenCount = 0;
		this.totalCount = 0;
	}
	
	public int getHotsalesCount() {
		return this.hotsalesCount;
	}

	public int getKitchenCount() {
		return this.kitchenCount;
	}

	public int getPackagesCount() {
		return this.packagesCount;
	}

	public int getTablesCount() {
		return this.tablesCount;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public void setHotsalesCount(int hotsalesCount) {
		this.hotsalesCount = hotsalesCount;
	}

	public void setKitchenCount(int kitchenCount) {
		this.kitchenCount = kitchenCount;
	}

	public void setPackagesCount(int packagesCount) {
		this.packagesCount = packagesCount;
	}

	public void setTablesCount(int tablesCount) {
		this.tablesCount = tablesCount;
	}

	/**
	 * The total is stored as given and is never computed from the other four counts here.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		// Prints the five counts on one line, in the order tables, packages, hot sales, kitchen,
		// total.
		return "Tables : " + getTablesCount() + " Packages: " + getPackagesCount() + " HotSales: " + getHotsalesCount()
				+ "Kitchens: " + getKitchenCount() + " Total: " + getTotalCount();
	}
	
}
