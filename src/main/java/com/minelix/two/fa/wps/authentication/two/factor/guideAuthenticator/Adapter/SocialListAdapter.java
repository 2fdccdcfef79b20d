/*
 * Shows one row per service from lists of strings: index 0 is the name, index 1 a logo URL and
 * index 2 website text. Tapping a row logs a click event named after the service and starts
 * TwoFactorAuthGuideActivity with the name as the "heading" extra. filter swaps the shown rows for
 * a subset the caller builds.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthGuideActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialListAdapter extends RecyclerView.Adapter<SocialListAdapter.SocialListViewHolder> {
    Activity activity;
    ArrayList<ArrayList<String>>socialList;

    public SocialListAdapter(Activity activity, ArrayList<ArrayList<String>> socialList) {
        this.activity = activity;
        this.socialList = socialList;
    }

    @NonNull
    @Override
    public SocialListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_item_social_list, parent, false);
        return new SocialListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialListViewHolder holder, final int position) {

        // An empty logo URL hides the image instead of loading it.
        if (!socialList.get(position).get(1).equals("")) {
            // VISIBLE again, since a recycled holder may still be hidden from a row with no logo.
            holder.imgLogo.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(socialList.get(position).get(1)).into(holder.imgLogo);

        } else {
            holder.imgLogo.setVisibility(View.GONE);

        }
        // The text is cleared rather than left alone, so a recycled holder never shows a previous
        // row's name; index 2 below follows the same rule.
        if (socialList.get(position).get(0)==null||socialList.get(position).get(0).equals("")) {
            holder.txtHeading.setText("");

        }else {
            holder.txtHeading.setText(socialList.get(position).get(0));
        }
        if (socialList.get(position).get(2)==null||socialList.get(position).get(2).equals("")) {
            holder.txtWebSite.setText("");

        }else {
            holder.txtWebSite.setText(socialList.get(position).get(2));
        }


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a row named "Mail" the event label is "SocialList_Mail_clicked".
                MainAuthApplication.getInstance().clickLogFirebaseEvent("19", getClass().getSimpleName(), "SocialList_" + socialList.get(position).get(0) + "_clicked");

                Intent intent = new Intent(activity, TwoFactorAuthGuideActivity.class);
                // The name becomes the guide screen's toolbar title and its request argument.
                intent.putExtra("heading", socialList.get(position).get(0));
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Points socialList at a new list instead of clearing the old one, so the list the activity
     * passed in keeps its full contents and later searches can widen again; notifyDataSetChanged
     * then rebinds every row.
     */
    public void filter(ArrayList<ArrayList<String>> tempArray) {
        socialList = new ArrayList<ArrayList<String>>();
        socialList.addAll(tempArray);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which after filter is the subset.
        return socialList.size();
    }

    public class SocialListViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeading, txtWebSite;
        ImageView imgLogo;
        LinearLayout mainLayout;

        public SocialListViewHolder(View itemView) {
            super(itemView);

            imgLogo = itemView.findViewById(R.id.imgLogo);
            txtHeading = itemView.findViewById(R.id.txtHeading);
            txtWebSite = itemView.findViewById(R.id.txtWebSite);
            mainLayout = itemView.findViewById(R.id.mainLayout);

        }


    }
}
