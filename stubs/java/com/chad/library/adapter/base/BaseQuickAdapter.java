// Stand-in for BaseRecyclerViewAdapterHelper's adapter (com.chad.library.adapter.base), which no
// registry serves. Written from the commune adapters and screens that use it:
// - rows are one layout bound by convert(); all header views share one row at the top; an empty view
//   shows as a row when there is no data;
// - item and child clicks report the data position, headers not counted;
// - setNewData keeps the caller's list (later changes to it show after a notify);
// - load-more asks its listener once the bound list is scrolled to its last row, until
//   loadMoreComplete (ask again later) or loadMoreEnd (no more pages until setNewData);
// - openLoadAnimation(3) slides rows in from the bottom the first time each is shown.
// No load-more footer is drawn.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int HEADER_VIEW = 0x111;
    private static final int EMPTY_VIEW = 0x555;
    /** The openLoadAnimation type that slides rows in from the bottom. */
    private static final int SLIDEIN_BOTTOM = 3;

    private final int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnd;
    private int mAnimationType;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadingMore = false;
        mLoadMoreEnd = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        // Redraws every row, where the library notifies only the inserted range.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * Any type but 3 leaves rows unanimated here, unlike the library, which also has alpha, scale
     * and left or right slides.
     */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /** Puts header at index among the header views (-1 or past the end: last). */
    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (index < 0 || index > mHeaderLayout.getChildCount()) {
            index = mHeaderLayout.getChildCount();
        }
        mHeaderLayout.addView(header, index);
        notifyDataSetChanged();
        return index;
    }

    /** Inflates the empty view into the list this adapter is attached to. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, mRecyclerView);
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(view.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(view);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore(rv);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore(rv);
                }
            }
        });
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    /** No more pages: load-more stops asking until setNewData. No footer is shown, so gone changes nothing. */
    public void loadMoreEnd(boolean gone) {
        mLoadingMore = false;
        mLoadMoreEnd = true;
    }

    private void checkLoadMore(RecyclerView rv) {
        if (mLoadMoreListener == null || mLoadingMore || mLoadMoreEnd || mData.isEmpty()
                || !(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // Asks only when a scroll ends at, or moves down onto, the last row. The library asks when
        // binding reaches the end, so here a list whose rows all fit on screen never asks.
        if (((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() >= getItemCount() - 1) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMoreRequested();
        }
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean isShowingEmpty() {
        return mData.isEmpty() && mEmptyLayout != null;
    }

    @Override
    public int getItemCount() {
        // Headers stay above the empty view here. By default, the library shows only the empty
        // view when there is no data, unless header-and-empty is turned on.
        return getHeaderLayoutCount() + (isShowingEmpty() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (isShowingEmpty()) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(position - headers);
    }

    /** The view type of the data row at position (0 unless a subclass has several row layouts). */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of a data row of viewType. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    /** Binds a data row; convert() unless a subclass has other row kinds. */
    protected void bindRow(K helper, T item) {
        convert(helper, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        final K holder;
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
            View view = viewType == HEADER_VIEW ? mHeaderLayout : mEmptyLayout;
            // A recreated holder takes the one shared view over from the old one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder = (K) new BaseViewHolder(view);
        } else {
            holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutId(viewType), parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                    }
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mOnItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW) {
            bindRow(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        int position = holder.getLayoutPosition();
        if (mAnimationType == SLIDEIN_BOTTOM && viewType != HEADER_VIEW && viewType != EMPTY_VIEW
                && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // Starts one list height below; the library's bottom slide starts one row height
            // below, also over 300 ms.
            ObjectAnimator.ofFloat(holder.itemView, "translationY", mRecyclerView.getHeight(), 0)
                    .setDuration(300).start();
        }
    }
}
