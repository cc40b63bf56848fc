/*
 * Shows a paged grid of floors with navigation cards mixed in among them. The grid size is read
 * from the configured column count. Each page is built by CommonMethods.createNewModel from
 * pageIndex, pageSize and the full floor list, and the result becomes items. Every adapter
 * callback reads items. A tap on a Next or Previous card moves pageIndex by one and rebuilds the
 * page. A tap on a floor card reports that item's getIndis() value to floorListener.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import com.facebook.drawee.drawable.ScalingUtils;

import enums.MenuViewType;
import enums.ModelType;
import enums.TableGroupCardType;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemSelectionListener;

import model.BaseModel;
import model.Floor;

import utility.CommonMethods;

import view.CustomFontTextView;

public class FloorGridAdapter extends RecyclerView.Adapter<FloorGridAdapter.FloorBaseViewHolder> {

    private LayoutInflater inflater;

    private List<Floor> floors;

    private ItemSelectionListener<Floor> floorListener;
    private int pageIndex;
    private int pageSize;

    /**
     * Holds the view type of the most recently created holder and is overwritten on each
     * onCreateViewHolder call.
     */
    private MenuViewType cardType;
    private int columnCount;

    /**
     * The current page as built by createNewModel. It is replaced on every rebuild, and bind and
     * getItemViewType index into it directly.
     */
    private List<BaseModel> items;

    public FloorGridAdapter(Context context, ArrayList<Floor> floors) {
        super();
        this.floors = floors;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.columnCount = APP.Config.getTableColumnCount();
        // Page size is columnCount times (columnCount minus one). For example, a column count of 4
        // gives 4 * 3 = 12 cells per page.
        this.pageSize = this.columnCount *(this.columnCount-1);
        // Builds the first page without calling notifyDataSetChanged.
        this.rebuildItems(false);
    }

    /**
     * Returns true only for Next or Previous after it has moved pageIndex and rebuilt the page.
     * For any other type it returns false and leaves the page as it is, so the caller can go on to
     * handle a normal selection.
     */
    private boolean handleNavigation(ModelType modelType) {

        switch (modelType) {
            case Next: {
                this.pageIndex++;
                this.refreshPage();
                return true;
            }

            case Previous: {
                this.pageIndex--;
                this.refreshPage();
                return true;
            }
        }

        return false;
    }

    private void refreshPage() {
        this.rebuildItems(true);
    }

    /**
     * Clears the old list and then replaces it with a fresh list built for the current pageIndex
     * and pageSize. The change is announced only when notifyDataChange is true.
     */
    private void rebuildItems(boolean notifyDataChange) {
        if(this.items == null){
            this.items = new ArrayList<>();
        }

        this.items.clear();
        this.items = CommonMethods.createNewModel(this.pageIndex, this.pageSize, this.floors) ;

        if (notifyDataChange) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FloorBaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public FloorBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        this.cardType = MenuViewType.GetType(viewType);

        switch (this.cardType){
            case Navigation:{
                // The layouts for both card kinds are chosen from the column count, so cards fit
                // the grid width.
                View view = inflater.inflate(TableGroupCardType.getNavigationCardType(columnCount).getLayout(),parent,false);
                return new FloorGridAdapter.FloorNavigationViewHolder(view);
            }

            default:{
                View view = inflater.inflate(TableGroupCardType.getCardType(columnCount).getLayout(),parent,false);
                return new FloorGridAdapter.FloorCardViewHolder(view);
            }
        }

    }


    @Override
    public int getItemCount() {
        if(this.items == null){
            return 0;
        }
        return this.items.size();
    }

    /**
     * Any item that is not Original maps to the Navigation view type and gets a navigation holder.
     * Original items map to WithImage, which onCreateViewHolder sends to the default branch and so
     * to a floor card.
     */
    @Override
    public int getItemViewType(int position) {
        ModelType modelType = this.items.get(position).getModelType();

        if(!ModelType.Original.equals(modelType))
        {
            return MenuViewType.Navigation.getType();
        }

        return MenuViewType.WithImage.getType();
    }

    public void setFloorListener(ItemSelectionListener<Floor> floorListener) {
        this.floorListener = floorListener;
    }

    /* ----------- INNER CLASSES ------------ */

    public class FloorBaseViewHolder extends RecyclerView.ViewHolder {

        public FloorBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {

        }

    }

    public class FloorCardViewHolder extends FloorBaseViewHolder{
        CustomFontTextView nameView;

        public FloorCardViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.table_group_name);
        }

        /**
         * Floor cards are created only for items of the WithImage type, which getItemViewType
         * gives only to Original items, so the cast to Floor applies here.
         */
        @Override
        public void bind(int position) {
            BaseModel baseModel = items.get(position);
            ModelType modelType = baseModel.getModelType();
            Floor floor = null;

            if(ModelType.Original.equals(modelType))
            {
                floor = (Floor) baseModel;
            }

            nameView.setText(floor.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handleNavigation returns false for Original items, so the tap falls through
                    // to floorListener.
                    if(handleNavigation(modelType)){
                        return;
                    }

                    if(floorListener != null ){
                        floorListener.onItemSelected(baseModel.getIndis());
                    }
                }
            });
        }
    }


    public class FloorNavigationViewHolder extends FloorBaseViewHolder{

        SimpleDraweeView imageView;

        public FloorNavigationViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.table_group_card_image);
        }

        @Override
        public void bind(int position) {

            BaseModel baseModel = items.get(position);

            ModelType modelType = baseModel.getModelType();

            // Builds a res: URI whose path is the item's resource id, so the drawee view loads
            // that drawable resource.
            Uri.Builder builder = new Uri.Builder();

            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            builder.scheme("res")
                    .path(String.valueOf(baseModel.getResource()));

            Uri uri = builder.build();
            imageView.setImageURI(uri);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNavigation(modelType);
                }
            });

        }
    }

}
