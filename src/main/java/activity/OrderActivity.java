package activity;

import adapter.BreadCrumbAdapter;
import adapter.MenuGroupAdapter;
import adapter.OrderListAdapter;
import adapter.ProductSwipeAdapter;
import adapter.SearchResultAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import enums.OrderSource;
import enums.OrderScreenMode;

import fragments.StaffSelectFragment;
import fragments.PageableFeatureFragment;
import fragments.PaymentFragment;
import fragments.SendSessionsFragment;
import fragments.ProgressBarDialog;
import fragments.ReturnOrderFragment;
import fragments.ServiceChargeFragment;
import fragments.MultipleFeatureFragment;
import fragments.TsmPaymentFragment;
import fragments.OrderDiscountFragment;
import fragments.AccountSelectDialog;
import fragments.NotificationDialog;

import java.util.ArrayList;
import java.util.List;
import model.Caller;
import model.CustomerStaff;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.Session;

import view.CustomFontTextView;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.TsmSessionCallback;

/**
 * Silences lint's DefaultLocale check for the whole class, so locale-sensitive formatting and case
 * conversion in this activity follow the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {

    private static final String TAG = "OrderActivity";

    private MultipleFeatureFragment multipleFeatureFragment;
    private PageableFeatureFragment pageableFeatureFragment;
    private ProgressBarDialog warningProgressBar;
    private boolean warningProgressActive = false;
    private String tableName = null;
    private boolean returnOrderFragmentActive = false;

    private boolean isNewSessionAckMessageReceived;
    private boolean isListSessionButtonPressed;

    private boolean keepNewOrderOneTime = false;
    private LayoutInflater inflater;
    private ViewPager productViewPager;
    private SimpleDraweeView topBarStaffImage;
    private ImageView collectionDeliveryCheckIcon, defaultDeliveryCheckIcon, staticDeliveryCheckIcon;
    private CustomFontTextView topBarStaffName, tableHeader, orderGuestCount, paymentScreenSessionIDText;
    private EditText searchEditText;
    private ConstraintLayout searchLayout;
    private TextView searchResultText;
    private RecyclerView searchResultsView;
    private long lastTouchTime;
    private List<MenuGroup> breadCrumbItems;

    private TextView mainMenuGroup;

    private LinearLayout verticalMenuGroupLayout;
    private ConstraintLayout subMenuGroupHeader;

    private ViewFlipper menuGroupFlipper, generalFlipper, sessionsFlipper;
    private LinearLayout deliveryTypeButtonsLayout;
    private LinearLayout priceLayout;

    private MenuGroupAdapter verticalMenuGroupAdapter;
    private Caller currentCaller;
    private CustomerStaff currentStaff;
    private BreadCrumbAdapter breadCrumbAdapter;
    private SearchResultAdapter searchResultAdapter;
    private ProductSwipeAdapter productSwipeAdaptor;

    private OrderListAdapter orderListAdapter;
    private SessionAdapter sessionAdapter;

    private View OrderMergedModeView, OrderNewModeView, SessionListModeView;
    private View OrderMergedModeButtons, OrderNewModeButtons, SessionListModeButtons;
    /**
     * Null until a payment device is chosen; callers must check for null before unboxing.
     */
    private Long paymentDeviceID;
    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the
     * looper of the thread that creates the activity, normally the main thread; runnables posted
     * here run on the UI thread.
     */
    private final Handler touchHandler = new Handler();

    protected PaymentFragment paymentFragment;
    private SendSessionsFragment paymentPointFragment;
    private LinearLayout noteLayout, settingLayout;
    private TsmPaymentFragment tsmPaymentPopupFragment;
    private AccountSelectDialog accountSelectDialog;
    private CustomFontTextView orderNoteText;
    private LinearLayout buttonLayout;
    private RelativeLayout incomingCallContainer, connectionContainer, couvertContainer, notificationContainer;
    private ImageView connectionIcon, tableAccountIcon;
    private NotificationDialog notificationDialog;
    private CustomFontTextView connectionText, incomingCallNumberText, notificationCount;
    private StaffSelectFragment staffSelectFragment;
    private ReturnOrderFragment returnOrderFragment;
    private OrderDiscountFragment orderDiscountFragment;
    private ServiceChargeFragment serviceChargeFragment;
    private Session selectedSession;
    private ListView sessionsListView;
    private RelativeLayout defaultDeliveryTypeButtonLayout, collectionDeliveryTypeButtonLayout, staticDeliveryButtonLayout;
    private TextView txtNewOrderTotalPrice, txtSessionListTotalPayment;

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
    private RelativeLayout new_order_send_button;

    private LinearLayout deliveryTypeLayout;
    private RelativeLayout deliveryTypeMainLayout;
    private CustomFontTextView deliveryTypeTextView;

    /**
     * Zero until a table number is assigned.
     */
    private int tableNumber = 0;
    private int currentTabIndex = 0;
    /**
     * A new screen assumes a table order unless another type is set.
     */
    private OrderSource orderType = OrderSource.TableOrder;
    /**
     * Boxed rather than primitive so that null can mean no table is set; a long field would start
     * at 0 instead.
     */
    private Long tableID = null;
    /**
     * Null until an account is assigned, for the same reason as tableID.
     */
    private Long accountID = null;
    private Order mergedOrder = null;
    private Order currentOrder = null;
    private Order waitingOrder = null;
    private Order tempOrder = null;
    /**
     * Both lists start empty rather than null, so they can be iterated and added to before any
     * data arrives.
     */
    private ArrayList<Session> sessions = new ArrayList<>();
    private ArrayList<OrderItem> eslabOrderItems = new ArrayList<>();
    /**
     * Starts at one guest, not zero.
     */
    private int guestCount = 1;
    private int reservationType = -1;
    private boolean dialogActive = true;
    private boolean notificationPopupActive = false;
    private boolean fixedPaymentType = false;
    private MenuGroup currentMenuGroup = null;
    private MenuGroup currentSubMenuGroup = null;
    /**
     * The activity opens in session order mode.
     */
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
    /**
     * Null means no delivery type has been picked yet; unboxing it to int while null throws a
     * NullPointerException.
     */
    private Integer orderDeliveryType = null;
}
