/*
 * Lists languages as rows of a name and a flag-style icon, taking the icon resource from each
 * language's LanguageCode. A row is inflated once, and its text and image views are cached in a
 * holder stored as the view tag. getView then rebinds them for each position. A null language list
 * counts as empty in both getCount and getItem.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import enums.LanguageCode;

import java.util.ArrayList;

import model.Language;

import view.CustomFontTextView;

public class LanguageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Language> languages;

    public LanguageAdapter(Context context, ArrayList<Language> languages) {
        this.languages = languages;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Narrows the BaseAdapter Object return type to Language, so callers need no cast.
     */
    @Override
    public Language getItem(int index) {
        if(languages == null){
            return null;
        }
        return languages.get(index);
    }

    @Override
    public int getCount() {
        if (languages == null) {
            return 0;
        }
        return languages.size();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LanguageViewHolder holder;
        if (convertView == null) {
            holder = new LanguageViewHolder();
            // Inflated with no parent, so the row root's layout params are not applied by the
            // inflater.
            convertView = inflater.inflate(R.layout.language_list_item, null);
            // The tag is set before the holder's fields are filled, which works because the same
            // holder object is filled right after.
            convertView.setTag(holder);
            holder.nameText = (CustomFontTextView) convertView.findViewById(R.id.language_list_item_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.language_list_item_icon);
        }else {
            holder = (LanguageViewHolder) convertView.getTag();
        }
        Language language = languages.get(i);
        // Each language must have a non-null code, because its resource id is read on the next
        // lines.
        LanguageCode languageCode = language.getLanguageCode();
        holder.nameText.setText(language.getName());
        holder.iconView.setImageResource(languageCode.GetResource());
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not tied to a particular language.
        return i;
    }

    private static class LanguageViewHolder {
        CustomFontTextView nameText;
        ImageView iconView;
    }
}
