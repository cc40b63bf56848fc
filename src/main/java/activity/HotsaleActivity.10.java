package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.Toast;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.OrderSource;
import enums.OrderScreenMode;
import enums.ButtonAction;
import enums.WarningMessage;
import enums.PrinterLineType;
import enums.PrinterType;
import fragments.PageableFeatureFragment;
import fragments.OrderDetailDialog;
import fragments.MultipleFeatureFragment;
import fragments.MultipleOrderFragment;
import fragments.TsmPaymentFragment;
import fragments.WarningFragment;

import java.util.ArrayList;
import app.message.ComponentId;
import model.Barcode;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.PaymentPoint;
import model.Printer;
import model.Product;
import model.Session;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;
import listeners.EnumStateCallback;

/**
 * Order screen for hot sales. It keeps a current order, a waiting order and the selected session,
 * and the view mode decides which of them the detail and price callbacks use.
 */
@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity
        implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback,
        ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>,
        TsmSessionCallback {
    private Session selectedSession;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private ProductSwipeAdapter productSwipeAdaptor;
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;
    private PageableFeatureFragment pageableFeatureFragment;
    private MultipleFeatureFragment multipleFeatureFragment;
    private Long paymentDeviceID;
    private Long basket1AccountID = null;
    private Long basket2AccountID = null;
    private CustomerStaff currentStaff;
    private TsmPaymentFragment tsmPaymentPopupFragment;

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void updateDashboard(int fromWebOrderNumber) {

    }


    @Override
    public void onSuccessTsmOperation() {
        // In logout-after-transaction mode this returns early, leaving the payment popup open and
        // the screen as it is.
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            return;
        }
        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.dismiss();
        }
        if (!isPaymentScreenOpen()) {
            paymentScreenClose();
        }

    }

    @Override
    public void onUpdateReceiptList(ArrayList<OrderItem> orderItemList) {
        // The waiting order is created on first use. Later calls replace its whole item list
        // rather than appending to it.
        if (waitingOrder == null)
            waitingOrder = createOrder();
        waitingOrder.setOrderItem(orderItemList);
        // Prices are recomputed from the new item list before the view mode is switched and the
        // screen is refreshed.
        waitingOrder.updatePrices();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so that system
        // dialogs are closed.
        if (!hasFocus) {
            if (!APP.Config.isKioskModeEnable()) {
                return;
            }
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    public void printSessionOnPaymentPoint(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            APPLog.W("HotsaleActivity", "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }
        Printer selectedPrinter = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (selectedPrinter == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }
        PrinterType type = PrinterType.GetPrinterType(selectedPrinter.getType());
        switch (type) {
            case SLIP_PRINTER:
                onPrintSlipPrinter(selectedPrinter, paymentPoint.getPaymentPointID());
                break;
            case LASER_PRINTER:
                printFromLaserPrinter(selectedPrinter);
                break;
            default:
                // Any type other than slip or laser printing goes through ClientApi. This needs
                // selectedSession and currentStaff to be non-null.
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID,
                        currentStaff.getStaffID(), PrinterLineType.Continue,
                        paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }


    }

    @Override
    public void showMultipleFeaturePopup(boolean isFromFeature, Product product, ProductSelectionCallback callback) {
        if (product == null) {
            return;
        }
        if (product.hasNoFeature()) {
            return;
        }
        // Products with reservation features are handled by that check, and no feature popup is
        // opened for them.
        if (checkReservationFeatures(product, callback)) {
            return;
        }

        if (AppConfig.Config.getFeaturePagination()) {
            // A new popup opens only while the field is null, so repeated calls cannot stack
            // popups. Nothing in this class resets the field.
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(callback);
                pageableFeatureFragment.setFromOrderType(isFromFeature);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(callback);
                multipleFeatureFragment.setPriceMode(isFromFeature);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }

    @Override
    public void showMultipleOrderPopup(Product product, ProductSelectionCallback callback, boolean fromReceipt) {
        MultipleOrderFragment multipleOrderPopup = new MultipleOrderFragment(product, callback, fromReceipt, OrderSource.RegisterOrder);
        multipleOrderPopup.show(getSupportFragmentManager());
    }

    @Override
    public void showOrderDetailDialog(OrderItem orderItem) {
        ArrayList<OrderItem> orderitems = new ArrayList<>();
        switch (viewMode) {
            // Session mode flattens the items of every non-null order in the session into one
            // list.
            case SessionOrderMode:
                ArrayList<Order> ssnOrders = selectedSession.getOrders();
                if (ssnOrders == null || ssnOrders.size() == 0) {
                    APPLog.W("HotsaleActivity", "showOrderDetailDialog() | There is no orders!");
                    break;
                }
                for (Order order : ssnOrders) {
                    if (order == null) {
                        continue;
                    }
                    ArrayList<OrderItem> orderItems = order.getOrderItems();
                    if (orderItems == null || orderItems.size() == 0) {
                        continue;
                    }
                    for (OrderItem item : orderItems) {
                        if (item == null) {
                            continue;
                        }
                        // Items without a staff ID take their order's staff ID. This changes the
                        // item itself, not a copy.
                        if (item.getStaffID() == null) {
                            item.setStaffID(order.getStaffID());
                        }
                        orderitems.add(item);
                    }
                }
                break;
            case NewOrderMode:
                // New-order mode shows the current order's own list. Any other mode leaves the
                // list empty, which leads to the warning below.
                orderitems = currentOrder.getOrderItems();
                break;
        }
        // An empty or null list logs a warning and opens no dialog.
        if (orderitems == null || orderitems.size() == 0) {
            APPLog.W("HotsaleActivity", "showOrderDetailDialog() | There is no order items!");
            return;
        }
        new OrderDetailDialog(orderitems).show(this);
    }


    @Override
    public void updateOrderPrices(OrderItem orderItem, int order, double multiplier) {
        if (orderItem == null) {
            return;
        }
        // This is the unit total scaled by the multiplier. For example, a total of 30 over
        // quantity 3 with multiplier 2 gives 20. A quantity of 0 gives Infinity or NaN under
        // double division.
        double totalPrice = orderItem.getTotalPrice() / orderItem.getQuantity() * multiplier;

        double totalTax = orderItem.getTaxPrice() / orderItem.getQuantity() * multiplier;

        // Unlike the total and tax above, the price is scaled directly and is not divided by
        // quantity.
        double lastPrice = orderItem.getPrice() * multiplier;

        // Price adjustments apply only in NewOrderMode. In any other mode the order totals stay
        // unchanged.
        if (viewMode == OrderScreenMode.NewOrderMode) {
            // 0 adds the item's prices to the order, 1 removes them
            switch (order) {
                case 0:
                    currentOrder.setPrice(currentOrder.getPrice() + lastPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() + totalTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() + totalPrice);
                    break;
                case 1:
                    currentOrder.setPrice(currentOrder.getPrice() - lastPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() - totalTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() - totalPrice);
                    break;
                default:
                    // Only 0 and 1 are accepted. Any other value throws before any total has been
                    // changed.
                    throw new NullPointerException("SVR ERROR");
            }
            // The views refresh only after all three totals are adjusted, so they never show a mix
            // of old and new values.
            updateOrderPriceViews();
        }
    }

    private void onSpecialListButtonClicked() {
    }

    private void updateTableHeader() {
    }

    @Override
    public void onItemSelected(String barcode) {
        // Null or empty barcodes are ignored.
        if (barcode == null || barcode.equals("")) {
            return;
        }

        Barcode barcodeObj = new Barcode(barcode);

        // The pending scanned text is cleared before the lookup, so a failed lookup does not leave
        // it set.
        barcodeString = null;
        String productCode = barcodeObj.getBarcode();
        boolean isCustom = barcodeObj.isCustom();
        // For custom barcodes, the product is looked up by the embedded custom code instead of the
        // full barcode.
        if (isCustom) {
            productCode = barcodeObj.getCustomCode();
        }

        Product product = AppConfig.Menus.getProductByCode(productCode);
        if (product == null) {
            // When no product matches, the barcode text is shown in a toast and nothing is added.
            Toast.makeText(this, barcodeObj.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (productSwipeAdaptor != null) {
                // A scanned product is added with quantity 1.0.
                productSwipeAdaptor.onSelectProduct(product, 1.0, null);
            }
        }
    }

    /**
     * This is the same flow as the overload above, except that it also passes the multiplier to
     * whichever popup is shown.
     */
    public void showMultipleFeaturePopup(boolean isFromFeature, Product product, ProductSelectionCallback callback, double multiplier) {
        if (product == null) {
            return;
        }
        if (product.hasNoFeature()) {
            return;
        }
        if (checkReservationFeatures(product, callback)) {
            return;
        }
        if (AppConfig.Config.getFeaturePagination()) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(callback);
                pageableFeatureFragment.setFromOrderType(isFromFeature);
                pageableFeatureFragment.setMultiplier(multiplier);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(callback);
                multipleFeatureFragment.setPriceMode(isFromFeature);
                multipleFeatureFragment.setMultiplier(multiplier);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }

    /**
     * Only basket indexes 1 and 2 map to an account. Any other index returns null, and so does an
     * account that is not set.
     */
    private Long getBasketAccountId(int basketIndex) {
        switch (basketIndex) {
            case 1:
                return basket1AccountID;
            case 2:
                return basket2AccountID;
            default:
                return null;
        }
    }

    private void showWarningText(String warningMessage) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        // The dialog cannot be cancelled, so it closes only through its OK button.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButtonText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(warningMessage);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));
        WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
        confirmDialog.show(getSupportFragmentManager());
        // The listener is attached after show(). The positive button dismisses the dialog and the
        // negative callback does nothing.
        confirmDialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                confirmDialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {

            }
        });
    }


    @Override
    public void onSelectOrderFromList(Order order) {}

    @Override
    public void onItemSelected(int selectedPosition) {
    }

    @Override
    public void onItemSelected(String selectedItem, int selectedPosition) {
    }

    public void haveSelectedItem() {
    }

    private enum ViewPage {
        SessionsPage,
        OrdersPage
    }

}
