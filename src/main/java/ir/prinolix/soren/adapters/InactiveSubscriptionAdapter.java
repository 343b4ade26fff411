/*
 * Lists a user's subscriptions as table rows: a one-based serial number, the plan title, the
 * purchase, start and expiry dates, and a status label. Each date goes through
 * Tools.convertGregorianToPersianDate with the pattern "dd-MM-yyyy". The status is one of three
 * fixed strings, chosen from the subscription's status field and Tools.computeDifferenceDate on
 * the expiry date.
 */
package ir.prinolix.soren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.prinolix.soren.R;
import ir.prinolix.soren.network.model.InactiveSubscription;
import ir.prinolix.soren.utils.Tools;

import java.util.List;

public class InactiveSubscriptionAdapter extends RecyclerView.Adapter<InactiveSubscriptionAdapter.ViewHolder> {
    private List<InactiveSubscription> inactiveSubscriptions;
    /**
     * The context supplies the inflater for each row's subscription_layout.
     */
    private Context context;

    public InactiveSubscriptionAdapter(List<InactiveSubscription> inactiveSubscriptions, Context context) {
        this.inactiveSubscriptions = inactiveSubscriptions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InactiveSubscription subscription = inactiveSubscriptions.get(position);
        // A null entry leaves every text view of the row unbound.
        if (subscription != null) {
            // Adding 1 makes the first row show 1. Concatenating with "" turns the number into a
            // string, so the CharSequence overload of setText is used and not the one that takes a
            // resource id.
            holder.serialNoTv.setText((position + 1) + "");
            holder.planTv.setText(subscription.getPlanTitle());
            holder.purchaseDateTv.setText(Tools.convertGregorianToPersianDate(subscription.getPaymentTimestamp(), "dd-MM-yyyy"));
            holder.fromTv.setText(Tools.convertGregorianToPersianDate(subscription.getStartDate(), "dd-MM-yyyy"));
            holder.toTv.setText(Tools.convertGregorianToPersianDate(subscription.getExpireDate(), "dd-MM-yyyy"));
            // A status of "0" picks the first label whatever the dates are. Otherwise a negative
            // result from computeDifferenceDate on the expiry date picks the second label, and
            // zero or a positive result picks the third.
            holder.statusTv.setText(
                    subscription.getStatus().equals("0") ? "\u0644\u063a\u0648 \u0634\u062f\u0647"
                    : Tools.computeDifferenceDate(subscription.getExpireDate(), "dd-MM-yyyy") < 0 ? "\u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a\u0647" : "\u0641\u0639\u0627\u0644"
            );
        }
    }

    @Override
    public int getItemCount() {
        return inactiveSubscriptions.size();
    }

    /**
     * The six text views are looked up once here, so binding only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView serialNoTv;
        TextView planTv;
        TextView purchaseDateTv;
        TextView fromTv;
        TextView toTv;
        TextView statusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            serialNoTv = itemView.findViewById(R.id.serial_no_tv);
            planTv = itemView.findViewById(R.id.plan_tv);
            purchaseDateTv = itemView.findViewById(R.id.purchase_date_tv);
            fromTv = itemView.findViewById(R.id.from_tv);
            toTv = itemView.findViewById(R.id.to_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
        }
    }
}
