/*
 * Shows a fixed list of TV schedule entries and, on back press, decides whether to show an exit
 * popup before closing. `onCreate` reads `UnityReData` from the launching intent and fills
 * `tvList`, whose order `TvListAdapter` relies on for its click targets. `onBackPressed` checks
 * the `end_update_yn` and `end_view_cnt` flags and a stored date, then calls either
 * `finishDialogShow` or `appFinish`. `appFinish` closes only on a second press within 5 seconds,
 * tracked through `isAppFinish` and `handler`. `notEndPopupUrl` carries state between dialog
 * calls, so the popup without a URL is shown only once before presses go straight to `appFinish`.
 */
package com.live.pannsmcast2016.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.funcast2017.R;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.adapter.TvListAdapter;
import com.live.pannsmcast2016.util.DateUtils;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.StringUtils;
import com.live.pannsmcast2016.vo.UnityReData;

import java.util.ArrayList;

public class TestActivity extends Activity {

    public static final String TAG = TestActivity.class.getSimpleName();

    private ListView listView;
    private TvListAdapter tvAdapter;
    /**
     * Exit-popup settings from the intent extra; null when the extra is absent, and
     * `onBackPressed` then goes straight to `appFinish`.
     */
    private UnityReData unity;

    /**
     * Order matters: `TvListAdapter` maps click positions 0 to 13 to URL resources and linkifies
     * the last entry, so inserting or reordering items shifts every target.
     */
    private ArrayList<String> tvList = new ArrayList<String>();

    /**
     * Created on the main thread and used only to clear `isAppFinish` after the back-press window.
     */
    protected final Handler handler = new Handler();

    /**
     * Becomes true once the user confirms the popup that has no end URL; later calls to
     * `finishDialogShow` then skip the dialog and go to `appFinish`.
     */
    private boolean notEndPopupUrl = false;
    /**
     * True for 5 seconds after a first back press; a second press in that window closes the
     * activity.
     */
    private boolean isAppFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        unity = (UnityReData) getIntent().getSerializableExtra(MyApp.TOTAL_API_KEY);

        // The first row is highlighted by the adapter and the last row becomes the policy link, so
        // new schedule rows belong between them.
        tvList.add("드라마/예능 다시보기");
        tvList.add("Kbs 편성표");
        tvList.add("SBS 편성표");
        tvList.add("MBC 편성표");
        tvList.add("JTBC 편성표");
        tvList.add("MBN 매일방송  편성표");
        tvList.add("채널A 편성표");
        tvList.add("TV조선 편성표");
        tvList.add("tvN 편성표");
        tvList.add("KBS Drama 편성표");
        tvList.add("SBS플러스  편성표");
        tvList.add("MBC 드라마넷  편성표");
        tvList.add("KBS N SPORTS 편성표");
        tvList.add("SBS Sports 편성표");
        tvList.add("개인정보처리방침");

        listView = (ListView) findViewById(R.id.test_list);
        tvAdapter = new TvListAdapter(this, tvList);
        listView.setAdapter(tvAdapter);
    }

    @Override
    public void onBackPressed() {
        // Example: `end_update_yn` "Y" with `end_view_cnt` "N" shows the popup on every press,
        // while `end_view_cnt` "Y" shows it only when the stored date compares as passed; any
        // other `end_update_yn` goes to the double-press exit.
        if (unity != null) {
            if (unity.getEnd_update_yn() != null && unity.getEnd_update_yn().equalsIgnoreCase("Y")) {
                if ("Y".equalsIgnoreCase(unity.getEnd_view_cnt())) {
                    try {
                        // The preference holds the date the popup was last shown, and a positive
                        // `diffOfDate` result allows it to show again.
                        if (DateUtils.diffOfDate(StringUtils.getAppPreferences
                                (this, StringUtils.SP_KEY_FINISH_ENDVIEW)) > 0) {
                            finishDialogShow(unity);
                            // Saving the current date after showing the popup limits it to one
                            // showing per stored date.
                            StringUtils.setAppPreferences(this,
                                    StringUtils.SP_KEY_FINISH_ENDVIEW, DateUtils.getNowDate());
                        } else {
                            appFinish();
                        }
                    } catch (Exception e) {
                        // Any failure reading or comparing the stored date falls back to the
                        // normal double-press exit rather than blocking back navigation.
                        LogUtil.e(e);

                        appFinish();
                    }
                } else {
                    finishDialogShow(unity);
                }
            } else {
                appFinish();
            }
        } else {
            appFinish();
        }
    }

    /**
     * Builds the exit popup from `data`: its message is `end_msg`, and its buttons depend on
     * whether `end_url` is empty.
     */
    private void finishDialogShow(final UnityReData data) {
        final String endPopupUrl = data.getEnd_url();

        String positiveButton = getString(R.string.label_finish);

        LogUtil.d("finishDialogShow::endPopupUrl = " + endPopupUrl);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // Converts dp to pixels for the current screen density, e.g. 24dp at density 2.0 gives
        // 48px.
        int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources()
                .getDisplayMetrics());
        int paddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources()
                .getDisplayMetrics());

        TextView customTitle = new TextView(this);
        customTitle.setBackgroundColor(Color.parseColor("#F9BA32"));
        customTitle.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        customTitle.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
        customTitle.setText(getString(R.string.label_notification));
        customTitle.setTextColor(Color.WHITE);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

        alert.setCustomTitle(customTitle);

        alert.setMessage(data.getEnd_msg());

        // With no URL, the first call shows a Confirm-only dialog; confirming sets
        // `notEndPopupUrl`, so the next call builds the dialog but never shows it and calls
        // `appFinish` instead.
        if (TextUtils.isEmpty(endPopupUrl)) {
            if (notEndPopupUrl) {
                appFinish();
            } else {
                alert.setPositiveButton(getString(R.string.label_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                // A click is logged only when `end_bidx` parses to a positive int;
                                // with the default of 0, unparsable values are skipped.
                                if (StringUtils.parseInt(data.getEnd_bidx(), 0) > 0)
                                    MyApp.requestBannerClickLog(TestActivity.this, String.valueOf(data.getEnd_bidx()));

                                notEndPopupUrl = true;
                            }
                        });
                alert.show();
            }
        } else {
            // Finish opens `AdlibCloseActivity` and ends this activity, skipping the double-press
            // check.
            alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    LogUtil.d(TAG, "종료");

                    dialog.dismiss();

                    Intent intent = new Intent(TestActivity.this, AdlibCloseActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            String neutralButton = getString(R.string.label_confirm);
            alert.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    LogUtil.d(TAG, "확인");

                    try {
                        if (StringUtils.parseInt(data.getEnd_bidx(), 0) > 0)
                            MyApp.requestBannerClickLog(TestActivity.this, String.valueOf(data.getEnd_bidx()));

                        String packageName = endPopupUrl.replace("market://details?id=", "");

                        LogUtil.d(TAG, "End Total API");

                        Intent launchIntent;

                        // If the package has a launch intent it is opened directly; otherwise the
                        // raw URL is handed to `ACTION_VIEW` in a new task.
                        if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                            launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        } else {
                            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(endPopupUrl));
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        }

                        startActivity(launchIntent);
                    } catch (Exception e) {
                        // A failure to resolve or start the intent is only logged, so the user
                        // stays on this screen.
                        LogUtil.e(e);
                    }
                }
            });

            alert.show();
        }
    }

    /**
     * Double-press exit: the first call shows a toast and opens a 5-second window, and a call
     * inside that window opens `AdlibCloseActivity` and finishes.
     */
    private void appFinish() {
        if (isAppFinish) {
            Intent intent = new Intent(this, AdlibCloseActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();

            isAppFinish = true;
            // Resets the flag after 5000 ms, so a press after that counts as a first press again.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isAppFinish = false;
                }
            }, 5000);
        }
    }
}
