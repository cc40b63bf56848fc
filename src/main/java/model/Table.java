/*
 * Represents one entry that is a table, a register or a package, with its floor, account, name,
 * number, and integer status and type codes. The type code becomes a TableType for order-source
 * mapping and type tests, and the status code becomes a TableState for the empty and printed
 * checks. compareTo orders by number alone, while TableComparator orders by floor, then number.
 * isNamedCheck reads the shared AppConfig.Tables registry rather than this instance.
 */
package model;

import androidx.annotation.NonNull;

import config.AppConfig;

import enums.OrderSource;
import enums.TableState;
import enums.TableType;

import java.util.Comparator;

public class Table extends BaseModel implements Comparable<Table>
{
	private Long TableID, FloorID, AccountID;
	private String Name;
	private Integer Number;
	private Integer Status;
	private Integer Capacity;
	private Integer Notation;
	private Integer Type, ViewIndex;
	private String Position, Description;
	private String FloorName;

	public Table()
	{
	}

	public Long getAccountID()
	{
		return AccountID;
	}

	public Integer getCapacity()
	{
		return Capacity;
	}

	public String getDescription()
	{
		return Description;
	}

	public Long getFloorID()
	{
		return FloorID;
	}

	public String getFloorName() {
		return FloorName;
	}

	public String getName()
	{
		return Name;
	}

	public String getNameNumber()
	{
		// Name "Patio" with Number 4 gives "Patio 4", and a null Name gives just "4". A null
		// Number prints as null, because this reads the raw field rather than getNumber.
		if (Name == null)
			return "" + Number;
		else
			return Name + " " + Number;
	}


	public Integer getNotation()
	{
		return Notation;
	}

	public Integer getNumber()
	{
		return Number == null ? 0 : Number;
	}

	public int getOrderType() {
		// REGISTER and PACKAGE map to their own order sources. TABLE and any other type fall
		// through to TableOrder.
		TableType type = TableType.getTableType(this.Type);

		switch (type) {
			case REGISTER:
				return OrderSource.RegisterOrder.getType();
			case PACKAGE:
				return OrderSource.PackageOrder.getType();
			case TABLE:
			default:
				return OrderSource.TableOrder.getType();
		}
	}

	public String getPosition()
	{
		return Position;
	}

	public Integer getStatus()
	{
		return Status;
	}

	public Long getTableID()
	{
		return TableID;
	}

	protected TableState getTableStatus()
	{
		return TableState.getTableStatus(this.Status);
	}

	public TableType getTableType()
	{
		return TableType.getTableType(this.Type);
	}
	
	public Integer getType()
	{
		// A null code reads as TABLE's code here, while getTableType, getOrderType, isPackage and
		// isTypeOf pass the raw field on.
		return Type == null ? TableType.TABLE.getType() : Type;
	}

	public Integer getViewIndex()
	{
		return ViewIndex;
	}

	public boolean isEmpty()
	{
		TableState tableStatus = this.getTableStatus();
		// Calling equals on the constant keeps a null state from throwing, and a null state counts
		// as not empty.
		return TableState.Empty.equals(tableStatus);
	}

	public boolean isNamedCheck()
	{
		// Looks this table up by ID in the shared registry and reads that entry's Notation. A
		// Notation set on this object alone has no effect, and the result is true only when that
		// entry's Notation is exactly 1.
		Table table = AppConfig.Tables.getTableByID(this.TableID);
		
		if ( table == null)
			return false;
		
		return Integer.valueOf(1).equals(table.getNotation());
	}
	
	public boolean isPackage()
	{
		TableType type = TableType.getTableType(this.Type);

		switch (type)
		{
			case PACKAGE:
				return true;
			case TABLE:
			case REGISTER:
				return false;
			default:
				return false;
		}
		
	}

	public boolean isPrinted()
	{
		// A status code with no matching TableState counts as not printed.
		TableState tableStatus = TableState.getTableStatus(this.Status);
		
		if ( tableStatus == null)
			return false;
		
		return tableStatus.isPrinted();
	}

	public boolean isTypeOf(TableType[] types)
	{
		if (types == null)
			return false;
		
		if ( this.Type == null)
			return false;
		
		for (TableType type : types) {
			if (type != null) {
				if (TableType.getTableType(this.Type).equals(type)) {
					return true;
				}

			}
		}

		return false;
	}

	public void setAccountID(Long accountID)
	{
		AccountID = accountID;
	}

	protected void setCapacity(Integer capacity)
	{
		Capacity = capacity;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	protected void setFloorID(Long floorID)
	{
		FloorID = floorID;
	}

	public void setFloorName(String floorName) {
		FloorName = floorName;
	}

	public void setName(String name)
	{
		Name = name;
	}

	protected void setNotation(Integer notation)
	{
		Notation = notation;
	}

	public void setNumber(Integer number)
	{
		// Null is stored as 0 here, but update and the copy constructor copy Number as it is, so
		// it can still end up null.
		Number = number == null ? 0 : number;
	}

	public void setPosition(String position)
	{
		Position = position;
	}


	public void setStatus(Integer status)
	{
		Status = status;
	}

	public void setTableID(Long tableID)
	{
		TableID = tableID;
	}

	public void setType(Integer type)
	{
		Type = type;
	}

	public void setViewIndex(Integer viewIndex)
	{
		ViewIndex = viewIndex;
	}

	@NonNull
	@Override
	public String toString() {
		return String.format("TABLE ID: %s FID: %s AccountID: %s Name: %s No: %s ViewIndex: %s Status: %s",
				TableID, FloorID, AccountID, Name, Number, ViewIndex, Status);
	}

	public void update(Table table) {
		// Copies every field except Description and FloorName, which keep this object's values.
		// The copy constructor skips the same two fields.
		TableID = table.TableID;
		FloorID = table.FloorID;
		AccountID = table.AccountID;
		Name = table.Name;
		Number = table.Number;
		Status = table.Status;
		Capacity = table.Capacity;
		Notation = table.Notation;
		Type = table.Type;
		ViewIndex = table.ViewIndex;
		Position = table.Position;
	}

	// Orders by floor, then by table number; tables without a floor are ordered by number only
	public static Comparator<Table> TableComparator = new Comparator<Table>() {
		@Override
		public int compare(Table table1, Table table2) {
			// Floors 1 and 2 sort by floor, whatever the numbers are. With a null floor, numbers 5
			// and 3 give 2, so the first table sorts after the second. Null numbers count as 0
			// through getNumber.
			if (table1.getFloorID() == null || table2.getFloorID() == null
					|| table1.getFloorID().equals(table2.getFloorID()))
				return table1.getNumber() - table2.getNumber();

			return Long.compare(table1.getFloorID(), table2.getFloorID());
		}
	};

	public Table(Table table)
	{
		this.TableID = table.TableID;
		this.FloorID = table.FloorID;
		this.AccountID = table.AccountID;
		this.Name = table.Name;
		this.Number = table.Number;
		this.Status = table.Status;
		this.Capacity = table.Capacity;
		this.Notation = table.Notation;
		this.Type = table.Type;
		this.ViewIndex = table.ViewIndex;
		this.Position = table.Position;
	}

	@Override
	public int compareTo(Table o) {
		try
		{
			// Unboxes the raw Number fields, so a null Number or a null argument throws inside the
			// try and is caught as 0, meaning equal.
			return this.Number - o.Number;
		}
		catch (Exception ex) { ex.printStackTrace(); return 0; }
	}

	public void setStatus(TableState status)
	{
		// Stores the TableState's integer code. A null state throws NullPointerException.
		this.Status = status.getStatus();
	}
}
