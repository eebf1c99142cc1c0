/*
 * Binds the alert list to item_alert rows. For each position it looks up the alert type in
 * C.getAlertById for the icon and name, formats the date with F, and sends taps to the AlertsView.
 * update replaces the whole list and redraws every row.
 */
package co.dorvora.presentation.myalertsmodule.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.dorvora.R;
import co.dorvora.domain.entities.MyAlert;
import co.dorvora.domain.utils.AlertData;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.F;

import java.util.List;

/**
 * One row per alert: icon and name of its type, date, folio (uid) and state. Nearby alerts have no
 * state, and their row shows none.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private List<MyAlert> items;
    private final AlertsView listener;
    private final Context context;

    public RecyclerViewAdapter(List<MyAlert> items, AlertsView listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show only after another update or
     * notify call.
     */
    public void update(List<MyAlert> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = items.get(position);
        // Every alert type must be in this map; an unknown type gives null, and the next line then
        // throws.
        AlertData alert = C.getAlertById.get(holder.mItem.getAlertType());
        holder.alertIcon.setImageResource(alert.getIconSmall());
        holder.alertName.setText(context.getString(alert.getName()));
        holder.alertDate.setText(F.formatDateAlerts(holder.mItem.getDateAdded()));
        holder.alertUid.setText(holder.mItem.getUid());
        holder.alertState.setText(holder.mItem.getAlertState());

        // The listener is set again on each bind and reads holder.mItem at click time, so a
        // recycled row reports the alert it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the row's views once, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final ImageView alertIcon;
        final TextView alertName;
        final TextView alertDate;
        final TextView alertUid;
        final TextView alertState;
        MyAlert mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            alertIcon = view.findViewById(R.id.item_alert_icon);
            alertName = view.findViewById(R.id.item_alert_name);
            alertDate = view.findViewById(R.id.item_alert_date);
            alertUid = view.findViewById(R.id.item_alert_uid);
            alertState = view.findViewById(R.id.item_alert_state);
        }
    }
}
