/*
 * Shows a caller-supplied product list as RecyclerView rows, with no paging or navigation, so
 * every position is a Product. Image or text holders are picked by the showImages setting read at
 * construction. On tap, once or gram products open the quantity popup; other products go to
 * selectProduct, which checks the product's feature groups to choose between direct selection and
 * the feature popup. On long press, orderProduct runs. clearProducts swaps in an empty list, and
 * setPopupLauncher has to run before any tap reaches a popup branch.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.MenuViewType;
import enums.OrderSource;
import enums.ProductCardLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Feature;
import model.Product;
import model.ProductFeatureGroup;

import utility.CommonMethods;
import utility.FileUtils.StorageFolder;
import utility.ImageSize;

public class ProductRowAdapter extends RecyclerView.Adapter<ProductRowAdapter.RowHolderBase>
{
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private final OrderSource priceType;
    private final ProductSelectionCallback selectionListener;
    private final LayoutInflater inflater;
    private final boolean showImages;
    /**
     * Layout picked once from column count and image setting; image and text rows both inflate it.
     */
    private final ProductCardLayout cardType;
    private final int columnCount;
    private final boolean featurePopupEnabled;
    /**
     * The list passed to the constructor; clearProducts replaces it with a new empty list.
     */
    private List<Product> productList;
    /**
     * Null until setPopupLauncher is called; the popup branches dereference it.
     */
    private ProductPopupCallback popupLauncher;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Initialization">
    public ProductRowAdapter (Context context, List<Product> productList, ProductSelectionCallback selectionListener, OrderSource priceType)
    {
        this.productList = productList;
        this.selectionListener = selectionListener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.priceType = priceType;
        showImages = APP.Config.isShowImages();
        columnCount = APP.Config.getProductColumnCount();
        // The column count also sets how many lines text rows may use (see the 7-column check).
        cardType = ProductCardLayout.getCardType(columnCount, showImages);
        featurePopupEnabled = AppConfig.Config.isFeaturePopup();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Internal Actions">
    private void selectProduct (Product product)
    {
        // Unlike orderProduct, this does not check once or gram products; the holders' click
        // listeners handle those before calling here.
        if (product == null || product.getStatus() == -1)
        {
            selectionListener.onSelectPassiveProduct(product);
            return;
        }
        List<ProductFeatureGroup> featureGroups = product.getProductFeatureGroups();
        // A null or empty feature-group list means the product is selected at once with no
        // features.
        if (featureGroups == null || featureGroups.size() == 0)
        {
            selectionListener.onSelectProduct(product, new Feature[0]);
            return;
        }
        boolean hasSpecialFeatures = false;
        // Stops at the first special group, since one is enough to need the popup.
        for (ProductFeatureGroup group : featureGroups)
        {
            if (group.isSpecial())
            {
                hasSpecialFeatures = true;
                break;
            }
        }
        // E.g. popup setting off and all groups non-special → direct selection; popup setting on →
        // always the popup.
        if (!featurePopupEnabled && !hasSpecialFeatures)
        {
            selectionListener.onSelectProduct(product, new Feature[0]);
            return;
        }
        popupLauncher.showMultipleFeaturePopup(false, product, selectionListener);
    }

    /**
     * Long-press path: passive, null and message products are ignored, and every other product
     * opens a popup with the order flag true.
     */
    private void orderProduct (Product product)
    {
        if (product == null || product.getStatus() == -1)
        {
            return;
        }
        if (product.isMessageProduct())
        {
            return;
        }
        if (product.isForOnceProduct() || product.isGramProduct())
        {
            popupLauncher.showMultipleOrderPopup(product, selectionListener, true);
            return;
        }
        if (product.hasNoFeature())
        {
            popupLauncher.showMultipleOrderPopup(product, selectionListener, true);
            return;
        }
        popupLauncher.showMultipleFeaturePopup(true, product, selectionListener);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">
    @Override
    public int getItemCount ()
    {
        return productList != null ? productList.size() : 0;
    }

    @Override
    public int getItemViewType (int position)
    {
        // All rows share one image setting, so the view type does not depend on position.
        if (showImages)
        {
            return MenuViewType.WithImage.getType();
        }
        return MenuViewType.WithoutImage.getType();
    }

    /**
     * Assigns a new empty list rather than clearing the current one, so the caller's list is left
     * as it was.
     */
    @SuppressLint ("NotifyDataSetChanged")
    public void clearProducts ()
    {
        productList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder (@NonNull RowHolderBase holder, int position)
    {
        holder.bindItem(position);
    }

    @NonNull
    @Override
    public RowHolderBase onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        // Any type other than WithImage gets a text row.
        if (MenuViewType.GetType(viewType) == MenuViewType.WithImage)
        {
            View imageCard = inflater.inflate(cardType.getLayout(), parent, false);
            return new ProductImageRowHolder(imageCard);
        }
        View textCard = inflater.inflate(cardType.getLayout(), parent, false);
        return new ProductTextRowHolder(textCard);
    }

    public void setPopupLauncher (ProductPopupCallback popupLauncher)
    {
        this.popupLauncher = popupLauncher;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Holders">
    protected static abstract class RowHolderBase extends RecyclerView.ViewHolder
    {
        public RowHolderBase (@NonNull View itemView)
        {
            super(itemView);
        }

        public void bindItem (int position)
        {

        }
    }

    public class ProductImageRowHolder extends RowHolderBase
    {
        //<editor-fold defaultstate="collapsed" desc="Properties">
        TextView nameText, priceText;
        SimpleDraweeView imageView;
        ImageView closedImage;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Construction">
        public ProductImageRowHolder (@NonNull View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.product_card_text);
            priceText = itemView.findViewById(R.id.product_card_price);
            imageView = itemView.findViewById(R.id.product_card_image);
            closedImage = itemView.findViewById(R.id.product_closed_image);
            // Drawing cache turned off for the image view.
            imageView.setDrawingCacheEnabled(false);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Overrides">
        @Override
        public void bindItem (int position)
        {
            // Guards against a null list, an out-of-range position and a null entry; in each case
            // the row is left unbound.
            if (productList == null)
            {
                return;
            }
            if (position < 0 || position >= productList.size())
            {
                return;
            }
            Product product = productList.get(position);
            if (product == null)
            {
                return;
            }
            nameText.setText(product.getName());
            nameText.setMaxLines(2);
            // The price row is hidden by default and shown only when prices are on, which also
            // cuts the name to one line.
            priceText.setVisibility(View.GONE);
            if (APP.Config.isShowPrice())
            {
                priceText.setVisibility(View.VISIBLE);
                // Locale.US keeps a dot separator, e.g. 7 → "7.00".
                priceText.setText(String.format(Locale.US, "%.2f", product.getPrice(priceType)));
                nameText.setMaxLines(1);
            }
            String imageUrl = product.getImageUrl();
            StorageFolder storageFolder = StorageFolder.Products;
            // An image name that fails validation falls back to the customer's image in the
            // Customer folder.
            if (!CommonMethods.isFileNameValid(imageUrl))
            {
                imageUrl = CustomerConfig.GetCustomer().getImageUrl();
                storageFolder = StorageFolder.Customer;
            }
            final String name = CommonMethods.getFileName(imageUrl);
            // Looks up the 200-size local file; a null path clears the image so a recycled row
            // does not keep the old one.
            String path = CommonMethods.getFileUrl(name, storageFolder, ImageSize.x200);
            if (path != null)
            {
                File file = new File(path);
                Uri imageUri = Uri.parse("file://" + file.toString());
                imageView.setImageURI(imageUri);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            else
            {
                imageView.setImageURI((Uri) null);
            }
            if (closedImage != null)
            {
                closedImage.setVisibility(View.GONE);
                // Status -1 products show the closed overlay; it is reset on each bind because
                // holders are recycled.
                if (product.getStatus() == -1)
                {
                    closedImage.setVisibility(View.VISIBLE);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // Once and gram products are routed here, because selectProduct in this class
                    // does not check them.
                    if (product.isForOnceProduct() || product.isGramProduct())
                    {
                        popupLauncher.showMultipleOrderPopup(product, selectionListener, false);
                        return;
                    }
                    selectProduct(product);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick (View view)
                {
                    // Always consumes the long press, even when orderProduct ignores the product.
                    orderProduct(product);
                    return true;
                }
            });
        }
        //</editor-fold>
    }

    public class ProductTextRowHolder extends RowHolderBase
    {
        //<editor-fold defaultstate="collapsed" desc="Properties">
        TextView nameText;
        ImageView closedImage;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Initialization">
        public ProductTextRowHolder (@NonNull View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.product_card_text);
            closedImage = itemView.findViewById(R.id.product_closed_image);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Overrides">
        @Override
        public void bindItem (int position)
        {
            final Product product = productList.get(position);
            if (product == null)
            {
                return;
            }
            // Overlay reset each bind, then shown for status -1 products.
            if (closedImage != null)
            {
                closedImage.setVisibility(View.GONE);
                if (product.getStatus() == -1)
                {
                    closedImage.setVisibility(View.VISIBLE);
                }
            }
            String name = product.getName();
            if (APP.Config.isShowPrice())
            {
                // Price appended on a second line, e.g. "Soup\n4.25".
                name = product.getName() + "\n" + String.format(Locale.US, "%.2f", product.getPrice(priceType));
            }
            nameText.setText(name);
            nameText.setMaxLines(3);
            // Under 7 columns a fourth line is allowed when the price is shown.
            if (columnCount < 7)
            {
                if (APP.Config.isShowPrice())
                {
                    nameText.setMaxLines(4);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    if (product.isForOnceProduct() || product.isGramProduct())
                    {
                        popupLauncher.showMultipleOrderPopup(product, selectionListener, false);
                        return;
                    }
                    // The type check comes after the once/gram check, so a once or gram product of
                    // type 99 or 98 still opens the quantity popup.
                    if (product.getType() == 99 || product.getType() == 98)
                    {
                        return;
                    }
                    selectProduct(product);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick (View view)
                {
                    // Always consumes the long press; orderProduct itself skips passive and
                    // message products.
                    orderProduct(product);
                    return true;
                }
            });
        }
        //</editor-fold>
    }
    //</editor-fold>
}
