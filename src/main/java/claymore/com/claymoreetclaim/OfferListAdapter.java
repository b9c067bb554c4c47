/*
 * Adapts a list of App offers to ListView rows, recycling row views through ViewHolder tags. Each
 * row's text, score and visibility depend on UserHolder: getDesRate picks between fixed and server
 * descriptions, and the static SHOW_BONUS switches between whole-row clicks and score-button
 * clicks and hides or shows the score area. Clicks go through goToApp, which, with bonuses on,
 * records the app as PROCESSING in UserHolder's app links before opening its store page.
 */
package claymore.com.claymoreetclaim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import claymore.com.claymoreetclaim.api.App;
import claymore.com.claymoreetclaim.barcode.ImageUtils;
import claymore.com.claymoreetclaim.custom.AppLink;
import claymore.com.claymoreetclaim.custom.InstallStatus;
import claymore.com.claymoreetclaim.custom.UserHolder;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OfferListAdapter extends ArrayAdapter<App>{
    public List<App> apps;
    Activity activity;
    /**
     * ArrayAdapter and the apps field get the same list; getItem and getCount read apps directly.
     */
    public OfferListAdapter(Activity activity, List<App> apps) {
        super(activity, R.layout.offer_item, apps);
        this.apps = apps;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView offers none to reuse; reused rows carry their
        // holder as the tag, so findViewById runs once per row view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.offer_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.btScore = (Button)convertView.findViewById(R.id.btScore);
            holder.tvStatus  = (TextView)convertView.findViewById(R.id.tvStatus);
            holder.llScore = (LinearLayout)convertView.findViewById(R.id.llScore);
            holder.llContentApp = (LinearLayout)convertView.findViewById(R.id.llContentApp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final App app = apps.get(position);
        // A null entry leaves the recycled view showing whatever it last displayed.
        if(app!=null){
            if(UserHolder.getInstance().getDesRate(activity)==1){
                // Compared case-insensitively with this app's own package: the app's own entry
                // gets the rating text, every other entry the install text.
                if(app.getAppPackage().equalsIgnoreCase(activity.getPackageName())){
                    holder.tvDescription.setText("Rating & Review 5 stars");
                }
                else {
                    holder.tvDescription.setText("Install and keep this app for 3 or more days. Review it if you love.");
                }
            }
            else{
                holder.tvDescription.setText(app.getDescription());
            }
            ImageUtils.loadImage(activity,app.getAvatarUrl(),holder.ivAvatar, true);
            holder.tvName.setText(app.getName());
            // Example: a score of 50 shows as "50 " followed by the currency string; a null score
            // clears the button.
            if(app.getScore()!=null) holder.btScore.setText(app.getScore() +" "+getContext().getString(R.string.currency));
            else holder.btScore.setText("");
            // With bonuses off the whole row opens the store; with bonuses on only the score
            // button does, and it also reveals the status label at once.
            if(UserHolder.SHOW_BONUS == 0){
                holder.llContentApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToApp(app);
                    }
                });
            }else {
                holder.btScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        goToApp(app);
                    }
                });
            }
            // Visible only when the status equals PROCESSING ignoring case; a null status hides
            // it.
            holder.tvStatus.setVisibility(app.getStatus() != null && app.getStatus().equalsIgnoreCase(InstallStatus.PROCESSING.toString()) ? View.VISIBLE:View.GONE);
            holder.llScore.setVisibility(UserHolder.SHOW_BONUS == 1?View.VISIBLE:View.GONE);

        }
        return convertView;
    }

    public void goToApp(App app){
        if(UserHolder.SHOW_BONUS==1) {
            Map<String, AppLink> appLinks = UserHolder.getInstance().getAppLinkList(activity);
            // Keyed by package, so clicking the same app again overwrites its entry with the new
            // time in milliseconds.
            AppLink appLink = new AppLink(app.getAppPackage(), new Date().getTime(), InstallStatus.PROCESSING.toString() ,app.getScore());
            appLinks.put(app.getAppPackage(), appLink);
            UserHolder.getInstance().setAppLinkList(appLinks, activity);
        }
        try {
            // If starting the store intent throws, for example when no app handles the market
            // scheme, the catch opens the same package's page on the Play Store website.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + app.getAppPackage())));
        } catch (Exception anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app.getAppPackage())));
        }
    }

    @Nullable
    @Override
    public App getItem(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    /**
     * Holds a row's views and is stored as that row's tag.
     */
    public static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDescription;
        Button btScore;
        TextView tvStatus;
        LinearLayout llScore;
        LinearLayout llContentApp;
    }
}
