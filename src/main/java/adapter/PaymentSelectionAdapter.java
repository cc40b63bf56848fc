/*
 * Lists payments by type name and amount and lets the user toggle each one as selected by tapping
 * its row. Selection state is kept in a map keyed by each payment's local ID rather than in the
 * row views, so recycling rows does not move it. getView restores each row's selected flag from
 * that map, then recolours the row's text views with applySelection. A tap flips the map entry and
 * the row's selected flag, recolours the row and asks the list to refresh.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menulux.pos.R;

import enums.PaymentType;

import java.util.List;

import model.Payment;

import utility.CommonMethods;

import view.CustomFontTextView;

/**
 * Provides an adapter class for displaying a payment list whose payments can be selected.
 * This class implements the functionality for selecting the payments.
 */
public class PaymentSelectionAdapter extends BaseAdapter
{
    private static class SelectionHolder
    {
        CustomFontTextView itemName;
        CustomFontTextView quantityView;
    }

    private LayoutInflater inflater;
    private List<Payment> payments;

    /**
     * Maps payment local IDs to selected state; every lookup defaults to FALSE, so an ID with no
     * entry counts as unselected.
     */
    private androidx.collection.LongSparseArray<Boolean> selection = new androidx.collection.LongSparseArray<Boolean>();

    public PaymentSelectionAdapter(Context context, List<Payment> payments)
    {
        this.payments = payments;
        inflater = LayoutInflater.from(context);
        initSelection();
    }

    private void initSelection()
    {
        // A null list leaves the map empty, and every later lookup then falls back to FALSE.
        if(payments == null)
        {
            return;
        }

        for(int i = 0; i < payments.size(); i++)
        {
            selection.put(i, Boolean.FALSE);
        }
    }

    /**
     * Mark the UI elements for displaying the selected payments to give the user some
     * visual cue. This method also modifies the style of the payments that can be selected.
     *
     * @param group     The reference to the view group.
     * @param notify    Indicates whether an {@link BaseAdapter#notifyDataSetChanged()}
     *                  should be invoked or not.
     */
    private void applySelection(final ViewGroup group, boolean notify)
    {
        Context context = group.getContext();

        // Walks the group's children depth first. Text views are coloured by the selected flag of
        // the group that directly holds them: white on d_blue when selected, darkest_gray on white
        // when not. Nested groups are handled by recursion.
        for(int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            if(child == null)
            {
                continue;
            }

            // The text view test comes before the ViewGroup test, so a text view is restyled and
            // never walked into.
            if(child instanceof CustomFontTextView)
            {
                TextView textView = (CustomFontTextView)child;
                if(group.isSelected())
                {
                    textView.setBackgroundColor(
                            context.getResources().getColor(R.color.d_blue));

                    textView.setTextColor(
                            context.getResources().getColor(R.color.white));
                }
                else
                {
                    textView.setTextColor(
                            context.getResources().getColor(R.color.darkest_gray));

                    textView.setBackgroundColor(
                            context.getResources().getColor(android.R.color.white));
                }
            }
            else if(child instanceof ViewGroup)
            {
                applySelection((ViewGroup)child, notify);
            }
        }

        // Only a tap passes true. getView passes false because calling notifyDataSetChanged while
        // building a row would ask the list to rebuild its rows again.
        if(notify)
        {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        if(payments == null)
        {
            return 0;
        }

        return payments.size();
    }

    @Override
    public Object getItem(int position)
    {
        if(payments == null)
        {
            return null;
        }

        return payments.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        SelectionHolder holder;

        Payment payment = payments.get(position);

        if(convertView == null)
        {
            holder = new SelectionHolder();
            view   = inflater.inflate(R.layout.payment_item_selection, null);

            holder.itemName =
                    (CustomFontTextView)view.findViewById(
                            R.id.fragment_orderitem_fragment_itemname);

            holder.quantityView =
                    (CustomFontTextView)view.findViewById(R.id.item_selection_quantity);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (SelectionHolder)convertView.getTag();
        }

        // Assumes the row layout's root is a LinearLayout; applySelection walks that root's
        // children.
        final LinearLayout layout = (LinearLayout)view;
        // Captured so the click listener and the map lookups below use the ID of the payment bound
        // now, even after the row is recycled for another payment.
        final Long localId = payment.getLocalID();

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: a payment with no entry reads FALSE, so the row becomes selected and
                // TRUE is stored; a second tap reads TRUE, deselects the row and stores FALSE.
                boolean selected = selection.get(localId, Boolean.FALSE);
                if(selected)
                {
                    layout.setSelected(false);
                }
                else
                {
                    layout.setSelected(true);
                }

                selection.put(localId, !selected);
                applySelection(layout, true);
            }
        });

        // Restoring the flag before styling stops a recycled row from showing the previous
        // payment's selection.
        view.setSelected(selection.get(localId, Boolean.FALSE));
        applySelection(layout, false);

        PaymentType paymentType = PaymentType.GetPaymentType(payment.getPaymentType());

        // setText with an int loads that string resource, so the name column shows the payment
        // type's localized label; the quantity column shows the price as money text.
        holder.itemName.setText(paymentType.getResourceID());
        holder.quantityView.setText(CommonMethods.getMoneyText(payment.getPrice()));
        return view;
    }
}
