/*
 * Shows takeaway and delivery sessions as selectable rows, each with a title, start time,
 * remaining price, source logo, status badge, table label and a delivery or courier line. One
 * position at a time is marked as selected. getView paints that row white and gives every row a
 * click handler that calls selectSession, which redraws when the selection changes and passes the
 * chosen session to the callback. Titles are built in one StringBuilder that is reused across
 * calls.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import enums.DateFormatPattern;
import enums.DeliveryMethod;
import enums.OrderSource;

import java.text.NumberFormat;
import java.util.ArrayList;

import listeners.TableSessionCallback;

import model.CustomerStaff;
import model.Table;
import model.TableSession;

import org.apache.commons.lang.WordUtils;

import utility.AppUtils;

public class TakeawaySessionAdapter extends BaseAdapter {

    private final ArrayList<TableSession> sessions;
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until another one is selected.
     */
    private int selectedPosition;
    /**
     * buildLabel reuses this builder for every title and clears it before each use.
     */
    private final StringBuilder sharedBuilder;
    private final TableSessionCallback listener;

    public TakeawaySessionAdapter(Context context, ArrayList<TableSession> sessions, TableSessionCallback listener) {
        this.listener = listener;
        this.sessions = sessions;
        this.selectedPosition = 0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NumberFormat f = NumberFormat.getInstance();
        f.setMinimumFractionDigits(2);
        sharedBuilder = new StringBuilder();
    }

    // -1 cancelled, 0/1 preparing, 2 on the way, 3 completed
    private void applyOrderStatus(TableSessionViewHolder viewHolder, Integer status) {
        // The caller passes only non-null values because the switch unboxes them. Any other value
        // leaves the badge unchanged, which on a recycled row means the previous session's look.
        switch (status) {
            case -1:
                viewHolder.statusLayout.setBackgroundResource(R.drawable.takeaway_cancelled_layout);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_cancel);
                viewHolder.statusText.setText(APP.Resource.getString(R.string.cancelled_capitalize));
                break;
            case 0:
            case 1:
                viewHolder.statusLayout.setBackgroundResource(R.drawable.prepare_layout);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_prepare);
                viewHolder.statusText.setText(APP.Resource.getString(R.string.preparing_capitalize));
                break;
            case 2:
                viewHolder.statusLayout.setBackgroundResource(R.drawable.on_delivery_layout);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_courier);
                viewHolder.statusText.setText(APP.Resource.getString(R.string.on_the_way_capitalize));
                break;
            case 3:
                viewHolder.statusLayout.setBackgroundResource(R.drawable.takeaway_closed_status_layout);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_complete);
                viewHolder.statusText.setText(APP.Resource.getString(R.string.completed_capitalize));
                break;
        }
    }

    /**
     * Adds a space and the short session ID after the label; an empty label gives a title that
     * begins with that space.
     */
    private String formatTitle(String sessionName, String floorName, Integer number, String lID) {
        String title = buildLabel(sessionName, floorName, number);

        title += " " + lID;

        return title;
    }

    private String buildLabel(String sessionName, String floorName, Integer number) {
        // Without a floor name or a number the label is empty, even when a session name is
        // present.
        if (floorName == null || number == null) {
            return "";
        }

        // Clear builder
        sharedBuilder.delete(0, sharedBuilder.length());

        // Prefere to display provided session name instead table number when it's not null or empty.
        if (sessionName != null && !sessionName.isEmpty()) {
            // The session name is returned alone: "window seat" becomes "Window Seat", and the
            // floor and number are ignored.
            sharedBuilder.append(WordUtils.capitalize(sessionName));
            String label = sharedBuilder.toString();
            // Clear builder
            sharedBuilder.delete(0, sharedBuilder.length());
            return label;
        }

        // Otherwise the label is the floor, then the number: floor "garden" and number 4 give
        // "Garden 4", and an empty floor gives just "4".
        if (!floorName.isEmpty()) {
            sharedBuilder.append(WordUtils.capitalize(floorName));
            sharedBuilder.append(" ");
        }

        sharedBuilder.append(number.toString());

        return sharedBuilder.toString();
    }

    @Override
    public int getCount() {
        if (sessions == null) {
            return 0;
        }
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        if (sessions == null || (position >= sessions.size())) {
            return null;
        }

        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        TableSession session = sessions.get(position);
        View rowView = vi;
        TableSessionViewHolder viewHolder;

        if (vi == null) {
            rowView = inflater.inflate(R.layout.takeaway_order_list_item, parent, false);
            viewHolder = new TableSessionViewHolder();

            viewHolder.mainLayout = rowView.findViewById(R.id.main_layout);
            viewHolder.logo = rowView.findViewById(R.id.package_type_logo);
            viewHolder.tableName = rowView.findViewById(R.id.takeaway_order_table_name);
            viewHolder.orderTime = rowView.findViewById(R.id.order_time);
            viewHolder.sessionName = rowView.findViewById(R.id.session_name);
            viewHolder.statusLayout = rowView.findViewById(R.id.order_status_layout);
            viewHolder.statusIcon = rowView.findViewById(R.id.order_status_icon);
            viewHolder.statusText = rowView.findViewById(R.id.order_status_text);
            viewHolder.deliveryTypeText = rowView.findViewById(R.id.delivery_type_text);
            viewHolder.totalPrice = rowView.findViewById(R.id.session_total_price);

            rowView.setTag(viewHolder);
        }

        // Null sessions are returned unbound.
        if (session == null) {
            return rowView;
        }

        viewHolder = (TableSessionViewHolder) rowView.getTag();

        // Every bound row is first reset to the gray background, so a recycled row that was
        // selected loses its white.
        viewHolder.mainLayout.setBackgroundColor(APP.Resource.getColor(R.color.lightest_gray_transparent2));
        if (position == selectedPosition) {
            viewHolder.mainLayout.setBackgroundColor(APP.Resource.getColor(R.color.white));
        }

        Integer status = session.getOrderStatus();
        // Only a non-null status is passed on, because applyOrderStatus switches on the unboxed
        // value.
        if (status != null) {
            applyOrderStatus(viewHolder, status);
        }

        Table table = AppConfig.Tables.getTableByID(session.getTableID());
        String number = "";
        String tableName = "";
        if (table != null) {
            number = String.valueOf(table.getNumber());
            tableName = table.getName();
        }

        // The table label is hidden, then shown with the number, then replaced by the table's name
        // when it has one, so the name takes priority over the number.
        viewHolder.tableName.setVisibility(View.GONE);

        if (!number.isEmpty()) {
            viewHolder.tableName.setText(number);
            viewHolder.tableName.setVisibility(View.VISIBLE);
        }

        if (tableName != null && !tableName.isEmpty()) {
            viewHolder.tableName.setText(tableName);
            viewHolder.tableName.setVisibility(View.VISIBLE);
        }

        String name = session.getName();
        // The title name comes from the session name, or else the table's name. The account's name
        // replaces it when the session has both an account ID and an account name.
        if (name == null) {
            name = tableName;
        }
        String floorName = session.getFloorName();
        Integer tableNumber = session.getNumber();
        String lID = session.getShortSessionLID();
        Integer deliveryType = session.getDeliveryType();
        Integer orderType = session.getOrderType();
        Long staffID = session.getAccountID();

        if (staffID != null) {
            String staffName = session.getAccountName();
            if (staffName != null) {
                name = staffName;
            }
        }

        String title = formatTitle(name, floorName, tableNumber, lID);
        // The row shows the session's remaining price.
        double totalPrice = session.getRemainPrice();

        // The start time is formatted as hour and minute through TimeConfig.
        String time = TimeConfig.GetTime(session.getStartTimeMS(), DateFormatPattern.HourMinute);

        viewHolder.sessionName.setText(title);
        viewHolder.orderTime.setText(time);
        viewHolder.totalPrice.setText(AppUtils.formatPrice(totalPrice));
        viewHolder.logo.setImageResource(OrderSource.GetTakeawayLogo(orderType));

        // This line is hidden, then shown with the delivery type name when one is set. It is then
        // replaced by the courier staff name when the package's staff member is found in config.
        viewHolder.deliveryTypeText.setVisibility(View.GONE);
        if (deliveryType != null) {
            viewHolder.deliveryTypeText.setText(DeliveryMethod.GetDeliveryTypeString(deliveryType));
            viewHolder.deliveryTypeText.setVisibility(View.VISIBLE);
        }

        model.Package fastFoodNumber = session.getPackage();
        if (fastFoodNumber != null) {
            CustomerStaff staff = AppConfig.Customers.getStaff(fastFoodNumber.getStaffID());
            if (staff != null) {
                viewHolder.deliveryTypeText.setText(staff.getName());
                viewHolder.deliveryTypeText.setVisibility(View.VISIBLE);
            }
        }

        // The click handler is set on every bind so that a recycled row selects its current
        // position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSession(position);
            }
        });

        return rowView;
    }

    /**
     * Redraws only when the selection changes, but calls the callback on every call, even for the
     * same position. An empty or null list sends null.
     */
    public void selectSession(int position) {
        try {
            if (position != selectedPosition) {
                selectedPosition = position;
                notifyDataSetChanged();
            }

            TableSession selectedSession = null;
            if (sessions != null && sessions.size() > 0) {
                selectedSession = sessions.get(position);
            }

            if (listener != null) {
                listener.onSelectTableSession(selectedSession);
            }
        } catch (Exception e) {
            // Any exception, such as one from an out-of-range position, is printed and swallowed,
            // and the callback is then not called.
            e.printStackTrace();
        }
    }


    /**
     * Holds the ten child views that are looked up once for each inflated row.
     */
    public static class TableSessionViewHolder {
        ConstraintLayout mainLayout;
        CircleImageView logo;

        TextView tableName;
        TextView orderTime;
        TextView sessionName;
        LinearLayout statusLayout;
        ImageView statusIcon;
        TextView statusText;
        TextView deliveryTypeText;
        TextView totalPrice;
    }

}
