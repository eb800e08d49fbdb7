/*
 * Fills one item_history_ride row per ride model by copying six text values into the row's views.
 * The list passed in is held by reference; setDataChanged replaces it and rebinds all rows, and a
 * null list counts as zero rows.
 */
package com.seltevel.vankuwait.customer.ride.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.models.HistoryRidModel;

import java.util.List;

/**
 * One row per finished ride: date, from, to, time, distance and cost.
 */
public class HistoryRideAdapter extends RecyclerView.Adapter<HistoryRideAdapter.MyViewHolder> {

    List<HistoryRidModel> arrayList;

    public HistoryRideAdapter(List<HistoryRidModel> historyRidModels) {
        this.arrayList = historyRidModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_ride, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Fetched once per bind, so all six views read the same model.
        HistoryRidModel ride = arrayList.get(position);
        holder.tvDate.setText(ride.getDate_time());
        holder.tvFrom.setText(ride.getFromName());
        holder.tvTo.setText(ride.getToName());
        holder.tvTime.setText(ride.getActualTime());
        holder.tvDistance.setText(ride.getActualDistance());
        holder.tvCost.setText(ride.getTotalCost());
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Swaps the reference and redraws every row; the old list is no longer read.
     */
    public void setDataChanged(List<HistoryRidModel> historyRidModels) {
        this.arrayList = historyRidModels;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvFrom, tvTo, tvTime, tvDistance, tvCost;

        /**
         * The six views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvFrom = itemView.findViewById(R.id.tv_from);
            tvTo = itemView.findViewById(R.id.tv_to);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvCost = itemView.findViewById(R.id.tv_cost);
        }
    }
}
