/*
 * Base for a screen module whose subclasses supply a title, an icon and a view. initialize builds
 * the view once and ignores later calls, and getView returns null until then.
 */
package com.lansadex.textile.common.module;

import android.content.Context;
import android.view.View;

/**
 * <p>Description: 模块</p>
 */
public abstract class Module {

	private View view;

	public Context context;

	private boolean initialized = false;

	public void initialize(Context context) {
		if (initialized) {
			return;
		}

		initialized = true;
		view = createView(context);
	}

	public View getView() {
		return view;
	}

	public abstract String getTitle();

	public abstract int getIcon(boolean white);

	protected abstract View createView(Context context);
}
