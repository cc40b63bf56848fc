/*
 * Shows a ten-page sales dashboard in which a tab strip and a ViewPager stay in step. Each page is
 * filled with a report fetched through WebApi for the current customer ID. A page change, a tab
 * tap or a request from SalesPagerAdapter calls one of the load methods. Each load's success
 * callback hands the result to the adapter and refreshes it, and its failure callback hides the
 * adapter's progress icons. The activity also opens dialogs for session details, register
 * transactions and transaction lists, and keeps a caller bar, the staff member and a notification
 * badge current from local broadcasts received between onResume and onPause. onCreate must bind
 * every view before the listeners and refresh methods that use them can run.
 */
package activity;

import dialog.DialogBuilder;
import dialog.SessionItem;

import adapter.SalesPagerAdapter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.APP;
import app.APPLog;

import client.ClientReceiver;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import database.SessionEntity;

import enums.AccountAction;
import enums.AccountType;
import enums.ActivityType;
import enums.ButtonAction;
import enums.ErrorReason;
import enums.PaymentType;
import enums.SalesReportType;
import enums.SessionState;
import enums.TransactionType;
import enums.WarningMessage;

import fragments.AccountSelectDialog;
import fragments.NotificationDialog;
import fragments.RegisterDetailDialog;
import fragments.SessionDetailDialogFragment;
import fragments.TransactionDialog;
import fragments.WarningFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import listeners.AccountActionCallback;
import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.LifecycleCallback;
import listeners.PaymentCallback;
import listeners.RegisterCallback;
import listeners.ReportCallback;
import listeners.TableActionCallback;

import app.message.ComponentId;
import app.message.MessageField;

import model.Account;
import model.Caller;
import model.CourierSales;
import model.Credit;
import model.CustomerStaff;
import model.DayEnd;
import model.DaySummary;
import model.Department;
import model.Order;
import model.OrderItem;
import model.Payment;
import model.PersonalSales;
import model.Receipt;
import model.Register;
import model.Report;
import model.ResponseObject;
import model.SalesReport;
import model.Session;
import model.Table;
import model.Transaction;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;
import utility.WebApi;

import view.CustomFontTextView;
import view.IconAndTextView;

/**
 * Acts as the listener for the pager adapter and its dialogs. initPager gives SalesPagerAdapter
 * this instance as report host, session-item, payment, register and report-action listener, and
 * onRegisterSelected gives it to TransactionDialog as callback, so most interface methods below
 * run in response to something inside those views. Page indexes 0 to 9 are shared by the tab
 * fields, the layout array in initPager, setTabSelected, selectTab and onPageSelected, so adding
 * or reordering a page means changing all of them together.
 */
public class SalesActivity extends BaseActivity implements ItemSelectionListener<SessionItem>, PaymentCallback, RegisterCallback, ReportCallback, TableActionCallback {

    /*
     |--------------------------------------------------------------------------
     | LAYOUT
     |--------------------------------------------------------------------------
     */

    private ImageView connectionIcon;
    /**
     * Together with connectionIcon, shows the network state; updateConnectionIcon refreshes both
     * from AppConfig.Config once in onCreate and again on every network-changed broadcast.
     */
    private CustomFontTextView connectionText;
    /**
     * The page index equals the tab index, and the page-change listener attached in initPager
     * triggers most report loads when the page changes.
     */
    private ViewPager dashboardPager;

    /**
     * Last caller accepted by updateCallerIDViews. openCallerDialog reads this field rather than
     * the config entry, so the config entry can be deleted right after the dialog opens without
     * losing the caller.
     */
    private Caller caller;
    private RelativeLayout callerContainer;
    private CustomFontTextView callerNumber;

    /**
     * Staff avatar and name in the top bar. Both the button and the image open the staff screen,
     * and updateStaffInfo redraws them when that screen returns.
     */
    private SimpleDraweeView staffImage;
    private CustomFontTextView staffName;

    /**
     * Notification badge. updateNotificationCount hides it when the count is zero or showing
     * notifications is turned off, and initTabViews also hides it at startup in client mode.
     */
    private RelativeLayout notificationContainer;
    private CustomFontTextView notificationCount;

    /**
     * One view per dashboard page, in index order 0 to 9 as used by setTabSelected and selectTab:
     * generalTab, transactionsTab, zReportTab, salesTab, departmentsTab, sessionsTab, paymentsTab,
     * courierReportsTab, personalSalesTab, zReportsTab.
     */
    private IconAndTextView generalTab;
    private IconAndTextView transactionsTab;
    private IconAndTextView zReportTab;
    private IconAndTextView salesTab;
    private IconAndTextView departmentsTab;
    private IconAndTextView sessionsTab;
    private IconAndTextView paymentsTab;
    private IconAndTextView courierReportsTab;
    private IconAndTextView personalSalesTab;
    private IconAndTextView zReportsTab;

    /*
     |--------------------------------------------------------------------------
     | DIALOGS
     |--------------------------------------------------------------------------
     */

    private TransactionDialog registerDialog;
    /**
     * registerDialog holds a TransactionDialog opened for one register, while transactionDialog
     * holds a RegisterDetailDialog that lists transactions. Each field is overwritten whenever its
     * dialog is opened again, and the web callbacks always act on whichever instance is in the
     * field at the time they run.
     */
    private RegisterDetailDialog transactionDialog;
    private SessionDetailDialogFragment sessionDialog;
    /**
     * Kept as a field so the listener's onSave can dismiss the same dialog it was attached to.
     */
    private NotificationDialog notificationsDialog;

    /*
     |--------------------------------------------------------------------------
     | ADAPTERS
     |--------------------------------------------------------------------------
     */

    private SalesPagerAdapter reportsAdapter;


    /*
     |--------------------------------------------------------------------------
     | FLAGS & ATTRIBUTES
     |--------------------------------------------------------------------------
     */

    private boolean registerPending = false;

    /**
     * Set just before the notification dialog is shown and cleared only in the dialog's onSave.
     * Repeated taps on the badge therefore return early instead of opening a second dialog.
     */
    private boolean notificationsOpen = false;

    /**
     * updateTabSelection always writes both fields together, so after any change they hold the
     * same index. The tab click handlers compare currentTab so they move the pager only when a
     * different page is requested.
     */
    private int currentTab = 0;
    private int previousTab = 0;

    /*
     |--------------------------------------------------------------------------
     | CLIENT RECEIVER
     |--------------------------------------------------------------------------
     */

    private ClientReceiver clientReceiver = new ClientReceiver() {

        // The receiver's callbacks run only while the activity is resumed, because onResume
        // registers it and onPause unregisters it. Most callbacks just refresh one part of the top
        // bar or show a dialog.
        @Override
        public void BroadcastCallerMessageReceived(Message message) {
            updateCallerIDViews();
        }

        @Override
        public void BroadcastNetworkChangedMessageReceived(Message message) {
            updateConnectionIcon();
        }

        @Override
        public void BroadcastNotificationsUpdatedMessageReceived(Message message) {
            // The player is stopped on every update and started again with the bell sound only
            // when the new count is above zero, so a count that drops to zero silences it.
            updateNotificationCount();
            CommonMethods.StopMediaPlayer();
            if (AppConfig.Notifications.getNotificationCount() > 0) {
                CommonMethods.StartMediaPlayer(R.raw.school_bell, true);
            }
        }

        @Override
        public void BroadcastUpdateRequiredMessageReceived(Message message) {
            showUpdatePopup();
        }

        @Override
        public void PrintCashRegisterReportAckMessageReceived(Message message) {

            // A missing message or data bundle is ignored without any warning. A missing Status
            // key reads as false, so an acknowledgement that carries no status is reported to the
            // user as a failed operation.
            if (message == null) return;

            Bundle bundle = message.getData();
            if (bundle == null) return;

            boolean status = bundle.getBoolean(MessageField.Status.name(), false);
            if (!status) {
                APPLog.W("ClientReceiver", "PrintCashRegisterReportAckMessageReceived() is failed!");
                showWarningText(WarningMessage.OperationFailed);
            }
        }
    };


    /*
     |--------------------------------------------------------------------------
     | LOCAL METHODS
     |--------------------------------------------------------------------------
     */

    private void showSessionDialog(final SessionItem item) {

        // Fetches the full session and then opens the detail dialog. When the request fails, the
        // failure is logged and a warning is shown instead of the dialog.
        WebApi<Session> sessionWebApi = new WebApi<>(Session.class);
        WebApi.ObjectCallback<Session> objectCallback = new WebApi.ObjectCallback<Session>() {
            @Override
            public void onObject(Session object, Object extra) {

                // Payments are gathered from every receipt in receipt order into one flat list.
                // The session's order items and receipts are first copied into new lists.
                ArrayList<Payment> payments = new ArrayList<>();
                ArrayList<OrderItem> orderItems = new ArrayList<>(object.getOrderItems());
                ArrayList<Receipt> receipts = new ArrayList<>(object.getReceipts());
                for (Receipt receipt : receipts) {
                    payments.addAll(receipt.getPayments());
                }

                // Each order's items are stamped with that order's type. These are the items held
                // by the Session object that is then handed to the detail dialog.
                List<Order> orders = object.getOrders();
                for (Order order: orders) {
                    List<OrderItem> orderItems1 = order.getOrderItem();
                    for (OrderItem orderItem: orderItems1) {
                        orderItem.setOrderType(order.getOrderType());
                    }
                }

                // The selected SessionItem also receives the copied order items and the flattened
                // payments, so the row from the list carries the fetched data as well as the
                // dialog.
                item.setOrderItems(orderItems);
                item.setPayments(payments);

                // The dialog is built only after the fetch succeeds. It reports back through this
                // activity's ReportCallback methods.
                sessionDialog = new SessionDetailDialogFragment(SalesActivity.this, object);
                sessionDialog.setReportListener(SalesActivity.this);
                sessionDialog.show(getSupportFragmentManager());
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "showSessionDialog() | getSession() is FAILED! Reason: " + reason + " " + message);
                showWarningText(WarningMessage.OperationFailed);
            }
        };

        sessionWebApi.getSession(item.getSessionId(), objectCallback);
    }

    /**
     * Each call creates and shows a new RegisterDetailDialog and overwrites transactionDialog. The
     * callers then set a payment method or transaction type on it and start the fetch that fills
     * it with results.
     */
    private void showTransactionDialog() {
        transactionDialog = new RegisterDetailDialog();
        transactionDialog.show(getSupportFragmentManager());
    }

    /**
     * Wires the incoming-call bar. OK opens the account dialog for the stored caller, hides the
     * bar with GONE and deletes the current caller from the config. Cancel also deletes the
     * caller, but hides the bar with INVISIBLE, which keeps its layout space.
     */
    private void createCallerLayouts() {
        callerContainer = (RelativeLayout) findViewById(R.id.top_bar_message_container);
        callerNumber = (CustomFontTextView) findViewById(R.id.tv_incoming_call_number);

        LinearLayout okButton = (LinearLayout) findViewById(R.id.call_ok_btn);
        RelativeLayout cancelButton = (RelativeLayout) findViewById(R.id.call_cancel_btn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallerDialog();
                callerContainer.setVisibility(View.GONE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callerContainer.setVisibility(View.INVISIBLE);
                AppConfig.Config.deleteCurrentCaller();
            }
        });

    }

    /**
     * Binds the staff area and fills it once through updateStaffInfo. Both the button and the
     * image start StaffActivity with request code 100, and onActivityResult answers that code by
     * calling updateStaffInfo again.
     */
    private void createStaffButtonLayout() {

        RelativeLayout staffButton = (RelativeLayout) findViewById(R.id.top_bar_staff_button);
        staffName = (CustomFontTextView) findViewById(R.id.top_bar_staff_name);
        staffImage = (SimpleDraweeView) findViewById(R.id.top_bar_staff_image);

        updateStaffInfo();

        // Set OnClick Listeners
        staffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toStaffActivity = new Intent(getApplicationContext(), StaffActivity.class);
                startActivityForResult(toStaffActivity, 100);
            }
        });

        staffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toStaffActivity = new Intent(getApplicationContext(), StaffActivity.class);
                startActivityForResult(toStaffActivity, 100);
            }
        });

    }

    /**
     * Opens an AccountSelectDialog in AccountCall mode for the caller held in the caller field.
     * Only onClose does anything, by dismissing the dialog; every other account event is ignored
     * here.
     */
    private void openCallerDialog() {
        final AccountSelectDialog accountDialog = new AccountSelectDialog();
        accountDialog.setMode(AccountAction.AccountCall);
        accountDialog.setCaller(caller);
        accountDialog.setAccountListener(new AccountActionCallback() {
            @Override
            public void onClose() {
                accountDialog.dismiss();
            }

            @Override
            public void onRefresh() {}

            @Override
            public void onAccountSelected(Account account) {}

            @Override
            public void onAccountUpdated(Account account) {}

            @Override
            public void onAccountStatusChanged(Account account, AccountAction action) {}

            @Override
            public void onAccountTypeChanged(Account account, TransactionType transactionType) {}

            @Override
            public void onAccountRemoved(Account account) {}

            @Override
            public void onFilterChanged(AccountType accountType) {}
        });
        accountDialog.show(getSupportFragmentManager());
    }

    /**
     * Changes one tab's selected state by index, with the flag reversed: passing true clears the
     * tab's selection and passing false sets it. Any index outside 0 to 9 matches no case and has
     * no effect.
     */
    private void setTabSelected(int index, boolean selected) {
        switch (index) {
            case 0 : {
                if (selected) {
                    generalTab.setSelected(false);
                } else {
                    generalTab.setSelected(true);
                }
                break;
            }
            case 1 : {
                if (selected) {
                    transactionsTab.setSelected(false);
                } else {
                    transactionsTab.setSelected(true);
                }
                break;
            }
            case 2 : {
                if (selected) {
                    zReportTab.setSelected(false);
                } else {
                    zReportTab.setSelected(true);
                }
                break;
            }
            case 3 : {
                if (selected) {
                    salesTab.setSelected(false);
                } else {
                    salesTab.setSelected(true);
                }
                break;
            }
            case 4 : {
                if (selected) {
                    departmentsTab.setSelected(false);
                } else {
                    departmentsTab.setSelected(true);
                }
                break;
            }
            case 5 : {
                if (selected) {
                    sessionsTab.setSelected(false);
                } else {
                    sessionsTab.setSelected(true);
                }
                break;
            }
            case 6 : {
                if (selected) {
                    paymentsTab.setSelected(false);
                } else {
                    paymentsTab.setSelected(true);
                }
                break;
            }
            case 7 : {
                if (selected) {
                    courierReportsTab.setSelected(false);
                } else {
                    courierReportsTab.setSelected(true);
                }
                break;
            }
            case 8 : {
                if (selected) {
                    personalSalesTab.setSelected(false);
                } else {
                    personalSalesTab.setSelected(true);
                }
                break;
            }

            case 9 : {
                if (selected) {
                    zReportsTab.setSelected(false);
                } else {
                    zReportsTab.setSelected(true);
                }
                break;
            }
        }
    }

    /**
     * Moves the highlight from previousTab to index. For example, with previousTab at 2,
     * updateTabSelection(5) clears tab 2, selects tab 5 and stores 5 in both fields. A second call
     * with 5 returns at once and changes nothing.
     */
    private void updateTabSelection(int index) {

        if (index == previousTab) return;
        setTabSelected(previousTab, true);
        setTabSelected(index, false);

        currentTab = index;
        previousTab = index;
    }

    /**
     * Builds dashboard rows by joining each session entity to its table through the shared table
     * map. It returns null when the map is missing, and an empty list for null or empty input.
     * Null entities, entities without a table ID and deleted entities produce no row. A table ID
     * that is missing from the map still yields a row, built from a new Table with number -1 and
     * fixed name and floor text.
     */
    private ArrayList<SessionItem> createSessionReports(ArrayList<SessionEntity> sessionEntities) {

        androidx.collection.LongSparseArray<Table> tables = AppConfig.Tables.getTableMap();

        if (tables == null) {
            APPLog.W("SalesActivity", "createSessionReports() | Table Map is NULL!");
            return null;
        }

        ArrayList<SessionItem> sessions = new ArrayList<>();
        // A null input counts as size zero, so the loop is skipped and an empty list is returned.
        int size = sessionEntities == null ? 0 : sessionEntities.size();
        for (int i = 0; i < size; i++) {

            SessionEntity sessionEntity = sessionEntities.get(i);

            if (sessionEntity == null) {
                APPLog.W("SalesActivity", "createSessionReports() | SessionEntity is NULL!");
                continue;
            }

            if (sessionEntity.getTableID() == null) {
                APPLog.W("SalesActivity", "createSessionReports() | SessionEntity is NULL!");
                continue;
            }

            // LongSparseArray.get with a default value returns null when the ID has no entry,
            // which leads to the new Table built just below.
            Table table = tables.get(sessionEntity.getTableID(), null);

            if (table == null) {
                APPLog.E("SalesActivity", "createSessionReports() | TableApi.GetTable() is NULL! " + sessionEntity.toString());
                table = new Table();
                table.setNumber(-1);
                table.setName("Masa");
                table.setFloorName("Kat");
            }

            // For example, three entities of which one is null and one is marked deleted give a
            // single row.
            if (!sessionEntity.isDeleted()) {
                SessionItem sessionItem = new SessionItem(sessionEntity);
                sessionItem.setNumber(table.getNumber());
                sessionItem.setName(table.getName());
                sessionItem.setSessionId(sessionEntity.getSessionID());
                sessionItem.setFloorName(table.getFloorName());
                sessions.add(sessionItem);
                // When the session has an account, its name replaces the table name. The row has
                // already been added, but the list holds the same object, so the new name appears
                // in the result.
                Account account = sessionEntity.getAccount();
                if (account != null) {
                    sessionItem.setName(account.getName());
                }
            }
        }

        // Rows are sorted by SessionItem's natural order. loadSessionsReport sorts them again by
        // sort key, while loadSessionsReportForDate keeps this order for the rows it fetches.
        Collections.sort(sessions);
        return sessions;
    }

    /**
     * Returns the current staff member's first name followed by a space and the surname in upper
     * case. With no current staff member it returns an empty string.
     */
    private String getStaffText() {
        CustomerStaff customer = CustomerConfig.GetCurrentStaff();
        if (customer == null) return "";
        return customer.getName() + " " + customer.getSurname().toUpperCase();
    }

    /**
     * Called from onResume, so the general page fetches fresh day-summary data each time the
     * activity comes back to the foreground.
     */
    private void refreshDaySummary() {
        loadDaySummaryReport();
    }


    /**
     * Every tab uses the same pattern. When the tab is not current, setCurrentItem switches the
     * pager, and onPageSelected then highlights the tab and loads that page's report. selectTab is
     * then called directly as well, which only sets the highlight again. Tapping the tab that is
     * already shown reloads nothing.
     */
    private void setTabClickListeners() {

        // General
        generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 0) {
                    dashboardPager.setCurrentItem(0);
                }
                selectTab(0);
            }
        });

        // Transactions
        transactionsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 1) {
                    dashboardPager.setCurrentItem(1);
                }
                selectTab(1);
            }
        });

        // EOD-Z
        zReportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 2) {
                    dashboardPager.setCurrentItem(2);
                }
                selectTab(2);
            }
        });

        // Z Reports
        zReportsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 9) {
                    dashboardPager.setCurrentItem(9);
                }
                selectTab(9);
            }
        });

        // Sales Tab
        salesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 3) {
                    dashboardPager.setCurrentItem(3);
                }
                selectTab(3);
            }
        });

        // Departments
        departmentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 4) {
                    dashboardPager.setCurrentItem(4);
                }
                selectTab(4);
            }
        });

        // Sessions Tab
        sessionsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 5) {
                    dashboardPager.setCurrentItem(5);
                }
                selectTab(5);
            }
        });

        // Payment Tab
        paymentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 6) {
                    dashboardPager.setCurrentItem(6);
                }
                selectTab(6);
            }
        });

        // Courier Reports
        courierReportsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 7) {
                    dashboardPager.setCurrentItem(7);
                }
                selectTab(7);
            }
        });

        // Personal Sales
        personalSalesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab != 8) {
                    dashboardPager.setCurrentItem(8);
                }
                selectTab(8);
            }
        });

        // Notification Container
        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check Notification Count
                if (AppConfig.Notifications.getNotificationCount() == 0) {
                    showWarningText(WarningMessage.NoNotification);
                    return;
                }

                // Check Notifications Open
                if (notificationsOpen) return;

                // Open Notification Dialog
                notificationsDialog = new NotificationDialog();
                // onSave clears the open flag and closes the dialog, onReset refreshes the badge
                // count, and onLoad does nothing.
                notificationsDialog.setListener(new LifecycleCallback() {
                    @Override
                    public void onLoad() {
                    }

                    @Override
                    public void onSave() {
                        notificationsOpen = false;
                        notificationsDialog.dismiss();
                    }

                    @Override
                    public void onReset() {
                        updateNotificationCount();
                    }
                });
                notificationsOpen = true;
                notificationsDialog.show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Issues all ten report requests one after another. Each request updates its own part of the
     * adapter in its own callback. This method runs from the default branch of the report switches
     * and for any unknown page position.
     */
    private void loadAllReports() {
        loadDaySummaryReport();
        loadRegisterReport();
        loadEndOfDayReport();
        loadSalesReport();
        loadDepartmentsReport();
        loadSessionsReport();
        loadPaymentsReport();
        loadPersonalSalesReport();
        loadZReports();
        loadCourierReport();
    }

    /**
     * Fetches courier sales for page 7. Like the other load methods, success passes the data to
     * the adapter, updates its refresh dialog view and calls notifyDataSetChanged. Failure logs
     * the reason and hides all progress icons without passing any report to the adapter.
     */
    private void loadCourierReport() {

        WebApi<CourierSales> stringWebApi = new WebApi<>(CourierSales.class);
        WebApi.ArrayCallback<CourierSales> arrayCallback = new WebApi.ArrayCallback<CourierSales>() {
            @Override
            public void onArray(CourierSales[] objects, Object extra) {
                // Arrays.asList is wrapped in a new ArrayList so the adapter receives a resizable
                // list that is independent of the response array.
                ArrayList<CourierSales> sales = new ArrayList<>(Arrays.asList(objects));
                reportsAdapter.updateCourierReports(sales);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getCourierReport() | getCourierReport() is FAILED! Reason: " + reason.toString() + " " + message);
                reportsAdapter.hideAllProgressIcons();
            }
        };

        // The customer ID is read when the request starts, so every load uses the customer that is
        // current at that moment.
        Long gmId = CustomerConfig.GetCustomerID();
        stringWebApi.getCourierReport(gmId, arrayCallback);
    }

    /**
     * Fetches the day summary shown on page 0. Besides page changes, onResume also calls this
     * through refreshDaySummary.
     */
    private void loadDaySummaryReport() {

        WebApi<DaySummary> dayOverviewApi = new WebApi<>(DaySummary.class);
        WebApi.ObjectCallback<DaySummary> objectCallback = new WebApi.ObjectCallback<DaySummary>() {
            @Override
            public void onObject(DaySummary object, Object extra) {
                reportsAdapter.updateDaySummaryReport(object);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getDaySummaryReport() | getDaySummaryReport() is FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        dayOverviewApi.getDaySummary(gmId, objectCallback);
    }

    /**
     * Fetches department sales for page 4.
     */
    private void loadDepartmentsReport() {
        WebApi<Department> departmentWebApi = new WebApi<>(Department.class);
        WebApi.ArrayCallback<Department> arrayCallback = new WebApi.ArrayCallback<Department>() {
            @Override
            public void onArray(Department[] objects, Object extra) {
                ArrayList<Department> list = new ArrayList<>(Arrays.asList(objects));
                reportsAdapter.updateDepartmentReports(list);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getDepartmentSalesReport() | GetDepartmentSales() is FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        departmentWebApi.getDepartmentSales(gmId, arrayCallback);
    }

    /**
     * Fetches end-of-day data for page 2.
     */
    private void loadEndOfDayReport() {

        WebApi<DayEnd> webApi = new WebApi<>(DayEnd.class);
        WebApi.ObjectCallback<DayEnd> callback = new WebApi.ObjectCallback<DayEnd>() {
            @Override
            public void onObject(DayEnd object, Object extra) {
                reportsAdapter.updateEndOfDayReport(object);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getEndOfDayReport() | getEndOfDayReport() is FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        webApi.getEndOfDay(gmId, callback);
    }

    /**
     * Fetches payments for page 6. A null array ends the callback before anything is passed to the
     * adapter.
     */
    private void loadPaymentsReport() {

        WebApi<Payment> webApi = new WebApi<>(Payment.class);
        WebApi.ArrayCallback<Payment> arrayCallback = new WebApi.ArrayCallback<Payment>() {
            @Override
            public void onArray(Payment[] objects, Object extra) {
                APPLog.I("SalesActivity", "getPaymentsReport().onSuccess()");

                if (objects == null) return;
                ArrayList<Payment> payments = new ArrayList<>(Arrays.asList(objects));
                reportsAdapter.updatePayments(payments);
                reportsAdapter.updateRefreshDialogView();

                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getPaymentsReport() is failed! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        webApi.getPayments(gmId, arrayCallback);
    }

    /**
     * Fetches per-staff sales for page 8.
     */
    private void loadPersonalSalesReport() {

        WebApi<PersonalSales> sell_pojoWebApi = new WebApi<>(PersonalSales.class);
        WebApi.ArrayCallback<PersonalSales> arrayCallback = new WebApi.ArrayCallback<PersonalSales>() {
            @Override
            public void onArray(PersonalSales[] objects, Object extra) {
                ArrayList<PersonalSales> list = new ArrayList<>(Arrays.asList(objects));
                reportsAdapter.updatePersonalSales(list);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getPersonelSalesReport() | GetDepartmentSales() is FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        sell_pojoWebApi.getPersonalSales(gmId, arrayCallback);
    }

    /**
     * Fetches the register report for page 1. It runs again after a transaction or credit is
     * posted successfully, so the page shows the new totals.
     */
    private void loadRegisterReport() {

        WebApi<Register> registerWebApi = new WebApi<>(Register.class);
        WebApi.ObjectCallback<Register> objectCallback = new WebApi.ObjectCallback<Register>() {
            @Override
            public void onObject(Register object, Object extra) {
                reportsAdapter.updateRegister(object);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getRegisterReport() | getRegisterReport() FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        registerWebApi.getRegisterReport(gmId, objectCallback);
    }

    /**
     * Fetches the sales report for page 3 through getOrderSalesReport.
     */
    private void loadSalesReport() {

        WebApi<SalesReport> webApi = new WebApi<>(SalesReport.class);
        WebApi.ObjectCallback<SalesReport> callback = new WebApi.ObjectCallback<SalesReport>() {
            @Override
            public void onObject(SalesReport object, Object extra) {
                reportsAdapter.updateSalesReport(object);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getSalesReport() | getSalesReport() is FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        webApi.getOrderSalesReport(gmId, callback);
    }

    /**
     * Loads closed sessions for page 5. The request filters by the status code of
     * SessionState.CLOSED, and createSessionReports joins the result to tables. A null result from
     * that method becomes an empty list, so the adapter still receives a list.
     */
    private void loadSessionsReport() {

        WebApi<SessionEntity> webApi = new WebApi<>(SessionEntity.class);

        WebApi.ArrayCallback<SessionEntity> callback = new WebApi.ArrayCallback<SessionEntity>() {
            @Override
            public void onArray(SessionEntity[] objects, Object extra) {

                if (objects == null) return;
                ArrayList<SessionEntity> list = new ArrayList<>(Arrays.asList(objects));
                ArrayList<SessionItem> reports = createSessionReports(list);
                if (reports == null) reports = new ArrayList<>();

                // Sorts descending by sort key, which replaces the natural order applied in
                // createSessionReports.
                Collections.sort(reports, new Comparator<SessionItem>() {
                    @Override
                    public int compare(SessionItem o1, SessionItem o2) {
                        return o2.getSortKey().compareTo(o1.getSortKey());
                    }
                });

                reportsAdapter.updateSessionReports(reports);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getSessionReport() | getSessionReport() FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        int status = SessionState.CLOSED.getStatus();
        webApi.getSessionSummaryByStatus(gmId, status, callback);
    }

    /**
     * Loads closed sessions for the given day. The adapter receives the rows passed in, followed
     * by the newly fetched rows, together with the same calendar. The fetched rows keep the
     * natural order from createSessionReports, because no descending sort is applied here.
     */
    private void loadSessionsReportForDate(final ArrayList<SessionItem> items, final Calendar calendar) {
        WebApi<SessionEntity> webApi = new WebApi<>(SessionEntity.class);

        WebApi.ArrayCallback<SessionEntity> callback = new WebApi.ArrayCallback<SessionEntity>() {
            @Override
            public void onArray(SessionEntity[] objects, Object extra) {

                if (objects == null) return;
                ArrayList<SessionEntity> list = new ArrayList<>(Arrays.asList(objects));
                ArrayList<SessionItem> reports = createSessionReports(list);

                ArrayList<SessionItem> finals = new ArrayList<>();
                if (reports == null) reports = new ArrayList<>();
                // A null items list is skipped, so only the fetched rows are sent.
                if (items != null) finals.addAll(items);
                finals.addAll(reports);

                reportsAdapter.updateSessionReportsByDate(finals, calendar);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getSessionReport() | getSessionReport() FAILED! Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        int status = SessionState.CLOSED.getStatus();

        // The date is sent as a two-digit month, a two-digit day and a four-digit year, separated
        // by slashes. SimpleDateFormat built from a pattern alone formats in the device's default
        // locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String dateFormatted = simpleDateFormat.format(calendar.getTime());

        webApi.getSessionSummaryByDateTime(gmId, status, dateFormatted, callback);
    }

    /**
     * Loads saved reports of type SalesReportType.ZReport for page 9. A null array leaves the
     * adapter unchanged.
     */
    private void loadZReports() {
        WebApi<Report> eodReportWebApi = new WebApi<>(Report.class);

        WebApi.ArrayCallback<Report> reportArrayCallback = new WebApi.ArrayCallback<Report>() {
            @Override
            public void onArray(Report[] responses, Object extra) {
                if (responses == null) return;
                ArrayList<Report> reportPojoList = new ArrayList<>(Arrays.asList(responses));
                reportsAdapter.updateZReports(reportPojoList);
                reportsAdapter.updateRefreshDialogView();
                reportsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getZReports().onFail() | Reason: " + reason.toString());
                reportsAdapter.hideAllProgressIcons();
            }
        };

        Long gmId = CustomerConfig.GetCustomerID();
        int reportType = SalesReportType.ZReport.getReportType();
        eodReportWebApi.getReports(gmId, reportType, reportArrayCallback);
    }

    /**
     * Shows a cancelable prompt about an app update. Only OK_BUTTON_1 sets the manual-update flag,
     * saves the local settings and asks AppUtils to restart the app. Any button press dismisses
     * the dialog.
     */
    private void showUpdatePopup() {
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(true);
        builder.setButtonText(APP.Resource.getString(R.string.okey_uppercase));
        builder.setMessage(APP.Resource.getString(R.string.check_update_new_apk_sentence));
        builder.setIcon(R.drawable.question_blue);
        builder.setTitle(APP.Resource.getString(R.string.warning_capitalize));
        final WarningFragment dialog = WarningFragment.newInstance(builder);
        dialog.show(getSupportFragmentManager());
        dialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                if (action == ButtonAction.OK_BUTTON_1) {
                    AppConfig.LocalSettings.setManualUpdateNow(true);
                    APP.Config.saveLocalSettings();
                    AppUtils.restartApp(getApplicationContext());
                    onRestart();
                }
                dialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {
            }
        });
    }

    /**
     * Shows a non-cancelable error dialog with the text for the given WarningMessage. It closes
     * only through its button, which dismisses it. Every failure path in this activity uses it,
     * and the adapter's views reach it through showWarningMessage.
     */
    private void showWarningText(final WarningMessage message) {
        String text = WarningMessage.getText(message);
        DialogBuilder builder = new DialogBuilder();
        builder.setCancelable(false);
        builder.setButtonText(getString(R.string.okey_uppercase));
        builder.setMessage(text);
        builder.setIcon(R.drawable.cancel_red_icon);
        builder.setTitle(getString(R.string.warning_uppercase));
        final WarningFragment dialog = WarningFragment.newInstance(builder);
        dialog.show(getSupportFragmentManager());
        dialog.setListener(new EnumStateCallback() {
            @Override
            public void onSelected(ButtonAction action) {
                dialog.dismiss();
            }

            @Override
            public void onDeselected(ButtonAction action) {
            }
        });
    }

    /**
     * Binds the top-bar and tab views. It must run after setContentView and before
     * setTabClickListeners, updateConnectionIcon and any refresh that touches these fields.
     */
    private void initTabViews() {

        // Top Bar References
        connectionIcon = (ImageView) findViewById(R.id.dash_connection);
        connectionText = (CustomFontTextView) findViewById(R.id.dash_connection_text);
        notificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        notificationCount = (CustomFontTextView) findViewById(R.id.notification_count);

        // Dashboard Tab References
        generalTab = (IconAndTextView) findViewById(R.id.sales_dashboard_general_tab);
        transactionsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_transactions_tab);
        salesTab = (IconAndTextView) findViewById(R.id.sales_dashboard_sales_tab);
        sessionsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_sessions_tab);
        zReportTab = (IconAndTextView) findViewById(R.id.sales_dashboard_zreport_tab);
        zReportsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_zreports_tab);
        paymentsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_payments_tab);
        departmentsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_departments_tab);
        courierReportsTab = (IconAndTextView) findViewById(R.id.sales_dashboard_courier_reports_tab);
        personalSalesTab = (IconAndTextView) findViewById(R.id.sales_dashboard_personal_sales_tab);

        // First Tab Must Be Selected
        generalTab.setSelected(true);

        // The general tab is highlighted above because currentTab and previousTab both start at 0,
        // so the first updateTabSelection clears the right tab. In client mode the notification
        // badge is hidden at startup.
        if (AppConfig.Config.isClientMode()) {
            notificationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter with ten page layouts and registers this activity for all of the
     * adapter's callbacks. The page listener is attached before the adapter is set.
     */
    private void initPager() {
        dashboardPager = (ViewPager) findViewById(R.id.sales_dashboard_pager);
        // The order of this array sets the page order: index 0 is the general page and index 9 the
        // Z reports page, matching the switch in onPageSelected.
        reportsAdapter = new SalesPagerAdapter(this, this , new int[] {
                R.layout.top_sales_view_2,
                R.layout.register_view,
                R.layout.z_report_view,
                R.layout.sales_endofday_view_3,
                R.layout.sales_departments_view,
                R.layout.session_list_view,
                R.layout.payment_list_view,
                R.layout.courier_reports_view,
                R.layout.personal_sales_view,
                R.layout.z_reports_view
        });

        reportsAdapter.setReportHost(this);
        reportsAdapter.setSessionItemListener(this);
        reportsAdapter.setPaymentItemListener(this);
        reportsAdapter.setRegisterActionListener(this);
        reportsAdapter.setReportActionListener(this);

        dashboardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes as well as tab taps, then reloads only
                // the page now shown. For example, moving from page 2 to page 3 highlights
                // salesTab and calls loadSalesReport.
                selectTab(position);
                switch (position) {
                    case 0: {
                        loadDaySummaryReport();
                        break;
                    }
                    case 1: {
                        loadRegisterReport();
                        break;
                    }
                    case 2: {
                        loadEndOfDayReport();
                        break;
                    }
                    case 3: {
                        loadSalesReport();
                        break;
                    }
                    case 4: {
                        loadDepartmentsReport();
                        break;
                    }
                    case 5: {
                        loadSessionsReport();
                        break;
                    }
                    case 6: {
                        loadPaymentsReport();
                        break;
                    }
                    case 7: {
                        loadCourierReport();
                        break;
                    }
                    case 8: {
                        loadPersonalSalesReport();
                        break;
                    }
                    case 9: {
                        loadZReports();
                        break;
                    }
                    // Any position outside 0 to 9 reloads every report.
                    default: {
                        loadAllReports();
                        break;
                    }
                }
            }
        });
        dashboardPager.setAdapter(reportsAdapter);
    }

    /**
     * Shows the incoming-call bar for the current caller. The label is the name of the account
     * whose phone matches the number, or the number formatted as a phone number when no account
     * matches. With no caller, or a caller without a number, the bar is hidden and the caller
     * field keeps its previous value.
     */
    private void updateCallerIDViews() {

        // Check Caller Exists
        Caller currentCaller = AppConfig.Config.getCurrentCaller();
        if (currentCaller == null || currentCaller.getNumber() == null) {
            callerContainer.setVisibility(View.GONE);
            return;
        }

        // Set Caller
        caller = currentCaller;

        // Check Caller Account
        String accountName = CommonMethods.FormatStringAsPhoneNumber(currentCaller.getNumber());
        Account account = AppConfig.Accounts.getAccountByPhone(currentCaller.getNumber());
        if (account != null) {
            accountName = account.getName();
        }
        callerNumber.setText(accountName);
        callerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Both the text and the icon come from AppConfig.Config, so this only copies the current
     * connection state into the views.
     */
    private void updateConnectionIcon() {
        connectionText.setText(AppConfig.Config.getConnectionText());
        connectionIcon.setImageResource(AppConfig.Config.getConnectionIcon());
    }

    /**
     * A count of zero or less sets the text to 0 and hides the badge. Otherwise the badge is shown
     * and then kept or hidden by the show-notification setting, and the count text is updated. For
     * example, a count of 3 with notifications enabled displays 3, while the same count with them
     * disabled hides the badge but still writes 3 into its text.
     */
    private void updateNotificationCount() {
        final int count = AppConfig.Notifications.getNotificationCount();
        if (count <= 0) {
            notificationCount.setText("0");
            notificationContainer.setVisibility(View.GONE);
            return;
        }

        notificationContainer.setVisibility(View.VISIBLE);

        if (AppConfig.Config.isShowNotification()) {
            notificationContainer.setVisibility(View.VISIBLE);
        } else {
            notificationContainer.setVisibility(View.GONE);
        }

        if (notificationCount != null) {
            notificationCount.setText(String.valueOf(count));
        }
    }

    /**
     * With a customer session, shows the staff name and a default image, then loads the staff
     * member's picture when a current staff record exists. Without a session, the name view is
     * hidden and set to the login text, and the image becomes the lock icon.
     */
    private void updateStaffInfo() {
        if (AppConfig.Customers.hasSession()) {
            staffName.setText(getStaffText());
            staffName.setVisibility(View.VISIBLE);
            staffImage.setImageResource(R.drawable.staff_login_selector);

            CustomerStaff customer = CustomerConfig.GetCurrentStaff();
            if (customer != null) {
                ImageHelper.setStaffImage(staffImage, customer.getImageUrl());
            }

        } else {
            staffName.setVisibility(View.INVISIBLE);
            staffName.setText(R.string.login_lowercase);
            staffImage.setImageResource(R.drawable.lock_blue_selector);
        }
    }

    /**
     * updateTabSelection clears the previous highlight and records the index. The switch then
     * marks the new tab as selected directly, which also covers calls where updateTabSelection
     * returned early because the index had not changed.
     */
    private void selectTab(int index) {
        updateTabSelection(index);
        switch (index) {
            case 0: {
                generalTab.setSelected(true);
                break;
            }
            case 1: {
                transactionsTab.setSelected(true);
                break;
            }
            case 2: {
                zReportTab.setSelected(true);
                break;
            }
            case 3: {
                salesTab.setSelected(true);
                break;
            }
            case 4: {
                departmentsTab.setSelected(true);
                break;
            }
            case 5: {
                sessionsTab.setSelected(true);
                break;
            }
            case 6: {
                paymentsTab.setSelected(true);
                break;
            }
            case 7: {
                courierReportsTab.setSelected(true);
                break;
            }

            case 8: {
                personalSalesTab.setSelected(true);
                break;
            }

            case 9: {
                zReportsTab.setSelected(true);
                break;
            }
        }
    }

    /*
     |--------------------------------------------------------------------------
     | LIFECYCLE
     |--------------------------------------------------------------------------
     */

    @Override
    public void onRegisterDialogClosed() {
        // Closing the register dialog lets onRegisterSelected open a new one. It also stops later
        // transaction and credit responses from switching a dialog view.
        registerPending = false;
    }

    /**
     * Posts the transaction and, on success, reloads the register report. The register dialog
     * switches to its success or failure view only while registerPending shows it is open. A
     * failure does not reload the report.
     */
    @Override
    public void onTransactionSelected(Transaction transaction) {

        WebApi<Transaction> registerPojoWebApi = new WebApi<>(Transaction.class);
        WebApi.ObjectCallback<Transaction> objectCallback = new WebApi.ObjectCallback<Transaction>() {
            @Override
            public void onObject(Transaction object, Object extra) {
                if (registerPending) {
                    registerDialog.setView(TransactionDialog.ViewState.SuccessView.ordinal());
                }
                loadRegisterReport();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                if (registerPending) {
                    registerDialog.setView(TransactionDialog.ViewState.FailView.ordinal());
                }
            }
        };

        registerPojoWebApi.postTransaction(transaction, objectCallback);
    }

    /**
     * In kiosk mode, volume key events are consumed here and skip the default handling. All other
     * keys, and volume keys outside kiosk mode, pass through to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Check Volume keys
        if (AppUtils.isVolumeKey(event)) {
            if (APP.Config.isKioskModeEnable()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks the server to close the register for the current customer and shows the result in the
     * register dialog as its success or failure view. With no customer ID, no request is sent.
     */
    @Override
    public void onCancel() {

        Long gmId = CustomerConfig.GetCustomerID();
        if (gmId == null) return;

        WebApi<ResponseObject> webApi = new WebApi<>(ResponseObject.class);
        WebApi.ObjectCallback<ResponseObject> callback = new WebApi.ObjectCallback<ResponseObject>() {
            @Override
            public void onObject(ResponseObject object, Object extra) {
                registerDialog.setView(TransactionDialog.ViewState.SuccessView.ordinal());
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                registerDialog.setView(TransactionDialog.ViewState.FailView.ordinal());
            }
        };

        webApi.postCloseRegister(gmId, callback);
    }

    /**
     * Only logs the payment. A null payment logs a warning and returns.
     */
    @Override
    public void onPaymentChanged(Payment payment) {

        if (payment == null) {
            APPLog.W("SalesActivity", "showPaymentView() | Payment is null!");
            return;
        }

        APPLog.I("SalesActivity", "showPaymentView() | Payment: " + payment.toString());
    }

    /**
     * Maps a report request from the adapter to its loader. Only SessionsReport behaves
     * differently from onReportTypeSelected: it loads the given date and adds the fetched rows
     * after the supplied items. Any type not listed reloads every report.
     */
    @Override
    public void onReportRequested(SalesReportType reportType, ArrayList<SessionItem> sessionItems, Calendar calendar) {

        switch (reportType) {
            case DaySummaryReport: {
                loadDaySummaryReport();
                break;
            }
            case RegisterReport: {
                loadRegisterReport();
                break;
            }
            case EndOfDayReport: {
                loadEndOfDayReport();
                break;
            }
            case SalesReport: {
                loadSalesReport();
                break;
            }
            case SessionsReport: {

                loadSessionsReportForDate(sessionItems, calendar);
                break;
            }
            case DepartmentsReport: {
                loadDepartmentsReport();
                break;
            }
            case PaymentsReport: {
                loadPaymentsReport();
                break;
            }
            case ZReport: {
                loadZReports();
                break;
            }
            case CourierReport: {
                loadCourierReport();
                break;
            }
            case PersonalSales: {
                loadPersonalSalesReport();
                break;
            }
            default: {
                loadAllReports();
            }
        }
    }

    /**
     * Opens the transaction list dialog for credit card payments and fills it from
     * getTransactionCreditCards. A null array leaves the dialog without results. A failure
     * dismisses the dialog and hides the adapter's progress icons.
     */
    @Override
    public void onShowTables() {

        showTransactionDialog();
        if (transactionDialog != null) {
            transactionDialog.setPaymentMethod(PaymentType.CreditCard);
        }

        Long gmId = CustomerConfig.GetCustomerID();
        WebApi<Transaction> webApi = new WebApi<>(Transaction.class);
        WebApi.ArrayCallback<Transaction> callback = new WebApi.ArrayCallback<Transaction>() {
            @Override
            public void onArray(Transaction[] objects, Object extra) {
                if (objects == null) return;
                ArrayList<Transaction> list = new ArrayList<>(Arrays.asList(objects));
                if (transactionDialog != null) {
                    transactionDialog.setTransactions(list);
                    // false here because this list was selected by payment method rather than by
                    // transaction type.
                    transactionDialog.setUseTransactionType(false);
                    transactionDialog.showResults();
                }
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getTransactionCreditCards() | getTransactionCreditCards() is FAILED! Reason: " + reason.toString());
                if (transactionDialog != null) {
                    transactionDialog.dismiss();
                }
                reportsAdapter.hideAllProgressIcons();
            }
        };

        webApi.getTransactionCreditCards(gmId, callback);
    }

    /**
     * Posts a credit. As in onTransactionSelected, success reloads the register report, and the
     * register dialog shows the success or failure view only while it is pending.
     */
    @Override
    public void onCreditSelected(Credit credit) {
        WebApi<Credit> webApi = new WebApi<>(Credit.class);
        WebApi.ObjectCallback<Credit> callback = new WebApi.ObjectCallback<Credit>() {
            @Override
            public void onObject(Credit object, Object extra) {
                if (registerPending) {
                    registerDialog.setView(TransactionDialog.ViewState.SuccessView.ordinal());
                }
                loadRegisterReport();
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                if (registerPending) {
                    registerDialog.setView(TransactionDialog.ViewState.FailView.ordinal());
                }
            }
        };

        webApi.postCredit(credit, callback);
    }

    /**
     * Uses the same mapping as onReportRequested, except that SessionsReport reloads closed
     * sessions without a date.
     */
    @Override
    public void onReportTypeSelected(SalesReportType reportType) {

        switch (reportType) {
            case DaySummaryReport: {
                loadDaySummaryReport();
                break;
            }
            case RegisterReport: {
                loadRegisterReport();
                break;
            }
            case EndOfDayReport: {
                loadEndOfDayReport();
                break;
            }
            case SalesReport: {
                loadSalesReport();
                break;
            }
            case SessionsReport: {

                loadSessionsReport();
                break;
            }
            case DepartmentsReport: {
                loadDepartmentsReport();
                break;
            }
            case PaymentsReport: {
                loadPaymentsReport();
                break;
            }
            case ZReport: {
                loadZReports();
                break;
            }
            case CourierReport: {
                loadCourierReport();
                break;
            }
            case PersonalSales: {
                loadPersonalSalesReport();
                break;
            }
            default: {
                loadAllReports();
            }
        }
    }

    /**
     * Opens the transaction list for one transaction type. The dialog receives the type, the
     * request sends its integer code, and the results are shown with setUseTransactionType(true),
     * unlike the lists selected by payment method.
     */
    @Override
    public void onTableStatusChanged(TransactionType tableType) {

        int transactionInt = tableType.getType();
        showTransactionDialog();
        if (transactionDialog != null) {
            transactionDialog.setTransactionType(tableType);
        }
        Long gmId = CustomerConfig.GetCustomerID();

        WebApi<Transaction> webApi = new WebApi<>(Transaction.class);
        WebApi.ArrayCallback<Transaction> callback = new WebApi.ArrayCallback<Transaction>() {
            @Override
            public void onArray(Transaction[] objects, Object extra) {
                if (objects == null) return;
                ArrayList<Transaction> list = new ArrayList<>(Arrays.asList(objects));
                if (transactionDialog != null) {
                    transactionDialog.setTransactions(list);
                    transactionDialog.setUseTransactionType(true);
                    transactionDialog.showResults();
                }
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getTransactionDetail() | getTransactionDetail() is FAILED! Reason: " + reason.toString());
                if (transactionDialog != null) {
                    transactionDialog.dismiss();
                }
                reportsAdapter.hideAllProgressIcons();
            }
        };

        webApi.getTransactionsByType(gmId, transactionInt, callback);
    }

    /**
     * Request code 100 belongs to the staff screen started from the top bar. Returning from it
     * refreshes the staff name and image whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                updateStaffInfo();
                break;
            }
        }
    }

    /**
     * Finishes the activity directly instead of calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters here. The content view must be set before any findViewById. initTabViews binds
     * the tabs and top-bar views that initPager's listener, updateConnectionIcon and the tab click
     * listeners use. The caller and staff layouts are created here so that onResume can update
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        AppUtils.addExtraWindowFlag(this);
        AppUtils.keepScreenOn(this);
        setContentView(R.layout.sales_dashboard);

        // Init Tab Views
        initTabViews();

        // Init Tab Pager
        initPager();

        // Update Views
        updateConnectionIcon();

        // Set Click listeners for tabs
        setTabClickListeners();

        // Create Caller Layout
        createCallerLayouts();

        // Create staff button layout
        createStaffButtonLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcast reaches the receiver while the
        // activity is paused.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(clientReceiver);
    }

    /**
     * Each resume reloads the day summary, refreshes the notification badge and the caller bar,
     * records this activity as the current activity type, and registers the receiver with the
     * intent filter for this component.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Refresh General View
        refreshDaySummary();

        // Update
        updateNotificationCount();
        updateCallerIDViews();
        AppConfig.Config.setActivityType(ActivityType.SALES_ACTIVITY);

        // Register Receiver
        IntentFilter filter = ComponentId.SalesActivity.createIntentFilter();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(clientReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * In kiosk mode, losing window focus sends ACTION_CLOSE_SYSTEM_DIALOGS, which asks system
     * dialogs to close. Gaining focus, or running outside kiosk mode, does nothing more than the
     * default handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) return;
        if (!APP.Config.isKioskModeEnable()) return;
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Opens the transaction list dialog for ticket payments and fills it from
     * getTransactionTickets. A failure dismisses the dialog and hides the adapter's progress
     * icons.
     */
    @Override
    public void onReset() {
        showTransactionDialog();
        if (transactionDialog != null) {
            transactionDialog.setPaymentMethod(PaymentType.Ticket);
        }

        Long gmId = CustomerConfig.GetCustomerID();
        WebApi<Transaction> webApi = new WebApi<>(Transaction.class);
        WebApi.ArrayCallback<Transaction> callback = new WebApi.ArrayCallback<Transaction>() {
            @Override
            public void onArray(Transaction[] objects, Object extra) {
                if (objects == null) return;
                ArrayList<Transaction> list = new ArrayList<>(Arrays.asList(objects));
                if (transactionDialog != null) {
                    transactionDialog.setTransactions(list);
                    transactionDialog.setUseTransactionType(false);
                    transactionDialog.showResults();
                }
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getTransactionTickets() | getTransactionTickets() is FAILED! Reason: " + reason.toString());
                if (transactionDialog != null) {
                    transactionDialog.dismiss();
                }
                reportsAdapter.hideAllProgressIcons();
            }
        };

        webApi.getTransactionTickets(gmId, callback);
    }

    /**
     * Lets the adapter's views show warnings through the same dialog this activity uses.
     */
    @Override
    public void showWarningMessage(WarningMessage messageWarning) {
        showWarningText(messageWarning);
    }

    /**
     * Opens the transaction list without setting a payment method and fills it with all
     * transactions from getTransactions.
     */
    @Override
    public void onUpdate() {

        showTransactionDialog();

        Long gmId = CustomerConfig.GetCustomerID();
        WebApi<Transaction> webApi = new WebApi<>(Transaction.class);
        WebApi.ArrayCallback<Transaction> callback = new WebApi.ArrayCallback<Transaction>() {
            @Override
            public void onArray(Transaction[] objects, Object extra) {
                if (objects == null) return;
                ArrayList<Transaction> list = new ArrayList<>(Arrays.asList(objects));
                if (transactionDialog != null) {
                    transactionDialog.setTransactions(list);
                    transactionDialog.setUseTransactionType(false);
                    transactionDialog.showResults();
                }
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getTransactionsAll() | getTransactionsAll() is FAILED! Reason: " + reason.toString());
                if (transactionDialog != null) {
                    transactionDialog.dismiss();
                }
                reportsAdapter.hideAllProgressIcons();
            }
        };

        webApi.getTransactions(gmId, callback);
    }

    /**
     * registerPending ensures only one register dialog opens at a time; onRegisterDialogClosed
     * clears the flag. While the flag is set, transaction and credit responses may switch this
     * dialog's view.
     */
    @Override
    public void onRegisterSelected(Register register) {
        if (registerPending) {
            return;
        }
        registerPending = true;
        registerDialog = new TransactionDialog(register);
        registerDialog.setCallback(this);
        registerDialog.show(getSupportFragmentManager());
    }

    /**
     * Opens the transaction list dialog for cash payments and fills it from getTransactionCashes.
     * A failure dismisses the dialog and hides the adapter's progress icons.
     */
    @Override
    public void onWarning() {
        showTransactionDialog();
        if (transactionDialog != null) {
            transactionDialog.setPaymentMethod(PaymentType.Cash);
        }

        Long gmId = CustomerConfig.GetCustomerID();
        WebApi<Transaction> webApi = new WebApi<>(Transaction.class);
        WebApi.ArrayCallback<Transaction> callback = new WebApi.ArrayCallback<Transaction>() {
            @Override
            public void onArray(Transaction[] objects, Object extra) {
                if (objects == null) return;
                ArrayList<Transaction> list = new ArrayList<>(Arrays.asList(objects));
                if (transactionDialog != null) {
                    transactionDialog.setTransactions(list);
                    transactionDialog.setUseTransactionType(false);
                    transactionDialog.showResults();
                }
            }

            @Override
            public void onFailure(ErrorReason reason, String message) {
                APPLog.E("SalesActivity", "getTransactionCashes() | getTransactionCashes() is FAILED! Reason: " + reason.toString());
                if (transactionDialog != null) {
                    transactionDialog.dismiss();
                }
                reportsAdapter.hideAllProgressIcons();
            }
        };

        webApi.getTransactionCashes(gmId, callback);
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onItemSelected(SessionItem t, int index) {
    }

    /**
     * A tapped session row opens its detail dialog after fetching the full session; a null row is
     * ignored. The index-based variants do nothing.
     */
    @Override
    public void onItemSelected(SessionItem t) {

        if (t == null) return;
        showSessionDialog(t);
    }

    @Override
    public void onItemSelected(int index) {
    }
}
