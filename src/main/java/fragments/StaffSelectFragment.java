/*
 * Shows a full-screen dialog for handing a delivery order to a courier or marking it delivered.
 * The screens are children of a ViewFlipper addressed by index, and checkSetBackButton gives them
 * these headers: 0 transaction choice, 1 courier choice, 2 and 4 warning, 3 success. Click
 * handlers set the order's status, reason and staff ID, then putOnlineOrderDelivered sends an
 * OrderSummary to the server, and its callbacks move the flipper to child 3 or 4. The
 * CustomerStaffCallback listener is told each time a staff member is chosen or cleared. The order
 * must come through the constructor, and the view methods work on views found in onCreateDialog.
 */
package fragments;

import dialog.DialogBuilder;

import adapter.StaffListAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ButtonAction;
import enums.CancelReason;
import enums.ErrorReason;
import enums.OrderStatus;
import enums.UserRole;

import java.util.ArrayList;

import listeners.CustomerStaffCallback;
import listeners.EnumStateCallback;

import model.CustomerStaff;
import model.OnlineOrder;
import model.Order;
import model.OrderSummary;
import model.ResponseObject;

import utility.WebApi;

import view.CustomFontTextView;

@SuppressLint("ValidFragment")
public class StaffSelectFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Besides tagging log lines, this is the fragment tag passed to show.
     */
    private static String TAG = "StaffLoginFragment";
    private Context mContext;
    private ViewFlipper staffSelectFlipper;
    private CustomerStaffCallback staffSelectListener;

    private ImageView back_button;
    private CustomFontTextView staff_selection_error_text, staff_selection_success_text;
    private TextView staff_select_fragment_header;
    /**
     * Handlers change this order's fields in place, so a caller holding the same Order reference
     * sees the new status and staff ID.
     */
    private Order currentOrder;
    /**
     * Refilled from AppConfig.Customers on each courier click and read only inside those handlers.
     */
    private ArrayList<CustomerStaff> customerStaffs;

    public StaffSelectFragment(Order order) {
        this.currentOrder = order;
    }

    /**
     * The framework re-creates fragments through this constructor, so a re-created instance has no
     * order or listener.
     */
    public StaffSelectFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mContext);
        // Re-created by the framework, this instance has no order, so it closes.
        if (currentOrder == null) {
            dismiss();
            return mDialog;
        }
        // requestFeature must be called before setContentView further down, because Android
        // rejects feature requests once content is set.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both the fragment flag and the dialog flags are cleared, so neither the back key nor a
        // touch outside closes the dialog. Only the cancel button or a dismiss call closes it.
        setCancelable(false);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setContentView(R.layout.staff_select_fragment);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initOrderSelection has to run first. initStaffListView may call setViewFail(), and its
        // checkSetBackButton returns at once while back_button is still null, which would leave
        // the header unset.
        initOrderSelection(mDialog);
        initStaffListView(mDialog);

        return mDialog;
    }

    public void setStaffSelectListener(CustomerStaffCallback staffSelectListener) {
        this.staffSelectListener = staffSelectListener;
    }
    /**
     * Called when the server update succeeds. It tells the listener to clear its staff selection
     * before showing child 3. The message is set only once onCreateDialog has found the success
     * text view.
     */
    public void setSuccesWithText(String msg) {
        if (this.staffSelectListener != null) this.staffSelectListener.onCustomerStaffCleared();
        if (staff_selection_success_text != null){
            staff_selection_success_text.setText(msg);
        }
        setView(3);
    }

    private void initStaffListView(Dialog mDialog) {
        this.staffSelectFlipper = mDialog.findViewById(R.id.staff_select_fragment_view_flipper);
        ListView staffList = mDialog.findViewById(R.id.staff_select_fragment_staff_list);
        staff_select_fragment_header = mDialog.findViewById(R.id.staff_select_fragment_header);
        Button cancelButton = mDialog.findViewById(R.id.staff_select_fragment_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called here without a null check, so setStaffSelectListener must
                // be called before the user can press cancel.
                staffSelectListener.onCustomerStaffCleared();
                dismiss(getFragmentManager());
            }
        });
        staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view carries the staff ID as a Long under R.id.staff_id, and the cast
                // fails for any other type.
                Long tag = (Long) view.getTag(R.id.staff_id);
                CustomerStaff selectedStaff = AppConfig.Customers.getStaff(tag);

                if (currentOrder == null) return;
                // Only orders with an online order ID get the OnDelivery status and a server
                // update. Other orders still reach the listener below, with no status change.
                if (currentOrder.getOnlineOrderID() != null){
                    currentOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
                    currentOrder.setReason(CancelReason.NoProblem.getReason());
                    currentOrder.setStaffID(tag);
                    putOnlineOrderDelivered(currentOrder);
                }

                // Reached on every click for a non-null order, after the update request has been
                // started.
                staffSelectListener.onCustomerStaffSelected(selectedStaff);
            }
        });

        // Only staff with the Courier role are listed. A null or empty list switches to warning
        // child 2 at once.
        ArrayList<CustomerStaff> staffs = AppConfig.Customers.getCustomerStaffs(UserRole.Courier);
        StaffListAdapter adapter = new StaffListAdapter(mContext, staffs);

        staffList.setAdapter(adapter);
        staffList.setDivider(null);
        staffList.setDividerHeight(0);

        if (staffs == null || staffs.size() == 0) {
            setViewFail();
        }
    }

    /**
     * Finds the action views and shows either the courier-call layout or the delivered button,
     * depending on delivery type, then wires their click handlers.
     */
    private void initOrderSelection(Dialog mDiaog) {
        back_button = (ImageView) mDiaog.findViewById(R.id.back_button);
        RelativeLayout courierCallButton = (RelativeLayout) mDiaog.findViewById(R.id.courier_call_button);
        RelativeLayout courierCallLayout = (RelativeLayout) mDiaog.findViewById(R.id.courier_call);
        RelativeLayout deliveredButton = (RelativeLayout) mDiaog.findViewById(R.id.delivered_button);

        staff_selection_error_text = (CustomFontTextView) mDiaog.findViewById(R.id.staff_selection_error_text);
        staff_selection_success_text = (CustomFontTextView) mDiaog.findViewById(R.id.process_success_text);

        // delivery types 1, 3 and 4 are handed to a courier service
        if (currentOrder.getDeliveryType() == 1 || currentOrder.getDeliveryType() == 3 || currentOrder.getDeliveryType() == 4){
            courierCallLayout.setVisibility(View.VISIBLE);
            deliveredButton.setVisibility(View.GONE);
        }else{
            courierCallLayout.setVisibility(View.GONE);
            deliveredButton.setVisibility(View.VISIBLE);
        }

        courierCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrder == null) return;
                if (currentOrder.getDeliveryType() == 1 || currentOrder.getDeliveryType() == 3 || currentOrder.getDeliveryType() == 4){
                    // Read fresh on each click. Every entry whose code equals the courier code for
                    // this delivery type and that resolves to a named staff member is selected.
                    // With two matches, the listener is called twice and two updates are sent.
                    // With none, child 1 is shown.
                    customerStaffs = AppConfig.Customers.getCustomerStaffs();
                    if (customerStaffs.size() == 0 || customerStaffs == null) return;

                    boolean isStaffIn = false;
                    for (int i = 0; i < customerStaffs.size(); i++) {
                        // For delivery type 3, selectCourierType gives "YSVALE", so only staff
                        // with that code match.
                        if (customerStaffs.get(i).getCode().equals(selectCourierType(currentOrder.getDeliveryType()))){
                            CustomerStaff selectedStaff = AppConfig.Customers.getStaff(customerStaffs.get(i).getStaffID());
                            if (selectedStaff != null && selectedStaff.getName() != null){
                                staffSelectListener.onCustomerStaffSelected(selectedStaff);
                                isStaffIn = true;
                                currentOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
                                currentOrder.setStaffID(selectedStaff.getStaffID());
                                currentOrder.setReason(CancelReason.NoProblem.getReason());
                                putOnlineOrderDelivered(currentOrder);
                            }
                        }
                    }

                    if (isStaffIn == false){
                        setView(1);
                    }
                }
            }
        });
        courierCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrder == null) return;
                // Type 1 does not search staff; it sends a handover request for the online order
                // ID instead. Types 3 and 4 run the same staff search as the courier-call layout.
                if (currentOrder.getDeliveryType() == 1){

                    if (currentOrder != null && currentOrder.getOnlineOrderID() != null){
                        postGetirYemekHandover(currentOrder.getOnlineOrderID());
                    }
                } else if (currentOrder.getDeliveryType() == 3 || currentOrder.getDeliveryType() == 4){
                    customerStaffs = AppConfig.Customers.getCustomerStaffs();
                    if (customerStaffs.size() == 0 || customerStaffs == null) return;
                    boolean isStaffIn = false;

                    for (int i = 0; i < customerStaffs.size(); i++) {
                        if (customerStaffs.get(i).getCode().equals(selectCourierType(currentOrder.getDeliveryType()))){
                            CustomerStaff selectedStaff = AppConfig.Customers.getStaff(customerStaffs.get(i).getStaffID());
                            if (selectedStaff != null && selectedStaff.getName() != null){
                                currentOrder.setStaffID(selectedStaff.getStaffID());
                                staffSelectListener.onCustomerStaffSelected(selectedStaff);
                                isStaffIn = true;
                                currentOrder.setStatus(OrderStatus.OnDelivery.GetStatus());
                                currentOrder.setReason(CancelReason.NoProblem.getReason());
                                putOnlineOrderDelivered(currentOrder);
                            }
                        }
                    }
                    if (isStaffIn == false){
                        setView(1);
                    }
                } else {
                    // Any delivery type other than 1, 3 or 4 goes straight to child 1.
                    setView(1);
                }
            }
        });

        deliveredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the order Delivered without setting a staff ID. An order with no online
                // order ID is not sent; putOnlineOrderDelivered shows failure child 4 instead.
                currentOrder.setStatus(OrderStatus.Delivered.GetStatus());
                currentOrder.setReason(CancelReason.NoProblem.getReason());
                putOnlineOrderDelivered(currentOrder);
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always returns to the transaction choice at child 0, sliding in from the left.
                setView(0);
            }
        });
    }

    /**
     * Maps a delivery type to the staff code that the courier loops compare against. Types 1, 3
     * and 4 have their own code, and any other type gives "100".
     */
    private String selectCourierType(int deliveryType){
        switch (deliveryType){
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
     * Sets the header for the given child and the back button's visibility. On child 2 the button
     * is GONE; on any child above 0 other than 2 it is VISIBLE; on 0 or below it is INVISIBLE,
     * keeping its space. An index above 4 gets an empty header. Nothing changes until
     * initOrderSelection has found back_button.
     */
    private void checkSetBackButton(int view) {
        if (back_button == null) return;
        switch (view){
            case 0:
                staff_select_fragment_header.setText(APP.Resource.getString(R.string.select_your_transaction));
                break;
            case 1:
                staff_select_fragment_header.setText(APP.Resource.getString(R.string.courier_choose_sentense));
                break;
            case 2:
                staff_select_fragment_header.setText(APP.Resource.getString(R.string.warning_capitalize));
                break;
            case 3:
                staff_select_fragment_header.setText(APP.Resource.getString(R.string.success_capitalize));
                break;
            case 4:
                staff_select_fragment_header.setText(APP.Resource.getString(R.string.warning_capitalize));
                break;
            default:
                staff_select_fragment_header.setText("");
                break;
        }

        if (view == 2){
            back_button.setVisibility(View.GONE);
        }else if (view > 0){
            back_button.setVisibility(View.VISIBLE);
        }else {
            back_button.setVisibility(View.INVISIBLE);
        }
    }

    private void dismiss(FragmentManager mFragmentManager) {
        try {

            // dismiss() closes the dialog, and the explicit remove afterwards also drops the
            // fragment from the given manager. Any exception is logged as an error rather than
            // thrown.
            dismiss();
            if (mFragmentManager != null) {
                mFragmentManager.beginTransaction().remove(this).commit();
            }
        } catch (Exception e) {
            APPLog.E(TAG, "[dismiss] " + e.getMessage());
        }
    }

    public void setView(int view) {
        // The header and back button are updated first, so they change even when the flipper has
        // not been found.
        checkSetBackButton(view);
        if (staffSelectFlipper == null) {
            APPLog.W(TAG, "setView() | Flipper is null!");
            return;
        }
        int current = staffSelectFlipper.getDisplayedChild();

        // Moving to a lower index slides in from the left, and otherwise from the right. For
        // example, going from child 3 back to 0 slides left, while going from 0 to 1 slides right.
        // Showing the current child again still sets the right-slide animations.
        if (view < current) {
            staffSelectFlipper.setInAnimation(mContext, R.anim.slide_in_left);
            staffSelectFlipper.setOutAnimation(mContext, R.anim.slide_out_right);
            staffSelectFlipper.setDisplayedChild(view);
        } else {
            staffSelectFlipper.setInAnimation(mContext, R.anim.slide_in_right);
            staffSelectFlipper.setOutAnimation(mContext, R.anim.slide_out_left);
            staffSelectFlipper.setDisplayedChild(view);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void show(FragmentManager mFragmentManager) {
        try {
            // show can throw, for example an IllegalStateException once the host has saved its
            // state. Any such exception is logged as a warning instead of being thrown.
            this.show(mFragmentManager, TAG);
        } catch (Exception e) {
            APPLog.W(TAG, e.getMessage());
        }
    }
    private void postGetirYemekHandover(Long onlineOrderID) {
        if (onlineOrderID == null) {
            APPLog.I(TAG, "putOnlineOrder() | Online order ID is null");
            return;
        }

        // A successful handover only sets the local order's status to Delivered and its reason to
        // NoProblem. No server update or view change follows. An error opens a WarningFragment
        // whose OK button just closes it.
        new WebApi<OnlineOrder>(OnlineOrder.class).postGetirYemekHandover(onlineOrderID, new WebApi.ResultCallback<OnlineOrder>() {
            @Override
            public void onResult(String key, Object result) {
                currentOrder.setStatus(OrderStatus.Delivered.GetStatus());
                currentOrder.setReason(CancelReason.NoProblem.getReason());
            }

            @Override
            public void onResponse(ResponseObject result) {

            }

            @Override
            public void onError(ErrorReason reason, String errorMessage) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setCancelable(false);
                dialogBuilder.setButtonText(getString(R.string.okey_uppercase));
                dialogBuilder.setTitle(getString(R.string.warning_uppercase));
                dialogBuilder.setIcon(R.drawable.cancel_red_icon);
                dialogBuilder.setMessage(getString(R.string.not_delivered_courier));

                WarningFragment warningFragment = WarningFragment.newInstance(dialogBuilder);
                warningFragment.show(getParentFragmentManager());
                warningFragment.setListener(new EnumStateCallback() {
                    @Override
                    public void onSelected(ButtonAction response) {
                        warningFragment.dismiss();
                    }

                    @Override
                    public void onDeselected(ButtonAction response) {
                    }
                });
            }
        });
    }
    private void putOnlineOrderDelivered(Order selectedOrder) {

        // An order without an online order ID is never sent; failure child 4 is shown at once.
        if (selectedOrder == null || selectedOrder.getOnlineOrderID() == null) {
            APPLog.W(TAG, "putOnlineOrder() | OnlineOrder is null!");
            setViewFail("Fail");
            return;
        }
        // The summary is built from the order's current fields, so status and reason must be set
        // before this call, as every caller does.
        OrderSummary orderSummary = new OrderSummary(selectedOrder);
        new WebApi<OrderSummary>(OrderSummary.class).putOnlineOrder(orderSummary,new WebApi.ResultCallback<OrderSummary>() {
            @Override
            public void onResult(String key, Object result) {
                setSuccesWithText(APP.Resource.getString(R.string.courier_delivered_sentense));
            }
            @Override
            public void onResponse(ResponseObject result) {
                APPLog.I(TAG, "putGuestOrders().onResponse()");
            }
            @Override
            public void onError(ErrorReason reason, String errorMessage) {
                setViewFail("Fail");
            }
        });
    }
    public void setViewFail(String text) {
        if (staff_selection_error_text != null){
            // The shown message is always the operation_fail_sentence resource.
            staff_selection_error_text.setText(R.string.operation_fail_sentence);
        }
        setView(4);
    }

    /**
     * Used while onCreateDialog runs when no courier is listed. It shows child 2 with no slide
     * animation, a warning header and the back button gone.
     */
    private void setViewFail() {
        checkSetBackButton(2);
        staffSelectFlipper.setDisplayedChild(2);
    }

    /**
     * Same as show(FragmentManager), but it takes the activity and uses its support fragment
     * manager.
     */
    public void show(androidx.appcompat.app.AppCompatActivity mFragmentManager) {
        try {
            this.show(mFragmentManager.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            APPLog.W(TAG, e.getMessage());
        }
    }
}
