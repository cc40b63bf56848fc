package activity;

import adapter.MenuGroupAdapter;
import adapter.ProductSwipeAdapter;
import adapter.ProductSwipeCallbacks;

import android.annotation.SuppressLint;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;
import device.IminPrinterHelper;
import enums.AccountAction;
import enums.AccountType;
import enums.OrderScreenMode;
import enums.Permission;
import enums.PrinterLineType;
import enums.SalesStatus;
import enums.TransactionType;
import enums.WarningMessage;
import fragments.AccountSelectDialog;
import fragments.EslabPaymentDialog;
import fragments.ItemEditDialog;
import fragments.OrderDiscountFragment;
import fragments.OrderExplanationDialog;
import fragments.OrderItemCommentDialog;
import fragments.SendSessionsFragment;
import fragments.SlipPrinterDialog;
import app.message.ComponentId;

import java.util.ArrayList;

import model.Account;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.PaymentPoint;
import model.PrintSetting;
import model.Printer;
import model.Session;
import utility.AppUtils;
import utility.FontCache;
import utility.PrinterServiceBinder;

import view.CustomFontTextView;

import listeners.AccountActionCallback;
import listeners.AmountInputCallback;
import listeners.ItemSelectionListener;
import listeners.MessageCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

/**
 * Order-taking screen that holds a current order, a separate waiting order and two baskets, each
 * of which can carry its own account. Most actions need a selected session and stop with a warning
 * when there is none.
 */
@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity
        implements OrderPriceCallback,
        OrderSelectionCallback,
        ReceiptCallback,
        OrderItemCommentCallback,
        ProductPopupCallback,
        ProductSwipeCallbacks.ProductSwipeListener, ItemSelectionListener<String>,
        TsmSessionCallback {

    private ProductSwipeAdapter productSwipeAdaptor;
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;
    private OrderDiscountFragment orderDiscountFragment;
    private int tableNumber = 0;
    /**
     * Null means no account is assigned to basket 1. onSendOrder reads this to decide whether to
     * prompt for an open check.
     */
    private Long basket1AccountID = null;
    private Long basket2AccountID = null;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;
    private boolean fixedPaymentType = false;
    private AccountSelectDialog accountSelectDialog;
    private Caller currentCaller;
    private CustomerStaff currentStaff;
    private Long paymentDeviceID;

    private ViewFlipper generalFlipper;
    private ViewFlipper menuGroupFlipper;
    private TextView mainMenuGroup;
    private ConstraintLayout subMenuGroupHeader;
    private MenuGroupAdapter verticalMenuGroupAdapter;
    private LinearLayout noteLayout;
    private CustomFontTextView orderNoteText;
    private Session selectedSession;
    private MenuGroup currentMenuGroup = null;
    /**
     * Only basket ids 1 and 2 are checked against an account in onSendOrder. Any other id goes
     * straight to processSendOrder.
     */
    private int selectedBasketId = 1;

    private MenuGroup currentSubMenuGroup = null;

    /**
     * setView receives the ordinal, so reordering these constants changes which page is shown.
     */
    private enum ViewPage {
        SessionsPage,
        OrdersPage
    }

    /**
     * Düzenleme işlemleri
     */
    private void onEditButtonClicked() {
        // A null list and an empty list both count as no selection. In that case the swiped
        // (highlighted) item is edited alone.
        ArrayList<OrderItem> items = getSelectedItems();
        if (items == null || items.isEmpty()) {
            OrderItem highlightedOrder = productSwipeAdaptor.getHighlightedItem();
            // check if user has swiped order but not selected
            if (highlightedOrder == null){
                showWarningText(WarningMessage.NoSelectedEditItem);
                return;
            }
            // create list from swiped item
            items = new ArrayList<>();
            items.add(highlightedOrder);
        }
        // Edits go into a copy, so cancelling leaves currentOrder untouched.
        tempOrder = new Order(currentOrder);
        ItemEditDialog popup = new ItemEditDialog();
        popup.setItems(items);
        popup.setListener(new ItemEditDialog.ItemEditListener() {
            @Override
            public void onCancel() {
                tempOrder = null;
            }

            @Override
            public void onSave(ArrayList<OrderItem> items) {
                // tempOrder is null after a cancel or an earlier save, so a late or repeated save
                // does nothing.
                if (tempOrder == null) return;
                tempOrder.updateItemsQuantity(items);
                tempOrder.deleteZeroCountItems();
                // check if deleted order is selected
                OrderItem highlightedItem = productSwipeAdaptor.getHighlightedItem();
                if (highlightedItem != null && highlightedItem.getQuantity() == 0.0){
                    productSwipeAdaptor.setHighlightedItem(null);
                }
                // check if all items is deleted / removed from user
                if (tempOrder.isEmpty() || tempOrder.isAllItemsZeroCount()){
                    tempOrder = null;
                    sendNegativeOrderAndCloseSession();
                    return;
                }
                // currentOrder and waitingOrder each get their own Order instance built from the
                // edited copy.
                currentOrder = new Order(tempOrder);
                waitingOrder = new Order(currentOrder);
                tempOrder = null;
                viewMode = OrderScreenMode.NewOrderMode;
                refreshViewMode();
                updateOrderPriceViews();
            }
        });
        popup.setTitleText(getString(R.string.edit_order_capitalize));
        popup.setDescriptionVisible(false);
        popup.show(getSupportFragmentManager());
    }

    private void onExitButtonClicked() {
        // With the payment screen open the activity finishes directly instead of going through
        // back navigation.
        if (isPaymentScreenOpen())
            finish();
        else onBackPressed();
    }

    private void onGiftOrder() {
        // Gifts are refused on any session that already has a discount. selectedSession must be
        // set before this is called.
        if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Gifted);
    }

    private void onNoSaleButtonClicked() {
        CustomerStaff staff = AppConfig.Customers.getCurrentStaff();
        if (staff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }
        Permission permission = Permission.TAKE_PAYMENT;
        if (!staff.isGranted(permission)) {
            openWarningPassword(WarningMessage.NoAuthorityToTakePayment, permission);
            return;
        }
        // The device ID is needed for the payment-point message. Without it nothing happens beyond
        // a log line.
        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            APPLog.W("HotsaleActivity", "onNoSaleButtonClicked() | DeviceID is not found!");
            return;
        }
        int drawerType = APP.Config.readDrawerType();
        // Drawer type 1 opens the drawer locally through the matching device SDK. The Sunmi and
        // Imin checks are independent, and failures are only printed. Any other type asks the
        // payment point to do it.
        if (drawerType == 1) {
            if (AppConfig.Devices.isSunmi()) {
                try {
                    PrinterServiceBinder.getInstance().openDrawer(null);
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
            ClientApi client = ClientApi.GetInstance();
            client.sendPrintNoSaleOnPaymentPointMessage(deviceID, currentStaff.getStaffID(), ComponentId.OrderActivity);
        }
    }

    private void onOrderCommentButtonClicked(Order order) {
        if (order == null) return;
        // The dialog is prefilled from currentOrder. A null message leaves the note as it was. Any
        // other message, empty included, is stored and the note row is shown.
        OrderExplanationDialog popup = OrderExplanationDialog.newInstance(currentOrder.getDescription());
        popup.setListener(new MessageCallback() {
            @Override
            public void onMessage(String message) {
                if (message == null) return;
                currentOrder.setDescription(message);
                orderNoteText.setText(message);
                noteLayout.setVisibility(View.VISIBLE);
            }
        });
        popup.show(getSupportFragmentManager());
    }

    private void onOrderDiscountSuccess() {
        // The fragment is kept in a field so it can be closed here after the server confirms the
        // discount.
        if (orderDiscountFragment != null) orderDiscountFragment.close();
    }

    private void onOrderItemCommentButtonClicked(OrderItem item) {
        if (item == null) return;
        OrderItemCommentDialog popup = OrderItemCommentDialog.newInstance(item);
        popup.setListener(this);
        popup.show(getSupportFragmentManager());
    }

    private void onOrderNewButtonClicked() {
        viewMode = OrderScreenMode.NewOrderMode;
        setView(ViewPage.OrdersPage.ordinal());
        // An existing waiting order is kept. A new one is created only when none exists.
        if (waitingOrder == null) waitingOrder = createOrder();
        generalFlipper.setDisplayedChild(0);
        refreshViewMode();
    }

    private void onPaymentButtonClicked() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        onTakePayment();
    }

    /**
     * Ödeme ekranında ticket yazıcısından çıktı verilmesi durumunda kullanılacak fonksiyon
     */
    private void onPrintSlipPrinter(Printer printer, Long menuItemPageId) {
        if (printer == null) {
            APPLog.W("HotsaleActivity", "onPrintSlipPrinter() | Printer is null!");
            return;
        }
        // The print request is keyed by the session's local ID, so a session without one cannot be
        // printed.
        if (selectedSession == null || selectedSession.getLocalID() == null) {
            APPLog.W("HotsaleActivity", "onPrintSlipPrinter() | Session is NULL");
            return;
        }
        PrintSetting printSettingData = printer.getPrinterSetting();
        // Without a print setting the line behaviour falls back to Continue. Any behaviour except
        // Ask is sent at once. Ask lets the user pick the line type first.
        PrinterLineType printLineType = PrinterLineType.GetPrinterLineType(printSettingData != null ? printSettingData.getBehavior() : PrinterLineType.Continue.getPrinterLine());
        if (printLineType != PrinterLineType.Ask) {
            ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), printLineType, menuItemPageId, ComponentId.OrderActivity);
            return;
        }
        SlipPrinterDialog dialog = SlipPrinterDialog.newInstance();
        dialog.setListener(new SlipPrinterDialog.SlipPrintListener() {
            @Override
            public void onPrintChoice(int printType) {
                PrinterLineType printLineType = PrinterLineType.GetPrinterLineType(printType);
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID, currentStaff.getStaffID(), printLineType, menuItemPageId, ComponentId.OrderActivity);
            }
        });
        dialog.show(getSupportFragmentManager(), "HotsaleActivity");
    }

    private void onReturnOrder() {
        if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoReturn);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Returned);
    }

    private void onSelectMainCategory() {
        currentMenuGroup = null;
        prepareBreadCrumbItems(null);
        changeSearchMode(false);
        mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
        mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));
        if (menuGroupFlipper != null) {
            menuGroupFlipper.setDisplayedChild(1);
        }
        if (AppConfig.Config.isCategorySideMenuEnabled()) {
            verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());
            verticalMenuGroupAdapter.setSelectedPosition(-1);
            subMenuGroupHeader.setVisibility(View.GONE);
            currentSubMenuGroup = null;
        }
    }

    private void onSendOrder() {
        // A staff member without an ID is treated like no staff member and must enter a password.
        if (currentStaff == null || currentStaff.getStaffID() == null) {
            openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
            return;
        }
        if (selectedSession != null && selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        if (AppConfig.Config.isShowOpenCheckOnSale()) {
            // With open-check-on-sale enabled, a send from a basket with no account asks for a
            // check first. A basket that has an account sends directly.
            if (selectedBasketId==1 && basket1AccountID==null){
                showOpenCheckOnSendOrder();
            }
            else if (selectedBasketId==2 && basket2AccountID ==null){
                showOpenCheckOnSendOrder();
            }
            else {
                processSendOrder();
            }
        } else {
            processSendOrder();
        }

    }


    private void onServiceButtonClicked() {
        // This local shadows the field and reads the current staff from AppConfig.
        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }

        Permission permission = Permission.TAKE_SERVICE;
        if (!currentStaff.isGranted(permission)) {
            openWarningPassword(WarningMessage.NoAuthorityToTakeService, permission);
            return;
        }

        openServiceChargePopup();
    }

    private void onSessionPrintClicked() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPrint);
            return;
        }
        // open payment screen
        if (!fixedPaymentType) openPaymentScreen(true);

        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }
        ArrayList<PaymentPoint> paymentPointList = AppConfig.PayPoints.checkPaymentPoints(deviceID);
        if (paymentPointList == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }

        // With more than one payment point the user picks one. Otherwise the first entry is
        // printed to directly.
        if (paymentPointList.size() > 1) {
            final SendSessionsFragment popup = new SendSessionsFragment();
            popup.setTitle("#" + tableNumber);
            popup.setSessionUpdated(selectedSession);
            popup.setPaymentPoints(paymentPointList);
            popup.setListener(new SendSessionsFragment.PaymentPointListener() {

                @Override
                public void onCloseRequested() {

                }

                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    printSessionOnPaymentPoint(paymentPoint);
                }
            });

            popup.show(getSupportFragmentManager());
            return;
        }

        PaymentPoint payPoint = paymentPointList.get(0);
        printSessionOnPaymentPoint(payPoint);
    }

    private void onTakePayment() {
        // A locked session goes to the TSM payment popup instead of the normal payment flow.
        if (selectedSession != null && selectedSession.isLocked()) {
            openTsmPaymentPopup();
            return;
        }
        // With a fixed payment type the whole session total is posted as one payment against the
        // session's account, and no payment screen opens.
        if (fixedPaymentType) {
            final ArrayList<Payment> payments = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(paymentType, selectedSession.getTotalPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }
        openPaymentScreen(true);
    }

    private void openAccountDiscount(Long accountId) {
        // The account is looked up before the session checks. A missing account only matters when
        // the default discount is applied in onCancel.
        final Account account = AppConfig.Accounts.getAccountByID(accountId);
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback listener = new AmountInputCallback() {

            @Override
            public void onCancel() {
                if (account == null) {
                    APPLog.W("HotsaleActivity", "openAccountDiscount() -> onAccountDiscountApproved() | Account is null!");
                    return;
                }
                // onCancel applies the account's percentage discount to the session total. For
                // example, a total of 84.50 with an account discount of 10 posts 8.45.
                final double discount = AppUtils.roundToCents(selectedSession.getTotalPrice() * account.getDiscount() * 0.01);
                postSessionDiscount(discount);
            }

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                // Clearing posts a zero discount.
                postSessionDiscount(0.0);
            }
        };
        orderDiscountFragment.setCallback(listener);
        // The account discount is based on the total price, while the other discount popups use
        // the remaining price.
        orderDiscountFragment.setBaseAmount(selectedSession.getTotalPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.setAccount(account);
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    private void openAccountsDialog(int basketId) {
        // The basket is activated first, so the account set below belongs to the basket the user
        // tapped.
        onClickBasket(basketId);
        accountSelectDialog = new AccountSelectDialog();
        accountSelectDialog.setMode(AccountAction.AccountSelect);
        accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                // The null check makes a repeated refresh harmless after the dialog has already
                // been dismissed.
                if (accountSelectDialog == null) return;
                accountSelectDialog.dismiss();
                accountSelectDialog = null;
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onAccountSelected(Account selectedAccount) {
                if (accountSelectDialog != null) {
                    accountSelectDialog.dismiss();
                    accountSelectDialog = null;
                }
                // A null selection only closes the dialog and leaves the basket's account
                // unchanged.
                if (selectedAccount == null) {
                    return;
                }
                setBasketAccount(basketId, selectedAccount.getAccountID());
                // Without a selected session the account is stored on the basket only and is not
                // sent to the server.
                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), selectedAccount.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {

            }

            @Override
            public void onFilterChanged(AccountType accountType) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }
        });
        accountSelectDialog.show(getSupportFragmentManager());
    }

    private void openCallerDialog() {
        final AccountSelectDialog dialog = new AccountSelectDialog();
        dialog.setMode(AccountAction.AccountCall);
        dialog.setCaller(currentCaller);
        dialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
                dialog.dismiss();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onAccountSelected(Account account) {

            }

            @Override
            public void onAccountRemoved(Account account) {

            }

            @Override
            public void onAccountUpdated(Account account) {

            }

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {

            }

            @Override
            public void onFilterChanged(AccountType accountType) {

            }

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void openCampaignDiscountPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        // With lock-after-print enabled, a printed session takes no campaign discount.
        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()){
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        orderDiscountFragment.setPendingPageFive(true);
        AmountInputCallback listener = new AmountInputCallback() {

            // For campaign discounts, cancel and clear post nothing. Only an entered amount is
            // sent.
            @Override
            public void onCancel() {

            }

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {

            }
        };

        orderDiscountFragment.setCallback(listener);
        // The base is the remaining price, so amounts already paid are not discounted again.
        orderDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.show(getSupportFragmentManager());
    }


    private void openDiscountPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback listener = new AmountInputCallback() {

            @Override
            public void onCancel() {
                // Cancel here only logs and leaves the session discount unchanged.
                APPLog.W("HotsaleActivity", "openDiscountPopup.onAccountDiscountApproved()");
            }

            @Override
            public void onAmountEntered(Double discount) {
                postSessionDiscount(discount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0.0);
            }
        };

        orderDiscountFragment.setCallback(listener);
        orderDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.show(getSupportFragmentManager());
    }
    private void openEslabPaymentPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        // Unlike the discount popups, this needs only a selected session and does not check the
        // lock state.
        EslabPaymentDialog dialog = new EslabPaymentDialog();
        dialog.setSession(selectedSession);
        dialog.setTransactionListener(this);
        dialog.show(getSupportFragmentManager());
    }

}
