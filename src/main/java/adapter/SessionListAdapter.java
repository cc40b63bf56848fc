/*
 * Lists sale sessions, followed by one extra row that asks for the previous day's sessions. A
 * Calendar field starts at the bill date from TimeConfig. Each tap on the extra row moves it back
 * one day and passes it, with the current sessions, to the ReportCallback as a SessionsReport
 * request. Session rows show a short bill number, a title, the open time and date, the rounded
 * total and, for invoice-type tickets, an invoice icon; a tap hands the SessionItem to the
 * ItemSelectionListener. Both listeners and the session list are set from outside.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.APPLog;

import com.menulux.pos.R;

import config.TimeConfig;

import dialog.SessionItem;

import enums.DateFormatPattern;
import enums.SalesReportType;
import enums.TicketType;

import java.util.ArrayList;
import java.util.Calendar;

import listeners.ItemSelectionListener;
import listeners.ReportCallback;

import model.Order;

import utility.AppUtils;
import utility.CommonMethods;
import utility.DateUtils;

import view.CustomFontTextView;

class SessionListAdapter extends BaseAdapter {

    /**
     * Shared across clicks: each see-more tap moves it back one day and hands this same instance
     * to the report callback.
     */
    private Calendar calendar = null;

    private LayoutInflater inflater;

    private ArrayList<SessionItem> sessions;

    private ReportCallback sessionActionListener;

    private ItemSelectionListener<SessionItem> itemSelectedListener;

    SessionListAdapter(Context context, ArrayList<SessionItem> sessions) {
        this.sessions = sessions;
        this.inflater = LayoutInflater.from(context);

        // The field starts null, so every new adapter begins at the bill date.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTime(TimeConfig.GetBillDate());
        }
    }

    /**
     * Returns an empty title whenever the group or count is missing, even if a name exists. With
     * no name, group "Garden" and count 5 give "Garden #5"; with a name, only the name is used.
     */
    private String buildTitle(String name, String productGroup, Integer productCount) {
        if (productGroup == null || productCount == null) {
            return "";
        }
        StringBuilder nameBuilder = new StringBuilder();
        if (name == null || name.isEmpty()) {
            nameBuilder.append(productGroup)
                    .append(" ")
                    .append("#" + productCount);
        } else {
            nameBuilder.append(name);
        }
        return nameBuilder.toString();
    }

    /**
     * Moves the date back to the bill date, undoing any days stepped back through the see-more
     * row.
     */
    public void resetCalendar() {
        APPLog.I("SessionListAdapter", "resetCalender()");
        calendar = Calendar.getInstance();
        calendar.setTime(TimeConfig.GetBillDate());
    }

    /**
     * Null restores the bill date; otherwise the caller's own instance is kept, so later see-more
     * taps change it.
     */
    public void setCalendar(Calendar calendar) {
        if (calendar == null) {
            this.calendar = Calendar.getInstance();
            this.calendar.setTime(TimeConfig.GetBillDate());
            return;
        }
        this.calendar = calendar;
    }

    // one extra row for the "see more" item
    @Override
    public int getCount() {
        return sessions == null ? 0 : sessions.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The see-more position, and any position past the list, maps to null.
        return sessions == null || position >= sessions.size() ? null : sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new view is inflated on every call and the offered view is ignored, so see-more rows
        // and session rows never swap layouts.
        SessionViewHolder holder = new SessionViewHolder();

        // The position equal to the list size is the see-more row; with 3 sessions, positions 0–2
        // are sessions and 3 is see-more.
        if (position == sessions.size()) {
            view = inflater.inflate(R.layout.see_more_item, null);
            view.setTag(holder);
        } else {
            view = inflater.inflate(R.layout.session_list_card_view, null);
            holder.orderIdText = (CustomFontTextView) view.findViewById(R.id.session_card_slid);
            holder.nameText = (CustomFontTextView) view.findViewById(R.id.session_card_name);
            holder.priceText = (CustomFontTextView) view.findViewById(R.id.session_card_price);
            holder.dateTimeText = (CustomFontTextView) view.findViewById(R.id.session_card_date_time);
            CustomFontTextView ticketType = (CustomFontTextView) view.findViewById(R.id.session_card_ticket_type);
            holder.openTimeText = (CustomFontTextView) view.findViewById(R.id.session_card_open_time);
            holder.invoiceIcon = (ImageView)view.findViewById(R.id.session_invoice_icon);
            view.setTag(holder);
        }

        if (position == sessions.size()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starting at the bill date, two taps request the sessions report for the date
                    // two days earlier.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    sessionActionListener.onReportRequested(SalesReportType.SessionsReport, sessions, calendar);
                }
            });
            return view;
        }

        final SessionItem sessionItem = sessions.get(position);
        String billNo = Order.getShortOrderID(sessionItem.getOrderId());
        String title = buildTitle(sessionItem.getName(), sessionItem.getFloorName(), sessionItem.getNumber());

        String date = "";
        String startTime = "";
        // Without an open date, the time and the date stay empty; with one, both parts come from
        // the same CloudFormat string.
        if (sessionItem.getOpenDate() != null) {
            String stringDate = sessionItem.getOpenDate();
            DateFormatPattern datePattern = DateFormatPattern.CloudFormat;
            startTime = DateUtils.extractTimePart(stringDate, datePattern);
            date = DateUtils.toDisplayDate(sessionItem.getOpenDate(), datePattern);
        }
        // Rounded to cents before it is formatted as money.
        double price = AppUtils.roundToCents(sessionItem.getTotal());

        holder.orderIdText.setText(billNo);
        holder.nameText.setText(title);
        holder.openTimeText.setText(startTime);
        holder.dateTimeText.setText(date);
        holder.priceText.setText("" + CommonMethods.getMoneyText(price));

        TicketType ticketTypeCode = TicketType.getTicketType(sessionItem.getTicketType());
        boolean showIcon = false;

        // Invoice, EInvoice and EArchive tickets show the icon. Other types hide it with
        // INVISIBLE, which keeps its space in the layout.
        switch (ticketTypeCode){

            case Invoice:
                showIcon=true;
                break;
            case EInvoice:
                showIcon=true;
                break;
            case EArchive:
                showIcon=true;
                break;
            default:
                showIcon=false;
        }

        if(showIcon) holder.invoiceIcon.setVisibility(View.VISIBLE);
        else holder.invoiceIcon.setVisibility(View.INVISIBLE);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(sessionItem);
                }
            }
        });
        return view;
    }

    public void setSessionActionListener(ReportCallback sessionActionListener) {
        this.sessionActionListener = sessionActionListener;
    }

    /**
     * Only swaps the reference; the list is not redrawn by this call.
     */
    public void setSessions(ArrayList<SessionItem> sessions) {
        this.sessions = sessions;
    }

    public void setItemSelectedListener(ItemSelectionListener<SessionItem> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private static class SessionViewHolder {
        CustomFontTextView orderIdText;
        CustomFontTextView nameText;
        CustomFontTextView priceText;
        CustomFontTextView dateTimeText;
        CustomFontTextView openTimeText;
        ImageView invoiceIcon;
    }
}
