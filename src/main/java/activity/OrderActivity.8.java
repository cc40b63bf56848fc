package activity;
import adapter.MenuGroupAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.APP;
import app.APPLog;
import app.message.ComponentId;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;
import dialog.DialogBuilder;
import enums.AccountAction;
import enums.AccountType;
import enums.ButtonAction;
import enums.CancelReason;
import enums.OrderSource;
import enums.OrderScreenMode;
import enums.PrinterLineType;
import enums.Permission;
import enums.SalesStatus;
import enums.TableChangeType;
import enums.TransactionType;
import enums.WarningMessage;
import fragments.ItemUpdateDialog;
import fragments.ProgressBarDialog;
import fragments.SlipPrinterDialog;
import fragments.WarningFragment;
import fragments.OrderDiscountFragment;
import fragments.OrderExplanationDialog;
import fragments.AccountSelectDialog;
import fragments.OrderItemCommentDialog;
import fragments.SendSessionsFragment;

import java.util.ArrayList;
import java.util.List;

import model.Account;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.OrderItemEditModel;
import model.Payment;
import model.PaymentPoint;
import model.PrintSetting;
import model.Printer;
import model.Session;
import utility.AppUtils;
import utility.FontCache;
import utility.PrinterServiceBinder;

import view.CustomFontTextView;

import device.IminPrinterHelper;
import listeners.AccountActionCallback;
import listeners.EnumStateCallback;
import listeners.AmountInputCallback;
import callbacks.PaymentCallback;
import callbacks.OrderCallback;
import callbacks.SessionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;
import listeners.MessageCallback;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity
        implements SessionCallback, OrderCallback, ReceiptCallback, PaymentCallback,
          ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>,
            TsmSessionCallback, EslabCallback{

    /**
     * Picks how replace, send and navigation treat the screen; it starts on the selected session's
     * orders.
     */
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;


    private boolean warningProgressActive = false;

    /**
     * True only while a new order with items is away on the table screen for CHANGE_TABLE.
     */
    private boolean keepNewOrderOneTime = false;

    private int tableNumber = 0;
    private OrderSource orderType = OrderSource.TableOrder;
    private Long tableID = null;

    /**
     * currentOrder is the session order being viewed or edited, and waitingOrder holds items not
     * yet sent.
     */
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;

    private ArrayList<Session> sessions = new ArrayList<>();

    private Session selectedSession;
    private CustomerStaff currentStaff;
    private OrderDiscountFragment orderDiscountFragment;

    private boolean isListSessionButtonPressed;

    /**
     * Sent with each new session request; it starts at one guest.
     */
    private int guestCount = 1;

    private Long paymentDeviceID;

    private Caller currentCaller;

    private SendSessionsFragment paymentPointFragment;

    private AccountSelectDialog accountSelectDialog;

    /**
     * When true, payment skips the payment screen and posts the configured type.
     */
    private boolean fixedPaymentType = false;

    private ProgressBarDialog warningProgressBar;

    /**
     * The ordinals of these constants are passed to setView, so reordering them changes which page
     * each call shows.
     */
    private enum OrderActivityPage {
        SessionsPage,
        OrdersPage
    }

    private MenuGroup currentMenuGroup = null;
    private MenuGroup currentSubMenuGroup = null;

    private TextView mainMenuGroup;
    private ViewFlipper menuGroupFlipper;
    private LinearLayout noteLayout;
    private CustomFontTextView orderNoteText;
    private ConstraintLayout subMenuGroupHeader;
    private MenuGroupAdapter verticalMenuGroupAdapter;


    /**
     * An existing waiting order is reused rather than replaced, so items already added go with the
     * new session.
     */
    private void onNewSessionCreateButtonClicked() {
        viewMode = OrderScreenMode.SessionListMode;
        this.setView(OrderActivityPage.OrdersPage.ordinal());
        if (waitingOrder == null) {
            waitingOrder = createOrder();
        }
        ClientApi.GetInstance().sendPostNewSessionMessage(tableID, this.waitingOrder, ComponentId.OrderActivity, guestCount);
        this.refreshViewMode();
    }

    private void onNoSaleButtonClicked() {

        // The permission check uses the staff from AppConfig, while the no-sale message is sent
        // with this.currentStaff.
        CustomerStaff cashierStaff = AppConfig.Customers.getCurrentStaff();
        if (cashierStaff == null) {
            this.showWarningText(WarningMessage.NoAuthority);
            return;
        } else if (!cashierStaff.isGranted(Permission.TAKE_PAYMENT)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakePayment, Permission.TAKE_PAYMENT);
            return;
        }

        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            APPLog.W("OrderActivity", "onNoSaleButtonClicked() | DeviceID is not found!");
        } else {
            // Drawer type 1 opens the drawer on the local Sunmi or Imin hardware. Any other type
            // asks the payment point to print a no-sale. Failures are only logged, so the user
            // gets no warning.
            if (APP.Config.readDrawerType() == 1) {
                if (AppConfig.Devices.isSunmi()) {
                    try {
                        PrinterServiceBinder.getPrinterService().openDrawer(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (AppConfig.Devices.isImin()) {
                    try {
                        IminPrinterHelper.openDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ClientApi.GetInstance().sendPrintNoSaleOnPaymentPointMessage(deviceID, this.currentStaff.getStaffID(), ComponentId.OrderActivity);
            }
        }
    }

    /**
     * A null order opens no dialog.
     */
    private void onOrderCommentButtonClicked(Order order) {
        if (order == null) {
            return;
        }

        OrderExplanationDialog explanationDialog = OrderExplanationDialog.newInstance(currentOrder.getDescription());
        explanationDialog.setListener(new MessageCallback() {
            @Override
            public void onMessage(String message) {

                // A null message leaves the note and both orders unchanged.
                if (message == null) {
                    return;
                }

                // The description is written to the waiting order too, so both orders carry the
                // same note.
                OrderActivity.this.currentOrder.setDescription(message);

                if (OrderActivity.this.waitingOrder != null){
                    OrderActivity.this.waitingOrder.setDescription(message);
                }

                OrderActivity.this.orderNoteText.setText(message);
                OrderActivity.this.noteLayout.setVisibility(View.VISIBLE);
            }
        });
        explanationDialog.show(getSupportFragmentManager());
    }

    /**
     * Closes the discount fragment once the server accepts the discount.
     */
    private void onOrderDiscountSuccess() {
        if (orderDiscountFragment != null) {
            orderDiscountFragment.close();
        }
    }

    private void onOrderItemCommentButtonClicked(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }

        OrderItemCommentDialog commentDialog = OrderItemCommentDialog.newInstance(orderItem);
        commentDialog.setListener(this);
        commentDialog.show(getSupportFragmentManager());
    }

    /**
     * Reuses the waiting order if one exists, so reopening new-order mode keeps its items.
     */
    private void onOrderNewButtonClicked() {
        viewMode = OrderScreenMode.NewOrderMode;
        this.setView(OrderActivityPage.OrdersPage.ordinal());

        if (waitingOrder == null){
            waitingOrder = createOrder();
        }

        this.refreshViewMode();
    }

    private void onPaymentButtonClicked() {
        if (selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        onTakePayment();
    }

    private void onPrintSlipPrinter(Printer printer, Long paymentPointID) {
        if (printer == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | Printer is null!");
            return;
        }
        if (paymentPointID == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | PaymentPoints is null!");
            return;
        }
        // Printing needs a session with a local ID, since the print message is keyed on it.
        if (selectedSession == null || selectedSession.getLocalID() == null) {
            APPLog.W("OrderActivity", "onPrintSlipPrinter() | Session is NULL");
            return;
        }

        PrintSetting printerSetting = printer.getPrinterSetting();

        // A printer without a print setting behaves as Continue. Only Ask shows the choice dialog,
        // and the chosen int is mapped back to a line type.
        int printerLine = PrinterLineType.Continue.getPrinterLine();
        if (printerSetting != null) {
            printerLine = printerSetting.getBehavior();
        }
        PrinterLineType lineType = PrinterLineType.GetPrinterLineType(printerLine);
        if (lineType == PrinterLineType.Ask){
            SlipPrinterDialog slipPrinterDialog = SlipPrinterDialog.newInstance();
            slipPrinterDialog.setListener(new SlipPrinterDialog.SlipPrintListener() {
                @Override
                public void onPrintChoice(int choice) {
                    PrinterLineType pType = PrinterLineType.GetPrinterLineType(choice);
                    // The session and staff are read when the user picks an option, not when the
                    // dialog opened, so a session change in between prints the newer selection.
                    ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), pType, paymentPointID, ComponentId.OrderActivity);
                }
            });
            slipPrinterDialog.show(getSupportFragmentManager(), "OrderActivity");
        } else {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(
                    this.selectedSession.getLocalID(),
                    this.paymentDeviceID,
                    this.currentStaff.getStaffID(),
                    lineType,
                    paymentPointID,
                    ComponentId.OrderActivity);
        }
    }

    private void onReplaceButtonClicked() {
        if (!this.currentStaff.isGranted(Permission.DO_REPLACE)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToDoReplace, Permission.DO_REPLACE);
            return;
        }
        onReplaceOrder();
    }

    /**
     * Checks the rules for the current view mode and then opens the table screen. SessionOrderMode
     * and SessionListMode end in REPLACE_TABLE; NewOrderMode with items ends in CHANGE_TABLE.
     */
    private void onReplaceOrder(){
        switch (this.viewMode){
            case SessionOrderMode:
                if (isSessionEmpty()) {
                    this.showWarningText(WarningMessage.NoOrderReplaceFail);
                    return;
                }

                if (selectedSession.isLocked()){
                    this.showWarningText(WarningMessage.LockedSessionNoProcess);
                    return;
                }

                if (currentOrder == null){
                    // With no order picked, the session's orders are combined into one. A null
                    // result means nothing could be combined, so replace is refused.
                    currentOrder = Order.Combine(selectedSession.getOrders());
                    if (currentOrder == null) {
                        this.showWarningText(WarningMessage.NoOrderReplaceFail);
                        return;
                    }
                }

                if (currentOrder.isClosed()) {
                    this.showWarningText(WarningMessage.PaidOrderReplaceFail);
                    return;
                }

                // Replace is refused only when every item is modified; a partly modified order can
                // still move.
                if (currentOrder.isAllItemsModified()) {
                    this.showWarningText(WarningMessage.ModifiedOrderReplaceFail);
                    return;
                }

                break;
            case NewOrderMode:
                if (waitingOrder == null){
                    closeNewOrderMode();
                    break;
                }

                if (waitingOrder.getOrderItems() == null) {
                    closeNewOrderMode();
                    break;
                }

                ArrayList<OrderItem> orderItems = waitingOrder.getOrderItems();
                if (orderItems == null || orderItems.size() == 0) {
                    closeNewOrderMode();
                    break;
                }

                // A new order that has items moves to another table through CHANGE_TABLE and
                // returns here. An empty one closes new-order mode and falls through to
                // REPLACE_TABLE.
                keepNewOrderOneTime = true;
                startTableActivityForResult(TableChangeType.CHANGE_TABLE);
                return;
            case SessionListMode:
                if (sessions == null || sessions.size() == 0) {
                    this.showWarningText(WarningMessage.NoOrderReplaceFail);
                    return;
                }
                // Null entries are skipped, and any single locked session blocks replacing the
                // whole list.
                for (Session session : sessions) {
                    if (session == null) {
                        continue;
                    }

                    if (session.isLocked()) {
                        this.showWarningText(WarningMessage.LockedSessionNoProcess);
                        return;
                    }
                }

                break;
            default:
                break;
        }

        startTableActivityForResult(TableChangeType.REPLACE_TABLE);
    }

    private void onReturnOrder() {
        // Returns are refused on a session with any discount.
        if (selectedSession != null && selectedSession.getTotalDiscount() > 0) {
            this.showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoReturn);
            return;
        }

        this.showOrderItemsEditDialog(SalesStatus.Returned);
    }

    private void onSelectMainCategory() {
        // Clearing the group and breadcrumb returns to the top level and leaves search mode.
        currentMenuGroup = null;
        this.prepareBreadCrumbItems(null);

        changeSearchMode(false);


        mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
        mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));

        if (menuGroupFlipper != null) {
            // Child 1 of the flipper is the main-group view.
            menuGroupFlipper.setDisplayedChild(1);
        }

        if (AppConfig.Config.isCategorySideMenuEnabled()) {
            verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());
            // -1 leaves no side-menu entry highlighted, and the sub-group header hides with the
            // sub-group cleared.
            verticalMenuGroupAdapter.setSelectedPosition(-1);
            subMenuGroupHeader.setVisibility(View.GONE);
            currentSubMenuGroup = null;
        }
    }

    private void onSendOrder() {

        // The checks run in this order: a staff member must be known, changing another staff's
        // session needs PROCESS_OTHER, and a locked session blocks sending. A session with no
        // staff ID skips the ownership check.
        if (this.currentStaff == null || this.currentStaff.getStaffID() == null) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
            return;
        }
        if (this.selectedSession != null && this.selectedSession.getStaffID() != null) {
            if (!this.currentStaff.getStaffID().equals(this.selectedSession.getStaffID())) {
                if (!this.currentStaff.isGranted(Permission.PROCESS_OTHER)) {
                    this.openWarningPassword(WarningMessage.NoAuthorityToProcessOther, Permission.PROCESS_OTHER);
                    return;
                }
            }
        }
        if (this.selectedSession != null && this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        this.processSendOrder();
    }

    private void onServiceButtonClicked() {
        CustomerStaff cashierStaff = AppConfig.Customers.getCurrentStaff();
        if (cashierStaff == null) {
            this.showWarningText(WarningMessage.NoAuthority);
            return;
        } else if (!cashierStaff.isGranted(Permission.TAKE_SERVICE)) {
            this.openWarningPassword(WarningMessage.NoAuthorityToTakeService, Permission.TAKE_SERVICE);
            return;
        }
        openServiceChargePopup();
    }

    private void onSessionPrintClicked() {
        if (selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPrint);
            return;
        }

        // In payment mode the payment screen opens as well, and printing still goes ahead.
        if (AppConfig.Config.isPaymentModeEnabled()) {
            if (!this.fixedPaymentType) {
                this.openPaymentScreen(true);
            }
        }

        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            this.showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
        } else {
            ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(deviceID);

            if (paymentPoints == null) {
                this.showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
                return;
            }

            // With more than one payment point the user picks one. Otherwise the first point is
            // printed to directly.
            if (paymentPoints.size() > 1) {
                this.paymentPointFragment = new SendSessionsFragment();
                this.paymentPointFragment.setTitle("#" + this.tableNumber);
                this.paymentPointFragment.onSessionUpdated(this.selectedSession);
                this.paymentPointFragment.setPaymentPoints(paymentPoints);
                this.paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {
                    @Override
                    public void onCloseRequested() {
                    }

                    @Override
                    public void onPaymentPointChosen(Session session, PaymentPoint chosenPayPoint) {
                        // Printing uses selectedSession; the session passed back by the fragment
                        // is not used.
                        OrderActivity.this.printSessionOnPaymentPoint(chosenPayPoint);
                    }

                });
                this.paymentPointFragment.show(getSupportFragmentManager());
            } else {
                this.printSessionOnPaymentPoint(paymentPoints.get(0));
            }
        }

    }

    private void onSpecialListButtonClicked() {

        // Return orders have no special list, so nothing happens.
        if (OrderSource.IsReturnOrder(this.orderType)) {
            APPLog.I("OrderActivity", "onSpecialListButtonClicked() | Return order not supported.");
        } else {
            // Unsent items in the waiting order prompt for a save. OK sends them first; cancel
            // drops the current, waiting and temporary orders. Both paths then move to the next
            // screen.
            if (currentOrder != null && waitingOrder != null && !waitingOrder.hasNoItem()) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));
                dialogBuilder.setNegativeText(APP.Resource.getString(R.string.cancel_uppercase));
                dialogBuilder.setMessage(getResources().getString(R.string.are_you_sure_want_to_save_items));
                dialogBuilder.setIcon(R.drawable.question_blue);
                dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_sentence));
                dialogBuilder.setCancelButtonVisible(true);
                WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
                confirmDialog.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonAction) {
                        if (buttonAction.equals(ButtonAction.OK_BUTTON_1)) {
                            // Set before processSendOrder so that the send runs knowing it came
                            // from the session-list button.
                            isListSessionButtonPressed = true;
                            processSendOrder();
                        }
                        if (buttonAction.equals(ButtonAction.CANCEL_BUTTON_1)) {
                            currentOrder = null;
                            waitingOrder = null;
                            tempOrder = null;
                        }
                        confirmDialog.dismiss();

                        gotoNextScreenView();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonAction) {
                    }
                });
                confirmDialog.show(this);
            } else {
                // Prices are recalculated before leaving, even when there is nothing to send.
                if (currentOrder != null) {
                    currentOrder.updatePrices();
                }
                gotoNextScreenView();
            }
        }
    }

    private void onSplitOrder() {

        List<OrderItem> selectedItems = getSelectedItems();
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        if (isAnySelectedReceiptModified()) {
            this.showWarningText(WarningMessage.SelectedModifiedItemForSplit);
            return;
        }

        List<OrderItemEditModel> editModelList = OrderItemEditModel.CreateEditModels(selectedItems);

        ItemUpdateDialog itemDialog = ItemUpdateDialog.newInstance();
        itemDialog.setEditModels(editModelList);
        itemDialog.setListener(new ItemUpdateDialog.OrderItemEditListener() {
            @Override
            public void onItemsEdited(ArrayList<OrderItem> orderItems, CancelReason cancelReason, String note) {
                // An empty edit result sends nothing.
                if (orderItems.size() == 0) {
                    return;
                }
                Order newOrder = createOrder();
                newOrder.setItemList(orderItems);
                // The local ID is cleared so the split order carries none.
                newOrder.setLocalID(null);
                newOrder.updatePrices();

                // The session is checked after the order is built; without one, the built order is
                // dropped.
                if (selectedSession == null) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                    return;
                }

                // The flag is set before the progress bar shows so that the reply to the split
                // message can find it active.
                warningProgressActive = true;
                warningProgressBar.show(OrderActivity.this);

                ClientApi.GetInstance().sendSplitOrdersMessage(newOrder, ComponentId.OrderActivity, selectedSession.getLocalID());
            }
        });
        itemDialog.show(this.getSupportFragmentManager());
    }

    private void onTakePayment() {

        // A locked session goes to the TSM payment popup, whatever the payment mode.
        if (selectedSession != null && selectedSession.isLocked()) {
            this.openTsmPaymentPopup();
            return;
        }

        // A fixed payment type posts one payment for the full session total on the session's
        // account, with no payment screen. This needs selectedSession, which
        // onPaymentButtonClicked checks.
        if (this.fixedPaymentType) {
            ArrayList<Payment> paymentList = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            paymentList.add(new Payment(paymentType, selectedSession.getTotalPrice(), selectedSession.getAccountID()));
            this.postPayments(paymentList);
        } else {
            this.openPaymentScreen(true);
        }
    }

    private void openAccountDiscount(Long accountID) {
        Account selectedAccount = AppConfig.Accounts.getAccountByID(accountID);
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openAccountDiscount() | Selected session is null!");
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        if (this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }



        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback amountCallback = new AmountInputCallback() {
            @Override
            public void onAmountEntered(Double amount) {
                OrderActivity.this.postSessionDiscount(amount);
            }

            @Override
            public void onCancel() {

                // Without an account there is no percentage to apply, so cancel posts nothing.
                if (selectedAccount == null){
                    APPLog.W("OrderActivity", "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }

                double sessionTotal = selectedSession.getTotalPrice();
                double discount = selectedAccount.getDiscount();
                // The account discount is a percentage of the session total, rounded to cents. For
                // example, a total of 250.00 with a discount of 10 gives 250.00 * 10 * 0.01 =
                // 25.00.
                double discountAmount = AppUtils.roundToCents(sessionTotal * discount * 0.01);

                OrderActivity.this.postSessionDiscount(discountAmount);
            }

            @Override
            public void onClear() {
                // Clearing posts a zero discount, which removes any discount already on the
                // session.
                OrderActivity.this.postSessionDiscount(0.0);
            }
        };
        orderDiscountFragment.setCallback(amountCallback);

        // The account discount works on the total price. The campaign discount uses the remaining
        // price instead. In both, the threshold is the discount already applied.
        orderDiscountFragment.setBaseAmount(this.selectedSession.getTotalPrice());
        orderDiscountFragment.setThreshold(this.selectedSession.getTotalDiscount());
        orderDiscountFragment.setAccount(selectedAccount);
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    private void openAccountsDialog() {

        this.accountSelectDialog = new AccountSelectDialog();
        this.accountSelectDialog.setMode(AccountAction.AccountSelect);
        this.accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                try {
                    if (accountSelectDialog != null) {
                        accountSelectDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reference is cleared even if dismiss throws, so the next call builds a new
                // dialog.
                accountSelectDialog = null;
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType filter) {

            }

            @Override
            public void onAccountSelected(Account account) {
                // The dialog closes before the null check, so choosing no account still closes it.
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                    accountSelectDialog = null;
                }
                if (account == null) {
                    return;
                }
                // The account is set on the table even with no session selected, but it is posted
                // to the server only for a selected session.
                OrderActivity.this.setTableAccount(account.getAccountID());
                if (OrderActivity.this.selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(OrderActivity.this.selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType type) {

            }
        });
        this.accountSelectDialog.show(getSupportFragmentManager());
    }

    private void openCallerDialog() {

        final AccountSelectDialog caller = new AccountSelectDialog();
        caller.setMode(AccountAction.AccountCall);
        caller.setCaller(currentCaller);
        caller.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                caller.dismiss();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFilterChanged(AccountType filter) {

            }

            @Override
            public void onAccountSelected(Account account) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType type) {

            }
        });
        caller.show(getSupportFragmentManager());
    }

    private void openCampaignDiscountPopup() {
        if (this.selectedSession == null) {
            this.showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        if (this.selectedSession.isLocked()) {
            this.showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        // A session that has been printed cannot take a campaign discount while lock-after-print
        // is on.
        if (this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }

        this.orderDiscountFragment = new OrderDiscountFragment();
        // onCancel and onClear do nothing here, so only an entered amount changes the discount.
        this.orderDiscountFragment.setPendingPageFive(true);

        AmountInputCallback callback = new AmountInputCallback() {
            @Override
            public void onAmountEntered(Double amount) {
                OrderActivity.this.postSessionDiscount(amount);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClear() {

            }
        };
        this.orderDiscountFragment.setCallback(callback);

        this.orderDiscountFragment.setBaseAmount(this.selectedSession.getRemainPrice());
        this.orderDiscountFragment.setThreshold(this.selectedSession.getTotalDiscount());

        this.orderDiscountFragment.show(getSupportFragmentManager());
    }

}
