package activity;

import adapter.ProductSwipeAdapter;
import adapter.ProductSwipeCallbacks;
import adapter.MenuGroupAdapter3;
import adapter.BreadCrumbAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.message.MessageField;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ActivityType;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.ButtonAction;
import enums.WarningMessage;
import enums.ReservationType;
import fragments.PaymentFragment;
import fragments.WarningFragment;
import fragments.NotificationDialog;

import java.util.ArrayList;
import java.util.List;
import model.Feature;
import model.Floor;
import model.MenuGroup;
import model.Order;
import model.OrderItem;
import model.OrderItemFeature;
import model.Product;
import model.ProductFeatureGroup;
import model.Session;
import utility.AppUtils;
import utility.TextSizer;

import view.CustomFontTextView;
import listeners.OrderItemCommentCallback;
import listeners.OrderSelectionCallback;
import listeners.OrderPriceCallback;
import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;
import listeners.ReceiptCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.LifecycleCallback;
import listeners.TsmSessionCallback;
import listeners.EnumStateCallback;
import listeners.FloorMenuCallback;

@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, ProductSwipeCallbacks.ProductSwipeListener, ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {
	//button view variables
	private RelativeLayout incomingCallContainer;
	private CustomFontTextView incomingCallNumberText;
	private RelativeLayout notificationContainer;
	private RelativeLayout connectionContainer;
	//flipper view variables
	private ViewFlipper generalFlipper;
	private ViewFlipper menuGroupFlipper;
	//current order view variables
	private Session selectedSession;
	private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
	private boolean keepNewOrderOneTime = false;
	//bread cruber items
	private TextView mainMenuGroup;
	private List<MenuGroup> breadCrumbItems;
	private BreadCrumbAdapter breadCrumbAdapter;
	//product view variables
	private int currentTabIndex = 0;
	private ViewPager productViewPager;
	private ProductSwipeAdapter productSwipeAdaptor;
	// Table Info
	private OrderSource orderType = OrderSource.TableOrder;
	private String tableName = null;
	private Long tableID = null;
	
	/* Order Objects */
	private Order mergedOrder = null;
	private Order currentOrder = null;
	private Order waitingOrder = null;
	private Order tempOrder = null;
	private int reservationType = -1;

	/* Payment */
	protected PaymentFragment paymentFragment;

	/* Dialog */
	private NotificationDialog notificationDialog;

	private MenuGroup currentMenuGroup = null;
	
	//dialog active variables
	private boolean dialogActive = true;
	private boolean notificationPopupActive = false;
	
	/**
	 * In new-order mode this re-points every existing order to the current tableID and orderType,
	 * then drops back to session mode. Otherwise it discards the temporary order and starts a
	 * fresh merged order.
	 */
	private void changeTable() {
		if (viewMode == OrderScreenMode.NewOrderMode) {
			viewMode = OrderScreenMode.SessionOrderMode;
		
			if (currentOrder != null){
				currentOrder.setTableID(tableID);
				currentOrder.setOrderType(orderType.getType());
			}
			if (mergedOrder != null) {
				mergedOrder.cleanOrderItems();
				mergedOrder.setTableID(tableID);
				mergedOrder.setOrderType(orderType.getType());
			}
			if (tempOrder != null) {
				tempOrder.setTableID(tableID);
				tempOrder.setOrderType(orderType.getType());
			}
			if (waitingOrder != null){
				waitingOrder.setTableID(tableID);
				waitingOrder.setOrderType(orderType.getType());
			
				// The order screen stays in new-order mode only when this one-shot flag is set and
				// the waiting order already holds items. The flag is cleared at the end either
				// way.
				if (keepNewOrderOneTime){
					ArrayList<OrderItem> n = waitingOrder.getOrderItems();
					if (n != null && n.size() > 0){
						viewMode = OrderScreenMode.NewOrderMode;
					}
				}
			}
		} else {
			productSwipeAdaptor.clearItemsSelections();
			tempOrder = null;
            mergedOrder = createOrder();
			// Both fields now point to the same object, so edits through currentOrder also land in
			// mergedOrder.
			currentOrder = mergedOrder;
		}
		keepNewOrderOneTime = false;
	}
	
	private void checkLogoutAfterTransaction() {
		if (AppConfig.Config.readLogoutAfterTransactionMode()) {
			if (dialogActive) {
				paymentFragment.showPaymentResult(0);
			}
			// Register orders stay on this screen even when logout-after-transaction is on.
			if(!OrderSource.RegisterOrder.equals(orderType))
				startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
		}
	}
	
	private void checkLogoutAfterTransactionFastPay() {
		// With logout mode on, navigation happens without showing the payment result. Otherwise
		// only package orders show it.
		if (AppConfig.Config.readLogoutAfterTransactionMode()) {
			startSelectedActivity(ActivityType.getActivityType(AppConfig.Config.readLogoutScreen()));
		} else if (OrderSource.isPackage(orderType)) {
			if (dialogActive) {
				paymentFragment.showPaymentResult(0);
			}
		}
	}
	
	/**
	 * The popup opens only in campaign mode, for a session with no discount yet and a campaign
	 * discount that is not zero. Any positive existing discount suppresses it.
	 */
	private void checkOpenCampaignDiscount(){
		if (!APP.Config.isCampaignModeEnabled())
			return;
		if (selectedSession == null)
			return;
		double discount = selectedSession.getTotalDiscount();
		if (discount > .0d)
			return;
		long now = selectedSession.getLocalID();
		double price = selectedSession.getOrderPrice();
		double dd = AppConfig.Campaigns.getDiscountPrice(price, now);
		if (dd == 0.0d)
			return;
		openCampaignDiscountPopup();
	}

	/**
	 * A null bundle counts as success. A bundle without the Status key counts as failure, which
	 * dismisses the progress bar and shows a warning.
	 */
	private boolean checkOperationStatus(Bundle b) {
		if (b == null)
			return true;
		else {
			boolean result = b.getBoolean(MessageField.Status.name(), false);
			if (result == true)
				return true;
			else {
				dismissProgresbar();
				showWarningText(WarningMessage.OperationFailed);
				return false;
			}
		}
	}

	/**
	 * Returns true only when a reservation type is set (not NONE) and the product has exactly one
	 * feature group, which is special and of category 10. One of that group's features must have a
	 * code equal to the reservation type's enum name. The product is then added once with just
	 * that feature, and the first match wins.
	 */
	private boolean checkReservationFeatures(Product item, ProductSelectionCallback buttonCallback) {
		// This local shadows the field. The default of -1 must map to null or NONE, and both mean
		// "no reservation".
		ReservationType reservationType = ReservationType.GetType(this.reservationType);

		if (reservationType == null || reservationType.equals(ReservationType.NONE) || item == null
				|| buttonCallback == null)
			return false;
		if (item.hasNoFeature()) {
			return false;
		}
		
		List<ProductFeatureGroup> fgl = item.getProductFeatureGroups();
		if (fgl == null || fgl.size() != 1)
			return false;
		ProductFeatureGroup fg = fgl.get(0);
		if (fg == null
				|| fg.isSpecial() == false
				|| fg.getCategory().intValue() != 10 )
			return false;
		List<Feature> fl = fg.getFeatures();
		if (fl == null || fl.size() == 0)
			return false;
		for (Feature feature: fl) {
			if (feature == null || feature.getCode() == null)
				continue;
			if (reservationType.name().equals(feature.getCode()) == false)
				continue;
			ArrayList<OrderItemFeature> features = new ArrayList<OrderItemFeature>();
			features.add(new OrderItemFeature(feature));
			buttonCallback.onMultipleFeatureItem(item, 1, features);
			return true;
		}
		return false;
	}
	
	private void checkSetDeliveryType() {
		// Delivery buttons are refreshed for every package order, even when the session has no
		// delivery type.
		if (!orderType.isPackage())
			return;
		else
			updateDeliveryButtons();

		if (selectedSession != null && selectedSession.getDeliveryType() != null)
			updateDeliveryType(selectedSession.getDeliveryType(), true);
	}

	private void checkSetTableAccount() {
		// username for tables
		if (selectedSession == null)
			return;
		else{
			Long accountId = selectedSession.getAccountID();
			// An account on the session takes precedence over the session's name for the table
			// header.
			if (accountId != null){
				this.setTableAccount(accountId);
			}else if (selectedSession.getName() != null){
				// we keep customers table name
				tableName = selectedSession.getName();
				updateTableHeader();
			}
		}
	}

	private void closeNewOrderMode() {
		tempOrder = null;
		waitingOrder = null;
		currentOrder = new Order(mergedOrder);
		// Register orders always reopen in new-order mode; all other sources return to session
		// mode.
		if (orderType == OrderSource.RegisterOrder) {
			viewMode = OrderScreenMode.NewOrderMode;
		} else {
			viewMode = OrderScreenMode.SessionOrderMode;
		}
		refreshOrderViews();
	}
	
	private void closePaymentDialog(double amount) {
		// The table account is kept when GMP3 is enabled.
		if (!AppConfig.Config.isGmp3Enabled()){
			resetTableAccount();
		}
		if (paymentFragment != null) {
			paymentFragment.showPaymentResult(amount);
		}
		// When payment info is hidden, the fast-pay logout rules decide what follows the payment.
		if (!AppConfig.Config.isShowPaymentInfo())
			checkLogoutAfterTransactionFastPay();
	}

	private void closePaymentScreen() {
		if (generalFlipper != null) {
			paymentFragment.clearPaymentItems();
			generalFlipper.setDisplayedChild(0);
		}
	}

	private void createBreadCrumber() {
		final RecyclerView bc_rv = (RecyclerView) findViewById(R.id.bread_crumber_rv);
		LinearLayoutManager ll = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mainMenuGroup = (TextView) findViewById(R.id.main_menu_group);
		breadCrumbAdapter = new BreadCrumbAdapter(this, breadCrumbItems, new FloorMenuCallback() {
			@Override
			public void onMenuGroupSelected(MenuGroup group) {
				// Only parent groups react to a breadcrumb tap; tapping a leaf group does nothing.
				if (AppConfig.Menus.isParentGroup(group)) {
					createSubMenuGroupGrid(group.getMenuGroupID());
					prepareBreadCrumbItems(group);
					changeSearchMode(false);

					if (menuGroupFlipper != null) {
						// Flipper child 2 holds the sub-group grid.
						menuGroupFlipper.setDisplayedChild(2);
					}
				}
			}

			@Override
			public void onFloorSelected(Floor floor, int position) {

			}
		});
		mainMenuGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelectMainCategory();
			}
		});

		bc_rv.setAdapter(breadCrumbAdapter);
		bc_rv.setLayoutManager(ll);
	}

	private void createButtonListeners() {
		productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageSelected(int position) {
				currentTabIndex = position;
				// It will prepare breadcrumb for the selected product group
				currentMenuGroup = (MenuGroup) AppConfig.Menus.getMenuGroups().get(position);
				prepareBreadCrumbItems(currentMenuGroup);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		connectionContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogBuilder dialog = new DialogBuilder();
				dialog.setCancelable(false);
				dialog.setOkText(APP.Resource.getString(R.string.okey_uppercase));
				dialog.setMessage(APP.Resource.getString(R.string.server_ip_adress) + "\n" + AppUtils.getIpAddress(true));
				dialog.setIconRes(R.drawable.server);
				dialog.setContentText(AppConfig.Config.getConnectionText());
				dialog.setShowCloseButton(false);
				
				final WarningFragment warningFragment = WarningFragment.newInstance(dialog);
				// Neither OK press dismisses the dialog by itself, so the listener below dismisses
				// it explicitly.
				warningFragment.setDismissOnFirstOk(false);
				warningFragment.setDismissOnSecondOk(false);
				warningFragment.setListener(new EnumStateCallback() {
					@Override
					public void onSelected(ButtonAction state) {
						warningFragment.dismiss();
					}
					@Override
					public void onDeselected(ButtonAction state) {}
				});
				warningFragment.show(getSupportFragmentManager());
			}
		});
		
		notificationContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no notifications, a warning is shown and the dialog is never opened.
				if (AppConfig.Notifications.getNotificationCount() == 0) {
					String warning = getString(R.string.warning_uppercase);
					showWarningText(warning, WarningMessage.NoNotification);
					return;
				}
				// Prevents opening a second dialog over the first. The flag is set just before
				// showing and cleared only in onSave.
				if (notificationPopupActive == true)
					return;
				notificationDialog = new NotificationDialog();
				notificationDialog.setListener(new LifecycleCallback() {
					@Override
					public void onSave() {
						notificationPopupActive = false;
						notificationDialog.dismiss();
					}

					@Override
					public void onReset() {
						updateNotificationCount();
					}

					@Override
					public void onLoad() {

					}
				});
				notificationPopupActive = true;
				notificationDialog.show(getSupportFragmentManager());
			}
		});
	}
	
	// create buttons and event listeners
	private void createCallerLayouts() {
		incomingCallContainer = (RelativeLayout) findViewById(R.id.top_bar_message_container);
		incomingCallNumberText = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);
		LinearLayout okButton = (LinearLayout) findViewById(R.id.call_ok_btn);
		RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.call_cancel_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCallerDialog();
				// OK removes the bar from the layout (GONE), while cancel below only hides it and
				// keeps its space (INVISIBLE).
				incomingCallContainer.setVisibility(View.GONE);
				AppConfig.Config.deleteCurrentCaller();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				incomingCallContainer.setVisibility(View.INVISIBLE);
				AppConfig.Config.deleteCurrentCaller();
			}
		});
	}
	
	
	private void createMenuGroupGrid() {
		int columnCount = AppConfig.LocalSettings.getProductColumnCount();
		int topPadding = APP.Resource.getInteger(R.integer.gridview_top_padding);
		int sidePadding = APP.Resource.getInteger(R.integer.gridview_left_padding);
		int verticalSpacing = APP.Resource.getInteger(R.integer.gridview_vertical_spacing);
		int horizontalSpacing = APP.Resource.getInteger(R.integer.gridview_horizantal_spacing);
		MenuGroupAdapter3 groupAdapter = new MenuGroupAdapter3(this, AppConfig.Menus.getParentGroups(), new ItemSelectionListener<MenuGroup>() {
			@Override
			public void onItemSelected(MenuGroup item) {
				currentMenuGroup = item;
				prepareBreadCrumbItems(currentMenuGroup);
				// A parent group opens its sub-group grid. A leaf group jumps the pager to its
				// index without animation and shows the products (child 0).
				if (AppConfig.Menus.isParentGroup(item)) {
					createSubMenuGroupGrid(item.getMenuGroupID());
					if (menuGroupFlipper != null) {
						menuGroupFlipper.setDisplayedChild(2);
					}
				} else {
					if (productViewPager != null) {
						int i = AppConfig.Menus.getMenuGroupIndex(item);
						productViewPager.setCurrentItem(i, false);
					}
					if (menuGroupFlipper != null) {
						menuGroupFlipper.setDisplayedChild(0);
					}
				}
			}
			@Override
			public void onItemSelected(MenuGroup item, int position) {}
			@Override
				public void onItemSelected(int position) {

			}
		});
		TextSizer.VerticalSpacingDecoration vspacingDecoration = new TextSizer.VerticalSpacingDecoration(verticalSpacing);
		TextSizer.HorizontalSpacingDecoration hspacingDecoration = new TextSizer.HorizontalSpacingDecoration(horizontalSpacing);
		
		
		RecyclerView menuGroupRv = (RecyclerView) findViewById(R.id.gv_menu_groups);
		// The same side padding is applied on both the left and the right.
		menuGroupRv.setPadding(sidePadding, topPadding, sidePadding, topPadding);
		menuGroupRv.setLayoutManager(new GridLayoutManager(this, columnCount));
		menuGroupRv.addItemDecoration(vspacingDecoration);
		menuGroupRv.addItemDecoration(hspacingDecoration);
		menuGroupRv.setVerticalScrollBarEnabled(false);
		menuGroupRv.setAdapter(groupAdapter);
		// Without saved selection, the screen starts on the menu group grid (child 1).
		if (AppConfig.Config.isSaveSelection() == false && menuGroupFlipper != null)
			menuGroupFlipper.setDisplayedChild(1);
	}

}
