/*
 * Binds DocumentModel items into rows that show a title and a picture loaded with Glide. The
 * adapter holds the list it was given rather than a copy, and setDataChanged swaps in a new list
 * and redraws every row.
 */
package com.seltevel.vankuwait.driver.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seltevel.vankuwait.R;
import com.seltevel.vankuwait.models.DocumentModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.MyViewHolder> {

    Activity activity;
    private ProgressDialog loading;


    List<DocumentModel> arrayList = new ArrayList<>();

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public DocumentsAdapter(List<DocumentModel> documentModels, Context context) {
        this.arrayList = documentModels;
        this.activity = (Activity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_item,parent,false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvTitle.setText(arrayList.get(position).getTitle());

        // getImage holds a file name that is added to the uploads base path. When it is null, no
        // load starts and the reused row's picture is cleared.
        if(arrayList.get(position).getImage()!= null) {
            Glide.with(activity).load("https://uploads.example/admin/uploads/"+arrayList.get(position).getImage()).into(holder.imgDocument);
        } else {
            Glide.with(activity).clear(holder.imgDocument);
        }


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setDataChanged(null) shows an empty list.
        return arrayList != null ? arrayList.size() : 0;
    }

    /**
     * A full refresh, with no item animations, redraws every row even if only one document
     * changed.
     */
    public void setDataChanged(List<DocumentModel> documentModels){
        this.arrayList = documentModels;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's title and image views, found once when the row is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        ImageView imgDocument;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_document_title);
            imgDocument = itemView.findViewById(R.id.img_documents);

        }
    }
}
