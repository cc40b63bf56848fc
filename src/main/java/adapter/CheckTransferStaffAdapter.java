/*
 * Shows a list of CustomerStaff entries as rows with a full name and a colored abbreviation
 * avatar, and passes the tapped row's staff entry to the OnStaffClickListener given at
 * construction. The list and listener are kept by reference. getCount and getItem treat a null
 * list as empty, but getView reads the list directly, so rows can only be requested while the list
 * is non-null. Each row's child views are cached in its tag, so a recycled row is rebound without
 * another lookup.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import drawable.AbbreviationDrawable;

import java.util.ArrayList;

import model.CustomerStaff;

import utility.ColorHelper;

import view.CustomFontTextView;

public class CheckTransferStaffAdapter extends BaseAdapter {

    /**
     * Receives the staff entry of the tapped row; when the adapter holds a null listener, taps do
     * nothing.
     */
    public interface OnStaffClickListener {
        void onStaffClicked(CustomerStaff customerStaff);
    }

    private LayoutInflater inflater;
    private OnStaffClickListener listener;

    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<CustomerStaff> staffList;

    private static class CustomerStaffViewHolder{
        CustomFontTextView nameView;
        ImageView imageView;
    }

    public CheckTransferStaffAdapter(Context context, ArrayList<CustomerStaff> staffList, OnStaffClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.staffList = staffList;
    }

    @Override
    public int getCount() {
        if(this.staffList == null)
            return 0;

        return this.staffList.size();
    }

    @Override
    public Object getItem(int position) {
        if(this.staffList == null)
            return null;

        return this.staffList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the staff member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerStaffViewHolder holder;
        // Final so the anonymous click listener can capture it; the listener is replaced on every
        // bind, so a recycled row reports the entry it currently shows.
        final CustomerStaff staff = this.staffList.get(position);

        if(convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = this.inflater.inflate(R.layout.user2, parent, false);

            holder = new CustomerStaffViewHolder();
            holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.user_username);
            holder.imageView = (ImageView) convertView.findViewById(R.id.user_uimage);

            convertView.setTag(holder);
        }else {
            holder = (CustomerStaffViewHolder) convertView.getTag();
        }

        String name = staff.getName();
        String surname = staff.getSurname();
        String shortName = staff.toShortName();

        // A null short name leaves the row without an avatar; name and click listener are still bound.
        AbbreviationDrawable drawable = null;
        if(shortName != null) {
            // The avatar color comes from ColorHelper.DEFAULT keyed by the short name text.
            int color = ColorHelper.DEFAULT.getColor(shortName);

            drawable = AbbreviationDrawable.builder().build(shortName,color);
        }
        holder.imageView.setImageDrawable(drawable);
        // String.format prints a null part as "null", so a missing surname gives text like "Ann
        // null".
        holder.nameView.setText(String.format("%s %s", name, surname));

        holder.imageView.setImageDrawable(drawable);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null)
                    return;

                listener.onStaffClicked(staff);
            }
        });
        return convertView;
    }
}
