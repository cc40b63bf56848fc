package activity;

import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.ButtonAction;
import enums.CancelReason;
import enums.OrderScreenMode;
import enums.OrderStatus;
import enums.SalesStatus;
import enums.SelectionMode;
import enums.WarningMessage;
import fragments.ItemUpdateDialog;
import fragments.OpenCheckFragment;
import fragments.WarningFragment;

import java.util.ArrayList;
import java.util.List;

import listeners.EnumStateCallback;
import listeners.InputCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import app.message.ComponentId;

import model.Account;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.OrderItemEditModel;
import model.Receipt;
import model.Session;
import utility.AppUtils;

import view.CustomFontTextView;

/**
 * Hot-sale order screen with two baskets. Each basket can hold a session and an account, and the
 * screen switches between entering a new order and working on a session's merged orders.
 */
@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener,ItemSelectionListener<String>, TsmSessionCallback {

    private ViewFlipper sessionsFlipper;

    private CustomFontTextView basket1Header;
    private CustomFontTextView basket1CheckNameText;
    private ImageView basket1AccountIcon;
    private Session basket1Session;

    private RelativeLayout basket2Button;
    private CustomFontTextView basket2Header;
    private CustomFontTextView basket2CheckNameText;
    private ImageView basket2AccountIcon;
    private Session basket2Session;

    private RelativeLayout newBasketButton;

    private CustomFontTextView orderGuestCount;

    private View OrderNewModeButtons;
    private View OrderNewModeView;
    private View OrderMergedModeButtons;
    private View OrderMergedModeView;
    private OrderListAdapter orderListAdapter;
    private ProductSwipeAdapter productSwipeAdaptor;
    private SessionAdapter sessionAdapter;

    /**
     * NewOrderMode edits the waiting order. SessionOrderMode shows all session orders merged.
     */
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;

    private int currentTabIndex = 0;

    private ViewPager productViewPager;

    private LinearLayout settingLayout;

    private LinearLayout buttonLayout;

    private Long tableID = null;
    private Long basket1AccountID = null;
    private Long basket2AccountID = null;

    private Order mergedOrder = null;
    private Session selectedSession;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;
    private int guestCount = 1;
    private boolean fixedPaymentType = false;
    /**
     * This is 1 or 2, for the basket the screen is working on.
     */
    private int selectedBasketId = 1;

    private CustomerStaff currentStaff;
    private enum ViewPage {
        SessionsPage,
        OrdersPage
    }

    private void refreshBasketViews(){
        //Reset headers
        basket1Header.setText(getString(R.string.basket1_uppercase));
        basket2Header.setText(getString(R.string.basket2_uppercase));

        //Set default colors
        basket1Header.setTextColor(getResources().getColor(R.color.dark_gray));
        basket1CheckNameText.setTextColor(getResources().getColor(R.color.dark_gray));
        basket2Header.setTextColor(getResources().getColor(R.color.dark_gray));
        basket2CheckNameText.setTextColor(getResources().getColor(R.color.dark_gray));

        //Clear high light views
        View basket1Highlight = findViewById(R.id.basket1_active);
        View basket2Highlight = findViewById(R.id.basket2_active);

        basket1Highlight.setVisibility(View.INVISIBLE);
        basket2Highlight.setVisibility(View.INVISIBLE);

        if (selectedBasketId == 1) {
            basket1Header.setTextColor(getResources().getColor(R.color.white));
            basket1CheckNameText.setTextColor(getResources().getColor(R.color.white));
            basket1Highlight.setVisibility(View.VISIBLE);
            // With basket 1 active and no second session, the basket 2 slot is replaced by the
            // new-basket button. Nothing here shows it again.
            if(basket2Session == null){
                basket2Button.setVisibility(View.INVISIBLE);
                newBasketButton.setVisibility(View.VISIBLE);
            }
        }

        if (selectedBasketId == 2) {
            basket2Header.setTextColor(getResources().getColor(R.color.white));
            basket2CheckNameText.setTextColor(getResources().getColor(R.color.white));
            basket2Highlight.setVisibility(View.VISIBLE);
        }

        basket1AccountIcon.setImageResource(R.drawable.add_user);
        basket2AccountIcon.setImageResource(R.drawable.add_user);

        String basket1AccountName = "";
        String basket2AccountName = "";

        // The account icon is marked as set whenever an ID exists, even if the account can't be
        // found. The header is cleared only when a name is known.
        if(basket1AccountID != null){
            Account account = AppConfig.Accounts.getAccountByID(basket1AccountID);
            if(account != null && account.getName() != null){
                basket1Header.setText("");
                basket1AccountName = String.format("%s",account.getShortName());
            }
            basket1AccountIcon.setImageResource(R.drawable.ok_user);
        }

        if(basket2AccountID != null){
            Account account = AppConfig.Accounts.getAccountByID(basket2AccountID);
            if(account != null && account.getName() != null){
                basket2Header.setText("");
                basket2AccountName = String.format("%s",account.getShortName());
            }
            basket2AccountIcon.setImageResource(R.drawable.ok_user);
        }

        // The check name is the account short name, if any, followed by the session's short local
        // ID.
        if(basket1Session != null)
            basket1AccountName += (" " + Order.getShortLID(basket1Session.getLocalID()));

        if(basket2Session != null)
            basket2AccountName += (" " + Order.getShortLID(basket2Session.getLocalID()));

        basket1CheckNameText.setText(basket1AccountName);
        basket2CheckNameText.setText(basket2AccountName);
    }

    private void refreshCurrentOrder(){
        // NewOrderMode rebuilds currentOrder from itself. SessionOrderMode copies mergedOrder,
        // which must be non-null here.
        switch (viewMode) {
            case NewOrderMode:
                currentOrder = getOrder(currentOrder);
                break;
            case SessionOrderMode:
                currentOrder = new Order(mergedOrder);
                break;
        }
    }

    private void refreshGuestCount(){
        if(orderGuestCount == null){
            return;
        }

        orderGuestCount.setText("");
        if(selectedSession == null){
            return;
        }

        int guestCount = selectedSession.getGuests();

        // Zero or negative guest counts leave the field blank.
        if(guestCount > 0){
            orderGuestCount.setText(String.valueOf(guestCount));
        }
    }

    private void refreshMergedOrder(){
        if(isSessionEmpty()){
            APPLog.W("HotsaleActivity", "refreshMergedOrder() | Session has no order!");
            return;
        }

        mergedOrder = Order.Combine(selectedSession.getOrders());
        if(mergedOrder == null){
            APPLog.W("HotsaleActivity", "refreshMergedOrder() | MergedOrder is null!");
            return;
        }

        // The merged order carries the current staff ID, not the IDs from the combined orders.
        if(currentStaff != null) {
            mergedOrder.setStaffID(currentStaff.getStaffID());
        }

        mergedOrder.sortOrderItems();
    }

    private void refreshOrder(){
        updateSelectedSession();

        ArrayList<Order> orders =  selectedSession != null ? selectedSession.getOrders() : null;

        if(orders != null && orders.size() != 0) {
            for (Order order: orders){

                if(order == null){
                    APPLog.W("HotsaleActivity", "refreshViewMode() | Order is null!");
                    continue;
                }

                // Orders still marked NewOrder in the session are promoted to Accepted before they
                // are combined.
                if (order.getStatus().equals(OrderStatus.NewOrder.GetStatus())) {
                    order.setStatus(OrderStatus.Accepted.GetStatus());
                }
            }

            tempOrder = new Order(Order.Combine(orders));
            refreshMergedOrder();
            refreshCurrentOrder();
        }
        else{
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        // The adapter is built only once, and its list may be null when no session is selected.
        if(orderListAdapter == null){
            orderListAdapter = new OrderListAdapter(HotsaleActivity.this, orders);
        }
    }

    private void refreshOrderViews(){
        // The order matters. refreshViewMode runs after refreshOrder and sets currentOrder again
        // from waitingOrder or mergedOrder, depending on viewMode.
        refreshOrder();
        refreshViewMode();
        refreshGuestCount();
        refreshBasketViews();
    }

    private void refreshViewMode(){

        // The reused mode views are detached first. Android lets a View have only one parent, so
        // adding them again while attached would throw.
        settingLayout.removeAllViews();
        buttonLayout.removeAllViews();
        View view = null;
        switch (viewMode) {
            case NewOrderMode:
                view = OrderNewModeButtons;
                settingLayout.addView(OrderNewModeView);
                // In new-order mode the receipt shows a copy of the waiting order and products can
                // be added to it.
                currentOrder = new Order(waitingOrder);
                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.setProductAddAble(true);
                productSwipeAdaptor.setReceiptListener(this);
                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);
                setView(ViewPage.OrdersPage.ordinal());
                break;
            case SessionOrderMode:
                view = OrderMergedModeButtons;
                settingLayout.addView(OrderMergedModeView);
                if(mergedOrder == null){
                    mergedOrder = createOrder();
                }
                currentOrder = new Order(mergedOrder);
                // Message items are removed only from this display copy. mergedOrder keeps them.
                currentOrder.deleteMessageItems();
                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.updateReceiptList();
                // A merged session order is read-only for products, and only item selection for
                // edits is allowed.
                productSwipeAdaptor.setProductAddAble(false);
                productSwipeAdaptor.setReceiptListener(this);

                productSwipeAdaptor.changeOrderItemsSelectabilty(true);
                productSwipeAdaptor.changeOrderItemsSelectionMode(SelectionMode.MULTI);
                productSwipeAdaptor.notifyDataSetChanged();

                if(selectedSession != null)
                    guestCount = selectedSession.getGuests();
                setView(ViewPage.OrdersPage.ordinal());
                break;
        }

        updateOrderPriceViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        buttonLayout.addView(view, params);

        productSwipeAdaptor.notifyDataSetChanged();
        productSwipeAdaptor.updateReceiptList();
        sessionAdapter.notifyDataSetChanged();

        RelativeLayout receiptBox = findViewById(R.id.order_dashboard_settings_wrapper);
        receiptBox.postInvalidate();
        updateOrderNote();
    }

    private void registerClientReceiver(){
        // The activity type is recorded before the receiver starts taking broadcasts.
        AppConfig.Config.setActivityType(ActivityType.HOTSALES_ACTIVITY);
        IntentFilter clientFilter = ComponentId.OrderActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(HotsaleActivity.this).registerReceiver(
                clientReceiver, clientFilter);
    }

    private void removeBasketAccount(int basketID){
        // onClickBasket runs for this basket before its account is cleared.
        onClickBasket(basketID);

        if(basketID == 1) {
            basket1AccountID = null;
            if (basket1Session != null) {
                basket1Session.setAccountID(null);
            }
        }

        else if(basketID == 2) {
            basket2AccountID = null;
            if (basket2Session != null) {
                basket2Session.setAccountID(null);
            }
        }

        // The payment screen is updated only while it is open.
        if(isPaymentScreenOpen()){
            paymentFragment.setAccountIds(null);
            paymentFragment.refreshAllViews();
        }

        refreshBasketViews();
    }

    private void saveCurrentMenuGroupTab() {
        currentTabIndex = productViewPager.getCurrentItem();
        // The tab index is kept in the shared config so it is available beyond this activity.
        AppConfig.currentProductIndex = currentTabIndex;
    }

    private void savePayments() {

        // An empty payment list sends nothing.
        if(paymentFragment.getPaymentItems().size() == 0){
            return;
        }

        Receipt receipt = createReceipt(createPaymentFromPaymentItems(paymentFragment.getPaymentItems()));

        // The receipt is sent against the selected session's local ID, and selectedSession must be
        // non-null here.
        ClientApi.GetInstance().sendSessionPaymentMessage(receipt,selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void saveTableConfig() {
        AppConfig.Tables.setTable(tableID);
    }

    private void saveTableOrder() {
        AppConfig.Tables.setTableOrder(currentOrder);
    }

    private void sendNegativeOrderAndCloseSession(){

        // This local variable hides the selectedSession field and refers to the selected basket's
        // session.
        Session selectedSession = getBasketSession(selectedBasketId);
        // The order is posted only when the selected basket has a session and the waiting order
        // has items. The reset below runs in every case.
        if(selectedSession != null){
            if(waitingOrder != null && !waitingOrder.hasNoItem()){
                ArrayList<OrderItem> items = waitingOrder.getOrderItem();
                // The item list is emptied and the prices recomputed before the items are
                // re-added, so no item appears twice in the order that is sent.
                waitingOrder.setOrderItem(new ArrayList<>());
                waitingOrder.updatePrices();
                // Each item is followed by a cancelled copy with negated quantity
                for(OrderItem orderItem:items){
                    waitingOrder.addOrderItem(orderItem);
                    OrderItem negativeItem = new OrderItem(orderItem);
                    negativeItem.setQuantity(negativeItem.getQuantity() * -1.0);
                    negativeItem.setCancelled(true);
                    waitingOrder.addOrderItem(negativeItem);
                }
                waitingOrder.setCancelled(true);
                ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), waitingOrder, ComponentId.OrderActivity, guestCount);
            }
        }

        // A fresh waiting order and NewOrderMode are always restored, even when nothing was sent.
        waitingOrder = createOrder();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshOrderViews();
    }

    private void setBasketAccount(int basketID, Long accountID){

        // Basket 0 is ignored. Any other ID still passes the account to the payment fragment, even
        // though only 1 and 2 are stored.
        if(basketID == 0){
            return;
        }

        if(basketID == 1){
            basket1AccountID = accountID;
        }

        if(basketID == 2){
            basket2AccountID = accountID;
        }

        if(paymentFragment != null){
            paymentFragment.setAccountIds(accountID);
        }

        refreshBasketViews();
    }

    private void setFixedPaymentType(){
        fixedPaymentType = AppConfig.isFixedPaymentTypeEnabled();
    }

    private void setView(int viewPage) {
        // Pages follow the ViewPage order, SessionsPage then OrdersPage.
        if(sessionsFlipper != null)
            sessionsFlipper.setDisplayedChild(viewPage);
    }

    private boolean shouldOpenPaymentPopup() {
        if(selectedSession == null){
            return false;
        }

        if(selectedSession.isDeleted()){
            return false;
        }

        if(selectedSession.isClosed()){
            return false;
        }

        // The popup opens only for a live, open session with a positive total.
        return selectedSession.getTotalPrice() > 0.0;
    }

    private void showConnectionError() {
        showWarningText(WarningMessage.ConnectionError);
    }

    private void showOpenCheckOnSendOrder(){

        OpenCheckFragment checkFragment = new OpenCheckFragment();
        checkFragment.setCheckType(OpenCheckFragment.CheckType.NameCheck);

        checkFragment.setCheckListener(new InputCallback() {
            @Override
            public void onCancel() {
                processSendOrder();
            }

            @Override
            public void onTextEntered(String accountName) {
                // An empty or null name keeps the order's existing name.
                if (accountName != null && !accountName.isEmpty() && currentOrder != null) {
                    currentOrder.setName(accountName);
                }

                processSendOrder();
            }

            @Override
            public void onCountSelected(Integer count) {
            }
        });

        checkFragment.show(getSupportFragmentManager());
    }
    
    private void showOrderItemsEditDialog(SalesStatus salesStatus){

        // Locked sessions cannot be edited.
        if(selectedSession != null && selectedSession.isLocked()){
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        List<OrderItem> selectedOrderItems = getSelectedItems();

        if (selectedOrderItems == null || selectedOrderItems.size() == 0){
            APPLog.W("HotsaleActivity", "showOrderItemsEditDialog() | No selected items!");
            return;
        }

        // The dialog edits copies, so the items held by the receipt list are not changed until a
        // new order is posted.
        ArrayList<OrderItem> selectedItemList = new ArrayList<>();
        for(OrderItem orderItem: selectedOrderItems){
            OrderItem copyItem = new OrderItem(orderItem);
            selectedItemList.add(copyItem);
        }


        boolean showReasons = false;
        String desc;
        List<OrderItemEditModel> models = OrderItemEditModel.CreateEditModels(selectedItemList);

        switch (salesStatus){
            case Cancelled:
                desc = getString(R.string.order_cancel_capitalize);
                showReasons = true;
                break;
            case Gifted:
                desc = getString(R.string.order_gift_capitalize);
                break;
            case Returned:
                desc = getString(R.string.order_return_capitalize);
                showReasons = true;
                break;
            case Default:
                desc = getString(R.string.order_append_capitalize);
                // Appending allows up to 100 more of each item, not just the quantity already
                // ordered.
                OrderItemEditModel.ResetMaximumQuantity(models, 100.0);
                break;
            default:
                desc = getString(R.string.order_append_capitalize);
        }

        ItemUpdateDialog editOrderDialog = ItemUpdateDialog.newInstance();
        editOrderDialog.setItems(models);

        editOrderDialog.setTitle(desc);
        editOrderDialog.setShowReasons(showReasons);
        editOrderDialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
            @Override
            public void onConfirm(ArrayList<OrderItem> editedItems, CancelReason cancelReason, String description) {

                // An empty confirmation changes nothing and sends nothing.
                if(editedItems == null || editedItems.size() == 0){
                    return;
                }

                if(selectedSession == null){
                    APPLog.W("HotsaleActivity", "showOrderItemsEditDialog() | Selected session is null!");
                    return;
                }

                //LocalUpdate
                for(OrderItem orderItem:editedItems){
                    // Null and deleted items get no status flag.
                    if(orderItem == null || orderItem.isDeleted()){
                        continue;
                    }

                    switch (salesStatus){
                        case Gifted:
                            orderItem.setGifted(true);
                            break;
                        case Cancelled:
                            orderItem.setCancelled(true);
                            orderItem.setReason(cancelReason.getReason());
                            break;
                        case Returned:
                            orderItem.setReturned(true);
                            orderItem.setReason(cancelReason.getReason());
                            break;
                    }
                }

                ArrayList<OrderItem> toSendItems = new ArrayList<>();
                for(OrderItem orderItem:editedItems){
                    OrderItem orderItemCopy = new OrderItem(orderItem);
                    // Modified items are turned into negative default items for the correction
                    // order.
                    if(orderItemCopy.isModified()){
                        orderItemCopy.convertToNegativeDefaultItem();
                    }

                    // The flags are applied again after conversion, so the sent copy carries the
                    // flags set by the local loop above.
                    orderItemCopy.setCancelled(orderItem.isCancelled());
                    orderItemCopy.setGifted(orderItem.isGifted());
                    orderItemCopy.setReturned(orderItem.isReturned());

                    toSendItems.add(orderItemCopy);
                }

                // Edits go out as a separate order added to the session. The existing orders are
                // not rewritten.
                Order order = createOrder();
                order.appendOrderItems(toSendItems);
                order.setDescription(description);
                order.updatePrices();
                ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), order, ComponentId.OrderActivity, guestCount);
            }
        });

        editOrderDialog.show(getSupportFragmentManager());
    }

    private void showSavePaymentsDialog(boolean closeAfterSave){

        // With no payments the dialog is skipped, and the screen is still closed when requested.
        if(paymentFragment.getPaymentItems().size() == 0){
            if (closeAfterSave) {
                closePaymentScreen();
            }

            return;
        }

        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setIcon(R.drawable.question_blue);
        dialogBuilder.setButton1Text(getString(R.string.yes_uppercase));
        dialogBuilder.setButton2Text(getString(R.string.no_uppercase));
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));
        dialogBuilder.setMessage(getString(R.string.are_you_sure_to_save_payments));
        dialogBuilder.setCancelable(true);
        WarningFragment alert = WarningFragment.newInstance(dialogBuilder);

        alert.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                if(buttonAction.equals(ButtonAction.OK_BUTTON_1)){
                    savePayments();
                }

                alert.dismiss();

                // The screen closes whether or not the payments were saved.
                if (closeAfterSave) {
                    closePaymentScreen();
                }
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });

        alert.show(HotsaleActivity.this);
    }

    private void showUpdatePopup() {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(true);
        dialogBuilder.setButton1Text(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(getString(R.string.check_update_new_apk_sentence));
        dialogBuilder.setIcon(R.drawable.question_blue);
        dialogBuilder.setTitle(getString(R.string.warning_capitalize));
        WarningFragment alert = WarningFragment.newInstance(dialogBuilder);

        alert.show(getSupportFragmentManager());
        alert.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                if(buttonAction == ButtonAction.OK_BUTTON_1){
                    // The flag is saved before the restart so the update runs on the next launch.
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(HotsaleActivity.this);
                }

                alert.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    private void showWarningText(WarningMessage warningMessage){

        String body = WarningMessage.getText(warningMessage);
        DialogBuilder dialogBuilder = new DialogBuilder();
        // The warning cannot be cancelled, so only the OK button dismisses it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setButton1Text(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(body);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));
        WarningFragment alert = WarningFragment.newInstance(dialogBuilder);

        alert.show(getSupportFragmentManager());
        alert.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonAction) {
                alert.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction buttonAction) {

            }
        });
    }

    private void smoothScroll(LinearLayoutManager layoutManager, RecyclerView.SmoothScroller smoothScroller, int index, boolean ensureVisible)
    {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        // -1 marks an item that was not found, so no scroll is started.
        if (index == -1)
        {
            return;
        }

        // Only scroll when the target is outside the visible range
        if (ensureVisible)
        {
            if (index > lastPosition)
            {
                smoothScroller.setTargetPosition(index);
                layoutManager.startSmoothScroll(smoothScroller);
            }

            if(index < firstPosition)
            {
                smoothScroller.setTargetPosition(index);
                // Targets among the first five rows scroll to the top instead. For example, index
                // 3 with first visible row 10 scrolls to row 0.
                if (index < 5)
                {
                    smoothScroller.setTargetPosition(0);
                }
                layoutManager.startSmoothScroll(smoothScroller);
            }
        }
        else
        {
            // Without ensureVisible, the list scrolls even when the target is already on screen.
            smoothScroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }
}
