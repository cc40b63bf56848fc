/*
 * Shows one row per resolved activity, displaying the label and icon of the application that owns
 * it, both loaded through the package manager. Each row view is inflated once, and its child views
 * are cached in a holder stored as the view's tag, so a recycled row only has its text and image
 * replaced.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.menulux.pos.R;

import java.util.List;

import view.CustomFontTextView;

@SuppressLint("DefaultLocale")
public class ApplicationsScreenAdapter extends BaseAdapter 
{
	private Context context;
	private LayoutInflater inflater;
	
	private List<ResolveInfo> activities;
	
	public ApplicationsScreenAdapter(Context applicationContext, List<ResolveInfo> activities)
	{
		inflater=LayoutInflater.from(applicationContext);
		context=applicationContext;
		this.activities=activities;
	}
	
	@Override
	public int getCount() 
	{
		return this.activities.size();
	}

	@Override
	public Object getItem(int i) 
	{
		// Returns the position itself as a boxed Integer, not the ResolveInfo, so a caller that
		// needs the activity must index the list it passed in.
		return i;
	}

	@Override
	public long getItemId(int i) 
	{
		return i;
	}
	
	private static class ViewHolder 
	{
		CustomFontTextView nameView;
		ImageView iconView;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.applications_screen_view, null);
            holder = new ViewHolder();
            holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.time_list_item_unit_name);
            holder.iconView=(ImageView)convertView.findViewById(R.id.time_list_item_icon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
      
	   
        // Label and icon come from the owning application rather than the activity, so two
        // activities of the same app show identical rows.
        ApplicationInfo app = activities.get(position).activityInfo.applicationInfo;
         
        holder.nameView.setText(app.loadLabel(context.getPackageManager()));
        holder.iconView.setImageDrawable(app.loadIcon(context.getPackageManager()));             
        return convertView; 

	}

}
