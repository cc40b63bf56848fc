/*
 * Shows a full-screen, non-cancellable dialog that takes the user through a product's feature
 * groups one page at a time. An optional order-type page can come first, where a price, a quantity
 * or a one-time price is typed on a keypad. setProduct must be called before the dialog is
 * created; onCreateDialog then sorts the groups, inflates one page per group into a flipper and
 * wires the Next, Back, Append and keypad handlers. Selection state lives on the Feature objects
 * themselves: child clicks toggle or count them, validation compares them against each group's
 * minimum and quantity, and on finish they are collected, cleared and expanded into
 * OrderItemFeature entries. submitSelection then derives a multiplier or overrides the product
 * price and reports product, multiplier and features to the item listener. dismissPopup notifies
 * the dismiss listener and resets the multiplier to 1.0.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.APP;
import app.APPLog;

import com.menulux.pos.R;

import enums.PricingType;
import enums.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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
 * Multi-page dialog for feature selection and optional item creation flows.
 */
public class PageableFeatureFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Child 0 is the order-type page and child i is the page of groups[i - 1]; the displayed-index
     * checks in the Next and Back handlers rely on this layout.
     */
    private ViewFlipper feature_flipper;
    private View[] groupViews;
    private Context context;
    /**
     * Cleaned group list of the product, sorted with special groups first; every per-page array
     * below is indexed in this same order.
     */
    private List<ProductFeatureGroup> groups;
    /**
     * Copy of the product given to setProduct; OneTime mode overwrites its price and type before
     * it is reported to the item listener.
     */
    private Product product;

    /**
     * UI containers for group entry details.
     */
    private CustomFontButton[] nextButtons;
    private CustomFontButton[] backButtons;
    private ExpandableHeightListView[] featureLists;
    private FeatureExpandableAdapter[] featureAdapters;
    /**
     * Error and warning views of each group page.
     */
    private CustomFontButton[] failOkButtons;
    private CustomFontButton[] retryButtons;
    private CustomFontTextView[] warningTexts;
    private ViewFlipper[] groupFlippers;
    /**
     * Set once a group page has been bound.
     */
    private boolean hasGroupSelection;
    /**
     * These three are replaced on each bindGroupPage call, so once all pages are built they
     * describe only the last group; each adapter keeps the lists it was handed.
     */
    private ArrayList<ProductFeatureGroup> selectedGroups;
    private HashMap<ProductFeatureGroup, ArrayList<Feature>> featuresByGroup;
    private ArrayList<Feature> groupFeatures;
    /**
     * Null when nothing was selected; read by calculateTotalPrice and passed unchanged to the item
     * listener.
     */
    private ArrayList<OrderItemFeature> orderFeatures;
    /**
     * Page 0 picks the pricing mode and page 1 holds the keypad.
     */
    private ViewFlipper orderFlipper;
    private CustomFontTextView orderHeader;
    /**
     * Pricing calculation helpers.
     */
    private double multiplier = 0.0;
    /**
     * Last value parsed from the keypad text, 0.0 for empty or unparseable input.
     */
    private double amount;

    /**
     * Values of countable features collected by buildOrderItems; only Price mode folds them into
     * the multiplier and then clears the list.
     */
    private ArrayList<Double> pendingMultipliers = new ArrayList<>();
    /**
     * When true, the flipper opens on the order-type page and submitSelection applies pieceMode.
     */
    private boolean fromOrderType = false;
    /**
     * Order amount input views.
     */
    private EditText pieceEditText;
    private RelativeLayout byPieceButton;
    private RelativeLayout byPriceButton;
    private RelativeLayout byOneTimePriceButton;
    private Button okayButton;
    private Button orderBackButton;
    /**
     * Calculator keypad.
     */
    private LinearLayout calculatorNumber1;
    private LinearLayout calculatorNumber2;
    private LinearLayout calculatorNumber3;
    private LinearLayout calculatorNumber4;
    private LinearLayout calculatorNumber5;
    private LinearLayout calculatorNumber6;
    private LinearLayout calculatorNumber7;
    private LinearLayout calculatorNumber8;
    private LinearLayout calculatorNumber9;
    private LinearLayout calculatorNumber0;
    private LinearLayout llNumber00;
    private LinearLayout calculatorNumberDot;
    /**
     * Null until one of the three mode buttons is tapped.
     */
    private PricingType pieceMode;
    private RelativeLayout calculatorDeleteButton;
    private Button orderCancelButton;
    /**
     * Callbacks.
     */
    private ProductSelectionCallback itemListener;
    private ProductPopupCallback dismissListener;

    /**
     * Reassigned for every page, so after buildFeaturePages it refers to the last page's button;
     * each page's own listener was already set.
     */
    private CustomFontButton appendButton;
    private CustomFontTextView featureDialogHeader;

    /**
     * Builds the adapter and click handlers for the page at groupIndex. The per-page arrays at
     * that index must already hold the page's views, which buildFeaturePages fills just before
     * calling this. The adapter gets a one-group list, so each page shows only its own group.
     */
    private void bindGroupPage(final int groupIndex) {
        final ProductFeatureGroup group = groups.get(groupIndex);
        // buildFeaturePages calls this for every group, so the flag is true whenever at least one
        // group exists, which routes the keypad OK button to confirmPieceAmount.
        hasGroupSelection = true;

        selectedGroups = new ArrayList<>();
        featuresByGroup = new HashMap<>();
        selectedGroups.add(group);
        groupFeatures = new ArrayList<>();
        // The new list holds the same Feature objects as the group, so flags set by the click
        // handler below are seen by validation and collection.
        for (int index = 0; index < group.getFeatures().size(); index += 1) {
            groupFeatures.add(group.getFeature(index));
        }
        featuresByGroup.put(group, groupFeatures);
        featureAdapters[groupIndex] = new FeatureExpandableAdapter(context, selectedGroups, featuresByGroup);
        featureLists[groupIndex].setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        featureLists[groupIndex].setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View view,
                                        int groupPosition,
                                        int childPosition,
                                        long id)
            {
                // Type 0 acts as a single choice that must be cleared before a new pick: a click
                // while any feature is selected only deselects it, and a click with nothing
                // selected selects the clicked child. Type 1 counts repeated taps on one feature.
                switch (group.getType()) {
                    case 0: {
                        for (Feature item : group.getFeatures()) {
                            if (item.isSelected()) {
                                item.setSelected(false);
                                featureAdapters[groupIndex].notifyDataSetChanged();
                                // Returns right after clearing, so this tap does not select the
                                // clicked child.
                                return false;
                            }
                            item.setSelected(false);
                        }
                        group.getFeature(childPosition).setSelected(true);
                        break;
                    }
                    case 1: {
                        Feature feature = group.getFeature(childPosition);
                        if (feature.isSelected()) {
                            feature.increaseQuantity();
                            // Taps cycle the count from 1 up to the group's quantity and then back
                            // to zero; with a group quantity of 2, taps give 1, 2, then 3, which
                            // resets to 0 and deselects.
                            if (feature.getQuantity() >= group.getQuantity() + 1) {
                                feature.setQuantity(0);
                                feature.setSelected(false);
                            }
                        }
                        else {
                            feature.increaseQuantity();
                            feature.setSelected(true);
                        }
                        break;
                    }
                    default:
                        break;
                }
                featureAdapters[groupIndex].notifyDataSetChanged();
                return false;
            }
        });

        featureLists[groupIndex].setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Consuming group clicks keeps the single group header from collapsing and hiding
                // its features.
                return true;
            }
        });

        featureLists[groupIndex].setGroupIndicator(null);
        featureLists[groupIndex].setAdapter(featureAdapters[groupIndex]);

        nextButtons[groupIndex].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current group is checked here; the finishing branch checks it again and
                // does not recheck earlier pages.
                if (!validateGroup(groupIndex)) {
                    showGroupError();
                    return;
                }

                // Group pages sit at flipper indices 1 to n, so a displayed index below
                // groups.size() means a later group page exists; with three groups, pages 1 and 2
                // advance and page 3 finishes.
                if (feature_flipper.getDisplayedChild() < groups.size()) {
                    feature_flipper.setInAnimation(context, R.anim.slide_in_right);
                    feature_flipper.setOutAnimation(context, R.anim.slide_out_left);
                    if (feature_flipper.getDisplayedChild() + 1 < groups.size()) {
                        // Keeps the following page's button reading Next unless that page is the
                        // last, whose label stays OK as set in buildFeaturePages.
                        nextButtons[groupIndex + 1].setText(APP.Resource.getString(R.string.next_uppercase));
                    }
                    feature_flipper.showNext();
                }
                else {
                    nextButtons[groupIndex].setText(APP.Resource.getString(R.string.okey_uppercase));

                    if (!validateGroup(groupIndex)) {
                        showGroupError();
                    }
                    else {
                        ArrayList<Feature> selectedFeatures = new ArrayList<>();
                        // Collects selected features from every group, not only this page, and
                        // clears their flags so the lists start empty if shown again.
                        final Iterator<ProductFeatureGroup> groupIterator = groups.iterator();
                        while (groupIterator.hasNext()) {
                            final ProductFeatureGroup feature_group = groupIterator.next();

                            for (Feature feature : feature_group.getFeatures()) {
                                if (feature.isSelected()) {
                                    selectedFeatures.add(feature);
                                    feature.setSelected(false);
                                }
                            }
                        }

                        // buildOrderItems can also change multiplier and pendingMultipliers, and
                        // submitSelection reads both right after.
                        orderFeatures = buildOrderItems(selectedFeatures);
                        submitSelection();
                    }
                }
            }
        });

        backButtons[groupIndex].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Index 1 is the first group page; above it, Back steps to the previous group.
                if (feature_flipper.getDisplayedChild() > 1) {
                    feature_flipper.setInAnimation(context, R.anim.slide_in_left);
                    feature_flipper.setOutAnimation(context, R.anim.slide_out_right);
                    // Relabels the previous page's button to Previous unless that page is the
                    // first group page, which keeps its Close label.
                    if (feature_flipper.getDisplayedChild() - 1 != 1) {
                        backButtons[groupIndex - 1].setText(APP.Resource.getString(R.string.previous_uppercase));
                    }
                    feature_flipper.showPrevious();
                }
                else {
                    backButtons[groupIndex].setText(APP.Resource.getString(R.string.close_uppercase));

                    // On the first group page Back closes the dialog, unless the order-type page
                    // at index 0 precedes it, in which case it returns there.
                    if (!fromOrderType) {
                        dismissPopup();
                    }
                    else {
                        feature_flipper.setInAnimation(context, R.anim.slide_in_left);
                        feature_flipper.setOutAnimation(context, R.anim.slide_out_right);
                        feature_flipper.showPrevious();
                    }
                }
            }
        });
    }

    /**
     * Both message helpers show the same localized limit toast through the application context.
     */
    private void showSelectionLimitError(int selectionIndex, int selectionOffset) {
        final String message = APP.Resource.getString(R.string.select_order_options_as_specified_limit);
        Toast.makeText(APP.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showSelectionLimitMessage(int maxSelections) {
        final String message = APP.Resource.getString(R.string.select_order_options_as_specified_limit);
        Toast.makeText(APP.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 1 is the first group page, reached after the keypad amount is confirmed.
     */
    private void showFirstFeaturePage() {
        flipForwardTo(feature_flipper, 1);
    }

    private void showPreviousOrderPage(int targetIndex) {
        flipBackTo(orderFlipper, targetIndex);
    }

    private void showNextOrderPage(int targetIndex) {
        flipForwardTo(orderFlipper, targetIndex);
    }

    /**
     * Animations are set before the jump so the change slides; setDisplayedChild can move several
     * pages at once, unlike showNext.
     */
    private void flipBackTo(ViewFlipper flipper, int targetIndex) {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_left);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
        flipper.setDisplayedChild(targetIndex);
    }

    private void flipForwardTo(ViewFlipper flipper, int targetIndex) {
        flipper.setInAnimation(getActivity(), R.anim.slide_in_right);
        flipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
        flipper.setDisplayedChild(targetIndex);
    }


    /**
     * Returns a new list holding the same group objects after running CleanFeature on each of
     * their features in place, so sorting the result does not reorder the source list; null input
     * gives null.
     */
    private List<ProductFeatureGroup> cleanFeatures(List<ProductFeatureGroup> source) {
        if (source == null) {
            return null;
        }

        final List<ProductFeatureGroup> cleanedFeatures = new ArrayList<ProductFeatureGroup>();

        final Iterator<ProductFeatureGroup> groupIterator = source.iterator();
        while (groupIterator.hasNext()) {
            final ProductFeatureGroup group = groupIterator.next();
            final Iterator<Feature> featureIterator = group.getFeatures().iterator();

            while (featureIterator.hasNext()) {
                final Feature feature = featureIterator.next();
                feature.CleanFeature(feature);
            }
            cleanedFeatures.add(group);
        }

        return cleanedFeatures;
    }

    /**
     * Inflates one page per group in the already sorted order and inserts it into feature_flipper
     * after the order-type page; the per-group arrays must be allocated to groups.size()
     * beforehand.
     */
    private void buildFeaturePages() {
        int groupIndex = 0;

        for (groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
            groupViews[groupIndex] = new View(getActivity());
            groupViews[groupIndex] = LayoutInflater.from(context)
                    .inflate(R.layout.multiplefeature_view, null);

            featureLists[groupIndex] = groupViews[groupIndex].findViewById(R.id.feature_list);
            backButtons[groupIndex] = groupViews[groupIndex].findViewById(R.id.feature_group_back_button);
            nextButtons[groupIndex] = groupViews[groupIndex].findViewById(R.id.feature_group_next_button);
            failOkButtons[groupIndex] = groupViews[groupIndex].findViewById(R.id.multiplefeature_fail_ok);
            retryButtons[groupIndex] = groupViews[groupIndex].findViewById(R.id.multiplefeature_retry);
            warningTexts[groupIndex] = groupViews[groupIndex]
                    .findViewById(R.id.multiplefeature_warning_text);
            groupFlippers[groupIndex] = groupViews[groupIndex]
                    .findViewById(R.id.multiplefeature_flipper);

            failOkButtons[groupIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismissPopup();
                }
            });
            // Final copy so the retry listener captures this iteration's index rather than the
            // loop variable.
            final int pageIndex = groupIndex;
            retryButtons[groupIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showSelectionLimitError(pageIndex, 0);
                }
            });

            // The last page finishes instead of advancing, so its Next button reads OK from the
            // start.
            if (groupIndex == groups.size() - 1) {
                nextButtons[groupIndex].setText(APP.Resource.getString(R.string.okey_uppercase));
            }
            if (groupIndex == 0) {
                backButtons[0].setText(APP.Resource.getString(R.string.close_uppercase));
            }
            this.appendButton = groupViews[groupIndex]
                    .findViewById(R.id.multiple_feature_dialog_append);
            appendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Unlike Next, Append validates all groups at once and can finish from any
                    // page.
                    if (validateAllGroups() == false) {
                        showGroupError();
                    }
                    else {
                        ArrayList<Feature> selectedFeatures = new ArrayList<>();
                        final Iterator<ProductFeatureGroup> groupIterator = groups.iterator();
                        while (groupIterator.hasNext()) {
                            final ProductFeatureGroup feature_group = groupIterator.next();
                            for (Feature feature : feature_group.getFeatures()) {
                                if (feature.isSelected()) {
                                    selectedFeatures.add(feature);
                                    feature.setSelected(false);
                                }
                            }
                        }

                        orderFeatures = buildOrderItems(selectedFeatures);
                        submitSelection();
                    }
                }
            });

            featureDialogHeader = groupViews[groupIndex]
                    .findViewById(R.id.multiple_feature_dialog_header);
            // Bound before the page is added to the flipper; every page's header shows the product
            // name.
            bindGroupPage(groupIndex);
            featureDialogHeader.setText(product.getName());

            // child 0 of the flipper is the order type page
            feature_flipper.addView(groupViews[groupIndex], groupIndex + 1);
        }
    }

    /**
     * The dismiss listener is told first, then multiplier is reset to 1.0; submitSelection has
     * already reported its value by then.
     */
    private void dismissPopup() {
        if (dismissListener != null) {
            dismissListener.onMultipleFeaturePopupDismissed();
        }
        setMultiplier(1.0);
        dismiss();
    }


    /**
     * Adds the prices of non-countable features to the product price and multiplies by one plus
     * the quantities of countable ones. Example: price 10, a non-countable feature priced 2 and
     * one countable entry of quantity 1 give (10 + 2) × 2 = 24. Null entries are skipped, and with
     * no features the plain product price is returned.
     */
    private double calculateTotalPrice() {
        if (orderFeatures == null || orderFeatures.isEmpty()) {
            return product.getPrice();
        }

        double finalPrice = product.getPrice();
        double countableFeatureCount = 1;

        final Iterator<OrderItemFeature> orderItemFeatureIterator = orderFeatures.iterator();
        while (orderItemFeatureIterator.hasNext()) {
            final OrderItemFeature feature = orderItemFeatureIterator.next();

            if(feature == null) {
                continue;
            }

            if (feature.isCountable() == true) {
                countableFeatureCount += feature.getQuantity();
            }
            else {
                finalPrice += feature.getPrice();
            }
        }

        finalPrice = finalPrice * countableFeatureCount;

        return finalPrice;
    }

    /**
     * Empty or unparseable text yields 0.0; for example "12.5" gives 12.5 but "1.2.3" gives 0.0.
     */
    private Double parseInputAmount() {
        final String priceText = pieceEditText.getText().toString();
        if (priceText.equals("")) {
            return 0.0;
        }

        try {
            return Double.parseDouble(priceText);
        }
        catch (Exception exception) {
            return 0.0;
        }
    }

    /**
     * Binds the keypad page; the Back handler uses orderHeader and orderFlipper, so
     * bindOrderDialog must have found them before any click arrives.
     */
    private void bindPieceDialog(Dialog dialog) {
        bindCalculatorKeys(dialog);

        pieceEditText = dialog.findViewById(R.id.et_order_piece);
        calculatorDeleteButton = dialog.findViewById(R.id.calculator_delete_button);
        okayButton = dialog.findViewById(R.id.btn_okay_order_piece);
        orderBackButton = dialog.findViewById(R.id.btn_back);
        orderCancelButton = dialog.findViewById(R.id.multiple_order_cancel_button);

        calculatorDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastDigit();
            }
        });

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With group pages present, OK only records the amount and moves on to the
                // features; with none, it validates and submits directly.
                if (hasGroupSelection) {
                    confirmPieceAmount();
                }
                else {
                    if (!validateAllGroups()) {
                        showGroupError();
                    }
                    else {
                        submitSelection();
                    }
                }
            }
        });

        orderBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousOrderPage(0);
                orderHeader.setText(R.string.select_order_type);
            }
        });

        orderCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * Each mode button records pieceMode, moves the order flipper to the keypad page and sets a
     * matching prompt.
     */
    private void bindOrderDialog(Dialog dialog) {
        orderHeader = dialog.findViewById(R.id.multiple_order_dialog_header);
        orderFlipper = dialog.findViewById(R.id.vf_multiple_order);

        byPriceButton = dialog.findViewById(R.id.by_price_button);
        byPieceButton = dialog.findViewById(R.id.by_piece_button);
        byOneTimePriceButton = dialog.findViewById(R.id.by_onetime_price_button);

        byPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrderPage(1);
                orderHeader.setText(R.string.enter_price_sentense);
                pieceMode = PricingType.Price;
            }
        });

        byPieceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrderPage(1);
                orderHeader.setText(R.string.enter_quantity_sentense);
                pieceMode = PricingType.Quantity;
            }
        });

        byOneTimePriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrderPage(1);
                orderHeader.setText(R.string.enter_one_time_price_sentense);
                pieceMode = PricingType.OneTime;
            }
        });

        bindPieceDialog(dialog);
    }

    /**
     * Each key's tag is the text onClick appends, so the 00 key adds two zeros in one tap.
     */
    private void bindCalculatorKeys(Dialog dialog) {
        calculatorNumber1 = dialog.findViewById(R.id.calculator_number_1);
        calculatorNumber2 = dialog.findViewById(R.id.calculator_number_2);
        calculatorNumber3 = dialog.findViewById(R.id.calculator_number_3);
        calculatorNumber4 = dialog.findViewById(R.id.calculator_number_4);
        calculatorNumber5 = dialog.findViewById(R.id.calculator_number_5);
        calculatorNumber6 = dialog.findViewById(R.id.calculator_number_6);
        calculatorNumber7 = dialog.findViewById(R.id.calculator_number_7);
        calculatorNumber8 = dialog.findViewById(R.id.calculator_number_8);
        calculatorNumber9 = dialog.findViewById(R.id.calculator_number_9);
        calculatorNumber0 = dialog.findViewById(R.id.calculator_number_0);
        llNumber00 = dialog.findViewById(R.id.ll_number_00);
        calculatorNumberDot = dialog.findViewById(R.id.calculator_number_dot);

        calculatorNumber1.setOnClickListener(this);
        calculatorNumber2.setOnClickListener(this);
        calculatorNumber3.setOnClickListener(this);
        calculatorNumber4.setOnClickListener(this);
        calculatorNumber5.setOnClickListener(this);
        calculatorNumber6.setOnClickListener(this);
        calculatorNumber7.setOnClickListener(this);
        calculatorNumber8.setOnClickListener(this);
        calculatorNumber9.setOnClickListener(this);
        calculatorNumber0.setOnClickListener(this);
        llNumber00.setOnClickListener(this);
        calculatorNumberDot.setOnClickListener(this);

        calculatorNumber1.setTag("1");
        calculatorNumber2.setTag("2");
        calculatorNumber3.setTag("3");
        calculatorNumber4.setTag("4");
        calculatorNumber5.setTag("5");
        calculatorNumber6.setTag("6");
        calculatorNumber7.setTag("7");
        calculatorNumber8.setTag("8");
        calculatorNumber9.setTag("9");
        calculatorNumber0.setTag("0");
        llNumber00.setTag("00");
        calculatorNumberDot.setTag(".");
    }

    /**
     * Removes only the final character and does nothing when the text is empty.
     */
    private void deleteLastDigit() {
        final String priceText = pieceEditText.getText().toString();
        final StringBuilder priceBuilder = new StringBuilder(priceText);
        final int priceLength = priceBuilder.length();
        if (priceLength > 0) {
            priceBuilder.deleteCharAt(priceLength - 1);
            pieceEditText.setText(priceBuilder);
        }
    }

    /**
     * In Quantity mode the typed amount becomes the multiplier directly, so typing 3 makes it 3.0;
     * the other modes apply the amount later in submitSelection.
     */
    private void confirmPieceAmount() {
        amount = parseInputAmount();
        if (PricingType.Quantity.equals(pieceMode)) {
            multiplier = amount;
        }
        showFirstFeaturePage();
    }

    /**
     * A multiplier of 0.0 means none was set and becomes 1.0; the amount is parsed again so the
     * current keypad text is used.
     */
    private void submitSelection() {
        if (multiplier == 0.0) {
            multiplier = 1.0f;
        }

        amount = parseInputAmount();
        if (fromOrderType) {
            // Price mode derives the multiplier that scales the computed total to the typed
            // amount, then multiplies in each pending countable value. Example: amount 30 and
            // total 24 give 1.25, and one pending value of 2 makes it 2.5.
            switch (pieceMode) {
                case Price:
                    double total = calculateTotalPrice();
                    multiplier = amount / total;
                    for (double value : pendingMultipliers) {
                        multiplier = multiplier * value;
                    }

                    pendingMultipliers = new ArrayList<>();
                    break;
                case OneTime:
                    // OneTime replaces the copied product's price with the typed amount and marks
                    // it with the ForOnce type, leaving the multiplier as it is.
                    product.setPrice(amount);
                    product.setType(ProductType.ForOnce.getType());

                    break;
                default:
                    break;
            }
        }

        if (itemListener != null) {
            itemListener.onMultipleFeatureItem(product, multiplier, orderFeatures);
        }
        // Runs after the callback, so the listener receives the multiplier before dismissPopup
        // resets it to 1.0.
        dismissPopup();
    }


    /**
     * Returns null for null or empty input; otherwise gives one OrderItemFeature per unit of each
     * feature's quantity, each with quantity 1.0, so a non-countable feature with quantity 3
     * yields three entries.
     */
    private ArrayList<OrderItemFeature> buildOrderItems(ArrayList<Feature> selectedFeatures) {
        if (selectedFeatures == null || selectedFeatures.size() == 0) {
            return null;
        }

        final ArrayList<OrderItemFeature> orderItems = new ArrayList<>();

        final Iterator<Feature> featureIterator = selectedFeatures.iterator();
        while (featureIterator.hasNext()) {
            final Feature feature = featureIterator.next();

            if(feature == null) {
                continue;
            }

            // Countable features multiply their value into multiplier, taking the value itself
            // when multiplier is 0, and queue it for Price mode; with multiplier 0 and values 2
            // then 3, it becomes 2 then 6.
            if(feature.isCountable() == true) {
                if(multiplier == 0) {
                    multiplier = feature.getValue();
                }
                else {
                    multiplier = multiplier * feature.getValue();
                }

                pendingMultipliers.add(feature.getValue());
            }

            // A non-countable feature picked without counting, such as one from a type 0 group,
            // gets quantity 1 so it yields one entry; a countable feature with quantity 0 yields
            // none. This writes to the Feature itself.
            if (feature.getQuantity() == 0 && feature.isCountable() == false) {
                feature.setQuantity(1);
            }

            for (int i = 0; i < feature.getQuantity(); i++) {
                OrderItemFeature itemFeature = new OrderItemFeature(feature);

                itemFeature.setQuantity(1.0);
                orderItems.add(itemFeature);
            }

        }
        return orderItems;
    }

    /**
     * Null groups and groups with quantity 0 are skipped. A selected feature counts as its
     * quantity, or as 1 when that is 0, and the total must lie between the group's minimum and
     * quantity inclusive. Example: quantity 3, minimum 1, selected features with quantities 2 and
     * 0 count 3 and pass.
     */
    private boolean validateAllGroups() {
        for (ProductFeatureGroup group : groups) {
            if (group == null || group.getQuantity() == 0) {
                continue;
            }

            // A type 0 group is skipped here, and the groups after it are still checked.
            if (group.getType() == 0) {
                continue;
            }

            int selectedCount = 0;
            for (Feature feature : group.getFeatures()) {
                if (feature != null) {
                    if (feature.isSelected() == true) {
                        int increment = feature.getQuantity() == 0 ? 1 : feature.getQuantity();
                        selectedCount += increment;
                    }
                }
            }

            if (group.getQuantity() < selectedCount || group.getMinimum() > selectedCount) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts the same way as validateAllGroups but for one group, and also checks type 0 groups; a
     * group quantity of 0 passes at once.
     */
    private boolean validateGroup(int groupIndex) {
        final ProductFeatureGroup group = groups.get(groupIndex);

        Integer selectedCount = 0;
        if (group.getQuantity() == 0) {
            return true;
        }

        for (Feature feature : group.getFeatures()) {
            if (feature != null) {
                if (feature.isSelected() == true) {
                    int increment = feature.getQuantity() == 0 ? 1 : feature.getQuantity();
                    selectedCount += increment;
                }
            }
        }
        return group.getQuantity() >= selectedCount && group.getMinimum() <= selectedCount;
    }

    private void showGroupError() {
        showSelectionLimitMessage(1);
    }

    /**
     * Collections.sort is stable, so special groups move to the front and each part keeps its
     * previous order; a null element compares equal to anything.
     */
    private void sortGroupsBySpecial() {
        if (groups == null || groups.size() < 2) {
            return;
        }

        // special groups first
        Collections.sort(groups, new Comparator<ProductFeatureGroup>() {
            @Override
            public int compare(ProductFeatureGroup o1, ProductFeatureGroup o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                else {
                    if (o1.isSpecial() == true && o2.isSpecial() == false) {
                        return -1;
                    }
                    else if (o1.isSpecial() == false && o2.isSpecial() == true) {
                        return 1;
                    }
                    else if (o1.isSpecial() == true && o2.isSpecial() == true) {
                        return 0;
                    }
                    return 0;
                }
            }
        });
    }

    public void setDismissListener(ProductPopupCallback dismissCallback) {
        dismissListener = dismissCallback;
    }

    /**
     * Must be called before the dialog is created, or onCreateDialog dismisses at once. The groups
     * are read from the argument rather than from the copy kept in product.
     */
    public void setProduct(Product selectedProduct) {
        product = new Product(selectedProduct);
        groups = cleanFeatures(selectedProduct.getProductFeatureGroups());
    }

    public void setItemListener(ProductSelectionCallback itemCallback) {
        itemListener = itemCallback;
    }

    /**
     * dismissPopup also uses this to reset to 1.0; submitSelection and buildOrderItems treat 0.0
     * as unset.
     */
    public void setMultiplier(double newMultiplier) {
        multiplier = newMultiplier;
    }

    /**
     * Must be set before the dialog is created, since onCreateDialog uses it to choose the
     * starting page.
     */
    public void setFromOrderType(boolean fromOrderType) {
        this.fromOrderType = fromOrderType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the Dialog, inflating pages and loading flipper animations in the
        // group handlers.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String input = pieceEditText.getText().toString() + v.getTag().toString();
        pieceEditText.setText(input);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(context);
        // Re-created by the framework, this instance has no product or listener, so it closes.
        if (product == null) {
            dismiss();
            return dialog;
        }
        Window window = dialog.getWindow();

        if (window != null) {
            // The platform requires requestFeature to come before setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // Both the fragment and the dialog are made non-cancellable, so the system back button and
        // outside touches do not close it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.multiple_feature_fragment);

        // Sorting comes before the arrays and pages are built, so page i and every array slot i
        // refer to the same group.
        sortGroupsBySpecial();

        groupViews = new View[groups.size()];
        nextButtons = new CustomFontButton[groups.size()];
        backButtons = new CustomFontButton[groups.size()];
        featureLists = new ExpandableHeightListView[groups.size()];
        featureAdapters = new FeatureExpandableAdapter[groups.size()];
        feature_flipper = dialog.findViewById(R.id.multiple_feature_fragment_flipper);

        failOkButtons = new CustomFontButton[groups.size()];
        retryButtons = new CustomFontButton[groups.size()];
        warningTexts = new CustomFontTextView[groups.size()];
        groupFlippers = new ViewFlipper[groups.size()];

        // Binds the order-type and keypad views, which live on the dialog's own content next to
        // the group flipper.
        bindOrderDialog(dialog);

        SparseArray<View> viewerGroup = new SparseArray<View>();

        buildFeaturePages();


        // Without the order-type step the dialog opens directly on the first group page at index
        // 1.
        if (!fromOrderType) {
            feature_flipper.setDisplayedChild(1);
            // A single page is both first and last, so it gets the finishing OK label and the
            // Close label.
            if (groups.size() == 1) {
                nextButtons[0].setText(APP.Resource.getString(R.string.okey_uppercase));
                backButtons[0].setText(APP.Resource.getString(R.string.close_uppercase));
            }
        }

        return dialog;
    }

    /**
     * Any exception thrown while showing is logged under the class tag instead of propagated, and
     * the dialog then does not appear.
     */
    public void show(AppCompatActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "PageableFeatureFragment");
        }
        catch (Exception e) {
            APPLog.W("PageableFeatureFragment", e.getMessage());
        }
    }
}
