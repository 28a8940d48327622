/*
 * Binds `TvListAdapter`'s string rows to text views and attaches a click action chosen by row
 * position. Rows 0 to 13 each open the URL from a fixed string resource through `ACTION_VIEW`. The
 * first row is drawn in an accent color, the middle rows in gray, and the last row at a smaller
 * size with its label linkified. The positions therefore only work if the caller's list has the
 * same order as the resources, as `TestActivity` builds it.
 */
package com.live.pannsmcast2016.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordelor.funcast2017.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvListAdapter extends ArrayAdapter<String> {

    /**
     * Row layout passed to the superclass and inflated for new rows; it must contain `tv_text`.
     */
    private static final int viewResourceId = R.layout.row_tv_list;

    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    private ArrayList<String> listData;

    private Context context;

    public TvListAdapter(Context context, ArrayList<String> listData) {
        super(context, viewResourceId, listData);

        this.context = context;
        // The same layout can be reused: `inflate` below attaches to `parent`'s layout params
        // without adding the row to it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listData = listData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retView = convertView;

        if (convertView == null) {
            retView = inflater.inflate(viewResourceId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) retView.findViewById(R.id.tv_text);
            retView.setTag(viewHolder);
        } else {
            // A recycled row reuses its holder, so every property set below must be reset for each
            // position or it keeps the values of the row it last showed.
            viewHolder = (ViewHolder) retView.getTag();
        }

        viewHolder.textView.setText(listData.get(position));
        viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        // Example with 15 items: position 0 gets the accent color, position 14 (`getCount() - 1`)
        // becomes the link row, and positions 1 to 13 are gray.
        if (position == 0) {
            viewHolder.textView.setTextColor(Color.parseColor("#FF724D"));
        } else if (position == getCount() -1) {
            // Linkify builds the link as the scheme string plus the transformed match; returning
            // an empty string makes the link the fixed URL itself.
            Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
                public String transformUrl(final Matcher match, String url) {
                    return "";
                }
            };
            // The pattern must match the last row's text exactly, or no link is created.
            Pattern pattern1 = Pattern.compile("개인정보처리방침");
            Linkify.addLinks(viewHolder.textView, pattern1,
                    "http://app-server.example/api/tvf_privacy.asp", null, mTransform);
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            viewHolder.textView.setTextColor(Color.parseColor("#555555"));
        }
        // The listener captures `position`, and it is replaced on each bind so recycled rows open
        // the right page.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;

                if (position == 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_tv_review)));
                } else if (position == 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_kbs)));
                } else if (position == 2) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_sbs)));
                } else if (position == 3) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_mbc)));
                } else if (position == 4) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_jtbc)));
                } else if (position == 5) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.page_url_mbn_daily_broadcast)));
                } else if (position == 6) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_channel_a)));
                } else if (position == 7) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_tv_chosen)));
                } else if (position == 8) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_tvn)));
                } else if (position == 9) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_kbs_drama)));
                } else if (position == 10) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_sbs_plus)));
                } else if (position == 11) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.page_url_mbc_drama_net)));
                } else if (position == 12) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_kbs_n_sports)));
                } else if (position == 13) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.page_url_sbs_sports)));
                } else {
                    return;
                }

                context.startActivity(intent);
            }
        });

        return retView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
