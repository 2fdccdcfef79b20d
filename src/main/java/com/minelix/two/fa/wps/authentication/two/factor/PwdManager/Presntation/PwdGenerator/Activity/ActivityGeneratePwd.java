/*
 * Builds random passwords on one screen. onCreate wires the views, fills the length spinner with 6
 * to 32 and hooks up the buttons. The generate button runs generatePassword, which draws
 * characters through pickChars, then passes the result to showPassword, which stores it in
 * generatedPassword and rates it with getStrength. The QR button sends only that stored value, so
 * it works only after a successful generate. All draws and the final shuffle use the one
 * SecureRandom field.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates a password from the chosen length and character kinds, or, with custom password
 * checked, from a count of each kind. The result is shown with its strength and can be shown as
 * a QR code.
 */
public class ActivityGeneratePwd extends AppCompatActivity {

    /**
     * The four sets share no character, so index i means the same kind in CHAR_SETS, in the kind
     * check boxes and in the count fields.
     */
    private static final String[] CHAR_SETS = {"ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz",
            "0123456789", "!@#$%^&*()-_=+[]{};:,.?/"};
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 32;
    private static final int DEFAULT_LENGTH = 12;
    /**
     * Both arrays are indexed by the level from getStrength, 0 to 4, and must keep the same
     * length.
     */
    private static final int[] STRENGTH_TEXT = {R.string.very_low, R.string.low, R.string.good, R.string.hard, R.string.very_hard};
    private static final int[] STRENGTH_COLOR = {R.color.red, R.color.orange, R.color.amber, R.color.green, R.color.greencolor};

    Spinner spinnerPassLength;
    CheckBox checkBoxUpperCase, checkBoxLowerCase, checkBoxNumbers, checkBoxSpecialChar, checkBoxUniqueCharacters, checkBoxCustomPassword;
    EditText UppercaseEditText, LowercaseEditText, NumbersEditText, SpecialEditText;
    LinearLayout CustomLinearLayout;
    RelativeLayout pwdLengthRel, btnGeneratePwd, btnGenerateQr;
    TextView textGeneratedPassword, tvPasswordStrength;
    ImageView ic_back;
    FrameLayout adContainerView;
    /**
     * Null until a generate succeeds, and set back to null whenever one fails.
     */
    String generatedPassword;
    SecureRandom random = new SecureRandom();
    Activity context = ActivityGeneratePwd.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(this);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_generate_pwd);
        MainAuthApplication.getInstance().LogFirebaseEvent("5", "ActivityGeneratePwd");

        adContainerView = findViewById(R.id.ad_view_container);
        // Any exception from loading the banner is swallowed, so the screen still opens.
        try {
            ActivityAddSetupKeyMain.ads_class.loadBanner(context, adContainerView);
        } catch (Exception e) {
        }

        ic_back = findViewById(R.id.ic_back);
        spinnerPassLength = findViewById(R.id.spinnerPassLength);
        pwdLengthRel = findViewById(R.id.pwdLengthRel);
        checkBoxUpperCase = findViewById(R.id.checkBoxUpperCase);
        checkBoxLowerCase = findViewById(R.id.checkBoxLowerCase);
        checkBoxNumbers = findViewById(R.id.checkBoxNumbers);
        checkBoxSpecialChar = findViewById(R.id.checkBoxSpecialChar);
        checkBoxUniqueCharacters = findViewById(R.id.checkBoxUniqueCharacters);
        checkBoxCustomPassword = findViewById(R.id.checkBoxCustomPassword);
        CustomLinearLayout = findViewById(R.id.CustomLinearLayout);
        UppercaseEditText = findViewById(R.id.UppercaseEditText);
        LowercaseEditText = findViewById(R.id.LowercaseEditText);
        NumbersEditText = findViewById(R.id.NumbersEditText);
        SpecialEditText = findViewById(R.id.SpecialEditText);
        btnGeneratePwd = findViewById(R.id.btnGeneratePwd);
        btnGenerateQr = findViewById(R.id.btnGenerateQr);
        textGeneratedPassword = findViewById(R.id.textGeneratedPassword);
        tvPasswordStrength = findViewById(R.id.tvPasswordStrength);

        List<Integer> lengths = new ArrayList<>();
        for (int i = MIN_LENGTH; i <= MAX_LENGTH; i++) {
            lengths.add(i);
        }
        ArrayAdapter<Integer> lengthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lengths);
        lengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPassLength.setAdapter(lengthAdapter);
        // The spinner lists lengths from MIN_LENGTH upward, so a length's index is the length
        // minus MIN_LENGTH: 12 - 6 = 6.
        spinnerPassLength.setSelection(DEFAULT_LENGTH - MIN_LENGTH);

        // Custom counts replace the length and the kind boxes.
        checkBoxCustomPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CustomLinearLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            pwdLengthRel.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });

        btnGeneratePwd.setOnClickListener(view -> showPassword(generatePassword()));

        btnGenerateQr.setOnClickListener(view -> {
            // generatedPassword is null before the first generate and after a failed one.
            if (generatedPassword == null) {
                Toast.makeText(context, R.string.no_password_generated, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, ActivityDisplayPwdQrCode.class);
            intent.putExtra("qr_pass", generatedPassword);
            startActivity(intent);
        });

        ic_back.setOnClickListener(view -> onBackPressed());
    }

    private void showPassword(String password) {
        generatedPassword = password;
        if (password == null) {
            textGeneratedPassword.setText(R.string.no_password_generated);
            tvPasswordStrength.setText("");
            return;
        }
        textGeneratedPassword.setText(password);
        int level = getStrength(password);
        tvPasswordStrength.setText(STRENGTH_TEXT[level]);
        tvPasswordStrength.setTextColor(getResources().getColor(STRENGTH_COLOR[level]));
    }

    /**
     * @return the password, or null when the options allow none (no kind chosen, or more unique
     * characters asked for than the kinds hold).
     */
    private String generatePassword() {
        // Parallel with CHAR_SETS: element i of each array is the same kind.
        CheckBox[] kindBoxes = {checkBoxUpperCase, checkBoxLowerCase, checkBoxNumbers, checkBoxSpecialChar};
        EditText[] kindCounts = {UppercaseEditText, LowercaseEditText, NumbersEditText, SpecialEditText};
        boolean custom = checkBoxCustomPassword.isChecked();
        boolean unique = checkBoxUniqueCharacters.isChecked();
        StringBuilder password = new StringBuilder();
        StringBuilder pool = new StringBuilder();
        for (int i = 0; i < CHAR_SETS.length; i++) {
            // In custom mode the kind boxes are ignored, and each kind takes exactly the count
            // typed in its field, which may be zero.
            if (custom) {
                if (!pickChars(password, CHAR_SETS[i], getCount(kindCounts[i]), unique)) {
                    return null;
                }
            } else if (kindBoxes[i].isChecked()) {
                // one of each chosen kind first, the rest from all chosen kinds
                pool.append(CHAR_SETS[i]);
                // Every checked kind is thus certain to appear. With unique set this draw cannot
                // fail, because the sets share no character and only earlier kinds are in the
                // password yet.
                if (!pickChars(password, CHAR_SETS[i], 1, unique)) {
                    return null;
                }
            }
        }
        if (!custom) {
            int length = (Integer) spinnerPassLength.getSelectedItem();
            // Tops the password up to the chosen length from all chosen kinds together. With
            // minimum length 6 and at most 4 kinds, the count is never negative. For example,
            // length 12 with upper case and digits checked gives 2 guaranteed characters, then 10
            // from the 36-character pool. An empty pool means no kind was checked.
            if (pool.length() == 0 || !pickChars(password, pool.toString(), length - password.length(), unique)) {
                return null;
            }
        }
        // Reached in custom mode when every count is zero or unreadable.
        if (password.length() == 0) {
            return null;
        }
        // A Fisher-Yates shuffle, so the guaranteed characters, which were appended kind by kind,
        // end up at random places.
        for (int i = password.length() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char c = password.charAt(i);
            password.setCharAt(i, password.charAt(j));
            password.setCharAt(j, c);
        }
        return password.toString();
    }

    private boolean pickChars(StringBuilder password, String chars, int count, boolean unique) {
        // A count of zero or less draws nothing and still returns true.
        for (int n = 0; n < count; n++) {
            StringBuilder candidates = new StringBuilder();
            for (char c : chars.toCharArray()) {
                // With unique set, characters already in the password, of any kind, are left out.
                // For example, asking for 27 unique upper-case letters fails on the 27th draw,
                // since the set holds 26.
                if (!unique || password.indexOf(String.valueOf(c)) < 0) {
                    candidates.append(c);
                }
            }
            // Returning false makes generatePassword give up and return null.
            if (candidates.length() == 0) {
                return false;
            }
            password.append(candidates.charAt(random.nextInt(candidates.length())));
        }
        return true;
    }

    private int getCount(EditText editText) {
        try {
            // Empty or non-numeric input counts as 0. Negative numbers pass through and draw
            // nothing.
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return 0 (very low) to 4 (very hard), from the number of character kinds used and the length.
     */
    private int getStrength(String password) {
        // One point for each character kind present and one for each length threshold met, so the
        // raw score runs from 0 to 7.
        int score = 0;
        for (String chars : CHAR_SETS) {
            for (char c : password.toCharArray()) {
                if (chars.indexOf(c) >= 0) {
                    score++;
                    break;
                }
            }
        }
        for (int length : new int[]{8, 12, 16}) {
            if (password.length() >= length) {
                score++;
            }
        }
        // Subtracting 2 and clamping maps the score onto 0 to 4. For example, "abc123XYZ!" has 4
        // kinds and meets only the 8 threshold, so 5 - 2 = 3, the hard level. Six lower-case
        // letters give 1 - 2, which clamps to 0.
        return Math.max(0, Math.min(STRENGTH_TEXT.length - 1, score - 2));
    }
}
