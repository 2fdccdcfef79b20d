/*
 * Lists every stored website entry in a RecyclerView through AdapterWebsite. A placeholder layout
 * is shown when the list is empty. The add button logs an analytics click event and opens
 * ActivityWebsite with the "type" extra set to "create". onResume reloads the list from the
 * database and attaches a new adapter each time, so entries saved in the other activity appear
 * when the user comes back.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase.DatabaseService;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Activity.ActivityWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Adapter.AdapterWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentWebsite extends Fragment {

    /**
     * Created in onCreateView; getWebsitesFromDb depends on it, which works because onCreateView
     * runs before onResume.
     */
    public DatabaseService websiteDB;
    /**
     * Each load points this field at a new list from getAll instead of filling the existing one.
     */
    public List<ModelWebsite> modelWebsiteList = new ArrayList<>();
    public RecyclerView.Adapter mAdapter;
    public RecyclerView webViewList;
    public ImageView btnAddWebSite;
    public RelativeLayout relNoPwd;

    /**
     * Builds a new fragment with an empty argument bundle; the instance it is called on is not
     * used.
     */
    public FragmentWebsite init() {
        FragmentWebsite fragment = new FragmentWebsite();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_website, container, false);

        btnAddWebSite = v.findViewById(R.id.btnAddWebSite);
        webViewList = v.findViewById(R.id.webViewList);
        relNoPwd = v.findViewById(R.id.relNoPwd);

        websiteDB = new DatabaseService(getActivity());
        // This first load only sets the placeholder; the adapter is attached in onResume.
        modelWebsiteList = websiteDB.getAll();

        if(modelWebsiteList.size() == 0){
            relNoPwd.setVisibility(View.VISIBLE);
        } else {
            relNoPwd.setVisibility(View.GONE);
        }

        // single-column grid layout for the list
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        webViewList.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that its own size does not change when the adapter content
        // changes.
        webViewList.setHasFixedSize(true);

        btnAddWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "FragmentWebsite", "FragmentWebsite_AddWebSiteClick");
                openCreate();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the fragment is first shown and again on every return, for example after
        // ActivityWebsite closes.
        getWebsitesFromDb();
    }

    private void getWebsitesFromDb() {

        // Empties the previous list, then points the field at a fresh one from the database.
        modelWebsiteList.clear();
        modelWebsiteList = websiteDB.getAll();
        if(modelWebsiteList.size() == 0){
            relNoPwd.setVisibility(View.VISIBLE);
        } else {
            relNoPwd.setVisibility(View.GONE);
        }
        // Attaches a new adapter each time, built on the fresh list and the shared database
        // service.
        mAdapter = new AdapterWebsite(getActivity(), modelWebsiteList, websiteDB);
        webViewList.setAdapter(mAdapter);
    }

    public void openCreate() {
        Intent intent = new Intent(getActivity(), ActivityWebsite.class);
        intent.putExtra("type","create");
        startActivity(intent);
    }
}
