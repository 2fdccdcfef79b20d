/*
 * A text view that applies a font loaded from assets. The font is applied only when the view is
 * built with XML attributes, so the code-only constructor passes null and keeps the default
 * typeface.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.minelix.two.fa.wps.authentication.two.factor.R;

public class BoldTextFont extends AppCompatTextView {

    public BoldTextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BoldTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BoldTextFont(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // When attrs is null, as from the one-argument constructor, the typeface is left
        // unchanged.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
                // Each view loads a new Typeface from assets, and this fails if the font file is
                // missing.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Karla-Medium.ttf");
                setTypeface(myTypeface);
            // Returns the TypedArray to the pool, so it must not be read after this line.
            a.recycle();
        }
    }



}
