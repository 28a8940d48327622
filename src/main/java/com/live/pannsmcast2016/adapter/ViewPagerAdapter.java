/*
 * Pager adapter with four fixed pages, each holding a grid of banners backed by its own
 * `GridAdapter`. When a page is created it starts with an empty list and sends
 * `MainActivity.HANDLER_APPLIST` to the callback handler, with the 1-based page number in `obj`.
 * `setArrayListData` uses the same numbering to append banners to that page's grid. Page 4 also
 * shows a delayed privacy-policy link when the shared channel data enables it. Destroyed pages are
 * recycled and removed, and a page created again starts empty.
 */
package com.live.pannsmcast2016.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nordelor.funcast2017.R;
import com.live.pannsmcast2016.activity.MainActivity;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.RecycleUtils;
import com.live.pannsmcast2016.vo.MainBannerData;
import com.live.pannsmcast2016.vo.ShareChannelData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewPagerAdapter extends PagerAdapter {

	private static final String TAG = ViewPagerAdapter.class.getSimpleName();

	private LayoutInflater inflater = null;
	/**
	 * Each adapter is assigned only when its page is created in `instantiateItem`;
	 * `setArrayListData` for a channel is only usable after that page has been built.
	 */
	private GridAdapter channel1Adapter;
	private GridAdapter channel2Adapter;
	private GridAdapter channel3Adapter;
	private GridAdapter channel4Adapter;

	/**
	 * Receives one `HANDLER_APPLIST` message each time a page is created, so a page scrolled out
	 * and back in sends it again.
	 */
	private Handler callbackHandler = null;
	private ShareChannelData shareChannelData;

    private Context context;
	
	public ViewPagerAdapter(Context context, Handler hander, ShareChannelData data) {
		inflater = LayoutInflater.from(context);
        this.context = context;
		callbackHandler = hander;
		shareChannelData = data;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// `getCount` is 4, so only positions 0 to 3 reach this switch, and each one sets `v`.
		View v = null;

		switch (position) {
		case 0:
			v = inflater.inflate(R.layout.view_applist, null);

			GridView gridView1 = (GridView) v.findViewById(R.id.gridview);
			// Each new page starts with a fresh empty list, so banners added earlier are not kept
			// across re-creation.
			channel1Adapter = new GridAdapter(context, 0, new ArrayList<MainBannerData>());
			gridView1.setAdapter(channel1Adapter);
			break;
		case 1:
			v = inflater.inflate(R.layout.view_applist, null);

			GridView gridView2 = (GridView) v.findViewById(R.id.gridview);
			channel2Adapter = new GridAdapter(context, 0, new ArrayList<MainBannerData>());
			gridView2.setAdapter(channel2Adapter);
			break;
		case 2:
			v = inflater.inflate(R.layout.view_applist, null);

			GridView gridView3 = (GridView) v.findViewById(R.id.gridview);
			channel3Adapter = new GridAdapter(context, 0, new ArrayList<MainBannerData>());
			gridView3.setAdapter(channel3Adapter);
			break;
		case 3:
			v = inflater.inflate(R.layout.view_applist, null);

			GridView gridView4 = (GridView) v.findViewById(R.id.gridview);
			channel4Adapter = new GridAdapter(context, 0, new ArrayList<MainBannerData>());
			gridView4.setAdapter(channel4Adapter);

			final TextView textLink = (TextView) v.findViewById(R.id.text_link);

			// Returns an empty string so the link opens the policy URL exactly as given.
			Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
				public String transformUrl(final Matcher match, String url) {
					return "";
				}
			};

			// The link is added only when `policy_yn` is "Y", ignoring case, and the policy URL is
			// non-empty; otherwise `text_link` stays in its layout state.
			if (shareChannelData != null
					&& shareChannelData.getPolicy_yn().equalsIgnoreCase("Y")
					&& !TextUtils.isEmpty(shareChannelData.getPolicy_url())) {
				Pattern pattern1 = Pattern.compile("개인정보처리방침");
				
				Linkify.addLinks(textLink, pattern1,
						shareChannelData.getPolicy_url(), null, mTransform);
				
				// Makes the link visible one second after the page is built.
				textLink.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						textLink.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
			
			break;
		}

		Message msg = new Message();
		msg.what = MainActivity.HANDLER_APPLIST;
		// Converts the 0-based page position to the 1-based channel id, e.g. position 3 sends 4.
		msg.obj = position + 1;

		callbackHandler.sendMessage(msg);

		((ViewPager) container).addView(v);

		return v;
	}

	@Override
	public int getCount() {
		return 4;
	}

	/**
	 * Passes the page's view tree to `RecycleUtils.recursiveRecycle` before removing it, so the
	 * view must not be reused after this call.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		RecycleUtils.recursiveRecycle(view);
		((ViewPager) container).removeView(view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Pages are returned as their own views, so identity comparison is enough.
		return v == o;
	}

	/**
	 * Appends to the channel's existing list and does not replace it; a null or empty list, or a
	 * cid outside 1 to 4, changes nothing. Example: cid 2 with three banners adds three cells to
	 * the second page's grid.
	 */
	public void setArrayListData(final int cid, final ArrayList<MainBannerData> mainBannerData) {
		LogUtil.e("setArrayListData::cid = " + cid);

		switch (cid) {
			case 1:
				if (mainBannerData != null && mainBannerData.size() > 0) {
					ArrayList<MainBannerData> arrayListData = channel1Adapter.getArrayListData();
					arrayListData.addAll(mainBannerData);
					
					channel1Adapter.notifyDataSetChanged();

					LogUtil.e("setArrayListData::arrayListData111 = " + arrayListData);
				}

				break;
			case 2:
				if (mainBannerData != null && mainBannerData.size() > 0) {
					ArrayList<MainBannerData> arrayListData = channel2Adapter.getArrayListData();
					arrayListData.addAll(mainBannerData);

					channel2Adapter.notifyDataSetChanged();

					LogUtil.e("setArrayListData::arrayListData222 = " + arrayListData);
				}
				
				break;
			case 3:
				if (mainBannerData != null && mainBannerData.size() > 0) {
					ArrayList<MainBannerData> arrayListData = channel3Adapter.getArrayListData();
					arrayListData.addAll(mainBannerData);

					channel3Adapter.notifyDataSetChanged();

					LogUtil.e("setArrayListData::arrayListData333 = " + arrayListData);
				}
				
				break;
			case 4:
				if (mainBannerData != null && mainBannerData.size() > 0) {
					ArrayList<MainBannerData> arrayListData = channel4Adapter.getArrayListData();
					arrayListData.addAll(mainBannerData);

					channel4Adapter.notifyDataSetChanged();

					LogUtil.e("setArrayListData::arrayListData444 = " + arrayListData);
				}
				
				break;
		}
	}
}
