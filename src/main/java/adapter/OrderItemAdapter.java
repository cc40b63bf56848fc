/*
 * Lists order items as rows showing name, quantity, total price, comment and features, reusing row
 * views through a holder stored in each row's tag. Rows are bound directly from the supplied list,
 * which the adapter keeps but never changes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.menulux.pos.R;

import java.util.ArrayList;

import app.print.base.PrintPageBase;

import model.OrderItem;
import model.OrderItemFeature;

import utility.AppUtils;

public class OrderItemAdapter extends BaseAdapter {

    private final ArrayList<OrderItem> orderItemList;
    private final LayoutInflater inflater;

    public OrderItemAdapter(ArrayList<OrderItem> items, Context context) {
        orderItemList = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (orderItemList == null) {
            return 0;
        }
        return orderItemList.size();
    }

    @Override
    public Object getItem(int position) {
        if (orderItemList == null || (position >= orderItemList.size())) {
            return null;
        }

        return orderItemList.get(position);
    }

    /**
     * Row IDs are the positions themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        // The position must be within the list. A null item returns the row as inflated or
        // recycled, without binding it.
        OrderItem orderItem = orderItemList.get(pos);
        View rowView = vi;
        OrderItemViewHolder viewHolder;

        if (vi == null) {
            rowView = inflater.inflate(R.layout.takeaway_order_item, parent, false);
            viewHolder = new OrderItemViewHolder();
            viewHolder.nameLabel = rowView.findViewById(R.id.order_item_name);
            viewHolder.countText = rowView.findViewById(R.id.order_item_count);
            viewHolder.priceText = rowView.findViewById(R.id.total_price);
            viewHolder.featuresText = rowView.findViewById(R.id.feature_list_view);
            viewHolder.descriptionText = rowView.findViewById(R.id.order_item_description);
            rowView.setTag(viewHolder);
        }

        if (orderItem == null){
            return rowView;
        }

        viewHolder = (OrderItemViewHolder) rowView.getTag();

        String name = orderItem.getName();
        // A null, empty or whitespace-only name falls back to the product name.
        if (name == null || name.trim().isEmpty()) {
            name = orderItem.getProductName();
        }
        String quantityText;
        // The quantity is shown as its absolute value rounded to two places, with the decimals
        // dropped when the value is whole: -2.0 gives "2" and 1.5 gives "1.5".
        double quantity = AppUtils.roundTo(Math.abs(orderItem.getQuantity()), 2);
        int quantityInt = (int) quantity;
        if (quantity == quantityInt) {
            quantityText = Integer.toString(quantityInt);
        }else{
            quantityText = Double.toString(quantity);
        }

        viewHolder.nameLabel.setText(name);
        viewHolder.countText.setText(quantityText);
        viewHolder.priceText.setText(AppUtils.formatPrice(orderItem.getTotalPrice()));

        String comment = orderItem.getComment();
        if (comment != null) {
            viewHolder.descriptionText.setText(comment);
        } else {
            viewHolder.descriptionText.setText("");
        }

        // For a modified item, its text replaces the price written just above, so this step must
        // stay after the price is set.
        if (orderItem.isModified()){
            viewHolder.priceText.setText(orderItem.getModifiedText());
        }

        // Features are reset first so that a recycled row never shows another item's list.
        viewHolder.featuresText.setText("");
        viewHolder.featuresText.setVisibility(View.GONE);

        ArrayList<OrderItemFeature> features = orderItem.getOrderItemFeatures();
        if (features != null && features.size() > 0) {
            StringBuilder featureListString = new StringBuilder();
            for (int i = 0; i < features.size(); i++) {
                OrderItemFeature feature = features.get(i);
                if (feature == null){
                    continue;
                }
                // Each entry after index 0 gets three spaces of padding before " + ", so A and B
                // give " + A", then three spaces and " + B". The check uses the list index, so a
                // null first entry still leaves padding before the next one.
                if (i > 0){
                    featureListString.append(PrintPageBase.spaces(3));
                }
                featureListString.append(" + ");
                featureListString.append(feature.getName());
            }

            viewHolder.featuresText.setText(featureListString.toString());
            viewHolder.featuresText.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    private static class OrderItemViewHolder {
        TextView nameLabel;
        TextView countText;
        TextView priceText;
        TextView descriptionText;
        TextView featuresText;
    }

}
