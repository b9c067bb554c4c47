/*
 * Runs the news tab against the stub server: rows and a tapped article, reloads by pull and by the
 * fragment's timer, failed and refused loads, and the sources grid. A reload is detected by the
 * list getting a new adapter instance.
 */
package claymore.com.claymoreetclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import claymore.com.claymoreetclaim.api.NewServiceBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import soulyaroslav.com.library.view.RefreshContainer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

    private RecyclerView openNews() throws Exception {
        launch();
        selectTab(R.id.action_news);
        final RecyclerView list = view(R.id.newList);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the three rows the stub's news answer yields; later checks rely on
                // that count.
                return list.getAdapter() != null && list.getChildCount() == 3;
            }
        });
        return list;
    }

    private static void waitForNewAdapter(final RecyclerView list, final RecyclerView.Adapter old) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by identity, so the wait ends only when a load sets a fresh adapter.
                return list.getAdapter() != old;
            }
        });
    }

    private void waitForProgressHidden() throws Exception {
        final AVLoadingIndicatorView progress = view(R.id.avProcessBar);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void newsTabShowsTheItemsAndOpensTheTappedArticle() throws Exception {
        RecyclerView list = openNews();
        View first = list.getChildAt(0);
        assertEquals("Bitcoin hashrate reaches a new high", text(first, R.id.articleTitle));
        assertEquals("cointelegraph", text(first, R.id.sourceName));
        assertFalse(text(first, R.id.publishedOn).isEmpty());
        assertEquals(View.GONE, view(R.id.admobBanner).getVisibility());
        assertEquals(View.GONE, view(R.id.avProcessBar).getVisibility());

        View second = list.getChildAt(1);
        // getX and getY are relative to the list, matching the coordinates the list receives in
        // touch.
        float x = second.getX() + second.getWidth() / 2f;
        float y = second.getY() + second.getHeight() / 2f;
        // Sent to the list itself so its item-touch listener sees the tap; the started activity's
        // data is the second article's URL.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        assertEquals("https://example.com/news/etc-upgrade", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pullAndTimerReloadUntilTheFragmentIsDestroyed() throws Exception {
        RecyclerView list = openNews();
        RefreshContainer refresh = view(R.id.refreshContainer);
        RecyclerView.Adapter first = list.getAdapter();
        float x = list.getWidth() / 2f;
        touch(refresh, MotionEvent.ACTION_DOWN, x, 10);
        // Drags from 10 to 1000 px in 50 px steps before release, so the container starts
        // refreshing.
        for (int y = 50; y <= 1000; y += 50) {
            touch(refresh, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(refresh, MotionEvent.ACTION_UP, x, 1000);
        // The spinner's move to its place ends when it is drawn, which Robolectric doesn't do.
        ReflectionHelpers.callInstanceMethod(refresh.getChildAt(refresh.getChildAt(0) == list ? 1 : 0), "onAnimationEnd");
        assertTrue(refresh.isRefreshing());
        waitForNewAdapter(list, first);
        assertFalse(refresh.isRefreshing());

        RecyclerView.Adapter pulled = list.getAdapter();
        // Advances the main looper's clock by one SYN_DATA period so the fragment's scheduled
        // reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsListFragment.SYN_DATA));
        waitForNewAdapter(list, pulled);

        RecyclerView.Adapter timed = list.getAdapter();
        selectTab(R.id.action_home);
        // After leaving the tab, another period plus half a second of real time would let a reload
        // finish; the same adapter shows none ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsListFragment.SYN_DATA));
        Thread.sleep(500);
        idle();
        assertSame(timed, list.getAdapter());
    }

    @Test
    public void failedLoadHidesTheProgressAndStopsRefreshing() throws Exception {
        launch();
        // Stopped before the tab opens, so its first load fails and no adapter is ever set.
        StubServer.stop();
        try {
            selectTab(R.id.action_news);
            waitForProgressHidden();
            assertFalse(((RefreshContainer) view(R.id.refreshContainer)).isRefreshing());
            assertSame(null, ((RecyclerView) view(R.id.newList)).getAdapter());
        } finally {
            // Restarted even when an assertion fails.
            StubServer.start();
        }
    }

    @Test
    public void errorAnswerKeepsTheListShown() throws Exception {
        RecyclerView list = openNews();
        RecyclerView.Adapter shown = list.getAdapter();
        StubServer.stop();
        int port = URI.create(System.getProperty(NewServiceBuilder.NEWS_URL_SETTING)).getPort();
        // Binds the news URL's port on loopback, freed by the stub, so the timer's reload gets an
        // error status instead of a refused connection.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // −1 sends the 503 with no response body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        failing.start();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsListFragment.SYN_DATA));
            waitForProgressHidden();
            assertSame(shown, list.getAdapter());
            assertEquals(3, list.getChildCount());
        } finally {
            // stop(0) frees the port at once for the stub to bind again.
            failing.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void gridOpensSourcesAndSwitchesBackToTheList() throws Exception {
        openNews();
        view(R.id.fabNewList).performClick();
        idle();
        Fragment grid = activity.getFragmentManager().findFragmentById(R.id.rlNewListContent);
        assertTrue(grid instanceof NewsGridFragment);
        GridView gridView = grid.getView().findViewById(R.id.gridview);
        assertEquals(16, gridView.getAdapter().getCount());
        // Calls the grid's item click listener directly with a null view, position 3 and id 3.
        gridView.performItemClick(null, 3, 3);
        assertEquals("https://www.coindesk.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Tapped through the window, so the touch goes to whatever view lies on top at the
        // button's centre.
        tap(grid.getView().findViewById(R.id.fabNewGrid));
        Fragment list = activity.getFragmentManager().findFragmentById(R.id.llNewContentGrid);
        assertTrue(list instanceof NewsListFragment);
        // A different view shows the list was built again rather than the grid's view reused.
        assertNotSame(grid.getView(), list.getView());
    }
}
