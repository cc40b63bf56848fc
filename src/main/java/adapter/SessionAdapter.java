/*
 * Shows sessions as cards with a short local ID, an opening time and a total rounded to cents. Row
 * views are recycled through a holder stored in each view's tag. Clicking a card passes its
 * Session to the listener, if one is set when the click happens.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.APP;

import com.menulux.pos.R;

import config.TimeConfig;

import enums.DateFormatPattern;

import java.util.ArrayList;

import model.Order;
import model.Session;

import utility.AppUtils;
import utility.CommonMethods;

import view.CustomFontTextView;

public class SessionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private ArrayList<Session> sessions;
    private OnSessionSelectedListener listener;

    public SessionAdapter(final Context context, final ArrayList<Session> sessions) {
        this.sessions = sessions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (this.sessions == null) return 0;
        return this.sessions.size();
    }

    @Override
    public Session getItem(final int position) {
        if (this.sessions == null) return null;
        return this.sessions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final Session session = this.sessions.get(position);
        // Rounded to cents before formatting so the card matches money shown elsewhere.
        final double totalPrice = AppUtils.roundToCents(session.getTotalPrice());
        SessionViewHolder viewHolder;
        // A holder is created once per inflated view and stored as its tag, so a recycled view
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_session_list_item, null);
            viewHolder = new SessionViewHolder();
            viewHolder.mainView = convertView.findViewById(R.id.session_main);
            viewHolder.slidView = (CustomFontTextView) convertView.findViewById(R.id.session_card_slid);
            viewHolder.priceView = (CustomFontTextView) convertView.findViewById(R.id.session_card_price);
            viewHolder.openTimeView = (CustomFontTextView) convertView.findViewById(R.id.session_card_open_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SessionViewHolder) convertView.getTag();
        }
        final String slid = Order.getShortLID(session.getLocalID());
        // Converts the stored start time from the cloud format to hours and minutes.
        final String openTime = TimeConfig.GetTime(session.getStartTime(),
                DateFormatPattern.CloudFormat, DateFormatPattern.HourMinute);
        // Any exception while setting the three texts is swallowed, so the row still gets its
        // colour and click listener.
        try {
            // A null time clears the view's current text.
            viewHolder.openTimeView.setText(openTime != null ? openTime : "");
            viewHolder.slidView.setText(slid);
            // Concatenating with "" turns the formatted money text into a String.
            viewHolder.priceView.setText("" + CommonMethods.getMoneyText(totalPrice));
        } catch (Exception e) {
            // Do nothing
        }
        viewHolder.mainView.setBackgroundColor(APP.Resource.getColor(R.color.payment_dark_green));
        // A new listener is set for each call and captures this position's session, so recycled
        // views report the right one. The listener field is read at click time, so setting it
        // later still takes effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) return;
                listener.onSessionSelected(session);
            }
        });
        return convertView;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    private static class SessionViewHolder {
        private CustomFontTextView priceView;
        private CustomFontTextView slidView;
        private CustomFontTextView openTimeView;
        private View mainView;
    }

    public void setOnSessionSelectedListener(final OnSessionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSessionSelectedListener {
        void onSessionSelected(Session session);
    }

}
