/*
 * Base for the SDK's list rows. It keeps the items, inflates one row layout resolved by name
 * through MResource, caches row views by id name in a ViewHolder and hands each row to bindItem.
 * Optional row and child-view listeners receive the row's current position. Paging is a small
 * state machine driven by scrolling, footer taps and the owner's loadMore* and setData calls, and
 * a footer shows that state. The footer exists only after bindListView, and setOnLoadMoreListener
 * and bindListView both refresh it, so they can be called in either order.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over one row layout (looked up by name) with an optional load-more footer.
 * The state starts as loading, since every window asks for its first page right away.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * COMPLETE allows the next page to be requested. LOADING blocks further requests until the
     * owner calls setData or a loadMore* method. END stops both scroll and tap loading. FAIL
     * allows only a tap retry.
     */
    private static final int STATE_COMPLETE = 0, STATE_LOADING = 1, STATE_END = 2, STATE_FAIL = 3;

    private final String layoutName;
    private final List<T> data = new ArrayList<>();
    /**
     * Listeners for these ids are attached only when a row is first inflated, so the ids must be
     * set before rows are created.
     */
    private String[] childClickIds = new String[0];
    private OnChildClickListener childClickListener;
    private ItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;
    private TextView footer;
    private int state = STATE_LOADING;

    public BaseListAdapter(String layoutName) {
        this.layoutName = layoutName;
    }

    /** Fills one row from its item. */
    public abstract void bindItem(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            Context ctx = parent.getContext();
            convertView = LayoutInflater.from(ctx).inflate(MResource.getLayoutId(ctx, layoutName), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            for (String id : childClickIds) {
                View child = holder.getView(id);
                if (child != null) {
                    // holder.position and childClickListener are read at click time, so a recycled
                    // row reports the item it shows now and a listener set later still works.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (childClickListener != null) {
                                childClickListener.onChildClick(BaseListAdapter.this, v, holder.position);
                            }
                        }
                    });
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind so the click listeners report the current item rather than the one
        // the row was inflated for.
        holder.position = position;
        // Only a row listener makes the row clickable, so ListView's own item clicks still work without one.
        if (itemClickListener != null) {
            // Each bind installs a fresh listener, replacing the previous one on the recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(BaseListAdapter.this, v, holder.position);
                }
            });
        }
        bindItem(holder, getItem(position));
        return convertView;
    }

    /** Replaces the rows; new rows also clear an earlier failure. */
    public void setData(List<T> list) {
        // The list is cleared, then addData runs, so a null list leaves the adapter empty. State
        // then becomes COMPLETE, which lets scrolling ask for the next page.
        data.clear();
        addData(list);
        state = STATE_COMPLETE;
        updateFooter();
    }

    /**
     * Appends without touching the paging state; the owner reports the page result through a
     * loadMore* call.
     */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addChildClickIds(String[] ids) {
        // Replaces any earlier ids rather than adding to them.
        childClickIds = ids;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Asks for the next page when the last row comes into view while more can be loaded. */
    public void setOnLoadMoreListener(ListView listView, LoadMoreListener listener) {
        loadMoreListener = listener;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the visible range reaches the item count. For example, with 20 items,
                // first 14 and visible 6, 14 + 6 >= 20 loads the next page. Because the state must
                // be COMPLETE, nothing fires before the first setData or while a page is loading.
                // An empty list also qualifies when only the footer is visible.
                if (visible > 0 && first + visible >= getCount() && state == STATE_COMPLETE) {
                    loadMore();
                }
            }
        });
        updateFooter();
    }

    /** Adds the footer that shows the paging state; a tap loads the next page or retries after a failure. */
    public void bindListView(ListView listView) {
        Context ctx = listView.getContext();
        footer = new TextView(ctx);
        footer.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(ctx, 12);
        footer.setPadding(padding, padding, padding, padding);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a page is loading or after the end are ignored.
                if (state == STATE_COMPLETE || state == STATE_FAIL) {
                    loadMore();
                }
            }
        });
        // Wrapped so a hidden footer takes no room; not selectable, so ListView item clicks skip it.
        FrameLayout box = new FrameLayout(ctx);
        box.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(box, null, false);
        updateFooter();
    }

    public void loadMoreComplete() {
        state = STATE_COMPLETE;
        updateFooter();
    }

    public void loadMoreEnd() {
        state = STATE_END;
        updateFooter();
    }

    public void loadMoreFail() {
        state = STATE_FAIL;
        updateFooter();
    }

    private void loadMore() {
        if (loadMoreListener != null) {
            // State becomes LOADING before the listener runs, so scroll events during the request
            // cannot start a second one. Without a listener nothing changes.
            state = STATE_LOADING;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (footer == null) {
            return;
        }
        // A list without paging only shows the footer after a failed load.
        if (loadMoreListener == null) {
            // Tapping this footer does nothing, since loadMore needs a listener.
            footer.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.GONE);
            footer.setText("加载失败");
            return;
        }
        footer.setVisibility(View.VISIBLE);
        footer.setText(state == STATE_LOADING ? "加载中..." : state == STATE_END ? "没有更多了"
                : state == STATE_FAIL ? "加载失败，点击重试" : "点击加载更多");
    }

    /**
     * The views of one row, found once by id name.
     */
    public static class ViewHolder {
        private final View itemView;
        private final Map<String, View> views = new HashMap<>();
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * A missing id caches null, which reads the same as no entry, so the lookup is repeated on
         * each call.
         */
        public View getView(String idName) {
            View view = views.get(idName);
            if (view == null) {
                view = itemView.findViewById(MResource.getViewId(itemView.getContext(), idName));
                views.put(idName, view);
            }
            return view;
        }

        public ViewHolder setText(String idName, CharSequence text) {
            ((TextView) getView(idName)).setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnChildClickListener {
        void onChildClick(BaseListAdapter adapter, View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(BaseListAdapter adapter, View convertView, int position);
    }
}
