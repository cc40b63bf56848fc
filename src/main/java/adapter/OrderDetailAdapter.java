/*
 * Lists order items, each row showing time, item name, quantity, total price and staff name, plus
 * optional features and comment lines. The time is parsed again on every bind, from the item's
 * timestamp down to hour and minute. The staff name is looked up through AppConfig.Customers by
 * the item's staff id. The features line and the comment line are hidden when empty and shown
 * again when a recycled row gets content, so a row only takes up the lines it needs.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.CustomerStaff;
import model.OrderItem;

import utility.CommonMethods;

import view.CustomFontTextView;

public class OrderDetailAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    /**
     * Kept by reference; getCount and getItem treat null as empty, but getView reads it directly.
     */
    private ArrayList<OrderItem> orderItems;

    private static class OrderDetailViewHolder {
        CustomFontTextView timeView;
        CustomFontTextView itemNameView;
        CustomFontTextView staffNameView;
        CustomFontTextView quantityView;
        CustomFontTextView priceView;
        CustomFontTextView featuresView;
        CustomFontTextView descriptionView;
    }

    public OrderDetailAdapter(Context context, ArrayList<OrderItem> orderItems){
        this.orderItems = orderItems;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Writes the staff member's first name only when every step resolves: an item, a staff id, a
     * staff record and a non-empty name. At the first missing link it logs a warning and returns,
     * leaving the view's current text unchanged.
     */
    private void setStaffName(OrderItem orderItem, CustomFontTextView view){
        String staffName;

        if(orderItem == null){
            APPLog.W("OrderDetailAdapter", "checkSetStaffName() | OrderItem is null!");
            return;
        }

        if(orderItem.getStaffID() == null){
            APPLog.W("OrderDetailAdapter", "checkSetStaffName() | OrderItem StaffID is null!");
            return;
        }

        CustomerStaff staff = AppConfig.Customers.getStaff(orderItem.getStaffID());
        if(staff == null){
            APPLog.W("OrderDetailAdapter", "checkSetStaffName() | Staff is null!");
            return;
        }

        staffName = staff.getName();
        if(staffName == null || staffName.isEmpty()){
            APPLog.W("OrderDetailAdapter", "checkSetStaffName() | Staff name is null!");
            return;

        }

        if(view != null){
            view.setText(staffName);
        }
    }

    /**
     * Turns a "yyyy-MM-dd'T'HH:mm:ss" timestamp into "HH:mm"; a value ending in T14:05:30 gives
     * "14:05". A null item, a null time or a parse failure gives "".
     */
    private String formatTime(OrderItem orderItem){
        String time = "";
        String orderTime;

        if(orderItem == null || orderItem.getTime() == null)
            return time;

        orderTime = orderItem.getTime();

        // Both formatters use the default time zone, so the parsed time is printed back in the
        // same zone without a shift.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");

        try{
            Date d = formatter.parse(orderTime);
            time = output.format(d);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public OrderItem getItem(int position) {
        if(this.orderItems == null)
            return null;

        return this.orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if(this.orderItems == null)
            return 0;

        return this.orderItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailViewHolder holder;
        final OrderItem orderItem = this.orderItems.get(position);

        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.order_detail_item, null);

            holder = new OrderDetailViewHolder();
            holder.timeView = (CustomFontTextView) convertView.findViewById(R.id.order_item_time);
            holder.itemNameView = (CustomFontTextView) convertView.findViewById(R.id.order_item_name);
            holder.staffNameView = (CustomFontTextView) convertView.findViewById(R.id.order_staff_name);
            holder.quantityView = (CustomFontTextView) convertView.findViewById(R.id.order_quantity);
            holder.priceView = (CustomFontTextView) convertView.findViewById(R.id.order_item_price);
            holder.featuresView = (CustomFontTextView) convertView.findViewById(R.id.order_item_features);
            holder.descriptionView = (CustomFontTextView) convertView.findViewById(R.id.order_item_description);

            convertView.setTag(holder);
        }else{
            holder = (OrderDetailViewHolder) convertView.getTag();
        }

        String time = formatTime(orderItem);
        String itemName = orderItem.getName();
        // The quantity goes through the same money formatter as the price.
        String quantity = CommonMethods.getMoneyText(orderItem.getQuantity());
        String price = CommonMethods.getMoneyText(orderItem.getTotalPrice());
        String description = orderItem.getComment();
        String features = orderItem.getOrderItemSuffix();

        holder.timeView.setText(time);
        holder.itemNameView.setText(itemName);
        holder.quantityView.setText(quantity);
        holder.priceView.setText(price);
        this.setStaffName(orderItem, holder.staffNameView);

        // A null check comes first so that isEmpty and matches("") never run on null; the line is
        // hidden when there is no suffix.
        if(features == null || features.isEmpty() || features.matches("")){
            holder.featuresView.setVisibility(View.GONE);
        }else{
            holder.featuresView.setText(features);
            holder.featuresView.setVisibility(View.VISIBLE);
        }

        // The comment line uses the same rule: hidden when null or empty, otherwise set and made
        // visible again.
        if(description == null || description.isEmpty())
            holder.descriptionView.setVisibility(View.GONE);
        else {
            holder.descriptionView.setText(description);
            holder.descriptionView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
