/*
 * Shows a screen with two swipeable tabs, "Websites" and "Notes", each backed by a fragment from
 * ManagePwdPagerAdapter. onCreate applies the screenshot and language settings, inflates the
 * layout, logs an event and tries to load a banner ad. It then builds the adapter, hands it to the
 * ViewPager and ties the TabLayout to that pager. The back arrow in the layout goes through the
 * same path as the system back action.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.google.android.material.tabs.TabLayout;

public class ActivityManagePwd extends AppCompatActivity {

    Activity context=ActivityManagePwd.this;

    FrameLayout adContainerView;
    ViewPager viewPager;
    ManagePwdPagerAdapter adapter;
    TabLayout tabLayouts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);

        setContentView(R.layout.activity_manage_pwd);
        MainAuthApplication.getInstance().LogFirebaseEvent("12", "ActivityManagePwd");

        adContainerView = findViewById(R.id.ad_view_container);

        // Any exception from loading the banner is caught and dropped, so a failed ad never stops
        // the screen from opening.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context,adContainerView);
        }catch (Exception e){
        }

        CharSequence Titles[]={"Websites","Notes"};

        // The tab count of 2 must not exceed the length of Titles, because getPageTitle indexes
        // that array directly.
        adapter = new ManagePwdPagerAdapter(getSupportFragmentManager(), Titles, 2);


        tabLayouts = findViewById(R.id.tabLayouts);

        viewPager=findViewById(R.id.viewPager);

        viewPager.setAdapter(adapter);


        // This runs after setAdapter so the TabLayout can create one tab per page, labelled from
        // the adapter's getPageTitle.
        tabLayouts.setupWithViewPager(viewPager);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
