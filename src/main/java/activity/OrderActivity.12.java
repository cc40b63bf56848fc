package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.EcrStatus;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.SessionStatus2;
import enums.TableChangeType;
import enums.WarningMessage;
import fragments.MultipleFeatureFragment;
import fragments.MultipleOrderFragment;
import fragments.OrderDetailDialog;
import fragments.PageableFeatureFragment;
import fragments.PaymentFragment;
import fragments.TsmPaymentFragment;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;
import app.message.ComponentId;

import java.util.ArrayList;
import model.Barcode;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.PaymentPoint;
import model.Printer;
import model.Product;
import model.Session;

import utility.AppUtils;
import utility.CommonMethods;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback,
        OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>,
        TsmSessionCallback, EslabCallback {
    private static final String LOG_TAG = "OrderActivity";

    /**
     * Delivery type indices passed to updateDeliveryType. 0 selects the default type and 10
     * selects collection.
     */
    private static final int DEFAULT_EMPTY_INDEX = 0;
    private static final int COLLECTION_DELIVERY_INDEX = 10;

    private Long tableID = null;
    private RelativeLayout collectionDeliveryTypeButtonLayout;
    private RelativeLayout defaultDeliveryTypeButtonLayout;
    private RelativeLayout merged_order_carrier_button;
    private ImageView defaultDeliveryCheckIcon;

    private ImageView collectionDeliveryCheckIcon;

    // Adapter of the product list.
    private ProductSwipeAdapter productSwipeAdaptor;

    // Variables about Payment object.
    protected PaymentFragment paymentFragment;

    private TsmPaymentFragment tsmPaymentPopupFragment;

    private CustomerStaff currentStaff;

    private ArrayList<Session> sessions = new ArrayList<>();
    private Session selectedSession;
    /**
     * Comments and receipt updates edit the waiting order. Price changes edit the current order.
     */
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private OrderSource orderType = OrderSource.TableOrder;
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
    private Long paymentDeviceID;


    private ViewFlipper generalFlipper;
    private MultipleFeatureFragment multipleFeatureFragment;
    private PageableFeatureFragment pageableFeatureFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code of the staff login screen.
        if (requestCode == 100) {
            updateStaffInfo();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // The old table ID is kept so that the switch below can tell whether the table changed. If
        // it is the same, the move and replace steps are skipped.
        Long oldTableId = tableID;
        createTableInformation(data);

        if (oldTableId.equals(tableID)) {
            return;
        }

        TableChangeType tableCode = TableChangeType.getTableCode(requestCode);

        switch (tableCode) {
            case CHANGE_TABLE:
                changeTable();
                refreshOrderViews();
                break;
            case REPLACE_TABLE:
                replaceTable(oldTableId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Child 1 of the flipper is treated as the payment screen. Back leaves it instead of the
        // activity.
        if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
            // The save-payments dialog is asked only when saving payments is on and the cash
            // register is off. Otherwise the payment screen just closes.
            if (APP.Config.isSavingPaymentsEnabled() && !APP.Config.isCashRegisterEnabled()) {
                showSavePaymentsDialog(true);
            } else {
                closePaymentScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        if (!barcode.isValid()) {
            APPLog.W(LOG_TAG, "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }
        String str = barcode.getBarcode();
        double qty = 1;
        // A custom barcode brings its own product code and quantity. A plain one adds one unit.
        if (barcode.isCustom()) {
            str = barcode.getCustomCode();
            qty = barcode.getCustomQuantity();
        }

        // A product that matches no barcode shows the barcode text and plays the buzzer. Nothing
        // is added.
        Product product = AppConfig.Menus.getProductByBarcode(str);
        if (product == null) {
            Toast.makeText(this, barcode.toString(), Toast.LENGTH_SHORT).show();
            CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
            return;
        }
        double _qty = qty;
        // A product with unit 1 takes its quantity in thousandths, so a scanned quantity of 1250
        // becomes 1.25.
        if (product.getUnit() == 1) {
            _qty /= 1000;
        }
        productSwipeAdaptor.onSelectProduct(product, _qty, null);
    }

    @Override
    public void onCloseTsmSession(Long sessionId) {
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionId, tableID,
                DeviceConfig.GetDeviceID(), ComponentId.OrderActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);

        // Table data from the launching intent must be read before the screen is built.
        createTableInformation(getIntent());
        createOrderActivity();
    }

    @Override
    public void onDeleteTsmSession(Long sessionId) {
        // Without a selected session there is no payment method to decide with, so nothing is
        // sent.
        if (selectedSession == null) {
            return;
        }
        Integer paymentMethod = selectedSession.getPaymentMethod();


        // A session with no payment method, or one that is not GMP3, is deleted. A GMP3 session is
        // set back to ACTIVE instead, and only that path shows the success message.
        if (paymentMethod == null || !EcrStatus.isGmp3Status(paymentMethod)) {
            tsmDeleteSession(sessionId);
            return;
        }
        ClientApi.GetInstance().sendPostSessionStatus(sessionId,
                SessionStatus2.ACTIVE, ComponentId.OrderActivity);

        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLogoutTask();
    }

    @Override
    public void onEslabTransactionCompleted() {
        if (paymentFragment != null) {
            paymentFragment.payWithWalletType();
        }
    }

    /**
     * Clearing these lets the next feature request open a fresh popup.
     */
    @Override
    public void onMultipleFeaturePopupDismissed() {
        if (pageableFeatureFragment != null) {
            pageableFeatureFragment = null;
        }
        if (multipleFeatureFragment != null) {
            multipleFeatureFragment = null;
        }
    }

    @Override
    public void onOrderItemCommentAdded(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }

        if (waitingOrder == null) {
            APPLog.I(LOG_TAG, "Waiting order is null!");
            APPLog.I(LOG_TAG, "Current order: " + (currentOrder == null ? "null" : currentOrder.toString()));
            return;
        }
        ArrayList<OrderItem> items = waitingOrder.getOrderItems();
        ArrayList<OrderItem> orderItems = new ArrayList<>();

        ArrayList<String> comments = new ArrayList<>();
        if (items != null) {
            for (OrderItem item : items) {
                // Null items and items without a local ID are dropped from the rebuilt list, not
                // just left unchanged.
                if (item == null || item.getLocalID() == null) {
                    continue;
                }
                // Every item that shares the commented item's local ID gets the new comment.
                if (item.getLocalID().equals(orderItem.getLocalID())) {
                    item.setComment(orderItem.getComment());
                    comments.add(orderItem.getComment());
                }
                orderItems.add(item);
            }

            StringBuilder sb = new StringBuilder();
            for (String comment : comments) {
                sb.append(comment).append("\n");
            }

            waitingOrder.setOrderItem(orderItems);
        }

        refreshViewMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterClientReceiver();
        saveCurrentMenuGroupTab();
        // Sessions are emptied on pause and fetched again in onResume, so a stale list is not
        // auto-selected.
        if (sessions != null) {
            sessions.clear();
        }
    }

    @Override
    public void onPostTsmSession(Long sessionId) {
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionId, ComponentId.OrderActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client receiver is registered here and unregistered in onPause, so messages arrive
        // only while the screen is in front.
        registerClientReceiver();
        saveTableConfig();
        updateMenuGroupTab();
        updateTableHeader();
        updateDeliveryButtons();
        getTableSessions();
        refreshOrderViews();
        updateConnectionIcon();
        updateNotificationCount();
        updateCallerIDViews();
        setFixedPaymentType();

        // When the table has exactly one session, it opens directly instead of the session list.
        if (sessions != null && sessions.size() == 1) {
            onSessionSelected(sessions.get(0));
        }

        // The payment device falls back to this device only when no other device was set.
        if (paymentDeviceID == null) {
            paymentDeviceID = DeviceConfig.GetDeviceID();
        }

        startLogoutTask();
    }

    @Override
    public void onSessionSelected(Session session) {
        // A null session returns to the session list and shows a blank order in the receipt.
        if (session == null) {
            setView(OrderActivityPage.SessionsPage.ordinal());
            viewMode = OrderScreenMode.SessionListMode;
            refreshViewMode();
            if (productSwipeAdaptor != null) {
                productSwipeAdaptor.setReceiptAdapter(new Order());
                productSwipeAdaptor.updateReceiptList();
            }
        } else {
            setView(OrderActivityPage.OrdersPage.ordinal());
            viewMode = OrderScreenMode.SessionOrderMode;
            selectedSession = session;
            refreshOrderViews();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client connection is opened each time the activity starts.
        ClientApi.Connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccessTsmOperation() {
        // With logout-after-transaction on, register orders stay on this screen and other orders
        // go to the configured logout screen. With it off, the TSM popup and payment screen just
        // close.
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            if (OrderSource.RegisterOrder.equals(orderType)) {
                return;
            }
            startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
        } else {
            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.dismiss();
            }
            if (isPaymentScreenOpen()) {
                paymentScreenClose();
            }
        }
    }


    @Override
    public void onUpdateReceiptList(ArrayList<OrderItem> orderItems) {
        // The waiting order is created on the first receipt change. Any change switches the screen
        // to new-order mode.
        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }
        waitingOrder.setOrderItem(orderItems);
        waitingOrder.updatePrices();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            return;
        }
        // This closes system dialogs only when focus is lost in kiosk mode.
        if (!APP.Config.isKioskModeEnable()) {
            return;
        }
        // Keeps system dialogs closed in kiosk mode.
        sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    public void printSessionOnPaymentPoint(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            APPLog.W(LOG_TAG, "printSessionOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (printer == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }

        // Laser and slip printers print from this device. Any other printer type is asked to print
        // through the client.
        PrinterType type = PrinterType.GetPrinterType(printer.getType());
        switch (type) {
            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            case SLIP_PRINTER:
                onPrintSlipPrinter(printer, paymentPoint.getPaymentPointID());
                break;

            default:
                // Send a print request via client.
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID,
                        currentStaff.getStaffID(), PrinterLineType.Continue, paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    public void printTableOnPaymentPoint(PaymentPoint paymentPoint) {
        if (paymentPoint == null) {
            APPLog.W(LOG_TAG, "printTableOnPaymentPoint() | PaymentPoints is null!");
            return;
        }

        Printer printer = AppConfig.PayPoints.getPaymentPointPrinter(paymentPoint);
        if (printer == null) {
            showWarningText(WarningMessage.CheckYourPrinterSettings);
            return;
        }

        // Slip printers have no case here, so they go through the client like any other type.
        PrinterType type = PrinterType.GetPrinterType(printer.getType());
        switch (type) {
            case LASER_PRINTER:
                printFromLaserPrinter(printer);
                break;

            default:
                // Send a print request via client.
                ClientApi.GetInstance().sendPrintTableOnPaymentPointMessage(sessions.get(0).getTableID(),
                        DeviceConfig.GetDeviceID(), currentStaff.getStaffID(), paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }
    }

    @Override
    public void showMultipleFeaturePopup(boolean rapidSale, Product product, ProductSelectionCallback productSelection) {
        // If the reservation check returns true, it has handled the product and no feature popup
        // opens.
        if (product == null || product.hasNoFeature() || checkReservationFeatures(product, productSelection)) {
            return;
        }

        if (AppConfig.Config.getFeaturePagination()) {
            // A popup is created only while the field is null. The dismiss callback clears the
            // field, so a second popup never opens over the first.
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(productSelection);
                pageableFeatureFragment.setFromOrderType(rapidSale);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(productSelection);
                multipleFeatureFragment.setPriceMode(rapidSale);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }

    @Override
    public void showMultipleOrderPopup(Product product, ProductSelectionCallback productSelectionCallback, boolean isFromOrder) {
        new MultipleOrderFragment(product, productSelectionCallback, isFromOrder, orderType)
                .show(getSupportFragmentManager());
    }

    @Override
    public void showOrderDetailDialog(OrderItem queuedOrderItem) {
        ArrayList<OrderItem> orderItems = new ArrayList<>();
        switch (viewMode) {
            case NewOrderMode:
                orderItems = currentOrder.getOrderItems();
                break;

            // This flattens the items of every order in the session. It skips null orders and
            // items, and fills a missing staff ID from its order, which changes the items
            // themselves.
            case SessionOrderMode:
                ArrayList<Order> orders = selectedSession.getOrders();
                if (orders == null || orders.size() == 0) {
                    APPLog.W(LOG_TAG, "showOrderDetailDialog() | There is no orders!");
                    break;
                }

                for (Order order : orders) {
                    if (order == null) {
                        continue;
                    }
                    ArrayList<OrderItem> items = order.getOrderItems();
                    if (items == null || items.size() == 0) {
                        continue;
                    }
                    for (OrderItem orderItem : items) {
                        if (orderItem == null) {
                            continue;
                        }
                        if (orderItem.getStaffID() == null) {
                            orderItem.setStaffID(order.getStaffID());
                        }
                        orderItems.add(orderItem);
                    }
                }
                break;

            default:
                break;
        }
        // In modes other than the two above the list stays empty, so only a warning is logged.
        if (orderItems == null || orderItems.size() == 0) {
            APPLog.W(LOG_TAG, "showOrderDetailDialog() | There is no order items!");
        } else {
            new OrderDetailDialog(orderItems).show(this);
        }
    }

    @Override
    public void updateOrderPrices(OrderItem orderItem, int prm, double quantity) {
        if (orderItem == null) {
            return;
        }
        // Each figure is the item's per-unit share scaled to the given quantity, e.g. total price
        // 30 over quantity 3, with quantity 2, gives 20. Only new-order mode changes the order
        // totals.
        double singleReceiptPrice = (orderItem.getTotalPrice() / orderItem.getQuantity()) * quantity;
        double singleReceiptTax = (orderItem.getTaxPrice() / orderItem.getQuantity()) * quantity;
        double singleReceiptTotalPrice = orderItem.getPrice() * quantity;

        if (viewMode == OrderScreenMode.NewOrderMode) {
            // prm 0 adds the share to the current order and 1 subtracts it. Any other value
            // throws, even outside a price change.
            switch (prm) {
                case 0:
                    currentOrder.setPrice(currentOrder.getPrice() + singleReceiptTotalPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() + singleReceiptTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() + singleReceiptPrice);
                    break;
                case 1:
                    currentOrder.setPrice(currentOrder.getPrice() - singleReceiptTotalPrice);
                    currentOrder.setTaxPrice(currentOrder.getTaxPrice() - singleReceiptTax);
                    currentOrder.setTotalPrice(currentOrder.getTotalPrice() - singleReceiptPrice);
                    break;
                default:
                    throw new NullPointerException("SVR ERROR");
            }
            updateOrderPriceViews();
        }
    }

    @Override
    public void onItemSelected(String string) {
        // Null and empty strings are ignored.
        if (string == null || string.equals("")) {
            return;
        }

        Barcode barcode = new Barcode(string);
        barcodeString = null;
        String str = barcode.getBarcode();
        if (barcode.isCustom()) {
            str = barcode.getCustomCode();
        }

        // This is looked up by product code, not barcode, and always adds a quantity of 1, even
        // for custom barcodes.
        Product product = AppConfig.Menus.getProductByCode(str);
        if (product == null) {
            Toast.makeText(this, barcode.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (productSwipeAdaptor != null) {
            productSwipeAdaptor.onSelectProduct(product, 1, null);
        }
    }

    private void updateDeliveryType(int deliveryIndex) {
        // This applies only to package orders. An index other than the two below leaves the
        // buttons as they are.
        if (!orderType.isPackage()) {
            return;
        }
        switch (deliveryIndex) {
            case DEFAULT_EMPTY_INDEX:
                collectionDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                defaultDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
                defaultDeliveryCheckIcon.setVisibility(View.VISIBLE);
                collectionDeliveryCheckIcon.setVisibility(View.GONE);
                merged_order_carrier_button.setVisibility(View.VISIBLE);
                break;
            case COLLECTION_DELIVERY_INDEX:
                collectionDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.green));
                defaultDeliveryTypeButtonLayout.setBackgroundColor(getResources().getColor(R.color.darker_gray));
                defaultDeliveryCheckIcon.setVisibility(View.GONE);
                collectionDeliveryCheckIcon.setVisibility(View.VISIBLE);
                merged_order_carrier_button.setVisibility(View.GONE);
                break;
        }
    }

    private void showWarningText(String text, WarningMessage message) {
        DialogBuilder popupBuilder = new DialogBuilder();
        popupBuilder.setCancelable(false);
        popupBuilder.setButtonText(getString(R.string.okey_uppercase));
        popupBuilder.setTitle(WarningMessage.getText(message));
        popupBuilder.setIcon(R.drawable.cancel_red_icon);
        popupBuilder.setMessage(text);
        showWarningPopup(popupBuilder);
    }


    public void haveSelectedItem() {
    }

    @Override
    public void onItemSelected(int item) {

    }

    @Override
    public void onSelectOrderFromList(Order order) {

    }

    @Override
    public void onItemSelected(String item, int pos) {

    }

    public void updateDashboard(int i) {
    }

    /**
     * This works like the popup above but also passes the multiplier to whichever fragment opens.
     */
    public void showMultipleFeaturePopup(boolean fromOrderType, Product product, ProductSelectionCallback productSelection, double multiplier) {
        if (product == null || product.hasNoFeature()) {
            return;
        }
        if (checkReservationFeatures(product, productSelection)) return;

        if (AppConfig.Config.getFeaturePagination()) {
            if (pageableFeatureFragment == null) {
                pageableFeatureFragment = new PageableFeatureFragment();
                pageableFeatureFragment.setProduct(product);
                pageableFeatureFragment.setItemListener(productSelection);
                pageableFeatureFragment.setFromOrderType(fromOrderType);
                pageableFeatureFragment.setMultiplier(multiplier);
                pageableFeatureFragment.setDismissListener(this);
                pageableFeatureFragment.show(this);
            }
        } else {
            if (multipleFeatureFragment == null) {
                multipleFeatureFragment = new MultipleFeatureFragment();
                multipleFeatureFragment.setProduct(product);
                multipleFeatureFragment.setCallback(productSelection);
                multipleFeatureFragment.setPriceMode(fromOrderType);
                multipleFeatureFragment.setMultiplier(multiplier);
                multipleFeatureFragment.setDismissListener(this);
                multipleFeatureFragment.show(this);
            }
        }
    }

    /**
     * The ordinals are passed to setView as page indices, so reordering these constants changes
     * which page opens.
     */
    private enum OrderActivityPage {
        SessionsPage,
        OrdersPage
    }
}
