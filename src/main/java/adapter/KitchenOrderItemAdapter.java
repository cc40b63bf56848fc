/*
 * Binds order items to kitchen display rows, each with a name, a quantity text and the item's
 * modifiers and comment. When kitchenMode is true, the modifiers and comment are written out in a
 * text view. When it is false, that text is hidden and a single indicator icon marks items with a
 * comment or modifiers. Row views are recycled through a holder kept in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.OrderItem;
import model.OrderItemFeature;

import utility.AppUtils;

/**
 * This class displays the order items in the order items view for kitchen display.
 */
public class KitchenOrderItemAdapter extends BaseAdapter
{

    private final LayoutInflater inflater;
    private final ArrayList<OrderItem> items;
    /**
     * Selects between the written modifier text and the indicator icon when a row is bound.
     */
    private final Boolean kitchenMode;


    private static class KitchenItemViewHolder {
        TextView nameView;
        TextView countView;
        TextView featuresView;
        ImageView featureIcon;

    }

    public KitchenOrderItemAdapter(ArrayList<OrderItem> items, Context ctx, Boolean kitchenMode) {
        this.items = items;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.kitchenMode = kitchenMode;
    }

    @Override
    public int getCount() {
        if( items == null )
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        // A null list or any position at or above the size returns null instead of throwing.
        if( items == null )
            return null;
        else if( pos >= items.size() )
            return null;

        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        OrderItem item = items.get(pos);
        // The holder is built only when a view is inflated, and later binds read it back from the
        // tag.
        if( view == null ) {
            view = inflater.inflate(R.layout.kitchen_display_order_item, viewGroup, false);
            KitchenItemViewHolder viewHolder = new KitchenItemViewHolder();
            viewHolder.nameView = view.findViewById(R.id.kitchen_display_order_item_name);
            viewHolder.countView = view.findViewById(R.id.kitchen_display_order_item_count);
            viewHolder.featuresView = view.findViewById(R.id.kitchen_display_feature_list_view);
            viewHolder.featureIcon = view.findViewById(R.id.kitchen_display_feature_boolean);

            view.setTag(viewHolder);
        }

        // A null item leaves the row showing whatever it showed before.
        if( item == null )
            return view;

        KitchenItemViewHolder viewHolder = (KitchenItemViewHolder) view.getTag();

        // Item name.
        String name = item.getName();
        // A null or blank item name falls back to the product name.
        if (name == null || name.trim().isEmpty()) {
            name = item.getProductName();
        }

        // The quantity is made positive and rounded to 2 places, and whole values print without
        // decimals: 2.0 shows as "2x", and a rounded 1.5 shows as "1.5x". A cancelled item adds a
        // leading "- ", giving "- 2x".
        double number = Math.abs(item.getQuantity());
        number = AppUtils.roundTo( number, 2 );
        int roundNumber = (int)number;
        String itemCount = number == roundNumber ? Integer.toString((int)number) : Double.toString(number);
        itemCount += "x";

        if(item.isCancelled())
        {
            itemCount = "- " + itemCount;
        }
        viewHolder.nameView.setText(name);
        viewHolder.countView.setText(itemCount);
        // Cleared and hidden on each bind so that a recycled row never shows the previous item's
        // modifiers.
        viewHolder.featuresView.setText("");
        viewHolder.featuresView.setVisibility(View.GONE);

        if (!kitchenMode) {
            // Hidden first, then shown for any comment, or for modifiers on an item that is not
            // cancelled; a cancelled item with a comment still shows the icon.
            viewHolder.featureIcon.setVisibility(View.GONE);
            // show indicator for order item comment
            String orderItemComment = item.getComment();
            if (orderItemComment != null) {
                viewHolder.featureIcon.setVisibility(View.VISIBLE);
            }

            // show indicator for order item modifiers
            ArrayList<OrderItemFeature> modifiers = item.getOrderItemFeatures();
            if(modifiers != null && modifiers.size() > 0)
            {
                if (!item.isCancelled()) { // do not show if cancelled
                    viewHolder.featureIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        if( kitchenMode ){

            // Show modifiers with item display
            ArrayList<OrderItemFeature> modifiers = item.getOrderItemFeatures();
            if(modifiers != null && modifiers.size() > 0)
            {
                StringBuilder modsStr = new StringBuilder();
                // Modifier names are joined as " + A    + B", and null entries are skipped.
                for(int i=0; i < modifiers.size(); i++)
                {
                    OrderItemFeature mod = modifiers.get(i);
                    if(mod !=null)
                    {
                        if( i > 0 )
                            modsStr.append("   ");

                        modsStr.append(" + ");
                        modsStr.append(mod.getName());
                    }
                }

                // modsStr now holds modifier names. Now include comment.
                String comment = item.getComment();
                // The comment goes on its own line with the same " + " prefix.
                if(comment != null)
                {
                    modsStr.append("\n + ");
                    modsStr.append( comment );
                }

                viewHolder.featuresView.setText(modsStr.toString());
                viewHolder.featuresView.setVisibility(View.VISIBLE);
            }
            else if(item.getComment() != null)
            {
                viewHolder.featuresView.setText(item.getComment());
                viewHolder.featuresView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

}
