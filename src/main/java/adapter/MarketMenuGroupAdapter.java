/*
 * Shows menu groups as category tabs in a RecyclerView. The constructor keeps the group list and
 * its size, then builds the displayed items through CommonMethods.createNewModel. Only items of
 * type Original with a menu group ID become labelled, clickable tabs. The selectedPosition field
 * decides which tab gets the selected background, text colour and semibold font, and it changes
 * only through setSelectedPosition. A tap styles the tapped tab at once and passes the group, with
 * its index from AppConfig.Menus, to the listener.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.menulux.pos.R;

import config.AppConfig;

import enums.ModelType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listeners.ItemSelectionListener;

import model.BaseModel;
import model.MenuGroup;

import utility.CommonMethods;
import utility.FontCache;

public class MarketMenuGroupAdapter extends RecyclerView.Adapter<MarketMenuGroupAdapter.MenuGroupViewHolder> {

    private LayoutInflater inflater;
    private List<MenuGroup> menuGroups;

    /**
     * The items actually displayed. They are rebuilt from menuGroups, and getItemCount follows
     * this list rather than menuGroups.
     */
    private ArrayList<BaseModel> items;
    /**
     * Size of menuGroups taken at construction; later changes to that list do not update this
     * value.
     */
    private int menuGroupCount;
    private int mode;
    private int selectedPosition = -1;
    private ItemSelectionListener<MenuGroup> listener;

    public MarketMenuGroupAdapter(Context context,
                             List<MenuGroup> menuGroups,
                             ItemSelectionListener<MenuGroup> listener)
    {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuGroups = menuGroups;
        this.menuGroupCount = menuGroups.size();
        this.listener = listener;
        // Builds the item list before the first layout, so getItemCount is correct from the start.
        reload();
    }

    private void setDeselectedStyle(MenuGroupItemViewHolder holder) {
        Drawable deselectedBG = APP.Resource.getDrawable(R.drawable.deselect_category_bg);
        int selectedTextColor = APP.Resource.getColor(R.color.white);

        holder.label.setBackground(deselectedBG);
        holder.label.setTextColor(selectedTextColor);
        // Both styles set the same 40-pixel horizontal padding, so switching style does not change
        // the padding.
        holder.label.setPadding(40, 0, 40, 0);
    }

    private void setSelectedStyle(MenuGroupItemViewHolder holder) {
        int selectedTextColor = APP.Resource.getColor(R.color.menulux_redp);
        Drawable selectedBG = APP.Resource.getDrawable(R.drawable.select_category_bg);

        holder.label.setTextColor(selectedTextColor);
        holder.label.setBackground(selectedBG);
        holder.label.setPadding(40, 0, 40, 0);

    }

    private void reload() {
        rebuildItems(true);
    }

    /**
     * Clears the old list, then replaces it with the new one from createNewModel. With populate
     * true, the whole list is then redrawn.
     */
    private void rebuildItems(boolean populate) {
        if(items == null) {
            items = new ArrayList<>();
        }

        items.clear();
        items = CommonMethods.createNewModel(mode, menuGroupCount, menuGroups);

        if(populate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public List<MenuGroup> getMenuGroups() {
        return menuGroups;
    }

    @Override
    public void onBindViewHolder(@NonNull MarketMenuGroupAdapter.MenuGroupViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public MarketMenuGroupAdapter.MenuGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.market_menu_group_item, parent, false);
        return new MenuGroupItemViewHolder(itemView);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every tab so the previously selected one goes back to the deselected style.
        notifyDataSetChanged();
    }

    public class MenuGroupViewHolder extends RecyclerView.ViewHolder
    {

        public MenuGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {

        }
    }

    public class MenuGroupItemViewHolder extends MarketMenuGroupAdapter.MenuGroupViewHolder
    {
        TextView label;

        public MenuGroupItemViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.menu_group_name);
        }

        @Override
        public void bind(int position) {

            // Only models of type Original are drawn as menu groups. Any other type, or a group
            // with no ID, shows an empty, unselected label with no click listener.
            itemView.setOnClickListener(null);
            label.setText(null);
            setDeselectedStyle(this);
            BaseModel model = items.get(position);
            MenuGroup menuGroup = null;
            // check for menu group type and cast to menu group
            if(model.getModelType().equals(ModelType.Original))
            {
                menuGroup = (MenuGroup)model;
            }

            if(menuGroup == null) {
                return;
            }

            if(menuGroup.getMenuGroupID() == null) {
                return;
            }

            // bind menu group item to ui
            label.setText(menuGroup.getName().toUpperCase(Locale.ROOT));
            // Sets the regular font first, so a recycled holder that was semibold is reset; the
            // selected tab switches to semibold below.
            label.setTypeface(FontCache.loadRegularFont(label.getContext()));

            // set unselected style
            setDeselectedStyle(this);

            // apply selected style to the selected item
            if(selectedPosition == getLayoutPosition()) {
                label.setTypeface(FontCache.loadSemiboldFont(label.getContext()));
                setSelectedStyle(this);
            }

            MenuGroupItemViewHolder holder = this;
            MenuGroup clickMenuGroup = menuGroup;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the selected tab are ignored. selectedPosition is not changed here,
                    // so the previously selected tab keeps its look until setSelectedPosition
                    // redraws the list.
                    if(selectedPosition == getLayoutPosition()) {
                        return;
                    }

                    // set selected style
                    setSelectedStyle(holder);

                    // The index is looked up in AppConfig.Menus rather than taken from this
                    // adapter's position.
                    int clickMenuGroupIndex = AppConfig.Menus.getMenuGroupIndex(clickMenuGroup);

                    // notify the listener
                    listener.onItemSelected(clickMenuGroup, clickMenuGroupIndex);
                }
            });
        }
    }
}
