package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.APP;

import com.menulux.pos.R;

import enums.ReportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Product;
import model.SalesItem;
import model.SalesReport;

import utility.CommonMethods;

import view.CustomFontTextView;

/**
 * Provides the adapter that displays the product sales list in the sales report view.
 * This class also constructs a list of products from a product sales report.
 */
class SalesReportAdapter extends BaseAdapter
{
    /**
     * Stores data required to display a row in the product sales list.
     */
    private static class SalesItemHolder
    {
        CustomFontTextView nameView;
        CustomFontTextView groupView;
        CustomFontTextView quantityView;
        CustomFontTextView totalView;
    }

    // Inflates the row layouts.
    private LayoutInflater inflater;

    // The data model of the product sales report view.
    private SalesReport    report;

    // The list of product sales that this adapter displays.
    private ArrayList<SalesItem> items;

    /**
     * Uses the given list as is; the report field stays null with this constructor.
     */
    SalesReportAdapter(Context context, ArrayList<SalesItem> items)
    {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    SalesReportAdapter(Context context, SalesReport report)
    {
        inflater = LayoutInflater.from(context);
        this.report = report;
        // The report must be non-null, since buildItems reads it directly.
        this.items = buildItems(report);
    }

    /**
     * Constructs the sales item list from a product sales report.
     *
     * <p>
     * To construct a sales item list, this method needs to combine sales items from
     * four categories of products: normal sales products, complimentary products, product
     * returns and sales cancels. The domain model keeps these four lists separate.
     * </p>
     *
     * @param report    A product report.
     * @return          The sales item list constructed from the product sales report.
     */
    ArrayList<SalesItem> buildItems(SalesReport report)
    {
        ArrayList<SalesItem> _items = new ArrayList<SalesItem>();

        // First populates the list with the sold products.
        // When populating the list, the product type of sales items is set to
        // {@link enums.ReportType.SALE_PRODUCTS} so the UI can show correct information
        // for this type of sale.
        for(int i = 0; i < report.getSalesItems(ReportType.SALE_PRODUCTS).size(); i++)
        {
            // A new SalesItem is built from each report entry, and setType is called only on that
            // new object, not on the report's entry.
            SalesItem item =
                    new SalesItem(report.getSalesItems(ReportType.SALE_PRODUCTS).get(i));

            item.setType(ReportType.SALE_PRODUCTS);
            _items.add(item);
        }

        // Sorts the sold products by quantity in descending order.
        Collections.sort(_items, new Comparator<SalesItem>()
        {
            public int compare(SalesItem item, SalesItem other)
            {
                // The arguments are reversed for descending order: quantities 2, 7, 5 become 7, 5,
                // 2. Collections.sort is stable, so equal quantities keep report order. Only the
                // sold products are sorted. Returned, gifted and cancelled items are appended
                // afterwards in report order, so they always follow the sales.
                return other.getQuantity().compareTo(item.getQuantity());
            }
        });

        // Adds the returned products to the sales item list.
        // When populating the list, the product type of sales items is set to
        // {@link enums.ReportType.RETURNED_PRODUCTS} so the UI can show correct information
        // for this type of sale.
        for(int i = 0; i < report.getSalesItems(ReportType.RETURNED_PRODUCTS).size(); i++)
        {
            SalesItem item =
                    new SalesItem(report.getSalesItems(ReportType.RETURNED_PRODUCTS).get(i));

            item.setType(ReportType.RETURNED_PRODUCTS);
            _items.add(item);
        }

        // Adds the complimentary products to the sales item list.
        // When populating the list, the product type of sales items is set to
        // {@link enums.ReportType.GIFTED_PRODUCTS} so the UI can show correct information
        // for this type of sale.
        for(int i = 0; i < report.getSalesItems(ReportType.GIFTED_PRODUCTS).size(); i++)
        {
            SalesItem item =
                    new SalesItem(report.getSalesItems(ReportType.GIFTED_PRODUCTS).get(i));

            item.setType(ReportType.GIFTED_PRODUCTS);
            _items.add(item);
        }

        // Adds the cancelled products to the sales item list.
        // When populating the list, the product type of sales items is set to
        // {@link enums.ReportType.CANCELLED_PRODUCTS} so the UI can show correct information
        // for this type of sale.
        for(int i = 0; i < report.getSalesItems(ReportType.CANCELLED_PRODUCTS).size(); i++)
        {

            SalesItem item =
                    new SalesItem(report.getSalesItems(ReportType.CANCELLED_PRODUCTS).get(i));

            item.setType(ReportType.CANCELLED_PRODUCTS);
            _items.add(item);
        }

        return _items;
    }

    void setItems(ArrayList<SalesItem> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        if(items == null)
        {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        if(items == null)
        {
            return null;
        }

        return items.get(position);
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
        SalesItemHolder holder;

        // getCount returns 0 for a null list, so getView only runs with a non-null list.
        SalesItem item = items.get(position);

        if(convertView == null)
        {
            holder = new SalesItemHolder();
            view   = inflater.inflate(R.layout.sales_product_card, null);

            LinearLayout groupLayout =
                    (LinearLayout)view.findViewById(R.id.sales_product_text_container);

            holder.nameView =
                    (CustomFontTextView)groupLayout.findViewById(R.id.sales_product_name);

            holder.groupView =
                    (CustomFontTextView)groupLayout.findViewById(R.id.sales_product_category);

            holder.quantityView =
                    (CustomFontTextView)groupLayout.findViewById(R.id.sales_product_quantity);

            holder.totalView =
                    (CustomFontTextView)groupLayout.findViewById(R.id.sales_product_total_price);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (SalesItemHolder)view.getTag();
        }

        Product product = item.getProduct();
        // A name on the sales item wins. The product is read only when that name is null, so it
        // must then be non-null.
        String productName = item.getName() != null ? item.getName() : product.getName();

        holder.nameView.setText(productName);
        holder.groupView.setText(item.getGroupName());

        // The quantity goes through the money formatter and gets an "x" prefix, so a quantity of 3
        // shows as "x" followed by the formatted 3.
        String quantityText = "x" + CommonMethods.getMoneyText(item.getQuantity().doubleValue());
        holder.quantityView.setText(quantityText);

        ReportType type = items.get(position).getType();
        // Only sold products show a price. Returned, gifted and cancelled rows show a label in the
        // total column instead.
        switch(type)
        {
            case RETURNED_PRODUCTS:
                String returned = APP.Resource.getString(R.string.giveback_uppercase);
                holder.totalView.setText(returned);
                break;

            case GIFTED_PRODUCTS:
                String gift = APP.Resource.getString(R.string.gift_uppercase);
                holder.totalView.setText(gift);
                break;

            case SALE_PRODUCTS:
                String totalPriceText = CommonMethods.getMoneyText(item.getTotalPrice().doubleValue());
                holder.totalView.setText(totalPriceText);
                break;

            case CANCELLED_PRODUCTS:
                String cancel = APP.Resource.getString(R.string.cancel_uppercase);
                holder.totalView.setText(cancel);
                break;

            default:
                // Any other report type shows the total price, the same as sold products.
                totalPriceText = CommonMethods.getMoneyText(item.getTotalPrice().doubleValue());
                holder.totalView.setText(totalPriceText);
                break;
        }

        return view;
    }
}
