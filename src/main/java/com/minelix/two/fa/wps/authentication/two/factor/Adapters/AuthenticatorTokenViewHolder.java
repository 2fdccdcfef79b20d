/*
 * Shows one stored two-factor token as a list row and keeps its code and countdown current. The
 * constructor looks up the row's child views once. bind then fills them from a Token, wires the
 * copy, HOTP refresh and long-press menu actions to a TokenActionListener, and starts a per-holder
 * Ticker. The Ticker is a Handler that calls updateProgress every 100 ms, which rewrites the code
 * text and, for TOTP tokens, the seconds left in the current period. mToken is the state shared
 * between bind and those ticks, so each tick reflects the token bound most recently.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.Activity.ActivityAddSetupKey;
import com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.PopupDialog;
import com.minelix.two.fa.wps.authentication.two.factor.Fragments.FragmentMain;
import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.TokenType;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.TreeSet;

public class AuthenticatorTokenViewHolder extends RecyclerView.ViewHolder {

    public TextView tokenCode;
    public TextView mLabel;
    public TextView txtAddKey;
    public TextView issuerExtTxt;
    public TextView txtUserName;
    public TextView txtNumbers;
    public TextView txtSeconds;
    public ImageView imgTokenRefresh;
    public ImageView imgTokenCopy;
    public ImageView mIvIcon;
    public ViewGroup mRoot;
    /**
     * Token passed to the latest bind and read by updateProgress on every tick; while it is null,
     * ticks change nothing.
     */
    public Token mToken;
    RelativeLayout relMain;
    LinearLayout linView, mcvClick;
    private Ticker mTicker;

    public AuthenticatorTokenViewHolder(View itemView) {
        super(itemView);

        // The item view is cast to ViewGroup, so the row layout's root must be a ViewGroup or
        // construction throws ClassCastException.
        this.mRoot = (ViewGroup) itemView;
        this.tokenCode = itemView.findViewById(R.id.tokenCode);
        this.mLabel = itemView.findViewById(R.id.label);
        this.txtAddKey = itemView.findViewById(R.id.txtAddKey);
        this.issuerExtTxt = itemView.findViewById(R.id.issuerExtTxt);
        this.txtUserName = itemView.findViewById(R.id.txtUserName);
        this.imgTokenRefresh = itemView.findViewById(R.id.imgTokenRefresh);
        this.imgTokenCopy = itemView.findViewById(R.id.imgTokenCopy);
        this.mIvIcon = itemView.findViewById(R.id.app_icon);
        this.mcvClick = itemView.findViewById(R.id.token_content);
        this.txtNumbers = itemView.findViewById(R.id.txtNumbers);
        this.txtSeconds = itemView.findViewById(R.id.txtSeconds);
        this.relMain = itemView.findViewById(R.id.relMain);
        this.linView = itemView.findViewById(R.id.linView);

    }

    public void bind(final Token token, final TokenActionListener tokenActionListener, Picasso mIconPicasso, TreeSet<Long> mRestoreState) {

        // This context is cast to Activity when the long-press menu opens, so the row must be
        // inflated with an Activity context.
        final Context context = relMain.getContext();

        mToken = token;
        // Hidden tokens stay in the list but are drawn at half opacity; the else branch resets
        // alpha because a recycled holder keeps the value from its previous token.
        if (token.isHidden()) {
            mRoot.setAlpha(0.5f);
        } else {
            mRoot.setAlpha(1f);
        }

        if (token.getCode() != null) {
            tokenCode.setText(token.getCode());
        } else {
            // A null code shows as a single space until the first tick, 100 ms later, writes
            // getCode() again.
            tokenCode.setText(" ");
        }

        // getIdentifier looks up a drawable whose resource name equals the token's icon string,
        // and returns 0 when none matches.
        int iconResId = mRoot.getContext().getResources().getIdentifier(token.getStrIcon(), "drawable", mRoot.getContext().getPackageName());
        mIvIcon.setImageResource(iconResId);

        if (!TextUtils.isEmpty(token.getLabel()))
            mLabel.setText(" - " + token.getLabel());
        else
            mLabel.setText("");

        // mLabel ends up hidden in both branches; the branch only picks the issuer text, falling
        // back to the label when the issuer is null or empty, e.g. issuer "" and label "alice"
        // give issuer "alice".
        String issuer;
        if (TextUtils.isEmpty(token.getIssuer())) {
            issuer = token.getLabel();
            mLabel.setVisibility(View.GONE);
        } else {
            issuer = token.getIssuer();
            mLabel.setVisibility(View.GONE);
        }

        // mIssuerInt, when set, takes priority over the issuer string for the title.
        if (token.mIssuerInt != null) txtAddKey.setText(token.mIssuerInt);
        else txtAddKey.setText(token.getIssuer());

        // The two views together read as "(issuer:" and "label)", e.g. "(Mail:" and "alice)".
        issuerExtTxt.setText("(" + issuer + ":");
        txtUserName.setText(token.mLabel + ")");

        if (token.getType() == TokenType.TOTP) {
            // Shows the period length until the first tick replaces it with the seconds remaining.
            txtNumbers.setText("" + token.mPeriod);
            linView.setVisibility(View.VISIBLE);
            imgTokenRefresh.setVisibility(View.GONE);
        } else {
            imgTokenRefresh.setVisibility(View.VISIBLE);
            linView.setVisibility(View.GONE);
        }

        if (token.getType() == TokenType.HOTP) {
            // The listener is asked to advance the token first and getCode() is shown afterwards,
            // so showNewHOTP must run after onNewHOTPRequestedToken; the icon then spins from 360
            // to 0 degrees over 500 ms.
            imgTokenRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tokenActionListener.onNewHOTPRequestedToken(token);


                    showNewHOTP(token);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 360.0f, 0.0f);
                    animator.setDuration(500);
                    animator.start();
                }
            });
        } else {
            // Cleared for non-HOTP tokens so a recycled holder does not keep a handler bound to an
            // earlier HOTP token.
            imgTokenRefresh.setOnClickListener(null);
        }


        relMain.setOnLongClickListener(view -> {
            // A new PopupDialog is built on each long press, and its selections go to showPopup
            // with the token captured at bind time.
            PopupDialog popupDialog = new PopupDialog((Activity) context, R.layout.view_popup_menu, new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    return showPopup(context, tokenActionListener, token, item);
                }
            });
            token.isHidden();

            popupDialog.show(relMain);

            return false;
        });


        imgTokenCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when tapped, not at bind time, so it follows later moves;
                // it is RecyclerView.NO_POSITION (-1) if the row has left the adapter.
                tokenActionListener.copyToClipboardToken(token, getAdapterPosition());
            }
        });


        if (token.getType() == TokenType.TOTP) {
            imgTokenRefresh.setVisibility(View.GONE);
        } else {
            imgTokenRefresh.setVisibility(View.VISIBLE);
        }

        // One Ticker per holder, restarted on every bind. It keeps re-posting for as long as mRoot
        // is still referenced.
        if (mTicker == null) {
            mTicker = new Ticker(this, mRoot);
        }
        // start removes any pending tick before posting, so repeated binds still leave one queued
        // message.
        mTicker.start();

    }

    /**
     * Dispatches a long-press menu item: delete and edit report it as handled, while show-QR and
     * unknown ids return false. Edit clears FragmentMain.isSearch and opens ActivityAddSetupKey
     * with the token under the "edit_token" extra.
     */
    public boolean showPopup(Context context, TokenActionListener tokenActionListener, Token token, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            tokenActionListener.confirmDeleteToken(mRoot.getContext(), token, getAdapterPosition());
            return true;
        } else if (id == R.id.action_edit) {
            FragmentMain.isSearch=false;
            Intent intent = new Intent(context, ActivityAddSetupKey.class);
            intent.putExtra("edit_token", token);
            context.startActivity(intent);
            return true;
        } else if (id == R.id.action_show_qr) {
            tokenActionListener.shareToken(mRoot.getContext(), token, getAdapterPosition());
            return false;
        }
        return false;
    }

    /**
     * Called by the Ticker on each tick.
     */
    public void updateProgress() {
        if (mToken != null) {
            tokenCode.setText(mToken.getCode());

            mToken.getProgress();

            if (mToken.getType() == TokenType.TOTP) {
                try {
                    long mCurrentTimeMillis = System.currentTimeMillis();
                    // Milliseconds left in the current period, taken from the wall clock: with a
                    // 30 s interval at 65 s past the epoch, 65 % 30 = 5 and 30 - 5 = 25, so 25000
                    // ms and 25 on screen. The shown value runs from the interval down to 1 and is
                    // never 0. A zero interval throws ArithmeticException, which the catch
                    // swallows, leaving the previous number.
                    long mRemainingTime = ((mToken.getIntervalSec() - (mCurrentTimeMillis / 1000) % mToken.getIntervalSec()) * 1000);
                    long remainingSeconds = mRemainingTime / 1000;
                    txtNumbers.setText("" + remainingSeconds);
                } catch (Exception e) {

                }

                linView.setVisibility(View.VISIBLE);
            } else if (mToken.getType() == TokenType.HOTP) {
                imgTokenRefresh.setVisibility(View.VISIBLE);
                linView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only refreshes the code text; advancing the counter is left to the listener.
     */
    public void showNewHOTP(Token token) {
        tokenCode.setText(token.getCode());
    }

    // Refreshes the holder every 100 ms while the view is still referenced
    private static class Ticker extends Handler {
        /**
         * Weak, so queued messages do not keep the view alive by themselves; the holder below is
         * held strongly.
         */
        private final WeakReference<View> mReference;
        private final AuthenticatorTokenViewHolder mHolder;

        /**
         * Handler's no-argument constructor binds it to the calling thread's Looper, so the Ticker
         * must be created on a thread that has one, as the UI thread running bind does.
         */
        public Ticker(AuthenticatorTokenViewHolder holder, View view) {
            mReference = new WeakReference<View>(view);
            mHolder = holder;
        }

        @Override
        public void handleMessage(Message msg) {
            View view = mReference.get();
            // Once the view has been collected, no new message is posted and the chain of ticks
            // ends.
            if (view != null) {
                mHolder.updateProgress();
                start();
            }
        }

        public void start() {
            // Removing first keeps at most one what=0 message queued, so calling start repeatedly
            // never speeds up the refresh.
            stop();
            sendEmptyMessageDelayed(0, 100);
        }

        public void stop() {
            removeMessages(0);
        }
    }
}
