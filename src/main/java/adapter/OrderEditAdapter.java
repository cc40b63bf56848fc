/*
 * Lets the user edit the quantities of order items in a list, with delete, decrease and increase
 * buttons on each row. Every button goes through applyAction, which changes the item's quantity by
 * one step. When a quantity drops to zero or below, the item moves from orderItems into
 * removedItems, and the change is reported to priceUpdater when one is present. getOrderItems
 * hands the list back with the removed items appended. The list passed to the constructor is kept
 * by reference, so changes here act on the caller's list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.menulux.pos.R;

import enums.OrderAction;

import java.util.ArrayList;

import listeners.OrderPriceCallback;

import model.OrderItem;

import utility.AppUtils;
import utility.CommonMethods;
import utility.TextSizer;

import view.CustomFontTextView;

public class OrderEditAdapter extends BaseAdapter {
    /**
     * Character limit passed to AppUtils.truncate for both the product name and the feature name.
     */
    private int maxTextLength = 40;
    private LayoutInflater inflater;
    private ArrayList<OrderItem> orderItems;
    /**
     * Items whose quantity reached zero; kept so getOrderItems can return them alongside the
     * others.
     */
    private ArrayList<OrderItem> removedItems;
    private OrderPriceCallback priceUpdater;

    public OrderEditAdapter(Context context, ArrayList<OrderItem> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orderItems = items;
        this.removedItems = new ArrayList<>();
    }

    private void applyAction(OrderItem orderItem, OrderAction action) {
        if(orderItem == null)
            return;

        if(action == null)
            return;

        // The step and the old quantity are read before any update. The old quantity is the value
        // priceUpdater receives later.
        boolean isCountable = orderItem.isCountable();
        double quantity = orderItem.getQuantity();
        double difference;

        if(isCountable) {
            difference = 0.5; // for countable 0.5 piece..
        }
        else {
            difference = 1.0;
        }

        switch (action) {
            case Increase:
                orderItem.update(quantity + difference);
                break;
            case Decrease:
                // A decrease never goes below zero. A countable item at 1.0 goes to 0.5, and at
                // 0.5 goes to 0.0. A non-countable item at 1.0 goes straight to 0.0 and is removed
                // below.
                if(quantity <= difference)
                    orderItem.update(0.0);
                else
                    orderItem.update(quantity - difference);
                break;
            case Delete:
                orderItem.update(0.0);
                break;
        }

        // silinen ürünleri listeden çıkart
        if(orderItem.getQuantity() <= 0) {
            removeItem(orderItem);
        }

        // siparişin fiyat hesapları güncelle
        if(priceUpdater != null) {
            // The callback gets the kind of change from action.getOperation() and the quantity
            // before this action. For example, it receives 2.0 when an increase has just made the
            // quantity 3.0.
            priceUpdater.updateOrderPrices(orderItem, action.getOperation(), quantity);
        }
    }

    /**
     * The full redraw is what makes a deleted row disappear; plain quantity changes do not redraw
     * the list.
     */
    private void removeItem(OrderItem orderItem) {
        removedItems.add(orderItem);
        orderItems.remove(orderItem);
        notifyDataSetChanged();
    }

    /**
     * Merges removedItems back into orderItems in place, so after this call the adapter's own list
     * also holds the zero-quantity items.
     */
    public ArrayList<OrderItem> getOrderItems() {
        if(removedItems == null)
            return null;

        if(removedItems.size() > 0) {
            this.orderItems.addAll(removedItems);
        }

        return orderItems;
    }

    @Override
    public int getCount() {
        if(orderItems == null)
            return 0;
        else
            return orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        if(orderItems == null)
            return null;
        else
            return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderEditAdapter.OrderEditViewHolder holderRef;
        View itemView = convertView;
        boolean isFeatureAvaliable;

        // The item is read before the view is prepared and is captured by the button listeners
        // below. Those listeners are replaced on every call, so a recycled row acts on its current
        // item.
        final OrderItem item = orderItems.get(position);

        if(itemView == null)
        {
            holderRef = new OrderEditAdapter.OrderEditViewHolder();
            itemView = inflater.inflate(R.layout.order_edit, null);

            LinearLayout nameContainer = (LinearLayout)itemView.findViewById(R.id.fragment_orderitem_fragment_name_container);

            holderRef.itemName = (CustomFontTextView)nameContainer.findViewById(R.id.fragment_orderitem_fragment_itemname);
            holderRef.featureName = (CustomFontTextView) nameContainer.findViewById(R.id.fragment_orderitem_fragment_featurename);
            holderRef.quantity = (CustomFontTextView) itemView.findViewById(R.id.fragment_orderitem_fragment_quantity);

            holderRef.deleteButton = itemView.findViewById(R.id.fragment_orderitem_fragment_delete);
            holderRef.decreaseButton = itemView.findViewById(R.id.fragment_orderitem_fragment_decrease);
            holderRef.increaseButton = itemView.findViewById(R.id.fragment_orderitem_fragment_increase);

            itemView.setTag(holderRef);
        }
        else
        {
            holderRef = (OrderEditAdapter.OrderEditViewHolder)convertView.getTag();
        }

        String featureName = item.getFeatureName();

        // A missing or empty feature name hides the second line and gives the product name the
        // other TextSizer setting.
        if(featureName == null || featureName.length() == 0)
            isFeatureAvaliable = false;
        else
            isFeatureAvaliable = true;

        if(!isFeatureAvaliable) {
            TextSizer.adjust(holderRef.itemName, 5);
            holderRef.featureName.setVisibility(View.GONE);
        } else {
            TextSizer.adjust(holderRef.itemName, 3);
            holderRef.featureName.setVisibility(View.VISIBLE);
            holderRef.featureName.setText(AppUtils.truncate(maxTextLength, featureName));
        }

        holderRef.itemName.setText(AppUtils.truncate(maxTextLength, item.getProductName()));
        holderRef.quantity.setText(CommonMethods.getMoneyText(item.getQuantity()));

        holderRef.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAction(item, OrderAction.Delete);
            }
        });
        holderRef.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAction(item, OrderAction.Increase);
                // An increase or decrease does not redraw the row, so the quantity text is
                // refreshed directly here.
                holderRef.quantity.setText(CommonMethods.getMoneyText(item.getQuantity()));
            }
        });
        holderRef.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAction(item, OrderAction.Decrease);
                holderRef.quantity.setText(CommonMethods.getMoneyText(item.getQuantity()));
            }
        });

        return itemView;
    }

    private static class OrderEditViewHolder {
        CustomFontTextView itemName;
        CustomFontTextView featureName;
        CustomFontTextView quantity;

        ImageButton deleteButton;
        ImageButton decreaseButton;
        ImageButton increaseButton;
    }
}
