/*
 * Shows one token as a QR code and as URI text, with buttons to copy or share that text. onCreate
 * reads a parcelable Token from the launching intent under "qr_token", renders its URI into a QR
 * image file and puts the same string in the TextView. It then wires the copy, share and back
 * handlers. The copy and share handlers read the token field that onCreate set, so they depend on
 * the intent having carried a non-null token. A banner ad load is attempted into the container
 * before the rest of the screen is set up.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

import net.glxn.qrgen.android.QRCode;

import java.io.File;

public class ActivityDisplayQrCode extends ActivityBase {

    Toolbar toolbar;
    ImageView img_back;
    FrameLayout adContainerView;
    /**
     * Kept as an Activity field so the static banner loader receives this screen as its Activity.
     */
    Activity context = this;
    Token token;
    ImageView imgQr;
    LinearLayout btnCopy, btnShare;

    TextView txtUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_display_qr_code);

        MainAuthApplication.getInstance().LogFirebaseEvent("11", "ActivityDisplayQrCode");

        adContainerView = findViewById(R.id.ad_view_container);
        // Any exception from the shared ad helper is swallowed, so a failed banner leaves the
        // container empty instead of stopping the screen.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context, adContainerView);
        } catch (Exception e) {
        }

        // Replaces the process VM policy with one built with no checks enabled, so StrictMode VM
        // detections stop applying from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        img_back = findViewById(R.id.imgback);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgQr = findViewById(R.id.imgQr);
        btnCopy = findViewById(R.id.btnCopy);
        txtUri = findViewById(R.id.txtUri);
        btnShare = findViewById(R.id.btnShare);

        Intent intent = getIntent();
        // With no extra, or a null token, the image and URI text stay as the layout defines them.
        if (intent.hasExtra("qr_token")) {
            token = intent.getParcelableExtra("qr_token");
            if (token != null) {
                // The same toUri(false) string is what is rendered, shown as text, and later
                // copied or shared.
                String uri = token.toUri(false).toString();
                // QRGen encodes the string and writes the image to a file, which the ImageView
                // then loads through a file URI.
                File file = QRCode.from(uri).file();
                imgQr.setImageURI(Uri.fromFile(file));
                txtUri.setText(uri);
            }
        }

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Rebuilds the URI string from the token instead of reading it back from the
                // TextView.
                ClipData clipData = ClipData.newPlainText("text", token.toUri(false).toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast toast = Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text send intent is wrapped in a chooser, so the user picks the target
                // app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String strText = token.toUri(false).toString();
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, strText);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });


    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
