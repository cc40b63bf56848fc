/*
 * Runs an order screen for one table that has two baskets. It reads the table's sessions from the
 * local database and maps up to two of them onto basket 1 and basket 2. The screen then shows
 * either a new order being built (waitingOrder copied into currentOrder) or the combined orders of
 * the selected session (mergedOrder). Products chosen from the pager, the search grid or barcode
 * input go into the receipt adapter. Sending, discount, service, payment, print and TSM actions go
 * out as ClientApi messages or WebApi calls. Their replies arrive asynchronously at
 * clientReceiver, which rebuilds the views and flips between the session list, order and payment
 * panes. The receiver is registered in onResume and unregistered in onPause, and the auto-logout
 * check is restarted on every touch while that mode is on.
 */
package activity;

import adapter.BreadCrumbAdapter;
import adapter.MenuGroupAdapter;
import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.ProductRowAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;
import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import printer.IminPrinterHelper;
import enums.OrderScreenMode;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.MultipleFeatureFragment;
import fragments.NotificationDialog;
import fragments.OrderDiscountFragment;
import fragments.PageableFeatureFragment;
import fragments.ServiceChargeFragment;
import fragments.StaffSelectFragment;
import fragments.TsmPaymentFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Session;

import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

import app.message.MessageCommand;
import app.message.MessageField;

import utility.AppUtils;
import utility.CommonMethods;
import utility.PrinterServiceBinder;

import view.CustomFontTextView;
import adapter.MenuGroupGridAdapter;
import adapter.ReceiptAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import app.message.ComponentId;
import client.ClientApi;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import database.OrderEntity;
import dialog.DialogBuilder;
import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.CancelReason;
import enums.DateFormatPattern;
import enums.EcrStatus;
import enums.ErrorReason;
import enums.OrderSource;
import enums.OrderStatus;
import enums.PaymentType;
import enums.Permission;
import enums.PrinterLineType;
import enums.PrinterType;
import enums.ReceiptStatus;
import enums.ReceiptType;
import enums.ReservationType;
import enums.SalesStatus;
import enums.SelectionMode;
import enums.ServiceChargeRate;
import enums.SessionState;
import enums.TicketType;
import enums.TransactionType;
import fragments.CodeEntryDialog;
import fragments.EslabPaymentDialog;
import fragments.ItemEditDialog;
import fragments.ItemUpdateDialog;
import fragments.MultipleOrderFragment;
import fragments.OpenCheckFragment;
import fragments.OrderDetailDialog;
import fragments.OrderExplanationDialog;
import fragments.OrderItemCommentDialog;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.SlipPrinterDialog;
import fragments.WarningFragment;
import fragments.WarningPasswordFragment;
import java.util.HashMap;
import java.util.Iterator;
import listeners.AccountActionCallback;
import listeners.AmountCallback;
import listeners.AmountInputCallback;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;
import listeners.FloorMenuCallback;
import listeners.InputCallback;
import listeners.LifecycleCallback;
import listeners.MessageCallback;
import listeners.OrderItemCallback;
import listeners.PaymentListCallback;
import listeners.ProductSelectionCallback;
import model.Account;
import model.Barcode;
import model.Feature;
import model.Floor;
import model.OrderItemEditModel;
import model.OrderItemFeature;
import model.OrderSummary;
import model.Payment;
import model.PaymentItem;
import model.PaymentPoint;
import model.PrintSetting;
import model.Printer;
import model.Product;
import model.ProductFeatureGroup;
import model.Receipt;
import model.ResponseObject;
import model.Table;
import print.printer.LaserPrinter;
import utility.FontCache;
import utility.ImageHelper;
import utility.TextSizer.HorizontalSpacingDecoration;
import utility.TextSizer.VerticalSpacingDecoration;
import utility.TextSizer;
import utility.WebApi;
import view.CustomTabStrip;

/**
 * The activity is itself the listener for the receipt and product popups, the session list, the
 * code-entry dialog, item comments and the TSM popup. Fragments created here are handed `this`,
 * and their results land in the overrides near the end of the class.
 */
@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements
    OrderPriceCallback, OrderSelectionCallback, ReceiptCallback,
    OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback {

    // region Private Fields
    private static final String TAG = "HotsaleActivity";

    /**
     * Set from the system service in createOrderActivity before createOrderViews and
     * createPriceLayout run, because both inflate their panels through it.
     */
    private LayoutInflater inflater;

    /**
     * The ordinals are passed to setView as the sessionsFlipper child index, so SessionsPage shows
     * child 0 and OrdersPage shows child 1. Reordering the constants changes which child each call
     * shows.
     */
    private enum ViewPage {SessionsPage, OrdersPage}

    /**
     * نمای تب جاری
     */
    private OrderScreenMode viewMode = OrderScreenMode.NewOrderMode;

    /**
     * شماره میز
     */
    private int tableNumber = 0;

    /**
     * Index of the current product pager page. saveCurrentMenuGroupTab copies it to
     * AppConfig.currentProductIndex on pause, and updateMenuGroupTab reads it back on resume.
     */
    private int currentTabIndex = 0;

    /**
     * نام میز
     */
    private String tableName = null;

    /**
     * شناسه میز
     */
    private Long tableID = null;

    /**
     * حساب بسکت 1
     */
    private Long basket1AccountID = null;

    /**
     * حساب بسکت 2
     */
    private Long basket2AccountID = null;

    /**
     * مرجع جدول ترکیبی سفارشات
     */
    private Order mergedOrder = null;

    /**
     * مرجع سفارش جاری
     */
    private Order currentOrder = null;

    /**
     * مرجع سفارش منتظر
     */
    private Order waitingOrder = null;

    /**
     * Scratch copy of an order. onEditButtonClicked fills it from currentOrder, discards it on
     * cancel and turns it into the new current and waiting orders on save. refreshOrder also
     * overwrites it with the combined session orders.
     */
    private Order tempOrder = null;

    /**
     * آخرین زمان لمس
     */
    private long lastTouchTime;

    /**
     * دسته بندی فعلی منوی جاری
     */
    private MenuGroup currentMenuGroup = null;

    /**
     * Group whose children the side menu currently lists, or null when the side menu shows the
     * root groups. The sub-group header click moves it one level up. The sub-group grid path also
     * stores the previously chosen group here.
     */
    private MenuGroup currentSubMenuGroup = null;

    /**
     * حالت پنجره دیالوگ
     */
    private boolean dialogActive = true;
    /**
     * Stops a second NotificationDialog from opening. It is set when the dialog is shown and
     * cleared only in the dialog's onSave callback.
     */
    private boolean notificationPopupActive = false;
    /**
     * Refreshed from AppConfig on every resume. When true, openPaymentScreen and onTakePayment
     * skip the payment pane and post one payment of the configured type at once.
     */
    private boolean fixedPaymentType = false;
    /**
     * Set just before an order is sent from the basket-switch confirmation, so the next
     * getTableSessions call does not force SessionOrderMode. getTableSessions clears it whenever
     * the table has sessions.
     */
    private boolean isListSessionButtonPressed;
    /**
     * Set only to 1 or 2 in this class. It picks which of basket1Session/basket2Session and
     * basket1AccountID/basket2AccountID the screen works on, and it returns to 1 after a
     * successful close-payment reply.
     */
    private int selectedBasketId = 1;
    private @Nullable SimpleDraweeView topBarStaffImage;

    /**
     * Staff used for permission checks, receipt staff IDs and print messages. createOrderActivity
     * fills it and updateStaffInfo refreshes it after login changes.
     */
    @Nullable private CustomerStaff currentStaff;
    @Nullable private CustomFontTextView topBarStaffName;
    @Nullable private StaffSelectFragment staffSelectFragment;
    /**
     * Last caller accepted by updateCallerIDViews. It is handed to the account dialog that the
     * incoming-call OK button opens.
     */
    private Caller currentCaller;
    private RelativeLayout logoImage;
    private ImageView connectionIcon;
    private CustomFontTextView connectionText;
    private RelativeLayout connectionContainer;
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;

    // endregion
    private RelativeLayout incomingCallContainer;
    private CustomFontTextView incomingCallNumberText;
    /**
     * Kept in a field so the account listener can dismiss it. Both onRefresh and onAccountSelected
     * set it back to null after dismissing, so a later call does nothing.
     */
    private AccountSelectDialog accountSelectDialog;
    /**
     * The merged_order_* views belong to the payment-button panel inflated in
     * createMergedModeViews. Only the SessionOrderMode branch of updateOrderPriceViews fills them.
     */
    private CustomFontTextView merged_order_subtotal_price;
    private TextView merged_order_total_price;
    private RelativeLayout merged_order_discount_view;
    private CustomFontTextView merged_order_discount_price;
    private RelativeLayout merged_order_payment_view;
    private CustomFontTextView merged_order_payment_price;
    private LinearLayout merged_order_subtotal_layout;
    private RelativeLayout merged_order_service_view;
    private CustomFontTextView merged_order_service_price;
    /**
     * Four panels swapped in by refreshViewMode. The MergedMode pair serves SessionOrderMode and
     * the NewMode pair serves NewOrderMode. Each is inflated once and added again after the host
     * layouts are emptied.
     */
    private View OrderMergedModeButtons;
    private View OrderMergedModeView;
    private View OrderNewModeButtons;
    private View OrderNewModeView;
    /**
     * Total shown in NewOrderMode. It must exist before updateOrderPriceViews first runs, which is
     * why createOrderActivity calls createOrderViews before createPriceLayout.
     */
    private TextView txtNewOrderTotalPrice;

    //*********************************************************Touch Events************************************************************
    private final Handler touchHandler = new Handler();
    //**********************************************************Menu Group*************************************************************
    private List<MenuGroup> breadCrumbItems = new ArrayList<>();
    /**
     * Breadcrumb adapter. prepareBreadCrumbItems builds a new list on every call and passes it in
     * with setCrumbs.
     */
    private BreadCrumbAdapter breadCrumbAdapter;
    /**
     * Side-menu adapter whose list is switched between the root groups and one parent's
     * sub-groups. setSelectedPosition(-1) leaves no row highlighted.
     */
    private MenuGroupAdapter verticalMenuGroupAdapter;
    private LinearLayout verticalMenuGroupLayout;
    /**
     * The code pairs child 0 with the product pager, child 1 with the top-level group grid and
     * child 2 with the sub-group grid.
     */
    private ViewFlipper menuGroupFlipper;
    private TextView mainMenuGroup;
    private ConstraintLayout subMenuGroupHeader;
    /**
     * Backs the product pager and owns the receipt adapter. Receipt changes on screen go through
     * it with setReceiptAdapter, updateReceiptList and clearItemsSelections.
     */
    private ProductSwipeAdapter productSwipeAdaptor;
    private ViewPager productViewPager;
    /**
     * Built once, on the first refreshOrder call, from that call's session orders.
     */
    private OrderListAdapter orderListAdapter;
    /**
     * Child 0 is the order screen and child 1 the payment screen. isPaymentScreenOpen,
     * onBackPressed and the logo click all test for these children.
     */
    private ViewFlipper generalFlipper;
    private ViewFlipper sessionsFlipper;
    /**
     * Rebuilt on each search and null until the first one, which is why changeSearchMode checks it
     * before clearing.
     */
    @Nullable private ProductRowAdapter searchResultAdapter;
    @Nullable private RecyclerView searchResultsView;
    @Nullable private TextView searchResultText;
    @Nullable private ConstraintLayout searchLayout;
    @Nullable private EditText searchEditText;
    private LinearLayout buttonLayout;
    private LinearLayout priceLayout;
    private LinearLayout noteLayout;
    private LinearLayout settingLayout;
    private CustomFontTextView orderNoteText;
    private CustomFontTextView orderGuestCount;
    /**
     * basket2Button starts invisible and newBasketButton stands in for it. They swap when a second
     * session exists or the new-basket button is tapped.
     */
    private RelativeLayout basket2Button, newBasketButton;
    private CustomFontTextView basket1Header, basket2Header;
    private CustomFontTextView basket1CheckNameText, basket2CheckNameText;
    private CustomFontTextView merged_order_discount_rate_text;
    @Nullable private NotificationDialog notificationDialog;

    private ImageView basket1AccountIcon, basket2AccountIcon;

    /**
     * Kept so a second paged feature popup cannot open while one is showing.
     * onMultipleFeaturePopupDismissed clears it.
     */
    @Nullable
    private PageableFeatureFragment pageableFeatureFragment;

    /**
     * Same single-instance guard for the non-paged feature popup.
     */
    @Nullable
    private MultipleFeatureFragment multipleFeatureFragment;

    /**
     * Kept so server and WebApi replies (close, status, session post, delete) can report their
     * outcome in the TSM popup if it is open.
     */
    @Nullable
    private TsmPaymentFragment tsmPaymentPopupFragment;

    /**
     * Kept so a successful discount reply can close the popup through onOrderDiscountSuccess.
     */
    @Nullable
    private OrderDiscountFragment orderDiscountFragment;

    /**
     * Kept so the service-charge reply can reset the popup's custom-input page with the refreshed
     * subtotal.
     */
    @Nullable
    private ServiceChargeFragment serviceChargeFragment;
    /**
     * Lists `sessions`. getTableSessions refills that list object in place rather than replacing
     * it, and refreshViewMode then calls notifyDataSetChanged.
     */
    private SessionAdapter sessionAdapter;
    /**
     * The table's sessions from the local database, sorted by getTableSessions. The list is
     * cleared in onPause and refilled on resume and on table-changed broadcasts.
     */
    private ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Session shown in SessionOrderMode and the target of payment, discount, service, print and
     * TSM actions. It is null when the selected basket holds no session.
     */
    private Session selectedSession;
    /**
     * The table-changed handler maps sessions onto the two baskets. Basket 2 is filled only when
     * the table has two or more sessions.
     */
    private Session basket1Session;
    private Session basket2Session;
    private CustomFontTextView paymentScreenSessionIDText;
    /**
     * Overwritten with the session's items each time isEslabPaymentConditionError runs.
     */
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    /**
     * Sent with every posted order. It starts from the intent (default 1) and is replaced by the
     * session's guest count in SessionOrderMode and by guest-count replies.
     */
    private int guestCount = 1;
    /**
     * Raw reservation type from the intent, -1 when the extra is missing. checkReservationFeatures
     * converts it with ReservationType.GetType.
     */
    private int reservationType = -1;
    /**
     * Device ID passed as the print target in payment-point print messages. onResume fills it when
     * it is still null.
     */
    private Long paymentDeviceID;

    /**
     * Receives asynchronous replies and broadcasts for ComponentId.OrderActivity. Most handlers
     * carry out the second half of an action started by a ClientApi call elsewhere in this class.
     */
    private final ClientReceiver clientReceiver = new ClientReceiver() {

        // Message ID of the last accepted network-changed broadcast, passed to
        // checkDuplicateBroadcastMessage so repeats are dropped. Only the network handler updates
        // it.
        Long lastMessageID = null;
        //**************************************************************************************************************************************

        @Override
        public void sessionServiceChargeAckMessageReceived(Message message) {
            // Reply to sendPostServiceChargeMessage. A failed reply is reported by
            // isOperationFailed and stops here.
            if (!MessageCommand.PostServiceChargeAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The views are rebuilt before the popup is touched, so selectedSession already holds
            // the refreshed order price used just below.
            refreshOrderViews();

            if (serviceChargeFragment == null) {
                return;
            }

            if (selectedSession == null) {
                return;
            }

            // Only a popup left on its custom-input page is reset: new subtotal, zero minimum,
            // recomputed amounts, back to the main page.
            if (!serviceChargeFragment.isCustomInputShown()) {
                return;
            }
            serviceChargeFragment.setSubtotal(selectedSession.getOrderPrice());
            serviceChargeFragment.setMinimumAmount(0.0);
            serviceChargeFragment.refreshAmounts();
            serviceChargeFragment.returnToMainPage();
        }

        @Override
        public void BroadcastCallerMessageReceived(Message message) {

            System.out.println("aass BroadcastCallerMessageReceived" + message);
            // Re-reads the caller from AppConfig and shows or hides the incoming-call banner to
            // match.
            updateCallerIDViews();
        }

        @Override
        public void setServiceResponseListener() {
        }

        @Override
        public void getSessionToPostTsmAckMessageReceived(Message message) {
            // Second step of onPostTsmSession. The service answers with the session as JSON, which
            // replaces selectedSession before postTsmSession uploads it. A missing message,
            // bundle, JSON or parse result ends the flow without feedback.
            if (message == null) {
                return;
            }

            if (!MessageCommand.GetSessionToPostTsmAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            String sessionJsonString = data.getString(MessageField.Data.name(), null);

            if (sessionJsonString == null) {
                return;
            }

            Session session = AppUtils.fromJson(sessionJsonString, Session.class);
            if (session == null) {
                return;
            }

            selectedSession = session;

            postTsmSession();
        }

        @Override
        public void BroadcastServerStartMessageReceived(Message message) {
        }

        @Override
        public void BroadcastServerStopMessageReceived(Message message) {
        }

        @Override
        public void BroadcastTableChangedMessageReceived(Message message) {

            APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived()");

            // The duplicate check uses lastMessageID, which only the network-changed handler sets.
            if (!MessageCommand.BroadcastTableChanged.matchesMessage(message)) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Message not valid!");
                return;
            }

            if (checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                APPLog.I("ClientReceiver", "BroadcastTableChangedMessageReceived() | Bundle is null!");
                return;
            }

            // Both baskets are rebuilt from the database. getTableSessions sorts the list, it is
            // reversed when it has two or more entries, and the last two entries become basket 2
            // and basket 1. For sorted [A, B, C] the list becomes [C, B, A], so basket 1 is B and
            // basket 2 is A. A single session goes to basket 1 and basket 2 stays empty.
            getTableSessions();

            if (sessions != null) {
                if (sessions.size() > 1) {
                    Collections.reverse(sessions);
                }
            }

            // Both baskets are cleared first so a table that has lost sessions does not keep stale
            // ones.
            basket1Session = null;
            basket2Session = null;

            if (sessions != null) {

                int sessionsCount = sessions.size();

                if (sessionsCount > 1) {
                    basket2Session = sessions.get(sessionsCount - 1);
                    basket1Session = sessions.get(sessionsCount - 2);

                    // With two or more sessions the second basket button replaces the new-basket
                    // button.
                    basket2Button.setVisibility(View.VISIBLE);
                    newBasketButton.setVisibility(View.GONE);
                }

                if (sessionsCount == 1) {
                    basket1Session = sessions.get(0);
                }
            }

            // updateSelectedBasket picks the basket's session and ends in onSessionSelected, which
            // rebuilds the order views. The basket account fields are then copied from the basket
            // sessions.
            updateSelectedBasket();

            checkSetTableAccounts();

            // A selected session that is not deleted, not closed and has a positive total switches
            // the screen to the session view and opens the payment pane. Otherwise
            // openPaymentScreen(false) refreshes the payment data without flipping to it; with no
            // session it returns to the order pane.
            if (shouldOpenPaymentPopup()) {
                viewMode = OrderScreenMode.SessionOrderMode;
                refreshViewMode();
                openPaymentScreen(true);
                return;
            }
            openPaymentScreen(false);
        }

        @Override
        public void BroadcastSessionsChangedMessageReceived(Message message) {
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {

            if (!MessageCommand.BroadcastNetworkChanged.matchesMessage(message)) {
                return;
            }

            if (checkDuplicateBroadcastMessage(message, lastMessageID)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // Storing the ID lets later network and table-changed broadcasts that carry the same
            // ID be recognised as duplicates.
            lastMessageID = data.getLong(MessageField.MessageID.name());
            updateConnectionIcon();
        }

        @Override
        public void BroadcastWeatherChangedMessageReceived(Message message) {
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(final Message message) {
            // Shown on every update-required broadcast, with no duplicate or match check.
            showUpdatePopup();
        }

        @Override
        public void postSessionStaffAckMessageReceived(Message message) {
        }

        @Override
        public void postSessionTsmStatusAckMessageReceived(Message message) {
        }

        @Override
        public void AlarmWakeUpMessageReceived(Message message) {
        }

        @Override
        public void BroadcastTsmPaymentSuccessfulMessageReceived(Message message) {
            System.out.println("aass BroadcastTsmPaymentSuccessfulMessageReceived" + message);
            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // A missing session ID reads as -1, which matches no session, so the toast appears
            // only when the paid session is the one on screen.
            Long sessionID = data.getLong(MessageField.SessionID.name(), -1L);

            if (selectedSession != null && selectedSession.getLocalID().equals(sessionID)) {
                String successMessage = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
                Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void BroadcastEcrPaymentFailedMessageReceived(Message message) {
            System.out.println("aass BroadcastEcrPaymentFailedMessageReceived" + message);
            showWarningText(WarningMessage.WarningEcrPaymentFailed);
        }

        @Override
        public void BroadcastEcrPaymentSuccessfulMessageReceived(Message message) {
            System.out.println("aass BroadcastEcrPaymentSuccessfulMessageReceived" + message);

            // For drawer type 1 the drawer is opened locally, through PrinterServiceBinder or the
            // printer helper class depending on the device check. Errors are only printed. The
            // toast appears in every case.
            if (APP.Config.readDrawerType() == 1) {
                //Sunmi Cash Drawer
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
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            String successMessage = WarningMessage.getText(WarningMessage.WarningEcrPaymentSucessful);
            Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            System.out.println("aass BroadcastNotificationsUpdatedMessageReceived" + message);
            // The alert sound is stopped first and restarted in a loop while any notification
            // remains, so it follows the current count.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }


        @Override
        public void BroadcastSessionTsmCloseMessageReceived(Message message) {
            System.out.println("aass BroadcastSessionTsmCloseMessageReceived" + message);

            // Reply to sendSessionTsmCloseMessage from onCloseTsmSession. Success is reported in
            // the TSM popup only if it is open.
            if (!MessageCommand.SessionTsmCloseMessageAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void PrintCashRegisterReportAckMessageReceived(Message message) {
            if (message == null) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            // A false or missing status shows the generic failure warning. Success shows nothing.
            boolean status = data.getBoolean(MessageField.Status.name(), false);
            if (!status) {
                showWarningText(WarningMessage.OperationFailed);
            }
        }

        @Override
        public void postOrderAckMessageReceived(Message message) {

            if (!MessageCommand.PostOrderAck.matchesMessage(message)) {
                return;
            }

            // A missing bundle counts as success. Only an explicit false status keeps the pending
            // orders.
            Bundle data = message.getData();
            if (data != null) {
                boolean status = data.getBoolean(MessageField.Status.name(), false);
                if (!status) {
                    APPLog.I("ClientReceiver", "postOrderAckMessageReceived() is failed!");
                    return;
                }
            }
            // After a successful post the receipt selections are cleared and the three local
            // orders are dropped, so nothing from the sent order stays pending on screen.
            productSwipeAdaptor.clearItemsSelections();
            currentOrder = null;
            waitingOrder = null;
            tempOrder = null;
        }

        @Override
        public void postSessionAckMessageReceived(Message message) {
        }

        @Override
        public void postSessionStatusAckMessageReceived(Message message) {

            if (!MessageCommand.PostSessionStatusAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The status is the reply's boolean. A false or missing value shows nothing; true
            // displays the success message in the TSM popup.
            if (!data.getBoolean(MessageField.Status.name(), false)) {
                return;
            }

            if (tsmPaymentPopupFragment != null) {
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }
        }

        @Override
        public void paymentPointPrinterAckMessageReceived(Message message) {
        }

        @Override
        public void BroadcastOrdersChangedMessageReceived(Message message) {
            System.out.println("aass BroadcastOrdersChangedMessageReceived" + message);
        }

        @Override
        protected void BroadcastReservationsUpdatedMessageReceived(Message message) {
            System.out.println("aass BroadcastReservationsUpdatedMessageReceived" + message);
        }

        @Override
        public void postPackageCourierAckMessageReceived(Message message) {
        }

        @Override
        public void updateGuestCountAckMessageReceived(Message message) {

            // Reply to a guest-count post. getInt yields 0 when the count field is missing.
            if (!MessageCommand.PostGuestCountAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            guestCount = data.getInt(MessageField.Count.name());
        }

        @Override
        public void tableCloseCashRegisterAckMessageReceived(Message message) {

            APPLog.T("HotsaleActivity", "tableCloseCashRegisterAckMessageReceived()");

            // Reply to sendSessionCloseCashRegister from postPaymentsToEcr.
            if (!MessageCommand.SessionCloseCashRegisterAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // Cleared before closePaymentDialog so checkLogoutAfterTransaction no longer sees a
            // dialog in progress.
            dialogActive = false;

            // The price defaults to -1.0 when absent and is passed to the payment result view
            // unchanged.
            double dPrice = data.getDouble(MessageField.Price.name(), -1.0);
            closePaymentDialog(dPrice);
        }

        @Override
        public void tableClosePaymentAckMessageReceived(Message message) {

            APPLog.T("HotsaleActivity", "tableClosePaymentAckMessageReceived()");

            // Reply to sendSessionClosePaymentMessage from postPaymentsAndClosePaymentFragment.
            if (!MessageCommand.SessionClosePaymentAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            dialogActive = false;

            double dPrice = data.getDouble(MessageField.Price.name(), -1.0);
            closePaymentDialog(dPrice);

            // After the payment closes, the result is shown, the session list page returns, the
            // drawer opens for drawer type 1 and the basket index goes back to 1.
            setView(ViewPage.SessionsPage.ordinal());

            if (APP.Config.readDrawerType() == 1) {
                //Sunmi Cash Drawer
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
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // The index is set directly, without updateSelectedBasket, so selectedSession keeps
            // pointing at the paid session until the next basket update.
            selectedBasketId = 1;
        }

        @Override
        public void splitItemsAckMessageReceived(Message message) {

            if (!MessageCommand.SplitItemsAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // A missing session ID reads as -1 and stops the switch. Otherwise a copy of the
            // current session is given the new local ID and becomes selectedSession; with new ID
            // 42 the copy carries local ID 42.
            Long newSessionLID = data.getLong(MessageField.SessionID.name(), -1L);
            if (newSessionLID.equals(-1L)) {
                return;
            }

            Session session = new Session(selectedSession);
            session.setLocalID(newSessionLID);

            setView(ViewPage.OrdersPage.ordinal());
            viewMode = OrderScreenMode.SessionOrderMode;
            selectedSession = new Session(session);
        }

        @Override
        public void sessionDiscountAckMessageReceived(Message message) {

            if (!MessageCommand.SessionDiscountAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            // The views are rebuilt first so the discount popup closes over updated totals.
            refreshOrderViews();
            onOrderDiscountSuccess();
        }

        @Override
        protected void postSessionPaymentAckMessageReceived(Message message) {

            // Clears and redraws the payment fragment once saved payments are acknowledged. The
            // reply's content is not checked.
            if (paymentFragment != null) {
                paymentFragment.clearPaymentItems();
                paymentFragment.refreshAllViews();
            }
        }

        @Override
        protected void postRemoveAllPaymentsAckMessageReceived(Message message) {

            if (paymentFragment != null) {
                paymentFragment.refreshAllViews();
            }
        }

        @Override
        public void postSessionInvoiceAckMessageReceived(Message message) {

            // Reply to sendSessionInvoice, sent from the payment fragment's onPaymentAdded.
            // Success tells the fragment the payment is complete.
            if (!MessageCommand.PostSessionInvoiceAck.matchesMessage(message)) {
                return;
            }

            Bundle data = message.getData();
            if (data == null) {
                return;
            }

            if (isOperationFailed(data)) {
                return;
            }

            if (paymentFragment != null) {
                paymentFragment.onPaymentCompleted();
            }
        }
    };


    /**
     * Auto-logout check. When auto-logout mode is off it returns before the try, so nothing is
     * rescheduled. Otherwise it compares idle time with the timeout: with a 60000 ms timeout and a
     * last touch 61000 ms ago it is expired, and the configured logout screen opens.
     */
    private final Runnable touchChecker = new Runnable() {
        @Override
        public void run() {
            if (!AppConfig.Config.getAutoLogoutMode())
                return;
            try {
                boolean expired = System.currentTimeMillis() - lastTouchTime > AppConfig.Config.readAutoLogoutTimeout();
                if (expired) {
                    ActivityType activityType = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(activityType);
                    stopLogoutTask();
                }
            } finally {
                // The finally block posts the next check one timeout later in both outcomes,
                // including the expired branch after stopLogoutTask.
                if (touchHandler != null)
                    touchHandler.postDelayed(touchChecker, AppConfig.Config.readAutoLogoutTimeout());
            }
        }
    };

    /**
     * Search mode widens the search box to 400 (layout-param units, pixels), shows results and
     * hides group navigation. Leaving it restores 200, clears the query, resets the heading and
     * shows the side menu only when the side-menu setting is on.
     */
    private void changeSearchMode(boolean searchMode) {
        ConstraintLayout searchBox = findViewById(R.id.search_box);
        ViewGroup.LayoutParams layoutParams = searchBox.getLayoutParams();
        if (searchMode) {
            layoutParams.width = 400;
            searchLayout.setVisibility(View.VISIBLE);
            verticalMenuGroupLayout.setVisibility(View.GONE);
            menuGroupFlipper.setVisibility(View.GONE);
            if (searchResultAdapter != null)
                searchResultAdapter.clearProducts();
        }

        // A separate test rather than else, but the two branches still exclude each other because
        // searchMode does not change.
        if (!searchMode) {
            layoutParams.width = 200;
            searchEditText.setText("");
            menuGroupFlipper.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchResultText.setText(APP.Resource.getString(R.string.search_results_capitalize));
            if (AppConfig.Config.isCategorySideMenuEnabled())
                verticalMenuGroupLayout.setVisibility(View.VISIBLE);
        }

        searchBox.setLayoutParams(layoutParams);
    }

    /**
     * Shows a zero-amount result when logout-after-transaction mode is on and dialogActive is
     * still set.
     */
    private void checkLogoutAfterTransaction() {
        if (AppConfig.Config.readLogoutAfterTransactionMode() && dialogActive)
            paymentFragment.showPaymentResult(0.0);
    }

    /**
     * Used after a payment or cash-register close: in logout-after-transaction mode it opens the
     * configured logout screen right away.
     */
    private void checkLogoutAfterTransactionFastPay() {
        if (AppConfig.Config.readLogoutAfterTransactionMode())
            startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
    }

    /**
     * Offers a campaign discount only in campaign mode, for a session with no discount yet. The
     * popup opens only when AppConfig.Campaigns computes a non-zero discount for the order price
     * and session ID.
     */
    private void checkOpenCampaignDiscount() {
        if (!APP.Config.isCampaignModeEnabled())
            return;

        if (selectedSession != null && !(selectedSession.getTotalDiscount() > 0.0)) {
            long localID = selectedSession.getLocalID();
            double orderPrice = selectedSession.getOrderPrice();
            if (AppConfig.Campaigns.getDiscountPrice(orderPrice, localID) == 0.0)
                return;

            openCampaignDiscountPopup();
        }
    }

    // Adds the product directly with the feature whose code matches the current reservation type.
    private boolean checkReservationFeatures(Product product, ProductSelectionCallback callback) {
        ReservationType type = ReservationType.GetType(reservationType);
        // Applies only for a known reservation type other than NONE, with a product and a callback
        // present.
        if (type != null && !type.equals(ReservationType.NONE) && product != null && callback != null) {
            if (product.hasNoFeature())
                return false;

            List<ProductFeatureGroup> productFeatureGroups = product.getProductFeatureGroups();
            // The shortcut needs exactly one feature group, and that group must be special with
            // category 10. Anything else returns false and the normal feature popup opens.
            if (productFeatureGroups != null && productFeatureGroups.size() == 1) {
                ProductFeatureGroup group = productFeatureGroups.get(0);
                if (group == null)
                    return false;

                if (group.isSpecial() && group.getCategory().intValue() == 10) {
                    List<Feature> features = group.getFeatures();
                    if (features != null && features.size() != 0) {
                        for (Feature feature : features) {
                            // The feature's code must equal the enum constant's name; a type
                            // constant X matches a feature coded "X". The product is then added
                            // with quantity 1.0 and only that feature.
                            if (feature != null && feature.getCode() != null && type.name().equals(feature.getCode())) {
                                ArrayList<OrderItemFeature> list = new ArrayList<>();
                                list.add(new OrderItemFeature(feature));
                                callback.onMultipleFeatureItem(product, 1.0, list);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void checkSetTableAccounts() {
        // These locals shadow the fields of the same name. setBasketAccount writes them into the
        // fields, and a basket without a session gets a null account.
        Long basket1AccountID = basket1Session != null ? basket1Session.getAccountID() : null;
        Long basket2AccountID = basket2Session != null ? basket2Session.getAccountID() : null;
        setBasketAccount(1, basket1AccountID);
        setBasketAccount(2, basket2AccountID);
    }

    /**
     * Shared by both close replies. It shows the closed amount in the payment fragment, then
     * applies the logout-after-transaction rule.
     */
    private void closePaymentDialog(double amount) {
        if (paymentFragment != null)
            paymentFragment.showPaymentResult(amount);

        checkLogoutAfterTransactionFastPay();
    }

    /**
     * Unlike paymentScreenClose, this also clears the payment items entered on the pane before
     * returning to the order screen.
     */
    private void closePaymentScreen() {
        if (generalFlipper != null) {
            paymentFragment.clearPaymentItems();
            generalFlipper.setDisplayedChild(0);
        }
    }

    private void createBreadCrumber() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(HotsaleActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mainMenuGroup = findViewById(R.id.main_menu_group);
        RecyclerView recyclerView = findViewById(R.id.bread_crumber_rv);
        // A crumb click acts only on parent groups. It opens their sub-group grid on flipper child
        // 2, rebuilds the crumbs and leaves search mode; leaf crumbs do nothing.
        breadCrumbAdapter = new BreadCrumbAdapter(HotsaleActivity.this, breadCrumbItems, new FloorMenuCallback() {
            @Override
            public void onMenuGroupSelected(MenuGroup menuGroups) {
                if (AppConfig.Menus.isParentGroup(menuGroups)) {
                    createSubMenuGroupGrid(menuGroups.getMenuGroupID());
                    prepareBreadCrumbItems(menuGroups);

                    changeSearchMode(false);
                    if (menuGroupFlipper != null)
                        menuGroupFlipper.setDisplayedChild(2);
                }
            }

            @Override
            public void onFloorSelected(Floor floor, int tabPosition) {

            }
        });

        // The main-menu label returns to the root level through onSelectMainCategory.
        mainMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectMainCategory();
            }
        });

        recyclerView.setAdapter(breadCrumbAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void createButtonListeners() {
        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A second page listener is added in createVerticalMenuGroupGrid. This one keeps
                // currentMenuGroup and the breadcrumbs in step with the pager.
                currentTabIndex = position;

                currentMenuGroup = AppConfig.Menus.getMenuGroups().get(position);
                prepareBreadCrumbItems(currentMenuGroup);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the payment pane the logo closes the payment screen. Otherwise it drops the
                // current group and moves the group flipper forward from child 0, or back from any
                // other child.
                if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
                    closePaymentScreen();
                    return;
                }

                currentMenuGroup = null;
                if (menuGroupFlipper.getDisplayedChild() == 0)
                    AppUtils.showNextView(menuGroupFlipper);
                else
                    AppUtils.showPreviousView(menuGroupFlipper);
            }
        });

        connectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog shows the device IP address under the connection text. Automatic
                // dismissal is turned off, so the OK handler dismisses it.
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButtonText(getString(R.string.okey_uppercase));
                dialogBuilder.setMessage(getString(R.string.server_ip_adress) + "\n" + AppUtils.getIpAddress(true));
                dialogBuilder.setIconResId(R.drawable.server);
                dialogBuilder.setTitle(AppConfig.Config.getConnectionText());
                dialogBuilder.setShowCancelButton(false);

                WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
                confirmDialog.setDismissOnFirstOk(false);
                confirmDialog.setDismissOnSecondOk(false);
                confirmDialog.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonAction) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonAction) {
                    }
                });

                confirmDialog.show(getSupportFragmentManager());
            }
        });

        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no notifications a warning appears instead. A dialog already open is not
                // opened again.
                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }

                if (notificationPopupActive)
                    return;

                notificationDialog = new NotificationDialog();
                notificationDialog.setListener(new LifecycleCallback() {
                    @Override
                    public void onSave() {
                        notificationPopupActive = false;
                        notificationDialog.dismiss();
                    }

                    @Override
                    public void onLoad() {
                    }

                    // onReset refreshes the badge count. onSave clears the open flag and closes
                    // the dialog.
                    @Override
                    public void onReset() {
                        updateNotificationCount();
                    }
                });

                notificationPopupActive = true;
                notificationDialog.show(getSupportFragmentManager());
            }
        });
    }

    private void createCallerLayouts() {
        incomingCallContainer = findViewById(R.id.top_bar_message_container);
        incomingCallNumberText = findViewById(R.id.tv_incoming_call_number);
        LinearLayout callOkButtonContainer = findViewById(R.id.call_ok_btn);

        RelativeLayout callCancelButtonContainer = findViewById(R.id.call_cancel_btn);
        // OK opens the account dialog for the caller, then hides the banner and deletes the stored
        // caller. Cancel only hides the banner (INVISIBLE rather than GONE) and deletes the
        // caller.
        callOkButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCallerDialog();
                incomingCallContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });

        callCancelButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incomingCallContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });
    }

    private void createMenuGroupGrid() {
        int columnCount = AppConfig.LocalSettings.getProductColumnCount();
        int paddingTop = getResources().getInteger(R.integer.gridview_top_padding);
        int paddingLeft = getResources().getInteger(R.integer.gridview_left_padding);
        int verticalSpacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontalSpacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);
        // Top-level group grid. A parent group opens its sub-grid on flipper child 2. A leaf group
        // jumps the pager to that group's page without animation and shows flipper child 0.
        MenuGroupGridAdapter adapter = new MenuGroupGridAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(MenuGroup itemIndex) {
                currentMenuGroup = itemIndex;

                prepareBreadCrumbItems(currentMenuGroup);

                if (AppConfig.Menus.isParentGroup(itemIndex)) {
                    createSubMenuGroupGrid(itemIndex.getMenuGroupID());
                    if (menuGroupFlipper != null)
                        menuGroupFlipper.setDisplayedChild(2);
                    return;
                }

                if (productViewPager != null)
                    productViewPager.setCurrentItem(AppConfig.Menus.getMenuGroupIndex(itemIndex), false);

                if (menuGroupFlipper != null)
                    menuGroupFlipper.setDisplayedChild(0);
            }

            @Override
            public void onItemSelected(int itemIndex) {

            }

            @Override
            public void onItemSelected(MenuGroup menuGroup, int selectedIndex) {

            }
        });

        TextSizer.VerticalSpacingDecoration verticalDecoration = new TextSizer.VerticalSpacingDecoration(verticalSpacing);
        TextSizer.HorizontalSpacingDecoration horizontalDecoration = new TextSizer.HorizontalSpacingDecoration(horizontalSpacing);
        RecyclerView mGridView = findViewById(R.id.gv_menu_groups);
        mGridView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        mGridView.setLayoutManager(new GridLayoutManager(this, columnCount));

        mGridView.addItemDecoration(verticalDecoration);
        mGridView.addItemDecoration(horizontalDecoration);

        mGridView.setVerticalScrollBarEnabled(false);

        mGridView.setAdapter(adapter);
        // When the last selection is not kept, the screen starts on the group grid rather than on
        // the products.
        if (!AppConfig.Config.isSaveSelection() && menuGroupFlipper != null)
            menuGroupFlipper.setDisplayedChild(1);
    }



	/**
	 * Builds the SessionOrderMode panels. The settings panel holds the order actions and the
	 * button panel holds the payment button and the price rows that updateOrderPriceViews fills.
	 * Both are kept in fields and added to the layouts by refreshViewMode.
	 */
	private void createMergedModeViews()
	{
		OrderMergedModeView = inflater.inflate(R.layout.hotsale_merged_order_setting, null);
		RelativeLayout specialListButton = OrderMergedModeView.findViewById(R.id.merged_order_special_list_button);
		RelativeLayout newOrderButton = OrderMergedModeView.findViewById(R.id.merged_order_new_order_button);
		RelativeLayout giftOrderButton = OrderMergedModeView.findViewById(R.id.merged_order_gift_order_button);
		RelativeLayout giveBackButton = OrderMergedModeView.findViewById(R.id.merged_order_give_order_back_button);
		RelativeLayout cancelOrderButton = OrderMergedModeView.findViewById(R.id.merged_order_cancel_order_button);
		RelativeLayout discountButton = OrderMergedModeView.findViewById(R.id.merged_order_discount_button);
		RelativeLayout serviceButton = OrderMergedModeView.findViewById(R.id.merged_order_service_button);
		RelativeLayout noSaleButton = OrderMergedModeView.findViewById(R.id.merged_order_no_sale_button);
		RelativeLayout printOrderButton = OrderMergedModeView.findViewById(R.id.merged_order_print_order_button);
		RelativeLayout carrierButton = OrderMergedModeView.findViewById(R.id.merged_order_carrier_button);
		// The carrier button is hidden here although its listener is still wired below.
		carrierButton.setVisibility(View.GONE);
		OrderMergedModeButtons = inflater.inflate(R.layout.merged_order_button, null);
		RelativeLayout paymentButton = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_button);
		merged_order_total_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_total_price);
		merged_order_discount_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_price);
		merged_order_discount_rate_text = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_rate_text);
		merged_order_service_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_price);
		merged_order_subtotal_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_price);
		merged_order_subtotal_layout = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_subtotal_layout);
		merged_order_discount_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_discount_view);
		merged_order_service_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_service_view);
		merged_order_payment_view = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_view);
		merged_order_payment_price = OrderMergedModeButtons.findViewById(R.id.merged_order_payment_payment_price);
		// Configuration can hide the service and no-sale buttons.
		if (AppConfig.Config.isServiceCountDisabled()) { serviceButton.setVisibility(View.GONE); }
		if (!AppConfig.Config.isCashDrawerEnable()) { noSaleButton.setVisibility(View.GONE); }
		merged_order_discount_rate_text.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onDiscountButtonClicked(); }});
		specialListButton.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onSpecialListButtonClicked(); }});
		newOrderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// With items selected, "new order" reopens them in the append dialog (default
				// status), unless any of them is gifted, returned or cancelled. With nothing
				// selected it starts a new order.
				if (isAnyItemSelected())
				{
					if (isAnySelectedReceiptNotDefault()) { showWarningText(WarningMessage.SelectedModifiedItemForAdd); }
					else { showOrderItemsEditDialog(SalesStatus.Default); }
				}
				else { onOrderNewButtonClicked(); }
			}
		});
		giftOrderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Gift checks run in this order: connection, selection, no payment made yet, only
				// default-status items, DO_GIFT permission, and no discount. A missing permission
				// opens the password prompt, which reruns onGiftOrder once the staff is
				// authorised.
				if (isNotConnectedToServer()) { showConnectionError(); }
				else if (!isAnyItemSelected()) { showWarningText(WarningMessage.NoSelectedGiftItem); }
				else if (selectedSession.getPaymentPrice() != 0) { showWarningText(WarningMessage.CannotGiftIfAPaymentMade); }
				else if (isAnySelectedReceiptNotDefault()) { showWarningText(WarningMessage.SelectedModifiedItemForGift); }
				else if (!currentStaff.isGranted(Permission.DO_GIFT))
				{ openWarningPassword(WarningMessage.NoAuthorityToDoGift, Permission.DO_GIFT); }
				else if (selectedSession.getTotalDiscount() > 0) { showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift); }
				else { showOrderItemsEditDialog(SalesStatus.Gifted); }
			}
		});
		giveBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Same order of checks as gift. The discount check for returns happens later, in
				// onReturnOrder.
				if (isNotConnectedToServer()) { showConnectionError(); }
				else if (!isAnyItemSelected()) { showWarningText(WarningMessage.NoSelectedReturnItem); }
				else if (selectedSession.getPaymentPrice() != 0) { showWarningText(WarningMessage.CannotGiveBackIfAPaymentMade); }
				else if (isAnySelectedReceiptNotDefault()) { showWarningText(WarningMessage.SelectedModifiedItemForReturn); }
				else if (!currentStaff.isGranted(Permission.DO_RETURN))
				{ openWarningPassword(WarningMessage.NoAuthorityToDoReturn, Permission.DO_RETURN); }
				else { onReturnOrder(); }
			}
		});
		cancelOrderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Same order of checks as gift. The discount check for cancels happens later, in
				// onCancelOrder.
				if (isNotConnectedToServer()) { showConnectionError(); }
				else if (!isAnyItemSelected()) { showWarningText(WarningMessage.NoSelectedCancelItem); }
				else if (selectedSession.getPaymentPrice() != 0) { showWarningText(WarningMessage.CannotCancelIfAPaymentMade); }
				else if (isAnySelectedReceiptNotDefault()) { showWarningText(WarningMessage.SelectedModifiedItemForCancel); }
				else if (!currentStaff.isGranted(Permission.DO_CANCEL))
				{ openWarningPassword(WarningMessage.NoAuthorityToDoCancel, Permission.DO_CANCEL); }
				else { onCancelOrder(); }
			}
		});
		paymentButton.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onPaymentButtonClicked(); }});
		discountButton.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onDiscountButtonClicked(); }});
		serviceButton.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onServiceButtonClicked(); }});
		noSaleButton.setOnClickListener(new View.OnClickListener()
		{ @Override public void onClick(View view) { onNoSaleButtonClicked(); }});
		printOrderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Printing needs a connection and a session with at least one order.
				if (isNotConnectedToServer()) { showConnectionError(); }
				else if (isSessionEmpty()) { showWarningText(WarningMessage.PrintFailNoOrder); }
				else { onSessionPrintClicked(); }
			}
		});
		carrierButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				if (selectedSession == null)
				{
					showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
					return;
				}
				// The courier is picked for the session's first order. postPackageCourier then
				// chooses between a plain courier message and an online-order update.
				ArrayList<Order> orders = selectedSession.getOrders();
				if (orders == null || orders.size() == 0)
				{
					showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
					return;
				}

				staffSelectFragment = new StaffSelectFragment(orders.get(0));
				staffSelectFragment.setStaffSelectListener(new CustomerStaffCallback()
				{
					@Override public void onCustomerStaffSelected(CustomerStaff selectedCustomerStaff)
					{
						if (selectedCustomerStaff == null) { APPLog.W("HotsaleActivity", "StaffSelectFragment.onStaffSelected() | Staff is null!"); }
						else if (selectedSession != null) { postPackageCourier(selectedCustomerStaff.getStaffID()); }
						else { showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder)); }
					}
					@Override public void onCustomerStaffCleared() {}
				});
				staffSelectFragment.show(getSupportFragmentManager(), "HotsaleActivity");
			}
		});
	}

	/**
	 * Builds the NewOrderMode panels: the settings panel with item actions and the sale button
	 * panel with the running total. It must run before createPriceLayout because
	 * txtNewOrderTotalPrice is created here.
	 */
	@SuppressLint("ResourceAsColor")
	private void createNewModeViews()
	{
		OrderNewModeView = inflater.inflate(R.layout.new_order_setting, null);
		RelativeLayout specialButton = OrderNewModeView.findViewById(R.id.new_order_special_button);
		RelativeLayout editOrderButton = OrderNewModeView.findViewById(R.id.new_order_edit_order_button);
		RelativeLayout packageButton = OrderNewModeView.findViewById(R.id.new_order_r_order_takeaway);
		RelativeLayout cancelOrderButton = OrderNewModeView.findViewById(R.id.new_order_cancel_order_button);
		RelativeLayout commentItemButton = OrderNewModeView.findViewById(R.id.new_order_comment_item_button);
		RelativeLayout featureButton = OrderNewModeView.findViewById(R.id.new_order_feature_button);
		RelativeLayout barcodeScanButton = OrderNewModeView.findViewById(R.id.new_order_barcode_scan_button);
		OrderNewModeButtons = inflater.inflate(R.layout.new_order_sales_button, null);
		RelativeLayout saleButton = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
		txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
		// With the feature popup setting on, the feature button is hidden.
		if (AppConfig.Config.isFeaturePopup()) { featureButton.setVisibility(View.GONE); }
		packageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Packages the selected items, or every non-package item when none are selected.
				// ResetMinimumQuantity lowers the dialog's lower quantity limit before it opens.
				ArrayList<OrderItem> orderItems = getSelectedItems();
				if (orderItems == null || orderItems.size() == 0) { orderItems = getSelectedAllItems(); }
				if (orderItems == null || orderItems.size() == 0) { showWarningText(WarningMessage.NoSelectedPackageItem); return; }

				List<OrderItemEditModel> orderItemEditModels = OrderItemEditModel.CreateEditModels(orderItems);
				OrderItemEditModel.ResetMinimumQuantity(orderItemEditModels);
				ItemUpdateDialog dialog = ItemUpdateDialog.newInstance();
				dialog.setItems(orderItemEditModels);
				dialog.setEditListener((items, cancelReason, description) ->
				{
					// The chosen quantities are taken out of waitingOrder, the package flag is
					// toggled on the edited copies, and emptied lines are deleted. The copies are
					// then marked as package orders and added back to the receipt.
					waitingOrder.decreaseItemsCount(items);
					toggleSelectedItemsPackage(items);
					waitingOrder.deleteZeroCountItems();
					for (OrderItem orderItem : items)
					{
						orderItem.setOrderType(OrderSource.PackageOrder.getType());
						orderItem.update();
					}
					if (description != null) { waitingOrder.setDescription(description); }
					productSwipeAdaptor.setReceiptAdapter(waitingOrder);
					productSwipeAdaptor.addNewOrderItems(items);
				});
				dialog.setTitle(getString(R.string.edit_order_capitalize));
				dialog.show(getSupportFragmentManager());
			}
		});
		specialButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { onSpecialListButtonClicked(); }});
		barcodeScanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// The code entry dialog reports its result to onItemSelected(String).
				CodeEntryDialog codeEntryDialog = new CodeEntryDialog();
				codeEntryDialog.setResultListener(HotsaleActivity.this);
				codeEntryDialog.show(getSupportFragmentManager(), "BarcodeScanner");
			}
		});
		editOrderButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { onEditButtonClicked(); }});
		commentItemButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Exactly one selected item gets an item comment. Otherwise the comment applies to
				// the whole current order.
				ArrayList<OrderItem> orderItems = getSelectedItems();
				if (orderItems != null && orderItems.size() == 1) { onOrderItemCommentButtonClicked(orderItems.get(0)); }
				else { onOrderCommentButtonClicked(currentOrder); }
			}
		});
		featureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// The first selected item wins. Otherwise the swiped (highlighted) item is used.
				// The popup then opens with that item's quantity as its multiplier.
				List<OrderItem> orderItems = getSelectedItems();
				OrderItem orderItem = productSwipeAdaptor.getHighlightedItem();
				if (orderItems != null && !orderItems.isEmpty()) { orderItem = orderItems.get(0); }
				if (orderItem == null) { showWarningText(WarningMessage.NoSelectedEditItem); return; }

				Product product = AppConfig.Menus.getProduct(orderItem.getProductID());
				List<ProductFeatureGroup> groupList = product.getProductFeatureGroups();
				if (groupList == null || groupList.size() == 0) { showWarningText(WarningMessage.NoFeatureGroup); return; }

				showMultipleFeaturePopup(false, product, productSwipeAdaptor, orderItem.getQuantity());
				productSwipeAdaptor.setSelectedOrderItem(orderItem);
			}
		});
		cancelOrderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				DialogBuilder dialogBuilder = new DialogBuilder();
				dialogBuilder.setDismissOnFirstOk(true);
				dialogBuilder.setOkText(getString(R.string.okey_uppercase));
				dialogBuilder.setCancelText(getString(R.string.cancel_uppercase));
				dialogBuilder.setTitle(getString(R.string.warning_uppercase));
				dialogBuilder.setIconResId(R.drawable.question_blue);
				dialogBuilder.setMessage(WarningMessage.getText(WarningMessage.CancelOrder));
				WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
				warningFragment.show(getSupportFragmentManager());
				warningFragment.setListener(new EnumStateCallback()
				{
					@Override public void onSelected(ButtonAction action)
					{
						// OK discards any edit copy and sends the waiting order back out as a
						// cancellation through sendNegativeOrderAndCloseSession.
						if (action == ButtonAction.OK_BUTTON_1) { tempOrder = null; sendNegativeOrderAndCloseSession(); }
						warningFragment.dismiss();
					}
					@Override public void onDeselected(ButtonAction action) {}
				});
			}
		});
		if (saleButton != null)
		{
			saleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					// TAKE_ORDER is checked only when a staff is known. onSendOrder itself opens
					// the password prompt when there is none.
					if (isNotConnectedToServer()) { showConnectionError(); }
					else if (currentStaff != null && !currentStaff.isGranted(Permission.TAKE_ORDER))
					{ openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER); }
					else { onSendOrder(); }
				}
			});
		}
	}


    //endregion

    private Order createOrder(){
        // Builds a new, empty order with a fresh local ID and no server ID. It takes device,
        // customer and staff from config, the account of the selected basket, NewOrder status,
        // RegisterOrder source, the guest count as couvert and the current cloud-format time.
        Order order = new Order();
        order.setOrderID(null);
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(tableID);
        order.setStaffID(CustomerConfig.GetStaffID());
        order.setAccountID(getBasketAccountId(selectedBasketId));
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(OrderSource.RegisterOrder.getType());
        order.setCouvert(guestCount);
        order.setOrderItem(new ArrayList<>());

        // A name is set only when the intent's table name differs from the stored table's name, so
        // a renamed table keeps its name on the order.
        if(tableID != null && tableName != null){
            Table table = AppConfig.Tables.getTableByID(tableID);
            //There is redefined table name. Set it to Order
            if(table != null && !tableName.equals(table.getName())){
                order.setName(tableName);
            }
        }

        return order;
    }

    private void createOrderActivity() {
        // Finds the views and wires every listener, then builds the panels. The order of the calls
        // at the end matters.
        setContentView(R.layout.hotsale_dashboard);
        final RelativeLayout basket1 = (RelativeLayout) findViewById(R.id.basket1_button);
        final RelativeLayout basket1AccountLayout = (RelativeLayout) findViewById(R.id.basket1_account_button);
        basket1AccountIcon = (ImageView) findViewById(R.id.basket1_account_icon);
        basket1Header = (CustomFontTextView) findViewById(R.id.basket1_name_text);
        basket1CheckNameText = (CustomFontTextView) findViewById(R.id.basket1_check_name_text);
        basket2Button = (RelativeLayout) findViewById(R.id.basket2_button);
        final RelativeLayout basket2AccountLayout = (RelativeLayout) findViewById(R.id.basket2_account_button);
        basket2AccountIcon = (ImageView) findViewById(R.id.basket2_account_icon);
        basket2Header = (CustomFontTextView) findViewById(R.id.basket2_name_text);
        basket2CheckNameText = (CustomFontTextView) findViewById(R.id.basket2_check_name_text);
        newBasketButton = (RelativeLayout) findViewById(R.id.hotsale_new_basket_button);
        // Basket 2 stays hidden until a second session exists or the new-basket button is pressed.
        basket2Button.setVisibility(View.INVISIBLE);

        final RelativeLayout exitButton = (RelativeLayout) findViewById(R.id.order_dashboard_exit_button);
        final RecyclerView receiptView = (RecyclerView) findViewById(R.id.order_dashboard_receipt_list);

        logoImage = (RelativeLayout) findViewById(R.id.dash_logo_button_layout);
        noteLayout = (LinearLayout) findViewById(R.id.order_dashboard_ordernote_combine);
        orderNoteText = (CustomFontTextView) findViewById(R.id.order_dashboard_order_note_text);
        priceLayout = (LinearLayout) findViewById(R.id.order_dashboard_totalprice_combine);
        settingLayout = (LinearLayout) findViewById(R.id.order_dashboard_settings_container);
        buttonLayout = (LinearLayout) findViewById(R.id.order_dashboard_button_combine);
        connectionContainer = (RelativeLayout) findViewById(R.id.connection_container);
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        menuGroupFlipper = (ViewFlipper) findViewById(R.id.category_product_flipper);
        sessionsFlipper = (ViewFlipper) findViewById(R.id.sessions_flipper);
        generalFlipper = (ViewFlipper) findViewById(R.id.general_flipper);
        ListView sessionListView = (ListView) findViewById(R.id.sessions_list_view);
        notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCount = (CustomFontTextView) findViewById(R.id.notification_count);
        paymentScreenSessionIDText = (CustomFontTextView) findViewById(R.id.payment_screen_session_id_text);
        orderGuestCount = (CustomFontTextView) findViewById(R.id.order_dashboard_guest_count_text);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchResultText = (TextView) findViewById(R.id.search_result_text);
        searchLayout = (ConstraintLayout) findViewById(R.id.search_layout);
        ImageView closeSearch = (ImageView) findViewById(R.id.close_search_layout);
        verticalMenuGroupLayout = (LinearLayout) findViewById(R.id.vertical_menu_group_layout);

        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSearchMode(false);
            }
        });

        // Gaining focus switches the screen into search mode.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    changeSearchMode(true);
                }
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Runs the search and toggles the soft keyboard. Returning true stops Enter
                    // from reaching the text field.
                    getSearchResult(searchEditText.getText().toString());
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    return true;
                }
                return false;
            }
        });

        basket1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBasket(1);
            }
        });

        basket2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBasket(2);
            }
        });

        // Reveals basket 2 and switches to it; basket 2 has no session until an order is sent.
        newBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basket2Button.setVisibility(View.VISIBLE);
                newBasketButton.setVisibility(View.GONE);
                onClickBasket(2);
            }
        });

        // A tap opens account selection for that basket. A long press removes the basket's
        // account.
        basket1AccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountsDialog(1);
            }
        });

        basket2AccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountsDialog(2);
            }
        });

        basket1AccountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                removeBasketAccount(1);
                return true;
            }
        });

        basket2AccountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                removeBasketAccount(2);
                return true;
            }
        });

        if (AppConfig.Config.isBackButtonEnable()) {
            exitButton.setVisibility(View.VISIBLE);
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitButtonClicked();
            }
        });

        if(AppConfig.Config.isClientMode()) {
            notificationContainer.setVisibility(View.GONE);
        }

        // The inflater must exist before createOrderViews and createPriceLayout below.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentStaff = CustomerConfig.GetCurrentStaff();
        // Seeds an empty order so the swipe adapter has a receipt before any session is loaded.
        if (mergedOrder == null) {
            mergedOrder = createOrder();
            currentOrder = new Order(mergedOrder);
        }

        if(sessions == null){
            sessions = new ArrayList<>();
        }

        productSwipeAdaptor = new ProductSwipeAdapter(this, receiptView, currentOrder);
        productSwipeAdaptor.setReceiptListener(this);
        productSwipeAdaptor.setPopupListener(this);
        // A changed item is removed from the current order and the totals are redrawn.
        productSwipeAdaptor.setOrderItemListener(new OrderItemCallback() {
            @Override
            public void onOrderItemChanged(OrderItem item) {
                if(currentOrder != null) {
                    currentOrder.deleteOrderItem(item);
                }
                updateOrderPriceViews();
            }
        });

        // Every change to the product adapter stores currentOrder through AppConfig.Tables.
        productSwipeAdaptor.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                saveTableOrder();
                super.onChanged();
            }
        });

        productViewPager = (ViewPager) findViewById(R.id.order_view_pager);
        productViewPager.setAdapter(productSwipeAdaptor);

        sessionAdapter = new SessionAdapter(this, sessions);
        sessionAdapter.setOnSessionSelectedListener(this);
        sessionListView.setAdapter(sessionAdapter);

        // createBreadCrumber must precede updateMenuGroupTab, which sets crumbs.
        // createVerticalMenuGroupGrid needs productViewPager set above. createOrderViews must
        // precede createPriceLayout, whose price update uses the new-order total view.
        createBreadCrumber();
        updateMenuGroupTab();
        updateTableHeader();

        createMenuGroupGrid();
        createVerticalMenuGroupGrid();
        createSearchRecyclerView();

        createOrderViews();
        createPriceLayout();
        createButtonListeners();
        createCallerLayouts();
        createStaffButtonLayout();
    }

    private void createOrderViews() {
        createNewModeViews();
        createMergedModeViews();
    }

    /**
     * Merges payment items into one payment per payment type and sums their totals. Cash 10, Card
     * 5 and Cash 2.5 become Cash 12.5 and Card 5. The first item of a type gives the payment its
     * account, and the result follows HashMap order rather than input order.
     */
    private ArrayList<Payment> createPaymentFromPaymentItems(ArrayList<PaymentItem> paymentItems){
        APPLog.I("HotsaleActivity", "createPaymentFromPaymentItems()");

        HashMap<PaymentType, Payment> paymentSet = new HashMap<>();

        for(PaymentItem item : paymentItems){
            if(item == null){
                continue;
            }

            if(!paymentSet.containsKey(item.getPaymentType())) {
                Payment payment = new Payment(item.getPaymentType(), item.getTotalPrice());

                if (selectedSession != null) {
                    payment.setSessionLID(selectedSession.getLocalID());
                }

                payment.setAccountID(item.getAccountId());
                paymentSet.put(item.getPaymentType(), payment);
            }else{
                Payment payment = paymentSet.get(item.getPaymentType());
                if(payment != null) {
                    payment.setPrice(payment.getPrice() + item.getTotalPrice());
                    APPLog.I("HotsaleActivity", "getPayments() | Payment is updated! " + payment.toString());
                }
            }
        }

        return new ArrayList<>(paymentSet.values());
    }

    private void createPriceLayout() {
        // The bill view is added hidden. Only its slot in priceLayout is used.
        View priceView = inflater.inflate(R.layout.order_dashboard_bill, null);
        priceLayout.addView(priceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        priceView.setVisibility(View.GONE);
        updateOrderPriceViews();
    }

    /**
     * New receipt for this table and staff with a fresh local ID, default type and new status.
     * updatePrices derives the receipt totals from the given payments.
     */
    private Receipt createReceipt(ArrayList<Payment> payments){
        Receipt receipt = new Receipt();

        receipt.setTableID(tableID);
        receipt.setStaffID(currentStaff.getStaffID());
        receipt.setLocalID(AppConfig.UniqueID.getUniqueID());
        receipt.setDeviceID(DeviceConfig.GetDeviceID());
        receipt.setCustomerID(CustomerConfig.GetCustomerID());
        receipt.setType(ReceiptType.Default);
        receipt.setStatus(ReceiptStatus.NewReceipt);
        receipt.setReceiptTime(DateFormatPattern.CloudFormat);
        receipt.setPayments(payments);
        receipt.updatePrices();

        return receipt;
    }

    /**
     * Sets up the grid that getSearchResult fills. Decorations are added once here, and the
     * adapter is replaced on each search.
     */
    private void createSearchRecyclerView() {
        searchResultsView = (RecyclerView) findViewById(R.id.search_result_rv);

        int top_padding = getResources().getInteger(R.integer.gridview_top_padding);
        int left_padding = getResources().getInteger(R.integer.gridview_left_padding);
        int vertical_spacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontal_spacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);

        HorizontalSpacingDecoration decorationHorizontal = new HorizontalSpacingDecoration(horizontal_spacing);
        VerticalSpacingDecoration decorationVertical = new VerticalSpacingDecoration(vertical_spacing);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig.LocalSettings.getProductColumnCount());

        searchResultsView.setLayoutManager(gridLayoutManager);
        searchResultsView.setPadding(left_padding, top_padding, left_padding, top_padding);
        searchResultsView.addItemDecoration(decorationVertical);
        searchResultsView.addItemDecoration(decorationHorizontal);
        searchResultsView.setVerticalScrollBarEnabled(false);
    }

    private void createStaffButtonLayout(){
        RelativeLayout staffButton = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        topBarStaffName = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        topBarStaffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        // Both staff controls open StaffActivity with request code 100, and onActivityResult
        // refreshes the top bar for that code.
        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(HotsaleActivity.this, StaffActivity.class);
                startActivityForResult(staffIntent, 100);
            }
        });

        topBarStaffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staffIntent = new Intent(HotsaleActivity.this, StaffActivity.class);
                startActivityForResult(staffIntent, 100);
            }
        });

        updateStaffInfo();
    }

    /**
     * Fills the sub-group grid with the children of menuGroupID. A parent child nests one level
     * deeper. A leaf switches to flipper child 0 and jumps the pager to that group's page.
     */
    private void createSubMenuGroupGrid(final Long menuGroupID){
        int column_count = AppConfig.LocalSettings.getProductColumnCount();
        int top_padding = getResources().getInteger(R.integer.gridview_top_padding);
        int left_padding = getResources().getInteger(R.integer.gridview_left_padding);
        int vertical_spacing = getResources().getInteger(R.integer.gridview_vertical_spacing);
        int horizontal_spacing = getResources().getInteger(R.integer.gridview_horizantal_spacing);

        MenuGroupGridAdapter subGroupAdapter = new MenuGroupGridAdapter(this, AppConfig.Menus.getSubGroups(menuGroupID), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(MenuGroup item) {

                // The group shown before the jump is kept as currentSubMenuGroup, then
                // currentMenuGroup moves to the chosen child.
                currentSubMenuGroup = currentMenuGroup;
                currentMenuGroup = item;

                prepareBreadCrumbItems(currentMenuGroup);
                if(AppConfig.Menus.isParentGroup(item)) {
                    createSubMenuGroupGrid(item.getMenuGroupID());
                }else{
                    menuGroupFlipper.setDisplayedChild(0);

                    int currentMenuGroupIndex = AppConfig.Menus.getMenuGroupIndex(currentMenuGroup);
                    productViewPager.setCurrentItem(currentMenuGroupIndex, false);
                }
            }

            @Override
            public void onItemSelected(MenuGroup item, int quantity) {}

            @Override
            public void onItemSelected(int index) {

            }
        });

        RecyclerView groupsView = (RecyclerView) findViewById(R.id.gv_menu_sub_groups);

        HorizontalSpacingDecoration decorationHorizontal = new HorizontalSpacingDecoration(horizontal_spacing);
        VerticalSpacingDecoration decorationVertical = new VerticalSpacingDecoration(vertical_spacing);

        // Padding and decorations are added only once per view
        if(groupsView.getPaddingBottom() != top_padding) {
            groupsView.setPadding(left_padding, top_padding, left_padding, top_padding);
            groupsView.addItemDecoration(decorationVertical);
            groupsView.addItemDecoration(decorationHorizontal);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, column_count);

        groupsView.setLayoutManager(gridLayoutManager);
        groupsView.setVerticalScrollBarEnabled(false);
        groupsView.setAdapter(subGroupAdapter);
    }

    /**
     * Reads the table, guests and reservation from the launching intent. A missing intent or
     * extras leaves the defaults.
     */
    private void createTableInformation(Intent intent) {
        Bundle bundle;
        if (intent == null) {
            APPLog.W("HotsaleActivity", "CreateTableInformation() | Intent is NULL!");
            return;
        }

        bundle = intent.getExtras();
        if (bundle == null) {
            APPLog.W("HotsaleActivity", "CreateTableInformation() | Bundle is NULL!");
            return;
        }

        // -1 is the missing-ID sentinel and is turned into null below.
        tableID = bundle.getLong("TABLE_ID", -1L);
        tableName = bundle.getString("TABLE_NAME", null);
        tableNumber = bundle.getInt("TABLE_NO");
        // Guest count defaults to 1 and reservation type to -1 when absent. TABLE_NO defaults to
        // 0.
        guestCount = bundle.getInt("GUEST_COUNT", 1);
        reservationType = bundle.getInt("RESERVATION_TYPE", -1);

        if (tableID == -1L){
            tableID = null;
        }
    }



    /**
     * Side menu for groups: it lists one level at a time, keeps its highlight in step with the
     * product pager and lets the header walk back up.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void createVerticalMenuGroupGrid() {
        boolean productCategoryHorizontalDisplay = AppConfig.Config.isCategorySideMenuEnabled();

        CustomTabStrip tsm_productCategory = (CustomTabStrip) findViewById(R.id.category_tab_strip);
        tsm_productCategory.setVisibility(View.GONE);

        if (!productCategoryHorizontalDisplay) {
            verticalMenuGroupLayout.setVisibility(View.GONE);
        }
        TextView subMenuGroupName = findViewById(R.id.sub_menu_group_name);
        subMenuGroupHeader = findViewById(R.id.sub_menu_group_header);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable lineDrawable = getResources().getDrawable(R.drawable.sk_line_divider);
        dividerItemDecoration.setDrawable(lineDrawable);


        // Snaps the target row to the top of the list when scrolling.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView menuGroupRecyclerView = findViewById(R.id.menu_group_recycler_view);
        menuGroupRecyclerView.setLayoutManager(linearLayoutManager);
        menuGroupRecyclerView.addItemDecoration(new DividerItemDecoration(menuGroupRecyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // A parent group replaces the list with its children and shows the header with its name. A
        // leaf switches to the product pager and opens that index.
        verticalMenuGroupAdapter = new MenuGroupAdapter(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(int rank) {

            }

            @Override
            public void onItemSelected(MenuGroup item, int index) {
                if (AppConfig.Menus.isParentGroup(item)) {
                    currentSubMenuGroup = item;
                    subMenuGroupHeader.setVisibility(View.VISIBLE);
                    subMenuGroupName.setText(item.getName());
                    subMenuGroupName.requestLayout();
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getSubGroups(item.getMenuGroupID()));
                    verticalMenuGroupAdapter.setSelectedPosition(-1);
                } else {
                    if (menuGroupFlipper.getDisplayedChild() != 0)
                        menuGroupFlipper.setDisplayedChild(0);
                    if (productViewPager != null) {
                        productViewPager.setCurrentItem(index);
                    }
                }
            }

            @Override
            public void onItemSelected(MenuGroup item) {

            }
        });


        // Keeps the side menu in step with pager swipes. If the page's group is in the current
        // list, it is highlighted and scrolled into view only when off-screen. Otherwise the list
        // switches to the group's siblings (or the root groups), the header updates, and the group
        // is highlighted and scrolled to.
        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;

                MenuGroup selectedMenuGroup = AppConfig.Menus.getMenuGroup(position);
                List<MenuGroup> menuGroups = verticalMenuGroupAdapter.getMenuGroups();
                if (selectedMenuGroup == null) return;
                boolean isMenuGroupRootLevelGroup = false;
                for (MenuGroup group : menuGroups) {
                    if (group.getMenuGroupID().equals(selectedMenuGroup.getMenuGroupID())) {
                        isMenuGroupRootLevelGroup = true;
                        int currentPosition = menuGroups.indexOf(group);
                        verticalMenuGroupAdapter.setSelectedPosition(currentPosition);
                        int selectedGroupPosition = verticalMenuGroupAdapter.getMenuGroups().indexOf(group);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, true);
                        break;
                    }
                }
                // Once found in the current level, the level is left as it is.
                if (isMenuGroupRootLevelGroup) return;
                if (!isMenuGroupRootLevelGroup) {
                    // A group with a parent shows its parent's children and a header naming the
                    // parent, which also becomes currentSubMenuGroup.
                    if (selectedMenuGroup.getParentID() != null) {
                        menuGroups = AppConfig.Menus.getSubGroups(selectedMenuGroup.getParentID());
                        MenuGroup selectedParentGroup = AppConfig.Menus.getMenuGroup(selectedMenuGroup.getParentID());
                        verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                        verticalMenuGroupAdapter.notifyDataSetChanged();
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);

                        //update the sub group header for pager scroll selection
                        subMenuGroupHeader.setVisibility(View.VISIBLE);
                        subMenuGroupName.setText(selectedParentGroup.getName());
                        subMenuGroupName.requestLayout();
                        currentSubMenuGroup = selectedParentGroup;
                    }
                    // A root group restores the root list and hides the header.
                    if (selectedMenuGroup.getParentID() == null) {
                        menuGroups = AppConfig.Menus.getParentGroups();
                        verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                        verticalMenuGroupAdapter.notifyDataSetChanged();
                        subMenuGroupHeader.setVisibility(View.GONE);
                        currentSubMenuGroup = null;
                    }
                    for (MenuGroup group : menuGroups) {
                        if (group.getMenuGroupID().equals(selectedMenuGroup.getMenuGroupID())) {
                            int currentPosition = menuGroups.indexOf(group);
                            verticalMenuGroupAdapter.setSelectedPosition(currentPosition);
                            smoothScroll(linearLayoutManager, smoothScroller, currentPosition, false);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Moves the side menu up one level. From a root parent it returns to the root list and
        // highlights the pager's group only if that group is a root. Otherwise it shows the
        // grandparent's children and highlights the pager's group only when it is a direct child;
        // elsewhere nothing is highlighted and the list scrolls to the top.
        subMenuGroupHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSubMenuGroup == null) return;
                MenuGroup selectedMenuGroup = AppConfig.Menus.getMenuGroups().get(productViewPager.getCurrentItem());
                if (currentSubMenuGroup.getParentID() == null) {
                    subMenuGroupHeader.setVisibility(View.GONE);
                    verticalMenuGroupAdapter.setMenuGroups(AppConfig.Menus.getParentGroups());
                    if (selectedMenuGroup.getParentID() == null) {
                        int selectedGroupPosition = AppConfig.Menus.getParentGroups().indexOf(selectedMenuGroup);
                        verticalMenuGroupAdapter.setSelectedPosition(selectedGroupPosition);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, false);
                    } else {
                        verticalMenuGroupAdapter.setSelectedPosition(-1);
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);
                    }
                } else {
                    MenuGroup selectedParentGroup = AppConfig.Menus.getMenuGroup(currentSubMenuGroup.getParentID());
                    if (selectedParentGroup == null) return;
                    List<MenuGroup> menuGroups = AppConfig.Menus.getSubGroups(selectedParentGroup.getMenuGroupID());
                    subMenuGroupHeader.setVisibility(View.VISIBLE);
                    subMenuGroupName.setText(selectedParentGroup.getName());
                    subMenuGroupName.requestLayout();
                    verticalMenuGroupAdapter.setMenuGroups(menuGroups);
                    currentSubMenuGroup = selectedParentGroup;
                    int selectedGroupPosition = menuGroups.indexOf(selectedMenuGroup);
                    if (selectedMenuGroup.getParentID() != null
                            && selectedMenuGroup.getParentID().equals(selectedParentGroup.getMenuGroupID())) {
                        verticalMenuGroupAdapter.setSelectedPosition(selectedGroupPosition);
                        smoothScroll(linearLayoutManager, smoothScroller, selectedGroupPosition, false);
                    } else {
                        verticalMenuGroupAdapter.setSelectedPosition(-1);
                        smoothScroll(linearLayoutManager, smoothScroller, 0, false);
                    }
                }
            }
        });


        menuGroupRecyclerView.setAdapter(verticalMenuGroupAdapter);
    }

    /**
     * Returns the account of whichever basket session matches the selected session by local ID. It
     * reads the sessions, not basket1AccountID/basket2AccountID, and gives null when neither
     * matches.
     */
    private Long getBasketAccountId() {
        if (selectedSession == null) return null;
        Long accountId = null;
        Long selectedSessionLID = selectedSession.getLocalID();
        if (basket1Session != null && basket1Session.getLocalID().equals(selectedSessionLID)) {
            accountId = basket1Session.getAccountID();
        } else if (basket2Session != null && basket2Session.getLocalID().equals(selectedSessionLID)) {
            accountId = basket2Session.getAccountID();
        }
        return accountId;
    }

    /**
     * Maps a session local ID to basket 1 or 2, and 0 when neither basket holds it.
     */
    private int getBasketIdFromSessionLID(long sessionLID) {
        if (basket1Session != null && basket1Session.getLocalID().equals(sessionLID)) {
            return 1;
        } else if (basket2Session != null && basket2Session.getLocalID().equals(sessionLID)) {
            return 2;
        } else return 0;
    }

    @Nullable
    private Session getBasketSession(int basketId) {
        APPLog.T("HotsaleActivity", "getBasketSession()");
        if (basketId == 1) return basket1Session;
        else if (basketId == 2) return basket2Session;
        else return null;
    }

    /**
     * Returns -1 when the basket has no session. postOrder sends that value as the session ID.
     */
    private Long getBasketSessionLID(int selectedBasket) {
        Session selectedBasketSession = getBasketSession(selectedBasket);
        if (selectedBasketSession == null) return -1L;
        return selectedBasketSession.getLocalID();
    }

    /**
     * Finds the selected session's order with the same local ID, so NewOrderMode can follow a sent
     * order. Null when either ID is missing or the session does not contain it.
     */
    private Order getOrder(Order order) {
        if (order == null) return null;
        Long orderLID = order.getLocalID();
        if (orderLID == null) return null;
        if (isSessionEmpty()) return null;
        for (Order sessionOrder : selectedSession.getOrders()) {
            if (order.getLocalID().equals(sessionOrder.getLocalID())) {
                return sessionOrder;
            }
        }
        return null;
    }

    /**
     * Reads the session's orders again from the database and wraps each entity in a new Order.
     */
    private ArrayList<Order> getOrders(Session session) {
        ArrayList<OrderEntity> orderEntities = AppConfig.Database.readSessionOrders(session.getLocalID());
        ArrayList<Order> orders = new ArrayList<>();
        for (OrderEntity orderEntity : orderEntities) {
            orders.add(new Order(orderEntity));
        }
        return orders;
    }

    /**
     * Searches the menu and shows the hits in a new row adapter. An empty result is only logged,
     * and the heading shows the query in parentheses.
     */
    private void getSearchResult(String searchTerm) {
        List<Product> products = AppConfig.Menus.getProductsWithSearchTerm(searchTerm);
        if (products == null || products.size() == 0) {
            Log.e("HotsaleActivity", "getSearchResult: products is null");
        }
        String searchResultText = APP.Resource.getString(R.string.search_results_capitalize) + "(" + searchTerm + ")";
        this.searchResultText.setText(searchResultText);
        searchResultAdapter = new ProductRowAdapter(this, products, productSwipeAdaptor, OrderSource.RegisterOrder);
        searchResultAdapter.setPopupLauncher(this);
        searchResultsView.setAdapter(searchResultAdapter);
    }

    /**
     * Used as a fallback by the package button: all items of the receipt that are not packages
     * yet.
     */
    private ArrayList<OrderItem> getSelectedAllItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return null;
        return receiptAdapter.getNonPackageItems();
    }

    private ArrayList<OrderItem> getSelectedItems() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return null;
        return receiptAdapter.getSelectedItems();
    }

    private String getStaffText() {
        CustomerStaff currentStaff = CustomerConfig.GetCurrentStaff();
        if (currentStaff == null) return "";
        // Name followed by the surname in upper case. Empty when nobody is logged in.
        return currentStaff.getName() + " " + currentStaff.getSurname().toUpperCase();
    }

    /**
     * Refills `sessions` in place from the database. An empty table clears selectedSession.
     */
    private void getTableSessions() {
        ArrayList<Session> tableSessions = AppConfig.Database.readTableSessions(tableID);
        sessions.clear();
        if (tableSessions != null) {
            sessions.addAll(tableSessions);
        }

        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
        } else {
            // Exactly one session forces SessionOrderMode, unless the screen is in NewOrderMode or
            // the basket-switch flag is set. The flag is consumed here.
            if (!isListSessionButtonPressed && viewMode != OrderScreenMode.NewOrderMode && sessions.size() == 1) {
                viewMode = OrderScreenMode.SessionOrderMode;
            }
            isListSessionButtonPressed = false;
            Collections.sort(sessions);
        }
    }

    /**
     * Switches basket, returns the flipper to the order screen and reloads the basket's session
     * through updateSelectedBasket.
     */
    private void gotoBasketView(int newSelectedBasketID) {
        selectedBasketId = newSelectedBasketID;


        if (generalFlipper != null) {
            generalFlipper.setDisplayedChild(0);
        }
        updateSelectedBasket();

    }

    private boolean isAnyItemSelected() {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return false;
        return receiptAdapter.hasSelectedItems();
    }

    /**
     * Asks the receipt adapter whether it holds an item with the given sales status. False when
     * there is no receipt adapter.
     */
    private boolean isAnyReceiptSelected(SalesStatus salesStatus) {
        ReceiptAdapter receiptAdapter = productSwipeAdaptor.getReceiptAdapter();
        if (receiptAdapter == null) return false;

        return receiptAdapter.hasItemWithStatus(salesStatus);
    }

    /**
     * True when any gifted, returned or cancelled item is found. Such items block gift, return,
     * cancel and append.
     */
    private boolean isAnySelectedReceiptNotDefault() {
        boolean isAnyOrderGiftSelected = isAnyReceiptSelected(SalesStatus.Gifted);
        boolean isAnyOrderReturnSelected = isAnyReceiptSelected(SalesStatus.Returned);
        boolean isAnyOrderCancelSelected = isAnyReceiptSelected(SalesStatus.Cancelled);
        return isAnyOrderGiftSelected || isAnyOrderReturnSelected || isAnyOrderCancelSelected;
    }

    /**
     * Decides whether the session cannot use the Eslab payment popup. It is refused for any
     * discount, any cancelled item, a gifted item in a session of more than two items, a gifted
     * quantity below -1, or a positive total quantity alongside a gift. Items [A 1, A gifted -1]
     * total 0 and pass; [A 2, A gifted -1] total 1 and fail.
     */
    private boolean isEslabPaymentConditionError() {
        if (selectedSession.getTotalDiscount() != 0) return true;
        boolean orderItemContainsGift = false;
        double totalQuantity = 0.0d;
        eslabOrderItems = selectedSession.getOrderItems();
        for (OrderItem orderItem : eslabOrderItems) {
            totalQuantity = totalQuantity + orderItem.getQuantity();
            if (orderItem.isCancelled()) return true;
            if (orderItem.isGifted()) {
                if (eslabOrderItems.size() > 2) return true;
                orderItemContainsGift = true;
                if (orderItem.getQuantity() < -1) return true;
            }
        }

        if (orderItemContainsGift) {
            if (totalQuantity > 0)
                return true;
        }

        return false;
    }

    /**
     * In server mode the device counts as connected. Otherwise the stored connection flag decides.
     */
    private boolean isNotConnectedToServer() {
        if (APP.Config.isServerMode()) {
            return false;
        } else {
            return !AppConfig.Config.isConnectedToServer();
        }
    }

    /**
     * A null bundle counts as success. A false or missing status shows the failure warning here,
     * so callers only need to return.
     */
    private boolean isOperationFailed(Bundle bundle) {
        if (bundle == null) return false;

        if (bundle.getBoolean(MessageField.Status.name(), false))
            return false;//there is no error.

        showWarningText(WarningMessage.OperationFailed);
        return true;
    }

    /**
     * Open means a payment fragment exists and the general flipper is away from child 0.
     */
    private boolean isPaymentScreenOpen() {
        if (paymentFragment == null) return false;
        if (generalFlipper == null) return false;
        return generalFlipper.getDisplayedChild() != 0;
    }

    /**
     * True for no selected session or a session with zero orders.
     */
    private boolean isSessionEmpty() {
        if (selectedSession == null) return true;
        return selectedSession.getOrderSize() == 0;
    }

    /**
     * Discounted sessions cannot cancel items. Otherwise the cancel dialog opens.
     */
    private void onCancelOrder() {
        if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoCancel);
        } else showOrderItemsEditDialog(SalesStatus.Cancelled);
    }

    /**
     * Tapping the current basket does nothing. With unsent items a confirm dialog appears: OK
     * sends them first, Cancel drops the local orders, and the basket switches after either
     * answer. Without unsent items it switches at once.
     */
    private void onClickBasket(int basketId) {
        if (selectedBasketId == basketId) return;
        if (waitingOrder != null && !waitingOrder.isEmpty()) {
            DialogBuilder builder = new DialogBuilder();
            builder.setPositiveButtonText(getString(R.string.okey_uppercase));
            builder.setNegativeButtonText(getString(R.string.cancel_uppercase));
            builder.setMessage(getString(R.string.are_you_sure_want_to_save_items));
            builder.setIcon(R.drawable.question_blue);
            builder.setTitle(getString(R.string.warning_sentence));
            builder.setCancelable(true);
            WarningFragment confirmDialog = WarningFragment.newInstance(builder);
            confirmDialog.setListener(new EnumStateCallback() {
                @Override
                public void onSelected(ButtonAction selectedButtonAction) {
                    if (selectedButtonAction.equals(ButtonAction.OK_BUTTON_1)) {
                        isListSessionButtonPressed = true;
                        onSendOrder();
                    }
                    if (selectedButtonAction.equals(ButtonAction.CANCEL_BUTTON_1)) {
                        currentOrder = null;
                        waitingOrder = null;
                        tempOrder = null;
                    }
                    gotoBasketView(basketId);
                    confirmDialog.dismiss();
                }

                @Override
                public void onDeselected(ButtonAction selectedButtonAction) {
                }
            });
            confirmDialog.show(this);
            // Runs right after the dialog is shown, before the answer arrives.
            currentOrder.updatePrices();
        } else gotoBasketView(basketId);
    }

    private void onDiscountButtonClicked() {
        // Reads the current staff again rather than the field. Without TAKE_DISCOUNT the password
        // prompt opens and reruns openDiscountPopup on success.
        CustomerStaff currentStaff = AppConfig.Customers.getCurrentStaff();
        if (currentStaff == null) {
            showWarningText(WarningMessage.NoAuthority);
            return;
        }
        if (currentStaff.isGranted(Permission.TAKE_DISCOUNT)) {
            openDiscountPopup();
        } else {
            openWarningPassword(WarningMessage.NoAuthorityToTakeDiscount, Permission.TAKE_DISCOUNT);
        }
    }



    /**
     * Düzenleme işlemleri
     */
    private void onEditButtonClicked() {
        // Edits the selected items, or the swiped item when none are selected. Changes are applied
        // to tempOrder and only become the current and waiting orders on save.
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
                // A null tempOrder means the dialog was already resolved, so the save is ignored.
                if (tempOrder == null) return;
                tempOrder.updateItemsQuantity(items);
                tempOrder.deleteZeroCountItems();
                // check if deleted order is selected
                OrderItem highlightedItem = productSwipeAdaptor.getHighlightedItem();
                // A swiped item whose quantity dropped to zero is no longer highlighted.
                if (highlightedItem != null && highlightedItem.getQuantity() == 0.0){
                    productSwipeAdaptor.setHighlightedItem(null);
                }
                // check if all items is deleted / removed from user
                if (tempOrder.isEmpty() || tempOrder.isAllItemsZeroCount()){
                    tempOrder = null;
                    sendNegativeOrderAndCloseSession();
                    return;
                }
                // Fresh copies replace the current and waiting orders, then the screen returns to
                // NewOrderMode with new totals.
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
        // With the payment pane open the activity finishes outright. Otherwise the normal back
        // handling runs.
        if (isPaymentScreenOpen())
            finish();
        else onBackPressed();
    }

    /**
     * Reached after gift authorisation. A discounted session blocks gifts.
     */
    private void onGiftOrder() {
        if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.DiscountedProductNoAuthorityToDoGift);
            return;
        }

        showOrderItemsEditDialog(SalesStatus.Gifted);
    }

    private void onNoSaleButtonClicked() {
        // Opens the cash drawer without a sale, after a TAKE_PAYMENT check. Drawer type 1 opens it
        // locally. Any other type sends a no-sale print message through ClientApi with this
        // device's ID.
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
        Long deviceID = DeviceConfig.GetDeviceID();
        if (deviceID == null) {
            APPLog.W("HotsaleActivity", "onNoSaleButtonClicked() | DeviceID is not found!");
            return;
        }
        int drawerType = APP.Config.readDrawerType();
        if (drawerType == 1) {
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
            ClientApi client = ClientApi.GetInstance();
            client.sendPrintNoSaleOnPaymentPointMessage(deviceID, currentStaff.getStaffID(), ComponentId.OrderActivity);
        }
    }

    private void onOrderCommentButtonClicked(Order order) {
        // The argument only gates the call. The dialog reads and writes currentOrder's description
        // and shows the note bar.
        if (order == null) return;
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

    /**
     * Called after a successful discount reply to close the discount popup, if one was opened.
     */
    private void onOrderDiscountSuccess() {
        if (orderDiscountFragment != null) orderDiscountFragment.close();
    }

    private void onOrderItemCommentButtonClicked(OrderItem item) {
        if (item == null) return;
        OrderItemCommentDialog popup = OrderItemCommentDialog.newInstance(item);
        popup.setListener(this);
        popup.show(getSupportFragmentManager());
    }

    /**
     * Switches to NewOrderMode on the orders page. A waiting order is created only when none
     * exists, so items already added are kept.
     */
    private void onOrderNewButtonClicked() {
        viewMode = OrderScreenMode.NewOrderMode;
        setView(ViewPage.OrdersPage.ordinal());
        if (waitingOrder == null) waitingOrder = createOrder();
        generalFlipper.setDisplayedChild(0);
        refreshViewMode();
    }

    private void onPaymentButtonClicked() {
        // Payment needs a selected session.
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
        // A printer setting of Ask shows SlipPrinterDialog and sends the user's choice. Any other
        // behaviour, or Continue when the printer has no setting, sends the print message at once
        // with the payment-point ID as its last ID.
        if (printer == null) {
            APPLog.W("HotsaleActivity", "onPrintSlipPrinter() | Printer is null!");
            return;
        }
        if (selectedSession == null || selectedSession.getLocalID() == null) {
            APPLog.W("HotsaleActivity", "onPrintSlipPrinter() | Session is NULL");
            return;
        }
        PrintSetting printSettingData = printer.getPrinterSetting();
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

    /**
     * Returns to the root of the menu: no crumbs, main label highlighted, group grid on flipper
     * child 1. When the side menu is enabled it is reset to the root groups.
     */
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
        // Without a staff ID the password prompt opens and reruns onSendOrder once authorised.
        // Locked sessions cannot take orders.
        if (currentStaff == null || currentStaff.getStaffID() == null) {
            openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
            return;
        }
        if (selectedSession != null && selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }
        // When open-check-on-sale is on and the selected basket has no account, a name prompt
        // comes first. processSendOrder runs after it either way.
        if (AppConfig.Config.isShowOpenCheckOnSale()) {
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
        // Needs a current staff with TAKE_SERVICE. Otherwise the password prompt reruns
        // openServiceChargePopup.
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
        // A missing device ID or payment-point list shows a connection warning. More than one
        // point opens a chooser; otherwise the first point is used.
        ArrayList<PaymentPoint> paymentPointList = AppConfig.PayPoints.checkPaymentPoints(deviceID);
        if (paymentPointList == null) {
            showWarningText(WarningMessage.ConnectionErrorOnPrintOrder);
            return;
        }

        if (paymentPointList.size() > 1) {
            final SendSessionsFragment popup = new SendSessionsFragment();
            popup.setTitle("#" + tableNumber);
            popup.onSessionUpdated(selectedSession);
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
        // Locked sessions go to the TSM popup instead of the payment screen.
        if (selectedSession != null && selectedSession.isLocked()) {
            openTsmPaymentPopup();
            return;
        }
        // With a fixed payment type the session's remaining amount is posted as one payment against
        // the session's account, and no payment screen opens.
        if (fixedPaymentType) {
            final ArrayList<Payment> payments = new ArrayList<>();
            int paymentType = AppConfig.Setting.getFixedPaymentType();
            payments.add(new Payment(paymentType, selectedSession.getRemainPrice(), selectedSession.getAccountID()));
            postPayments(payments);
            return;
        }
        openPaymentScreen(true);
    }

    /**
     * Opened from the payment fragment's onPaymentDeleted with an account ID. Its base is the
     * session total and its threshold the current discount.
     */
    private void openAccountDiscount(Long accountId) {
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
                // The cancel path applies the account's own discount rate: a total of 80.00 with
                // an account discount of 15 gives 12.00 after rounding to cents. Without an
                // account nothing is sent.
                final double discount = AppUtils.roundToCents(selectedSession.getTotalPrice() * account.getDiscount() * 0.01);
                postSessionDiscount(discount);
            }

            @Override
            public void onAmountEntered(Double amount) {
                postSessionDiscount(amount);
            }

            @Override
            public void onClear() {
                postSessionDiscount(0.0);
            }
        };
        orderDiscountFragment.setCallback(listener);
        orderDiscountFragment.setBaseAmount(selectedSession.getTotalPrice());
        orderDiscountFragment.setThreshold(selectedSession.getTotalDiscount());
        orderDiscountFragment.setAccount(account);
        orderDiscountFragment.show(getSupportFragmentManager());
    }

    private void openAccountsDialog(int basketId) {
        // Switches to the basket first, which may show the unsent-items dialog, then opens account
        // selection.
        onClickBasket(basketId);
        accountSelectDialog = new AccountSelectDialog();
        accountSelectDialog.setMode(AccountAction.AccountSelect);
        accountSelectDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onRefresh() {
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
                if (selectedAccount == null) {
                    return;
                }
                // The account is stored for the basket and, when a session exists, posted to it.
                setBasketAccount(basketId, selectedAccount.getAccountID());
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
        // Opens the account dialog in caller mode for the current caller. Only onRefresh acts, by
        // dismissing.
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
        // A printed session is also blocked when the check-lock-after-print setting is on.
        if (selectedSession.isPrinted() && APP.Config.isCheckLockAfterPrint()){
            showWarningText(WarningMessage.WarningCheckLockAfterPrint);
            return;
        }
        orderDiscountFragment = new OrderDiscountFragment();
        // The campaign variant passes its pending page flag and uses the remaining amount as its
        // base. Only an entered amount is posted.
        orderDiscountFragment.setPendingPageFive(true);
        AmountInputCallback listener = new AmountInputCallback() {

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
        // The base is the remaining amount and the threshold the current discount. Clearing posts
        // a zero discount.
        orderDiscountFragment = new OrderDiscountFragment();
        AmountInputCallback listener = new AmountInputCallback() {

            @Override
            public void onCancel() {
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
    /**
     * The Eslab dialog reports its transaction to this activity.
     */
    private void openEslabPaymentPopup() {
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
            return;
        }
        EslabPaymentDialog dialog = new EslabPaymentDialog();
        dialog.setSession(selectedSession);
        dialog.setTransactionListener(this);
        dialog.show(getSupportFragmentManager());
    }



    /**
     * Prepares and optionally shows the payment pane. dialogActive is set for the duration.
     */
    private void openPaymentScreen(boolean open) {
        dialogActive = true;

        // With no session the order screen is shown instead.
        if (selectedSession == null) {
            generalFlipper.setDisplayedChild(0);
            return;
        }

        // In fixed payment type mode the payment screen is skipped. One payment of the configured
        // type for the session's remaining amount, on the session's account, is posted right away.
        if (fixedPaymentType) {
            ArrayList<Payment> payments = new ArrayList<>();

            int type = AppConfig.Setting.getFixedPaymentType();
            Payment payment = new Payment(type, selectedSession.getRemainPrice(), selectedSession.getAccountID());

            payments.add(payment);
            postPayments(payments);
            return;
        }

        // The campaign offer is checked only when the pane is being opened from the order screen.
        if (open && generalFlipper.getDisplayedChild() == 0) {
            checkOpenCampaignDiscount();
        }

        String paymentScreenLabel = getString(R.string.check_no_uppercase) + " " + Order.getShortLID((selectedSession.getLocalID()));
        paymentScreenSessionIDText.setText(paymentScreenLabel);

        // An existing fragment is reused. Its orders are reloaded from the database before the
        // session is passed in.
        if (paymentFragment != null) {

            selectedSession.setOrders(getOrders(selectedSession));
            paymentFragment.setSession(selectedSession);
            paymentFragment.setAccountIds(getBasketAccountId());
            paymentFragment.refreshAllViews();

            if (open) {
                generalFlipper.setDisplayedChild(1);
            }
            return;
        }

        paymentFragment = new PaymentFragment();

        selectedSession.setOrders(getOrders(selectedSession));

        paymentFragment.setSession(selectedSession);
        paymentFragment.setAccountIds(getBasketAccountId());
        paymentFragment.setPaymentListener(new PaymentListCallback() {
            @Override
            public void onLoaded() {
                // The payment fragment finished loading.
                dialogActive = false;
                checkLogoutAfterTransaction();
            }

            @Override
            public void onCleared() {

                // Clearing the payment tries the Eslab popup for non-empty sessions, and shows a
                // warning when the session fails the conditions.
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

            @Override
            public void onPaymentsUpdated(ArrayList<Payment> list, boolean data) {

                if (selectedSession == null) {
                    APPLog.E("HotsaleActivity", "openPaymentScreen.onPaymentCompleted() | Selected session is null!");
                    return;
                }

                // Normal payments close the session through postPayments. Appended payments go to
                // the cash register through postPaymentsToEcr.
                postPayments(list);
            }

            @Override
            public void onPaymentDeleted(Long accountId) {
                openAccountDiscount(accountId);
            }

            @Override
            public void onRetry() {

                // Retry is allowed only in cash-register TSM mode.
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
                // Offers to save entered payments without closing the pane.
                showSavePaymentsDialog(false);
            }

            @Override
            public void onAccountAssigned(Account account) {

                if (account == null) {
                    return;
                }

                // An assigned account is stored on the selected basket and posted to the session.
                setBasketAccount(selectedBasketId, account.getAccountID());

                if (selectedSession != null) {
                    ClientApi.GetInstance().sendPostSessionAccount(selectedSession.getLocalID(), account.getAccountID(), app.message.ComponentId.OrderActivity);
                }
            }

            @Override
            public void onPaymentAdded(Long localID, Integer paymentType, String payLabelText) {
                // The invoice reply arrives in postSessionInvoiceAckMessageReceived.
                ClientApi.GetInstance().sendSessionInvoice(selectedSession.getLocalID(), localID, paymentType, payLabelText, app.message.ComponentId.OrderActivity);
            }
        });

        paymentFragment.show(getSupportFragmentManager());
        if (open) {
            generalFlipper.setDisplayedChild(1);
        }
    }

    private void openServiceChargePopup() {

        // Service charges are refused for no session, a locked session or a discounted session.
        if (selectedSession == null) {
            showWarningText(WarningMessage.NoSelectedSessionForPayment);
        } else if (selectedSession.isLocked()) {
            showWarningText(WarningMessage.LockedSessionNoProcess);
        } else if (selectedSession.getTotalDiscount() > 0) {
            showWarningText(WarningMessage.WarningServiceButDiscount);
        } else {
            List<ServiceChargeRate> serviceChargeRateList = ServiceChargeRate.getServiceRates(AppConfig.Setting.getServiceRates());

            // The configured rates are offered, the subtotal is the session total, and the minimum
            // is the service already charged. Cancel posts a zero service charge.
            serviceChargeFragment = new ServiceChargeFragment();
            AmountCallback serviceChargeCallback = new AmountCallback() {
                @Override
                public void onCancel() {
                    postServiceCharge(0.0);
                }

                @Override
                public void onAmountChanged(Double serviceCharge) {
                    postServiceCharge(serviceCharge);
                }
            };

            serviceChargeFragment.setCallback(serviceChargeCallback);
            serviceChargeFragment.setSubtotal(selectedSession.getTotalPrice());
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

        // Locked sessions open the popup on state one, and on state two when already paid.
        // Unlocked sessions open it with its default state.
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

    /**
     * Shows the missing-permission warning with a staff password step. Once a staff is authorised
     * for the operation, the matching action is run again. PROCESS_OTHER runs onSendOrder, like
     * TAKE_ORDER.
     */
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

            @Override
            public void onStaffAuthorized(Permission operation) {

                if (operation == null) {
                    return;
                }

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

    /**
     * Returns to the order screen without clearing payment items, unlike closePaymentScreen.
     */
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

        // The order takes the account of the selected basket.
        order.setAccountID(getBasketAccountId(selectedBasketId));

        // The session ID is read before the switch below, so the switch changes only what is
        // shown, not where the order goes. A basket without a session sends -1.
        Long selectedSessionID = getBasketSessionLID(selectedBasketId);

        if (basket1Session == null && selectedBasketId != 1) {
            gotoBasketView(1);
        }

        ClientApi.GetInstance().sendPostOrderMessage(selectedSessionID, order, app.message.ComponentId.OrderActivity, this.guestCount);
    }

    /**
     * Assigns a courier to the session's first order. Plain orders get a courier message at once.
     * Online orders are updated to OnDelivery with NoProblem as reason and sent through
     * putOnlineOrder. Exceptions are logged.
     */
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

            Order firstOrder = selectedOrders.get(0);

            if (firstOrder == null) {
                staffSelectFragment.setViewFail("Fail");
                return;
            }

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

    /**
     * Wraps the payments in a receipt and closes the session. In payment-point select mode,
     * several points open a chooser, where closing the chooser posts with no point. One point is
     * used directly, and a null list posts with no point.
     */
    private void postPayments(ArrayList<Payment> list) {
        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postPayments() | Selected session is null!");
            return;
        }

        final Receipt receipt = createReceipt(list);

        if (AppConfig.Config.isPaymentPointSelectMode()) {
            final ArrayList<PaymentPoint> result = AppConfig.PayPoints.checkPaymentPoints(DeviceConfig.GetDeviceID());

            if (result == null) {
                postPaymentsAndClosePaymentFragment(receipt, null);
                return;
            }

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

    /**
     * Sends the close request and returns to the order screen at once. The result arrives in
     * tableClosePaymentAckMessageReceived.
     */
    private void postPaymentsAndClosePaymentFragment(Receipt receipt, Long paymentPointId) {

        if (selectedSession == null) {
            return;
        }

        ClientApi.GetInstance().sendSessionClosePaymentMessage(receipt, selectedSession.getLocalID(), paymentPointId, app.message.ComponentId.OrderActivity);
        generalFlipper.setDisplayedChild(0);
    }

    private void postPaymentsToEcr(ArrayList<Payment> list) {
        // Needs GMP3 mode and a session. The reply arrives in
        // tableCloseCashRegisterAckMessageReceived.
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

        // The reply arrives in sessionServiceChargeAckMessageReceived.
        ClientApi.GetInstance().sendPostServiceChargeMessage(selectedSession.getLocalID(), serviceCharge, app.message.ComponentId.OrderActivity);
    }

    private void postSessionDiscount(Double discount) {

        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postSessionDiscount() | Selected session is null!");
            return;
        }

        // The discount goes out as a receipt with one Discount payment. A zero amount is how
        // discounts are cleared.
        ArrayList<Payment> payments = new ArrayList<>();
        payments.add(new Payment(PaymentType.Discount, discount.doubleValue()));

        Receipt receipt = createReceipt(payments);

        ClientApi.GetInstance().sendSessionDiscountPaymentMessage(receipt, selectedSession.getLocalID(), app.message.ComponentId.OrderActivity);
    }

    /**
     * Uploads selectedSession as a TSM session with a slip ticket type. Popup actions stay
     * disabled until a response arrives. A response marks the session LOCKED through ClientApi and
     * reports success, and a failure shows an error message.
     */
    private void postTsmSession() {

        if (selectedSession == null) {
            APPLog.W("HotsaleActivity", "postTsmSession() | Selected session is null!");
            return;
        }

        if (tsmPaymentPopupFragment != null) {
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
                ClientApi.GetInstance().sendPostSessionTsmStatus(selectedSession.getLocalID(), SessionState.LOCKED, app.message.ComponentId.OrderActivity);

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
     * Adds the ancestors of group from the root down, then the group itself. For C under B under A
     * (root), the call for C recurses into B, which adds A, then B is added, then C, giving [A, B,
     * C].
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

    /**
     * Starts a new crumb list each call. Null shows only the highlighted main label. A root group
     * is the only crumb; deeper groups get their full path.
     */
    private void prepareBreadCrumbItems(MenuGroup group) {

        breadCrumbItems = new ArrayList<>();

        ImageView mainExpandImg = (ImageView) findViewById(R.id.main_expand_icon);
        mainExpandImg.setVisibility(View.VISIBLE);

        if (group == null) {
            mainExpandImg.setVisibility(View.GONE);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.white));
            mainMenuGroup.setTypeface(FontCache.loadSemiboldFont(this));
            return;
        }

        mainMenuGroup.setTextColor(APP.Resource.getColor(R.color.bca_grey));
        mainMenuGroup.setTypeface(FontCache.loadMediumFont(this));

        if (group.getParentID() == null) {
            breadCrumbItems.add(group);
            breadCrumbAdapter.setCrumbs(breadCrumbItems);
            return;
        }

        prepareBreadCrumbItem(group);
        breadCrumbAdapter.setCrumbs(breadCrumbItems);
    }

    /**
     * Prints the merged order on a laser printer. It needs API level 19 or higher and a merged
     * order, and warns if the document cannot be built.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printFromLaserPrinter(Printer printer) {

        if (Build.VERSION.SDK_INT < 19) {
            showWarningText(WarningMessage.UnSupportedOperation);
        } else if (mergedOrder == null) {
            showWarningText(WarningMessage.NoSelectedOrderForPrint);
        } else {
            Order newOrder = new Order(mergedOrder);

            LaserPrinter laserPrinter = new LaserPrinter(printer);

            boolean doc = laserPrinter.buildDocument(newOrder);

            if (!doc) {
                showWarningText(WarningMessage.PrintErrorOnLaserPrinter);
            } else {
                laserPrinter.printPage(this);
            }
        }
    }

    private void processSendOrder() {

        // A missing or empty current order shows the empty-order warning.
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
        // The screen is set to SessionOrderMode before the reply. postOrderAckMessageReceived then
        // drops the local orders.
        viewMode = OrderScreenMode.SessionOrderMode;
    }

    private void putOnlineOrder(final Order order) {

        // Only orders with an online order ID are sent. Any other case marks the staff popup as
        // failed.
        if (order == null || order.getOnlineOrderID() == null) {
            staffSelectFragment.setViewFail("Fail");
            return;
        }

        OrderSummary orderSummary = new OrderSummary(order);

        WebApi<OrderSummary> webApi = new WebApi<>(OrderSummary.class);
        webApi.putOnlineOrder(orderSummary, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String message, Object result) {
                // On success the popup reports the courier is on the way, and an OnDelivery order
                // also sends the courier message for its session.
                staffSelectFragment.setSuccesWithText(getString(R.string.courier_on_the_way_sentense));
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



    /**
     * Redraws both basket buttons: default headers and grey text, then white text and highlight on
     * the selected basket. Accounts switch the icon and replace the header with the short name.
     * Each label ends with the session's short local ID.
     */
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
            // With basket 1 selected and no second session, the new-basket button is shown in
            // place of basket 2.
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

        if(basket1Session != null)
            basket1AccountName += (" " + Order.getShortLID(basket1Session.getLocalID()));

        if(basket2Session != null)
            basket2AccountName += (" " + Order.getShortLID(basket2Session.getLocalID()));

        basket1CheckNameText.setText(basket1AccountName);
        basket2CheckNameText.setText(basket2AccountName);
    }

    /**
     * NewOrderMode follows the session's copy of the current order, which is null when the session
     * does not contain it. SessionOrderMode uses a copy of the merged order.
     */
    private void refreshCurrentOrder(){
        switch (viewMode) {
            case NewOrderMode:
                currentOrder = getOrder(currentOrder);
                break;
            case SessionOrderMode:
                currentOrder = new Order(mergedOrder);
                break;
        }
    }

    /**
     * Shows the selected session's guest count. It stays blank when there is no session or the
     * count is zero.
     */
    private void refreshGuestCount(){
        if(orderGuestCount == null){
            return;
        }

        orderGuestCount.setText("");
        if(selectedSession == null){
            return;
        }

        int guestCount = selectedSession.getGuests();

        if(guestCount > 0){
            orderGuestCount.setText(String.valueOf(guestCount));
        }
    }

    /**
     * Combines every order of the session into mergedOrder, stamps the current staff on it and
     * sorts its items. An empty session leaves mergedOrder untouched.
     */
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

        if(currentStaff != null) {
            mergedOrder.setStaffID(currentStaff.getStaffID());
        }

        mergedOrder.sortOrderItems();
    }

    /**
     * Re-finds the selected session, marks its NewOrder orders as Accepted locally and rebuilds
     * tempOrder, mergedOrder and currentOrder from them. A session without orders starts from a
     * new empty order.
     */
    private void refreshOrder(){
        updateSelectedSession();

        ArrayList<Order> orders =  selectedSession != null ? selectedSession.getOrders() : null;

        if(orders != null && orders.size() != 0) {
            for (Order order: orders){

                if(order == null){
                    APPLog.W("HotsaleActivity", "refreshViewMode() | Order is null!");
                    continue;
                }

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

        if(orderListAdapter == null){
            orderListAdapter = new OrderListAdapter(HotsaleActivity.this, orders);
        }
    }

    /**
     * Full redraw: order data first, then mode panels and receipt, guest count and basket buttons,
     * since each later step reads what refreshOrder set.
     */
    private void refreshOrderViews(){
        refreshOrder();
        refreshViewMode();
        refreshGuestCount();
        refreshBasketViews();
    }

    /**
     * Empties the panel hosts and refills them for the mode. NewOrderMode copies waitingOrder into
     * currentOrder and allows adding products. SessionOrderMode shows a copy of mergedOrder
     * without message items, blocks adding and takes the session's guest count. Prices are redrawn
     * only after currentOrder is set.
     */
    private void refreshViewMode(){

        settingLayout.removeAllViews();
        buttonLayout.removeAllViews();
        View view = null;
        switch (viewMode) {
            case NewOrderMode:
                view = OrderNewModeButtons;
                settingLayout.addView(OrderNewModeView);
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
                currentOrder.deleteMessageItems();
                productSwipeAdaptor.clearItemsSelections();
                productSwipeAdaptor.setReceiptAdapter(currentOrder);
                productSwipeAdaptor.updateReceiptList();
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
        // The activity type is recorded before the receiver starts listening for OrderActivity
        // messages.
        AppConfig.Config.setActivityType(ActivityType.HOTSALES_ACTIVITY);
        IntentFilter clientFilter = ComponentId.OrderActivity.createIntentFilter();
        LocalBroadcastManager.getInstance(HotsaleActivity.this).registerReceiver(
                clientReceiver, clientFilter);
    }

    private void removeBasketAccount(int basketID){
        // Switches to the basket, then clears its account field and the account on its session. An
        // open payment pane is reset to no account.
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

        if(isPaymentScreenOpen()){
            paymentFragment.setAccountIds(null);
            paymentFragment.refreshAllViews();
        }

        refreshBasketViews();
    }

    private void saveCurrentMenuGroupTab() {
        // updateMenuGroupTab reads this index back on resume.
        currentTabIndex = productViewPager.getCurrentItem();
        AppConfig.currentProductIndex = currentTabIndex;
    }

    /**
     * Nothing is sent when no payment items were entered. Otherwise the items are merged per type
     * into one receipt and saved on the session.
     */
    private void savePayments() {

        if(paymentFragment.getPaymentItems().size() == 0){
            return;
        }

        Receipt receipt = createReceipt(createPaymentFromPaymentItems(paymentFragment.getPaymentItems()));

        ClientApi.GetInstance().sendSessionPaymentMessage(receipt,selectedSession.getLocalID(), ComponentId.OrderActivity);
    }

    private void saveTableConfig() {
        AppConfig.Tables.setTable(tableID);
    }

    /**
     * Called by the product adapter's observer on every change, so the stored table order follows
     * the receipt.
     */
    private void saveTableOrder() {
        AppConfig.Tables.setTableOrder(currentOrder);
    }

    /**
     * Sends the waiting order back as a cancellation for the selected basket's session. Each item
     * is followed by a cancelled copy with negated quantity, so a line of 2 is paired with -2.
     * Without a session or items nothing is sent. In both cases a fresh waiting order follows and
     * the screen is rebuilt in NewOrderMode.
     */
    private void sendNegativeOrderAndCloseSession(){

        // This local shadows the field and holds the session of the selected basket.
        Session selectedSession = getBasketSession(selectedBasketId);
        if(selectedSession != null){
            if(waitingOrder != null && !waitingOrder.hasNoItem()){
                ArrayList<OrderItem> items = waitingOrder.getOrderItem();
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

        waitingOrder = createOrder();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshOrderViews();
    }

    private void setBasketAccount(int basketID, Long accountID){

        // Basket 0 (no match) is ignored. The account goes to the payment fragment for whichever
        // basket is given.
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
        if(sessionsFlipper != null)
            sessionsFlipper.setDisplayedChild(viewPage);
    }

    /**
     * True only for a selected session that is neither deleted nor closed and has a positive
     * total.
     */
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

        return selectedSession.getTotalPrice() > 0.0;
    }

    private void showConnectionError() {
        showWarningText(WarningMessage.ConnectionError);
    }

    private void showOpenCheckOnSendOrder(){

        // Asks for a check name before sending. Cancel still sends the order, and only a non-empty
        // name is set on it.
        OpenCheckFragment checkFragment = new OpenCheckFragment();
        checkFragment.setCheckType(OpenCheckFragment.CheckType.NameCheck);

        checkFragment.setListener(new InputCallback() {
            @Override
            public void onCancel() {
                processSendOrder();
            }

            @Override
            public void onTextEntered(String accountName) {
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
    
    /**
     * Opens the quantity dialog for a gift, return, cancel or append on the selected items. The
     * items are copied first so the dialog does not touch the receipt's own objects. Locked
     * sessions and empty selections stop here.
     */
    private void showOrderItemsEditDialog(SalesStatus salesStatus){

        if(selectedSession != null && selectedSession.isLocked()){
            showWarningText(WarningMessage.LockedSessionNoProcess);
            return;
        }

        List<OrderItem> selectedOrderItems = getSelectedItems();

        if (selectedOrderItems == null || selectedOrderItems.size() == 0){
            APPLog.W("HotsaleActivity", "showOrderItemsEditDialog() | No selected items!");
            return;
        }

        ArrayList<OrderItem> selectedItemList = new ArrayList<>();
        for(OrderItem orderItem: selectedOrderItems){
            OrderItem copyItem = new OrderItem(orderItem);
            selectedItemList.add(copyItem);
        }


        boolean showReasons = false;
        String desc;
        List<OrderItemEditModel> models = OrderItemEditModel.CreateEditModels(selectedItemList);

        // Cancel and return also ask for a reason. Append caps each line at 100.0.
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
            public void onItemsEdited(ArrayList<OrderItem> editedItems, CancelReason cancelReason, String description) {

                if(editedItems == null || editedItems.size() == 0){
                    return;
                }

                if(selectedSession == null){
                    APPLog.W("HotsaleActivity", "showOrderItemsEditDialog() | Selected session is null!");
                    return;
                }

                //LocalUpdate
                for(OrderItem orderItem:editedItems){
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
                // Copies of modified items are turned into negative default items, and the three
                // flags are set on the copy again afterwards. Every copy then goes out in a new
                // order for the selected session.
                for(OrderItem orderItem:editedItems){
                    OrderItem orderItemCopy = new OrderItem(orderItem);
                    if(orderItemCopy.isModified()){
                        orderItemCopy.convertToNegativeDefaultItem();
                    }

                    orderItemCopy.setCancelled(orderItem.isCancelled());
                    orderItemCopy.setGifted(orderItem.isGifted());
                    orderItemCopy.setReturned(orderItem.isReturned());

                    toSendItems.add(orderItemCopy);
                }

                Order order = createOrder();
                order.appendOrderItems(toSendItems);
                order.setDescription(description);
                order.updatePrices();
                ClientApi.GetInstance().sendPostOrderMessage(selectedSession.getLocalID(), order, ComponentId.OrderActivity, guestCount);
            }
        });

        editOrderDialog.show(getSupportFragmentManager());
    }

    /**
     * With no payment items it only closes the pane when asked. Otherwise it asks whether to save
     * them; Yes saves, and the pane closes after either answer when closeAfterSave is set.
     */
    private void showSavePaymentsDialog(boolean closeAfterSave){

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

    /**
     * Confirming sets the manual-update flag, saves local settings and restarts the app.
     */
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

    /**
     * Error dialog for a WarningMessage, closed by its single button.
     */
    private void showWarningText(WarningMessage warningMessage){

        String body = WarningMessage.getText(warningMessage);
        DialogBuilder dialogBuilder = new DialogBuilder();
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

    /**
     * Scrolls the side menu to index; -1 does nothing. With ensureVisible set it scrolls only when
     * index is outside the visible rows, and targets the top for indexes below 5 when scrolling
     * up. With rows 10..20 visible, index 3 scrolls to 0 and index 25 scrolls to 25.
     */
    private void smoothScroll(LinearLayoutManager layoutManager, RecyclerView.SmoothScroller smoothScroller, int index, boolean ensureVisible)
    {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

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
                if (index < 5)
                {
                    smoothScroller.setTargetPosition(0);
                }
                layoutManager.startSmoothScroll(smoothScroller);
            }
        }
        else
        {
            smoothScroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }



    /**
     * Turns auto-logout off, or records the touch time and runs the checker at once, which posts
     * its next run.
     */
    private void startLogoutTask() {
        if (! AppConfig.Config.readAutoLogoutMode()) {
            stopLogoutTask();
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        if (touchChecker != null) {
            touchChecker.run();
        }
    }

    private void startSelectedActivity(ActivityType actType) {
        // In logout-after-staff mode the staff is removed first. The table screen goes back
        // through onExitButtonClicked. The dashboard is opened directly, and any other type logs
        // out and returns to the splash screen.
        if (APP.Config.readLogoutAfterStaffMode()) {
            AppConfig.Customers.removeCurrentStaff();
        }

        Intent intent = null;
        switch (actType) {
            case TABLE_ACTIVITY: {
                onExitButtonClicked();
                return;
            }
            case DASHBOARD_ACTIVITY:
                intent = new Intent(HotsaleActivity.this, DashboardActivity.class);
                break;
            default:
                AppConfig.Customers.logout();
                intent = new Intent(HotsaleActivity.this, SplashActivity.class);
                break;
        }

        startActivity(intent);
        finish();
    }

    private void stopLogoutTask() {
        if (touchHandler != null)
            touchHandler.removeCallbacks(touchChecker);
    }

    /**
     * Flips the package flag of each item, so applying it twice restores the original state.
     */
    private void toggleSelectedItemsPackage(ArrayList<OrderItem> orderItems) {
        if (orderItems == null)
            return;

        for (OrderItem orderItem : orderItems) {
            if (orderItem == null)
                continue;

            orderItem.setPackage(!orderItem.isPackage());
        }
    }

    /**
     * Deletes the TSM session through WebApi. A response reactivates the session through
     * ClientApi. NotAcceptableError shows the in-progress message, and other errors show the
     * generic failure.
     */
    private void tsmDeleteSession(Long sessionLID) {
        if (sessionLID == null) {
            APPLog.W("HotsaleActivity", "tsmDeleteSession() | SessionLID is null!");
            return;
        }

        new WebApi<>(ResponseObject.class).deleteTsmSession(sessionLID, new WebApi.ResultCallback<ResponseObject>() {
            @Override
            public void onResult(String tag, Object value) {

            }

            @Override
            public void onResponse(ResponseObject data) {
                if (data == null) {
                    APPLog.E("HotsaleActivity", "tsmDeleteSession().onResponse() | ResponseObject is NULL!");
                    return;
                }

                ClientApi.GetInstance().sendPostSessionTsmStatus(sessionLID, SessionState.ACTIVE, ComponentId.OrderActivity);

                if (tsmPaymentPopupFragment != null)
                    tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));
            }

            @Override
            public void onFail(ErrorReason errorReason, String message) {
                APPLog.W("HotsaleActivity", "TSM_DeleteSession().onFail() | SLID: " + sessionLID + " Reason: " + errorReason.name());

                String errorMsg = getString(R.string.tsm_operation_failed_sentence);

                if (errorReason.equals(ErrorReason.NotAcceptableError))
                    errorMsg = getString(R.string.tsm_operation_in_progress_sentence);

                if (tsmPaymentPopupFragment != null)
                    tsmPaymentPopupFragment.showErrorMessage(errorMsg);
            }
        });
    }

    private void unregisterClientReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In kiosk mode volume keys are consumed here.
        if (AppUtils.isVolumeKey(event) && APP.Config.isKioskModeEnable()) {
            APPLog.W("HotsaleActivity", "dispatchKeyEvent() returns true! KeyEvent: " + event.getKeyCode());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets the idle time and restarts the logout check.
        lastTouchTime = System.currentTimeMillis();
        startLogoutTask();
        return super.dispatchTouchEvent(ev);
    }

    private void updateCallerIDViews() {
        // Shows the caller's account name when the number belongs to an account, and the formatted
        // number otherwise. No caller or number hides the banner.
        Caller currentCaller = AppConfig.Config.getCurrentCaller();

        if (currentCaller == null) {
            APPLog.W("HotsaleActivity", "updateCallerIDViews() | Caller or number is null!");
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }

        if (currentCaller.getNumber() == null) {
            APPLog.W("HotsaleActivity", "updateCallerIDViews() | Caller or number is null!");
            incomingCallContainer.setVisibility(View.GONE);
            return;
        }

        this.currentCaller = currentCaller;

        String displayName = CommonMethods.FormatStringAsPhoneNumber(currentCaller.getNumber());

        Account account = AppConfig.Accounts.getAccountByPhone(currentCaller.getNumber());

        if (account != null)
            displayName = account.getName();

        incomingCallNumberText.setText(displayName);
        incomingCallContainer.setVisibility(View.VISIBLE);
    }

    private void updateConnectionIcon() {
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
        connectionText.setText(AppConfig.Config.getConnectionText());
    }

    private void updateMenuGroupTab() {
        currentTabIndex = AppConfig.currentProductIndex;

        // Restores the saved pager page only when it is within the adapter's page count.
        if (productSwipeAdaptor.getCount() > currentTabIndex) {
            productViewPager.setCurrentItem(currentTabIndex, false);
            currentMenuGroup = AppConfig.Menus.getMenuGroup(currentTabIndex);
            prepareBreadCrumbItems(currentMenuGroup);
        }
    }

    private void updateNotificationCount() {
        // Hides the badge at zero or when notifications are not shown. Otherwise the count is
        // written.
        int _count = AppConfig.Notifications.getNotificationCount();

        if (_count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        if (!AppConfig.Config.isShowNotification())
            notificationContainer.setVisibility(View.GONE);

        if (notificationCount != null)
            notificationCount.setText(String.valueOf(_count));
    }

    /**
     * Joins the descriptions of all session orders with no separator, so "No onion" and "Extra
     * bread" show as "No onionExtra bread". No text hides the note bar.
     */
    private void updateOrderNote() {
        if (selectedSession == null) {
            noteLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            ArrayList<Order> orders = selectedSession.getOrders();

            if (orders.size() == 0) {
                noteLayout.setVisibility(View.INVISIBLE);
                return;
            }

            StringBuilder orderNote = new StringBuilder();

            for (Order order : orders) {
                if (order == null)
                    continue;

                if (order.getDescription() == null || order.getDescription().length() == 0)
                    continue;

                orderNote.append(order.getDescription());
            }

            if (orderNote.length() == 0) {
                noteLayout.setVisibility(View.INVISIBLE);
                return;
            }

            noteLayout.setVisibility(View.VISIBLE);
            orderNoteText.setText(orderNote.toString());
        }
    }

    /**
     * SessionOrderMode shows order, service, discount and payment rows only when positive.
     * Discounts and payments are shown negated, and the total is the session total minus payments.
     * The rate is discount × 100 / (order + service) to one decimal: 5 off 90 + 10 gives %5.0.
     * NewOrderMode shows only the current order's total.
     */
    private void updateOrderPriceViews() {
        double totalPrice = 0;
        double orderPrice = 0;
        double totalDiscount = 0;
        double servicePrice = 0;
        double paymentPrice = 0;
        double totalDiscountRate = 0;
        String _totalDiscount;
        String _orderPrice;
        String _serviceFee;
        String _paymentFee;
        String _totalPrice;
        String _totalDiscountRate;

        switch (viewMode) {
            case SessionOrderMode:
                if (selectedSession != null) {
                    orderPrice = selectedSession.getOrderPrice();
                    servicePrice = selectedSession.getServicePrice();
                    totalDiscount = selectedSession.getTotalDiscount();
                    paymentPrice = selectedSession.getPaymentPrice();
                    totalPrice = selectedSession.getTotalPrice() - selectedSession.getPaymentPrice();
                }

                totalDiscountRate = totalDiscount * 100;
                totalDiscountRate /= (orderPrice + servicePrice);
                totalDiscountRate = AppUtils.roundTo(totalDiscountRate, 1);

                _orderPrice = AppUtils.formatPrice(orderPrice);
                _serviceFee = AppUtils.formatPrice(servicePrice);
                _totalDiscount = AppUtils.formatPrice(totalDiscount * -1);
                _paymentFee = AppUtils.formatPrice(paymentPrice * -1);
                _totalPrice = AppUtils.formatPrice(totalPrice);
                _totalDiscountRate = "%" + AppUtils.formatPrice(totalDiscountRate);

                merged_order_discount_view.setVisibility(View.GONE);
                merged_order_service_view.setVisibility(View.GONE);
                merged_order_subtotal_layout.setVisibility(View.GONE);
                merged_order_payment_view.setVisibility(View.GONE);

                merged_order_subtotal_price.setText(_orderPrice);
                merged_order_total_price.setText(_totalPrice);

                if (totalDiscount > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_discount_view.setVisibility(View.VISIBLE);
                    merged_order_discount_rate_text.setText(_totalDiscountRate);
                    merged_order_discount_price.setText(_totalDiscount);
                }

                if (servicePrice > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_service_view.setVisibility(View.VISIBLE);
                    merged_order_service_price.setText(_serviceFee);
                }

                if (paymentPrice > 0) {
                    merged_order_subtotal_layout.setVisibility(View.VISIBLE);
                    merged_order_payment_view.setVisibility(View.VISIBLE);
                    merged_order_payment_price.setText(_paymentFee);
                }

                break;

            case NewOrderMode:
                if (currentOrder != null) {
                    totalPrice = currentOrder.getTotalPrice();
                }

                txtNewOrderTotalPrice.setText(AppUtils.formatPrice(totalPrice));

                break;
        }
    }

    /**
     * Takes the selected basket's account and session, resets the payment fragment to that account
     * (clearing items unless e-invoice printing is on) and rebuilds the screen through
     * onSessionSelected.
     */
    private void updateSelectedBasket() {
        Long accountID = null;

        if (selectedBasketId == 1) {
            accountID = basket1AccountID;
            selectedSession = basket1Session;
        }

        if (selectedBasketId == 2) {
            accountID = basket2AccountID;
            selectedSession = basket2Session;
        }

        if (paymentFragment != null) {
            if (!AppConfig.Config.isEInvoicePrint())
                paymentFragment.clearPaymentItems();

            paymentFragment.setAccountIds(accountID);
        }

        onSessionSelected(selectedSession);
    }

    /**
     * With one session on basket 1 that session is used directly. Otherwise a copy of the session
     * with the same local ID is used, and there is none when no session matches.
     */
    private void updateSelectedSession() {
        if (sessions == null || sessions.size() == 0) {
            selectedSession = null;
            return;
        }

        if (sessions.size() == 1 && selectedBasketId == 1) {
            selectedSession = sessions.get(0);
            return;
        }

        if (selectedSession != null) {
            for (Session session : sessions) {
                if (! session.getLocalID().equals(selectedSession.getLocalID()))
                    continue;

                selectedSession = new Session(session);
                return;
            }
        }

        // No matching session found in the current list
        selectedSession = null;
    }

    /**
     * Logged in: name, default image, then the staff image from its URL. Otherwise a hidden login
     * label and a lock icon.
     */
    private void updateStaffInfo() {
        if (AppConfig.Customers.hasSession()) {
            topBarStaffName.setText(getStaffText());
            topBarStaffName.setVisibility(View.VISIBLE);
            topBarStaffImage.setImageResource(R.drawable.staff_login_selector);
            currentStaff = AppConfig.Customers.getCurrentStaff();

            if (currentStaff != null) {
                ImageHelper.setStaffImage(topBarStaffImage, currentStaff.getImageUrl());
            }
        } else {
            topBarStaffName.setVisibility(View.INVISIBLE);
            topBarStaffName.setText(R.string.login_capitalize);
            topBarStaffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    /**
     * After the warning the payment fragment falls back to cash and redraws its buttons.
     */
    private void warningEslabPopUp() {
        final DialogBuilder d = new DialogBuilder();

        d.setCancelable(false);
        d.setPositiveButtonText(getString(R.string.okey_uppercase));
        d.setTitle(getString(R.string.warning_uppercase));
        d.setIcon(R.drawable.cancel_red_icon);
        d.setMessage(getString(R.string.please_check_basket_product_status));

        WarningFragment warningFragment = WarningFragment.newInstance(d);

        warningFragment.show(getSupportFragmentManager());
        warningFragment.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction dialogButton) {
                warningFragment.dismiss();
                paymentFragment.paymentType = PaymentType.Cash;
                paymentFragment.updatePaymentButtons();
            }

            @Override
            public void onDeselected(ButtonAction dialogButton) {

            }
        });

    }

    @Override
    public void haveSelectedItem(Order order) {
        currentOrder = order;
    }

    /**
     * Products cannot be added to a session that already has a service charge or a discount.
     */
    @Override
    public boolean isProductAddable() {
        if (selectedSession == null)
            return true;

        if (selectedSession.getServicePrice() > 0)
            return false;

        if (selectedSession.getTotalDiscount() > 0)
            return false;

        return true;
    }

    @Override
    public void newReceiptCreatable(Product product, double quantity, Feature[] options) {
        // The screen switches to a new order before the product is added. Quantity 0 uses the
        // overload without a quantity.
        onOrderNewButtonClicked();

        if (quantity == 0)
            productSwipeAdaptor.onSelectProduct(product, options);
        else
            productSwipeAdaptor.onSelectProduct(product, quantity, options);
    }

    @Override
    public void newReceiptCreated() {
        onOrderNewButtonClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 comes from the staff buttons.
        switch (requestCode) {
            case 100: {
                updateStaffInfo();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the payment pane, back closes it. It first offers to save payments when saving
        // payments is on and the cash register is off.
        if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
            // Handle the case when APP.Config.isSavingPaymentsEnabled()
            if (APP.Config.isSavingPaymentsEnabled() && ! APP.Config.isCashRegisterEnabled()){
                showSavePaymentsDialog(true);
                return;
            }

            closePaymentScreen();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onBarcodeRead(Barcode barcode) {
        // Invalid barcodes are ignored. Custom barcodes look up their custom code and carry their
        // own quantity. Unknown products get a toast and a buzzer.
        if (! barcode.isValid()) {
            APPLog.W("HotsaleActivity", "dispatchBarcode() | Barcode is not valid! Str: " + barcode);
            return;
        }

        String barcodeStr = barcode.getBarcode();
        String controlBarcode = barcode.isCustom() ? barcode.getCustomCode() : barcodeStr;
        Product product = AppConfig.Menus.getProductByBarcode(controlBarcode);

        if (product == null) {
            Toast.makeText(HotsaleActivity.this, barcode.toString(), Toast.LENGTH_SHORT).show();
            CommonMethods.StartMediaPlayer(R.raw.buzzer_single, false);
            return;
        }

        double quantityValue = 1;

        if (barcode.isCustom())
            quantityValue = barcode.getCustomQuantity();

        // Unit 1: quantity is given in thousandths
        if (product.getUnit() == 1)
            quantityValue /= 1000;

        productSwipeAdaptor.onSelectProduct(product, quantityValue, null);
    }

    @Override
    public void onCloseTsmSession(Long sessionLID) {
        // The TSM close request carries the table and device. The reply arrives in
        // BroadcastSessionTsmCloseMessageReceived.
        ClientApi.GetInstance().sendSessionTsmCloseMessage(sessionLID, tableID, DeviceConfig.GetDeviceID(), ComponentId.OrderActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setFullScreen(this);
        AppUtils.keepScreenOn(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.setSoftInputAdjustPan(this);

        // Table extras must be read before createOrderActivity, whose initial order uses tableID
        // and guestCount.
        createTableInformation(getIntent());
        createOrderActivity();
    }

    @Override
    public void onDeleteTsmSession(Long sessionLID) {
        if (selectedSession == null)
            return;

        // Sessions with a GMP3 payment status are reactivated with a status message only. The
        // others are deleted through WebApi.
        Integer gmp3PaymentStatus = selectedSession.getPaymentMethod();

        if (gmp3PaymentStatus != null && EcrStatus.isGmp3Status(gmp3PaymentStatus)){

            ClientApi.GetInstance().sendPostSessionStatus(sessionLID, SessionState.ACTIVE, ComponentId.OrderActivity);

            if (tsmPaymentPopupFragment != null)
                tsmPaymentPopupFragment.showSuccessMessage(getString(R.string.tsm_operation_successful_sentence));

            return;
        }

        tsmDeleteSession(sessionLID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending logout checks so none runs after the activity is gone.
        stopLogoutTask();
    }

    @Override
    public void onMultipleFeaturePopupDismissed() {
        if (pageableFeatureFragment != null)
            pageableFeatureFragment = null;

        if (multipleFeatureFragment != null)
            multipleFeatureFragment = null;
    }

    /**
     * Copies the comment onto the waiting item with the same local ID, then rebuilds the screen
     * from the waiting order.
     */
    @Override
    public void onOrderItemCommentAdded(OrderItem orderItem) {
        if (orderItem == null)
            return;

        ArrayList<OrderItem> newOrderItems = new ArrayList<>();

        for (OrderItem waitingItem : waitingOrder.getOrderItems()) {
            if (waitingItem == null)
                continue;

            if (waitingItem.getLocalID().equals(orderItem.getLocalID())) {
                waitingItem.setComment(orderItem.getComment());
            }

            newOrderItems.add(waitingItem);
        }

        waitingOrder.setOrderItem(newOrderItems);

        refreshViewMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies are not handled while paused. The pager page is saved and the session list is
        // emptied until onResume reloads it.
        unregisterClientReceiver();
        saveCurrentMenuGroupTab();

        if (sessions != null)
            sessions.clear();
    }

    @Override
    public void onPostTsmSession(Long sessionLID) {
        // First step of a TSM upload. The reply carries the session and triggers postTsmSession.
        ClientApi.GetInstance().sendGetSessionToPostTsmMessage(sessionLID, ComponentId.OrderActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered before any request can go out. Sessions are read before
        // refreshOrderViews uses them, and a single session is selected again, which rebuilds the
        // views once more.
        registerClientReceiver();

        saveTableConfig();
        updateMenuGroupTab();
        updateTableHeader();
        getTableSessions();
        refreshOrderViews();
        updateConnectionIcon();
        updateNotificationCount();
        updateCallerIDViews();

        setFixedPaymentType();

        if (sessions != null && sessions.size() == 1)
            onSessionSelected(sessions.get(0));

        if (paymentDeviceID == null)
            paymentDeviceID = DeviceConfig.GetDeviceID();

        lastTouchTime = System.currentTimeMillis();

        startLogoutTask();
    }

    @Override
    public void onSessionSelected(Session session) {
        // No session means NewOrderMode with an empty receipt. A session is shown on the orders
        // page in SessionOrderMode.
        if (session == null) {
            viewMode = OrderScreenMode.NewOrderMode;
            refreshViewMode();
            refreshBasketViews();

            if (productSwipeAdaptor != null) {
                productSwipeAdaptor.setReceiptAdapter(new Order());
                productSwipeAdaptor.updateReceiptList();
            }

            return;
        }

        setView(ViewPage.OrdersPage.ordinal());
        viewMode = OrderScreenMode.SessionOrderMode;
        selectedSession = session;
        refreshOrderViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the client service on every start.
        ClientApi.Connect();
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    public void updateDashboard(int fromWebOrderNumber) {

    }


    @Override
    public void onSuccessTsmOperation() {
        // In logout-after-transaction mode the popup and pane are left as they are.
        if (AppConfig.Config.readLogoutAfterTransactionMode()) {
            return;
        }
        if (tsmPaymentPopupFragment != null) {
            tsmPaymentPopupFragment.dismiss();
        }
        if (isPaymentScreenOpen()) {
            paymentScreenClose();
        }

    }

    @Override
    public void onUpdateReceiptList(ArrayList<OrderItem> orderItemList) {
        // The receipt's item list becomes the waiting order, prices are recomputed and the screen
        // returns to NewOrderMode.
        if (waitingOrder == null)
            waitingOrder = createOrder();
        waitingOrder.setOrderItem(orderItemList);
        waitingOrder.updatePrices();
        viewMode = OrderScreenMode.NewOrderMode;
        refreshViewMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing focus broadcasts a request to close system dialogs.
        if (!hasFocus) {
            if (!APP.Config.isKioskModeEnable()) {
                return;
            }
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    /**
     * Prints the session on the payment point's printer. Slip printers may ask for the line
     * behaviour, laser printers print the merged order locally, and other types print with
     * Continue. A missing printer shows a settings warning.
     */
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
                ClientApi.GetInstance().sendPrintSessionOnPaymentPointMessage(selectedSession.getLocalID(), paymentDeviceID,
                        currentStaff.getStaffID(), PrinterLineType.Continue,
                        paymentPoint.getPaymentPointID(), ComponentId.OrderActivity);
                break;
        }


    }

    /**
     * Opens one feature popup, paged or not depending on configuration, unless the product has no
     * features or the reservation shortcut already added it. A popup already showing blocks
     * another until the dismiss callback clears its field.
     */
    @Override
    public void showMultipleFeaturePopup(boolean isFromFeature, Product product, ProductSelectionCallback callback) {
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
        // Each call creates a new popup for RegisterOrder items.
        MultipleOrderFragment multipleOrderPopup = new MultipleOrderFragment(product, callback, fromReceipt, OrderSource.RegisterOrder);
        multipleOrderPopup.show(getSupportFragmentManager());
    }

    /**
     * SessionOrderMode collects the items of all session orders and fills a missing staff ID from
     * the item's order, which changes the session's own items. NewOrderMode uses the current
     * order's items.
     */
    @Override
    public void showOrderDetailDialog(OrderItem orderItem) {
        ArrayList<OrderItem> orderitems = new ArrayList<>();
        switch (viewMode) {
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
                        if (item.getStaffID() == null) {
                            item.setStaffID(order.getStaffID());
                        }
                        orderitems.add(item);
                    }
                }
                break;
            case NewOrderMode:
                orderitems = currentOrder.getOrderItems();
                break;
        }
        if (orderitems == null || orderitems.size() == 0) {
            APPLog.W("HotsaleActivity", "showOrderDetailDialog() | There is no order items!");
            return;
        }
        new OrderDetailDialog(orderitems).show(this);
    }


    /**
     * Adds or removes one line's prices in NewOrderMode only. Totals are per-unit values times the
     * multiplier: a 30.00 line of quantity 3 with multiplier 2 changes the total by 20.00. The
     * price field is scaled directly.
     */
    @Override
    public void updateOrderPrices(OrderItem orderItem, int order, double multiplier) {
        if (orderItem == null) {
            return;
        }
        double totalPrice = orderItem.getTotalPrice() / orderItem.getQuantity() * multiplier;

        double totalTax = orderItem.getTaxPrice() / orderItem.getQuantity() * multiplier;

        double lastPrice = orderItem.getPrice() * multiplier;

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
                    throw new NullPointerException("SVR ERROR");
            }
            updateOrderPriceViews();
        }
    }

    private void onSpecialListButtonClicked() {
    }

    private void updateTableHeader() {
    }

    /**
     * Result of the code entry dialog. Unlike onBarcodeRead it looks products up by product code
     * and adds quantity 1.0 in every case, including custom codes.
     */
    @Override
    public void onItemSelected(String barcode) {
        if (barcode == null || barcode.equals("")) {
            return;
        }

        Barcode barcodeObj = new Barcode(barcode);

        barcodeString = null;
        String productCode = barcodeObj.getBarcode();
        boolean isCustom = barcodeObj.isCustom();
        if (isCustom) {
            productCode = barcodeObj.getCustomCode();
        }

        Product product = AppConfig.Menus.getProductByCode(productCode);
        if (product == null) {
            Toast.makeText(this, barcodeObj.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (productSwipeAdaptor != null) {
                productSwipeAdaptor.onSelectProduct(product, 1.0, null);
            }
        }
    }

    /**
     * Same as the three-argument overload but passes multiplier to the popup. The feature button
     * uses it with the item's quantity.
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
     * Reads the stored basket account field; any index other than 1 or 2 gives null.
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

    /**
     * Error dialog for text that is already resolved, closed by its single button.
     */
    private void showWarningText(String warningMessage) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButtonText(getString(R.string.okey_uppercase));
        dialogBuilder.setMessage(warningMessage);
        dialogBuilder.setIcon(R.drawable.cancel_red_icon);
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));
        WarningFragment confirmDialog = WarningFragment.newInstance(dialogBuilder);
        confirmDialog.show(getSupportFragmentManager());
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
}
