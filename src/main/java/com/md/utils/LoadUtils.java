/*
 * Attaches listeners that run a caller's callback: refresh runs it on a swipe-to-refresh pull, and
 * loading runs it whenever a downward scroll leaves the last item visible.
 */
package com.md.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新、滑到底部加载更多
 */
public class LoadUtils {

    public interface WindowCallBack {
        void doWork();
    }

    public static void refresh(Context context, SwipeRefreshLayout swipe, final WindowCallBack callBack) {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callBack.doWork();
            }
        });
    }

    public static void loading(Context context, SwipeRefreshLayout swipe, RecyclerView list, boolean b, final WindowCallBack callBack) {
        // A LinearLayoutManager is set only when none exists, since the bottom check below works
        // only for LinearLayoutManager and its subclasses.
        if (list.getLayoutManager() == null) list.setLayoutManager(new LinearLayoutManager(context));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Fires on every scroll step while dy > 0 and the last item is visible, so one
                // fling can call back several times and callers need to guard against duplicate
                // page loads. With 10 items, the check is position >= 9.
                if (dy > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    callBack.doWork();
                }
            }
        });
    }
}
