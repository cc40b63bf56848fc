/*
 * Feeds a fixed three-row list of print choices: invoice, session, and e-invoice. Every row uses
 * the same item layout and holder, and each case sets its own text, image and visibility, because
 * a recycled row may have been any of the three. The e-invoice row depends on the saved e-invoice
 * mode: when that mode is 0, the row is hidden and e-invoice printing is switched off in
 * APP.Config.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;

import view.CustomFontTextView;

public class PrinterListAdapter extends BaseAdapter {

    private static class PrinterViewHolder {
        CustomFontTextView explanationText;
        SimpleDraweeView receiptImage;
        LinearLayout itemLayout;
    }

    private LayoutInflater inflater;

    public PrinterListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Always three rows: position 0 is the invoice print, 1 the session print, and any other
        // position the e-invoice print.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; the list uses only positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrinterViewHolder holder;
        // Starts as the recycled view, so when one is given the same view is returned with its
        // stored holder.
        View rowView = convertView;
        int einvoiceMode;
        switch (position){
            case 0:
                if (convertView == null) {
                    holder = new PrinterViewHolder();
                    // Inflated without a parent, so the row's own layout params come from the
                    // list.
                    rowView = inflater.inflate(R.layout.printer_list_item, null);
                    rowView.setTag(holder);

                    holder.explanationText = (CustomFontTextView)rowView.findViewById(R.id.explanation);
                    holder.receiptImage = (SimpleDraweeView)rowView.findViewById(R.id.receipt_image);
                    holder.itemLayout =(LinearLayout)rowView.findViewById(R.id.printer_list_item);
                } else {
                    // A recycled row may have been any position, so the lines after this rewrite
                    // all three views.
                    holder = (PrinterViewHolder)convertView.getTag();
                }
                holder.explanationText.setText(APP.Resource.getString(R.string.invoice_print_capitalize));
                holder.receiptImage.setBackgroundResource(R.drawable.newinvoice);
                // Set back to visible because a recycled row may have been the e-invoice row
                // hidden by mode 0.
                holder.itemLayout.setVisibility(View.VISIBLE);

                break;
            case 1:
                if (convertView == null) {
                    holder = new PrinterViewHolder();
                    rowView = inflater.inflate(R.layout.printer_list_item, null);
                    rowView.setTag(holder);

                    holder.explanationText = (CustomFontTextView)rowView.findViewById(R.id.explanation);
                    holder.receiptImage = (SimpleDraweeView)rowView.findViewById(R.id.receipt_image);
                    holder.itemLayout =(LinearLayout)rowView.findViewById(R.id.printer_list_item);
                } else {
                    holder = (PrinterViewHolder)convertView.getTag();
                }

                holder.explanationText.setText(APP.Resource.getString(R.string.session_print_capitalize));
                holder.receiptImage.setBackgroundResource(R.drawable.session);
                holder.itemLayout.setVisibility(View.VISIBLE);

                break;
            default:
                if (convertView == null) {
                    holder = new PrinterViewHolder();
                    rowView = inflater.inflate(R.layout.printer_list_item, null);
                    rowView.setTag(holder);

                    holder.explanationText = (CustomFontTextView)rowView.findViewById(R.id.explanation);
                    holder.receiptImage = (SimpleDraweeView)rowView.findViewById(R.id.receipt_image);
                    holder.itemLayout =(LinearLayout)rowView.findViewById(R.id.printer_list_item);
                } else {
                    holder = (PrinterViewHolder)convertView.getTag();
                }
                // The mode is read from saved settings every time this row binds, so a changed
                // setting applies on the next redraw.
                einvoiceMode = AppConfig.Config.readSetting().getEInvoiceMode();
                // Mode 0 means e-invoicing is disabled
                if(einvoiceMode == 0){
                    // Binding a hidden e-invoice row also turns off e-invoice printing as a side
                    // effect, on every bind while the mode stays 0.
                    APP.Config.setEInvoicePrint(false);
                    holder.itemLayout.setVisibility(View.GONE);
                }else{
                    // Passes the string resource ID directly, unlike the other rows, which look
                    // the text up through APP.Resource.
                    holder.explanationText.setText(R.string.print_einvoice_text);
                    holder.receiptImage.setBackgroundResource(R.drawable.einvoice);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

        return rowView;
    }
}
