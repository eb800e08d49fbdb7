/*
 * Shows services in a RecyclerView, one item_vehicle row each, with the service name and one
 * distance string that is the same for every row. The list can be swapped later through
 * setDataChanged, and tapping a row passes that row's ServiceModel to the listener given at
 * construction.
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
import com.seltevel.vankuwait.models.ServiceModel;

import java.util.ArrayList;

/**
 * Lists the services with the ride distance; a tap hands the service to the listener.
 */
public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.MyViewHolder> {

    Context context;
    ArrayList<ServiceModel> arrayList;
    OnItemClickListener onItemClickListener;
    /**
     * Text shown in every row followed by " KM"; it is fixed at construction and setDataChanged
     * does not change it.
     */
    String distance;

    public VehicleListAdapter(ArrayList<ServiceModel> serviceModels, Context context, OnItemClickListener onItemClickListener, String distance) {
        this.arrayList = serviceModels;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.distance = distance;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured as final so the click handler below reports the service bound at this position;
        // each bind replaces the row's previous click listener.
        final ServiceModel serviceModel = arrayList.get(position);
        holder.tvName.setText(serviceModel.getName());
        holder.tvDistance.setText(distance + " KM");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(serviceModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built or refreshed with null without
        // the count failing.
        return arrayList != null ? arrayList.size() : 0;
    }

    public void setDataChanged(ArrayList<ServiceModel> serviceModels) {
        this.arrayList = serviceModels;
        // Redraws all rows, because the whole list reference is replaced and no per-item change is
        // reported.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClickListener(ServiceModel serviceModel);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDistance;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_vehicle_name);
            tvDistance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
