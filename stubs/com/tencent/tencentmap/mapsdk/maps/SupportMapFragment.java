// Stand-in for the Tencent map SDK (its served build extends the pre-AndroidX support Fragment and
// needs a native engine): an androidx Fragment whose view is an empty FrameLayout that reports its
// size and taps to the map.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private TencentMap map;

    public SupportMapFragment() {
    }

    public TencentMap getMap() {
        if (map == null) {
            Context context = getContext();
            Resources res = context != null ? context.getResources() : Resources.getSystem();
            map = new TencentMap(res.getDisplayMetrics().density);
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), getMap());
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
        super.onDestroy();
    }

    private static class MapView extends FrameLayout {

        private final TencentMap map;
        private final int touchSlop;
        private float downX;
        private float downY;

        MapView(Context context, TencentMap map) {
            super(context);
            this.map = map;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            map.onViewSized(w, h);
        }

        /**
         * Only a tap reaches the map: the finger must go down and up again within the touch slop.
         * Drags and pinches neither pan nor zoom it, unlike the Tencent map, which moves its
         * camera on those gestures.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        map.onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
