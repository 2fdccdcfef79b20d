package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthGuideActivity;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Adapter.SocialListAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Retrofit.ApiClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The 2FA guide screens against stubs/guide-server, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    private static Process server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/guide-server/GuideServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // first line: "Guide server listening on http://127.0.0.1:PORT/"
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, serverUrl);
    }

    @Test
    public void listOpensServiceStepsAndFullScreenImage() {
        TwoFactorAuthSocialActivity social = Robolectric.buildActivity(TwoFactorAuthSocialActivity.class).setup().get();
        RecyclerView services = social.findViewById(R.id.recyclerSocialList);
        waitFor(() -> services.getAdapter() != null);
        assertEquals(5, services.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View github = row(services, 2);
        assertEquals("GitHub", ((TextView) github.findViewById(R.id.txtHeading)).getText().toString());
        assertEquals("https://github.com/settings/security",
                ((TextView) github.findViewById(R.id.txtWebSite)).getText().toString());
        github.performClick();
        Intent intent = shadowOf(social).getNextStartedActivity();
        assertEquals(TwoFactorAuthGuideActivity.class.getName(), intent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(TwoFactorAuthGuideActivity.class, intent).setup().get();
        assertEquals("GitHub", ((TextView) guide.findViewById(R.id.txtToolbar)).getText().toString());
        RecyclerView steps = guide.findViewById(R.id.recyclerViewGuideList);
        waitFor(() -> steps.getAdapter() != null);
        assertEquals(4, steps.getAdapter().getItemCount());
        View first = row(steps, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.txtPosition)).getText().toString());
        assertEquals("Open Password and authentication",
                ((TextView) first.findViewById(R.id.txtStepTitle)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.relGuide).getVisibility());
        // the last step has no picture
        assertEquals(View.GONE, row(steps, 3).findViewById(R.id.relGuide).getVisibility());

        first.findViewById(R.id.guideImg).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(image.findViewById(R.id.photoView) instanceof PhotoView);
        image.findViewById(R.id.imgClose).performClick();
        assertFalse(image.isShowing());
    }

    @Test
    public void searchNarrowsByNameAndClearingBringsAllBack() {
        TwoFactorAuthSocialActivity social = Robolectric.buildActivity(TwoFactorAuthSocialActivity.class).setup().get();
        RecyclerView services = social.findViewById(R.id.recyclerSocialList);
        waitFor(() -> services.getAdapter() != null);
        EditText search = social.findViewById(R.id.searchEditText);

        search.setText("OO");
        assertEquals(2, services.getAdapter().getItemCount());
        assertEquals("Facebook", ((TextView) row(services, 1).findViewById(R.id.txtHeading)).getText().toString());
        row(services, 1).performClick();
        assertEquals("Facebook", shadowOf(social).getNextStartedActivity().getStringExtra("heading"));

        // a service without a logo, its row then recycled for the services that have one
        ((SocialListAdapter) services.getAdapter()).filter(new ArrayList<>(List.of(new ArrayList<>(List.of("Local", "", "")))));
        assertEquals(View.GONE, row(services, 0).findViewById(R.id.imgLogo).getVisibility());
        search.setText("");
        assertEquals(5, services.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, row(services, i).findViewById(R.id.imgLogo).getVisibility());
        }
    }

    @Test
    public void unknownServiceShowsNoSteps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoFactorAuthGuideActivity.class)
                .putExtra("heading", "Nowhere");
        Activity guide = Robolectric.buildActivity(TwoFactorAuthGuideActivity.class, intent).setup().get();
        RecyclerView steps = guide.findViewById(R.id.recyclerViewGuideList);
        waitFor(() -> steps.getAdapter() != null);
        assertEquals(0, steps.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownAndOfflineShowToasts() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        Robolectric.buildActivity(TwoFactorAuthSocialActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(TwoFactorAuthGuideActivity.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper until the network answer has been handled (at most 30 s). */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
