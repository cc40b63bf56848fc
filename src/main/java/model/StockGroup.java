/*
 * Groups stock cards under a name, along with the group's own identifiers, code, type, status,
 * deleted flag and timestamps.
 */
package model;

import java.util.ArrayList;

public class StockGroup extends BaseModel
{
	private String Code;
	private Long CustomerID;
	/**
	 * Deleted is a Boolean, so it can be null as well as true or false.
	 */
	private Boolean Deleted;
	private String Description;
	private String ModifiedTime;
	private String Name;
	private String RegisterTime;
	private Integer Status;
	private ArrayList<StockCard> StockCard;
	private Long StockGroupID;
	private Integer Type;
	
	/**
	 * This is the only constructor. It sets just the name and the list, and every other field
	 * stays null until its setter runs.
	 */
	public StockGroup(String name, ArrayList<StockCard> stockCards)
	{
		this.Name = name;
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getStockCards, and the other way round.
		this.StockCard = stockCards;
	}

	public String getCode() {
		return Code;
	}

	public Long getCustomerID() {
		return CustomerID;
	}

	public Boolean getDeleted() {
		return Deleted;
	}

	public String getDescription() {
		return Description;
	}

	public String getModifiedTime() {
		return ModifiedTime;
	}

	public String getName() {
		return Name;
	}

	public String getRegisterTime() {
		return RegisterTime;
	}

	public Integer getStatus() {
		return Status;
	}

	public ArrayList<StockCard> getStockCards() {
		return StockCard;
	}

	public Long getStockGroupID() {
		return StockGroupID;
	}

	public Integer getType() {
		return Type;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setCustomerID(Long customerID) {
		CustomerID = customerID;
	}

	public void setDeleted(Boolean deleted) {
		Deleted = deleted;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setModifiedTime(String modifiedTime) {
		ModifiedTime = modifiedTime;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}

	public void setStatus(Integer status) {
		Status = status;
	}

	/**
	 * Replaces the list reference. Null is accepted, and getStockCards then returns it.
	 */
	public void setStockCards(ArrayList<StockCard> stockCards) {
		StockCard = stockCards;
	}

	public void setStockGroupID(Long stockGroupID) {
		StockGroupID = stockGroupID;
	}

	public void setType(Integer type) {
		Type = type;
	}

	/**
	 * Always false, because a group has no image field.
	 */
	public boolean hasImage() {
		return false;
	}
}
