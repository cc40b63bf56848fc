/*
 * Shows a fixed list of eight cancel reasons in a RecyclerView and lets the user pick at most one.
 * Each row's text comes from CancelReason.getCancelReason for its adapter position. The
 * selectedPosition field is shared by the adapter and every view holder, and it decides which row
 * is drawn red. A tap toggles that selection, passes the resulting note to the
 * CancelReasonListener and redraws every row so the old selection loses its colour. A listener is
 * expected to be set with setListener before the first tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.menulux.pos.R;

import enums.CancelReason;

import view.CustomFontTextView;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.CancelReasonViewHolder>{
    /**
     * -1 means no reason is selected; any other value is an adapter position from 0 to 7.
     */
    private int selectedPosition = -1;
    private Context context;
    private CancelReasonListener listener;

    public CancelReasonAdapter(Context context) {
        this.context = context;
    }

    private CancelReasonListener getListener() {
        return listener;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(@NonNull CancelReasonViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public CancelReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedItemView = LayoutInflater.from(getContext()).inflate(R.layout.cancel_reason_item, null);
        CancelReasonViewHolder holder = new CancelReasonViewHolder(inflatedItemView);
        return holder;
    }

    public void setListener(CancelReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Fixed row count. The adapter holds no data list, so positions 0 to 7 go straight to
        // CancelReason.getCancelReason.
        return 8;
    }

    class CancelReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomFontTextView reasonText;

        CancelReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.reason_text);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            // Uses the holder's current adapter position rather than the position given to
            // onBindViewHolder, so the text and colour match where the row sits now.
            int position = getAdapterPosition();
            String reasonString = CancelReason.getCancelReason(position);

            reasonText.setText(reasonString);

            if(position == selectedPosition) {
                reasonText.setTextColor(getContext().getResources().getColor(R.color.menulux_red));
            } else {
                reasonText.setTextColor(getContext().getResources().getColor(R.color.darkest_gray));
            }
        }

        @Override
        public void onClick(View v) {
            String cancelNote = "";
            // Tapping a new row selects it and builds a note of "#" plus the reason text plus a
            // newline. Tapping the row that is already selected falls to the else branch instead,
            // so the note stays empty and the listener is told the reason was cleared.
            if(selectedPosition != getAdapterPosition()) {
                selectedPosition = getAdapterPosition();
                cancelNote = "#" + CancelReason.getCancelReason(selectedPosition) + "\n";
            } else {
                // iptal sebebi sıfırlanıyor
                selectedPosition = -1;
            }

            // pass the cancel note to the listener
            getListener().onReasonSelected(cancelNote);
            // Full redraw, so both the newly selected row and the previously selected row are
            // rebound with their correct colours.
            CancelReasonAdapter.this.notifyDataSetChanged();
        }
    }

    public interface CancelReasonListener{
        void onReasonSelected(String cancelNote);
    }
}
