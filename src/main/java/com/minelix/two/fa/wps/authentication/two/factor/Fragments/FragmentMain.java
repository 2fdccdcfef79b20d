/*
 * Lists stored authenticator tokens in a RecyclerView fed by a CursorLoader over
 * TokenProvider.TOKEN_URI, filtered by the show-hidden flag and the search box text. New token
 * URIs arrive as TokenEvent posts on the application bus, from the scanner result, the photo
 * picker or elsewhere; onTokenUriReceived parses them, rejects duplicates and stores them through
 * cupboard. An adapter data observer switches between the list and the empty-state layout and
 * reports 0 or 1 to the host's SomeEventListener. Drag, swipe, save, delete and share requests
 * come back through the listener interfaces. The host must implement SomeEventListener and be
 * castable to ActivityAddSetupKeyMain and ActivityBase.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKey;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKeyMain;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityBarcode;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityBase;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityDisplayQrCode;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityLibraryPhoto;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityPurchase;
import com.minelix.two.fa.wps.authentication.two.factor.Activity.BetterActivityResult;
import com.minelix.two.fa.wps.authentication.two.factor.Adapters.AuthenticatorTokenAdapter;
import com.minelix.two.fa.wps.authentication.two.factor.Adapters.TokenModifyListener;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.AdsConstant;
import com.minelix.two.fa.wps.authentication.two.factor.AdmobCommonAds.OfflineDetailSaved;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.DragDropTouchCallback;
import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenProvider;
import com.minelix.two.fa.wps.authentication.two.factor.Events.TokenEvent;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.PlayStoreGo;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.MalformedTokenException;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Objects;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class FragmentMain extends Fragment implements

        LoaderManager.LoaderCallbacks<Cursor>,
        TokenModifyListener,
        DragDropTouchCallback.ReorderListener, TokenOperationHandler

{
    /**
     * Bundle key for the show-hidden flag, written into the creation arguments and into saved
     * instance state.
     */
    private final static String ARG_HIDDEN = "arg_hidden";
    private final static String PERMISSION_REQUEST = "perm_for";

    /**
     * Request codes for the device-credential screen; onActivityResult treats either one as a
     * successful authorization, and PERM_SHARE_REQ also shows the pending QR code.
     */
    private final static int PERM_UNLOCK_REQ = 284;
    private final static int PERM_SHARE_REQ = 285;

    /**
     * Becomes true after a confirmed credential screen and is reset in onActivityCreated; while
     * true, TokenShareRequested skips the keyguard prompt.
     */
    private boolean userAuthorized;
    public AuthenticatorTokenAdapter tokenAdapter;
    public ViewGroup mRootView;
    public RecyclerView tokenList;
    /**
     * Token waiting to be shared, kept across the credential screen so onActivityResult can still
     * show it.
     */
    public Token mQRToken;

    public int mPermissionWasFor;

    /**
     * Null means not yet set; isShowingHiddenTokens and onSaveInstanceState both treat null as
     * false.
     */
    public Boolean mShowHiddenBoolean;
    LinearLayout ShowTokenDataLayout, linNoDataView;
    SomeEventListener someEventListener;
    RelativeLayout btnQrCodeScanner, btnAddManual, btnUpgradePro, btnUploadPhoto;
    /**
     * Static flag set by any search text change and cleared on view creation and resume; it lets
     * the data observer tell an empty search result from an empty database.
     */
    public static boolean isSearch;
    SearchView search_view;
    OfflineDetailSaved adMobSavedPref;

    public RecyclerView.AdapterDataObserver mDataSetObserver;

    /**
     * Created as a field initializer, so it exists before any click or permission callback calls
     * launch.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    /**
     * Factory that stores the show-hidden choice in the fragment arguments under ARG_HIDDEN.
     */
    public static FragmentMain createInstance(boolean showHidden) {
        FragmentMain frag = new FragmentMain();

        Bundle args = new Bundle();
        args.putBoolean(ARG_HIDDEN, showHidden);
        frag.setArguments(args);

        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets the bus deliver TokenEvent to onTokenUriReceived; onDestroy
        // unregisters it, so the two calls must stay paired.
        MainAuthApplication.getBus().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast on attach, so later calls to someEventListener need no type
            // checks.
            this.someEventListener = (SomeEventListener) activity;

        } catch (ClassCastException castException) {
            //Throws if the activity does not implement the callback interface.
            throw new ClassCastException(activity.toString() + " must implement SomeEventListener");

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_screen, container, false);
        tokenList = mRootView.findViewById(R.id.tokenList);
        ShowTokenDataLayout = mRootView.findViewById(R.id.ShowTokenDataLayout);
        linNoDataView = mRootView.findViewById(R.id.linNoDataView);
        btnUpgradePro = mRootView.findViewById(R.id.btnUpgradePro);
        btnQrCodeScanner = mRootView.findViewById(R.id.btnQrCodeScanner);
        btnAddManual = mRootView.findViewById(R.id.btnAddManual);
        search_view = mRootView.findViewById(R.id.search_view);
        btnUploadPhoto = mRootView.findViewById(R.id.btnUploadPhoto);
        adMobSavedPref = new OfflineDetailSaved(getContext());

        // A fresh view starts outside search mode, so an empty list shows the empty-state layout.
        isSearch = false;

        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
        } else {
            btnUpgradePro.setVisibility(View.VISIBLE);
        }

        // Must run before the loader starts, because getLoaderId reads mShowHiddenBoolean to pick
        // the loader id.
        restoreState(savedInstanceState);

        fitGridColumns();

        // Drag and swipe gestures report back to this fragment as its ReorderListener: onItemMove,
        // onItemMoveComplete and onItemDismiss.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragDropTouchCallback(this));
        touchHelper.attachToRecyclerView(tokenList);

        // Runs on every adapter data change. With zero items while searching, the list area stays
        // visible, showing an empty result. With zero items otherwise, the "Token" preference is
        // set to false, the empty view is shown and the host gets 0. Any items set the preference
        // to true and send 1.
        mDataSetObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();

                if (tokenAdapter.getCount() == 0) {

                    if (isSearch) {
                        linNoDataView.setVisibility(View.GONE);
                        ShowTokenDataLayout.setVisibility(View.VISIBLE);
                    } else {

                        adMobSavedPref.savedBooleanSharedPreferences("Token", false);
                        linNoDataView.setVisibility(View.VISIBLE);
                        ShowTokenDataLayout.setVisibility(View.GONE);
                        someEventListener.createTokenEvent(0);
                    }

                } else {

                    adMobSavedPref.savedBooleanSharedPreferences("Token", true);
                    linNoDataView.setVisibility(View.GONE);
                    ShowTokenDataLayout.setVisibility(View.VISIBLE);

                    someEventListener.createTokenEvent(1);
                }
            }
        };

        // Each keystroke marks search mode and restarts the loader, so onCreateLoader rebuilds the
        // WHERE clause from the current query.
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                isSearch = true;

                getLoaderManager().restartLoader(getLoaderId(), null, FragmentMain.this);
                return false;
            }
        });


        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_8", getClass().getSimpleName(), getClass().getSimpleName() + "_btnUploadPhotoClick");


                // Without image-read permission this only asks for it; onRequestPermissionsResult
                // then opens the picker under request code 20.
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                } else {


                    Intent mIntent = new Intent(getActivity(), ActivityLibraryPhoto.class);
                    // The picker returns the decoded text in the "ExtraQr" extra, which is posted
                    // as a new TokenEvent so it goes through the same parse and duplicate checks
                    // as scanned codes.
                    activityLauncher.launch(mIntent, result -> {
                        if (result.getData() != null) {
                            MainAuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra("ExtraQr")));
                        }
                    });
                }
            }
        });

        // Starts the first query; the first onLoadFinished creates the adapter.
        getLoaderManager().restartLoader(getLoaderId(), null, this);


        btnUpgradePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "FragmentMain", "FragmentMain_UpgradeProBtnClick");


                Intent intent = new Intent(getContext(), ActivityPurchase.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.purchase_fade_in, R.anim.purchase_fade_out);

            }
        });

        btnQrCodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", getClass().getSimpleName(), getClass().getSimpleName() + "_btnScanClick");

                // When permission is granted the scanner opens with request code 283, and
                // onActivityResult turns its result into a TokenEvent.
                if (!checkCameraPermission()) {
                    requestCameraPermission();

                } else {
                    Intent intent = new Intent(getContext(), ActivityBarcode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 283);
                }
            }
        });

        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                MainAuthApplication.getInstance().clickLogFirebaseEvent("Click_3", "FragmentMain", "FragmentMain_AddManualBtnClick");


                Intent intent = new Intent(getContext(), ActivityAddSetupKey.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // The static flag alternates on each click: false becomes true with no ad, then
                // true shows the interstitial and goes back to false. The interstitial therefore
                // appears on every second click.
                if (!ActivityAddSetupKeyMain.adManualButtonInterShow) {
                    ActivityAddSetupKeyMain.adManualButtonInterShow = true;

                } else if (ActivityAddSetupKeyMain.adManualButtonInterShow) {
                    try {
                        ActivityAddSetupKeyMain.ads_class.Show_Inter(getActivity());
                    } catch (Exception e) {

                    }
                    ActivityAddSetupKeyMain.adManualButtonInterShow = false;
                }

            }
        });

        return mRootView;
    }

    /**
     * Throws NullPointerException instead of returning null when the fragment is detached.
     */
    @NonNull
    private Activity getNonNullActivity() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        return activity;
    }

    /**
     * Only fills fields still at their defaults, so the second call from onActivityCreated cannot
     * overwrite values set by the first call from onCreateView.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (mShowHiddenBoolean == null)
                mShowHiddenBoolean = savedInstanceState.getBoolean(ARG_HIDDEN);

            if (mPermissionWasFor == 0) {
                mPermissionWasFor = savedInstanceState.getInt(PERMISSION_REQUEST, 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);

        // The cast requires an ActivityAddSetupKeyMain host; registering lets that activity drive
        // onToggleHiddenItemsRequested.
        ActivityAddSetupKeyMain activity = (ActivityAddSetupKeyMain) getActivity();
        if (activity != null) {
            activity.setTokenOperationHandler(this);
        }
        // Every new activity attachment forgets a previous credential confirmation, so the next
        // share asks again.
        userAuthorized = false;
    }


    /**
     * Always a single column; it is reapplied after configuration changes to get a fresh layout
     * manager.
     */
    private void fitGridColumns() {
        tokenList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitGridColumns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is saved as false so restoreState always finds a concrete value.
        outState.putBoolean(ARG_HIDDEN, mShowHiddenBoolean != null && mShowHiddenBoolean);
        outState.putInt(PERMISSION_REQUEST, mPermissionWasFor);
    }

    public boolean isShowingHiddenTokens() {
        return mShowHiddenBoolean != null && mShowHiddenBoolean;
    }

    @Override
    public void onToggleHiddenItemsRequested(Boolean show) {
        toggleHidden(show);
    }


    /**
     * Unfiltered query over every stored token, hidden ones included, turned into a list for
     * duplicate checks and position lookups.
     */
    private List<Token> getAllTokensFromDb() {
        return cupboard()
                .withCursor(cupboard()
                        .withContext(getNonNullActivity())
                        .query(TokenProvider.TOKEN_URI, Token.class)
                        .getCursor())
                .list(Token.class);
    }


    @Subscribe
    public void onTokenUriReceived(TokenEvent tokenEvent) {


        // Events that arrive while the fragment is detached are dropped, because storing and
        // toasting need an activity.
        if (getActivity() != null && isAdded()) {
            try {
                // The Token constructor parses the URI and throws MalformedTokenException on bad
                // input, which the catch below reports.
                Token token = new Token(tokenEvent.token_uri);
                List<Token> tokens = getAllTokensFromDb();

                // Duplicates are judged by Token equality against the full list; the existing
                // entry is scrolled to and nothing is stored.
                if (tokens.contains(token)) {
                    scrollToToken(token, tokens);

                    Toast toast = Toast.makeText(getContext(), R.string.toast_duplicate, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    return;
                }

                SharedPreferences savedSharedPreferences = getPrefs();

                // The counter advances only for new tokens (id -1), for example from 5 to 6. An
                // event carrying an id sets that database id on the token before put, so the
                // stored row keeps its identity, its place in the list and its hidden state.
                int newSortOrder = savedSharedPreferences.getInt("next_token_orders", 0);
                if (tokenEvent.token_id > -1) {
                    token.setDatabaseId(tokenEvent.token_id);
                    for (Token stored : tokens) {
                        if (stored.getDatabaseId() == tokenEvent.token_id) {
                            token.setSortOrder(stored.getSortOrder());
                            token.setHidden(stored.isHidden());
                        }
                    }
                    cupboard().withContext(getActivity()).put(TokenProvider.TOKEN_URI, token);
                } else {
                    savedSharedPreferences.edit().putInt("next_token_orders", newSortOrder + 1).apply();
                    token.setSortOrder(newSortOrder);
                    cupboard().withContext(getActivity()).put(TokenProvider.TOKEN_URI, token);
                }

                if (tokenAdapter != null)
                    tokenAdapter.notifyDataSetChanged();

                // Offers the rate dialog only while fewer than two tokens are stored, for example
                // right after the first token is added. The adapter's cursor is reloaded later.
                if (tokenAdapter != null && getAllTokensFromDb().size() < 2) {
                    Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_review);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    ImageView ic_close = dialog.findViewById(R.id.ic_close);
                    RelativeLayout btn_rate_us = dialog.findViewById(R.id.btn_rate_us);

                    ic_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btn_rate_us.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlayStoreGo.onClickRateUs(getActivity());
                            dialog.dismiss();

                        }
                    });

                    dialog.show();

                }


                Toast toast = Toast.makeText(getContext(), R.string.token_added, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } catch (MalformedTokenException e) {
                e.printStackTrace();

                Toast toast = Toast.makeText(getContext(), R.string.invalid_token, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }


        }
    }

    /**
     * The token is known to be in the full list, so index is valid there. The scroll position is
     * looked up in the adapter's sorted and filtered cursor. A hidden token seen in normal mode
     * switches to show-hidden mode instead of scrolling.
     */
    private void scrollToToken(Token token, List<Token> tokens) {
        // if the hidden status does not match...
        int index = tokens.indexOf(token);
        boolean isHidden = tokens.get(index).isHidden();

        if (isHidden && (mShowHiddenBoolean == null || !mShowHiddenBoolean)) {
            toggleHidden(true);
        } else {
            // The position is looked up again in the adapter's own sorted and filtered cursor,
            // which is rewound first, because hidden rows, the order and a search shift positions.
            // A token missing from that cursor (index -1) is not scrolled to.
            Cursor cursor = tokenAdapter.getCursor();
            cursor.moveToFirst();
            List<Token> listTokens = cupboard()
                    .withCursor(cursor)
                    .list(Token.class);

            index = listTokens.indexOf(token);
            if (index >= 0) {
                tokenList.scrollToPosition(index);
            }
        }
    }

    /**
     * Requires an ActivityBase host; this preferences object holds the next_token_orders counter.
     */
    private SharedPreferences getPrefs() {
        return ((ActivityBase) getNonNullActivity()).getPrefs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus registration made in onCreate and detaches the observer from the adapter,
        // which may outlive the view.
        MainAuthApplication.getBus().unregister(this);

        if (tokenAdapter != null) {
            tokenAdapter.unregisterAdapterDataObserver(mDataSetObserver);
        }
    }

    /**
     * The flag must be set before the restart because getLoaderId derives the loader id from it.
     */
    private void toggleHidden(boolean showHidden) {
        mShowHiddenBoolean = showHidden;

        // Restart the loader to load the proper subset of tokens into the adapter
        getLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    /**
     * Loader id 1 loads all tokens and id 0 adds "hidden=0". The search text is matched anywhere
     * in label or either issuer column. For example, id 0 with "git" gives "hidden=0 AND (label
     * LIKE ? OR issuer_ext LIKE ? OR issuer_int LIKE ?)" with three "%git%" arguments, sorted by
     * sortOrder. It reads search_view, so it must not run before onCreateView.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CharSequence query = search_view.getQuery();
        String where = id == 1 ? null : "hidden=0";

        String[] selection = null;
        if (query != null) {
            where = where == null ? "" : where + " AND ";
            selection = new String[]{
                    "%" + query + "%",
                    "%" + query + "%",
                    "%" + query + "%"
            };
            where += "(label LIKE ? OR issuer_ext LIKE ? OR issuer_int LIKE ?)";
        }

        return new CursorLoader(
                getNonNullActivity(),
                TokenProvider.TOKEN_URI,
                null, // projection
                where, // selection
                selection, // args
                "sortOrder ASC");
    }

    /***
     * TokenModifyListener Implementation
     * **/

    @Override
    public void TokenSaveRequested(Token token) {
        // Writes the edited token through cupboard; the request is ignored when the fragment is
        // detached.
        if (getActivity() != null) {
            cupboard().withContext(getActivity())
                    .put(TokenProvider.TOKEN_URI, token);
        }
    }

    @Override
    public void TokenDeleteRequested(Token token) {
        // Deletes the token's row through cupboard; the request is ignored when the fragment is
        // detached.
        if (getActivity() != null) {
            cupboard().withContext(getActivity())
                    .delete(TokenProvider.TOKEN_URI, token);
        }
    }

    @Override
    public void TokenShareRequested(Token token) {

        // The token is kept first so onActivityResult can show it after confirmation.
        mQRToken = token;
        if (!userAuthorized && getActivity() != null && isAdded()) {
            KeyguardManager keyGuardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyGuardManager != null) {
                Intent authIntent = keyGuardManager.createConfirmDeviceCredentialIntent(getString(R.string.app_name), getString(R.string.dialog_keyguard_share));
                // A null intent means there is no secure lock screen to confirm, so the code falls
                // through and shows the QR code directly.
                if (authIntent != null) {
                    startActivityForResult(authIntent, PERM_SHARE_REQ);
                    return;
                }
            }
        }
        showQRCode(token);
    }

    /***
     * ReOrderListener Implementation
     * **/

    @Override
    public void onItemMoveStarted(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition != toPosition)
            tokenAdapter.reorderItem(fromPosition, toPosition);
    }

    @Override
    public void onItemMoveComplete(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // The new order is saved, and the counter becomes the highest saved order plus one,
            // for example 7 becomes 8, so later tokens sort after the reordered ones.
            int newMax = tokenAdapter.saveNewSortOrder();
            getPrefs().edit().putInt("next_token_orders", newMax + 1).apply();
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe marks the token hidden through the adapter rather than deleting it.
        Token token = tokenAdapter.getItem(position);
        if (token != null) {
            tokenAdapter.setHiddenStateToken(token, position, true);
        }
    }

    public int getLoaderId() {
        // Must match the id checked in onCreateLoader: 1 loads hidden tokens too, 0 loads only
        // visible ones.
        return (isShowingHiddenTokens()) ? 1 : 0;// hidden tokens load in loaderId -> 1, unhidden in loaderId-> 0
    }

    private void showQRCode(Token token) {
        if (getActivity() != null && isAdded()) {
            Intent qrIntent = new Intent(getContext(), ActivityDisplayQrCode.class);
            // The token travels to ActivityDisplayQrCode as the "qr_token" extra.
            qrIntent.putExtra("qr_token", token);
            Objects.requireNonNull(getContext()).startActivity(qrIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK is ignored, including a cancelled credential screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        if (requestCode == PERM_UNLOCK_REQ) {
            userAuthorized = true;
        } else if (requestCode == PERM_SHARE_REQ) {
            userAuthorized = true;
            showQRCode(mQRToken);
        }

        if (requestCode == 283) {
            // The bus post is queued as a later message on this thread's looper instead of running
            // inside the result callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    MainAuthApplication.getBus().post(new TokenEvent(intent.getStringExtra("ExtraQr")));
                }
            });
        }


    }

    /**
     * The first result builds the adapter, registers the observer and calls onChanged by hand,
     * because registering does not report data already present. Later results swap the cursor and
     * notify, which triggers the observer.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (tokenAdapter == null) {
            tokenAdapter = new AuthenticatorTokenAdapter(getActivity(), this, data);
            tokenList.setAdapter(tokenAdapter);
            tokenAdapter.registerAdapterDataObserver(mDataSetObserver);
            mDataSetObserver.onChanged();
        } else {
            tokenAdapter.swapCursor(data);
            tokenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (tokenAdapter != null && getActivity() != null && isAdded()) {
            // Releases the adapter's reference to the old cursor before the loader discards it.
            tokenAdapter.swapCursor(null);
            getActivity().invalidateOptionsMenu();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        isSearch = false;

        // Only hides the upgrade button; it is never shown again here after a purchase.
        if (AdsConstant.isLifeTimePurchase()) {
            btnUpgradePro.setVisibility(View.GONE);
        }
    }


    private boolean checkCameraPermission() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }


    private boolean checkStoragePermission() {

        // API 33 and later use READ_MEDIA_IMAGES; older releases use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;

        } else {

            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Code 20 is the one onRequestPermissionsResult matches to open the photo picker.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 (camera) reopens the scanner under 283, and code 20 opens the picker; each
        // proceeds only when the permission was granted.
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent qrIntent = new Intent(getActivity(), ActivityBarcode.class);
                qrIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(qrIntent, 283);
            }
        }

        if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent mIntent = new Intent(getActivity(), ActivityLibraryPhoto.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activityLauncher.launch(mIntent, result -> {

                    if (result.getData() != null) {
                        MainAuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra("ExtraQr")));
                    }
                });
            }
        }
    }
}
