/*
 * Runs a full-screen dialog that cannot be cancelled and lists pending notifications, so the user
 * can act on the one they pick: online orders are approved, or rejected with a reason, and guest
 * calls are approved or rejected. A ViewFlipper holds the screens (list, order detail, reject
 * reasons, order status and fail, guest-call detail, status and fail), and setScreen moves between
 * them by child index. Picking a row sets currentNotification, and onNotificationSelected routes
 * it to the order path or the guest-call path. Those paths fill the detail views and keep
 * currentOnlineOrder or currentGuestCall for the button handlers. Acting on an item removes its
 * notification from the AppConfig store and the adapter. An order decision also posts the order
 * locally when accepted and sends an order summary through WebApi.putOnlineOrder, and the handlers
 * then return to the list or hand over to the listener's onSave.
 */
package fragments;

import adapter.GuestOrderDetailAdapter;
import adapter.NotificationAdapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import client.ClientApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;

import enums.ErrorReason;
import enums.NotificationStatus;
import enums.OrderSource;
import enums.OrderStatus;
import enums.RejectReason;
import enums.ScreenType;
import enums.WaiterCallType;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import listeners.LifecycleCallback;

import app.message.ComponentId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import model.Account;
import model.GuestCall;
import model.Notification;
import model.OnlineOrder;
import model.Order;
import model.OrderSummary;
import model.ResponseObject;
import model.Table;

import org.apache.commons.lang.WordUtils;

import utility.CommonMethods;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ProgressButton;

/**
 * A DialogFragment whose screens live in one ViewFlipper, so every screen change goes through
 * setScreen. The state fields below carry the picked notification and its order or guest call from
 * the list click to the button handlers.
 */
public class NotificationDialog extends DialogFragment
{
    /**
     * Stored in onAttach and used by onCreateDialog, the adapters and the flipper animations, so
     * it is set before any view exists.
     */
    private Context context;
    /**
     * Optional owner callback: onSave is the way out once the list is empty or the user cancels,
     * onLoad is called before an order PUT, and onReset after each notification removal. Every
     * call site checks it for null.
     */
    private LifecycleCallback listener;

    /**
     * The list read from AppConfig.Notifications when the views are bound; onNotificationItemClick
     * indexes it by the clicked row position.
     */
    private ArrayList<Notification> notifications;
    /**
     * The notification picked on the list. The order and guest-call handlers remove it by ID, and
     * the PUT failure callback compares its order with the one sent.
     */
    private Notification currentNotification;

    private ListView orderDetailList;
    /**
     * The order on the detail screen. The approve, reject-reason and reason-back handlers change
     * its status and reason in place before sending it, and setOrderDetails reads its UUID, so it
     * must be assigned before that method runs.
     */
    private OnlineOrder currentOnlineOrder;
    private CustomFontTextView orderDescriptionText, orderDetailHeader,orderFutureText,orderFutureDescText;
    private ProgressButton orderApproveButton, orderRejectButton;
    private CustomFontTextView orderSuccessText, orderAddressText;
    private ImageView orderApprovedIcon, orderRejectedIcon;
    /**
     * Guest call shown on the waiter detail screen, taken from the notification in showGuestCall.
     */
    private GuestCall currentGuestCall;

    private SimpleDraweeView waiterImage;
    private ProgressButton waiterApproveButton, waiterRejectButton;
    private CustomFontTextView waiterDetailHeader, waiterDetailName, waiterDetailType, waiterDetailDescription, waiterStatusText, waiterSuccessText;
    private ImageView waiterApprovedIcon, waiterRejectedIcon;

    /**
     * Adapter behind the notification list. Its count decides whether a finished action returns to
     * the list or calls listener.onSave.
     */
    private NotificationAdapter notificationAdapter;
    /**
     * Holds every screen of the dialog; setScreen treats ScreenType.getView() as the child index
     * to show.
     */
    private ViewFlipper flipper;

    /**
     * Static, so it is shared by all dialog instances. It records which orders have already had
     * their item list reversed, so reopening the same order does not flip the items back. Keys are
     * weak, so an entry goes away once its order is garbage collected, and membership follows
     * OnlineOrder's equals and hashCode.
     */
    private static final Set<OnlineOrder> reversedOrders = Collections.newSetFromMap(new WeakHashMap<OnlineOrder, Boolean>());

    /**
     * Binds the guest-call detail, status and fail views. None of these handlers makes a network
     * call; a guest-call decision only removes the notification locally and shows a status screen.
     */
    private void bindWaiterDetailViews(Dialog dialog)
    {
        waiterApproveButton   = dialog.findViewById(R.id.waiter_notification_detail_approve);
        waiterRejectButton    = dialog.findViewById(R.id.waiter_notification_detail_reject);
        waiterImage           = dialog.findViewById(R.id.waiter_notification_detail_image);
        ImageView waiterBack  = dialog.findViewById(R.id.waiter_notification_detail_back);
        waiterDetailHeader    = dialog.findViewById(R.id.waiter_notification_detail_header);
        waiterDetailName      = dialog.findViewById(R.id.waiter_notification_detail_name);
        waiterDetailType      = dialog.findViewById(R.id.waiter_notification_detail_type);
        waiterDetailDescription = dialog.findViewById(R.id.waiter_notification_detail_description);
        waiterStatusText      = dialog.findViewById(R.id.waiter_notification_status_text);
        waiterSuccessText     = dialog.findViewById(R.id.waiter_notification_success_text);
        waiterApprovedIcon    = dialog.findViewById(R.id.waiter_notification_success_approved_icon);
        waiterRejectedIcon    = dialog.findViewById(R.id.waiter_notification_success_rejected_icon);

        Button waiterOkay = dialog.findViewById(R.id.waiter_notification_success_ok);
        Button waiterFailCancel = dialog.findViewById(R.id.waiter_notification_fail_cancel);
        Button waiterFailOkay = dialog.findViewById(R.id.waiter_notification_fail_ok);

        waiterApproveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The notification is removed before the label check, so both the pending branch
                // and the already-decided branch drop it from the store and the list.
                removeNotification(currentNotification.getNotificationID());

                // The approve button's label tells the two cases apart. setGuestCallDetails sets
                // it to the OK string for calls whose status is 2 or 3, and to the approve string
                // otherwise. Any other label means the call is still open, so the accepted status
                // screen is shown; the OK label means only leaving the screen.
                if(!waiterApproveButton.getText().equals(APP.Resource.getString(R.string.okey_uppercase)))
                {
                    showWaiterStatus(NotificationStatus.Accepted);
                }
                else
                {
                    if(notificationAdapter.getCount() > 0) setScreen(ScreenType.NOTIFICATION_LIST);
                    else if(listener != null) listener.onSave();
                }
            }
        });

        waiterRejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                removeNotification(currentNotification.getNotificationID());

                // Same label test as the approve button. For a decided call the reject button is
                // hidden, so in practice this path shows the rejected status screen.
                if(!waiterApproveButton.getText().equals(APP.Resource.getString(R.string.okey_uppercase)))
                {
                    showWaiterStatus(NotificationStatus.Cancelled);
                }
                else
                {
                    if(notificationAdapter.getCount() > 0) setScreen(ScreenType.NOTIFICATION_LIST);
                    else if(listener != null) listener.onSave();
                }
            }
        });

        // Going back keeps the notification, so the same guest call can be opened again from the
        // list.
        waiterBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setScreen(ScreenType.NOTIFICATION_LIST);
            }
        });

        waiterOkay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // After the status screen, the dialog returns to the list while items remain, and
                // otherwise hands over to the listener.
                if(notificationAdapter.getCount() > 0) setScreen(ScreenType.NOTIFICATION_LIST);
                else if(listener != null) listener.onSave();
            }
        });

        waiterFailCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Guards against a null currentNotification, unlike the approve and reject
                // handlers, because the fail screen can be reached after setGuestCallDetails
                // rejected a null guest call.
                if(currentNotification != null) removeNotification(currentNotification.getNotificationID());

                if(notificationAdapter.getCount() > 0) setScreen(ScreenType.NOTIFICATION_LIST);
                else if(listener != null) listener.onSave();
            }
        });

        // The fail screen's OK only returns to the list and keeps the notification, unlike the
        // cancel button beside it.
        waiterFailOkay.setOnClickListener(this::onWaiterBackClick);
    }

    //region setListener() and onPause()
    public void setListener(LifecycleCallback listener)
    {
        // Without a listener, the list's cancel button and the paths that run out of notifications
        // do nothing.
        this.listener = listener;
    }

    @Override public void onPause()
    {
        // Saves through the listener on every pause, not only on an explicit close.
        if(listener != null) listener.onSave();

        super.onPause();
    }
    //endregion

    //region onAttach() and onCreateDialog()
    @Override public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Kept for onCreateDialog, which builds the Dialog with this context instead of calling
        // super.
        this.context = context;
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Builds a plain Dialog instead of using a fragment view, so all views are found on the
        // dialog after setContentView.
        Dialog dialog = new Dialog(context);

        Window window = dialog.getWindow();
        if(window != null)
        {
            // The window feature has to be requested before setContentView below, or the platform
            // rejects the request.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both the fragment flag and the dialog's own flags are cleared, so the back key and taps
        // outside do not dismiss it. The user leaves only through the buttons, which end at the
        // list or at listener.onSave.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_notification_dialog);

        // Views exist only after setContentView, so binding has to come after it.
        bindViews(dialog);

        return dialog;
    }
    //endregion

    //region bindViews() and other binds
    private void bindViews(Dialog dialog)
    {
        // The flipper is looked up first, though the bind methods only attach listeners and never
        // switch screens while binding.
        flipper = dialog.findViewById(R.id.notification_flipper);

        bindNotificationList(dialog);
        bindOrderDetailViews(dialog);
        bindWaiterDetailViews(dialog);
        bindReasonViews(dialog);
    }

    /**
     * Binds the order detail, status and fail views. Approve sends the order at once; reject first
     * goes to the reason screen, where a reason row sends it.
     */
    private void bindOrderDetailViews(Dialog dialog)
    {
        orderDetailHeader       = dialog.findViewById(R.id.order_notification_detail_header);
        orderDetailList         = dialog.findViewById(R.id.order_notification_detail_list);
        orderFutureText         = dialog.findViewById(R.id.order_future_text);
        orderFutureDescText     = dialog.findViewById(R.id.order_future_desc_text);

        orderDescriptionText    = dialog.findViewById(R.id.order_notification_description);
        orderRejectButton       = dialog.findViewById(R.id.order_notification_detail_reject);
        orderApproveButton      = dialog.findViewById(R.id.order_notification_detail_approve);
        ImageView orderBackButton = dialog.findViewById(R.id.order_notification_detail_back);
        orderSuccessText        = dialog.findViewById(R.id.order_notification_success_text);
        orderAddressText        = dialog.findViewById(R.id.order_adress_description);
        orderApprovedIcon       = dialog.findViewById(R.id.order_notification_success_approved_icon);
        orderRejectedIcon       = dialog.findViewById(R.id.order_notification_success_rejected_icon);

        Button orderOkButton     = dialog.findViewById(R.id.order_notification_success_ok);
        Button orderFailCancel   = dialog.findViewById(R.id.order_notification_fail_cancel);
        Button orderFailOk       = dialog.findViewById(R.id.order_notification_fail_ok);

        orderApproveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Puts the button into its loading state. resetActionButtons, called from
                // sendOrderIfAccepted, returns it to normal.
                orderApproveButton.showLoading();

                // The status is set on the shared order object before the PUT. sendOrderIfAccepted
                // then reads the status to choose between posting the order and showing the
                // rejected text.
                currentOnlineOrder.setStatus(OrderStatus.Accepted);

                putOnlineOrder(currentOnlineOrder);
            }
        });

        orderRejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Rejection needs a reason, so this only opens the reason screen; nothing changes
                // on the order until a reason row is picked.
                setScreen(ScreenType.ORDER_REJECT);
            }
        });

        orderOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves the order status screen: back to the list while notifications remain,
                // otherwise to the listener.
                if(notificationAdapter.getCount() > 0) setScreen(ScreenType.NOTIFICATION_LIST);
                else if(listener != null)              listener.onSave();
            }
        });

        // Back keeps the notification, so the order can be reopened from the list.
        orderBackButton.setOnClickListener(this::onOrderBackClick);

        // Cancel on the fail screen drops the notification, and shows the list or hands over to
        // the listener when it was the last one.
        orderFailCancel.setOnClickListener(this::onOrderCancelClick);

        orderFailOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // OK on the fail screen keeps the notification, so the order stays in the list for
                // another try.
                setScreen(ScreenType.NOTIFICATION_LIST);
            }
        });
    }

    private void bindNotificationList(Dialog dialog)
    {
        // The list is taken from the AppConfig store each time the dialog is built, so a new
        // dialog shows the current pending notifications.
        notifications = AppConfig.Notifications.getNotifications();

        ListView notificationList  = dialog.findViewById(R.id.notification_list);
        notificationAdapter = new NotificationAdapter(context, notifications);
        notificationList.setAdapter(notificationAdapter);

        Button notificationCancel = dialog.findViewById(R.id.notification_list_cancel);

        // A row click picks notifications.get(position) and routes it by type.
        notificationList.setOnItemClickListener(this::onNotificationItemClick);

        notificationCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel on the list changes no notification and only hands over to the listener.
                if(listener != null) listener.onSave();
            }
        });
    }

    /**
     * Binds the reject-reason screen. Each of the eleven reason rows sets the order to Rejected
     * with one RejectReason and sends it through putOnlineOrder. The back button undoes the choice
     * of rejecting and does not send anything.
     */
    private void bindReasonViews(Dialog dialog)
    {
        RelativeLayout reason1 = dialog.findViewById(R.id.notification_reasons_1);
        RelativeLayout reason2 = dialog.findViewById(R.id.notification_reasons_2);
        RelativeLayout reason3 = dialog.findViewById(R.id.notification_reasons_3);
        RelativeLayout reason4 = dialog.findViewById(R.id.notification_reasons_4);
        RelativeLayout reason5 = dialog.findViewById(R.id.notification_reasons_5);
        RelativeLayout reason6 = dialog.findViewById(R.id.notification_reasons_6);
        RelativeLayout reason7 = dialog.findViewById(R.id.notification_reasons_7);
        RelativeLayout reason8 = dialog.findViewById(R.id.notification_reasons_8);
        RelativeLayout reason9 = dialog.findViewById(R.id.notification_reasons_9);
        RelativeLayout reason10 = dialog.findViewById(R.id.notification_reasons_10);
        RelativeLayout reason11 = dialog.findViewById(R.id.notification_reasons_11);
        CustomFontButton backButton = dialog.findViewById(R.id.notification_reasons_back_button);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Restores NewOrder with the NoProblem reason, so an order left through this back
                // button carries no rejected status when it is approved or reopened.
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.NewOrder);
                    currentOnlineOrder.setReason(RejectReason.NoProblem.getReason());
                }

                setScreen(ScreenType.ORDER_DETAIL);
            }
        });


        // Every reason row follows the same pattern and differs only in the RejectReason passed; a
        // null currentOnlineOrder makes the tap do nothing.
        reason1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.NoCourier.getReason());

                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });


        reason2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.NoProduct.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });


        reason3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.LongDistance.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });


        reason4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.RestaurantClosed.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });


        reason5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.LowOrderAmount.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.BadWeatherConditions.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.CustomerCancelled.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.VehicleIsFaulty.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.NoElectricity.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.OvenTurnedOff.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });

        reason11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(currentOnlineOrder != null)
                {
                    currentOnlineOrder.setStatus(OrderStatus.Rejected);
                    currentOnlineOrder.setReason(RejectReason.NoChef.getReason());
                    putOnlineOrder(currentOnlineOrder);
                }
            }
        });
    }
    //endregion

    //region show()
    public void show(FragmentManager fragmentManager)
    {
        APPLog.I("NotificationDialog", "show()");

        // Stops the shared media player before the dialog appears.
        CommonMethods.StopMediaPlayer();

        // Shows the dialog under a fixed fragment tag.
        show(fragmentManager, "NotificationDialog");
    }
    //endregion

    //region Btn onClick methods
    private void onWaiterBackClick(View view)
    {
        // Shared by the guest-call fail screen's OK button; it returns to the list without
        // removing anything.
        setScreen(ScreenType.NOTIFICATION_LIST);
    }

    private void onOrderBackClick(View view)
    {
        setScreen(ScreenType.NOTIFICATION_LIST);
    }

    private void onOrderCancelClick(View view)
    {
        // The null check lets this run from the fail screen even when no notification was picked.
        if(currentNotification != null)
        {
            removeNotification(
                    currentNotification.getNotificationID()
            );
        }

        // Items remain after the removal, so the user goes back to the list; with none left the
        // listener takes over.
        if(notificationAdapter.getCount() > 0)
        {
            setScreen(ScreenType.NOTIFICATION_LIST);
        }
        else
        {
            if(listener != null)
            {
                listener.onSave();
            }
        }
    }

    private void onNotificationItemClick(AdapterView parent, View view, int position, long id)
    {
        // A null list only logs, so the click leaves the screen unchanged.
        if(notifications == null)
        {
            APPLog.W("NotificationDialog", "notificationList.onItemClick() | Notifications null!");
            return;
        }

        // The row position is used directly as an index into notifications, so that list and the
        // adapter's rows must stay in the same order.
        currentNotification = notifications.get(position);
        onNotificationSelected();
    }
    //endregion

    //region setOrderDetails(), setGuestCallDetails()
    private boolean setOrderDetails(OnlineOrder onlineOrder)
    {
        // A null order switches to the order fail screen, and false is returned without touching
        // the detail views.
        if(onlineOrder == null)
        {
            setScreen(ScreenType.ORDER_FAIL);
            return false;
        }

        String orderDetailsHeader;
        // Table name and number default to empty, so with no table found the header keeps only the
        // "#" marker.
        String tableName = "";
        String tableNumber = "";

        // With a table, an empty or null table name falls back to the generic table label, so the
        // header reads like "<table label> #7".
        Table table = AppConfig.Tables.getTableByID(onlineOrder.getTableID());
        if(table != null)
        {
            tableName   = table.getName();
            tableNumber = table.getNumber().toString();

            if(tableName == null || tableName.isEmpty())
            {
                tableName = APP.Resource.getString(R.string.table_capitalize);
            }
        }
        // This table-based header is kept only when no account with a name is found below.
        orderDetailsHeader = tableName + " " + "#" + tableNumber;

        Account account = AppConfig.Accounts.getAccountByID(onlineOrder.getAccountID());

        // Reads the UUID from currentOnlineOrder, which showOnlineOrder sets to this same order
        // just before calling here.
        String uuid = lastFourChars(currentOnlineOrder.getUUID());

        // Cleared first, so an address from a previously shown order never stays on screen when
        // this account has none.
        orderAddressText.setText("");

        if(account != null && orderAddressText.getText() != null)
        {
            String adress  = account.getAddress();
            String district = account.getDistrict();
            String cityTown = account.getCityTown();

            // A district is joined with the city or town as "District / City"; an empty district
            // drops the city or town as well, because only a non-empty district is combined with
            // it.
            if(district == null || district.trim().isEmpty())
            {
                district = "";
            }
            else if(cityTown != null && !cityTown.trim().isEmpty())
            {
                district = district + " " + "/" + " " + cityTown;
            }

            // Example: address "main st\n5", district "center", city "north" becomes "main st\n5
            // center / north". The newline is then replaced by a space and the carriage return
            // removed, and WordUtils.capitalize uppercases each word's first letter, giving "Main
            // St 5 Center / North". With an empty address the field stays blank.
            if(adress != null && !adress.trim().isEmpty())
            {
                if(!district.trim().isEmpty())
                {
                    adress = adress + " " + district;
                }

                adress = adress.replace("\n"," ");
                adress = adress.replace("\r","");

                adress= WordUtils.capitalize(adress);

                orderAddressText.setText(adress);
            }
        }

        // A named account replaces the table header. Example: name "Guest", UUID ending "9f3a",
        // table number 7 gives "Guest 9f3a #7"; without a UUID it is "Guest #7".
        if(account != null && account.getName() != null)
        {
            orderDetailsHeader = account.getName() + " " + "#" + tableNumber;

            if(uuid != null)
            {
                orderDetailsHeader = account.getName() + " " + uuid + " " + "#" + tableNumber;
            }
        }

        // Only for orders with a closed time whose type matches the one OrderSource constant
        // tested here. A value of the form dateTtime is shown as "date time". Whether the text is
        // visible is decided in showOnlineOrder.
        if(onlineOrder.getClosedTime() != null  && onlineOrder.getOrderType().equals(OrderSource.Getiryemek.GetType()))
        {
            String closeTime = onlineOrder.getClosedTime();
            String[] closeTimeParts = closeTime.split("T");

            String closeTimePart1 = closeTimeParts[0];
            String closeTimePart2 = closeTimeParts[1];
            String fixedCloseTime = closeTimePart1 + " " + closeTimePart2;

            orderFutureText.setText(fixedCloseTime);
        }

        // A new adapter is built for each order, so the item list always shows only this order.
        GuestOrderDetailAdapter adapter  = new GuestOrderDetailAdapter(context, onlineOrder);

        orderDetailHeader.setText(orderDetailsHeader);
        orderDetailList.setAdapter(adapter);
        orderDescriptionText.setText(onlineOrder.getDescription());

        // Switching screens happens last, once every view holds the new order's data.
        setScreen(ScreenType.ORDER_DETAIL);

        return true;
    }

    private boolean setGuestCallDetails(GuestCall guestCall)
    {
        // False makes showGuestCall switch to the waiter fail screen.
        if(guestCall == null)
        {
            APPLog.W("NotificationDialog", "setAccountDetails() | GuestCall is null!");
            return false;
        }

        // The header is always the same guest-call label; the caller's identity goes into the name
        // line below.
        String waiterHeaderText = APP.Resource.getString(R.string.guest_call_capitalize);

        waiterDetailHeader.setText(waiterHeaderText);

        String tableName = APP.Resource.getString(R.string.table_capitalize);
        String tableNumber = "";

        // Starts from the generic table label; a found table supplies its number and, when it has
        // one, its own name.
        Table table = AppConfig.Tables.getTableByID(guestCall.getTableID());
        if(table != null)
        {
            tableName   = table.getName();
            tableNumber = table.getNumber().toString();

            if(tableName == null || tableName.isEmpty())
            {
                tableName = APP.Resource.getString(R.string.table_capitalize);
            }
        }

        // An account's name replaces the table name in the name line, while the table number
        // stays. Example: account "Guest" at table 4 gives "Guest #4".
        Account account = AppConfig.Accounts.getAccountByID(guestCall.getAccountID());
        if(account != null)
        {
            tableName = account.getName();

            if(account.getImageUrl() != null)
            {
                int white = getResources().getColor(R.color.white);
                // The image is drawn as a circle, with a white overlay filling the corners, and
                // shows the user icon while loading or when the load fails.
                RoundingParams roundingOptions = RoundingParams.asCircle();
                roundingOptions.setOverlayColor(white);

                GenericDraweeHierarchy holder = new GenericDraweeHierarchyBuilder(APP.Resource)

                        .setRoundingParams(roundingOptions)
                        .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.user_icon))
                        .setFailureImage(APP.Resource.getDrawable(R.drawable.user_icon))
                        .build();

                waiterImage.setHierarchy(holder);
                waiterImage.setImageURI(Uri.parse(account.getImageUrl()));
                waiterImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        String waiterNameText = tableName + " " + "#" + tableNumber;
        waiterDetailName.setText(waiterNameText);

        // Maps the call type to a label. A type matching none of these cases leaves the label
        // empty, and the type line is then hidden.
        WaiterCallType guestCallType = WaiterCallType.getWaiterCallType(guestCall.getType());

        String guestCallTypeText = "";
        switch (guestCallType)
        {
            case Waiter:
                guestCallTypeText = APP.Resource.getString(R.string.waiter_capitalize);
                break;

            case Service:
                guestCallTypeText = APP.Resource.getString(R.string.service_capitalize);
                break;

            case Order:
                guestCallTypeText = APP.Resource.getString(R.string.order_capitalize);
                break;

            case Bill:
                guestCallTypeText = APP.Resource.getString(R.string.bill_capitalize);
                break;

            case Water:
                guestCallTypeText = APP.Resource.getString(R.string.water_capitalize);
                break;

            case Napkin:
                guestCallTypeText = APP.Resource.getString(R.string.napkin_capitalize);
                break;

            case Help:
                guestCallTypeText = APP.Resource.getString(R.string.payment_help_capitalize);
                break;

            case Charcoal:
                guestCallTypeText = APP.Resource.getString(R.string.charcoal_capitalize);
                break;
        }

        if(guestCallTypeText.isEmpty())
        {
            waiterDetailType.setText("");
            waiterDetailType.setVisibility(View.GONE);
        }
        else
        {
            waiterDetailType.setText(guestCallTypeText);
            waiterDetailType.setVisibility(View.VISIBLE);
        }

        // An empty or missing description hides the line instead of showing a blank row.
        String guestCallDescription = guestCall.getDescription();
        if(guestCallDescription == null || guestCallDescription.isEmpty())
        {
            waiterDetailDescription.setText("");
            waiterDetailDescription.setVisibility(View.GONE);
        }
        else
        {
            waiterDetailDescription.setText(guestCallDescription);
            waiterDetailDescription.setVisibility(View.VISIBLE);
        }

        // A status of 2 shows the approved label and 3 the rejected label; both hide reject and
        // relabel approve to OK. The approve and reject handlers rely on that OK label to skip the
        // status screen. Any other status shows the approve and reject buttons.
        switch (guestCall.getStatus())
        {
            case 2:
                waiterStatusText.setTextColor(APP.Resource.getColor(R.color.payment_dark_green));
                waiterStatusText.setText(R.string.approved_uppercase);
                waiterApproveButton.setText(R.string.okey_uppercase);
                waiterRejectButton.setVisibility(View.GONE);
                break;

            case 3:
                waiterStatusText.setTextColor(APP.Resource.getColor(R.color.menulux_red));
                waiterStatusText.setText(R.string.rejected_uppercase);
                waiterApproveButton.setText(R.string.okey_uppercase);
                waiterRejectButton.setVisibility(View.GONE);
                break;

            default:
                waiterStatusText.setText("");
                waiterApproveButton.setText(R.string.approve_uppercase);
                waiterRejectButton.setVisibility(View.VISIBLE);
                break;
        }

        return true;
    }
    //endregion

    //region Show methods
    private void showOrderStatus(NotificationStatus status)
    {
        // Any status other than Accepted shows the rejected sentence and icon.
        if(status == NotificationStatus.Accepted)
        {
            orderSuccessText.setText(APP.Resource.getString(R.string.order_approved_sentence));
            orderApprovedIcon.setVisibility(View.VISIBLE);
            orderRejectedIcon.setVisibility(View.GONE);
        }
        else
        {
            orderSuccessText.setText(APP.Resource.getString(R.string.order_rejected_sentence));
            orderApprovedIcon.setVisibility(View.GONE);
            orderRejectedIcon.setVisibility(View.VISIBLE);
        }

        setScreen(ScreenType.ORDER_STATUS);
    }

    private void showWaiterStatus(NotificationStatus status)
    {
        // Same choice as showOrderStatus, on the guest-call success views; any status other than
        // Accepted counts as rejected.
        if(status == NotificationStatus.Accepted)
        {
            waiterSuccessText.setText(APP.Resource.getString(R.string.guestcall_approved_sentense));
            waiterApprovedIcon.setVisibility(View.VISIBLE);
            waiterRejectedIcon.setVisibility(View.GONE);
        }
        else
        {
            waiterSuccessText.setText(APP.Resource.getString(R.string.guestcall_rejected_sentense));
            waiterApprovedIcon.setVisibility(View.GONE);
            waiterRejectedIcon.setVisibility(View.VISIBLE);
        }

        setScreen(ScreenType.WAITER_SUCCESS);
    }

    private void showGuestCall(Notification notification)
    {
        APPLog.I("NotificationDialog", "getGuestCall().onSuccess()");
        // Keeps the guest call in currentGuestCall and shows the detail screen, or the waiter fail
        // screen when the notification has none.
        currentGuestCall = notification.getGuestCall();

        if(!setGuestCallDetails(currentGuestCall))
        {
            setScreen(ScreenType.WAITER_FAIL);
            return;
        }

        setScreen(ScreenType.WAITER_DETAIL);
    }

    private void showOnlineOrder(Notification notification )
    {
        // A missing notification or order goes to the order fail screen before any state is
        // changed.
        if(notification == null)
        {
            setScreen(ScreenType.ORDER_FAIL);
            return;
        }

        if(notification.getOnlineOrder() == null)
        {
            setScreen(ScreenType.ORDER_FAIL);
            return;
        }


        // checkSetLocalID is called only for orders that carry a UUID.
        if(notification.getOnlineOrder().getUUID() != null)

            notification.getOnlineOrder().checkSetLocalID();

        // Reverses the order's own item list in place, once per order, before GuestOrderDetailAdapter
        // reads it in setOrderDetails.
        if(reversedOrders.add(notification.getOnlineOrder()))
            Collections.reverse(notification.getOnlineOrder().getOnlineOrderItems());


        // Must be set before setOrderDetails, which reads the UUID from this field and not from
        // its argument.
        currentOnlineOrder = notification.getOnlineOrder();

        // Runs before setOrderDetails, which looks the account up by ID in the same
        // AppConfig.Accounts store to build the header and address.
        AppConfig.Accounts.updateAccount(currentOnlineOrder.getAccount());


        // The delivery-time text shows only for orders matching that one OrderSource type that are
        // still NewOrder and have a closed time; it is hidden for all others. setOrderDetails
        // fills the text, but only this test makes it visible.
        if(currentOnlineOrder.getOrderType().intValue()  == OrderSource.Getiryemek.getType() &&
                currentOnlineOrder.getStatus().intValue()  == OrderStatus.NewOrder.GetStatus() &&
                currentOnlineOrder.getClosedTime() != null)
        {

            orderFutureText.setVisibility(View.VISIBLE);
            orderFutureDescText.setVisibility(View.VISIBLE);
        }
        else
        {
            orderFutureText.setVisibility(View.GONE);
            orderFutureDescText.setVisibility(View.GONE);
        }

        // The boolean result is ignored here; setOrderDetails switches to the fail screen on its
        // own when the order is null.
        setOrderDetails(currentOnlineOrder);
    }

    private void onNotificationSelected()
    {
        // Called only after a list click has set currentNotification; a null value logs and the
        // screen stays as it is.
        if(currentNotification == null)
        {
            APPLog.W("NotificationDialog", "onNotificationSelected() | currentNotification is null!");
            return;
        }

        // The nine order-source notification types share the order path, GuestCall takes the
        // guest-call path, and any other type only logs.
        switch (currentNotification.getNotificationType())
        {
            case OnlineOrder:
            case Trendyol:
            case YemekSepeti:
            case Getiryemek:
            case GetirCarsi:
            case UberEats:
            case Deliveroo:
            case WebStore:
            case MobileApp:
                showOnlineOrder(currentNotification);
                break;
            case GuestCall:
                showGuestCall(currentNotification);
                break;

            default:
                APPLog.W("NotificationDialog", "notificationList.onItemClick() | NotificationType: " + currentNotification.getNotificationType());
                break;
        }
    }
    //endregion

    //region setScreen(), putOnlineOrder(), removeNotification(), resetActionButtons(), sendOrderIfAccepted()
    private void setScreen(ScreenType screenType)
    {
        // The flipper is null only before the views are bound; a call then logs and changes
        // nothing.
        if(flipper == null)
        {
            APPLog.W("NotificationDialog", "setView() | Flipper is null!");
            return;
        }

        int currentView = flipper.getDisplayedChild();

        // A target child below the current one slides in from the left, as going back; an equal or
        // higher index slides in from the right. Example: on child 3, a target at index 1 slides
        // from the left. A target equal to the current child keeps the rightward animations,
        // though the displayed child does not change.
        if(screenType.getView() < currentView)
        {
            flipper.setInAnimation(context, R.anim.slide_in_left);
            flipper.setOutAnimation(context, R.anim.slide_out_right);
            flipper.setDisplayedChild(screenType.getView());
        }
        else
        {
            flipper.setInAnimation(context, R.anim.slide_in_right);
            flipper.setOutAnimation(context, R.anim.slide_out_left);
            flipper.setDisplayedChild(screenType.getView());
        }
    }

    /**
     * Order of effects: local removal and status screen first, then listener.onLoad(), then the
     * PUT. A failed PUT switches to ORDER_FAIL while the dialog still shows this order's
     * notification, and is not retried; the other two callbacks only log.
     */
    private void putOnlineOrder(OnlineOrder onlineOrder)
    {
        if(onlineOrder == null)
        {
            // A null order logs and returns before any notification is removed or any callback
            // runs.
            APPLog.W("NotificationDialog", "putOnlineOrder() | OnlineOrder is null!");
            return;
        }

        sendOrderIfAccepted(onlineOrder);

        // onLoad runs after the notification is removed and the status screen shown, and before
        // the request starts.
        if(listener != null) listener.onLoad();
        // The server gets an OrderSummary built from the order in its current state, with the
        // status and reason that the handlers set just before.
        OrderSummary orderSummary  = new OrderSummary(onlineOrder);

        // A new WebApi is built for each call, typed to OrderSummary responses.
        WebApi<OrderSummary> WEB_API = new WebApi<>(OrderSummary.class);

        //Order summary service
        WEB_API.putOnlineOrder(orderSummary , new WebApi.ResultCallback<OrderSummary>()
        {
            @Override
            public void onResult(String s, Object o)
            {
                APPLog.I("NotificationDialog", "putGuestOrders().onSuccess()");
            }

            @Override
            public void onResponse(ResponseObject response)
            {
                APPLog.I("NotificationDialog", "putGuestOrders().onResponse()");
            }

            @Override
            public void onFail(ErrorReason reason, String message)
            {
                APPLog.W("NotificationDialog", "putGuestOrders().onFail() | Reason: " + reason + " Description: " + message);

                // Only while the dialog is up and still on this order's notification, so the fail
                // screen's cancel cannot remove a notification opened since.
                if(isAdded() && currentNotification != null && currentNotification.getOnlineOrder() == onlineOrder)
                    setScreen(ScreenType.ORDER_FAIL);
            }
        });
    }

    private void removeNotification(Long notificationID)
    {
        // A null ID only logs. The store, the adapter and listener.onReset are all left untouched.
        if(notificationID == null)
        {
            APPLog.W("NotificationDialog", "removeNotification() | NotificationID is null!");
            return;
        }

        // The store is changed and saved before the adapter, so the notification is gone from
        // saved config even if there is no adapter yet.
        AppConfig.Notifications.removeNotification(notificationID);
        AppConfig.Notifications.saveConfig();

        if(notificationAdapter != null)
        {
            // The adapter is told separately and then refreshed, so the visible list and getCount
            // reflect the removal at once.
            notificationAdapter.removeNotification(notificationID);
            notificationAdapter.notifyDataSetChanged();
        }

        // onReset runs after every removal that got past the null check.
        if(listener != null) listener.onReset();
    }

    private void resetActionButtons()
    {
        // Both order buttons return to their normal state, so the next order opened does not show
        // a loading spinner left from this one.
        orderApproveButton.showNormal();
        orderRejectButton.showNormal();
    }

    /**
     * The notification is removed and the status screen shown before the caller sends the PUT. The
     * screen therefore reflects the chosen status until a failed PUT replaces it. currentNotification
     * must be non-null here, since it is dereferenced without a check.
     */
    private void sendOrderIfAccepted(OnlineOrder onlineOrder)
    {
        removeNotification(currentNotification.getNotificationID());

        resetActionButtons();

        // Only an order whose status reads Accepted is posted through ClientApi; every other
        // status, in practice the reject reasons, only shows the rejected status screen.
        if(OrderStatus.Accepted.equals(onlineOrder.getOrderStatus()))
        {
            Order walkinOrder = new Order(onlineOrder);
            // The order is converted to an Order and posted through the ClientApi singleton with
            // ID -1 and the TableActivity component as target.
            ClientApi.GetInstance().sendPostOrderMessage(-1L, walkinOrder, ComponentId.TableActivity);

            showOrderStatus(NotificationStatus.Accepted);
        }
        else
        {
            showOrderStatus(NotificationStatus.Cancelled);
        }
    }
    //endregion

    public String lastFourChars(String uuid)
    {
        // Returns null for a null UUID, which setOrderDetails takes as a sign to leave the UUID
        // out of the header.
        String lastFour = null;

        if(uuid != null)
        {
            // Strings of four or more characters keep their last four ("abcd1234" gives "1234");
            // shorter ones are returned whole ("ab" gives "ab").
            if(uuid.length() >= 4)
            {
                lastFour = uuid.substring(uuid.length() - 4);
            }
            else
            {
                lastFour=uuid;
            }
        }

        return lastFour;
    }

}
