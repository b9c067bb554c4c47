/*
 * Checks that MainActivity opens on home with the coin and spin counts stored beforehand. It then
 * selects each bottom tab, checks which fragment fills the container and recreates the activity
 * after each.
 */
package claymore.com.claymoreetclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void startsOnHomeWithStoredCountsAndOpensEachTab() throws Exception {
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "1200", app);
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_SPIN, "3", app);
        launch();

        assertEquals("1200", ((TextView) view(R.id.tv_balance)).getText().toString());
        assertEquals("3", ((TextView) view(R.id.tv_spin)).getText().toString());
        assertEquals("GET FREE COIN", ((Button) view(R.id.bt_get_santoshi)).getText().toString());
        assertNotNull(view(R.id.luckyWheel));

        // Parallel arrays: screens[i] is the fragment expected after selecting tabs[i].
        int[] tabs = {R.id.action_offer, R.id.action_wallet, R.id.action_news, R.id.action_withdraw, R.id.action_home};
        Class<?>[] screens = {OfferFragment.class, WalletFragment.class, NewsListFragment.class, WithDrawFragment.class, RouletteFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(tabs[i]);
            assertTrue(screens[i].isInstance(activity.getFragmentManager().findFragmentById(R.id.container)));
            // rotation: the system builds the shown screen again through its empty constructor
            controller.recreate();
            // recreate makes a new activity, so later lookups must use this instance.
            activity = controller.get();
            idle();
        }
    }
}
