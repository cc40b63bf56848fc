/*
 * Lists stock movements, one row per StockEvent, showing its code, name, registration time, net
 * quantity, direction, event type and unit. getView reuses recycled rows through a holder kept in
 * the view tag and derives the shown quantity and direction from the event's in and out amounts.
 * setEvents swaps the list reference without redrawing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.APP;

import com.menulux.pos.R;

import enums.DateFormatPattern;
import enums.StockEventType;
import enums.StockUnit;

import java.util.ArrayList;

import model.StockEvent;

import utility.DateUtils;

import view.CustomFontTextView;

class StockEventAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StockEvent> events;

    public StockEventAdapter(Context context, ArrayList<StockEvent> events) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
    }

    void setEvents(ArrayList<StockEvent> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events==null?0:events.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives null; otherwise the position must be in range.
        return events==null?null:events.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        // The event is read before any view is prepared, so the list must be non-null whenever
        // rows are drawn.
        final StockEvent event = events.get(position);
        StockEventViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.stock_event_list_item, null);

            holder = new StockEventViewHolder();

            holder.codeText = (CustomFontTextView) view.findViewById(R.id.stock_event_code);
            holder.nameText = (CustomFontTextView) view.findViewById(R.id.stock_name);
            holder.historyText = (CustomFontTextView) view.findViewById(R.id.stock_event_history);
            holder.inOutText = (CustomFontTextView) view.findViewById(R.id.stock_event_in_out);
            holder.typeText = (CustomFontTextView) view.findViewById(R.id.stock_event_type);
            holder.quantityText = (CustomFontTextView) view.findViewById(R.id.stock_event_quantity);
            holder.unitText = (CustomFontTextView) view.findViewById(R.id.stock_unit_type);
            view.setTag(holder);

        }
        else{
            holder = (StockEventViewHolder) view.getTag();
        }

        String name = event.getName();
        // Only the time part of the CloudFormat registration time is shown.
        String time = DateUtils.extractTimePart(event.getRegisterTime(), DateFormatPattern.CloudFormat);

        holder.codeText.setText(event.getCode());
        holder.nameText.setText(name);
        holder.historyText.setText(time);


        double in = event.getQuantityIn();
        double out = event.getQuantityOut();
        // Net movement: in 5 and out 8 give -3, shown as "3.0" with the out label. In 4 and out 4
        // give 0, which counts as incoming.
        double difference = (in - out );
        String quantity = String.valueOf(Math.abs(difference));
        holder.quantityText.setText(quantity);

        // The two checks together cover every value, so a recycled row's label is always
        // overwritten.
        if(difference>=0) {
            String inLabel = APP.Resource.getString(R.string.text_login_nouser_uppercase);
            holder.inOutText.setText(inLabel);
        }

        if(difference<0) {
            String outLabel = APP.Resource.getString(R.string.exit_uppercase);
            holder.inOutText.setText(outLabel);
        }


        String eventType = StockEventType.GetStockEventTypeText(event.getType());
        // A fixed fallback label is shown when the type has no text.
        if (eventType == null) eventType = "Hareket";
        holder.typeText.setText(eventType);


        StockUnit stockUnit = StockUnit.GetStockUnit(event.getUnit());
        String unit = "";
        // Piece, GR and CC map to localized labels. Any other unit leaves the text empty, which
        // also clears a recycled row's old unit.
        switch (stockUnit) {
            case Piece: unit = APP.Resource.getString(R.string.stock_unit_piece_capitalize);
                break;
            case GR: unit  = APP.Resource.getString(R.string.stock_unit_gram_capitalize);
                break;
            case CC: unit  = APP.Resource.getString(R.string.stock_unit_cc_capitalize);
                break;
            default:
        }
        holder.unitText.setText(unit);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }

    private static class StockEventViewHolder {
        CustomFontTextView codeText;
        CustomFontTextView nameText;
        CustomFontTextView historyText;
        CustomFontTextView inOutText;
        CustomFontTextView typeText;
        CustomFontTextView quantityText;
        CustomFontTextView unitText;
    }
}
