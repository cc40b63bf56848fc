package activity;

import adapter.ProductSwipeAdapter;
import adapter.SessionAdapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;
import config.DeviceConfig;
import config.TimeConfig;
import dialog.DialogBuilder;
import enums.ButtonAction;
import enums.CancelReason;
import enums.DateFormatPattern;
import enums.OrderScreenMode;
import enums.OrderSource;
import enums.OrderStatus;
import enums.Permission;
import enums.WarningMessage;
import fragments.CodeEntryDialog;
import fragments.ItemUpdateDialog;
import fragments.WarningFragment;

import java.util.ArrayList;
import java.util.List;
import listeners.EnumStateCallback;
import listeners.EslabCallback;
import listeners.ItemSelectionListener;
import listeners.OrderItemCallback;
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
import model.Table;

/**
 * Order-taking screen: builds the new-order panel and its button row, and creates new orders for
 * the current table, account and source.
 */
@SuppressLint(value = "DefaultLocale")
public class OrderActivity extends BaseActivity implements OrderPriceCallback, OrderSelectionCallback,
        ReceiptCallback, OrderItemCommentCallback, ProductPopupCallback, SessionAdapter.OnSessionSelectedListener,
        ItemSelectionListener<String>, TsmSessionCallback, EslabCallback {

    /**
     * When null, the TAKE_ORDER permission check before sending is skipped entirely.
     */
    private CustomerStaff currentStaff;

    @SuppressLint("ResourceAsColor")
    private void createNewModeViews() {
        OrderNewModeView = inflater.inflate(R.layout.new_order_setting, null);
        RelativeLayout specialButton = OrderNewModeView.findViewById(R.id.new_order_special_button);
        RelativeLayout editButton = OrderNewModeView.findViewById(R.id.new_order_edit_order_button);
        // The view with id new_order_r_order_takeaway is kept here as cancelButton. It stays
        // visible only for ordinals 0 and 10; the other listed cases hide it.
        RelativeLayout cancelButton = OrderNewModeView.findViewById(R.id.new_order_r_order_takeaway);
        RelativeLayout commentOrderButton = OrderNewModeView.findViewById(R.id.new_order_cancel_order_button);
        RelativeLayout commentItemButton = OrderNewModeView.findViewById(R.id.new_order_comment_item_button);
        RelativeLayout featureButton = OrderNewModeView.findViewById(R.id.new_order_feature_button);
        RelativeLayout barcodeScannerButton = OrderNewModeView.findViewById(R.id.new_order_barcode_scan_button);
        // cases are ordinal positions of OrderSource; other positions inflate no button view
        switch (orderType.ordinal()) {
            case 10:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_sales_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                break;
            case 11:
                OrderNewModeButtons = inflater.inflate(R.layout.new_return_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_sale_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                cancelButton.setVisibility(View.GONE);
                break;
            case 0:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_send_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                OrderNewModeButtons = inflater.inflate(R.layout.new_order_button, null);
                new_order_send_button = OrderNewModeButtons.findViewById(R.id.new_order_send_button);
                txtNewOrderTotalPrice = OrderNewModeButtons.findViewById(R.id.new_order_sale_total_price);
                cancelButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // With the feature popup enabled in config, features are picked elsewhere, so this button
        // is hidden.
        if (AppConfig.Config.isFeaturePopup()) {
            featureButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to every item in the order when nothing is selected. The warning
                // appears only when the order has no items at all.
                List<OrderItem> toRemove = getSelectedItems();
                if (toRemove == null || toRemove.size() == 0)
                    toRemove = getSelectedAllItems();

                if (toRemove == null || toRemove.size() == 0) {
                    showWarningText(WarningMessage.NoSelectedPackageItem);
                    return;
                }
                List<OrderItemEditModel> models = OrderItemEditModel.CreateEditModels(toRemove);
                OrderItemEditModel.ResetMinimumQuantity(models);
                ItemUpdateDialog dialog = ItemUpdateDialog.newInstance();
                dialog.setItems(models);
                dialog.setEditListener(new ItemUpdateDialog.OrderItemEditListener() {
                    @Override
                    public void onItemEdited(ArrayList<OrderItem> items, CancelReason reason, String comment) {
                        // Counts are lowered and the package flag is toggled before zero-count
                        // rows are purged. The surviving edited items are then retyped as
                        // PackageOrder and saved. The cancel reason is not used here.
                        waitingOrder.decreaseItemsCount(items);

                        toggleSelectedItemsPackage(items);
                        waitingOrder.deleteZeroCountItems();
                        for (OrderItem item : items) {
                            item.setOrderType(OrderSource.PackageOrder.getType());
                            item.update();
                        }
                        // A null comment keeps the existing description; any other value replaces
                        // it.
                        if (comment != null) {
                            waitingOrder.setDescription(comment);
                        }
                        // Rebinds the adapter to waitingOrder first, so the edited items are added
                        // to that order's receipt.
                        productSwipeAdaptor.setReceiptAdapter(waitingOrder);
                        productSwipeAdaptor.addNewOrderItems(items);
                    }
                });
                dialog.setTitle(getString(R.string.edit_order_capitalize));
                dialog.show(getSupportFragmentManager());
            }
        });

        featureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderItem> items = getSelectedItems();
                // The first explicitly selected item takes priority over the highlighted item.
                OrderItem toRemove = productSwipeAdaptor.getHighlightedItem();
                if (items != null && !items.isEmpty())
                    toRemove = items.get(0);

                if (toRemove == null) {
                    showWarningText(WarningMessage.NoSelectedEditItem);
                    return;
                }

                Product product = AppConfig.Menus.getProduct(toRemove.getProductID());
                // A product missing from the menu gets the same warning as having no item
                // selected.
                if (product == null) {
                    showWarningText(WarningMessage.NoSelectedEditItem);
                    return;
                }

                List<ProductFeatureGroup> featureGroups = product.getProductFeatureGroups();
                if (featureGroups != null && featureGroups.size() != 0) {
                    showMultipleFeaturePopup(false, product, productSwipeAdaptor, toRemove.getQuantity());
                    productSwipeAdaptor.setSelectedOrderItem(toRemove);
                    // Once the popup changes the item, the old item is removed from currentOrder
                    // (not waitingOrder), then the price views are refreshed.
                    productSwipeAdaptor.setOrderItemListener(new OrderItemCallback() {
                        @Override
                        public void onOrderItemChanged(OrderItem item) {
                            if (currentOrder != null) {
                                currentOrder.deleteOrderItem(item);
                            }
                            updateOrderPriceViews();
                        }
                    });
                } else {
                    showWarningText(product.getName(), WarningMessage.NoFeatureGroup);
                }
            }
        });

        specialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialListButtonClicked();
            }
        });
        barcodeScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeEntryDialog dialog = new CodeEntryDialog();
                dialog.setResultListener(OrderActivity.this);
                dialog.show(getSupportFragmentManager(), "BarcodeScanner");
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClicked();
            }
        });
        commentItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderItem> orderItems = getSelectedItems();
                OrderItem orderItem = productSwipeAdaptor.getHighlightedItem();
                if (orderItems != null && !orderItems.isEmpty())
                    orderItem = orderItems.get(0);

                // With no item selected or highlighted, the comment goes on the whole current
                // order instead.
                if (orderItem != null) {
                    onOrderItemCommentButtonClicked(orderItem);
                } else {
                    onOrderCommentButtonClicked(currentOrder);
                }
            }
        });
        commentOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder builder = new DialogBuilder();
                // The dialog is dismissed after either button. State is reset only on OK.
                builder.setDismissOnFirstOk(true);
                builder.setOkText(getString(R.string.okey_uppercase));
                builder.setCancelText(getString(R.string.cancel_uppercase));
                builder.setTitle(getString(R.string.warning_uppercase));
                builder.setIcon(R.drawable.question_blue);
                builder.setMessage(WarningMessage.getText(WarningMessage.CancelOrder));
                final WarningFragment warning = WarningFragment.newInstance(builder);
                warning.show(getSupportFragmentManager());
                warning.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction type) {
                        if (type == ButtonAction.OK_BUTTON_1) {
                            // Drops the temp and waiting edits and rebuilds currentOrder from
                            // mergedOrder. Register orders go back to new-order mode; other
                            // sources reload the selected session.
                            tempOrder = null;
                            waitingOrder = null;
                            currentOrder = new Order(mergedOrder);
                            if (orderType == OrderSource.RegisterOrder) {
                                viewMode = OrderScreenMode.NewOrderMode;
                            } else {
                                viewMode = OrderScreenMode.SessionOrderMode;
                                onSessionSelected(selectedSession);
                            }
                            refreshOrderViews();
                        }
                        warning.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction type) {

                    }
                });
            }
        });
        if (new_order_send_button != null) {
            new_order_send_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in this order: server connection, then staff permission (only
                    // when a staff member is known), then a lazy session lookup, and only then the
                    // send.
                    if (isNotConnectedToServer()) {
                        showWarningText(WarningMessage.ConnectionError);
                        return;
                    }
                    if (currentStaff != null && !currentStaff.isGranted(Permission.TAKE_ORDER)) {
                        openWarningPassword(WarningMessage.NoAuthorityToTakeOrder, Permission.TAKE_ORDER);
                        return;
                    }
                    if (selectedSession == null) {
                        updateSelectedSession();
                    }
                    onSendOrder();
                }
            });
        }
    }


    /**
     * Builds an empty NewOrder stamped with this device, customer, staff, table, account, source
     * and guest count. The current time is taken in CloudFormat.
     */
    private Order createOrder() {
        Order order = new Order();

        // No order ID is set; the local unique ID is the only identifier assigned here.
        order.setOrderID(null);
        order.setLocalID(AppConfig.UniqueID.getUniqueID());
        order.setDeviceID(DeviceConfig.GetDeviceID());
        order.setCustomerID(CustomerConfig.GetCustomerID());
        order.setTableID(tableID);
        order.setStaffID(CustomerConfig.GetStaffID());
        order.setAccountID(accountID);
        order.setOrderTime(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        order.setStatus(OrderStatus.NewOrder.GetStatus());
        order.setOrderType(orderType.getType());
        order.setCouvert(guestCount);
        order.setOrderItem(new ArrayList<OrderItem>());

        // The order gets a name only when the table exists and its stored name differs from
        // tableName. For example, table "5" shown as "Terrace 5" is named "Terrace 5". An unknown
        // table ID or a matching name leaves the name unset.
        if (tableID != null && tableName != null) {
            Table table = AppConfig.Tables.getTableByID(tableID);
            if (table != null && !tableName.equals(table.getName())) {
                order.setName(tableName);
            }
        }

        return order;
    }

    private LayoutInflater inflater;
    private View OrderNewModeView, OrderNewModeButtons;
    private RelativeLayout new_order_send_button;
    private TextView txtNewOrderTotalPrice;
    private ProductSwipeAdapter productSwipeAdaptor;
    /**
     * Send is reset to NewOrderMode for register orders and SessionOrderMode otherwise (see the
     * cancel-order handler).
     */
    private OrderScreenMode viewMode = OrderScreenMode.SessionOrderMode;
    private Session selectedSession;
    private OrderSource orderType = OrderSource.TableOrder;
    private String tableName = null;
    private Long tableID = null;
    private Long accountID = null;
    /**
     * mergedOrder is the source that currentOrder is rebuilt from when an order edit is cancelled.
     */
    private Order mergedOrder = null, currentOrder = null, waitingOrder = null, tempOrder = null;
    /**
     * Written to the order as the couvert count; it defaults to one guest.
     */
    private int guestCount = 1;
}
