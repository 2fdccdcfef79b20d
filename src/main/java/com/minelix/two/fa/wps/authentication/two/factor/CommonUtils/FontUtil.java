/*
 * Walks a menu, recursing into submenus, and wraps every non-null item title in a span that sets
 * the karla_medium typeface for both measuring and drawing. Does nothing if the font cannot be
 * loaded.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.two.fa.wps.authentication.two.factor.MitUtils.MainAuthApplication;
import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Draws menu titles (submenus included) in the app font, karla_medium.
 */
public class FontUtil {

    public static void setTypefaceOnMenu(Menu menu) {
        // Loaded through the application instance, so this works only after
        // MainAuthApplication.onCreate has run.
        Typeface typeface = ResourcesCompat.getFont(MainAuthApplication.getInstance(), R.font.karla_medium);
        if (typeface == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                setTypefaceOnMenu(item.getSubMenu());
            }
            if (item.getTitle() != null) {
                SpannableString title = new SpannableString(item.getTitle());
                // Exclusive-inclusive: text later appended at the end takes the same typeface.
                title.setSpan(new TypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                item.setTitle(title);
            }
        }
    }

    /**
     * A MetricAffectingSpan changes the paint for layout as well as for drawing, so glyph widths
     * are measured in the same font they are drawn in.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface mTypeface;

        TypefaceSpan(Typeface typeface) {
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(mTypeface);
        }
    }
}
