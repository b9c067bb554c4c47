/*
 * Binds a list of Transaction objects to the rows of a ListView. When getView gets no recycled
 * row, it inflates the transaction_item layout and caches the row's five TextViews in a ViewHolder
 * stored as the row's tag. A recycled row reuses that holder instead. Each call then fills the
 * cached views from the item at that position, trimming the sender and recipient strings and
 * formatting the value and the date.
 */
package claymore.com.claymoreetclaim.transaction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import claymore.com.claymoreetclaim.R;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class TransactionAdapter extends ArrayAdapter<Transaction> {

    /**
     * One formatter is shared by all rows and prints each date relative to now, such as an hour
     * ago.
     */
    PrettyTime prettyTime = new PrettyTime();
    public TransactionAdapter(@NonNull Context context, List<Transaction> transactions) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default row.
        super(context, 0,transactions);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if(convertView ==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.transaction_item , null);
            holder.tvTxHash = (TextView) convertView.findViewById(R.id.tv_txHash);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_Date);
            holder.tvTxFrom = (TextView) convertView.findViewById(R.id.tv_from);
            holder.tvTxTo = (TextView) convertView.findViewById(R.id.tv_to);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Transaction transaction = getItem(position);
        holder.tvTxHash.setText(transaction.txHash);
        // Drops the first 38 characters, then strips every slash and plus sign. A string shorter
        // than 38 characters makes substring throw.
        holder.tvTxFrom.setText(transaction.sender.substring(38).replaceAll("/","").replaceAll("\\+",""));
        holder.tvTxTo.setText(transaction.reciepient.substring(38).replaceAll("/","").replaceAll("\\+",""));
        // Two decimal places, so a value of 1.2345 shows as 1.23.
        holder.tvAmount.setText(String.format("%.02f",transaction.value));
        holder.tvDate.setText(prettyTime.format(transaction.date));

        return convertView;
    }

    public static class ViewHolder {
        TextView tvTxHash;
        TextView tvDate;
        TextView tvTxFrom;
        TextView tvTxTo;
        TextView tvAmount;
    }
}
