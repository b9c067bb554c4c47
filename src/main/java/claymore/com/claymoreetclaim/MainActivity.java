/*
 * Hosts the app's bottom-navigation screens, swapping one fragment at a time into the container
 * and starting on the roulette screen. On launch it credits finished app-install offers to the
 * stored amount, writes the updated links back, then loads the offer list and this app's settings
 * from the server in the background. Ads are set up after that: a banner, an optional StartApp
 * native ad, and an AdMob interstitial that is reloaded after each close. The interstitial is
 * shown on every Nth tab tap, counted in shared preferences, or when a video event arrives on the
 * EventBus while the activity is started.
 */
package claymore.com.claymoreetclaim;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import claymore.com.claymoreetclaim.api.App;
import claymore.com.claymoreetclaim.api.ResultDTO;
import claymore.com.claymoreetclaim.api.ServiceBuilder;
import claymore.com.claymoreetclaim.custom.AppLink;
import claymore.com.claymoreetclaim.custom.InstallStatus;
import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.event.CryptoEvent;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    public static int SCAN_WALLET = 55550;
    AdView admobBanner;
    /**
     * Filled later by the getListApp callback, but OfferFragment gets this same list object, so an
     * offer screen opened before the response arrives starts with an empty list.
     */
    public List<App> appList = new ArrayList<App>();
    private StartAppAd startAppAd = new StartAppAd(this);
    private NativeAdDetails nativeAd = null;
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Keeps the first native ad of a load and sends its impression; when a load returns no ads,
     * nativeAd keeps its earlier value, which starts as null. Failed loads are ignored.
     */
    private AdEventListener natAdEventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> nads = startAppNativeAd.getNativeAds();
            if (nads.size() > 0)
                nativeAd = nads.get(0);

            if (nativeAd != null) {
                nativeAd.sendImpression(MainActivity.this);
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The home screen is shown at once, before any network reply, so the first screen never
        // waits on the server.
        startFragment(RouletteFragment.newInstance(this));
        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        admobBanner = (AdView) findViewById(R.id.admobBanner);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        // The map is keyed by package name, the same key the offer callback uses to match server
        // apps to stored links.
        final Map<String, AppLink> appLinkList = UserHolder.getInstance().getAppLinkList(this);
        if (appLinkList != null && appLinkList.size() > 0) {
            Date currentTime = new Date();
            long now = currentTime.getTime();
            for (String key : appLinkList.keySet()) {
                AppLink l = appLinkList.get(key);

                // Only links not yet DONE and marked PROCESSING are checked. A link is paid at
                // most once because it is switched to DONE here and saved below.
                if (!InstallStatus.DONE.toString().equalsIgnoreCase(l.getStatus())) {
                    if (InstallStatus.PROCESSING.toString().equalsIgnoreCase(l.getStatus())) {
                        long waited = now - l.getInstallTime();
                        // The time since the offer's install time, divided by
                        // Utils.DAY_TIME_REWARD, must be above 1 before the package is checked on
                        // the device.
                        if ((waited / Utils.DAY_TIME_REWARD) > 1) {
                            boolean installed = isPackageInstalled(l.getPackageName(), this);
                            if (installed) {
                                l.setStatus(InstallStatus.DONE.toString());
                                // The amount is stored as a string, so the old amount and the
                                // offer's score are added as doubles and written back as text.
                                UserHolder.setAmount(this, String.valueOf(UserHolder.getAmount(this) + Utils.toDouble(l.getScore())));

                            }
                        }
                    }
                }
            }
            // Saves the map even if nothing changed, so the DONE statuses set above persist and a
            // later launch does not credit the same offer again.
            UserHolder.getInstance().setAppLinkList(appLinkList, this);
        }
        // Runs asynchronously; its callback sees the appLinkList captured above, which already has
        // this launch's DONE updates.
        ServiceBuilder.getService().getListApp(getPackageName()).enqueue(new Callback<ResultDTO>() {
            @Override
            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                ResultDTO dto = response.body();
                if (dto != null) {
                    appList.clear();
                    List<App> items = dto.getListApp();
                    // With stored links: apps whose link is DONE are left out, other linked apps
                    // become PROCESSING, and unlinked apps become NO_INSTALL. A link whose status
                    // is null is also left out, since neither branch adds it.
                    if (appLinkList != null && appLinkList.size() > 0) {
                        for (App item : items) {
                            AppLink appLink = appLinkList.get(item.getAppPackage());
                            if (appLink != null) {
                                if (appLink.getStatus() != null && !appLink.getStatus().equalsIgnoreCase(InstallStatus.DONE.toString())) {
                                    item.setStatus(InstallStatus.PROCESSING.toString());
                                    appList.add(item);
                                }
                            } else {
                                item.setStatus(InstallStatus.NO_INSTALL.toString());
                                appList.add(item);
                            }
                        }
                    } else {
                        // With no stored links, every app is added with the status it came with
                        // from the server.
                        appList.addAll(items);
                    }

                }
            }


            @Override
            public void onFailure(Call<ResultDTO> call, Throwable t) {
                Log.e("MyActivity", "loi roi--------");
            }
        });
        // This app's own data and the settings the server sends with it; they take effect on the
        // next screens and launches.
        ServiceBuilder.getService().getAppData(getPackageName()).enqueue(new Callback<ResultDTO>() {
            @Override
            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                ResultDTO dto = response.body();
                // Only the first app in the reply is used; an empty or missing list leaves every
                // stored setting as it was.
                if (dto != null && dto.getListApp() != null && dto.getListApp().size() > 0) {
                    App app = dto.getListApp().get(0);
                    UserHolder holder = UserHolder.getInstance();
                    holder.setApp(app, MainActivity.this);
                    // 0 or absent keeps the stored sequence: it divides the tap count.
                    if (app.getShowAds() > 0) holder.setShowAdsSequence(app.getShowAds(), MainActivity.this);
                    holder.setShowBonus(app.getShowBonus(), MainActivity.this);
                    holder.setDesRate(app.getDesRate(), MainActivity.this);
                    if (app.getContentRate() != null) holder.setContentRate(app.getContentRate(), MainActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResultDTO> call, Throwable t) {
                Log.e("MyActivity", "app data not loaded", t);
            }
        });
        // Every tab first counts a tap toward the interstitial, then replaces the whole screen
        // with a fresh fragment instance.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_home:
                        showAdsInterstital();
                        startFragment(RouletteFragment.newInstance(MainActivity.this));

                        break;
                    case R.id.action_offer:
                        showAdsInterstital();
                        startFragment(OfferFragment.newInstance(appList, MainActivity.this));

                        break;
                    case R.id.action_wallet:
                        showAdsInterstital();
                        startFragment(WalletFragment.newInstance(MainActivity.this));

                        break;
                    case R.id.action_news:
                        showAdsInterstital();
                        startFragment(NewsListFragment.newInstance(MainActivity.this));

                        break;
                    case R.id.action_withdraw:
                        showAdsInterstital();
                        startFragment(WithDrawFragment.newInstance(MainActivity.this));

                        break;
                }
                // Returning true lets the navigation bar mark the tapped item as selected.
                return true;
            }
        });
        try {
            setupAds();
            checkAndRequestPermission();
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so video events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The watch-video entry of app version 3 asks for its ad here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVideoAdx(CryptoEvent.SHowVideoAdxEvent event) {
        displayInterstitial();
    }

    final private int MY_PERMISSIONS_REQUEST = 100;

    public void checkAndRequestPermission() {
        // Only permissions not yet granted are requested; if all are granted, no request dialog is
        // opened.
        String[] permsToRequest = {Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        List<String> permsList = new ArrayList<>();
        for (String perm : permsToRequest) {
            addPermission(permsList, perm);
        }
        if (permsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permsList.toArray(new String[permsList.size()]), MY_PERMISSIONS_REQUEST);
        }
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    public void checkNetWork() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("No internet connection.")
                .setTitle("")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void setupAds() {
        try {
            // The StartApp native ad is loaded only when the stored app version is 1; other
            // versions get only the AdMob ads below.
            if (UserHolder.getInstance().getAppData(this).getVersionApp() == 1) {
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
                startAppNativeAd.loadAd(new NativeAdPreferences()
                                .setAdsNumber(1)    // Load only one ad
                                .setAutoBitmapDownload(true)  // Retrieve ad's images automatically
                                .setPrimaryImageSize(2),
                        natAdEventListener);
            }
            admobBanner.setVisibility(View.VISIBLE);
            Bundle extras = new Bundle();

            // The stored content rating is sent to AdMob as max_ad_content_rating, so a rating
            // saved by a previous launch's getAppData reply applies here.
            extras.putString("max_ad_content_rating", UserHolder.getInstance().getContentRate(this));

            // Pass the content rating to AdMob as network extras
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            admobBanner.loadAd(request);
            // An exception at any earlier step, including reading the stored app data, skips this
            // call, so interstitial stays null and displayInterstitial does nothing.
            createAdmobInterstitial();
            Log.i("adstype", "setup admoddddddddddddd");
        } catch (Exception ex) {
            // On any setup failure the banner is hidden instead of being left visible and empty.
            admobBanner.setVisibility(View.GONE);
        }
    }

    public static final String SHOW_ADMOD_INTER = "SHOW_ADMOD_INTER";

    /**
     * The tap counter lives in the default shared preferences, so it keeps counting across
     * launches rather than resetting each time.
     */
    public void showAdsInterstital() {
        int showAds = UserHolder.getInstance().getShowAdsSequence(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int count = prefs.getInt(SHOW_ADMOD_INTER, 0);
        SharedPreferences.Editor editor = prefs.edit();
        count++;
        Log.i("LCOUNT", count + "");
        editor.putInt(SHOW_ADMOD_INTER, count);
        editor.apply();
        // With a sequence of 3, taps 3, 6, 9 and so on try to show the ad; taps 1, 2, 4 and 5 only
        // bump the counter.
        if (count % showAds == 0) {
            Log.i("adstype", "show inter admodddddddddddddddddddddddddd");
            displayInterstitial();
        }
    }

    InterstitialAd interstitial;

    public void createAdmobInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial));
        // An interstitial can be shown once per load, so the close listener requests the next ad
        // straight away.
        interstitial.setAdListener(new InterstitialCloseListener());
        loadInterstitial();
    }

    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    public void loadInterstitial() {
        if (interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder()

                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // Does nothing if the interstitial was never created or has not finished loading, so a tap
        // or event can silently pass without an ad.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public boolean isPackageInstalled(String packagename, Activity activity) {
        try {
            // Flag 0 asks for no extra package details; the lookup only tests whether the package
            // exists, and NameNotFoundException means it is not installed.
            activity.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Replaces the content of the container with the given fragment.
     *
     * @param fragment fragment to show
     */
    private void startFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace without a back stack entry, so Back leaves the activity instead of returning to
        // the previous tab.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }
}
