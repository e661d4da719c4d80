// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), a pull-to-refresh and load-more list that
// no registry serves. Written from its callers (ui/GameTaskFragment, ui/CloudMessageFragment,
// ui/RechargeRecordFragment): a RecyclerView that calls LoadingListener.onRefresh when it is pulled down
// far enough at its top and onLoadMore when it is scrolled to its last item, each once until
// refreshComplete / loadMoreComplete. While pulling or working it draws the arrow image at the top
// (refresh) or the bottom (load more); the vendor's animated progress styles are not drawn.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private Drawable mArrow;
    private final int mTouchSlop;
    /** How far (px) the list must be pulled down to refresh. */
    private final float mRefreshDistance;
    private float mDownY;
    /** How far (px) the list is pulled down now; 0 when it is not being pulled. */
    private float mPull;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    /** Chooses the vendor's refresh animation; the stand-in draws the arrow instead. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Chooses the vendor's load-more animation; the stand-in draws the arrow instead. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
        invalidate();
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!mPullRefreshEnabled || mRefreshing || mLoadingListener == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mDownY;
                if (mPull > 0 || (dy > mTouchSlop && !canScrollVertically(-1))) {
                    mPull = Math.max(0f, dy / 2);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull > 0) {
                    boolean refresh = e.getActionMasked() == MotionEvent.ACTION_UP && mPull >= mRefreshDistance;
                    mPull = 0;
                    // The rows saw the press; cancel it so that a pull is not taken for a click.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (refresh) {
                        mRefreshing = true;
                        mLoadingListener.onRefresh();
                    }
                    invalidate();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /** Asks for more once the last row is on screen after a scroll (layouts alone never ask). */
    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, is checked here, so
        // with a StaggeredGridLayoutManager this stub never calls onLoadMore. XRecyclerView reads
        // the last visible positions of staggered grids too.
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing
                || adapter == null || adapter.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            mLoadingMore = true;
            invalidate();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mArrow == null) {
            return;
        }
        int w = mArrow.getIntrinsicWidth();
        int h = mArrow.getIntrinsicHeight();
        int left = (getWidth() - w) / 2;
        if (mPull > 0 || mRefreshing) {
            // Pulling down shows the arrow coming down; past the refresh distance, and while
            // refreshing, it points up.
            int top = (int) Math.min(mPull, mRefreshDistance) - h;
            if (mRefreshing) {
                top = (int) mRefreshDistance - h;
            }
            canvas.save();
            if (mRefreshing || mPull >= mRefreshDistance) {
                canvas.rotate(180, left + w / 2f, top + h / 2f);
            }
            mArrow.setBounds(left, top, left + w, top + h);
            mArrow.draw(canvas);
            canvas.restore();
        }
        if (mLoadingMore) {
            mArrow.setBounds(left, getHeight() - h, left + w, getHeight());
            mArrow.draw(canvas);
        }
    }
}
