/*
 * Shows a QR code image and its text for one value taken from the launching intent, and lets the
 * user share or copy that same text. The value is either a Token passed as the parcelable extra
 * "qr_token" or a plain string passed as "qr_pass". onCreate reads the intent once and stores the
 * result in qrString. The share and copy click handlers read qrString later, so they always act on
 * what is displayed. A banner ad is requested first, and any failure there is ignored so the
 * screen still opens.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

import net.glxn.qrgen.android.QRCode;

public class ActivityDisplayPwdQrCode extends AppCompatActivity {

    TextView UriText;
    RelativeLayout btnSharePwdQr, btnCopyPwdQr;
    ImageView imgQrCode, toolbar_back;
    String qrString;
    Token mToken;
    Activity context_ = ActivityDisplayPwdQrCode.this;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_display_pwdqrcode);

        MainAuthApplication.getInstance().LogFirebaseEvent("15", "ActivityDisplayPwdQrCode");
        adContainerView = findViewById(R.id.ad_view_container);
        try {
            // Any exception from ad loading, such as one from a null ads_class, is swallowed and
            // the rest of onCreate still runs.
            ActivityAddSetupKeyMain.ads_class.loadBanner(context_, adContainerView);
        } catch (Exception e) {
        }
        // Installs a VM policy built with no detections, replacing any VM policy set earlier in
        // the process; the QR image below is loaded through a file Uri.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        toolbar_back = findViewById(R.id.imgback);
        imgQrCode = findViewById(R.id.imgQrCode);
        btnCopyPwdQr = findViewById(R.id.btnCopyPwdQr);
        UriText = findViewById(R.id.UriText);
        btnSharePwdQr = findViewById(R.id.btnSharePwdQr);

        Intent intent = getIntent();
        // "qr_token" wins if both extras are present. If neither is present, qrString stays null,
        // the image and text stay empty, and share and copy use null.
        if (intent.hasExtra("qr_token")) {
            mToken = intent.getParcelableExtra("qr_token");
            // The token's Uri string is the single text that is encoded, shown, shared and copied.
            qrString = mToken.toUri(false).toString();
            // QRGen renders the text to an image file, and the ImageView loads it by file Uri.
            imgQrCode.setImageURI(Uri.fromFile(QRCode.from(qrString).file()));
            UriText.setText(qrString);
        } else if (intent.hasExtra("qr_pass")) {
            qrString = intent.getStringExtra("qr_pass");
            imgQrCode.setImageURI(Uri.fromFile(QRCode.from(qrString).file()));
            UriText.setText(qrString);
        }

        btnSharePwdQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Only the raw text is shared; the QR image itself is not attached.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, qrString);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCopyPwdQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context for both the clipboard service and the toast, so
                // neither depends on this activity staying alive.
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", qrString);
                clipboard.setPrimaryClip(clip);
                Toast toast = Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly without calling the superclass handler.
        finish();
    }
}
