/*
 * Shows an online order's lines in a list: one row per ordered item and, when the order has a
 * positive service price, one extra row after them for the service charge. getCount, getItem,
 * getItemId and getView all treat the position just past the last item as that extra row, so the
 * four must stay in step. getView reuses row views through a holder and sends each position to
 * either the service-charge binder or the item binder. The item binder also loads a round
 * thumbnail, from a local image file if one exists or else from a remote image URL.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import model.OnlineOrder;
import model.OnlineOrderItem;
import model.OnlineOrderItemFeature;
import model.Product;

import utility.CommonMethods;
import utility.ImageSize;

import view.CustomFontTextView;

public class GuestOrderDetailAdapter extends BaseAdapter {

    private ArrayList<OnlineOrderItem> items;
    private LayoutInflater inflater;
    private double serviceCharge;

    /**
     * Passes the order's item list to the private constructor, then stores the order's service
     * price; the order must be non-null.
     */
    public GuestOrderDetailAdapter(Context context, OnlineOrder order) {
        this(context, order.getOnlineOrderItems());
        serviceCharge = order.getServicePrice();
    }

    private GuestOrderDetailAdapter(Context context, ArrayList<OnlineOrderItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The service-charge row has no item and gives null.
     */
    @Override
    public OnlineOrderItem getItem(int i) {
        if (items == null || i >= items.size()) {
            return null;
        }
        return items.get(i);
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        // A positive charge adds one row after the items: three items with a charge of 5.0 give a
        // count of 4, while a charge of 0 or below gives 3.
        if (getServiceCharge() > 0){
            return items.size() + 1;
        }

        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions past the last item, such as the service-charge row, get -1 because they have
        // no order item ID.
        if (position > items.size() - 1){
            return -1;
        }
        return items.get(position).getOrderItemID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuestOrderDetailViewHolder holder;

        // On the first inflate the six child views are looked up once and kept in the holder;
        // recycled rows read the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guest_order_detail_item, null);
            holder = new GuestOrderDetailViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.order_item_thumb);
            holder.nameText = convertView.findViewById(R.id.order_item_name);
            holder.quantityText = convertView.findViewById(R.id.order_quantity);
            holder.priceText = convertView.findViewById(R.id.order_item_price);
            holder.featuresText = convertView.findViewById(R.id.order_item_features);
            holder.descriptionText = convertView.findViewById(R.id.order_item_description);
            convertView.setTag(holder);
        } else {
            holder = (GuestOrderDetailViewHolder) convertView.getTag();
        }

        // The extra row past the items shows the service charge
        if (position > items.size() - 1 && serviceCharge > 0){
            return bindServiceChargeView(convertView, holder);
        }else {
            return bindItemView(position, convertView, holder);
        }
    }

    private View bindServiceChargeView(View view, GuestOrderDetailViewHolder holder) {
        holder.nameText.setText(R.string.service_charge_capitalize);
        // Locale.ENGLISH keeps a dot as the decimal separator, so the row reads "x1.0" and a
        // charge of 5.0 prints as "5.00" on any device locale.
        holder.quantityText.setText(String.format(Locale.ENGLISH, "x%.1f", 1.0));
        holder.priceText.setText(String.format(Locale.ENGLISH, "%.2f", getServiceCharge()));
        holder.thumbnail.setImageResource(R.drawable.service_price);
        // Clears the description and hides the features that a recycled item row may have left in
        // this view.
        holder.descriptionText.setText("");
        holder.featuresText.setVisibility(View.GONE);
        return view;
    }

    private View bindItemView(final int position, View convertView, GuestOrderDetailViewHolder holder) {
        OnlineOrderItem onlineOrderItem = items.get(position);
        String nameText = onlineOrderItem.getName();
        String quantityText = "x" + onlineOrderItem.getQuantity();
        String priceText = CommonMethods.getMoneyText(onlineOrderItem.getTotalPrice());

        holder.nameText.setText(nameText);
        holder.quantityText.setText(quantityText);
        holder.priceText.setText(priceText);

        // The description is set to empty when there is no comment, so a recycled row does not
        // keep another item's text.
        String description = onlineOrderItem.getComment();
        if (description != null) {
            holder.descriptionText.setText(description);
        } else {
            holder.descriptionText.setText("");
        }
        StringBuilder featuresText = new StringBuilder();
        featuresText.append("");
        ArrayList<OnlineOrderItemFeature> features = onlineOrderItem.getOrderItemFeatures();
        // Non-null feature names are joined with ", ": features A, null and B give "A, B". The
        // first name is added bare because the builder is still empty.
        if (features != null && features.size() > 0) {
            for (OnlineOrderItemFeature feature : features) {
                if (feature == null) {
                    continue;
                }
                if (featuresText.length() < 1) {
                    featuresText.append(feature.getName());
                } else {
                    featuresText.append(", ").append(feature.getName());
                }
            }
            holder.featuresText.setText(featuresText);
            holder.featuresText.setVisibility(View.VISIBLE);
        } else {
            // Hiding the features view also undoes a VISIBLE state that a previous item set on a
            // recycled row.
            holder.featuresText.setVisibility(View.GONE);
        }

        // A new circular hierarchy with a placeholder and a failure image is built and set on
        // every bind, before any image lookup, so rows with no product or no path still show the
        // placeholder.
        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.asCircle();

        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(APP.Resource)
                .setRoundingParams(roundingParams)
                .setPlaceholderImage(APP.Resource.getDrawable(R.drawable.no_product_image))
                .setFailureImage(APP.Resource.getDrawable(R.drawable.launcher_icon)).build();

        holder.thumbnail.setHierarchy(hierarchy);

        // The thumbnail lookup needs the product from the menu config; without it the row is
        // returned with just the placeholder.
        Product product = AppConfig.Menus.getProduct(onlineOrderItem.getProductID());
        if (product == null) {
            return convertView;
        }

        String path = product.getImageStoragePath();
        ImageSize size = ImageSize.x200;
        // The path gets the suffix for the 200-size image; a null result ends the bind with the
        // placeholder.
        path = CommonMethods.appendSuffixAtImage(path, size);

        if (path == null) {
            return convertView;
        }

        File file = new File(path);
        if (file.exists()) {

            Uri uri = Uri.parse("file://" + new File(path).toString());

            holder.thumbnail.setImageURI(uri);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else {
            path = product.getImageUrl(size);
            if (path != null) {
                holder.thumbnail.setImageURI(Uri.parse(path));
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the row view's tag.
     */
    private static class GuestOrderDetailViewHolder {
        SimpleDraweeView thumbnail;
        CustomFontTextView nameText;
        CustomFontTextView quantityText;
        CustomFontTextView priceText;
        CustomFontTextView descriptionText;
        CustomFontTextView featuresText;
    }
}
