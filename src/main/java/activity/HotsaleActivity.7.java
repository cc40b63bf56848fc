package activity;

import adapter.SessionAdapter;
import adapter.BreadCrumbAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;

import enums.CancelReason;
import enums.ErrorReason;
import enums.PaymentType;
import enums.TicketType;
import enums.OrderStatus;
import enums.ServiceChargeRate;
import enums.OrderScreenMode;
import enums.SessionStatus2;
import enums.WarningMessage;
import enums.Permission;

import fragments.StaffSelectFragment;
import fragments.WarningPasswordFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.ServiceChargeFragment;
import fragments.TsmPaymentPopupFragment;

import java.util.ArrayList;
import java.util.List;

import model.Account;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.OrderSummary;
import model.Payment;
import model.PaymentPoint;
import model.Printer;
import model.Receipt;
import model.ResponseObject;
import model.Session;

import print.printer.LaserPrinter;
import utility.FontCache;
import utility.WebApi;

import view.CustomFontTextView;
import listeners.AmountCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;
import listeners.PaymentListCallback;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback,
        ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback {
    /**
     * Child 0 is the default view and child 1 is the payment screen.
     */
    private ViewFlipper generalFlipper;
    private CustomFontTextView paymentScreenSessionIDText;

    private BreadCrumbAdapter breadCrumbAdapter;
    private TextView mainMenuGroup;
    private TsmPaymentPopupFragment tsmPaymentPopupFragment;
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;
    private int tableNumber = 0;
    private Order mergedOrder = null;
    private Order currentOrder = null;
    /**
     * Sent with every posted order.
     */
    private int guestCount = 1;
    private boolean dialogActive = true;
    private boolean fixedPaymentType = false;
    private StaffSelectFragment staffSelectFragment;

    private Session selectedSession;
    private Session basket1Session;

    /**
     * Baskets are numbered from 1. Basket 1 is selected at start.
     */
    private int selectedBasketId = 1;

    private List<MenuGroup> breadCrumbItems = new ArrayList<>();
    private ServiceChargeFragment serviceChargeFragment;

    private void openPaymentScreen(boolean open) {
        // Stays true until the payment fragment reports onLoaded.
        dialogActive = true;

        if (selectedSession == null) {
            generalFlipper.setDisplayedChild(0);
            return;
        }

        // In fixed payment type mode the payment screen is skipped. One payment of the configured
        // type for the whole session total, on the session's account, is posted right away.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();

            int type = AppConfig.Setting.getFixedPaymentType();
            Payment payment = new Payment(type, selectedSession.getTotalPrice(), selectedSession.getAccountID());

            payments.add(payment);
            postPayments(payments);
            return;
        }

        // The campaign discount is checked only on a real transition from child 0 into the payment
        // screen, not when an already visible payment screen is refreshed.
        if (open && generalFlipper.getDisplayedChild() == 0) {
            checkOpenCampaignDiscount();
        }

        String paymentScreenLabel = getString(R.string.check_no_uppercase) + " " + Order.getShortLID((selectedSession.getLocalID()));
        paymentScreenSessionIDText.setText(paymentScreenLabel);

        // The existing payment fragment is reused: its orders, session and account are reloaded in
        // place. With open false the data refreshes without switching the flipper.
        if (paymentFragment != null) {

            selectedSession.setOrders(getOrders(selectedSession));
            paymentFragment.setSession(selectedSession);
            paymentFragment.setAccountId(getBasketAccountId());
            paymentFragment.refresh();

            if (open) {
                generalFlipper.setDisplayedChild(1);
            }
            return;
        }

        paymentFragment = new PaymentFragment();

        selectedSession.setOrders(getOrders(selectedSession));

        paymentFragment.setSession(selectedSession);
        paymentFragment.setAccountId(getBasketAccountId());
        paymentFragment.setListener(new PaymentListCallback() {
            @Override
            public void onLoaded() {
                // Marks the payment dialog as ready, then runs the logout check that applies after
                // a transaction.
                dialogActive = false;
                checkLogoutAfterTransaction();
            }

            @Override
            public void onCleared() {

                if (selectedSession == null) {
                    return;
                }

                if (selectedSession.getOrderItems() == null || selectedSession.getOrderItems().size() == 0) {
                    return;
                }

                if (isEslabPaymentConditionError()) {
                    warningEslabPopUp();
                    return;
                }

                openEslabPaymentPopup();
            }

            // Payments from this callback close the session through postPayments. Payments from
            // onPaymentsAppended go to the cash register instead.
            @Override
            public void onPaymentsUpdated(ArrayList<Payment> list, boolean data) {

                if (selectedSession == null) {
                    APPLog.E("HotsaleActivity", "openPaymentScreen.onPaymentCompleted() | Selected session is null!");
                    return;
                }

                postPayments(list);
            }

            @Override
            public void onPaymentDeleted(Long accountId) {
                openAccountDiscount(accountId);
            }

            @Override
            public void onRetry() {

                if (!AppConfig.Setting.getCashRegisterTsmMode()) {
                    showWarningText(WarningMessage.WarningCashRegisterTsmMode);
                    return;
                }

                openTsmPaymentPopup();
            }

            @Override
            public void onPaymentsAppended(ArrayList<Payment> list, boolean b) {

                if (selectedSession == null) {
                    APPLog.E("HotsaleActivity", "openPaymentScreen.onEcrPaymentCompleted() | Selected session is null!");
                    return;
                }

                postPaymentsToEcr(list);
            }

            @Override
            public void onPaymentSelected(Long accountId) {
                showSavePaymentsDialog(false);
            }

            @Override
            public void onAccountAssigned(Account account) {

                if (account == null) {
                    return;
                }

                setBasketAccount(selectedBasketId, account.getAccountID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), app.message.ComponentId.OrderActivity);
                }
            }

            @Override
            public void onPaymentAdded(Long localID, Integer paymentType, String payLabelText) {
                ClientApi.GetInstance().sendSessionInvoice(selectedSession.getLocalID(), localID, paymentType, payLabelText, app.message.ComponentId.OrderActivity);
            }
        });

        paymentFragment.show(getSupportFragmentManager());
        if (open) {
            generalFlipper.setDisplayedChild(1);
        }
    }

    private void openServiceChargePopup() {

        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
        } else if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
        } else if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.WarningServiceButDiscount);
        } else {
            List<ServiceChargeRate> serviceChargeRateList = ServiceChargeRate.getServiceRates(AppConfig.Setting.getServiceRates());

            serviceChargeFragment = new ServiceChargeFragment();
            AmountCallback serviceChargeCallback = new AmountCallback() {
                @Override
                public void onCancel() {
                    // Cancelling the popup posts a service charge of 0.0.
                    postServiceCharge(0.0);
                }

                @Override
                public void onAmountChanged(Double serviceCharge) {
                    postServiceCharge(serviceCharge);
                }
            };

            serviceChargeFragment.setCallback(serviceChargeCallback);
            serviceChargeFragment.setSubtotal(selectedSession.getTotalPrice());
            // The session's current service price is the lowest amount the popup accepts.
            serviceChargeFragment.setMinimumAmount(selectedSession.getServicePrice());
            serviceChargeFragment.setSelectedServices(serviceChargeRateList);
            serviceChargeFragment.show(getSupportFragmentManager());
        }
    }

    private void openTsmPaymentPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }

        // Locked sessions open the TSM popup in state one, and paid ones move on to state two.
        // Unlocked sessions open it in its default state.
        if (selectedSession.isLocked()) {
            tsmPaymentPopupFragment = new TsmPaymentPopupFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.selectStateOne();

            if (selectedSession.isPaid()) {
                tsmPaymentPopupFragment.selectStateTwo();
            }

            tsmPaymentPopupFragment.show(getSupportFragmentManager());
        } else {
            tsmPaymentPopupFragment = new TsmPaymentPopupFragment();
            tsmPaymentPopupFragment.setSessionId(selectedSession.getLocalID());
            tsmPaymentPopupFragment.setListener(this);
            tsmPaymentPopupFragment.show(getSupportFragmentManager());
        }
    }

    private void openWarningPassword(WarningMessage warning, Permission operation) {

        final WarningPasswordFragment warningFragment = new WarningPasswordFragment();

        String warningText = WarningMessage.getText(warning);

        String title = getString(R.string.warning_capitalize);

        warningFragment.setWarningHeaderText(title);
        warningFragment.setWarningText(warningText);
        warningFragment.setWarningOkButtonText(getString(R.string.cancel_uppercase));
        warningFragment.setWarningCancelButtonText(getString(R.string.cancel_uppercase));

        warningFragment.setStaffOperation(operation);

        warningFragment.setClickListener(new WarningPasswordFragment.ButtonClickListener() {
            @Override
            public void onSuccessOk() {
                warningFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionCancel() {
                warningFragment.dismiss(getSupportFragmentManager());
            }

            @Override
            public void onQuestionOk() {
                warningFragment.dismiss(getSupportFragmentManager());
            }

            // Called only after staff passes the password check for the operation set by
            // setStaffOperation.
            @Override
            public void onStaffAuthorized(Permission operation) {

                if (operation == null) {
                    return;
                }

                // Operations that have no case here do nothing after authorization. TAKE_ORDER and
                // PROCESS_OTHER both send the order.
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
                    case DO_RETURN:
                        onReturnOrder();
                        break;
                    case DO_GIFT:
                        onGiftOrder();
                        break;
                    case TAKE_PAYMENT:
                        onTakePayment();
                        break;
                    case TAKE_ORDER:
                        onSendOrder();
                        break;
                    case PROCESS_OTHER:
                        onSendOrder();
                        break;
                }
            }

            @Override
            public void onFailRetry() {
            }

            @Override
            public void onFailCancel() {
            }
        });

        warningFragment.show(this);
    }

    private void paymentScreenClose() {
        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
    }

    private void postOrder(Order order) {
        if (order == null) {
            APPLog.W("HotsaleActivity", "postOrder() | Order is null");
            return;
        }

        order.setAccountID(getBasketAccountId(selectedBasketId));

        // The session id is read from the selected basket before any basket switch below, so the
        // order is still posted to that basket's session.
        Long selectedSessionID = getBasketSessionLID(selectedBasketId);

        // When basket 1 has no session yet and another basket is selected, the view moves back to
        // basket 1. The order already captured above is still sent to the original basket.
        if (basket1Session == null && selectedBasketId != 1) {
            gotoBasketView(1);
        }

        ClientApi.GetInstance().sendPostOrderMessage(selectedSessionID, order, app.message.ComponentId.OrderActivity, this.guestCount);
    }

    private void postPackageCourier(Long id) {

        try {
            if (selectedSession == null) {
                showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
                return;
            }

            ArrayList<Order> selectedOrders = selectedSession.getOrders();

            if (selectedOrders == null || selectedOrders.size() == 0) {
                showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
                return;
            }

            // Only the first order of the session decides the courier flow.
            Order firstOrder = selectedOrders.get(0);

            if (firstOrder == null) {
                staffSelectFragment.setViewFail("Fail");
                return;
            }

            // Orders without an online order id get a courier message right away. Online orders
            // are first marked OnDelivery with this staff member and sent with a PUT. The courier
            // message then follows only after that request succeeds.
            if (firstOrder.getOnlineOrderID() == null) {
                ClientApi.GetInstance().sendPostPackageCourierMessage(selectedSession.getLocalID(), id, app.message.ComponentId.OrderActivity);
                staffSelectFragment.setSuccesWithText(getString(R.string.courier_on_the_way_sentense));
                return;
            }

            firstOrder.setSessionLID(selectedSession.getLocalID());
            firstOrder.setStaffID(id);
            firstOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
            firstOrder.setReason(CancelReason.NoProblem.getReason());
            putOnlineOrder(firstOrder);
        } catch (Exception e) {
            APPLog.E("HotsaleActivity", "postPackageCourier: | putOnlineOrder " + e.getMessage());
        }
    }

    private void postPayments(ArrayList<Payment> list) {
        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postPayments() | Selected session is null!");
            return;
        }

        // The receipt is built once, before any payment point is chosen, so every chooser callback
        // posts the same receipt.
        final Receipt receipt = createReceipt(list);

        if (AppConfig.Config.isPaymentPointSelectMode()) {
            final ArrayList<PaymentPoint> result = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());

            if (result == null) {
                postPaymentsAndClosePaymentFragment(receipt, null);
                return;
            }

            // With more than one payment point the user must pick one. Closing the chooser still
            // posts the payment, with no payment point.
            if (result.size() > 1) {
                final SendSessionsFragment sendSessionsFragment = new SendSessionsFragment();
                sendSessionsFragment.setTitle("#" + tableNumber);
                sendSessionsFragment.onSessionUpdated(selectedSession);
                sendSessionsFragment.setPaymentPoints(result);
                sendSessionsFragment.setListener(new SendSessionsFragment.PaymentPointListener() {
                    @Override
                    public void onPaymentPointChosen(Session session, PaymentPoint point) {
                        postPaymentsAndClosePaymentFragment(receipt, point.getPaymentPointID());
                    }

                    @Override
                    public void onCloseRequested() {
                        // Closing the chooser does not cancel the payment. It is sent without a
                        // payment point.
                        postPaymentsAndClosePaymentFragment(receipt, null);
                    }
                });
                sendSessionsFragment.show(getSupportFragmentManager());
            } else {
                postPaymentsAndClosePaymentFragment(receipt, result.get(0).getPaymentPointID());
            }
        } else {
            postPaymentsAndClosePaymentFragment(receipt, null);
        }
    }

    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointId) {

        if (selectedSession == null) {
            return;
        }

        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointId, app.message.ComponentId.OrderActivity);
        // The flipper returns to child 0 as soon as the close message is sent, without waiting for
        // a reply.
        generalFlipper.setDisplayedChild(0);
    }

    private void postPaymentsToEcr(ArrayList<Payment> list) {
        // Sending payments to the cash register needs GMP3 mode. Otherwise they are only logged
        // and dropped.
        if (!AppConfig.Config.isGmp3Enabled()) {
            APPLog.W("HotsaleActivity", "postPaymentsToEcr() | GMP3 mode is not supported!");
            return;
        }

        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postPaymentsToEcr() | Selected session is null!");
            return;
        }

        final Receipt receipt = createReceipt(list);

        ClientApi.GetInstance().sendSessionCloseCashRegister(receipt, selectedSession.getLocalID(), app.message.ComponentId.OrderActivity);
    }

    private void postServiceCharge(Double serviceCharge) {

        if (selectedSession == null) {
            return;
        }

        ClientApi.GetInstance().sendPostServiceChargeMessage(selectedSession.getLocalID(), serviceCharge, app.message.ComponentId.OrderActivity);
    }

    private void postSessionDiscount(Double discount) {

        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postSessionDiscount() | Selected session is null!");
            return;
        }

        ArrayList<Payment> payments = new ArrayList<>();
        // The discount travels as a Discount type payment inside a receipt, not as a separate
        // session field.
        payments.add(new Payment(PaymentType.Discount, discount.doubleValue()));

        Receipt receipt = createReceipt(payments);

        ClientApi.GetInstance().sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), app.message.ComponentId.OrderActivity);
    }

    private void postTsmSession() {

        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postTsmSession() | Selected session is null!");
            return;
        }

        if (tsmPaymentPopupFragment != null) {
            // Actions stay disabled while the request runs. Only a non-null response enables them
            // again.
            tsmPaymentPopupFragment.setActionsEnabled(false);
        }

        //prepare ticketType to client
        selectedSession.setTicketType(TicketType.Slip.getType());

        final WebApi<Session> webApi = new WebApi<>(Session.class);

        webApi.postTsmSession(selectedSession, new WebApi.ResultCallback<Session>() {
            @Override
            public void onResult(String message, Object result) {
                //DO NOTHING
            }

            @Override
            public void onResponse(ResponseObject response) {
                if (response == null) {
                    APPLog.E("HotsaleActivity", "postTsmSession().onResponse() | Response is NULL!");
                    return;
                }
                // A successful post marks the session LOCKED. openTsmPaymentPopup then opens it in
                // state one, or state two if it is also paid.
                ClientApi.GetInstance().sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionStatus2.LOCKED, app.message.ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.setActionsEnabled(true);
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_session_post_success_sentence));
                }
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                APPLog.W("HotsaleActivity", "postTsmSession().onFail() | Reason: " + reason.name());

                if (tsmPaymentPopupFragment != null) {
                    tsmPaymentPopupFragment.showErrorMessage(getString(R.string.tsm_session_post_failed_sentence));
                }
            }
        });
    }

    /**
     * Builds the crumb path root first by recursing up the parent chain. For C under B under root
     * A, the call on C recurses on B, which adds A and then B, and the outer call finally adds C,
     * giving [A, B, C]. If a parent id resolves to no group, only the group itself is added.
     */
    private void prepareBreadCrumbItem(MenuGroup group) {

        if (group == null) {
            return;
        }

        MenuGroup parentMenu = AppConfig.Menus.getMenuGroup(group.getParentID());

        if (parentMenu != null) {

            if (parentMenu.getParentID() != null) {
                prepareBreadCrumbItem(parentMenu);
            }

            if (parentMenu.getParentID() == null) {
                breadCrumbItems.add(parentMenu);
            }
        }

        breadCrumbItems.add(group);
    }

    private void prepareBreadCrumbItems(MenuGroup group) {

        // A new list is made on every call, so crumbs from the earlier selection are dropped.
        breadCrumbItems = new ArrayList<>();

        ImageView mainExpandImg = (ImageView) findViewById(R.id.main_expand_icon);
        mainExpandImg.setVisibility(View.VISIBLE);

        // A null group means the main menu is selected. The expand icon is hidden, the crumbs are
        // cleared and the main label is highlighted.
        if (group == null) {
            mainExpandImg.setVisibility(View.GONE);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
            mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));
            return;
        }

        mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.bca_grey));
        mainMenuGroup.setTypeface(FontCache.loadMediumFont(this));

        // A root-level group is its own single crumb, so no parent lookup is needed.
        if (group.getParentID() == null) {
            breadCrumbItems.add(group);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            return;
        }

        prepareBreadCrumbItem(group);
        breadCrumbAdapter.setCrumbs(breadCrumbItems);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printFromLaserPrinter(Printer printer) {

        // Laser printing needs API 19 (KITKAT) or newer, matching the TargetApi annotation.
        if (Build.VERSION.SDK_INT < 19) {
            showWarningText(WarningMessage.UnSupportedOperation);
        } else if (mergedOrder == null) {
            showWarningText(WarningMessage.NoSelectedOrderForPrint);
        } else {
            // A new Order built from mergedOrder is printed rather than mergedOrder itself.
            Order newOrder = new Order(mergedOrder);

            LaserPrinter laserPrinter = new LaserPrinter(printer);

            boolean doc = laserPrinter.buildDocument(newOrder);

            if (!doc) {
                showWarningText(WarningMessage.PrintErrorOnLaserPrinter);
            } else {
                laserPrinter.printPage2(this);
            }
        }
    }

    private void processSendOrder() {

        if (currentOrder == null) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        ArrayList<OrderItem> orderItems = currentOrder.getOrderItems();

        if (orderItems == null || orderItems.size() == 0) {
            showWarningText(WarningMessage.EmptyOrder);
            return;
        }

        postOrder(currentOrder);
        // After posting, the screen switches to session order mode.
        viewMode = OrderScreenMode.SessionOrderMode;
    }

    private void putOnlineOrder(final Order order) {

        if (order == null || order.getOnlineOrderID() == null) {
            staffSelectFragment.setViewFail("Fail");
            return;
        }

        OrderSummary orderSummary = new OrderSummary(order);

        WebApi<OrderSummary> webApi = new WebApi<>(OrderSummary.class);
        // Success is handled in onResult. onResponse does nothing.
        webApi.putOnlineOrder(orderSummary, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String message, Object result) {
                staffSelectFragment.setSuccesWithText(getString(R.string.courier_on_the_way_sentense));
                // The courier message is sent only when the order is in OnDelivery status, as set
                // by postPackageCourier.
                if (OrderStatus.OnDelivery.equals(order.getOrderStatus())) {
                    ClientApi.GetInstance().sendPostPackageCourierMessage(order.getSessionLID(), order.getStaffID(), app.message.ComponentId.OrderActivity);
                }
            }

            @Override
            public void onResponse(ResponseObject result) {
            }

            @Override
            public void onFail(ErrorReason reason, String message) {
                staffSelectFragment.setViewFail("Fail");
            }
        });
    }
}
