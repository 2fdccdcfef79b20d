/*
 * Shows a row of icons from IconModel items and reports which icon was tapped. setIconModels swaps
 * in a new list and redraws every row. Each bind loads the model's drawable with Glide and
 * attaches a click listener. At tap time that listener looks up the model by the holder's current
 * position and passes it to the OnRecycleViewGet set through setOnIconClickListener.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Model.IconModel;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MultiViewAdapter extends RecyclerView.Adapter<MultiViewAdapter.ViewHolder> {
    Context context;
    ArrayList<IconModel> iconModels;
    OnRecycleViewGet onRecycleViewGet;

    /**
     * Replaces the list reference and redraws all rows; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setIconModels(ArrayList<IconModel> iconModels) {
        this.iconModels = iconModels;
        this.notifyDataSetChanged();
    }

    public MultiViewAdapter(Context context, ArrayList<IconModel> iconModels) {
        this.context = context;
        this.iconModels = iconModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_view_btm_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        // A null entry gets no image or click listener in this bind; errors thrown while loading
        // or attaching the listener are caught and dropped.
        if (iconModels.get(position) != null && !iconModels.isEmpty()) {
            try {
                Glide.with(context)
                        .asDrawable()
                        .load(iconModels.get(position).getDrawable())
                        .into(viewHolder.img_iconss);
            } catch (Exception e) {
            }

            try {
                // The lambda captures the holder, not the bound position, so a row that moves
                // later still reports its current model.
                viewHolder.img_iconss.setOnClickListener(view -> clickOnAppIconslistner(viewHolder, view));
            } catch (Exception e) {
            }

        }
    }

    public void clickOnAppIconslistner(@NonNull ViewHolder holder, View view) {
        // onRecycleViewGet must be set through setOnIconClickListener before any icon is tapped,
        // otherwise this throws. The position is read at tap time; a row not yet laid out again
        // after setIconModels has none and the tap is ignored.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            onRecycleViewGet.onIconClick(iconModels.get(holder.getAdapterPosition()));
        }
    }


    @Override
    public int getItemCount() {
        return iconModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_iconss;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_iconss = itemView.findViewById(R.id.img_iconss);
        }
    }

    public interface OnRecycleViewGet {
        void onIconClick(IconModel iconModel);
    }

    public void setOnIconClickListener(OnRecycleViewGet onRecycleViewGet) {
        this.onRecycleViewGet = onRecycleViewGet;
    }
}
