/*
 * Shows news items fetched with Retrofit in a RecyclerView and opens a tapped item's link in an
 * in-app web view. onCreateView wires the list, pull-to-refresh and a button that swaps in
 * NewsGridFragment, fetches once, and starts a repeating refresh on a Handler. Each fetch goes
 * through getNews, which on success replaces both newList and the adapter together, so the click
 * handler indexes the list being shown. The refresh chain runs until onDestroy removes it.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import claymore.com.claymoreetclaim.api.NewServiceBuilder;
import claymore.com.claymoreetclaim.api.NewsDTO;

import com.google.android.gms.ads.AdView;
import com.thefinestartist.finestwebview.FinestWebView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import soulyaroslav.com.library.view.RefreshContainer;

public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Replaced wholesale by each successful fetch rather than edited in place; the click listener
     * reads this field at tap time.
     */
    List<NewsDTO> newList = new ArrayList<>();
    RecyclerView recyclerView;
    Activity activity;
    AVLoadingIndicatorView progressBar;
    RefreshContainer mPullToRefreshView;
    Handler handler;
    Runnable runnable;
    /**
     * Period of the automatic refresh in milliseconds: 300000 ms is five minutes.
     */
    public static int SYN_DATA = 300000;

    /**
     * The activity is kept in a field rather than in the arguments, and set again from the host
     * when the view is built. It is used for the web view and for finding the ad banner.
     */
    public static NewsListFragment newInstance(Activity activity) {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setActivity(activity);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Taken from the host again, so a fragment re-created without newInstance still has an
        // activity.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.activity_news_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.newList);
        FloatingActionButton fab  = (FloatingActionButton) rootView.findViewById(R.id.fabNewList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The item's guid is the address handed to the web view.
                NewsDTO news = newList.get(position);
                new FinestWebView.Builder(activity).show(news.getGuid());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        progressBar = (AVLoadingIndicatorView)rootView.findViewById(R.id.avProcessBar);
        // enqueue returns at once, and the callback that uses mPullToRefreshView runs only after
        // the assignment below. The periodic refresh waits a full period before its first tick, so
        // this call is the first load.
        getNews();
        requestGetNews();
        mPullToRefreshView = (RefreshContainer) rootView.findViewById(R.id.refreshContainer);
        mPullToRefreshView.setListener(new RefreshContainer.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNews();
            }
        });


        // The banner lives in the activity's layout and is shared by the screens; this one hides
        // it, and the offer and payment screens make it visible again.
        AdView mAdView = (AdView)activity. findViewById(R.id.admobBanner);
        mAdView.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fT = fragmentManager.beginTransaction();
                fT.replace(R.id.rlNewListContent, NewsGridFragment.newInstance());
                // Lets the back key return from the grid to this list.
                fT.addToBackStack(null);
                fT.commit();
            }
        });
        return rootView;
    }


    private void getNews(){
        try {
            progressBar.show();
            Call<List<NewsDTO>> apiCall = NewServiceBuilder.getService().getBTCNews();
            apiCall.enqueue(new Callback<List<NewsDTO>>() {
                @Override
                public void onResponse(Call<List<NewsDTO>> call, Response<List<NewsDTO>> response) {
                    // An error status has no body: the list shown so far stays, as on a failure.
                    if (response.body() != null) {
                        newList = response.body();
                        // A new adapter each time, because the adapter is built around the list
                        // object that was just replaced.
                        recyclerView.setAdapter(new NewListAdapter(activity,newList));
                    }
                    mPullToRefreshView.finishRefreshing();
                    progressBar.hide();
                }

                @Override
                public void onFailure(Call<List<NewsDTO>> call, Throwable t) {
                    Log.d("Error", t.getMessage());
                    progressBar.hide();
                    mPullToRefreshView.finishRefreshing();
                }
            });
        }catch (Exception e){
            progressBar.hide();
            mPullToRefreshView.finishRefreshing();
        }
    }


    // Refreshes the news periodically, re-posting itself every SYN_DATA milliseconds
    private void requestGetNews() {
        // Keeps a rebuilt view from starting a second chain: one handler and runnable per fragment
        // instance.
        if (handler != null) {
            return;
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override public void run() {
                // Re-posts before fetching, so the next tick is scheduled whatever getNews does,
                // and the interval runs from tick to tick, not from each response.
                handler.postDelayed(this,SYN_DATA );
                getNews();
            }
        };
        handler.postDelayed(runnable, SYN_DATA);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ends the self-posting chain; without it the runnable keeps firing after the fragment is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public List<NewsDTO> getNewList() {
        return newList;
    }

    public void setNewList(List<NewsDTO> newList) {
        this.newList = newList;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
