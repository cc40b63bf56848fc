/*
 * Renders a list of menu groups as a breadcrumb trail in a RecyclerView and styles the final entry
 * differently from the ones before it. getItemViewType gives the last position the LastItem code
 * and every other position InterItem, and onCreateViewHolder decodes that code through
 * BreadCrumbType to choose a holder. Each holder's bind reads the shared crumbs list. Only
 * intermediate crumbs respond to taps, which hand their group to the FloorMenuCallback. The list
 * is held by reference, so callers swap it through setCrumbs, which also redraws every row.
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

import java.util.List;

import listeners.FloorMenuCallback;

import model.MenuGroup;

import utility.FontCache;

public class BreadCrumbAdapter extends RecyclerView.Adapter<BreadCrumbAdapter.BreadCrumbViewHolder> {


    /**
     * Held by reference, not copied; a null list makes getItemCount report zero rows.
     */
    private List<MenuGroup> crumbs;
    private final LayoutInflater inflater;

    private final FloorMenuCallback groupClickListener;
    private final Context context;

    public BreadCrumbAdapter(Context context, List<MenuGroup> crumbs, FloorMenuCallback groupClickListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.crumbs = crumbs;
        this.groupClickListener = groupClickListener;
        this.context = context;
    }
    @Override
    public void onBindViewHolder(@NonNull BreadCrumbViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BreadCrumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bread_crumber_item, parent, false);
        // Both holder types inflate the same layout and differ only in how they bind.
        BreadCrumbType type = BreadCrumbType.fromPosition(viewType);
        switch (type) {
            case LastItem:
                return new LastCrumbViewHolder(view);
            default:
               return new InterCrumbViewHolder(view);
        }
    }

    /**
     * Redraws every row because the adapter cannot tell which crumbs changed.
     */
    public void setCrumbs(List<MenuGroup> crumbs) {
        this.crumbs = crumbs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return crumbs != null ? crumbs.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With three crumbs, positions 0 and 1 are intermediate and position 2 is last. This is
        // never reached with a null list, because no rows are reported then.
        if (position == crumbs.size() - 1) {
            return BreadCrumbType.LastItem.getCode();
        }
        return BreadCrumbType.InterItem.getCode();
    }

    public static class BreadCrumbViewHolder extends RecyclerView.ViewHolder {

        public BreadCrumbViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        /**
         * The base bind does nothing; each subclass reads crumbs at the given position itself.
         */
        public void bind(int position) {

        }
    }

    public class LastCrumbViewHolder extends BreadCrumbViewHolder {
        TextView label;
        ImageView expandIcon;

        public LastCrumbViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_name);
            expandIcon = (ImageView) itemView.findViewById(R.id.ic_expand);
        }

        @Override
        public void bind(int position) {
            final MenuGroup group = crumbs.get(position);
            // A null entry skips binding entirely.
            if(group==null) return;
            label.setTextColor(APP.Resource.getColor(R.color.white));
            label.setTypeface(FontCache.loadSemiboldFont(context));
            label.setText(group.getName().toUpperCase());
            // The last crumb stands for the current group, so it hides the expand icon and gets no
            // click listener.
            expandIcon.setVisibility(View.GONE);
        }
    }

    public class InterCrumbViewHolder extends BreadCrumbViewHolder {
        TextView label;
        ImageView expandIcon;

        public InterCrumbViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_name);
            expandIcon = (ImageView) itemView.findViewById(R.id.ic_expand);
        }

        @Override
        public void bind(int position) {
            final MenuGroup group = crumbs.get(position);
            // Intermediate crumbs show the expand icon, use grey medium text and, unlike the last
            // crumb, select their group on tap.
            expandIcon.setVisibility(View.VISIBLE);
            label.setTextColor(APP.Resource.getColor(R.color.bca_grey));
            label.setTypeface(FontCache.loadMediumFont(context));
            label.setText(group.getName().toUpperCase());

            // The listener captures this bind's group, so rebinding a recycled holder replaces it
            // with the group at the new position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupClickListener.onMenuGroupSelected(group);
                }
            });
        }
    }

    public enum BreadCrumbType {
        /**
         * These codes are what getItemViewType returns and what fromPosition decodes, so both must
         * stay in step.
         */
        InterItem(0), LastItem(1);

        private final int code;

        BreadCrumbType(int code) {
            this.code = code;
        }
        /**
         * Any code other than 0 or 1 falls back to InterItem.
         */
        private static BreadCrumbType fromPosition(int p) {
            switch (p) {
                case 0:
                    return InterItem;
                case 1:
                    return LastItem;
                    default: return InterItem;
            }
        }

        private int getCode() {
            return code;
        }
    }
}
