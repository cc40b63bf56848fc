/*
 * Shows a full-screen detail card for one kitchen order and lets the user mark it as ready.
 * onCreateDialog fills the card from the Order given to the constructor: a table label worked out
 * from the table, the online ID or the open session; the item list through
 * KitchenOrderItemAdapter; the order type; the elapsed time from timeAgo; and the order note. The
 * OK button runs markOrderReady. That method fires the completion callback and then either sends a
 * local status message or, in kitchen cloud mode, pushes a Completed status through WebApi. An
 * instance re-created without an order dismisses itself at once.
 */
package fragments;

import adapter.KitchenOrderItemAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import app.message.ComponentId;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.ErrorReason;
import enums.OrderStatus;
import enums.OrderSource;

import listeners.CompletionListener;

import model.Order;
import model.OrderItem;
import model.ResponseObject;
import model.Table;
import model.TableSession;

import org.apache.commons.lang.WordUtils;

import utility.DateUtils;
import utility.WebApi;

import java.util.ArrayList;

public class KitchenOrderDetailDialog extends DialogFragment {
    private Context context;
    /**
     * Called from markOrderReady before any update is sent, including when the local branch
     * returns early for an order with no table ID.
     */
    private CompletionListener callback;
    /**
     * Handed to KitchenOrderItemAdapter when the item list is built.
     */
    private final androidx.appcompat.app.AppCompatActivity activity;
    private final Order order;

    public KitchenOrderDetailDialog(androidx.appcompat.app.AppCompatActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    /**
     * The framework re-creates fragments through this constructor, so a re-created instance has no
     * activity or order.
     */
    public KitchenOrderDetailDialog() { this(null, null); }

    /**
     * Both floorName and tableNumber must be present, or "" comes back even when tableName is set.
     * A non-empty tableName wins, capitalized word by word. Otherwise the label is floor plus
     * number, e.g. (null, "ground floor", 5) gives "Ground Floor 5", and an empty floor gives just
     * "5".
     */
    private String buildTableLabel(String tableName, String floorName, Integer tableNumber) {
        if (floorName == null || tableNumber == null) {
            return "";
        }
        StringBuilder label = new StringBuilder();
        if (tableName != null && !tableName.isEmpty()) {
            label.append(WordUtils.capitalize(tableName));
        } else {
            if (!floorName.isEmpty()) {
                label.append(WordUtils.capitalize(floorName));
                label.append(" ");
            }
            label.append(tableNumber);
        }
        return label.toString();
    }

    public void setCompletionCallback(CompletionListener callback) {
        this.callback = callback;
    }

    private void markOrderReady(Order order) {
        if (order == null) return;
        if (callback != null) callback.onComplete();
        // Changes go to a new Order built from the given one, set to Ready. Cloud mode below
        // replaces that status with Completed before sending.
        Order updatedOrder = new Order(order);
        updatedOrder.setStatus(OrderStatus.Ready);
        updatedOrder.cleanOrderItems();

        // In local mode an order without a table ID sends nothing, though the callback above has
        // already run.
        if (!AppConfig.Config.isKitchenCloudModeEnabled()) {
            if (order.getTableID() == null) return;
            ClientApi.GetInstance().sendPostOrderStatusMessage(updatedOrder, ComponentId.KitchenDisplayActivity);
        } else {
            updatedOrder.setStatus(OrderStatus.Completed);
            sendCloudUpdate(updatedOrder);
        }
    }

    /**
     * The dialog is dismissed whether or not an update was sent.
     */
    private void onOkClicked(View v) {
        markOrderReady(order);
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The outcome is only logged, and nothing retries a failed update. A null order or order ID
     * stops here with a log line.
     */
    private void sendCloudUpdate(Order updatedOrder) {
        if (updatedOrder == null || updatedOrder.getOrderID() == null) {
            APPLog.I("KitchenDisplayOrderDetailFragment", "putCloudOrder() | Order is null");
            return;
        }
        WebApi<Order> webApi = new WebApi<>(Order.class);
        webApi.putOrderStatus(updatedOrder.getOrderID(), updatedOrder.getStatus(), new WebApi.ResultCallback<Order>() {
            @Override
            public void onResult(String itemId, Object item) {
                APPLog.I("KitchenDisplayOrderDetailFragment", "putCloudOrder() > onSuccess() | order " + updatedOrder.getOrderID() + " is successfully updated.");
            }

            @Override
            public void onError(ErrorReason errorReason, String description) {
                APPLog.I("KitchenDisplayOrderDetailFragment", "putCloudOrder() > onFail() | order " + updatedOrder.getOrderID() + " can not be updated! description: " + description);
            }

            @Override
            public void onResponse(ResponseObject responseObject) {

            }
        });
    }

    /**
     * Turns an "HH:mm" order time into a label relative to the current time, which is also cut to
     * hour and minute. Both strings need hour and minute parts split by a colon, since parseInt
     * reads both indexes. Only clock hours and minutes are compared, so a later clock time counts
     * as a previous day.
     */
    public static String timeAgo(String orderTime) {
        if (orderTime == null) return null;

        String currentTime = DateUtils.trimToHourMinute(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
        String result = null;
        // Order 16:45
        String[] order = orderTime.split(":");
        if (order.length == 0) return null;


        String[] current = currentTime.split(":");

        int orderHour = Integer.parseInt(order[0]);
        int orderMin = Integer.parseInt(order[1]);

        System.out.println("order hour : "+ orderHour + " order minute : " + orderMin);

        // Current 15:45
        int currentHour = Integer.parseInt(current[0]);
        int currentMin = Integer.parseInt(current[1]);

        System.out.println("current hour : "+ currentHour + " current minute : " + currentMin);

        // Hour and minute differences are taken separately. For example, order 13:20 at 15:10
        // gives 2 and -10, labelled "2" plus the hours-ago text.
        int resultHour = currentHour - orderHour;
        int resultMin = currentMin - orderMin;

        System.out.println("result hour : "+ resultHour + " result minute : " + resultMin);

        if(resultHour > 0) {
            result = resultHour + " " + APP.Resource.getString(R.string.hours_ago);
            // Exactly one hour apart with a negative minute difference is turned into minutes:
            // order 14:50 at 15:10 gives (60 + 10) - 50 = 20 minutes.
            if (resultHour == 1 && resultMin < 0) {
                resultMin = (60 + currentMin) - orderMin;
                result = Math.abs(resultMin) + " " + APP.Resource.getString(R.string.min_ago);
            }
        }
        if (resultHour < 0) {
            // order is from a previous day
            result = APP.Resource.getString(R.string.one_day_ago);
        }
        // Same hour: order 15:10 at 15:45 gives 35 minutes. An order time later in the current
        // hour, e.g. 15:50 at 15:45, gives the one-day-ago text.
        if (resultHour == 0) {
            result = resultMin + " " + APP.Resource.getString(R.string.min_ago);
            if (resultMin < 0) {
                result = APP.Resource.getString(R.string.one_day_ago);
            }
        }
        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built with the context saved in onAttach.
        Dialog dialog = new PlainDialog(context);
        // Re-created by the framework, this instance has no order, so it closes.
        if (order == null) {
            dismiss();
            return dialog;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must come before setContentView below, or the window throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Non-cancelable on both levels, so only the OK and close buttons dismiss it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own backgrounds visible,
            // such as the card drawables set further down.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        int layoutResourceId = R.layout.fragment_kitchen_display_order_detail;

        dialog.setContentView(layoutResourceId);

        ConstraintLayout clCard = dialog.findViewById(R.id.kitchen_display_order_detail_card);
        ConstraintLayout clOkeyButton = dialog.findViewById(R.id.kitchen_display_order_detail_okey_button);
        ConstraintLayout clCloseButton = dialog.findViewById(R.id.kitchen_display_order_detail_close_button);
        ConstraintLayout clItemNoteContainer = dialog.findViewById(R.id.kitchen_display_order_detail_item_note_container);

        TextView tvCardTableName = dialog.findViewById(R.id.kitchen_display_order_detail_card_table_name);
        TextView tvCardOpenTime = dialog.findViewById(R.id.kitchen_display_order_detail_card_open_time);
        TextView tvTypeText = dialog.findViewById(R.id.kitchen_display_order_detail_type_text);
        TextView tvItemNoteText = dialog.findViewById(R.id.kitchen_display_order_detail_item_note_text);

        ListView lvKitchenDetailItemList = dialog.findViewById(R.id.kitchen_display_order_detail_item_list_view);

        // The label can be set in up to three steps, each overwriting the text. It starts from the
        // table: check number for register orders, table number otherwise. Then it comes from the
        // online ID in cloud mode, or from the open session in local mode.
        Table table = AppConfig.Tables.getTableByID(order.getTableID());
        String tableName = null;

        if (table != null) {
            if (order.isTypeOf(OrderSource.RegisterOrder)) {
                tableName = table.getName() + "#" + order.getCheckNo();
            } else {
                tableName = table.getName() + "#" + table.getNumber();
            }
            tvCardTableName.setText(tableName);
        }

        if (AppConfig.Config.isKitchenCloudModeEnabled()) {
            // Online cloud orders are labelled with the last four characters of the local ID, e.g.
            // "1234567" becomes "#4567". A shorter ID is shown whole.
            if(order.getOnlineOrderID() != null){
                String localID = order.getLocalID().toString();
                // Without a table the label is only the ID part, e.g. "#4567".
                tableName = table != null ? (table.getName() + " ") : "";
                tableName += "#" + localID.substring(Math.max(0, localID.length() - 4));
                tvCardTableName.setText(tableName);
            }
        } else {
            if (table != null) {
                // In local mode the open session found for the table's type and the order's
                // session ID decides the label.
                TableSession session = AppConfig.Database.getOpenSession(table.getTableType(), order.getSessionLID());

                if (session != null) {
                    tableName = session.getName();
                    if (tableName == null) {
                        tableName = AppConfig.Tables.getTableName(session.getTableID());
                    }
                    String floorName = session.getFloorName();
                    Integer tableNumber = session.getNumber();

                    // A session with an account shows the account name, when one is set, instead
                    // of the session or table name.
                    if(session.getAccountID() != null){
                        String accountName = session.getAccountName();
                        if(accountName != null) {
                            tableName = accountName;
                        }
                    }

                    // buildTableLabel returns "" when the session lacks a floor or number, which
                    // then blanks the shown label.
                    tableName = buildTableLabel(tableName, floorName, tableNumber);
                    tvCardTableName.setText(tableName);
                }
            }
        }

        // The note and background checks below read item 0, so the order needs at least one item.
        ArrayList<OrderItem> orderItems = order.getOrderItems();

        lvKitchenDetailItemList.setAdapter(new KitchenOrderItemAdapter(orderItems, activity, true));

        tvTypeText.setText(OrderSource.GetOrderTypeString(order.getOrderType()));

        // The order time is cut to hour and minute first, the form timeAgo splits on a colon.
        String time = DateUtils.trimToHourMinute(order.getOrderTime());

        tvCardOpenTime.setText(timeAgo(time));

        // The note shows only for a non-empty description and an uncancelled first item. Otherwise
        // the container keeps the layout's visibility.
        if (!(order.getDescription() == null || order.getDescription().equals(""))) {
            if(!order.getOrderItems().get(0).isCancelled()) {
                tvItemNoteText.setText(order.getDescription());
                clItemNoteContainer.setVisibility(View.VISIBLE);
            }
        }

        // A cancelled first item gives the card the cancelled background
        if(order.getOrderItems().get(0).isCancelled()){
            clCard.setBackgroundResource(R.drawable.kitchen_display_cancelled_layout);
        }

        // In local mode an order already at Ready or later gets the delivered background,
        // replacing the cancelled one. It also loses its OK button, so it cannot be marked again.
        if (order.getStatus() >= OrderStatus.Ready.GetStatus() && !AppConfig.Config.isKitchenCloudModeEnabled()) {
            clCard.setBackgroundResource(R.drawable.kitchen_display_delivered_layout);
            clOkeyButton.setVisibility(View.GONE);

        }

        // Listeners
        clOkeyButton.setOnClickListener(this::onOkClicked);
        clCloseButton.setOnClickListener(this::onCloseClicked);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any exception from the framework's show is logged and swallowed, so the caller gets no sign
     * that the dialog did not appear.
     */
    public void show(FragmentManager manager) {
        try {
            show(manager, "KitchenDisplayOrderDetailFragment");

        } catch (Exception e) {
            APPLog.I("KitchenDisplayOrderDetailFragment", e.getMessage());
        }
    }


    /**
     * A Dialog subclass that adds nothing to the base class.
     */
    private static class PlainDialog extends Dialog {
        PlainDialog(@NonNull Context context) {
            super(context);
        }
    }
}
