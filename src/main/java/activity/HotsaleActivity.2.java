package activity;

import adapter.BreadCrumbAdapter;
import adapter.MenuGroupAdapter3;
import adapter.ProductRowAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.ButtonAction;
import enums.ReservationType;
import enums.WarningMessage;
import fragments.NotificationDialog;
import fragments.PaymentFragment;
import fragments.WarningFragment;

import java.util.ArrayList;
import java.util.List;
import model.Feature;
import model.Floor;
import model.MenuGroup;
import model.OrderItemFeature;
import model.Product;
import model.ProductFeatureGroup;
import model.Session;
import utility.AppUtils;
import utility.TextSizer;

import view.CustomFontTextView;
import listeners.EnumStateCallback;
import listeners.FeatureSelectionCallback;
import listeners.FloorMenuCallback;
import listeners.ItemSelectionListener;
import listeners.LifecycleCallback;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity implements
        OrderPriceCallback,
        OrderSelectionCallback,
        ReceiptCallback,
        OrderItemCommentCallback,
        ProductPopupCallback,
        SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>,
        TsmSessionCallback {

    private ViewPager productViewPager;
    private LinearLayout verticalMenuGroupLayout;
    private ViewFlipper menuGroupFlipper;
    private BreadCrumbAdapter breadCrumbAdapter;

    private RelativeLayout logoImage;
    private ConstraintLayout searchLayout;
    private EditText searchEditText;
    private TextView searchResultText;

    private RelativeLayout connectionContainer;
    private RelativeLayout notificationContainer;
    private RelativeLayout incomingCallContainer;
    private CustomFontTextView incomingCallNumberText;

    private ProductRowAdapter searchResultAdapter;

    private int currentTabIndex = 0;
    private int reservationType = -1;
    private boolean dialogActive = true;
    private boolean notificationPopupActive = false;
    private Session selectedSession;
    private Session basket1Session;
    private Session basket2Session;
    private TextView mainMenuGroup;
    private ViewFlipper generalFlipper;
    private NotificationDialog notificationDialog;
    private MenuGroup currentMenuGroup = null;
    private List<MenuGroup> breadCrumbItems = new ArrayList<>();
    private long lastTouchTime;
    private final Handler touchHandler = new Handler();
    /**
     * Runs on the main thread. Once auto-logout mode is found off, the return comes before the
     * try, so the check is not re-posted and the loop stays stopped until it is posted again.
     */
    private final Runnable touchChecker = new Runnable() {
        @Override
        public void run() {
            if (!AppConfig.Config.getAutoLogoutMode())
                return;
            try {
                // The session has expired only when the time since the last touch is strictly
                // greater than the timeout: with a 60000 ms timeout, 60000 ms of idle is not
                // enough and 60001 ms is.
                boolean expired = System.currentTimeMillis() - lastTouchTime > AppConfig.Config.readAutoLogoutTimeout();
                if (expired) {
                    ActivityType activityType = ActivityType.getActivityType(AppConfig.Config.readLogoutScreen());
                    startSelectedActivity(activityType);
                    stopLogoutTask();
                }
            } finally {
                // Re-posts the check after every run that gets past the mode check, even when the
                // check throws, so the next run comes one full timeout later.
                if (touchHandler != null)
                    touchHandler.postDelayed(touchChecker, AppConfig.Config.readAutoLogoutTimeout());
            }
        }
    };

    /**
     * The two branches are exclusive: search mode widens the box to 400 and hides the menu group
     * views, and leaving it restores 200 and clears the query.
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
                searchResultAdapter.refresh();
        }

        if (!searchMode) {
            layoutParams.width = 200;
            searchEditText.setText("");
            menuGroupFlipper.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchResultText.setText(APP.Resource.getString(R.string.search_results_capitalize));
            // The side menu comes back only when it is enabled in config. Otherwise it stays
            // hidden after search.
            if (AppConfig.Config.isCategorySideMenuEnabled())
                verticalMenuGroupLayout.setVisibility(View.VISIBLE);
        }

        // Reassigning the params is what applies the changed width. Editing the width field alone
        // does not cause a new layout.
        searchBox.setLayoutParams(layoutParams);
    }

    private void checkLogoutAfterTransaction() {
        // Closes the payment with 0.0 only while the dialog flag is set. The flag starts out true.
        if (AppConfig.Config.readLogoutAfterTransactionMode() && dialogActive)
            paymentFragment.closePayment(0.0);
    }

    private void checkLogoutAfterTransactionFastPay() {
        if (AppConfig.Config.readLogoutAfterTransactionMode())
            startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
    }

    private void checkOpenCampaignDiscount() {
        if (!APP.Config.isCampaignModeEnabled())
            return;

        // The popup is offered only when a session exists, no discount has been applied yet, and
        // the campaign yields a non-zero discount for the current order price.
        if (selectedSession != null && !(selectedSession.getTotalDiscount() > 0.0)) {
            long localID = selectedSession.getLocalID();
            double orderPrice = selectedSession.getOrderPrice();
            if (AppConfig.Campaigns.getDiscountPrice(orderPrice, localID) == 0.0)
                return;

            openCampaignDiscountPopup();
        }
    }

    // Adds the product directly with the feature whose code matches the current reservation type.
    private boolean checkReservationFeatures(Product product, FeatureSelectionCallback callback) {
        ReservationType type = ReservationType.GetType(reservationType);
        if (type != null && !type.equals(ReservationType.NONE) && product != null && callback != null) {
            if (product.hasNoFeature())
                return false;

            List<ProductFeatureGroup> productFeatureGroups = product.getProductFeatureGroups();
            if (productFeatureGroups != null && productFeatureGroups.size() == 1) {
                ProductFeatureGroup group = productFeatureGroups.get(0);
                if (group == null)
                    return false;

                // Only a special group with category value 10 is matched. The feature code must
                // equal the reservation type's enum constant name exactly, case included.
                if (group.isSpecial() && group.getCategory().intValue() == 10) {
                    List<Feature> features = group.getFeatures();
                    if (features != null && features.size() != 0) {
                        for (Feature feature : features) {
                            if (feature != null && feature.getCode() != null && type.name().equals(feature.getCode())) {
                                ArrayList<OrderItemFeature> list = new ArrayList<>();
                                list.add(new OrderItemFeature(feature));
                                // Adds a quantity of 1.0 with only the matched feature. Returning
                                // true tells the caller the product is already handled.
                                callback.onMultipleFeatureItem(product, 1.0, list);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // False means the caller goes on with its normal feature selection. That covers an unknown
        // or NONE type, null arguments, a product with no features, more than one feature group,
        // and no code match.
        return false;
    }

    private void checkSetTableAccounts() {
        Long basket1AccountID = basket1Session != null ? basket1Session.getAccountID() : null;
        Long basket2AccountID = basket2Session != null ? basket2Session.getAccountID() : null;
        // A missing basket session passes null, which sets that basket's account to null rather
        // than keeping the old value.
        setBasketAccount(1, basket1AccountID);
        setBasketAccount(2, basket2AccountID);
    }

    private void closePaymentDialog(double amount) {
        PaymentFragment paymentFragment = this.paymentFragment;
        if (paymentFragment != null)
            paymentFragment.closePayment(amount);

        // Runs even when there is no payment fragment to close.
        checkLogoutAfterTransactionFastPay();
    }

    private void closePaymentScreen() {
        if (generalFlipper != null) {
            // The payment is reset before switching back to the order screen (child 0), so stale
            // amounts are not shown on the next opening.
            paymentFragment.resetPayment();
            generalFlipper.setDisplayedChild(0);
        }
    }

    private void createBreadCrumber() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(HotsaleActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mainMenuGroup = findViewById(R.id.main_menu_group);
        RecyclerView recyclerView = findViewById(R.id.bread_crumber_rv);
        breadCrumbAdapter = new BreadCrumbAdapter(HotsaleActivity.this, breadCrumbItems, new FloorMenuCallback() {
            @Override
            public void onMenuGroupSelected(MenuGroup menuGroups) {
                // Only parent groups react. Child 2 of the menu flipper shows the sub-group grid,
                // and search is closed first so the grid is visible.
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
                currentTabIndex = position;

                // Assumes the pager's page order matches the order of the menu group list, so the
                // page index can be used as the list index.
                currentMenuGroup = (MenuGroup) AppConfig.Menus.getMenuGroups().get(position);
                prepareBreadCrumbItems(currentMenuGroup);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the payment screen (child 1), the logo only returns to the order screen and
                // leaves the menu flipper alone.
                if (generalFlipper != null && generalFlipper.getDisplayedChild() == 1) {
                    closePaymentScreen();
                    return;
                }

                // Clearing the current group before toggling means a later page change or
                // selection sets it again. From child 0 the flipper steps forward, and from any
                // other child it steps back.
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

                DialogBuilder dialogBuilder = new DialogBuilder();
                // The dialog cannot be cancelled and does not dismiss itself on OK, so the
                // listener below dismisses it explicitly.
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
                // With zero notifications, a warning is shown instead of the dialog.
                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }

                // Prevents a second dialog from stacking. The flag is cleared only in onSave, when
                // the dialog is dismissed.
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

                    @Override
                    public void onReset() {
                        // Refreshes the badge count after notifications change.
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
        callOkButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting opens the caller dialog and removes the banner from the layout. Both
                // buttons delete the stored caller so it is not shown again.
                openCallerDialog();
                incomingCallContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });

        callCancelButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the banner's space in the layout, unlike the GONE used on
                // accept.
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
        MenuGroupAdapter3 adapter = new MenuGroupAdapter3(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
            @Override
            public void onItemSelected(MenuGroup itemIndex) {
                currentMenuGroup = itemIndex;

                prepareBreadCrumbItems(currentMenuGroup);

                // A parent group opens its sub-group grid (child 2) and stops there. A leaf group
                // jumps the product pager to its page without animation and shows the products
                // (child 0).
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
        // The same padding is used on both sides and on top and bottom.
        mGridView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        mGridView.setLayoutManager(new GridLayoutManager(this, columnCount));

        mGridView.addItemDecoration(verticalDecoration);
        mGridView.addItemDecoration(horizontalDecoration);

        mGridView.setVerticalScrollBarEnabled(false);

        mGridView.setAdapter(adapter);
        // When the selection is not saved, the screen starts on the group grid (child 1).
        if (!AppConfig.Config.isSaveSelection() && menuGroupFlipper != null)
            menuGroupFlipper.setDisplayedChild(1);
    }

}
