/*
 * Adapts a list of NewItem objects to simple rows that show each item's URL, and opens that URL in
 * an in-app web view when the row's text is tapped. Row views are recycled through a tag-held
 * ViewHolder.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebView;

import java.util.List;

public class NewAdapter extends ArrayAdapter<NewItem> {
    Activity activity;
    public List<NewItem> newItemList;

    public NewAdapter(Activity activity, List<NewItem> items) {
        super(activity, R.layout.new_item, items);
        this.newItemList = items;
        this.activity = activity;
    }

    /**
     * Caches the row's TextView in the view's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        TextView tvUrl;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.new_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvUrl = (TextView) convertView.findViewById(R.id.tvUrl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NewItem newItem = newItemList.get(position);
        viewHolder.tvUrl.setText(newItem.getUrl());
        // The listener is set on every bind, so a recycled row opens the URL of the item it now
        // shows rather than the one it showed first.
        viewHolder.tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinestWebView.Builder(activity)
                        .show(newItem.getUrl());
            }
        });

        return convertView;
    }

    @Nullable
    @Override
    public NewItem getItem(int position) {
        // Reads the same list object that was handed to the superclass, so the count and the rows
        // stay in step as long as that list is changed in one place only.
        return newItemList.get(position);
    }

    @Override
    public int getCount() {
        return newItemList.size();
    }
}
