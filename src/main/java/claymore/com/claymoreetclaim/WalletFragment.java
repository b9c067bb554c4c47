package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import claymore.com.claymoreetclaim.custom.UserHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Date;
import java.util.UUID;

public class WalletFragment extends Fragment {

    Button btCreateNewWallet;
    TextView tvWallet;
    TextView tvBalance;
    ImageView ivBarCode;
    ImageView ivReload;
    TextView tvBlockNumber;
    Activity activity;
    InterstitialAd interstitial;

    public static WalletFragment newInstance(Activity activity) {
        WalletFragment m = new WalletFragment();
        m.activity = activity;
        return m;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wallet, container, false);

        tvWallet = (TextView) view.findViewById(R.id.tvWallet);
        ivBarCode = (ImageView) view.findViewById(R.id.ivBarCode);
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        tvBlockNumber = (TextView) view.findViewById(R.id.tvBlockNumber);
        btCreateNewWallet = (Button) view.findViewById(R.id.btCreateNewWallet);
        ivReload = (ImageView) view.findViewById(R.id.ivReload);

        String newAddress = UUID.randomUUID().toString();
        String addr = AccountPrefs.getStringValue(AccountPrefs.ETC_WALLET, getActivity(), newAddress);
        tvWallet.setText(addr);
        AccountPrefs.putStringPref(AccountPrefs.ETC_WALLET, tvWallet.getText().toString(),getActivity());
        String balance = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, getActivity(), "0");
        if (!Utils.isEmpty(balance)) {
            tvBalance.setText("Balance: " + Utils.formatDouble(Utils.toDouble(balance)) + " " + getString(R.string.currency) );
        }

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(addr, BarcodeFormat.QR_CODE, 200, 200);

            if (bitMatrix != null) {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                ivBarCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        showBlockNumber();
        btCreateNewWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdsInterstital();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Wallet");
                builder.setMessage("Do you want create a new address wallet ?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String newAddress = UUID.randomUUID().toString();
                        tvWallet.setText(newAddress);
                        AccountPrefs.putStringPref(AccountPrefs.ETC_WALLET, tvWallet.getText().toString(),getActivity());
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockNumber();
                String balance = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, getActivity(), "0");
                if (!Utils.isEmpty(balance)) {
                    tvBalance.setText("Balance: " + Utils.formatDouble(Utils.toDouble(balance)) + " " + getString(R.string.currency) );
                }
            }
        });

        createAdmobInterstitial();
        return view;
    }

    /**
     * Derives a block number from the current time
     */
    private void showBlockNumber() {
        long currentMilis = new Date().getTime();
        long timeblock = currentMilis / 10000;
        long blockNumber = timeblock % 8888888;
        String strBlock = String.format(getActivity().getString(R.string.blockNumber), String.valueOf(blockNumber));
        String strOffline = String.format(getActivity().getString(R.string.blockNumber2), String.valueOf(blockNumber));
        tvBlockNumber.setText(Utils.isOnline(getActivity()) ? strBlock : strOffline);
    }

    @Override
    public void onStop() {
        super.onStop();
        AccountPrefs.putStringPref(AccountPrefs.ETC_WALLET, tvWallet.getText().toString(), getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Show ads every time the call counter reaches the configured sequence
     */
    public void showAdsInterstital() {
        int showAds = UserHolder.getInstance().getShowAdsSequence(activity);
        SharedPreferences sharePre = PreferenceManager.getDefaultSharedPreferences(activity);
        int count = sharePre.getInt("SHOW_INTER_LEVEL2", 0);
        SharedPreferences.Editor editor = sharePre.edit();
        count++;
        Log.i("SHOW_INTER_LEVEL2", "" + count);
        editor.putInt("SHOW_INTER_LEVEL2", count);
        editor.apply();
        if (count % showAds == 0) {
            Log.i("adstype", "show inter admodddddddddddddddddddddddddd");
            displayInterstitial();
        }
    }

    /**
     * Create interstitial
     */

    public void createAdmobInterstitial() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(getString(R.string.interstitial));
        interstitial.setAdListener(new InterstitialListener());
        loadInterstitial();
    }

    /**
     * Load interstitial
     */
    public void loadInterstitial() {
        if (interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * display interstitial
     */
    public void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    class InterstitialListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

}
