/*
 * Shows one order line of a market basket and lets the user raise, lower or delete its quantity.
 * All order changes go through a MarketProductSwipeAdapter given via setSwipeAdapter, and
 * basket-level layout changes go through a MarketActivity given via setActivity. Both setters must
 * run before showProduct or any click handler, since every handler uses those fields. showProduct
 * fills the views and rebinds the plus, minus and delete buttons to the item it was given, so
 * later clicks act on that item. onSelectionCountChanged switches between the single-product panel
 * and a panel showing how many items are selected.
 */
package fragments;

import activity.MarketActivity;

import adapter.MarketProductSwipeAdapter;
import adapter.MarketReceiptAdapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.CurrencyCode;
import enums.OrderScreenMode;
import enums.SelectionMode;

import java.io.File;

import model.Order;
import model.OrderItem;
import model.Product;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

public class MarketProductDetailFragment extends Fragment {
    private ConstraintLayout productDetailLayout;
    private ConstraintLayout selectedProductLayout;
    private TextView productName;
    private SimpleDraweeView productImage;
    private TextView barcodeText;
    private TextView productPrice;
    private TextView productQuantity;
    private ImageView plusIcon;
    private ImageView minusIcon;
    private MarketProductSwipeAdapter swipeAdapter;
    private MarketActivity activity;
    private TextView selectedProductCountText;
    private ConstraintLayout cancelOrder;
    private ConstraintLayout cancelMergedOrder;
    private ConstraintLayout productDelete;
    @SuppressWarnings("FieldCanBeLocal")
    private final Order order = null;


    private void onIncrementClicked(OrderItem orderItem, View v) {
        this.increaseQuantity(orderItem);
    }

    private void onDecrementClicked(OrderItem orderItem, View v){
        // Only a positive quantity is decremented, so at 0 the minus button does nothing.
        if(orderItem.getQuantity() > 0){
            this.decreaseQuantity(orderItem);
        }
    }

    /**
     * After the adapter removes the item, the panel moves to the first remaining item, or to the
     * empty-basket view if none is left.
     */
    private void onDeleteClicked(OrderItem orderItem, View v){
        swipeAdapter.removeOrderItem(orderItem);
        this.selectFirstOrShowEmpty();
    }

    private void onCancelOrderClicked(View v){
        // In NewOrderMode the activity's edit routine runs first, then the receipt adapter is
        // rebuilt from the current order and the list redrawn. In every mode the activity's cancel
        // routine runs last.
        if(activity.viewMode == OrderScreenMode.NewOrderMode){
            activity.onEditButtonClicked();
            swipeAdapter.setReceiptAdapter(swipeAdapter.getReceiptAdapter().getOrder());
            swipeAdapter.updateReceiptList();
            swipeAdapter.notifyDataSetChanged();
        }
        activity.cancelOrderButton();
    }

    /**
     * The panel shows the highlighted item, or the first order item when nothing is highlighted.
     * The list is then cleared of selections, new products are blocked, and every item becomes
     * selectable in MULTI mode.
     */
    private void enterMultiSelectMode(View view){
        if(swipeAdapter.getHighlightedItem() != null) {
            this.showProduct(swipeAdapter.getHighlightedItem());
        }
        if(swipeAdapter.getHighlightedItem() == null) {
            Order currentOrder = swipeAdapter.getReceiptAdapter().getOrder();
            // With an empty order, nothing new is shown and the views keep the last product.
            if(currentOrder.getOrderItem().size() != 0)
                this.showProduct(currentOrder.getOrderItem().get(0));
        }
        productDetailLayout.setVisibility(View.VISIBLE);
        selectedProductLayout.setVisibility(View.GONE);
        swipeAdapter.clearItemsSelections();
        swipeAdapter.updateReceiptList();
        swipeAdapter.setProductAddAble(false);
        swipeAdapter.changeOrderItemsSelectabilty(true);
        swipeAdapter.changeOrderItemsSelectionMode(SelectionMode.MULTI);
        swipeAdapter.notifyDataSetChanged();
        showProductDetail();
    }

    /**
     * Runs after an item is deleted or reaches zero. If items remain, the first one becomes
     * highlighted and is shown; otherwise the activity hides its detail layout and shows the empty
     * basket.
     */
    private void selectFirstOrShowEmpty(){
       if(swipeAdapter.getReceiptAdapter().getOrder().getOrderItem().size() != 0) {
           OrderItem orderItem =  swipeAdapter.getReceiptAdapter().getOrder().getOrderItem().get(0);
           swipeAdapter.getReceiptAdapter().setHighlightedItem(orderItem);
           this.showProduct(orderItem);
       }else{
           if(swipeAdapter.getHighlightedItem() != null)
               this.productPrice.setText(String.valueOf(swipeAdapter.getHighlightedItem().getPrice()));
           activity.marketProductDetailLayout.setVisibility(View.GONE);
           activity.emptyBasket.setVisibility(View.VISIBLE);
       }
    }

    /**
     * While addOrderItem runs, the item holds the change of -1 rather than its total; the new
     * total is set afterwards. Example: at quantity 3, 2 is computed, the adapter receives the
     * item with -1, and the item then holds 2.
     */
    public void decreaseQuantity(OrderItem orderItem){
        Double quantityToDecrease = orderItem.getQuantity() - 1;
        orderItem.setQuantity(-1d);
        swipeAdapter.addOrderItem(orderItem);
        orderItem.setQuantity(quantityToDecrease);
        productQuantity.setText(String.valueOf(orderItem.getQuantity()));
        orderItem.setTotalPrice(orderItem.getTotalPrice());
        // Only an exact 0 moves the panel on; a fractional quantity that drops below 0 stays
        // shown.
        if(orderItem.getQuantity() == 0){
            this.selectFirstOrShowEmpty();
        }
    }

    /**
     * Mirrors decreaseQuantity with a change of +1. Example: at quantity 2, 3 is computed, the
     * adapter receives the item with 1.0, and the item then holds 3.
     */
    public void increaseQuantity(OrderItem orderItem){
        Double quantityToIncrease = orderItem.getQuantity() + 1;
        orderItem.setQuantity(1.0);
        swipeAdapter.addOrderItem(orderItem);
        productQuantity.setText(String.valueOf(quantityToIncrease));
        orderItem.setQuantity(quantityToIncrease);
        productQuantity.setText(String.valueOf(orderItem.getQuantity()));
        orderItem.setTotalPrice(orderItem.getTotalPrice());
        // This line needs the adapter to have a highlighted item; a null there throws.
        productPrice.setText(String.valueOf(swipeAdapter.getHighlightedItem().getPrice()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here and kept in fields. Any other method that touches them
        // needs this method to have run first.
        View v = inflater.inflate(R.layout.market_product_detail_layout,container,false);
        productDetailLayout = v.findViewById(R.id.market_product_detail);
        selectedProductLayout = v.findViewById(R.id.market_selected_product);
        productName = v.findViewById(R.id.market_product_name);
        productImage = v.findViewById(R.id.market_product_image);
        barcodeText = v.findViewById(R.id.barcode_number_market);
        productPrice = v.findViewById(R.id.product_price);
        productQuantity = v.findViewById(R.id.amount_text);
        plusIcon = v.findViewById(R.id.amount_plus_icon);
        minusIcon = v.findViewById(R.id.amount_minus_icon);
        TextView priceCurrency = v.findViewById(R.id.product_card_price_currency);
        selectedProductCountText = v.findViewById(R.id.product_count_text);
        cancelOrder = v.findViewById(R.id.merged_order_cancel_order_button1);
        cancelMergedOrder = v.findViewById(R.id.market_selected_product_cancel);
        // GetResource yields a string resource ID, so setText(int) shows the localized currency
        // label for the menu's currency.
        int currencyStr = CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID());
        priceCurrency.setText(currencyStr);
        productDelete = v.findViewById(R.id.amount_delete);
        return v;
    }

    public void showProduct(OrderItem orderItem) {
        // The product is looked up from the loaded menus by ID. If its image name is not a valid
        // file name, the customer's image from the customer folder is used instead.
        Product product = AppConfig.Menus.getProduct(orderItem.getProductID());
        String imageUrl = product.getImageUrl();
        FileUtils.StorageFolder folder = FileUtils.StorageFolder.Products;
        if(!CommonMethods.isFileNameValid(imageUrl)){
            imageUrl = CustomerConfig.GetCustomer().getImageUrl();
            folder = FileUtils.StorageFolder.Customer;
        }
        String localImageUrl = CommonMethods.getFileUrl(CommonMethods.getFileName(imageUrl),folder,ImageSize.x200);
        // When no local 200-size file is found, the image view keeps whatever picture it had
        // before.
        if(localImageUrl != null){
            Uri uri = Uri.parse("file://" + (new File(localImageUrl)).toString());
            productImage.setImageURI(uri);
            productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        productName.setText(orderItem.getProductName());
        productPrice.setText(String.valueOf(orderItem.getPrice()));
        productQuantity.setText(String.valueOf(orderItem.getQuantity()));
        barcodeText.setText(product.getBarcode());
        // Each lambda captures this orderItem, so every call replaces the previous item's button
        // bindings.
        plusIcon.setOnClickListener(view -> MarketProductDetailFragment.this.onIncrementClicked(orderItem, view));
        minusIcon.setOnClickListener(view -> MarketProductDetailFragment.this.onDecrementClicked(orderItem, view));
        productDelete.setOnClickListener(view -> MarketProductDetailFragment.this.onDeleteClicked(orderItem,view));
    }

    public void showProductDetail(){
        productDetailLayout.setVisibility(View.VISIBLE);
        selectedProductLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    public void onSelectionCountChanged(Integer selectedCount) {
        // A count of 0 or 1 shows the detail panel. Above 1 the count panel is shown, e.g. 3 gives
        // "3 " followed by the localized suffix. A null count throws on unboxing.
        if (selectedCount == 1) {
            productDetailLayout.setVisibility(View.VISIBLE);
            selectedProductLayout.setVisibility(View.GONE);
        }
        if (selectedCount > 1) {
            productDetailLayout.setVisibility(View.GONE);
            selectedProductLayout.setVisibility(View.VISIBLE);
            selectedProductCountText.setText(selectedCount.toString() + " " + getString(R.string.number_of_products_selected));
        }
        if (selectedCount == 0) {
            productDetailLayout.setVisibility(View.VISIBLE);
            selectedProductLayout.setVisibility(View.GONE);
        }
        // The cancel buttons are rebound on every call, whatever the count.
        cancelOrder.setOnClickListener(view -> MarketProductDetailFragment.this.onCancelOrderClicked(view));
        cancelMergedOrder.setOnClickListener(view -> MarketProductDetailFragment.this.enterMultiSelectMode(view));
    }

    public void setActivity(MarketActivity activity) {
        this.activity = activity;
    }

    public void setMarketOrderListener(MarketReceiptAdapter receiptAdapter){}

    public void setSwipeAdapter(MarketProductSwipeAdapter swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }
}
