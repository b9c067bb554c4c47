/*
 * Binds a list of NewsDTO articles to RecyclerView rows showing image, title, source and how long
 * ago each was published. Views are inflated once per holder with the activity's inflater and
 * filled again on each bind; the list is read directly, so count and rows come from the same
 * newsDTOS reference.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import claymore.com.claymoreetclaim.api.NewsDTO;
import claymore.com.claymoreetclaim.barcode.ImageUtils;

import java.util.List;

public class NewListAdapter extends RecyclerView.Adapter<NewListAdapter.ViewHolder> {
    public Activity activity;
    private LayoutInflater mInflater;
    public List<NewsDTO> newsDTOS;

    public NewListAdapter(Activity activity, List<NewsDTO> newsDTOS) {
        this.mInflater = LayoutInflater.from(activity);
        this.newsDTOS = newsDTOS;
        this.activity = activity;
    }

    /**
     * Looks up the four row views once per inflated row so onBindViewHolder only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageURL;
        TextView articleTitle;
        TextView publishedOn;
        TextView sourceName;

        private ViewHolder(View itemView) {
            super(itemView);
            imageURL = (ImageView) itemView.findViewById(R.id.articleImage);
            articleTitle = (TextView) itemView.findViewById(R.id.articleTitle);
            publishedOn = (TextView) itemView.findViewById(R.id.publishedOn);
            sourceName = (TextView) itemView.findViewById(R.id.sourceName);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the parent but attachToRoot false, so layout params come from the
        // RecyclerView while the RecyclerView still adds the view itself.
        View view = mInflater.inflate(R.layout.news_item, parent, false);

        NewListAdapter.ViewHolder viewHolder = new NewListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewListAdapter.ViewHolder holder, int position) {
        NewsDTO newsDTO = newsDTOS.get(position);
        ImageUtils.loadImage(activity, newsDTO.getImageurl(), holder.imageURL, true);
        holder.articleTitle.setText(newsDTO.getTitle());
        // published_on is in seconds; times 1000L gives milliseconds in long arithmetic. The
        // 60000L minimum resolution means anything under a minute rounds to the minute: an article
        // 300 seconds old reads as five minutes ago.
        holder.publishedOn.setText(DateUtils.getRelativeTimeSpanString(newsDTO.getPublished_on() * 1000L, System.currentTimeMillis(), 60000L));
        holder.sourceName.setText(newsDTO.getSource());


    }

    @Override
    public int getItemCount() {
        return newsDTOS.size();
    }
}
