/*
 * Backs a keypad grid with a list given at construction. The list supplies the count and the
 * items, each item's id is its position, and subclasses build the views.
 */
package keypad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class KeypadGridAdapter extends BaseAdapter {
   private List<KeyAction> items;

   KeypadGridAdapter(List<KeyAction> items) {
      this.items = items;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public KeyAction getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Positions serve as ids, so ids are stable only while the list keeps its order.
      return position;
   }

   @Override
   public abstract View getView(int position, View convertView, ViewGroup parent);
}
