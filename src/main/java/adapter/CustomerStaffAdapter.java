/*
 * Adapts a list of CustomerStaff entries to an AdapterView, each row showing the staff member's
 * name and surname joined by a space and their image loaded through ImageHelper. Row views are
 * reused with a StaffViewHolder stored in the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import java.util.List;

import model.CustomerStaff;

import utility.ImageHelper;

import view.CustomFontTextView;

public class CustomerStaffAdapter extends BaseAdapter {

    private List<CustomerStaff> customerStaffs;
    private Context context;

    public CustomerStaffAdapter(Context context, List<CustomerStaff> customerStaffs) {
        this.customerStaffs = customerStaffs;
        this.context = context;
    }

    @Override
    public CustomerStaff getItem(int position) {
        return customerStaffs.get(position);
    }

    @Override
    public int getCount() {
        return (customerStaffs == null
                || customerStaffs.size() == 0) ? 0 : customerStaffs.size();
    }

    /**
     * Uses the staff id as the row id, so the id follows the person rather than the position; a
     * null or empty list gives 0.
     */
    @Override
    public long getItemId(int position) {
        return (customerStaffs == null
                || customerStaffs.size() == 0) ? 0 : customerStaffs.get(position).getStaffID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerStaff staff = getItem(position);

        if (convertView == null) {
            // Inflated against the parent without attaching, so the item root's layout parameters
            // are honoured; the holder is created only for new views and read back from the tag on
            // later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.user, parent, false);

            //  holder
            StaffViewHolder holder = new StaffViewHolder();
            holder.username = convertView.findViewById(R.id.user_username);
            holder.image = convertView.findViewById(R.id.user_uimage);

            convertView.setTag(holder);
        }

        StaffViewHolder holder = (StaffViewHolder) convertView.getTag();

        //  get name and surname
        String name = staff.getName();
        String sName = staff.getSurname();

        //  format name
        name = String.format("%s %s", name, sName);

        //  set name
        holder.username.setText(name);

        //      image here
        ImageHelper.setStaffImage(holder.image, staff.getImageUrl());

        return convertView;
    }

    final class StaffViewHolder {
        CustomFontTextView username;
        SimpleDraweeView image;
    }
}
