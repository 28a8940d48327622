package com.live.pannsmcast2016.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A named thread with its own Looper, started on creation; posted runnables run there one at a
 * time, in the order they were posted.
 */
public class DispatchQueue extends Thread {

	private volatile Handler handler = null;
	private final CountDownLatch syncLatch = new CountDownLatch(1);

	public DispatchQueue(final String threadName) {
		setName(threadName);
		setDaemon(true);
		start();
	}

	public void postRunnable(Runnable runnable) {
		try {
			syncLatch.await();
			handler.post(runnable);
		} catch (InterruptedException e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler();
		syncLatch.countDown();
		Looper.loop();
	}
}
