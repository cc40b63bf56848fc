/*
 * Groups SalesItem lists for four report kinds (orders, gifts, returns and cancellations) and
 * derives figures from them. A caller fills the lists through the add and set methods. It may then
 * call clearDuplicates to keep one item per name, and prepareResults to sort each list by
 * quantity, highest first. getMostSoldItems relies on that sort, because it takes the first
 * entries as they stand. Getters hand out the live lists, and setters store the caller's list
 * itself.
 */
package model;

import enums.ReportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SalesReport {
	
	private ArrayList<SalesItem> CancelledItems;
	private ArrayList<SalesItem> GiftedItems;
	private ArrayList<SalesItem> OrderItems;
	private ArrayList<SalesItem> ReturnedItems;
	
	public SalesReport() {
		initList();
	}

	/**
	 * Keeps the first item for each name and drops later ones without merging their quantities, so
	 * names A, B, A become A, B. equals is called on the kept item's name, so a kept item with a
	 * null name throws once another item is checked. The three methods below repeat these steps
	 * for the other lists.
	 */
	private void clearCancelledItemDuplicates() {
		ArrayList<SalesItem> uniqueItems = new ArrayList<>();
		for (int i = 0; i < CancelledItems.size(); i++) {
			SalesItem item = CancelledItems.get(i);
			int matchCount = 0;
			for (int j = 0; j < uniqueItems.size(); j++) {
				if (uniqueItems.get(j).getName().equals(item.getName())) {
					matchCount++;
				}
			}
			if (matchCount == 0) {
				uniqueItems.add(item);
			}
		}
		CancelledItems.clear();
		CancelledItems.addAll(uniqueItems);
	}

	private void clearGiftedItemDuplicates() {
		ArrayList<SalesItem> uniqueItems = new ArrayList<>();
		for (int i = 0; i < GiftedItems.size(); i++) {
			SalesItem item = GiftedItems.get(i);
			int matchCount = 0;
			for (int j = 0; j < uniqueItems.size(); j++) {
				if (uniqueItems.get(j).getName().equals(item.getName())) {
					matchCount++;
				}
			}
			if (matchCount == 0) {
				uniqueItems.add(item);
			}
		}
		GiftedItems.clear();
		GiftedItems.addAll(uniqueItems);
	}

	private void clearOrderItemDuplicates() {
		ArrayList<SalesItem> uniqueItems = new ArrayList<>();
		for (int i = 0; i < OrderItems.size(); i++) {
			SalesItem item = OrderItems.get(i);
			int matchCount = 0;
			for (int j = 0; j < uniqueItems.size(); j++) {
				if (uniqueItems.get(j).getName().equals(item.getName())) {
					matchCount++;
				}
			}
			if (matchCount == 0) {
				uniqueItems.add(item);
			}
		}
		OrderItems.clear();
		OrderItems.addAll(uniqueItems);
	}

	private void clearReturnedItemDuplicates() {
		ArrayList<SalesItem> uniqueItems = new ArrayList<>();
		for (int i = 0; i < ReturnedItems.size(); i++) {
			SalesItem item = ReturnedItems.get(i);
			int matchCount = 0;
			for (int j = 0; j < uniqueItems.size(); j++) {
				if (uniqueItems.get(j).getName().equals(item.getName())) {
					matchCount++;
				}
			}
			if (matchCount == 0) {
				uniqueItems.add(item);
			}
		}
		ReturnedItems.clear();
		ReturnedItems.addAll(uniqueItems);
	}

	private void initList() {
		OrderItems = new ArrayList<>();
		GiftedItems = new ArrayList<>();
		ReturnedItems = new ArrayList<>();
		CancelledItems = new ArrayList<>();
	}

	private void sortItemsByQuantity() {
		// Descending by quantity
		Comparator<SalesItem> quantityComparator = new Comparator<SalesItem>() {
			
			@Override
			public int compare(SalesItem item, SalesItem other) {
				// A null item on either side compares as equal. The quantities are unboxed, so an
				// item with no quantity throws NullPointerException.
				if (item == null) {
					return 0;
				}
				if (other == null) {
					return 0;
				}
				if (other.getQuantity() > item.getQuantity()) {
					return 1;
				}
				if (item.getQuantity() > other.getQuantity()) {
					return -1;
				}
				return 0;
			}
		};
		// All four lists share one comparator. Collections.sort is stable, so items of equal
		// quantity keep their earlier order.
		Collections.sort(OrderItems, quantityComparator);
		Collections.sort(CancelledItems, quantityComparator);
		Collections.sort(GiftedItems, quantityComparator);
		Collections.sort(ReturnedItems, quantityComparator);
	}

	public void addOrderItems(ArrayList<SalesItem> items) {
		OrderItems.addAll(items);
	}

	public void clearDuplicates() {
		clearOrderItemDuplicates();
		clearGiftedItemDuplicates();
		clearReturnedItemDuplicates();
		clearCancelledItemDuplicates();
	}

	public ArrayList<SalesItem> getCancelledItems() {
		return CancelledItems;
	}
	
	public ArrayList<SalesItem> getGiftedItems() {
		return GiftedItems;
	}

	/**
	 * Counts entries, not quantities: 2 cancelled, 1 gifted and 0 returned items give 3.0, however
	 * many units each holds.
	 */
	public double getModifiedItemsCount() {
		return ((double) CancelledItems.size()) + ((double) GiftedItems.size())
				+ ((double) ReturnedItems.size());
	}

	public ArrayList<OrderItem> getMostSoldItems() {
		OrderItem orderItem;
		ArrayList<OrderItem> orderItems = new ArrayList<>();
		// Takes at most four entries: 10 items give 4, and 2 items give 2. Each OrderItem's price
		// is the item's total price, not its unit price.
		int k = OrderItems.size() > 3 ? 4 : OrderItems.size();
		for (int i = 0; i < k; i++) {
			if (OrderItems != null) {
				orderItem = new OrderItem();
				orderItem.setName(OrderItems.get(i).getName());
				orderItem.setQuantity(OrderItems.get(i).getQuantity());
				orderItem.setPrice(OrderItems.get(i).getTotalPrice());
				orderItems.add(orderItem);
			}
		}
		return orderItems;
	}

	public ArrayList<SalesItem> getOrderItems() {
		return OrderItems;
	}

	public ArrayList<SalesItem> getReturnedItems() {
		return ReturnedItems;
	}

	/**
	 * Maps each report type to its live list. Any other type gives null.
	 */
	public ArrayList<SalesItem> getSalesItems(ReportType reportType) {
		if (reportType == null) {
			return null;
		}

		switch (reportType) {
			case SALE_PRODUCTS:
				return this.OrderItems;
			case RETURNED_PRODUCTS:
				return ReturnedItems;
			case GIFTED_PRODUCTS:
				return GiftedItems;
			case CANCELLED_PRODUCTS:
				return CancelledItems;
			default:
				return null;
		}
	}

	/**
	 * Sums quantities over all four lists, so cancelled, returned and gifted units count too: 3
	 * sold, 1 returned and 2 gifted give 6.0. A list set to null is skipped.
	 */
	public double getTotalItemCount() {
		double total = 0.0;
		if (OrderItems != null) {
			for (int j = 0; j < OrderItems.size(); j++) {
				total += OrderItems.get(j).getQuantity();
			}
		}
		if (CancelledItems != null) {
			for (int k = 0; k < CancelledItems.size(); k++) {
				total += CancelledItems.get(k).getQuantity();
			}
		}
		if (ReturnedItems != null) {
			for (int m = 0; m < ReturnedItems.size(); m++) {
				total += ReturnedItems.get(m).getQuantity();
			}
		}
		if (GiftedItems != null) {
			for (int i = 0; i < GiftedItems.size(); i++) {
				total += GiftedItems.get(i).getQuantity();
			}
		}
		return total;
	}

	public void prepareResults() {
		sortItemsByQuantity();
	}
	
	/**
	 * Stores the caller's list itself. The other methods here expect non-null lists, and only
	 * getTotalItemCount tolerates null.
	 */
	public void setCancelledItems(ArrayList<SalesItem> items) {
		CancelledItems = items;
	}

	public void setGiftedItems(ArrayList<SalesItem> items) {
		GiftedItems = items;
	}

	public void setOrderItems(ArrayList<SalesItem> items) {
		OrderItems = items;
	}

	public void setReturnedItems(ArrayList<SalesItem> items) {
		ReturnedItems = items;
	}

}
