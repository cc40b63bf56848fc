/*
 * Lists Z reports, with each row showing the report index, the report time, and the start and end
 * times. Each time value is turned into a display date plus hours and minutes, and a null time
 * leaves its field blank. Tapping the row only writes a log line, while the print button passes
 * the report's ID to the ZReportListener. The constructor is package-private, and setReports
 * replaces the list without redrawing it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.APPLog;

import com.menulux.pos.R;

import enums.DateFormatPattern;

import java.util.List;

import model.Report;

import utility.DateUtils;

import view.CustomFontTextView;

public class ZReportAdapter extends BaseAdapter {
    private List<Report> reports;
    private LayoutInflater inflater;
    /**
     * Used only by the print button's click handler.
     */
    private ZReportListener listener;

    ZReportAdapter(Context context, List<Report> reports) {
        this.reports = reports;
        this.inflater = LayoutInflater.from(context);
    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
    }

    public void setListener(ZReportListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports == null ? null : reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        ZReportViewHolder holder;
        // Read before the view is prepared and captured by both click listeners. The listeners are
        // reassigned on each call, so recycled rows act on their current report.
        final Report report = reports.get(position);

        if(convertView == null) {
            itemView = inflater.inflate(R.layout.zreports_item, null);

            // inflates view - store some references
            holder = new ZReportViewHolder();
            CustomFontTextView reportIdView = itemView.findViewById(R.id.zreport_report_id);

            holder.reportNumber = itemView.findViewById(R.id.zreport_report_no);
            holder.reportDate = itemView.findViewById(R.id.zreport_reportdate);
            holder.startDate = itemView.findViewById(R.id.zreport_startdate);
            holder.endDate = itemView.findViewById(R.id.zreport_enddate);
            holder.printButton = itemView.findViewById(R.id.zreport_print_button);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ZReportViewHolder) itemView.getTag();
        }

        // These blank defaults stay in place for any time that is null.
        String reportDate = "";
        String startDate = "";
        String endDate = "";

        if (report.getReportTime() != null) {
            String date = DateUtils.toDisplayDate(report.getReportTime(), DateFormatPattern.CloudFormat);
            String time = DateUtils.extractTimePart(report.getReportTime(), DateFormatPattern.CloudFormat).trim();
            // Keeps only the hours and minutes, so a time part of "14:05:33" becomes "14:05". The
            // time part needs at least one colon; otherwise the second split index is out of
            // range.
            time = time.split(":")[0] + ":" + time.split(":")[1];
            reportDate = date + " " + time;
        }

        if (report.getStartTime() != null) {
            String date = DateUtils.toDisplayDate(report.getStartTime(), DateFormatPattern.CloudFormat);
            String time = DateUtils.extractTimePart(report.getStartTime(), DateFormatPattern.CloudFormat).trim();
            time = time.split(":")[0] + ":" +time.split(":")[1];
            startDate = date + " " + time;
        }

        if (report.getEndTime() != null) {
            String date = DateUtils.toDisplayDate(report.getEndTime(), DateFormatPattern.CloudFormat);
            String time = DateUtils.extractTimePart(report.getEndTime(), DateFormatPattern.CloudFormat).trim();
            time = time.split(":")[0] + ":" +time.split(":")[1];
            endDate = date + " " + time;
        }

        // Shows the index with a hash prefix; for example, index 12 gives "#12".
        holder.reportNumber.setText("#" + report.getIndex());
        holder.reportDate.setText(reportDate);
        holder.startDate.setText(startDate);
        holder.endDate.setText(endDate);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps only log; printing can be reached only through the print button.
                APPLog.I("ZReportsAdapter", "Zreport.onClick()");
            }
        });

        holder.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportSelected(report.getReportID());
            }
        });

        return itemView;
    }

    public interface ZReportListener {
        void onReportSelected(Long reportID);
    }

    private static class ZReportViewHolder {
        CustomFontTextView reportNumber;
        CustomFontTextView reportDate;
        CustomFontTextView startDate;
        CustomFontTextView endDate;
        RelativeLayout printButton;
    }
}
