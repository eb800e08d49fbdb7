/*
 * Binds notification models to rows of item_driver_notification, three text fields per row. The
 * adapter holds the list reference as given, and setDataChanged replaces it whole and redraws all
 * rows.
 */
package com.seltevel.vankuwait.customer.ride.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.models.DriverNotificationModel;

import java.util.List;

/**
 * Shows the driver's past notifications: type, message and time. A null list counts as zero rows.
 */
public class DriverNotificationAdapter extends RecyclerView.Adapter<DriverNotificationAdapter.MyViewHolder> {

    Context context;
    List<DriverNotificationModel> arrayList;

    public DriverNotificationAdapter(List<DriverNotificationModel> notificationModels, Context context) {
        this.arrayList = notificationModels;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_driver_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each field is read by position straight from the current list; only positions below
        // getItemCount are bound.
        holder.tvType.setText(arrayList.get(position).getNotificationType());
        holder.tvMessage.setText(arrayList.get(position).getMessage());
        holder.tvDate.setText(arrayList.get(position).getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * A null list is accepted here and shows as empty.
     */
    public void setDataChanged(List<DriverNotificationModel> notificationModels) {
        this.arrayList = notificationModels;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvType, tvMessage, tvDate;

        /**
         * The views are looked up once per holder, so binding only sets text.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_notification_type);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
