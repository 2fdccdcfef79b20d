package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Spinner adapter over a string array resource; each item and drop-down row is a
 * row_spinner_item TextView, and an item's id is its position.
 */
public class TextSpinnerAdapter extends ArrayAdapter<CharSequence> {

    public TextSpinnerAdapter(Context context, int arrayRes) {
        super(context, R.layout.row_spinner_item, context.getResources().getTextArray(arrayRes));
        setDropDownViewResource(R.layout.row_spinner_item);
    }
}
