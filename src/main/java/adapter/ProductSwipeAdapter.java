/*
 * Presents product menu groups as ViewPager pages, each a grid of products, and turns product taps
 * into order items on the current receipt. Taps arrive through the ProductSelectionCallback
 * methods and pass the addable checks. They are built into OrderItem objects with fresh local IDs
 * and end in addOrderItem. That method replaces an item being edited, merges or appends, then
 * refreshes the receipt adapter and notifies the receipt listener. The receipt list lives in a
 * separate RecyclerView created by setReceiptAdapter; until that runs, changes are only stored in
 * receiptProductList.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import dialog.DialogBuilder;

import enums.ButtonAction;
import enums.OrderSource;
import enums.SelectionMode;
import enums.WarningMessage;

import fragments.WarningFragment;

import java.util.ArrayList;

import listeners.EnumStateCallback;
import listeners.OrderItemCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;

import model.Feature;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.OrderItemFeature;
import model.Product;

import utility.CommonMethods;
import utility.TextSizer;

@SuppressLint("DefaultLocale")
public class ProductSwipeAdapter extends PagerAdapter implements ProductSelectionCallback {

    /**
     * When false, the single-product taps hand the product to the receipt listener for a new
     * receipt instead of adding it. The multi-feature path still adds it after announcing a new
     * receipt.
     */
    private boolean addAble = true;
    private final Context mContext;
    private final RecyclerView recyclerView;
    private OrderItemCallback orderItemListener;
    private ProductPopupCallback popupListener;
    /**
     * Starts as the constructor order's item list and is replaced by the new order's list in
     * setReceiptAdapter. Additions and removals go straight into it.
     */
    private ArrayList<OrderItem> receiptProductList;
    private ReceiptAdapter receiptAdapter;
    private ReceiptCallback receiptListener;
    /**
     * The item the user is editing. The next addOrderItem call replaces it when compare matches,
     * and clears this reference either way.
     */
    private OrderItem selectedOrderItem;
    private final OrderSource orderType;
    private static final String TAG = "ProductSwipeAdapter";

    public ProductSwipeAdapter(Context context, RecyclerView recyclerView, Order order) {
        mContext = context;
        this.recyclerView = recyclerView;
        this.receiptProductList = order.getOrderItems();
        this.orderType = OrderSource.GetOrderType(order.getOrderType());
    }

    /**
     * Clears the item's order and item IDs and assigns a fresh local ID. This detaches it from its
     * previous order and gives it the key that removeOrderItem and resetSelections match on.
     */
    private void addNewOrderItem(OrderItem orderItem) {
        if (orderItem == null) {
            APPLog.W(TAG, "addNewOrderItem() | OrderItem is NULL!");
            return;
        }
        orderItem.setOrderItemID(null);
        orderItem.setOrderID(null);
        orderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
        addOrderItem(orderItem);
    }

    private void addOrderItem(OrderItem item) {
        if (item == null) {
            return;
        }
        if (receiptProductList == null) {
            receiptProductList = new ArrayList<>();
        }
        // The item being edited is replaced by the newly added one
        if (selectedOrderItem != null) {
            // Only a matching item replaces the edited one. The listener is told about the old
            // item before it leaves the list.
            if (selectedOrderItem.compare(item) && orderItemListener != null) {
                orderItemListener.onOrderItemChanged(selectedOrderItem);
                removeOrderItem(selectedOrderItem);
            }
            // Cleared even when nothing matched, so a stale selection is not replaced by a later
            // add.
            selectedOrderItem = null;
        }
        // With merging on, an equal item already on the receipt absorbs the new one instead of
        // adding a row.
        OrderItem existItem = APP.Config.isMergeOrderItems() ? getExistOrderItem(item) : null;
        if (existItem == null) {
            receiptProductList.add(item);
        } else {
            // Example: 2 on the receipt plus 3 tapped gives 5. Prices are rescaled to that total
            // before increaseQuantity is applied.
            double newQuantity = existItem.getQuantity() + item.getQuantity();
            existItem.scalePrices(newQuantity);
            existItem.increaseQuantity(item.getQuantity());
        }
        if (receiptAdapter != null) {
            // Highlights the row that actually changed: the merged row when there was one,
            // otherwise the new row.
            receiptAdapter.setHighlightedItem(existItem == null ? item : existItem);
            receiptAdapter.notifyDataSetChanged();
        }
        if (receiptListener != null) {
            receiptListener.onUpdateReceiptList(receiptProductList);
        }
    }

    /**
     * Finds the first live receipt item equal to the given one. Deleted, gram and for-once items
     * are skipped, so they never absorb another item. Returns null on a null item or an empty
     * list.
     */
    private OrderItem getExistOrderItem(OrderItem item) {
        if (item == null) {
            return null;
        }
        if (receiptProductList != null && !receiptProductList.isEmpty()) {
            for (OrderItem orderItem : receiptProductList) {
                if (orderItem == null || orderItem.isDeleted() || orderItem.isGramProduct() || orderItem.isForOnceProduct()) {
                    continue;
                }
                if (orderItem.equals(item))
                    return orderItem;
            }
        }
        return null;
    }

    /**
     * Any button just dismisses the dialog; no further action follows.
     */
    private void showWarningPopup(DialogBuilder dialogBuilder) {
        final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
        warningFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {
            }
        });
    }

    /**
     * Shows a single-button warning dialog with the text for the given message.
     */
    private void showWarningText(WarningMessage warningMessage) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelButtonVisible(false);
        dialogBuilder.setOkButtonText(APP.Resource.getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(WarningMessage.getText(warningMessage));
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_uppercase));
        showWarningPopup(dialogBuilder);
    }

    /**
     * Adds each non-null item as a new order item, one addOrderItem pass per item. Merging and
     * highlighting therefore apply item by item, and the last one added ends up highlighted.
     */
    public void addNewOrderItems(ArrayList<OrderItem> orderItems) {
        if (orderItems == null) {
            APPLog.W(TAG, "addNewOrderItems() | OrderItems is NULL!");
            return;
        }
        for (OrderItem item : orderItems) {
            if (item == null) {
                continue;
            }
            addNewOrderItem(item);
        }
    }

    public void changeOrderItemsSelectabilty(boolean selectability) {
        if (receiptAdapter != null) {
            receiptAdapter.setSelectable(selectability);
        }
    }

    public void changeOrderItemsSelectionMode(enums.SelectionMode selectionMode) {
        if (receiptAdapter != null) {
            receiptAdapter.setSelectionMode(selectionMode);
        }
    }

    public void clearItemsSelections() {
        if (receiptAdapter != null) {
            receiptAdapter.deselectAll();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are the views added in instantiateItem, so the object is the page view itself.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        view.destroyDrawingCache();
        vp.removeView(view);
    }

    @Override
    public int getCount() {
        // One page per product menu group.
        return AppConfig.Menus.getProductGroupCount();
    }

    public OrderItem getHighlightedItem() {
        if (receiptAdapter == null) {
            return null;
        }
        return receiptAdapter.getHighlightedOrderItem();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MenuGroup group = AppConfig.Menus.getProductMenuGroup(position);
        if (group == null) {
            // A missing group still gets a generic category title. A group without a name gets a
            // null title.
            return APP.Resource.getString(R.string.category_uppercase);
        }
        return group.getName() == null ? null : group.getName().toUpperCase();
    }

    public ReceiptAdapter getReceiptAdapter() {
        return receiptAdapter;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page builds a fresh product grid for the group at its position, with this adapter
        // receiving the product taps.
        int columnCount = AppConfig.LocalSettings.getProductColumnCount();
        ProductAdapter adapter = new ProductAdapter(mContext, position, orderType, this);
        adapter.setPopupHandler(popupListener);
        // This grid is a local view; the receipt list held in the field is a separate
        // RecyclerView.
        RecyclerView recyclerView = TextSizer.createGridRecyclerView(mContext, columnCount);
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);
        return recyclerView;
    }

    /**
     * Without a popup listener, nothing blocks adding. Otherwise the listener decides, and a false
     * answer makes the tap handlers show the service-charge and discount warning.
     */
    public boolean isProductAddable() {
        if (popupListener == null) {
            return true;
        }
        return popupListener.isProductAddable();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only for the same instance, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public void onMultipleFeatureItem(Product product, double quantity, ArrayList<OrderItemFeature> featureList) {
        if (!isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }
        // A new receipt is started and the item is still added to it
        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreated();
            }
        }
        // The caller's feature list goes into the item as given, without the countable-feature
        // filtering done in addNewOrderItem.
        OrderItem item = new OrderItem(product, quantity, orderType, featureList);
        item.setLocalID(AppConfig.UniqueID.getUniqueID());
        addOrderItem(item);
    }

    @Override
    public void onSelectPassiveProduct(Product product) {
        // Inactive products only get a short closed-to-sale notice.
        Toast.makeText(mContext, CommonMethods.getStringResource(mContext, R.string.product_closed_to_sale_sentense), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectProduct(Product product, double quantity, Feature[] features) {
        if (product == null) {
            return;
        }
        if (!isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }
        // While not addable, the product, quantity and features go to the receipt listener and
        // nothing is added here.
        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreatable(product, quantity, features);
            }
            return;
        }
        // The quantity is taken from the caller as is.
        addNewOrderItem(product, quantity, features);
        if (APP.Config.isShowInformationMessage()) {
            Toast.makeText(mContext, "" + product.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelectProduct(Product product, Feature[] features) {
        if (product == null) {
            return;
        }
        if (!isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }
        // Status -1 blocks the product with a closed-to-sale notice; only this overload checks it.
        if (product.getStatus() == -1) {
            Toast.makeText(mContext, APP.Resource.getString(R.string.product_closed_to_sale_sentense), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!addAble) {
            if (receiptListener != null) {
                // No quantity has been derived at this point, so 0 is passed.
                receiptListener.newReceiptCreatable(product, 0.0d, features);
            }
            return;
        }
        // Quantity is the sum of countable features, or 1 if there are none
        double quantity = 0;
        if (features != null) {
            for (Feature feature : features) {
                if (feature == null || !feature.isCountable()) continue;
                quantity += feature.getValue();
            }
        }
        // Example: countable features with values 2 and 0.5 give 2.5. No countable features, or
        // values summing to 0, give 1.
        if (quantity == 0) quantity = 1;
        addNewOrderItem(product, quantity, features);
        if (APP.Config.isShowInformationMessage()) {
            Toast.makeText(mContext, "" + product.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the first live item whose local ID matches; deleted items are skipped and stay in
     * the list. Returning right after remove keeps the for-each loop from going on over the
     * changed list.
     */
    public void removeOrderItem(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }
        if (receiptProductList != null && !receiptProductList.isEmpty()) {
            for (OrderItem item : receiptProductList) {
                if (item == null || item.isDeleted()) {
                    continue;
                }

                if (item.getLocalID().equals(orderItem.getLocalID())) {
                    receiptProductList.remove(item);
                    receiptAdapter.removeOrderItem(orderItem);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the receipt selection for an order. Each order item that matches a selected item by
     * both compareAll and compareModifications is marked true under its local ID. Returns an empty
     * map when there is no receipt adapter or no order.
     */
    public LongSparseArray<Boolean> resetSelections(Order order) {
        ArrayList<OrderItem> selectedItems;
        ArrayList<OrderItem> orderItems;
        LongSparseArray<Boolean> selections = new LongSparseArray<>();
        if (receiptAdapter == null) {
            return selections;
        }
        if (order == null) {
            return selections;
        }
        selectedItems = this.receiptAdapter.getSelectedItems();
        orderItems = order.getOrderItems();
        if (selectedItems != null && orderItems != null) {
            for (OrderItem selectedItem : selectedItems) {
                if (selectedItem == null) {
                    continue;
                }
                for (OrderItem orderItem : orderItems) {
                    if (orderItem == null) continue;
                    if (selectedItem.compareAll(orderItem)) {
                        if (selectedItem.compareModifications(orderItem)) {
                            selections.put(orderItem.getLocalID(), true);
                        }
                    }
                }
            }
        }
        return selections;
    }

    public void setHighlightedItem(OrderItem item) {
        if (receiptAdapter != null) {
            receiptAdapter.setHighlightedItem(item);
        }
    }

    public void setOrderItemListener(OrderItemCallback orderItemCallback) {
        orderItemListener = orderItemCallback;
    }

    public void setPopupListener(ProductPopupCallback productPopupCallback) {
        popupListener = productPopupCallback;
    }

    public void setProductAddAble(boolean addAble) {
        this.addAble = addAble;
    }

    public void setReceiptAdapter(Order order) {
        // The first call only creates and attaches the receipt list with a vertical
        // LinearLayoutManager (1 is vertical). The order check, selection restore and scrolling
        // apply only to later calls.
        if (receiptAdapter == null) {
            receiptAdapter = new ReceiptAdapter(order, mContext, null);
            receiptAdapter.setListener(popupListener);
            recyclerView.setAdapter(receiptAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
            return;
        }
        if (order == null) {
            APPLog.I(TAG, "setReceiptAdapter() | Order is null!");
            return;
        }
        receiptAdapter.setOrder(order);
        // From here on, adds and removals change the new order's item list.
        receiptProductList = order.getOrderItems();
        // Selections carry over to the matching items of the new order.
        LongSparseArray<Boolean> selectedMap = resetSelections(order);
        receiptAdapter.setSelectedMap(selectedMap);
        receiptAdapter.notifyDataSetChanged();
        int i = receiptAdapter.getHighlightedPosition();
        // With no highlighted row, the list scrolls to the top.
        if (i == -1) {
            i = 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(i);
        }
    }

    public void setReceiptListener(ReceiptCallback receiptCallback) {
        receiptListener = receiptCallback;
    }

    public void setSelectedOrderItem(OrderItem orderItem) {
        selectedOrderItem = orderItem;
    }

    @Override
    public Parcelable saveState() {
        // No page state is saved; pages are rebuilt from the menu groups.
        return null;
    }

    public void updateReceiptList() {
        if (receiptAdapter != null) {
            receiptAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds an item with a fresh local ID. Countable features are left out of its feature list;
     * in the two-argument onSelectProduct their values already became the quantity. With null
     * features, no feature list is set.
     */
    private void addNewOrderItem(Product product, double quantity, Feature[] features) {
        if (product == null) {
            APPLog.W(TAG, "addNewOrderItem() | Product is NULL!");
            return;
        }
        if (features == null) {
            OrderItem item = new OrderItem(product, quantity, orderType);
            item.setLocalID(AppConfig.UniqueID.getUniqueID());
            addOrderItem(item);
            return;
        }
        ArrayList<OrderItemFeature> featureList = new ArrayList<>();
        for (Feature feature : features) {
            if (feature == null) continue;
            if (!feature.isCountable()) {
                featureList.add(new OrderItemFeature(feature));
            }
        }
        OrderItem orderItem = new OrderItem(product, quantity, orderType);
        orderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
        orderItem.setOrderItemFeature(featureList);
        addOrderItem(orderItem);
    }

}
