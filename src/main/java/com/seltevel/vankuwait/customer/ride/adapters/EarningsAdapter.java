/*
 * Binds earning models to rows of item_earning. The adapter holds the given list reference, and
 * setDataChanged swaps it and redraws every row.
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
import com.seltevel.vankuwait.models.EarningModel;

import java.util.List;

/**
 * Shows each earning's date, driver share and reference. A null list counts as zero rows.
 */
public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.MyViewHolder> {

    Context context;
    List<EarningModel> arrayList;

    public EarningsAdapter(List<EarningModel> earningModels, Context context) {
        this.arrayList = earningModels;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earning, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Fields are read by position from the current list, so a list swapped in by
        // setDataChanged shows on the next bind.
        holder.tvDate.setText(arrayList.get(position).getDate());
        holder.tvDriverShare.setText(arrayList.get(position).getDriverShare());
        holder.tvReference.setText(arrayList.get(position).getReferenceID());
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * A null list is accepted here and shows as empty.
     */
    public void setDataChanged(List<EarningModel> earningModels) {
        this.arrayList = earningModels;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvDriverShare, tvReference;

        /**
         * The views are looked up once per holder, so binding only sets text.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDriverShare = itemView.findViewById(R.id.tv_driver_share);
            tvReference = itemView.findViewById(R.id.tv_reference);
        }
    }
}
