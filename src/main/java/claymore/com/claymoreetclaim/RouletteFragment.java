/*
 * Shows a prize wheel next to a coin balance and a spin count, and offers two reward buttons that
 * each add coins or a spin and then lock behind a countdown kept in a bound service. onStart
 * starts and binds CoinTimerService and SpinTimerService; once a connection arrives, a Handler
 * ticks once a second to copy that service's remaining time onto its button, stopping the timer
 * when elapsedTime() reaches zero. Pressing play spends one spin and starts the wheel at a random
 * target, and the wheel's stop callback adds that slice's number to the balance. onStop saves both
 * counts to AccountPrefs, moves a running service to the foreground or stops an idle one, then
 * unbinds. Each handled play press also advances a stored counter that shows an AdMob interstitial
 * on every multiple of a configured step.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.library.LuckyWheelView;
import claymore.com.claymoreetclaim.library.model.LuckyItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*===========================================
    RouletteFragment
===========================================*/
public class RouletteFragment extends Fragment {

    /**
     * Each log call is gated by Log.isLoggable, so the message is only built when verbose logging
     * is enabled for this tag.
     */
    private static final String TAG = "ContentValues";
    /**
     * Both message codes are 0; that causes no clash because each code is only sent to and removed
     * from its own Handler.
     */
    private static final int COIN_MSG_UPDATE_TIME = 0;
    private static final int SPIN_MSG_UPDATE_TIME = 0;
    /**
     * The two text views double as the working state: balance and spin count are read back from
     * their text, changed, written back, and saved from that text in onStop.
     */
    TextView tvBalance, tvSpin;
    Button btGetSantoshi;
    Button btGetSpin;
    /**
     * Set by newInstance and replaced with getActivity() in onCreateView; used for toasts,
     * preferences and the interstitial.
     */
    Activity activity;
    /**
     * Wheel slices in display order; the result listener looks prizes up by index in this list.
     */
    List<LuckyItem> data = new ArrayList<>();
    InterstitialAd interstitial;


    public static RouletteFragment newInstance(Activity activity) {

        RouletteFragment fragment = new RouletteFragment();
        fragment.activity = activity;

        return fragment;
    }
    
    /*===========================================
        CoinTimerService()
    ===========================================*/
    private boolean coinServiceBound;

    /**
     * Only meaningful while coinServiceBound is true; assigned when the binder arrives.
     */
    private CoinTimerService coinTimerService;

    /**
     * Tick loop for the coin button, holding the fragment through a WeakReference so queued
     * messages do not keep it reachable.
     */
    static class UIUpdateHandler extends Handler {

        private static final int UPDATE_RATE_MS = 1000;
        private final WeakReference<RouletteFragment> fragment;

        UIUpdateHandler(RouletteFragment fragment)
        {
            this.fragment = new WeakReference<RouletteFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message)
        {
            // Each tick refreshes the button text, then re-posts the same code 1000 ms later.
            if (COIN_MSG_UPDATE_TIME == message.what) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "updating time");
                }

                fragment.get().updateUITimer();
                sendEmptyMessageDelayed(COIN_MSG_UPDATE_TIME, UPDATE_RATE_MS);
            }
        }
    }
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs the
     * fragment.
     */
    private final Handler coinUpdateTimeHandler = new UIUpdateHandler(this);

    /**
     * Bound with flags 0 in onStart, which does not create the service, so the startService call
     * made just before the bind is what brings it up.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Service bound");
            }

            CoinTimerService.RunServiceBinder binder = (CoinTimerService.RunServiceBinder) service;
            coinTimerService = binder.getService();
            coinServiceBound = true;

            // Called on every bind; it is the counterpart of the foreground() call made in onStop
            // while a timer is still running.
            coinTimerService.background();

            // A countdown that kept running while the fragment was stopped gets its button ticking
            // again.
            if (coinTimerService.isTimerRunning()) {
                updateUIStartRun();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Service disconnect");
            }

            // Only the flag is cleared; every method that uses coinTimerService checks
            // coinServiceBound first.
            coinServiceBound = false;
        }
    };
    /**
     * Acts only when bound and idle: credits 300 to the shown balance, stores it through
     * UserHolder and starts the countdown; while a countdown runs, a press only logs.
     */
    public void runButtonClick(View v)
    {
        if (coinServiceBound && !coinTimerService.isTimerRunning()) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Starting timer");
            }
            Toast.makeText(getActivity(), "Congratulation! you got +300 "+getActivity().getString(R.string.currency)+".", Toast.LENGTH_SHORT).show();
            // Example: balance text "1250" becomes 1550.0, shown by formatDouble as "1550".
            Double value =  Utils.toDouble(tvBalance.getText().toString())+300.0;
            tvBalance.setText(Utils.formatDouble(value));
            UserHolder.setAmount(
                    getActivity(),
                    Utils.formatDouble(value)
            );
            // The timer is started before the tick loop so the first immediate tick already reads
            // a running timer.
            coinTimerService.startTimer();
            updateUIStartRun();
        } else if (coinServiceBound && coinTimerService.isTimerRunning()) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Stopping timer");
            }
        }
    }

    private void updateUIStartRun()
    {
        // sendEmptyMessage runs the first tick at once; the handler then re-posts every second.
        coinUpdateTimeHandler.sendEmptyMessage(COIN_MSG_UPDATE_TIME);
        btGetSantoshi.setText("STOP");
    }

    /**
     * Runs on each tick while bound; a zero from elapsedTime() stops the service timer and resets
     * the button.
     */
    private void updateUITimer()
    {
        if (coinServiceBound) {
            btGetSantoshi.setText(coinTimerService.displayTime());

            if(coinTimerService.elapsedTime() == 0){
                coinTimerService.stopTimer();
                updateUIStopRun();
            }
        }
    }

    private void updateUIStopRun()
    {
        // Removes any queued tick message for this handler.
        coinUpdateTimeHandler.removeMessages(COIN_MSG_UPDATE_TIME);
        btGetSantoshi.setText("GET FREE COIN");
    }

    /*===========================================
        SpinTimerService()
    ===========================================*/
    private boolean spinServiceBound;
    /**
     * Same role as coinTimerService, valid only while spinServiceBound is true.
     */
    private SpinTimerService spinTimerService;
    /**
     * Tick loop for the spin button, built the same way as UIUpdateHandler.
     */
    static class SpinUIUpdateHandler extends Handler {

        private static final int UPDATE_RATE_MS = 1000;
        private final WeakReference<RouletteFragment> fragment;

        SpinUIUpdateHandler(RouletteFragment fragment)
        {
            this.fragment = new WeakReference<RouletteFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (SPIN_MSG_UPDATE_TIME == message.what) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "updating time");
                }

                fragment.get().spinUpdateUITimer();
                sendEmptyMessageDelayed(SPIN_MSG_UPDATE_TIME, UPDATE_RATE_MS);
            }
        }
    }
    private final Handler spinUpdateTimeHandler = new SpinUIUpdateHandler(this);
    /**
     * Spin counterpart of mConnection: stores the service, sets the flag, calls background() and
     * resumes ticking if a countdown is already running.
     */
    private ServiceConnection spinConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Service bound");
            }

            SpinTimerService.RunServiceBinder binder = (SpinTimerService.RunServiceBinder) service;
            spinTimerService = binder.getService();
            spinServiceBound = true;
            spinTimerService.background();
            if (spinTimerService.isTimerRunning()) {
                spinUpdateUIStartRun();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Service disconnect");
            }

            spinServiceBound = false;
        }
    };
    /**
     * Adds one spin to the shown count and starts the spin countdown; the new count is only
     * persisted when onStop saves the text.
     */
    public void spinRunButtonClick(View v)
    {
        if (spinServiceBound && !spinTimerService.isTimerRunning()) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Starting timer");
            }
            Toast.makeText(getActivity(), "Congratulation! you got +1 spin.", Toast.LENGTH_SHORT).show();
            // Example: "3" becomes 4.0, which formatDouble shows as "4", a form the play button's
            // Integer.valueOf can parse.
            Double value =  Utils.toDouble(tvSpin.getText().toString())+1.0;
            tvSpin.setText(Utils.formatDouble(value));

            spinTimerService.startTimer();
            spinUpdateUIStartRun();
        } else if (spinServiceBound && spinTimerService.isTimerRunning()) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Stopping timer");
            }
        }
    }


    private void spinUpdateUIStartRun()
    {
        spinUpdateTimeHandler.sendEmptyMessage(SPIN_MSG_UPDATE_TIME);
        btGetSpin.setText("STOP");
    }

    private void spinUpdateUITimer()
    {
        if (spinServiceBound) {
            btGetSpin.setText(spinTimerService.displayTime());

            // A zero from elapsedTime() ends the spin countdown and restores the button text.
            if(spinTimerService.elapsedTime() == 0){
                spinTimerService.stopTimer();
                spinUpdateUIStopRun();
            }
        }
    }
    private void spinUpdateUIStopRun()
    {
        // Removes any queued spin tick message.
        spinUpdateTimeHandler.removeMessages(SPIN_MSG_UPDATE_TIME);
        btGetSpin.setText("GET FREE SPIN");
    }

    /**
     * Wires the views and buttons, loads both saved counts from AccountPrefs with "0" as default,
     * builds the wheel, and starts loading the first interstitial.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        View v = inflater.inflate(R.layout.fragment_roulette,container,false);

        LuckyWheelView luckyWheelView = (LuckyWheelView) v.findViewById(R.id.luckyWheel);
        tvBalance = (TextView) v.findViewById(R.id.tv_balance);
        tvSpin = (TextView) v.findViewById(R.id.tv_spin);
        btGetSantoshi = (Button) v.findViewById(R.id.bt_get_santoshi);
        btGetSpin = (Button) v.findViewById(R.id.bt_get_spin);

        btGetSantoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runButtonClick(v);
            }
        });
        btGetSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinRunButtonClick(v);
            }
        });

        String coin = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN,activity,"0");
        double amount = Utils.toDouble(coin);
        tvBalance.setText(Utils.formatDouble(amount));
        //spin
        String spin = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_SPIN,activity,"0");
        double spinCount = Utils.toDouble(spin);
        tvSpin.setText(Utils.formatDouble(spinCount));

        luckyWheel(v,luckyWheelView);
        createAdmobInterstitial();

        return v;
    }

    /**
     * Fills twelve slices, hands them to the wheel with a random round count, then installs the
     * play handler and the result listener.
     */
    private void luckyWheel(View v, final LuckyWheelView luckyWheelView) {
        // A view built again on the same fragment starts from an empty wheel.
        data.clear();
        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "50";
        luckyItem.icon = R.drawable.test1;
        luckyItem.color = 0xFFFFF3E0;
        data.add(luckyItem);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "100";
        luckyItem2.icon = R.drawable.test2;
        luckyItem2.color = 0xFFFFE0B2;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "150";
        luckyItem3.icon = R.drawable.test3;
        luckyItem3.color = 0xFFFFCC80;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "150";
        luckyItem4.icon = R.drawable.test4;
        luckyItem4.color = 0xFFFFF3E0;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "200";
        luckyItem5.icon = R.drawable.test5;
        luckyItem5.color = 0xFFFFE0B2;

        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "50";
        luckyItem6.icon = R.drawable.test6;
        luckyItem6.color = 0xFFFFCC80;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "300";
        luckyItem7.icon = R.drawable.test7;
        luckyItem7.color =  0xFFFFF3E0;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "200";
        luckyItem8.icon = R.drawable.test8;
        luckyItem8.color =  0xFFFFE0B2;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "100";
        luckyItem9.icon = R.drawable.test9;
        luckyItem9.color =  0xFFFFCC80;
        data.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "300";
        luckyItem10.icon = R.drawable.test10;
        luckyItem10.color =  0xFFFFE0B2;
        data.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = "50";
        luckyItem11.icon = R.drawable.test11;
        luckyItem11.color =  0xFFFFE0B2;
        data.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = "500";
        luckyItem12.icon = R.drawable.test12;
        luckyItem12.color =  0xFFFFE0B2;
        data.add(luckyItem12);

        luckyWheelView.setData(data);
        // getRandomRound gives a value from 5 to 11.
        luckyWheelView.setRound(getRandomRound());

        v.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses during a spin are ignored, so no spin is charged and the ad counter does
                // not advance.
                if(luckyWheelView.isRunning()){
                    return;
                }

                // The count is parsed as an int; it stays whole because only whole numbers are
                // ever added to it.
                int spin = Integer.valueOf(tvSpin.getText().toString());
                if(spin > 0){
                    tvSpin.setText(String.valueOf(spin-1));
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }else {
                  Toast.makeText(activity,"No more spin.",Toast.LENGTH_SHORT).show();
                }
                // Reached on every press that was not ignored, including presses with no spins
                // left.
                showAdsInterstital();

            }

        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                Log.e("@@@","Index:"+index);
                // Index 0 and index 1 both map to the first slice; for example index 5 reads
                // data.get(4), whose text is "200".
                LuckyItem item = data.get(index==0 ? 0 : index-1);
                if(item!=null && item.text!=null){
                    Toast.makeText(activity,"Congratulation! you got "+item.text+ " " +
                            "Ethe.",Toast.LENGTH_SHORT).show();
                    Double value =  Utils.toDouble(tvBalance.getText().toString())+Utils.toDouble(item.text);
                    tvBalance.setText(String.valueOf(value));
                }
            }
        });
    }


    /**
     * nextInt(n) returns 0 to n-1; with twelve slices the bound is 11, so the result is 0 to 10.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(data.size()-1) + 0;
    }

    /**
     * nextInt(7) yields 0 to 6, so the result is 5 to 11.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return rand.nextInt(7) + 5;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Starting and binding service");
        }

        // startService comes before bindService because a bind with flags 0 does not create the
        // service; starting also lets it outlive the unbind in onStop.
        Intent i = new Intent(getActivity(), CoinTimerService.class);
        getActivity().startService(i);
        getActivity().bindService(i, mConnection, 0);
        
        Intent s = new Intent(getActivity(), SpinTimerService.class);
        getActivity().startService(s);
        getActivity().bindService(s, spinConnection, 0);
    }
    @Override
    public void onStop()
    {
        super.onStop();
        //save coin
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN,tvBalance.getText().toString(),getActivity());
        //save spin
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_SPIN,tvSpin.getText().toString(),getActivity());
        
        // Stops refreshing the coin button while the fragment is not started.
        updateUIStopRun();

        // A running countdown keeps its service alive through foreground(); an idle one is
        // stopped, since the started service would otherwise stay up after the unbind.
        if (coinServiceBound) {
            if (coinTimerService.isTimerRunning()) {
                coinTimerService.foreground();
            } else {
                Intent i = new Intent(getActivity(), CoinTimerService.class);
                getActivity().stopService(i);
            }

            getActivity().unbindService(mConnection);
            // Cleared so later ticks or clicks do not use the service after unbinding.
            coinServiceBound = false;
        }
        
        spinUpdateUIStopRun();

        if (spinServiceBound) {
            if (spinTimerService.isTimerRunning()) {
                spinTimerService.foreground();
            } else {
                Intent i = new Intent(getActivity(), SpinTimerService.class);
                getActivity().stopService(i);
            }

            getActivity().unbindService(spinConnection);
            spinServiceBound = false;
        }
    }



    /*========================= ADS ================================*/
    public void showAdsInterstital(){
        // Keeps a persistent count in the default SharedPreferences under "SHOW_INTER_LEVEL2" and
        // shows an ad when the count is a multiple of MAX_SHOW; with a step of 3, counts 3, 6 and
        // 9 show one, and a step of 0 makes the modulo throw ArithmeticException.
        int MAX_SHOW = UserHolder.getInstance().getShowAdsSequence(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int currentNumberAdCount = prefs.getInt("SHOW_INTER_LEVEL2", 0);
        SharedPreferences.Editor edit = prefs.edit();
        currentNumberAdCount++;
        Log.i("SHOW_INTER_LEVEL2" , currentNumberAdCount+"");
        edit.putInt("SHOW_INTER_LEVEL2" , currentNumberAdCount);
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // next call reads the new count.
        edit.apply();
        if(currentNumberAdCount%MAX_SHOW == 0 ){
            Log.i("adstype","show inter admodddddddddddddddddddddddddd");
            displayInterstitial();
        }
    }

    /**
     * Builds the interstitial with the unit id from resources, installs a listener that reloads it
     * after closing, and starts the first load.
     */
    public void createAdmobInterstitial() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(getString(R.string.interstitial));
        interstitial.setAdListener(new AdClosedListener());
        loadInterstitial();
    }

    /**
     * An interstitial object shows one ad per load, so a new request is made each time one is
     * closed.
     */
    class AdClosedListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        // If no ad has finished loading, nothing is shown, though the counter has already
        // advanced, so that turn passes without an ad.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    // Load Admob interstitial
    public void loadInterstitial() {
        if (interstitial != null) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
