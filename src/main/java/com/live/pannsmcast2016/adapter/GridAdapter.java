/*
 * Array adapter that shows banner images in a grid and hands row clicks to the hosting
 * `MainActivity`. The list passed to the constructor is the same one exposed by
 * `getArrayListData`, so callers add items to it and then call `notifyDataSetChanged`. Images load
 * through AQuery with memory and file caching.
 */
package com.live.pannsmcast2016.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.nordelor.funcast2017.R;
import com.live.pannsmcast2016.activity.MainActivity;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.vo.MainBannerData;

import java.util.ArrayList;

/**
 * Grid adapter for banner images
 */
public class GridAdapter extends ArrayAdapter<MainBannerData> {

	/** Initialize variables */
	public String TAG = "[GridAdapter]";
	/**
	 * Shared field reassigned on every `getView` call; it only holds the holder for the row being
	 * bound.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	/**
	 * Same list given to the `ArrayAdapter` superclass, so items appended through
	 * `getArrayListData` appear after `notifyDataSetChanged`.
	 */
	private ArrayList<MainBannerData> arrayAppListData = null;
    private Context context;
	private AQuery aQuery;

	/**
	 * Constructor
	 * 
	 */
	public GridAdapter(Context context, int viewResourceId, ArrayList<MainBannerData> listData) {
		super(context, viewResourceId, listData);
		inflater = LayoutInflater.from(context);
        this.context = context;
		arrayAppListData = listData;

		/* Initialize AQuery */
		aQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public MainBannerData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public ArrayList<MainBannerData> getArrayListData() {
		return arrayAppListData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		// Reads from the backing list directly; a null row skips binding and returns `convertView`
		// unchanged.
		final MainBannerData rowData = arrayAppListData.get(position);

		if (rowData != null) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				retView = inflater.inflate(R.layout.row_grid, null);

				viewHolder.gridImage = (ImageView) retView.findViewById(R.id.grid_image);
				viewHolder.loadingImageView = (ImageView) retView.findViewById(R.id.grid_loading_progress);

				retView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) retView.getTag();
			}

			if (rowData.getBanner_img() != null) {
				try {
					LogUtil.d(TAG, "getView::rowData.getBanner_img() - "
							+ rowData.getBanner_img());

					// The two true flags ask AQuery to cache the image in memory and on file; load
					// errors are swallowed, leaving the image view as it was.
					aQuery.id(viewHolder.gridImage).image(rowData.getBanner_img(), true, true);
				} catch (Exception e) {
				}
			}

			// Casts the context, so this adapter must be created with a `MainActivity` for clicks
			// to work.
			retView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    ((MainActivity) context).showAlertDialogInfoUse(rowData);
				}
			});
		}

		return retView;
	}

	/**
	 * Holds views
	 * 
	 */
	public static class ViewHolder {
		/** UI */
		public ImageView gridImage;
		public ImageView loadingImageView;
	}
}
