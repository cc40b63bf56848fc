/*
 * Shows a full-screen dialog that cannot be cancelled, listing the staff who hold the courier
 * role, and reports the chosen one to a registered callback. The host calls setStaffSelectListener
 * and then one of the show methods. The fragment keeps its context in onAttach, onCreateDialog
 * builds the dialog from it, and initStaffListView wires up the list, the cancel button and the
 * empty-list label. Tapping a row closes the dialog, looks the staff up by the id stored on the
 * row view and passes the result to the callback.
 */
package fragments;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.menulux.pos.R;

import config.AppConfig;

import enums.UserRole;

import java.util.ArrayList;

import listeners.CustomerStaffCallback;

import model.CustomerStaff;

@SuppressLint("ValidFragment")
public class TakeawayCourierSelectFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "CourierSelectFragment";
    /**
     * Optional receiver of the chosen courier; when it is null, a row tap only closes the dialog.
     */
    private CustomerStaffCallback staffSelectListener;
    /**
     * Assigned only while the dialog is built, so setNo_courier works only after onCreateDialog
     * has run.
     */
    private TextView no_courier;

    private Context mContext;

    /**
     * Closes the dialog and, when a manager is given, also removes this fragment through it; any
     * exception is printed rather than thrown.
     */
    private void dismiss(FragmentManager fragmentManager) {
        try {
            dismiss();
            if (fragmentManager != null)
                fragmentManager.beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStaffListView(Dialog dialog) {
        ListView staffListView = (ListView) dialog.findViewById(R.id.staff_select_fragment_staff_list);
        Button cancelButton = (Button) dialog.findViewById(R.id.staff_select_fragment_cancel);
        no_courier = (TextView) dialog.findViewById(R.id.no_courier);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(getFragmentManager());
            }
        });
        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss(getFragmentManager());
                // The row view is expected to carry the staff id as a Long under the staff_id tag,
                // and the id is resolved to a staff object through the shared customer data.
                Long staff_id = (Long) view.getTag(R.id.staff_id);
                CustomerStaff staff = AppConfig.Customers.getStaff(staff_id);
                if (staffSelectListener != null)
                    staffSelectListener.onCustomerStaffSelected(staff);
            }
        });
        // Couriers are the customer staff filtered by the Courier role; the adapter receives this
        // same list, so its size decides whether the empty label appears.
        ArrayList<CustomerStaff> staffs = AppConfig.Customers.getCustomerStaffs(UserRole.Courier);
        StaffListAdapter staffListAdapter = new StaffListAdapter(mContext, staffs);
        staffListView.setAdapter(staffListAdapter);
        staffListView.setDivider(null);
        staffListView.setDividerHeight(0);
        // With no couriers the list stays empty and the label explaining that is shown instead.
        if(staffs.size()==0){

            setNo_courier();
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mContext was stored in onAttach, which the fragment lifecycle runs before
        // onCreateDialog.
        Dialog dialog = new Dialog(mContext);
        if (dialog.getWindow() != null) {
            // The no-title feature has to be requested before setContentView below.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Back presses and touches outside do not close the dialog; only the cancel button or a
        // row tap does.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.takeaway_courier_select_fragment);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initStaffListView(dialog);

        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    public void setNo_courier() {
        no_courier.setVisibility(View.VISIBLE);
    }

    public void setStaffSelectListener(CustomerStaffCallback callback) {
        staffSelectListener = callback;
    }

    /**
     * we use this to show fragment
     * a tag is assigned to it to avoid fragment duplication
     *
     * @param fragmentManager FragmentManager
     */
    public void show(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(AppCompatActivity activity) {
        try {
            // The activity's support manager is used; a null activity ends up in the catch and is
            // only printed.
            show(activity.getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
