/*
 * Shows floors as a breadcrumb in a RecyclerView. Every crumb except the last is drawn grey, with
 * an expand icon, and reports taps through the floor callback. The last crumb is drawn white and
 * semibold, has no icon and takes no taps. getItemViewType marks only the final position as
 * LastItem, onCreateViewHolder turns that code back into a holder subclass, and onBindViewHolder
 * calls that holder's bind, which reads the adapter's shared floor list. setFloors and
 * resetToOpenTables replace that list and redraw every crumb.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import listeners.FloorMenuCallback;

import model.Floor;

import utility.FontCache;

public class FloorBreadCrumbAdapter extends RecyclerView.Adapter<FloorBreadCrumbAdapter.CrumbHolder> {

    /**
     * Maps each crumb kind to the int view type that RecyclerView passes from getItemViewType to
     * onCreateViewHolder.
     */
    public enum BreadCrumbType {
        InterItem(0), LastItem(1);

        private final int value;

        BreadCrumbType(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 falls back to InterItem, so an unexpected view type still produces
         * a usable holder.
         */
        private static BreadCrumbType fromValue(int value) {
            switch (value) {
                case 1:
                    return LastItem;
                case 0:
                default:
                    return InterItem;
            }
        }

        private int getValue() {
            return value;
        }
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not final because setFloors and resetToOpenTables replace it; a null list counts as empty in
     * getItemCount.
     */
    private List<Floor> floors;
    private final FloorMenuCallback listener;

    public class InterCrumbHolder extends CrumbHolder {
        TextView nameView;
        ImageView expandIcon;

        public InterCrumbHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            expandIcon = (ImageView) view.findViewById(R.id.ic_expand);
        }

        @Override
        public void bind(final int position) {
            // The floor and position are captured as finals so the click reports the crumb bound
            // here; a recycled holder gets a fresh listener on its next bind.
            final Floor floor = floors.get(position);
            expandIcon.setVisibility(View.VISIBLE);
            nameView.setTextColor(
                    APP.Resource.getColor(R.color.bca_grey));
            nameView.setTypeface(FontCache.loadMediumFont(context));
            nameView.setText(floor.getName().toUpperCase());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFloorSelected(floor, position);
                }
            });
        }
    }

    /**
     * Sets no click listener, so tapping the last crumb does nothing.
     */
    public class LastCrumbHolder extends CrumbHolder {
        TextView nameView;
        ImageView expandIcon;

        public LastCrumbHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            expandIcon = (ImageView) view.findViewById(R.id.ic_expand);
        }

        @Override
        public void bind(int position) {
            Floor floor = floors.get(position);
            // GONE rather than INVISIBLE, so the hidden icon takes up no space next to the name.
            expandIcon.setVisibility(View.GONE);
            nameView.setTextColor(APP.Resource.getColor(R.color.white));
            nameView.setTypeface(FontCache.loadSemiboldFont(context));
            nameView.setText(floor.getName().toUpperCase());
        }
    }

    public FloorBreadCrumbAdapter(Context context, List<Floor> floors, FloorMenuCallback listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.floors = floors;
        this.listener = listener;
    }

    /**
     * Swaps in a new list holding one Floor whose only field set is its name, the open-tables
     * string, so the breadcrumb shows just that crumb; the list passed in earlier is not modified.
     */
    public void resetToOpenTables() {
        floors = new ArrayList<>();

        Floor floor = new Floor();
        floor.setName(context.getResources().getString(R.string.open_tables_uppercase));
        floors.add(floor);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final index is LastItem. With three floors, positions 0 and 1 give 0
        // (InterItem) and position 2 gives 1 (LastItem); a one-floor list is drawn only as the
        // last crumb.
        if (position == floors.size() - 1) {
            return BreadCrumbType.LastItem.getValue();
        } else {
            return BreadCrumbType.InterItem.getValue();
        }
    }

    @Override
    @NonNull
    public CrumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BreadCrumbType breadCrumbType = BreadCrumbType.fromValue(viewType);
        // Both crumb kinds inflate the same layout and differ only in how bind styles it;
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.bread_crumber_item, parent, false);
        if (breadCrumbType == BreadCrumbType.LastItem) {
            return new LastCrumbHolder(view);
        } else {
            return new InterCrumbHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CrumbHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (floors != null) {
            return floors.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the given reference and redraws everything, so view types are recomputed and the new
     * final floor becomes the last crumb.
     */
    public void setFloors(List<Floor> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }

    /**
     * The empty bind lets onBindViewHolder call bind on any holder without knowing which subclass
     * it is.
     */
    public static class CrumbHolder extends RecyclerView.ViewHolder {
        public void bind(int position) {

        }

        public CrumbHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
