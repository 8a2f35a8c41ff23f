/*
 * Hides the soft keyboard through the input method manager using the given view's window token,
 * asking only while the manager reports it is active.
 */
package com.lansadex.android.framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关
 *
 */
public class KeyboardUtil {

	/**
	 * 在任意View下都使用，隐藏键盘
	 *
	 */
	public static void hideKeyboard(View view){
        Context context=view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isActive=imm.isActive();
        if(isActive){
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);        	
        }
	}
}
