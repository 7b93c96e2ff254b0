// Stand-in for the carrier sign-in SDK's page style (com.cmic.sso.sdk.AuthThemeConfig): the authorization
// page is never shown (no carrier network), so the builder accepts the settings the app makes and keeps none.
package com.cmic.sso.sdk;

/**
 * Every setter here drops its arguments and build() gives back an object that holds no settings,
 * whereas in the carrier SDK the builder keeps these values and they style the authorization page
 * it shows.
 */
public class AuthThemeConfig {
    private AuthThemeConfig() {
    }

    public static class Builder {
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogoWidthDip(int width) { return this; }
        public Builder setLogoHeightDip(int height) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setAuthNavTransparent(boolean transparent) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnText(String text, int color, int size) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setClauseOne(String name, String url) { return this; }
        public Builder setClauseColor(int baseColor, int linkColor) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setPrivacyOffsetY_B(int y) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }

        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
