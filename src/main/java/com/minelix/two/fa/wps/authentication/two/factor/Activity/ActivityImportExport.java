/*
 * Backs up stored tokens to a JSON file in the public Downloads folder and restores them from a
 * file the user picks; both require a lifetime purchase, and otherwise the purchase screen opens.
 * Export reads every token from TokenSQLiteOpenHelper and turns the list into a JSONArray. An
 * ImportExpotTask then builds a timestamped file name and writes the file in its onPostExecute
 * while a loading dialog is shown. Import launches a content picker with request code 100, and
 * onActivityResult parses the chosen file as a JSON array and posts one TokenEvent per element on
 * the application bus. Runtime storage permission is checked only on the export path.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenSQLiteOpenHelper;
import com.minelix.two.fa.wps.authentication.two.factor.Events.TokenEvent;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.ImportExpotTask;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ActivityImportExport extends AppCompatActivity {

    RelativeLayout rel_export, rel_import;
    ImageView imgback;
    /**
     * Source of the token list for export; the import path does not use it.
     */
    TokenSQLiteOpenHelper tokenSQLiteOpenHelper;
    /**
     * Holds the saved Token flag that gates export.
     */
    OfflineDetailSaved offlineDetailSaved;
    Dialog dialogLoading;

    String str_current_path;
    String str_filename;
    String str_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_import_export);
        MainAuthApplication.getInstance().LogFirebaseEvent("22", "ActivityImportExport");

        tokenSQLiteOpenHelper = new TokenSQLiteOpenHelper(this);
        offlineDetailSaved = new OfflineDetailSaved(getApplicationContext());

        str_current_path = TokenSQLiteOpenHelper.DATA_DIRECTORY_DATABASE.toString();
        str_path = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath() + "/tokens.db";

        rel_export = findViewById(R.id.rel_export);
        rel_import = findViewById(R.id.rel_import);
        imgback = findViewById(R.id.imgBack);

        rel_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export checks run in order: purchase first, then storage permission, then the
                // saved Token flag; each failed step stops the chain with its own response.
                if (AdsConstant.isLifeTimePurchase())   {
                    if (checkMediaPermission()) {
                        if (offlineDetailSaved.getBooleanSharedPreferences("Token")) {
                            openDialogForImprotEx();
                        } else {
                            Toast.makeText(ActivityImportExport.this, "There is no data for uploading", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Only requests the permission; after a grant nothing resumes on its own,
                        // so the export tap has to be repeated.
                        requestMediaPermission();
                    }
                } else {
                    Intent intent=new Intent(getApplicationContext(),ActivityPurchase.class);
                    startActivity(intent);
                }

            }
        });

        rel_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Import asks for no runtime permission here; the picker hands back a content URI
                // that is read through the ContentResolver.
                if (AdsConstant.isLifeTimePurchase()) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    // Any MIME type is accepted; a file that is not a JSON array fails later at
                    // parsing and shows the import error dialog.
                    i.setType("*/*");
                    // Request code 100 is what onActivityResult matches to recognise this pick.
                    startActivityForResult(i, 100);
                } else {
                    Intent intent=new Intent(getApplicationContext(),ActivityPurchase.class);
                    startActivity(intent);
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

    private void openDialogForImprotEx() {
        // The loading dialog is cancelable, so the user can close it while the export still runs;
        // writeTokenToJson dismisses it either way when done.
        dialogLoading = new Dialog(this);
        dialogLoading.setContentView(R.layout.dialog_loding);
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setCancelable(true);
        dialogLoading.show();

        // The token list and the JSON array are built on the calling thread before the task
        // starts, so the task only creates the name and writes the file.
        List<Token> storedTokens = tokenSQLiteOpenHelper.getAllTokenCodeFromDatabase();
        final JSONArray jsonArray = getFileOfStoredOTP(storedTokens);
        // doInBackground sets the str_filename field and onPostExecute reads it, so the name must
        // be built before the write runs.
        new ImportExpotTask(this) {
            @Override
            public void doInBackground() {
                Date currentTime = new Date();
                // The pattern yields eight date digits, an underscore and six time digits. Exports
                // made in different seconds get distinct names, while two made within the same
                // second share one name, and the later write truncates and replaces the file.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                str_filename = "sampleAuthenticator__" + formatter.format(currentTime) + ".json";
            }

            @Override
            public void onPostExecute() {
                writeTokenToJson(jsonArray, str_filename, getApplicationContext(), dialogLoading);
            }
        }.execute();
    }

    /**
     * Adds each Token object as one array element in list order; an empty list gives an empty
     * array, though export is only reached when the Token flag is set.
     */
    private JSONArray getFileOfStoredOTP(List<Token> list) {
        JSONArray jSONArray = new JSONArray();
        for (Token tokenCode : list) {
            jSONArray.put(tokenCode);
        }
        return jSONArray;
    }

    /**
     * Writes the array's text as bytes in the platform default charset, closing the stream before
     * the dialog is dismissed and the success message shown. On IOException, for example when the
     * Downloads folder cannot be written, the dialog is still dismissed and a failure message is
     * shown instead.
     */
    private void writeTokenToJson(JSONArray jSONArray, String str_filename, Context context, Dialog dialog) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), str_filename);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(jSONArray.toString().getBytes());
            }
            dialog.dismiss();

            showDialog(this, "Data export successfully in to download folder", "Export");
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();

            showDialog(this, "Something went wrong, Please try again", "Export");
        }
    }

    /**
     * Non-cancelable alert with a single Ok button, so the user must acknowledge each import or
     * export result.
     */
    public void showDialog(final Activity activity, String msg, String MsgTitle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle(MsgTitle);
        builder.setCancelable(false);
        builder.setNegativeButton("Ok", (dialog, which) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /***************************************** Check Media Permission *****************************************************/
    private boolean checkMediaPermission() {
        // From API 33 the check is READ_MEDIA_IMAGES alone; older releases need both read and
        // write external storage granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        return  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestMediaPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            // Only the first result is inspected, and only a denial gets a response; an empty
            // result array, as when the request is interrupted, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /************************************************************************** Import Dialog *****************************************************************************/

    @Override
    protected void onActivityResult(int req, int resultCode, Intent data) {
        super.onActivityResult(req, resultCode, data);
        ContentResolver contentResolver = getContentResolver();

        if (req == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled pick or a missing URI returns silently, with no dialog.
                if (data != null && data.getData() != null) {
                    InputStream inputStream;
                    try {
                        inputStream = contentResolver.openInputStream(data.getData());
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                            StringBuilder result = new StringBuilder();
                            String line;
                            // Lines are joined without separators, which does not change the JSON
                            // values between elements.
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }
                            String jsonString = result.toString();
                            // The whole array is parsed before any event is posted, so a malformed
                            // file posts nothing; the JSONException is caught by the outer handler
                            // and shows the same error dialog.
                            JSONArray jSONArray = new JSONArray(jsonString);
                            for (int i = 0; i < jSONArray.length(); i++) {
                                // Each element is read as a string and handed to bus subscribers
                                // as a TokenEvent; this activity stores nothing itself.
                                String str = jSONArray.getString(i);
                                MainAuthApplication.getBus().post(new TokenEvent(str));
                            }
                            // Shown after posting, so it reports a successful parse, not that
                            // subscribers saved anything.
                            showDialog(this, "Data Import Successfully", "Import Successful");
                        } catch (IOException e) {
                            showDialog(this, "Data Import Error", "Import Error");
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        showDialog(this, "Data Import Error", "Import Error");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
