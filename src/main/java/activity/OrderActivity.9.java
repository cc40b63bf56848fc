package activity;

import adapter.BreadCrumbAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.APP;
import app.APPLog;

import listeners.AmountCallback;
import listeners.AmountInputCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.PaymentListCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;

import enums.CancelReason;
import enums.ErrorReason;
import enums.OrderStatus;
import enums.PaymentType;
import enums.Permission;
import enums.ServiceChargeRate;
import enums.SessionStatus2;
import enums.TicketType;
import enums.WarningMessage;

import fragments.EslabPaymentDialog;
import fragments.OrderDiscountFragment;
import fragments.PaymentFragment;
import fragments.PopupFragment;
import fragments.SendSessionsFragment;
import fragments.ServiceChargeDialog;
import fragments.StaffSelectFragment;
import fragments.TsmPaymentFragment;
import fragments.WarningPasswordFragment;

import java.util.ArrayList;
import java.util.List;

import app.message.ComponentId;

import model.Account;
import model.MenuGroup;
import model.Order;
import model.Payment;
import model.PaymentPoint;
import model.Receipt;
import model.ResponseObject;
import model.Session;

import utility.FontCache;
import utility.WebApi;

import view.CustomFontTextView;

/**
 * Order screen. The flipper shows the order view as child 0 and the payment screen as child 1.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback,
        ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {
    private BreadCrumbAdapter breadCrumbAdapter;
    private List<MenuGroup> breadCrumbItems;
    private CustomFontTextView paymentScreenSessionIDText;
    private ViewFlipper generalFlipper;
    private TextView mainMenuGroup;

    private OrderDiscountFragment orderDiscountFragment;
    private ServiceChargeDialog serviceChargeFragment;
    private StaffSelectFragment staffSelectFragment;
    private TsmPaymentFragment tsmPaymentPopupFragment;
    protected PaymentFragment paymentFragment;
    private SendSessionsFragment paymentPointFragment;

    /**
     * Shown in the payment point chooser title as "#" followed by the number.
     */
    private int tableNumber = 0;
    private Long accountID = null;
    private ArrayList<Session> sessions = new ArrayList<>();
    private Session selectedSession;
    /**
     * Sent with every order posted from this screen.
     */
    private int guestCount = 1;

    private boolean dialogActive = true;
    /**
     * Show direct only one payment type selection at order activity
     */
    private boolean fixedPaymentType = false;
    /**
     * Null means no delivery type has been chosen for new orders.
     */
    private Integer orderDeliveryType = null;


    private void openDiscountPopup() {
        // Checks run in this order: no session, locked session, then printed session when checks
        // lock after print.
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }

        orderDiscountFragment = new OrderDiscountFragment();

        AmountInputCallback callback = new AmountInputCallback() {

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0d);
            }

            @Override
            public void onCancel() {

            }
        };
        orderDiscountFragment.setCallback(callback);
        // The discount is based on what remains to be paid, with the discount already given as the
        // threshold.
        orderDiscountFragment.setBaseAmount(selectedSession.getRemainPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());

        orderDiscountFragment.show(getSupportFragmentManager());

    }

    private void openEslabPaymentPopup() {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openEslabPaymentPopup() | Selected session is null!");
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        EslabPaymentDialog eslabPaymentDialog = new EslabPaymentDialog();
        eslabPaymentDialog.setSession(selectedSession);
        eslabPaymentDialog.setTransactionListener(this);
        eslabPaymentDialog.show(getSupportFragmentManager());
    }

    private void openNewSessionPopup() {
        // With no open sessions a new one is created without asking for confirmation.
        if (sessions == null || sessions.size() == 0) {
            onNewSessionCreateButtonClicked();
            return;
        }

        PopupFragment popupFragment = new PopupFragment();
        popupFragment.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
        popupFragment.setWarningText(getString(R.string.are_you_sure_want_to_start_new_check));
        popupFragment.setWarningOkButtonText(getResources().getString(R.string.yes_uppercase));
        popupFragment.setWarningCancelButtonText(getResources().getString(R.string.no_uppercase));

        PopupFragment.PopupListener listener = new PopupFragment.PopupListener() {

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {

            }

            @Override
            public void onSuccessOk() {
                popupFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionCancel() {
                popupFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                onNewSessionCreateButtonClicked();
                popupFragment.dismiss(getSupportFragmentManager());
            }
        };
        popupFragment.setListener(listener);
        popupFragment.show(OrderActivity.this);
    }

    private void openPaymentScreen(boolean changeScreen) {
        // Cleared only by the payment fragment's onLoaded callback, which is registered on first
        // creation; reopening an existing fragment leaves it true until that fragment reports
        // loaded again.
        dialogActive = true;

        if (selectedSession == null) {
            APPLog.W("OrderActivity", "openPaymentScreen() | Selected session is null");
            generalFlipper.setDisplayedChild(0);
            return;
        }

        // With a fixed payment type the payment screen is skipped: one payment of that type for
        // the session's full total price is posted at once.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();

            int type = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(type, selectedSession.getTotalPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }

        // The campaign discount is checked only when switching from the order view (child 0) to
        // the payment view, not on a refresh of an already visible payment screen.
        if (changeScreen && generalFlipper.getDisplayedChild() == 0) {
            checkOpenCampaignDiscount();
        }

        // and show the payment fragment
        String paymentSessionText = getString(R.string.check_no_uppercase) + " " + Order.getShortLID(selectedSession.getLocalID());
        paymentScreenSessionIDText.setText(paymentSessionText);

        // The fragment is created once and then reused; later calls only refresh its account and
        // session. The listener set below stays from the first creation and reads selectedSession
        // when each callback fires, not when it was set.
        if (paymentFragment != null) {
            paymentFragment.setAccountIds(accountID);
            paymentFragment.setSession(selectedSession);
            paymentFragment.refreshAllViews();
            if (changeScreen) {
                generalFlipper.setDisplayedChild(1);
            }
            return;
        }
        paymentFragment = new PaymentFragment();
        paymentFragment.setAccountIds(accountID);
        paymentFragment.setSession(selectedSession);
        paymentFragment.setPaymentListener(new PaymentListCallback() {

            @Override
            public void onLoaded() {
                dialogActive = false;
                checkLogoutAfterTransaction();
            }

            @Override
            public void onPaymentsUpdated(ArrayList<Payment> payments, boolean closeCheck) {
                if (selectedSession == null) {
                    APPLog.E("OrderActivity", "openPaymentScreen.onPaymentCompleted() | Selected session is null!");
                    return;
                }
                postPayments(payments);
            }

            @Override
            public void onEcrPaymentCompleted(ArrayList<Payment> payments, boolean closeCheck) {
                if (selectedSession == null) {
                    APPLog.E("OrderActivity", "openPaymentScreen.onEcrPaymentCompleted() | Selected session is null!");
                    return;
                }
                postPaymentsToEcr(payments);
            }

            @Override
            public void onPaymentAdded(Long paymentID, Integer paymentType, String accountName) {
                ClientApi.GetInstance()
                        .sendSessionInvoice(selectedSession.getLocalID(), paymentID, paymentType, accountName, ComponentId.OrderActivity);
            }

            @Override
            public void onAccountAssigned(Account account) {
                // A null account is ignored. The table account is set before the session is told,
                // and the session is told only if one is selected.
                if (account == null) {
                    return;
                }
                setTableAccount(account.getAccountID());
                if (selectedSession != null) {
                    ClientApi.GetInstance()
                            .sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), ComponentId.OrderActivity);
                }
            }

            @Override
            public void onPaymentDeleted(Long paymentID) {
                openAccountDiscount(paymentID);
            }

            @Override
            public void onRetry() {
                // TSM retry is offered only in cash-register TSM mode.
                if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                    showWarningText(WarningMessage.WarningCashRegisterTsmMode);
                    return;
                }

                openTsmPaymentPopup();
            }

            @Override
            public void onCleared() {
                if (selectedSession == null) {
                    return;
                }

                // Eslab payment needs at least one order item, and its condition check has to pass
                // before the dialog opens.
                if ((selectedSession.getOrderItems() == null) || (selectedSession.getOrderItems().size() == 0)) {
                    return;
                }

                if (isEslabPaymentConditionError()) {
                    warningEslabPopUp();
                    return;
                }
                openEslabPaymentPopup();
            }

            @Override
            public void onPaymentSelected(Long paymentID) {
                showSavePaymentsDialog(false);
            }
        });
        paymentFragment.show(getSupportFragmentManager());

        if (changeScreen) {
            generalFlipper.setDisplayedChild(1);
        }
    }

    private void openServiceChargePopup() {
        if (selectedSession == null) {
            Toast.makeText(this, "openServiceChargePopup() | Session is null!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }
        // A service charge is refused while any discount is on the session.
        if (selectedSession.getTotalDiscount() > 0d) {
            showWarningText(WarningMessage.WarningServiceButDiscount);
            return;
        }

        List<ServiceChargeRate> serviceRates =
                ServiceChargeRate.getServiceRates(AppConfig.Setting.getServiceRates());
        serviceChargeFragment = new ServiceChargeDialog();

        // Unlike the discount popup, cancelling here sends a zero service charge rather than doing
        // nothing.
        AmountCallback callback = new AmountCallback() {
            @Override
            public void onCancel() {
                postServiceCharge(0d);
            }

            @Override
            public void onAmountChanged(Double amount) {
                postServiceCharge(amount);
            }
        };
        serviceChargeFragment.setCallback(callback);

        serviceChargeFragment.setSubtotal(selectedSession.getTotalPrice());
        // The current service price is the lower bound the dialog offers.
        serviceChargeFragment.setMinimumAmount(selectedSession.getServicePrice());
        serviceChargeFragment.setSelectedServices(serviceRates);

        serviceChargeFragment.show(getSupportFragmentManager());

    }

    private void openTsmPaymentPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        // A locked session opens at state one, or at state two once it is paid; an unlocked one
        // opens in the fragment's default state.
        if (selectedSession.isLocked()) {
            tsmPaymentPopupFragment = new TsmPaymentFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.selectStateOne();
            if (selectedSession.isPaid()) {
                tsmPaymentPopupFragment.selectStateTwo();
            }
            tsmPaymentPopupFragment.show(getSupportFragmentManager());

        } else {
            tsmPaymentPopupFragment = new TsmPaymentFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.show(getSupportFragmentManager());
        }
    }

    private void openWarningPassword(WarningMessage warningMessage, Permission operation) {
        final WarningPasswordFragment passwordFragment = new WarningPasswordFragment();
        passwordFragment.setWarningHeaderText(APP.Resource.getString(R.string.warning_capitalize));
        passwordFragment.setWarningText(WarningMessage.getText(warningMessage));
        passwordFragment.setWarningOkButtonText(APP.Resource.getString(R.string.cancel_uppercase));
        passwordFragment.setWarningCancelButtonText(APP.Resource.getString(R.string.cancel_uppercase));
        passwordFragment.setStaffOperation(operation);
        WarningPasswordFragment.ButtonClickListener listener = new WarningPasswordFragment.ButtonClickListener() {

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {

            }

            // This parameter shadows the requested operation, so the dispatch follows the
            // permission the dialog reports back. A null or unlisted permission does nothing.
            @Override
            public void onStaffAuthorized(Permission operation) {
                if (operation == null)
                    return;

                switch (operation) {
                    case TAKE_DISCOUNT:
                        openDiscountPopup();
                        break;

                    case TAKE_SERVICE:
                        openServiceChargePopup();
                        break;

                    case DO_CANCEL:
                        onCancelOrder();
                        break;

                    case DO_SPLIT:
                        onSplitOrder();
                        break;

                    case DO_RETURN:
                        onReturnOrder();
                        break;

                    case DO_GIFT:
                        onGiftOrder();
                        break;

                    case DO_REPLACE:
                        onReplaceOrder();
                        break;

                    case TAKE_PAYMENT:
                        onTakePayment();
                        break;

                    case TAKE_ORDER:
                        onSendOrder();
                        break;

                    case PROCESS_OTHER:
                        processSendOrder();
                        break;

                    default:
                        break;
                }


            }

            @Override
            public void onSuccessOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionCancel() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                passwordFragment.dismiss(getSupportFragmentManager());
            }
        };
        passwordFragment.setClickListener(listener);
        passwordFragment.show(this);
    }

    private void paymentScreenClose() {
        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
    }

    private void postOrder(Order order) {
        if (order == null) {
            APPLog.W("OrderActivity", "postOrder() | Order is null");
            return;
        }

        // Each order is stamped with the current account and delivery type before sending; either
        // may be null.
        order.setAccountID(accountID);
        order.setDeliveryType(orderDeliveryType);

        // With no selected session the order is sent with -1 as the session ID.
        Long sessionLID = -1l;
        if (selectedSession != null) {
            sessionLID = selectedSession.getLocalID();
        }
        ClientApi.GetInstance()
                .sendPostOrderMessage(sessionLID, order, ComponentId.OrderActivity, guestCount);
    }

    private void postPackageCourier(Long id) {

        try {
            if (selectedSession == null) {
                showWarningText(WarningMessage.NoSelectedSessionForOrder);
                return;
            }

            ArrayList<Order> orders = selectedSession.getOrders();
            if (orders == null || orders.size() == 0) {
                showWarningText(WarningMessage.NoSelectedSessionForOrder);
                return;
            }

            // Only the first order of the session decides the courier path.
            Order getOrder = orders.get(0);
            if (getOrder == null) {
                staffSelectFragment.setViewFail("Fail");
            } else {
                // Orders without an online ID go through the courier message and show success
                // immediately, without waiting for a reply; online orders are marked OnDelivery
                // with NoProblem and sent as an update instead.
                if (getOrder.getOnlineOrderID() == null) {
                    ClientApi.GetInstance()
                            .sendPostPackageCourierMessage(selectedSession.getLocalID(), id, ComponentId.OrderActivity);
                    staffSelectFragment.setSuccesWithText(getString(R.string.courier_on_the_way_sentense));
                } else {
                    getOrder.setSessionLID(selectedSession.getLocalID());
                    getOrder.setStaffID(id);
                    getOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
                    getOrder.setReason(CancelReason.NoProblem.getReason());
                    putOnlineOrder(getOrder);
                }
            }
        } catch (Exception e) {
            APPLog.E("OrderActivity", "postPackageCourier: | putOnlineOrder " + e.getMessage());
        }
    }

    private void postPayments(ArrayList<Payment> payments) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postPayments() | Selected session is null!");
            return;
        }

        final Receipt receipt = createReceipt(payments);

        if (!AppConfig.Config.isPaymentPointSelectMode()) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        // No payment points or payment-point mode off closes with a null point; more than one asks
        // the user; exactly one is used without asking.
        ArrayList<PaymentPoint> paymentPoints = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());
        if (paymentPoints == null) {
            postPaymentsAndClosePaymentFragment(receipt, null);
            return;
        }

        if (paymentPoints.size() > 1) {
            paymentPointFragment = new SendSessionsFragment();
            paymentPointFragment.setTitle("#" + tableNumber);
            paymentPointFragment.onSessionUpdated(selectedSession);
            paymentPointFragment.setPaymentPoints(paymentPoints);
            paymentPointFragment.setListener(new SendSessionsFragment.PaymentPointListener() {

                @Override
                public void onPaymentPointChosen(Session session, PaymentPoint paymentPoint) {
                    postPaymentsAndClosePaymentFragment(receipt, paymentPoint.getPaymentPointID());
                }

                @Override
                public void onCloseRequested() {
                    postPaymentsAndClosePaymentFragment(receipt, null);
                }
            });
            paymentPointFragment.show(getSupportFragmentManager());
            return;
        }

        PaymentPoint defPaymentPoint = paymentPoints.get(0);
        postPaymentsAndClosePaymentFragment(receipt, defPaymentPoint.getPaymentPointID());
    }

    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointID) {
        if (selectedSession == null)
            return;

        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointID,
                ComponentId.OrderActivity);
        // Returns to the order view right after the message is sent, without waiting for a reply.
        generalFlipper.setDisplayedChild(0);
    }

    private void postPaymentsToEcr(ArrayList<Payment> payments) {
        // Closing through the cash register needs GMP3 mode; otherwise the payments are dropped
        // with only a log line.
        if (!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W("OrderActivity", "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }

        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postPaymentsToEcr() | Selected session is null!");
            return;
        }

        Receipt receipt = createReceipt(payments);
        ClientApi.GetInstance()
                .sendSessionCloseCashRegister(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void postServiceCharge(Double amount) {
        if (selectedSession == null) {
            return;
        }

        ClientApi.GetInstance()
                .sendPostServiceChargeMessage(selectedSession.getLocalID(), amount, ComponentId.OrderActivity);
    }

    private void postSessionDeliveryType(int deliveryType) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postSessionDeliveryType() | Selected session is null!");
            return;
        }

        // The local session is updated before the message is sent, so the screen shows the new
        // type whatever the reply.
        selectedSession.setDeliveryType(deliveryType);
        ClientApi.GetInstance()
                .sendSessionDeliveryTypeMessage(selectedSession, selectedSession.getLocalID(), deliveryType, ComponentId.OrderActivity);
    }

    private void postSessionDiscount(Double discountAmount) {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postSessionDiscount() | Selected session is null!");
            return;
        }

        ArrayList<Payment> payments = new ArrayList<>();
        // A discount is sent as a receipt holding one Discount-type payment.
        payments.add(new Payment(PaymentType.Discount, discountAmount.doubleValue()));
        Receipt receipt = createReceipt(payments);
        ClientApi.GetInstance()
                .sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void postTsmSession() {
        if (selectedSession == null) {
            APPLog.W("OrderActivity", "postTsmSession() | Selected session is null!");
            return;
        }

        // Actions are disabled while the request is in flight and are re-enabled only when a
        // non-null response arrives; a null response or a failure leaves them as they are.
        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.setActionsEnabled(false);
        }

        // The ticket type is changed on the local session before posting, so it stays Slip even if
        // the request fails.
        selectedSession.setTicketType(TicketType.Slip.getType());
        WebApi<Session> webApi = new WebApi<>(Session.class);
        webApi.postTsmSession(selectedSession, new WebApi.ResultCallback<Session>() {

            @Override
            public void onResponse(ResponseObject response) {
                if (response == null) {
                    APPLog.E("OrderActivity", "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }

                // Uses whichever session is selected when the response arrives, which may differ
                // from the one that was posted.
                ClientApi.GetInstance()
                        .sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionStatus2.LOCKED, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.setActionsEnabled(true);
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_session_post_success_sentence));
                }
            }

            @Override
            public void onResult(String url, Object object) {
                //Ignore
            }

            @Override
            public void onFail(ErrorReason reason, String url) {
                APPLog.W("OrderActivity", "postTsmSession().onFail() | Reason: " + reason.name());
                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(getString(R.string.tsm_session_post_failed_sentence));
                }
            }
        });
    }

    // Adds the ancestors of the group first, then the group itself.
    private void prepareBreadCrumbItem(MenuGroup menuGroup) {
        if (menuGroup == null) {
            return;
        }

        MenuGroup group = AppConfig.Menus.getMenuGroup(menuGroup.getParentID());
        // A parent that has its own parent is added by the recursive call, so the second check
        // adds only a root parent and nothing is added twice.
        if (group != null) {
            if (group.getParentID() != null) {
                prepareBreadCrumbItem(group);
            }

            if (group.getParentID() == null) {
                breadCrumbItems.add(group);
            }
        }
        breadCrumbItems.add(menuGroup);
    }

    private void prepareBreadCrumbItems(MenuGroup menuGroup) {
        // The list is rebuilt on every call. Null means the top level: the crumbs are emptied, the
        // expand icon is hidden and the main label is shown white and semibold.
        breadCrumbItems = new ArrayList<>();

        ImageView expandIcon = findViewById(R.id.main_expand_icon);
        expandIcon.setVisibility(View.VISIBLE);
        if (menuGroup == null) {
            expandIcon.setVisibility(View.GONE);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
            mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));
            return;
        } else {
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.bca_grey));
            mainMenuGroup.setTypeface(FontCache.loadMediumFont(this));

            // A root group is its own only crumb.
            if (menuGroup.getParentID() == null) {
                breadCrumbItems.add(menuGroup);
                breadCrumbAdapter.setCrumbs(breadCrumbItems);
                return;
            }

            prepareBreadCrumbItem(menuGroup);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
        }
    }
}
