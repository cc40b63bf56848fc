/*
 * Adapts a list of server tests for a ListView: each row shows a test's name, a coloured status
 * dot and, after success, the elapsed milliseconds. Only the most recently registered
 * DataSetObserver is kept, and resetStatuses puts every test back to status 0 and tells that
 * observer to redraw. Every row reports itself as disabled, so rows cannot be clicked.
 */
package adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.menulux.pos.R;

import java.util.List;
import java.util.Locale;

import model.ServerTestItem;

import view.CustomFontTextView;

public class ServerTestAdapter implements ListAdapter {

    private Context context;
    private List<ServerTestItem> tests;
    /**
     * A new registration replaces this field; unregistering leaves it unchanged.
     */
    private DataSetObserver observer;

    public ServerTestAdapter(Context context, List<ServerTestItem> tests) {
        this.context = context;
        this.tests = tests;
    }

    public DataSetObserver getObserver() {
        return observer;
    }

    public void resetStatuses() {
        for (ServerTestItem i : this.tests) {
            i.setStatus(0);
        }

        // Needs an observer already registered by the list this adapter is attached to.
        this.getObserver().onChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observer = dataSetObserver;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int i) {
        return tests.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // A fresh row is inflated on each call instead of reusing the given view.
        View v = inflater.inflate(R.layout.server_test_item, null);

        ServerTestItem item = (ServerTestItem) this.getItem(i);

        ((CustomFontTextView) v.findViewById(R.id.server_test_name)).setText(item.getName());

        ImageView iv = v.findViewById(R.id.test_status);

        TextView ms = v.findViewById(R.id.server_test_ms);

        // 0, 1: not finished, 2: ok, 3: error
        switch (item.getStatus()) {
            case 0:
            case 1:
                ms.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.orange_circle);
                break;
            case 2:
                // The duration is end minus start; for example, a start of 1000 and an end of 1250
                // shows "250ms". Locale.ENGLISH keeps the digits ASCII.
                long total = item.getTestEndTime() - item.getTestStartTime();

                ms.setText(String.format(Locale.ENGLISH, "%dms", total));
                ms.setVisibility(View.VISIBLE);

                iv.setImageResource(R.drawable.green_circle);
                break;
            case 3:
                ms.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.red_circle);
                // Any other status leaves the layout's default image and the ms view as inflated.
                break;
        }


        return v;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
