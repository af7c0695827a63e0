/*
 * getTransformation wraps the source in a CharSequence that keeps the source's length but returns
 * '*' at every index. It holds a reference to the source rather than a copy, so its length follows
 * later edits to the source.
 */
package com.selteria.client.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks the entered text with '*' instead of the default dots.
 */
public class AsterixPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new AsterixCharSequence(source);
    }

    private static class AsterixCharSequence implements CharSequence {

        private final CharSequence source;

        public AsterixCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public int length() {
            return source.length();
        }

        /**
         * Sub-sequences stay masked; for example, subSequence(1, 3) of "abcd" is a masked view of
         * "bc", of length 2.
         */
        @Override
        public CharSequence subSequence(int start, int end) {
            return new AsterixCharSequence(source.subSequence(start, end));
        }

        /**
         * Builds a string of length() asterisks, for example "****" for a four-character source,
         * so the plain text never appears in it.
         */
        @Override
        public String toString() {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                masked.append(charAt(i));
            }
            return masked.toString();
        }
    }
}
