/*
 * Shows products in a list, one row each with an image, ID, name, barcode, formatted price and a
 * status icon, and reports a tapped row's product to a ProductSelectionListener. The constructor
 * keeps the given list as both the shown list and the fixed filter source. ProductFilter searches
 * that source by code, name and barcode, and publishResults swaps in the matching list as the
 * shown list. setProducts changes only the shown list, so later filtering still starts from the
 * constructor's list.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import model.Product;

import utility.AppUtils;
import utility.CommonMethods;
import utility.ImageHelper;
import utility.ImageSize;

import view.CustomFontTextView;

/**
 * Product list adapter with filtering by code, name and barcode.
 */
public class ContentProductAdapter extends BaseAdapter implements Filterable {

    /**
     * The only constructor sets this to true, so rows are inflated from layoutResId.
     */
    private boolean useCustomLayout = false;
    private int layoutResId = -1;
    private final LayoutInflater inflater;
    private List<Product> products;
    /**
     * Fixed at construction; ProductFilter always searches this list and restores it for an empty
     * constraint.
     */
    private final List<Product> allProducts;
    private ContentPagerAdapter.ProductSelectionListener productSelectListener;

    public ContentProductAdapter(Context context, int layoutResId, List<Product> products) {
        this.useCustomLayout = true;
        this.layoutResId = layoutResId;

        this.inflater = LayoutInflater.from(context);
        this.products = products;
        this.allProducts = products;
    }

    /**
     * getView stores the product in the row's tag, so a click reports the product bound to that
     * row now, even when the row has been recycled.
     */
    private void onItemClick(View v)
    {
        Product entityProduct = (Product) v.getTag();
        if( productSelectListener != null )
            productSelectListener.onProductSelected(entityProduct);
    }

    public void setProductSelectListener(ContentPagerAdapter.ProductSelectionListener productSelectListener) {
        this.productSelectListener = productSelectListener;
    }

    /**
     * Does not touch allProducts and does not refresh the list; the caller must call
     * notifyDataSetChanged.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {

        if( products == null )
            return 0;

        return products.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter instance.
        return new ProductFilter();
    }

    @Override
    public Object getItem(int position) {
        if( products == null )
            return null;

        return products.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Product entityProduct = products.get(position);
        // Recycled rows are reused, but every view is looked up again with findViewById on each
        // bind.
        if (convertView == null)
        {
            if(!useCustomLayout) {
                convertView = inflater.inflate(R.layout.user, parent, false);
            }
            else {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
        }

        SimpleDraweeView productImageView = convertView.findViewById(R.id.setting_product_image);
        TextView productCodeView = (CustomFontTextView) convertView.findViewById(R.id.setting_product_code);
        TextView nameView = (CustomFontTextView) convertView.findViewById(R.id.setting_product_name);
        TextView barCodeView = (CustomFontTextView) convertView.findViewById(R.id.setting_product_barcode);
        TextView priceView = (CustomFontTextView) convertView.findViewById(R.id.setting_product_price);

        ImageView statusIcon = convertView.findViewById(R.id.setting_product_status_icon);

        // String.format with %s turns a null name into the text "null".
        String productNameText = String.format("%s", entityProduct.getName());

        View seperatorView = convertView.findViewById(R.id.setting_user_separator);
        if (seperatorView != null) {
            // Only the last row hides its separator, so with 5 products row 4 has none; the others
            // set it visible again because their views may be recycled.
            if (position == (products.size() - 1))
            {
                seperatorView.setVisibility(View.GONE);
            }
            else
            {
                seperatorView.setVisibility(View.VISIBLE);
            }
        }

        // Loading Image
        productImageView.setHierarchy( ImageHelper.createRoundedHierarchy(R.drawable.macarons) );

        String imageURL = entityProduct.getImageUrl(ImageSize.x100);
        // A null URL clears the image so that a recycled row does not keep another product's
        // picture.
        productImageView.setImageURI((imageURL != null) ? Uri.parse(imageURL) : null);

        // Shows the product ID, while ProductFilter matches against getCode.
        productCodeView.setText("" + entityProduct.getProductID());
        nameView.setText(productNameText);
        barCodeView.setText(entityProduct.getBarcode());

        double price = entityProduct.getPrice();
        priceView.setText("" + AppUtils.formatPrice(Double.valueOf(price)));

        // Status
        statusIcon.setImageResource(R.drawable.checked);
        // Reset to the checked icon on each bind, and only status -1 switches it to the disabled
        // icon.
        int status = entityProduct.getStatus();
        if (status == -1) {
            statusIcon.setImageResource(R.drawable.disabled_icon);
        }

        // The tag is set after binding so that onItemClick reads this row's product.
        convertView.setTag(entityProduct);
        convertView.setOnClickListener(v -> onItemClick(v));

        return convertView;
    }

    private class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if ((constraint != null) && (constraint.length() != 0)) {
                // The pattern is trimmed; code and barcode matching are case-sensitive, and only
                // the name is compared after ToUpper.
                String filterPattern = constraint.toString().trim();
                String filterName;
                List<Product> filteredList = new ArrayList<Product>();

                for (Product entityProduct : allProducts) {
                    try {
                        // Name Filter
                        String entityName = entityProduct.getName();
                        // A product with a null name or a null code is never matched.
                        if (entityName == null) {
                            continue;
                        }

                        String productCode = entityProduct.getCode();
                        if (productCode == null) {
                            continue;
                        }

                        // CONTAINS Filter
                        if (productCode.contains(filterPattern)) {
                            filteredList.add(entityProduct);
                        }
                        else {

                            filterName = CommonMethods.ToUpper(entityName);
                            if (filterName.contains(CommonMethods.ToUpper(filterPattern))) {
                                filteredList.add(entityProduct);
                            }
                            else {

                                String productBarcode = entityProduct.getBarcode();
                                // A barcode needs at least 3 characters and matches in either
                                // direction. For example, the pattern "12345678" matches the
                                // barcode "345" because it contains it, while a 2-character
                                // barcode is never tested.
                                if ((productBarcode != null) && (productBarcode.length() >= 3)) {
                                    if ((productBarcode.contains(filterPattern)) || (filterPattern.contains(productBarcode))) {
                                        filteredList.add(entityProduct);
                                    }
                                }
                            }
                        }

                    } catch (NullPointerException ex) {
                        // A NullPointerException is printed and only that product is skipped.
                        ex.printStackTrace();
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } else {
                filterResults.values = allProducts;
                filterResults.count = allProducts.size();
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only the shown list is replaced, and allProducts stays the source for later
            // filtering.
            products = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }
    }
}
