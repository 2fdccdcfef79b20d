/*
 * Asks whether to quit the app. Yes closes the task's activities and ends the process, while No,
 * like the back button, returns to ActivityAddSetupKeyMain.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class ActivityExit extends AppCompatActivity {

    RelativeLayout linearYes, linearNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_exit);

        MainAuthApplication.getInstance().LogFirebaseEvent("6", "ActivityExit");

        linearYes = findViewById(R.id.linearYes);
        linearNo = findViewById(R.id.linearNo);

        linearYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and those below it with the same affinity,
                // and System.exit(0) then terminates the process itself.
                finishAffinity();
                finish();
                System.exit(0);
            }
        });

        linearNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so No and the system back button take the same path.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ActivityAddSetupKeyMain.class);
        startActivity(intent);
        finish();
    }


}
