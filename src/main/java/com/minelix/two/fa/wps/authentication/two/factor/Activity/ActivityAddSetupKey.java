/*
 * Lets the user enter or edit a one-time-password account by hand and hands the result on as an
 * otpauth URI. The save handler checks the fields, percent-encodes them and builds the URI. It
 * posts the URI as a TokenEvent on the application bus and then finishes the screen. If the
 * launching intent carries an "edit_token" parcelable, bindData fills the fields from that token
 * first, and the posted event also carries the token's database id. The chosen icon is kept in
 * shared preferences under "icon_IMAGE", read back while building the URI, and set to "no" after
 * saving.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.PwdTransformationMethod;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.TextSpinnerAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.Events.TokenEvent;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.Model.IconModel;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.TokenType;

import java.util.Locale;

public class ActivityAddSetupKey extends ActivityBase {
    public EditText WebsiteEditText;
    public Spinner mAlgorithm;
    public Spinner mType;
    public EditText userNameEditText;
    public EditText secretKeyEditText;
    public EditText intervalEditSecond;
    String Image_str;
    ImageView imgBack;
    ImageView btnSave;
    Activity context_ = this;
    FrameLayout adContainerView;
    RelativeLayout relative_apps;
    ImageView imgapps;
    OfflineDetailSaved adMobSavedPref;
    TextView seconds_label;
    /**
     * Icon picker; it is made non-cancelable and its item callback is registered once in onCreate.
     */
    private ViewsBottomSheet viewsBottomSheet;
    Intent intentData;
    /**
     * Set once in onCreate from whether the intent has "edit_token"; it decides whether the saved
     * event carries a database id.
     */
    boolean isEditing;
    /**
     * Issuer written into the URI path; it stays null when adding, so the label text is used
     * instead.
     */
    String IssuerIntName;
    /**
     * No field edits this; it stays 6 for new tokens and becomes the edited token's digit count in
     * bindData.
     */
    int tokenDigits = 6;
    /**
     * Set by bindData so the type spinner's first selection callback keeps the loaded period or
     * counter instead of the default.
     */
    boolean keepBoundInterval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(ActivityAddSetupKey.this);
        AdsConstant.setScreenShotFlag(ActivityAddSetupKey.this);
        // Keeps the soft keyboard shown so the text fields can be typed into straight away.
        ActivityAddSetupKey.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_add_setup_key);
        MainAuthApplication.getInstance().LogFirebaseEvent("10","ActivityAddSetupKey");

        adContainerView = findViewById(R.id.ad_view_container);
        // Any exception from loading the banner is swallowed, so the form still works without an
        // ad.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context_, adContainerView);
        } catch (Exception e) {
        }
        adMobSavedPref = new OfflineDetailSaved(ActivityAddSetupKey.this);


        mType = findViewById(R.id.spType);
        imgBack = findViewById(R.id.imgBack);
        btnSave = findViewById(R.id.btnSave);
        mAlgorithm = findViewById(R.id.spAlgorithm);
        WebsiteEditText = findViewById(R.id.WebsiteEditText);
        userNameEditText = findViewById(R.id.userNameEditText);
        secretKeyEditText = findViewById(R.id.secretKeyEditText);
        intervalEditSecond = findViewById(R.id.intervalEditSecond);
        seconds_label = findViewById(R.id.seconds_label);
        relative_apps = findViewById(R.id.relative_apps);

        imgapps = findViewById(R.id.imgapps);


        // Position 0 of the type list is treated as TOTP by both the type listener and the save
        // handler.
        mType.setAdapter(new TextSpinnerAdapter(mType.getContext(), R.array.token_types));
        mAlgorithm.setAdapter(new TextSpinnerAdapter(mAlgorithm.getContext(), R.array.algorithms));

        viewsBottomSheet = new ViewsBottomSheet();
        viewsBottomSheet.setCancelable(false);


        intentData = getIntent();
        // bindData runs after the views and adapters are set up, because it writes into them and
        // selects spinner items.
        if (intentData.hasExtra("edit_token")) {
            isEditing = true;
            bindData();
        } else {
            isEditing = false;
        }


        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view can be null, so the white text colour is only applied when one
                // exists.
                if (view != null) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                }

                TextView intervalLabel = findViewById(R.id.interval_label);
                // Changing the type resets the interval field to its default. TOTP uses 30 seconds
                // and HOTP uses counter 0. The first callback of an edit only reports the type that
                // bindData selected, so the token's own period or counter is kept.
                String boundInterval = intervalEditSecond.getText().toString();
                if (position == 0) {
                    intervalLabel.setText(R.string.interval);
                    intervalEditSecond.setText("30");
                    seconds_label.setText("Seconds");
                } else {
                    intervalLabel.setText(R.string.counter);
                    intervalEditSecond.setText("0");
                    seconds_label.setText("");
                }
                // Example: editing a TOTP token with period 60 makes bindData write "60". The
                // first callback resets the field to "30", then writes "60" back and clears the
                // flag. Later type changes reset the field as usual.
                if (keepBoundInterval) {
                    keepBoundInterval = false;
                    intervalEditSecond.setText(boundInterval);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Saving needs a non-empty label, a secret of at least 8 characters and a
                // non-empty interval; otherwise the else branch marks one field.
                if (WebsiteEditText.getText().length() > 0 && secretKeyEditText.getText().length() >= 8 && intervalEditSecond.getText().length() > 0) {

                    // Uri.encode escapes each part, so a label "My Site" becomes "My%20Site" and
                    // cannot break the URI structure.
                    String IssuerExtName = Uri.encode(WebsiteEditText.getText().toString());
                    // The path issuer keeps the stored internal name when editing, while the
                    // issuer query parameter below always uses the current label text.
                    String issuerint = IssuerIntName != null ? Uri.encode(IssuerIntName) : Uri.encode(WebsiteEditText.getText().toString());
                    String username = Uri.encode(userNameEditText.getText().toString());
                    String secret = Uri.encode(secretKeyEditText.getText().toString());

                    String type = (mType.getSelectedItemId() == 0) ? "totp" : "hotp";

                    // Lowercasing with Locale.US gives the same algorithm string on every device
                    // locale.
                    String algorithm = mAlgorithm.getSelectedItem().toString().toLowerCase(Locale.US);
                    int interval = Integer.parseInt(intervalEditSecond.getText().toString());

                    String tokenUri = String.format(Locale.US, "otpauth://%s/%s:%s?secret=%s&icon=%s&algorithm=%s&digits=%d&issuer=%s", type, issuerint, username, secret, adMobSavedPref.getStringSharedPreferences("icon_IMAGE"), algorithm, tokenDigits, IssuerExtName);

                    // The one interval field is written as period for TOTP and as counter for
                    // HOTP.
                    tokenUri += type.equals("totp") ?
                            String.format(Locale.US, "&period=%d", interval) :
                            String.format(Locale.US, "&counter=%d", interval);


                    // The edited token is read from the intent again here, and its database id
                    // goes into the event alongside the new URI.
                    if (isEditing) {
                        final Token toEdit = intentData.getParcelableExtra("edit_token");
                        MainAuthApplication.getBus().post(new TokenEvent(tokenUri, toEdit.getDatabaseId()));
                    } else {

                        MainAuthApplication.getBus().post(new TokenEvent(tokenUri));
                    }
                    intentData = null;

                    // Resetting the preference means a later add that picks no icon writes "no"
                    // into the URI rather than this token's icon.
                    adMobSavedPref.savedStringSharedPreferences("icon_IMAGE", "no");

                    ActivityAddSetupKey.this.finish();


                } else {

                    // Only the first failing check in this order gets an error message, so the
                    // user fixes one field at a time.
                    if (WebsiteEditText.getText().length() == 0) {

                        WebsiteEditText.setError("Please Enter Label.");
                    } else if (intervalEditSecond.getText().length() == 0) {

                        intervalEditSecond.setError("Please Second");
                    } else if (secretKeyEditText.getText().length() == 0) {
                        secretKeyEditText.setError("Please Enter Secret Key.");
                    } else if (secretKeyEditText.getText().length() < 8) {
                        secretKeyEditText.setError("Secret key Must be grater than 8 character.");

                    } else if (secretKeyEditText.getText().length() > 32) {
                        secretKeyEditText.setError("Secret key Must be less than 32 character.");

                    }


                }
            }
        });


        mAlgorithm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        relative_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents a second show call while the sheet is already visible.
                if (!viewsBottomSheet.isVisible()) {
                    viewsBottomSheet.show(getSupportFragmentManager(), "IconImage");
                }

            }
        });

        viewsBottomSheet.OnClickLogo(new ViewsBottomSheet.RecyclerOnIconItemsclick() {
            @Override
            public void clickOnItems(IconModel iconModel) {
                Image_str = iconModel.getImageName();
                adMobSavedPref.savedStringSharedPreferences("icon_IMAGE", iconModel.getImageName());

                // The drawable is looked up by the icon's name; getIdentifier returns 0 when no
                // drawable has that name.
                int resID = getResources().getIdentifier(iconModel.getImageName(), "drawable", getPackageName());

                imgapps.setImageResource(resID);
            }
        });


    }

    private void bindData() {
        // The same parcelable is read again at save time to get the database id.
        final Token token = intentData.getParcelableExtra("edit_token");

        if (token != null) {

            String[] algorithms = getResources().getStringArray(R.array.algorithms);

            // The secret cannot be changed while editing; it is also masked and greyed below.
            secretKeyEditText.setEnabled(false);


            // When mIssuerInt is set, the label field shows mIssuerInt and IssuerIntName takes
            // mIssuerExt. Otherwise both take getIssuer().
            if (token.mIssuerInt != null) {
                IssuerIntName = token.mIssuerExt;
                WebsiteEditText.setText(token.mIssuerInt);
            } else {
                IssuerIntName = token.getIssuer();
                WebsiteEditText.setText(token.getIssuer());
            }

            int resID = getResources().getIdentifier(token.getStrIcon(), "drawable", getPackageName());
            imgapps.setImageResource(resID);

            // Storing the token's icon means saving without picking a new icon keeps the current
            // one in the URI.
            adMobSavedPref.savedStringSharedPreferences("icon_IMAGE", token.getStrIcon());

            userNameEditText.setText(token.getLabel());
            secretKeyEditText.setText(token.getSecret());
            // Selecting here triggers the type listener later; keepBoundInterval set below stops
            // it from overwriting the loaded value.
            mType.setSelection(token.getType() == TokenType.TOTP ? 0 : 1);
            intervalEditSecond.setText(String.valueOf(token.getType() == TokenType.TOTP ? token.getIntervalSec() : token.getCounter()));
            keepBoundInterval = true;
            tokenDigits = token.getDigits();


            secretKeyEditText.setTransformationMethod(new PwdTransformationMethod());
            secretKeyEditText.setTextColor(getResources().getColor(R.color.grey_font));
            // Matched ignoring case because saved URIs hold the algorithm in lowercase; with no
            // match the spinner keeps its first item.
            for (int i = 0; i < algorithms.length; ++i) {
                if (algorithms[i].equalsIgnoreCase(token.getAlgorithm())) {
                    mAlgorithm.setSelection(i);
                    break;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the intent reference on back matches what the save handler does before
        // finishing.
        intentData = null;

    }
}
