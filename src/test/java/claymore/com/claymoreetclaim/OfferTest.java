/*
 * Drives the offer tab of the running app under Robolectric and checks how stored app links shape
 * it. Links are written through UserHolder before launch or changed on the live activity, and the
 * tests then read rows built straight from the offer list adapter. They cover which offers are
 * listed, how a tap opens the store and records a PROCESSING link in bonus mode, the install
 * reward paid at launch, the video reward for each app version, and the interstitial shown on tab
 * changes.
 */
package claymore.com.claymoreetclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import claymore.com.claymoreetclaim.api.App;
import claymore.com.claymoreetclaim.custom.AppLink;
import claymore.com.claymoreetclaim.custom.InstallStatus;
import claymore.com.claymoreetclaim.custom.UserHolder;

import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfferTest extends AppTestBase {
    /**
     * Package names that key the stored links and end the store URLs; TRACKER and QUIZ appear as
     * the second and third offer rows.
     */
    static final String OWN = "claymore.com.claymoreetclaim";
    static final String TRACKER = "com.example.cointracker";
    static final String QUIZ = "com.example.cryptoquiz";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to backdate link times.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Saves the given links as the stored link map keyed by package name, so a repeated package
     * keeps only its last link; a throwaway Activity serves as the context because this runs
     * before the test's own activity is launched.
     */
    private void storeLinks(AppLink... links) {
        Map<String, AppLink> map = new HashMap<>();
        for (AppLink link : links) {
            map.put(link.getPackageName(), link);
        }
        UserHolder.getInstance().setAppLinkList(map, Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * Builds a fresh row view from the offer list adapter with no view to recycle, so the row
     * reflects whatever the adapter holds at call time.
     */
    private View row(int position) {
        ListView list = view(R.id.lvOffers);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void offerListLeavesOutDoneAppsAndMarksProcessingOnes() throws Exception {
        long now = System.currentTimeMillis();
        // QUIZ is DONE and TRACKER is PROCESSING, so the list should drop the first and keep the
        // second with its status label shown.
        storeLinks(new AppLink(QUIZ, now, InstallStatus.DONE.toString(), "300"),
                new AppLink(TRACKER, now, InstallStatus.PROCESSING.toString(), "500"));
        launch();
        selectTab(R.id.action_offer);

        ListView list = view(R.id.lvOffers);
        // Two rows: the app's own offer first, then TRACKER; QUIZ is missing because it is DONE.
        assertEquals(2, list.getAdapter().getCount());
        View own = row(0);
        assertEquals("Claymore ETC Claim", text(own, R.id.tvName));
        assertEquals("Spin the wheel and claim free coins.", text(own, R.id.tvDescription));
        assertEquals("200 Ethe", text(own, R.id.btScore));
        assertEquals(View.GONE, own.findViewById(R.id.tvStatus).getVisibility());
        View tracker = row(1);
        assertEquals("Coin Tracker", text(tracker, R.id.tvName));
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.tvStatus).getVisibility());

        // Changing the description rate on the live activity changes the text of rows already in
        // the adapter, so rebuilt rows show the review wording and the keep-installed wording.
        UserHolder.getInstance().setDesRate(1, activity);
        assertEquals("Rating & Review 5 stars", text(row(0), R.id.tvDescription));
        assertEquals("Install and keep this app for 3 or more days. Review it if you love.", text(row(1), R.id.tvDescription));
    }

    @Test
    public void openingAnOfferOpensTheStoreAndTracksItInBonusMode() throws Exception {
        launch();
        // With bonus mode off, a tap on a row only opens the store; row 2 is QUIZ because no link
        // was stored, and the link map stays empty.
        UserHolder.getInstance().setShowBonus(0, activity);
        selectTab(R.id.action_offer);
        row(2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + QUIZ, store.getDataString());
        assertTrue(UserHolder.getInstance().getAppLinkList(activity).isEmpty());

        // With bonus mode on, the row shows its score area, and the score button both opens the
        // store and records QUIZ as PROCESSING with its 300 score.
        UserHolder.getInstance().setShowBonus(1, activity);
        View quiz = row(2);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.llScore).getVisibility());
        quiz.findViewById(R.id.btScore).performClick();
        assertEquals("market://details?id=" + QUIZ, shadowOf(activity).getNextStartedActivity().getDataString());
        AppLink link = UserHolder.getInstance().getAppLinkList(activity).get(QUIZ);
        assertEquals(InstallStatus.PROCESSING.toString(), link.getStatus());
        assertEquals("300", link.getScore());
    }

    @Test
    public void installRewardPaysInstalledOldLinksOnce() throws Exception {
        long now = System.currentTimeMillis();
        // Four links: TRACKER and QUIZ five days old, one only a day old, and one five days old
        // with no status; only TRACKER and the young one are installed below.
        storeLinks(new AppLink(TRACKER, now - 5 * DAY, InstallStatus.PROCESSING.toString(), "500"),
                new AppLink(QUIZ, now - 5 * DAY, InstallStatus.PROCESSING.toString(), "300"),
                new AppLink("com.example.young", now - DAY, InstallStatus.PROCESSING.toString(), "700"),
                new AppLink("com.example.unknown", now - 5 * DAY, null, "900"));
        for (String pkg : new String[]{TRACKER, "com.example.young"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Starting from 1000 coins, only TRACKER is old, PROCESSING and installed, so launch adds
        // its 500 for 1500; QUIZ, which is not installed, and the young link stay PROCESSING, and
        // the 900 of the link without status is not paid.
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "1000", app);
        launch();

        assertEquals(1500, UserHolder.getAmount(activity), 0.001);
        Map<String, AppLink> links = UserHolder.getInstance().getAppLinkList(activity);
        assertEquals(InstallStatus.DONE.toString(), links.get(TRACKER).getStatus());
        assertEquals(InstallStatus.PROCESSING.toString(), links.get(QUIZ).getStatus());
        assertEquals(InstallStatus.PROCESSING.toString(), links.get("com.example.young").getStatus());

        // Tearing the first activity down and launching again reruns the launch check; TRACKER is
        // now DONE, so the balance stays at 1500 instead of gaining another 500.
        controller.pause().stop().destroy();
        activity = null;
        launch();
        assertEquals(1500, UserHolder.getAmount(activity), 0.001);
    }

    @Test
    public void watchVideoPaysPerAdProviderOncePerMinute() throws Exception {
        launch();
        for (int version = 1; version <= 3; version++) {
            // Each round sets the app version to 1, 2 or 3 and resets the watch-video mark and the
            // balance to 0, so every round starts unpaid.
            UserHolder.getInstance().setApp(new Gson().fromJson("{versionApp:" + version + "}", App.class), activity);
            AccountPrefs.putStringPref(AccountPrefs.WATCH_VIDEO, "0", activity);
            UserHolder.setAmount(activity, "0");
            selectTab(R.id.action_offer);
            Dialog before = ShadowDialog.getLatestDialog();

            view(R.id.btWatch).performClick();
            idle();
            // Versions 1 and 2 pay 300 at once; version 3 opens a new dialog instead and pays
            // nothing, and that dialog is dismissed so the next tap can be judged on its own.
            if (version == 3) {
                assertNotSame(before, ShadowDialog.getLatestDialog());
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                assertEquals(300, UserHolder.getAmount(activity), 0.001);
            }
            if (version == 2) {
                // The Unity Ads listener is read from its static field and given a skipped finish;
                // the balance must stay at 300, so a skip adds nothing.
                IUnityAdsListener unity = ReflectionHelpers.getStaticField(UnityAds.class, "listener");
                unity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
                assertEquals(300, UserHolder.getAmount(activity), 0.001);
            }

            // A second tap straight after must only show the wait toast, with no new payment and
            // no new dialog.
            before = ShadowDialog.getLatestDialog();
            view(R.id.btWatch).performClick();
            idle();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("No video ads show during this time"));
            assertEquals(version == 3 ? 0 : 300, UserHolder.getAmount(activity), 0.001);
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void everyNthTabSelectionShowsTheInterstitial() throws Exception {
        launch();
        // Alternates between the wallet and news tabs, so each selection differs from the one
        // before.
        for (int tap = 1; tap <= 6; tap++) {
            Dialog before = ShadowDialog.getLatestDialog();
            selectTab(tap % 2 == 0 ? R.id.action_wallet : R.id.action_news);
            Dialog after = ShadowDialog.getLatestDialog();
            // the server's app data sets N to 3
            assertEquals("tap " + tap, tap % 3 == 0, after != before && after.isShowing());
            // Dismissing the dialog stops it from counting as new on a later tap; the null check
            // covers taps made before any dialog was shown.
            if (after != null) {
                after.dismiss();
            }
        }
    }
}
