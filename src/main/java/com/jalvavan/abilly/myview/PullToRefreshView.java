/*
 * Wraps a content view, preferably an AdapterView, between two text tips inserted at inflation
 * time. Both tips start at zero height. onInterceptTouchEvent takes over a vertical drag once it
 * passes the touch slop, at the top going down or at the bottom going up. onTouchEvent then grows
 * the header or footer by the scaled finger travel. On release, a tip past the threshold calls its
 * listener and stays open until the matching complete method runs; until then every touch is
 * passed straight to the content.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住GridView等内容的下拉刷新、上拉加载布局。
 * 内容在顶部时下拉刷新，在底部时上拉加载更多。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Finger travel is divided by this: a 90 px drag grows a tip by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;
    private TextView mHeaderView;
    private TextView mFooterView;
    private View mContentView;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private boolean mEnablePullLoadMore = true;
    private boolean mHeaderRefreshing = false;
    private boolean mFooterRefreshing = false;
    /**
     * This is 60 dp in pixels. A tip taller than this on release starts a refresh, and it is also
     * the height a tip keeps while refreshing.
     */
    private int mRefreshHeight;
    /**
     * The two tip heights are never negative, and only one of them grows during a drag, because
     * each branch of onTouchEvent requires the other to be zero.
     */
    private int mHeaderHeight = 0;
    private int mFooterHeight = 0;
    private int mTouchSlop;
    /**
     * mDownY is where the gesture began and is only compared with the touch slop. mLastY is the
     * previous position, so onTouchEvent works on per-move deltas.
     */
    private float mDownY;
    private float mLastY;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = newTipView(context, "下拉刷新");
        mFooterView = newTipView(context, "上拉加载更多");
    }

    private TextView newTipView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        // With zero height, a tip takes no space until a drag grows it.
        tv.setHeight(0);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content defaults to the first child, but the first AdapterView among the children
        // wins. This runs before the header is inserted, so index 0 is still a caller's view. With
        // no children, mContentView is null and both edge checks always report true.
        mContentView = getChildAt(0);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                mContentView = getChildAt(i);
                break;
            }
        }
        if (mContentView != null) {
            // 内容占满剩余空间，头部和底部变高时内容变矮
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            // Height 0 with weight 1 lets the content fill whatever the two tips leave, so it
            // shrinks as they grow. The cast relies on the child having been inflated inside this
            // LinearLayout.
            lp.height = 0;
            lp.weight = 1;
            mContentView.setLayoutParams(lp);
        }
        // The header goes in at index 0 and the footer after all the other children, so the
        // content sits between them.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean isContentAtTop() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) mContentView;
            // An empty adapter view counts as being at the top. Otherwise item 0 must be visible,
            // with its top edge not scrolled above the top padding.
            return av.getCount() == 0 || (av.getFirstVisiblePosition() == 0
                    && (av.getChildCount() == 0 || av.getChildAt(0).getTop() >= av.getPaddingTop()));
        }
        // Other views ask the framework whether they can still scroll up.
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    private boolean isContentAtBottom() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) mContentView;
            int n = av.getChildCount();
            // The bottom check mirrors the top one: the last item must be visible, with its bottom
            // edge within the bottom padding.
            return av.getCount() == 0 || (av.getLastVisiblePosition() == av.getCount() - 1
                    && (n == 0 || av.getChildAt(n - 1).getBottom() <= av.getHeight() - av.getPaddingBottom()));
        }
        return mContentView == null || !mContentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While either refresh runs, every touch goes to the content, so no new pull can start.
        if (mHeaderRefreshing || mFooterRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            mLastY = mDownY;
            break;
        case MotionEvent.ACTION_MOVE:
            // This is measured from the down point, not per move, so the drag must pass the touch
            // slop in one direction. An upward drag is also taken only while load-more is enabled.
            float dy = ev.getRawY() - mDownY;
            if (dy > mTouchSlop && isContentAtTop()) {
                // Resetting mLastY to the intercept point makes onTouchEvent's first delta start
                // here, so the tip does not jump by the slop distance.
                mLastY = ev.getRawY();
                return true;
            }
            if (dy < -mTouchSlop && mEnablePullLoadMore && isContentAtBottom()) {
                mLastY = ev.getRawY();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderRefreshing || mFooterRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getRawY();
            mLastY = mDownY;
            return true;
        case MotionEvent.ACTION_MOVE:
            // This is the per-move delta, scaled: a 36 px move becomes 20 px. The (int) casts
            // below truncate, so deltas under 1 px are dropped.
            float dy = (ev.getRawY() - mLastY) / PULL_RATIO;
            mLastY = ev.getRawY();
            // The header grows only while the footer is closed, and only if it is already open or
            // the finger moved down, so an upward move can shrink it back. The footer branch
            // mirrors this with the sign flipped: a delta of -20 adds 20 to the footer.
            if (mFooterHeight == 0 && (mHeaderHeight > 0 || dy > 0) && isContentAtTop()) {
                setHeaderHeight(mHeaderHeight + (int) dy);
                mHeaderView.setText(mHeaderHeight > mRefreshHeight ? "松开后刷新" : "下拉刷新");
            } else if (mHeaderHeight == 0 && mEnablePullLoadMore && (mFooterHeight > 0 || dy < 0)
                    && isContentAtBottom()) {
                setFooterHeight(mFooterHeight - (int) dy);
                mFooterView.setText(mFooterHeight > mRefreshHeight ? "松开后加载" : "上拉加载更多");
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release, a tip past the threshold starts its refresh and stays open at threshold
            // height; otherwise it closes.
            if (mHeaderHeight > mRefreshHeight) {
                headerRefreshing();
            } else {
                setHeaderHeight(0);
            }
            if (mFooterHeight > mRefreshHeight) {
                footerRefreshing();
            } else {
                setFooterHeight(0);
            }
            return true;
        }
        // Other actions fall back to LinearLayout's own touch handling.
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // The height is clamped at zero, so dragging back can close the header but never make it
        // negative.
        mHeaderHeight = Math.max(0, height);
        mHeaderView.setHeight(mHeaderHeight);
    }

    private void setFooterHeight(int height) {
        mFooterHeight = Math.max(0, height);
        mFooterView.setHeight(mFooterHeight);
    }

    /**
     * The flag is set first, which makes both touch handlers ignore touches until
     * onHeaderRefreshComplete clears it. The listener runs synchronously inside the touch handler.
     */
    private void headerRefreshing() {
        mHeaderRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        mHeaderView.setText("加载中...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterRefreshing = true;
        setFooterHeight(mRefreshHeight);
        mFooterView.setText("加载中...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * This must be called once the header refresh ends. Until then the header stays open and the
     * view passes every touch to the content.
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        setHeaderHeight(0);
        mHeaderView.setText("下拉刷新");
    }

    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        setFooterHeight(0);
        mFooterView.setText("上拉加载更多");
    }

    /**
     * When false, upward drags are neither intercepted nor allowed to grow the footer. A footer
     * refresh already running is not affected.
     */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMore = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        mOnHeaderRefreshListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        mOnFooterRefreshListener = l;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
