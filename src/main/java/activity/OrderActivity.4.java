package activity;

import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.APP;
import app.APPLog;

import client.ClientApi;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ButtonAction;
import enums.OrderSource;
import enums.Permission;
import enums.SalesStatus;
import enums.WarningMessage;

import fragments.GuestCountDialog;
import fragments.StaffSelectFragment;
import fragments.WarningFragment;

import java.util.ArrayList;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;
import app.message.ComponentId;
import model.CustomerStaff;
import model.Order;
import model.Session;

import utility.DateUtils;
import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback,
        OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback,
        ProductPopupCallback, SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {
    private View OrderMergedModeButtons;
    private View OrderMergedModeView;
    private RelativeLayout couvertContainer;
    private CustomerStaff currentStaff;
    private LayoutInflater inflater;
    private RelativeLayout merged_order_carrier_button;
    private CustomFontTextView merged_order_discount_price;
    private CustomFontTextView merged_order_discount_rate_text;
    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_payment_button_text;
    private CustomFontTextView merged_order_payment_price;
    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_service_price;
    private RelativeLayout merged_order_service_view;
    private LinearLayout merged_order_subtotal_layout;
    private CustomFontTextView merged_order_subtotal_price;
    private TextView merged_order_total_price;
    private Session selectedSession;
    private StaffSelectFragment staffSelectFragment;
    /**
     * Read when the merged views are built, so it must hold the final source before
     * createMergedModeViews is called.
     */
    private OrderSource orderType = OrderSource.TableOrder;

    /**
     * Creates the merged view and the bottom panel used in merged mode
     * and attaches click listeners.
     */
    private void createMergedModeViews() {
        // Inflated with a null parent, so the root's layout params in the XML are not applied
        // until the view is attached somewhere.
        this.OrderMergedModeView = this.inflater.inflate(R.layout.merged_order_setting, null);
        RelativeLayout specialListButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_special_list_button);
        RelativeLayout newOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_new_order_button);
        RelativeLayout giftOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_gift_order_button);
        RelativeLayout giveOrderBackButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_give_order_back_button);
        RelativeLayout cancelOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_cancel_order_button);
        RelativeLayout splitOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_split_order_button);
        RelativeLayout discountButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_discount_button);
        RelativeLayout serviceButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_service_button);
        RelativeLayout noSaleButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_no_sale_button);
        RelativeLayout mainsAwayButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_mains_away_button);
        RelativeLayout printOrderButton = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_print_order_button);
        this.merged_order_carrier_button = (RelativeLayout) this.OrderMergedModeView.findViewById(R.id.merged_order_carrier_button);
        // The bottom payment panel is a separate inflation from the settings view. Its price
        // fields are kept as members so they can be updated after this method returns.
        this.OrderMergedModeButtons = this.inflater.inflate(R.layout.merged_order_button, null);
        RelativeLayout paymentButton = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_button);
        this.merged_order_payment_button_text = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_button_text);
        this.merged_order_total_price = (TextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_total_price);
        this.merged_order_discount_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_price);
        this.merged_order_discount_rate_text = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_rate_text);
        this.merged_order_service_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_price);
        this.merged_order_subtotal_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_price);
        this.merged_order_subtotal_layout = (LinearLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_layout);
        this.merged_order_discount_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_view);
        this.merged_order_service_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_view);
        this.merged_order_payment_view = (RelativeLayout) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_view);
        this.merged_order_payment_price = (CustomFontTextView) this.OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_price);
        // The carrier button is made visible only for package orders. Its initial visibility
        // otherwise comes from the layout.
        if (OrderSource.isPackage(this.orderType)) {
            this.merged_order_carrier_button.setVisibility(View.VISIBLE);
        }
        // Mains away is offered only for table orders when the Predicomm setting is on.
        if (OrderSource.IsTableOrder(this.orderType) && APP.Config.isPredicomm()) {
            mainsAwayButton.setVisibility(View.VISIBLE);
        }
        if (!AppConfig.Config.readShowGuestCount()) {
            this.couvertContainer.setVisibility(View.GONE);
        }
        if (AppConfig.Config.isServiceCountDisabled()) {
            serviceButton.setVisibility(View.GONE);
        }
        if (!AppConfig.Config.isCashDrawerEnable()) {
            noSaleButton.setVisibility(View.GONE);
        }
        // With payment mode off, the button only displays the total. The click handler checks the
        // setting again at click time, so the button stays inert.
        if (!AppConfig.Config.isPaymentModeEnabled()) {
            paymentButton.setBackgroundColor(getResources().getColor(R.color.payment_gray));
            this.merged_order_payment_button_text.setText(R.string.total_uppercase);
            this.merged_order_payment_button_text.setTextColor(getResources().getColor(R.color.order_dashboard_blue));
        }
        // Tapping the discount rate text behaves exactly like the discount button.
        this.merged_order_discount_rate_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onDiscountButtonClicked();
            }
        });
        specialListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onSpecialListButtonClicked();
            }
        });
        newOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With items selected, this button edits those items with Default status instead
                // of starting a new order. Modified receipts are refused first.
                if (OrderActivity.this.isAnyItemSelected()) {
                    if (OrderActivity.this.isAnySelectedReceiptModified()) {
                        OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForAdd);
                        return;
                    } else {
                        OrderActivity.this.showOrderItemsEditDialog(SalesStatus.Default);
                        return;
                    }
                }
                OrderActivity.this.onOrderNewButtonClicked();
            }
        });
        giftOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Gift, return and cancel run the same guard order: connection, selection, print
                // lock, payment, modified receipt, then permission. Only the first failing check's
                // warning is shown, so reordering changes which message the user sees.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedGiftItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotGiftIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForGift);
                } else if (OrderActivity.this.currentStaff.isGranted(Permission.DO_GIFT)) {
                    // A discount blocks gifting even for staff who hold DO_GIFT. Staff without the
                    // permission go to the password prompt before the discount is looked at.
                    if (OrderActivity.this.selectedSession.getTotalDiscount() > 0.0d) {
                        OrderActivity.this.showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
                    } else {
                        OrderActivity.this.showOrderItemsEditDialog(SalesStatus.Gifted);
                    }
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoGift, Permission.DO_GIFT);
                }
            }
        });
        giveOrderBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedReturnItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotGiveBackIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForReturn);
                } else if (OrderActivity.this.currentStaff.isGranted(Permission.DO_RETURN)) {
                    OrderActivity.this.onReturnOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoReturn, Permission.DO_RETURN);
                }
            }
        });
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedCancelItem);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotCancelIfAPaymentMade);
                } else if (OrderActivity.this.isAnySelectedReceiptModified()) {
                    OrderActivity.this.showWarningText(WarningMessage.SelectedModifiedItemForCancel);
                } else if (OrderActivity.this.currentStaff.isGranted(Permission.DO_CANCEL)) {
                    OrderActivity.this.onCancelOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoCancel, Permission.DO_CANCEL);
                }
            }
        });
        splitOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Split has its own order. A locked session is refused first, then print lock,
                // discount, payment and service charge, and only then is the selection checked. A
                // split is refused if any discount, payment or service charge is present on the
                // session.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isLocked()) {
                    OrderActivity.this.showWarningText(WarningMessage.LockedSessionNoProcess);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()) {
                    OrderActivity.this.showWarningText(WarningMessage.WarningCheckLockAfterPrint);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getTotalDiscount() > 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.SessionSplitButDiscount);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getPaymentPrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotSplitIfAPaymentMade);
                } else if (OrderActivity.this.selectedSession != null && OrderActivity.this.selectedSession.getServicePrice() != 0.0d) {
                    OrderActivity.this.showWarningText(WarningMessage.CannotSplitIfServiceCharge);
                } else if (!OrderActivity.this.isAnyItemSelected()) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSplitItem);
                } else if (OrderActivity.this.currentStaff.isGranted(Permission.DO_SPLIT)) {
                    OrderActivity.this.onSplitOrder();
                } else {
                    OrderActivity.this.openWarningPassword(WarningMessage.NoAuthorityToDoSplit, Permission.DO_SPLIT);
                }
            }
        });
        paymentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This reads the live setting on every click, not the value used when the view was
                // styled.
                if (AppConfig.Config.isPaymentModeEnabled()) {
                    OrderActivity.this.onPaymentButtonClicked();
                }
            }
        });
        discountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onDiscountButtonClicked();
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onServiceButtonClicked();
            }
        });
        noSaleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onNoSaleButtonClicked();
            }
        });
        mainsAwayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OrderActivity.this.onMainsAwayButtonClicked();
            }
        });
        printOrderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Printing needs a server connection and at least one order in the session. No
                // permission check is made here.
                if (OrderActivity.this.isNotConnectedToServer()) {
                    OrderActivity.this.showWarningText(WarningMessage.ConnectionError);
                } else if (OrderActivity.this.isSessionEmpty()) {
                    OrderActivity.this.showWarningText(WarningMessage.PrintFailNoOrder);
                } else {
                    OrderActivity.this.onSessionPrintClicked();
                }
            }
        });
        this.merged_order_carrier_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both a missing session and a session with no orders show the same warning.
                if (OrderActivity.this.selectedSession == null) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                    return;
                }
                ArrayList<Order> list = OrderActivity.this.selectedSession.getOrders();
                if (list == null || list.size() == 0) {
                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                } else if (list.get(0) != null && list.get(0).getOrderTime() != null) {
                    // Only the first order of the session is checked. The courier picker opens
                    // unless both conditions hold: timeCalculator returns true for its hour-minute
                    // order time, and the order type is Getiryemek. When both hold, the warning
                    // dialog below is shown and no courier is posted.
                    if (!OrderActivity.timeCalculator(DateUtils.trimToHourMinute(list.get(0).getOrderTime())).booleanValue() || list.get(0).getOrderType() != OrderSource.Getiryemek.GetType()) {
                        OrderActivity.this.staffSelectFragment = new StaffSelectFragment(list.get(0));
                        OrderActivity.this.staffSelectFragment.setStaffSelectListener(new CustomerStaffCallback() {

                            @Override
                            public void onCustomerStaffSelected(CustomerStaff staff) {
                                // A null staff is only logged, and no courier request is sent.
                                if (staff == null) {
                                    APPLog.W("OrderActivity", "StaffSelectFragment.onStaffSelected() | Staff is null!");
                                    return;
                                }
                                // The picker stays open while the selected session can change, so
                                // the session is checked again when a staff member is picked
                                // rather than relying on the earlier check.
                                if (OrderActivity.this.selectedSession == null) {
                                    OrderActivity.this.showWarningText(WarningMessage.NoSelectedSessionForOrder);
                                } else {
                                    OrderActivity.this.postPackageCourier(staff.getStaffID());
                                }
                            }

                            @Override
                            public void onCustomerStaffCleared() {
                            }
                        });
                        OrderActivity.this.staffSelectFragment.show(OrderActivity.this.getSupportFragmentManager(), "OrderActivity");
                        return;
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder();
                    // With dismiss-on-first-OK turned off, onSelected below has to close the
                    // dialog itself.
                    dialogBuilder.setDismissOnFirstOk(false);
                    dialogBuilder.setOkButtonText(OrderActivity.this.getString(R.string.okey_uppercase));
                    dialogBuilder.setTitle(OrderActivity.this.getString(R.string.warning_uppercase));
                    dialogBuilder.setIcon(R.drawable.cancel_red_icon);
                    dialogBuilder.setMessage(OrderActivity.this.getString(R.string.time_required_toorder_not_pass));
                    final WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
                    warningFragment.show(OrderActivity.this.getSupportFragmentManager());
                    warningFragment.setListener(new EnumStateCallback() {
                        @Override
                        public void onDeselected(ButtonAction action) {
                        }

                        @Override
                        public void onSelected(ButtonAction action) {
                            // The dialog has a single OK action, and that action only closes it.
                            warningFragment.dismiss();
                        }
                    });
                }
            }
        });
        this.couvertContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Empty sessions never open the guest count dialog, and no warning is shown.
                if (OrderActivity.this.isSessionEmpty()) {
                    return;
                }
                final GuestCountDialog guestCountDialog = new GuestCountDialog();
                guestCountDialog.setGuestCountListener(new GuestCountDialog.GuestCountListener() {

                    @Override
                    public void onCountConfirmed(int tableCoupon) {
                        // The count is sent for whatever session is selected when the user
                        // confirms, keyed by its local ID. The dialog is closed only after the
                        // message is handed to ClientApi.
                        ClientApi.GetInstance().sendUpdateGuestCountMessage(OrderActivity.this.selectedSession.getLocalID(), tableCoupon, ComponentId.OrderActivity);
                        guestCountDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        guestCountDialog.dismiss();
                    }
                });
                guestCountDialog.show(OrderActivity.this.getSupportFragmentManager(), "OrderActivity");
            }
        });
    }

}
