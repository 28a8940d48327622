/*
 * Runs the four-tab banner screen: each tab button or page swipe selects a ViewPager page and
 * restyles the button row through setMenuTextColor. mainHandler, which the pager adapter receives,
 * turns a HANDLER_APPLIST message carrying a tab id into getAppListData. That method serves a
 * cached list or fetches it with AQuery, and responseMainListApi parses the reply, caches it per
 * tab and hands it to the adapter. onBackPressed either arms a two-press exit or shows the
 * server-configured end dialog, and leaving opens AdlibCloseActivity. Banner taps reach
 * moveWebview, sometimes after a notice whose opt-out is kept in shared preferences.
 */
package com.live.pannsmcast2016.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nordelor.funcast2017.R;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.adapter.ViewPagerAdapter;
import com.live.pannsmcast2016.ui.CircleProgressDialog;
import com.live.pannsmcast2016.util.DateUtils;
import com.live.pannsmcast2016.util.LogUtil;
import com.live.pannsmcast2016.util.StringUtils;
import com.live.pannsmcast2016.vo.MainBannerData;
import com.live.pannsmcast2016.vo.ShareChannelData;
import com.live.pannsmcast2016.vo.UnityReData;
import com.mocoplex.adlib.AdlibActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends AdlibActivity{
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Boolean key in the key_pref_name preferences file; once true, showAlertDialogInfoUse skips
	 * its notice and goes straight to moveWebview.
	 */
	public static final String PREF_KEY_INFO_USE_NOT_AGAIN = "not_again";
	public static final int REQUEST_CODE_HOME = 87540;
	/**
	 * Message code handled by mainHandler; msg.obj must be an Integer tab id, because
	 * handleMessage casts it without a check. Ids other than 1 to 4 have no cache slot, so they
	 * always go to the server.
	 */
	public static final int HANDLER_APPLIST = 87541;
	
	private static final int APP_CONTINUE_COUNT = 4;
	
	private Context context;
	
	/**
	 * Last argument of the api_app_list format; it stays "Y" until the first request is queued,
	 * then every later request sends "N".
	 */
	private String appStart = "Y";
	
	private AQuery ajaxQuery;
    private ViewPager mPager;
    private ViewPagerAdapter viewPagerAdapter;
    
    private Button btnChannel1, btnChannel2, btnChannel3, btnChannel4;
    private ImageButton share_btn;
    
    /**
     * Per-tab caches for tab ids 1 to 4; null means not yet loaded, so getAppListData requests
     * that tab from the server.
     */
    private ArrayList<MainBannerData> channel1BannerData;
    private ArrayList<MainBannerData> channel2BannerData;
    private ArrayList<MainBannerData> channel3BannerData;
    private ArrayList<MainBannerData> channel4BannerData;
    /**
     * End-of-app settings read from the launch intent; when null, onBackPressed always uses the
     * two-press exit.
     */
    private UnityReData unity;
    private ShareChannelData shareChannelData;
    
    /**
     * Set by the first back press and cleared by a delayed task 5 seconds later; a second press
     * inside that window leaves the app.
     */
    private boolean isAppFinish = false;
    /**
     * Set by moveWebview just before it opens a banner URL, so onStart on return from that screen
     * opens AdlibCloseActivity.
     */
    public boolean isAnotherActStart = false;
    private boolean isClearHistory = false;
    /**
     * Set once the user confirms the end dialog that has no URL; from then on finishDialogShow
     * falls through to appFinish instead of showing that dialog again.
     */
    private boolean notEndPopupUrl = false;
    
    /**
     * Main-thread handler used to schedule the reset of isAppFinish.
     */
    protected final Handler handler = new Handler();
    
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        
        //애드립 설정.
        setAdlibKey(MyApp.ADLIB_KEY);
        setAdsContainer(R.id.intro_banner_ads);
        
        ajaxQuery = new AQuery(this);
        
        // Both values arrive as Serializable extras under MyApp keys, so either can be null if the
        // launcher left the extra out.
        unity = (UnityReData) this.getIntent().getSerializableExtra(MyApp.TOTAL_API_KEY);
        shareChannelData = (ShareChannelData) this.getIntent().getSerializableExtra(MyApp.SHARE_MENU_KEY);
        // Restored state wins over the launch intent for the share menu. onSaveInstanceState
        // writes it under "save_data" / SHARE_MENU_KEY, so those keys must match.
        if(savedInstanceState != null) {
        	Bundle myBundle = savedInstanceState.getBundle("save_data");
        	shareChannelData = (ShareChannelData) myBundle.getSerializable(MyApp.SHARE_MENU_KEY);
        }

        share_btn = (ImageButton)findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// A positive share id is logged as a banner click before sharing; sharing runs
        		// only for a non-empty URL, and getShare_url must not return null, since isEmpty
        		// is called on it directly.
        		if(shareChannelData != null) {
        			if (shareChannelData.getShare_id() > 0) {
						LogUtil.d(TAG, "onClick::getShare_id() - " + shareChannelData.getShare_id());
						MyApp.requestBannerClickLog(MainActivity.this, shareChannelData.getShare_id() + "");
        			}
        			if(!shareChannelData.getShare_url().isEmpty()) {
	        			kakaoShare();
        			}
        		}
			}
        });
        btnChannel1 = (Button) findViewById(R.id.btn_channel1);
        btnChannel1.setOnClickListener(onClickListener);
        btnChannel2 = (Button) findViewById(R.id.btn_channel2);
        btnChannel2.setOnClickListener(onClickListener);
        btnChannel3 = (Button) findViewById(R.id.btn_channel3);
        btnChannel3.setOnClickListener(onClickListener);
        btnChannel4 = (Button) findViewById(R.id.btn_channel4);
        btnChannel4.setOnClickListener(onClickListener);
        
        // setMenuTextColor reads the button labels from shareChannelData, so it has to run after
        // shareChannelData is set and all four buttons are found.
        setMenuTextColor(0);
        
    	mPager = (ViewPager) findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(this, mainHandler, shareChannelData);
        // Setting the offscreen limit to the page count means no page is destroyed while the user
        // moves between tabs.
        mPager.setOffscreenPageLimit(viewPagerAdapter.getCount());
        mPager.setAdapter(viewPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int position) {
				// Page positions 0 to 3 map directly onto setMenuTextColor; any other position
				// leaves the buttons unchanged.
				isClearHistory = true;
				switch(position) {
					case 0:
						setMenuTextColor(0);
						break;
					
					case 1:
						setMenuTextColor(1);
						break;
					
					case 2:
						setMenuTextColor(2);
						break;
					
					case 3:
						setMenuTextColor(3);
						break;
				}
			}
        });
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle myBundle = new Bundle();
		myBundle.putSerializable(MyApp.SHARE_MENU_KEY, shareChannelData);
		outState.putBundle("save_data", myBundle);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Builds "[app name] message" plus a newline and the share URL, then sends it as plain text to
	 * the first ACTION_SEND handler whose activity class name contains the matched substring. A
	 * missing match is raised as ActivityNotFoundException, so a missing app and a failed launch
	 * show the same toast.
	 */
	private void kakaoShare() {
		try {
			String kakaoMessage = "[" + getString(R.string.app_name) + "] " + getString(R.string.message_kakao) + "\n" + shareChannelData.getShare_url();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			ResolveInfo info = null;
			List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

			for (Iterator<ResolveInfo> i = resInfo.iterator(); i.hasNext();) {
				ResolveInfo candidate = i.next();
				if (candidate.activityInfo.name.contains("kakao.talk")) {
					info = candidate;
					break;
				}
			}

			if (info == null) {
				// 카카오톡 없는 경우
				throw new ActivityNotFoundException();
			}

			// 카카오톡이 있는 경우
			LogUtil.d(TAG, "sendKakaoTalk::kakaoMessage = " + kakaoMessage);

			// 인텐트 실행
			ActivityInfo ai = info.activityInfo;
			// The explicit component skips the system chooser, so only the matched activity
			// receives the text.
			ComponentName component = new ComponentName(ai.applicationInfo.packageName, ai.name);
			intent.setComponent(component);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(Intent.EXTRA_TEXT, kakaoMessage);
			intent.setType("text/plain");
			context.startActivity(intent);

		} catch (ActivityNotFoundException ae) {
			Toast.makeText(this, getString(R.string.message_kakao_not_install), Toast.LENGTH_SHORT).show();
			LogUtil.e(TAG, ae);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
	}
	
	/**
	 * A tab whose list is already cached is handed to the adapter with no network call. Otherwise
	 * api_app_list is filled with the encrypted device id, encrypted CTN, tab id and appStart, and
	 * AQuery calls responseMainListApi by its method name, so renaming that method breaks the
	 * callback.
	 */
	private void getAppListData(int cid) {
		boolean isServerConnet = true;
		switch (cid) {
			case 1:
				if (channel1BannerData != null) {
					isServerConnet = false;
					viewPagerAdapter.setArrayListData(cid, channel1BannerData);
				}
				break;

			case 2:
				if (channel2BannerData != null) {
					isServerConnet = false;
					viewPagerAdapter.setArrayListData(cid, channel2BannerData);
				}
				break;

			case 3:
				if (channel3BannerData != null) {
					isServerConnet = false;
					viewPagerAdapter.setArrayListData(cid, channel3BannerData);
				}
				break;

			case 4:
				if (channel4BannerData != null) {
					isServerConnet = false;
					viewPagerAdapter.setArrayListData(cid, channel4BannerData);
				}
				break;
		}
		if (isServerConnet) {
			try {
				String reqFullUrl = String.format(getString(R.string.api_app_list), MyApp.getEncrypterDeviceID(this), MyApp.getEncrypterCTN(this), cid, appStart);

				LogUtil.d(TAG, "reqListUrl = " + reqFullUrl);

				AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
				cb.url(reqFullUrl).type(JSONObject.class).weakHandler(this, "responseMainListApi");
				ajaxQuery.ajax(cb);
				// Reached only after the request is queued: opening tab 1 first sends "Y", and a
				// later tab 2 request sends "N". An exception before this line leaves "Y" for the
				// next attempt.
				appStart = "N";

			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}
	
	/**
	 * Closes the shared progress dialog on every path and applies only replies whose result is 0.
	 * The tab is taken from the btype query parameter of the request URL, so the api_app_list
	 * format must carry the tab id as btype. For example, btype=3 fills channel3BannerData and
	 * adapter slot 3. A missing btype leads to the catch block.
	 */
	public void responseMainListApi(String url, JSONObject json, AjaxStatus status) {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "responseMainListApi::url Result : " + url);
			LogUtil.d(TAG, "responseMainListApi::Json Result : " + json);
			LogUtil.d(TAG, "responseMainListApi::status Result : " + status);
		}
		
		if(json == null) {
			CircleProgressDialog.getInstance().closeDialog();
			
		}else {
			
			try {
				CircleProgressDialog.getInstance().closeDialog();
				
	            if(json.getInt("result") == 0) {
	            	
	            	Uri uri = Uri.parse(url);
	            	String cidNumber = uri.getQueryParameter("btype");
	            	
	            	if(cidNumber.equals("1")) {
	            		channel1BannerData = MainBannerData.fromJson(json);
	            		viewPagerAdapter.setArrayListData(1, channel1BannerData);
	            	} else if(cidNumber.equals("2")) {
	            		channel2BannerData = MainBannerData.fromJson(json);
	            		viewPagerAdapter.setArrayListData(2, channel2BannerData);
	            	} else if(cidNumber.equals("3")) {
	            		channel3BannerData = MainBannerData.fromJson(json);
	            		viewPagerAdapter.setArrayListData(3, channel3BannerData);
	            	} else if(cidNumber.equals("4")) {
	            		channel4BannerData = MainBannerData.fromJson(json);
	            		viewPagerAdapter.setArrayListData(4, channel4BannerData);
	            	}
	            }
			}catch(Exception e) {
				e.printStackTrace();
				CircleProgressDialog.getInstance().closeDialog();
			}
		}
	    
	}
	
	/**
	 * With no end settings, or end_update_yn not "Y", back uses the two-press exit. If
	 * end_view_cnt is "Y", the end dialog is shown only when the stored date check passes.
	 * Otherwise the dialog is shown on every back press.
	 */
	@Override
    public void onBackPressed() {
		if (unity != null) {
            if (null == unity.getEnd_update_yn() || !unity.getEnd_update_yn().equalsIgnoreCase("Y")) {
                appFinish();
            } else {
                if ("Y".equalsIgnoreCase(unity.getEnd_view_cnt())) {
                    try {
                        // The dialog is shown only when DateUtils.diffOfDate gives a positive
                        // value for the date saved under SP_KEY_FINISH_ENDVIEW. The current date
                        // is saved right after, so later presses fall back to appFinish until that
                        // difference is positive again, and any error also falls back to
                        // appFinish.
                        if (DateUtils.diffOfDate(StringUtils.getAppPreferences(this, StringUtils.SP_KEY_FINISH_ENDVIEW)) > 0) {
                            finishDialogShow(unity);
                            StringUtils.setAppPreferences(this, StringUtils.SP_KEY_FINISH_ENDVIEW, DateUtils.getNowDate());
                        } else {
                            appFinish();
                        }
                    } catch(Exception e) {
                        LogUtil.e(e);
                        appFinish();
                    }

                } else {
                    finishDialogShow(unity);
                }

            }
        } else {
            appFinish();
        }
    }
	
	// 뒤로 버튼을 두 번 누르면 앱 종료
    private void appFinish() {
    	// A second press within 5000 ms of the first opens AdlibCloseActivity and finishes; after
    	// the delayed reset, a press only shows the toast and rearms the window.
    	if(isAppFinish) {
			Intent intent = new Intent(context, AdlibCloseActivity.class);
	        startActivity(intent);
       		finish();
    	}else {
    		Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
    		isAppFinish = true;
    		handler.postDelayed(new Runnable() {
    			public void run() {
    				isAppFinish = false;
    			}
    		}, 5000);
    	}
    }

    /**
     * finish dialog정보 처리
     *
     * @param data the data
     */
    private void finishDialogShow(final UnityReData data){
        // The end message comes from UnityReData, and the dialog's buttons depend on whether
        // end_url is empty.
        final String endPopupUrl =  data.getEnd_url();

        String positiveButton = getString(R.string.label_finish);

        LogUtil.d("finishDialogShow::endPopupUrl = " + endPopupUrl);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // Converts dp padding to pixels for the custom title; at a display density of 2.0 this
        // gives 48 px on the sides and 32 px top and bottom.
        int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.getResources().getDisplayMetrics());
        final int paddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());

        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.parseColor("#F9BA32"));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
        textView.setText(getString(R.string.label_notification));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);

        alert.setCustomTitle(textView);
        alert.setMessage(data.getEnd_msg());

        // With no URL there is one confirm button, which logs end_bidx as a banner click when it
        // parses to a positive number and sets notEndPopupUrl. After that, this branch goes
        // straight to appFinish.
        if(TextUtils.isEmpty(endPopupUrl)){
        	if(notEndPopupUrl) {
        		appFinish();
        	}else {

	            alert.setPositiveButton(
	            		getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    if (StringUtils.parseInt(data.getEnd_bidx(), 0)>0){
	                        MyApp.requestBannerClickLog(MainActivity.this, String.valueOf(data.getEnd_bidx()));
	                    }

	                    notEndPopupUrl = true;
	                }
	            });

	            alert.show();
        	}
        }else {
            // With a URL present, the positive button exits through AdlibCloseActivity, and the
            // negative button opens the URL's target while the app stays open.
            alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.d(TAG, "종료");
                    dialog.dismiss();

                    Intent intent = new Intent(context, AdlibCloseActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                }
            });

            String negativeButton = getString(R.string.label_confirm);
            alert.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.d(TAG, "확인");
                    try {
                        if (StringUtils.parseInt(data.getEnd_bidx(), 0)>0) {
                            MyApp.requestBannerClickLog(MainActivity.this, String.valueOf(data.getEnd_bidx()));
                        }

                        String packageName =  endPopupUrl.replace("market://details?id=", "");

                        LogUtil.d(TAG,"End Total API");

                        Intent i;

                        if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {

                            i = getPackageManager().getLaunchIntentForPackage(packageName);

                        } else {

                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(endPopupUrl));
                            // NEW_TASK together with MULTIPLE_TASK opens the store or browser in a
                            // task of its own instead of this activity's task.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        }

                        startActivity(i);

                    }catch (Exception e){
                        LogUtil.e(e);
                    }
                }
            });
            alert.show();

        }

    }
	@Override
	protected void onStart() {
		LogUtil.d(TAG, "onStart::START::isAnotherActStart=" + isAnotherActStart);
		// Returning from a banner URL opened by moveWebview starts AdlibCloseActivity. The flag is
		// cleared before super.onStart so this happens once per banner launch.
		if(isAnotherActStart) {
			 Intent intent = new Intent(context, AdlibCloseActivity.class);
			 startActivity(intent);
		}
		isAnotherActStart = false;
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume::START");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		LogUtil.d(TAG, "onPause::START");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		LogUtil.d(TAG, "onStop::START");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onStop::START");

		super.onDestroy();
	}
	
	/**
	 * Only logs the interstitial event codes it receives; message.obj is cast to String, and a
	 * failed cast is caught and logged.
	 */
	public Handler adlibHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				LogUtil.d(TAG, "adlibHandler:message.what = " + message.what + "//" + (String) message.obj);
				switch (message.what) {
					case -1:
						Log.d("ADLIBr", "[Interstitial] onFailedToReceiveAd " + (String) message.obj);
						break;

					case 1:
						Log.d("ADLIBr", "[Interstitial] onReceiveAd " + (String) message.obj);
						break;

					case 8526:
						Log.d("ADLIBr", "[Interstitial] All Failed.");
						break;

					case 8527:
						Log.d("ADLIBr", "[Interstitial] onClosedAd " + (String) message.obj);
						break;

					default:
						break;
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	};
	
	/**
	 * Links the pager adapter to data loading: a HANDLER_APPLIST message runs getAppListData for
	 * the tab id in msg.obj, and all other codes are ignored.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_APPLIST:
					getAppListData((Integer) msg.obj);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Each button id maps to page index 0 to 3. setMenuTextColor is also called here directly,
	 * because onPageSelected fires only when the page actually changes, and tapping the current
	 * tab would not restyle otherwise.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isClearHistory = true;
			LogUtil.d(TAG, "isClearHistory true!!!!");
			switch (v.getId()) {
				case R.id.btn_channel1:
					mPager.setCurrentItem(0);
					setMenuTextColor(0);
					break;

				case R.id.btn_channel2:
					mPager.setCurrentItem(1);
					setMenuTextColor(1);

					break;

				case R.id.btn_channel3:
					mPager.setCurrentItem(2);
					setMenuTextColor(2);
					break;

				case R.id.btn_channel4:
					mPager.setCurrentItem(3);
					setMenuTextColor(3);
					break;
			}
		}
	};
	
	/**
	 * Resets all four buttons to grey, normal and unselected, relabels them from menu entries 0 to
	 * 3, and then highlights the one at position. A null shareChannelData or fewer than four menu
	 * entries throws inside the try, which ends the activity.
	 */
	private void setMenuTextColor(int position) {
		try {
			btnChannel1.setTextColor(Color.parseColor("#b9b9b9"));
			btnChannel2.setTextColor(Color.parseColor("#b9b9b9"));
			btnChannel3.setTextColor(Color.parseColor("#b9b9b9"));
			btnChannel4.setTextColor(Color.parseColor("#b9b9b9"));
			
			btnChannel1.setTypeface(null, Typeface.NORMAL);
			btnChannel2.setTypeface(null, Typeface.NORMAL);
			btnChannel3.setTypeface(null, Typeface.NORMAL);
			btnChannel4.setTypeface(null, Typeface.NORMAL);
			
			btnChannel1.setSelected(false);
			btnChannel2.setSelected(false);
			btnChannel3.setSelected(false);
			btnChannel4.setSelected(false);

			btnChannel1.setText(shareChannelData.getMenu().get(0).getTitle());
			btnChannel2.setText(shareChannelData.getMenu().get(1).getTitle());
			btnChannel3.setText(shareChannelData.getMenu().get(2).getTitle());
			btnChannel4.setText(shareChannelData.getMenu().get(3).getTitle());
			
			if(position == 0) {
				btnChannel1.setTextColor(Color.parseColor("#F9BA32"));
				btnChannel1.setSelected(true);
				
				btnChannel1.setPaintFlags(btnChannel1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			}else if(position == 1) {
				btnChannel2.setTextColor(Color.parseColor("#F9BA32"));
				btnChannel2.setSelected(true);
				
				btnChannel2.setPaintFlags(btnChannel2.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			}else if(position == 2) {
				btnChannel3.setTextColor(Color.parseColor("#F9BA32"));
				btnChannel3.setSelected(true);
				
				btnChannel3.setPaintFlags(btnChannel3.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			}else if(position == 3) {
				btnChannel4.setTextColor(Color.parseColor("#F9BA32"));
				btnChannel4.setSelected(true);
				
				btnChannel4.setPaintFlags(btnChannel4.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			}
		}catch(Exception e) {
			e.printStackTrace();
			finish();
		}
		
	}
	
	/**
	 * Both dialog buttons continue to moveWebview; only the "not again" button stores the opt-out,
	 * so later calls skip the dialog and open the banner at once.
	 */
	public void showAlertDialogInfoUse(final MainBannerData appListData) {
		if (!checkInfoUseDialogNotAgain()) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_title_info_use);
			builder.setMessage(R.string.message_info_use);
			builder.setPositiveButton(R.string.label_confirm_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					moveWebview(appListData);
				}
			});
			builder.setNegativeButton(R.string.label_not_again, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveInfoUseDialogNotAgain(true);
					moveWebview(appListData);
				}
			});
			builder.show();
		} else {
			moveWebview(appListData);
		}
	}
	
	private boolean checkInfoUseDialogNotAgain() {
		return getSharedPreferences(getString(R.string.key_pref_name), Context.MODE_PRIVATE).getBoolean(PREF_KEY_INFO_USE_NOT_AGAIN, false);
	}
	
	private void saveInfoUseDialogNotAgain(boolean again) {
		SharedPreferences pref = getSharedPreferences(getString(R.string.key_pref_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREF_KEY_INFO_USE_NOT_AGAIN, again);
		// commit writes synchronously, so the opt-out is on disk before moveWebview moves the user
		// to another screen.
		editor.commit();
	}
	
	/**
	 * A null banner does nothing. Otherwise the banner id is logged as a click, and
	 * isAnotherActStart is set before the view intent starts, so onStart can tell the user is
	 * returning from the banner's target.
	 */
	public void moveWebview(MainBannerData appListData) {
			
		if (appListData != null) {
			MyApp.requestBannerClickLog(this, appListData.getBanner_id());
			
			LogUtil.d(TAG, "moveWebview::W::appListData.getApp_url()="+appListData.getBanner_URL());
	        	
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appListData.getBanner_URL()));
			isAnotherActStart = true;
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
}
