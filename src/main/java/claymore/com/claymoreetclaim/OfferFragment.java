/*
 * Builds the offers screen: one "watch video" block, whose ad source is picked by the version
 * number in UserHolder's app data, above a list of apps to install. Each watch button first asks
 * UserHolder.showVideoReward and shows a toast when it refuses; a video watched to its end credits
 * 300 through UserHolder.updateBalance. Version 1 loads a StartApp rewarded video per click,
 * version 2 initialises Unity Ads and shows the placement its listener last reported ready,
 * version 3 only posts an EventBus event, and any other version hides the block.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import claymore.com.claymoreetclaim.api.App;
import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.event.CryptoEvent;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OfferFragment extends Fragment {

    Activity activity;
    public List<App> appList = new ArrayList<>();
    /**
     * Passed as the game id to UnityAds.initialize in the version 2 branch.
     */
    private final String defaultGameId = "YOUR_UNITY_GAME_ID";

    /**
     * The list is kept by reference and handed to OfferListAdapter when the view is built.
     */
    public static OfferFragment newInstance(List<App> appList, Activity activity) {
        OfferFragment fragment = new OfferFragment();
        fragment.appList = appList;
        fragment.activity = activity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  Bundle savedInstanceState) {
        // Taken from the host again, so the click listeners and the banner lookup use the live
        // activity.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        LinearLayout llWatchVideo = (LinearLayout)rootView.findViewById(R.id.llWatchContainer);
        // Cleared so the container holds only the single block inflated below, whichever branch
        // runs.
        llWatchVideo.removeAllViews();
        App currentApp = UserHolder.getInstance().getAppData(activity);
        // Example: version 1 gives the StartApp button, 2 the Unity Ads button and 3 the event
        // button; a version of 0 or 4 reaches the else and the container is hidden.
        if(currentApp.getVersionApp()==1) {
            llWatchVideo.removeAllViews();
            // Inflated unattached because it is added to llWatchVideo by hand rather than to the
            // fragment's container.
            View vWatch = inflater.inflate(R.layout.watch_video_item, container, false);
            Button btWatch = (Button) vWatch.findViewById(R.id.btWatch);
            btWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new ad object per click; the video listener is set before loading, so
                    // onVideoCompleted is in place when the video plays, and it is this branch's
                    // only place that credits the 300.
                    final StartAppAd rewardedVideo = new StartAppAd(activity);
                    rewardedVideo.setVideoListener(new VideoListener() {
                        @Override
                        public void onVideoCompleted() {
                            Toast.makeText(activity, "Rewarded video has completed! you receivable 300 Ethe.", Toast.LENGTH_LONG).show();
                            UserHolder.getInstance().updateBalance(300, activity);
                        }
                    });
                    if(UserHolder.getInstance().showVideoReward(activity)) {
                        // Loading is asynchronous: the ad is shown from onReceiveAd once it
                        // arrives, and a failed load is only logged, with no toast.
                        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                            @Override
                            public void onReceiveAd(Ad ad) {
                                rewardedVideo.showAd();
                            }

                            @Override
                            public void onFailedToReceiveAd(Ad ad) {
                                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
                            }
                        });
                    }else{
                        Toast.makeText(activity, "No video ads show during this time", Toast.LENGTH_LONG).show();
                    }
                }
            });
            llWatchVideo.addView(vWatch);
        }else if(currentApp.getVersionApp()==2) {
            UnityAdsListener listener = new UnityAdsListener();
            // Registered before initialize so the ready and finish callbacks reach this listener;
            // each build of this view replaces the previously set listener.
            UnityAds.setListener(listener);
            MediationMetaData mediationMetaData = new MediationMetaData(activity);
            mediationMetaData.setName("mediationPartner");
            mediationMetaData.setVersion("v12345");
            mediationMetaData.commit();
            MetaData shorterTimeoutMetaData = new MetaData(activity);
            shorterTimeoutMetaData.set("test.debugOverlayEnabled", false);
            shorterTimeoutMetaData.commit();

            // The last argument turns test mode off.
            UnityAds.initialize(activity, defaultGameId, listener, false);

            View vWatch = inflater.inflate(R.layout.watch_video_item, container, false);
            Button btWatch = (Button) vWatch.findViewById(R.id.btWatch);
            btWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerMetaData playerMetaData = new PlayerMetaData(activity);
                    playerMetaData.setServerId("rikshot");
                    playerMetaData.commit();

                    MediationMetaData ordinalMetaData = new MediationMetaData(activity);
                    // ordinal is static, so the count runs across all fragment instances: the
                    // first click sends 1, the next 2, and so on.
                    ordinalMetaData.setOrdinal(ordinal++);
                    ordinalMetaData.commit();
                    if(UserHolder.getInstance().showVideoReward(activity)) {
                        // Shows the placement onUnityAdsReady last stored, or "rewardedVideo" if
                        // none was reported; the reward is credited later in onUnityAdsFinish, not
                        // here.
                        UnityAds.show(activity, incentivizedPlacementId);
                    }
                    else{
                        Toast.makeText(activity, "Waiting 1 minute! No video ads show during this time", Toast.LENGTH_LONG).show();
                    }
                }
            });
            llWatchVideo.addView(vWatch);
        }else if(currentApp.getVersionApp()==3) {
            View vWatch = inflater.inflate(R.layout.watch_video_item, container, false);
            Button btWatch = (Button) vWatch.findViewById(R.id.btWatch);
            btWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserHolder.getInstance().showVideoReward(activity)) {
                        // Playing the video and any reward are left to whichever EventBus
                        // subscriber receives this event.
                        EventBus.getDefault().post(new CryptoEvent.SHowVideoAdxEvent());
                    }
                    else{
                        Toast.makeText(activity, " No video ads show during this time", Toast.LENGTH_LONG).show();
                    }
                }
            });
            llWatchVideo.addView(vWatch);
        }
        else{
            llWatchVideo.setVisibility(View.GONE);
        }

        ListView offer_listview = (ListView)rootView.findViewById(R.id.lvOffers);
        OfferListAdapter mAdapter = new OfferListAdapter(activity,appList);
        offer_listview.setAdapter(mAdapter);
        AdView mAdView = (AdView)activity. findViewById(R.id.admobBanner);
        // Made visible here because NewsListFragment hides the shared banner.
        mAdView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Written on the UI thread by onUnityAdsReady and read by the version 2 click handler.
     */
    private String incentivizedPlacementId = "rewardedVideo";

    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            DeviceLog.debug("onUnityAdsReady: " + zoneId);

            // Posted to the UI thread so the write happens on the same thread as the read in the
            // click handler.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ready ids in either named group become the placement to show; any other id
                    // falls to default and leaves the current placement unchanged. Both groups
                    // store the id the same way.
                    switch (zoneId) {
                        default:
                            break;
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            incentivizedPlacementId = zoneId;
                            break;
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                            incentivizedPlacementId = zoneId;
                            break;
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            DeviceLog.debug("onUnityAdsStart: " + zoneId);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + zoneId + " - " + result);
            // Only a video watched to its end credits 300 to the balance; a skipped one does not.
            if(result == UnityAds.FinishState.COMPLETED) {
                Toast.makeText(activity, "Rewarded video has completed! you receivable 300 Ethe.", Toast.LENGTH_LONG).show();
                UserHolder.getInstance().updateBalance(300, activity);
            }else{
                // Reached for any finish state other than COMPLETED, such as a skipped or failed
                // video; nothing is credited.
                Toast.makeText(activity, "Waiting 1 minute! No video ads show during this time", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }

        private void toast(String id, String message) {
        }
    }

    /**
     * Shared by every instance; starts at 1 and rises once per version 2 click.
     */
    static private int ordinal = 1;
}
