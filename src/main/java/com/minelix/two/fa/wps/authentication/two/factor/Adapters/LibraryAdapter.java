/*
 * Shows a list of images given as Uris, loading each one into its row with Glide. Row taps are
 * forwarded, with their position, to an optional ItemLibClickListener.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibHolderView> {
    Activity mactivity;
    ArrayList<Uri> uriArrayList;
    ItemLibClickListener libClickListener;

    public LibraryAdapter(Activity mactivity, ArrayList<Uri> uriArrayList) {
        this.mactivity = mactivity;
        this.uriArrayList = uriArrayList;
    }

    @NonNull
    @Override
    public LibHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = mactivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.list_item_lib, parent, false);
        return new LibHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LibHolderView holder, int position) {
        // Glide is given the application context, so loads follow the application's lifecycle
        // rather than the activity's; targeting the row's ImageView lets Glide cancel an earlier
        // load when the holder is reused.
        Glide.with(mactivity.getApplicationContext()).load(uriArrayList.get(position)).into(holder.imgPhoto);
    }

    @Override
    public int getItemCount() {
        return uriArrayList.size();
    }

    public void setLibClickListener(ItemLibClickListener libClickListener) {
        this.libClickListener = libClickListener;
    }

    public interface ItemLibClickListener {
        void onClick(View view, int position);
    }


    public class LibHolderView extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgPhoto;


        public LibHolderView(@NonNull View itemView) {
            super(itemView);

            imgPhoto = itemView.findViewById(R.id.imgPhoto);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps do nothing; the position is the adapter position at tap
            // time.
            if (libClickListener != null) {
                libClickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}
