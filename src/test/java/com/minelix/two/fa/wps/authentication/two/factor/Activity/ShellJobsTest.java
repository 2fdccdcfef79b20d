/*
 * Runs the app's shell screens under Robolectric and checks what each one starts, stores or shows:
 * splash and consent, intro, settings, help, language, import and export, purchase and exit. The
 * tests reach the screens only by clicking views, then read the intents they start, the
 * preferences they write, their toasts and their window flags. Work done off the main thread is
 * waited for with await, which idles the main looper and polls a condition. The default Locale is
 * saved and restored around each test, and the static language selection is reset, because the
 * language test changes both.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AppPref;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenSQLiteOpenHelper;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app shell jobs (start, intro, settings, help, language, import/export, purchase, exit). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Robolectric's application for the current test; preferences and the token database are read
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Locale locale;

    @Before
    public void saveLocale() {
        // Saved because the language test switches the default locale to Spanish, which would
        // otherwise carry into later tests.
        locale = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        // Static fields survive between tests in the same JVM, so the selected language row is put
        // back to the first.
        LanguageActivity.LanguageSelectPos = 0;
    }

    // ---- job 1: start ----

    @Test
    public void splashStoresBuiltInAdIdsWhenConfigFailsAndOpensIntroThenMain() {
        // Both premium flags are set first, so the later asserts can show the splash's restore
        // check clearing them when billing reports no purchase.
        SpUtil.getInstance().putBoolean(AdsConstant.IS_LIFE_TIME_PURCHASED, true);
        SpUtil.getInstance().putBoolean(AdsConstant.Life_Time_Restore_Purchase, true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash moves on only after its background config and consent steps, so the next
        // activity is polled for rather than read once.
        assertEquals(ActivityFirstIntro.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
        SharedPreferences ads = app.getSharedPreferences(OfflineDetailSaved.MyPREFERENCES, Context.MODE_PRIVATE);
        // With the remote config failing, the ad ids expected in the ad preferences are the ones
        // built into the string resources.
        assertEquals(app.getString(R.string.BANNER_ID), ads.getString(AdsConstant.AdsBannerID1, null));
        assertEquals(app.getString(R.string.SPLASH_INTER_ID), ads.getString(AdsConstant.AdsSplashInterstitialAd1, null));
        assertEquals(1, ads.getInt(AdsConstant.IsAdShow, 0));
        // IsFirstTime false means the consent step ran to the end and will not run again.
        assertFalse("consent is done once", AppPref.IsFirstTime(app));
        assertFalse("billing owns nothing: the restore check clears premium", AdsConstant.isLifeTimePurchase());
        assertFalse(SpUtil.getInstance().getBoolean(AdsConstant.Life_Time_Restore_Purchase));
        assertTrue(splash.isFinishing());

        // With first launch cleared, a second splash goes straight to the main screen and skips
        // the intro.
        AppPref.markFirstTimeLaunch(app, false);
        ActivitySplash later = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityAddSetupKeyMain.class.getName(), awaitNextActivity(later).getComponent().getClassName());
    }

    @Test
    public void splashOfflineSkipsConsentButStillMovesOn() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityFirstIntro.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
        // Offline, the consent step is skipped without clearing IsFirstTime, yet the splash still
        // reaches the intro.
        assertTrue("consent is asked on the next online start", AppPref.IsFirstTime(app));
    }

    /**
     * The shadow replaces the consent library's entry points. instrumentedPackages is needed
     * because Robolectric applies shadows only to classes it instruments.
     */
    @Test
    @Config(shadows = ConsentFormNotRequired.class, instrumentedPackages = "com.google.android.ump")
    public void splashMovesOnWhenAConsentFormIsAvailableButNotRequired() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityFirstIntro.class.getName(), awaitNextActivity(splash).getComponent().getClassName());
        assertFalse(AppPref.IsFirstTime(app));
    }

    /** Consent outside the consent region: a form exists, but the status is NOT_REQUIRED. */
    @Implements(UserMessagingPlatform.class)
    public static class ConsentFormNotRequired {
        @Implementation
        protected static ConsentInformation getConsentInformation(Context context) {
            // A dynamic proxy answers every ConsentInformation call. requestConsentInfoUpdate
            // calls its success listener, the third argument, at once, and getConsentStatus says
            // NOT_REQUIRED. Other calls answer true, so boolean queries such as whether a form is
            // available say yes.
            return (ConsentInformation) Proxy.newProxyInstance(ConsentInformation.class.getClassLoader(),
                    new Class<?>[]{ConsentInformation.class}, (proxy, method, args) -> {
                        if (method.getName().equals("requestConsentInfoUpdate")) {
                            ((ConsentInformation.OnConsentInfoUpdateSuccessListener) args[2]).onConsentInfoUpdateSuccess();
                            return null;
                        }
                        return method.getName().equals("getConsentStatus") ? ConsentInformation.ConsentStatus.NOT_REQUIRED : true;
                    });
        }

        @Implementation
        protected static void loadConsentForm(Context context, UserMessagingPlatform.OnConsentFormLoadSuccessListener success,
                                              UserMessagingPlatform.OnConsentFormLoadFailureListener failure) {
            // The form loads, but showing it fails the test, since its status says it is not
            // required.
            success.onConsentFormLoadSuccess((activity, dismissed) -> fail("a form that is not required is not shown"));
        }
    }

    // ---- job 2: intro ----

    @Test
    public void introNextTurnsPagesAndStartOpensMainOnce() {
        ActivityFirstIntro intro = Robolectric.buildActivity(ActivityFirstIntro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        TextView next = intro.findViewById(R.id.tv_next);
        TextView title = intro.findViewById(R.id.txt_first);
        // The first page's title is checked before any click.
        assertEquals(app.getString(R.string.intro_s1), title.getText().toString());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // The third click, made on the last of three pages, is expected to leave the button
        // reading Start and to ask for the notification permission.
        next.performClick();
        assertEquals("Start", next.getText().toString());
        assertEquals(app.getString(R.string.intro_s3), title.getText().toString());

        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Even a denied notification permission leads on to the main screen, and first launch is
        // then marked done.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(ActivityAddSetupKeyMain.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPref.isFirstTimeLaunch(app));
    }

    // ---- job 14: settings ----

    @Test
    public void settingsRowsOpenTheirScreensAndSwitchTogglesScreenshots() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // rows[i] is expected to open screens[i], so the two arrays must stay in step.
        int[] rows = {R.id.btn_no_ads, R.id.layout_2fa_guide, R.id.layout_how_to_use, R.id.layout_language,
                R.id.layout_import_export, R.id.layout_pwd_manager};
        Class<?>[] screens = {ActivityPurchase.class, TwoFactorAuthSocialActivity.class, ActivityHelp.class,
                LanguageActivity.class, ActivityImportExport.class, ActivityPwdGeneratorMain.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(settings, rows[i]).getComponent().getClassName());
        }
        // The share row starts an intent that carries the send intent in EXTRA_INTENT, as a
        // chooser does.
        assertEquals(Intent.ACTION_SEND, click(settings, R.id.layout_share_with_friend)
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals(app.getString(R.string.privacy_url), click(settings, R.id.layout_privacy_policy).getDataString());
        assertEquals(AdsConstant.MORE_APP_LINK, click(settings, R.id.layout_more_apps).getDataString());
        // Rate us opens the store page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), click(settings, R.id.layout_rate_us).getDataString());

        // Screenshots are blocked by default through FLAG_SECURE. One switch click clears the flag
        // here and on screens created afterwards; a second click sets it again.
        assertTrue(isSecure(settings));
        SwitchCompat allow = settings.findViewById(R.id.switch_allow);
        allow.performClick();
        assertFalse(isSecure(settings));
        assertFalse("other screens follow", isSecure(Robolectric.buildActivity(ActivityHelp.class).setup().get()));
        allow.performClick();
        assertTrue(isSecure(settings));

        // With no main screen instance, as after process death, back from a restored settings
        // screen must still finish it.
        ActivityAddSetupKeyMain.instance = null; // restored after process death: no main screen yet
        ActivitySetting restored = Robolectric.buildActivity(ActivitySetting.class).setup(new Bundle()).get();
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    // ---- job 15: help ----

    @Test
    public void helpQuestionsOpenTheirAnswersAndContactOpensMail() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        int[] questions = {R.id.rel_first, R.id.rel_second, R.id.rel_third, R.id.rel_fourth, R.id.rel_fifth, R.id.rel_sixth};
        int[] answers = {R.id.lin_first, R.id.lin_sec, R.id.lin_third, R.id.lin_forth, R.id.lin_fifth, R.id.lin_sixth};
        for (int q = 0; q < questions.length; q++) {
            // Question q must open a details screen where only answer q is visible.
            Intent open = click(help, questions[q]);
            ActivityHelpDetails details = Robolectric.buildActivity(ActivityHelpDetails.class, open).setup().get();
            for (int a = 0; a < answers.length; a++) {
                assertEquals(a == q ? View.VISIBLE : View.GONE, details.findViewById(answers[a]).getVisibility());
            }
        }
        // Contact goes through a chooser wrapping a send intent addressed to the support address.
        Intent mail = click(help, R.id.contactTXT).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // ---- job 16: language ----

    @Test
    public void languageTapStoresAppliesAndMovesTheMark() {
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.languageRecyclerView);
        // Idling lets the RecyclerView bind its rows; before that,
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, mark(list, 0));

        // Row 2 is expected to be Spanish. The tap stores code "es" and position 2, applies the
        // locale and moves the check mark.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("es", SpUtil.getInstance().getString("lang", "en"));
        assertEquals(2, SpUtil.getInstance().getInt("pos", 0));
        assertEquals("es", languages.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.VISIBLE, mark(list, 2));
        assertEquals(View.INVISIBLE, mark(list, 0));
        // A screen opened afterwards must also start in Spanish, down to its translated contact
        // label.
        ActivityHelp next = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        assertEquals("es", next.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Cont\u00e1ctanos", ((TextView) next.findViewById(R.id.contactTXT)).getText().toString());
    }

    // ---- job 17: import / export ----

    @Test
    public void importExportNeedsPremium() {
        // Without the premium flag, both export and import lead to the purchase screen.
        ActivityImportExport screen = Robolectric.buildActivity(ActivityImportExport.class).setup().get();
        assertEquals(ActivityPurchase.class.getName(), click(screen, R.id.rel_export).getComponent().getClassName());
        assertEquals(ActivityPurchase.class.getName(), click(screen, R.id.rel_import).getComponent().getClassName());
    }

    @Test
    public void importAddsEachTokenAndExportWritesTheirUris() throws Exception {
        // Premium unlocks the rows, and the media permission is granted so reading the picked file
        // is not refused.
        SpUtil.getInstance().putBoolean(AdsConstant.IS_LIFE_TIME_PURCHASED, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildActivity(ActivityAddSetupKeyMain.class).setup();
        ActivityImportExport screen = Robolectric.buildActivity(ActivityImportExport.class).setup().get();

        // Export with an empty token table only shows a toast.
        screen.findViewById(R.id.rel_export).performClick();
        assertEquals("There is no data for uploading", ShadowToast.getTextOfLatestToast());

        // The backup is a JSON array of URI strings: one TOTP token and one HOTP token with
        // counter 3.
        File backup = File.createTempFile("tokens", ".json");
        try (FileWriter out = new FileWriter(backup)) {
            out.write(new JSONArray()
                    .put("otpauth://totp/Example:alice?secret=JBFHX9CSUMMI2IFV&issuer=Example")
                    .put("otpauth://hotp/Bank:bob?secret=GEZDGNBVGY3TQOJQ&counter=3&issuer=Bank").toString());
        }
        // Import first opens a content picker; its result is then faked with the backup file's
        // URI.
        Intent pick = click(screen, R.id.rel_import);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        TokenSQLiteOpenHelper tokens = new TokenSQLiteOpenHelper(app);
        // Import runs in the background, so the test waits for both rows and for the "Token"
        // preference flag.
        await(() -> tokens.getAllTokenCodeFromDatabase().size() == 2);
        OfflineDetailSaved saved = new OfflineDetailSaved(app);
        await(() -> saved.getBooleanSharedPreferences("Token"));

        // Export is expected to write a .json file into the public Downloads folder.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        screen.findViewById(R.id.rel_export).performClick();
        await(() -> exported(downloads) != null);
        JSONArray written = new JSONArray(new String(Files.readAllBytes(exported(downloads).toPath())));
        assertEquals(2, written.length());
        // The export keeps the secret and writes each token as an otpauth URI.
        assertTrue(written.toString().contains("JBFHX9CSUMMI2IFV"));
        assertTrue(written.getString(0).startsWith("otpauth://"));
    }

    // ---- job 18: purchase / restore ----

    @Test
    public void premiumEndsInBillingErrorAndRestoreNeedsTheStoredFlag() {
        // Billing is unavailable under test, so buying ends in the error toast and grants nothing.
        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
        purchase.findViewById(R.id.btnGetPremium).performClick();
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        assertFalse(AdsConstant.isLifeTimePurchase());

        // Restore without the stored restore flag changes nothing and leaves the screen open.
        purchase.findViewById(R.id.btnRestorePurchase).performClick();
        assertFalse(AdsConstant.isLifeTimePurchase());
        assertFalse(purchase.isFinishing());

        // Once the flag is stored, restore grants premium and closes the screen.
        SpUtil.getInstance().putBoolean(AdsConstant.Life_Time_Restore_Purchase, true);
        purchase.findViewById(R.id.btnRestorePurchase).performClick();
        assertTrue(AdsConstant.isLifeTimePurchase());
        assertTrue(purchase.isFinishing());
    }

    // ---- job 19: exit ----

    @Test
    public void exitNoReturnsToMainAndYesEndsTheApp() {
        ActivityExit exit = Robolectric.buildActivity(ActivityExit.class).setup().get();
        // No starts the main screen and closes the exit screen.
        assertEquals(ActivityAddSetupKeyMain.class.getName(), click(exit, R.id.linearNo).getComponent().getClassName());
        assertTrue(exit.isFinishing());

        ActivityExit again = Robolectric.buildActivity(ActivityExit.class).setup().get();
        // The previous security manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException carrying the status. Its
        // checkPermission allows everything, so the test can still set the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            again.findViewById(R.id.linearYes).performClick();
            fail("Yes ends the process");
        } catch (SecurityException expected) {
            // Exit status 0 is expected.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity has already been finished before the process exit was attempted.
        assertTrue(again.isFinishing());
    }

    // ---- helpers ----

    private Intent click(Activity activity, int id) {
        // Fails the test when the click starts no activity.
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static boolean isSecure(Activity activity) {
        // True when the window carries the flag that blocks screenshots.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static int mark(RecyclerView list, int position) {
        // Visibility of the check mark in the given language row; that row must already be bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgSelectLang).getVisibility();
    }

    private static File exported(File downloads) {
        // listFiles gives null when the folder is missing. The result stays null while no .json
        // file exists yet.
        File[] files = downloads.listFiles((dir, name) -> name.endsWith(".json"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /** Lets background work (network, loaders, tasks) finish and the main looper run its results. */
    private static void await(BooleanSupplier done) {
        // Runs up to 200 rounds. Each round advances the main looper by 100 ms and sleeps 50 ms of
        // real time for background threads, so a condition gets about 10 seconds of wall time
        // before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent awaitNextActivity(Activity activity) {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so a second poll would not see it again.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
