/*
 * Serializable value holder for one reported product: its name, group, quantity, unit and total
 * price, report type, linked product and feature list. The copy constructor duplicates an item and
 * deep-copies its features. compareTo orders items by price, highest first.
 */
package model;

import enums.ReportType;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesItem implements Serializable {
	
	private static final long serialVersionUID = 4525168858609433796L;
	
	private Long ProductID;
	private Double GroupID;
	private String Name;
	private String GroupName;
	private Double Quantity;
	private Double Price;
	private Double TotalPrice;
	private ReportType type;
	private Product product;
	private ArrayList<OrderItemFeature> features;

	public SalesItem() {

	}

	/**
	 * Builds a new list of OrderItemFeature copies for the copy constructor. A null list stays
	 * null and null entries are dropped, so the copy may be shorter than the source.
	 */
	private ArrayList<OrderItemFeature> getCopyFeatures() {

		if (features == null) return null;

		ArrayList<OrderItemFeature> orderItemFeatures = new ArrayList<>();
		for (OrderItemFeature orderItemFeature : features) {

			if (orderItemFeature == null) continue;

			orderItemFeatures.add(new OrderItemFeature(orderItemFeature));

		}

		return orderItemFeatures;

	}

	private Double getGroupID() {
		return this.GroupID;
	}

	private double getPrice() {
		return this.Price;
	}

	private Long getProductID() {
		return this.ProductID;
	}

	/**
	 * Orders by price, highest first: the result is (int)(other - this), so this 10.5 against
	 * other 12.0 gives 1 and this sorts after other. A null argument, a zero price on either side,
	 * or a difference under 1 gives 0. Both prices are unboxed, so an unset Price throws
	 * NullPointerException.
	 */
	public int compareTo(SalesItem item) {

		if (item == null) {
			return 0;
		}
		if (item.getPrice() == 0.0 || getPrice() == 0.0) {
			return 0;
		}
		return (int) (item.getPrice() - getPrice());
	}

	public ArrayList<OrderItemFeature> getFeatures() {
		return features;
	}

	public String getGroupName() {
		return this.GroupName;
	}

	public String getName() {
		return this.Name;
	}

	public Product getProduct() {
		return this.product;
	}

	public String getProductName() {

		if (product == null) {
			return null;
		}

		return product.getName();

	}

	public Double getQuantity() {
		return Quantity;
	}

	public Double getTotalPrice() {
		return this.TotalPrice;
	}

	public ReportType getType() {
		return this.type;
	}

	public void setCount(double count) {
		Quantity = count;
	}

	public void setGroupID(Double groupID) {
		this.GroupID = groupID;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setProductID(Long ProductID) {
		this.ProductID = ProductID;
	}

	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}

	public void setType(ReportType type) {
		this.type = type;
	}

	/**
	 * Copies every field. The product is shared by reference, while the features are rebuilt entry
	 * by entry. getPrice unboxes, so the source must have a price set.
	 */
	public SalesItem(SalesItem salesItem) {
		this.ProductID = salesItem.getProductID();
		this.GroupID = salesItem.getGroupID();
		this.Name = salesItem.getName();
		this.GroupName = salesItem.getGroupName();
		this.Quantity = salesItem.getQuantity();
		this.Price = salesItem.getPrice();
		this.TotalPrice = salesItem.getTotalPrice();
		this.type = salesItem.getType();
		this.product = salesItem.getProduct();
		this.features = salesItem.getCopyFeatures();
	}

}
