/*
 * Shows a set of sales report pages in a pager and keeps each page in step with report data that
 * the host pushes in. instantiateItem inflates a layout and passes the view to the init method for
 * that position's report type. The init method stores the page's widgets in fields, applies any
 * data already stored and wires the footer buttons. The host later calls the public update
 * methods, which store the new data and write into whichever widget fields exist, so data may
 * arrive before or after its page is built. Refresh buttons show a progress icon and ask
 * reportHost to reload one report type, print buttons send stored data to ClientApi, and the Z, X
 * and day report actions first fetch data through WebApi. The listener setters should run before
 * pages are built and tapped, since the session and payment adapters copy their listeners when
 * created and the click handlers call the others directly.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.APP;
import app.APPLog;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.ChartDataSet;
import com.github.mikephil.charting.data.ChartEntry;
import com.github.mikephil.charting.data.IChartDataSet;

import client.ClientApi;

import com.github.mikephil.charting.charts.PieChart;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import dialog.PopupFactory;
import dialog.SessionItem;

import enums.ButtonAction;
import enums.ErrorReason;
import enums.FunctionFlag;
import enums.LoadError;
import enums.ReportType;
import enums.SalesReportType;
import enums.TransactionType;
import enums.WarningMessage;

import com.github.mikephil.charting.formatter.ChartValueFormatter;

import fragments.WarningFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import listeners.EnumStateCallback;
import listeners.ItemSelectionListener;
import listeners.PaymentCallback;
import listeners.RegisterCallback;
import listeners.ReportCallback;
import listeners.TableActionCallback;

import model.CashRegisterZReport;
import com.github.mikephil.charting.utils.ColorTemplate;
import model.CourierSales;
import model.DayEnd;
import model.DaySummary;
import model.Department;
import model.Payment;
import model.PersonalSales;
import model.Register;
import model.RegisterPayment;
import model.RegisterTransaction;
import model.Report;
import model.SalesItem;
import model.SalesReport;
import model.ZReport;

import app.message.ComponentId;

import utility.CommonMethods;
import utility.FontCache;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;

/**
 * Pager adapter with one report page per entry in pageLayouts. The page kind comes from
 * SalesReportType.GetSalesReportType(position). Views found while building a page are kept in fields,
 * and the public update methods write into whichever of those fields exist. Each "Loaded" flag
 * records that data has arrived, so a page built later can hide its progress icon at once.
 */
public class SalesPagerAdapter extends PagerAdapter implements View.OnTouchListener
{
    //Context
    private Context context;
    /**
     * Used for string lookups in the chart code and for the support fragment manager that shows
     * the Z report dialog; context, by contrast, is handed to the adapters, the font cache and the
     * page titles.
     */
    private AppCompatActivity activity;

    /**
     * Created from context in the constructor. It inflates every page and the footer views that
     * the init methods append to their list containers.
     */
    private LayoutInflater inflater;
    /**
     * One layout resource per page. Its length is the page count, and the report type of a page
     * comes only from its position, so the array order has to match the positions that
     * SalesReportType.GetSalesReportType assigns; a mismatch wires a layout with the wrong init
     * method.
     */
    private int[] pageLayouts;

    //Callback to serve
    private ItemSelectionListener<SessionItem> sessionItemListener;
    /**
     * Called when the register page's transaction-create button is tapped, with the register held
     * at that moment, which is still null before updateRegister has supplied one.
     */
    private RegisterCallback registerActionListener;
    /**
     * Copied into the payment adapter when that adapter is created and again on each payment page
     * build; a change made afterwards reaches an existing adapter only on the next build.
     */
    private PaymentCallback paymentItemListener;
    /**
     * Receives taps from the register page rows; setupRegisterButtons maps each row to one of its
     * methods.
     */
    private TableActionCallback reportActionListener;
    /**
     * Host for refresh requests, Z report warnings and session actions. Every refresh handler
     * calls it directly, so it has to be set before any refresh button can be pressed.
     */
    private ReportCallback reportHost;

    //data
    private ArrayList<Payment> paymentItems;
    /**
     * Report data held so that a page built after its data arrived can still show it. Each list is
     * replaced as a whole by its update method, never merged.
     */
    private List<Department> departmentList;
    private List<Report> zReportList;
    private List<CourierSales> courierSalesList;
    private List<PersonalSales> personalSalesList;
    /**
     * The flat item list that the sales adapter builds from the last non-null SalesReport. The
     * sales print button sends this list, not salesReport itself.
     */
    private ArrayList<SalesItem> salesItemList;

    /**
     * Single report objects stored by the update methods; the matching init methods read them back
     * when a page is built again.
     */
    private Register register;
    /**
     * Kept only when a non-null summary arrives; initDaySummaryView replays it through
     * updateDaySummaryReport on each build.
     */
    private DaySummary daySummary;
    private DayEnd dayEnd;
    private SalesReport salesReport;
    private ArrayList<SessionItem> sessionItems;

    //flags
    private boolean daySummaryLoaded;
    private boolean registerLoaded;
    private boolean endOfDayLoaded;
    private boolean salesReportLoaded;

    private boolean sessionsLoaded;
    private boolean paymentsLoaded;
    private boolean departmentsLoaded;
    private boolean courierLoaded;
    private boolean personalSalesLoaded;

    private boolean zReportsLoaded;

    //View.Day Summary
    private PieChart pieChart;

    private CustomFontTextView topSalesCashValue;
    private CustomFontTextView topSalesCardValue;
    private CustomFontTextView topSalesOtherValue;
    private CustomFontTextView topSalesTotalValue;

    private CustomFontTextView topSalesAdditionValue;
    private CustomFontTextView topSalesGuestValue;
    private CustomFontTextView topSalesAverageAdditionValue;
    private CustomFontTextView topSalesAverageGuestValue;

    /**
     * Found on the day summary page, not on the register page, and filled by updateRegisterTotal
     * from the summary's register total.
     */
    private CustomFontTextView registerAccountValue;

    private RelativeLayout guestContainer;
    private RelativeLayout topSalesGuestContainer;

    /**
     * Five top sales rows, each with icon, title and value, plus four splitters between them.
     * updateTopSalesItems shows a splitter only when the row below it gets filled.
     */
    private ImageView topSalesFirstContentInfoIcon;
    private ImageView topSalesSecondContentInfoIcon;
    private ImageView topSalesThirdContentInfoIcon;
    private ImageView topSalesFourthContentInfoIcon;
    private ImageView topSalesFifthContentInfoIcon;

    private CustomFontTextView topSalesFirstContentInfoTitle;
    private CustomFontTextView topSalesSecondContentInfoTitle;
    private CustomFontTextView topSalesThirdContentInfoTitle;
    private CustomFontTextView topSalesFourthContentInfoTitle;
    private CustomFontTextView topSalesFifthContentInfoTitle;

    private CustomFontTextView topSalesFirstContentInfoValue;
    private CustomFontTextView topSalesSecondContentInfoValue;
    private CustomFontTextView topSalesThirdContentInfoValue;
    private CustomFontTextView topSalesFourthContentInfoValue;
    private CustomFontTextView topSalesFifthContentInfoValue;

    private View topSalesFirstContentInfoSplitter;
    private View topSalesSecondContentInfoSplitter;
    private View topSalesThirdContentInfoSplitter;
    private View topSalesFourthContentInfoSplitter;

    /**
     * Empty-state and info containers of the day summary chart; updateTopSalesChart swaps them
     * depending on whether the item list is empty.
     */
    private RelativeLayout topSalesNoItemContainer;
    private RelativeLayout topSalesInfoTextContainer;
    /**
     * Progress overlays, one per page. Refresh buttons make them visible; the matching update
     * method, or hideAllProgressIcons, hides them again.
     */
    private RelativeLayout topSalesProgressIcon;
    private RelativeLayout salesReportProgressIcon;
    private RelativeLayout sessionProgressIcon;
    private RelativeLayout paymentProgressIcon;

    private RelativeLayout zReportProgressIcon;
    private RelativeLayout departmentProgressIcon;
    /**
     * Progress bars are looked up next to their icons and are only ever passed to
     * resetProgressBar.
     */
    private ProgressBar topSalesProgress;
    private ProgressBar salesReportProgress;
    private ProgressBar sessionProgress;
    private ProgressBar paymentProgress;
    private ProgressBar zReportProgress;

    private RelativeLayout courierProgressIcon;
    private RelativeLayout personalSalesProgressIcon;
    private RelativeLayout zReportsProgressIcon;
    private ProgressBar departmentProgress;
    private ProgressBar personalSalesProgress;
    private ProgressBar courierProgress;
    private ProgressBar zReportsProgress;
    /**
     * List adapters are created by whichever comes first: an init method that finds data already
     * stored, or the first update call. After that the update methods reuse the same adapter and
     * only swap its data.
     */
    private SalesReportAdapter salesAdapter;
    private PaymentReportAdapter paymentAdapter;
    private DepartmentAdapter departmentAdapter;
    private SessionListAdapter sessionAdapter;
    private CourierSalesAdapter courierAdapter;
    private PersonalSalesAdapter personalSalesAdapter;
    private ZReportAdapter zReportAdapter;
    private GridView departmentGridView;
    private GridView salesGridView;
    private GridView zReportsGridView;
    private GridView courierGridView;
    private GridView personalSalesGridView;
    /**
     * Empty-state containers. The department, courier, personnel, sales and Z report pages look
     * theirs up only when built without data, so they stay null otherwise; the session and payment
     * pages look theirs up on every build.
     */
    private RelativeLayout departmentEmptyContainer;
    private RelativeLayout salesEmptyContainer;
    private RelativeLayout paymentEmptyContainer;
    private RelativeLayout sessionEmptyContainer;

    private RelativeLayout zReportsEmptyContainer;

    private RelativeLayout courierEmptyContainer;
    private RelativeLayout personalSalesEmptyContainer;

    /**
     * Found on the register page; setupRegisterButtons gives it a click listener that hands the
     * current register to registerActionListener.
     */
    private CustomFontButton transactionCreateButton;
    //RelativeLayouts
    private RelativeLayout registerIncomeDetail;
    private RelativeLayout registerExpenseDetail;
    private RelativeLayout registerPosSalesDetail;
    private RelativeLayout registerAccountIncomeDetail;
    private RelativeLayout registerAccountExpenseDetail;
    private RelativeLayout registerTotalDetail;

    /**
     * Payment-type rows of the register page. All rows except cash, card and total can be hidden
     * by showPaymentTypeTotals when their amount is zero.
     */
    private RelativeLayout paymentCashDetail;
    private RelativeLayout paymentCardDetail;
    private RelativeLayout paymentTicketDetail;
    private RelativeLayout paymentSodexoDetail;
    private RelativeLayout paymentMultinetDetail;
    private RelativeLayout paymentSetCardDetail;
    private RelativeLayout paymentMetropolDetail;
    private RelativeLayout paymentPayeCardDetail;
    private RelativeLayout paymentOnlineDetail;
    private RelativeLayout paymentCouponDetail;
    private RelativeLayout paymentWalletDetail;
    private RelativeLayout paymentTotalDetail;

    /**
     * Each splitter is shown or hidden together with the payment row before it, so a hidden row
     * leaves no extra divider behind.
     */
    private View ticketSodexoSplitter;
    private View sodexoMultinetSplitter;
    private View multinetSetcardSplitter;
    private View setcardMetropolSplitter;
    private View metropolPayecardSplitter;
    private View payecardOnlineSplitter;
    private View onlineCouponSplitter;
    private View couponTotalSplitter;
    private View walletSplitter;

    /**
     * Register page footer widgets, found directly in the page layout rather than in an inflated
     * footer view.
     */
    private RelativeLayout registerProgressIcon;
    private RelativeLayout registerRefreshButton;
    private RelativeLayout registerPrintButton;
    private CustomFontTextView registerIncomeValue;
    private CustomFontTextView registerExpenseValue;
    private CustomFontTextView posSalesValue;
    private CustomFontTextView accountIncomeValue;
    private CustomFontTextView accountExpenseValue;
    private CustomFontTextView registerTotalValue;

    private CustomFontTextView paymentCashValue;
    private CustomFontTextView paymentCardValue;
    private CustomFontTextView paymentTicketValue;
    private CustomFontTextView paymentSodexoValue;
    private CustomFontTextView paymentMultinetValue;
    private CustomFontTextView paymentSetCardValue;
    private CustomFontTextView paymentMetropolValue;
    private CustomFontTextView paymentPayeCardValue;
    private CustomFontTextView paymentOnlineValue;
    private CustomFontTextView paymentCouponValue;
    private CustomFontTextView paymentWalletValue;
    private CustomFontTextView paymentTotalValue;

    private ProgressBar registerProgress;

    //EndOfDay
    private CustomFontTextView endOfDayTableSaleValue;
    private CustomFontTextView endOfDayHotSalesValue;
    private CustomFontTextView endOfDayPackageSalesValue;
    private CustomFontTextView endOfDayTotalSalesValue;

    private CustomFontTextView paymentInfoSalesValue;
    private CustomFontTextView orderInfoTaxValue;
    private CustomFontTextView orderInfoDiscountValue;
    private CustomFontTextView orderInfoServiceValue;
    private CustomFontTextView orderInfoTotalValue;

    private CustomFontTextView paymentInfoCashValue;
    private CustomFontTextView paymentInfoCardValue;
    private CustomFontTextView paymentInfoTicketValue;
    private CustomFontTextView paymentInfoSodexoValue;
    private CustomFontTextView paymentInfoMultinetValue;
    private CustomFontTextView paymentInfoSetCardValue;
    private CustomFontTextView paymentInfoMetropolValue;
    private CustomFontTextView paymentInfoOnlineValue;
    private CustomFontTextView paymentInfoCouponValue;
    private CustomFontTextView paymentInfoPayeCardValue;
    private CustomFontTextView paymentInfoAccountsValue;
    private CustomFontTextView paymentInfoPersonnelValue;
    private CustomFontTextView paymentInfoTotalValue;
    private CustomFontTextView paymentInfoVoidValue;

    /**
     * Row containers of the optional payment types; each one is hidden together with its title,
     * value and splitter when that payment type's total is zero.
     */
    private LinearLayout paymentInfoTicketLinear;
    private LinearLayout paymentInfoSodexoLinear;
    private LinearLayout paymentInfoMultinetLinear;
    private LinearLayout paymentInfoSetCardLinear;
    private LinearLayout paymentInfoMetropolLinear;
    private LinearLayout paymentInfoOnlineLinear;
    private LinearLayout paymentInfoPayeCardLinear;
    private LinearLayout paymentInfoAccountsLinear;
    private LinearLayout paymentInfoPersonnelLinear;

    private CustomFontTextView paymentInfoTicketTitle;
    private CustomFontTextView paymentInfoSodexoTitle;
    private CustomFontTextView paymentInfoMultinetTitle;
    private CustomFontTextView paymentInfoSetCardTitle;
    private CustomFontTextView paymentInfoMetropolTitle;
    private CustomFontTextView paymentInfoOnlineTitle;
    private CustomFontTextView paymentInfoCouponTitle;
    private CustomFontTextView paymentInfoPayeCardTitle;
    private CustomFontTextView paymentInfoAccountsTitle;
    private CustomFontTextView paymentInfoPersonnelTitle;

    private View paymentInfoTicketSplitter;
    private View paymentInfoSodexoSplitter;
    private View paymentInfoMultinetSplitter;
    private View paymentInfoSetCardSplitter;
    private View paymentInfoMetropolSplitter;
    private View paymentInfoOnlineSplitter;
    private View paymentInfoCouponSplitter;
    private View paymentInfoPayeCardSplitter;
    private View paymentInfoAccountsSplitter;
    private View paymentInfoPersonnelSplitter;

    /**
     * These views receive money amounts, not titles: the table, package and hot-sales parts of
     * each payment type's total, written by updatePaymentDetailTotals.
     */
    private CustomFontTextView paymentInfoCashTableTitle;
    private CustomFontTextView paymentInfoCashPackageTitle;
    private CustomFontTextView paymentInfoCashHotSalesTitle;

    private CustomFontTextView paymentInfoCardTableTitle;
    private CustomFontTextView paymentInfoCardPackageTitle;
    private CustomFontTextView paymentInfoCardHotSalesTitle;

    private CustomFontTextView paymentInfoTicketTableTitle;
    private CustomFontTextView paymentInfoTicketPackageTitle;
    private CustomFontTextView paymentInfoTicketHotSalesTitle;

    private CustomFontTextView paymentInfoSodexoTableTitle;
    private CustomFontTextView paymentInfoSodexoPackageTitle;
    private CustomFontTextView paymentInfoSodexoHotSalesTitle;

    private CustomFontTextView paymentInfoMultinetTableTitle;
    private CustomFontTextView paymentInfoMultinetPackageTitle;
    private CustomFontTextView paymentInfoMultinetHotSalesTitle;

    private CustomFontTextView paymentInfoSetCardTableTitle;
    private CustomFontTextView paymentInfoSetCardPackageTitle;
    private CustomFontTextView paymentInfoSetCardHotSalesTitle;

    private CustomFontTextView paymentInfoMetropolTableTitle;
    private CustomFontTextView paymentInfoMetropolPackageTitle;
    private CustomFontTextView paymentInfoMetropolHotSalesTitle;

    private CustomFontTextView paymentInfoPayeCardTableTitle;
    private CustomFontTextView paymentInfoPayeCardPackageTitle;
    private CustomFontTextView paymentInfoPayeCardHotSalesTitle;

    private CustomFontTextView paymentInfoOnlineTableTitle;
    private CustomFontTextView paymentInfoOnlinePackageTitle;
    private CustomFontTextView paymentInfoOnlineHotSalesTitle;

    private CustomFontTextView paymentInfoAccountsTableTitle;
    private CustomFontTextView paymentInfoAccountsPackageTitle;
    private CustomFontTextView paymentInfoAccountsHotSalesTitle;

    private CustomFontTextView paymentInfoPersonnelTableTitle;
    private CustomFontTextView paymentInfoPersonnelPackageTitle;
    private CustomFontTextView paymentInfoPersonnelHotSalesTitle;

    /**
     * Only stores its arguments and creates the inflater; no page exists until the pager calls
     * instantiateItem, so every widget field starts as null.
     */
    public SalesPagerAdapter(Context context, AppCompatActivity activity, int[] pageLayouts)
    {
        super();
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.context = context;
        this.pageLayouts = pageLayouts;
    }

    @Override
    public int getCount()
    {
        // A null layout array gives zero pages, so the pager asks for no page at all.
        return (pageLayouts == null) ? 0 : pageLayouts.length;
    }

    /**
     * Maps the page position to its report type and returns that type's uppercase string resource;
     * a type with no case gets an empty title.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public CharSequence getPageTitle(int index)
    {
        SalesReportType type = SalesReportType.GetSalesReportType(index);
        // With a null context the same strings come from APP.Resource, so titles still resolve;
        // both branches list the same ten types.
        if (context != null)
        {
            switch (type)
            {
                case ZReport:
                    return context.getString(R.string.z_reports_first_upper_uppercase);
                case RegisterReport:
                    return context.getString(R.string.register_account_uppercase);
                case PaymentsReport:
                    return context.getString(R.string.payments_uppercase);
                case SalesReport:
                    return context.getString(R.string.sales_general_sales_uppercase);
                case EndOfDayReport:
                    return context.getString(R.string.sales_z_report_uppercase);
                case CourierReport:
                    return context.getString(R.string.courier_reports_upper_uppercase);
                case SessionsReport:
                    return context.getString(R.string.sales_sessions_uppercase);
                case DaySummaryReport:
                    return context.getString(R.string.sales_general_summary_uppercase);
                case PersonalSales:
                    return context.getString(R.string.personnel_uppercase);
                case DepartmentsReport:
                    return context.getString(R.string.departments_uppercase);
                default:
                    return "";
            }
        }
        else
        {
            switch (type)
            {
                case ZReport:
                {
                    return APP.Resource.getString(R.string.z_reports_first_upper_uppercase);
                }
                case RegisterReport:
                {
                    return APP.Resource.getString(R.string.register_account_uppercase);
                }
                case PaymentsReport:
                {
                    return APP.Resource.getString(R.string.payments_uppercase);
                }
                case SalesReport:
                {
                    return APP.Resource.getString(R.string.sales_general_sales_uppercase);
                }
                case EndOfDayReport:
                {
                    return APP.Resource.getString(R.string.sales_z_report_uppercase);
                }
                case CourierReport:
                {
                    return APP.Resource.getString(R.string.courier_reports_upper_uppercase);
                }
                case SessionsReport:
                {
                    return APP.Resource.getString(R.string.sales_sessions_uppercase);
                }
                case DaySummaryReport:
                {
                    return APP.Resource.getString(R.string.sales_general_summary_uppercase);
                }
                case PersonalSales:
                {
                    return APP.Resource.getString(R.string.personnel_uppercase);
                }
                case DepartmentsReport:
                {
                    return APP.Resource.getString(R.string.departments_uppercase);
                }
                default:
                    return "";
            }
        }
    }

    /**
     * Inflates the layout for this position, lets the matching init method find and store its
     * widgets, adds the view at index 0 of the container and returns the view itself as the page
     * key that isViewFromObject compares against.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int index)
    {

        //Inflate picked layout.
        View view = this.inflater.inflate(this.pageLayouts[index], null);

        //Init view correspond to reporttype enum.
        SalesReportType type = SalesReportType.GetSalesReportType(index);
        // Each init call overwrites the widget fields for its report type, so if a page is built
        // again the update methods write into the newest view. A type without a case keeps its
        // inflated layout with no widgets stored and no buttons wired.
        switch (type)
        {
            case ZReport:
            {
                this.initZReportsView(view);
                break;
            }
            case RegisterReport:
            {
                this.initRegisterView(view);
                break;
            }
            case PaymentsReport:
            {
                this.initPaymentsView(view);
                break;
            }
            case SalesReport:
            {
                this.initSalesReportView(view);
                break;
            }
            case EndOfDayReport:
            {
                this.initEndOfDayView(view);
                break;
            }
            case CourierReport:
            {
                this.initCourierReportsView(view);
                break;
            }
            case PersonalSales:
            {
                this.initPersonalSalesView(view);
                break;
            }
            case SessionsReport:
            {
                this.initSessionsView(view);
                break;
            }
            case DaySummaryReport:
            {
                this.initDaySummaryView(view);
                break;
            }
            case DepartmentsReport:
            {
                this.initDepartmentReportsView(view);
                break;
            }
            default:
                break;
        }

        //Add generated view to container.
        container.addView(view, 0);
        //Return generated view
        return view;
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity is the whole test.
     */
    @Override
    public boolean isViewFromObject(View view, @NonNull Object object)
    {
        return (view == object);
    }

    /**
     * Only detaches the view. The widget fields still point at it, so update calls keep writing
     * into that detached view until the page is built again.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object)
    {
        container.removeView((View) object);
    }

    /**
     * Builds the department page. An adapter is made here only when departments are already
     * stored; otherwise the empty container is shown and updateDepartmentReports creates the
     * adapter when data arrives.
     */
    private void initDepartmentReportsView(View view)
    {
        this.departmentGridView = view.findViewById(R.id.department_sales_gridview);
        if (this.departmentList == null || this.departmentList.size() == 0)
        {
            this.departmentEmptyContainer = (RelativeLayout) view.findViewById(R.id.tv_no_department_item_container);
            departmentEmptyContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            this.departmentAdapter = new DepartmentAdapter(this.context, this.departmentList);
            this.departmentGridView.setAdapter(this.departmentAdapter);
        }

        //Add update message field at the end of the grid view.
        RelativeLayout departmentListContainer = view.findViewById(R.id.department_list_container);
        // The footer holding the progress icon and the refresh and print buttons is inflated
        // separately and appended to the list container on every build of this page.
        View generalInfoView = inflater.inflate(R.layout.ganeral_info_view, null);

        this.departmentProgressIcon = generalInfoView.findViewById(R.id.general_progress_icon);
        this.departmentProgress = generalInfoView.findViewById(R.id.general_progress);

        departmentListContainer.addView(generalInfoView);

        // When the data arrived before this page was built, the update call found no icon to hide,
        // so the flag is checked here instead.
        if(this.departmentsLoaded)
            this.departmentProgressIcon.setVisibility(View.GONE);

        RelativeLayout refreshButton = generalInfoView.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = generalInfoView.findViewById(R.id.general_print_button);
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a null list is rejected; an empty list is still sent to the printer.
                if (departmentList == null)
                {
                    APPLog.W("SalesPagerAdapter", "Department report data is null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintDepartmentReportMessage(departmentList, ComponentId.SalesActivity);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the overlay again until updateDepartmentReports hides it, then asks the
                // host to reload the department report.
                departmentProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(departmentProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.DepartmentsReport);
            }
        });

    }

    /**
     * Builds the courier page in the same pattern as the department page: adapter only for stored
     * data, footer appended, icon hidden if data already arrived, refresh asking for
     * CourierReport.
     */
    private void initCourierReportsView(View view)
    {
        this.courierGridView = view.findViewById(R.id.courier_reports_gridview);
        if (this.courierSalesList == null || this.courierSalesList.size() == 0)
        {
            this.courierEmptyContainer = (RelativeLayout) view.findViewById(R.id.tv_no_courier_reports_item_container);
            this.courierEmptyContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            this.courierAdapter = new CourierSalesAdapter(context, courierSalesList);
            this.courierGridView.setAdapter(this.courierAdapter);
        }


        //Add update message field at the end of the grid view.
        RelativeLayout courierListContainer = view.findViewById(R.id.courier_reports_list_container);
        View generalInfoView = inflater.inflate(R.layout.ganeral_info_view, null);

        this.courierProgressIcon = generalInfoView.findViewById(R.id.general_progress_icon);
        this.courierProgress = generalInfoView.findViewById(R.id.general_progress);


        courierListContainer.addView(generalInfoView);

        if(this.courierLoaded)
            this.courierProgressIcon.setVisibility(View.GONE);

        RelativeLayout refreshButton = generalInfoView.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = generalInfoView.findViewById(R.id.general_print_button);
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As on the department page, only a null list stops printing; an empty one is
                // sent.
                if (courierSalesList == null)
                {
                    APPLog.W("SalesPagerAdapter", "Courier reports data is null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintCourierReportMessage(courierSalesList, ComponentId.SalesActivity);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                courierProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(courierProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.CourierReport);
            }
        });

    }

    /**
     * Builds the personnel sales page in the department page pattern, with PersonalSales as the
     * type the refresh button requests.
     */
    private void initPersonalSalesView(View view)
    {
        this.personalSalesGridView = view.findViewById(R.id.personal_sales_gridview);
        if (this.personalSalesList == null || this.personalSalesList.size() == 0)
        {
            this.personalSalesEmptyContainer = (RelativeLayout) view.findViewById(R.id.tv_no_personal_sales_item_container);
            this.personalSalesEmptyContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            this.personalSalesAdapter = new PersonalSalesAdapter(context, personalSalesList);
            this.personalSalesGridView.setAdapter(this.personalSalesAdapter);
        }


        //Add update message field at the end of the grid view.
        RelativeLayout personalSalesListContainer = view.findViewById(R.id.personal_sales_list_container);
        View generalInfoView = inflater.inflate(R.layout.ganeral_info_view, null);

        this.personalSalesProgressIcon = generalInfoView.findViewById(R.id.general_progress_icon);
        this.personalSalesProgress = generalInfoView.findViewById(R.id.general_progress);

        personalSalesListContainer.addView(generalInfoView);

        if(this.personalSalesLoaded)
            this.personalSalesProgressIcon.setVisibility(View.GONE);

        RelativeLayout refreshButton = generalInfoView.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = generalInfoView.findViewById(R.id.general_print_button);
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a null list stops printing; an empty list is sent.
                if (personalSalesList == null)
                {
                    APPLog.W("SalesPagerAdapter", "Personal reports data is null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintPersonalSalesMessage(personalSalesList, ComponentId.SalesActivity);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                personalSalesProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(personalSalesProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.PersonalSales);
            }
        });
    }

    /**
     * Builds the session page. Unlike the grid pages, it keeps one SessionListAdapter across
     * builds and always sets it on the new grid, so sessions stored earlier show at once.
     */
    private void initSessionsView(View view)
    {
        GridView sessionGridView = (GridView) view.findViewById(R.id.session_list_gridview2);
        this.sessionEmptyContainer = (RelativeLayout) view.findViewById(R.id.tv_no_session_item_container);
        // Created here only when no session data has arrived yet; otherwise updateSessionReports
        // has already made it.
        if (sessionAdapter == null)
        {
            sessionAdapter = new SessionListAdapter(this.context, this.sessionItems);
        }
        // Data and listeners are applied again on every build, so listeners set after the adapter
        // was first created reach it from this build on.
        sessionAdapter.setSessions(this.sessionItems);
        sessionAdapter.setItemSelectedListener(this.sessionItemListener);
        sessionAdapter.setSessionActionListener(this.reportHost);
        sessionGridView.setAdapter(sessionAdapter);
        // Needs the adapter and the empty container set above; it shows the container when the
        // adapter has no rows and hides it otherwise.
        refreshSessionEmptyView();
        RelativeLayout listContainer = view.findViewById(R.id.session_list_container);
        // The session and payment pages use their own footer layout with session ids instead of
        // the general footer used by the grid pages.
        View sessionListInfoView = inflater.inflate(R.layout.session_list_info_view, null);
        this.sessionProgressIcon = sessionListInfoView.findViewById(R.id.session_progress_icon);
        this.sessionProgress = sessionListInfoView.findViewById(R.id.session_progress);

        RelativeLayout refreshButton = sessionListInfoView.findViewById(R.id.session_refresh_button);
        RelativeLayout printButton = sessionListInfoView.findViewById(R.id.session_print_button);

        listContainer.addView(sessionListInfoView);

        if(this.sessionsLoaded)
            this.sessionProgressIcon.setVisibility(View.GONE);

        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the department print, an empty session list is also rejected here and
                // only logged.
                if (sessionItems == null || sessionItems.size() == 0)
                {
                    APPLog.W("SalesPagerAdapter", "sessionsPrintButton.onClick() | Session items null!");
                    return;
                }

                ClientApi.GetInstance().sendPrintSessionReportMessage(sessionItems, ComponentId.SalesActivity);
            }
        });


        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sessionProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(sessionProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.SessionsReport);
            }
        });
    }

    /**
     * Builds the payment page in the same way as the session page, keeping one
     * PaymentReportAdapter across builds and reusing the session footer layout.
     */
    private void initPaymentsView(View view)
    {
        GridView paymentGridView = (GridView) view.findViewById(R.id.payment_list_gridview2);
        this.paymentEmptyContainer = (RelativeLayout) view.findViewById(R.id.tv_no_payment_item_container);
        if (paymentAdapter == null)
        {
            paymentAdapter = new PaymentReportAdapter(this.context, this.paymentItems);
        }
        paymentAdapter.setPayments(this.paymentItems);
        paymentAdapter.setListener(this.paymentItemListener);
        paymentGridView.setAdapter(paymentAdapter);
        refreshPaymentEmptyView();
        RelativeLayout listContainer = view.findViewById(R.id.payment_list_container);
        // This footer belongs to the payment page; its icon and bar are stored in the payment
        // fields, not in the session ones.
        View sessionListInfoView = inflater.inflate(R.layout.session_list_info_view, null);
        this.paymentProgressIcon = sessionListInfoView.findViewById(R.id.session_progress_icon);
        this.paymentProgress = sessionListInfoView.findViewById(R.id.session_progress);

        RelativeLayout refreshButton = sessionListInfoView.findViewById(R.id.session_refresh_button);
        RelativeLayout printButton = sessionListInfoView.findViewById(R.id.session_print_button);

        listContainer.addView(sessionListInfoView);

        if(this.paymentsLoaded)
            this.paymentProgressIcon.setVisibility(View.GONE);

        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Null and empty payment lists are both rejected and only logged.
                if (paymentItems == null || paymentItems.size() == 0)
                {
                    APPLog.W("SalesPagerAdapter", "paymentsPrintButton.onClick() | PaymentItems null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintPaymentsReportMessage(paymentItems, ComponentId.SalesActivity);
            }
        });


        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paymentProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(paymentProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.PaymentsReport);
            }
        });
    }

    /**
     * Builds the end-of-day page: appends the Z report footer, wires refresh and print, looks up
     * every total view and then fills them from any stored dayEnd.
     */
    private void initEndOfDayView(View view)
    {
        APPLog.I("SalesPagerAdapter", "initEndOfDayView()");

        RelativeLayout endOfDayContainer = view.findViewById(R.id.z_report_container);
        View endOfDayInfoView = this.inflater.inflate(R.layout.zreport_info_view, null);
        RelativeLayout endOfDayRefreshButton = endOfDayInfoView.findViewById(R.id.zreport_refresh_button);
        RelativeLayout endOfDayPrintButton = endOfDayInfoView.findViewById(R.id.zreport_print_button);
        this.zReportProgressIcon = endOfDayInfoView.findViewById(R.id.zreport_progress_icon);
        this.zReportProgress = endOfDayInfoView.findViewById(R.id.zreport_progress);

        endOfDayContainer.addView(endOfDayInfoView);

        // Hides the icon when updateEndOfDayReport already ran, even if it received null.
        if(endOfDayLoaded)
            this.zReportProgressIcon.setVisibility(View.GONE);

        endOfDayRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zReportProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(zReportProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.EndOfDayReport);
            }
        });
        endOfDayPrintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Prints through the cash register with the XREPORT flag only when isGmp3Enabled()
                // is true and isGmuIntegration() is false; every other combination fetches the day
                // summary and prints it through printXReport.
                if (AppConfig.Config.isGmp3Enabled() && !AppConfig.Config.isGmuIntegration())
                {
                    CashRegisterZReport report = new CashRegisterZReport(FunctionFlag.XREPORT.getType());
                    ClientApi.GetInstance().sendPrintCashRegisterReportMessage(report, ComponentId.SalesActivity);
                }
                else
                {
                    printXReport();
                }
            }
        });

        // Views are looked up by id on this page. An id missing from the layout leaves its field
        // null, and the update methods check the value fields for null before writing.
        this.endOfDayTableSaleValue = view.findViewById(R.id.zreport_endofday_table_sale_value);

        this.endOfDayHotSalesValue = view.findViewById(R.id.zreport_endofday_hot_sales_value);
        this.endOfDayPackageSalesValue = view.findViewById(R.id.zreport_endofday_package_sales_value);
        this.endOfDayTotalSalesValue = view.findViewById(R.id.zreport_endofday_total_sales_value);

        this.paymentInfoSalesValue = view.findViewById(R.id.zreport_paymentinfo_sales_value);

        this.orderInfoTaxValue = view.findViewById(R.id.zreport_orderinfo_tax_value);
        this.orderInfoDiscountValue = view.findViewById(R.id.zreport_orderinfo_discount_value);
        this.orderInfoServiceValue = view.findViewById(R.id.zreport_orderinfo_service_value);
        this.orderInfoTotalValue = view.findViewById(R.id.zreport_orderinfo_total_value);


        this.paymentInfoCashValue = view.findViewById(R.id.zreport_paymentinfo_cash_value);

        this.paymentInfoCashTableTitle = view.findViewById(R.id.zreport_paymentinfo_cash_table_title);
        this.paymentInfoCashPackageTitle = view.findViewById(R.id.zreport_paymentinfo_cash_package_title);
        this.paymentInfoCashHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_cash_hotsales_title);

        this.paymentInfoCardTableTitle = view.findViewById(R.id.zreport_paymentinfo_card_table_title);
        this.paymentInfoCardPackageTitle = view.findViewById(R.id.zreport_paymentinfo_card_package_title);
        this.paymentInfoCardHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_card_hotsales_title);

        this.paymentInfoTicketTableTitle = view.findViewById(R.id.zreport_paymentinfo_ticket_table_title);
        this.paymentInfoTicketPackageTitle = view.findViewById(R.id.zreport_paymentinfo_ticket_package_title);
        this.paymentInfoTicketHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_ticket_hotsales_title);

        this.paymentInfoSodexoTableTitle = view.findViewById(R.id.zreport_paymentinfo_sodexo_table_title);
        this.paymentInfoSodexoHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_sodexo_hotsales_title);
        this.paymentInfoSodexoPackageTitle = view.findViewById(R.id.zreport_paymentinfo_sodexo_package_title);

        this.paymentInfoMultinetTableTitle = view.findViewById(R.id.zreport_paymentinfo_multinet_table_title);
        this.paymentInfoMultinetPackageTitle = view.findViewById(R.id.zreport_paymentinfo_multinet_package_title);
        this.paymentInfoMultinetHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_multinet_hotsales_title);

        this.paymentInfoSetCardTableTitle = view.findViewById(R.id.zreport_paymentinfo_set_card_table_title);
        this.paymentInfoSetCardPackageTitle = view.findViewById(R.id.zreport_paymentinfo_set_card_package_title);
        this.paymentInfoSetCardHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_set_card_hotsales_title);

        this.paymentInfoMetropolTableTitle = view.findViewById(R.id.zreport_paymentinfo_metropol_table_title);
        this.paymentInfoMetropolPackageTitle = view.findViewById(R.id.zreport_paymentinfo_metropol_package_title);
        this.paymentInfoMetropolHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_metropol_hotsales_title);

        this.paymentInfoPayeCardTableTitle = view.findViewById(R.id.zreport_paymentinfo_payecard_table_title);
        this.paymentInfoPayeCardPackageTitle = view.findViewById(R.id.zreport_paymentinfo_payecard_package_title);
        this.paymentInfoPayeCardHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_payecard_hotsales_title);

        this.paymentInfoOnlineTableTitle = view.findViewById(R.id.zreport_paymentinfo_online_table_title);
        this.paymentInfoOnlinePackageTitle = view.findViewById(R.id.zreport_paymentinfo_online_package_title);
        this.paymentInfoOnlineHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_online_hotsales_title);

        this.paymentInfoAccountsTableTitle = view.findViewById(R.id.zreport_paymentinfo_accounts_table_title);
        this.paymentInfoAccountsPackageTitle = view.findViewById(R.id.zreport_paymentinfo_accounts_package_title);
        this.paymentInfoAccountsHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_accounts_hotsales_title);

        this.paymentInfoPersonnelTableTitle = view.findViewById(R.id.zreport_paymentinfo_personnel_table_title);
        this.paymentInfoPersonnelPackageTitle = view.findViewById(R.id.zreport_paymentinfo_personnel_package_title);
        this.paymentInfoPersonnelHotSalesTitle = view.findViewById(R.id.zreport_paymentinfo_personnel_hotsales_title);

        this.paymentInfoCardValue = view.findViewById(R.id.zreport_paymentinfo_card_value);

        this.paymentInfoTicketTitle = view.findViewById(R.id.zreport_paymentinfo_ticket_title);
        this.paymentInfoTicketValue = view.findViewById(R.id.zreport_paymentinfo_ticket_value);

        this.paymentInfoSodexoTitle = view.findViewById(R.id.zreport_paymentinfo_sodexo_title);
        this.paymentInfoSodexoLinear = view.findViewById(R.id.zreport_paymentinfo_sodexo_lineer);
        this.paymentInfoTicketLinear = view.findViewById(R.id.zreport_paymentinfo_ticket_lineer);
        this.paymentInfoSodexoValue = view.findViewById(R.id.zreport_paymentinfo_sodexo_value);

        this.paymentInfoMultinetTitle = view.findViewById(R.id.zreport_paymentinfo_multinet_title);
        this.paymentInfoMultinetLinear = view.findViewById(R.id.zreport_paymentinfo_multinet_lineer);
        this.paymentInfoMultinetValue = view.findViewById(R.id.zreport_paymentinfo_multinet_value);

        this.paymentInfoSetCardTitle = view.findViewById(R.id.zreport_paymentinfo_set_card_title);
        this.paymentInfoSetCardLinear = view.findViewById(R.id.zreport_paymentinfo_set_card_lineer);
        this.paymentInfoSetCardValue = view.findViewById(R.id.zreport_paymentinfo_set_card_value);

        this.paymentInfoMetropolTitle = view.findViewById(R.id.zreport_paymentinfo_metropol_title);
        this.paymentInfoMetropolLinear = view.findViewById(R.id.zreport_paymentinfo_metropol_lineer);
        this.paymentInfoMetropolValue = view.findViewById(R.id.zreport_paymentinfo_metropol_value);

        this.paymentInfoPayeCardTitle = view.findViewById(R.id.zreport_paymentinfo_payecard_title);
        this.paymentInfoPayeCardLinear = view.findViewById(R.id.zreport_paymentinfo_payecard_lineer);
        this.paymentInfoPayeCardValue = view.findViewById(R.id.zreport_paymentinfo_payecard_value);

        this.paymentInfoOnlineTitle = view.findViewById(R.id.zreport_paymentinfo_online_title);
        this.paymentInfoOnlineLinear = view.findViewById(R.id.zreport_paymentinfo_online_lineer);
        this.paymentInfoOnlineValue = view.findViewById(R.id.zreport_paymentinfo_online_value);

        this.paymentInfoCouponTitle = view.findViewById(R.id.zreport_paymentinfo_coupon_title);
        this.paymentInfoCouponValue = view.findViewById(R.id.zreport_paymentinfo_coupon_value);

        this.paymentInfoTotalValue = view.findViewById(R.id.zreport_paymentinfo_total_value);
        this.paymentInfoVoidValue = view.findViewById(R.id.zreport_paymentinfo_void_value);

        this.paymentInfoAccountsTitle = view.findViewById(R.id.zreport_paymentinfo_accounts_title);
        this.paymentInfoAccountsLinear = view.findViewById(R.id.zreport_paymentinfo_accounts_lineer);
        this.paymentInfoAccountsValue = view.findViewById(R.id.zreport_paymentinfo_accounts_value);

        this.paymentInfoPersonnelTitle = view.findViewById(R.id.zreport_paymentinfo_personnel_title);
        this.paymentInfoPersonnelLinear = view.findViewById(R.id.zreport_paymentinfo_personnel_lineer);
        this.paymentInfoPersonnelValue = view.findViewById(R.id.zreport_paymentinfo_personnel_value);

        this.paymentInfoTicketSplitter = view.findViewById(R.id.zreport_paymentinfo_ticket_splitter);
        this.paymentInfoSodexoSplitter = view.findViewById(R.id.zreport_paymentinfo_sodexo_splitter);
        this.paymentInfoMultinetSplitter = view.findViewById(R.id.zreport_paymentinfo_multinet_splitter);
        this.paymentInfoSetCardSplitter = view.findViewById(R.id.zreport_paymentinfo_set_card_splitter);
        this.paymentInfoMetropolSplitter = view.findViewById(R.id.zreport_paymentinfo_metropol_splitter);
        this.paymentInfoAccountsSplitter = view.findViewById(R.id.zreport_paymentinfo_accounts_splitter);
        this.paymentInfoPersonnelSplitter = view.findViewById(R.id.zreport_paymentinfo_personnel_splitter);
        this.paymentInfoOnlineSplitter = view.findViewById(R.id.zreport_paymentinfo_online_splitter);
        this.paymentInfoCouponSplitter = view.findViewById(R.id.zreport_paymentinfo_coupon_splitter);
        this.paymentInfoPayeCardSplitter = view.findViewById(R.id.zreport_paymentinfo_payecard_splitter);


        // Fills the new page from the stored dayEnd. Each of these methods returns at once while
        // dayEnd is null, so a page built before data arrives keeps its inflated values.
        this.updateZReportTotals();
        this.updateSessionTotals();
        this.updatePaymentDetailTotals();

    }

    private void resetProgressBar(ProgressBar progress)
    {

    }

    /**
     * Acts only once both the payment page and the adapter exist. Example: an update with zero
     * payments gives a count of 0, so the empty container shows; a list of one payment hides it.
     */
    private void refreshPaymentEmptyView()
    {
        if (this.paymentEmptyContainer != null && this.paymentAdapter != null)
        {
            if (this.paymentAdapter.getCount() == 0)
            {
                this.paymentEmptyContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                this.paymentEmptyContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same rule for sessions: a count of 0 shows the empty container, any other count hides
     * it, and nothing happens before the page is built.
     */
    private void refreshSessionEmptyView()
    {
        if (this.sessionEmptyContainer != null && this.sessionAdapter != null)
        {
            if (this.sessionAdapter.getCount() == 0)
            {
                this.sessionEmptyContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                this.sessionEmptyContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the day end; updateEndOfDayReport calls it first and then runs the three total
     * methods.
     */
    private void setDayEnd(DayEnd day)
    {
        this.dayEnd = day;
    }

    /**
     * Builds the general sales page, its footer and a date stepper. The empty check looks only at
     * the SALE_PRODUCTS items, while the adapter receives the whole report.
     */
    private void initSalesReportView(View view)
    {
        //Get grid view component from view.
        this.salesGridView = view.findViewById(R.id.general_sales_gridview);
        //Check new sales data, if null or count is 0.
        if (this.salesReport == null || this.salesReport.getSalesItems(ReportType.SALE_PRODUCTS).size() == 0)
        {
            // Shown when there is no stored report or its SALE_PRODUCTS list is empty. No adapter
            // is created on this path, so updateSalesReport creates one when data arrives.
            this.salesEmptyContainer = view.findViewById(R.id.tv_no_general_item_container);
            this.salesEmptyContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // Set sales data Items to generated grid view
            this.salesAdapter = new SalesReportAdapter(this.context, this.salesReport);
            this.salesGridView.setAdapter(this.salesAdapter);
        }


        //Add update message field at the end of the grid view.
        RelativeLayout listContainer = view.findViewById(R.id.general_list_container);
        View generalInfoView = this.inflater.inflate(R.layout.ganeral_info_view, null);

        this.salesReportProgressIcon = generalInfoView.findViewById(R.id.general_progress_icon);
        this.salesReportProgress = generalInfoView.findViewById(R.id.general_progress);

        listContainer.addView(generalInfoView);

        if(this.salesReportLoaded)
            this.salesReportProgressIcon.setVisibility(View.GONE);

        RelativeLayout refreshButton = generalInfoView.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = generalInfoView.findViewById(R.id.general_print_button);
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // salesItemList is filled only by updateSalesReport, so pressing print before the
                // first report arrives only logs.
                if (salesItemList == null)
                {
                    APPLog.W("SalesPagerAdapter", "Sales report data is null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintSalesReportMessage(salesItemList, ComponentId.SalesActivity);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the overlay until updateSalesReport receives a non-null report, then asks
                // the host for a new sales report.
                salesReportProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(salesReportProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.SalesReport);
            }
        });

        final TextView dateText = view.findViewById(R.id.date_text);
        final LinearLayout nextDateButton = view.findViewById(R.id.next_date);
        final LinearLayout previosDateButton = view.findViewById(R.id.before_date);
        // One Calendar starts at the current day and is shared by both date buttons, so steps add
        // up: next, next, previous shows the day after today. Adding zero days leaves it
        // unchanged.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        Date currentDate = calendar.getTime();
        // Formats the date as day, short month name and four-digit year separated by slashes, with
        // the month name in the device's default locale.
        final DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        final String date = dateFormat.format(currentDate);
        dateText.setText(date);
        // The date buttons change only the shown text; they request no data. Calendar.add carries
        // over month and year ends, so stepping past the last day of a year moves into the next
        // year.
        nextDateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Date nextDate = calendar.getTime();
                String nextDay = dateFormat.format(nextDate);
                dateText.setText(nextDay);
            }
        });

        previosDateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                Date previousDate = calendar.getTime();
                String previousDay = dateFormat.format(previousDate);
                dateText.setText(previousDay);
            }
        });


    }

    /**
     * Builds the register page: looks up every value, row, splitter and footer widget, wires the
     * buttons, and fills the values when a register is already stored.
     */
    private void initRegisterView(View view)
    {
        this.transactionCreateButton = view.findViewById(R.id.transaction_create);
        this.registerIncomeValue = view.findViewById(R.id.register_income_value);
        this.registerExpenseValue = view.findViewById(R.id.register_expense_value);
        this.posSalesValue = view.findViewById(R.id.pos_sales_value);
        this.accountIncomeValue = view.findViewById(R.id.account_income_value);
        this.accountExpenseValue = view.findViewById(R.id.account_expense_value);
        this.registerTotalValue = view.findViewById(R.id.register_total_value);

        this.paymentCashValue = view.findViewById(R.id.paymenttype_info_cash_value);
        this.paymentCardValue = view.findViewById(R.id.paymenttype_info_card_value);
        this.paymentTicketValue = view.findViewById(R.id.paymenttype_info_ticket_value);
        this.paymentSodexoValue = view.findViewById(R.id.paymenttype_info_sodexo_value);
        this.paymentMultinetValue = view.findViewById(R.id.paymenttype_info_multinet_value);
        this.paymentSetCardValue = view.findViewById(R.id.paymenttype_info_setcard_value);
        this.paymentMetropolValue = view.findViewById(R.id.paymenttype_info_metropol_value);
        this.paymentPayeCardValue = view.findViewById(R.id.paymenttype_info_payecard_value);
        this.paymentOnlineValue = view.findViewById(R.id.paymenttype_info_online_value);
        this.paymentCouponValue = view.findViewById(R.id.paymenttype_info_coupon_value);
        this.paymentWalletValue = view.findViewById(R.id.paymenttype_info_wallet_value);
        this.paymentTotalValue = view.findViewById(R.id.paymenttype_info_total_value);

        this.registerIncomeDetail = view.findViewById(R.id.register_income_detail);
        this.registerExpenseDetail = view.findViewById(R.id.register_expense_detail);
        this.registerPosSalesDetail = view.findViewById(R.id.register_pos_sales_detail);
        this.registerAccountIncomeDetail = view.findViewById(R.id.register_account_income_detail);
        this.registerAccountExpenseDetail = view.findViewById(R.id.register_account_expense_detail);
        this.registerTotalDetail = view.findViewById(R.id.register_total_detail);

        this.paymentCashDetail = view.findViewById(R.id.payment_cash_detail);
        this.paymentCardDetail = view.findViewById(R.id.payment_card_detail);
        this.paymentTicketDetail = view.findViewById(R.id.payment_ticket_detail);
        this.paymentSodexoDetail = view.findViewById(R.id.payment_sodexo_detail);
        this.paymentMultinetDetail = view.findViewById(R.id.payment_multinet_detail);
        this.paymentSetCardDetail = view.findViewById(R.id.payment_setcard_detail);
        this.paymentMetropolDetail = view.findViewById(R.id.payment_metropol_detail);
        this.paymentPayeCardDetail = view.findViewById(R.id.payment_payecard_detail);
        this.paymentOnlineDetail = view.findViewById(R.id.payment_online_detail);
        this.paymentCouponDetail = view.findViewById(R.id.payment_coupon_detail);
        this.paymentWalletDetail = view.findViewById(R.id.payment_wallet_detail);
        this.paymentTotalDetail = view.findViewById(R.id.payment_total_detail);

        this.ticketSodexoSplitter = view.findViewById(R.id.paymenttype_info_ticket_sodexo_splitter);
        this.sodexoMultinetSplitter = view.findViewById(R.id.paymenttype_info_sodexo_multinet_splitter);
        this.multinetSetcardSplitter = view.findViewById(R.id.paymenttype_info_multinet_setcard_splitter);
        this.setcardMetropolSplitter = view.findViewById(R.id.paymenttype_info_setcard_metropol_splitter);
        this.metropolPayecardSplitter = view.findViewById(R.id.paymenttype_info_metropol_payecard_splitter);
        this.payecardOnlineSplitter = view.findViewById(R.id.paymenttype_info_payecard_online_splitter);
        this.onlineCouponSplitter = view.findViewById(R.id.paymenttype_info_online_coupon_splitter);
        this.couponTotalSplitter = view.findViewById(R.id.paymenttype_info_coupon_total_splitter);
        this.walletSplitter = view.findViewById(R.id.paymenttype_info_wallet_splitter);

        this.registerProgressIcon = view.findViewById(R.id.register_progress_icon);
        this.registerProgress = view.findViewById(R.id.register_progress);

        this.registerPrintButton = view.findViewById(R.id.register_print_button);
        this.registerRefreshButton = view.findViewById(R.id.register_refresh_button);


        // Buttons are wired before the null check below, so they respond even while no register
        // has arrived.
        this.setupRegisterButtons();

        // With no stored register the method returns before the loaded check, so the progress icon
        // stays as the layout set it, even after updateRegister(null) has run.
        if (this.register == null)
        {
            return;
        }
        else
        {
            if(registerLoaded)
                this.registerProgressIcon.setVisibility(View.GONE);

            // Both helpers read this.register, which is non-null on this path.
            this.showRegisterTransactions();
            this.showPaymentTypeTotals();
        }
    }

    /**
     * Wires the register page. The row handlers read reportActionListener and
     * registerActionListener at tap time, so those have to be set before the user taps. Among the
     * payment rows only cash, card, ticket and total get a listener here.
     */
    private void setupRegisterButtons()
    {
        this.transactionCreateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the register held at tap time, which is null before updateRegister has
                // supplied one.
                SalesPagerAdapter.this.registerActionListener.onRegisterSelected(register);
            }
        });
        // Income, expense and POS sales rows report the TransactionType of the same name through
        // onTableStatusChanged.
        this.registerIncomeDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onTableStatusChanged(TransactionType.Income);
            }
        });
        this.registerExpenseDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onTableStatusChanged(TransactionType.Expense);
            }
        });
        this.registerPosSalesDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onTableStatusChanged(TransactionType.PosSales);
            }
        });
        // The account income row is reported as TransactionType.Revenue.
        this.registerAccountIncomeDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onTableStatusChanged(TransactionType.Revenue);
            }
        });
        // The account expense row is reported as TransactionType.Payment.
        this.registerAccountExpenseDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onTableStatusChanged(TransactionType.Payment);
            }
        });
        // The register total row and the payment total row both call onUpdate.
        this.registerTotalDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onUpdate();
            }
        });
        // The cash, card and ticket payment rows call onWarning, onShowTables and onReset
        // respectively.
        this.paymentCashDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onWarning();
            }
        });
        this.paymentCardDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onShowTables();
            }
        });
        this.paymentTicketDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onReset();
            }
        });
        this.paymentTotalDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SalesPagerAdapter.this.reportActionListener.onUpdate();
            }
        });

        this.registerPrintButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Printing needs a register from updateRegister; without one it logs and stops.
                if (register == null)
                {
                    APPLog.W("SalesPagerAdapter", "registerPrintButton.onClick() | Register is null!");
                    return;
                }
                ClientApi.GetInstance().sendPrintRegisterReportMessage(register, ComponentId.SalesActivity);

            }
        });
        this.registerRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the overlay until updateRegister receives a non-null register, then asks
                // the host for a new register report.
                registerProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(registerProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.RegisterReport);
            }
        });
    }

    /**
     * Writes the summary's register total into the day summary page; a null summary or an unbuilt
     * page leaves the view untouched.
     */
    private void updateRegisterTotal(DaySummary summary)
    {
        if (summary == null)
        {
            return;
        }

        double registerTotal = summary.getRegisterTotalPrice();
        if (this.registerAccountValue != null)
        {
            this.registerAccountValue.setText(CommonMethods.getMoneyText(registerTotal));
        }
    }

    /**
     * Fills the end-of-day payment section from dayEnd. Every amount is read first, each view is
     * written only if it exists, and then the rows of optional payment types are shown or hidden
     * by their totals.
     */
    private void updatePaymentDetailTotals()
    {
        if (this.dayEnd == null)
        {
            return;
        }

        double totalCashValue = this.dayEnd.getCashPrice();
        double totalCardValue = this.dayEnd.getCreditPrice();
        double totalTicketValue = this.dayEnd.getTicketCardPrice();
        double totalSodexoValue = this.dayEnd.getSodexoCardPrice();
        double totalMultinetValue = this.dayEnd.getMultinetCardPrice();
        double totalSetcardValue = this.dayEnd.getSetCardPrice();
        double totalMetrolValue = this.dayEnd.getMetropolCardPrice();
        double totalPayecardValue = this.dayEnd.getPayeCardPrice();
        double totalOnlineValue = this.dayEnd.getOnlinePrice();
        double totalAccountsValue = this.dayEnd.getAccountPrice();
        double totalPersonnelValue = this.dayEnd.getPersonalPrice();
        double totalValue = this.dayEnd.getTotalPrice();

        // Each payment type also has table, package and hot-sales parts, written below into the
        // matching Title views.
        double totalCashTableValue = this.dayEnd.getCashTablePrice();
        double totalCardTableValue = this.dayEnd.getCreditTablePrice();
        double totalTicketTableValue = this.dayEnd.getTicketCardTablePrice();
        double totalSodexoTableValue = this.dayEnd.getSodexoCardTablePrice();
        double totalMultinetTableValue = this.dayEnd.getMultinetCardTablePrice();
        double totalSetcardTableValue = this.dayEnd.getSetCardTablePrice();
        double totalMetrolTableValue = this.dayEnd.getMetropolCardTablePrice();
        double totalPayecardTableValue = this.dayEnd.getPayeCardTablePrice();
        double totalOnlineTableValue = this.dayEnd.getOnlineTablePrice();
        double totalAccountsTableValue = this.dayEnd.getAccountTablePrice();
        double totalPersonnelTableValue = this.dayEnd.getPersonalTablePrice();

        double totalCashPackageValue = this.dayEnd.getCashPackagePrice();
        double totalCardPackageValue = this.dayEnd.getCreditPackagePrice();
        double totalTicketPackageValue = this.dayEnd.getTicketCardPackagePrice();
        double totalSodexoPackageValue = this.dayEnd.getSodexoCardPackagePrice();
        double totalMultinetPackageValue = this.dayEnd.getMultinetCardPackagePrice();
        double totalSetcardPackageValue = this.dayEnd.getSetCardPackagePrice();
        double totalMetrolPackageValue = this.dayEnd.getMetropolCardPackagePrice();
        double totalPayecardPackageValue = this.dayEnd.getPayeCardPackagePrice();
        double totalOnlinePackageValue = this.dayEnd.getOnlinePackagePrice();
        double totalAccountsPackageValue = this.dayEnd.getAccountPackagePrice();
        double totalPersonnelPackageValue = this.dayEnd.getPersonalPackagePrice();

        double totalCashHotSalesValue = this.dayEnd.getCashHotSalesPrice();
        double totalCardHotSalesValue = this.dayEnd.getCreditHotSalesPrice();
        double totalTicketHotSalesValue = this.dayEnd.getTicketCardHotSalesPrice();
        double totalSodexoHotSalesValue = this.dayEnd.getSodexoCardHotSalesPrice();
        double totalMultinetHotSalesValue = this.dayEnd.getMultinetCardHotSalesPrice();
        double totalSetcardHotSalesValue = this.dayEnd.getSetCardHotSalesPrice();
        double totalMetrolHotSalesValue = this.dayEnd.getMetropolCardHotSalesPrice();
        double totalPayecardHotSalesValue = this.dayEnd.getPayeCardHotSalesPrice();
        double totalOnlineHotSalesValue = this.dayEnd.getOnlineHotSalesPrice();
        double totalAccountsHotSalesValue = this.dayEnd.getAccountHotSalesPrice();
        double totalPersonnelHotSalesValue = this.dayEnd.getPersonalHotSalesPrice();


        if (paymentInfoCashValue != null)
        {
            paymentInfoCashValue.setText(CommonMethods.getMoneyText(totalCashValue));
        }

        if (paymentInfoCashTableTitle != null)
        {
            paymentInfoCashTableTitle.setText(CommonMethods.getMoneyText(totalCashTableValue));
        }

        if (paymentInfoCashPackageTitle != null)
        {
            paymentInfoCashPackageTitle.setText(CommonMethods.getMoneyText(totalCashPackageValue));
        }

        if (paymentInfoCashHotSalesTitle != null)
        {
            paymentInfoCashHotSalesTitle.setText(CommonMethods.getMoneyText(totalCashHotSalesValue));
        }

        if (paymentInfoCardValue != null)
        {
            paymentInfoCardValue.setText(CommonMethods.getMoneyText(totalCardValue));
        }

        if (paymentInfoCardTableTitle != null)
        {
            paymentInfoCardTableTitle.setText(CommonMethods.getMoneyText(totalCardTableValue));
        }

        if (paymentInfoCardPackageTitle != null)
        {
            paymentInfoCardPackageTitle.setText(CommonMethods.getMoneyText(totalCardPackageValue));
        }

        if (paymentInfoCardHotSalesTitle != null)
        {
            paymentInfoCardHotSalesTitle.setText(CommonMethods.getMoneyText(totalCardHotSalesValue));
        }

        if (paymentInfoTicketValue != null)
        {
            paymentInfoTicketValue.setText(CommonMethods.getMoneyText(totalTicketValue));
        }

        if (paymentInfoTicketTableTitle != null)
        {
            paymentInfoTicketTableTitle.setText(CommonMethods.getMoneyText(totalTicketTableValue));
        }

        if (paymentInfoTicketPackageTitle != null)
        {
            paymentInfoTicketPackageTitle.setText(CommonMethods.getMoneyText(totalTicketPackageValue));
        }

        if (paymentInfoTicketHotSalesTitle != null)
        {
            paymentInfoTicketHotSalesTitle.setText(CommonMethods.getMoneyText(totalTicketHotSalesValue));
        }

        if (paymentInfoSodexoValue != null)
        {
            paymentInfoSodexoValue.setText(CommonMethods.getMoneyText(totalSodexoValue));
        }

        if (paymentInfoSodexoTableTitle != null)
        {
            paymentInfoSodexoTableTitle.setText(CommonMethods.getMoneyText(totalSodexoTableValue));
        }

        if (paymentInfoSodexoPackageTitle != null)
        {
            paymentInfoSodexoPackageTitle.setText(CommonMethods.getMoneyText(totalSodexoPackageValue));
        }

        if (paymentInfoSodexoHotSalesTitle != null)
        {
            paymentInfoSodexoHotSalesTitle.setText(CommonMethods.getMoneyText(totalSodexoHotSalesValue));
        }

        if (paymentInfoMultinetValue != null)
        {
            paymentInfoMultinetValue.setText(CommonMethods.getMoneyText(totalMultinetValue));
        }

        if (paymentInfoMultinetTableTitle != null)
        {
            paymentInfoMultinetTableTitle.setText(CommonMethods.getMoneyText(totalMultinetTableValue));
        }

        if (paymentInfoMultinetPackageTitle != null)
        {
            paymentInfoMultinetPackageTitle.setText(CommonMethods.getMoneyText(totalMultinetPackageValue));
        }

        if (paymentInfoMultinetHotSalesTitle != null)
        {
            paymentInfoMultinetHotSalesTitle.setText(CommonMethods.getMoneyText(totalMultinetHotSalesValue));
        }

        if (paymentInfoSetCardValue != null)
        {
            paymentInfoSetCardValue.setText(CommonMethods.getMoneyText(totalSetcardValue));
        }

        if (paymentInfoSetCardTableTitle != null)
        {
            paymentInfoSetCardTableTitle.setText(CommonMethods.getMoneyText(totalSetcardTableValue));
        }

        if (paymentInfoSetCardPackageTitle != null)
        {
            paymentInfoSetCardPackageTitle.setText(CommonMethods.getMoneyText(totalSetcardPackageValue));
        }

        if (paymentInfoSetCardHotSalesTitle != null)
        {
            paymentInfoSetCardHotSalesTitle.setText(CommonMethods.getMoneyText(totalSetcardHotSalesValue));
        }

        if (paymentInfoMetropolValue != null)
        {
            paymentInfoMetropolValue.setText(CommonMethods.getMoneyText(totalMetrolValue));
        }

        if (paymentInfoMetropolTableTitle != null)
        {
            paymentInfoMetropolTableTitle.setText(CommonMethods.getMoneyText(totalMetrolTableValue));
        }

        if (paymentInfoMetropolPackageTitle != null)
        {
            paymentInfoMetropolPackageTitle.setText(CommonMethods.getMoneyText(totalMetrolPackageValue));
        }

        if (paymentInfoMetropolHotSalesTitle != null)
        {
            paymentInfoMetropolHotSalesTitle.setText(CommonMethods.getMoneyText(totalMetrolHotSalesValue));
        }

        if (paymentInfoOnlineValue != null)
        {
            paymentInfoOnlineValue.setText(CommonMethods.getMoneyText(totalOnlineValue));
        }

        if (paymentInfoOnlineTableTitle != null)
        {
            paymentInfoOnlineTableTitle.setText(CommonMethods.getMoneyText(totalOnlineTableValue));
        }

        if (paymentInfoOnlinePackageTitle != null)
        {
            paymentInfoOnlinePackageTitle.setText(CommonMethods.getMoneyText(totalOnlinePackageValue));
        }

        if (paymentInfoOnlineHotSalesTitle != null)
        {
            paymentInfoOnlineHotSalesTitle.setText(CommonMethods.getMoneyText(totalOnlineHotSalesValue));
        }

        if (paymentInfoPayeCardValue != null)
        {
            paymentInfoPayeCardValue.setText(CommonMethods.getMoneyText(totalPayecardValue));
        }

        if (paymentInfoPayeCardTableTitle != null)
        {
            paymentInfoPayeCardTableTitle.setText(CommonMethods.getMoneyText(totalPayecardTableValue));
        }

        if (paymentInfoPayeCardPackageTitle != null)
        {
            paymentInfoPayeCardPackageTitle.setText(CommonMethods.getMoneyText(totalPayecardPackageValue));
        }

        if (paymentInfoPayeCardHotSalesTitle != null)
        {
            paymentInfoPayeCardHotSalesTitle.setText(CommonMethods.getMoneyText(totalPayecardHotSalesValue));
        }

        if (paymentInfoAccountsValue != null)
        {
            paymentInfoAccountsValue.setText(CommonMethods.getMoneyText(totalAccountsValue));
        }

        if (paymentInfoAccountsTableTitle != null)
        {
            paymentInfoAccountsTableTitle.setText(CommonMethods.getMoneyText(totalAccountsTableValue));
        }

        if (paymentInfoAccountsPackageTitle != null)
        {
            paymentInfoAccountsPackageTitle.setText(CommonMethods.getMoneyText(totalAccountsPackageValue));
        }

        if (paymentInfoAccountsHotSalesTitle != null)
        {
            paymentInfoAccountsHotSalesTitle.setText(CommonMethods.getMoneyText(totalAccountsHotSalesValue));
        }

        if (paymentInfoPersonnelValue != null)
        {
            paymentInfoPersonnelValue.setText(CommonMethods.getMoneyText(totalPersonnelValue));
        }

        if (paymentInfoPersonnelTableTitle != null)
        {
            paymentInfoPersonnelTableTitle.setText(CommonMethods.getMoneyText(totalPersonnelTableValue));
        }

        if (paymentInfoPersonnelPackageTitle != null)
        {
            paymentInfoPersonnelPackageTitle.setText(CommonMethods.getMoneyText(totalPersonnelPackageValue));
        }

        if (paymentInfoPersonnelHotSalesTitle != null)
        {
            paymentInfoPersonnelHotSalesTitle.setText(CommonMethods.getMoneyText(totalPersonnelHotSalesValue));
        }

        // The total comes from dayEnd.getTotalPrice(), not from adding the rows above, so it shows
        // whatever the day end reports.
        if (paymentInfoTotalValue != null)
        {
            paymentInfoTotalValue.setText(CommonMethods.getMoneyText(totalValue));
        }


        // Each optional row is first made visible and then hidden if its total is exactly zero.
        // Making it visible first lets a row hidden by an earlier day end show again: a ticket
        // total of 0 hides the row, a later 12.50 brings it back. Any non-zero total, negative
        // included, keeps the row.
        if (paymentInfoTicketTitle != null && paymentInfoTicketValue != null && paymentInfoTicketSplitter != null)
        {
            paymentInfoTicketTitle.setVisibility(View.VISIBLE);
            paymentInfoTicketValue.setVisibility(View.VISIBLE);
            paymentInfoTicketSplitter.setVisibility(View.VISIBLE);
            paymentInfoTicketLinear.setVisibility(View.VISIBLE);
            if (totalTicketValue == 0)
            {
                paymentInfoTicketLinear.setVisibility(View.GONE);
                paymentInfoTicketTitle.setVisibility(View.GONE);
                paymentInfoTicketValue.setVisibility(View.GONE);
                paymentInfoTicketSplitter.setVisibility(View.GONE);
            }
        }
        // The same visible-then-hide rule applies to each remaining payment type, keyed on that
        // type's total from dayEnd.
        if (paymentInfoSodexoTitle != null && paymentInfoSodexoValue != null && paymentInfoSodexoSplitter != null)
        {
            paymentInfoSodexoTitle.setVisibility(View.VISIBLE);
            paymentInfoSodexoValue.setVisibility(View.VISIBLE);
            paymentInfoSodexoSplitter.setVisibility(View.VISIBLE);
            paymentInfoSodexoLinear.setVisibility(View.VISIBLE);
            if (totalSodexoValue == 0)
            {
                paymentInfoSodexoTitle.setVisibility(View.GONE);
                paymentInfoSodexoLinear.setVisibility(View.GONE);
                paymentInfoSodexoValue.setVisibility(View.GONE);
                paymentInfoSodexoSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoMultinetTitle != null && paymentInfoMultinetValue != null && paymentInfoMultinetSplitter != null)
        {
            paymentInfoMultinetTitle.setVisibility(View.VISIBLE);
            paymentInfoMultinetValue.setVisibility(View.VISIBLE);
            paymentInfoMultinetSplitter.setVisibility(View.VISIBLE);
            paymentInfoMultinetLinear.setVisibility(View.VISIBLE);
            if (totalMultinetValue == 0)
            {
                paymentInfoMultinetTitle.setVisibility(View.GONE);
                paymentInfoMultinetLinear.setVisibility(View.GONE);
                paymentInfoMultinetValue.setVisibility(View.GONE);
                paymentInfoMultinetSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoSetCardTitle != null && paymentInfoSetCardValue != null && paymentInfoSetCardSplitter != null)
        {
            paymentInfoSetCardTitle.setVisibility(View.VISIBLE);
            paymentInfoSetCardLinear.setVisibility(View.VISIBLE);
            paymentInfoSetCardValue.setVisibility(View.VISIBLE);
            paymentInfoSetCardSplitter.setVisibility(View.VISIBLE);
            if (totalSetcardValue == 0)
            {
                paymentInfoSetCardTitle.setVisibility(View.GONE);
                paymentInfoSetCardLinear.setVisibility(View.GONE);
                paymentInfoSetCardValue.setVisibility(View.GONE);
                paymentInfoSetCardSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoMetropolTitle != null && paymentInfoMetropolValue != null && paymentInfoMetropolSplitter != null)
        {
            paymentInfoMetropolTitle.setVisibility(View.VISIBLE);
            paymentInfoMetropolLinear.setVisibility(View.VISIBLE);
            paymentInfoMetropolValue.setVisibility(View.VISIBLE);
            paymentInfoMetropolSplitter.setVisibility(View.VISIBLE);
            if (totalMetrolValue == 0)
            {
                paymentInfoMetropolTitle.setVisibility(View.GONE);
                paymentInfoMetropolLinear.setVisibility(View.GONE);
                paymentInfoMetropolValue.setVisibility(View.GONE);
                paymentInfoMetropolSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoOnlineTitle != null && paymentInfoOnlineValue != null && paymentInfoOnlineSplitter != null)
        {
            paymentInfoOnlineTitle.setVisibility(View.VISIBLE);
            paymentInfoOnlineValue.setVisibility(View.VISIBLE);
            paymentInfoOnlineLinear.setVisibility(View.VISIBLE);
            paymentInfoOnlineSplitter.setVisibility(View.VISIBLE);
            if (totalOnlineValue == 0)
            {
                paymentInfoOnlineTitle.setVisibility(View.GONE);
                paymentInfoOnlineLinear.setVisibility(View.GONE);
                paymentInfoOnlineValue.setVisibility(View.GONE);
                paymentInfoOnlineSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoPayeCardTitle != null && paymentInfoPayeCardValue != null && paymentInfoPayeCardSplitter != null)
        {
            paymentInfoPayeCardTitle.setVisibility(View.VISIBLE);
            paymentInfoPayeCardLinear.setVisibility(View.VISIBLE);
            paymentInfoPayeCardValue.setVisibility(View.VISIBLE);
            paymentInfoPayeCardSplitter.setVisibility(View.VISIBLE);
            if (totalPayecardValue == 0)
            {
                paymentInfoPayeCardTitle.setVisibility(View.GONE);
                paymentInfoPayeCardLinear.setVisibility(View.GONE);
                paymentInfoPayeCardValue.setVisibility(View.GONE);
                paymentInfoPayeCardSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoAccountsTitle != null && paymentInfoAccountsValue != null && paymentInfoAccountsSplitter != null)
        {
            paymentInfoAccountsTitle.setVisibility(View.VISIBLE);
            paymentInfoAccountsValue.setVisibility(View.VISIBLE);
            paymentInfoAccountsLinear.setVisibility(View.VISIBLE);
            paymentInfoAccountsSplitter.setVisibility(View.VISIBLE);
            if (totalAccountsValue == 0)
            {
                paymentInfoAccountsTitle.setVisibility(View.GONE);
                paymentInfoAccountsLinear.setVisibility(View.GONE);
                paymentInfoAccountsValue.setVisibility(View.GONE);
                paymentInfoAccountsSplitter.setVisibility(View.GONE);
            }
        }

        if (paymentInfoPersonnelTitle != null && paymentInfoPersonnelValue != null && paymentInfoPersonnelSplitter != null)
        {
            paymentInfoPersonnelTitle.setVisibility(View.VISIBLE);
            paymentInfoPersonnelValue.setVisibility(View.VISIBLE);
            paymentInfoPersonnelLinear.setVisibility(View.VISIBLE);
            paymentInfoPersonnelSplitter.setVisibility(View.VISIBLE);
            if (totalPersonnelValue == 0)
            {
                paymentInfoPersonnelTitle.setVisibility(View.GONE);
                paymentInfoPersonnelLinear.setVisibility(View.GONE);
                paymentInfoPersonnelValue.setVisibility(View.GONE);
                paymentInfoPersonnelSplitter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the order section of the end-of-day page. Discount, void and coupon amounts are turned
     * negative for display; the total again comes from getTotalPrice().
     */
    private void updateSessionTotals()
    {
        if (this.dayEnd == null)
        {
            return;
        }

        double totalSales = this.dayEnd.getSessionOrderTotal();
        double totalService = this.dayEnd.getSessionServicePrice();
        double totalDiscount = this.dayEnd.getSessionDiscount();
        double totalVoid = this.dayEnd.getVoidPrice();
        double totalTax = this.dayEnd.getSessionTaxPrice();
        double totalValue = this.dayEnd.getTotalPrice();
        double totalCoupon = this.dayEnd.getCouponPrice();

        // Only positive amounts are flipped, so a value that already arrives negative keeps its
        // sign: 15 becomes -15, -15 stays -15, and 0 stays 0.
        if (totalDiscount > 0)
        {
            totalDiscount = totalDiscount * -1;
        }

        if (totalVoid > 0)
        {
            totalVoid = totalVoid * -1;
        }

        if (totalCoupon > 0)
        {
            totalCoupon = totalCoupon * -1;
        }

        if (this.paymentInfoSalesValue != null)
        {
            this.paymentInfoSalesValue.setText(CommonMethods.getMoneyText(totalSales));
        }

        if (this.orderInfoServiceValue != null)
        {
            this.orderInfoServiceValue.setText(CommonMethods.getMoneyText(totalService));
        }

        if (this.orderInfoDiscountValue != null)
        {
            this.orderInfoDiscountValue.setText(CommonMethods.getMoneyText(totalDiscount));
        }

        if (this.paymentInfoCouponValue != null)
        {
            this.paymentInfoCouponValue.setText(CommonMethods.getMoneyText(totalCoupon));
        }

        if (this.paymentInfoVoidValue != null)
        {
            this.paymentInfoVoidValue.setText(CommonMethods.getMoneyText(totalVoid));
        }

        if (this.orderInfoTaxValue != null)
        {
            this.orderInfoTaxValue.setText(CommonMethods.getMoneyText(totalTax));
        }

        if (this.orderInfoTotalValue != null)
        {
            this.orderInfoTotalValue.setText(CommonMethods.getMoneyText(totalValue));
        }

        // Coupon visibility is tested after the flip; since 0 is left as it is, a zero coupon
        // still hides its title, value and splitter, and any other amount shows them.
        if (this.paymentInfoCouponTitle != null && this.paymentInfoCouponValue != null && this.paymentInfoCouponSplitter != null)
        {
            this.paymentInfoCouponTitle.setVisibility(View.VISIBLE);
            this.paymentInfoCouponValue.setVisibility(View.VISIBLE);
            this.paymentInfoCouponSplitter.setVisibility(View.VISIBLE);
            if (totalCoupon == 0)
            {
                this.paymentInfoCouponTitle.setVisibility(View.GONE);
                this.paymentInfoCouponValue.setVisibility(View.GONE);
                this.paymentInfoCouponSplitter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the sales split of the end-of-day page. The total is read from getSessionOrderTotal()
     * rather than summed from the table, hot and package parts, so the parts need not add up to
     * it.
     */
    private void updateZReportTotals()
    {
        if (this.dayEnd == null)
        {
            return;
        }

        double totalSales = this.dayEnd.getSessionOrderTotal();
        double totalTableSales = this.dayEnd.getSessionTablePrice();
        // The hot sales figure shown comes from getSessionRegisterPrice().
        double totalHotSales = this.dayEnd.getSessionRegisterPrice();
        double totalPackageSales = this.dayEnd.getSessionPackagePrice();

        if (this.endOfDayTableSaleValue != null)
        {
            this.endOfDayTableSaleValue.setText(CommonMethods.getMoneyText(totalTableSales));
        }

        if (this.endOfDayHotSalesValue != null)
        {
            this.endOfDayHotSalesValue.setText(CommonMethods.getMoneyText(totalHotSales));
        }

        if (this.endOfDayPackageSalesValue != null)
        {
            this.endOfDayPackageSalesValue.setText(CommonMethods.getMoneyText(totalPackageSales));
        }

        if (this.endOfDayTotalSalesValue != null)
        {
            this.endOfDayTotalSalesValue.setText(CommonMethods.getMoneyText(totalSales));
        }
    }

    /**
     * Rebuilds the pie chart from the first five sales items. Returns without touching the chart
     * when the summary or its item list is null, or before the day-summary page is built (the
     * page applies the stored summary when it is built).
     */
    private void updateTopSalesChart(DaySummary daySummary)
    {

        if (daySummary == null)
        {
            return;
        }
        ArrayList<SalesItem> salesItems = daySummary.getSalesItems();
        if (salesItems == null || this.pieChart == null)
        {
            return;
        }

        // Rotation and center text are set again on each update, with the same values
        // setupPieChart uses.
        this.pieChart.setRotationAngle(0);
        this.pieChart.setRotationEnabled(true);
        this.pieChart.setDrawCenterText(false);

        //Init entries and labels
        ArrayList<ChartEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        int salesItemCount = salesItems.size();

        // An empty list only swaps the info containers and returns, so the chart keeps the data it
        // drew last. Both containers exist here because initDaySummaryView finds them in the same
        // call that sets pieChart, which was checked above.
        if (salesItemCount == 0)
        {
            topSalesNoItemContainer.setVisibility(View.VISIBLE);
            topSalesInfoTextContainer.setVisibility(View.GONE);
            return;
        }
        else
        {
            topSalesNoItemContainer.setVisibility(View.GONE);
            topSalesInfoTextContainer.setVisibility(View.VISIBLE);
        }

        SalesItem firstItem = null;
        SalesItem secondItem = null;
        SalesItem thirdItem = null;
        SalesItem fourthItem = null;
        SalesItem fifthItem = null;

        // Only 1 to 5 items are charted; any other count leaves all slots empty.
        switch (salesItemCount)
        {
            case 5:
                fifthItem = salesItems.get(4);
            case 4:
                fourthItem = salesItems.get(3);
            case 3:
                thirdItem = salesItems.get(2);
            case 2:
                secondItem = salesItems.get(1);
            case 1:
                firstItem = salesItems.get(0);
        }

        // Each filled slot adds one label and one entry whose x index is its position. Example:
        // three items give labels for items 0 to 2 and entries at x 0, 1 and 2 holding their
        // quantities as floats.
        if (firstItem != null)
        {
            labels.add((firstItem.getProductName() == null) ? "" : firstItem.getProductName());
            entries.add(new ChartEntry(firstItem.getQuantity().floatValue(), 0));
        }

        if (secondItem != null)
        {
            labels.add((secondItem.getProductName() == null) ? "" : secondItem.getProductName());
            entries.add(new ChartEntry(secondItem.getQuantity().floatValue(), 1));
        }

        if (thirdItem != null)
        {
            labels.add((thirdItem.getProductName() == null) ? "" : thirdItem.getProductName());
            entries.add(new ChartEntry(thirdItem.getQuantity().floatValue(), 2));
        }

        if (fourthItem != null)
        {
            labels.add((fourthItem.getProductName() == null) ? "" : fourthItem.getProductName());
            entries.add(new ChartEntry(fourthItem.getQuantity().floatValue(), 3));
        }

        if (fifthItem != null)
        {
            // The fifth slice is labelled with the other_sentence string, not with that item's
            // product name.
            labels.add(this.activity.getString(R.string.other_sentence));
            entries.add(new ChartEntry(fifthItem.getQuantity().floatValue(), 4));
        }

        //Create dataset object.
        ChartDataSet dataset = new ChartDataSet(entries, "");
        dataset.setSliceSpace(3f);
        dataset.setSelectionShift(5f);

        //Initialize and add colors into generated list by dataset properties.
        ColorTemplate colors = new ColorTemplate();
        // Colors from five templates are appended in a fixed order, and the dataset takes them
        // from the start of this list, so slice colors stay the same from one update to the next.
        ArrayList<Integer> colorList = new ArrayList<>();

        for (int c : colors.VORDIPLOM_COLORS)
            colorList.add(c);

        for (int c : colors.JOYFUL_COLORS)
            colorList.add(c);

        for (int c : colors.COLORFUL_COLORS)
            colorList.add(c);

        for (int c : colors.LIBERTY_COLORS)
            colorList.add(c);

        for (int c : colors.PASTEL_COLORS)
            colorList.add(c);
        dataset.setColors(colorList);

        //Create chart data object with labels, datasets and value formatter
        IChartDataSet<ChartDataSet> chartData = new ChartData(labels, dataset);
        // A value text size of 0 and a value color of 0, which is fully transparent, keep slice
        // values from being drawn visibly; only the labels identify the slices.
        chartData.setValueFormatter(new ChartValueFormatter());
        chartData.setValueTextSize(0f);
        chartData.setValueTextColor(0);
        chartData.setValueTypeface(FontCache.getInstance().getDefaultFont(context));

        //Set gatherd data to chart
        this.pieChart.setData(chartData);
        //Refresh chart
        this.pieChart.highlightValues(null);
        // highlightValues(null) just before clears any earlier selected slice, and invalidate
        // makes the chart redraw with the new data.
        this.pieChart.invalidate();
    }

    /**
     * Stores the register and marks it loaded even when null. A null register stops before the
     * progress icon is hidden and leaves the shown values as they were; otherwise both sections
     * are refilled.
     */
    public void updateRegister(Register register)
    {
        this.registerLoaded = true;
        this.register = register;
        if (register == null)
        {
            return;
        }

        if(this.registerProgressIcon != null)
            this.registerProgressIcon.setVisibility(View.GONE);


        this.showRegisterTransactions();
        this.showPaymentTypeTotals();

    }

    /**
     * Needs this.register to be non-null; both callers check it first. Returns without change when
     * the register carries no transaction summary.
     */
    private void showRegisterTransactions()
    {
        RegisterTransaction prm = this.register.getTransactions();
        if (prm == null)
        {
            return;
        }

        double incomeValue = prm.getIncomes();
        double expenseValue = prm.getExpenses();
        double posSalesValue = prm.getPosSales();
        double accountIncomeValue = prm.getRevenues();
        double accountExpenseValue = prm.getPayments();
        // The total is computed here, not read from the register: incomes plus POS sales plus
        // account revenues, minus expenses and account payments. Example: 500 + 1200 + 300 - 200 -
        // 100 = 1700.
        double registerTotal = incomeValue + posSalesValue + accountIncomeValue - expenseValue - accountExpenseValue;


        if (this.registerIncomeValue != null)
        {
            this.registerIncomeValue.setText(CommonMethods.getMoneyText(incomeValue));
        }

        if (this.registerExpenseValue != null)
        {
            this.registerExpenseValue.setText(CommonMethods.getMoneyText(expenseValue));
        }

        if (this.posSalesValue != null)
        {
            this.posSalesValue.setText(CommonMethods.getMoneyText(posSalesValue));
        }

        if (this.accountIncomeValue != null)
        {
            this.accountIncomeValue.setText(CommonMethods.getMoneyText(accountIncomeValue));
        }

        if (this.accountExpenseValue != null)
        {
            this.accountExpenseValue.setText(CommonMethods.getMoneyText(accountExpenseValue));
        }

        if (this.registerTotalValue != null)
        {
            this.registerTotalValue.setText(CommonMethods.getMoneyText(registerTotal));
        }

    }

    /**
     * Fills the payment-type section of the register page from the register's payments. The total
     * shown is rpt.getTotal(), not a sum of the rows, and a register without payments leaves the
     * section as it was.
     */
    private void showPaymentTypeTotals()
    {
        RegisterPayment rpt = this.register.getPayments();
        if (rpt == null)
        {
            return;
        }
        double cashValue = rpt.getCash();
        double cardValue = rpt.getCreditCard();
        double ticketValue = rpt.getTicket();
        double sodexoValue = rpt.getSodexo();
        double multinetValue = rpt.getMultinet();
        double setCardValue = rpt.getSetcard();
        double metropolValue = rpt.getMetropol();
        double payecardValue = rpt.getPayecard();
        double onlineValue = rpt.getOnline();
        double couponValue = rpt.getCoupon();
        double walletValue = rpt.getWallet();
        double total = rpt.getTotal();

        if (this.paymentCashValue != null)
        {
            this.paymentCashValue.setText(CommonMethods.getMoneyText(cashValue));
        }

        if (this.paymentCardValue != null)
        {
            this.paymentCardValue.setText(CommonMethods.getMoneyText(cardValue));
        }

        if (this.paymentTicketValue != null)
        {
            this.paymentTicketValue.setText(CommonMethods.getMoneyText(ticketValue));
        }

        if (this.paymentSodexoValue != null)
        {
            this.paymentSodexoValue.setText(CommonMethods.getMoneyText(sodexoValue));
        }

        if (this.paymentMultinetValue != null)
        {
            this.paymentMultinetValue.setText(CommonMethods.getMoneyText(multinetValue));
        }

        if (this.paymentSetCardValue != null)
        {
            this.paymentSetCardValue.setText(CommonMethods.getMoneyText(setCardValue));
        }

        if (this.paymentMetropolValue != null)
        {
            this.paymentMetropolValue.setText(CommonMethods.getMoneyText(metropolValue));
        }

        if (this.paymentOnlineValue != null)
        {
            this.paymentOnlineValue.setText(CommonMethods.getMoneyText(onlineValue));
        }

        if (this.paymentCouponValue != null)
        {
            this.paymentCouponValue.setText(CommonMethods.getMoneyText(couponValue));
        }

        if (this.paymentWalletValue != null)
        {
            this.paymentWalletValue.setText(CommonMethods.getMoneyText(walletValue));
        }

        if (this.paymentPayeCardValue != null)
        {
            this.paymentPayeCardValue.setText(CommonMethods.getMoneyText(payecardValue));
        }

        if (this.paymentTotalValue != null)
        {
            this.paymentTotalValue.setText(CommonMethods.getMoneyText(total));
        }

        // Cash and card have no visibility rule here. Each other row is shown with its splitter,
        // then hidden when its amount is exactly 0, so a later non-zero amount brings it back.
        if (this.paymentTicketDetail != null && this.ticketSodexoSplitter != null)
        {
            this.paymentTicketDetail.setVisibility(View.VISIBLE);
            this.ticketSodexoSplitter.setVisibility(View.VISIBLE);
            if (ticketValue == 0)
            {
                this.paymentTicketDetail.setVisibility(View.GONE);
                this.ticketSodexoSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentSodexoDetail != null && this.sodexoMultinetSplitter != null)
        {
            this.paymentSodexoDetail.setVisibility(View.VISIBLE);
            this.sodexoMultinetSplitter.setVisibility(View.VISIBLE);
            if (sodexoValue == 0)
            {
                this.paymentSodexoDetail.setVisibility(View.GONE);
                this.sodexoMultinetSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentMultinetDetail != null && this.multinetSetcardSplitter != null)
        {
            this.paymentMultinetDetail.setVisibility(View.VISIBLE);
            this.multinetSetcardSplitter.setVisibility(View.VISIBLE);
            if (multinetValue == 0)
            {
                this.paymentMultinetDetail.setVisibility(View.GONE);
                this.multinetSetcardSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentSetCardDetail != null && this.setcardMetropolSplitter != null)
        {
            this.paymentSetCardDetail.setVisibility(View.VISIBLE);
            this.setcardMetropolSplitter.setVisibility(View.VISIBLE);
            if (setCardValue == 0)
            {
                this.paymentSetCardDetail.setVisibility(View.GONE);
                this.setcardMetropolSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentMetropolDetail != null && this.metropolPayecardSplitter != null)
        {
            this.paymentMetropolDetail.setVisibility(View.VISIBLE);
            this.metropolPayecardSplitter.setVisibility(View.VISIBLE);
            if (metropolValue == 0)
            {
                this.paymentMetropolDetail.setVisibility(View.GONE);
                this.metropolPayecardSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentOnlineDetail != null && this.onlineCouponSplitter != null)
        {
            this.paymentOnlineDetail.setVisibility(View.VISIBLE);
            this.onlineCouponSplitter.setVisibility(View.VISIBLE);
            if (onlineValue == 0)
            {
                this.paymentOnlineDetail.setVisibility(View.GONE);
                this.onlineCouponSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentCouponDetail != null && this.couponTotalSplitter != null)
        {
            this.paymentCouponDetail.setVisibility(View.VISIBLE);
            this.couponTotalSplitter.setVisibility(View.VISIBLE);
            if (couponValue == 0)
            {
                this.paymentCouponDetail.setVisibility(View.GONE);
                this.couponTotalSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentWalletDetail != null && this.walletSplitter != null)
        {
            this.paymentWalletDetail.setVisibility(View.VISIBLE);
            this.walletSplitter.setVisibility(View.VISIBLE);
            if (walletValue == 0)
            {
                this.paymentWalletDetail.setVisibility(View.GONE);
                this.walletSplitter.setVisibility(View.GONE);
            }
        }

        if (this.paymentPayeCardDetail != null && this.payecardOnlineSplitter != null)
        {
            this.paymentPayeCardDetail.setVisibility(View.VISIBLE);
            this.payecardOnlineSplitter.setVisibility(View.VISIBLE);
            if (payecardValue == 0)
            {
                this.paymentPayeCardDetail.setVisibility(View.GONE);
                this.payecardOnlineSplitter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the sales report loaded even for null, but a null report keeps the old data and leaves
     * the progress icon visible.
     */
    public void updateSalesReport(SalesReport report)
    {
        this.salesReportLoaded = true;

        if (report == null)
        {
            return;
        }
        this.salesReport = report;
        // No adapter exists yet when the page was built without sale items; one is created here
        // and attached to the grid.
        if (this.salesAdapter == null)
        {
            this.salesAdapter = new SalesReportAdapter(this.context, this.salesItemList);
            this.salesGridView.setAdapter(this.salesAdapter);
        }

        this.salesItemList = new ArrayList<>();
        // buildItems turns the report into the flat list that the grid shows and that the print
        // button sends.
        this.salesItemList = this.salesAdapter.buildItems(report);
        // A non-empty list shows the grid and hides the empty container; an empty or null list
        // does the reverse. Each view is checked because the empty container is looked up only for
        // a page built empty.
        if (this.salesItemList != null && this.salesItemList.size() > 0)
        {
            if (this.salesGridView != null)
            {
                this.salesGridView.setVisibility(View.VISIBLE);
            }
            if (this.salesEmptyContainer != null)
            {
                this.salesEmptyContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            if (this.salesEmptyContainer != null)
            {
                this.salesEmptyContainer.setVisibility(View.VISIBLE);
            }
            if (this.salesGridView != null)
            {
                this.salesGridView.setVisibility(View.GONE);
            }
        }
        this.salesAdapter.setItems(this.salesItemList);
        this.salesAdapter.notifyDataSetChanged();

        if(this.salesReportProgressIcon != null)
            this.salesReportProgressIcon.setVisibility(View.GONE);
    }

    /**
     * Stores the sessions and creates the adapter if the page has not made one. Listeners are set
     * only when the adapter is created here; otherwise the page build has already applied them.
     */
    public void updateSessionReports(ArrayList<SessionItem> items)
    {
        this.sessionsLoaded = true;

        this.sessionItems = items;
        if (this.sessionAdapter == null)
        {
            this.sessionAdapter = new SessionListAdapter(this.context, this.sessionItems);
            this.sessionAdapter.setItemSelectedListener(this.sessionItemListener);
            this.sessionAdapter.setSessionActionListener(this.reportHost);
        }
        else
        {
            this.sessionAdapter.setSessions(items);
        }
        // The unfiltered list resets the adapter's calendar, while updateSessionReportsByDate
        // passes one in instead.
        sessionAdapter.resetCalendar();
        sessionAdapter.notifyDataSetChanged();
        refreshSessionEmptyView();

        if(this.sessionProgressIcon != null)
            this.sessionProgressIcon.setVisibility(View.GONE);
    }

    /**
     * Same flow as updateSessionReports, but hands the adapter the calendar that the items belong
     * to.
     */
    public void updateSessionReportsByDate(ArrayList<SessionItem> items, Calendar calendar)
    {
        this.sessionsLoaded = true;

        this.sessionItems = items;
        if (this.sessionAdapter == null)
        {
            this.sessionAdapter = new SessionListAdapter(this.context, this.sessionItems);
            this.sessionAdapter.setItemSelectedListener(this.sessionItemListener);
            this.sessionAdapter.setSessionActionListener(this.reportHost);
        }
        else
        {
            this.sessionAdapter.setSessions(items);
        }
        this.sessionAdapter.setCalendar(calendar);
        this.sessionAdapter.notifyDataSetChanged();
        refreshSessionEmptyView();

        if(this.sessionProgressIcon != null)
            this.sessionProgressIcon.setVisibility(View.GONE);
    }

    /**
     * Stores the day end and hides the progress icon even when it is null; a null day end then
     * returns, leaving the previous figures on the page.
     */
    public void updateEndOfDayReport(DayEnd day)
    {
        this.endOfDayLoaded = true;

        this.setDayEnd(day);
        if(this.zReportProgressIcon != null)
            this.zReportProgressIcon.setVisibility(View.GONE);

        if (day == null)
            return;

        this.updateZReportTotals();
        this.updateSessionTotals();
        this.updatePaymentDetailTotals();

    }

    /**
     * Stores the payments, creating the adapter with the current payment listener if none exists,
     * then refreshes the rows, the empty view and the progress icon.
     */
    public void updatePayments(ArrayList<Payment> items)
    {
        this.paymentsLoaded = true;

        this.paymentItems = items;
        if (this.paymentAdapter == null)
        {
            this.paymentAdapter = new PaymentReportAdapter(this.context, this.paymentItems);
            this.paymentAdapter.setListener(this.paymentItemListener);
        }
        else
        {
            this.paymentAdapter.setPayments(items);
        }
        this.paymentAdapter.notifyDataSetChanged();
        refreshPaymentEmptyView();
        if(this.paymentProgressIcon != null)
            this.paymentProgressIcon.setVisibility(View.GONE);
    }


    /**
     * The total shown is computed here as cash plus card plus other, not taken from the summary:
     * 100 + 250 + 50 gives 400.
     */
    private void updateSummaryPrices(DaySummary daySummary)
    {
        if (daySummary == null)
        {
            return;
        }
        double cashValue = daySummary.getCashPrice();
        double cardValue = daySummary.getCreditPrice();
        double otherValue = daySummary.getOtherPrice();

        double totalValue = cashValue + cardValue + otherValue;

        if (this.topSalesCashValue != null)
        {
            this.topSalesCashValue.setText(CommonMethods.getMoneyText(cashValue));
        }

        if (this.topSalesCardValue != null)
        {
            this.topSalesCardValue.setText(CommonMethods.getMoneyText(cardValue));
        }

        if (this.topSalesOtherValue != null)
        {
            this.topSalesOtherValue.setText(CommonMethods.getMoneyText(otherValue));
        }

        if (this.topSalesTotalValue != null)
        {
            this.topSalesTotalValue.setText(CommonMethods.getMoneyText(totalValue));
        }

    }

    /**
     * Fills the session and guest counts and averages. The session average comes from the summary;
     * the guest average is computed here.
     */
    private void updateGuestAndSessionStats(DaySummary daySummary)
    {
        if (daySummary == null)
        {
            return;
        }

        int sessionCount = daySummary.getSessionCount();
        int guestCount = daySummary.getGuestCount();
        double averageSession = daySummary.getAverageSessionPrice();
        double averageGuest = 0;
        // The guest average is total price over guest count, left at 0 when there are no guests or
        // the total is null. Example: a total of 900 over 12 guests gives 75.
        if (guestCount != 0)
        {
            if (daySummary.getTotalPrice() != null){
                double totalValue = daySummary.getTotalPrice();
                Double dGuestCount = (double)guestCount;
                averageGuest = totalValue / dGuestCount;
            }

        }

        if (this.topSalesAdditionValue != null)
        {
            this.topSalesAdditionValue.setText(String.valueOf(sessionCount));
        }

        if (this.topSalesGuestValue != null)
        {
            this.topSalesGuestValue.setText(String.valueOf(guestCount));
        }

        if (this.topSalesAverageAdditionValue != null)
        {
            this.topSalesAverageAdditionValue.setText(CommonMethods.getMoneyText(averageSession));
        }

        if (this.topSalesAverageGuestValue != null)
        {
            this.topSalesAverageGuestValue.setText(CommonMethods.getMoneyText(averageGuest));
        }

        // This only ever hides the guest containers. Once a summary with zero guests hides them, a
        // later summary with guests does not show them again until the page is rebuilt. Before the
        // page is built the containers are null, as the values above; the page applies the summary.
        if ((!AppConfig.Config.readShowGuestCount() || guestCount == 0) && this.topSalesGuestContainer != null)
        {
            this.topSalesGuestContainer.setVisibility(View.GONE);
            this.guestContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Only writes a log line; no view changes.
     */
    public void updateRefreshDialogView(){

        Log.i("Refresh", "updateRefreshDialogView: ");
    }

    /**
     * Needs a non-null list, since its size is logged first. Stores the reports, creates the
     * adapter on first use with a listener that prints the chosen report unless isGmp3Enabled() is
     * true, then toggles grid and empty container by size.
     */
    public void updateZReports(final List<Report> reports)
    {
        APPLog.I("SalesPagerAdapter","updateZReports() | Size: " + reports.size());
        this.zReportsLoaded = true;

        this.zReportList = reports;
        if (this.zReportAdapter == null)
        {
            this.zReportAdapter = new ZReportAdapter(this.context, reports);
            this.zReportsGridView.setAdapter(this.zReportAdapter);
            this.zReportAdapter.setListener(new ZReportAdapter.ZReportListener()
            {
                @Override
                public void onReportSelected(Long reportID)
                {
                    APPLog.I("SalesPagerAdapter","updateZReports().onZReportClick() | ReportID: " + reportID);
                    if (AppConfig.Config.isGmp3Enabled())
                    {
                        APPLog.W("SalesPagerAdapter", "updateZReports().onZReportClick() | Print ZReport not supported in GMP3 mode!");
                        return;
                    }
                    printZReportById(reportID);
                }
            });
        }

        //Set visibility of grid and container by data size. If size is 0 than show empty container.
        if(reports.size() > 0)
        {
            if(this.zReportsGridView != null)
                this.zReportsGridView.setVisibility(View.VISIBLE);
            if(this.zReportsEmptyContainer != null)
                this.zReportsEmptyContainer.setVisibility(View.GONE);
        }
        else
        {
            if(this.zReportsEmptyContainer != null)
                this.zReportsEmptyContainer.setVisibility(View.VISIBLE);
            if(this.zReportsGridView != null)
                this.zReportsGridView.setVisibility(View.GONE);
        }
        // setReports also runs after the constructor, so both paths end with the same list in the
        // adapter before it is told to redraw.
        this.zReportAdapter.setReports(reports);
        this.zReportAdapter.notifyDataSetChanged();

        if(this.zReportsProgressIcon != null)
            this.zReportsProgressIcon.setVisibility(View.GONE);

    }

    /**
     * Builds the Z report list page. The list adapter and its print-on-select listener are made
     * here only when reports are already stored; otherwise updateZReports makes them.
     */
    private void initZReportsView(View view)
    {
        //Reports gridview
        this.zReportsGridView = view.findViewById(R.id.z_reports_gridview);
        //Create dialog button.
        Button zReportCreateButton = view.findViewById(R.id.z_report_create);

        // zReportsEmptyContainer is looked up only when the page starts empty. updateZReports
        // checks it for null for that reason.
        if (this.zReportList == null || this.zReportList.size() == 0)
        {
            this.zReportsEmptyContainer = view.findViewById(R.id.tv_no_z_reports_item_container);
            //Set visibility of empty container.
            this.zReportsEmptyContainer.setVisibility(View.VISIBLE);
        }
        else
        {

            // Set report items to generated grid view
            this.zReportAdapter = new ZReportAdapter(this.context, this.zReportList);
            this.zReportsGridView.setAdapter(this.zReportAdapter);
            // Selecting a report prints it by id, except in isGmp3Enabled() mode, where it is only
            // logged.
            this.zReportAdapter.setListener(new ZReportAdapter.ZReportListener()
            {
                @Override
                public void onReportSelected(Long reportID)
                {
                    APPLog.I("SalesPagerAdapter","Z Report Click | ReportID: " + reportID);
                    if (AppConfig.Config.isGmp3Enabled())
                    {
                        APPLog.W("SalesPagerAdapter", "PostZReportToPrint | onSuccess() | Print ZReport not supported in GMP3 mode");
                        return;
                    }
                    printZReportById(reportID);
                }
            });
        }


        //Add update message field at the end of the grid view.
        RelativeLayout listContainer = view.findViewById(R.id.z_reports_list_container);
        View generalInfoView = inflater.inflate(R.layout.ganeral_info_view, null);

        this.zReportsProgressIcon = generalInfoView.findViewById(R.id.general_progress_icon);
        this.zReportsProgress = generalInfoView.findViewById(R.id.general_progress);

        RelativeLayout refreshButton = generalInfoView.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = generalInfoView.findViewById(R.id.general_print_button);
        listContainer.addView(generalInfoView);

        if(this.zReportsLoaded)
            this.zReportsProgressIcon.setVisibility(View.GONE);

        // The footer print button and the create button both open the same Z report dialog.
        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showZReportPrintDialog();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the overlay until updateZReports runs, then asks the host for the Z report
                // list.
                zReportsProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(zReportsProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.ZReport);
            }
        });
        zReportCreateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dialog open and option for selection.
                showZReportPrintDialog();
            }
        });
    }

    /**
     * Fetches the current Z report and prints it, except in GMP3 mode. A null result shows a
     * warning through reportHost when one is set. A failure is only logged.
     */
    private void printZReport()
    {
        APPLog.I("SalesPagerAdapter","GetZReportToPrint()");
        new WebApi<>(ZReport.class).getZReport(CustomerConfig.GetCustomerID(), new WebApi.ObjectCallback<ZReport>()
        {
            @Override
            public void onObject(ZReport t, Object userData)
            {
                APPLog.I("SalesPagerAdapter","GetZReportToPrint().onSuccess()");
                // A null report stops here; the warning is shown only when a host is set.
                if (t == null)
                {
                    if (reportHost != null)
                    {
                        reportHost.showWarningMessage(WarningMessage.ZReportIsNotAvailable);
                    }
                    return;
                }
                // The host is asked to reload the Z report list once a report exists, before the
                // mode check, so the reload also happens when isGmp3Enabled() is true.
                reportHost.onReportTypeSelected(SalesReportType.ZReport);
                if (AppConfig.Config.isGmp3Enabled())
                {
                    APPLog.W("SalesPagerAdapter", "GetZReportToPrint().onSuccess() | Print ZReport not supported in GMP3 mode");
                    return;
                }
                ClientApi.GetInstance().sendPrintEndOfDayMessage(t, ComponentId.SalesActivity);
            }

            @Override
            public void onError(ErrorReason reason, String message)
            {
                APPLog.W("SalesPagerAdapter", "GetZReportToPrint().onFail() | Reason: " + reason.toString());
            }
        });
    }

    /**
     * Fetches one Z report by id and prints it with the same null, mode and failure handling as
     * printZReport, but without asking the host to reload the list.
     */
    private void printZReportById(final Long reportId)
    {
        APPLog.I("SalesPagerAdapter", "GetZReportToPrint() | ReportID: " + reportId);
        new WebApi<>(ZReport.class).getZReportById(CustomerConfig.GetCustomerID(), reportId, new WebApi.ObjectCallback<ZReport>()
        {
            @Override
            public void onObject(ZReport t, Object userData)
            {
                APPLog.I("SalesPagerAdapter", "GetZReportToPrint().onSuccess() | ReportID: " + String.valueOf(reportId));
                if (t == null)
                {
                    if (reportHost != null)
                    {
                        reportHost.showWarningMessage(WarningMessage.ZReportIsNotAvailable);
                    }
                    return;
                }
                if (AppConfig.Config.isGmp3Enabled())
                {
                    APPLog.W("SalesPagerAdapter", "GetZReportToPrint().onSuccess() | Print ZReport not supported in GMP3 mode");
                    return;
                }
                ClientApi.GetInstance().sendPrintEndOfDayMessage(t, ComponentId.SalesActivity);
            }

            @Override
            public void onError(ErrorReason reason, String message)
            {
                APPLog.W("SalesPagerAdapter", "GetZReportToPrint().onFail() | ReportID: " + String.valueOf(reportId));
            }
        });
    }

    /**
     * Shows the PRINT_Z_REPORT popup. OK_BUTTON_1 only closes it; CANCEL_BUTTON_1 is the button
     * that prints and then closes it; any other action is logged.
     */
    private void showZReportPrintDialog()
    {
        final WarningFragment warningFragment = WarningFragment.newInstance(PopupFactory.getPopup(LoadError.PRINT_Z_REPORT));
        warningFragment.setListener(new EnumStateCallback()
        {
            @Override
            public void onSelected(ButtonAction action)
            {
                switch (action)
                {
                    case OK_BUTTON_1:
                        warningFragment.dismiss();
                        break;
                    case CANCEL_BUTTON_1:
                        // In isGmp3Enabled() mode the cash register is first sent a ZREPORT
                        // request.
                        if (AppConfig.Config.isGmp3Enabled())
                        {
                            CashRegisterZReport report = new CashRegisterZReport(FunctionFlag.ZREPORT.getType());
                            ClientApi.GetInstance().sendPrintCashRegisterReportMessage(report, ComponentId.SalesActivity);
                        }
                        // Runs whatever isGmp3Enabled() returns, so the server Z report is produced
                        // in that mode too; printZReport() prints it only outside that mode.
                        printZReport();
                        warningFragment.dismiss();
                        break;
                    default:
                        APPLog.W("SalesPagerAdapter", "zReportsCreate() | Unknown button is clicked!");
                }
            }

            @Override
            public void onDeselected(ButtonAction action)
            {

            }
        });
        // The activity's support fragment manager hosts the dialog, so activity has to be set for
        // the dialog to open.
        warningFragment.show(this.activity.getSupportFragmentManager());
    }

    /**
     * Called from the day summary print button in every case except isGmp3Enabled() true with
     * isGmuIntegration() false. So when isGmp3Enabled() is true here, isGmuIntegration() is true
     * too: the fetch runs, but the mode check below stops printing.
     */
    private void printDayReport()
    {
        APPLog.I("SalesPagerAdapter", "GetDayReportToPrint()");
        new WebApi<>(DaySummary.class).getDaySummary(CustomerConfig.GetCustomerID(), new WebApi.ObjectCallback<DaySummary>()
        {
            @Override
            public void onObject(DaySummary t, Object userData)
            {
                APPLog.I("SalesPagerAdapter", "GetDayReportToPrint() | GetDayReportToPrint().onSuccess()");
                if (t == null)
                {
                    APPLog.W("SalesPagerAdapter", "GetDayReportToPrint() | GetDayReportToPrint().onSuccess() | object is NULL !");
                    return;
                }

                if (AppConfig.Config.isGmp3Enabled())
                {
                    APPLog.W("SalesPagerAdapter", "GetDayReportToPrint().onSuccess() | DayReport not supported in GMP3 mode!");
                    return;
                }

                ClientApi.GetInstance().sendPrintDayReportMessage(t, ComponentId.SalesActivity);
            }

            @Override
            public void onError(ErrorReason reason, String message)
            {
                APPLog.W("SalesPagerAdapter", "GetDayReportToPrint() | GetDayReportToPrint() is FAILED! Reason: " + reason.toString());
            }
        });
    }

    /**
     * Fetches the same day summary as printDayReport but sends it through
     * sendPrintEndOfDayMessage. The end-of-day print button reaches it under the same condition,
     * so the mode check below stops printing when isGmp3Enabled() is true.
     */
    private void printXReport()
    {
        APPLog.I("SalesPagerAdapter", "GetXReportToPrint()");
        new WebApi<>(DaySummary.class).getDaySummary(CustomerConfig.GetCustomerID(), new WebApi.ObjectCallback<DaySummary>()
        {
            @Override
            public void onObject(DaySummary t, Object userData)
            {
                APPLog.I("SalesPagerAdapter", "GetXReportToPrint().onSuccess()");
                if (t == null)
                {
                    APPLog.W("SalesPagerAdapter", "GetXReportToPrint().onSuccess() | Object is null!");
                    return;
                }

                if (AppConfig.Config.isGmp3Enabled())
                {
                    APPLog.W("SalesPagerAdapter", "GetXReportToPrint().onSuccess() | XReport not supported in GMP3 mode!");
                    return;
                }

                ClientApi.GetInstance().sendPrintEndOfDayMessage(t, ComponentId.SalesActivity);
            }

            @Override
            public void onError(ErrorReason reason, String message)
            {
                APPLog.W("SalesPagerAdapter", "GetXReportToPrint().onFail() | Reason: " + reason.toString());
            }
        });
    }


    /**
     * Builds the day summary page: looks up chart and summary widgets, wires the footer buttons,
     * styles the chart, installs its placeholder and applies any stored summary.
     */
    private void initDaySummaryView(View view)
    {
        this.pieChart = view.findViewById(R.id.top_sales_date_based_pie_chart);
        this.pieChart.setNoDataText(this.activity.getString(R.string.chart_not_available_sentence));

        this.topSalesNoItemContainer = view.findViewById(R.id.top_sales_no_item_container);
        this.topSalesInfoTextContainer = view.findViewById(R.id.top_sales_info_text_container);
        // These use the general footer ids found directly in this page's layout, not in an
        // inflated footer view.
        this.topSalesProgressIcon = view.findViewById(R.id.general_progress_icon);
        this.topSalesProgress = view.findViewById(R.id.general_progress);

        if(this.daySummaryLoaded)
            this.topSalesProgressIcon.setVisibility(View.GONE);

        RelativeLayout refreshButton = view.findViewById(R.id.general_refresh_button);
        RelativeLayout printButton = view.findViewById(R.id.general_print_button);

        printButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same split as the end-of-day print button, but the fallback prints a day report
                // through printDayReport.
                if (AppConfig.Config.isGmp3Enabled() && !AppConfig.Config.isGmuIntegration())
                {
                    CashRegisterZReport report = new CashRegisterZReport(FunctionFlag.XREPORT.getType());
                    ClientApi.GetInstance().sendPrintCashRegisterReportMessage(report, ComponentId.SalesActivity);
                }
                else
                {
                    printDayReport();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                topSalesProgressIcon.setVisibility(View.VISIBLE);
                resetProgressBar(topSalesProgress);
                SalesPagerAdapter.this.reportHost.onReportTypeSelected(SalesReportType.DaySummaryReport);
            }
        });

        this.pieChart.setDragDecelerationFrictionCoef(0.95f);
        this.pieChart.setDrawHoleEnabled(true);
        this.pieChart.setHoleColorTransparent(true);

        this.pieChart.setHoleRadius(55f);
        this.pieChart.setTransparentCircleRadius(58f);
        this.pieChart.setTransparentCircleColor(Color.WHITE);
        this.pieChart.setTransparentCircleAlpha(110);

        this.pieChart.getLegend().setEnabled(false);
        this.pieChart.setDescription("");

        this.topSalesCashValue = view.findViewById(R.id.top_sales_information_cash_value);
        this.topSalesCardValue = view.findViewById(R.id.top_sales_information_card_value);
        this.topSalesOtherValue = view.findViewById(R.id.top_sales_information_other_value);
        this.topSalesTotalValue = view.findViewById(R.id.top_sales_information_total_value);

        this.topSalesAdditionValue = view.findViewById(R.id.top_sales_addition_value);
        this.topSalesGuestValue = view.findViewById(R.id.top_sales_guest_value);
        this.topSalesAverageAdditionValue = view.findViewById(R.id.top_sales_average_addition_money_value);
        this.topSalesAverageGuestValue = view.findViewById(R.id.top_sales_average_guest_value);

        this.registerAccountValue = view.findViewById(R.id.register_account_value);

        this.guestContainer = view.findViewById(R.id.guest_container);
        this.topSalesGuestContainer = view.findViewById(R.id.top_sales_guest_container);

        this.topSalesFirstContentInfoIcon = view.findViewById(R.id.top_sales_first_content_info_icon);
        this.topSalesSecondContentInfoIcon = view.findViewById(R.id.top_sales_second_content_info_icon);
        this.topSalesThirdContentInfoIcon = view.findViewById(R.id.top_sales_third_content_info_icon);
        this.topSalesFourthContentInfoIcon = view.findViewById(R.id.top_sales_fourth_content_info_icon);
        this.topSalesFifthContentInfoIcon = view.findViewById(R.id.top_sales_fifth_content_info_icon);

        this.topSalesFirstContentInfoTitle = view.findViewById(R.id.top_sales_first_content_info_title);
        this.topSalesSecondContentInfoTitle = view.findViewById(R.id.top_sales_second_content_info_title);
        this.topSalesThirdContentInfoTitle = view.findViewById(R.id.top_sales_third_content_info_title);
        this.topSalesFourthContentInfoTitle = view.findViewById(R.id.top_sales_fourth_content_info_title);
        this.topSalesFifthContentInfoTitle = view.findViewById(R.id.top_sales_fifth_content_info_title);

        this.topSalesFirstContentInfoValue = view.findViewById(R.id.top_sales_first_content_info_value);
        this.topSalesSecondContentInfoValue = view.findViewById(R.id.top_sales_second_content_info_value);
        this.topSalesThirdContentInfoValue = view.findViewById(R.id.top_sales_third_content_info_value);
        this.topSalesFourthContentInfoValue = view.findViewById(R.id.top_sales_fourth_content_info_value);
        this.topSalesFifthContentInfoValue = view.findViewById(R.id.top_sales_fifth_content_info_value);

        this.topSalesFirstContentInfoSplitter = view.findViewById(R.id.top_sales_first_content_info_splitter);
        this.topSalesSecondContentInfoSplitter = view.findViewById(R.id.top_sales_second_content_info_splitter);
        this.topSalesThirdContentInfoSplitter = view.findViewById(R.id.top_sales_third_content_info_splitter);
        this.topSalesFourthContentInfoSplitter = view.findViewById(R.id.top_sales_fourth_content_info_splitter);

        // setupPieChart repeats the settings above and installs the placeholder slice. It must run
        // before updateDaySummaryReport so that real data replaces the placeholder.
        this.setupPieChart();
        this.updateDaySummaryReport(this.daySummary);

        // Hides both guest containers at build time when the config turns guest count off, after
        // the stored summary has been applied.
        if (!AppConfig.Config.isShowGuestCount())
        {
            this.guestContainer.setVisibility(View.GONE);
            this.topSalesGuestContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides eight progress overlays; personalSalesProgressIcon and zReportsProgressIcon are left
     * as they are. No loaded flag is set, so a page built afterwards shows its icon again unless
     * its data has arrived.
     */
    public void hideAllProgressIcons(){
        if (topSalesProgressIcon != null){
            topSalesProgressIcon.setVisibility(View.GONE);
        }
        if (registerProgressIcon != null){
            registerProgressIcon.setVisibility(View.GONE);
        }
        if (zReportProgressIcon != null){
            zReportProgressIcon.setVisibility(View.GONE);
        }
        if (salesReportProgressIcon != null){
            salesReportProgressIcon.setVisibility(View.GONE);
        }
        if (sessionProgressIcon != null){
            sessionProgressIcon.setVisibility(View.GONE);
        }
        if (paymentProgressIcon != null){
            paymentProgressIcon.setVisibility(View.GONE);
        }
        if (departmentProgressIcon != null){
            departmentProgressIcon.setVisibility(View.GONE);
        }
        if (courierProgressIcon != null){
            courierProgressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the five top sales rows from the first five items; any later item falls to the default
     * case and is skipped.
     */
    private void updateTopSalesItems(DaySummary daySummary)
    {

        if (daySummary == null)
        {
            return;
        }

        ArrayList<SalesItem> items = daySummary.getSalesItems();
        if (items == null || items.size() == 0)
        {
            return;
        }

        for (int i = 0, size = items.size(); i < size; i++)
        {
            // A null item ends the loop, so the rows after it keep what they showed before.
            if (items.get(i) == null)
            {
                break;
            }

            SalesItem item = items.get(i);
            switch (i)
            {
                case 0:
                {
                    // A missing title or value view ends the whole method, not only this row.
                    if (this.topSalesFirstContentInfoTitle == null || this.topSalesFirstContentInfoValue == null)
                    {
                        return;
                    }
                    this.topSalesFirstContentInfoIcon.setVisibility(View.VISIBLE);
                    // Row names come from getName(), while the chart labels use getProductName();
                    // 15 is passed to getCompressName along with the name. Quantities are shown
                    // with getMoneyText.
                    this.topSalesFirstContentInfoTitle.setText(CommonMethods.getCompressName(15, item.getName()));
                    this.topSalesFirstContentInfoValue.setText(CommonMethods.getMoneyText(item.getQuantity().doubleValue()));
                    break;
                }
                case 1:
                {
                    if (this.topSalesSecondContentInfoTitle == null || this.topSalesSecondContentInfoValue == null)
                    {
                        return;
                    }
                    // Each row after the first also shows the splitter above it. Rows are shown
                    // and filled here but not hidden, so after five items a later list of two
                    // leaves rows three to five with their earlier text.
                    this.topSalesFirstContentInfoSplitter.setVisibility(View.VISIBLE);
                    this.topSalesSecondContentInfoIcon.setVisibility(View.VISIBLE);
                    this.topSalesSecondContentInfoTitle.setText(CommonMethods.getCompressName(15, item.getName()));
                    this.topSalesSecondContentInfoValue.setText(CommonMethods.getMoneyText(item.getQuantity().doubleValue()));
                    break;
                }
                case 2:
                {
                    if (this.topSalesThirdContentInfoTitle == null || this.topSalesThirdContentInfoValue == null)
                    {
                        return;
                    }
                    this.topSalesSecondContentInfoSplitter.setVisibility(View.VISIBLE);
                    this.topSalesThirdContentInfoIcon.setVisibility(View.VISIBLE);
                    this.topSalesThirdContentInfoTitle.setText(CommonMethods.getCompressName(15, item.getName()));
                    this.topSalesThirdContentInfoValue.setText(CommonMethods.getMoneyText(item.getQuantity().doubleValue()));
                    break;
                }
                case 3:
                {
                    if (this.topSalesFourthContentInfoTitle == null || this.topSalesFourthContentInfoValue == null)
                    {
                        return;
                    }
                    this.topSalesThirdContentInfoSplitter.setVisibility(View.VISIBLE);
                    this.topSalesFourthContentInfoIcon.setVisibility(View.VISIBLE);
                    this.topSalesFourthContentInfoTitle.setText(CommonMethods.getCompressName(15, item.getName()));
                    this.topSalesFourthContentInfoValue.setText(CommonMethods.getMoneyText(item.getQuantity().doubleValue()));
                    break;
                }
                case 4:
                {
                    if (this.topSalesFifthContentInfoTitle == null || this.topSalesFifthContentInfoValue == null)
                    {
                        return;
                    }
                    this.topSalesFourthContentInfoSplitter.setVisibility(View.VISIBLE);
                    this.topSalesFifthContentInfoIcon.setVisibility(View.VISIBLE);
                    // The fifth row shows the other_sentence string instead of the item's name,
                    // matching the fifth chart slice.
                    this.topSalesFifthContentInfoTitle.setText(CommonMethods.getCompressName(15, this.activity.getString(R.string.other_sentence)));
                    this.topSalesFifthContentInfoValue.setText(CommonMethods.getMoneyText(item.getQuantity().doubleValue()));
                    break;
                }
                default:
                    break;
            }

        }

    }

    /**
     * Styles the chart and installs one placeholder slice of value 100 with a blank label, so the
     * chart draws a ring until updateTopSalesChart replaces the data. Legend and description are
     * set again after drawing.
     */
    private void setupPieChart()
    {
        this.pieChart.setDragDecelerationFrictionCoef(0.95f);
        this.pieChart.setDrawHoleEnabled(true);
        this.pieChart.setHoleColorTransparent(true);

        this.pieChart.setHoleRadius(55f);
        this.pieChart.setTransparentCircleRadius(58f);
        this.pieChart.setTransparentCircleColor(Color.WHITE);
        this.pieChart.setTransparentCircleAlpha(110);

        this.pieChart.setRotationAngle(0);
        this.pieChart.setRotationEnabled(true);
        this.pieChart.setDrawCenterText(false);

        ArrayList<ChartEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        labels.add(" ");

        entries.add(new ChartEntry(100f, 4));


        ChartDataSet dataset = new ChartDataSet(entries, "");
        dataset.setSliceSpace(3f);
        dataset.setSelectionShift(5f);

        ColorTemplate colors = new ColorTemplate();

        ArrayList<Integer> colorList = new ArrayList<>();
        for (int c : colors.VORDIPLOM_COLORS)
            colorList.add(c);

        for (int c : colors.JOYFUL_COLORS)
            colorList.add(c);

        for (int c : colors.COLORFUL_COLORS)
            colorList.add(c);

        for (int c : colors.LIBERTY_COLORS)
            colorList.add(c);

        for (int c : colors.PASTEL_COLORS)
            colorList.add(c);

        dataset.setColors(colorList);

        IChartDataSet<ChartDataSet> chartData = new ChartData(labels, dataset);
        chartData.setValueFormatter(new ChartValueFormatter());
        chartData.setValueTextSize(0f);
        chartData.setValueTextColor(0);
        chartData.setValueTypeface(FontCache.getInstance().getDefaultFont(context));

        this.pieChart.setData(chartData);
        this.pieChart.highlightValues(null);
        this.pieChart.invalidate();
        this.pieChart.getLegend().setEnabled(false);
        this.pieChart.setDescription("");
    }

    /**
     * Needs a non-null list, since its size is logged first. Stores it, creates the adapter on
     * first use, toggles grid and empty container by size, and hides the progress icon.
     */
    public void updateDepartmentReports(List<Department> items)
    {
        APPLog.I("SalesPagerAdapter", "updateDepartmentReport()"  + items.size());

        this.departmentsLoaded = true;
        this.departmentList = items;
        if (this.departmentAdapter == null)
        {
            this.departmentAdapter = new DepartmentAdapter(this.context, items);
            this.departmentGridView.setAdapter(this.departmentAdapter);
        }

        //Set visibility of grid and container by data size. If size is 0 than show empty container.
        if(items.size() > 0)
        {
            if(this.departmentGridView != null)
                this.departmentGridView.setVisibility(View.VISIBLE);
            if(this.departmentEmptyContainer != null)
                this.departmentEmptyContainer.setVisibility(View.GONE);
        }
        else
        {
            if(this.departmentEmptyContainer != null)
                this.departmentEmptyContainer.setVisibility(View.VISIBLE);
            if(this.departmentGridView != null)
                this.departmentGridView.setVisibility(View.GONE);
        }

        // The adapter is given the list even when it was just built with it, so both paths end
        // with the same data before the redraw.
        this.departmentAdapter.setDepartments(items);
        this.departmentAdapter.notifyDataSetChanged();

        if(this.departmentProgressIcon != null)
            this.departmentProgressIcon.setVisibility(View.GONE);

    }

    /**
     * A null summary returns before anything changes: the flag stays unset, the icon stays visible
     * and the stored summary is kept. Otherwise the summary is stored and each section is
     * refilled, with the chart last.
     */
    public void updateDaySummaryReport(DaySummary daySummary)
    {
        Log.i("SalesPagerAdapter", "updateDaySummaryReport: ");
        if (daySummary == null)
        {
            return;
        }

        this.daySummaryLoaded = true;

        if(this.topSalesProgressIcon != null)
            this.topSalesProgressIcon.setVisibility(View.GONE);

        this.daySummary = daySummary;

        Log.i("SalesPagerAdapter", "updateDaySummaryReport() | " + this.daySummary.toString());

        this.updateSummaryPrices(daySummary);
        this.updateGuestAndSessionStats(daySummary);
        this.updateTopSalesItems(daySummary);
        this.updateRegisterTotal(daySummary);

        this.updateTopSalesChart(daySummary);
        Log.i("SalesPagerAdapter", "updateDaySummaryReport finish: ");
    }

    /**
     * Same flow as updateDepartmentReports for courier sales; needs a non-null list, since its
     * size is logged first.
     */
    public void updateCourierReports(List<CourierSales> courierList)
    {
        APPLog.I("SalesPagerAdapter","updateCourierReports() " + courierList.size());
        this.courierLoaded = true;

        this.courierSalesList = courierList;
        if (this.courierAdapter == null)
        {
            this.courierAdapter = new CourierSalesAdapter(this.context, courierList);
            this.courierGridView.setAdapter(this.courierAdapter);
        }

        //Set visibility of grid and container by data size. If size is 0 than show empty container.
        if(courierList.size() > 0)
        {
            if(this.courierGridView != null)
                this.courierGridView.setVisibility(View.VISIBLE);
            if(this.courierEmptyContainer != null)
                this.courierEmptyContainer.setVisibility(View.GONE);
        }
        else
        {
            if(this.courierEmptyContainer != null)
                this.courierEmptyContainer.setVisibility(View.VISIBLE);
            if(this.courierGridView != null)
                this.courierGridView.setVisibility(View.GONE);
        }

        this.courierAdapter.setSales(courierList);
        this.courierAdapter.notifyDataSetChanged();

        if(this.courierProgressIcon != null)
            this.courierProgressIcon.setVisibility(View.GONE);

    }

    /**
     * Same flow for personnel sales; needs a non-null list, since its size is logged first.
     */
    public void updatePersonalSales(List<PersonalSales> sales)
    {
        APPLog.I("SalesPagerAdapter","updatePersonalSales() "  + sales.size());
        this.personalSalesLoaded = true;

        this.personalSalesList = sales;
        if (this.personalSalesAdapter == null)
        {
            this.personalSalesAdapter = new PersonalSalesAdapter(this.context, sales);
            this.personalSalesGridView.setAdapter(this.personalSalesAdapter);
        }

        //Set visibility of grid and container by data size. If size is 0 than show empty container.
        if(sales.size() > 0)
        {
            if(this.personalSalesGridView != null)
                this.personalSalesGridView.setVisibility(View.VISIBLE);
            if(this.personalSalesEmptyContainer != null)
                this.personalSalesEmptyContainer.setVisibility(View.GONE);
        }
        else
        {
            if(this.personalSalesEmptyContainer != null)
                this.personalSalesEmptyContainer.setVisibility(View.VISIBLE);
            if(this.personalSalesGridView != null)
                this.personalSalesGridView.setVisibility(View.GONE);
        }

        this.personalSalesAdapter.setSales(sales);
        this.personalSalesAdapter.notifyDataSetChanged();

        if(this.personalSalesProgressIcon != null)
            this.personalSalesProgressIcon.setVisibility(View.GONE);
    }

    /**
     * Read when the session adapter is created or the session page is built; an existing adapter
     * gets a new listener only on the next page build.
     */
    public void setSessionItemListener(ItemSelectionListener<SessionItem> listener)
    {
        this.sessionItemListener = listener;
    }

    /**
     * Read at tap time by the transaction-create button.
     */
    public void setRegisterActionListener(RegisterCallback listener)
    {
        this.registerActionListener = listener;
    }

    /**
     * Read when the payment adapter is created or the payment page is built.
     */
    public void setPaymentItemListener(PaymentCallback listener)
    {
        this.paymentItemListener = listener;
    }

    /**
     * Read at tap time by the register page rows.
     */
    public void setReportActionListener(TableActionCallback listener)
    {
        this.reportActionListener = listener;
    }

    /**
     * Read at tap time by every refresh button and by the Z report warnings, and handed to the
     * session adapter as its action listener.
     */
    public void setReportHost(ReportCallback reportHost)
    {
        this.reportHost = reportHost;
    }

    /**
     * Touch handler for any view this adapter is attached to. It forwards every event to the
     * view's own onTouchEvent and calls performClick on release only when the view did not handle
     * the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        try
        {
            // On press the parent may intercept the gesture; on release it is told not to.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
            // v.onTouchEvent runs for every event; performClick is added only for a release that
            // the view did not handle.
            if (!v.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP))
            {
                v.performClick();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns true even after an exception, so every event counts as consumed by this
        // listener.
        return true;
    }
}
