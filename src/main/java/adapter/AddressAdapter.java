/*
 * Shows a list of addresses, one row each, with the postcode, a dash and the street with every
 * word capitalized. Each row is inflated once and then reused: its text view is cached in a holder
 * kept in the view's tag. The adapter keeps the caller's list reference rather than a copy. A flag
 * can hide the separator line, but only when a row is first inflated.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.menulux.pos.R;

import java.util.ArrayList;

import model.Address;

import org.apache.commons.lang.WordUtils;

import view.CustomFontTextView;

public class AddressAdapter extends BaseAdapter {

    /**
     * Read only when a new row is inflated, so a recycled row keeps the separator visibility it
     * got when it was created.
     */
    private boolean showSeperator = true;
    private LayoutInflater inflater;
    private ArrayList<Address> addresses;
    public AddressAdapter(ArrayList<Address> addresses, Context context) {
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if(addresses == null) return 0;
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        if(addresses == null) return null;
        return addresses.get(i);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AddressViewHolder holder;
        if(convertView==null){
            // Inflated with no parent, so the inflater does not apply layout params from the row's
            // root element.
            convertView = inflater.inflate(R.layout.account_address_list_item,null,false);
            holder = new AddressViewHolder();
            holder.addressText = convertView.findViewById(R.id.address_name);

            if(!showSeperator){
                View view = convertView.findViewById(R.id.account_seperator);
                view.setVisibility(View.GONE);
            }

            // Storing the holder in the tag lets recycled rows skip the findViewById lookup in the
            // else branch.
            convertView.setTag(holder);
        }else{
            holder = (AddressViewHolder)convertView.getTag();
        }

        final Address item = addresses.get(i);
        // For example, the street "main road" becomes "Main Road".
        final String itemStreet = WordUtils.capitalize(item.getStreet());

        // For example, postcode 34000 with street "Main Road" shows as "34000 - Main Road".
        holder.addressText.setText(item.getPostcode() + " - " +itemStreet);
        return convertView;
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row position, not the address, when
        // the list changes.
        return i;
    }

    private static class AddressViewHolder{
        CustomFontTextView addressText;
    }
}
