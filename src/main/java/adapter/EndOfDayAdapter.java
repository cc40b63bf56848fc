/*
 * Binds an array of strings to a list, one text row per string. getView reuses a recycled row when
 * the list passes one in, and otherwise inflates a new row. A small holder is stored in the row's
 * tag, so the text view is looked up only once per row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.menulux.pos.R;

import view.CustomFontTextView;

public class EndOfDayAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Both the row count and the row text come straight from this array, so it must not be null
     * once the list asks for rows.
     */
    private String[] endOfDayList;

    public EndOfDayAdapter(String[] endOfDayList, Context context) {
        this.endOfDayList = endOfDayList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public String getItem(int position) {
        return endOfDayList[position];
    }

    @Override
    public int getCount() {
        return endOfDayList.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String name = getItem(position);

        EndOfDayViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // is tagged onto it. A recycled row already carries its holder in the tag, which avoids
        // calling findViewById again.
        if (convertView == null) {
            viewHolder = new EndOfDayViewHolder();
            convertView = mInflater.inflate(R.layout.list_endofday_item, null);
            viewHolder.textView = (CustomFontTextView) convertView.findViewById(R.id.endofday_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EndOfDayViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(name);
        return convertView;
    }

    private class EndOfDayViewHolder {
        CustomFontTextView textView;
    }

}
