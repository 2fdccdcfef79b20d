/*
 * Lists six help questions and a contact link. Each question row logs a click event through the
 * application's logging helper, then opens ActivityHelpDetails with a "ShowQueAns" extra from Que1
 * to Que6. The contact link opens an email composer pre-filled with device details. onCreate binds
 * every view before clickOnViewRelItem attaches the listeners, because the listeners are set on
 * those fields.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;

public class ActivityHelp extends AppCompatActivity {

    RelativeLayout rel_first, rel_second, rel_third, rel_fourth, rel_fifth, rel_sixth;
    TextView contactTXT;
    ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers run before the layout is inflated, as in the other screens.
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_help);

        MainAuthApplication.getInstance().LogFirebaseEvent("7", "ActivityHowToUse");

        ivBack = findViewById(R.id.imgback);

        rel_first = findViewById(R.id.rel_first);
        rel_second = findViewById(R.id.rel_second);
        rel_third = findViewById(R.id.rel_third);
        rel_fourth = findViewById(R.id.rel_fourth);
        rel_fifth = findViewById(R.id.rel_fifth);
        rel_sixth = findViewById(R.id.rel_sixth);
        contactTXT = findViewById(R.id.contactTXT);

        // Must run after all the findViewById calls above, because each listener is attached to
        // one of those fields.
        clickOnViewRelItem();
    }


    /**
     * Attaches every click handler on this screen. The six question rows follow one pattern: log a
     * click with an id from Click_1 to Click_6 and an event name made of the class's simple name
     * plus a suffix, then start ActivityHelpDetails with ShowQueAns set to the matching Que key.
     * The contact link uses Click_7.
     */
    public void clickOnViewRelItem() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system back button, which finishes this screen.
                onBackPressed();
            }
        });

        // The rows are wired out of order (fourth to sixth, then contact, then first to third).
        // Order does not matter, because each listener stands alone.
        rel_fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques4Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_4", getClass().getSimpleName(), EventName);
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que4");
                startActivity(intent);
            }
        });

        rel_fifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques5Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_5", getClass().getSimpleName(), EventName);
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que5");
                startActivity(intent);
            }
        });

        rel_sixth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques6Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_6", getClass().getSimpleName(), EventName);
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que6");
                startActivity(intent);
            }
        });

        contactTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_contactUsClick";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_7", getClass().getSimpleName(), EventName);
                try {
                    // The send intent carries the recipient, the app name as subject, and a body
                    // template with the OS release and device model read from Build at click time.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "Please do not remove this portion because this will help to identify technical issues.\n" + "\n" + "Product Name:  " + getString(R.string.app_name) + "\n" + "\n" + "Application Version:  13" + "\n" + "Operating System Version  : Android " + Build.VERSION.RELEASE + "\n" + "Phone Model : " + Build.MODEL + "\n\n" + "Write your issue here.....");
                    email.setType("text/html");
                    // The intent is limited to one mail app package. If starting the chooser
                    // throws, the exception is caught and only logged, so the click shows nothing.
                    email.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(email, "Send mail"));
                } catch (Exception e) {
                    Log.e("TAG", "sendIssueEmail: " + e.getMessage());
                }

            }
        });

        rel_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques1Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", getClass().getSimpleName(), EventName);
                // The application context only supplies the package for this explicit intent; the
                // target class is what selects the screen.
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que1");
                startActivity(intent);
            }
        });

        rel_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques2Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_2", getClass().getSimpleName(), EventName);
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que2");
                startActivity(intent);
            }
        });

        rel_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String EventName = getClass().getSimpleName() + "_ques3Click";
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", getClass().getSimpleName(), EventName);
                Intent intent = new Intent(getApplicationContext(), ActivityHelpDetails.class);
                intent.putExtra("ShowQueAns", "Que3");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
