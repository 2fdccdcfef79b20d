/*
 * Binds each ModelWebsite in a list to a row showing its name, login and the name's first letter.
 * A tap on a row opens ActivityWebsite in details mode for that row's id, then tries to show an
 * interstitial. The adapter reads the list it was given directly, so whoever changes that list
 * must notify the adapter. The DatabaseService is only kept in a field here.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Activity.ActivityWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.List;

/**
 * Lists websites by name and login; a tap opens the details screen of that website.
 */
public class AdapterWebsite extends RecyclerView.Adapter<AdapterWebsite.ViewHolder> {
    public Activity _activity;
    public DatabaseService databaseService;
    /**
     * Read on every bind and on every tap, never copied.
     */
    public List<ModelWebsite> modelWebsiteList;

    public AdapterWebsite(Activity _activity, List<ModelWebsite> modelWebsiteList, DatabaseService databaseService) {
        this._activity = _activity;
        this.modelWebsiteList = modelWebsiteList;
        this.databaseService = databaseService;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_website, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ModelWebsite modelWebsite = modelWebsiteList.get(position);
        String name = modelWebsite.getName();
        holder.txtWebSite.setText(name);
        holder.txtUserName.setText(modelWebsite.getLogin());
        // The badge is the first letter of the name in upper case, so "mail" shows "M". A null or
        // empty name shows nothing instead of failing in substring.
        holder.txt.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());

        holder.reWebItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at bind time, so rows
                // that moved since binding still open the right website. NO_POSITION means the row
                // is being removed or is not yet laid out, and the tap is then ignored.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(_activity, ActivityWebsite.class);
                intent.putExtra("type", "details");
                // ActivityWebsite receives the database id, not the list position.
                intent.putExtra("id", modelWebsiteList.get(current).getId());
                _activity.startActivity(intent);
                // Ad failures are ignored, so the navigation already started goes ahead
                // regardless.
                try {
                    ActivityAddSetupKeyMain.ads_class.Show_Inter(_activity);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelWebsiteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt;
        public TextView txtWebSite;
        public TextView txtUserName;
        public RelativeLayout reWebItem;

        public ViewHolder(View v) {
            super(v);
            txt = v.findViewById(R.id.txt);
            txtWebSite = v.findViewById(R.id.txtWebSite);
            txtUserName = v.findViewById(R.id.txtUserName);
            reWebItem = v.findViewById(R.id.reWebItem);
        }
    }
}
