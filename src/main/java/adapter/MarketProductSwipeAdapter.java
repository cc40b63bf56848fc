/*
 * Shows one page of product cards per product menu group and turns product selections, from card
 * taps or barcodes, into order items on a receipt list. Every selection passes an addability check
 * and a quantity step, then reaches addOrderItem. addOrderItem merges the item into the list or
 * appends it, shows it in the detail fragment, highlights it in the receipt adapter and reports
 * the list to the receipt listener. State is shared across calls: the receipt list, the one-shot
 * pending amount, the addAble flag and the selected item. The detail fragment and the listeners
 * must be set before setReceiptAdapter, which hands them to the receipt adapter when it is first
 * built; the detail fragment must also be set before any item is added, because addOrderItem calls
 * it without a check.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import dialog.DialogBuilder;

import enums.OrderSource;
import enums.SelectionMode;
import enums.ButtonAction;
import enums.WarningMessage;

import fragments.MarketProductDetailFragment;
import fragments.WarningFragment;

import java.util.ArrayList;

import listeners.EnumStateCallback;
import listeners.OrderItemCallback;
import listeners.ProductAmountCallback;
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

/**
 * The lint suppression covers the locale-less toUpperCase in getPageTitle. The adapter is also the
 * ProductSelectionCallback given to every page's card adapter, so a card tap on any page ends up
 * in the onSelect methods here.
 */
@SuppressLint("DefaultLocale")
public class MarketProductSwipeAdapter extends PagerAdapter implements ProductSelectionCallback {
    private static final String TAG = "MarketProductSwipeAdapter";
    /**
     * Holds whatever list order.getOrderItems() returned. Items are added and removed here, the
     * list is created empty if it is null when an item is added, and it is replaced when
     * setReceiptAdapter receives a new order.
     */
    public ArrayList<OrderItem> receiptProductList;
    /**
     * Worked out once from the order in the constructor and set on every OrderItem built in this
     * class.
     */
    private final OrderSource orderType;

    private final RecyclerView recyclerView;
    /**
     * Told about every change to the receipt list. While addAble is false it is instead asked
     * whether a new receipt can be made for the selected product.
     */
    private ReceiptCallback receiptListener;
    private MarketReceiptAdapter marketReceiptAdapter;
    /**
     * Shows the item just added or merged. setReceiptAdapter also wires it to the receipt adapter
     * in both directions.
     */
    private MarketProductDetailFragment mDetailFragment;
    private OrderItemCallback orderItemListener;
    private ProductAmountCallback marketListener;
    private ProductPopupCallback popupListener;
    /**
     * When non-null, the next added item that compare()s equal to it replaces it. It is cleared on
     * every add, whether or not it matched.
     */
    private OrderItem selectedOrderItem;
    /**
     * When false, single-product selections go to receiptListener.newReceiptCreatable instead of
     * being added to this receipt.
     */
    private boolean addAble = true;
    /**
     * A one-shot quantity set by updateAmountProduct. It replaces the feature-derived quantity on
     * the next feature-array or barcode selection and is then set back to null.
     */
    private Double pendingAmount = null;
    private final Context mContext;

    public MarketProductSwipeAdapter(Context context, RecyclerView receiptView, Order order) {
        this.mContext = context;
        this.recyclerView = receiptView;
        this.receiptProductList = order.getOrderItems();
        this.orderType = OrderSource.GetOrderType(order.getOrderType());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its RecyclerView itself, so an identity check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The column count is read each time a page is built, so a changed setting applies only to
        // pages built after the change.
        int columnCount = AppConfig.LocalSettings.getProductColumnCount();

        // Each page gets its own card adapter, built with the page position and this adapter as
        // the callback. The popup listener current at this moment is the one the page keeps.
        ProductCardAdapter productAdapter = new ProductCardAdapter(mContext, position, orderType, this);
        productAdapter.setPopupLauncher(popupListener);
        RecyclerView productRecyclerView = TextSizer.createRecyclerView(mContext, columnCount);
        productRecyclerView.setAdapter(productAdapter);

        // The view must be added to the container and also returned as the key that
        // isViewFromObject compares against.
        container.addView(productRecyclerView);

        return productRecyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes this adapter is attached to a ViewPager.
        ViewPager pager = (ViewPager) container;
        View view = (View) object;
        view.destroyDrawingCache();
        pager.removeView(view);
    }

    @Override
    public int getCount() {
        // The page count equals the number of product menu groups in the configuration.
        return AppConfig.Menus.getProductGroupCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MenuGroup menuGroupItem = AppConfig.Menus.getProductMenuGroup(position);

        // A missing group falls back to the generic category title. A group with a null name
        // returns a null title.
        if (menuGroupItem == null)
            return APP.Resource.getString(R.string.category_uppercase);

        return menuGroupItem.getName() == null ? null : menuGroupItem.getName().toUpperCase();
    }

    public OrderItem getHighlightedItem() {
        if (marketReceiptAdapter == null)
            return null;

        return marketReceiptAdapter.getHighlightedOrderItem();
    }

    public MarketReceiptAdapter getReceiptAdapter() {
        return marketReceiptAdapter;
    }

    /**
     * With no popup listener set, adding is always allowed.
     */
    public boolean isProductAddable() {
        if (popupListener == null)
            return true;

        return this.popupListener.isProductAddable();
    }

    @Override
    public void onSelectProduct(Product selectedProduct, Feature[] selectedFeatures) {
        if (selectedProduct == null)
            return;

        if (!this.isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }

        if (selectedProduct.getStatus() == -1) {
            Toast.makeText(mContext, APP.Resource.getString(R.string.product_closed_to_sale_sentense), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreatable(selectedProduct, 0d, selectedFeatures);
            }
        } else {
            // calculation part.
            double featuresAmount = 0d;
            if (selectedFeatures != null) {
                for (Feature fr : selectedFeatures) {
                    // Only countable features add to the quantity. For example, countable values
                    // 0.5 and 2 give a quantity of 2.5. Non-countable features are attached to the
                    // item by addNewOrderItem instead.
                    if (fr == null || !fr.isCountable()) {
                        continue;
                    }
                    featuresAmount += fr.getValue();
                }
            }

            // A zero sum becomes 1, so a product with no countable features is added with quantity
            // 1.
            featuresAmount = featuresAmount == 0d ? 1d : featuresAmount;

            // The pending amount wins over the feature sum and is used only once. On this path
            // marketListener must be set, because amountProduct(true) is called on it without a
            // check.
            if (pendingAmount != null) {
                this.addNewOrderItem(selectedProduct, this.pendingAmount, selectedFeatures);
                pendingAmount = null;
                if (APP.Config.isShowInformationMessage())
                    Toast.makeText(mContext, "" + selectedProduct.getName(), Toast.LENGTH_SHORT).show();

                marketListener.amountProduct(true);
            } else {
                this.addNewOrderItem(selectedProduct, featuresAmount, selectedFeatures);
                if (APP.Config.isShowInformationMessage())
                    Toast.makeText(mContext, "" + selectedProduct.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSelectProduct(Product selectedProduct, double productAmount, Feature[] selectedFeatures) {
        if (selectedProduct == null)
            return;

        if (!this.isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }

        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreatable(selectedProduct, productAmount, selectedFeatures);
            }
            return;
        }

        this.addNewOrderItem(selectedProduct, productAmount, selectedFeatures);
        if (APP.Config.isShowInformationMessage())
            Toast.makeText(mContext, "" + selectedProduct.getName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMultipleFeatureItem(Product selectedProduct, double productAmount, ArrayList<OrderItemFeature> productFeatures) {
        if (!this.isProductAddable()) {
            showWarningText(WarningMessage.WarningServiceChargedAndDiscountedOrder);
            return;
        }

        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreated();
            }
        }

        OrderItem newOrderItem = new OrderItem(selectedProduct, productAmount, orderType, productFeatures);
        // Each new item gets a fresh local ID. removeOrderItem and resetSelections identify items
        // by this ID.
        newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
        this.addOrderItem(newOrderItem);
    }

    @Override
    public void onSelectPassiveProduct(Product passiveProduct) {
        Toast.makeText(mContext, CommonMethods.getStringResource(mContext, R.string.product_closed_to_sale_sentense), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an item with the given quantity. Only the non-countable features become
     * OrderItemFeature entries, so a feature feeds either the quantity or the attached list, never
     * both. A null feature array gives an item built with the constructor that takes no feature
     * list.
     */
    public void addNewOrderItem(Product selectedProduct, double productAmount, Feature[] selectedFeatures) {
        if (selectedProduct == null) {
            APPLog.W(TAG, "addNewOrderItem() | Product is NULL!");
            return;
        }

        if (selectedFeatures == null) {
            OrderItem newOrderItem = new OrderItem(selectedProduct, productAmount, orderType);
            newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
            this.addOrderItem(newOrderItem);
        } else {
            ArrayList<OrderItemFeature> orderItemFeatures = new ArrayList<>();

            for (Feature fr : selectedFeatures) {
                if (fr == null || fr.isCountable())
                    continue;

                OrderItemFeature orderItemFeature = new OrderItemFeature(fr);
                orderItemFeatures.add(orderItemFeature);
            }

            OrderItem newOrderItem = new OrderItem(selectedProduct, productAmount, orderType);
            newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
            newOrderItem.setOrderItemFeature(orderItemFeatures);
            this.addOrderItem(newOrderItem);
        }
    }

    /**
     * Builds the item the same way as addNewOrderItem, but routes it to inCreaseOrderItem, which
     * sets the quantity of a merged item instead of adding to it.
     */
    private void inCreaseOrderItem(Product selectedProduct, double productAmount, Feature[] selectedFeatures) {
        if (selectedProduct == null) {
            APPLog.W(TAG, "addNewOrderItem() | Product is NULL!");
            return;
        }

        if (selectedFeatures == null) {
            OrderItem newOrderItem = new OrderItem(selectedProduct, productAmount, orderType);
            newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
            this.inCreaseOrderItem(newOrderItem);
        } else {
            ArrayList<OrderItemFeature> orderItemFeatures = new ArrayList<>();

            for (Feature fr : selectedFeatures) {
                if (fr == null || fr.isCountable())
                    continue;

                OrderItemFeature orderItemFeature = new OrderItemFeature(fr);
                orderItemFeatures.add(orderItemFeature);
            }

            OrderItem newOrderItem = new OrderItem(selectedProduct, productAmount, orderType);
            newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
            newOrderItem.setOrderItemFeature(orderItemFeatures);
            this.inCreaseOrderItem(newOrderItem);
        }
    }

    public void setReceiptListener(ReceiptCallback receiptListener) {
        this.receiptListener = receiptListener;
    }

    /**
     * The context must be an AppCompatActivity for the fragment manager cast. The listener is
     * attached after show and dismisses the dialog on any positive selection.
     */
    private void showWarningPopup(DialogBuilder builder) {
        WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(((AppCompatActivity) this.mContext).getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {
                //  Empty Body!
            }
        });
    }

    /**
     * Builds a non-cancelable warning with a single OK button, so the user has to press it to
     * close the dialog.
     */
    private void showWarningText(WarningMessage warningMessage) {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setPositiveButton(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(WarningMessage.getText(warningMessage));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(APP.Resource.getString(R.string.warning_uppercase));

        showWarningPopup(builder);
    }

    /**
     * Null entries are skipped. Each other item goes through addNewOrderItem(OrderItem) and so may
     * merge with an item already on the list.
     */
    public void addNewOrderItems(ArrayList<OrderItem> newOrderItems) {
        if (newOrderItems == null) {
            APPLog.W(TAG, "addNewOrderItems() | OrderItems is NULL!");
            return;
        }

        for (OrderItem orderItem : newOrderItems) {
            if (orderItem == null)
                continue;

            this.addNewOrderItem(orderItem);
        }
    }

    /**
     * Changes the passed item in place: it clears the item and order IDs and gives it a fresh
     * local ID, so it no longer carries the identifiers it came with.
     */
    public void addNewOrderItem(OrderItem newOrderItem) {
        if (newOrderItem == null) {
            APPLog.W(TAG, "addNewOrderItem() | OrderItem is NULL!");
            return;
        }

        newOrderItem.setOrderItemID(null);
        newOrderItem.setOrderID(null);
        newOrderItem.setLocalID(AppConfig.UniqueID.getUniqueID());
        this.addOrderItem(newOrderItem);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addOrderItem(OrderItem newOrderItem) {
        if (newOrderItem == null)
            return;

        if (receiptProductList == null)
            receiptProductList = new ArrayList<>();

        // A matching selected item is reported to orderItemListener and removed from the list
        // before the new one is added. The removal happens only if that listener is set.
        if (selectedOrderItem != null) {
            if (selectedOrderItem.compare(newOrderItem)) {
                if (orderItemListener != null) {
                    orderItemListener.onOrderItemChanged(selectedOrderItem);
                    removeOrderItem(selectedOrderItem);
                }
            }
            selectedOrderItem = null;
        }

        OrderItem product = null;

        // With merging turned off, every add appends a separate line, even for identical products.
        if (APP.Config.isMergeOrderItems()) {
            product = this.getExistOrderItem(newOrderItem);
        }

        if (product == null) {
            this.receiptProductList.add(newOrderItem);
            mDetailFragment.showProduct(newOrderItem);
        } else {
            double nmb = newOrderItem.getQuantity() + product.getQuantity();
            product.scalePrices(nmb);
            product.increaseQuantity(newOrderItem.getQuantity());
            mDetailFragment.showProduct(product);
        }

        // Highlights the merged item if there was one, otherwise the newly appended item.
        if (marketReceiptAdapter != null) {
            marketReceiptAdapter.setHighlightedItem(product != null ? product : newOrderItem);
            marketReceiptAdapter.notifyDataSetChanged();
        }

        if (receiptListener != null) {
            receiptListener.onUpdateReceiptList(receiptProductList);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void inCreaseOrderItem(OrderItem newOrderItem) {
        if (newOrderItem == null)
            return;

        if (receiptProductList == null)
            receiptProductList = new ArrayList<>();

        if (selectedOrderItem != null) {
            if (selectedOrderItem.compare(newOrderItem)) {
                if (orderItemListener != null) {
                    orderItemListener.onOrderItemChanged(selectedOrderItem);
                    removeOrderItem(selectedOrderItem);
                }
            }
            selectedOrderItem = null;
        }

        OrderItem product = null;

        if (APP.Config.isMergeOrderItems()) {
            product = this.getExistOrderItem(newOrderItem);
        }

        if (product == null) {
            this.receiptProductList.add(newOrderItem);
            mDetailFragment.showProduct(newOrderItem);
        } else {
            product.scalePrices(newOrderItem.getQuantity());
            product.setQuantity(newOrderItem.getQuantity());
            mDetailFragment.showProduct(product);
        }

        if (marketReceiptAdapter != null) {
            marketReceiptAdapter.setHighlightedItem(product != null ? product : newOrderItem);
            marketReceiptAdapter.notifyDataSetChanged();
        }

        if (receiptListener != null) {
            receiptListener.onUpdateReceiptList(receiptProductList);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateReceiptList() {
        if (marketReceiptAdapter != null)
            marketReceiptAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first non-deleted item whose local ID matches. The receipt adapter and
     * receiptListener are called without checks, so both must be set before a match is found. The
     * loop breaks right after removing, because continuing to iterate a list changed mid-loop
     * would throw ConcurrentModificationException.
     */
    public void removeOrderItem(OrderItem specOrderItem) {
        if (specOrderItem == null)
            return;

        if (receiptProductList == null || receiptProductList.isEmpty())
            return;

        for (OrderItem tempOrderItem : receiptProductList) {
            if (tempOrderItem == null)
                continue;

            if (tempOrderItem.isDeleted())
                continue;

            if (!tempOrderItem.getLocalID().equals(specOrderItem.getLocalID()))
                continue;

            receiptProductList.remove(tempOrderItem);
            marketReceiptAdapter.removeItem(specOrderItem);

            receiptListener.onUpdateReceiptList(receiptProductList);
            break;
        }
    }

    /**
     * Returns the first item that equals() the given one. Deleted, gram and one-time products are
     * never matched, so they always get a line of their own.
     */
    public OrderItem getExistOrderItem(OrderItem specOrderItem) {
        if (specOrderItem == null)
            return null;

        if (receiptProductList == null || receiptProductList.isEmpty())
            return null;

        for (OrderItem tempOrderItem : receiptProductList) {
            if (tempOrderItem == null)
                continue;

            if (tempOrderItem.isDeleted())
                continue;

            if (tempOrderItem.isGramProduct())
                continue;

            if (tempOrderItem.isForOnceProduct())
                continue;

            if (tempOrderItem.equals(specOrderItem)) {
                return tempOrderItem;
            }
        }

        return null;
    }

    public void setMarketListener(ProductAmountCallback marketListener) {
        this.marketListener = marketListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setReceiptAdapter(Order order) {
        if (marketReceiptAdapter == null) {
            marketReceiptAdapter = new MarketReceiptAdapter(order, mContext, null);
            marketReceiptAdapter.setDetailListener(popupListener);
            marketReceiptAdapter.setSelectionCallback(mDetailFragment);
            marketReceiptAdapter.onReceiptEvent(marketListener);
            mDetailFragment.setMarketOrderListener(marketReceiptAdapter);
            recyclerView.setAdapter(marketReceiptAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        } else {
            if (order == null) {
                APPLog.I(TAG, "setReceiptAdapter() | Order is null!");
                return;
            }

            marketReceiptAdapter.setOrder(order);
            // Points this adapter at the new order's item list so that later adds and removals act
            // on that order.
            this.receiptProductList = order.getOrderItems();
            // Selections are carried over before the data refresh, so rows come back with their
            // selected state.
            marketReceiptAdapter.setSelectedMap(this.resetSelections(order));
            marketReceiptAdapter.notifyDataSetChanged();

            int pos = marketReceiptAdapter.getHighlightedPosition();

            // With no highlighted row (-1), the list scrolls to the top.
            if (pos == -1)
                pos = 0;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager != null)
                layoutManager.scrollToPosition(pos);
        }
    }

    /**
     * Marks each item of the new order that matches a currently selected item on both compareAll
     * and compareModifications, keyed by the new item's local ID. Every match is marked, so one
     * old selection can select several equal new items. Null inputs return an empty map.
     */
    public androidx.collection.LongSparseArray<Boolean> resetSelections(Order order) {
        androidx.collection.LongSparseArray<Boolean> dm = new androidx.collection.LongSparseArray<>();
        if (marketReceiptAdapter == null)
            return dm;

        if (order == null)
            return dm;

        ArrayList<OrderItem> selectedOrders = marketReceiptAdapter.getSelectedItems();
        ArrayList<OrderItem> newOrderItems = order.getOrderItems();

        if (selectedOrders == null || newOrderItems == null) {
            return dm;
        }

        for (OrderItem oItem : selectedOrders) {
            if (oItem == null)
                continue;

            for (OrderItem newItem : newOrderItems) {
                if (newItem == null)
                    continue;

                if (!oItem.compareAll(newItem))
                    continue;

                if (!oItem.compareModifications(newItem))
                    continue;

                dm.put(newItem.getLocalID(), true);
            }
        }

        return dm;
    }

    public void clearItemsSelections() {
        if (marketReceiptAdapter != null) {
            marketReceiptAdapter.deselectAll();
        }
    }

    /**
     * Follows the same quantity logic as the feature-array onSelectProduct, but skips the
     * isProductAddable check, so no warning dialog is shown on this path.
     */
    public void addNewOrderItemBarcode(Product barcodeProduct, Feature[] selectedFeatures) {
        if (barcodeProduct == null)
            return;

        if (barcodeProduct.getStatus() == -1) {
            Toast.makeText(mContext, APP.Resource.getString(R.string.product_closed_to_sale_sentense), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!addAble) {
            if (receiptListener != null) {
                receiptListener.newReceiptCreatable(barcodeProduct, 0d, selectedFeatures);
            }
        } else {
            double featuresAmount = 0d;
            if (selectedFeatures != null) {
                for (Feature fr : selectedFeatures) {
                    if (fr == null || !fr.isCountable()) {
                        continue;
                    }
                    featuresAmount += fr.getValue();
                }
            }
            featuresAmount = featuresAmount == 0d ? 1d : featuresAmount;

            if (pendingAmount != null) {
                this.addNewOrderItem(barcodeProduct, pendingAmount, selectedFeatures);
                pendingAmount = null;
                if (APP.Config.isShowInformationMessage())
                    Toast.makeText(mContext, "" + barcodeProduct.getName(), Toast.LENGTH_SHORT).show();

                marketListener.amountProduct(true);
            } else {
                this.addNewOrderItem(barcodeProduct, featuresAmount, selectedFeatures);
                if (APP.Config.isShowInformationMessage())
                    Toast.makeText(mContext, "" + barcodeProduct.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passing null clears a pending amount that has not been used.
     */
    public void updateAmountProduct(Double amount) {
        pendingAmount = amount;
    }

    public void setProductAddAble(boolean addAble) {
        this.addAble = addAble;
    }

    public void changeOrderItemsSelectabilty(boolean onSelected) {
        if (marketReceiptAdapter != null) {
            marketReceiptAdapter.setSelectable(onSelected);
        }
    }

    public void changeOrderItemsSelectionMode(SelectionMode selectionMode) {
        if (marketReceiptAdapter != null) {
            marketReceiptAdapter.setSelectionMode(selectionMode);
        }
    }

    /**
     * Returning null means the ViewPager saves no state for this adapter.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setMarketProductDetailFragment(MarketProductDetailFragment marketProductDetailFragment) {
        mDetailFragment = marketProductDetailFragment;
    }

    public void setHighlightedItem(OrderItem orderItem) {
        if (this.marketReceiptAdapter != null)
            this.marketReceiptAdapter.setHighlightedItem(orderItem);
    }

    public void setOrderItemListener(OrderItemCallback orderItemLinMestener) {
        this.orderItemListener = orderItemLinMestener;
    }

    /**
     * isProductAddable reads this field live. Card adapters and the receipt adapter receive the
     * listener only when they are created, so setting it later does not reach pages or adapters
     * that already exist.
     */
    public void setPopupListener(ProductPopupCallback productPopupListener) {
        this.popupListener = productPopupListener;
    }
}
