package activity;

import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import broadcast.LocalBroadcaster;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.CancelReason;
import enums.ErrorReason;
import enums.OrderStatus;
import enums.OrderSource;
import enums.OrderScreenMode;
import enums.ButtonAction;
import enums.SelectionMode;
import enums.WarningMessage;
import enums.SalesStatus;

import fragments.StaffSelectFragment;
import fragments.PaymentFragment;
import fragments.ReturnOrderFragment;
import fragments.WarningFragment;
import fragments.ItemUpdateDialog;

import java.util.ArrayList;
import java.util.List;
import app.message.ComponentId;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.OrderItemEditModel;
import model.OrderSummary;
import model.Printer;
import model.Receipt;
import model.ResponseObject;
import model.Session;

import print.printer.LaserPrinter;
import listeners.EnumStateCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;
import utility.AppUtils;
import utility.WebApi;

import view.CustomFontTextView;

/**
 * Suppresses lint's default-locale warning for the whole class, so number and text formatting here
 * uses the device locale.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements EslabCallback, OrderSelectionCallback, OrderPriceCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, ReceiptCallback {
    // Child pages of sessionsFlipper, by ordinal.
    private enum OrderActivityPage {
        SessionsPage,
        OrdersPage
    }
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;

    private View OrderNewModeView;
    private View OrderMergedModeView;
    private View SessionListModeView;

    private View OrderNewModeButtons;
    private View OrderMergedModeButtons;
    private View SessionListModeButtons;

    private LinearLayout settingLayout;
    private LinearLayout buttonLayout;
    private ViewFlipper sessionsFlipper;

    private ListView sessionsListView;

    private OrderListAdapter orderListAdapter;
    private SessionAdapter sessionAdapter;
    private ProductSwipeAdapter productSwipeAdaptor;
    private ViewPager productViewPager;

    private ReturnOrderFragment returnOrderFragment;
    protected PaymentFragment paymentFragment;
    private StaffSelectFragment staffSelectFragment;

    private boolean returnOrderFragmentActive = false;
    private int currentTabIndex = 0;
    private OrderSource orderType = OrderSource.TableOrder;
    private Long tableID = null;
    private Long accountID = null;

    private Order mergedOrder = null;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;

    private Session selectedSession;
    private ArrayList<Session> sessions = new ArrayList<>();

    private CustomerStaff currentStaff;

    private CustomFontTextView orderGuestCount;
    private int guestCount = 1;

    private long lastTouchTime;
    private boolean fixedPaymentType = false;

    /**
     * Warns and returns below API 19, so older devices never reach the document code.
     */
    @TargetApi(19)
    private void printFromLaserPrinter(Printer printer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            showWarningText(WarningMessage.UnSupportedOperation);
            return;
        }

        if (mergedOrder == null) {
            showWarningText(WarningMessage.NoSelectedOrderForPrint);
            return;
        }

        // The document is built from a new Order made from mergedOrder rather than from
        // mergedOrder itself.
        Order order = new Order(mergedOrder);

        final LaserPrinter laserPrinter = new LaserPrinter(printer);
        boolean isSucceeded = laserPrinter.buildDocument(order);

        if (!isSucceeded) {
            showWarningText(WarningMessage.PrintErrorOnLaserPrinter);
            return;
        }

        laserPrinter.printPage2(this);
    }

    /**
     * Opens at most one return dialog at a time. The flag is cleared only in onDismissed, so a
     * dialog that closes without that callback blocks every later return.
     */
    private void processReturnOrder() {
        if (returnOrderFragmentActive) {
            return;
        }

        returnOrderFragmentActive = true;
        returnOrderFragment = new ReturnOrderFragment();
        returnOrderFragment.setListener(new ReturnOrderFragment.ReturnOrderListener() {
            @Override
            public void onDismissed() {
                returnOrderFragmentActive = false;
            }

            @Override
            public void onSubmitReturn() {
                if (currentOrder == null) {
                    APPLog.I("OrderActivity", "processSendOrder() | ReturnOrder is null!");
                    return;
                }

                String note = returnOrderFragment.getNote();
                // Both values are indexes into the dialog's choices, not enum values.
                int returnTypeIndex = returnOrderFragment.getReturnType();
                int paymentIndex = returnOrderFragment.getPaymentType();
                currentOrder.setDescription(note);

                // Exactly one of cancelled or returned is set on every item. Return type 0 means
                // cancel, and any other index means return.
                for (OrderItem orderItem : currentOrder.getOrderItem()) {
                    // IMPORTANT: 0 = Cancelled.
                    if (returnTypeIndex == 0) {
                        orderItem.setCancelled(true);
                        orderItem.setReturned(false);
                    }
                    else {
                        orderItem.setReturned(true);
                        orderItem.setCancelled(false);
                    }
                }

                currentOrder.setPaymentType(paymentIndex);
                // Passes -1L in place of a session local ID.
                ClientApi.GetInstance().sendReturnOrderMessage(-1L, currentOrder, ComponentId.OrderActivity);
            }
        });

        returnOrderFragment.show(getSupportFragmentManager());
    }

    /**
     * A null order and an order with no items both give the same EmptyOrder warning.
     */
    private void processSendOrder() {
        if (currentOrder == null) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        final ArrayList<OrderItem> orderItems = currentOrder.getOrderItems();
        if (orderItems == null || orderItems.size() == 0) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        // Return orders open the return dialog instead of posting. viewMode is left unchanged on
        // that path.
        if (orderType.equals(OrderSource.ReturnOrder)) {
            processReturnOrder();
            return;
        }

        postOrder(currentOrder);
        // Switches to session mode only after a normal order has been posted.
        viewMode = OrderScreenMode.SessionOrderMode;
    }

    /**
     * Only an order with an online order ID is sent. Any other order, including null, marks
     * staffSelectFragment as failed at once. staffSelectFragment must be set before this is
     * called.
     */
    private void putOnlineOrder(final Order order) {
        if (order != null && order.getOnlineOrderID() != null) {
            final OrderSummary summary = new OrderSummary(order);

            final WebApi<OrderSummary> webApi = new WebApi<>(OrderSummary.class);
            webApi.putOnlineOrder(summary, new WebApi.ResultCallback<OrderSummary>() {
                @Override
                public void onResult(String status, Object object) {
                    staffSelectFragment.setSuccesWithText(APP.Resource.getString(R.string.courier_delivered_sentense));

                    // The courier message goes out only for orders still on delivery. Success text
                    // is shown in every case.
                    if (OrderStatus.OnDelivery.equals(order.getOrderStatus())) {
                        ClientApi.GetInstance().sendPostPackageCourierMessage(order.getSessionLID(), order.getStaffID(), ComponentId.OrderActivity);
                    }
                }

                @Override
                public void onError(ErrorReason reason, String errorDetail) {
                    staffSelectFragment.setViewFail("Fail");
                }

                @Override
                public void onResponse(ResponseObject reason) {
                }
            });

            return;
        }

        staffSelectFragment.setViewFail("Fail");
    }

    /**
     * In SessionListMode currentOrder is left as it is.
     */
    private void refreshCurrentOrder() {
        switch (viewMode) {
            case NewOrderMode:
                currentOrder = getOrder(currentOrder);
                break;

            case SessionOrderMode:
                currentOrder = new Order(mergedOrder);
                break;
        }
    }

    private void refreshGuestCount() {
        // Cleared first, so a missing session or a guest count of zero or less shows an empty
        // field instead of the old value.
        orderGuestCount.setText("");

        if (selectedSession != null) {
            if (selectedSession.getGuests() > 0) {
                orderGuestCount.setText(String.valueOf(selectedSession.getGuests()));
            }
        }
    }

    private void refreshMergedOrder() {
        if (isSessionEmpty()) {
            APPLog.W("OrderActivity", "refreshMergedOrder() | Session has no order!");
            return;
        }

        // Merges every order of the session into one. Staff and sorting apply only to that merged
        // result.
        mergedOrder = Order.Combine(selectedSession.getOrders());
        if (mergedOrder == null) {
            APPLog.W("OrderActivity", "refreshMergedOrder() | MergedOrder is NULL!");
            return;
        }

        // The logged-in staff overrides whatever staff ID the combined orders carried.
        if (currentStaff != null) {
            mergedOrder.setStaffID(currentStaff.getStaffID());
        }

        mergedOrder.sortOrderItems();
    }

    /**
     * Steps run in order. The selected session is refreshed first, so the mode fallback and the
     * order lists use the current session.
     */
    private void refreshOrder() {
        updateSelectedSession();
        checkSetDeliveryType();

        // Session mode needs a session. Without one the screen falls back to the session list.
        if (selectedSession == null && viewMode.equals(OrderScreenMode.SessionOrderMode)) {
            viewMode = OrderScreenMode.SessionListMode;
        }

        ArrayList<Order> orders = null;
        if (selectedSession != null) {
            orders = selectedSession.getOrders();
        }

        // An empty or missing order list gets a fresh blank order. currentOrder is then a separate
        // Order built from mergedOrder.
        if (orders != null && orders.size() > 0) {
            /* If there is a new order then change status as accepted. */
            for (Order order : orders) {
                if (order == null) {
                    continue;
                }

                // Every non-null order must have a non-null status here.
                if (order.getStatus().equals(OrderStatus.NewOrder.GetStatus())) {
                    // Marked accepted before combining, so tempOrder and mergedOrder already carry
                    // the accepted status.
                    order.setStatus(OrderStatus.Accepted.GetStatus());
                }
            }

            // tempOrder is its own combined snapshot, kept apart from mergedOrder, which
            // refreshMergedOrder rebuilds and changes.
            tempOrder = new Order(Order.Combine(orders));
            refreshMergedOrder();
            refreshCurrentOrder();
        }
        else {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        // The adapter is created once, from the orders of the first refresh. Later refreshes do
        // not hand it a new list.
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter(this, orders);
        }
    }

    private void refreshOrderViews() {
        refreshOrder();
        refreshViewMode();
        refreshGuestCount();
    }

    private void refreshViewMode() {
        // Both containers are emptied first because the same mode views and button bars are added
        // again on every refresh, and a view can have only one parent.
        settingLayout.removeAllViews();
        buttonLayout.removeAllViews();
        View buttons = null;

        switch (viewMode) {
            case NewOrderMode: {
                buttons = OrderNewModeButtons;

                settingLayout.addView(OrderNewModeView);

                // New-order mode always starts from waitingOrder, not from the session's merged
                // order.
                currentOrder = new Order(waitingOrder);

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.setProductAddAble(true);
                productSwipeAdaptor.setReceiptListener(this);

                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);

                setView(OrderActivityPage.OrdersPage.ordinal());
                break;
            }

            case SessionListMode: {
                buttons = SessionListModeButtons;

                settingLayout.addView(SessionListModeView);

                currentOrder = new Order(waitingOrder);

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);

                sessionAdapter = new SessionAdapter(this, sessions);
                sessionAdapter.setOnSessionSelectedListener(this);
                sessionAdapter.notifyDataSetChanged();

                sessionsListView.setAdapter(sessionAdapter);
                setView(OrderActivityPage.SessionsPage.ordinal());
                // Cleared after the list is shown, so no session or order stays selected while the
                // list is visible.
                selectedSession = null;
                currentOrder = null;
                mergedOrder = null;

                break;
            }

            case SessionOrderMode: {
                buttons = OrderMergedModeButtons;
                settingLayout.addView(OrderMergedModeView);

                if (mergedOrder == null) {
                    mergedOrder = createOrder();
                }

                currentOrder = new Order(mergedOrder);
                // Message items are dropped only from the displayed copy. mergedOrder keeps them.
                currentOrder.deleteMessageItems();

                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.updateReceiptList();

                productSwipeAdaptor.setProductAddAble(false);
                productSwipeAdaptor.setReceiptListener(this);

                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);

                productSwipeAdaptor.notifyDataSetChanged();
                if (selectedSession != null) {
                    // Takes the session's guest count, so later posts from this screen use it.
                    guestCount = selectedSession.getGuests();
                }

                setView(OrderActivityPage.OrdersPage.ordinal());

                break;
            }
        }

        // Runs after the switch, so prices and buttons match the currentOrder that the chosen mode
        // just set.
        updateOrderPriceViews();
        LinearLayout.LayoutParams param;
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        buttonLayout.addView(buttons, param);

        productSwipeAdaptor.notifyDataSetChanged();
        productSwipeAdaptor.updateReceiptList();
        sessionAdapter.notifyDataSetChanged();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.order_dashboard_settings_wrapper);
        relativeLayout.postInvalidate();
        updateOrderNote();
    }

    private void registerClientReceiver() {
        AppConfig.Config.setActivityType(ActivityType.ORDER_ACTIVITY);
        IntentFilter filter = ComponentId.OrderActivity.createIntentFilter();
        LocalBroadcaster.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    /**
     * tableID is still the old table when the message is sent, and newTableID is the target.
     */
    private void replaceTable(Long newTableID) {
        switch (viewMode) {
            case SessionListMode:
                selectedSession = null;
                // From the list, only a blank order with the new table is sent. No items move.
                Order tableSessionOrder = createOrder();
                tableSessionOrder.setTableID(newTableID);
                ClientApi.GetInstance().sendReplaceTablesMessage(tableSessionOrder, ComponentId.OrderActivity, tableID);
                break;

            case SessionOrderMode:
                Order sessionOrder = createOrder();
                sessionOrder.setTableID(newTableID);
                // In session mode the displayed items and the order's local ID move with the
                // table. The message is sent only when a session is selected.
                sessionOrder.setOrderItem(currentOrder.getOrderItems());
                sessionOrder.setLocalID(currentOrder.getLocalID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendReplaceSessionMessage(sessionOrder, ComponentId.OrderActivity, tableID, selectedSession.getLocalID());
                }
                break;
        }

        if(productSwipeAdaptor != null) {
            productSwipeAdaptor.clearItemsSelections();
        }
        if(orderListAdapter != null) {
            orderListAdapter.clearSelection();
        }

        // After any move, selections are cleared and the screen restarts with one blank order.
        // currentOrder and mergedOrder then refer to the same instance.
        tempOrder = null;
        currentOrder = createOrder();
        mergedOrder = currentOrder;
    }

    private void resetTableAccount() {
        accountID = null;
        setTableAccount(null);
    }

    private void saveCurrentMenuGroupTab() {
        // Kept in AppConfig as well, so the product tab can be restored elsewhere.
        currentTabIndex = productViewPager.getCurrentItem();
        AppConfig.currentProductIndex = currentTabIndex;
    }

    /**
     * Does nothing without a selected session or with no entered payment items.
     */
    private void savePayments() {
        if (selectedSession == null) {
            return;
        }

        if (paymentFragment == null || paymentFragment.getItemCount() == 0) {
            return;
        }

        Receipt receipt = createReceipt(createPaymentFromPaymentItems(paymentFragment.getPaymentItems()));
        ClientApi.GetInstance().sendSessionPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void saveTableConfig() {
        AppConfig.Tables.setTable(tableID);
    }

    private void saveTableOrder() {
        AppConfig.Tables.setTableOrder(currentOrder);
    }

    private void setFixedPaymentType() {
        fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    }

    /**
     * The payment fragment is updated only if it already exists. The table header is refreshed
     * either way.
     */
    private void setTableAccount(Long account) {
        accountID = account;

        if (paymentFragment != null) {
            paymentFragment.setAccountIds(account);
        }

        updateTableHeader();
    }

    private void setView(int targetView) {
        // Does nothing until the flipper has been bound.
        if (sessionsFlipper == null) {
            return;
        }

        sessionsFlipper.setDisplayedChild(targetView);
    }

    /**
     * The payment popup opens only for a live session (not deleted, not closed) with a positive
     * total, and only for register orders.
     */
    private boolean shouldOpenPaymentPopup() {
        if (selectedSession == null) {
            return false;
        }

        if (selectedSession.isDeleted()) {
            return false;
        }

        if (selectedSession.isClosed()) {
            return false;
        }

        if (selectedSession.getTotalPrice() <= 0.0d) {
            return false;
        }

        return orderType.isRegisterOrder();
    }

    private void showOrderItemsEditDialog(final SalesStatus status) {
        if (selectedSession != null && selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        List<OrderItemEditModel> editModels;
        List<OrderItem> orderItems = getSelectedItems();

        if ((orderItems == null) || (orderItems.size() == 0)) {
            APPLog.W("OrderActivity", "showOrderItemsEditDialog() | No selected items!");
            return;
        }

        // We are processing copy for safe editing.
        ArrayList<OrderItem> temp = new ArrayList<>();
        for (OrderItem item : orderItems) {
            temp.add(new OrderItem(item));
        }

        editModels = OrderItemEditModel.CreateEditModels(temp);
        String title = getString(R.string.order_append_capitalize);

        boolean useReasons = false;

        switch (status) {
            case Default:
                // Only appending resets the maximum quantity, to 100. Gift, return and cancel keep
                // the limits built from the items.
                OrderItemEditModel.ResetMaximumQuantity(editModels, 100.0d);
                title = (getString(R.string.order_append_capitalize));
                break;
            case Gifted:
                title = (getString(R.string.order_gift_capitalize));
                break;
            case Returned:
                title = (getString(R.string.order_return_capitalize));
                // Reasons are shown only for return and cancel. Only those cases read reason
                // below.
                useReasons = true;
                break;
            case Cancelled:
                title = (getString(R.string.order_cancel_capitalize));
                useReasons = true;
                break;
        }

        ItemUpdateDialog itemUpdateDialog = ItemUpdateDialog.newInstance();
        itemUpdateDialog.setItems(editModels);
        itemUpdateDialog.setTitle(title);
        itemUpdateDialog.setShowReasons(useReasons);
        itemUpdateDialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
            @Override
            public void onEdited(ArrayList<OrderItem> orderItems, CancelReason reason, String note) {
                if ((orderItems == null) || (orderItems.size() == 0)) {
                    return;
                }

                if (selectedSession == null) {
                    APPLog.W("OrderActivity", "showOrderItemsEditDialog() | Selected session is null!");
                    return;
                }

                for (OrderItem orderItem : orderItems) {
                    if (orderItem == null) {
                        continue;
                    }

                    // Null and deleted items get no status flag. They are still copied into the
                    // final list below.
                    if (orderItem.isDeleted()) {
                        continue;
                    }

                    switch (status) {
                        case Gifted:
                            orderItem.setGifted(true);
                            break;
                        case Returned:
                            orderItem.setReturned(true);
                            orderItem.setReason(reason.getReason());
                            break;
                        case Cancelled:
                            orderItem.setCancelled(true);
                            orderItem.setReason(reason.getReason());
                            break;
                    }
                }

                // Create a copy and prepare final list.
                ArrayList<OrderItem> changedOrderItems = new ArrayList<>();
                for (OrderItem orderItem : orderItems) {
                    OrderItem changedOrderItem = new OrderItem(orderItem);
                    if (changedOrderItem.isModified()) {
                        // A modified item is posted as a negative default item. The status flags
                        // are copied from the edited item after that conversion, so the posted
                        // item keeps them.
                        changedOrderItem.convertToNegativeDefaultItem();
                    }

                    changedOrderItem.setCancelled(orderItem.isCancelled());
                    changedOrderItem.setGifted(orderItem.isGifted());
                    changedOrderItem.setReturned(orderItem.isReturned());

                    changedOrderItems.add(changedOrderItem);
                }

                // The changes are posted as a new order in the selected session, not as an edit of
                // the existing orders.
                Order order = createOrder();
                order.appendOrderItems(changedOrderItems);
                order.setDescription(note);
                order.updatePrices();

                ClientApi.GetInstance().sendPostOrderMessage(
                        selectedSession.getLocalID(),
                        order,
                        ComponentId.OrderActivity,
                        guestCount
                );
            }
        });
        itemUpdateDialog.show(getSupportFragmentManager());
    }

    // To close also payment screen, set closeAfterSave to TRUE.
    private void showSavePaymentsDialog(final boolean closeAfterSave) {
        // With no payment items the confirm question is skipped. With closeAfterSave the screen is
        // still closed.
        if (paymentFragment.getPaymentItems().size() == 0) {
            if (closeAfterSave) {
                closePaymentScreen();
            }
            return;
        }

        DialogBuilder builder = new DialogBuilder();
        builder.setIcon(R.drawable.question_blue);
        builder.setPositiveText(getString(R.string.yes_uppercase));
        builder.setNegativeText(getString(R.string.no_uppercase));
        builder.setTitle(getString(R.string.warning_uppercase));
        builder.setMessage(getString(R.string.are_you_sure_to_save_payments));
        builder.setCancelable(true);

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.setListener(new EnumStateCallback<ButtonAction>() {
            @Override
            public void onSelected(ButtonAction state) {
                if (state.equals(ButtonAction.OK_BUTTON_1)) {
                    // Only OK saves. The dialog closes, and the payment screen closes when asked,
                    // whatever the answer.
                    savePayments();
                }

                warningFragment.dismiss();

                if (closeAfterSave) {
                    closePaymentScreen();
                }
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });

        warningFragment.show(this);
    }

    private void showUpdatePopup() {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(true);
        builder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));

        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));

        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback<ButtonAction>() {
            @Override
            public void onSelected(ButtonAction state) {
                if (state == ButtonAction.OK_BUTTON_1) {
                    // Only OK stores the manual-update flag, saves settings and restarts the app.
                    // Any other button just closes the dialog.
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(OrderActivity.this);
                }

                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });
    }

    private void showWarningPopup(DialogBuilder builder) {
        final WarningFragment warningFragment = WarningFragment.newInstance(builder);
        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback<ButtonAction>() {
            @Override
            public void onSelected(ButtonAction state) {
                warningFragment.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction state) {

            }
        });
    }

    private void showWarningText(WarningMessage warningMessage) {
        DialogBuilder builder = new DialogBuilder();
        // Not cancelable, so the warning closes only through its button.
        builder.setCancelable(false);
        builder.setPositiveText(getString(R.string.okey_uppercase));
        builder.setMessage(WarningMessage.getText(warningMessage));
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        showWarningPopup(builder);
    }

    private void smoothScroll(LinearLayoutManager llm, RecyclerView.SmoothScroller smoothScroller, int position, boolean isSmooth) {
        int firstItemPosition = llm.findFirstVisibleItemPosition();
        int lastItemPosition = llm.findLastVisibleItemPosition();

        // NO_POSITION means there is no target, so nothing scrolls.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // In smooth mode the list scrolls only when the target is outside the visible range. For
        // example, with items 10 to 20 visible, position 15 does nothing, position 25 scrolls to
        // 25, and position 3 scrolls to 0 because targets below 5 go to the top.
        if (isSmooth) {
            if (position > lastItemPosition) {
                smoothScroller.setTargetPosition(position);
                llm.startSmoothScroll(smoothScroller);
            }
            if (position < firstItemPosition) {
                smoothScroller.setTargetPosition(position);
                if (position < 5) {
                    smoothScroller.setTargetPosition(0);
                }
                llm.startSmoothScroll(smoothScroller);
            }
        }
        else {
            // In the other mode the list scrolls to the target even when it is already visible.
            smoothScroller.setTargetPosition(position);
            llm.startSmoothScroll(smoothScroller);
        }
    }

    private void startLogoutTask() {
        // With auto logout off, any running logout task is stopped instead of started.
        if (AppConfig.Config.getAutoLogoutMode() == false) {
            stopLogoutTask();
            return;
        }

        // The idle time starts from now, so a task started here does not log out at once on an old
        // touch time.
        lastTouchTime = System.currentTimeMillis();
        if (touchChecker != null) {
            touchChecker.run();
        }
    }
}
