/*
 * Shows a one-time lifetime upgrade offer backed by the anjlab BillingProcessor, with the activity
 * itself acting as the billing callback handler. onCreate builds and initializes the processor,
 * reads a formatted price from a product list held on MainAuthApplication, and wires the close,
 * restore and buy buttons. The buy button starts a purchase only after onBillingInitialized has
 * set readyToPurchase. A successful purchase of the configured product writes two SpUtil flags,
 * and the restore button later reads one of them instead of querying billing. The processor is
 * released in onDestroy.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.google.android.material.snackbar.Snackbar;

public class ActivityPurchase extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Static, so the lifetime flag assigned in onCreate stays readable from other classes after
     * this screen is gone.
     */
    public static boolean isLifeTimePurchase, isYearlyPurchase;
    ImageView btnClose;
    TextView btnRestorePurchase;
    RelativeLayout btnGetPremium;

    public BillingProcessor billingProcessor;
    /**
     * Set to true only in onBillingInitialized, so until the processor reports it is ready the buy
     * button shows a snackbar instead of calling purchase.
     */
    public boolean readyToPurchase = false;
    RelativeLayout parentRelative;
    TextView txt_privacy, tv_yearly_price, tv_lifetime_price;
    RadioButton rg_yearly, rg_lifetime;

    String YearPrice, LifeTimePrice;

    RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AdsConstant.setLanguage(ActivityPurchase.this);
        AdsConstant.setScreenShotFlag(ActivityPurchase.this);
        setContentView(R.layout.activity_purchase);
        MainAuthApplication.getInstance().LogFirebaseEvent("9", "ActivityPurchase");

        // Passing this activity as the handler routes onBillingInitialized, onProductPurchased and
        // onBillingError back here.
        billingProcessor = BillingProcessor.newBillingProcessor(this, null, this);
        billingProcessor.initialize();
        // Reads the purchase state of the product whose id is stored in the PURCHASE_ID string
        // resource, and stores it in the static flag.
        isLifeTimePurchase = billingProcessor.isPurchased(getString(R.string.PURCHASE_ID));

        btnGetPremium = findViewById(R.id.btnGetPremium);
        btnRestorePurchase = findViewById(R.id.btnRestorePurchase);
        btnClose = findViewById(R.id.btnClose);
        tv_lifetime_price = findViewById(R.id.tv_lifetime_price);

        parentRelative = findViewById(R.id.parentRelative);
        txt_privacy = findViewById(R.id.txt_privacy);

        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Any failure here, such as an empty list or null offer details, falls through to the
        // catch, and the label then shows the literal text "null".
        try {
            LifeTimePrice = MainAuthApplication.productLifeTimeDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
        } catch (Exception e) {
            LifeTimePrice = "null";
        }

        // The price is padded with one space on each side before it is shown.
        tv_lifetime_price.setText(" " + LifeTimePrice + " ");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restore depends only on the locally stored "Year_Restore_Purchase" flag, which
                // onProductPurchased writes, and makes no billing call. If the flag is true, it
                // marks the lifetime purchase and closes the screen; otherwise it stores false.
                if (SpUtil.getInstance().getBoolean("Year_Restore_Purchase")) {

                    Snackbar.make(parentRelative, "Success fully life time Restore Payment", Snackbar.LENGTH_LONG).show();
                    SpUtil.getInstance().putBoolean("is_life_time_purchased", true);
                    finish();

                } else {

                    Snackbar.make(parentRelative, "Restore Purchase Fail", Snackbar.LENGTH_LONG).show();
                    SpUtil.getInstance().putBoolean("is_life_time_purchased", false);

                }
            }
        });

        btnGetPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (readyToPurchase) {
                    MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_4", "PurchasePage", "PurchasePage_LifeTimePurchase");
                    // The result comes back asynchronously through onProductPurchased on success,
                    // or through onBillingError.
                    billingProcessor.purchase(ActivityPurchase.this, getString(R.string.PURCHASE_ID));
                } else {
                    Snackbar.make(parentRelative, "Unable to initiate purchase", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls super.finish rather than super.onBackPressed so that the fade pair on the next
        // line becomes the closing transition, matching the opening fade used by callers.
        super.finish();
        overridePendingTransition(R.anim.purchase_fade_in, R.anim.purchase_fade_out);
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {

        // Purchases of any other product id are ignored.
        if (productId.equals(getString(R.string.PURCHASE_ID))) {
            MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_8", "PurchasePage", "PurchasePage_LifeTimePurchaseSuccess");
            Snackbar.make(parentRelative, "Thanks for Life Time Purchased!", Snackbar.LENGTH_LONG).show();
            // finish only schedules the close, so the two preference writes below still run in
            // this call.
            finish();
            SpUtil.getInstance().putBoolean("is_life_time_purchased", true);
            SpUtil.getInstance().putBoolean("Year_Restore_Purchase", true);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int i, Throwable t) {
        Log.e("TAG", "onBillingError: " + i);
        Toast.makeText(this, "Unable to process billing", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {

        MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", "ActivityPurchase", "ActivityPurchase_onBillingInitialized");

        // This unlocks the buy button's purchase path.
        readyToPurchase = true;

    }

    @Override
    public void onDestroy() {

        MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_10", "PurchasePage", "PurchasePage_onDestroy");
        // Guarded for null in case onCreate did not get far enough to assign the processor.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
}
