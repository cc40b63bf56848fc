/*
 * Lists stock cards with an image, code, name, group, unit and stock level, and filters them by a
 * typed query. The full list and the filtered list start as the same reference. getCount, getItem
 * and getView read only the filtered list, and the filter always searches the full one. Filtering
 * runs through Android's Filter: performFiltering builds the result off the UI thread, and
 * publishResults installs it and redraws. Row taps go to the StockCardCallback given to
 * setListener.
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

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import com.facebook.drawee.view.SimpleDraweeView;
import com.menulux.pos.R;

import listeners.StockCardCallback;

import enums.StockUnit;

import java.util.ArrayList;
import java.util.List;

import model.StockCard;

import utility.CommonMethods;
import utility.ImageHelper;
import utility.ImageSize;

import view.CustomFontTextView;

class StockCardAdapter extends BaseAdapter implements Filterable
{
	private List<StockCard> stocks;
	/**
	 * Starts as the same list as stocks. Only a non-empty query replaces it with a new list.
	 */
	private ArrayList<StockCard> filteredStocks; // Used for filtering
	private LayoutInflater inflater;
	private StockCardCallback listener;
	/**
	 * A card's relative image path is appended to this base to form the full image address.
	 */
	private static String imageBaseUrl= "http://storage.example/products/";
	
	private static class StockViewHolder
	{
		SimpleDraweeView imageView;
		CustomFontTextView codeView;
		CustomFontTextView nameView;
		CustomFontTextView groupView;
		CustomFontTextView unitView;
		CustomFontTextView levelView;
	}
	



	public StockCardAdapter(Context context, ArrayList<StockCard> stocks)
	{
		this.stocks = stocks;
		this.filteredStocks = stocks;
		inflater = LayoutInflater.from(context);
	}

	public void setListener(StockCardCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Resets both lists, which drops any active filter result. The caller has to notify for a
	 * redraw.
	 */
	public void setItems(ArrayList<StockCard> items)
	{
		filteredStocks = items;
		stocks = items;
	}

	@Override
	public int getCount()
	{
		if (filteredStocks == null)
			return 0;

		return filteredStocks.size();
	}

	@Override
	public Filter getFilter()
	{
		Filter checkFilter = new StockCardFilter();
		return checkFilter;
	}

	@Override
	public Object getItem(int position)
	{
		if (filteredStocks == null)
			return null;

		return filteredStocks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions within the filtered list, so they shift after each filter.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final StockCard stockCard = filteredStocks.get(position);

		StockViewHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.stock_list_item, null);

			holder = new StockViewHolder();
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.stock_card_image);
			holder.codeView = (CustomFontTextView) convertView.findViewById(R.id.stock_code);
			holder.nameView = (CustomFontTextView) convertView.findViewById(R.id.stock_name);
			holder.groupView = (CustomFontTextView) convertView.findViewById(R.id.stock_group_name);
			holder.unitView = (CustomFontTextView) convertView.findViewById(R.id.stock_unit_type);
			holder.levelView = (CustomFontTextView) convertView.findViewById(R.id.stock_level);

			convertView.setTag(holder);
		}
		else
		{
			holder = (StockViewHolder) convertView.getTag();
		}

		String stockName = stockCard.getName();

		// Stock card image with a placeholder hierarchy
		holder.imageView.setHierarchy(ImageHelper.createRoundedHierarchy(R.drawable.macarons));
		

		if (stockCard.getImageUrl()!=null) {			
			String fullUrl = imageBaseUrl+stockCard.getImageUrl(ImageSize.x100);
			holder.imageView.setImageURI(Uri.parse(fullUrl));
		}
		
		
		
		GenericDraweeHierarchy imageHierarchy = ImageHelper.createRoundedHierarchy(R.drawable.macarons);
		holder.imageView.setHierarchy(imageHierarchy);
		
		String imageToShow = stockCard.getImageUrl(ImageSize.x100);
		if (imageToShow!=null)
			imageToShow = imageBaseUrl+imageToShow;
		
		
		
		Uri imageUri = null;

		if (imageToShow != null)	
			imageUri = Uri.parse(imageToShow);				
					
		// A card without an x100 image passes a null Uri, so a recycled row does not keep the
		// previous card's image.
		holder.imageView.setImageURI(imageUri);
	

		holder.codeView.setText(stockCard.getCode());
		holder.nameView.setText(stockName);
		holder.groupView.setText(stockCard.getGroup());

		// Maps the raw unit value to a StockUnit, then to its display text.
		StockUnit stockUnit = StockUnit.GetStockUnit(stockCard.getUnit());
		holder.unitView.setText(StockUnit.GetText(stockUnit));

		// Prefixing "" turns the level into a String for setText.
		holder.levelView.setText("" + stockCard.getStockLevel());

		// Set again on every bind so the click reports this row's card.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onStockCardSelected(stockCard);
			}
		});

		return convertView;
	}

	private class StockCardFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults oReturn = new FilterResults();

			// A null or empty query restores the full list reference.
			if (constraint == null || constraint.length() == 0)
			{
				oReturn.values = stocks;
				oReturn.count = stocks.size();
			}
			else
			{
				final List<StockCard> list = new ArrayList<StockCard>();

				for (final StockCard stockCard : stocks)
				{
					try
					{
						// Name match ignores case through ToUpper, while the code match below is
						// case-sensitive. A card with a null name is still checked by its code.
						String target = stockCard.getName();

						if (target != null && CommonMethods.ToUpper(target).contains(
								CommonMethods.ToUpper(constraint.toString())))
						{
							list.add(stockCard);
							continue;
						}

						// The code is tried only when the name did not match, so a card is added
						// at most once.
						target = stockCard.getCode();

						if (target == null)
							continue;
						
						// Does a case-sensitive substring match on the raw query.
						if (target.contains(constraint.toString()))
							list.add(stockCard);
					}
					catch (final NullPointerException e)
					{
						e.printStackTrace();
					}
				}

				oReturn.values = list;
				oReturn.count = list.size();
			}

			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// The cast is unchecked. The values set in performFiltering are either the full list
			// or a new ArrayList. publishResults runs on the UI thread, so swapping the list here
			// stays in step with getView.
			filteredStocks = (ArrayList<StockCard>) (results.values);
			notifyDataSetChanged();
		}
	}
}
