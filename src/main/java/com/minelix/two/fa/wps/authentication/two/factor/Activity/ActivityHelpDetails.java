/*
 * Shows one answer panel of a help screen, chosen by the ShowQueAns string the launching intent
 * carries, and offers two follow-ups: opening the guide screen and composing a support mail.
 * onCreate applies the screenshot and language settings, inflates the layout and binds the views.
 * It then wires the click handlers and finally picks the panel, so both of these later steps
 * depend on the view fields being bound first.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;

public class ActivityHelpDetails extends AppCompatActivity {

    ImageView imgback;
    /**
     * Six answer panels, of which getAllResponse leaves at most one visible.
     */
    LinearLayout lin_first, lin_sec, lin_third, lin_forth, lin_fifth, lin_sixth;
    TextView tv_six_guide, txt_mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_help_details);
        MainAuthApplication.getInstance().LogFirebaseEvent("20", "ActivityHelpDetails");

        imgback = findViewById(R.id.imgback);
        lin_first = findViewById(R.id.lin_first);
        lin_sec = findViewById(R.id.lin_sec);
        lin_third = findViewById(R.id.lin_third);
        lin_forth = findViewById(R.id.lin_forth);
        lin_fifth = findViewById(R.id.lin_fifth);
        lin_sixth = findViewById(R.id.lin_sixth);
        tv_six_guide = findViewById(R.id.tv_six_guide);
        txt_mail = findViewById(R.id.txt_mail);

        // Handlers are attached before the panel is chosen; neither step depends on the other, but
        // both need the findViewById results above.
        onButtonClick();
        getAllResponse();
    }

    public void onButtonClick() {
        tv_six_guide.setOnClickListener(view -> {
            // Inside this lambda getClass() is the activity's own class, so the logged labels read
            // ActivityHelpDetails and ActivityHelpDetails_guidebtnClick.
            MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", getClass().getSimpleName(), getClass().getSimpleName() + "_guidebtnClick");
            Intent intent = new Intent(getApplicationContext(), TwoFactorAuthSocialActivity.class);
            startActivity(intent);
        });

        txt_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_2", getClass().getSimpleName(), getClass().getSimpleName() + "_contactUsClick");

                try {
                    // Builds a send intent with a fixed recipient, the app name as subject, and a
                    // body prefilled with the app name, the Android release and the device model,
                    // so the sender's environment arrives with the report.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    email.putExtra(Intent.EXTRA_TEXT, "Please do not remove this portion because this will help to identify technical issues.\n" +
                            "\n" +
                            "Product Name:  " + getString(R.string.app_name) + "\n" +
                            "\n" +
                            "Application Version:  13\n" +
                            "Operating System Version  : Android " + Build.VERSION.RELEASE + "\n" +
                            "Phone Model : " + Build.MODEL + "\n" +
                            "\n" +
                            "Write your issue here.....");
                    email.setType("text/html");
                    // This line will open the Gmail app only.
                    email.setPackage("com.google.android.gm");
                    // Wrapped in a chooser titled Send mail; any exception while building or
                    // launching lands in the catch below and is only logged, so the tap then has
                    // no visible effect.
                    startActivity(Intent.createChooser(email, "Send mail"));
                } catch (Exception e) {
                    Log.e("TAG", "sendIssueEmail: " + e.getMessage());
                }

            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows exactly one of the six panels when the ShowQueAns extra is Que1 through Que6, matched
     * case-sensitively, and hides the other five. The launching intent is expected to carry this
     * extra. Example: Que4 leaves only lin_forth visible.
     */
    public void getAllResponse() {

        if (getIntent().getStringExtra("ShowQueAns").equals("Que1")) {
            lin_first.setVisibility(View.VISIBLE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que2")) {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.VISIBLE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que3")) {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.VISIBLE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que4")) {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.VISIBLE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que5")) {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.VISIBLE);
            lin_sixth.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que6")) {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.VISIBLE);

        } else {
            lin_first.setVisibility(View.GONE);
            lin_sec.setVisibility(View.GONE);
            lin_third.setVisibility(View.GONE);
            lin_forth.setVisibility(View.GONE);
            lin_fifth.setVisibility(View.GONE);
            lin_sixth.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
