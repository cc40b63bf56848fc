/*
 * Shows table sessions in a RecyclerView, one row per session. Each row has a title built from a
 * table, floor or account name plus the short session ID, a status colour bar, the start time, the
 * remaining amount or a paid label, and a delivery type for package orders. The adapter also keeps
 * one selection: selectedId, selectedSession and selectedHolder record the highlighted row, and
 * onSessionClicked toggles the highlight or moves it to another row. Each highlight notifies the
 * TableSessionCallback. bind re-applies the highlight when the rebound session matches selectedId,
 * so the selection survives scrolling. clearSelection and onTableCleared drop the selected ID and
 * session without repainting any row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;
import config.TimeConfig;

import enums.DateFormatPattern;
import enums.DeliveryMethod;
import enums.PaymentStatus;

import java.text.NumberFormat;
import java.util.ArrayList;

import model.TableSession;
import model.TableStatus;

import org.apache.commons.lang.WordUtils;

import listeners.TableMoveCallback;
import listeners.TableSessionCallback;

public class TableSessionAdapter extends RecyclerView.Adapter<TableSessionAdapter.SessionBaseHolder> implements TableMoveCallback
{
    /**
     * The empty bind lets onBindViewHolder call bind on any holder without a cast.
     */
    public static class SessionBaseHolder extends RecyclerView.ViewHolder
    {
        public void bind(int position)
        {

        }

        public SessionBaseHolder(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    public class TableSessionHolder extends SessionBaseHolder
    {
        TextView nameView;
        TextView deliveryView;
        TextView priceView;
        TextView timeView;
        View statusView;
        LinearLayout firstColumn;

        public TableSessionHolder(@NonNull View itemView)
        {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.table_session_name_text);
            deliveryView = (TextView)itemView.findViewById(R.id.table_session_delivery_type);
            priceView = (TextView)itemView.findViewById(R.id.table_session_price_text);
            timeView = (TextView)itemView.findViewById(R.id.table_session_time_text);
            statusView = itemView.findViewById(R.id.table_session_status_color);
            firstColumn = (LinearLayout)itemView.findViewById(R.id.first_column_layout);
        }

        @Override
        public void bind(int position)
        {
            final TableSession session = sessions.get(position);
            // A row whose session or table ID is null is left untouched, so a recycled row keeps
            // the texts and colours of the session it showed before.
            if(session == null || session.getTableID() == null)
            {
                return;
            }

            // Name precedence: the session's own name, otherwise the configured name for its table
            // ID. If the session has an account that has a name, the account name overrides both.
            String tableName = session.getName();
            if(tableName == null)
            {
                tableName = AppConfig.Tables.getTableName(session.getTableID());
            }

            String floorName = session.getFloorName();
            Integer tableNumber = session.getNumber();
            String shortSessionLID = session.getShortSessionLID();

            if(session.getAccountID() != null)
            {
                String accountName = session.getAccountName();

                if(accountName != null)
                {
                    tableName = accountName;
                }
            }

            // Example: a null name, floor "garden" and number 5 give "Garden 5" followed by a
            // space and the short session ID.
            String sessionName = buildSessionTitle(tableName, floorName, tableNumber, shortSessionLID);

            int status = session.getSession().getStatus();
            // The status code only picks the colour of the status bar; see applyStatusColor.
            applyStatusColor(statusView, status);

            double remaining = session.getRemainPrice();
            // The start time is formatted using the HourMinute pattern.
            String startTime = TimeConfig.GetTime(session.getStartTimeMS(), DateFormatPattern.HourMinute);

            nameView.setText(sessionName);
            timeView.setText(startTime);
            // numberFormat keeps at least two decimals, so a remaining amount of 12.5 shows as
            // 12.50 in a locale that uses a dot.
            priceView.setText(numberFormat.format(remaining));

            if(session.isPackageOrder())
            {
                String deliveryInfo = DeliveryMethod.GetDeliveryTypeString(session.getDeliveryType());
                deliveryView.setText(deliveryInfo);
                deliveryView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Clearing the text and hiding the view both matter because this holder may have
                // been reused from a package-order row.
                deliveryView.setText("");
                deliveryView.setVisibility(View.GONE);
            }

            // For a paid session, the paid label replaces the remaining amount set above.
            if(PaymentStatus.getPaymentStatus(session.getPaymentStatus()) == PaymentStatus.Paid)
            {
                priceView.setText(APP.Resource.getString(R.string.paid_uppercase));
            }

            Long sessionID = session.getSessionLID();
            // highlightHolder also calls the listener, so rebinding the selected row reports the
            // selection again. The unselected branch repaints a recycled row that was highlighted
            // for another session.
            if(sessionID.equals(selectedId))
            {
                highlightHolder(this, session);
            }
            else
            {
                styleUnselected(this);
            }

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click is routed through the adapter so it can compare this session with
                    // the current selection.
                    onSessionClicked(TableSessionHolder.this, session);
                }
            });
        }
    }

    private ArrayList<TableSession> sessions;
    private final LayoutInflater inflater;
    /**
     * Uses the default locale with at least two fraction digits; it is created once and shared by
     * every row.
     */
    private final NumberFormat numberFormat;

    private TableSessionCallback listener;
    /**
     * The holder highlighted last. resetHolder, clearSelection and onTableCleared leave it set,
     * and onSessionClicked repaints the old row through it.
     */
    private TableSessionHolder selectedHolder;
    /**
     * Null means nothing is selected; it is compared with each session's local ID in bind and
     * onSessionClicked.
     */
    private Long selectedId;
    private TableSession selectedSession;

    public TableSessionAdapter(Context context, ArrayList<TableSession> sessions)
    {
        this.sessions = sessions;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
    }

    @Override
    @NonNull
    public SessionBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Every row uses one layout and one holder type, so getItemViewType is not overridden.
        View view = inflater.inflate(R.layout.table_session_list_item, parent, false);
        return new TableSessionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionBaseHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        return sessions == null ? 0 : sessions.size();
    }

    // Colours the status indicator according to the session status code.
    private void applyStatusColor(View view, int status)
    {
        int color;

        // Codes 0 and 99 share red; any code not listed falls through to dark green.
        switch (status)
        {
            case 0:
                color = APP.Resource.getColor(R.color.d_red);
                break;

            case 80:
                color = APP.Resource.getColor(R.color.payment_orange);
                break;

            case 2:
                color = APP.Resource.getColor(R.color.d_blue);
                break;

            case 3:
                color = APP.Resource.getColor(R.color.purple);
                break;

            case 4:
                color = APP.Resource.getColor(R.color.dark_gray);
                break;

            case 99:
                color = APP.Resource.getColor(R.color.d_red);
                break;

            default:
                color = APP.Resource.getColor(R.color.payment_dark_green);
                break;
        }

        view.setBackgroundColor(color);
    }

    private String buildSessionTitle(
            String name, String floorName, Integer number, String shortSessionID)
    {
        // The ID is always appended after a space, so an empty session name yields a title that
        // starts with a space.
        return buildSessionName(name, floorName, number) + " " + shortSessionID;
    }

    private String buildSessionName(String name, String floorName, Integer number)
    {
        // Without both a floor name and a table number the name part is empty, even when a table
        // or account name is present.
        if(floorName == null || number == null)
        {
            return "";
        }

        StringBuilder temp = new StringBuilder();
        // A non-empty name wins: "bar" becomes "Bar". An empty floor name falls through to the
        // number alone, so 7 gives "7".
        if(name != null && !name.isEmpty())
        {
            temp.append(WordUtils.capitalize(name));
        }
        else if(!floorName.isEmpty())
        {
            temp.append(WordUtils.capitalize(floorName)).append(" ");
            temp.append(number.toString());
        }
        else
        {
            temp.append(number.toString());
        }

        return temp.toString();
    }

    /**
     * Restores the unselected colours and also clears selectedId and selectedSession, ending the
     * selection. styleUnselected only repaints the row.
     */
    private void resetHolder(TableSessionHolder holder)
    {
        if(holder == null)
        {
            return;
        }

        int white = APP.Resource.getColor(R.color.white);
        int gray = APP.Resource.getColor(R.color.darkest_gray);
        int green = APP.Resource.getColor(R.color.payment_green);
        int red = APP.Resource.getColor(R.color.menulux_red);

        holder.nameView.setBackgroundColor(white);
        holder.deliveryView.setBackgroundColor(white);
        holder.timeView.setBackgroundColor(white);
        holder.priceView.setBackgroundColor(white);
        holder.firstColumn.setBackgroundColor(white);
        holder.nameView.setTextColor(red);
        holder.deliveryView.setTextColor(gray);
        holder.timeView.setTextColor(gray);
        holder.priceView.setTextColor(green);

        selectedId = null;
        selectedSession = null;
    }

    /**
     * Paints the row blue and records it as the selection, then reports the session to the
     * listener if one is set.
     */
    private void highlightHolder(TableSessionHolder holder, TableSession session)
    {
        if(holder == null || session == null)
        {
            return;
        }

        int blue = APP.Resource.getColor(R.color.d_blue);
        int white = APP.Resource.getColor(R.color.white);

        holder.nameView.setBackgroundColor(blue);
        holder.deliveryView.setBackgroundColor(blue);
        holder.timeView.setBackgroundColor(blue);
        holder.priceView.setBackgroundColor(blue);
        holder.firstColumn.setBackgroundColor(blue);
        holder.nameView.setTextColor(white);
        holder.deliveryView.setTextColor(white);
        holder.timeView.setTextColor(white);
        holder.priceView.setTextColor(white);

        selectedId = session.getSessionLID();
        selectedSession = session;
        selectedHolder = holder;

        if(listener != null)
        {
            listener.onSelectTableSession(session);
        }
    }

    private void styleUnselected(TableSessionHolder holder)
    {
        if(holder == null)
        {
            return;
        }

        int white = APP.Resource.getColor(R.color.white);
        int gray = APP.Resource.getColor(R.color.darkest_gray);
        int green = APP.Resource.getColor(R.color.payment_green);
        int red = APP.Resource.getColor(R.color.menulux_red);

        holder.nameView.setTextColor(red);
        holder.deliveryView.setTextColor(gray);
        holder.timeView.setTextColor(gray);
        holder.priceView.setTextColor(green);

        holder.nameView.setBackgroundColor(white);
        holder.deliveryView.setBackgroundColor(white);
        holder.timeView.setBackgroundColor(white);
        holder.priceView.setBackgroundColor(white);
        holder.firstColumn.setBackgroundColor(white);
    }

    /**
     * Handles three cases: nothing selected, so highlight this row; the selected session tapped
     * again, so deselect it; another session tapped, so move the highlight. Deselecting does not
     * call the listener.
     */
    public void onSessionClicked(TableSessionHolder holder, TableSession session)
    {
        if(holder == null || session == null)
        {
            return;
        }

        if(selectedId == null)
        {
            // selectedHolder can still point to a row that stayed blue after clearSelection or
            // onTableCleared; repainting it here removes that leftover highlight.
            if(selectedHolder != null)
            {
                resetHolder(selectedHolder);
            }

            highlightHolder(holder, session);
        }
        else if(session.getSessionLID().equals(selectedId))
        {
            // Tapping the selected session again toggles it off, leaving nothing selected.
            resetHolder(selectedHolder);
        }
        else
        {
            // The old row must be reset before the new one is highlighted, because resetHolder
            // clears selectedId and selectedSession, which highlightHolder then sets.
            resetHolder(selectedHolder);
            highlightHolder(holder, session);
        }
    }

    /**
     * Only forgets the selection; rows keep their colours until rebound or until the next tap
     * repaints them.
     */
    public void clearSelection()
    {
        selectedSession = null;
        selectedId = null;
    }

    public void setListener(TableSessionCallback listener)
    {
        this.listener = listener;
    }

    public TableSession getSelectedSession()
    {
        return selectedSession;
    }

    /**
     * Only swaps the reference; the caller must call a notify method for rows to update.
     */
    public void setSessions(ArrayList<TableSession> sessions)
    {
        this.sessions = sessions;
    }

    @Override
    public void onTableStatusChanged(TableStatus status)
    {

    }

    /**
     * Table clearing drops the selection in the same way as clearSelection, without repainting.
     */
    @Override
    public void onTableCleared()
    {
        selectedSession = null;
        selectedId = null;
    }

    @Override
    public void onTableMoved(Long from, Long to)
    {

    }
}
