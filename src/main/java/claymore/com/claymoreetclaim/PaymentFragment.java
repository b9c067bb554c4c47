/*
 * Lists past payments in a ListView backed by PaymentListAdapter, ordered by PaymentDateCompare,
 * and shows the shared ad banner. A back icon swaps the payment content area for
 * TransactionFragment.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import claymore.com.claymoreetclaim.api.PaymentDTO;
import claymore.com.claymoreetclaim.api.PaymentDateCompare;
import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.transaction.TransactionFragment;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Payment history screen. The list is read from UserHolder when the fragment is created, and again
 * when its view is built, so a fragment that the system re-creates shows it too.
 */
public class PaymentFragment extends Fragment {

    /**
     * Reassigned in onCreateView, so the value set by newInstance is replaced before the list is
     * shown.
     */
    public List<PaymentDTO>  paymentDTOList = new ArrayList<>();
    Activity activity;
    public static PaymentFragment newInstance(Activity activity) {
        PaymentFragment fragment = new PaymentFragment();
        fragment.paymentDTOList = UserHolder.getInstance().getPaymentList(activity);
        fragment.activity = activity;
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        paymentDTOList = UserHolder.getInstance().getPaymentList(activity);
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        ListView lvPaymentsHistory = (ListView) rootView.findViewById(R.id.lvPaymentsHistory);
        ImageView btBack =  (ImageView)rootView.findViewById(R.id.btBack);
        // Zero or one entry needs no ordering, so the sort is skipped; it sorts in place the list
        // UserHolder returned.
        if(paymentDTOList.size()>1)
            Collections.sort(paymentDTOList, new PaymentDateCompare());
        PaymentListAdapter mAdapter = new PaymentListAdapter(activity,paymentDTOList);
        lvPaymentsHistory.setAdapter(mAdapter);

        // The banner is in the activity's layout; this screen makes it visible after
        // NewsListFragment may have hidden it.
        AdView mAdView = (AdView)getActivity(). findViewById(R.id.admobBanner);
        mAdView.setVisibility(View.VISIBLE);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fT = fragmentManager.beginTransaction();
                fT.replace(R.id.rlPaymentContent, TransactionFragment.newInstance(activity));
                // Lets the back key return to this payment list.
                fT.addToBackStack(null);
                fT.commit();
            }
        });
        return rootView;
    }



    @Override
    public void onStop() {
        super.onStop();
    }


}
