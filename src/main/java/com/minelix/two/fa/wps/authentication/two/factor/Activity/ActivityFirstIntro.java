/*
 * Runs the first-launch walkthrough: a ViewPager of intro pages with a dots indicator, a headline
 * and description updated per page, and a button that moves one page forward. On the last page the
 * button also handles the Android 13 notification permission. Both a granted and a denied result
 * lead to launchHomeScreen, which passes false to the first-launch preference and starts
 * ActivityAddSetupKeyMain. The button handler and the page-scroll listener write the same three
 * TextViews, keyed by page index.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.minelix.two.fa.wps.authentication.two.factor.Adapters.FirstAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AppPref;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class ActivityFirstIntro extends AppCompatActivity {

    ViewPager viewPager;
    DotsIndicator dots_indicator;
    FirstAdapter viewPagerAdapter;
    TextView txtNext;
    TextView txt_first, txt_second;
    /**
     * Links the request made in requestPermission to its answer in onRequestPermissionsResult.
     */
    private static final int POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_intro);

        MainAuthApplication.getInstance().LogFirebaseEvent("21", "ActivityFirstIntro");

        viewPager = findViewById(R.id.viewPager);
        dots_indicator = findViewById(R.id.dots_indicator);
        txtNext = findViewById(R.id.tv_next);
        txt_first = findViewById(R.id.txt_first);
        txt_second = findViewById(R.id.txt_second);


        viewPagerAdapter = new FirstAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        dots_indicator.attachTo(viewPager);
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the page after the current one. For example, from page 1, nextPage is
                // 2, so the second-page texts are set and the pager moves to index 2. Any other
                // value does nothing.
                int nextPage = getItem(1);
                if (nextPage == 1) {
                    txt_first.setText(getString(R.string.intro_s1));
                    txt_second.setText(getString(R.string.intro_s1_des));
                    viewPager.setCurrentItem(nextPage);
                    txtNext.setText("Next");
                } else if (nextPage == 2) {
                    txt_first.setText(getString(R.string.intro_s2));
                    txt_second.setText(getString(R.string.intro_s2_des));
                    viewPager.setCurrentItem(nextPage);
                    txtNext.setText("Next");
                } else if (nextPage == 3) {
                    txt_first.setText(getString(R.string.intro_s3));
                    txt_second.setText(getString(R.string.intro_s3_des));
                    viewPager.setCurrentItem(nextPage);
                    txtNext.setText("Start");

                    // Before Android 13, the check itself starts the home screen and returns
                    // false, and requestPermission then does nothing, so the home screen starts
                    // once. On Android 13 and later, a granted permission launches directly;
                    // otherwise the system prompt is shown and the result callback continues.
                    if (checkPermissionForPostNotifications()) {
                        launchHomeScreen();
                    } else {
                        requestPermission();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly while a page scrolls, with position being the leftmost visible
                // page, so swiping rewrites the texts just as the button does.
                if (position == 0) {
                    txt_first.setText(getString(R.string.intro_s1));
                    txt_second.setText(getString(R.string.intro_s1_des));
                    txtNext.setText("Next");
                } else if (position == 1) {
                    txt_first.setText(getString(R.string.intro_s2));
                    txt_second.setText(getString(R.string.intro_s2_des));
                    txtNext.setText("Next");
                } else if (position == 2) {
                    txt_first.setText(getString(R.string.intro_s3));
                    txt_second.setText(getString(R.string.intro_s3_des));
                    txtNext.setText("Start");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void launchHomeScreen() {
        // The intro activity is not finished here, so it stays below the main screen.
        AppPref.markFirstTimeLaunch(getApplicationContext(), false);
        Intent moveToMain = new Intent(this, ActivityAddSetupKeyMain.class);
        startActivity(moveToMain);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Offset from the current page: getItem(1) on page 0 gives 1.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    /**
     * Checks POST_NOTIFICATIONS on Android 13 and later. On older versions it starts the main
     * screen as a side effect.
     */
    public boolean checkPermissionForPostNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            launchHomeScreen();
            return false;
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] PERMISSIONS = {
                    Manifest.permission.POST_NOTIFICATIONS,
            };
            requestPermissions(PERMISSIONS, POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE);
        }
    }

    private void checkUserRequestedDontAskAgain() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array or another request code leaves the user on this screen.
        if (grantResults.length > 0 && requestCode == POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE) {

            // Granted or denied, the flow moves on to the main screen. The answer only decides
            // whether the rationale flag is queried afterwards.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchHomeScreen();
            } else {
                launchHomeScreen();
                checkUserRequestedDontAskAgain();
            }

        }
    }


}
