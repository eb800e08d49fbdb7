/*
 * Supplies service rows to a spinner-style adapter view: each row shows only the service name, and
 * both the item and its id come straight from the list position.
 */
package com.seltevel.vankuwait.customer.ride.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.models.ServiceModel;

import java.util.ArrayList;

/**
 * Spinner of services; position i is serviceModels.get(i).
 */
public class VehicleAdapter extends BaseAdapter {

    Context context;
    ArrayList<ServiceModel> serviceModels;

    public VehicleAdapter(Context context, ArrayList<ServiceModel> serviceModels) {
        this.context = context;
        this.serviceModels = serviceModels;
    }

    @Override
    public int getCount() {
        return serviceModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ServiceModel itself, so callers cast the Object back; a position outside the
        // list throws from ArrayList.get.
        return serviceModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The incoming view is overwritten, so a new item_vehicle row is inflated on every call;
        // only the name field is filled here, although VehicleListAdapter uses the same layout.
        view = LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false);
        TextView tvName = view.findViewById(R.id.tv_vehicle_name);
        tvName.setText(serviceModels.get(position).getName());
        return view;
    }
}
