/*
 * Lists orders that are sorted once at construction, each row showing a short order label and the
 * total price. In selection mode a tap toggles a per-order flag instead of opening the order. The
 * flags live in a LongSparseArray keyed by each order's local id. The overridden
 * notifyDataSetChanged rebuilds that map, so flags survive only for orders still present and not
 * deleted, and new orders start unselected. Taps are reported through an OrderSelectionCallback.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.Collections;

import listeners.OrderSelectionCallback;

import model.Order;

import view.CustomFontTextView;

public class OrderListAdapter extends BaseAdapter
{
	private ArrayList<Order> orders;
	/**
	 * Holds one selection flag per order, keyed by Order.getLocalID(). An order with a null local
	 * id gets no entry.
	 */
	private androidx.collection.LongSparseArray<Boolean> selectedStates;
	private boolean selectionMode = false;
	private LayoutInflater inflater;
	private OrderSelectionCallback listener;

	public OrderListAdapter(Context context, ArrayList<Order> orders)
	{
		this.orders = orders;
		inflater = LayoutInflater.from(context);
		selectedStates = new androidx.collection.LongSparseArray<>();
		// Sorts the caller's list in place by Order's natural ordering. notifyDataSetChanged does
		// not sort again, so orders added later keep their insertion position.
		sortOrders();
		// Runs after the map is created and puts every current order in it as unselected.
		initSelection(selectedStates);
	}

	/**
	 * Sets the selection state of every order
	 */
	private void setAllSelected(boolean selected)
	{
		// Only keys already in the map are changed, so an order without an entry does not gain one
		// here.
		for(int i=0, count = selectedStates.size();i<count;i++) {
			long key = selectedStates.keyAt(i);
			selectedStates.put(key,selected);

		}
	}

	private void initSelection(androidx.collection.LongSparseArray<Boolean> states)
	{
		if (orders == null)
			return;

		for (Order order : orders)
		{
			if (order == null || order.getLocalID() == null)
				continue;

			// put overwrites, so two orders with the same local id share one flag.
			states.put(order.getLocalID(), false);
		}
	}

	/**
	 * Does a linear scan of the orders. Deleted orders count as absent, which is how
	 * refreshSelection drops their old flags.
	 */
	private boolean isOrderPresent(Long orderID)
	{
		if (orderID == null)
			return false;

		if (orders == null)
			return false;

		for (Order order : orders)
		{
			if (order == null)
				continue;

			if (order.isDeleted() == true)
				continue;

			if (orderID.equals(order.getLocalID()) == true)
				return true;
		}

		return false;
	}

	/**
	 * Builds a fresh map with every current order set to false, then copies over the old flag of
	 * each key whose order is still present and not deleted. Example: old map {5: true, 7: true},
	 * orders now 5, 7 (deleted) and 9, new map {5: true, 7: false, 9: false}.
	 */
	private void refreshSelection()
	{
		if (selectedStates == null)
		{
			selectedStates = new androidx.collection.LongSparseArray<>();
			initSelection(selectedStates);
			return;
		}

		androidx.collection.LongSparseArray<Boolean> tempSelectedStates = new androidx.collection.LongSparseArray<>();
		initSelection(tempSelectedStates);

		for(int i=0, count = selectedStates.size();i<count;i++) {
			long key = selectedStates.keyAt(i);

			boolean value = selectedStates.get(key,false);

			if (isOrderPresent(key) == true)
				tempSelectedStates.put(key,value);
		}

		selectedStates.clear();
		selectedStates = tempSelectedStates;
	}

	private void sortOrders()
	{
		// A null or empty list is left as it is.
		if (orders == null || orders.size() == 0)
			return;

		Collections.sort(orders);
	}

	@Override
	public int getCount()
	{
		if (orders == null)
			return 0;

		return orders.size();
	}

	@Override
	public Object getItem(int id)
	{
		return orders.get(id);

	}

	@Override
	public long getItemId(int position)
	{
		// Returns -1 when there is no usable id: a null list, a null order or a null local id.
		// Otherwise the order's local id is the row id.
		if (orders == null)
			return -1;

		Order order = orders.get(position);

		if (order == null)
			return -1;

		Long id = order.getLocalID();
		if (id == null)
			return -1;

		return id;
	}

	/**
	 * Applies selection colors to the text and background of a row
	 */
	private void applyRowColors(Long orderID, View convertView, CustomFontTextView orderName,
			CustomFontTextView orderCost)
	{
		Context context = this.inflater.getContext();

		if (orderID == null)
			return;

		int normalColor = context.getResources().getColor(R.color.black);
		int normalPriceColor = context.getResources().getColor(R.color.payment_green);

		// Holds a resource id for setBackgroundResource, while the two text colours are resolved
		// to colour values.
		int backcolor = R.color.white;

		// Selected rows get white text on blue. Other rows get a black name and a green price on
		// white. Every bind sets all three, so a recycled row does not keep the colours it had
		// before.
		if (selectedStates.get(orderID) == true)
		{
			normalColor = context.getResources().getColor(R.color.white);
			normalPriceColor = context.getResources().getColor(R.color.white);
			backcolor = R.color.d_blue;
		}

		orderName.setTextColor(normalColor);
		orderCost.setTextColor(normalPriceColor);
		convertView.setBackgroundResource(backcolor);
	}

	/**
	 * Clears selection from list
	 */
	public void clearSelection()
	{
		setAllSelected(false);
		// Invalidating makes the list rebuild each row, so the cleared colours show.
		this.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Order order = orders.get(position);

		OrderViewHolder holder;

		if (convertView == null)
		{
			holder = new OrderViewHolder();
			convertView = this.inflater.inflate(R.layout.order_list, null);
			holder.orderName = (CustomFontTextView) convertView.findViewById(R.id.orderlist_i_ordername);
			holder.orderCost = (CustomFontTextView) convertView.findViewById(R.id.orderlist_i_ordercost);

			convertView.setTag(holder);
		}
		else
		{
			holder = (OrderViewHolder) convertView.getTag();
		}

		// A new order shows only "*". Any other order shows the localized order prefix followed by
		// its short local id.
		switch (order.getOrderStatus())
		{
		case NewOrder:
			holder.orderName.setText("*");
			break;
		default:
			holder.orderName.setText(APP.Resource.getString(R.string.order_abbreviation_sharp_uppercase)
					+ order.getShortLID());
			break;
		}

		// Formats with two decimals in the device's default locale.
		holder.orderCost.setText(String.format("%.2f", order.getTotalPrice()));

		applyRowColors(order.getLocalID(), convertView, holder.orderName, holder.orderCost);

		// A new listener is attached on each bind so it captures this row's order, not the order
		// the recycled view first showed.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (selectionMode == true)
				{
					if (order.getLocalID() != null)
					{
						boolean selected = !selectedStates.get(order.getLocalID());
						selectedStates.put(order.getLocalID(), selected);
					}

					if (listener != null)
						listener.haveSelectedItem(order);

					// Redraws so the toggled row's colours update. The callback above has already
					// run with the flag flipped.
					notifyDataSetInvalidated();
				}
				else
				{
					if (listener != null)
						listener.onSelectOrderFromList(order);
				}
			}
		});

		return convertView;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Reconciles the flags before the base notification, so the redraw reads flags that match
		// the current orders.
		refreshSelection();
		super.notifyDataSetChanged();
	}

	private static class OrderViewHolder
	{
		CustomFontTextView orderCost; // Price TextView
		CustomFontTextView orderName; // Name TextView
	}
}
