/*
 * Drives a four-page settings pager: products, devices, connected printers and staff users.
 * instantiateItem inflates the layout id stored for a position and hands the view to that page's
 * init method, so the order of layouts in views must match the position cases here and in
 * getPageTitle. The product and staff pages swap a list grid and a detail view inside one
 * container. Product status changes and password removals are sent through WebApi, and the switch
 * is rolled back on error. The printer list is kept in a field so updateConnectedPrinters can be
 * called before or after the printer page exists.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;
import config.DeviceConfig;

import dialog.ConnectedDevice;

import enums.ErrorReason;

import fragments.AddProductDialogFragment;
import fragments.CardIdScannerDialog;
import fragments.CheckTransferDialog;
import fragments.MessageDialogFragment;
import fragments.PasswordDialogFragment;
import fragments.ProductPriceDialog;

import java.util.ArrayList;
import java.util.List;

import model.CustomerStaff;
import model.Device;
import model.Menu;
import model.Product;
import model.ResponseObject;
import model.Session;

import network.ServerPingRequest;

import service.ManagerServer;

import utility.AppUtils;
import utility.CommonMethods;
import utility.TextSizer;
import utility.WebApi;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ExpandableHeightGridView;

@SuppressLint("DefaultLocale")
public class ContentPagerAdapter extends PagerAdapter {

    /**
     * Used both as the log tag and as the fragment tag when the check transfer dialog is shown.
     */
    private static final String TAG = "ContentPagerAdapter";

    private final AppCompatActivity activity;
    private final Context mContext;
    /**
     * Layout resource ids, one per page; the array length is the page count, and only positions 0
     * to 3 get an init method.
     */
    private final int[] views;
    private final LayoutInflater inflater;
    /**
     * These view fields are assigned only when their page is instantiated, and until then they are
     * null.
     */
    private ExpandableHeightGridView connectedDeviceGrid;
    private RelativeLayout noConnectedDevice;
    private PasswordDialogFragment mPasswordFragment;
    private RelativeLayout productDetailView, productSearchView, noConnectedPrinter;
    private CustomFontTextView productsTitle;
    private ContentProductAdapter productAdapter;
    private GridView productGridview;

    private CustomFontButton productNewButton;
    private AddProductDialogFragment addNewProductContentActivityFragment;
    private Menu selectedMenu;
    private List<Product> products;
    private CustomerStaff staff;

    /**
     * Snapshot of the staff last opened in showStaffDetails; name and surname are written back
     * when the password is removed.
     */
    private String psw, name, surname;
    /**
     * Last list given to updateConnectedPrinters, kept so it can be applied once the printer page
     * is built.
     */
    private ArrayList<ConnectedDevice> printerModels;
    /**
     * Created lazily and reused for later requests, so a second request while it is showing does
     * not add a second copy.
     */
    private CheckTransferDialog checkTransferDialog;
    private ExpandableHeightGridView connectedPrinterGrid;


    /**
     * activity supplies the fragment manager and strings; getPageTitle falls back to APP.Resource
     * when it is null.
     */
    public ContentPagerAdapter(Context context, AppCompatActivity activity, @NonNull int[] views) {
        this.mContext = context;
        this.views = views;
        this.inflater = LayoutInflater.from(mContext);
        this.activity = activity;
    }

    /**
     * Asks the server how many open sessions the staff member has and shows the transfer dialog
     * with that count. Only onResponse acts: onResult and onError are empty, so a failed request
     * shows nothing.
     */
    private void getOpenSessionsWithStaffID(CustomerStaff staff) {
        if (staff == null || staff.getStaffID() == null)
            return;

        new WebApi<>(Session.class).getOpenSessionsWithStaff(staff.getStaffID(), new WebApi.ResultCallback<Session>() {
            @Override
            public void onResponse(ResponseObject response) {
                APPLog.I(TAG, "Get Session Check Transfer: ");
                // The result string is parsed as a plain integer, so a non-numeric result makes
                // parseInt throw NumberFormatException.
                int sessionCount = Integer.parseInt(response.getResult());

                if (checkTransferDialog == null) {
                    checkTransferDialog = CheckTransferDialog.newInstance();
                }
                // If the dialog is already added, the call returns without updating its staff or
                // session count.
                if (checkTransferDialog.isAdded()) {
                    return;
                }
                checkTransferDialog.setStaff(staff);
                checkTransferDialog.setSessionCount(sessionCount);
                checkTransferDialog.show(activity.getSupportFragmentManager(), ContentPagerAdapter.TAG);
            }

            @Override
            public void onResult(String statusCode, Object obj) {

            }

            @Override
            public void onError(ErrorReason errorReason, String errorMessage) {

            }
        });
    }

    private void hideNoConnectedDeviceText() {
        this.connectedDeviceGrid.setVisibility(View.VISIBLE);
        this.noConnectedDevice.setVisibility(View.GONE);
    }

    private void hideNoConnectedPrinterText() {
        this.connectedPrinterGrid.setVisibility(View.VISIBLE);
        this.noConnectedPrinter.setVisibility(View.GONE);
    }


    /**
     * Lists the licensed devices other than this one, with the current device inserted first, and
     * swaps in the empty placeholder when there are none.
     */
    private void initDeviceSettings(View v) {
        CustomFontTextView settings_devices_header = (CustomFontTextView) v.findViewById(R.id.setting_devices_container_title);
        connectedDeviceGrid = (ExpandableHeightGridView) v.findViewById(R.id.setting_devices_gridview);
        noConnectedDevice = (RelativeLayout) v.findViewById(R.id.setting_devices_empty_container);

        connectedDeviceGrid.setExpanded(true);
        connectedDeviceGrid.setVisibility(View.VISIBLE);
        settings_devices_header.setVisibility(View.VISIBLE);

        ArrayList<model.Device> deviceModels
                = AppConfig.Devices.getLicencedDeviceListWithoutCurrent();
        Device currentDevice
                = AppConfig.Devices.getDevice(DeviceConfig.GetDeviceID());
        if (currentDevice != null) {
            // The current device's IP address is refreshed from the network interfaces before it
            // is shown, so the stored address is not the one displayed.
            currentDevice.setIPAddress(AppUtils.getIpAddress(true));
            deviceModels.add(0, currentDevice);
        }
        ArrayList<ConnectedDevice> deviceArrayList = ConnectedDevice.fromDevices(deviceModels);
        ConnectedDeviceAdapter connectedDeviceAdapter = new ConnectedDeviceAdapter(mContext, deviceArrayList);
        connectedDeviceGrid.setAdapter(connectedDeviceAdapter);

        if (deviceModels == null || deviceModels.size() == 0) {
            showNoConnectedDeviceText();
        } else {
            hideNoConnectedDeviceText();
        }

        // Reapplies the stored printer list; if the printer page has not been built yet,
        // updateConnectedPrinters finds its views null and does nothing.
        updateConnectedPrinters(this.printerModels);
    }

    private void initPrinterSettings(View v) {
        CustomFontTextView settings_printer_header
                = (CustomFontTextView) v.findViewById(R.id.content_printers_container_title);
        connectedPrinterGrid
                = (ExpandableHeightGridView) v.findViewById(R.id.content_printers_grid_view);
        connectedPrinterGrid.setExpanded(true);

        noConnectedPrinter
                = v.findViewById(R.id.content_printers_empty_container);

        // Outside server mode the printer grid and header are hidden, and updateConnectedPrinters
        // leaves them untouched because it also requires server mode.
        if (AppConfig.Config.isServerMode()) {
            ArrayList<model.Device> deviceModels
                    = AppConfig.Devices.getLicencedDeviceListWithoutCurrent();
            Device currentDevice
                    = AppConfig.Devices.getDevice(DeviceConfig.GetDeviceID());
            if (currentDevice != null) {
                currentDevice.setIPAddress(AppUtils.getIpAddress(true));
                deviceModels.add(0, currentDevice);
            }
        } else {
            connectedPrinterGrid.setVisibility(View.GONE);
            settings_printer_header.setVisibility(View.GONE);
        }

        updateConnectedPrinters(this.printerModels);
    }

    /**
     * Loads the products of the selected menu, or of the default menu when none is selected, into
     * a grid. It wires product selection, the new-product button and the search box, then places
     * the grid into the detail container.
     */
    private void initProductsView(View v) {
        productDetailView = (RelativeLayout) v.findViewById(R.id.setting_products_detail_container);
        productSearchView = (RelativeLayout) v.findViewById(R.id.setting_products_search_view);

        productsTitle = (CustomFontTextView) v.findViewById(R.id.setting_products_header);
        productNewButton = (CustomFontButton) v.findViewById(R.id.content_products_new_button);

        EditText productSearchTextView = (EditText) v.findViewById(R.id.setting_products_search_box);

        if (selectedMenu == null) {
            selectedMenu = AppConfig.Menus.getDefaultMenu();
        }

        products = AppConfig.Menus.getProducts(selectedMenu.getMenuID());

        productAdapter = new ContentProductAdapter(activity, R.layout.setting_product, products);
        productGridview = TextSizer.createGridView(mContext, 1);
        // Sets the top padding to 10 px and keeps the other sides as the created grid had them.
        productGridview.setPadding(
                productGridview.getPaddingLeft(), 10,
                productGridview.getPaddingRight(), productGridview.getPaddingBottom()
        );
        productGridview.setVerticalSpacing(0);

        productGridview.setAdapter(productAdapter);

        // setProductDetailsView begins by calling setProductsView, which re-adds the grid, resets
        // the title and shows the search row again, so the list is restored beneath the
        // full-screen detail dialog.
        productAdapter.setProductSelectListener((product) -> {
            productsTitle.setText(product.getName());
            productDetailView.removeAllViews();
            productSearchView.setVisibility(View.GONE);
            setProductDetailsView(new Dialog(mContext), product);
        });


        productNewButton.setOnClickListener(v1 -> {
            addNewProductContentActivityFragment = new AddProductDialogFragment();
            addNewProductContentActivityFragment.show(activity.getSupportFragmentManager());
            // The adapter is handed over after show so the dialog can add the new product to this
            // same list.
            addNewProductContentActivityFragment.setProductAdapter(productAdapter);
        });

        productSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // With no products there is nothing to filter, so typing is ignored.
                if (products == null || products.size() < 1) {
                    return;
                }

                if (s == null) {
                    return;
                }

                String search = s.toString();
                // The text is trimmed before filtering, so typing "  tea " filters by "tea".
                productAdapter.getFilter().filter(search.trim());


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        setProductsView();

    }


    /**
     * Builds the staff list grid inside the detail container. Selecting a staff member sets the
     * title to their name and replaces the grid with their detail view. The back button in that
     * view calls this method again to rebuild the list.
     */
    @SuppressLint("SetTextI18n")
    private void initStaffSettings(View v) {
        //[PRINTER PRODUCTS STAFF] | View Initialize
        CustomFontTextView staffTitle = v.findViewById(R.id.content_staffs_header);
        RelativeLayout staffView = (RelativeLayout) v.findViewById(R.id.content_staff_detail_container);
        staffTitle.setText(R.string.users_sentense);

        //[PRINTER PRODUCTS STAFF] | Adapter Initialize
        GridView staffGridView = TextSizer.createGridView(mContext, 1);
        staffGridView.setPadding(
                staffGridView.getPaddingLeft(),
                10,
                staffGridView.getPaddingRight(),
                staffGridView.getPaddingBottom());
        staffGridView.setVerticalSpacing(0);

        CustomerStaffListAdapter staffAdapter = new CustomerStaffListAdapter(mContext, R.layout.staff_list_item);
        staffAdapter.setStaffSelectListener((staff) -> {
            staffTitle.setText(String.format("%s %s", staff.getName(), staff.getSurname()));
            staffView.removeAllViews();
            showStaffDetails(v, staffView, staff);
        });
        staffGridView.setAdapter(staffAdapter);

        staffView.addView(staffGridView);
    }

    /**
     * Local status is updated and the change broadcast only after the server accepts it. On error
     * it is logged and onFail is run.
     */
    private void putProductStatus(Product product, Runnable onFail) {
        new WebApi<>(Product.class).putProductStatus(product.getProductID(), product.getStatus(), new WebApi.ResultCallback<Product>() {
            @Override
            public void onResult(String statusCode, Object obj) {
                // The local menu cache is changed only in the success callback, and then the
                // change is broadcast.
                AppConfig.Menus.updateProductStatus(product);
                sendUpdateMessage();
            }

            @Override
            public void onError(ErrorReason reason, String errorMessage) {
                APPLog.W(TAG, "putProductStatus().onFail");
                onFail.run();
            }

            @Override
            public void onResponse(ResponseObject response) {

            }
        });
    }

    /**
     * In server mode the local server task is told to notify its clients. The echo request is sent
     * in every mode, and its failures are only logged.
     */
    private void sendUpdateMessage() {
        if (AppConfig.Config.isServerMode()) {
            ManagerServer.serverTask.notifyUpdate();
        }
        new WebApi<>(ServerPingRequest.class).updateEcho(new WebApi.ResultCallback<ServerPingRequest>() {
            @Override
            public void onResult(String statusCode, Object obj) {

            }

            @Override
            public void onError(ErrorReason reason, String errorMessage) {
                APPLog.W(TAG, "sendUpdateMessage().onFail() | Reason: " + reason.name());
            }

            @Override
            public void onResponse(ResponseObject response) {

            }
        });

    }


    /**
     * Opens a full-screen, non-cancelable dialog for one product, with its name, a price button
     * and a status switch. Window features are requested before setContentView because Android
     * rejects requestFeature once content has been set.
     */
    private void setProductDetailsView(Dialog productDetailsDialog, Product product) {
        setProductsView();
        Window window = productDetailsDialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        productDetailsDialog.setCancelable(false);
        productDetailsDialog.setCanceledOnTouchOutside(false);
        productDetailsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (productDetailsDialog.getWindow() != null) {
            productDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            productDetailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        productDetailsDialog.setContentView(R.layout.setting_product_detail);
        Switch productControlSwitch = (Switch) productDetailsDialog.findViewById(R.id.setting_product_detail_status_switch);
        CustomFontTextView userNameTextView = (CustomFontTextView) productDetailsDialog.findViewById(R.id.setting_product_name_value);
        CustomFontButton productPriceTextView = (CustomFontButton) productDetailsDialog.findViewById(R.id.setting_product_price_value);
        userNameTextView.setText(product.getName());
        productPriceTextView.setText(AppUtils.formatPrice(product.getPrice()));

        RelativeLayout userDetailBackButton = (RelativeLayout) productDetailsDialog.findViewById(R.id.setting_user_detail_back_button);
        userDetailBackButton.setOnClickListener((v) -> {
            productDetailsDialog.dismiss();
            setProductsView();
        });

        productPriceTextView.setOnClickListener(v -> {
            ProductPriceDialog productPriceDialog = new ProductPriceDialog();
            productPriceDialog.setProduct(product);
            // A null result from the price dialog is ignored; otherwise the button shows the new
            // price and the change is broadcast.
            productPriceDialog.setListener(editedProduct -> {

                if (editedProduct == null) {
                    return;
                }

                productPriceTextView.setText(AppUtils.formatPrice(editedProduct.getPrice()));
                sendUpdateMessage();
            });

            productPriceDialog.show(activity.getSupportFragmentManager(), "ProductDetailDialog");
        });

        // The switch is on for any status other than -1, so a status of 0 or 1 both show as on.
        productControlSwitch.setChecked(true);
        if (product.getStatus() == -1) {
            productControlSwitch.setChecked(false);
        }

        // Kept in a one-element array so the lambdas can change it. It is set while the switch is
        // flipped back in code, so the listener skips that callback and sends no second request.
        final boolean[] revertingStatus = {false};
        productControlSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (revertingStatus[0]) {
                return;
            }
            // Sends 1 when the switch is on and -1 when it is off. The previous status is kept so
            // a failed request can restore both the product and the switch.
            int previousStatus = product.getStatus();
            product.setStatus(1);
            if (!isChecked) {
                product.setStatus(-1);
            }

            putProductStatus(product, () -> {
                product.setStatus(previousStatus);
                revertingStatus[0] = true;
                productControlSwitch.setChecked(!isChecked);
                revertingStatus[0] = false;
            });
        });

        productDetailsDialog.show();
    }

    private void showNoConnectedDeviceText() {
        this.connectedDeviceGrid.setVisibility(View.GONE);
        this.noConnectedDevice.setVisibility(View.VISIBLE);
    }

    private void showNoConnectedPrinterText() {
        this.connectedPrinterGrid.setVisibility(View.GONE);
        this.noConnectedPrinter.setVisibility(View.VISIBLE);
    }

    @SuppressLint("InflateParams")
    private void showStaffDetails(View parentView, RelativeLayout staffDetails, CustomerStaff customerStaff) {
        View subStaffView = inflater.inflate(R.layout.setting_user_detail, null);
        Switch userControlSwitch = (Switch) subStaffView.findViewById(R.id.setting_user_detail_password_switch);
        CustomFontTextView userNameTextView = (CustomFontTextView) subStaffView.findViewById(R.id.setting_user_detail_username_answer);
        Button definationBTN = (Button) subStaffView.findViewById(R.id.setting_sub_user_detail_definition_card_id_btn);
        Button subUsucheckTransferButton = (Button) subStaffView.findViewById(R.id.setting_sub_user_detail_check_transfer_button);
        RelativeLayout userDetailBackButton = (RelativeLayout) subStaffView.findViewById(R.id.setting_user_detail_back_button);

        subUsucheckTransferButton.setOnClickListener((v) -> {
            getOpenSessionsWithStaffID(customerStaff);
        });
        userDetailBackButton.setOnClickListener((v) -> {
            staffDetails.removeAllViews();
            initStaffSettings(parentView);
        });

        userNameTextView.setText(customerStaff.getEmail());
        definationBTN.setOnClickListener((v) -> {
            CardIdScannerDialog dialog = new CardIdScannerDialog();
            dialog.setCustomerStaff(customerStaff);
            dialog.show(activity.getSupportFragmentManager(), "CardIDScanner");
        });
        // The switch is on only when the staff member has a password; a null password shows it
        // off.
        userControlSwitch.setChecked(true);
        if (customerStaff.getPassword() == null) {
            userControlSwitch.setChecked(false);
        }
        this.psw = customerStaff.getPassword();
        this.name = customerStaff.getName();
        this.surname = customerStaff.getSurname();
        final boolean[] revertingSwitch = {false};
        userControlSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (revertingSwitch[0]) {
                return;
            }
            // The staff is re-read from AppConfig by id, so the edit applies to the cached
            // instance and not to the list item.
            staff = AppConfig.Customers.getStaff(customerStaff.getStaffID());
            WebApi<CustomerStaff> staffWebApi = new WebApi<>(CustomerStaff.class);

            // Turning the switch on only opens the password dialog; no request is sent from here.
            if (isChecked) {
                mPasswordFragment = new PasswordDialogFragment();
                mPasswordFragment.setStaff(customerStaff);
                mPasswordFragment.show(activity.getSupportFragmentManager(), PasswordDialogFragment.TAG);
            } else {
                // Turning it off sends the staff with a null password and the snapshot name and
                // surname. On success the local user's password is cleared and a confirmation is
                // shown. On error the password is restored and the switch is set back on under the
                // guard flag.
                String previousPassword = staff.getPassword();
                staff.setPassword(null);
                staff.setName(this.name);
                staff.setSurname(this.surname);

                staffWebApi.putStaffJson(staff, new WebApi.ResultCallback<CustomerStaff>() {
                    @Override
                    public void onResult(String statusCode, Object obj) {
                        psw = null;
                        AppConfig.Customers.updateUser(staff.getStaffID(), psw);
                        MessageDialogFragment mMessageDialogFragment = new MessageDialogFragment();
                        mMessageDialogFragment.configure(activity);
                        mMessageDialogFragment.setHeader(
                                CommonMethods.getStringResource(activity, R.string.password_is_removed_sentense));
                        mMessageDialogFragment.setButton2Text(
                                CommonMethods.getStringResource(activity, R.string.okey_uppercase));
                        mMessageDialogFragment.setCancelable(false);
                        mMessageDialogFragment.setMessageListener(new MessageDialogFragment.MessageListener() {
                            @Override
                            public void onButton2Clicked() {
                                mMessageDialogFragment.dismiss();
                            }
                        });
                        mMessageDialogFragment.showMessage();
                    }

                    @Override
                    public void onError(ErrorReason reason, String errorMessage) {
                        staff.setPassword(previousPassword);
                        revertingSwitch[0] = true;
                        userControlSwitch.setChecked(true);
                        revertingSwitch[0] = false;
                    }

                    @Override
                    public void onResponse(ResponseObject response) {

                    }
                });
            }
        });

        staffDetails.addView(subStaffView);
    }

    /**
     * Removes the view that instantiateItem returned; the pager matches page objects to views by
     * identity in isViewFromObject.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.views.length;
    }

    /**
     * Titles follow the page positions: 0 products, 1 devices, 2 printers, 3 users. Any other
     * position gets an empty string.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (activity == null) {
            switch (position) {
                case 0:
                    return APP.Resource.getString(R.string.products_uppercase);
                case 1:
                    return APP.Resource.getString(R.string.setting_devices_uppercase);
                case 2:
                    return APP.Resource.getString(R.string.connected_printers_uppercase);
                case 3:
                    return APP.Resource.getString(R.string.setting_users_uppercase);
            }
            return "";
        }
        switch (position) {
            case 0:
                return activity.getString(R.string.products_uppercase);
            case 1:
                return activity.getString(R.string.setting_devices_uppercase);
            case 2:
                return activity.getString(R.string.connected_printers_uppercase);
            case 3:
                return activity.getString(R.string.setting_users_uppercase);
        }
        return "";
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and added at index 0 of the container; the view itself is
        // returned as the page key.
        View view = this.inflater.inflate(views[position], null);
        switch (position) {
            case 0: {
                initProductsView(view);
                break;
            }
            case 1: {
                initDeviceSettings(view);
                break;
            }
            case 2: {
                initPrinterSettings(view);
                break;
            }
            case 3: {
                initStaffSettings(view);
                break;
            }
        }

        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Puts the product grid back into the detail container, resets the title and shows the search
     * row. It relies on page 0 having been instantiated, since it uses the views created there.
     */
    public void setProductsView() {
        if (selectedMenu == null) {
            selectedMenu = AppConfig.Menus.getDefaultMenu();
        }
        if (productAdapter == null) {
            products = AppConfig.Menus.getProducts(selectedMenu.getMenuID());
            productAdapter = new ContentProductAdapter(activity, R.layout.setting_product, products);
        }

        productDetailView.removeAllViews();
        productDetailView.addView(productGridview);
        productsTitle.setText(activity.getResources().getString(R.string.products_capitalize));
        productSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Always stores the list, but applies it only when the printer views exist and the app is in
     * server mode. A null or empty list shows the placeholder instead of the grid.
     */
    public void updateConnectedPrinters(ArrayList<ConnectedDevice> modelArrayList) {
        this.printerModels = modelArrayList;

        if (this.connectedPrinterGrid != null && this.noConnectedPrinter != null
                && AppConfig.Config.isServerMode()) {
            ConnectedDeviceAdapter connectedDeviceAdapter = new ConnectedDeviceAdapter(mContext, this.printerModels);
            this.connectedPrinterGrid.setAdapter(connectedDeviceAdapter);

            if (this.printerModels == null || this.printerModels.size() == 0) {
                showNoConnectedPrinterText();
            } else {
                hideNoConnectedPrinterText();
            }
        }
    }

    public interface StaffSelectionListener {
        void onStaffSelected(CustomerStaff staff);
    }

    public interface ProductSelectionListener {
        void onProductSelected(Product product);
    }
}
