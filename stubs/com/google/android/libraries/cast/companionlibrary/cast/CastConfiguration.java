// Stand-in for the Cast companion library (not served here): the cast settings, recorded only.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CastConfiguration {

    private final String applicationId;
    private boolean autoReconnect;
    private boolean captionManagement;
    private boolean debug;
    private boolean lockScreen;
    private boolean notification;
    private boolean wifiReconnection;
    private boolean castControllerImmersive;
    private boolean relaunchIfRunning;
    private Locale locale;
    private int nextPrevVisibilityPolicy;
    private final List<Integer> notificationActions = new ArrayList<Integer>();
    private final List<Integer> compactNotificationActions = new ArrayList<Integer>();
    private int forwardStep;

    private CastConfiguration(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Builder {

        private final CastConfiguration config;

        public Builder(String applicationId) {
            config = new CastConfiguration(applicationId);
        }

        public Builder enableAutoReconnect() {
            config.autoReconnect = true;
            return this;
        }

        public Builder enableCaptionManagement() {
            config.captionManagement = true;
            return this;
        }

        public Builder enableDebug() {
            config.debug = true;
            return this;
        }

        public Builder enableLockScreen() {
            config.lockScreen = true;
            return this;
        }

        public Builder enableNotification() {
            config.notification = true;
            return this;
        }

        public Builder enableWifiReconnection() {
            config.wifiReconnection = true;
            return this;
        }

        public Builder setCastControllerImmersive(boolean immersive) {
            config.castControllerImmersive = immersive;
            return this;
        }

        public Builder setLaunchOptions(boolean relaunchIfRunning, Locale locale) {
            config.relaunchIfRunning = relaunchIfRunning;
            config.locale = locale;
            return this;
        }

        public Builder setNextPrevVisibilityPolicy(int policy) {
            config.nextPrevVisibilityPolicy = policy;
            return this;
        }

        /** showInCompact also puts the action in the compact notification. */
        public Builder addNotificationAction(int actionType, boolean showInCompact) {
            config.notificationActions.add(actionType);
            if (showInCompact) {
                config.compactNotificationActions.add(actionType);
            }
            return this;
        }

        public Builder setForwardStep(int seconds) {
            config.forwardStep = seconds;
            return this;
        }

        public CastConfiguration build() {
            return config;
        }
    }
}
