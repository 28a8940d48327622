/*
 * Single-method callback that receives a View together with one data item of type T.
 */
package com.live.pannsmcast2016.util;

import android.view.View;

public interface LayoutDelegate<T> {
	void doLayout(View view, T data);
}
