/*
 * Robolectric tests that drive the token screens through their views, menus, touch events and
 * permission results, then check both what is shown and what is stored. Each test starts the main
 * activity, directly or through mainWith, which writes otpauth URIs into the token provider with
 * cupboard and waits for the rows to appear. Any screen the app launches is taken from the
 * shadow's started intents and built by hand, and results are handed back with receiveResult.
 * Background work is awaited with await, which advances the main looper until a condition holds.
 * Stored state is read back through tokens() or sorted().
 */
package com.minelix.two.fa.wps.authentication.two.factor;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKey;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityBarcode;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityDisplayQrCode;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityLibraryPhoto;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.CameraUtilsView;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.ColorUtils.TokenColorIcon;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.PwdTransformationMethod;
import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenProvider;
import com.minelix.two.fa.wps.authentication.two.factor.Events.TokenEvent;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentMain;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.TokenType;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;

import net.glxn.qrgen.android.QRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The token screens: list, add, edit, delete, QR, copy, HOTP, hide, reorder, search (jobs 3-10, 13). */
@RunWith(RobolectricTestRunner.class)
public class TokenScreensTest {

    /**
     * Base32 secret shared by every token URI in these tests. The add form saves it where it
     * rejects a three-letter key, so tokens differ only in type, counter, period, digits and name.
     */
    private static final String SECRET = "JBFHX9CSUMMI2IFV";
    /**
     * The tests assume the token store starts empty for each test, as the empty-state check in the
     * first test shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- job 3: token list ----

    @Test
    public void listShowsEmptyStateThenTotpCountdownAndHotpRefresh() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        FragmentMain fragment = fragment(main);
        // The fragment sets its adapter only after its first load. Waiting for it keeps the
        // empty-state check from running before the list has been decided.
        await(() -> fragment.tokenAdapter != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linNoDataView).getVisibility());

        // Rows are written straight into the provider, bypassing the UI. The list must pick up
        // those inserts by itself, which the await below checks.
        store("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");
        store("otpauth://hotp/Bank:bob?secret=" + SECRET + "&issuer=Bank&counter=0");
        await(() -> rows(main).getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.linNoDataView).getVisibility());

        View totp = rows(main).getChildAt(0);
        assertEquals("Git", text(totp, R.id.txtAddKey));
        // Neither URI sets a period, so the test only bounds the countdown to 1..30 instead of
        // checking an exact value that depends on the clock.
        int secondsLeft = Integer.parseInt(text(totp, R.id.txtNumbers));
        assertTrue(secondsLeft >= 1 && secondsLeft <= 30);
        // The refresh icon appears only on the HOTP row. The HOTP row hides its countdown block
        // and shows a six-digit code, because no digits parameter is given.
        assertEquals(View.GONE, totp.findViewById(R.id.imgTokenRefresh).getVisibility());
        View hotp = rows(main).getChildAt(1);
        assertEquals(View.VISIBLE, hotp.findViewById(R.id.imgTokenRefresh).getVisibility());
        assertEquals(View.GONE, hotp.findViewById(R.id.linView).getVisibility());
        assertTrue(text(hotp, R.id.tokenCode).matches("\\d{6}"));

        // Rebinding the rows three times must not pile up countdown callbacks. tickers() counts
        // the Ticker messages waiting in the main queue, and two rows must give exactly two.
        for (int i = 0; i < 3; i++) {
            rows(main).getAdapter().notifyDataSetChanged();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("one ticker per row, however often rows are bound", 2, tickers());
    }

    // ---- job 4: add a token by hand ----

    @Test
    public void addByHandChecksTheFormSavesOnceAndRefusesADuplicate() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);

        // The first form is opened from the empty state's own add button, because no token exists
        // yet.
        ActivityAddSetupKey form = openForm(main);
        // Three invalid saves in turn: an empty name, then an empty interval, then a too-short
        // secret. Each one must set an error on its field.
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(form.WebsiteEditText.getError());
        form.WebsiteEditText.setText("Git");
        form.intervalEditSecond.setText("");
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(form.intervalEditSecond.getError());
        form.intervalEditSecond.setText("30");
        form.secretKeyEditText.setText("ABC");
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(form.secretKeyEditText.getError());
        // None of the rejected saves may have written a row.
        assertTrue(tokens().isEmpty());

        fill(form, "Git", "ann", SECRET);
        // A valid save closes the form at once. The stored token must carry the entered issuer and
        // label.
        assertTrue(form.isFinishing());
        await(() -> rows(main).getChildCount() == 1);
        Token saved = tokens().get(0);
        assertEquals("Git", saved.mIssuerInt);
        assertEquals("ann", saved.getLabel());
        // The row's code must match the code the stored token computes. The test waits because the
        // list refresh is asynchronous.
        await(() -> saved.getCode().equals(text(rows(main).getChildAt(0), R.id.tokenCode)));
        assertEquals(app.getString(R.string.token_added), ShadowToast.getTextOfLatestToast());
        assertNotNull("rate-us dialog", ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate_us));

        // a HOTP token, entered twice (the first form of a fresh install sends icon=null, later ones icon=no)
        for (int i = 0; i < 2; i++) {
            ActivityAddSetupKey hotp = openForm(main);
            // Index 1 of the type spinner gives HOTP and index 1 of the algorithm spinner gives
            // SHA256, as the assertions after the loop confirm.
            hotp.mType.setSelection(1);
            hotp.mAlgorithm.setSelection(1);
            ShadowLooper.idleMainLooper();
            // For HOTP the interval field is relabelled as the counter, so the "5" typed next goes
            // into that field.
            assertEquals(app.getString(R.string.counter), text(hotp.getWindow().getDecorView(), R.id.interval_label));
            hotp.intervalEditSecond.setText("5");
            fill(hotp, "Bank", "bob", SECRET);
            await(() -> rows(main).getChildCount() == 2);
        }
        assertEquals(app.getString(R.string.toast_duplicate), ShadowToast.getTextOfLatestToast());
        Token bank = tokens().get(1);
        assertEquals(TokenType.HOTP, bank.getType());
        assertEquals("SHA256", bank.getAlgorithm());
        assertEquals(2, tokens().size());
    }

    // ---- jobs 5, 6, 7: row menu ----

    @Test
    public void editKeepsTheRowAndMasksTheLockedSecret() throws Exception {
        // The first token has a non-default period and digit count, and the HOTP token has counter
        // 5. These prove that editing only the name keeps every other field.
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git&period=60&digits=8",
                "otpauth://hotp/Bank:bob?secret=" + SECRET + "&issuer=Bank&counter=5");
        // The row id is kept so the test can show that the edit updates the row in place rather
        // than inserting a new one.
        long id = tokens().get(0).getDatabaseId();

        pickFromRowMenu(main, 0, R.id.action_edit);
        // The edit screen is the intent the row menu started, built by hand.
        ActivityAddSetupKey form = Robolectric.buildActivity(ActivityAddSetupKey.class, nextStarted(main)).setup().get();
        assertEquals("Git", form.WebsiteEditText.getText().toString());
        assertEquals(SECRET, form.secretKeyEditText.getText().toString());
        // When editing, the secret field is filled but disabled and masked by
        // PwdTransformationMethod.
        assertTrue(!form.secretKeyEditText.isEnabled()
                && form.secretKeyEditText.getTransformationMethod() instanceof PwdTransformationMethod);

        form.WebsiteEditText.setText("GitHub");
        form.findViewById(R.id.btnSave).performClick();
        await(() -> "GitHub".equals(text(rows(main).getChildAt(0), R.id.txtAddKey)));
        assertEquals(2, tokens().size());
        assertEquals(id, tokens().get(0).getDatabaseId());
        assertEquals(60, tokens().get(0).getIntervalSec());
        assertEquals(8, tokens().get(0).getDigits());

        // The HOTP token is given sort order 7 directly in the store. The edit form must then
        // carry that order through the save and not reset it.
        Token placed = tokens().get(1);
        placed.setSortOrder(7);
        cupboard().withContext(app).put(TokenProvider.TOKEN_URI, placed);
        pickFromRowMenu(main, 1, R.id.action_edit);
        ActivityAddSetupKey hotp = Robolectric.buildActivity(ActivityAddSetupKey.class, nextStarted(main)).setup().get();
        hotp.WebsiteEditText.setText("Bank 2");
        hotp.findViewById(R.id.btnSave).performClick();
        await(() -> "Bank 2".equals(tokens().get(1).mIssuerInt));
        assertEquals(5, tokens().get(1).getCounter());
        assertEquals("the row keeps its place", 7, tokens().get(1).getSortOrder());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");

        pickFromRowMenu(main, 0, R.id.action_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing No leaves the token stored. Choosing Yes removes it at once, and only the list
        // refresh that brings back the empty state needs waiting for.
        confirm.findViewById(R.id.linNo).performClick();
        assertEquals(1, tokens().size());

        pickFromRowMenu(main, 0, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.linYes).performClick();
        assertTrue(tokens().isEmpty());
        await(() -> main.findViewById(R.id.linNoDataView).getVisibility() == View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showQrDisplaysTheUriAndCopiesIt() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");
        // The URI the screen should show, encode, copy and share, built with toUri(false).
        String uri = tokens().get(0).toUri(false).toString();

        pickFromRowMenu(main, 0, R.id.action_show_qr);
        Intent shown = nextStarted(main);
        assertEquals(ActivityDisplayQrCode.class.getName(), shown.getComponent().getClassName());
        ActivityDisplayQrCode qr = Robolectric.buildActivity(ActivityDisplayQrCode.class, shown).setup().get();
        assertEquals(uri, text(qr.getWindow().getDecorView(), R.id.txtUri));
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQr)).getDrawable()).getBitmap();
        assertEquals(uri, decodeQr(image));

        qr.findViewById(R.id.btnCopy).performClick();
        assertEquals(uri, clipboard());
        // Sharing starts a chooser, and the URI travels as EXTRA_TEXT of the intent wrapped in its
        // EXTRA_INTENT.
        qr.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- job 8: copy, next HOTP code ----

    @Test
    public void copyPutsTheShownCodeOnTheClipboardAndRefreshMovesHotpOn() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://hotp/Bank:bob?secret=" + SECRET + "&issuer=Bank&counter=0");
        View row = rows(main).getChildAt(0);
        String first = text(row, R.id.tokenCode);

        View copy = row.findViewById(R.id.imgTokenCopy); // tapped through the window, as a finger does
        int[] at = new int[2];
        copy.getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        // Centre of the copy icon in window coordinates. The DOWN's time is passed to the UP so
        // the two events form one tap that the window routes to the icon.
        float x = at[0] + copy.getWidth() / 2f;
        float y = at[1] + copy.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_UP, touch(window, MotionEvent.ACTION_DOWN, 0, x, y), x, y);
        assertEquals(first, clipboard());

        // Tapping refresh advances the HOTP counter. The shown code must change and must equal the
        // code the stored token now computes.
        row.findViewById(R.id.imgTokenRefresh).performClick();
        await(() -> !first.equals(text(rows(main).getChildAt(0), R.id.tokenCode)));
        Token stored = tokens().get(0);
        assertEquals(stored.getCode(), text(rows(main).getChildAt(0), R.id.tokenCode));
        assertNotEquals(first, stored.getCode());
    }

    // ---- job 9: hide by swipe, reorder by drag ----

    @Test
    @Config(qualifiers = "h800dp") // room below the rows: a row dragged to the edge scrolls on every frame
    public void dragStoresTheNewOrderAndSwipeHidesTheRow() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git",
                "otpauth://totp/Bank:bob?secret=" + SECRET + "&issuer=Bank");
        RecyclerView list = rows(main);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Drag distance is the gap between the two rows' bottom edges plus 4 px, which takes the
        // first row's centre just past the second row. For example, with 100 px rows the drag is
        // 104 px.
        float dy = list.getChildAt(1).getBottom() - first.getBottom() + 4;

        long down = touch(list, MotionEvent.ACTION_DOWN, 0, x, y);
        // The pointer is held past the long-press timeout so the row can be dragged, then moved in
        // ten steps. touch idles 16 ms after each step, like one frame per move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, down, x, y + step * dy / 10);
        }
        touch(list, MotionEvent.ACTION_UP, down, x, y + dy);
        shadowOf(app).getLatestPopupWindow().dismiss(); // the long press also opened the row menu
        // The drop is complete once the lower token has the smallest stored sort order.
        await(() -> "Bank".equals(sorted().get(0).mIssuerInt));
        // A token arriving on the event bus must sort after the reordered ones.
        MainAuthApplication.getBus().post(new TokenEvent("otpauth://totp/Cat:cy?secret=" + SECRET + "&issuer=Cat"));
        await(() -> sorted().size() == 3 && list.getChildCount() == 3);
        assertEquals("a new token sorts last", "Cat", sorted().get(2).mIssuerInt);

        View top = list.getChildAt(0);
        assertEquals("Bank", text(top, R.id.txtAddKey));
        y = top.getTop() + top.getHeight() / 2f;
        // A horizontal swipe from x 10 across the full row width, in ten moves, on the row that is
        // now on top.
        down = touch(list, MotionEvent.ACTION_DOWN, 0, 10, y);
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, down, 10 + step * top.getWidth() / 10f, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, top.getWidth(), y);
        // The swiped token leaves the adapter but stays in the store, first in sort order and
        // flagged hidden. The remaining token moves up to the first row.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(sorted().get(0).isHidden());
        assertEquals("Git", text(list.getChildAt(0), R.id.txtAddKey));
    }

    // ---- job 10: search ----

    @Test
    public void searchFiltersByIssuerOrLabel() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git",
                "otpauth://totp/Bank:bob?secret=" + SECRET + "&issuer=Bank");
        SearchView search = main.findViewById(R.id.search_view);

        // Queries are partial and match either the issuer or the account label. The second query
        // matches only the other token's label.
        search.setQuery("ban", false);
        await(() -> rows(main).getAdapter().getItemCount() == 1);
        assertEquals("Bank", text(rows(main).getChildAt(0), R.id.txtAddKey));
        search.setQuery("ann", false);
        await(() -> "Git".equals(text(rows(main).getChildAt(0), R.id.txtAddKey)));
        search.setQuery("zzz", false);
        await(() -> rows(main).getAdapter().getItemCount() == 0);
        // A search with no matches shows an empty list, not the empty-state view, which is
        // reserved for having no tokens at all.
        assertEquals(View.GONE, main.findViewById(R.id.linNoDataView).getVisibility());
    }

    // ---- job 13: pick an icon ----

    @Test
    public void iconPickerListsEveryAppIconFindsByNameAndTheRowShowsThePick() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);
        ActivityAddSetupKey form = openForm(main);

        // This opens the icon picker sheet, found by its fragment tag.
        form.findViewById(R.id.relative_apps).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = form.getSupportFragmentManager().findFragmentByTag("IconImage").getView();
        RecyclerView icons = sheet.findViewById(R.id.recycle_btm);
        // Every drawable whose name starts with iapp_ must be offered, so the expected count is
        // read from R.drawable by reflection.
        int appIcons = 0;
        for (java.lang.reflect.Field field : R.drawable.class.getFields()) {
            appIcons += field.getName().startsWith("iapp_") ? 1 : 0;
        }
        // Copied into a final local so the lambda can use it.
        int expected = appIcons;
        await(() -> icons.getAdapter().getItemCount() == expected && icons.getChildCount() > 0);
        // The form sets FLAG_SECURE on its window.
        assertTrue("screenshots stay off", (form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        ((EditText) sheet.findViewById(R.id.edtfind)).setText("amazon");
        icons.getChildAt(0).findViewById(R.id.img_iconss).performClick(); // before the grid is laid out again
        // The filter text leaves three icons. Tapping the first one puts its drawable on the form.
        await(() -> icons.getChildCount() == 3);
        icons.getChildAt(0).findViewById(R.id.img_iconss).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.iapp_amazon, shadowOf(((ImageView) form.findViewById(R.id.imgapps)).getDrawable()).getCreatedFromResId());

        fill(form, "Amazon", "ann", SECRET);
        await(() -> rows(main).getChildCount() == 1);
        // The pick is stored as the drawable's resource name, and the new row resolves that name
        // back to the same drawable.
        assertEquals("iapp_amazon", tokens().get(0).getStrIcon());
        ImageView rowIcon = rows(main).getChildAt(0).findViewById(R.id.app_icon);
        assertEquals(R.drawable.iapp_amazon, shadowOf(rowIcon.getDrawable()).getCreatedFromResId());
    }

    // ---- job 11: scan a QR code ----

    @Test
    public void scannedOtpauthCodeIsAddedAndOtherCodesOpenTheInvalidScanDialog() throws Exception {
        // Both scan buttons are tried on a fresh activity with the camera permission denied. After
        // a denial nothing but the permission request may have been started.
        for (int button : new int[]{R.id.btnQrCodeScanner, R.id.scanImg}) {
            ActivityController<ActivityAddSetupKeyMain> refused = Robolectric.buildActivity(ActivityAddSetupKeyMain.class).setup();
            await(() -> fragment(refused.get()).tokenAdapter != null);
            refused.get().findViewById(button).performClick();
            ShadowActivity.PermissionsRequest denied = shadowOf(refused.get()).getLastRequestedPermission();
            refused.get().onRequestPermissionsResult(denied.requestCode, denied.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertNothingOpened(refused.get());
            // Destroying the controller keeps the first activity from affecting the second pass or
            // the granted run that follows.
            refused.destroy();
        }
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);
        main.findViewById(R.id.btnQrCodeScanner).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The grant is recorded in the shadow app before the result is delivered, so a later
        // permission check by the activity also succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = nextStarted(main);
        assertEquals(ActivityBarcode.class.getName(), scan.getComponent().getClassName());
        ActivityBarcode scanner = Robolectric.buildActivity(ActivityBarcode.class, scan).setup().get();

        // A scanned code that is not otpauth opens the invalid-scan dialog, and its guide link
        // opens TwoFactorAuthSocialActivity.
        scanner.handleScanResult(scanned("https://example.com"));
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        invalid.findViewById(R.id.relReadGuideScanning).performClick();
        assertEquals(TwoFactorAuthSocialActivity.class.getName(), nextStarted(scanner).getComponent().getClassName());

        // An otpauth scan finishes the scanner with a result. Robolectric does not pass that
        // result back on its own, so it is handed to the main activity by hand.
        scanner.handleScanResult(scanned("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git"));
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        await(() -> rows(main).getChildCount() == 1);
        assertEquals("Git", tokens().get(0).mIssuerInt);
    }

    // ---- job 12: add from a photo ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoWithAnOtpauthQrAddsTheTokenOthersToastThenShowADialog() throws Exception {
        // Gallery is registered for the MediaStore authority. Photos 1 and 2 are QR PNG files
        // written by QRCode, and photo 3 has no stream registered.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File plain = QRCode.from("not a token").file();
        File code = QRCode.from("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git").file();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo(1), () -> open(plain));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo(2), () -> open(code));
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);
        // The first tap is denied. After READ_MEDIA_IMAGES is granted, the same tap opens the
        // photo screen.
        main.findViewById(R.id.btnUploadPhoto).performClick();
        ShadowActivity.PermissionsRequest denied = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(denied.requestCode, denied.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNothingOpened(main);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.btnUploadPhoto).performClick();
        Intent pick = nextStarted(main);
        ActivityLibraryPhoto gallery = Robolectric.buildActivity(ActivityLibraryPhoto.class, pick).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.recycle_lib);
        ShadowLooper.idleMainLooper();
        assertEquals(3, photos.getChildCount());

        photos.getChildAt(2).performClick(); // deleted meanwhile: nothing to open
        assertEquals("Invalid Qr code", ShadowToast.getTextOfLatestToast());
        // Tapping the non-token QR once shows a toast, and tapping it a second time opens the
        // dialog.
        photos.getChildAt(0).performClick();
        assertEquals("Invalid Qr code", ShadowToast.getTextOfLatestToast());
        photos.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rel_guidee));

        // Picking the photo with the otpauth code finishes the gallery. Its result is passed back
        // to the main activity by hand, as after a scan.
        photos.getChildAt(1).performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        await(() -> rows(main).getChildCount() == 1);
        assertEquals("Git", tokens().get(0).mIssuerInt);
    }

    @Test
    public void cameraPreviewKeepsItsRatioOverRepeatedMeasuresAndTheColourIconIsColoured() {
        CameraUtilsView preview = new CameraUtilsView(app);
        // The view is measured twice with the same specs. It must give the same width and x offset
        // both times, so repeated measures do not accumulate.
        preview.setCameraSource(new CameraSource(new Size(1280, 720)));
        for (int i = 0; i < 2; i++) {
            preview.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            assertEquals(1080, preview.getMeasuredWidth());
            assertEquals(-540f, preview.getX(), 0f);
        }

        TextView icon = new TextView(app);
        // Two spaces inside the name still give two initials.
        new TokenColorIcon("Git  Hub").apply(icon);
        assertEquals("GH", icon.getText().toString());
        int background = ((ColorDrawable) icon.getBackground()).getColor();
        // The icon background must be a non-zero colour, and the text colour must differ from it.
        assertTrue(background != 0 && icon.getCurrentTextColor() != background);
    }

    /** The device's photos: ids 1 and 2, and 3 that can no longer be opened. */
    public static class Gallery extends ContentProvider {
        /**
         * The provider needs no setup, so reporting success is enough.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{1});
            cursor.addRow(new Object[]{2});
            cursor.addRow(new Object[]{3});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Content URI of one photo under the external images collection, matching the ids that Gallery
     * lists.
     */
    private static Uri photo(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * The checked exception is rethrown unchecked so the method can be used inside the
     * stream-supplier lambda.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the text and the QR format are set. The other Result and BarcodeResult parts are null.
     */
    private static BarcodeResult scanned(String text) {
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    // ---- helpers ----

    private ActivityAddSetupKeyMain startMain() {
        return Robolectric.buildActivity(ActivityAddSetupKeyMain.class).setup().get();
    }

    /**
     * Stores each URI, then waits until the list shows one row per URI.
     */
    private ActivityAddSetupKeyMain mainWith(String... uris) throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        for (String uri : uris) {
            store(uri);
        }
        await(() -> rows(main).getChildCount() == uris.length);
        return main;
    }

    private void store(String uri) throws Exception {
        cupboard().withContext(app).put(TokenProvider.TOKEN_URI, new Token(uri));
    }

    /**
     * No ordering is asked for, so tests index these by insertion position. sorted() is used
     * wherever the stored order matters.
     */
    private List<Token> tokens() {
        return cupboard().withContext(app).query(TokenProvider.TOKEN_URI, Token.class).list();
    }

    private List<Token> sorted() {
        return cupboard().withContext(app).query(TokenProvider.TOKEN_URI, Token.class).orderBy("sortOrder").list();
    }

    private static FragmentMain fragment(ActivityAddSetupKeyMain main) {
        return (FragmentMain) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static RecyclerView rows(Activity main) {
        return main.findViewById(R.id.tokenList);
    }

    /**
     * While the empty state shows, its own add button is used. Otherwise manualImg is used.
     */
    private ActivityAddSetupKey openForm(ActivityAddSetupKeyMain main) {
        View add = main.findViewById(R.id.linNoDataView).getVisibility() == View.VISIBLE
                ? main.findViewById(R.id.btnAddManual) : main.findViewById(R.id.manualImg);
        add.performClick();
        return Robolectric.buildActivity(ActivityAddSetupKey.class, nextStarted(main)).setup().get();
    }

    private static void fill(ActivityAddSetupKey form, String name, String user, String secret) {
        form.WebsiteEditText.setText(name);
        form.userNameEditText.setText(user);
        form.secretKeyEditText.setText(secret);
        form.findViewById(R.id.btnSave).performClick();
    }

    /**
     * A long press on the row opens a popup that holds a NavigationView. Picking an item must
     * close the popup, and the looper is idled so the item's posted work runs.
     */
    private void pickFromRowMenu(Activity main, int row, int item) {
        rows(main).getChildAt(row).findViewById(R.id.relMain).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        NavigationView menu = popup.getContentView().findViewById(R.id.navigation_view);
        menu.getMenu().performIdentifierAction(item, 0);
        assertTrue(!popup.isShowing());
        ShadowLooper.idleMainLooper();
    }

    /** The row Tickers waiting in the main looper's queue. */
    private static int tickers() throws Exception {
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int count = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            count += m.getTarget() != null && m.getTarget().getClass().getSimpleName().equals("Ticker") ? 1 : 0;
        }
        return count;
    }

    private static long touch(View view, int action, long downTime, float x, float y) {
        // A downTime of 0 starts a new gesture and uses now. The gesture's downTime is returned so
        // the following MOVE and UP events can reuse it.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime == 0 ? now : downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Advancing 16 ms after each event lets posted work and long-press timing move on as they
        // would between frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return downTime == 0 ? now : downTime;
    }

    /** Only the permission prompt was started, no screen. */
    private static void assertNothingOpened(Activity activity) {
        // Drains every started intent. Each one must be the permission request.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Copies the bitmap's ARGB pixels into a ZXing luminance source and decodes it. If no code is
     * found, the test fails with ZXing's exception.
     */
    static String decodeQr(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the clip's first item.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The limit is 30 s of wall time. Each round advances the main looper's clock by 100 ms and
     * runs whatever falls due.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives background threads time to finish before the next check.
            Thread.sleep(20);
        }
        fail("condition not met");
    }
}
