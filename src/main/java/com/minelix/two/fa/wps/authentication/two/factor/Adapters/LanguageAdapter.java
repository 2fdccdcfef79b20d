/*
 * Lists the available languages with an icon and a name, and marks one row with a checkmark. The
 * marked row is the position saved under the "pos" preference in SpUtil, or
 * LanguageActivity.LanguageSelectPos when nothing is saved. Taps are passed, together with the
 * tapped row's views, to an optional ItemClickListener set after construction.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.LanguageActivity;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;
import com.minelix.two.fa.wps.authentication.two.factor.Model.LanguageModel;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    Activity activity;
    /**
     * Held by reference, not copied; binding and getItemCount read it directly, so the caller must
     * notify the adapter after changing it.
     */
    ArrayList<LanguageModel> languageArrayList;
    ItemClickListener clickListener;

    public LanguageAdapter(Activity activity, ArrayList<LanguageModel> languageArrayList) {
        this.activity = activity;
        this.languageArrayList = languageArrayList;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.language_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        holder.textLanguage.setText(languageArrayList.get(position).getLanguageName());
        holder.imgIconLanguage.setImageResource(languageArrayList.get(position).getLanguageIcon());

        // The saved position is read again on every bind, so after it changes only rows that are
        // rebound update their mark. E.g. saved pos 2 shows the mark on row 2 only; INVISIBLE
        // still reserves the mark's space in the layout.
        if (position == SpUtil.getInstance().getInt("pos", LanguageActivity.LanguageSelectPos)) {
            holder.imgSelectLang.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelectLang.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return languageArrayList.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * Gets the tapped row's views along with its position, which may be
         * RecyclerView.NO_POSITION during a layout change.
         */
        void onClick(View view, int position, ImageView imgSelectLang, TextView textLanguage, ImageView imgIconLanguage);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textLanguage;
        ImageView imgIconLanguage;
        ImageView imgSelectLang;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            textLanguage = itemView.findViewById(R.id.textLanguage);
            imgIconLanguage = itemView.findViewById(R.id.imgIconLanguage);
            imgSelectLang = itemView.findViewById(R.id.imgSelectLang);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before setClickListener is called are ignored.
            if (clickListener != null)
                clickListener.onClick(v, getAdapterPosition(), imgSelectLang, textLanguage, imgIconLanguage);
        }
    }
}
