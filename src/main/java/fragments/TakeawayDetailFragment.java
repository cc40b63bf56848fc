/*
 * Shows one takeaway or delivery session and lets staff move its order through preparing,
 * on-delivery and completed. The host injects the activity, the TableSession and an optional
 * SessionPrintCallback. refreshAll then fills the header, account, payment and price views from
 * the TableSession, paints the status tiles from its status, and loads the stored sessions for its
 * table to build the item list and set the session field. Status tile clicks go through
 * updateOrderStatus, which confirms backward moves and assigns a courier automatically or through
 * a picker. postSessionOrderStatus then updates any linked online order over WebApi and broadcasts
 * the new status through ClientApi.
 */
package fragments;

import activity.OrderActivity;

import adapter.OrderItemAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.APP;
import app.APPLog;

import app.message.ComponentId;

import client.ClientApi;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import dialog.DialogBuilder;

import enums.OrderSource;
import enums.ButtonAction;
import enums.WarningMessage;
import enums.PaymentType;
import enums.CurrencyCode;
import enums.OrderStatus;
import enums.ErrorReason;
import enums.DateFormatPattern;
import enums.DeliveryMethod;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Account;
import model.CustomerStaff;
import model.OnlineOrder;
import model.Order;
import model.OrderItem;
import model.OrderSummary;
import model.ResponseObject;
import model.Session;
import model.Table;
import model.TableSession;

import org.apache.commons.lang.WordUtils;

import utility.CommonMethods;
import utility.DateUtils;
import utility.AppUtils;
import utility.WebApi;

import listeners.SessionPrintCallback;
import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;

public class TakeawayDetailFragment extends Fragment
{
    /**
     * Host activity, used for colors, the OrderActivity intent and the fragment manager of the
     * dialogs. It must be set before the fragment resumes, because onResume refreshes the views
     * with it.
     */
    private AppCompatActivity activity;





    //region Views
    private TextView orderTime, paymentTypeText, deliveryTypeText, futureOrderText;
    private TextView noteText, priceSymbol, totalPrice, phoneNumber, addressText;
    private TextView prepareText, onDeliveryText,completedText;
    private LinearLayout printLayout, paymentLayout, futureOrderLayout;
    private LinearLayout prepareLayout, onDeliveryLayout, completedLayout, noteContainer;
    private ImageView prepareIcon, onDeliveryIcon, completedIcon, futureOrderIcon;
    private ListView orderItemList;
    private TextView tableName, sessionName;
    private CircleImageView editOrderIcon, orderTypeIcon;
    //endregion



    //region Session
    private StringBuilder nameBuilder;
    /**
     * Injected summary of the session shown here; every refresh reads from it, and its table ID
     * selects the stored sessions loaded into session.
     */
    private TableSession tableSession;
    /**
     * First stored session for the table, set only by refreshOrderList when at least one is found.
     * The status, courier and print actions all act on this object rather than on tableSession.
     */
    private Session session;
    /**
     * Account ID from the last shown account, handed to the payment screen; it stays null, or
     * keeps its earlier value, when the session has no account.
     */
    private Long accountId = null;
    /**
     * Courier staff list read from AppConfig during an automatic courier assignment.
     */
    private ArrayList<CustomerStaff> courierStaffs;
    //endregion

    //region Callback
    private SessionPrintCallback sessionListener;
    //endregion

    //region Fragment
    private TakeawayCourierSelectFragment courierSelectFragment;
    //endregion

    public void setActivity(AppCompatActivity activity){
        // Must be called before the fragment resumes, because refreshAll and the dialogs
        // dereference the activity.
        this.activity = activity;
    }

    public void setTableSession(TableSession tableSession){
        // Must be set before onResume; refreshOrderList reads its table ID without a null check.
        this.tableSession = tableSession;
    }

    public void setSessionListener(SessionPrintCallback sessionListener){
        // Optional; when it is null, warnings, printing and the payment screen are silently
        // skipped.
        this.sessionListener = sessionListener;
    }

    /**
     * Warnings are delegated to the host; with no listener the warning is dropped.
     */
    public void showWarning(WarningMessage warningType) {
        if(sessionListener != null) {
            sessionListener.showWarningMessage(warningType);
        }
    }

    /**
     * The three steps run in this order. The header comes from tableSession, the status tiles from
     * tableSession's status, and only the last step reloads session from storage. The status and
     * courier actions therefore see the session loaded by this call.
     */
    public void refreshAll() {
        initTakeawayDetail();
        updateOrderStatusViews();
        refreshOrderList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.takeaway_order_detail, container, false);

        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        // Shared buffer reused by formatNameWithNumber, so session names can only be formatted
        // after the view has been created.
        nameBuilder = new StringBuilder();

        initViews(view);
        initListeners();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume reloads the items and status after returning from
        // OrderActivity or from another screen.
        refreshAll();
    }

    /**
     * Kurye seçim ekranını açar. Seçilen kurye oturuma atanır, sipariş yolda durumuna
     * alınır ve kuryeye mesaj gönderilir.
     */
    private void showCourierSelect() {
        // An open picker is closed first, so only one courier selection dialog exists at a time; a
        // failure while dismissing is only printed.
        if(courierSelectFragment != null){
            try {
                courierSelectFragment.dismiss();
                courierSelectFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            courierSelectFragment = new TakeawayCourierSelectFragment();
            courierSelectFragment.setStaffSelectListener(new CustomerStaffCallback() {
                @Override
                public void onCustomerStaffSelected(CustomerStaff staff) {
                    // A null staff selection is ignored and the status is left unchanged.
                    if(staff == null) return;
                    if(session == null) {
                        showWarning(WarningMessage.NoSelectedSessionForCourier);
                        return;
                    }
                    // The staff ID is set on the session before the status is posted, because
                    // postSessionOrderStatus copies the session's staff ID into the online order.
                    session.setStaffID(staff.getStaffID());
                    postSessionOrderStatus(OrderStatus.OnDelivery);
                    sendCourierMessage(staff.getStaffID());
                }

                @Override
                public void onCustomerStaffCleared() {

                }
            });
            // The picker is shown through the host activity, so setActivity must have been called.
            courierSelectFragment.show(activity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sipariş durumu geri alınmak istendiğinde onay sorulur. Onaylanırsa durum doğrudan gönderilir;
     * yolda durumuna geçişte oturum henüz bu durumun gerisindeyse kurye seçim ekranı açılır.
     */
    private void confirmOrderStatusChange(final OrderStatus status) {
        // Reached only for backward status moves. The dialog offers OK and cancel, and nothing is
        // posted unless OK is pressed.
        final DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setTwoButtons(true);
        dialogBuilder.setPositiveText(getString(R.string.okey_uppercase));
        dialogBuilder.setNegativeText(getString(R.string.cancel_uppercase));
        dialogBuilder.setTitle(getString(R.string.warning_uppercase));
        dialogBuilder.setIconResource(R.drawable.question_blue);
        dialogBuilder.setMessage(WarningMessage.getText(WarningMessage.ChangeOrderStatus));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(dialogBuilder);
        confirmDialog.show(activity.getSupportFragmentManager());
        confirmDialog.setButtonListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction buttonType) {
                // Any status other than the four listed cases is ignored even when OK is pressed.
                if (buttonType == ButtonAction.OK_BUTTON_1) {
                        switch (status) {
                            case Delivered:
                            case Paid:
                            case Accepted: {
                                postSessionOrderStatus(status);
                                break;
                            }
                            case OnDelivery: {
                                // Called from updateOrderStatus, the chosen status is below the
                                // session's, so this normally posts directly. The courier picker
                                // opens only if the session's status is below OnDelivery by the
                                // time OK is pressed.
                                if(session != null && session.getOrderStatus() < status.GetStatus()) {
                                    showCourierSelect();
                                }
                                else {
                                    postSessionOrderStatus(status);
                                }
                                break;
                            }
                        }
                }
                // The dialog is dismissed after either button.
                try {
                    confirmDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeselected(ButtonAction buttonType) {

            }
        });
    }

    /**
     * Sipariş saati ile şu anki saat arasındaki farkın 2 dakikadan az olup olmadığını kontrol eder.
     *
     * @param orderTime sipariş saati (HH:MM formatında)
     * @return true : sipariş yeni ise; orderTime null ise null
     */

    public static Boolean isRecentOrderTime(String orderTime) {
        // A null time returns null, so callers that use the result in a boolean expression must
        // not pass null.
        if(orderTime == null) return null;

        Boolean recentState = false;

        // Window in minutes. The comparison is strict, so an order exactly two minutes old no
        // longer counts as recent.
        int totalRecentMinutes = 2;
        int orderHour, orderMinute, currentHour, currentMinute;
        int hourDifference, minuteDifference;

        // The current time is reduced to hours and minutes so that both strings split on ':' into
        // an hour and a minute part.
        String currentTime = TimeConfig.GetCurrentTime(DateFormatPattern.CloudFormat);
        currentTime = DateUtils.trimToHourMinute(currentTime);

        String[] orderTimeParts = orderTime.split(":");
        String[] currentTimeParts = currentTime.split(":");

        // Both inputs must hold numeric hour and minute parts; any further parts, such as seconds,
        // are ignored.
        orderHour = Integer.parseInt(orderTimeParts[0]);
        orderMinute = Integer.parseInt(orderTimeParts[1]);
        currentHour = Integer.parseInt(currentTimeParts[0]);
        currentMinute = Integer.parseInt(currentTimeParts[1]);

        hourDifference = currentHour - orderHour;
        minuteDifference = currentMinute - orderMinute;

        // A one-hour difference with a negative minute difference is folded into minutes. For
        // example, order 10:59 and now 11:00 gives hour 1 and minute -59, which becomes hour 0 and
        // minute |60 + 0 - 59| = 1, so the order is recent.
        if(hourDifference > 0) {
            if(hourDifference == 1 && minuteDifference < 0) {
                hourDifference = 0;
                minuteDifference = Math.abs(60 + currentMinute - orderMinute);
            }
        }
        // Any remaining hour difference marks the order as not recent. This covers order 10:00 at
        // 11:30 and also a negative difference such as order 23:59 at 00:01.
        if(hourDifference != 0) {
            recentState = true;
            minuteDifference = hourDifference;
        }

        // With the same hour, the minute difference alone decides: order 10:30 at 10:31 gives 1 <
        // 2, so true. Order 10:30 at 10:29 gives -1, which is also less than 2, so true.
        return !recentState  && minuteDifference < totalRecentMinutes;
    }

    /**
     * Listview yüksekliğini içerdiği öğe sayısına göre sabitliyoruz.
     * @param listView boyutlandırılacak liste
     */
    public static void resizeListViewToContent(ListView listView) {
        // Does nothing without a list or an adapter.
        if(listView == null) return;

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        try {
            int totalHeight = 0;
            int itemCount = adapter.getCount();
            // Each row is assumed to have the fixed height of this dimension, in pixels; rows are
            // not measured.
            float sizeFactor = APP.getContext().getResources().getDimension(R.dimen.takeaway_list_item_height);

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The float product is truncated to int by the compound assignment. For example, 5
            // items at 48.5px gives 242.5, stored as 242.
            totalHeight += sizeFactor * itemCount;

            // Twenty extra pixels are added to the item rows, so 242 becomes a height of 262. Any
            // exception while sizing is only printed.
            layoutParams.height = totalHeight + 20;
            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the status tile clicks. It compares the requested status with session's
     * stored status and either does nothing, asks for confirmation, or posts the status.
     */
    private void updateOrderStatus(final OrderStatus status) {
        if(status == null) {
            APPLog.I("TakeawayDetailFragment","updateOrderStatus() | Order status is null!");
            return;
        }
        if(session == null) {
            showWarning(WarningMessage.Error);
            return;
        }

        // The stored session status is the reference, not the tableSession status that painted the
        // tiles.
        final int dbStatus = session.getOrderStatus();
        int selectedStatus = status.GetStatus();

        // Requesting the current status again is only logged.
        if(selectedStatus == dbStatus) {
            APPLog.I("TakeawayDetailFragment","updateOrderStatus() | Order status is not changed! S: " + status.name());
            return;
        }
        // Moving backward always goes through the confirmation dialog, which posts on its own.
        if(selectedStatus < dbStatus) {
            confirmOrderStatusChange(status);
            return;
        }

        switch (status) {
            case Delivered:
            case Paid:
            case Accepted:
                postSessionOrderStatus(status);
                break;
            // Advancing to on-delivery tries to assign a courier automatically for delivery types
            // 1, 3 and 4 before falling back to the picker.
            case OnDelivery:
                /** paket servis geldiysek **/
                boolean state = false;
                // Delivery types other than 1, 3 and 4 skip automatic assignment and open the
                // courier picker.
                if(session.getDeliveryType() == 1 || session.getDeliveryType() == 3  || session.getDeliveryType() == 4) {
                    courierStaffs = AppConfig.Customers.getCustomerStaffs();
                    // With no courier staff configured, the switch is left and neither a status
                    // post nor the courier picker follows.
                    if(courierStaffs == null || courierStaffs.size() == 0) {
                        break;
                    }
                    int deliveryType = session.getDeliveryType();
                    for(int i = 0; i < courierStaffs.size(); i++) {
                        // The code depends only on the delivery type, so each iteration compares
                        // against the same value.
                        String selectedCourierType = selectCourierType(deliveryType);
                        String courierCode = courierStaffs.get(i).getCode();
                        if(courierCode.equals(selectedCourierType)) {
                            // The full staff record is looked up by ID; staff missing from the
                            // lookup or without a name are skipped, and the search goes on.
                            CustomerStaff customerStaff = AppConfig.Customers.getStaff(courierStaffs.get(i).getStaffID());
                            if(customerStaff == null) {
                                continue;
                            }
                            if(customerStaff.getName() != null) {
                                if(session == null) {
                                    showWarning(WarningMessage.NoSelectedSessionForCourier);
                                    return;
                                }
                                // As in the picker callback, the staff ID is set before posting so
                                // that postSessionOrderStatus copies it into the online order.
                                session.setStaffID(customerStaff.getStaffID());
                                postSessionOrderStatus(OrderStatus.OnDelivery);
                                sendCourierMessage(customerStaff.getStaffID());
                                state = true;
                                // This break leaves only the loop: the first staff member with a
                                // matching code and a name wins.
                                break;

                            }
                        }
                    }
                }
                // No courier was assigned automatically, so the user chooses one in the picker.
                if(!state) {
                    showCourierSelect();
                }
                break;
        }
    }

    /**
     * Paints the three status tiles from tableSession's raw status value and toggles the completed
     * and payment tiles.
     */
    private void updateOrderStatusViews() {
        if(tableSession == null) {
            APPLog.I("TakeawayDetailFragment","updateOrderStatusViews() | Table session is null!");
            return;
        }

        // All tiles go back to unselected colors before one is highlighted, but visibility is not
        // reset here.
        resetStatusViews();

        final int dbTempOrderStatus = tableSession.getOrderStatus();

        // Raw values 2 and 3 highlight the on-delivery and completed tiles. Every other value,
        // including unknown ones, highlights the preparing tile. Every branch sets paymentLayout's
        // visibility.
        switch (dbTempOrderStatus){
            default:
                prepareLayout.setBackgroundResource(R.drawable.prepare_layout);
                prepareIcon.setColorFilter(ContextCompat.getColor(activity, R.color.prepare_color));
                prepareText.setTextColor(ContextCompat.getColor(activity, R.color.prepare_color));
                completedLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                onDeliveryLayout.setVisibility(View.VISIBLE);
                break;
            // The on-delivery tile's visibility is not touched here and keeps whatever an earlier
            // refresh set.
            case 2:
                onDeliveryLayout.setBackgroundResource(R.drawable.on_delivery_layout);
                onDeliveryIcon.setColorFilter(ContextCompat.getColor(activity, R.color.on_delivery_color));
                onDeliveryText.setTextColor(ContextCompat.getColor(activity, R.color.on_delivery_color));
                completedLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
                break;
            // The completed tile's visibility is left as an earlier refresh set it; only payment
            // is shown.
            case 3:
                completedLayout.setBackgroundResource(R.drawable.completed_layout);
                completedIcon.setColorFilter(ContextCompat.getColor(activity, R.color.completed_green));
                completedText.setTextColor(ContextCompat.getColor(activity, R.color.completed_green));
                paymentLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Getir yemek siparişinin teslim edildiğini bildirir. Başarılı olursa oturum teslim edildi,
     * başarısız olursa yolda durumuna alınır.
     * @param onlineOrderId teslim bildirilecek online sipariş id'si
     */
    private void postGetirYemekHandover(Long onlineOrderId) {
        // Reached from putOnlineOrder after an online order update succeeds; it needs both an
        // online order ID and a loaded session.
        if(onlineOrderId == null) {
            APPLog.I("TakeawayDetailFragment","putOnlineOrder() | Online order ID is null");
            return;
        }
        if(session == null) {
            return;
        }
        WebApi<OnlineOrder> apiHandler = new WebApi<>(OnlineOrder.class);
        apiHandler.postOnlineOrderHandover(onlineOrderId, new WebApi.ResultCallback<OnlineOrder>() {
            @Override
            public void onResult(String message, Object result) {
                // On success the session is marked delivered locally and the delivered status is
                // broadcast.
                session.setStatus(OrderStatus.Delivered.GetStatus());
                ClientApi.GetInstance().sendPostSessionOrderStatus(session.getLocalID(), session.getStatus(), ComponentId.TakeawayActivity);
            }

            @Override
            public void onResponse(ResponseObject response) {

            }

            @Override
            public void onFail(ErrorReason errorReason, String message) {
                // On failure the session stays on-delivery and is broadcast as such. The screen is
                // refreshed before the warning dialog appears.
                session.setStatus(OrderStatus.OnDelivery.GetStatus());
                ClientApi.GetInstance().sendPostSessionOrderStatus(session.getLocalID(), session.getStatus(), ComponentId.TakeawayActivity);
                refreshAll();
                // Teslim bildirimi başarısız olduğu için kullanıcıya uyarı gösteriliyor.
                final DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setTwoButtons(false);
                dialogBuilder.setPositiveText(APP.Resource.getString(R.string.okey_uppercase));
                dialogBuilder.setTitle(APP.Resource.getString(R.string.warning_uppercase));
                dialogBuilder.setIconResource(R.drawable.cancel_red_icon);
                dialogBuilder.setMessage(APP.Resource.getString(R.string.not_delivered_courier));
                final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(dialogBuilder);
                // The warning dialog uses this fragment's own fragment manager, not the
                // activity's.
                confirmDialog.show(getFragmentManager());
                confirmDialog.setButtonListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction buttonType) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction buttonType) {

                    }
                });
            }
        });
    }

    /**
     * Resets colors and backgrounds only; tile visibility is managed by updateOrderStatusViews.
     */
    private void resetStatusViews() {
        prepareLayout.setBackgroundResource(R.drawable.non_selected_layout);
        onDeliveryLayout.setBackgroundResource(R.drawable.non_selected_layout);
        completedLayout.setBackgroundResource(R.drawable.non_selected_layout);
        prepareIcon.setColorFilter(ContextCompat.getColor(activity, R.color.non_selected));
        onDeliveryIcon.setColorFilter(ContextCompat.getColor(activity, R.color.non_selected));
        completedIcon.setColorFilter(ContextCompat.getColor(activity, R.color.non_selected));
        prepareText.setTextColor(ContextCompat.getColor(activity, R.color.non_selected));
        onDeliveryText.setTextColor(ContextCompat.getColor(activity, R.color.non_selected));
        completedText.setTextColor(ContextCompat.getColor(activity, R.color.non_selected));
    }

    /**
     * Null parts become empty strings and a missing table number becomes 1, so
     * formatNameWithNumber always receives non-null arguments from here.
     */
    private String formatSessionName(String name, String floorName, Integer tableNumber, String shortSessionLID) {
        if(name == null) {
            name = "";
        }
        if(floorName == null) {
            floorName = "";
        }
        if(tableNumber == null) {
            tableNumber = 1;
        }
        if(shortSessionLID == null) {
            shortSessionLID = "";
        }

        // The name is trimmed, so a name of only spaces falls through to the floor and number
        // form.
        String _name = name.trim();

        // The short session ID is always appended after a space. For example, an empty name, floor
        // "garden", number 5 and short ID "X7" give "Garden 5 X7", while an all-empty input gives
        // "1 " with a trailing space.
        String finalText = formatNameWithNumber(_name, floorName, tableNumber) + " " + shortSessionLID;

        return finalText;
    }

    /**
     * İsim doluysa baş harfleri büyütülmüş ismi, değilse kat adı ve masa numarasını döner.
     */
    private String formatNameWithNumber(String name, String floorName, Integer tableNumber) {
        // Returns an empty string when floor or number is null; formatSessionName never passes
        // null for either.
        if (floorName == null || tableNumber == null) return "";

        // The shared builder is cleared first, because the floor branch returns without clearing
        // it.
        nameBuilder.delete(0, nameBuilder.length());


        // A non-empty name replaces the floor and number entirely. WordUtils.capitalize
        // upper-cases the first letter of each word, so "corner shop" becomes "Corner Shop".
        if (name != null && !name.isEmpty()) {
            nameBuilder.append(WordUtils.capitalize(name));
            String nameWithNumber = nameBuilder.toString();
            nameBuilder.delete(0, nameBuilder.length());
            return nameWithNumber;
        }



        // An empty floor name yields just the number, for example "5"; otherwise the result looks
        // like "Garden 5".
        if (!floorName.isEmpty()) {
            nameBuilder.append(WordUtils.capitalize(floorName));
            nameBuilder.append(" ");
        }
        nameBuilder.append(tableNumber.toString());
        return nameBuilder.toString();
    }

    /**
     * Loads the stored sessions for the table, keeps the first one as session, merges all their
     * orders into one, and shows the merged items.
     */
    private void refreshOrderList(){
        /** Veritabanından gelen session listesini okuyacağız. **/
        ArrayList<Session> sessions = AppConfig.Database.readTableSessions(tableSession.getTableID());
        // All non-null orders of every stored session are gathered into this list.
        ArrayList<Order> orders = new ArrayList<Order>();

        // When nothing is stored, session keeps its previous value.
        if(sessions != null && sessions.size() > 0){
            session = sessions.get(0);
            for(Session mSession : sessions){
                if(mSession != null){
                    List<Order> sessionOrders = mSession.getOrders();
                    for(Order order : sessionOrders){
                        if(order != null){
                            orders.add(order);
                        }
                    }
                }
            }
        }

        // With no orders, the list adapter and the future-order banner are left as they were.
        if(orders.isEmpty()) {
            return;
        }
        // The item list comes from the merged order, not from a single session's order.
        Order appendOrder = Order.Combine(orders);

        if (appendOrder == null){
            return;
        }
        ArrayList<OrderItem> orderItems = appendOrder.getOrderItems();

        if(orderItems == null){
            return;
        }

        Date now = TimeConfig.GetCurrentDate();
        // The future-order banner is only shown for one order source and only when the merged
        // order has a closed time. Once shown, this method never hides it.
        if(appendOrder.getClosedTime()!= null && appendOrder.getOrderType() == OrderSource.Getiryemek.GetType()){
            Date closedTime =  TimeConfig.ParseDate(appendOrder.getClosedTime(), DateFormatPattern.CloudFormat);
            String closedTimeStr = TimeConfig.GetTime(TimeConfig.ParseDate(appendOrder.getClosedTime(),DateFormatPattern.CloudFormat), DateFormatPattern.LocalFormat);

            futureOrderLayout.setVisibility(View.VISIBLE);


            futureOrderText.setText(closedTimeStr);
            // The time left until the closed time is truncated toward zero in whole minutes. For
            // example, 40 minutes ahead gives 40, and 50m59s ahead gives 50.
            long diffInMs = closedTime.getTime() - now.getTime();
            long diffInMin = diffInMs/(60*1000);

            // Under 50 minutes turns the icon red, and so does a time already past, since it gives
            // a negative value. Exactly 50 minutes or more leaves the icon color unchanged.
            if(diffInMin < 50) {
                futureOrderIcon.setColorFilter(ContextCompat.getColor(activity, R.color.takeaway_red));
            }

        }
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(orderItems, activity);

        orderItemList.setAdapter(orderItemAdapter);

        // The list height is fixed from the item count, so the rows do not scroll inside the list.
        resizeListViewToContent(orderItemList);

    }

    /**
     * Fills the header, account, payment, delivery, note and price views from tableSession. Fields
     * that are absent are generally not cleared, so a value from an earlier refresh can remain on
     * screen.
     */
    private void initTakeawayDetail() {
        if(tableSession == null) {
            APPLog.I("TakeawayDetailFragment","initTakeawayDetail() | Table session is null!");
            return;
        }

        if(orderTypeIcon != null) {
            orderTypeIcon.setImageResource(OrderSource.GetTakeawayLogo(tableSession.getOrderType()));
        }

        // A takeaway table name, when present, overrides the table number in the same view. The
        // view stays hidden only when the table is unknown.
        Table table = AppConfig.Tables.getTableByID(tableSession.getTableID());
        String tableNumber = "";
        String takeawayName = "";

        if(table != null) {
            tableNumber = String.valueOf(table.getNumber());
            takeawayName = table.getName();
        }

        tableName.setVisibility(View.GONE);
        if(!tableNumber.isEmpty()) {
            tableName.setText(tableNumber);
            tableName.setVisibility(View.VISIBLE);
        }
        if(takeawayName != null && !takeawayName.isEmpty()) {
            tableName.setText(takeawayName);
            tableName.setVisibility(View.VISIBLE);
        }

        // Name precedence runs from the session name, to the configured table name, to the account
        // name when an account ID exists and the name is non-null.
        String tableSessionName = tableSession.getName();

        /**
         * Oturumun ismi yoksa masanın ismi kullanılıyor.
         */
        if(tableSessionName == null){
            tableSessionName = AppConfig.Tables.getTableName(tableSession.getTableID());
        }

        String  floorName = tableSession.getFloorName();
        Integer  tableNumberStr = tableSession.getNumber();

        String shortSessionLID = tableSession.getShortSessionLID();
        String tempName = null;
        if(tableSession.getAccountID() !=null) {
            tempName = tableSession.getAccountName();
            if(tempName != null) {
                tableSessionName = tempName;
            }
        }
        String newName = formatSessionName(tableSessionName, floorName, tableNumberStr, shortSessionLID);
        sessionName.setText(newName);

        // The order time view shows the session start time as hours and minutes.
        String orderStartTime = TimeConfig.GetTime(tableSession.getStartTimeMS(), DateFormatPattern.HourMinute);
        orderTime.setText(orderStartTime);

        Account account = tableSession.getAccount();

        if(account != null) {
            // The account ID is kept for the payment screen click handler.
            accountId = account.getAccountID();
            String phone = "";
            String accountPhone = account.getTelephone();
            // The landline number is preferred; the cellphone is used only when the landline is
            // null or blank.
            if(accountPhone == null || accountPhone.trim().isEmpty()) {
                phone = account.getCellphone();
            } else {
                phone = accountPhone;
            }
            if(phone != null && !phone.trim().isEmpty()) {
                phone = CommonMethods.FormatStringAsPhoneNumber(phone);
                phoneNumber.setText(phone);
            }
            String address = account.getAddress();
            String dist = account.getDistrict();
            String ctyTown = account.getCityTown();

            // District and city are joined as "district / city"; a city without a district is not
            // shown.
            String addressStr = "";
            if(dist != null && !dist.trim().isEmpty()) {
                if(ctyTown != null && !ctyTown.trim().isEmpty()) {
                    addressStr = dist + " / " + ctyTown;
                } else {
                    addressStr = dist;
                }
            }

            // The address line is only set when a street address exists. For example, "main st 4",
            // "center" and "town" give "Main St 4 Center / Town", with newlines turned into spaces
            // and carriage returns removed.
            if((address != null && !address.trim().isEmpty())) {
                addressStr = (addressStr.trim().isEmpty()) ? address : (address + " " + addressStr);
                addressStr = addressStr.replace("\n", " ");
                addressStr = addressStr.replace("\r","");
                String _address = WordUtils.capitalize(addressStr);
                addressText.setText(_address);
            }
        }
        // Payment text is cleared first so that a session without a payment type shows nothing.
        // The delivery text below is not cleared the same way.
        paymentTypeText.setText("");

        if(tableSession.getPaymentType() != null){
            String tableSessionPaymentType = PaymentType.GetText(tableSession.getPaymentType());
            paymentTypeText.setText(tableSessionPaymentType);
        }

        if(tableSession.getDeliveryType() != null){
            String tableSessionDeliveryType = DeliveryMethod.GetDeliveryTypeString(tableSession.getDeliveryType() );
            deliveryTypeText.setText(tableSessionDeliveryType);
        }

        /**
         * Kurye atanmışsa teslimat tipinin yanında kurye adı gösteriliyor.
         */
        model.Package mPackage = tableSession.getPackage();
        // When the package has an assigned courier with a name, that name is appended in
        // parentheses, for example "Delivery (Name)".
        if(mPackage != null) {
            CustomerStaff customerStaff = AppConfig.Customers.getStaff(mPackage.getStaffID());
            if(customerStaff != null && customerStaff.getName() != null) {
                String deliveryStr = (deliveryTypeText.getText() + " (" + customerStaff.getName() + ")");
                deliveryTypeText.setText(deliveryStr);
            }
        }

        // The note container is always made visible; the note text is only replaced when the
        // description is non-blank.
        noteContainer.setVisibility(View.VISIBLE);
        if(tableSession.getDescription() != null && !tableSession.getDescription().trim().isEmpty()){
            String tableSessionDescription = tableSession.getDescription();
            noteText.setText(tableSessionDescription);

        }

        // The remaining price is rounded to cents before formatting, with the currency symbol
        // coming from the menu currency.
        double remainPrice = AppUtils.roundToCents(tableSession.getRemainPrice());

        totalPrice.setText(AppUtils.formatPrice(remainPrice));
        priceSymbol.setText(CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID()));
        // Closed sessions hide the print, payment and edit controls. refreshAll runs
        // updateOrderStatusViews next, which sets paymentLayout's visibility again in every
        // branch.
        if(tableSession.getOrderStatus() == OrderStatus.Close.GetStatus()){
            paymentLayout.setVisibility(View.GONE);
            printLayout.setVisibility(View.GONE);
            editOrderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * In server mode the device is never treated as offline; otherwise offline means not connected
     * to the server.
     */
    private boolean isOfflineMode() {
        // Sunucu modunda offline mod yok
        if (APP.Config.isServerMode()) {
            return false;
        }

        return !AppConfig.Config.isConnectedToServer();
    }

    /**
     * A missing session counts as empty, so printing is refused before any session is loaded.
     */
    private boolean isSessionEmpty() {
        if (session == null) {
            return true;
        }

        return (session.getOrderSize() == 0);
    }

    /**
     * Opens the order editor for the session's table; nothing happens if the table is not in the
     * configuration.
     */
    private void openOrderActivity() {
        if(tableSession == null){
            return;
        }

        Table table = AppConfig.Tables.getTableByID(tableSession.getTableID());
        if(table == null) return;
        // The extras carry the order type and the table ID, number, name and notation under these
        // keys.
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("ORDER_TYPE",tableSession.getOrderType());
        intent.putExtra("TABLE_ID", table.getTableID());
        intent.putExtra("TABLE_NO", table.getNumber());
        intent.putExtra("TABLE_NAME", table.getName());
        intent.putExtra("TABLE_NOTATION", table.getNotation());
        startActivity(intent);
    }

    /**
     * Sends the courier assignment message for the session's local ID through ClientApi.
     */
    private void sendCourierMessage(Long mCustomerStaffID) {
        if(session == null) {
            showWarning(WarningMessage.NoSelectedSessionForCourier);
            return;
        }

        ClientApi.GetInstance().sendPostPackageCourierMessage(session.getLocalID(),
                mCustomerStaffID, ComponentId.TakeawayActivity);
    }

    /**
     * Durum ilerletiliyorsa online siparişin durumu ve kuryesi de güncellenir;
     * ardından oturumun sipariş durumu gönderilir.
     */
    private void postSessionOrderStatus(final OrderStatus status) {
        // Called after a status choice is final. It updates a linked online order only when the
        // status moves forward, and always broadcasts the new session status.
        if(status == null) {
            APPLog.I("TakeawayDetailFragment","postSessionOrderStatus() | OrderStatus is null!");
            return;
        }
        if(session == null) {
            showWarning(WarningMessage.NoSelectedSessionForCourier);
            return;
        }
        // For example, a stored status of 1 with a posted status of 2 updates the online order.
        // Posting 1 over 2 after a confirmed backward move only broadcasts.
        final int currentStatus = session.getOrderStatus();
        if(status.GetStatus() > currentStatus) {
            Order firstOrder = session.getFirstOrder();
            // Only a first order with an online order ID is pushed online; it carries the new
            // status and the staff ID already set on the session.
            if(firstOrder != null) {
                if(firstOrder.getOnlineOrderID() != null) {
                    firstOrder.setStatus(status.GetStatus());
                    firstOrder.setStaffID(session.getStaffID());
                    putOnlineOrder(firstOrder);
                }
            }
        }
        // The session status is broadcast whether or not an online update was made, and before
        // that update completes.
        ClientApi.GetInstance().sendPostSessionOrderStatus(session.getLocalID(),
                status.GetStatus(), ComponentId.TakeawayActivity);
    }

    /**
     * Online siparişi günceller. Getir yemek paket servis siparişlerinde ardından teslim bildirimi yapılır.
     */
    private void putOnlineOrder(Order order) {
        // Sends the order as a summary to the online order service; the result only matters for
        // one order source with delivery type 1.
        if(order == null) {
            APPLog.I("TakeawayDetailFragment","putOnlineOrder() | Online order ID is null");
            return;
        }
        /**
         * Siparişin kendisi yerine OrderSummary gönderiliyor.
         */
        final OrderSummary summary = new OrderSummary(order);

        // The summary is built before the call, and the callbacks log that same object.
        WebApi<OrderSummary> apiHandler = new WebApi<>(OrderSummary.class);
        apiHandler.putOrderSummary(summary, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String message, Object respOrderSummary) {
                APPLog.I("TakeawayDetailFragment","putOnlineOrder() > onSuccess() | Online order " + summary + " is successfully updated." );
                /** Getir yemek paket servis siparişi için teslim bildirimi **/
                if(order.getOrderType() == OrderSource.Getiryemek.getType() && order.getDeliveryType() ==1){
                    // When the session has reached on-delivery or beyond, it is set back to
                    // on-delivery and broadcast. The handover request then decides between
                    // delivered and on-delivery.
                    if (session.getStatus() >= OrderStatus.OnDelivery.GetStatus()) {
                        session.setStatus(OrderStatus.OnDelivery.GetStatus());
                        ClientApi.GetInstance().sendPostSessionOrderStatus(session.getLocalID(), session.getStatus(), ComponentId.TakeawayActivity);
                        postGetirYemekHandover(order.getOnlineOrderID());
                    }
                }
            }
            @Override
            public void onFail(ErrorReason errorReason, String message) {
                APPLog.I("TakeawayDetailFragment","putOnlineOrder() > onFail() | Online order " + summary + " can not be updated! Reason: " + errorReason.name() );
            }

            @Override
            public void onResponse(ResponseObject response) {

            }
        });
    }

    // Teslimat tipine göre kurye kodunu döner.
    private String selectCourierType(int delType) {
        // Maps delivery types 1, 3 and 4 to the staff codes compared in updateOrderStatus; any
        // other type gets the default code.
        switch (delType){
            case 1:
                return "GTKURYE";
            case 3:
                return "YSVALE";
            case 4:
                return "TYGO";
            default:
                return "100";
        }
    }

    /**
     * Binds every view field from the inflated layout; it must run before initListeners and before
     * any refresh.
     */
    private void initViews(View view) {
        priceSymbol = (TextView) view.findViewById(R.id.takeaway_order_detail_price_symbol);
        orderTypeIcon = (CircleImageView) view.findViewById(R.id.order_type_icon);
        sessionName = (TextView) view.findViewById(R.id.session_name);
        orderTime = (TextView) view.findViewById(R.id.order_time);
        tableName = (TextView) view.findViewById(R.id.takeaway_order_table_name);
        phoneNumber = (TextView) view.findViewById(R.id.account_phone_number);
        addressText = (TextView) view.findViewById(R.id.account_address);

        paymentTypeText = (TextView) view.findViewById(R.id.takeaway_detail_payment_type);
        deliveryTypeText = (TextView) view.findViewById(R.id.takeaway_detail_delivery_type);
        noteText = (TextView) view.findViewById(R.id.takeaway_order_note_text);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        orderItemList = (ListView) view.findViewById(R.id.order_item_list_view);

        paymentLayout = (LinearLayout) view.findViewById(R.id.takeaway_detail_payment_layout);
        printLayout = (LinearLayout) view.findViewById(R.id.print_layout);
        editOrderIcon = (CircleImageView) view.findViewById(R.id.edit_order_imageview);
        noteContainer = (LinearLayout) view.findViewById(R.id.takeaway_order_note_container);

        prepareLayout = (LinearLayout) view.findViewById(R.id.order_status_prepare_layout);
        onDeliveryLayout = (LinearLayout) view.findViewById(R.id.order_status_on_delivery_layout);
        completedLayout = (LinearLayout) view.findViewById(R.id.order_status_completed_layout);

        prepareIcon = (ImageView) view.findViewById(R.id.order_status_prepare_icon);
        onDeliveryIcon = (ImageView) view.findViewById(R.id.order_status_on_delivery_icon);
        completedIcon = (ImageView) view.findViewById(R.id.order_status_completed_icon);

        prepareText = (TextView) view.findViewById(R.id.order_status_prepare_text);
        onDeliveryText = (TextView) view.findViewById(R.id.order_status_on_delivery_text);
        completedText = (TextView) view.findViewById(R.id.order_status_completed_text);
        futureOrderLayout = (LinearLayout) view.findViewById(R.id.future_order_layout);
        futureOrderText = (TextView) view.findViewById(R.id.future_order_text);
        futureOrderIcon = (ImageView) view.findViewById(R.id.future_order_status_prepare_icon);
    }

    /**
     * Attaches the click handlers; it depends on initViews having bound the views.
     */
    private void initListeners() {
        // Opens payment with the last account ID, which may be null.
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sessionListener != null) {
                    sessionListener.openPaymentFragment(accountId);
                }
            }
        });

        // Printing is refused when offline, and otherwise when the session has no orders; only
        // then does the host print.
        printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOfflineMode()) {
                    showWarning(WarningMessage.ConnectionError);
                } else if (isSessionEmpty()) {
                    showWarning(WarningMessage.PrintFailNoOrder);
                } else {
                    if(sessionListener != null) {
                        sessionListener.onSessionPrintClicked();
                    }
                }
            }
        });

        editOrderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tableSession == null) {
                    return;
                }
                // Orders at on-delivery or later cannot be edited; the check uses tableSession's
                // status.
                if(tableSession.getOrderStatus() >= OrderStatus.OnDelivery.GetStatus()) {
                    showWarning(WarningMessage.NoSelectedEditDeliveredItem);
                    return;
                }
                openOrderActivity();
            }
        });

        // The preparing tile requests the accepted status, which is normally a backward move that
        // asks for confirmation.
        prepareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrderStatus(OrderStatus.Accepted);

            }
        });

        // Before the session moves to on-delivery, a first order with a table ID is required;
        // without one the click is ignored.
        onDeliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session == null){
                    return;
                }

                // Only the session's first order is checked for age and source.
                Order firstOrder = session.getFirstOrder();
                if(firstOrder == null ){
                    return;
                } else if(firstOrder.getTableID() == null){
                    return;
                }

                // An order of this source placed less than two minutes ago is blocked with an
                // information dialog instead of a status change.
                if (isRecentOrderTime(DateUtils.trimToHourMinute(firstOrder.getOrderTime())) && firstOrder.getOrderType() == OrderSource.Getiryemek.GetType()) {
                    final DialogBuilder dialogBuilder = new DialogBuilder();
                    dialogBuilder.setTwoButtons(false);
                    dialogBuilder.setPositiveText(getString(R.string.okey_uppercase));
                    dialogBuilder.setTitle(getString(R.string.warning_uppercase));
                    dialogBuilder.setIconResource(R.drawable.cancel_red_icon);
                    dialogBuilder.setMessage(getString(R.string.time_required_toorder_not_pass));
                    final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(dialogBuilder);
                    // This dialog uses the parent fragment manager, unlike the dialogs opened
                    // through the activity.
                    confirmDialog.show(getParentFragmentManager());
                    confirmDialog.setButtonListener(new EnumStateCallback() {
                        @Override
                        public void onSelected(ButtonAction buttonType) {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onDeselected(ButtonAction buttonType) {

                        }
                    });
                    return;
                }

                // The courier assignment and the status post happen inside updateOrderStatus.
                updateOrderStatus(OrderStatus.OnDelivery);
            }
        });
        // Same guards as the on-delivery tile, then requests the delivered status.
        completedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session == null){
                    return;
                }
                Order firstOrder = session.getFirstOrder();
                if(firstOrder == null ){
                    return;
                } else if(firstOrder.getTableID() == null){
                    return;
                }

                /** Getir yemek siparişi son 2 dakika içinde geldiyse durum değiştirilmiyor. **/
                if (isRecentOrderTime(DateUtils.trimToHourMinute(firstOrder.getOrderTime())) && firstOrder.getOrderType() == OrderSource.Getiryemek.GetType()) {
                    final DialogBuilder dialogBuilder = new DialogBuilder();
                    dialogBuilder.setTwoButtons(false);
                    dialogBuilder.setPositiveText(getString(R.string.okey_uppercase));
                    dialogBuilder.setTitle(getString(R.string.warning_uppercase));
                    dialogBuilder.setIconResource(R.drawable.cancel_red_icon);
                    dialogBuilder.setMessage(getString(R.string.time_required_toorder_not_pass));
                    final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(dialogBuilder);
                    confirmDialog.show(getParentFragmentManager());
                    confirmDialog.setButtonListener(new EnumStateCallback() {
                        @Override
                        public void onSelected(ButtonAction buttonType) {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onDeselected(ButtonAction buttonType) {

                        }
                    });
                    return;
                }
                // For a session already at a higher status this asks for confirmation, because the
                // move is backward.
                updateOrderStatus(OrderStatus.Delivered);
            }
        });
    }
}
