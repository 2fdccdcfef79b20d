/*
 * Runs the camera QR scanner through the ZXing embedded DecoratedBarcodeView and returns the first
 * otpauth code it reads to the calling screen. Scanning starts on create when camera access is
 * already granted and again on every resume. A code that does not start with otpauth opens a
 * dialog, and both continuing and closing that dialog restart scanning. An accepted code goes back
 * under STR_QRCODE with RESULT_OK, and the scanner is paused whenever the screen pauses, stops or
 * is destroyed.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ActivityBarcode extends ActivityBase {

    DecoratedBarcodeView barcodeviews;
    TextView txt_help_gd;
    ImageView imgback;
    /**
     * Extra key for the scanned text; ActivityAddSetupKeyMain reads the result under this same
     * key.
     */
    public static final String STR_QRCODE = "ExtraQr";
    Dialog dialognotScan;
    /**
     * Holds the ANDROID_ID, which is used only in the scan_code analytics event; it stays null if
     * the lookup throws.
     */
    String str_device;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdsConstant.setLanguage(ActivityBarcode.this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_barcode);

        MainAuthApplication.getInstance().LogFirebaseEvent("8","ActivityBarcode");

        try {
            @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            str_device = android_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        barcodeviews = findViewById(R.id.barcodeviews);
        txt_help_gd = findViewById(R.id.txt_help_gd);
        imgback = findViewById(R.id.imgback);

        // When access is missing, the request goes out with code 1, and onResume calls
        // initValidQRCode again after the prompt closes.
        if (ContextCompat.checkSelfPermission(ActivityBarcode.this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            initValidQRCode();
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);

        }

        // The dialog is built once here and reused by every rejected scan in handleScanResult.
        callNotScanDialof();

        txt_help_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityBarcode.this, TwoFactorAuthSocialActivity.class);
                startActivity(intent);
            }
        });


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


}

    /**
     * Dismissing the dialog also fires its dismiss listener, so Continue, Read guide and backing
     * out all restart scanning through initValidQRCode.
     */
    private void callNotScanDialof() {
        dialognotScan = new Dialog(ActivityBarcode.this);
        dialognotScan.setContentView(R.layout.dialog_envalid_scan);
        dialognotScan.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialognotScan.setCancelable(true);

        RelativeLayout rel_continue = dialognotScan.findViewById(R.id.relContinueScanning);
        RelativeLayout rel_readguide = dialognotScan.findViewById(R.id.relReadGuideScanning);

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initValidQRCode();
                dialognotScan.dismiss();

            }
        });
        rel_readguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), TwoFactorAuthSocialActivity.class);
                startActivity(intent);
                dialognotScan.dismiss();
            }
        });

        dialognotScan.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initValidQRCode();
            }
        });

    }

    /**
     * Sets the prompt text, attaches the callback, configures the view from the launching intent
     * and resumes the camera; the focus listener pauses and resumes the camera with the view's
     * focus.
     */
    private void initValidQRCode() {
        barcodeviews.setStatusText(getString(R.string.place_qr));
        barcodeviews.decodeContinuous(call_back);
        barcodeviews.initializeFromIntent(getIntent());
        barcodeviews.resume();
        barcodeviews.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    barcodeviews.resume();
                else
                    barcodeviews.pause();
            }
        });
        // This decodeSingle call replaces the continuous mode set above, so the callback fires for
        // one code and decoding stops until this method runs again.
        barcodeviews.decodeSingle(call_back);
    }

    BarcodeCallback call_back = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {

            handleScanResult(barcodeResult);

        }
    };

    public void handleScanResult(BarcodeResult result) {
        String qrurl =result.toString() ;
        Log.e("TAG", "handleQrResult");
        String sub_url = "";

        try {
            sub_url = qrurl.substring(0, 7);
        } catch (Exception ex) {

        }

        // Only otpauth:// codes are accepted; anything else shows the invalid-scan dialog
        if (!sub_url.equals("otpauth")) {
            dialognotScan.show();
        } else {
            // The result is set before finish so the caller receives it; the analytics event is
            // logged afterwards, and a failure there is only printed.
            Intent intent = new Intent();
            intent.putExtra(STR_QRCODE, result.toString());
            setResult(RESULT_OK, intent);
            finish();
            try {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("scan_code", this.getClass().getSimpleName(), "Device Id ==> " + str_device);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initValidQRCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeviews.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeviews.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        barcodeviews.pause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
