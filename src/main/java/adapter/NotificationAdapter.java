/*
 * Shows a list of notifications. Each notification's raw type code is turned into a
 * NotificationType, which picks one binder: order sources use bindOrder, guest calls use
 * bindGuestCall and payments use bindPayment. Each binder fills the same six views of a
 * NotificationViewHolder: an icon, a title, the content, a subcontent line that is hidden when
 * empty, and a time and a date both taken from the cloud-format register time. Table and account
 * labels come from AppConfig lookups by id. removeNotification deletes an entry from the same list
 * the adapter displays.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.NotificationType;

import java.util.ArrayList;

import model.Account;
import model.Notification;
import model.Table;

import view.CustomFontTextView;

public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference; removeNotification changes this same list, and getCount treats null as
     * empty.
     */
    private ArrayList<Notification> notifications;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications){
        this.notifications = notifications;
        this.inflater = LayoutInflater.from(context);
    }

    private static class NotificationViewHolder{
        ImageView imageIcon;
        CustomFontTextView titleView;
        CustomFontTextView contentView;
        CustomFontTextView subcontentView;
        CustomFontTextView timeView;
        CustomFontTextView dateView;
    }

    /**
     * With a known account, the content shows the account name and the table label goes
     * underneath. With no account, the table label moves up into the content and the subcontent is
     * hidden. For example, table "Terrace" number 4 with no account gives content "Terrace #4" and
     * no subcontent. When both the table and the account are missing, the content is empty and the
     * subcontent is hidden.
     */
    private void bindPayment(Notification notification, NotificationViewHolder holder){
        String tableNoFormat;
        String title = APP.Resource.getString(R.string.payment_capitalize);
        // The same register time is parsed from the cloud pattern twice, once into hour and minute
        // and once into the dotted day-month-year form.
        String time = TimeConfig.GetTime(notification.getRegisterTime(),DateFormatPattern.CloudFormat,DateFormatPattern.HourMinute);
        String date = TimeConfig.GetTime(notification.getRegisterTime(),DateFormatPattern.CloudFormat,DateFormatPattern.DMYFormatDotted);
        String UnknownUser;
        String tableName;
        String tableNo;

        Table table = AppConfig.Tables.getTableByID(notification.getTableID());

        if(table != null) {
            tableName = table.getName();
            tableNo = table.getNumber().toString();

            // An unnamed table falls back to the localized table word, so number 7 becomes that
            // word followed by " #7".
            if (tableName == null || tableName.isEmpty()) {
                tableName = APP.Resource.getString(R.string.table_capitalize);
            }

            tableNoFormat = String.format("%s #%s", tableName, tableNo);

         }else{
                tableNo = "";
                tableName = "";
                tableNoFormat = "";
        }

        Account account = AppConfig.Accounts.getAccountByID(notification.getAccountID());

        if(account != null){
            UnknownUser = account.getName();

        }else{
            UnknownUser = tableNoFormat;
            tableNoFormat = "";
        }

        holder.imageIcon.setImageDrawable(APP.Resource.getDrawable(R.drawable.payment_notification_icon));
        holder.titleView.setText(title);
        holder.contentView.setText(UnknownUser);
        holder.subcontentView.setText(tableNoFormat);
        holder.timeView.setText(time);
        holder.dateView.setText(date);

        holder.subcontentView.setVisibility(tableNoFormat.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Follows the same table and account rules as bindPayment; only the waiter title and the
     * waiter icon differ.
     */
    private void bindGuestCall(Notification notification,NotificationViewHolder holder){

        String tableNoFormat;
        String opening = APP.Resource.getString(R.string.waiter_capitalize);
        String time = TimeConfig.GetTime(notification.getRegisterTime(), DateFormatPattern.CloudFormat,DateFormatPattern.HourMinute);
        String date = TimeConfig.GetTime(notification.getRegisterTime(), DateFormatPattern.CloudFormat,DateFormatPattern.DMYFormatDotted);
        String UnknownUser;
        String tableName;
        String tableNo;

        Table table = AppConfig.Tables.getTableByID(notification.getTableID());

        if (table != null) {
            tableName = table.getName();
            tableNo = table.getNumber().toString();

            if (tableName == null || tableName.isEmpty()) {
                tableName = APP.Resource.getString(R.string.table_capitalize);
            }

            tableNoFormat = String.format("%s #%s", tableName, tableNo);

        } else {
            tableNo = "";
            tableName = "";
            tableNoFormat = "";
        }

        Account account = AppConfig.Accounts.getAccountByID(notification.getAccountID());

            if (account != null) {
                UnknownUser = account.getName();
            } else {
                UnknownUser = tableNoFormat;
                tableNoFormat = "";
            }

        holder.imageIcon.setImageDrawable(APP.Resource.getDrawable(R.drawable.notification_waiter_icon));
        holder.titleView.setText(opening);
        holder.contentView.setText(UnknownUser);
        holder.subcontentView.setText(tableNoFormat);
        holder.timeView.setText(time);
        holder.dateView.setText(date);

        holder.subcontentView.setVisibility(tableNoFormat.isEmpty() ? View.GONE : View.VISIBLE);

    }

    /**
     * Keeps the last four characters: "ABC12345" gives "2345", "12" stays "12", and null gives "".
     */
    public String shortCode(String code){
        if(code == null)
            return "";
        String result  = "";

        if (code.length() >= 4){
            result = code.substring(code.length() - 4);
        }else{
            result = code;
        }

        return result;
    }

    /**
     * The content is the notification title followed by the short code. The subcontent names the
     * table, with the code instead of "#number" when a code exists. For example, title "Order",
     * code "…9876" and table "Bar" number 3 give "Order 9876" and "Bar 9876"; with no code they
     * give "Order" and "Bar #3". Without a matching table, the subcontent keeps the localized
     * package-order sentence.
     */
    private void bindOrder(Notification notification, NotificationViewHolder holder){
        Drawable icon = APP.Resource.getDrawable(R.drawable.order_notification_icon);
        String title = APP.Resource.getString(R.string.order_capitalize);
        String issuer = APP.Resource.getString(R.string.package_order_sentense);
        String time = TimeConfig.GetTime(notification.getRegisterTime(), DateFormatPattern.CloudFormat, DateFormatPattern.HourMinute);
        String date = TimeConfig.GetTime(notification.getRegisterTime(), DateFormatPattern.CloudFormat, DateFormatPattern.DMYFormatDotted);
        String content = notification.getTitle();
        String code = shortCode(notification.getCode());

        // The table lookup runs only when the notification carries a table id.
        if(notification.getTableID() != null) {
            Table table = AppConfig.Tables.getTableByID(notification.getTableID());
            if (table != null) {
                String tableName = table.getName();
                String tableNo = table.getNumber().toString();

                if ((tableName == null) || tableName.isEmpty()) {
                    tableName = APP.Resource.getString(R.string.table_capitalize);
                }
                issuer = String.format("%s #%s", tableName, tableNo);
                if(code != null && code.length() > 0)
                    issuer = String.format("%s %s", tableName, code);
            }
        }

        if(code != null && code.length() > 0) {
            // A null title gives empty content instead of text such as "null 9876".
            content = notification.getTitle() == null ? "" : String.format("%s %s",notification.getTitle(),code);
        }

        // icon by the raw notification type code of the order source
        switch (notification.getType()) {
            // Type codes without a case keep the generic order icon loaded at the start; codes 52
            // and 56 share one icon.
            case 51: {
                icon = APP.Resource.getDrawable(R.drawable.yemek_sepeti);
                break;
            }
            case 52:
            case 56:
            {
                icon = APP.Resource.getDrawable(R.drawable.getiryemek);
                break;
            }
            case 53:{
                icon = APP.Resource.getDrawable(R.drawable.ubereats);
                break;
            }
            case 54:{
                icon = APP.Resource.getDrawable(R.drawable.deliveroo);
                break;
            }
            case 55:{
                icon = APP.Resource.getDrawable(R.drawable.trendyol_icon);
                break;
            }
            case 58:{
                icon = APP.Resource.getDrawable(R.drawable.google);
                break;
            }
            case 59:{
                icon = APP.Resource.getDrawable(R.drawable.app_store);
                break;
            }
        }

        holder.imageIcon.setImageDrawable(icon);
        holder.titleView.setText(title);
        holder.contentView.setText(content);
        holder.subcontentView.setText(issuer);
        holder.timeView.setText(time);
        holder.dateView.setText(date);

        // The issuer line is hidden only when the resolved text is empty.
        holder.subcontentView.setVisibility(issuer.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        if(this.notifications == null)
            return 0;

        return this.notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        if(this.notifications == null)
            return null;

        return this.notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;

        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.notification_item, null);

            holder = new NotificationViewHolder();

            holder.imageIcon = (ImageView)convertView.findViewById(R.id.notification_type_icon);
            holder.titleView = (CustomFontTextView) convertView.findViewById(R.id.notification_title);
            holder.contentView = (CustomFontTextView) convertView.findViewById(R.id.notification_content);
            holder.subcontentView = (CustomFontTextView) convertView.findViewById(R.id.notification_subcontent);
            holder.timeView = (CustomFontTextView) convertView.findViewById(R.id.notification_time);
            holder.dateView = (CustomFontTextView) convertView.findViewById(R.id.notification_date);

            convertView.setTag(holder);
        }else{
            holder = (NotificationViewHolder) convertView.getTag();
        }

        Notification notification = this.notifications.get(position);
       // A type that matches none of the cases leaves the row's views as they were last bound.
       NotificationType notificationType = NotificationType.GetNotificationType(notification.getType());

        switch (notificationType){
            case UberEats:
            case Getiryemek:
            case Trendyol:
            case YemekSepeti:
            case Deliveroo:
            case OnlineOrder:
            case MobileApp:
            case GetirCarsi:
            case WebStore:
                this.bindOrder(notification, holder);
                break;
            case GuestCall:
                this.bindGuestCall(notification, holder);
                break;
            case Payment:
                this.bindPayment(notification, holder);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Removes the first entry whose id equals notificationID, skipping null entries and entries
     * without an id. A null list, a null id or no match leaves the list unchanged. It does not
     * call notifyDataSetChanged itself.
     */
    public void removeNotification(Long notificationID){
        Notification removeNotification = null;

        if (this.notifications == null || notificationID == null)
            return;

        for (Notification notification : this.notifications) {
            if (notification == null || notification.getNotificationID() == null)
                continue;

            if (notificationID.equals(notification.getNotificationID())) {
                removeNotification = notification;
                // Breaking out before removing keeps the list from being changed during the
                // for-each loop, which would throw ConcurrentModificationException.
                break;
            }
        }

        if (removeNotification == null)
            return;

        this.notifications.remove(removeNotification);
    }

}
