package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.util.ViewUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh frame whose header draws pull progress as a growing arc and spins it while
 * refreshing. Every constructor calls initHeader, which registers one MyPtrHeader both as the
 * header view and as the UI handler, so the header receives the frame's pull and refresh
 * callbacks. Horizontal drags are not taken as pulls.
 */
public class PTRContainer extends PtrFrameLayout {

    public PTRContainer(Context context) {
        super(context);
        initHeader();
    }

    private void initHeader() {
        disableWhenHorizontalMove(true);

        MyPtrHeader ptrHeader = new MyPtrHeader(getContext());
        setHeaderView(ptrHeader);
        addPtrUIHandler(ptrHeader);
    }

    public PTRContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PTRContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    static class MyPtrHeader extends RelativeLayout implements PtrUIHandler {

        /**
         * refreshing and pulled together mark an ongoing refresh that began from a pull; position
         * changes are ignored while both are true.
         */
        boolean refreshing;
        boolean pulled;
        CircleProgress progressView;

        public MyPtrHeader(Context context) {
            super(context);
            inflate(context, R.layout.my_ptr_header, this);
            // The header layout must contain a CircleProgress with id progress_bar.
            progressView = ViewUtil.findView(this, R.id.progress_bar);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            refreshing = false;
            pulled = true;
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            progressView.setProgress(0);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            // Jumps to a full arc and spins it for the whole refresh, whatever the pull distance
            // was.
            progressView.setProgress(100);
            progressView.startSpin();
            refreshing = true;
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            // Clears the arc, stops the spin and both flags, so the next pull draws progress again
            // from zero.
            progressView.setProgress(0);
            progressView.stopSpin();
            refreshing = false;
            pulled = false;
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            if (refreshing && pulled) {
                return;
            }

            final int currentPos = ptrIndicator.getCurrentPosY();
            final int headerHeight = ptrIndicator.getHeaderHeight();

            // Progress is the pull distance as a percentage of header height: 60 of 120 pixels
            // gives 50, a 135 degree arc; 180 gives 150, which setProgress caps at 100.
            int progress = currentPos * 100 / headerHeight;
            progressView.setProgress(progress);
        }
    }
}
