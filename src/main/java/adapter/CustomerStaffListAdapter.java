/*
 * Lists the customer's staff, read from AppConfig once in the constructor, and reports a tapped
 * staff member to a ContentPagerAdapter.StaffSelectionListener. Each row's tag holds its
 * CustomerStaff, so one click listener shape reads the selection from the clicked view rather than
 * from the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.menulux.pos.R;

import config.AppConfig;

import java.util.List;

import model.CustomerStaff;

import utility.CommonMethods;

import view.CustomFontTextView;

class CustomerStaffListAdapter extends BaseAdapter {

    private List<CustomerStaff> staffs;
    /**
     * Chooses between the caller's layoutId with a single-line name and the shared user layout
     * with the name above the upper-cased surname; both the inflation and the binding branch on
     * it.
     */
    private boolean settingLayout = true;
    private ContentPagerAdapter.StaffSelectionListener staffSelectListener;
    private Context context;
    private int layoutId;

    CustomerStaffListAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        this.context = context;

        this.staffs = AppConfig.Customers.getCustomerStaffs();
    }

    void setStaffSelectListener(ContentPagerAdapter.StaffSelectionListener staffSelectListener) {
        this.staffSelectListener = staffSelectListener;
    }

    /**
     * Expects the staff list taken from AppConfig to be non-null.
     */
    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public Object getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerStaff staff = staffs.get(position);

        if (convertView == null) {
            if (!settingLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.user, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
        }

        //  default name
        TextView nameView;

        String text = null;

        if (!settingLayout) {
            nameView = (CustomFontTextView) convertView.findViewById(R.id.user_username);
            text = String.format("%s\n%s", staff.getName(), CommonMethods.ToUpper(staff.getSurname()));
        } else {
            nameView = (CustomFontTextView) convertView.findViewById(R.id.setting_user_username);
            text = String.format("%s %s", staff.getName(), staff.getSurname());
        }

        nameView.setText(text);

        //  set staff in the tag
        convertView.setTag(staff);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the staff from the tag instead of capturing it keeps a recycled row
                // reporting the staff it currently shows.
                CustomerStaff selected = (CustomerStaff) v.getTag();

                if (staffSelectListener != null) {
                    staffSelectListener.onStaffSelected(selected);
                }
            }
        });

        return convertView;
    }
}
