package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.APPLog;
import com.menulux.pos.R;

import config.AppConfig;
import dialog.DialogBuilder;
import enums.ButtonAction;
import enums.OrderSource;
import enums.Permission;
import enums.SalesStatus;
import enums.WarningMessage;

import fragments.CodeEntryDialog;
import fragments.ItemUpdateDialog;
import fragments.StaffSelectFragment;
import fragments.WarningFragment;

import java.util.ArrayList;
import java.util.List;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCommentCallback;
import listeners.OrderPriceCallback;
import listeners.OrderSelectionCallback;
import listeners.ProductPopupCallback;
import listeners.ReceiptCallback;
import listeners.TsmSessionCallback;
import model.CustomerStaff;
import model.Order;
import model.OrderItem;
import model.OrderItemEditModel;
import model.Product;
import model.ProductFeatureGroup;
import model.Session;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class HotsaleActivity extends BaseOrderActivity
		implements OrderPriceCallback, OrderSelectionCallback, ReceiptCallback, OrderItemCommentCallback,
		ProductPopupCallback, SessionAdapter.OnSessionSelectedListener, ItemSelectionListener<String>, TsmSessionCallback
{
	private enum ViewPage { SessionsPage, OrdersPage }

	private Order currentOrder = null, waitingOrder = null, tempOrder = null;
	private CustomFontTextView merged_order_subtotal_price, merged_order_discount_price, merged_order_service_price, merged_order_payment_price;
	private TextView txtNewOrderTotalPrice;
	private LinearLayout merged_order_subtotal_layout;
	private RelativeLayout merged_order_discount_view, merged_order_service_view, merged_order_payment_view;
	private Session selectedSession;
	private ProductSwipeAdapter productSwipeAdaptor;
	private LayoutInflater inflater;
	private View OrderMergedModeView, OrderMergedModeButtons, OrderNewModeButtons, OrderNewModeView;
	private CustomerStaff currentStaff;
	private CustomFontTextView merged_order_discount_rate_text;
	private StaffSelectFragment staffSelectFragment;
	private TextView merged_order_total_price;

	/**
	 * Builds the action panel and payment bar used when a session's orders are shown together, and
	 * wires each button. Gift, return and cancel check their preconditions in a fixed order:
	 * connection, selection, no payment made, unmodified items, then permission.
	 */
	private void createMergedModeViews()
	{
		// This is inflated with no parent, so the root's layout params are dropped. The caller
		// attaches these views to the screen.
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
		// The carrier button is hidden as soon as it is created. Its click handler only runs if
		// the button is made visible again.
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
		// These buttons are hidden according to the app configuration. Their listeners are still
		// attached below.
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
				if (isAnyItemSelected())
				{
					// Items that are selected but already modified cannot be added again. Only
					// when nothing is selected does this button start a new order.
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
				ArrayList<Order> orders = selectedSession.getOrders();
				if (orders == null || orders.size() == 0)
				{
					showWarningText(WarningMessage.getText(WarningMessage.NoSelectedSessionForOrder));
					return;
				}

				// The staff picker is built from the first order of the session only. The checks
				// above make sure that order exists.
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
		// When features open as a popup, the separate feature button is not needed and is hidden.
		if (AppConfig.Config.isFeaturePopup()) { featureButton.setVisibility(View.GONE); }
		packageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				ArrayList<OrderItem> orderItems = getSelectedItems();
				// When nothing is selected, every item counts as chosen for packaging. The warning
				// appears only when both lists are empty or null.
				if (orderItems == null || orderItems.size() == 0) { orderItems = getSelectedAllItems(); }
				if (orderItems == null || orderItems.size() == 0) { showWarningText(WarningMessage.NoSelectedPackageItem); return; }

				List<OrderItemEditModel> orderItemEditModels = OrderItemEditModel.CreateEditModels(orderItems);
				// Minimum quantities are reset so the dialog can take any amount of each line, not
				// just the full count.
				OrderItemEditModel.ResetMinimumQuantity(orderItemEditModels);
				ItemUpdateDialog dialog = ItemUpdateDialog.newInstance();
				dialog.setItems(orderItemEditModels);
				dialog.setEditListener((items, cancelReason, description) ->
				{
					// The count decrease must come before deleteZeroCountItems, so lines whose
					// whole quantity was moved to package leave waitingOrder in the same pass.
					waitingOrder.decreaseItemsCount(items);
					toggleSelectedItemsPackage(items);
					waitingOrder.deleteZeroCountItems();
					for (OrderItem orderItem : items)
					{
						// Only the items returned by the dialog are marked as package orders and
						// saved. Other lines keep their order type.
						orderItem.setOrderType(OrderSource.PackageOrder.getType());
						orderItem.update();
					}
					if (description != null) { waitingOrder.setDescription(description); }
					// The adapter is bound to waitingOrder again before the items are added, so it
					// shows the order after the zero-count lines were removed.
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
				ArrayList<OrderItem> orderItems = getSelectedItems();
				// Exactly one selected item opens that item's comment. Zero or several selected
				// items open the comment for currentOrder.
				if (orderItems != null && orderItems.size() == 1) { onOrderItemCommentButtonClicked(orderItems.get(0)); }
				else { onOrderCommentButtonClicked(currentOrder); }
			}
		});
		featureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				List<OrderItem> orderItems = getSelectedItems();
				OrderItem orderItem = productSwipeAdaptor.getHighlightedItem();
				// A selected item takes precedence over the highlighted one. The warning shows
				// only when neither exists.
				if (orderItems != null && !orderItems.isEmpty()) { orderItem = orderItems.get(0); }
				if (orderItem == null) { showWarningText(WarningMessage.NoSelectedEditItem); return; }

				Product product = AppConfig.Menus.getProduct(orderItem.getProductID());
				// AppConfig.Menus is expected to return a product for every order item's ID,
				// because the result is used without a null check.
				List<ProductFeatureGroup> groupList = product.getProductFeatureGroups();
				if (groupList == null || groupList.size() == 0) { showWarningText(WarningMessage.NoFeatureGroup); return; }

				showMultipleFeaturePopup(false, product, productSwipeAdaptor, orderItem.getQuantity());
				// The item is marked as selected after the popup opens, so that the popup's result
				// goes to this item.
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
				// The listener is attached after show(). The fragment only calls it from a button
				// action, which comes after this line has run.
				warningFragment.setListener(new EnumStateCallback()
				{
					@Override public void onSelected(ButtonAction action)
					{
						// tempOrder is cleared before the negative order is sent. The dialog is
						// dismissed for every button, not only OK.
						if (action == ButtonAction.OK_BUTTON_1) { tempOrder = null; sendNegativeOrderAndCloseSession(); }
						warningFragment.dismiss();
					}
					@Override public void onDeselected(ButtonAction action) {}
				});
			}
		});
		// The sale button may be missing from this layout, so it is wired only when found.
		if (saleButton != null)
		{
			saleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					// The connection is checked before the permission, so an offline device never
					// shows the password prompt.
					if (isNotConnectedToServer()) { showConnectionError(); }
					else if (!currentStaff.isGranted(Permission.TAKE_ORDER))
					{ openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER); }
					else { onSendOrder(); }
				}
			});
		}
	}

}
