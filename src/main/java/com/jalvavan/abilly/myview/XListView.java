/*
 * Extends ListView with a text header added at construction and a text footer added on the first
 * setAdapter. Dragging down at the top grows the header; releasing past the threshold calls
 * onRefresh and keeps the header open until stopRefresh. When load-more is enabled, tapping the
 * footer or pulling far enough at the bottom calls onLoadMore once until stopLoadMore. One
 * listener receives both callbacks.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 头部固定在位置0，所以调用者的数据行从position 1开始。
 */
public class XListView extends ListView {
    private static final float PULL_RATIO = 1.8f;
    private TextView mHeaderView;
    private TextView mFooterView;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    /**
     * This is set when a move resized the header, so the release becomes a cancel and no item
     * click fires.
     */
    private boolean mPulled = false;
    /**
     * This stops later setAdapter calls from adding the footer again.
     */
    private boolean mFooterAdded = false;
    private int mHeaderHeight = 0;
    private int mRefreshHeight;
    private int mFooterHeight;
    /**
     * -1 means no gesture is being tracked. The first event then seeds the position, so a move
     * with no recorded down measures from itself.
     */
    private float mLastY = -1;
    /**
     * This sums the upward travel at the bottom during one gesture. It is reset on down and after
     * each release.
     */
    private float mPullUp = 0;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(Color.GRAY);
        mHeaderView.setText("下拉刷新");
        mHeaderView.setHeight(0);
        // The header is added before any adapter and cannot be selected, so it always takes
        // position 0.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        // This is the footer height, 50 dp in pixels, used whenever load-more is enabled.
        mFooterHeight = (int) (50 * density);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer starts with zero height and cannot be clicked. It joins the list only in
        // setAdapter.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只在第一次设置adapter时加入，之后由调用者自行移除或加入
        if (!mFooterAdded) {
            mFooterAdded = true;
            // The footer is added before super.setAdapter so that the adapter the list receives
            // already includes it.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning pull-to-refresh off also closes a header that is already open.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // This also clears a load in progress, so the next pull or tap can start a new one.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        // 关闭时底部高度为0，行还在但看不见也点不到
        mFooterView.setHeight(enable ? mFooterHeight : 0);
        mFooterView.setClickable(enable);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // This only resets the flag and the text. The footer keeps its height, so it stays visible
        // while load-more is enabled.
        mPullLoading = false;
        mFooterView.setText("查看更多");
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private void setHeaderHeight(int height) {
        mHeaderHeight = height < 0 ? 0 : height;
        mHeaderView.setHeight(mHeaderHeight);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setText("正在刷新...");
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // This returns early while load-more is disabled or already running, so repeated taps or
        // pulls reach onLoadMore only once until the flag is reset.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPullUp = 0;
            mPulled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header moves only when refresh is enabled and not running, position 0 (the
            // header) is visible, and the header is open or the finger moved down.
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (mHeaderHeight > 0 || deltaY > 0)) {
                // 在顶部下拉：头部跟着手指变高
                setHeaderHeight(mHeaderHeight + (int) (deltaY / PULL_RATIO));
                mHeaderView.setText(mHeaderHeight > mRefreshHeight ? "松开刷新" : "下拉刷新");
                // This keeps the list pinned to the header while it grows.
                setSelection(0);
                mPulled = true;
                // The move is consumed, so the list does not scroll at the same time as the header
                // grows.
                return true;
            }
            // getCount includes the header and footer, so this checks that the footer row is on
            // screen.
            if (mEnablePullLoad && deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                // 在底部上拉
                mPullUp -= deltaY;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // A header already held open by a refresh is left alone. Otherwise it starts a refresh
            // if it is past the threshold, or closes.
            if (!mPullRefreshing && mHeaderHeight > 0) {
                if (mEnablePullRefresh && mHeaderHeight > mRefreshHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            // The needed upward travel is the threshold divided by the ratio. At density 2 that is
            // 120 / 1.8 ≈ 66.7 px, so a 70 px pull at the bottom starts a load.
            if (mPullUp > mRefreshHeight / PULL_RATIO) {
                startLoadMore();
            }
            mPullUp = 0;
            if (mPulled) {
                // 拉过头部的手势不是点击：列表收到取消而不是抬起
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        }
        // Every event still reaches ListView, except moves that resized the header, which returned
        // early above.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
