/*
 * Lists staff members with a full name and a round avatar in a SimpleDraweeView. The avatar is
 * read from a locally stored file whose name comes from the staff image URL. When there is no URL
 * or no such file, it falls back to the bundled gray user image. Along with the view holder, each
 * row carries the staff id under the R.id.staff_id tag key.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.APP;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.menulux.pos.R;

import com.facebook.drawee.generic.RoundingParams;

import java.io.File;
import java.util.ArrayList;

import model.CustomerStaff;

import utility.CommonMethods;
import utility.FileUtils;

import view.CustomFontTextView;

public class StaffListAdapter extends BaseAdapter implements Filterable{

    private LayoutInflater inflater;

    /**
     * Kept by reference; getCount and getItem treat null as empty, while getView indexes it
     * directly.
     */
    private ArrayList<CustomerStaff> staffList;

    private static class StaffListViewHolder{
        SimpleDraweeView imageView;
        CustomFontTextView nameView;
    }

    public StaffListAdapter(Context context, ArrayList<CustomerStaff> staffList) {
        this.staffList = staffList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if(this.staffList == null)
            return 0;

        return this.staffList.size();
    }

    @Override
    public Object getItem(int position) {
        if(this.staffList == null)
            return null;

        return this.staffList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffListViewHolder holder;

        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.staff_list_view, null, false);

            holder = new StaffListViewHolder();
            holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.staff_name);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.staff_image);

            convertView.setTag(holder);
        }else{
            holder = (StaffListViewHolder) convertView.getTag();
        }

        CustomerStaff staff = this.staffList.get(position);

        // A keyed tag keeps the view holder in the plain tag untouched; every bind replaces the
        // id, so a recycled row carries the id of its current staff member.
        convertView.setTag(R.id.staff_id, staff.getStaffID());
        holder.nameView.setText(String.format("%s %s", staff.getName(), staff.getSurname()));

        // Rounding params are built again on each bind: a circle crop with a 1-pixel border in the
        // transparency color.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        int roundingColor = APP.Resource.getColor(R.color.transparency);
        roundingParams.setBorder(roundingColor, 1);
        roundingParams.setRoundAsCircle(true);
        holder.imageView.getHierarchy().setRoundingParams(roundingParams);

        // Builds an image request only to get the resource URI of the gray placeholder, which the
        // branches below use as a fallback.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.user_gray).build();

        // Images are read only from a local file named by CommonMethods.getNamefromUrl inside the
        // FileUtils.StorageFolder.CustomerStaff folder. Nothing is downloaded here.
        if(staff.getImageUrl() != null){

            String namefromUrl = CommonMethods.getNamefromUrl(staff.getImageUrl());
            // The path is the CustomerStaff storage folder joined with the file name taken from
            // the URL.
            String path = FileUtils.StorageFolder.CustomerStaff + "/" + namefromUrl;

            File file = new File(path);

            if(file.exists()) {
                Uri newUri = Uri.parse("file://" + file.toString());
                holder.imageView.setImageURI(newUri);

            }else{
                holder.imageView.setImageURI(imageRequest.getSourceUri());
            }
        }else {
            holder.imageView.setImageURI(imageRequest.getSourceUri());
        }

        return convertView;
    }

}
