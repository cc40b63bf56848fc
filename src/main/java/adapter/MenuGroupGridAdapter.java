/*
 * Shows menu groups as a paged grid of cards, with navigation cards for moving between pages. The
 * constructor reads the image and column settings from APP.Config, derives the card layout and a
 * page size, and loadPage asks CommonMethods.createNewModel to build the current page's model list
 * from pageIndex, itemsPerPage and the full group list. getItemViewType turns each model into a
 * view type, onCreateViewHolder picks an image, text or navigation holder, and every holder binds
 * from the shared models list. A tap on a Next or Previous model moves pageIndex and rebuilds the
 * page; any other tap reports the group to the selection listener.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import config.CustomerConfig;

import enums.MenuGroupCardType;
import enums.MenuViewType;
import enums.ModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listeners.ItemSelectionListener;

import model.BaseModel;
import model.Customer;
import model.MenuGroup;

import utility.CommonMethods;
import utility.ImageSize;

public class MenuGroupGridAdapter extends RecyclerView.Adapter<MenuGroupGridAdapter.CardViewHolder> {

    /**
     * The full, unpaged list; each page is built from it by createNewModel.
     */
    private final List<MenuGroup> groups;
    private final LayoutInflater inflater;
    private final MenuGroupCardType cardType;
    private final boolean showImages;
    private final int columnCount;
    private ItemSelectionListener<MenuGroup> selectionListener;
    /**
     * Holds only the current page and is replaced on each load.
     */
    private ArrayList<BaseModel> models;
    private final int itemsPerPage;
    /**
     * Starts at 0 and moves by one for each Next or Previous tap.
     */
    private int pageIndex;

    public MenuGroupGridAdapter(Context context, List<MenuGroup> list, ItemSelectionListener<MenuGroup> listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = list;

        showImages = APP.Config.isShowImages();
        columnCount = APP.Config.getProductColumnCount();
        cardType = MenuGroupCardType.getCardType(columnCount, showImages);
        // Page size is columns times (columns − 1); for example, 4 columns give 4 × 3 = 12 items
        // per page.
        itemsPerPage = columnCount * (columnCount - 1);
        selectionListener = listener;
        // No refresh is requested here because the adapter has not yet reported any rows.
        loadPage(false);
    }


    /**
     * Returns true only for Next or Previous, after moving pageIndex by one and rebuilding the
     * page. Null or any other type returns false, so the caller goes on to normal selection.
     */
    private boolean handleNavigation(@Nullable ModelType type) {
        if (type == null)
            return false;
        switch (type){
            case Next:
                pageIndex++;
                reloadPage();
                return true;
            case Previous:
                pageIndex--;
                reloadPage();
                return true;
        }
        return false;
    }

    private void reloadPage() {
       loadPage(true);
    }

    private void loadPage(boolean shouldUpdateView) {
        if (this.models == null)
            this.models = new ArrayList<>();
        // The old list is emptied before the field points at the new list built for the current
        // pageIndex.
        models.clear();
        models = CommonMethods.createNewModel(pageIndex, itemsPerPage, groups);

        // Only navigation reloads pass true; the constructor's first load skips the notify.
        if (shouldUpdateView)
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MenuViewType menuViewType = MenuViewType.GetType(viewType);

        // Image and text cards share cardType's layout, while navigation cards use a layout chosen
        // from the column count alone. Unrecognised types fall back to a text card.
        switch (menuViewType){
            case WithImage:
                View root = inflater.inflate(cardType.getLayout(), parent, false);
                return new ImageCardViewHolder(root);
            case WithoutImage:
                root = inflater.inflate(cardType.getLayout(), parent, false);
                return new TextCardViewHolder(root);
            case Navigation:
                root = inflater.inflate(MenuGroupCardType.getNavigationCardType(columnCount).getLayout(), parent, false);
                return new NavigationCardViewHolder(root);
            default:
                root = inflater.inflate(cardType.getLayout(), parent, false);
                return new TextCardViewHolder(root);
        }
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any model whose type is not Original becomes a navigation card. Originals become image
        // or text cards depending on showImages, which is fixed for the adapter's lifetime.
        ModelType modelType = models.get(position).getModelType();
        if (!ModelType.Original.equals(modelType)) {
            return MenuViewType.Navigation.getType();
        } else {
            if (showImages)
                return MenuViewType.WithImage.getType();
            return MenuViewType.WithoutImage.getType();
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position){

        }
    }

    public class ImageCardViewHolder extends  CardViewHolder {

        TextView label;
        SimpleDraweeView image;

        public ImageCardViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.menu_group_card_text);
            image = itemView.findViewById(R.id.menu_group_card_image);
            image.setDrawingCacheEnabled(false);
        }

        @Override
        public void bind(int position) {
            final BaseModel baseModel = models.get(position);
            final ModelType modelType = baseModel.getModelType();
            final MenuGroup menuGroup;

            // menuGroup is set only for Original models. Other types take the default branch and
            // bind from the model's resource id and text.
            if (modelType.equals(ModelType.Original)) {
                menuGroup = ((MenuGroup) baseModel);
            }
            else
                menuGroup=null;

            Uri.Builder builder = new Uri.Builder();
            switch (modelType) {
                case Original:
                    String name = menuGroup.getName();
                    label.setText(name);
                    // A group with an image prefers its locally stored x200-scaled file. If that
                    // file is missing, the remote URL for the same size is loaded, with a
                    // placeholder and a failure image set on the hierarchy.
                    if(menuGroup.hasImage()){

                        String path = menuGroup.getImageStoragePath();
                        ImageSize size = ImageSize.x200;
                        String scaledPath = CommonMethods.appendSuffixAtImage(path, size);
                        if(new File(scaledPath).exists()){
                            Uri uri = Uri.parse("file://" + new File(scaledPath).toString());
                            image.setImageURI(uri);

                        }
                        else {
                            Drawable loading = APP.Resource.getDrawable(R.drawable.no_product_image);
                            Drawable failed = APP.Resource.getDrawable(R.drawable.launcher_icon);
                            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(APP.Resource).setPlaceholderImage(loading).setFailureImage(failed).build();
                            image.setHierarchy(hierarchy);

                            String groupImageUrl = menuGroup.getImageUrl(size);
                            Uri uri = Uri.parse(groupImageUrl);

                            image.setImageURI(uri);
                        }
                    }
                    else if(!menuGroup.hasImage()) {
                        Customer customer = CustomerConfig.GetCustomer();
                        ImageSize size = ImageSize.x200;
                        String logoPath = customer.getLogoPath(size);

                        if(new File(logoPath).exists()){

                            Uri uri = Uri.parse("file://" + new File(logoPath).toString());
                            image.setImageURI(uri);
                        }
                        else {
                            Drawable loading = APP.Resource.getDrawable(R.drawable.no_product_image);
                            Drawable failed = APP.Resource.getDrawable(R.drawable.launcher_icon);
                            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(APP.Resource).setPlaceholderImage(loading).setFailureImage(failed).build();

                            image.setHierarchy(hierarchy);

                            String groupImageUrl = CustomerConfig.GetCustomer().getImageUrl(size);
                            Uri uri = Uri.parse(groupImageUrl);
                            image.setImageURI(uri);
                            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }

                    break;
                default:
                    // Non-original models show a drawable through a res: URI whose path is the
                    // model's resource id.
                    Uri uri = builder.scheme("res")
                            .path(String.valueOf(baseModel.getResource()))
                            .build();

                    image.setImageURI(uri);
                    label.setText(baseModel.getText());
            }

            // finalGroup is null for non-original models. For Next and Previous, the click handler
            // returns before the listener would see it.
            final MenuGroup finalGroup = menuGroup;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation is checked first, so Next and Previous taps page the grid instead
                    // of selecting.
                    if (handleNavigation(modelType))
                        return;

                    if (selectionListener != null) {
                        selectionListener.onItemSelected(finalGroup);
                    }
                }
            });

        }
    }

    public class TextCardViewHolder extends CardViewHolder {

        TextView label;

        public TextCardViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.menu_group_card_text);
        }

        @Override
        public void bind(int position) {

            final BaseModel baseModel = models.get(position);

            // The cast relies on getItemViewType sending only Original models to text cards when
            // images are off. The default case in onCreateViewHolder also creates this holder.
            final MenuGroup group = ((MenuGroup) baseModel);
            final ModelType modelType = baseModel.getModelType();
            String name = group.getName();
            label.setText(name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Original models make handleNavigation return false, so the tap goes on to
                    // selection.
                    if (handleNavigation(modelType))
                        return;

                    if (selectionListener != null) {
                        selectionListener.onItemSelected(group);
                    }

                }
            });

        }
    }

    public class NavigationCardViewHolder extends CardViewHolder {

        SimpleDraweeView image;
        TextView label;

        public NavigationCardViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.menu_group_card_image);
            label = itemView.findViewById(R.id.menu_group_card_text);
            image.setDrawingCacheEnabled(false);
        }

        @Override
        public void bind(int position) {
            // Navigation cards bind only an icon from a res: URI and the model's text. Their taps
            // page the grid and never reach the selection listener.
            BaseModel baseModel = models.get(position);
            final ModelType modelType = baseModel.getModelType();
            Uri uri = new Uri.Builder().scheme("res")
                    .path(String.valueOf(baseModel.getResource()))
                    .build();
            image.setImageURI(uri);
            label.setText(baseModel.getText());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleNavigation(modelType);
                }
            });
        }
    }

}
