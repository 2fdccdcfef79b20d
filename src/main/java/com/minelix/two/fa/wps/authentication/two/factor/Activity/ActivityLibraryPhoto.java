/*
 * Lets the user pick a gallery image and returns the otpauth: text of a code found in it to the
 * calling activity as the ExtraQr result. onCreate lists all images in external MediaStore as
 * content URIs, newest first. It hands them to a LibraryAdapter grid, which reports taps back
 * through onClick. onClick decodes the tapped image and runs ZXing on it. It then either finishes
 * with RESULT_OK or counts the failure in select_valid, showing the prepared guide dialog on every
 * second counted failure and a toast otherwise.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Adapters.LibraryAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityLibraryPhoto extends AppCompatActivity implements LibraryAdapter.ItemLibClickListener {

    RecyclerView recycle_lib;
    ImageView imgback;
    ContentResolver resolver;
    String projection[] = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};
    ArrayList<Uri> arrayList;
    LibraryAdapter libraryAdapter;
    Dialog dia_invalid;
    /**
     * Failed picks counted since the guide dialog last appeared; it is 0 or 1 between taps.
     */
    int select_valid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        AdsConstant.setLanguage(this);
        setContentView(R.layout.activity_library_photo);
        MainAuthApplication.getInstance().LogFirebaseEvent("23", "ActivityLibraryPhoto");

        recycle_lib = findViewById(R.id.recycle_lib);
        imgback = findViewById(R.id.img_back);

        imgback.setOnClickListener(view -> onBackPressed());

        // Five columns when ads are shown, four otherwise.
        if (AdsConstant.isAdShow(this)) {
            recycle_lib.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            recycle_lib.setLayoutManager(new GridLayoutManager(this, 4));
        }
        // Built once here and reused by every second counted failure in onClick.
        callDialogForInvalid();
        resolver = getContentResolver();
        if (resolver != null) {
            // Sorted by DATE_ADDED descending, so the newest images come first in the grid.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    // Each row becomes a content URI built from its _ID, which onClick later opens
                    // through the ContentResolver.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    arrayList.add(imageUri);
                }
                cursor.close();
            }
        }

        libraryAdapter = new LibraryAdapter(this, arrayList);
        recycle_lib.setAdapter(libraryAdapter);

        libraryAdapter.setLibClickListener(ActivityLibraryPhoto.this);
    }

    private void callDialogForInvalid() {
        dia_invalid = new Dialog(this);
        dia_invalid.setContentView(R.layout.dialog_lib);
        dia_invalid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeLayout = dia_invalid.findViewById(R.id.rel_guidee);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dialog's guide area opens the guide screen and closes the dialog,
                // while the picker stays open underneath.
                Intent intent = new Intent(ActivityLibraryPhoto.this, TwoFactorAuthSocialActivity.class);
                startActivity(intent);
                dia_invalid.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view, int position) {
        try (InputStream stream = getContentResolver().openInputStream(arrayList.get(position))) {
            Bitmap image = BitmapFactory.decodeStream(stream);
            if (image != null) {
                String qrCodeData = decodeQrCode(image);
                if (qrCodeData != null) {
                    // The prefix check is case-sensitive, so a URL or any other text in a readable
                    // code counts as a failed pick.
                    if (qrCodeData.startsWith("otpauth:")) {
                        Intent intent = new Intent();
                        intent.putExtra("ExtraQr", qrCodeData);
                        // The result intent is set before finish so the caller receives the
                        // scanned text under ExtraQr.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        select_valid = select_valid + 1;
                        if (select_valid == 2) {
                            dia_invalid.show();
                            select_valid = 0;
                        } else {
                            Toast.makeText(this, "Invalid Qr code", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    select_valid = select_valid + 1;
                    if (select_valid == 2) {
                        dia_invalid.show();
                        select_valid = 0;
                    } else {
                        Toast.makeText(this, "Invalid Qr code", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                select_valid = select_valid + 1;
                if (select_valid == 2) {
                    dia_invalid.show();
                    select_valid = 0;
                } else {
                    Toast.makeText(this, "Invalid Qr code", Toast.LENGTH_LONG).show();
                }
            }
        } catch (IOException e) {
            // An image that can no longer be opened, e.g. deleted meanwhile, is reported as invalid.
            e.printStackTrace();
            // Unlike the other failures, this path does not advance select_valid.
            Toast.makeText(this, "Invalid Qr code", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Copies every pixel into an ARGB int array of width times height entries, for example
     * 12,000,000 ints for a 4000 by 3000 photo. It then binarizes with HybridBinarizer and lets
     * MultiFormatReader try every format it supports, so a barcode that is not a QR code can also
     * return text. Any decode exception, including no code found, yields null.
     */
    private String decodeQrCode(Bitmap bitmap) {
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource luminanceSource = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
        Reader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(binaryBitmap);
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
