/*
 * Walks from the settings screen into the password manager menu and on to the generator, then
 * checks generated passwords against the chosen options. Each screen is reached by clicking and
 * building the next activity from the recorded intent through open, so navigation targets are
 * checked along the way. Passwords are read only from the displayed text field and checked with
 * regular expressions that count character classes. The strength label, the QR screen, the
 * clipboard and the share chooser are checked against the same generated value.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager;

import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.idle;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.open;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.text;
import static com.minelix.two.fa.wps.authentication.two.factor.PwdManager.WebsiteLoginsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityPurchase;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityPwdGeneratorMain;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivitySetting;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Activity.ActivityDisplayPwdQrCode;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Activity.ActivityGeneratePwd;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.main.ActivityManagePwd;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 20 and 23: the password manager menu and the password generator.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdGeneratorTest {

    /**
     * Application context, used for string resources and the system clipboard that the copy
     * buttons write to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts from ActivitySetting so that the intent the password-manager entry fires is checked
     * as well.
     */
    private ActivityPwdGeneratorMain openMenu() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.layout_pwd_manager).performClick();
        return open(ActivityPwdGeneratorMain.class, shadowOf(setting).getNextStartedActivity());
    }

    private ActivityGeneratePwd openGenerator() {
        ActivityPwdGeneratorMain menu = openMenu();
        menu.findViewById(R.id.btnGrtPassword).performClick();
        return open(ActivityGeneratePwd.class, shadowOf(menu).getNextStartedActivity());
    }

    /**
     * Clicks generate and returns what the field shows. This is the no_password_generated
     * placeholder when the options allow no password.
     */
    private String generate(ActivityGeneratePwd generator) {
        generator.findViewById(R.id.btnGeneratePwd).performClick();
        return text(generator, R.id.textGeneratedPassword);
    }

    /**
     * setChecked fires the checkbox's change listener just as a tap would, so dependent views,
     * such as the custom-count panel, react.
     */
    private void check(ActivityGeneratePwd generator, int id, boolean checked) {
        ((CheckBox) generator.findViewById(id)).setChecked(checked);
    }

    @Test
    public void menuOpensItsScreens() {
        ActivityPwdGeneratorMain menu = openMenu();
        menu.findViewById(R.id.btnMngPassword).performClick();
        assertEquals(ActivityManagePwd.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btnGrtPassword).performClick();
        assertEquals(ActivityGeneratePwd.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnUpgradePro).getVisibility());
        menu.findViewById(R.id.btnUpgradePro).performClick();
        assertEquals(ActivityPurchase.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void generatesFromOptionsWithStrengthAndShowsQr() {
        ActivityGeneratePwd generator = openGenerator();
        // Before any generation, the field shows the placeholder and the QR button starts nothing,
        // hence the null intent.
        assertEquals(context.getString(R.string.no_password_generated), text(generator, R.id.textGeneratedPassword));
        generator.findViewById(R.id.btnGenerateQr).performClick();
        assertNull(shadowOf(generator).getNextStartedActivity());

        String password = generate(generator);
        // With the default options, the result is 12 letters and digits with at least one
        // uppercase letter, one lowercase letter and one digit, and it is rated hard.
        assertTrue(password.matches("[A-Za-z0-9]{12}"));
        assertTrue(password.matches(".*[A-Z].*") && password.matches(".*[a-z].*") && password.matches(".*[0-9].*"));
        assertEquals(context.getString(R.string.hard), text(generator, R.id.tvPasswordStrength));

        generator.findViewById(R.id.btnGenerateQr).performClick();
        // The QR screen receives the password through its intent and shows it in UriText.
        ActivityDisplayPwdQrCode qr = open(ActivityDisplayPwdQrCode.class, shadowOf(generator).getNextStartedActivity());
        assertEquals(password, text(qr, R.id.UriText));
        assertNotNull(((ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable());
        qr.findViewById(R.id.btnCopyPwdQr).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        qr.findViewById(R.id.btnSharePwdQr).performClick();
        // Sharing starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(password, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customCountsUniqueAndNoKind() {
        ActivityGeneratePwd generator = openGenerator();
        // Custom mode shows the count inputs. With 2 uppercase, 3 digits and 1 special, the length
        // is exactly 2 + 3 + 1 = 6, so nothing else fills the password.
        check(generator, R.id.checkBoxCustomPassword, true);
        assertEquals(View.VISIBLE, generator.findViewById(R.id.CustomLinearLayout).getVisibility());
        type(generator, R.id.UppercaseEditText, "2");
        type(generator, R.id.NumbersEditText, "3");
        type(generator, R.id.SpecialEditText, "1");
        String password = generate(generator);
        assertEquals(2, password.replaceAll("[^A-Z]", "").length());
        assertEquals(3, password.replaceAll("[^0-9]", "").length());
        assertEquals(6, password.length());

        // With custom mode, uppercase and lowercase off, only digits remain. The result is 12
        // digits, rated low.
        check(generator, R.id.checkBoxCustomPassword, false);
        check(generator, R.id.checkBoxUpperCase, false);
        check(generator, R.id.checkBoxLowerCase, false);
        String digits = generate(generator);
        assertTrue(digits.matches("[0-9]{12}"));
        assertEquals(context.getString(R.string.low), text(generator, R.id.tvPasswordStrength));

        // Unique characters over digits alone cannot reach 12, since there are only ten distinct
        // digits, so the placeholder comes back.
        check(generator, R.id.checkBoxUniqueCharacters, true);
        assertEquals(context.getString(R.string.no_password_generated), generate(generator));

        // With every character kind unchecked, there is nothing to draw from and the placeholder
        // comes back again.
        check(generator, R.id.checkBoxNumbers, false);
        assertEquals(context.getString(R.string.no_password_generated), generate(generator));
    }
}
