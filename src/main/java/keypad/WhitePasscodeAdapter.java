/*
 * Builds passcode key views from the button_passcode_ios layout for thirteen keys in a fixed
 * order: the digits 1 to 9, C, 0, < and a spacer. Each view shows its key's label in the number
 * text view, and the spacer's view is set to GONE.
 */
package keypad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.menulux.pos.R;

import java.util.Arrays;

import view.CustomFontTextView;

public class WhitePasscodeAdapter extends KeypadGridAdapter {
   private LayoutInflater inflater;

   public WhitePasscodeAdapter(Context context) {
      // Digits have type 0, < has type 1 and C has type 2. The spacer comes last, with type -1.
      super(Arrays.asList(new KeyAction[]{new KeyItem("1", 0, ""), new KeyItem("2", 0, ""), new KeyItem("3", 0, ""), new KeyItem("4", 0, ""), new KeyItem("5", 0, ""), new KeyItem("6", 0, ""), new KeyItem("7", 0, ""), new KeyItem("8", 0, ""), new KeyItem("9", 0, ""), new KeyItem("C", 2, ""), new KeyItem("0", 0, ""), new KeyItem("<", 1, ""), new SpacerKey()}));
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // A recycled view is reused only if it carries the KeyItem.class tag set below; any other
      // view is replaced by a fresh inflation.
      if (convertView == null || convertView.getTag() != KeyItem.class) {
         view = this.inflater.inflate(R.layout.button_passcode_ios, parent, false);
         view.setTag(KeyItem.class);
      }

      CustomFontTextView number = (CustomFontTextView)view.findViewById(R.id.number);
      KeyAction item = this.getItem(position);
      number.setText(item.getLabel());
      // spacer keys (type -1) are hidden
      int visibility;
      if (item.getType() == -1) {
         // A recycled view must be reset to visible.
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      view.setVisibility(visibility);
      return view;
   }
}
