/*
 * Shows one menu group's products as RecyclerView cards and turns taps into order actions.
 * loadProducts reads the products from AppConfig; with pagination on, CommonMethods.createNewModel
 * cuts them into the models of the current pageIndex, which can include navigation cards.
 * getItemViewType picks a navigation, image or text card per item, and each holder's bind wires a
 * tap to navigate or selectProduct and a long press to showProductOptions. Results reach the
 * constructor's ProductSelectionCallback, and popups go through the handler from setPopupHandler,
 * which has to be set before any card that opens a popup is tapped.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.AppConfig;
import config.CustomerConfig;

import enums.MenuViewType;
import enums.ModelType;
import enums.OrderSource;
import enums.ProductCardLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listeners.ProductPopupCallback;
import listeners.ProductSelectionCallback;

import model.BaseModel;
import model.Feature;
import model.Product;

import utility.CommonMethods;
import utility.FileUtils;
import utility.ImageSize;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private final int menuGroupId;
    private ProductPopupCallback popupHandler;
    private final ProductSelectionCallback selectionListener;
    private final OrderSource priceType;
    private final LayoutInflater inflater;
    private final boolean showImages;
    private final int productColumnCount;
    private final ProductCardLayout cardType;
    private final boolean featurePopupEnabled;
    private final int itemsPerPage;
    /**
     * Used when pagination is off; every position is a product.
     */
    private List<Product> products;
    /**
     * Used when pagination is on; each position is a product or a navigation model of the current
     * page.
     */
    private List<BaseModel> models;
    /**
     * Current page, changed only by navigate and read by loadProducts when it rebuilds the models.
     */
    private int pageIndex = 0;
    private final boolean paginationEnabled;

    public ProductAdapter(@NonNull Context context, int menuGroupId, OrderSource source, ProductSelectionCallback callback) {
        //  initialize set up parameters
        this.menuGroupId = menuGroupId;
        this.priceType = source;
        this.selectionListener = callback;

        //  initialize variables
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showImages = APP.Config.isShowImages();
        this.productColumnCount = APP.Config.getProductColumnCount();
        this.cardType = ProductCardLayout.getCardType(productColumnCount, showImages);
        // Page size is the column count times one less than it, e.g. 4 columns give 4 × 3 = 12
        // models per page.
        this.itemsPerPage = productColumnCount * (productColumnCount - 1);
        this.paginationEnabled = AppConfig.Config.isPaginationEnable();
        this.featurePopupEnabled = AppConfig.Config.isFeaturePopup();

        //  now sync load the products
        loadProducts(false);
    }

    /**
     * Counts whichever list the pagination setting uses; with pagination the count may include
     * navigation models.
     */
    @Override
    public int getItemCount() {
        if (!paginationEnabled) {
            return products == null ? 0 : products.size();
        }

        return models == null ? 0 : models.size();
    }

    /**
     * Without pagination every item is a plain product, so only the image setting picks the card;
     * with pagination any model whose type is not Original, such as Next or Previous, gets the
     * navigation card.
     */
    @Override
    public int getItemViewType(int position) {
        BaseModel model = paginationEnabled ? models.get(position) : null;

        //      fetch model type  --     Navigation : Original
        ModelType modelType = paginationEnabled ? model.getModelType() : ModelType.Original;

        //  Check if model type original
        if (!ModelType.Original.equals(modelType)) {
            return MenuViewType.Navigation.getType();
        }

        //      check if images shall be shown
        return showImages ? MenuViewType.WithImage.getType() : MenuViewType.WithoutImage.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Navigation cards use a layout chosen for the column count; the image and plain variants
        // share cardType's layout and differ only in the holder that binds it, and any type other
        // than WithImage and Navigation gets the text holder.
        switch (MenuViewType.GetType(viewType)) {
            case WithImage:
                View imageView = inflater.inflate(cardType.getLayout(), parent, false);
                return new ImageProductViewHolder(imageView);


            case Navigation:
                View navView = inflater.inflate(ProductCardLayout.getNavigationCardType(productColumnCount).getLayout(), parent, false);
                return new NavigationViewHolder(navView);


            default:
                View view = inflater.inflate(cardType.getLayout(), parent, false);
                return new TextProductViewHolder(view);
        }
    }

    public void setPopupHandler(ProductPopupCallback handler) {
        this.popupHandler = handler;
    }

    private boolean isNext(ModelType modelType) {
        return ModelType.Next.equals(modelType);
    }

    /**
     * Checks run in order: a missing or closed (status -1) product is reported as passive; then
     * for-once and gram products open the order popup, even if they have no features; a
     * featureless product is selected directly with an empty feature array; with the feature popup
     * turned off, a product without special features is also selected directly; anything else
     * opens the feature popup. Moving the feature checks above the for-once/gram check would skip
     * the order popup for those products.
     */
    private void selectProduct(Product product) {
        //  missing or closed product
        if (product == null || product.getStatus() == -1) {
            this.selectionListener.onSelectPassiveProduct(product);

            //  break execution
            return;
        }

        if (product.isForOnceProduct() || product.isGramProduct()) {
            //  stop going further
            this.popupHandler.showMultipleOrderPopup(product, selectionListener, false);
            return;
        }

        //  check if no feature or no special feature
        if (product.hasNoFeature()) {
            //  notify listener
            this.selectionListener.onSelectProduct(product, new Feature[0]);  //  handle no feature product
            return;
        }

//        check if only feature popup is disabled and product hane no special feature
        if (!featurePopupEnabled && product.hasNoSpecialFeature()) {
            //  notify listener
            this.selectionListener.onSelectProduct(product, new Feature[0]);  //  handle no special product without showing feature popup
            return;
        }

        this.popupHandler.showMultipleFeaturePopup(false, product, selectionListener);
    }

    /**
     * Long-press counterpart of selectProduct that passes true where selectProduct passes false:
     * it ignores missing, closed and message products, opens the order popup for for-once, gram
     * and featureless products and the feature popup otherwise, and never selects directly.
     */
    private void showProductOptions(Product product) {
        //  missing or closed product, or a message product
        if (product == null || product.getStatus() == -1) return;

        if (product.isMessageProduct()) return;

        //  one-time OR gram product
        if (product.isForOnceProduct() || product.isGramProduct()) {
            this.popupHandler.showMultipleOrderPopup(product, selectionListener, true);
            return;
        }

        //  this product could be either non-feature one
        if (product.hasNoFeature()) {
            this.popupHandler.showMultipleOrderPopup(product, selectionListener, true);
            return;
        }

        //  or has feature
        //  show popup here
        popupHandler.showMultipleFeaturePopup(true, product, selectionListener);
    }

    /**
     * Moves one page forward or back and rebuilds the models; returns true for Next and Previous
     * so the click handlers stop there, and false for every other type.
     */
    private boolean navigate(ModelType modelType) {
        switch (modelType) {
            case Next:
                this.pageIndex++;
                reload();

                return true;

            case Previous:
                this.pageIndex--;
                reload();

                return true;
        }

        return false;
    }

    private void reload() {
        //       re load
        loadProducts(true);
    }

    /**
     * Reads the group's products from AppConfig on each call. Without pagination the list is
     * stored as is and no notify is sent; with pagination the models are rebuilt for pageIndex and
     * itemsPerPage, and notifyDataSetChanged runs only when reload is true, which is the page-turn
     * case.
     */
    private void loadProducts(boolean reload) {
        //  page index and page size setup
        List<Product> products = AppConfig.Menus.getMenuGroupProducts(menuGroupId);

        //  without pagination the plain product list is used
        if (!paginationEnabled) {
            this.products = products;

            return;
        }

        //  models list null
        if (models == null) {
            models = new ArrayList<>();
        }

        //  clear the models list
        models.clear();

        //  here is the paging portion
        models = CommonMethods.createNewModel(pageIndex, itemsPerPage, products);

        if (reload)
            notifyDataSetChanged();
    }

    /**
     * Base holder; the adapter calls bind with the position, and the subclasses are inner classes
     * so their bind reads models, products and settings straight from the adapter.
     */
    protected static abstract class ProductViewHolder extends RecyclerView.ViewHolder {
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        //  bind specific position data
        public void bind(int position) {

        }
    }

    public class NavigationViewHolder extends ProductViewHolder {

        SimpleDraweeView imageView;
        ImageView closedImage;

        public NavigationViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView.setClickable(true);
            this.itemView.setFocusable(true);

            //  image view
            imageView = itemView.findViewById(R.id.product_card_image);
            closedImage = itemView.findViewById(R.id.product_closed_image);
        }

        @Override
        public void bind(int position) {

            //      obtain model type
            ModelType modelType = models.get(position).getModelType();

            // Loads the navigation model's drawable through a res-scheme URI built from the
            // model's resource id.
            imageView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(models.get(position).getResource())).build());

            // Navigation cards never show the closed overlay; the null check covers layouts that
            // lack that view.
            if (closedImage != null)
                closedImage.setVisibility(View.GONE);

            // modelType is captured per bind, so a recycled holder moves in the direction of the
            // card it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  for navigation
                    navigate(modelType);
                }
            });
        }
    }

    public class TextProductViewHolder extends ProductViewHolder {

        TextView nameView;
        ImageView closedImage;

        public TextProductViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.product_card_text);
            closedImage = itemView.findViewById(R.id.product_closed_image);
        }

        @Override
        public void bind(int position) {
            //      obtain model type
            BaseModel model = paginationEnabled ? models.get(position) : products.get(position);
            ModelType modelType = paginationEnabled ? model.getModelType() : ModelType.Original;

            // Without pagination the item is always a product; with pagination only Original
            // models are products, and navigation models leave product null.
            Product product = paginationEnabled ? ModelType.Original.equals(modelType) ? (Product) model : null : products.get(position);

            // Hidden first and shown only for a closed product, so a recycled card does not keep
            // an earlier card's overlay.
            if (closedImage != null) {
                closedImage.setVisibility(View.GONE);

                if (product != null && product.getStatus() == -1)
                    closedImage.setVisibility(View.VISIBLE);
            }

            if (product != null) {
                String text = product.getName();

                // With prices on, the text is the name and the price on two lines, the price in US
                // format with two decimals, e.g. 3.5 becomes 3.50 with a dot separator.
                if (APP.Config.isShowPrice())
                    text = String.format("%s\n%s", product.getName(), String.format(Locale.US, "%.2f", product.getPrice(priceType)));

                nameView.setText(text);

                //  max 3 line length
                nameView.setMaxLines(3);
            }

            // Grids with fewer than 7 columns get a fourth line when prices are shown, overriding
            // the 3-line limit set above.
            if (productColumnCount < 7 && APP.Config.isShowPrice()) {
                nameView.setMaxLines(4);
            }

            // Navigation cards are handled first; after that, products of type 99 or 98 are left
            // unselected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  for navigation
                    if (navigate(modelType))
                        return;

                    //  null checks
                    if (product == null) return;

                    //  if next or previous not selected
                    if (!(product.getType() == 99 || product.getType() == 98)) {
                        selectProduct(product);
                    }
                }
            });

            // Next cards return false so the long press is not consumed; any other card, Previous
            // included, goes to showProductOptions, which ignores a null product.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //  no long press on the next page card
                    if (isNext(modelType))
                        //  end execution
                        return false;

                    showProductOptions(product);

                    return true;
                }
            });
        }
    }

    public class ImageProductViewHolder extends ProductViewHolder {

        TextView nameView, priceView;
        SimpleDraweeView imageView;
        ImageView closedImage;

        public ImageProductViewHolder(@NonNull View itemView) {
            super(itemView);

            //  text and name view and image view
            nameView = itemView.findViewById(R.id.product_card_text);
            priceView = itemView.findViewById(R.id.product_card_price);
            imageView = itemView.findViewById(R.id.product_card_image);
            closedImage = itemView.findViewById(R.id.product_closed_image);

            imageView.setDrawingCacheEnabled(false);
        }

        @Override
        public void bind(int position) {
            //      obtain model type
            BaseModel model = paginationEnabled ? models.get(position) : products.get(position);
            ModelType modelType = paginationEnabled ? model.getModelType() : ModelType.Original;

            Product product = paginationEnabled ? ModelType.Original.equals(modelType) ? (Product) model : null : products.get(position);

//          set text here
            nameView.setText(model.getText());

            // The model text set just above stays on navigation cards; for Original models it is
            // replaced by the product name, and the price and image are bound only in this branch.
            if (modelType.equals(ModelType.Original)) {
                nameView.setText(product.getName());

                nameView.setMaxLines(2);

                //  price
                this.priceView.setVisibility(View.GONE);

                // Showing the price in its own view costs the name a line: the name is limited to
                // 2 lines, or 1 when the price is visible.
                if (APP.Config.isShowPrice()) {
                    this.priceView.setVisibility(View.VISIBLE);
                    this.priceView.setText(String.format(Locale.US, "%.2f", product.getPrice(priceType)));
                    //  max 1 line length
                    nameView.setMaxLines(1);
                }

//                customer logo or product image here
                String logoImageFileName = product.getImageUrl();

                //  default to the product images location
                FileUtils.StorageFolder logoType = FileUtils.StorageFolder.Products;

                //  if product image is not valid file name
                if (!CommonMethods.isFileNameValid(logoImageFileName)) {
                    // A product image name that fails validation falls back to the customer's
                    // image, and the folder switches with it so the path is built in the Customer
                    // folder.
                    logoImageFileName = CustomerConfig.GetCustomer().getImageUrl();

                    //      point to customers logo location
                    logoType = FileUtils.StorageFolder.Customer;
                }

                //      fetch file name
                String fileName = CommonMethods.getFileName(logoImageFileName);

                //      file url
                String fileUrl = CommonMethods.getFileUrl(fileName, logoType, ImageSize.x200);

                if (fileUrl != null) {
                    Uri uri = Uri.parse("file://" + new File(fileUrl).toString());
                    imageView.setImageURI(uri);

                    //  fit inside image
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    imageView.setImageURI((Uri) null);
                }
            }

            if (closedImage != null) {
                closedImage.setVisibility(View.GONE);

                if (product != null) {
                    if (product.getStatus() == -1) {
                        closedImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  for navigation
                    if (navigate(modelType))
                        return;

                    //  null checks
                    if (product == null) return;

                    //  select products
                    selectProduct(product);
                }
            });

            // As on text cards, Next cards leave the long press unconsumed; here a null product
            // also returns false instead of opening options.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //  no long press on the next page card
                    if (isNext(modelType))
                        //  end execution
                        return false;

                    if (product == null) return false;

                    showProductOptions(product);
                    //  end execution
                    return true;
                }
            });
        }
    }
}
