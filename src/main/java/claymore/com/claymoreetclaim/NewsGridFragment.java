/*
 * Shows a grid of sixteen fixed news sources, each with its own icon, name and URL, and opens the
 * tapped source in an in-app web view. A floating button swaps the grid container for the news
 * list screen and records that swap on the back stack, so Back returns to this grid.
 */
package claymore.com.claymoreetclaim;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.thefinestartist.finestwebview.FinestWebView;

import java.util.ArrayList;
import java.util.List;

public class NewsGridFragment extends Fragment {
    /**
     * Kept on the fragment instance, so the entries outlive the view and are still here when
     * onCreateView runs again.
     */
    List<MenuModel> childModelsList = new ArrayList<>();

    public static NewsGridFragment newInstance() {
        NewsGridFragment fragment = new NewsGridFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        FloatingActionButton btnList = (FloatingActionButton) view.findViewById(R.id.fabNewGrid);
        MenuModel menuModel;
        // Fills the list only when it is empty. onCreateView runs again when the fragment comes
        // back from the back stack, and without this check the sixteen entries would be added a
        // second time, giving 32 cells.
        if (childModelsList.size() == 0) {
            menuModel = new MenuModel(R.drawable.cointelegraph, "Cointelegraph", "https://cointelegraph.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.ccn, "CCN", "https://www.ccn.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.coinreport, "Coinreport", "https://coinreport.net/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.coindesk, "Coindesk", "https://www.coindesk.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.theguardian, "Theguardian", "https://www.theguardian.com/international");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.bitcoinist, "Bitcoinist", "http://bitcoinist.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.newsbtc, "Newsbtc", "https://www.newsbtc.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.binance, "Binance Twitter", "https://twitter.com/binance");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.bitfinex, "Bitfinex Twitter", "https://twitter.com/bitfinex");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.coinfox, "Coinfox", "http://coinfox.info/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.coinnewsasia, "CoinnewsAsia", "http://www.coinnewsasia.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.bittrex, "BittrexExchange", "https://twitter.com/BittrexExchange");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.poloniex, "Poloniex Twitter", "https://twitter.com/Poloniex");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.bitstamp, "Bitstamp Twitter", "https://twitter.com/Bitstamp");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.bitcoinmagazine, "Bitcoinmagazine", "https://bitcoinmagazine.com/");
            childModelsList.add(menuModel);
            menuModel = new MenuModel(R.drawable.coinbase, "Coinbase Twitter", "https://twitter.com/coinbase");
            childModelsList.add(menuModel);
        }

        // The grid adapter gets the same list the click listener reads, so a position in the grid
        // always maps to the matching entry's URL.
        gridView.setAdapter(new GridAdapter(getActivity(), childModelsList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new FinestWebView.Builder(getActivity())
                        .show(childModelsList.get(position).getUrl());
            }
        });
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replaces only the llNewContentGrid container inside this layout, not the
                // activity's main container, so the bottom navigation stays in place.
                ft.replace(R.id.llNewContentGrid, NewsListFragment.newInstance(getActivity()));
                // Recording the transaction lets Back pop the list and rebuild this grid, which is
                // why the list-filling guard above is needed.
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        return view;
    }
}
