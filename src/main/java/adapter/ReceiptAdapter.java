/*
 * Shows an order's receipt in a RecyclerView as header rows and order item rows, with sub items of
 * a parent item drawn in their own layout. A tap selects an item and a long press opens a detail
 * dialog. When the adapter is built, and again in setOrder, the order's default items are netted
 * against matching negative items. The result is written back to the order and grouped into the
 * display list. Selection lives in a map keyed by each item's local ID. Taps write to that map, a
 * pending highlight changes how the first tap behaves, and the query methods read the map against
 * the order's current items.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.SalesStatus;
import enums.SelectionMode;

import java.util.ArrayList;

import listeners.Groupable;
import listeners.ProductPopupCallback;

import model.Order;
import model.OrderItem;
import model.Product;

import utility.CommonMethods;
import utility.TextSizer;

public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ReceiptViewHolder> {

    /**
     * In MULTI mode each tap toggles one item on its own; in SINGLE mode every other item is
     * cleared before the tapped one is selected.
     */
    private SelectionMode selectionMode = SelectionMode.MULTI;
    private final Context context;
    /**
     * Display list built by Order.GroupItems: entries of groupable type 1 are headers and type 2
     * are OrderItems.
     */
    private ArrayList<Groupable> items;
    /**
     * Maps an item's local ID to its selected flag; a missing key counts as unselected.
     */
    private LongSparseArray<Boolean> selectedMap;
    private final LayoutInflater inflater;
    /**
     * Drawn in yellow only while that item is unselected, and cleared by the next tap on an
     * unselected row.
     */
    private OrderItem highlightedItem = null;
    private Order order;
    /**
     * When false, taps do nothing, but a long press still opens the detail dialog.
     */
    private boolean selectable = true;
    private ProductPopupCallback listener;

    public ReceiptAdapter(Order order, Context context, LongSparseArray<Boolean> selectedMap) {
        this.order = order;
        this.context = context;
        // The constructor builds its own map and copies in only the entries for current items, so
        // the caller's map is not shared unless setSelectedMap is used.
        this.selectedMap = new LongSparseArray<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // restoreSelection runs after rebuildItems so that it reads the order after the netted
        // list has been written back.
        rebuildItems();
        restoreSelection(selectedMap);
    }

    /**
     * Paints the row and its five text views blue with white text when the holder is selected, and
     * white with black text otherwise. When sync is true it also calls notifyDataSetChanged, so
     * every row rebinds and redraws its own highlight and price color.
     */
    private void updateItemColors(OrderItemViewHolder holder, boolean sync) {
        if (holder == null) {
            return;
        }

        Context c = context;
        int colorPrimary = c.getResources().getColor(R.color.d_blue);
        int white = c.getResources().getColor(R.color.white);
        int textColor = c.getResources().getColor(R.color.black);
        if (holder.selected) {
            holder.mainLayout.setBackgroundColor(colorPrimary);

            holder.nameText.setBackgroundColor(colorPrimary);
            holder.nameText.setTextColor(white);

            holder.quantityText.setBackgroundColor(colorPrimary);
            holder.quantityText.setTextColor(white);

            holder.priceText.setBackgroundColor(colorPrimary);
            holder.priceText.setTextColor(white);

            holder.featureText.setBackgroundColor(colorPrimary);
            holder.featureText.setTextColor(white);

            holder.descriptionText.setBackgroundColor(colorPrimary);
            holder.descriptionText.setTextColor(white);
        }

        if (!holder.selected) {
            holder.mainLayout.setBackgroundColor(white);

            holder.nameText.setBackgroundColor(white);
            holder.nameText.setTextColor(textColor);

            holder.quantityText.setBackgroundColor(white);
            holder.quantityText.setTextColor(textColor);

            holder.priceText.setBackgroundColor(white);
            holder.priceText.setTextColor(textColor);

            holder.featureText.setBackgroundColor(white);
            holder.featureText.setTextColor(textColor);

            holder.descriptionText.setBackgroundColor(white);
            holder.descriptionText.setTextColor(textColor);
        }

        if (sync) {
            notifyDataSetChanged();
        }
    }

    // Nets negative items against matching default items and keeps the non-zero remainders.
    private void rebuildItems() {
        // If the order or either list is missing, the display list is left as it was, which is
        // null before the first successful build, giving zero rows.
        if (order == null) return;

        final ArrayList<OrderItem> defaultItems = order.getDefaultItems();
        if (defaultItems == null) return;

        final ArrayList<OrderItem> negativeItems = order.getNegativeItems();
        if (negativeItems == null) return;

        final ArrayList<OrderItem> receiptProductList = new ArrayList<>();

        for (OrderItem defaultItem : defaultItems) {
            APPLog.I("ReceiptAdapter", "checkSetReceiptItems() | D: " + defaultItem.toString());
            // A default item with no product ID is skipped entirely and never reaches the receipt
            // list.
            if (defaultItem.getProductID() == null) continue;

            for (OrderItem negative : negativeItems) {
                // A negative matches only if compareAll accepts it and it is not already consumed
                // in this pass. The -1 status marks consumption, so one negative never reduces two
                // default items.
                if (negative.getProductID() == null || !defaultItem.compareAll(negative) || negative.getStatus() == -1) {
                    continue;
                }
                // Recomputed for each negative, so one default item can absorb several negatives
                // in turn.
                final double defaultQuantity = Math.abs(defaultItem.getQuantity());
                final double negativeQuantity = Math.abs(negative.getQuantity());
                // Skipped when the negative is larger, when a gram product would not cancel
                // exactly, or when a per-once product has a different unit price (total divided by
                // quantity) from the negative.
                if (defaultQuantity < negativeQuantity
                        || defaultItem.isGramProduct() && defaultQuantity != negativeQuantity
                        || defaultItem.isForOnceProduct()  && Math.abs(defaultItem.getTotalPrice() / defaultItem.getQuantity()) != Math.abs(negative.getTotalPrice() / negative.getQuantity())) {
                    continue;
                }

                final double newQuantity = defaultQuantity - negativeQuantity;
                defaultItem.scalePrices(newQuantity);
                defaultItem.setQuantity(newQuantity);
                negative.setStatus(-1);
            }

            // Fully cancelled items with quantity 0 are left off the receipt.
            if (defaultItem.getQuantity() != 0) {
                receiptProductList.add(defaultItem);
            }
        }

        for (OrderItem negative : negativeItems) {
            APPLog.I("ReceiptAdapter", "checkSetReceiptItems() | N: " + negative.toString());
            // Only modified negatives can appear on the receipt; all others are dropped here.
            if (!negative.isModified()) continue;

            // Clears any -1 consumed mark on a modified negative before it is listed.
            negative.setStatus(0);

            if (negative.getQuantity() != 0) {
                receiptProductList.add(negative);
            }
        }

        // The netted list replaces the order's items, so later queries and removals work on the
        // receipt's view of the order.
        order.setOrderItem(receiptProductList);

        // Grouping adds the header entries that getItemViewType reports as type 1.
        final ArrayList<Groupable> rItems = Order.GroupItems(receiptProductList);
        items = rItems;
    }

    /**
     * Used in SINGLE mode. It writes false for every item that has a local ID rather than removing
     * keys, so all those rows repaint as unselected.
     */
    private void deselectOrderItems() {
        if (order == null) return;

        final ArrayList<OrderItem> orderItems = order.getOrderItems();
        if (orderItems == null) return;

        for (OrderItem item : orderItems) {
            if (item == null) continue;
            if (item.getLocalID() == null) continue;

            selectedMap.put(item.getLocalID(), false);
        }
    }

    private void restoreSelection(LongSparseArray<Boolean> savedMap) {
        if (order == null) return;
        if (savedMap == null || savedMap.size() == 0) return;

        final ArrayList<OrderItem> orderItems = order.getOrderItems();
        if (orderItems == null) return;

        for (OrderItem item : orderItems) {
            if (item == null) continue;
            if (item.isDeleted()) continue;
            if (item.getLocalID() == null) continue;

            // Starts as false, so an item whose ID is absent from the saved map ends up
            // unselected.
            Boolean isSelected = false;
            int len = savedMap.size();
            // Scans the saved keys one by one for this item's local ID and stops at the first
            // match.
            for (int i = 0; i < len; i++) {
                final long itemID = savedMap.keyAt(i);
                if (itemID == item.getLocalID().longValue()) {
                    isSelected = savedMap.get(itemID);
                    break;
                }
            }

            // Guards against a null value stored in the saved map.
            if (isSelected == null) isSelected = Boolean.FALSE;
            if (selectedMap != null)
                selectedMap.put(item.getLocalID(), isSelected);
        }
    }

    /**
     * Returns true as soon as one selected, non-deleted item has the given receipt status.
     */
    public boolean hasItemWithStatus(SalesStatus status){
        if (order == null) return false;

        final ArrayList<OrderItem> orderItems = order.getOrderItems();
        if (orderItems == null) return false;

        for (OrderItem item : orderItems) {
            if (item == null) continue;
            if (item.isDeleted()) continue;

            Boolean isSelected = selectedMap.get(item.getLocalID());
            if(isSelected != null && isSelected && item.getReceiptProductStatus().equals(status)){
                return true;
            }
        }
        return false;
    }

    /**
     * The selection map is kept as is. No notify call happens here, so the RecyclerView shows the
     * rebuilt list only after the caller refreshes it.
     */
    public void setOrder(Order order) {
        this.order = order;
        rebuildItems();
    }

    public void setHighlightedItem(OrderItem orderItem) {
        this.highlightedItem = orderItem;
    }

    /**
     * Adopts the given map as the live store, then rewrites each current item's flag in it from
     * its own contents. An empty map is kept unchanged because restoreSelection returns early.
     */
    public void setSelectedMap(LongSparseArray<Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        restoreSelection(selectedMap);
    }
    public void setListener(ProductPopupCallback listener) {
        this.listener = listener;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptAdapter.ReceiptViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public ReceiptAdapter.ReceiptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is a header, 3 is a sub item, and anything else
        // uses the standard row layout.
        switch(viewType) {
            case 1:
            {
                final View view = inflater.inflate(R.layout.order_receipt_header_item, parent, false);
                return new HeaderViewHolder(view);
            }
            case 3:
            {
                final View view = inflater.inflate(R.layout.order_receipt_list_sub_item, parent, false);
                return new OrderItemViewHolder(view);
            }
        }
        final View view = inflater.inflate(R.layout.order_receipt_list_item, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 is the standard order item row.
        final int defaultItemViewType = 2;

        if (items == null || items.size() == 0) return defaultItemViewType;

        if (items.get(position).getGroupableType() == 1) {
            return 1;
        }

        // A type 2 entry with a parent value above 0 is drawn as a sub item under its parent.
        if (items.get(position).getGroupableType() == 2 && ((OrderItem)items.get(position)).getParent() > 0)
            return 3;

        return defaultItemViewType;
    }

    /**
     * Base holder for both row kinds. Its bind does nothing, and getItems reads the adapter's list
     * as it is at bind time.
     */
    protected abstract class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {

        }

        public ArrayList<Groupable> getItems() {
            return items;
        }
    }

    protected class OrderItemViewHolder extends ReceiptViewHolder {
        TextView nameText;
        TextView quantityText;
        TextView priceText;
        TextView featureText;
        TextView descriptionText;
        LinearLayout mainLayout;
        /**
         * Mirrors this row's selection so that updateItemColors can pick its colors.
         */
        Boolean selected;

        public OrderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);

            nameText = itemView.findViewById(R.id.order_ordername);
            quantityText = itemView.findViewById(R.id.order_quantity);
            priceText = itemView.findViewById(R.id.order_tprice);
            featureText = itemView.findViewById(R.id.order_orderfeature);
            descriptionText = itemView.findViewById(R.id.order_description);
        }

        /**
         * Picks one of four layouts: no suffix and no comment hides both extra lines and sizes the
         * name at 24; both shows three smaller lines; suffix only shows the feature line; comment
         * only shows the description line. Every branch sets the visibility of both extra views,
         * so a recycled row never keeps a stale line.
         */
        private void bindTexts(OrderItem item) {
            if (item == null) return;

            final String productName = item.getProductName();
            if (productName != null) {
                nameText.setText(productName);
            }

            // The adapter's order type is used when an order is set; otherwise the item's own
            // order type is used.
            final String orderSuffix = item.getOrderItemSuffix(order != null ? order.getOrderType() : item.getOrderType());

            if (!item.haveComment() && (orderSuffix == null || orderSuffix.equals(""))) {
                featureText.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                TextSizer.apply(nameText, 24);
            } else if (item.haveComment() && orderSuffix != null && !orderSuffix.equals("")) {
                descriptionText.setVisibility(View.VISIBLE);
                featureText.setVisibility(View.VISIBLE);
                featureText.setText(orderSuffix);
                descriptionText.setText(item.getComment());
                TextSizer.apply(nameText, 10);
                TextSizer.apply(featureText, 7);
                TextSizer.apply(descriptionText, 7);
            } else if (orderSuffix != null && !orderSuffix.equals("")) {
                featureText.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.GONE);
                featureText.setText(orderSuffix);
                TextSizer.apply(nameText, 14);
                TextSizer.apply(featureText, 10);
            } else if (item.haveComment()) {
                descriptionText.setVisibility(View.VISIBLE);
                featureText.setVisibility(View.GONE);
                descriptionText.setText(item.getComment());
                TextSizer.apply(nameText, 14);
                TextSizer.apply(descriptionText, 10);
            }
        }


        @Override
        public void bind(int position) {
            // This holder is created for every view type except headers, so the entry at this
            // position is treated as an OrderItem.
            final OrderItem item = (OrderItem) getItems().get(position);

            // The product may be null, in which case the quantity is shown as plain
            // money-formatted text.
            final Product product = AppConfig.Menus.getProduct(item.getProductID());

            // Unboxing needs a non-null local ID. The value is also captured by the click listener
            // below.
            final long localId = item.getLocalID();
            Boolean selected = Boolean.FALSE;
            if (selectedMap != null) selected = selectedMap.get(localId);
            if (selected == null) selected = Boolean.FALSE;

            final double quantity = item.getQuantity();
            final double totalPrice = item.getTotalPrice();

            bindTexts(item);

            CharSequence quantityStr = CommonMethods.getMoneyText(Math.abs(quantity));
            if (product != null && product.isGramProduct()) {
                final String labeledStr = CommonMethods.getGramString(quantity);
                // Gram products show a fractional quantity with a gr label and a whole one with a
                // kg label, for example 1.5 gets gr and 2.0 gets kg. This path formats the signed
                // quantity, while the default path uses its absolute value.
                quantityStr = quantity % 1.0 != 0 ? TextUtils.concat(labeledStr, " ", Html.fromHtml("<sup><small> gr </small></sup>")) : TextUtils.concat(labeledStr, " ", Html.fromHtml("<sup><small> kg </small></sup>"));
            }

            quantityText.setText(quantityStr);

            final LinearLayout parent = (LinearLayout) nameText.getParent();
            TextSizer.apply(parent, 24);

            this.selected = selected;
            // Passing false repaints only this row, and the price color below then overrides the
            // black set for unselected rows.
            updateItemColors(this, false);

            priceText.setText(CommonMethods.getMoneyText(totalPrice));

            // Unselected rows show the price in green; selected rows keep the white text.
            if (!selected) {
                priceText.setTextColor(APP.Resource.getColor(R.color.payment_green));
            }

            // Modified items show their modified text in place of the price.
            if (item.isModified())
                priceText.setText(item.getModifiedText());

            // The yellow highlight is drawn over the colors set above, and only while the item is
            // unselected.
            if (item.compareAll(highlightedItem) && item.getLocalID().equals(highlightedItem.getLocalID()) && !selected) {
                int highLightColor = context.getResources().getColor(R.color.highlighted_yellow);
                mainLayout.setBackgroundColor(highLightColor);
                mainLayout.setBackgroundColor(highLightColor);
                nameText.setBackgroundColor(highLightColor);
                quantityText.setBackgroundColor(highLightColor);
                priceText.setBackgroundColor(highLightColor);
                featureText.setBackgroundColor(highLightColor);
                descriptionText.setBackgroundColor(highLightColor);
            }

            final OrderItemViewHolder holder = this;

            // Listeners are reattached on every bind so that they capture this position's item and
            // local ID.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so setSelectable takes effect at once for rows
                    // already on screen.
                    if (!selectable) return;
                    Boolean selected = selectedMap.get(localId);
                    if (selected == null) selected = Boolean.FALSE;

                    if (!selected) {
                        // If a highlight is pending, the first tap on an unselected row clears it.
                        // Tapping highlighted item X clears the highlight and treats X as
                        // selected, so the tap leaves X unselected. Tapping another item Y clears
                        // the highlight and selects Y.
                        final Long highlightedItemID = getHighlightedItemId();
                        if (highlightedItemID != null) {
                            setHighlightedItem(null);
                            selected = highlightedItemID.equals(localId);
                        }
                    }

                    if (selected) {
                        selectedMap.put(localId, Boolean.FALSE);
                        holder.selected = Boolean.FALSE;
                    } else {
                        // In single mode the other items are cleared before this one is selected.
                        if (selectionMode == SelectionMode.SINGLE) {
                            deselectOrderItems();
                        }

                        selectedMap.put(localId, Boolean.TRUE);
                        holder.selected = Boolean.TRUE;

                        if (selectionMode == SelectionMode.SINGLE) {
                            // A full refresh is needed in SINGLE mode so that rows deselected by
                            // deselectOrderItems lose their blue color.
                            notifyDataSetChanged();
                        }
                    }

                    // Passing true calls notifyDataSetChanged, so the highlight cleared above
                    // disappears from the other rows too.
                    updateItemColors(holder, true);
                }

            });

            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Requires a listener set through setListener. Returning true consumes the long
                    // press, so no click follows it.
                    listener.showOrderDetailDialog(item);
                    return true;
                }
            });
        }
    }

    /**
     * Shows a group's title in a header row.
     */
    protected class HeaderViewHolder extends ReceiptViewHolder {
        TextView titleText;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.order_ordername);
        }

        @Override
        public void bind(int position) {
            final Groupable item = getItems().get(position);
            titleText.setText(item.getGroupableTitle());
        }
    }
    /**
     * Toggles tap selection only; long press is unaffected.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Sets every stored flag to false but does not notify, so rows repaint only when they are next
     * bound.
     */
    public void deselectAll(){
        if(selectedMap != null){
            for(int k = 0;k < selectedMap.size();k++){
                selectedMap.setValueAt(k, Boolean.FALSE);
            }
        }
    }

    /**
     * Removes the first item whose local ID matches from the order, then regroups the display list
     * from the order's items. No notify call is made.
     */
    public void removeOrderItem(OrderItem orderItem) {
        if (orderItem == null) return;

        if (order == null) return;

        if (order.getOrderItem() == null || order.getOrderItem().size() == 0){
            return;
        }

        for (OrderItem item: order.getOrderItem()) {
            if (item.getLocalID().equals(orderItem.getLocalID())) {
                order.getOrderItem().remove(item);
                // Stopping right after the removal avoids continuing a for-each loop over a list
                // that was just changed, which would throw ConcurrentModificationException.
                break;
            }
        }

        final ArrayList<Groupable> rItems = Order.GroupItems(order.getOrderItems());
        items = rItems;
    }

    /**
     * Returns null while the display list is empty, even if a highlight is set.
     */
    public OrderItem getHighlightedOrderItem() {
        ArrayList<Groupable> groupables = items;
        if (groupables == null || groupables.size() == 0) {
            APPLog.W("ReceiptAdapter", "getHighlightedOrderItem() | mItems is null or empty!" );
            return null;
        }
        return highlightedItem;
    }

    public Long getHighlightedItemId() {
        OrderItem orderItem = getHighlightedOrderItem();
        if (orderItem == null) {
            return null;
        }
        return orderItem.getLocalID();
    }

    /**
     * Returns 0 both when nothing matches and when the match is the first row, so callers cannot
     * tell these cases apart.
     */
    public int getHighlightedPosition() {
        if (highlightedItem == null) return 0;

        ArrayList<Groupable> groupables = items;
        if (groupables == null || groupables.size() == 0) {
            return 0;
        }

        // Only order item entries are compared; headers are skipped by the type check.
        for (int i = 0; i < items.size(); i++) {
            Groupable item = items.get(i);
            if(item.getGroupableType() == 2){
                OrderItem oItem = (OrderItem)item;
                if (oItem.getLocalID().equals(highlightedItem.getLocalID())){
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Requires an order to be set. Null and package items are filtered out, and an empty list is
     * returned when the order has no items.
     */
    public ArrayList<OrderItem> getNonPackageItems(){
        ArrayList<OrderItem> allOrderItems =  order.getOrderItems();
        ArrayList<OrderItem> nonPackageItems = new ArrayList<>();

        if(allOrderItems == null){
            return nonPackageItems;
        }else{
            for(OrderItem item : allOrderItems){
                if(item == null || item.isPackage()){
                    continue;
                }
                nonPackageItems.add(item);
            }
        }
        return nonPackageItems;
    }

    /**
     * Returns null when there is no order, no selection entries or no items, but returns an empty
     * list when items exist and none are selected. Deleted items and items without a local ID are
     * never included, and missing keys count as false.
     */
    public ArrayList<OrderItem> getSelectedItems() {
        final Order rOrder = order;
        if (rOrder == null) return null;

        if (selectedMap == null || selectedMap.size() == 0) return null;

        final ArrayList<OrderItem> orderItems = rOrder.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) return null;

        final ArrayList<OrderItem> selectedItems = new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item == null) continue;
            if (item.isDeleted()) continue;
            if (item.getLocalID() == null) continue;

            if (selectedMap.get(item.getLocalID(), false))
                selectedItems.add(item);
        }

        return selectedItems;
    }

    /**
     * Stops at the first selected, non-deleted item; a null stored flag counts as unselected.
     */
    public boolean hasSelectedItems() {
        if (order == null) return false;

        final ArrayList<OrderItem> orderItems = order.getOrderItems();
        if (orderItems == null) return false;

        for (OrderItem orderItem : orderItems) {
            if (orderItem == null) continue;
            if (orderItem.isDeleted()) continue;

            final Boolean isSelected = selectedMap.get(orderItem.getLocalID());
            if (isSelected != null && isSelected) {
                return true;
            }
        }

        return false;
    }
}
