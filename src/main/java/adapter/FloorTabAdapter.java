/*
 * Drives a row of floor tabs in a RecyclerView, with at most one tab marked as selected. The
 * selectedPosition field is shared by the adapter and its holders. Each bind paints the tab in the
 * deselected style, then applies the selected style if the tab's layout position matches.
 * setSelectedPosition is the one path that changes the selection, whether the call comes from
 * outside or from a tab tap. It redraws all tabs and then passes the new position to the
 * ItemSelectionListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemSelectionListener;

import model.Floor;

public class FloorTabAdapter extends RecyclerView.Adapter<FloorTabAdapter.FloorViewHolder>
{

    private LayoutInflater inflater;
    private List<Floor> floors;
    /**
     * -1 means no floor is selected yet, so every tab draws deselected until setSelectedPosition
     * is called.
     */
    private int selectedPosition = -1;
    private ItemSelectionListener<Floor> listener;

    public FloorTabAdapter(Context context, ArrayList<Floor> allFloors) {
        this.floors = allFloors;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Hides the underline and gives the label the unselected text colour on a white background.
     */
    private void setDeselectedStyle(FloorItemViewHolder holder) {
        int unselectedTextColor = APP.Resource.getColor(R.color.vmg_non_selected_text_color);
        int selectedBackgroundColor = APP.Resource.getColor(R.color.white);

        holder.selectedLine.setVisibility(View.GONE);
        holder.label.setTextColor(unselectedTextColor);
        holder.label.setBackgroundColor(selectedBackgroundColor);
    }

    private void setSelectedStyle(FloorItemViewHolder holder) {
        int selectedTextColor = APP.Resource.getColor(R.color.vmg_selected_text_color);
        int selectedBackgroundColor = APP.Resource.getColor(R.color.vmg_selected_backgorund_color);

        holder.selectedLine.setVisibility(View.VISIBLE);
        holder.label.setTextColor(selectedTextColor);
        holder.label.setBackgroundColor(selectedBackgroundColor);
    }

    @Override
    public void onBindViewHolder(@NonNull FloorTabAdapter.FloorViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return floors != null ? floors.size() : 0;
    }

    @NonNull
    @Override
    public FloorTabAdapter.FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is created as a FloorItemViewHolder; the base FloorViewHolder.bind does
        // nothing.
        View itemView = inflater.inflate(R.layout.menu_group_item, parent, false);
        return new FloorItemViewHolder(itemView);
    }

    public void setSelectedPosition(int position) {
        // Repeating the current position returns early, so the listener is not told twice about
        // the same floor.
        if(position == selectedPosition) {
            return;
        }

        selectedPosition = position;
        // The redraw is requested before the listener call, so the selection has already changed
        // when the listener runs.
        notifyDataSetChanged();

        // notify the listener
        if(listener != null){
            listener.onItemSelected(position);
        }
    }

    public void setListener(ItemSelectionListener<Floor> listener) {
        this.listener = listener;
    }

    public class FloorViewHolder extends RecyclerView.ViewHolder
    {

        public FloorViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {

        }
    }

    public class FloorItemViewHolder extends FloorTabAdapter.FloorViewHolder
    {
        TextView label;
        View selectedLine;

        public FloorItemViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.menu_group_name);
            selectedLine = itemView.findViewById(R.id.selected_line);
        }

        @Override
        public void bind(int position) {
            Floor floor = floors.get(position);

            // bind floor item to ui
            label.setText(floor.getName().toUpperCase());

            // Holders are recycled, so the deselected style is applied first to undo any selected
            // style left over from an earlier position.
            setDeselectedStyle(this);

            // apply selected style to the selected item
            if(selectedPosition == getLayoutPosition()) {
                setSelectedStyle(this);
            }

            // The click captures the position given to bind. A tap on the tab that is already
            // selected is dropped before setSelectedPosition is reached.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedPosition == getLayoutPosition())
                        return;

                    setSelectedPosition(position);
                }
            });
        }
    }
}
