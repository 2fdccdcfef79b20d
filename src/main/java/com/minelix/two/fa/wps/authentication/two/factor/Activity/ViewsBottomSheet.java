/*
 * Shows a bottom sheet with a searchable grid of icons and reports the icon the user taps. When
 * the view is created, one background thread collects the app's drawables whose names begin with
 * "iapp_" into iconModels. It then posts the full list to the grid's adapter on the main thread,
 * while the grid, its adapter and its listeners are wired up on the main thread. Typing in the
 * search box filters that list by name, and clearing the box restores the full list. Tapping an
 * icon passes it to the callback set through OnClickLogo and closes the sheet.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Adapters.MultiViewAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.Model.IconModel;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewsBottomSheet extends BottomSheetDialogFragment {

    private RecyclerView recycle_btm;
    private EditText edtfind;
    private ImageView imgclear;
    private ImageView imgdismiss;
    /**
     * Full list of found icons. It is filled once on the background thread and is the source both
     * for filtering and for restoring the grid when the search is cleared.
     */
    private ArrayList<IconModel> iconModels;
    private MultiViewAdapter multiViewAdapter;
    private ExecutorService executor;

    public ViewsBottomSheet() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_layout_views, container, false);
        executor = Executors.newSingleThreadExecutor();
        iconModels = new ArrayList<>();
        recycle_btm = v.findViewById(R.id.recycle_btm);
        edtfind = v.findViewById(R.id.edtfind);
        imgclear = v.findViewById(R.id.imgclear);
        imgdismiss = v.findViewById(R.id.imgdismiss);

        // The posted runnable runs on the main thread only after onCreateView has returned. By
        // then setAllViewsInAdp below has created multiViewAdapter, so the adapter starts empty
        // and receives the icons when the scan ends.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                openImageFromFolder();
                // The grid is handed the full list on the main thread once it is filled.
                recycle_btm.post(() -> multiViewAdapter.setIconModels(iconModels));
            }
        });
        // shutdown lets the task already queued finish but accepts no new ones, so the worker
        // thread ends once the scan is done.
        executor.shutdown();
        setAllViewsInAdp();
        return v;
    }

    private void setAllViewsInAdp() {
        recycle_btm.setHasFixedSize(true);
        // Tablets get seven columns per row and other screens get five.
        if (AdsConstant.isTabletView(getActivity())) {
            recycle_btm.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        } else {
            recycle_btm.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }
        multiViewAdapter = new MultiViewAdapter(getActivity(), new ArrayList<>());
        recycle_btm.setAdapter(multiViewAdapter);
        multiViewAdapter.setOnIconClickListener(new MultiViewAdapter.OnRecycleViewGet() {
            @Override
            public void onIconClick(IconModel iconModel) {
                if (iconModel != null) {
                    // Hands the chosen icon to the callback registered through OnClickLogo, then
                    // resets the search before the sheet closes.
                    recyclerOnIconItemsclick.clickOnItems(iconModel);
                    edtfind.setText("");
                    dismiss();
                }
            }
        });

        imgdismiss.setOnClickListener(this::dismissClear);

        edtfind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters the grid and shows the clear button. Empty text hides
                // that button and the keyboard and puts back the full list; this includes the
                // setText("") calls from the clear, dismiss and icon-tap actions.
                if (s != null && !s.equals("") && s.length() > 0) {
                    findByName(s.toString());
                    imgclear.setVisibility(View.VISIBLE);
                } else {
                    imgclear.setVisibility(View.GONE);
                    edtfind.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtfind.getWindowToken(), 0);
                    multiViewAdapter.setIconModels(iconModels);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        imgclear.setOnClickListener(ViewsBottomSheet.this::clearTextOfEdit);
    }

    public void clearTextOfEdit(View view) {
        edtfind.setText("");
    }


    public void dismissClear(View view) {
        edtfind.setText("");
        dismiss();
    }

    // Collects every drawable resource whose name starts with "iapp_" as a selectable icon.
    public void openImageFromFolder() {
        Field[] fields = R.drawable.class.getFields();
        for (Field field : fields) {
            try {
                // For names shorter than five characters, subSequence throws, and the catch below
                // skips that field. Each field's static int value is a drawable resource id, which
                // is why getInt is given null.
                if (field.getName().subSequence(0, 5).equals("iapp_")) {

                    IconModel iconModel = new IconModel();
                    iconModel.setImageName(field.getName());
                    iconModel.setDrawable(getResources().getDrawable(field.getInt(null)));
                    iconModels.add(iconModel);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Matching is a case-insensitive substring test, so "Mail" matches a name such as
     * "iapp_gmail". When nothing matches, the grid shows an empty list. While iconModels is still
     * empty, the grid is left unchanged.
     */
    public void findByName(String mName) {
        ArrayList<IconModel> arrayList = new ArrayList<>();
        if (iconModels != null && !iconModels.isEmpty()) {
            try {
                for (IconModel objectsearch : iconModels) {
                    if (objectsearch.getImageName().toLowerCase().contains(mName.toLowerCase())) {
                        arrayList.add(objectsearch);
                    }
                }
                if (arrayList.isEmpty()) {
                    multiViewAdapter.setIconModels(arrayList);
                } else {
                    multiViewAdapter.setIconModels(arrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screenshot-flag call is made on both resume and pause.
        AdsConstant.setScreenShotFlag(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsConstant.setScreenShotFlag(requireActivity());
    }


    /**
     * Receives the tapped icon. It is set through OnClickLogo.
     */
    RecyclerOnIconItemsclick recyclerOnIconItemsclick;

    public interface RecyclerOnIconItemsclick {
        public void clickOnItems(IconModel iconModel);
    }

    public void OnClickLogo(RecyclerOnIconItemsclick recyclerOnIconItemsclick) {
        this.recyclerOnIconItemsclick = recyclerOnIconItemsclick;
    }
}
