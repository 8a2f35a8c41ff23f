/*
 * Popup for choosing a search type from two options. Clicking either option passes the number in
 * that view's tag to the callback, if one is set, and then always closes the popup.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.landanix.findsource.R;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.dialog.IPopWindow;

public class SearchTypePop extends IPopWindow implements View.OnClickListener {
	public interface CallBack {
		public void onTypeSelected(int type);
	}

	private CallBack callBack;

	public SearchTypePop(Context context) {
		super(context, View.inflate(context, R.layout.pop_search_type, null));
		ViewUtil.findView(getContentView(), R.id.tv_goods).setOnClickListener(this);
		ViewUtil.findView(getContentView(), R.id.tv_store).setOnClickListener(this);

		// Transparent, so the cover view dims nothing.
		getContentView().findViewById(R.id.cover_view).setBackgroundColor(Color.TRANSPARENT);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if (callBack != null) {
			// The tag must be a String holding an integer, or this throws ClassCastException or
			// NumberFormatException before dismiss runs.
			callBack.onTypeSelected(Integer.parseInt((String) v.getTag()));
		}
		dismiss();
	}

	/**
	 * Returns this so it can be chained after create.
	 */
	public SearchTypePop setCallBack(CallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public static SearchTypePop create(Context context) {
		return new SearchTypePop(context);
	}
}
