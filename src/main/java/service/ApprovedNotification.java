/*
 * Handles one notification on its own thread: when its category equals the Approved value, it
 * fetches the online order with the notification's order ID, marks that order paid and closed,
 * uploads it as an OrderSummary, and once the upload reports a result, posts it as an Order with
 * payment for the table screen. Each step after the fetch runs inside a WebApi callback, so run
 * only starts the chain. Failures at either web call are logged and end the chain without
 * retrying.
 */
package service;

import app.APPLog;
import app.message.ComponentId;

import client.ClientApi;

import enums.ApprovalStatus;
import enums.ErrorReason;
import enums.OrderStatus;

import model.Notification;
import model.OnlineOrder;
import model.Order;
import model.OrderSummary;
import model.ResponseObject;

import utility.WebApi;

public class ApprovedNotification extends Thread {

    private Notification notification;

    /**
     * Private, so instances are made only through create.
     */
    private ApprovedNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * The status flags are set first so they are in place on onlineOrder when the summary and the
     * later Order are built from it.
     */
    private void acceptOnlineOrder(OnlineOrder onlineOrder) {
        onlineOrder.setStatus(OrderStatus.Paid);
        onlineOrder.setClosed(true);
        onlineOrder.setCancelled(false);
        onlineOrder.setDeleted(false);

        OrderSummary orderSummary = new OrderSummary(onlineOrder);
        new WebApi<>(OrderSummary.class).putOnlineOrder(orderSummary, new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String url, Object state) {
                // The Order is posted only from onResult; onResponse and onFail just log, so a
                // failed upload never posts the order.
                Order order = new Order(onlineOrder);
                ClientApi.GetInstance().sendPostOrderMessageWithPayment(-1L, order, ComponentId.TableActivity);
            }

            @Override
            public void onResponse(ResponseObject responseObject) {
                APPLog.I("ApprovedNotification", "acceptOnlineOrder().onResponse()");
            }

            @Override
            public void onFail(ErrorReason reason, String description) {
                APPLog.W("ApprovedNotification", "acceptOnlineOrder().onFail() | Reason: " + reason + " Description: "+ description);
            }

        });
    }

    public static ApprovedNotification create(Notification notification) {
        return new ApprovedNotification(notification);
    }

    private void fetchOnlineOrder() {
        new WebApi<>(OnlineOrder.class).getOnlineOrder(notification.getOrderID(), new WebApi.ObjectCallback<OnlineOrder>() {
            @Override
            public void onFail(ErrorReason reason, String description) {
                APPLog.I("ApprovedNotification", "onFail() | Online order is not found or an error happened.");
            }

            @Override
            public void onObject(OnlineOrder onlineOrder, Object state) {
                // A missing order is skipped without logging, unlike the onFail path.
                if(onlineOrder == null) return;

                APPLog.I("ApprovedNotification", "onSuccess() | Online order is found: #" + onlineOrder.getOrderID());
                acceptOnlineOrder(onlineOrder);
            }
        });
    }

    @Override
    public void run() {
        // Any category other than Approved ends the thread without a network call.
        if(notification.getCategory() != ApprovalStatus.Approved.getValue()) {
            APPLog.I("ApprovedNotification", "This notification is not approved, skipping..");
            return;
        }

        fetchOnlineOrder();
    }
}
