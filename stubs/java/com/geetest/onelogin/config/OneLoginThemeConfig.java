// Stand-in for the GeeTest OneLogin SDK (OneLoginThemeConfig): look of the auth page. The stand-in
// shows no auth page, so the builder takes every setting and keeps none.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

/**
 * Unlike the real SDK, whose builder keeps each setting to lay out the carrier auth page, every
 * setter here ignores its arguments and returns the same builder.
 */
public class OneLoginThemeConfig {

    public static class Builder {

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) {
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean isLight) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean isHidden, boolean isTransparent) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean isHidden, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String path, int width, int height, boolean isHidden, int offsetX) {
            return this;
        }

        public Builder setLogoImgView(String path, int width, int height, boolean isHidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean isHidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSwitchViewLayout(String bgPath, int width, int height) {
            return this;
        }

        public Builder setLogBtnLayout(String checkedPath, String uncheckedPath, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setLogBtnTextViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setLogBtnLoadingView(String path, int width, int height, int offsetRightX) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedPath, String checkedPath, boolean isChecked, int width, int height) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedPath, String checkedPath, boolean isChecked, int width, int height, int offsetY) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean isTextCenter) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String s1, String s2, String s3, String s4, String s5, String s6,
                                                   String s7, String s8, String s9, String s10, String s11, String s12) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean addQuotes) {
            return this;
        }

        /**
         * Always a new, empty config: requestToken in this stub ignores it and shows no page,
         * whereas the real SDK styles its auth page from it.
         */
        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
