/*
 * Feeds a list view with one row per ConnectedDevice, showing the device name, its IP and a
 * coloured status dot picked from the device's ConnectionStatus. Rows are inflated once and then
 * recycled. A holder stored as the row's tag keeps the child views, so rebinding a recycled row
 * needs no repeated lookups.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.menulux.pos.R;

import dialog.ConnectedDevice;

import java.util.ArrayList;

import view.CustomFontTextView;

import network.ConnectionStatus;

class ConnectedDeviceAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied, so edits the caller makes to this list show after the next
	 * data-set notification. A null list counts as empty in getCount and getItem.
	 */
	private ArrayList<ConnectedDevice> devices;
	private LayoutInflater inflater;

	ConnectedDeviceAdapter(Context context, ArrayList<ConnectedDevice> devices)
	{
		this.devices = devices;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		if (this.devices == null)
			return 0;

		return this.devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		if(this.devices==null)
			return null;
		
		return this.devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0, so callers have to tell rows apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ConnectedDevice tempDevice = this.devices.get(position);
		final ConnectionStatus status = tempDevice.getStatus();

		DeviceViewHolder holder;
		if (convertView == null)
		{
			holder = new DeviceViewHolder();
			// Inflated without a parent, so the parent's layout parameters are not applied to the
			// row root.
			convertView = this.inflater.inflate(R.layout.connected_device_line, null);
			
			// The status image is looked up inside its container view, while the two text views
			// are found from the row root.
			RelativeLayout imageContainer = (android.widget.RelativeLayout) convertView.findViewById(R.id.device_status_container);						
			holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.device_name);
			holder.ipView = (CustomFontTextView) convertView.findViewById(R.id.device_ip);
			
			
			holder.statusImage = (ImageView) imageContainer.findViewById(R.id.device_status);

			// Storing the holder on the row lets a recycled convertView come back with its child
			// views already found.
			convertView.setTag(holder);
		}
		else
			holder = (DeviceViewHolder) convertView.getTag();

		holder.nameView.setText(tempDevice.getName());

		// Connected shows green, Waiting shows orange and Disconnected shows red, and each of
		// these also shows the IP. Any other status hides the IP with GONE, so it takes no space,
		// and shows gray. Each case sets visibility again because a recycled row may still have
		// its IP hidden from an earlier bind.
		switch (status)
		{
		case Connected:
			holder.ipView.setText(tempDevice.getIp());
			holder.ipView.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.green_circle);
			break;
		case Waiting:
			holder.ipView.setText(tempDevice.getIp());
			holder.ipView.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.orange_circle);
			break;
		case Disconnected:
			holder.ipView.setText(tempDevice.getIp());
			holder.ipView.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.red_circle);
			break;
		default:
			holder.ipView.setVisibility(View.GONE);
			holder.statusImage.setImageResource(R.drawable.gray_circle);
			break;
		}

		return convertView;
	}

	private static class DeviceViewHolder
	{
		CustomFontTextView nameView;
		CustomFontTextView ipView;
		ImageView statusImage;
	}
}
