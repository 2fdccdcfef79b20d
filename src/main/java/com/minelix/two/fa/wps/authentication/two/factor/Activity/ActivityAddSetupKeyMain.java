/*
 * Hosts the token list fragment and offers three ways to add a key: scanning a QR code with the
 * camera, typing a key by hand, or picking a photo from the library. Results from the scanner and
 * from the photo picker are each turned into a TokenEvent that carries the scanned text, and the
 * event is posted on the application bus. A bottom add menu toggled by the floating button and a
 * top overlay are tracked by visibility and closed through removeBottom and removeTop before
 * another screen opens. Camera and storage access are checked before each launch, and the
 * permission callback completes the same launch once access is granted. The screen publishes
 * itself and its ad helper through static fields that are cleared on destroy.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsClass;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.FontUtil;
import com.minelix.two.fa.wps.authentication.two.factor.Events.TokenEvent;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentMain;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.SomeEventListener;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.TokenOperationHandler;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Activity.TwoFactorAuthSocialActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Acts as the Dexter PermissionListener for requestCameraAction and as a SomeEventListener, whose
 * createTokenEvent shows or hides the add controls.
 */
public class ActivityAddSetupKeyMain extends ActivityBase implements PermissionListener, SomeEventListener {
    /**
     * True while the bottom add menu is shown; the floating button flips it and removeBottom
     * clears it.
     */
    Boolean isOpen = false;
    RelativeLayout relAddKey;
    ImageView TransparentImgTop, TransparentImgBottom;
    RelativeLayout scanImg;
    RelativeLayout manualImg;
    RelativeLayout addManualFab;
    RelativeLayout uploadImg;
    ImageView btnUpgradePro;
    ImageView btnGuide;

    /**
     * Set in onCreate and returned by getInstance; onDestroy nulls it only if no newer instance
     * has replaced it.
     */
    public static ActivityAddSetupKeyMain instance;
    /**
     * Static, so the count survives recreation of the screen. The first manual-add tap sets it
     * true and shows no ad; the second shows the interstitial and resets it to false; the third
     * starts the cycle again.
     */
    public static boolean adManualButtonInterShow = false;
    /**
     * Recreated on every onCreate, replacing any helper left by an earlier instance.
     */
    public static AdsClass ads_class;
    Animation clockRotate, antiClockRotate;

    Toolbar toolbar;
    Activity mContext;
    Boolean isOpentop = false;
    public static ActivityAddSetupKeyMain getInstance(){
        return instance;
    }
    FrameLayout adContainerView;
    LinearLayout bottomLinear;
    ImageView rotationImg,settingImg;
    TokenOperationHandler mTokenHandler;
    Fragment mFragment;
    Activity context_ = ActivityAddSetupKeyMain.this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate, so they take effect before any view is inflated.
        AdsConstant.setLanguage(ActivityAddSetupKeyMain.this);
        AdsConstant.setScreenShotFlag(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_setup_key_main);
        MainAuthApplication.getInstance().LogFirebaseEvent("2", "ActivityAddSetupKeyMain");
        ads_class = new AdsClass(ActivityAddSetupKeyMain.this, 1);
        instance = ActivityAddSetupKeyMain.this;

        relAddKey = findViewById(R.id.relAddKey);
        TransparentImgTop = findViewById(R.id.TransparentImgTop);
        TransparentImgBottom = findViewById(R.id.TransparentImgBottom);
        settingImg = findViewById(R.id.settingImg);
        bottomLinear = findViewById(R.id.bottomLinear);

        addManualFab = findViewById(R.id.addManualFab);
        scanImg = findViewById(R.id.scanImg);
        manualImg = findViewById(R.id.manualImg);
        uploadImg = findViewById(R.id.uploadImg);

        rotationImg = findViewById(R.id.rotationImg);
        btnUpgradePro = findViewById(R.id.btnUpgradePro);
        btnGuide = findViewById(R.id.btnGuide);
        adContainerView = findViewById(R.id.ad_view_container);

        // A failure to load the banner is swallowed so the screen still opens without an ad.
        try {
            ads_class.loadBanner(context_, adContainerView);
        } catch (Exception e) {
        }

        clockRotate = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_clock);
        antiClockRotate = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_anticlock);
        // onResume repeats this check and also hides the banner, so the result of a purchase made
        // on another screen is applied when the user comes back.
        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
        } else {
            btnUpgradePro.setVisibility(View.VISIBLE);
        }
        // Reattaches this listener to a Dexter permission request that was left pending, for
        // example across recreation.
        Dexter.continuePendingRequestIfPossible(this);
        // On restore, the fragment saved under "fragment" by onSaveInstanceState is reused;
        // otherwise a new FragmentMain is created. setFragment records it so it can be saved
        // again.
        Fragment fragment = savedInstanceState != null ?
                getSupportFragmentManager().getFragment(savedInstanceState, "fragment")
                : FragmentMain.createInstance(false);
        setFragment(fragment);

        btnUpgradePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "ActivityAddSetupKeyMain", "ActivityAddSetupKeyMain_UpgradeProBtnClick");

                Intent mainIntent = new Intent(getApplicationContext(), ActivityPurchase.class);

                startActivity(mainIntent);
                overridePendingTransition(R.anim.purchase_fade_in, R.anim.purchase_fade_out);

            }
        });
        btnGuide.setOnClickListener(view -> {
            Intent intent = new Intent(this, TwoFactorAuthSocialActivity.class);
            startActivity(intent);
        });

        TransparentImgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTop();
            }
        });

        TransparentImgBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBottom();
            }
        });

        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", "ActivityAddSetupKeyMain", "ActivityAddSetupKeyMain_ScanQrBtnClick");

                // Without camera access, the request goes out with code 122, and
                // onRequestPermissionsResult opens the scanner once it is granted, so the user
                // does not have to tap again.
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    removeBottom();
                    Intent intent = new Intent(getApplicationContext(), ActivityBarcode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The scanned text comes back through onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        manualImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_4", "ActivityAddSetupKeyMain", "ActivityAddSetupKeyMain_AddManualBtnClick");

                removeBottom();
                Intent intent = new Intent(getApplicationContext(), ActivityAddSetupKey.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // Alternates between silently arming the flag and showing an interstitial, so an
                // ad appears on every second manual add.
                if (!adManualButtonInterShow) {
                    adManualButtonInterShow = true;
                } else if (adManualButtonInterShow) {
                    try {
                        ads_class.Show_Inter(ActivityAddSetupKeyMain.this);
                    } catch (Exception e) {
                    }
                    adManualButtonInterShow = false;
                }
            }
        });
        uploadImg.setOnClickListener(view -> {
            MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_8", getClass().getSimpleName(), getClass().getSimpleName() + "_btnUploadPhotoClick");
            // A missing permission is requested with code 20; onRequestPermissionsResult then
            // launches the same picker.
            if (!checkStoragePermission()) {
                requestStoragePermission();
            } else {
                Intent mainIntent = new Intent(getApplicationContext(), ActivityLibraryPhoto.class);
                // The callback posts a TokenEvent only when the picker returned data; a picker
                // closed without data posts nothing.
                activityLauncher.launch(mainIntent, result -> {
                    if (result.getData() != null) {
                        MainAuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra(ActivityBarcode.STR_QRCODE)));
                    }
                });
                removeBottom();
            }
        });
        settingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_6", "ActivityAddSetupKeyMain", "ActivityAddSetupKeyMain_BtnClick");

                removeTop();

                Intent mainIntent = new Intent(getApplicationContext(), ActivitySetting.class);
                startActivity(mainIntent);
            }
        });

        addManualFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top overlay is closed first. The icon then rotates clockwise when the menu
                // opens and anticlockwise when it closes, and isOpen records the new state.
                removeTop();
                if (isOpen) {
                    TransparentImgBottom.setVisibility(View.INVISIBLE);
                    bottomLinear.setVisibility(View.INVISIBLE);
                    rotationImg.startAnimation(antiClockRotate);
                    isOpen = false;
                } else {
                    TransparentImgBottom.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.VISIBLE);
                    rotationImg.startAnimation(clockRotate);
                    isOpen = true;
                }
            }
        });

        mContext = this;
    }
    /**
     * Created as a field initializer, so it exists during construction, before onCreate runs.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    /**
     * Identifies scanner launches, from both the scan button and the permission callback, when
     * results come back in onActivityResult.
     */
    private static final int REQUEST_CODE = 283;


    /**
     * Skips the check while another Dexter request is still running; the outcome arrives in the
     * PermissionListener methods below.
     */
    public void requestCameraAction() {
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(this, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if (!response.getPermissionName().equals(Manifest.permission.CAMERA)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MainAuthApplication.getBus();


                }
            });
        }
    }

    /**
     * Denial and the rationale callback both show the same centred toast.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Toast toast = Toast.makeText(ActivityAddSetupKeyMain.this, R.string.error_permission_camera, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        Toast toast = Toast.makeText(ActivityAddSetupKeyMain.this, R.string.error_permission_camera, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * A cancelled result returns at once. Only a successful scanner result is used, and posting it
     * is deferred through a Handler on the current looper, so the event goes out after this
     * callback has returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED)
            return;

        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        MainAuthApplication.getBus().post(new TokenEvent(intent.getStringExtra(ActivityBarcode.STR_QRCODE)));
                    }
                });
            }
        }
    }

    /**
     * Uses the same camera permission that requestPermission asks for with code 122.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(ActivityAddSetupKeyMain.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(ActivityAddSetupKeyMain.this, new String[]{Manifest.permission.CAMERA}, 122);
    }

    /**
     * The home item goes through onBackPressed, so it also opens the exit screen; the super call
     * still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the exit screen is started.
        super.onBackPressed();
        startActivity(new Intent(this, ActivityExit.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static references are released with this screen; a recreated one sets them again.
        if (instance == this) {
            instance = null;
            ads_class = null;
        }
    }

    /**
     * A value of 0 hides the add area, the floating button and the upgrade button; 1 shows all
     * three; any other value leaves them as they are.
     */
    @Override
    public void createTokenEvent(int empty) {
        if (empty == 0) {
            relAddKey.setVisibility(View.INVISIBLE);
            btnUpgradePro.setVisibility(View.GONE);
            addManualFab.setVisibility(View.INVISIBLE);
        } else if (empty == 1) {
            relAddKey.setVisibility(View.VISIBLE);
            addManualFab.setVisibility(View.VISIBLE);
            btnUpgradePro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while the overlay is visible.
     */
    public void removeTop() {
        if (TransparentImgTop.getVisibility() == View.VISIBLE) {
            TransparentImgTop.setVisibility(View.INVISIBLE);
            isOpentop = false;
        }
    }

    /**
     * The visibility check keeps the closing animation from replaying when the menu is already
     * closed; every launch path calls this method.
     */
    public void removeBottom() {
        if (TransparentImgBottom.getVisibility() == View.VISIBLE) {
            TransparentImgBottom.setVisibility(View.INVISIBLE);
            bottomLinear.setVisibility(View.INVISIBLE);
            rotationImg.startAnimation(antiClockRotate);
            isOpen = false;
        }
    }


    /**
     * mFragment is kept for onSaveInstanceState; replace swaps out whatever fragment currently
     * sits in frameLayout.
     */
    public void setFragment(Fragment fragment){
        mFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "fragment", mFragment);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FontUtil.setTypefaceOnMenu(menu);
        return true;
    }


    public void setTokenOperationHandler(TokenOperationHandler mTokenHandler) {
        this.mTokenHandler = mTokenHandler;
    }

    /**
     * Code 122 opens the scanner and code 20 opens the photo picker, each only when the first
     * result was granted. An empty result array, as when the request is interrupted, and a denial
     * both do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 122 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getApplicationContext(), ActivityBarcode.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CODE);
            removeBottom();

        } else if (requestCode == 20 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent mainIntent = new Intent(this, ActivityLibraryPhoto.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityLauncher.launch(mainIntent, result -> {
                if (result.getData() != null) {
                    MainAuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra(ActivityBarcode.STR_QRCODE)));
                }
            });
            removeBottom();
        }
    }

    /**
     * POST_NOTIFICATIONS is requested only on Android 13 and later; on older versions the method
     * does nothing.
     */
    private void requestPostNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1000);
        }
    }

    /**
     * From Android 13, image access is checked through READ_MEDIA_IMAGES; older versions check
     * READ_EXTERNAL_STORAGE.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ActivityAddSetupKeyMain.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(ActivityAddSetupKeyMain.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Requests the permission that checkStoragePermission tests for the running version, under
     * code 20.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(ActivityAddSetupKeyMain.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);
        } else {
            ActivityCompat.requestPermissions(ActivityAddSetupKeyMain.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
        }
    }

}
