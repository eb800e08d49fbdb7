/*
 * Supplies the payment choices to a Spinner and shows each option's name in an item_payment view.
 */
package com.seltevel.vankuwait.customer.ride.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.models.PaymentModel;

import java.util.ArrayList;

/**
 * Spinner of payment options. getItem returns the PaymentModel itself, which RideActivity casts.
 */
public class PaymentSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<PaymentModel> paymentModels;

    public PaymentSpinnerAdapter(Context context, ArrayList<PaymentModel> paymentModels) {
        this.context = context;
        this.paymentModels = paymentModels;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return paymentModels.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh item_payment view is inflated on each call. BaseAdapter's default
        // getDropDownView also calls this method, so the open list looks the same as the closed
        // spinner.
        view = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
        TextView tvName = view.findViewById(R.id.tv_payment_name);
        tvName.setText(paymentModels.get(position).getPaymentName());
        return view;
    }
}
