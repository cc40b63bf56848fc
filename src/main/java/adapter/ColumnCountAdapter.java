/*
 * Lists the column counts defined in the column_count integer array resource, with each row
 * showing the count, a label and an icon from ColumnIcon. Rows are recycled through a view holder
 * kept in the view's tag. Tapping a row reports that row's count to the ColumnChangeListener given
 * to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.APP;

import com.menulux.pos.R;

import enums.ColumnIcon;

import java.util.Locale;

import view.CustomFontTextView;

public class ColumnCountAdapter extends BaseAdapter {
    private int columnCounts[];
    private LayoutInflater inflater;
    private ColumnChangeListener listener;

    public ColumnCountAdapter(Context context, ColumnChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Read once at construction; the adapter never reloads it afterwards.
        this.columnCounts = context.getResources().getIntArray(R.array.column_count);
    }

    @Override
    public int getCount() {
        return columnCounts == null ? 0 : columnCounts.length;
    }

    @Override
    public Object getItem(int position) {
        return columnCounts == null ? null : columnCounts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        ColumnCountViewHolder holder;

        if(convertView == null) {
            itemView = inflater.inflate(R.layout.column_count, parent, false);
            holder = new ColumnCountViewHolder();

            holder.countText = itemView.findViewById(R.id.column_count);
            holder.iconView = itemView.findViewById(R.id.column_list_item_icon);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ColumnCountViewHolder) itemView.getTag();
        }

        // Everything from here runs for both fresh and recycled rows, so a reused view is always
        // refilled for the current position.
        ColumnIcon columnIcon = ColumnIcon.getIcon(columnCounts[position]);
        String columnText = APP.Resource.getString(R.string.column_lowercase);

        // Locale.ENGLISH keeps the digits in ASCII. For a count of 3 the text is "3 " followed by
        // the column_lowercase string.
        holder.countText.setText(String.format(Locale.ENGLISH, "%d %s", columnCounts[position], columnText));
        holder.iconView.setImageResource(columnIcon.getColumnIcon());

        // The listener is replaced on every call because a recycled view may now stand for another
        // position. A null listener turns the tap into a no-op.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null) {
                    return;
                }

                listener.onColumnChanged(columnCounts[position]);

            }
        });

        return itemView;
    }

    public interface ColumnChangeListener {
        void onColumnChanged(int columnCount);
    }

    private static class ColumnCountViewHolder {
        CustomFontTextView countText;
        ImageView iconView;
    }
}
