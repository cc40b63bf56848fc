/*
 * Binds one menu group's products into RecyclerView cards, either as one list or as fixed-size
 * pages that include navigation cards. The constructor reads the display settings once and loads
 * the group's products. With pagination off, productList backs every position. With it on,
 * CommonMethods.createNewModel builds modelList from pageIndex and pageSize, and only its
 * ModelType.Original entries are Products. Each holder's bindItem routes taps to selectProduct or
 * navigate and long presses to orderProduct. setPopupLauncher has to run before any tap reaches a
 * popup branch.
 */
package adapter;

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

import enums.CurrencyCode;
import enums.MenuViewType;
import enums.ModelType;
import enums.OrderSource;
import enums.ProductCardType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.BaseModel;
import model.Feature;
import model.Product;

import utility.CommonMethods;
import utility.FileUtils.StorageFolder;
import utility.ImageSize;

public class ProductCardAdapter extends RecyclerView.Adapter<ProductCardAdapter.CardHolderBase>
{
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private final int menuGroupId;
    /**
     * Price source passed to Product.getPrice whenever a card shows a price.
     */
    private final OrderSource priceType;
    private final ProductSelectionCallback selectionListener;
    private final LayoutInflater inflater;
    /**
     * Read once in the constructor, so a later settings change only applies to a new adapter.
     */
    private final boolean showImages, paginated, featurePopupEnabled;
    /**
     * pageSize is columnCount × (columnCount − 1); with 4 columns that is 4 × 3 = 12 entries per
     * page, and with 1 column it is 0.
     */
    private final int columnCount, pageSize;
    private final ProductCardType cardType;
    /**
     * Current page when paginated: Original entries are cast to Product, and every other entry is
     * shown as a navigation card.
     */
    private List<BaseModel> modelList;
    /**
     * Whole group list, read only when pagination is off.
     */
    private List<Product> productList;
    /**
     * Null until setPopupLauncher is called; the popup branches of selectProduct and orderProduct
     * dereference it.
     */
    private ProductPopupCallback popupLauncher;
    /**
     * Page number passed to createNewModel; starts at 0 and is changed only by navigate.
     */
    private int pageIndex = 0;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Initialization">
    public ProductCardAdapter (Context context, int categoryId, OrderSource priceType, ProductSelectionCallback selectionListener)
    {
        // The categoryId argument is stored as the menu group whose products every load fetches.
        this.menuGroupId = categoryId;
        this.priceType = priceType;
        this.selectionListener = selectionListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showImages = APP.Config.isShowImages();
        columnCount = APP.Config.getProductColumnCount();
        // The card layout depends on both the column count and the image setting, so image and
        // text cards get different layouts from one cardType.
        cardType = ProductCardType.getCardType(columnCount, showImages);
        // one page holds columnCount - 1 rows of cards
        pageSize = columnCount * (columnCount - 1);
        paginated = AppConfig.Config.isPaginationEnable();
        featurePopupEnabled = AppConfig.Config.isFeaturePopup();
        // Initial load with update false: nothing is bound yet, so notifyDataSetChanged is
        // skipped.
        loadProducts(false);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Internal Actions">
    private boolean isNext (ModelType type)
    {
        // Lets the long-press handlers report a long press on a Next card as unhandled.
        return ModelType.Next.equals(type);
    }

    /**
     * Tap path with an ordered chain of checks. A null product or one with status -1 goes to
     * onSelectPassiveProduct, with null passed as is. Once or gram products open the quantity
     * popup with false as the last argument, and this check comes before the feature checks. A
     * product with no features is selected with an empty Feature array. When the feature popup
     * setting is off, a product without special features is selected directly. Anything else opens
     * the feature popup.
     */
    private void selectProduct (Product product)
    {
        if (product == null || product.getStatus() == -1)
        {
            selectionListener.onSelectPassiveProduct(product);
            return;
        }
        if (product.isForOnceProduct() || product.isGramProduct())
        {
            popupLauncher.showMultipleOrderPopup(product, selectionListener, false);
            return;
        }
        if (product.hasNoFeature())
        {
            selectionListener.onSelectProduct(product, new Feature[0]);
            return;
        }
        if (!featurePopupEnabled && product.hasNoSpecialFeature())
        {
            selectionListener.onSelectProduct(product, new Feature[0]);
            return;
        }
        popupLauncher.showMultipleFeaturePopup(false, product, selectionListener);
    }

    /**
     * Long-press path: null, status -1 and message products are ignored, and every other product
     * opens a popup with the order flag true, including products without features.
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

    /**
     * Returns true only for Next and Previous, after moving pageIndex by one and rebuilding the
     * page; callers use this to stop a navigation tap from also selecting a product. Original
     * returns false and leaves the page as it is.
     */
    private boolean navigate (ModelType modelType)
    {
        switch (modelType)
        {
            case Next:
                pageIndex++;
                reloadPage();
                return true;
            case Previous:
                pageIndex--;
                reloadPage();
                return true;
            default:
                return false;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Internal Methods">
    private void reloadPage ()
    {
        // update true so the RecyclerView redraws the new page.
        loadProducts(true);
    }

    private void loadProducts (boolean update)
    {
        // Fetched again on every load, so a page change also picks up the current menu data for
        // the group.
        List<Product> productList = AppConfig.Menus.getMenuGroupProducts(menuGroupId);
        if (!paginated)
        {
            this.productList = productList;
            return;
        }
        if (modelList == null)
        {
            modelList = new ArrayList<>();
        }
        modelList.clear();
        // The new page replaces modelList; holders read positions from this list at bind time.
        modelList = CommonMethods.createNewModel(pageIndex, pageSize, productList);
        if (update)
        {
            // The whole page changes, so a full data-set refresh is used rather than item-level
            // notifications.
            notifyDataSetChanged();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Overrides">
    @Override
    public int getItemCount ()
    {
        // A null list counts as 0 items in either mode.
        if (!paginated)
        {
            return productList == null ? 0 : productList.size();
        }
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public int getItemViewType (int position)
    {
        ModelType modelType = null;
        // Without pagination every position is a plain product, so it is treated as Original.
        BaseModel baseModel = paginated ? modelList.get(position) : null;
        if (paginated)
        {
            modelType = baseModel.getModelType();
        }
        else
        {
            modelType = ModelType.Original;
        }
        // Any non-Original entry, such as Next or Previous, becomes a navigation card whatever
        // showImages says.
        if (!ModelType.Original.equals(modelType))
        {
            return MenuViewType.Navigation.getType();
        }
        if (showImages)
        {
            return MenuViewType.WithImage.getType();
        }
        return MenuViewType.WithoutImage.getType();
    }

    @Override
    public void onBindViewHolder (@NonNull ProductCardAdapter.CardHolderBase holder, int position)
    {
        holder.bindItem(position);
    }

    @NonNull
    @Override
    public ProductCardAdapter.CardHolderBase onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        // WithoutImage, and any enum value not listed, fall through to the text holder.
        MenuViewType menuViewType = MenuViewType.GetType(viewType);
        switch (menuViewType)
        {
            case WithImage:
                // Image and text cards both inflate cardType's layout, which was already picked
                // using showImages, so holder and layout agree.
                View imageCard = inflater.inflate(cardType.getLayout(), parent, false);
                return new ProductCardAdapter.ProductImageCardHolder(imageCard);
            case Navigation:
                // The navigation layout depends only on columnCount, not on the image setting.
                View navigationCard = inflater.inflate(ProductCardType.getNavigationCardType(columnCount).getLayout(), parent, false);
                return new ProductCardAdapter.NavigationCardHolder(navigationCard);
            case WithoutImage:
            default:
                View textCard = inflater.inflate(cardType.getLayout(), parent, false);
                return new ProductCardAdapter.ProductTextCardHolder(textCard);
        }
    }

    public void setPopupLauncher (ProductPopupCallback popupLauncher)
    {
        this.popupLauncher = popupLauncher;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Holders">
    protected static abstract class CardHolderBase extends RecyclerView.ViewHolder
    {
        /**
         * Common holder type, so onBindViewHolder can call bindItem without knowing the card kind;
         * the base bindItem does nothing.
         */
        public CardHolderBase (@NonNull View itemView)
        {
            super(itemView);
        }

        public void bindItem (int position)
        {

        }
    }

    /**
     * Created only for the Navigation view type, which getItemViewType returns only in paginated
     * mode.
     */
    public class NavigationCardHolder extends ProductCardAdapter.CardHolderBase
    {
        //<editor-fold defaultstate="collapsed" desc="Constructor">
        SimpleDraweeView image;
        ImageView closedImage;

        public NavigationCardHolder (@NonNull View itemView)
        {
            super(itemView);
            // Makes the whole card take taps and focus, since the click listener is set on
            // itemView.
            itemView.setClickable(true);
            itemView.setFocusable(true);
            image = itemView.findViewById(R.id.product_card_image);
            closedImage = itemView.findViewById(R.id.product_closed_image);
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Overrides">
        @Override
        public void bindItem (int position)
        {
            // Reads modelList directly; valid because navigation cards exist only when paginated.
            BaseModel baseModel = modelList.get(position);
            ModelType modelType = baseModel.getModelType();
            // The entry's resource id is loaded through a res-scheme URI, e.g. path "2131230900"
            // for that id.
            image.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(baseModel.getResource())).build());
            if (closedImage != null)
            {
                // Holders are recycled, so the closed overlay is hidden on every bind.
                closedImage.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    // modelType was captured at bind time, so the tap acts on the entry that was
                    // bound.
                    navigate(modelType);
                }
            });
        }
        //</editor-fold>
    }

    /**
     * Product card with name, price, currency and image.
     */
    public class ProductImageCardHolder extends CardHolderBase
    {
        //<editor-fold defaultstate="collapsed" desc="Constructor">
        TextView nameText, priceText, currencyText;
        SimpleDraweeView imageView;
        ImageView closedImage;

        public ProductImageCardHolder (@NonNull View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.product_card_text);
            priceText = itemView.findViewById(R.id.product_card_price);
            currencyText = itemView.findViewById(R.id.product_card_price_currency);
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
            final BaseModel baseModel = paginated ? modelList.get(position) : productList.get(position);
            final ModelType modelType = paginated ? baseModel.getModelType() : ModelType.Original;
            // In paginated mode the product is null for non-Original entries; otherwise it is the
            // list item.
            final Product product = paginated ? (ModelType.Original.equals(modelType) ? (Product) baseModel : null) : productList.get(position);
            // Text is set from the model first; for products it is then replaced by the product
            // name below.
            nameText.setText(baseModel.getText());
            currencyText.setText(CurrencyCode.GetResource(AppConfig.Menus.getCurrencyID()));
            if (modelType.equals(ModelType.Original))
            {
                nameText.setText(product.getName());
                // Two name lines when the price is hidden, cut to one when the price row is shown.
                nameText.setMaxLines(2);
                priceText.setVisibility(View.GONE);
                if (APP.Config.isShowPrice())
                {
                    priceText.setVisibility(View.VISIBLE);
                    // Locale.US keeps a dot separator with two decimals, e.g. 12.5 → "12.50".
                    priceText.setText(String.format(Locale.US, "%.2f", product.getPrice(priceType)));
                    nameText.setMaxLines(1);
                }
                String imageUrl = product.getImageUrl();
                StorageFolder storageFolder = StorageFolder.Products;
                // When the product's image name fails validation, the customer's image from the
                // Customer folder is used instead.
                if (!CommonMethods.isFileNameValid(imageUrl))
                {
                    imageUrl = CustomerConfig.GetCustomer().getImageUrl();
                    storageFolder = StorageFolder.Customer;
                }
                final String name = CommonMethods.getFileName(imageUrl);
                // Looks up the 200-size variant; a null path means no local file, so the image is
                // cleared below.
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
                    // Clearing stops a recycled holder from showing the previous product's image.
                    imageView.setImageURI((Uri) null);
                }
            }
            if (closedImage != null)
            {
                closedImage.setVisibility(View.GONE);
                // Status -1 products show the closed overlay.
                if (product != null && product.getStatus() == -1)
                {
                    closedImage.setVisibility(View.VISIBLE);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // Navigation entries are handled first; navigate returns false for Original,
                    // so product taps continue.
                    if (navigate(modelType))
                    {
                        return;
                    }
                    if (product == null)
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
                    // Returning false on a Next card leaves the long press unconsumed.
                    if (isNext(modelType))
                    {
                        return false;
                    }
                    if (product == null)
                    {
                        return false;
                    }
                    orderProduct(product);
                    return true;
                }
            });
        }
        //</editor-fold>
    }

    /**
     * Text-only card; when prices are enabled the price goes under the name in the same TextView.
     */
    public class ProductTextCardHolder extends CardHolderBase
    {
        //<editor-fold defaultstate="collapsed" desc="Constructor">
        TextView nameText;
        ImageView closedImage;

        public ProductTextCardHolder (@NonNull View itemView)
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
            final BaseModel baseModel = paginated ? modelList.get(position) : productList.get(position);
            final ModelType modelType = paginated ? baseModel.getModelType() : ModelType.Original;
            final Product product = paginated ? (ModelType.Original.equals(modelType) ? (Product) baseModel : null) : productList.get(position);
            if (closedImage != null)
            {
                closedImage.setVisibility(View.GONE);
                if (product != null && product.getStatus() == -1)
                {
                    closedImage.setVisibility(View.VISIBLE);
                }
            }
            if (product != null)
            {
                String name = product.getName();
                if (APP.Config.isShowPrice())
                {
                    // Name and price on two lines, e.g. "Tea\n3.50".
                    name = product.getName() + "\n" + String.format(Locale.US, "%.2f", product.getPrice(priceType));
                }
                nameText.setText(name);
                nameText.setMaxLines(3);
            }
            // Under 7 columns, cards are wide enough that 4 lines are allowed when the price is
            // shown.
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
                    if (navigate(modelType))
                    {
                        return;
                    }
                    if (product == null)
                    {
                        return;
                    }
                    // Taps on products of type 99 or 98 are ignored here; a long press still
                    // reaches orderProduct.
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
                    if (isNext(modelType))
                    {
                        return false;
                    }
                    // orderProduct returns early on a null product itself.
                    orderProduct(product);
                    return true;
                }
            });
        }
        //</editor-fold>
    }
    //</editor-fold>
}
