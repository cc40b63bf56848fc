/*
 * Lists menu groups in a RecyclerView, highlighting the row at the position set from outside and
 * showing an expand icon when AppConfig.Menus reports subgroups for a group. refreshItems wraps
 * the group list into BaseModel items through CommonMethods.createNewModel, and every count and
 * bind reads those items rather than the raw groups. A click on a row that is not selected reports
 * the group and its index in AppConfig.Menus to the listener; the click does not move the
 * highlight, which changes only through setSelectedPosition.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import listeners.ItemSelectionListener;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ModelType;

import java.util.ArrayList;
import java.util.List;

import model.BaseModel;
import model.MenuGroup;

import utility.CommonMethods;

public class MenuGroupAdapter extends RecyclerView.Adapter<MenuGroupAdapter.MenuGroupBaseViewHolder> {

    private final LayoutInflater inflater;
    private List<MenuGroup> menuGroups;
    private final ItemSelectionListener<MenuGroup> listener;
    /**
     * -1 means no row is highlighted; it is compared with each holder's layout position.
     */
    private int selectedPosition = -1;
    /**
     * Built from menuGroups by refreshItems; getItemCount and bind read this list.
     */
    private ArrayList<BaseModel> items;

    public static class MenuGroupBaseViewHolder extends RecyclerView.ViewHolder {

        public MenuGroupBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Left empty in this base class; onBindViewHolder calls bind so that the subclass fills
         * the row.
         */
        public void bind(int position) {
        }
    }

    public class MenuGroupViewHolder extends MenuGroupBaseViewHolder {

        TextView nameView;
        ImageView expandIcon;
        View selectedLine;

        public MenuGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.menu_group_name);
            expandIcon = itemView.findViewById(R.id.ic_sub_menu_group_expand);
            selectedLine = itemView.findViewById(R.id.selected_line);
        }

        private void onGroupClick(MenuGroup group,View v) {
            // A tap on the row that is already highlighted is ignored.
            if(selectedPosition == getLayoutPosition()) return;


            // The listener gets the group's index from AppConfig.Menus, not the row position.
            int groupIndex = AppConfig.Menus.getMenuGroupIndex(group);
            listener.onItemSelected(group,groupIndex);

        }

        @Override
        public void bind(int position) {

            BaseModel superModel = items.get(position);
            // Only items of ModelType.Original are bound. Other items show an empty, unselected
            // row with no click listener.
            MenuGroup entityMenuGroup  = superModel.getModelType().equals(ModelType.Original) ?
                    (MenuGroup)superModel : null;

            // Clears the text, icon, style and listener before binding, so a recycled holder keeps
            // nothing from its last row. A group with a null ID returns early and stays blank and
            // unclickable.
            itemView.setOnClickListener(null);
            nameView.setText(null);
            expandIcon.setVisibility(View.GONE);
            applyUnselectedStyle(this);

            if (entityMenuGroup != null) {
                Long menuGroupID = entityMenuGroup.getMenuGroupID();
                if (menuGroupID == null) {
                    return;
                }

                String name = entityMenuGroup.getName();
                nameView.setText(name);

                List<MenuGroup> subMenuGroups = AppConfig.Menus.getSubGroups(menuGroupID);
                // The expand icon shows only when the subgroup list is non-null and non-empty.
                if (subMenuGroups == null || subMenuGroups.size() < 1) {
                    expandIcon.setVisibility(View.GONE);
                } else {
                    expandIcon.setVisibility(View.VISIBLE);
                }

                applyUnselectedStyle(this);
                // The highlight depends only on whether this holder's layout position equals
                // selectedPosition.
                if (selectedPosition == getLayoutPosition()) {
                    applySelectedStyle(this);
                }

                itemView.setOnClickListener(v -> onGroupClick(entityMenuGroup,v));
            }
        }
    }

    /**
     * Resets the selection line, text color and background to the unselected look.
     */
    private void applyUnselectedStyle(MenuGroupViewHolder holder) {
        int textColor = APP.Resource.getColor(R.color.vmg_non_selected_text_color);
        int bgColor = APP.Resource.getColor(R.color.white);

        holder.selectedLine.setVisibility(View.GONE);
        holder.nameView.setTextColor(textColor);
        holder.nameView.setBackgroundColor(bgColor);
    }

    private void applySelectedStyle(MenuGroupViewHolder holder) {
        int textColor = APP.Resource.getColor(R.color.vmg_selected_text_color);
        int bgColor = APP.Resource.getColor(R.color.vmg_selected_backgorund_color);

        holder.selectedLine.setVisibility(View.VISIBLE);
        holder.nameView.setTextColor(textColor);
        holder.nameView.setBackgroundColor(bgColor);
    }

    public MenuGroupAdapter(Context context, List<MenuGroup> menuGroups, ItemSelectionListener<MenuGroup> listener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuGroups = menuGroups;
        this.listener = listener;
        refreshItems();
    }

    public List<MenuGroup> getMenuGroups() {
        return menuGroups;
    }

    public void setMenuGroups(List<MenuGroup> menuGroups) {
        this.menuGroups = menuGroups;
        refreshItems();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshItems() {
        if (items==null){
            items = new ArrayList<>();
        }
        items.clear();
        if (menuGroups!=null) {
            items = CommonMethods.createNewModel(0,menuGroups.size(),menuGroups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuGroupBaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public MenuGroupBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter has a single view type, so every row uses the same layout and holder class.
        View view = inflater.inflate(R.layout.menu_group_item, parent, false);
        return new MenuGroupViewHolder(view);
    }
}
