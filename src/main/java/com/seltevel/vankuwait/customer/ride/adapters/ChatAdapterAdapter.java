/*
 * RecyclerView adapter that renders chat messages and tells the user's own from the rest by
 * comparing each sender id with the logged-in account's id. The id is read once in the
 * constructor. setDataChanged swaps in a new list and redraws every row.
 */
package com.seltevel.vankuwait.customer.ride.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.managers.PersistenceManager;
import com.seltevel.vankuwait.models.ChatModel;

import java.util.List;

/**
 * Chat lines: the logged-in user's own messages on the end side, support's on the start side.
 */
public class ChatAdapterAdapter extends RecyclerView.Adapter<ChatAdapterAdapter.MyViewHolder> {

    List<ChatModel> arrayList;
    /**
     * Kept as a string because it is compared with the message's sender id using equals.
     */
    String userId;

    public ChatAdapterAdapter(List<ChatModel> chatModels, Context context) {
        this.arrayList = chatModels;
        // A logged-in account must already be saved when this adapter is built, because its id is
        // read here.
        this.userId = new PersistenceManager(context).getLoggedInUser().getId().toString();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ChatModel chatModel = arrayList.get(position);
        // equals is called on userId, so a null sender id counts as not own.
        boolean own = userId.equals(chatModel.getSenderId());
        // Gravity and colour are set on every bind, because a recycled row may have shown a
        // message from the other side.
        holder.llChat.setGravity(own ? Gravity.END : Gravity.START);
        holder.tvMessage.setBackgroundColor(own ? Color.parseColor("#DCF8C6") : Color.parseColor("#EEEEEE"));
        holder.tvMessage.setText(chatModel.getUserMessage());
        holder.tvDate.setText(chatModel.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * Replaces the list reference without copying it; notifyDataSetChanged rebinds all rows.
     */
    public void setDataChanged(List<ChatModel> chatModels) {
        this.arrayList = chatModels;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llChat;
        TextView tvMessage, tvDate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of the item layout must itself be a LinearLayout, or this cast fails.
            llChat = (LinearLayout) itemView;
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
