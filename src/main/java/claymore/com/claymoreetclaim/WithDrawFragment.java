package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import claymore.com.claymoreetclaim.api.PaymentDTO;
import claymore.com.claymoreetclaim.barcode.MultiTrackerActivity;
import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.event.CryptoEvent;
import claymore.com.claymoreetclaim.transaction.TransactionFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class WithDrawFragment extends Fragment {

    Button btn_scan;
    Button btn_withdraw;
    RelativeLayout rlPaymentHistory;
    EditText etWallet;
    EditText etEthe;
    TextView tvBTC;
    TextView tvMax;

    TextView tvBlockNumber;

    public double MIN_WITHDRAW = 500000;

    InterstitialAd interstitial;
    Activity activity;

    public static WithDrawFragment newInstance(Activity activity) {
        WithDrawFragment m = new WithDrawFragment();
        m.activity = activity;
        return m;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_withdraw, container, false);
        tvBlockNumber = (TextView) view.findViewById(R.id.tvBlockNumber);
        etWallet = (EditText) view.findViewById(R.id.etWallet);
        etEthe = (EditText) view.findViewById(R.id.etEthe);
        tvBTC = (TextView) view.findViewById(R.id.tvBTC);
        btn_scan = (Button) view.findViewById(R.id.btn_scan);
        btn_withdraw = (Button) view.findViewById(R.id.btn_withdraw);
        tvMax = (TextView) view.findViewById(R.id.tvMax);
        rlPaymentHistory = (RelativeLayout) view.findViewById(R.id.rlPaymentHistory);
        etWallet.setText(AccountPrefs.getStringValue(AccountPrefs.BTC_WALLET, getActivity(), ""));

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWithdraw();
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MultiTrackerActivity.class);
                startActivityForResult(intent, MainActivity.SCAN_WALLET);
            }
        });

        tvMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String balance = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, getActivity(), "0");
                etEthe.setText(balance);
                double ether = Utils.toDouble(balance);
                double afterFee = ether - 100.0;
                double btc = afterFee / 1000000;
                btc = ether >= 100.0 ? btc : 0;
                tvBTC.setText(String.format("%.6f", btc));

            }
        });
        showBlockNumber();
        etEthe.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (StringUtils.isNotBlank(etEthe.getText().toString())) {
                    double ether;
                    try {
                        ether = Utils.toDouble(etEthe.getText().toString());
                    } catch (NumberFormatException e) {
                        // Not yet a number, such as a lone ".": the shown value stays.
                        return;
                    }
                    double afterFee = ether - 100.0;
                    double btc = afterFee / 1000000;
                    btc = ether >= 100.0 ? btc : 0;
                    tvBTC.setText(String.format("%.6f", btc));
                }
            }
        });
        String balance = AccountPrefs.getStringValue(AccountPrefs.AMOUNT_COIN, getActivity(), "0");
        etEthe.setText(balance);
        double ether = Utils.toDouble(balance);
        double afterFee = ether - 100;
        double btc = afterFee / 1000000;
        btc = ether >= 100.0 ? btc : 0;
        tvBTC.setText(String.format("%.6f", btc));

        rlPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdsInterstital();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.rlWithdrawContent, TransactionFragment.newInstance(activity));
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        AdView adView = (AdView) getActivity().findViewById(R.id.admobBanner);
        adView.setVisibility(View.VISIBLE);

        createAdmobInterstitial();
        return view;
    }

    /**
     * Derives a block number from the current time
     */
    private void showBlockNumber() {
        long currentMilis = new Date().getTime();
        long timeblock = currentMilis / 10000;
        long blockNumber = timeblock % 9999999;
        String strBlock = String.format(getString(R.string.blockNumber), String.valueOf(blockNumber));
        String strOffline = String.format(getString(R.string.blockNumber2), String.valueOf(blockNumber));
        tvBlockNumber.setText(Utils.isOnline(getActivity()) ? strBlock : strOffline);
    }

    public void clickWithdraw() {
        showAdsInterstital();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!Utils.isEmpty(etWallet.getText().toString())) {
            String title = "";
            String content = "";
            double ether;
            if (StringUtils.isNotBlank(etEthe.getText().toString())) {
                try {
                    ether = Utils.toDouble(etEthe.getText().toString());
                } catch (NumberFormatException e) {
                    ether = 0;
                }
            } else {
                ether = 0;
            }
            double balance = UserHolder.getAmount(getActivity());
            double distance = balance - ether;
            if (ether <= MIN_WITHDRAW) {
                title = "Withdraw Fail !";
                content = getString(R.string.withdraw_not_enough);
            } else if (distance < 0) {
                title = "Withdraw Fail !";
                content = getString(R.string.withdraw_biggerthanbalance);
            } else {
                title = balance >= MIN_WITHDRAW ? "Withdraw successfully!" : "";
                content = balance >= MIN_WITHDRAW ? getString(R.string.withdraw_enough) : getString(R.string.withdraw_not_enough);
                PaymentDTO paymentDTO = new PaymentDTO(new Date().getTime(), etEthe.getText().toString(), tvBTC.getText().toString(), etWallet.getText().toString());
                List<PaymentDTO> paymentDTOS = UserHolder.getInstance().getPaymentList(getActivity());
                paymentDTOS.add(paymentDTO);
                UserHolder.getInstance().setPaymentList(paymentDTOS, getActivity());

                etEthe.setText(Utils.formatDouble(distance));
                UserHolder.setAmount(getActivity(), Utils.formatDouble(distance));
                EventBus.getDefault().post(new CryptoEvent.WithdrawEvent());
            }
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else {
            builder.setTitle("No Wallet Address Found");
            builder.setMessage(getString(R.string.no_wallet));

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(getActivity(), MultiTrackerActivity.class);
                    startActivityForResult(intent, MainActivity.SCAN_WALLET);
                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        }
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == MainActivity.SCAN_WALLET) {
            String barcode = data.getStringExtra(MultiTrackerActivity.BARCODE_VALUE);
            etWallet.setText(barcode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AccountPrefs.putStringPref(AccountPrefs.BTC_WALLET, etWallet.getText().toString(), getActivity());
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
