/*
 * Replaces the framework's password transformation with a view whose every character is '*'. It
 * reads only the source's length, so it follows edits to that source.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every character of a locked secret as '*', the last typed one included.
 */
public class PwdTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedSequence(source);
    }

    private static class MaskedSequence implements CharSequence {
        private final CharSequence mSource;

        MaskedSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges are masked as well, so no slice returns the real text.
            return new MaskedSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            // A char array of length() holds only '\0' characters, and each one is replaced by
            // '*'; length 3 gives "***".
            return new String(new char[length()]).replace('\0', '*');
        }
    }
}
