package com.lansadex.android.framework.ui.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items with header views before them and footer views after them.
 * Subclasses create and bind the item holders; the position they and the item listeners get is the
 * item's index in the data, not counting the headers.
 */
public abstract class RecyclerViewBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T entity, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View itemView, T entity, int position);
    }

    public interface OnItemCheckListener<T> {
        void onItemCheck(int position, T entity, boolean isChecked);
    }

    /**
     * Header and footer views get view types from here on, far below the types subclasses use.
     */
    private static final int EXTRA_VIEW_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final ArrayList<T> dataList = new ArrayList<>();
    /**
     * Header and footer lists hold each view at most once. A header's index equals its adapter
     * position.
     */
    private final ArrayList<View> headerViews = new ArrayList<>();
    private final ArrayList<View> footerViews = new ArrayList<>();
    /**
     * View type to header or footer view; a view keeps its type once given.
     */
    private final SparseArray<View> extraViews = new SparseArray<>();
    /**
     * Items are matched with equals and kept across setData, so this can hold items no longer in
     * the data.
     */
    private final ArrayList<T> checkedItems = new ArrayList<>();
    private boolean reverse = false;
    private int itemBackground = 0;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;
    protected OnItemCheckListener<T> onItemCheckListener;

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, T item, int position);

    /**
     * View type of the item at the given data position.
     */
    protected int getViewType(int position) {
        return 0;
    }

    //==================
    // Data
    //==================

    public RecyclerViewBaseAdapter<T, VH> setData(ArrayList<T> data) {
        replaceData(data);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Replaces the items without notifying; a null list leaves no items.
     */
    protected void replaceData(ArrayList<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
    }

    /**
     * Appends items. Every row is laid out again, so a footer still in view is attached anew,
     * which is how a load-more footer asks for the next page.
     */
    public void addData(ArrayList<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    /**
     * The item shown at the given data position.
     */
    public T getItem(int position) {
        // With 5 items and reverse on, position 0 gives index 4 and position 4 gives index 0.
        return dataList.get(reverse ? dataList.size() - 1 - position : position);
    }

    /**
     * Shows the items last first.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        notifyDataSetChanged();
    }

    //==================
    // Headers and footers
    //==================

    public void addHeaderView(View view) {
        if (headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        // The new header is the last one, just before the first item.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        headerViews.remove(index);
        notifyItemRemoved(index);
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void addFooterView(View view) {
        if (footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        // The new footer is the last position in the list. With 2 headers, 5 items and now 1
        // footer, that is position 7.
        notifyItemInserted(headerViews.size() + dataList.size() + footerViews.size() - 1);
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        footerViews.remove(index);
        // A footer's adapter position is the header count, plus the data count, plus its footer
        // index.
        notifyItemRemoved(headerViews.size() + dataList.size() + index);
    }

    /**
     * For a grid of spanCount columns: headers and footers take a whole row, items one cell.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup(Context context, final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Depends on the same header/data/footer layout as extraViewAt, so it stays right
                // as views are added.
                return extraViewAt(position) != null ? spanCount : 1;
            }
        };
    }

    //==================
    // Look and listeners
    //==================

    /**
     * Background resource put on every item view when it is bound; 0 leaves the item's own.
     */
    public void setItemBackground(int resId) {
        this.itemBackground = resId;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * The adapter keeps which items are checked; subclasses report a change to this listener.
     */
    public void setOnItemCheckListener(OnItemCheckListener<T> listener) {
        this.onItemCheckListener = listener;
    }

    public boolean isItemChecked(T item) {
        return checkedItems.contains(item);
    }

    public void setItemChecked(T item, boolean checked) {
        if (!checked) {
            checkedItems.remove(item);
        } else if (!checkedItems.contains(item)) {
            checkedItems.add(item);
        }
    }

    /**
     * The checked items among the current data, in data order.
     */
    public ArrayList<T> getCheckedItems() {
        ArrayList<T> result = new ArrayList<>();
        for (T item : dataList) {
            if (checkedItems.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public void clearChecked() {
        checkedItems.clear();
        notifyDataSetChanged();
    }

    //==================
    // RecyclerView.Adapter
    //==================

    @Override
    public int getItemCount() {
        return headerViews.size() + dataList.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        View extra = extraViewAt(position);
        if (extra != null) {
            return typeOf(extra);
        }
        // Subclasses get the data position. With 2 headers, adapter position 2 is data position 0.
        return getViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // extraViews holds only header and footer types. typeOf registers them in getItemViewType
        // before RecyclerView asks for a holder of that type.
        View extra = extraViews.get(viewType);
        if (extra != null) {
            // A view can have only one parent, so it is taken out of any earlier container before
            // it becomes an item view.
            if (extra.getParent() instanceof ViewGroup) {
                ((ViewGroup) extra.getParent()).removeView(extra);
            }
            fillWidth(extra);
            SimpleViewHolder holder = new SimpleViewHolder(extra);
            // A header or footer is one view, so its holder is never reused for another position.
            holder.setIsRecyclable(false);
            return holder;
        }
        VH holder = onCreateItemViewHolder(parent, viewType);
        fillWidth(holder.itemView);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and footers have nothing to bind.
        if (extraViewAt(position) != null) {
            return;
        }
        // The item and position are captured at bind time, and the listeners report those values.
        final int dataPosition = position - headerViews.size();
        final T item = getItem(dataPosition);
        if (itemBackground != 0) {
            holder.itemView.setBackgroundResource(itemBackground);
        }
        if (onItemClickListener != null) {
            // A listener set after a row is bound reaches that row only once it is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, so clearing the listener stops calls from rows
                    // already bound.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, item, dataPosition);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener == null) {
                        return false;
                    }
                    onItemLongClickListener.onItemLongClick(v, item, dataPosition);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        onBindItemViewHolder((VH) holder, item, dataPosition);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid headers and footers also take the whole row.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The view type tells header and footer holders apart from item holders.
        if (extraViews.get(holder.getItemViewType()) != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * The header or footer at an adapter position, or null for an item.
     */
    private View extraViewAt(int position) {
        if (position < headerViews.size()) {
            return headerViews.get(position);
        }
        // Negative while the position is still among the headers or items.
        int footerIndex = position - headerViews.size() - dataList.size();
        if (footerIndex >= 0 && footerIndex < footerViews.size()) {
            return footerViews.get(footerIndex);
        }
        return null;
    }

    private int typeOf(View view) {
        int index = extraViews.indexOfValue(view);
        if (index >= 0) {
            return extraViews.keyAt(index);
        }
        // Types count up from the base: the first header or footer gets -1073741824 and the next
        // -1073741823. Views are never taken out of extraViews, so a type is never handed to a
        // second view.
        int type = EXTRA_VIEW_TYPE_BASE + extraViews.size();
        extraViews.put(type, view);
        return type;
    }

    /**
     * Views inflated without a parent have no layout params; they get the list's full width.
     */
    private static void fillWidth(View view) {
        // Layout params a view already has are kept as they are.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }
}
