/*
 * Binds PaymentDTO entries to ListView rows, reusing row views through a ViewHolder kept as each
 * row's tag. Each row shows the formatted date, the quantity and withdraw values as given, and a
 * fixed status.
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

import claymore.com.claymoreetclaim.api.PaymentDTO;

import java.util.List;

public class PaymentListAdapter extends ArrayAdapter<PaymentDTO> {
    public List<PaymentDTO> paymentDTOList;
    Activity activity;
    /**
     * ArrayAdapter and the paymentDTOList field get the same list, which getItem and getCount read
     * directly.
     */
    public PaymentListAdapter(Activity activity, List<PaymentDTO> paymentDTOList) {
        super(activity, R.layout.payment_item, paymentDTOList);
        this.paymentDTOList = paymentDTOList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated only when no recycled view is offered; otherwise the holder saved in the tag is
        // reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.payment_item, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvEthe = (TextView) convertView.findViewById(R.id.tvEtheQuanlity);
            holder.tvETC = (TextView) convertView.findViewById(R.id.tvETCQuanlity);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PaymentDTO paymentDTO = paymentDTOList.get(position);
        // The stored date is formatted by Utils.convertLongToDate before display.
        holder.tvDate.setText(Utils.convertLongToDate(paymentDTO.getDate()));
        holder.tvEthe.setText(paymentDTO.getQuantity());
        holder.tvETC.setText(paymentDTO.getWithdraw());
        // Every row reads "Done"; nothing in the DTO is consulted for it.
        holder.tvStatus.setText("Done");
        return convertView;
    }

    @Nullable
    @Override
    public PaymentDTO getItem(int position) {
        return paymentDTOList.get(position);
    }

    @Override
    public int getCount() {
        return paymentDTOList.size();
    }

    public static class ViewHolder {
        TextView tvDate;
        TextView tvEthe;
        TextView tvETC;
        TextView tvStatus;
    }
}
