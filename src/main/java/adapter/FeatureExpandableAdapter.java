/*
 * Feeds an ExpandableListView with product feature groups as headers and each group's features as
 * child rows. Children are found by using the group object itself as the key into childrenMap, so
 * getChild, getChildrenCount and getChildView all need a map entry for every group in the list.
 * Drawing a header also expands that group, so the groups stay open. A child row's colors follow
 * the feature's selected flag: selected rows are blue with white text, and the others are white
 * with gray and red text. The inflater is fetched lazily the first time a row has to be created.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.APP;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.Feature;
import model.ProductFeatureGroup;

import utility.CommonMethods;

import view.CustomFontTextView;

public class FeatureExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the title view of the header bound most recently; it is overwritten on every
     * getGroupView call.
     */
    private TextView parentTextView;

    private List<ProductFeatureGroup> groups;
    /**
     * Keyed by group instance, so lookups rely on ProductFeatureGroup's equals and hashCode.
     */
    private HashMap<ProductFeatureGroup, ArrayList<Feature>> childrenMap;

    public FeatureExpandableAdapter(Context context, ArrayList<ProductFeatureGroup> groups, HashMap<ProductFeatureGroup, ArrayList<Feature>> childrenMap) {
        this.groups = groups;
        this.childrenMap = childrenMap;
        this.context = context;
    }

    @Override
    public ProductFeatureGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's list is read from childrenMap and then indexed by childPosition; a group
        // without a map entry makes get return null before the index is applied.
        return childrenMap.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so the list is told they do not survive data changes.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // This sets a minimum height on the whole list view, not on the row, and it runs on every
        // child bind.
        viewGroup.setMinimumHeight(100);

        final Feature feature = (Feature) getChild(groupPosition, childPosition);

        if (view == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feature_child, null);
        }

        CustomFontTextView name = (CustomFontTextView) view.findViewById(R.id.feature_name);
        CustomFontTextView quantity = (CustomFontTextView) view.findViewById(R.id.feature_quantity);
        CustomFontTextView price = (CustomFontTextView) view.findViewById(R.id.feature_price);


        name.setText(feature.getName());
        // Shows the count followed by the localized piece label, for example "3 " plus that label;
        // a quantity of 0 clears the text just below.
        quantity.setText(String.format(Locale.getDefault(),"%d %s",feature.getQuantity(),APP.Resource.getString(R.string.piece_uppercase)));
        if(feature.getQuantity() == 0){
            quantity.setText("");
        }

        if(feature.isCountable()){
                // Countable features show their value as a multiplier, "x" followed by the money
                // text; the others show the raw price through String.valueOf, without money
                // formatting.
                price.setText(String.format("x%s", CommonMethods.getMoneyText(feature.getValue())));
         }else{
            price.setText(String.valueOf(feature.getPrice()));
        }

        // Both branches set the background and all three text colors, so a recycled row never
        // keeps the colors of the feature it showed before.
        if(feature.isSelected()){
            view.setBackgroundColor(APP.Resource.getColor(R.color.d_blue));
            name.setTextColor(Color.WHITE);
            price.setTextColor(Color.WHITE);
            quantity.setTextColor(Color.WHITE);

        }else { view.setBackgroundColor(Color.WHITE);
            name.setTextColor(APP.Resource.getColor(R.color.darkest_gray));
            price.setTextColor(APP.Resource.getColor(R.color.menulux_red));
            quantity.setTextColor(APP.Resource.getColor(R.color.menulux_red));

        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ProductFeatureGroup group = getGroup(groupPosition);
        // The expandGroup call just below runs every time the header is drawn, so a group shown
        // collapsed is expanded again when it is next drawn.
        String title = group.getName();

        ((ExpandableListView) viewGroup).expandGroup(groupPosition);

        if (view == null) {

            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feature_header, null);
        }

        // Children are looked up on every call; group rows keep no view holder.
        parentTextView = (TextView) view.findViewById(R.id.txt_parent);


        parentTextView.setText(title);

        TextView maximumTV  = (TextView) view.findViewById(R.id.txt_quantity);
        maximumTV.setText("Max: " + group.getQuantity());
        maximumTV.setVisibility(View.VISIBLE);

        TextView minimumTV = (TextView) view.findViewById( R.id.txt_minimum);
        minimumTV.setText("Min: " + group.getMinimum());
        minimumTV.setVisibility(View.VISIBLE);

        // A zero minimum hides "Min", a zero maximum hides "Max", and equal values hide both. For
        // example, min 0 and max 3 show only "Max: 3", and min 2 and max 2 show neither.
        if(group.getMinimum() == 0) {
            minimumTV.setVisibility(View.GONE);
        }

        if(group.getQuantity() == 0){
            maximumTV.setVisibility(View.GONE);
        }

        // equals compares the boxed quantity and minimum by value, while the == 0 checks above
        // unbox them.
        if(group.getQuantity().equals(group.getMinimum())) {
            minimumTV.setVisibility(View.GONE);
            maximumTV.setVisibility(View.GONE);
        }

        return view;
    }


}
