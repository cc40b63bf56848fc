/*
 * Shows an order's items as a RecyclerView list of group header rows and item rows, and keeps a
 * selection flag for each item in a map keyed by the item's local ID. On construction and in
 * setOrder, buildReceiptItems nets each default item against matching negative items, writes the
 * result back into the order and groups it with Order.GroupItems. Row holders read that grouped
 * list; bind fills text and colours from the selection map and the highlighted item. Clicks toggle
 * selection, report the count and the clicked item to the selection callback, then redraw. The
 * selection callback and the detail listener are called without null checks, so they must be set
 * before rows are clicked or long-pressed.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.CurrencyCode;
import enums.SalesStatus;
import enums.SelectionMode;

import fragments.MarketProductDetailFragment;

import java.util.ArrayList;

import listeners.Groupable;
import listeners.ProductAmountCallback;
import listeners.ProductPopupCallback;

import model.Order;
import model.OrderItem;
import model.Product;

import utility.CommonMethods;
import utility.TextSizer;

public class MarketReceiptAdapter extends RecyclerView.Adapter<MarketReceiptAdapter.ReceiptViewHolder> {

    /**
     * Flat display list from Order.GroupItems, mixing headers (groupable type 1) and order items
     * (type 2). It stays null until buildReceiptItems gets through its null checks, and
     * getItemCount returns 0 while it is null.
     */
    private ArrayList<Groupable> groupedItems;
    private ProductPopupCallback detailListener;
    private final LayoutInflater inflater;
    private final Context context;
    private MarketProductDetailFragment selectionCallback;
    private SelectionMode selectionMode = SelectionMode.MULTI;
    private Order order;
    /**
     * Selection flag per item local ID; a missing key reads as unselected everywhere it is
     * queried.
     */
    private androidx.collection.LongSparseArray<Boolean> selectedMap;
    private boolean selectable = true;

    /**
     * Item from the last click; bind paints its row yellow while that row is not selected.
     */
    private OrderItem highlightedItem = null;

    /**
     * The map passed in is not kept. A fresh map is filled from it by restoreSelections, which
     * runs after buildReceiptItems has replaced the order's items, so only IDs that survive
     * netting get entries.
     */
    public MarketReceiptAdapter(final Order order, final Context context,
                           final androidx.collection.LongSparseArray<Boolean> selectedMap) {
        this.order = order;
        this.context = context;
        this.selectedMap = new androidx.collection.LongSparseArray<>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buildReceiptItems();
        restoreSelections(selectedMap);

    }

    /**
     * Colours a row from its selected flag: yellow when selected, light blue instead when more
     * than one item is selected, and white otherwise, with black text in every case. Example: with
     * two selected items both rows turn blue; deselect one and the other goes back to yellow on
     * the next redraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void applyRowColors(@Nullable final ItemViewHolder holder, final boolean isFromClick) {
        if (holder == null) return;
        int yellow = context.getResources().getColor(R.color.highlighted_yellow);
        int darkBlue = context.getResources().getColor(R.color.lighter_blue);
        int white = context.getResources().getColor(R.color.white);
        int black = context.getResources().getColor(R.color.black);

        if (holder.selected) {
            holder.mainLayout.setBackgroundColor(yellow);
            holder.nameView.setBackgroundColor(yellow);
            holder.nameView.setTextColor(black);
            holder.quantityView.setBackgroundColor(yellow);
            holder.quantityView.setTextColor(black);
            holder.priceView.setBackgroundColor(yellow);
            holder.priceView.setTextColor(black);
            holder.currencyView.setBackgroundColor(yellow);
            holder.currencyView.setTextColor(black);
            holder.featureView.setBackgroundColor(yellow);
            holder.featureView.setTextColor(black);
            holder.descriptionView.setBackgroundColor(yellow);
            holder.descriptionView.setTextColor(black);
        }
        if (holder.selected && getSelectedItems().size() > 1) {
            holder.mainLayout.setBackgroundColor(darkBlue);
            holder.nameView.setBackgroundColor(darkBlue);
            holder.nameView.setTextColor(black);
            holder.quantityView.setBackgroundColor(darkBlue);
            holder.quantityView.setTextColor(black);
            holder.priceView.setBackgroundColor(darkBlue);
            holder.priceView.setTextColor(black);
            holder.currencyView.setBackgroundColor(darkBlue);
            holder.currencyView.setTextColor(black);
            holder.featureView.setBackgroundColor(darkBlue);
            holder.featureView.setTextColor(black);
            holder.descriptionView.setBackgroundColor(darkBlue);
            holder.descriptionView.setTextColor(black);
        }
        if (!holder.selected) {
            holder.mainLayout.setBackgroundColor(white);
            holder.nameView.setBackgroundColor(white);
            holder.nameView.setTextColor(black);
            holder.quantityView.setBackgroundColor(white);
            holder.quantityView.setTextColor(black);
            holder.priceView.setBackgroundColor(white);
            holder.priceView.setTextColor(black);
            holder.currencyView.setBackgroundColor(white);
            holder.currencyView.setTextColor(black);
            holder.featureView.setBackgroundColor(white);
            holder.featureView.setTextColor(black);
            holder.descriptionView.setBackgroundColor(white);
            holder.descriptionView.setTextColor(black);
        }
        // A click changes the selected count, which can change the colour of other rows, so every
        // row is rebound; bind passes false here, which avoids redrawing again from inside a
        // redraw.
        if (isFromClick) notifyDataSetChanged();
    }

    /**
     * Cancels returns against sales. For each default item with a product ID, each negative item
     * that matches by compareAll and is not yet used is subtracted by absolute quantity; prices
     * are scaled to the remainder and the negative item is marked used with status -1. Example:
     * default quantity 3 and negative 1 give 2; negative 3 gives 0 and the default row is dropped;
     * a negative of 4 is larger than the default and is skipped.
     */
    private void buildReceiptItems() {
        // Any missing source list stops the rebuild, and groupedItems keeps its previous value.
        if (this.order == null) return;

        final ArrayList<OrderItem> defaultItems = this.order.getDefaultItems();
        if (defaultItems == null) return;

        final ArrayList<OrderItem> negativeItems = this.order.getNegativeItems();
        if (negativeItems == null) return;

        final ArrayList<OrderItem> updatedList = new ArrayList<>();
        for (final OrderItem defaultItem : defaultItems) {
            APPLog.I("ReceiptAdapter",
                    "checkSetReceiptItems() | D: " + defaultItem.toString());
            if (defaultItem.getProductID() == null) continue;
            for (final OrderItem negativeItem : negativeItems) {
                if (negativeItem.getProductID() == null) continue;
                if (!defaultItem.compareAll(negativeItem)) continue;
                // Status -1 marks a negative item already taken by an earlier default item, so one
                // return never cancels two sales.
                if (negativeItem.getStatus() == -1) continue;
                // Magnitudes are compared because negative items can carry negative quantities.
                final double defaultQuantity = Math.abs(defaultItem.getQuantity());
                final double negativeQuantity = Math.abs(negativeItem.getQuantity());
                if (defaultQuantity < negativeQuantity) continue; // если отрицательное количество больше
                if (defaultItem.isGramProduct() && defaultQuantity != negativeQuantity) continue; // если это гр. продукт

                // если цена уже за один
                if (defaultItem.isForOnceProduct())
                    if (Math.abs(defaultItem.getTotalPrice()) != Math.abs(negativeItem.getTotalPrice())) continue;

                // The remainder replaces the default item's quantity, and the prices are scaled to
                // match it first.
                final double val = defaultQuantity - negativeQuantity;
                defaultItem.scalePrices(val);
                defaultItem.setQuantity(val);
                negativeItem.setStatus(-1);
            }
            // A fully cancelled sale is left out of the rebuilt list.
            if (defaultItem.getQuantity() == 0) continue;
            updatedList.add(defaultItem);
        }

        // Second pass: only modified negative items are kept. Their status is reset to 0 even when
        // they were consumed above, and those with zero quantity are dropped.
        for (final OrderItem negativeItem : negativeItems) {
            APPLog.I("ReceiptAdapter", "checkSetReceiptItems() | N: " + negativeItem.toString());
            if (!negativeItem.isModified()) continue;
            negativeItem.setStatus(0);
            if (negativeItem.getQuantity() == 0) continue;

            updatedList.add(negativeItem);
        }

        // The netted list replaces the order's own item list, so later getOrderItems calls,
        // selection lookups and removeItem work on it.
        this.order.setOrderItem(updatedList);
        this.groupedItems = Order.GroupItems(updatedList);
    }

    /**
     * Sets every current item to false instead of removing its entry, so the keys stay in the map.
     * Single-select mode uses this before it re-selects the clicked item.
     */
    private void clearSelections() {
        if (this.order == null) return;
        final ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null) return;
        for (final OrderItem orderItem : orderItems) {
            if (orderItem != null && orderItem.getLocalID() != null)
                this.selectedMap.put(orderItem.getLocalID(), false);
        }
    }

    /**
     * For each non-deleted item with a local ID, copies its flag from the given map, or writes
     * false when the ID is absent or maps to null. A null or empty source changes nothing. The
     * lookup scans the whole source map for each item.
     */
    private void restoreSelections(final androidx.collection.LongSparseArray<Boolean> restorableSelections) {
        if (this.order == null) return;
        if (restorableSelections == null || restorableSelections.size() == 0) {
            return;
        }

        final ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null) return;
        for (final OrderItem orderItem : orderItems) {
            if (orderItem == null) continue;
            if (orderItem.isDeleted()) continue;
            if (orderItem.getLocalID() == null) continue;

            Boolean isSelected = false;
            for (int index = 0; index < restorableSelections.size(); index++) {
                final long oldKey = restorableSelections.keyAt(index);
                // Both sides unbox to long, so this compares values, not Long references.
                if (oldKey == orderItem.getLocalID()) {
                    isSelected = restorableSelections.get(oldKey);
                    break;
                }
            }
            if (isSelected == null) isSelected = false;

            if (this.selectedMap != null)
                this.selectedMap.put(orderItem.getLocalID(), isSelected);
        }
    }

    /**
     * @return true if any of the items are selected
     */
    public boolean hasSelectedItem() {
        // Deleted items are ignored even when their flag is still true.
        if (this.order == null) return false;
        final ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null) return false;
        for (final OrderItem orderItem : orderItems) {
            if (orderItem == null) continue;
            if (orderItem.isDeleted()) continue;

            final Boolean selectedItemValue = this.selectedMap.get(orderItem.getLocalID());
            final boolean isSelected = selectedItemValue != null && selectedItemValue;
            if (isSelected) return true;
        }
        return false;
    }

    /**
     * @return true if the ReceiptProductStatus of any selected OrderItem equals the given {@link SalesStatus}
     */
    public boolean hasSelectedWithStatus(final SalesStatus status) {
        // Checks only selected, non-deleted items; the first one whose receipt status equals the
        // argument returns true.
        if (this.order == null) return false;
        final ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null) return false;
        for (final OrderItem orderItem : orderItems) {
            if (orderItem == null) continue;
            if (orderItem.isDeleted()) continue;

            final Boolean selectedItemValue = this.selectedMap.get(orderItem.getLocalID());
            final boolean notSelected = selectedItemValue == null || !selectedItemValue;
            if (notSelected) continue;
            if (orderItem.getReceiptProductStatus().equals(status)) return true;
        }
        return false;

    }

    @Override
    public void onBindViewHolder(@NonNull final ReceiptViewHolder holder, final int index) {
        // Dispatches to the holder type's own bind; the base bind does nothing.
        holder.bind(index);
    }

    @NonNull

    @Override
    public ReceiptViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = this.inflater.inflate(R.layout.order_receipt_header_item, parent, false);
                return new HeaderViewHolder(view);
            case 3:
                view = inflater.inflate(R.layout.order_receipt_list_sub_item, parent, false);
                return new ItemViewHolder(view);
            default:
                view = inflater.inflate(R.layout.market_order_receipt_list_item, parent, false);
                return new ItemViewHolder(view);
        }
    }

    /**
     * Rebuilds the grouped list but neither notifies the RecyclerView nor touches the selection
     * map.
     */
    public void setOrder(final Order order) {
        this.order = order;
        buildReceiptItems();
    }

    public void setHighlightedItem(final OrderItem viewItem) {
        this.highlightedItem = viewItem;
    }


    public void setSelectionCallback(final MarketProductDetailFragment selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * The caller's map becomes the live one, so later clicks write into it. It is then restored
     * from itself, which adds false entries for current items that it lacks.
     */
    public void setSelectedMap(final androidx.collection.LongSparseArray<Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        restoreSelections(selectedMap);
    }

    public void setDetailListener(final ProductPopupCallback detailListener) {
        this.detailListener = detailListener;
    }

    public void setSelectionMode(final SelectionMode singleSelect) {
        this.selectionMode = singleSelect;
    }

    @Override
    public int getItemCount() {
        return this.groupedItems != null ? this.groupedItems.size() : 0;
    }

    // 1: header, 2: item, 3: sub item
    @Override
    public int getItemViewType(final int position) {
        // An empty or missing list still answers with the plain item type.
        if (this.groupedItems == null || this.groupedItems.size() == 0) return 2;
        if (this.groupedItems.get(position).getGroupableType() == 1)
            return 1;
        // An order item with a parent greater than zero is drawn as a sub item; for example, a
        // parent value of 5 gives type 3.
        if (this.groupedItems.get(position).getGroupableType() == 2 &&
                ((OrderItem) this.groupedItems.get(position)).getParent() > 0)
            return 3;
        return 2;
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Keeps every key and only sets its value to false; no redraw is triggered.
     */
    public void deselectAll() {
        if (selectedMap == null) return;
        for (int i = 0; i < this.selectedMap.size(); i++)
            this.selectedMap.setValueAt(i, false);
    }

    /**
     * Removes the first order item with the same local ID, regroups and redraws every row. The
     * loop breaks right after the removal, so the for-each iterator is not advanced over the
     * changed list. The item's selection entry stays in the map.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeItem(final OrderItem toRemove) {
        if (toRemove == null) return;
        if (this.order == null) return;
        if (this.order.getOrderItem() == null || this.order.getOrderItem().size() == 0) return;
        for (final OrderItem orderItem : this.order.getOrderItem()) {
            if (orderItem.getLocalID().equals(toRemove.getLocalID())) {
                this.order.getOrderItem().remove(orderItem);
                break;
            }
        }
        this.groupedItems = Order.GroupItems(this.order.getOrderItems());
        notifyDataSetChanged();
    }

    public Order getOrder() {
        return this.order;
    }

    /**
     * Returns null whenever the display list is empty, even if an item was highlighted earlier.
     */
    @Nullable
    public OrderItem getHighlightedOrderItem() {
        if (this.groupedItems == null || this.groupedItems.size() == 0) {
            APPLog.W("ReceiptAdapter", "getHighlightedOrderItem() | mItems is null or empty!");
            return null;
        }
        return this.highlightedItem;
    }

    @Nullable
    public Long getHighlightedLocalId() {
        final OrderItem temp = getHighlightedOrderItem();
        if (temp == null) return null;
        return temp.getLocalID();
    }

    /**
     * Index of the first order-item row whose local ID matches the highlighted item. It returns 0
     * when nothing matches, which looks the same as a match on the first row.
     */
    public int getHighlightedPosition() {
        if (this.highlightedItem == null) return 0;
        if (this.groupedItems == null || this.groupedItems.size() == 0) return 0;
        for (int i = 0; i < this.groupedItems.size(); i++) {
            final Groupable temp = this.groupedItems.get(i);
            if (temp.getGroupableType() != 2) continue;
            if (((OrderItem) temp).getLocalID().equals(this.highlightedItem.getLocalID())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return list of all items that their map selection is true else null
     */
    public ArrayList<OrderItem> getSelectedItems() {
        if (this.order == null) return null;
        if (this.selectedMap == null || this.selectedMap.size() == 0) return null;
        final ArrayList<OrderItem> orderItems = this.order.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) return null;
        final ArrayList<OrderItem> result = new ArrayList<>();
        for (final OrderItem orderItem : orderItems) {
            if (orderItem == null) continue;
            if (orderItem.isDeleted()) continue;
            if (orderItem.getLocalID() == null) continue;
            if (this.selectedMap.get(orderItem.getLocalID(), false))
                result.add(orderItem);
        }
        return result;
    }

    public void onReceiptEvent(final ProductAmountCallback amountCallback) {

    }

    /**
     * Base holder for both row kinds; subclasses override bind.
     */
    protected abstract class ReceiptViewHolder extends RecyclerView.ViewHolder {

        public ReceiptViewHolder(@NonNull final View itemView) {
            super(itemView);
        }

        /**
         * Reads the adapter's current list on each call, so a holder always sees the latest
         * rebuild.
         */
        public ArrayList<Groupable> getItems() {
            return MarketReceiptAdapter.this.groupedItems;
        }

        public void bind(final int index) {

        }
    }

    protected class ItemViewHolder extends ReceiptViewHolder {
        TextView nameView;
        TextView quantityView;
        TextView priceView;
        TextView currencyView;
        TextView featureView;
        TextView descriptionView;
        LinearLayout mainLayout;
        /**
         * Selected state at the last bind or click; applyRowColors reads it to pick colours.
         */
        Boolean selected;

        public ItemViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.mainLayout = itemView.findViewById(R.id.main_layout);
            this.nameView = itemView.findViewById(R.id.order_ordername);
            this.quantityView = itemView.findViewById(R.id.order_quantity);
            this.priceView = itemView.findViewById(R.id.order_tprice);
            this.featureView = itemView.findViewById(R.id.order_orderfeature);
            this.descriptionView = itemView.findViewById(R.id.order_description);
            this.currencyView = itemView.findViewById(R.id.order_tprice_currency);
        }

        /**
         * Picks one of four layouts from the suffix and the comment. The name text shrinks as more
         * lines are shown: 24 when alone, 14 with one extra line, 10 with both. The suffix uses
         * the adapter's order type when an order is set, otherwise the item's own.
         */
        private void bindNameAndDetails(final OrderItem orderItem) {
            if (orderItem == null) return;
            // ADD Order ITEM NAME
            final String itemName = orderItem.getProductName();
            // A null name leaves whatever text the recycled view held.
            if (itemName != null)
                this.nameView.setText(itemName);

            // ADD Order ITEM Details
            final String orderItemSuffix = orderItem.getOrderItemSuffix(
                    MarketReceiptAdapter.this.order != null ? MarketReceiptAdapter.this.order.getOrderType() : orderItem.getOrderType());
            if (!orderItem.haveComment() &&
                    (orderItemSuffix == null || orderItemSuffix.equals(""))) {
                this.featureView.setVisibility(View.GONE);
                this.descriptionView.setVisibility(View.GONE);
                TextSizer.applyTextSize(this.nameView, 24);
            } else if (orderItem.haveComment() &&
                    (orderItemSuffix != null && !orderItemSuffix.equals(""))) {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.featureView.setVisibility(View.VISIBLE);
                this.featureView.setText(orderItemSuffix);
                this.descriptionView.setText(orderItem.getComment());
                TextSizer.applyTextSize(this.nameView, 10);
                TextSizer.applyTextSize(this.featureView, 7);
                TextSizer.applyTextSize(this.descriptionView, 7);
            } else if (orderItemSuffix != null && !orderItemSuffix.equals("")) {
                this.featureView.setVisibility(View.VISIBLE);
                this.descriptionView.setVisibility(View.GONE);
                this.featureView.setText(orderItemSuffix);
                TextSizer.applyTextSize(this.nameView, 14);
                TextSizer.applyTextSize(this.featureView, 10);
            } else if (orderItem.haveComment()) {
                this.descriptionView.setVisibility(View.VISIBLE);
                this.featureView.setVisibility(View.GONE);
                this.descriptionView.setText(orderItem.getComment());
                TextSizer.applyTextSize(this.nameView, 14);
                TextSizer.applyTextSize(this.descriptionView, 10);
            }
        }

        /**
         * Toggles the clicked item. An unselected click always clears the highlight, and a click
         * on the highlighted row is treated as a click on a selected one, so that row ends up
         * unselected. In either path the clicked item then becomes the highlighted one and is sent
         * to showProduct.
         */
        private void onItemClicked(final long uniqueLocalId, final OrderItem orderItem,
                                   final ItemViewHolder itemViewHolder,
                                   final View view) {
            if (!MarketReceiptAdapter.this.selectable) return;
            boolean isSelected = false;
            final Boolean selectedValue = MarketReceiptAdapter.this.selectedMap.get(uniqueLocalId);
            if (selectedValue != null)
                isSelected = selectedValue;

            if (!isSelected) {
                // if not selected, clear the highlighted item; clicking the highlighted item counts as selected
                final Long highlightedLocalId = MarketReceiptAdapter.this.getHighlightedLocalId();
                if (highlightedLocalId != null) {
                    setHighlightedItem(null);
                    if (highlightedLocalId.equals(uniqueLocalId)) isSelected = true;
                }
            }

            // toggle item selected state
            if (isSelected) {
                this.selected = false;
                MarketReceiptAdapter.this.selectedMap.put(uniqueLocalId, false);
                // Reports the new selected count after deselection in both selection modes.
                MarketReceiptAdapter.this.selectionCallback.onSelectionCountChanged(getSelectedItems().size());
            } else {
                this.selected = true;
                MarketReceiptAdapter.this.selectedMap.put(uniqueLocalId, true);
                // Single mode clears every flag and then re-sets only the clicked one. In this
                // mode the count callback is not called on selection.
                if (MarketReceiptAdapter.this.selectionMode == SelectionMode.SINGLE) {
                    clearSelections();
                    MarketReceiptAdapter.this.selectedMap.put(uniqueLocalId, true);
                    notifyDataSetChanged();
                }
                if (MarketReceiptAdapter.this.selectionMode == SelectionMode.MULTI)
                    MarketReceiptAdapter.this.selectionCallback.onSelectionCountChanged(getSelectedItems().size());
            }
            // send the clicked item to the selection callback
            MarketReceiptAdapter.this.setHighlightedItem(orderItem);
            MarketReceiptAdapter.this.selectionCallback.showProduct(orderItem);
            // Passing true makes applyRowColors redraw every row, so the new highlight and colours
            // show across the list.
            applyRowColors(itemViewHolder, true);
        }

        private boolean onItemLongClicked(final OrderItem orderItem, final View view) {
            // The long press opens the detail dialog for this row's item.
            MarketReceiptAdapter.this.detailListener.showOrderDetailDialog(orderItem);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Fills an item row. The cast to OrderItem holds because header rows use HeaderViewHolder.
         * The local ID is unboxed to a long, so every displayed item needs one.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void bind(final int index) {
            final OrderItem orderItem = (OrderItem) getItems().get(index);
            // The menu product, looked up by product ID, decides whether the quantity is shown as
            // weight.
            final Product menuProduct = AppConfig.Menus.getProduct(orderItem.getProductID());
            final long uniqueLocalId = orderItem.getLocalID();
            Boolean isSelected = false;
            if (MarketReceiptAdapter.this.selectedMap != null)
                isSelected = MarketReceiptAdapter.this.selectedMap.get(uniqueLocalId);
            if (isSelected == null) isSelected = false;
            final double quantity = orderItem.getQuantity();
            double priceTotal = orderItem.getTotalPrice();

            bindNameAndDetails(orderItem);

            // ADD ORDER ITEM QUANTITY
            CharSequence oTPrice = CommonMethods.getMoneyText(Math.abs(quantity));

            // Weight products show a kg suffix when the quantity is whole and a gr suffix
            // otherwise; for example, 2.0 takes kg and 0.35 takes gr.
            if (menuProduct != null && menuProduct.isGramProduct()) {
                String itemAmount = CommonMethods.getGramString(quantity);
                oTPrice = (quantity % 1 == 0)
                        ? TextUtils.concat(itemAmount, " ", Html.fromHtml("<sup><small> kg </small></sup>"))
                        : TextUtils.concat(itemAmount, " ", Html.fromHtml("<sup><small> gr </small></sup>"));
            }

            this.quantityView.setText(oTPrice);
            // The text size is applied to the name's parent layout.
            TextSizer.applyTextSize((LinearLayout) this.nameView.getParent(), 24);
            this.selected = isSelected;
            // Passing false colours this row only, since bind already runs inside a redraw.
            applyRowColors(this, false);

            // ADD ORDER ITEM TOTAL PRICE CURRENCY
            this.priceView.setText(CommonMethods.getMoneyText(priceTotal));
            this.currencyView.setText(CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID()));
            // Unselected rows show the price in green; selected rows keep the black text set by
            // applyRowColors. The currency text is always green.
            if (!isSelected) {
                this.priceView.setTextColor(APP.Resource.getColor(R.color.payment_green));
            }
            this.currencyView.setTextColor(APP.Resource.getColor(R.color.payment_green));

            // A modified item shows its modified text in place of the price.
            if (orderItem.isModified()) {
                this.priceView.setText(orderItem.getModifiedText());
            }
            // The currency view is hidden on every bind after it has been filled.
            this.currencyView.setVisibility(View.GONE);

            // highlight the item if it is the highlighted item and not selected
            if (orderItem.compareAll(MarketReceiptAdapter.this.highlightedItem) &&
                    orderItem.getLocalID().equals(MarketReceiptAdapter.this.highlightedItem.getLocalID()) &&
                    !isSelected) {
                final int color = MarketReceiptAdapter.this.context.getResources().getColor(R.color.highlighted_yellow);

                this.mainLayout.setBackgroundColor(color);
                this.mainLayout.setBackgroundColor(color);
                this.nameView.setBackgroundColor(color);
                this.quantityView.setBackgroundColor(color);
                this.priceView.setBackgroundColor(color);
                this.currencyView.setBackgroundColor(color);
                this.featureView.setBackgroundColor(color);
                this.descriptionView.setBackgroundColor(color);
            }

            // MAKE THIS ITEM CLICKABLE FOR POP UP
            this.itemView.setOnClickListener(view -> onItemClicked(uniqueLocalId, orderItem, this, view));
            this.itemView.setOnLongClickListener(view -> onItemLongClicked(orderItem, view));
        }
    }

    /**
     * Header row; it reuses the name view ID to show the group's title.
     */
    protected class HeaderViewHolder extends ReceiptViewHolder {
        TextView titleView;

        public HeaderViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.order_ordername);
        }

        @Override
        public void bind(final int index) {
            final Groupable title = getItems().get(index);
            this.titleView.setText(title.getGroupableTitle());
        }
    }
}
