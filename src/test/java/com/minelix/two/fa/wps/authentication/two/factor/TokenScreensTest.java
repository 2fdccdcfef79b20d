package com.minelix.two.fa.wps.authentication.two.factor;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKey;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityDisplayQrCode;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.PwdTransformationMethod;
import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenProvider;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentMain;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The token screens: list, add, edit, delete, QR, copy, HOTP, hide, reorder, search (jobs 3-10, 13). */
@RunWith(RobolectricTestRunner.class)
public class TokenScreensTest {

    private static final String SECRET = "JBSWY3DPEHPK3PXP";
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- job 3: token list ----

    @Test
    public void listShowsEmptyStateThenTotpCountdownAndHotpRefresh() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        FragmentMain fragment = fragment(main);
        await(() -> fragment.tokenAdapter != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linNoDataView).getVisibility());

        store("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");
        store("otpauth://hotp/Bank:bob?secret=" + SECRET + "&issuer=Bank&counter=0");
        await(() -> rows(main).getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.linNoDataView).getVisibility());

        View totp = rows(main).getChildAt(0);
        assertEquals("Git", text(totp, R.id.txtAddKey));
        int secondsLeft = Integer.parseInt(text(totp, R.id.txtNumbers));
        assertTrue(secondsLeft >= 1 && secondsLeft <= 30);
        assertEquals(View.GONE, totp.findViewById(R.id.imgTokenRefresh).getVisibility());
        View hotp = rows(main).getChildAt(1);
        assertEquals(View.VISIBLE, hotp.findViewById(R.id.imgTokenRefresh).getVisibility());
        assertEquals(View.GONE, hotp.findViewById(R.id.linView).getVisibility());
        assertTrue(text(hotp, R.id.tokenCode).matches("\\d{6}"));
    }

    // ---- job 4: add a token by hand ----

    @Test
    public void addByHandChecksTheFormSavesOnceAndRefusesADuplicate() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);

        ActivityAddSetupKey form = openForm(main);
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
        assertTrue(tokens().isEmpty());

        fill(form, "Git", "ann", SECRET);
        assertTrue(form.isFinishing());
        await(() -> rows(main).getChildCount() == 1);
        Token saved = tokens().get(0);
        assertEquals("Git", saved.mIssuerInt);
        assertEquals("ann", saved.getLabel());
        assertEquals(saved.getCode(), text(rows(main).getChildAt(0), R.id.tokenCode));
        assertEquals(app.getString(R.string.token_added), ShadowToast.getTextOfLatestToast());
        assertNotNull("rate-us dialog", ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate_us));

        // the first form of a fresh install sends icon=null, later ones icon=no: the duplicate is a later one
        fill(openForm(main), "Bank", "bob", SECRET);
        await(() -> rows(main).getChildCount() == 2);
        fill(openForm(main), "Bank", "bob", SECRET);
        assertEquals(app.getString(R.string.toast_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tokens().size());
    }

    // ---- jobs 5, 6, 7: row menu ----

    @Test
    public void editKeepsTheRowAndMasksTheLockedSecret() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");
        long id = tokens().get(0).getDatabaseId();

        pickFromRowMenu(main, 0, R.id.action_edit);
        ActivityAddSetupKey form = Robolectric.buildActivity(ActivityAddSetupKey.class, nextStarted(main)).setup().get();
        assertEquals("Git", form.WebsiteEditText.getText().toString());
        assertEquals(SECRET, form.secretKeyEditText.getText().toString());
        assertTrue(!form.secretKeyEditText.isEnabled()
                && form.secretKeyEditText.getTransformationMethod() instanceof PwdTransformationMethod);

        form.WebsiteEditText.setText("GitHub");
        form.findViewById(R.id.btnSave).performClick();
        await(() -> "GitHub".equals(text(rows(main).getChildAt(0), R.id.txtAddKey)));
        assertEquals(1, tokens().size());
        assertEquals(id, tokens().get(0).getDatabaseId());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git");

        pickFromRowMenu(main, 0, R.id.action_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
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

        row.findViewById(R.id.imgTokenCopy).performClick();
        assertEquals(first, clipboard());

        row.findViewById(R.id.imgTokenRefresh).performClick();
        await(() -> !first.equals(text(rows(main).getChildAt(0), R.id.tokenCode)));
        Token stored = tokens().get(0);
        assertEquals(stored.getCode(), text(rows(main).getChildAt(0), R.id.tokenCode));
        assertNotEquals(first, stored.getCode());
    }

    // ---- job 9: hide by swipe, reorder by drag ----

    @Test
    public void dragStoresTheNewOrderAndSwipeHidesTheRow() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git",
                "otpauth://totp/Bank:bob?secret=" + SECRET + "&issuer=Bank");
        RecyclerView list = rows(main);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;

        long down = touch(list, MotionEvent.ACTION_DOWN, 0, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, down, x, y + step * first.getHeight() / 5f);
        }
        touch(list, MotionEvent.ACTION_UP, down, x, y + 2 * first.getHeight());
        await(() -> "Bank".equals(tokens().get(0).mIssuerInt));
        await(() -> "Bank".equals(text(list.getChildAt(0), R.id.txtAddKey)));

        View top = list.getChildAt(0);
        y = top.getTop() + top.getHeight() / 2f;
        down = touch(list, MotionEvent.ACTION_DOWN, 0, 10, y);
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, down, 10 + step * top.getWidth() / 10f, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, top.getWidth(), y);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(tokens().get(0).isHidden());
        assertEquals("Git", text(list.getChildAt(0), R.id.txtAddKey));
    }

    // ---- job 10: search ----

    @Test
    public void searchFiltersByIssuerOrLabel() throws Exception {
        ActivityAddSetupKeyMain main = mainWith("otpauth://totp/Git:ann?secret=" + SECRET + "&issuer=Git",
                "otpauth://totp/Bank:bob?secret=" + SECRET + "&issuer=Bank");
        SearchView search = main.findViewById(R.id.search_view);

        search.setQuery("ban", false);
        await(() -> rows(main).getAdapter().getItemCount() == 1);
        assertEquals("Bank", text(rows(main).getChildAt(0), R.id.txtAddKey));
        search.setQuery("ann", false);
        await(() -> "Git".equals(text(rows(main).getChildAt(0), R.id.txtAddKey)));
        search.setQuery("zzz", false);
        await(() -> rows(main).getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, main.findViewById(R.id.linNoDataView).getVisibility());
    }

    // ---- job 13: pick an icon ----

    @Test
    public void iconPickerListsEveryAppIconFindsByNameAndTheRowShowsThePick() throws Exception {
        ActivityAddSetupKeyMain main = startMain();
        await(() -> fragment(main).tokenAdapter != null);
        ActivityAddSetupKey form = openForm(main);

        form.findViewById(R.id.relative_apps).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = form.getSupportFragmentManager().findFragmentByTag("IconImage").getView();
        RecyclerView icons = sheet.findViewById(R.id.recycle_btm);
        int appIcons = 0;
        for (java.lang.reflect.Field field : R.drawable.class.getFields()) {
            appIcons += field.getName().startsWith("iapp_") ? 1 : 0;
        }
        int expected = appIcons;
        await(() -> icons.getAdapter().getItemCount() == expected);

        ((EditText) sheet.findViewById(R.id.edtfind)).setText("amazon");
        await(() -> icons.getChildCount() == 3);
        icons.getChildAt(0).findViewById(R.id.img_iconss).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.iapp_amazon, shadowOf(((ImageView) form.findViewById(R.id.imgapps)).getDrawable()).getCreatedFromResId());

        fill(form, "Amazon", "ann", SECRET);
        await(() -> rows(main).getChildCount() == 1);
        assertEquals("iapp_amazon", tokens().get(0).getStrIcon());
        ImageView rowIcon = rows(main).getChildAt(0).findViewById(R.id.app_icon);
        assertEquals(R.drawable.iapp_amazon, shadowOf(rowIcon.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers ----

    private ActivityAddSetupKeyMain startMain() {
        return Robolectric.buildActivity(ActivityAddSetupKeyMain.class).setup().get();
    }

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

    private List<Token> tokens() {
        return cupboard().withContext(app).query(TokenProvider.TOKEN_URI, Token.class).list();
    }

    private static FragmentMain fragment(ActivityAddSetupKeyMain main) {
        return (FragmentMain) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static RecyclerView rows(Activity main) {
        return main.findViewById(R.id.tokenList);
    }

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

    private void pickFromRowMenu(Activity main, int row, int item) {
        rows(main).getChildAt(row).findViewById(R.id.relMain).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        NavigationView menu = popup.getContentView().findViewById(R.id.navigation_view);
        menu.getMenu().performIdentifierAction(item, 0);
        assertTrue(!popup.isShowing());
        ShadowLooper.idleMainLooper();
    }

    private static long touch(View view, int action, long downTime, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime == 0 ? now : downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return downTime == 0 ? now : downTime;
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String decodeQr(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }
}
