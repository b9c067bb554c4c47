// Replacement for RefreshContainer (not served): pull-to-refresh through the support library's
// SwipeRefreshLayout, around one scrolling child.
package soulyaroslav.com.library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class RefreshContainer extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final OnRefreshListener listener) {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }
}
