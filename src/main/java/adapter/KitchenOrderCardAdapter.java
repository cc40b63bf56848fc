/*
 * Shows kitchen orders as cards in a RecyclerView, each with a table label, elapsed time since the
 * order, its item list, order type, and note, cancelled or ready styling. Binding goes through
 * BaseOrderViewHolder.bind, which OrderCardViewHolder overrides to read the order at that
 * position. The field selectedOrder is shared by all cards and is overwritten on every bind.
 * Tapping a card's show-all area re-reads that order, opens KitchenOrderDetailDialog with this
 * adapter as its completion callback, and keeps that card's delivered view in footerView, so
 * showFooter can make it visible later.
 */
package adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.OrderSource;
import enums.OrderStatus;

import fragments.KitchenOrderDetailDialog;

import java.util.ArrayList;

import listeners.CompletionListener;

import model.Order;
import model.OrderItem;
import model.Table;
import model.TableSession;

import org.apache.commons.lang.WordUtils;

import utility.DateUtils;

/**
 * Acts as the CompletionListener for the detail dialogs it opens, which is how showFooter gets
 * called.
 */
public class KitchenOrderCardAdapter extends RecyclerView.Adapter<KitchenOrderCardAdapter.BaseOrderViewHolder> implements CompletionListener {

    /**
     * Delivered view of the card whose dialog was opened last; null until a dialog is opened, and
     * shared by all cards.
     */
    ConstraintLayout footerView;

    public class OrderCardViewHolder extends BaseOrderViewHolder {
        TextView tableNameText;
        TextView openTimeText;
        TextView typeText;
        TextView showAllText;
        ListView itemList;
        ConstraintLayout showAllContainer;
        ConstraintLayout noteContainer;
        ConstraintLayout cancelledContainer;
        ConstraintLayout deliveredView;
        ConstraintLayout cardContainer;
        /**
         * The layout's own styles are captured once per holder so bind can restore them on a
         * recycled card before adding cancelled or ready styling.
         */
        Drawable defaultCardBackground;
        Drawable defaultShowAllBackground;
        ColorStateList defaultShowAllTextColor;

        public OrderCardViewHolder(@NonNull View itemView) {
            super(itemView);
            ConstraintLayout mainView = itemView.findViewById(R.id.kitchen_display_order_card);
            cardContainer = (ConstraintLayout) itemView.findViewById(R.id.kitchen_display_order_card_container);
            showAllContainer = (ConstraintLayout)itemView.findViewById(R.id.kitchen_display_order_item_show_all_container);
            noteContainer = (ConstraintLayout)itemView.findViewById(R.id.kitchen_display_order_card_note_container);
            cancelledContainer = (ConstraintLayout)itemView.findViewById(R.id.kitchen_display_order_card_cancelled_container);
            deliveredView = (ConstraintLayout)itemView.findViewById(R.id.kitchen_display_order_card_delivered_view);
            ConstraintLayout deliveredContainer = (ConstraintLayout)itemView.findViewById(R.id.kitchen_display_order_card_delivered_container);
            tableNameText = (TextView)itemView.findViewById(R.id.kitchen_display_order_card_table_name);
            openTimeText = (TextView)itemView.findViewById(R.id.kitchen_display_order_card_open_time);
            typeText = (TextView)itemView.findViewById(R.id.kitchen_display_order_type_text);
            showAllText = (TextView)itemView.findViewById(R.id.kitchen_display_order_item_show_all_text);
            itemList =(ListView) itemView.findViewById(R.id.kitchen_display_order_item_list_view);
            defaultCardBackground = cardContainer.getBackground();
            defaultShowAllBackground = showAllContainer.getBackground();
            defaultShowAllTextColor = showAllText.getTextColors();
        }

        private void showOrderDialog(int position, View view){
            // Re-reads the order for this position, because later binds of other cards may have
            // changed selectedOrder.
            selectedOrder = getOrder(position);
            // A fresh holder over the same item view finds the same child views and re-binds them,
            // which refreshes this card's content before the dialog opens.
            OrderCardViewHolder holder = new OrderCardViewHolder(itemView);
            holder.bind(position);
            // Remembers this card's delivered view so showFooter can reveal it when the dialog
            // reports completion.
            footerView = deliveredView;
            KitchenOrderDetailDialog orderDetailDialog = new KitchenOrderDetailDialog(activity, selectedOrder);
            orderDetailDialog.setCompletionCallback(KitchenOrderCardAdapter.this);
            orderDetailDialog.show(activity.getSupportFragmentManager());
        }

        @Override
        public void bind(int position) {
            // An out-of-range position gives null and returns early, leaving the card's views as
            // they were.
            selectedOrder = getOrder(position);
            if(selectedOrder == null)
                return;
            Table table = AppConfig.Tables.getTableByID(selectedOrder.getTableID());
            if (table != null) {
                // A table named "Terrace 3" with check number 42 gives "Terrace 3 #42".
                String tableText = table.getName() + " #" + selectedOrder.getCheckNo();
                tableNameText.setText(tableText);
            }

            if (AppConfig.Config.isKitchenCloudModeEnabled()) {
                if (selectedOrder.getOnlineOrderID() != null) {
                    // Online orders show the last four characters of the local ID
                    String tableLabelText = selectedOrder.getLocalID().toString();
                    // A shorter local ID is shown whole, for example an ID ending in "7f3c" gives
                    // " #7f3c".
                    tableLabelText = " #" + tableLabelText.substring(Math.max(0, tableLabelText.length() - 4));
                    // In cloud mode this replaces the table label set above, but only for online
                    // orders.
                    tableNameText.setText(tableLabelText);
                }
            }else if(table != null){
                String tableName = null;
                String floor = null;
                Integer number = null;
                // The open session is found by the table's type and the order's session LID; with
                // no session the "name #check" label stays.
                TableSession session = AppConfig.Database.getOpenSession(table.getTableType(), selectedOrder.getSessionLID());
                if(session != null) {
                    tableName = session.getName();
                    if (tableName == null) {
                        // A session without its own name falls back to the name of its table,
                        // looked up by the session's table ID.
                        tableName = AppConfig.Tables.getTableName(session.getTableID());
                    }
                    floor = session.getFloorName();
                    number = session.getNumber();

                    // Sessions linked to an account show the account name in place of the table
                    // name, when that name is present.
                    if(session.getAccountID() != null) {
                        String name = session.getAccountName();
                        if (name != null) {
                            tableName = name;
                        }
                    }
                    // formatTableLabel returns "" when the floor or number is missing, and the
                    // label set above is then kept.
                    tableName = formatTableLabel(tableName, floor, number);
                    if (!tableName.isEmpty()) {
                        tableNameText.setText(tableName);
                    }
                }
            }

            String openTime = selectedOrder.getOrderTime();
            // formatElapsedTime splits on ':' and parses the first two parts as integers, so the
            // trimmed time must keep at least hour and minute.
            openTime = DateUtils.trimToHourMinute(openTime);
            openTimeText.setText(formatElapsedTime(openTime));
            ArrayList<OrderItem> orderItems = selectedOrder.getOrderItems();

            // A new item adapter is made on each bind, so the item list always reflects this
            // order's current items.
            KitchenOrderItemAdapter orderItemAdapter = new KitchenOrderItemAdapter(orderItems, activity, false);
            itemList.setAdapter(orderItemAdapter);
            String orderTypeText = OrderSource.GetOrderTypeString(selectedOrder.getOrderType());
            typeText.setText(orderTypeText);
            // Everything below starts from the default look, because a recycled card may still
            // carry another order's note, cancelled or ready styling.
            noteContainer.setVisibility(View.GONE);
            cancelledContainer.setVisibility(View.GONE);
            cardContainer.setBackground(defaultCardBackground);
            showAllContainer.setBackground(defaultShowAllBackground);
            showAllText.setTextColor(defaultShowAllTextColor);
            if(selectedOrder.getDescription() != null && !selectedOrder.getDescription().equals("")) {
                // The note shows only when the description is non-empty and the first item is not
                // cancelled. An order with no items shows no note.
                if(orderItems != null && !orderItems.isEmpty() && !orderItems.get(0).isCancelled()) {
                    noteContainer.setVisibility(View.VISIBLE);
                }
            }
            // Whether the order counts as cancelled is judged from its first item only.
            if(orderItems != null && !orderItems.isEmpty()){
                OrderItem orderItem = orderItems.get(0);
                if(orderItem != null && orderItem.isCancelled()){
                    cardContainer.setBackgroundResource(R.drawable.kitchen_display_cancelled_layout);
                    showAllContainer.setBackgroundResource(R.drawable.kitchen_display_order_card_show_all_button_cancelled_layout);
                    cancelledContainer.setVisibility(View.VISIBLE);
                    showAllText.setTextColor(Color.parseColor("#848484"));
                }
            }
            // This check comes after the cancelled styling, so a ready order's background replaces
            // the cancelled background. Cloud mode never gets the ready styling.
            if(selectedOrder.getStatus() >= OrderStatus.Ready.GetStatus() && !AppConfig.Config.isKitchenCloudModeEnabled()){
                cardContainer.setBackgroundResource(R.drawable.kitchen_display_delivered_layout);
                deliveredView.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time and opens the dialog for that card.
            showAllContainer.setOnClickListener(v -> {
                showOrderDialog(position, v);
            });
        }
    }

    private final LayoutInflater inflater;
    private final ArrayList<Order> orders;
    /**
     * Written by every bind and by showOrderDialog, so it holds the order touched last, not a
     * per-card value.
     */
    private Order selectedOrder;
    private final AppCompatActivity activity;

    public KitchenOrderCardAdapter(AppCompatActivity activity, ArrayList<Order> orders) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.orders = orders;
    }
    
    /**
     * Returns "" when floor or number is missing. Otherwise it returns the capitalised info, or
     * "Floor number" when info is empty. For example, a null info with floor "garden" and number 5
     * gives "Garden 5", and an empty floor gives just "5".
     */
    private String formatTableLabel(String info, String floor, Integer number) {
        if (floor == null || number == null) {
            return "";
        }

        StringBuilder tableLabel = new StringBuilder();
        if(info != null && !info.isEmpty()) {
            tableLabel.append(WordUtils.capitalize(info));
        }else {
            if(!floor.isEmpty()) {
                tableLabel.append(WordUtils.capitalize(floor));
                tableLabel.append(" ");
            }
            tableLabel.append(number);
        }
        String label = tableLabel.toString();
        
         return label;
    }

    @NonNull
    @Override
    public BaseOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // the view itself.
        View cardView = inflater.inflate(R.layout.kitchen_display_order_card, parent, false);
        return new OrderCardViewHolder(cardView);
    }

    /**
     * Returns null for a null or empty list and for any position outside 0 to size-1, so callers
     * must check for null.
     */
    public Order getOrder(int position) {
        if (this.orders == null || this.orders.size() == 0) {
            return null;
        } else {
            if (position < 0 || position >= this.orders.size()) {
                return null;
            } else {
                return this.orders.get(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.orders == null) {
            return 0;
        } else {
            return this.orders.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseOrderViewHolder holder, int position) {
        // Delegates to the holder, whose bind is overridden by OrderCardViewHolder.
        holder.bind(position);
    }

    /**
     * Base holder type the adapter is declared with; its bind does nothing unless a subclass
     * overrides it.
     */
    public static class BaseOrderViewHolder extends RecyclerView.ViewHolder{

        public BaseOrderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        // Overridden by subclasses to bind their layout
        public void bind(int position){

        }

    }

    /**
     * Compares an "HH:mm" time with the current time trimmed the same way, using only hour and
     * minute within one day, and returns null for null input. From "09:10" at "11:05" the hour
     * difference is 2, giving "2" plus hours_ago. From "10:50" at "11:20" the hour difference is 1
     * and the minute difference is -30, so minutes are recomputed as 60+20-50 = 30, giving "30"
     * plus min_ago. Text that does not split into two integers throws.
     */
    public static String formatElapsedTime(String timeFrom) {
        if (timeFrom != null) {
            String tempTime = null;
            String currentTime = DateUtils.trimToHourMinute(TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat));
            String time[] = timeFrom.split(":");
            String currentTimeArray[] = currentTime.split(":");

            int beforeHour = Integer.parseInt(time[0]);
            int beforeMin = Integer.parseInt(time[1]);

            int currentHour = Integer.parseInt(currentTimeArray[0]);
            int currentMin = Integer.parseInt(currentTimeArray[1]);
            int finalHour = currentHour - beforeHour;
            int finalMin = currentMin - beforeMin;
            if (finalHour > 0) {
                tempTime = finalHour + " " + APP.Resource.getString(R.string.hours_ago);
                // Only a one-hour difference is corrected to minutes; from "10:59" at "12:01" the
                // result is still "2" plus hours_ago.
                if (finalHour == 1) {
                    if (finalMin < 0) {
                        int min = 60 + currentMin;
                        int minAgo = Math.abs(min - beforeMin);
                        tempTime = minAgo + " " + APP.Resource.getString(R.string.min_ago);
                    }
                }
            }
            // A negative hour difference, such as "23:30" seen at "00:15", is read as the previous
            // day.
            if (finalHour < 0) {
                tempTime = APP.Resource.getString(R.string.one_day_ago);
            }
            if (finalHour == 0) {
                tempTime = finalMin + " " + APP.Resource.getString(R.string.min_ago);
                // Same hour but a negative minute difference, such as "14:40" seen at "14:10", is
                // also read as the previous day.
                if (finalMin < 0) {
                    tempTime = APP.Resource.getString(R.string.one_day_ago);
                }
            }
            return tempTime;
        }
        return null;
    }

    @Override
    public void showFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }
}
