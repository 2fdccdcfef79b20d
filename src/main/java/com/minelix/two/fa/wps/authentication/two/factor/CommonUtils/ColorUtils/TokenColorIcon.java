package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils.ColorUtils;

import android.content.Context;
import android.util.Pair;
import android.widget.TextView;

import java.util.Random;

public class TokenColorIcon {
    private final long seed;
    private String shortTitle;
    private int bgColor = 0;
    private int fgColor = 0;

    public TokenColorIcon(String tokenTitle) {
        this.seed = stringToSeed(tokenTitle);

        // get first letter of token title
        this.shortTitle = (String.valueOf(tokenTitle.charAt(0))).toUpperCase();

        // if token title contains more than one word, get first letter of each word
        String trimmedTokenTitle = tokenTitle.trim();
        if (trimmedTokenTitle.contains(" ")) {
            // split tokenTitle into array of words
            String[] parts = trimmedTokenTitle.split(" +");

            // if length is greater than 1 then get first letter of first word and append first letter of second word
            if (parts.length > 1) {
                String firstLetter = (String.valueOf(parts[0].charAt(0))).toUpperCase();
                this.shortTitle = firstLetter + parts[1].charAt(0);
            }
        }
    }

    private static long stringToSeed(String s) {
        // return zero if seed string is null
        if (s == null) {
            return 0;
        }
        // otherwise return hash code of string
        long hash = 0;
        for (char c : s.toCharArray()) {
            hash = 31L * hash + c;
        }
        return hash;
    }

    public void apply(TextView textView) {
        Context context = textView.getContext();
        if (fgColor == 0 && bgColor == 0) {
            Random random = new Random(seed);
            Pair<Integer, Integer> pair = TokenColorUtil.getColorTokenPair(context, random);
            this.bgColor = pair.first;
            this.fgColor = pair.second;
        }

        textView.setBackgroundColor(bgColor);
        textView.setTextColor(fgColor);
        textView.setText(shortTitle);
    }
}
