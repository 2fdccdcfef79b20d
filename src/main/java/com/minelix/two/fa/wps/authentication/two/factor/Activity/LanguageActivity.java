/*
 * Lets the user pick the app language from a fixed list of fourteen entries shown in a
 * RecyclerView. A tap stores the position and language code in SpUtil and applies the locale to
 * this activity's base resources at once. setLanguage reapplies the saved code when the screen
 * opens. Going back recreates the settings screen so it redraws in the chosen language.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Adapters.LanguageAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.SpUtil;
import com.minelix.two.fa.wps.authentication.two.factor.Model.LanguageModel;
import com.minelix.two.fa.wps.authentication.two.factor.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the adapter's click listener, so row taps arrive in onClick below.
 */
public class LanguageActivity extends AppCompatActivity implements LanguageAdapter.ItemClickListener {

    /**
     * Row order here is the position passed to onClick and stored under "pos".
     */
    ArrayList<LanguageModel> languageArrayList = new ArrayList<>();
    RecyclerView languageRecyclerView;
    LanguageAdapter languageAdapter;
    /**
     * Public static, so it holds the last tapped position for the life of the process and other
     * classes can read it.
     */
    public static int LanguageSelectPos = 0;
    ImageView toolbar_back;

    /**
     * Instance returned by ActivitySetting.getInstance(); it is recreated when this screen is left
     * with back.
     */
    ActivitySetting displaySettingActivity;

    Locale locale;
    /**
     * Assigned in setLanguage and changed again by ChangeLanguage, so setLanguage must run before
     * any tap.
     */
    Configuration config;


    /**
     * Order matters: setLanguage assigns config before any tap can reach ChangeLanguage, and the
     * views are found before initData uses them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_language);
        MainAuthApplication.getInstance().LogFirebaseEvent("17",getClass().getSimpleName());

        displaySettingActivity = ActivitySetting.getInstance();

        setLanguage();
        initFindViewById();
        initData();
        initList();

    }

    private void initData() {
        languageAdapter = new LanguageAdapter(this, languageArrayList);
        languageRecyclerView.setAdapter(languageAdapter);
        languageAdapter.setClickListener(this);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_0",getClass().getSimpleName(),getClass().getSimpleName()+ "_backBtnClick");
                onBackPressed();
            }
        });
    }

    private void initFindViewById() {
        languageRecyclerView = findViewById(R.id.languageRecyclerView);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbar_back = findViewById(R.id.imgback);
    }

    /**
     * Each entry pairs a flag, a display name and the language code passed to ChangeLanguage.
     */
    private void initList() {
        languageArrayList.add(new LanguageModel(R.drawable.flag_eng, "English (US)", "en"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_french, "français (French)", "fr"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_spanish, "Español (Spanish)", "es"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_portuese, "Português (Portuguese)", "pt"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_russian, "Русский (Russian)", "ru"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_japanese, "日本 (Japanese)", "ja"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_chinese, "中国人 (Chinese)", "zh"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_german, "Deutsch (German)", "de"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_italian, "Italiana (Italian)", "it"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_korean, "한국인 (Korean)", "ko"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_sinhala, "සංහල (Sinhala)", "si"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_hindi, "हिंदी (Hindi)", "hi"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_bengali, "বাংলা (Bengali)", "bn"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_catalan, "català (Catalan)", "ca"));
    }

    @Override
    public void onClick(View view, int position, ImageView selected_icon, TextView name, ImageView ivFlag) {


        LanguageSelectPos = position;
        languageAdapter.notifyDataSetChanged();

        // Reads "pos" before the write below, so this compares with the previously saved position.
        // With no saved value, the default is the position just set.
        if (languageAdapter.getItemId(position) == (SpUtil.getInstance().getInt("pos", LanguageSelectPos))) {
            selected_icon.setVisibility(View.VISIBLE);
        } else {
            selected_icon.setVisibility(View.INVISIBLE);

        }

        // The saved "lang" lets setLanguage restore this locale the next time the screen opens.
        ChangeLanguage(languageArrayList.get(position).getLanguageCode());
        SpUtil.getInstance().putInt("pos", LanguageSelectPos);
        Log.e("onClick", "onClick: " + languageArrayList.get(position).getLanguageCode());

    }

    @Override
    public void onBackPressed() {
        // Recreates the settings screen before leaving so it picks up the new locale.
        displaySettingActivity.recreate();
        super.onBackPressed();
    }

    /**
     * A null code changes nothing. Locale.setDefault affects the whole process, and config is the
     * same object setLanguage fetched from these resources.
     */
    public void ChangeLanguage(String lang) {
        if (lang != null) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            SpUtil.getInstance().putString("lang", lang);
        }
    }

    private void setLanguage() {
        config = getResources().getConfiguration();
        // Defaults to "en" when no language has been saved.
        String lang = SpUtil.getInstance().getString("lang", "en");
        locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
