/*
 * Backs a list widget with Menu objects, showing each as its name beside a fixed cutlery icon.
 * getView reuses a recycled row when one is offered, keeping its child views in a MenuViewHolder
 * stored as the view's tag, and then binds the menu for that position. A tap on a row passes that
 * row's Menu to the MenuCallback set through setSelectionListener, if one is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import java.util.ArrayList;

import listeners.MenuCallback;

import model.Menu;

import view.CustomFontTextView;

public class MenuListAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list yields zero rows.
     */
    private ArrayList<Menu> menus;
    private LayoutInflater inflater;
    private MenuCallback selectionListener;

    public MenuListAdapter(ArrayList<Menu> list, Context context) {
        menus = list;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectionListener(MenuCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    private Menu getMenu(int position) {
        if (menus == null)
            return null;

        if (position > menus.size())
            return null;

        return menus.get(position);
    }


    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int position) {
        if (menus == null)
            return null;

        if (position > menus.size())
            return null;
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MenuViewHolder holder;

        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.menu_adapter_card, null);
            holder = new MenuViewHolder();
            holder.nameText = (CustomFontTextView) view.findViewById(R.id.menu_adapter_card_name);
            holder.icon = view.findViewById(R.id.menu_list_item_icon);
            view.setTag(holder);
        }
        else {
            holder = (MenuViewHolder) view.getTag();
        }

        final Menu menu = getMenu(position);

        if (menu != null) {
            String name = menu.getName();
            holder.nameText.setText(name);
            holder.icon.setImageResource(R.drawable.cutlery);
        }

        // The listener is replaced on every call, so a recycled row always carries the menu for
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onMenuSelected(menu);
                }
            }
        });
        return view;
    }

    private static class MenuViewHolder {
        ImageView icon;
        CustomFontTextView nameText;
    }

}
