/*
 * Shows a fixed array of feature names, one text row each, and recycles rows through a holder
 * stored in the row tag. The array is kept by reference, and its length is the row count.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.menulux.pos.R;

public class FeatureNameAdapter extends BaseAdapter{

    private static class FeatureNameViewHolder {
        private TextView nameView;
    }

    private final Context context;

    public FeatureNameAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the label at index i; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getItem(int i) {
        return items[i];
    }

    public long getItemId(int i) {
        return i;
    }

    private final String[] items;

    public int getCount() {
        return items.length;
    }

    /**
     * Every row is enabled, so each one can be clicked and selected.
     */
    public boolean isEnabled(int position) {
        return true;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        final String label = items[pos];
        final FeatureNameViewHolder viewHolder;
        final View row;
        if (convertView == null)
        {
            viewHolder = new FeatureNameViewHolder();
            // Passing the parent with attachToRoot false applies its layout params without
            // attaching the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.feature_item, parent, false);
            viewHolder.nameView = (TextView) (convertView.findViewById(R.id.feature_name));

            convertView.setTag(viewHolder);
            row = convertView;
        }
        else
        {
            viewHolder = (FeatureNameViewHolder) convertView.getTag();
            row = convertView;
        }

        viewHolder.nameView.setText(label);

        return row;
    }

}
