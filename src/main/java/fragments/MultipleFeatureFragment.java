/*
 * Shows a full-screen dialog that cannot be cancelled, in which a product is ordered with feature
 * options and, in once-order mode, a price or quantity is typed on an on-screen keypad.
 * setProduct, setCallback and the other setters must run before show, because onCreateDialog
 * builds every screen from the product's feature groups and closes at once without a product. In
 * once-order mode the dialog opens on the first child of the outer flipper, where a pricing type
 * is picked and a value typed. The keypad's OK then moves to the feature list, or finishes
 * directly when there is no list. Otherwise the feature list shows first. Taps on list rows change
 * the selected flag and quantity kept on the Feature objects themselves; validateQuantity reads
 * these, and the Next or append handler turns them into OrderItemFeature entries before
 * createResult reports product, multiplier and features to the callback and closes.
 */
package fragments;

import adapter.FeatureExpandableAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import enums.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.Feature;
import model.OrderItemFeature;
import model.Product;
import model.ProductFeatureGroup;

import view.CustomFontButton;
import view.CustomFontTextView;
import view.ExpandableHeightListView;

import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;

/**
 * The class itself is the click listener only for the twelve keypad keys wired in
 * addNumberClickListener; every other button gets its own anonymous listener.
 */
public class MultipleFeatureFragment extends DialogFragment implements View.OnClickListener {
    private FeatureExpandableAdapter adapter;
    private ArrayList<OrderItemFeature> selectedFeatures;
    private Context context;
    private List<ProductFeatureGroup> featureGroups;
    private ArrayList<ProductFeatureGroup> displayedGroups;
    /**
     * Zero means no multiplier has been set yet: createResult turns 0 into 1 before reporting, and
     * toOrderItemFeatures replaces 0 with the first countable feature's value instead of
     * multiplying by it.
     */
    private double multiplier = 0.0f;
    /**
     * Last keypad value as parsed by getOrderPiece, 0.0 when the field is empty or unparseable.
     */
    private double enteredValue;
    private Product product;
    private ProductSelectionCallback callback;
    private EditText mOrderPiece;
    private ViewFlipper mFlipper;
    private ViewFlipper mAlertFlipper;
    private CustomFontTextView mTitle;
    private CustomFontButton mBackButton;
    private CustomFontButton mNextButton;
    private ExpandableHeightListView expandableListView;
    /**
     * Set only by the three pricing-type buttons, so it stays null until one of them is tapped.
     */
    private enums.PricingType priceType;
    /**
     * Holds one OrderItemFeature per selected feature, keyed 0, 1, 2… in the order
     * toOrderItemFeatures adds them; calculateResultPrice reads it, and onCreateDialog replaces it
     * with an empty array.
     */
    private SparseArray<OrderItemFeature> selectedFeatureArray = new SparseArray<>();
    /**
     * Becomes true only when initializeExpandableListView builds a list, which switches the
     * keypad's OK from finishing the order to moving on to the feature list.
     */
    private boolean adapterSet = false;
    private boolean isFromOnceOrder = false;
    private ProductPopupCallback dismissListener;

    /**
     * Child 1 of the outer flipper is the feature list view that initializeAdapter inserts at that
     * index.
     */
    private void goToSelectionScreen() {
        translateLeftAnim(mFlipper,1);
    }


    private void switchToTypingView(int quantity) {
        translateLeftAnim(mAlertFlipper, quantity);
    }

    /**
     * Forward transition: the new child slides in from the right while the old one leaves to the
     * left; quantity is the child index to show.
     */
    private void translateLeftAnim(ViewFlipper flipper, int quantity) {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        flipper.setDisplayedChild(quantity);
    }

    /**
     * Mirror of translateLeftAnim, used when stepping back to an earlier child.
     */
    private void translateLeftAnimBack(ViewFlipper flipper, int quantity) {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
        flipper.setDisplayedChild(quantity);
    }

    /**
     * Returns null when there is no product or it has no groups. Each feature is reset with
     * CleanFeature, and the list is new but holds the product's own group objects, so the
     * selection state set later lives on the product's features.
     */
    private List<ProductFeatureGroup> cloneGroups(){
        if(product == null){
            return null;
        }
        List<ProductFeatureGroup> featureGroups = product.getProductFeatureGroups();
        if(featureGroups == null){
            return null;
        }
        List<ProductFeatureGroup> groups = new ArrayList<>();
        for (ProductFeatureGroup featureGroup : featureGroups) {
            for (Feature feature : featureGroup.getFeatures()) {
                feature.CleanFeature(feature);
            }
            groups.add(featureGroup);
        }
        return  groups;
    }

    /**
     * Maps a list position back to a group by name; with duplicate names the first matching group
     * wins, and null is returned when none matches.
     */
    private  ProductFeatureGroup  findFeatureGroup(int position){
        String groupName = displayedGroups.get(position).getName();
        for (ProductFeatureGroup featureGroup : featureGroups) {
            if (featureGroup != null){
                if (featureGroup.getName().equals(groupName)){
                    return featureGroup;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the owning group by comparing its id with the feature's group id; null for a null
     * feature or when no group matches.
     */
    private ProductFeatureGroup getProductFeatureGroup(Feature feature) {
        if (feature == null) {
            return null;
        }
        for (ProductFeatureGroup featureGroup : featureGroups) {
            if (featureGroup != null){
                if (featureGroup.getId().equals(feature.getProductFeatureGroupID())){
                    return featureGroup;
                }
            }
        }
        return null;
    }

    /**
     * A group counts as required when its quantity is not zero; validateQuantity compares the
     * count of these groups with the number of groups that have a selection.
     */
    private ArrayList<ProductFeatureGroup> getFeatureRequirements() {
        ArrayList<ProductFeatureGroup> groups = new ArrayList<>();
        for (ProductFeatureGroup group : featureGroups) {
            if (group != null){
                if (group.getQuantity() != 0) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /**
     * Parses the keypad text. "12." gives 12.0, while text such as "1.2.3", possible because the
     * dot key can be pressed repeatedly, throws inside valueOf and is caught, giving 0.0 like an
     * empty field.
     */
    private Double getOrderPiece(){
        String orderedPiece = mOrderPiece.getText().toString();
        if (orderedPiece.equals("")) {
            return 0.0;
        } else {
            try {
                return Double.valueOf(orderedPiece);
            } catch (Exception e) {
                return 0.0;
            }
        }
    }

    /**
     * Looks up the keypad field and its buttons in the dialog; it must run before any handler
     * calls getOrderPiece, which reads mOrderPiece.
     */
    private void initializeNumberKeyboard(Dialog dialog) {

        addNumberClickListener(dialog);

        mOrderPiece = (EditText) dialog.findViewById(R.id.et_order_piece);
        RelativeLayout delete = (RelativeLayout) dialog.findViewById(R.id.calculator_delete_button);
        Button okey = (Button) dialog.findViewById(R.id.btn_okay_order_piece);
        Button back = (Button) dialog.findViewById(R.id.btn_back);
        Button close = (Button) dialog.findViewById(R.id.multiple_order_cancel_button);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNumber();
            }
        });

        okey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a feature list, OK only stores the value and advances; without one, the
                // value is final, so quantity rules are checked and the result is created here.
                if (adapterSet) {
                    multiplyWithEnteredPrice();
                } else {
                    if(!validateQuantity()){
                        showPieceAlert();
                    }else{
                        // In Quantity mode the typed number becomes the multiplier, e.g. typing 3
                        // orders three pieces.
                        if (enums.PricingType.Quantity.equals(priceType)) {
                            multiplier = getOrderPiece();
                        }
                        createResult();
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the inner flipper to its first child, the pricing-type buttons, without
                // clearing the typed text.
                goToTypingView();
                mTitle.setText(R.string.select_order_type);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void goToTypingView() {
        translateLeftAnimBack(mAlertFlipper, 0);
    }

    /**
     * Each of the three type buttons shows the keypad, sets its prompt and records the pricing
     * type that createResult later switches on.
     */
    private void initializeTypesButtons(Dialog dialog) {

        mTitle = (CustomFontTextView) dialog.findViewById(R.id.multiple_order_dialog_header);
        mAlertFlipper = (ViewFlipper) dialog.findViewById(R.id.vf_multiple_order);

        RelativeLayout price = (RelativeLayout) dialog.findViewById(R.id.by_price_button);

        RelativeLayout piece = (RelativeLayout) dialog.findViewById(R.id.by_piece_button);

        RelativeLayout onetime = (RelativeLayout) dialog.findViewById(R.id.by_onetime_price_button);

        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToTypingView(1);
                mTitle.setText(R.string.enter_price_sentense);
                priceType = enums.PricingType.Price;
            }
        });

        piece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToTypingView(1);
                mTitle.setText(R.string.enter_quantity_sentense);
                priceType = enums.PricingType.Quantity;
            }
        });

        onetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToTypingView(1);
                mTitle.setText(R.string.enter_one_time_price_sentense);
                priceType = enums.PricingType.OneTime;
            }
        });

        initializeNumberKeyboard(dialog);
    }

    /**
     * Returns early without groups, leaving adapterSet false. Depends on initializeAdapter having
     * already found the list view and the Next and Back buttons.
     */
    private void initializeExpandableListView() {
        if (featureGroups == null || featureGroups.size() == 0) {
            return;
        }


        // Sorting must happen before displayedGroups is copied so that list positions and
        // featureGroups share one order.
        sortGroups();

        adapterSet = true;
        displayedGroups = new ArrayList<>();
        HashMap<ProductFeatureGroup, ArrayList<Feature>> childlist = new HashMap<>();

        for (int i = 0; i < featureGroups.size(); i++) {
            displayedGroups.add(featureGroups.get(i));
            ArrayList<Feature> child = new ArrayList<>();
            for (int b = 0; b < featureGroups.get(i).getFeatures().size(); b++) {
                child.add(featureGroups.get(i).getFeature(b));
            }
            // The adapter gets a per-group copy of the feature list, but the Feature objects are
            // shared, so changes made in the click handler show after notifyDataSetChanged.
            childlist.put(displayedGroups.get(i), child);
        }

        adapter = new FeatureExpandableAdapter(context, displayedGroups, childlist);

        expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ProductFeatureGroup group = findFeatureGroup(groupPosition);
                switch (group.getType()) {

                    // Type 0 is single choice. The loop clears features up to and including the
                    // first selected one, then the tapped feature is selected with quantity 1.
                    // Tapping the already selected feature leaves it selected.
                    case 0:
                        for (Feature feature : group.getFeatures()) {
                            if (feature.isSelected()) {
                                feature.setQuantity(0);
                                feature.setSelected(false);
                                break;
                            }
                            feature.setQuantity(0);
                            feature.setSelected(false);
                        }
                        group.getFeature(childPosition).setQuantity(1);
                        group.getFeature(childPosition).setSelected(true);
                        break;
                    // Type 1 counts taps: with a group quantity of 2, taps give quantities 1, 2
                    // and then 3, which reaches 2 + 1, so the feature resets to 0 and is
                    // deselected.
                    case 1:
                        Feature feature = group.getFeature(childPosition);
                        if (feature.isSelected()) {
                            feature.increaseQuantity();
                            if (feature.getQuantity() >= group.getQuantity() + 1) {
                                feature.setQuantity(0);
                                feature.setSelected(false);
                            }
                        } else {
                            feature.increaseQuantity();
                            feature.setSelected(true);
                        }
                        break;

                }

                adapter.notifyDataSetChanged();

                // Returning false leaves the click unconsumed so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps a tap on a header from expanding or collapsing it.
                return true;
            }
        });

        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validateQuantity()){
                    showPieceAlert();
                }else{

                    ArrayList<Feature> selectedFeature = new ArrayList<Feature>();

                    for (ProductFeatureGroup group : featureGroups) {
                        for (Feature feature : group.getFeatures()) {
                            if (feature.isSelected()) {
                                selectedFeature.add(feature);
                                feature.setSelected(false);
                            }
                        }
                    }


                    // toOrderItemFeatures must run before createResult, because it fills
                    // selectedFeatureArray and may change multiplier, both of which createResult
                    // reads.
                    selectedFeatures = toOrderItemFeatures(selectedFeature);

                    createResult();
                }

            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside once-order mode there is no earlier screen, so Back closes; in
                // once-order mode it returns to the keypad screen.
                if (!isFromOnceOrder) {
                    close();
                } else {
                    goAllTheWay();
                }
            }
        });

        if (isFromOnceOrder) {
            mNextButton.setText(APP.Resource.getString(R.string.okey_uppercase));
            mBackButton.setText(APP.Resource.getString(R.string.back_uppercase));
        } else {
            mNextButton.setText(APP.Resource.getString(R.string.okey_uppercase));
            mBackButton.setText(APP.Resource.getString(R.string.close_uppercase));
        }

    }

    /**
     * The dismiss listener is notified before the dialog is dismissed on every path that ends the
     * dialog here.
     */
    private void close() {
        if (dismissListener != null) {
            dismissListener.onMultipleFeaturePopupDismissed();
        }
        dismiss();
    }

    /**
     * Inflates the feature list screen without a parent and inserts it into the outer flipper at
     * index 1, so mFlipper must already be set. It also reads featureGroups.size() and
     * product.getName().
     */
    private void initializeAdapter() {
        View finishview = LayoutInflater.from(context).inflate(R.layout.multiplefeature_view, null);
        expandableListView = (ExpandableHeightListView) finishview.findViewById(R.id.feature_list);
        mBackButton = (CustomFontButton) finishview.findViewById(R.id.feature_group_back_button);
        mNextButton = (CustomFontButton) finishview.findViewById(R.id.feature_group_next_button);
        Button failOkey = (CustomFontButton) finishview.findViewById(R.id.multiplefeature_fail_ok);
        Button failRetry = (CustomFontButton) finishview.findViewById(R.id.multiplefeature_retry);


        // The OK button on the failure screen ends the dialog.
        failOkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });


        failRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only shows the limit toast again.
                showPieceOrderFail(0,0);
            }
        });


        // With a single group there is no further step, so Next is labelled as OK.
        if(featureGroups.size() == 1){
            mNextButton.setText(APP.Resource.getString(R.string.okey_uppercase));
        }
        mBackButton.setText(APP.Resource.getString(R.string.close_uppercase));

        CustomFontButton append = (CustomFontButton) finishview.findViewById(R.id.multiple_feature_dialog_append);
        // Same flow as the Next button: validate, collect and deselect the selected features,
        // convert them, then report the result.
        append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validateQuantity()){
                    showPieceAlert();
                }else{

                    ArrayList<Feature> selectedFeature = new ArrayList<Feature>();

                    for (ProductFeatureGroup group : featureGroups) {
                        for (Feature feature : group.getFeatures()) {
                            if (feature.isSelected()) {
                                selectedFeature.add(feature);
                                feature.setSelected(false);
                            }
                        }
                    }


                    selectedFeatures = toOrderItemFeatures(selectedFeature);

                    createResult();
                }
            }
        });


        CustomFontTextView title = (CustomFontTextView) finishview.findViewById(R.id.multiple_feature_dialog_header);
        title.setText(product.getName());
        mFlipper.addView(finishview, 1);
    }

    /**
     * Every key's tag holds the exact text it appends to the keypad field in onClick.
     */
    private void addNumberClickListener(Dialog dialog) {
        LinearLayout numberKeyboard_1 = (LinearLayout) dialog.findViewById(R.id.calculator_number_1);
        LinearLayout numberKeyboard_2 = (LinearLayout) dialog.findViewById(R.id.calculator_number_2);
        LinearLayout numberKeyboard_3 = (LinearLayout) dialog.findViewById(R.id.calculator_number_3);
        LinearLayout numberKeyboard_4 = (LinearLayout) dialog.findViewById(R.id.calculator_number_4);
        LinearLayout numberKeyboard_5 = (LinearLayout) dialog.findViewById(R.id.calculator_number_5);
        LinearLayout numberKeyboard_6 = (LinearLayout) dialog.findViewById(R.id.calculator_number_6);
        LinearLayout numberKeyboard_7 = (LinearLayout) dialog.findViewById(R.id.calculator_number_7);
        LinearLayout numberKeyboard_8 = (LinearLayout) dialog.findViewById(R.id.calculator_number_8);
        LinearLayout numberKeyboard_9 = (LinearLayout) dialog.findViewById(R.id.calculator_number_9);
        LinearLayout numberKeyboard_0 = (LinearLayout) dialog.findViewById(R.id.calculator_number_0);
        LinearLayout numberKeyboard_00 = (LinearLayout) dialog.findViewById(R.id.ll_number_00);
        LinearLayout numberKeyboard_dot = (LinearLayout) dialog.findViewById(R.id.calculator_number_dot);

        numberKeyboard_1.setOnClickListener(this);
        numberKeyboard_2.setOnClickListener(this);
        numberKeyboard_3.setOnClickListener(this);
        numberKeyboard_4.setOnClickListener(this);
        numberKeyboard_5.setOnClickListener(this);
        numberKeyboard_6.setOnClickListener(this);
        numberKeyboard_7.setOnClickListener(this);
        numberKeyboard_8.setOnClickListener(this);
        numberKeyboard_9.setOnClickListener(this);
        numberKeyboard_0.setOnClickListener(this);
        numberKeyboard_00.setOnClickListener(this);
        numberKeyboard_dot.setOnClickListener(this);

        numberKeyboard_1.setTag("1");
        numberKeyboard_2.setTag("2");
        numberKeyboard_3.setTag("3");
        numberKeyboard_4.setTag("4");
        numberKeyboard_5.setTag("5");
        numberKeyboard_6.setTag("6");
        numberKeyboard_7.setTag("7");
        numberKeyboard_8.setTag("8");
        numberKeyboard_9.setTag("9");
        numberKeyboard_0.setTag("0");
        numberKeyboard_00.setTag("00");
        numberKeyboard_dot.setTag(".");
    }

    @Override
    public void onClick(View v) {

        // Appends the key's tag without checking for a second dot or leading zeros; getOrderPiece
        // deals with input that cannot be parsed.
        String orderPiece = mOrderPiece.getText() + v.getTag().toString();
        mOrderPiece.setText(orderPiece);

    }

    /**
     * Removes the last character; an empty field is left as is.
     */
    private void removeNumber() {
        String currPrice = mOrderPiece.getText().toString();
        StringBuilder removeNumber = new StringBuilder(currPrice);

        int length = removeNumber.length();
        if (length > 0) {
            removeNumber.deleteCharAt(length - 1);
            mOrderPiece.setText(removeNumber);
        }
    }

    /**
     * Only stores the typed value and, in Quantity mode, copies it into multiplier, then moves to
     * the feature list; no price is computed here.
     */
    private void multiplyWithEnteredPrice() {
        enteredValue = getOrderPiece();
        if (enums.PricingType.Quantity.equals(priceType)) {
            multiplier = enteredValue;
        }

        goToSelectionScreen();
    }

    /**
     * Without a multiplier the order counts as one unit. In once-order Price or OneTime mode the
     * multiplier becomes the typed amount divided by the computed unit price, so the reported
     * total matches what was typed.
     */
    private void createResult() {
        if (multiplier == 0) {

            multiplier = 1;
        }

        // Re-read here because the keypad value may have changed since multiplyWithEnteredPrice
        // stored it.
        enteredValue = getOrderPiece();
        if (isFromOnceOrder) {
            switch (priceType) {
                case Price:
                    double price = calculateResultPrice();
                    if (price != 0) {
                        // Example: typed 50 with a unit price of 20 gives a multiplier of 2.5; a
                        // price of 0 keeps the previous multiplier and avoids dividing by zero.
                        multiplier = enteredValue / price;
                    }
                    break;

                case OneTime:
                    price = calculateResultPrice();
                    if (price != 0) {
                        multiplier = enteredValue / price;
                    }
                    // Marks the product as a one-time item on the copy made in setProduct.
                    product.setType(ProductType.ForOnce.getType());
                    break;

                default:
                    break;
            }
        }

        // Without a callback the result is dropped, but the dialog still closes.
        if (callback != null) {
            callback.onMultipleFeatureItem(product, multiplier, selectedFeatures);
        }

        close();
    }

    /**
     * Checks whether the selected features meet the required quantity of every feature group.
     */
    private boolean validateQuantity() {
        // Scans every group, noting whether any group has a nonzero quantity and gathering all
        // selected features.
        List<ProductFeatureGroup> requirements = featureGroups;
        ArrayList<Feature> selectedFeatureArray = new ArrayList<>();

        boolean hasFeatureRequirements = false;
        for (int index = 0; index < requirements.size(); index++) {
            if (requirements.get(index).getQuantity() != 0) {
                hasFeatureRequirements = true;
            }

            ProductFeatureGroup group = requirements.get(index);
            for (Feature feature : group.getFeatures()) {
                if (feature.isSelected()) {
                    selectedFeatureArray.add(feature);
                }
            }

        }

        // With no required group any selection, including none, is accepted.
        if (!hasFeatureRequirements) {
            return true;
        }
        // Builds required group to selected features. A type-0 group keeps only its last selected
        // feature, a type-1 group collects all of them, and groups with quantity 0 are skipped.
        HashMap<ProductFeatureGroup, List<Feature>> groupFeatureMap = new HashMap<>();
        for (Feature feature : selectedFeatureArray) {
            if (feature != null) {
                List<Feature> newList = new ArrayList<>();
                newList.add(feature);

                ProductFeatureGroup featureGroup = getProductFeatureGroup(feature);
                if (featureGroup != null) {
                    if (featureGroup.getQuantity() != 0) {
                        // A selected feature in a required type-0 group satisfies that group on
                        // its own.
                        if (featureGroup.getType() == 0) {
                            groupFeatureMap.put(featureGroup, newList);
                        } else if (groupFeatureMap.containsKey(featureGroup)) {
                            List<Feature> features = groupFeatureMap.get(featureGroup);
                            if (features != null) {
                                features.add(feature);
                                groupFeatureMap.put(featureGroup, features);
                            }
                        } else {
                            groupFeatureMap.put(featureGroup, newList);
                        }
                    }
                }
            }
        }

        // Each required group needs at least one selected feature: with two required groups and
        // selections in only one, the map has one entry and validation fails.
        if (getFeatureRequirements().size() != groupFeatureMap.size()) {
            return false;
        }
        boolean[] result = new boolean[groupFeatureMap.size()];
        Iterator it = groupFeatureMap.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            int selectedQuantity = 0;
            Map.Entry pairs = (Map.Entry) it.next();
            ProductFeatureGroup group = (ProductFeatureGroup) pairs.getKey();
            for (Feature feature : (List<Feature>) pairs.getValue()) {
                selectedQuantity += feature.getQuantity();

            }
            // A type-1 group passes when the summed quantities reach its limit, e.g. limit 2 with
            // features at quantities 1 and 1 gives 2 and passes, while a single feature at 1
            // fails.
            if (group.getQuantity().equals(0) || group.getType() == 0) {
                result[i] = true;
            } else if (selectedQuantity >= group.getQuantity()) {
                result[i] = true;
            } else {

                result[i] = false;
            }
            i++;
        }

        for (i = 0; i < result.length; i++) {
            if (!result[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the toast telling the user the selections are outside the allowed limits.
     */
    private void showPieceAlert() {
        showPieceOrderFail(1,0);
    }

    /**
     * Collections.sort is stable, so special groups move to the front while each part keeps its
     * original order; comparisons involving null count as equal.
     */
    private void sortGroups() {
        if (featureGroups != null && featureGroups.size() >= 2) {
            Collections.sort(featureGroups, new Comparator<ProductFeatureGroup>() {
                @Override
                public int compare(ProductFeatureGroup lhs, ProductFeatureGroup rhs) {
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    if (lhs.isSpecial() && !rhs.isSpecial()) {
                        return -1;
                    } else if (!lhs.isSpecial() && rhs.isSpecial()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Returns the outer flipper to its first child, the pricing and keypad screen.
     */
    private void goAllTheWay() {
        translateLeftAnimBack(mFlipper, 0);

    }

    /**
     * Returns null for no features. Each feature adds one summary entry with its full quantity to
     * selectedFeatureArray, and multiplies multiplier by its value when it is countable. It also
     * adds one result entry of quantity 1 per unit, so a feature at quantity 3 yields three
     * entries.
     */
    private ArrayList<OrderItemFeature> toOrderItemFeatures(ArrayList<Feature> featureArrayList) {
        if (featureArrayList == null || featureArrayList.size() == 0) {
            return null;
        }

        ArrayList<OrderItemFeature> result = new ArrayList<>();


        for (Feature fea : featureArrayList) {
            if (fea == null) continue;
            OrderItemFeature selected = new OrderItemFeature(fea);
            selected.setQuantity((double) fea.getQuantity());
            // Keying by the current size appends, keeping keys contiguous from 0.
            selectedFeatureArray.put(selectedFeatureArray.size(), selected);
            if (fea.isCountable()) {
                // Example: a countable feature with value 2 turns a multiplier of 0 into 2, or a
                // multiplier of 3 from the keypad into 6.
                if (multiplier == 0) {
                    multiplier = fea.getValue();
                } else {
                    multiplier = multiplier * fea.getValue();
                }
            }
            for (int a = 0; a < fea.getQuantity(); a++) {
                OrderItemFeature orderItemFeature = new OrderItemFeature(fea);
                orderItemFeature.setQuantity(1.0);
                result.add(orderItemFeature);
            }
        }


        return result;
    }

    /**
     * Shows the same limit message as a short toast whatever arguments are passed.
     */
    private void showPieceOrderFail(int showType, int pieceOrder) {
        String failMessage =  APP.Resource.getString(R.string.select_order_options_as_specified_limit);
        Toast.makeText(APP.getContext(), failMessage, Toast.LENGTH_SHORT).show();

    }

    /**
     * With no selected features this is the product price alone. Otherwise non-countable features
     * add their price once, and countable features add their quantity to a factor starting at 1.
     * Example: price 10, a non-countable feature priced 2 and a countable one at quantity 2 give
     * (10 + 2) × (1 + 2) = 36.
     */
    private double calculateResultPrice() {
        int size = selectedFeatureArray.size();
        if (size == 0) {
            return product.getPrice();
        }

        double totalQuantity = 1.0;

        double price = product.getPrice();

        for (int i = 0; i < size; i++) {
            OrderItemFeature feature = selectedFeatureArray.get(selectedFeatureArray.keyAt(i));

            if (feature != null) {
                if (feature.isCountable()) {
                    totalQuantity += feature.getQuantity();
                } else {
                    price += feature.getPrice();
                }
            }
        }

        return price * totalQuantity;
    }

    /**
     * Lets a caller preset the multiplier; createResult may still replace it.
     */
    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public void setDismissListener(ProductPopupCallback listener) {
        this.dismissListener = listener;
    }

    /**
     * Works on a copy of the product, so changes such as the type set in createResult go to that
     * copy, and rebuilds featureGroups from it with every feature reset.
     */
    public void setProduct(Product product) {
        this.product = new Product(product);
        this.featureGroups = cloneGroups();
    }

    public void setCallback(ProductSelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * True starts the dialog on the pricing and keypad screen instead of the feature list.
     */
    public void setPriceMode(boolean isFromOnceOrder) {
        this.isFromOnceOrder = isFromOnceOrder;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building the Dialog and inflating the feature list layout.
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        // Re-created by the framework, this instance has no product or callback, so it closes.
        if (product == null) {
            dismiss();
            return dialog;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both the fragment and the dialog are made non-cancelable, so the back key and outside
        // taps do nothing and only the close paths end it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.multiple_feature_fragment);
        mFlipper = (ViewFlipper) dialog.findViewById(R.id.multiple_feature_fragment_flipper);


        // A fresh array keeps selections from an earlier creation out of price calculations.
        selectedFeatureArray = new SparseArray<>();

        // Order matters: keypad views first, then the list screen that finds the list and its
        // buttons, then the list setup that uses them.
        initializeTypesButtons(dialog);
        initializeAdapter();
        initializeExpandableListView();

        if (!isFromOnceOrder) {
            // Outside once-order mode the pricing screen is skipped and the feature list shows at
            // once.
            mFlipper.setDisplayedChild(1);

            if(featureGroups.size() == 1){
                mNextButton.setText(APP.Resource.getString(R.string.okey_uppercase));
                mBackButton.setText(APP.Resource.getString(R.string.close_uppercase));
            }
        }

        return dialog;
    }

    /**
     * Any exception from committing the fragment, such as when the activity has already saved its
     * state, is logged as a warning instead of being thrown to the caller.
     */
    public void show(AppCompatActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "MultipleFeatureFragment");
        } catch (Exception e) {
            APPLog.W("MultipleFeatureFragment", e.getMessage());
        }

    }
}
