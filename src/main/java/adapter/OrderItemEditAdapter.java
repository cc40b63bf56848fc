/*
 * Lists order items for quantity editing, one row per OrderItemEditModel with a name, an optional
 * feature line and plus and minus buttons. Button taps change the model's current quantity in
 * place, kept within its min and max, and rewrite only that row's quantity text. An optional
 * OrderItemEditListener hears each tap and row long-press. collectOrderItems later reads the same
 * models back. It applies each chosen quantity to its item's prices and quantity and returns new
 * OrderItem objects, dropping rows left at zero.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import model.OrderItem;
import model.OrderItemEditModel;

import utility.CommonMethods;
import utility.AppUtils;
import utility.TextSizer;

import view.CustomFontTextView;

public class OrderItemEditAdapter extends BaseAdapter
{
    /**
     * onIncrease and onDecrease fire on every tap before the quantity changes, even when it is
     * already at its limit. onRowLongClick receives the row position and its model.
     */
    interface OrderItemEditListener
    {
        void onIncrease();
        void onDecrease();
        void onRowLongClick(int position, OrderItemEditModel model);
    }

    private LayoutInflater inflater;
    private List<OrderItemEditModel> items;
    /**
     * While this is null, the taps still change quantities and only the callbacks are skipped.
     */
    private OrderItemEditAdapter.OrderItemEditListener listener;

    public OrderItemEditAdapter(Context context, List<OrderItemEditModel> model)
    {
        this.items = model;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Skips null models, models without an item and models at quantity 0. scalePrices and
     * setQuantity act on the model's own OrderItem, so the item inside the model is changed as
     * well. The list receives a new OrderItem built from it. Example: a model at current quantity
     * 3 yields an item whose quantity is 3 after scalePrices(3) has been applied.
     */
    public ArrayList<OrderItem> collectOrderItems()
    {
        ArrayList<OrderItem> orderItems = new ArrayList<>();

        for (OrderItemEditModel model : items)
        {
            if (model == null) continue;

            final OrderItem orderItem = model.getOrderItem();

            if (orderItem == null) continue;
            if (model.getCurrentQuantity() == 0) continue;

            orderItem.scalePrices(model.getCurrentQuantity());

            orderItem.setQuantity(model.getCurrentQuantity());

            orderItems.add(new OrderItem(orderItem));
        }

        return orderItems;
    }

    @Override
    public int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Model and item are read without null checks, so every position must hold a model that
        // carries an item.
        final OrderItemEditModel model = items.get(position);
        final OrderItem orderItem = model.getOrderItem();
        final OrderItemRowHolder holder;
        final View rowView;

        if (convertView == null)
        {
            holder = new OrderItemRowHolder();
            rowView = inflater.inflate(R.layout.fragment_orderitem_update_row, null);
            holder.nameText = rowView.findViewById(R.id.fragment_orderitem_fragment_itemname);
            holder.featureText = rowView.findViewById(R.id.fragment_orderitem_fragment_featurename);
            holder.quantityText = rowView.findViewById(R.id.fragment_orderitem_fragment_quantity);
            holder.decreaseButton = rowView.findViewById(R.id.fragment_orderitem_fragment_decrease);
            holder.increaseButton = rowView.findViewById(R.id.fragment_orderitem_fragment_increase);

            rowView.setTag(holder);
        }
        else
        {
            rowView = convertView;
            holder = (OrderItemRowHolder) rowView.getTag();
        }

        final String featureName = orderItem.getFeatureName();
        // An empty feature name counts as no feature, the same as null.
        final boolean hasFeature = featureName != null && featureName.length() != 0;

        // Both branches set visibility and size because a recycled row keeps the previous
        // position's state. Without a feature the name uses size level 5 and the feature view is
        // GONE, taking no space. With one, the name uses level 3 and the feature text, truncated
        // to 50, is shown.
        if (!hasFeature)
        {
            TextSizer.setSizeLevel(holder.nameText, 5);
            holder.featureText.setVisibility(View.GONE);
        }
        else
        {
            TextSizer.setSizeLevel(holder.nameText, 3);
            holder.featureText.setVisibility(View.VISIBLE);
            holder.featureText.setText(AppUtils.truncate(50, featureName));
        }

        holder.nameText.setText(AppUtils.truncate(50, orderItem.getProductName()));
        holder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));

        // The handlers are reattached on every getView because a recycled row may have shown
        // another position. Each new listener replaces the old one and captures this position's
        // model and holder.
        final OrderItemRowHolder finalHolder = holder;
        holder.increaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onIncrease();

                // Steps up only if the next value stays within max, otherwise clamps. Example:
                // current 2, delta 1, max 3 steps through increaseQuantity; from 3, 3+1 exceeds 3,
                // so increaseQuantityToMax is called instead.
                if (model.getCurrentQuantity()+model.getDelta() <= model.getMaxQuantity())
                {
                    model.increaseQuantity();
                    finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                }
                else
                {
                    model.increaseQuantityToMax();
                    finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                }
            }
        });

        // Long press jumps straight to the maximum without notifying the listener. Returning true
        // consumes the press, so no click follows it.
        holder.increaseButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                model.increaseQuantityToMax();
                finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                return true;
            }
        });

        holder.decreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onDecrease();

                // Mirrors the increase check against min. Current 1, delta 1, min 0 steps down to
                // 0; a further tap gives 0-1 below 0 and clamps through decreaseQuantityToMin.
                if (model.getCurrentQuantity()-model.getDelta() >= model.getMinQuantity())
                {
                    model.decreaseQuantity();
                    finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                }
                else
                {
                    model.decreaseQuantityToMin();
                    finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                }
            }
        });

        // Long press drops straight to the minimum and, like the increase long press, skips the
        // listener.
        holder.decreaseButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                model.decreaseQuantityToMin();
                finalHolder.quantityText.setText(CommonMethods.getMoneyText(model.getCurrentQuantity()));
                return true;
            }
        });

        // Returning false when no listener is set leaves the long press unconsumed, so it can
        // still be handled elsewhere.
        rowView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (listener == null) return false;
                listener.onRowLongClick(position, model);
                return true;
            }
        });

        return rowView;
    }

    /**
     * Filled once per inflated row and reused through the view tag for every position drawn into
     * it.
     */
    private static class OrderItemRowHolder
    {
        CustomFontTextView nameText;
        CustomFontTextView featureText;
        CustomFontTextView quantityText;
        ImageButton decreaseButton;
        ImageButton increaseButton;
    }
}
