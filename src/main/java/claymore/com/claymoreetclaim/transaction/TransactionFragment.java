/*
 * Shows up to 20 randomly generated transactions, newest first, and keeps them between visits in
 * AccountPrefs. On creation, a saved generation time under one minute old means the saved JSON
 * list is restored. Otherwise a LoadData background task builds a fresh list starting three hours
 * back. genNewTransaction moves the shared lastDate forward by a random number of minutes and adds
 * one entry at that time. onStop saves lastDate and the list for the next start.
 */
package claymore.com.claymoreetclaim.transaction;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import claymore.com.claymoreetclaim.AccountPrefs;
import claymore.com.claymoreetclaim.PaymentFragment;
import claymore.com.claymoreetclaim.R;
import claymore.com.claymoreetclaim.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransactionFragment extends Fragment {

    Date lastDate;

    ListView lvTransaction;
    TransactionAdapter transactionAdapter;

    AVLoadingIndicatorView progressBar;
    List<Transaction> transactions;
    Activity activity;

    /**
     * The activity set here is replaced by getActivity() in onCreateView.
     */
    public static TransactionFragment newInstance(Activity activity) {
        TransactionFragment fragment = new TransactionFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        lvTransaction = (ListView) view.findViewById(R.id.lv_transaction);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.avProcessBar);

        Button btnMyHistory = (Button) view.findViewById(R.id.myHistory);

        // The default "0" makes the age huge on first run, so the else branch builds a new list.
        String lastTimeGenStr = AccountPrefs.getStringValue(AccountPrefs.LAST_TIME_GENERATE,activity,"0");
        Date currentTime = new Date();
        Long diffInMillis = currentTime.getTime() -  Long.valueOf(lastTimeGenStr);
        long diff = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        // A time saved 30 seconds ago gives diff 0 and the saved list is reused. A time saved 5
        // minutes ago gives 5 and a new list is generated.
        if(diff < 1) {
            String jsonStr =AccountPrefs.getStringValue(AccountPrefs.TRANSACTION_LIST,activity,"");
            Type type = new TypeToken<ArrayList<Transaction>>() {}.getType();
            transactions = new Gson().fromJson(jsonStr, type);
            lastDate = new Date(Long.valueOf(lastTimeGenStr));
            if(diff > 10) {
                getTransactionList();
            }
            orderAndRemoveLastItem();
            transactionAdapter = new TransactionAdapter(activity,transactions);
            lvTransaction.setAdapter(transactionAdapter);
            progressBar.setVisibility(View.GONE);
        } else {
            transactions = new ArrayList<Transaction>();
            // Start generating from three hours ago
            lastDate = new Date(currentTime.getTime() - 1000*60*60*3);
            new LoadData().execute();
        }

        btnMyHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replaces the whole rlTransactionMain container with the payment screen; the back
                // stack entry lets Back return here.
                fragmentTransaction.replace(R.id.rlTransactionMain,PaymentFragment.newInstance(activity));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Runs once, one second after the view is created, and adds one entry only when randInt
        // returns 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // While LoadData still fills the list in the background, it is left to LoadData.
                if(transactionAdapter == null) {
                    return;
                }
                int random = Utils.randInt(0,5);
                if(random == 0) {
                    genNewTransaction();
                }
                orderAndRemoveLastItem();
                transactionAdapter.notifyDataSetChanged();

            }
        },1000);
        return view;
    }

    /**
     * Sorting by descending date puts the newest at index 0, so removing from the end drops the
     * oldest until 20 remain.
     */
    private void orderAndRemoveLastItem() {
        Collections.sort(transactions, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction o1, Transaction o2) {

                return o2.date.compareTo(o1.date);
            }
        });
        while(transactions.size() > 20) {
            Transaction transaction = transactions.get(transactions.size()-1);
            transactions.remove(transaction);
        }
    }

    /**
     * The value of each generated entry is drawn from Utils.randFloat with bounds 0.5 and 2.
     */
    private float randAmount() {
        return Utils.randFloat(0.5f,2);
    }

    /**
     * Calls itself, adding one entry per call, until lastDate is within 10 minutes of now.
     */
    private void getTransactionList() {
        Date currentTime = new Date();
        Long diffInMillis = currentTime.getTime() -  lastDate.getTime();
        long diff = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        if(diff > 10 ) {
            genNewTransaction();
            getTransactionList();
        }
    }

    private void genNewTransaction() {
        Date currentTime = new Date();
        Long diffInMillis = currentTime.getTime() -  lastDate.getTime();
        long diff = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        // Any gap of 10 minutes or more uses 20 as the random bound. A 180-minute gap therefore
        // moves lastDate by randInt(1, 20) minutes per step.
        if(diff >= 10) {
            diff = 20;
        }
        // randInt needs a bound above 1: with no whole minute left before now, nothing is added.
        if(diff < 2) {
            return;
        }
        // The product is computed as an int before widening to long. With the bound at most 20 it
        // stays near 1,200,000 ms.
        long addMinutes = Utils.randInt(1, (int) diff) * 60 * 1000;
        Date date = new Date(lastDate.getTime() + addMinutes);
        // Moving lastDate forward keeps successive entries in increasing time order.
        lastDate = date;
        Transaction transaction = new Transaction(randAmount(),date);
        transactions.add(transaction);
    }

    /**
     * Builds the first list off the UI thread, then attaches the adapter on the UI thread in
     * onPostExecute.
     */
    private class LoadData extends AsyncTask {

        public LoadData() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Changes the shared transactions list and lastDate from the background thread.
            // Meanwhile the delayed Handler callback returns early while transactionAdapter is
            // null.
            getTransactionList();
            // This only sorts; unlike orderAndRemoveLastItem, it does not trim the list to 20.
            Collections.sort(transactions, new Comparator<Transaction>() {
                @Override
                public int compare(Transaction o1, Transaction o2) {

                    return o2.date.compareTo(o1.date);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The adapter is created only after generation finishes, so the list view is never
            // given a list still being filled.
            transactionAdapter = new TransactionAdapter(activity,transactions);
            lvTransaction.setAdapter(transactionAdapter);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // lastDate is saved, not the current time, so the one-minute check in onCreateView
        // measures from the newest generated entry.
        AccountPrefs.putStringPref(AccountPrefs.LAST_TIME_GENERATE, String.valueOf(lastDate.getTime()), activity);
        // The list is stored as Gson JSON and read back in onCreateView with a TypeToken for
        // ArrayList<Transaction>.
        AccountPrefs.putStringPref(AccountPrefs.TRANSACTION_LIST, new Gson().toJson(transactions), activity);
    }
}
