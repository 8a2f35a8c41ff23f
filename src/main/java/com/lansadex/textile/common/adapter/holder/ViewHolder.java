/*
 * Row holder for CommonAdapter. A new holder inflates the layout and stores itself as the root
 * view's tag, so a recycled convertView yields the same holder. The holder caches child views by
 * id, which avoids repeated findViewById calls.
 */
package com.lansadex.textile.common.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的列表项：保存在 convertView 的 tag 里，缓存找到的子 View
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list adds the row itself; parent still supplies the
        // layout params.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 holder，没有时按 layoutId 新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(context, parent, layoutId)
                : (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found leaves null in the cache, so it is searched again on each call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 当前绑定的位置，列表项复用时会变
     */
    public int getPosition() {
        return position;
    }
}
