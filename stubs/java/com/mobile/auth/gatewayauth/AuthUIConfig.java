/*
 * Stand-in for Aliyun one-key phone login (com.mobile.auth.gatewayauth.AuthUIConfig): the look of the
 * one-key login page. The page is never shown here (one-key login is unavailable); the values are kept.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub the configuration is only a map from setter name to the value passed. Aliyun's
 * class instead keeps typed fields, each read through its own getter, and has no generic get like
 * the one here.
 */
public final class AuthUIConfig {

    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** The value given to the builder's setter of that name (without "set"), or null. */
    public Object get(String name) {
        // Here a property that was never set gives null, while Aliyun's getters return the
        // builder's default for it.
        return values.get(name);
    }

    public static final class Builder {

        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder setStatusBarColor(int value0) {
            values.put("StatusBarColor", value0);
            return this;
        }

        public Builder setNavColor(int value0) {
            values.put("NavColor", value0);
            return this;
        }

        public Builder setNavText(String value0) {
            values.put("NavText", value0);
            return this;
        }

        public Builder setNavReturnImgDrawable(Drawable value0) {
            values.put("NavReturnImgDrawable", value0);
            return this;
        }

        public Builder setLogoImgDrawable(Drawable value0) {
            values.put("LogoImgDrawable", value0);
            return this;
        }

        public Builder setLogoOffsetY(int value0) {
            values.put("LogoOffsetY", value0);
            return this;
        }

        public Builder setNumFieldOffsetY(int value0) {
            values.put("NumFieldOffsetY", value0);
            return this;
        }

        public Builder setSloganOffsetY(int value0) {
            values.put("SloganOffsetY", value0);
            return this;
        }

        public Builder setSloganTextColor(int value0) {
            values.put("SloganTextColor", value0);
            return this;
        }

        public Builder setSloganTextSizeDp(int value0) {
            values.put("SloganTextSizeDp", value0);
            return this;
        }

        public Builder setNumberColor(int value0) {
            values.put("NumberColor", value0);
            return this;
        }

        public Builder setNumberSizeDp(int value0) {
            values.put("NumberSizeDp", value0);
            return this;
        }

        public Builder setLogBtnText(String value0) {
            values.put("LogBtnText", value0);
            return this;
        }

        public Builder setLogBtnOffsetY(int value0) {
            values.put("LogBtnOffsetY", value0);
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int value0) {
            values.put("LogBtnMarginLeftAndRight", value0);
            return this;
        }

        public Builder setLogBtnHeight(int value0) {
            values.put("LogBtnHeight", value0);
            return this;
        }

        public Builder setSwitchAccTextColor(int value0) {
            values.put("SwitchAccTextColor", value0);
            return this;
        }

        public Builder setSwitchAccTextSizeDp(int value0) {
            values.put("SwitchAccTextSizeDp", value0);
            return this;
        }

        public Builder setSwitchAccText(String value0) {
            values.put("SwitchAccText", value0);
            return this;
        }

        public Builder setSwitchOffsetY(int value0) {
            values.put("SwitchOffsetY", value0);
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value0) {
            values.put("LogBtnBackgroundDrawable", value0);
            return this;
        }

        public Builder setAppPrivacyOne(String value0, String value1) {
            // Every two-argument setter stores its arguments as one Object array, in call order.
            // For example, setAppPrivacyOne(name, url) makes get("AppPrivacyOne") return {name,
            // url}, not two separate values as the Aliyun getters do.
            values.put("AppPrivacyOne", new Object[]{value0, value1});
            return this;
        }

        public Builder setAppPrivacyTwo(String value0, String value1) {
            values.put("AppPrivacyTwo", new Object[]{value0, value1});
            return this;
        }

        public Builder setAppPrivacyColor(int value0, int value1) {
            values.put("AppPrivacyColor", new Object[]{value0, value1});
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable value0) {
            values.put("UncheckedImgDrawable", value0);
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable value0) {
            values.put("CheckedImgDrawable", value0);
            return this;
        }

        public Builder setCheckBoxHeight(int value0) {
            values.put("CheckBoxHeight", value0);
            return this;
        }

        public Builder setCheckBoxWidth(int value0) {
            values.put("CheckBoxWidth", value0);
            return this;
        }

        public Builder setPrivacyTextSize(int value0) {
            values.put("PrivacyTextSize", value0);
            return this;
        }

        public Builder setPrivacyBefore(String value0) {
            values.put("PrivacyBefore", value0);
            return this;
        }

        public Builder setPrivacyOperatorIndex(int value0) {
            values.put("PrivacyOperatorIndex", value0);
            return this;
        }

        public Builder setPrivacyEnd(String value0) {
            values.put("PrivacyEnd", value0);
            return this;
        }

        public Builder setPrivacyConectTexts(String[] value0) {
            values.put("PrivacyConectTexts", value0);
            return this;
        }

        public Builder setProtocolGravity(int value0) {
            values.put("ProtocolGravity", value0);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String value0) {
            values.put("VendorPrivacyPrefix", value0);
            return this;
        }

        public Builder setVendorPrivacySuffix(String value0) {
            values.put("VendorPrivacySuffix", value0);
            return this;
        }

        public Builder setCheckBoxMarginTop(int value0) {
            values.put("CheckBoxMarginTop", value0);
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value0) {
            values.put("PrivacyAlertIsNeedShow", value0);
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value0) {
            values.put("PrivacyAlertIsNeedAutoLogin", value0);
            return this;
        }

        public Builder setPrivacyAlertMaskIsNeedShow(boolean value0) {
            values.put("PrivacyAlertMaskIsNeedShow", value0);
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value0) {
            values.put("PrivacyAlertCornerRadiusArray", value0);
            return this;
        }

        public Builder setPrivacyAlertBefore(String value0) {
            values.put("PrivacyAlertBefore", value0);
            return this;
        }

        public Builder setPrivacyAlertEnd(String value0) {
            values.put("PrivacyAlertEnd", value0);
            return this;
        }

        public Builder setPrivacyAlertAlignment(int value0) {
            values.put("PrivacyAlertAlignment", value0);
            return this;
        }

        public Builder setPrivacyAlertTitleContent(String value0) {
            values.put("PrivacyAlertTitleContent", value0);
            return this;
        }

        public Builder setPrivacyAlertWidth(int value0) {
            values.put("PrivacyAlertWidth", value0);
            return this;
        }

        public Builder setPrivacyAlertHeight(int value0) {
            values.put("PrivacyAlertHeight", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int value0) {
            values.put("PrivacyAlertBtnHeigth", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int value0) {
            values.put("PrivacyAlertBtnWidth", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int value0) {
            values.put("PrivacyAlertBtnTextColor", value0);
            return this;
        }

        public Builder setPrivacyAlertContentColor(int value0) {
            values.put("PrivacyAlertContentColor", value0);
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value0) {
            values.put("PrivacyAlertContentHorizontalMargin", value0);
            return this;
        }

        public Builder setPrivacyAlertContentVerticalMargin(int value0) {
            values.put("PrivacyAlertContentVerticalMargin", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnHorizontalMargin(int value0) {
            values.put("PrivacyAlertBtnHorizontalMargin", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnVerticalMargin(int value0) {
            values.put("PrivacyAlertBtnVerticalMargin", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value0) {
            values.put("PrivacyAlertBtnBackgroundImgDrawable", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnTextSize(int value0) {
            values.put("PrivacyAlertBtnTextSize", value0);
            return this;
        }

        public Builder setPrivacyAlertBtnContent(String value0) {
            values.put("PrivacyAlertBtnContent", value0);
            return this;
        }

        public Builder setPrivacyAlertCloseImagDrawable(Drawable value0) {
            values.put("PrivacyAlertCloseImagDrawable", value0);
            return this;
        }

        /**
         * Each create copies the builder's current map, so setters called on the builder
         * afterwards do not change configs created earlier.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
