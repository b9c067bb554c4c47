/*
 * Fills a grid with MenuModel cells, inflating grid_item only when the grid offers no view to
 * reuse. Each cell's child views are kept in a ViewHolder stored as the view's tag, so
 * findViewById runs once per inflated cell.
 */
package claymore.com.claymoreetclaim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One grid cell per news source: its logo above its name.
 */
public class GridAdapter extends ArrayAdapter<MenuModel> {

    public GridAdapter(Context context, List<MenuModel> menuModels) {
        super(context, R.layout.grid_item, menuModels);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the grid adds the returned view itself; parent is
            // still passed so the layout params resolve.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            // A recycled cell still shows its earlier item, so both the icon and the name are set
            // below on every call.
            holder = (ViewHolder) convertView.getTag();
        }
        MenuModel menuModel = getItem(position);
        holder.ivIcon.setImageResource(menuModel.getIcon());
        holder.tvName.setText(menuModel.getName());
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
