package com.live.pannsmcast2016.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageAnimView extends ImageView {

	// 파라미터로 받은 이미지 리소스
	private int[] imgPath;

	// 쓰레드 종료 판단하는 Flag
	private boolean startFlag = true;

	// 루프 on/off 처리 flag
	private boolean loopFlag = true;

	// 현재 이미지 수행중integer
	private int index = 0;

	// 마지막 repeat index
	private int lastIndex = 0;

	// 이미지 변경 속도
	private static int ANI_SPEED = 1000;

	// 현재 설정된 view
	private ImageView view;

	/**
	 * 생성자 : 아직 할 것 없음
	 *
	 * @param context
	 */
	public ImageAnimView(Context context) {
		super(context);
	}

	public ImageAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 이미지 설정
	 *
	 * @param imgPath
	 */
	public void setImage(int[] imgPath) {
		this.imgPath = imgPath;
		init();
	}

	/**
	 * 변수 및 이미지 설정
	 */
	private void init() {
		view = this;
		// One image blinks (image, then blank, alternately); more images step in order. The first
		// step runs after 500 ms. An empty array fails at imgPath[0] on the first frame.
		lastIndex = imgPath.length;

		if (lastIndex == 1) {
			aniHandler.sendEmptyMessageDelayed(1, 500);
		} else {
			aniHandler.sendEmptyMessageDelayed(0, 500);
		}

	}

	private Handler aniHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 0:
					view.setBackgroundResource(imgPath[index]);

					if (index < lastIndex - 1) {
						index++;
					} else if( loopFlag ) {
						index = 0;
					} else {
						// Without looping, the last frame stays shown and no further message is
						// queued.
						startFlag = false;
					}

					if (startFlag) {
						aniHandler.sendEmptyMessageDelayed(0, ANI_SPEED);
					}
					break;

				case 1:
					view.setBackgroundResource(imgPath[0]);
					if (startFlag) {
						aniHandler.sendEmptyMessageDelayed(2, ANI_SPEED);
					}
					break;

				case 2:
					view.setBackgroundDrawable(null);
					if (startFlag) {
						aniHandler.sendEmptyMessageDelayed(1, ANI_SPEED);
					}
					break;
			}
		};
	};

	/**
	 * 	Loop 옵션
	 * @param flag
	 */
	public void setLoop( boolean flag ) {
		loopFlag = flag;
	}

	/**
	 * 	정지
	 */
	public void stop(){
		// Takes effect when the next queued message runs, which still draws one frame. startFlag
		// is never set back to true.
		startFlag = false;
	}

	/**
	 * 	이미지 변경 속도 옵션
	 * @param speed
	 */
	public void setAniSpeel( int speed ) {
		// ANI_SPEED is static, so this changes the interval for every ImageAnimView, including
		// ones already running.
		ANI_SPEED = speed;
	}
}
