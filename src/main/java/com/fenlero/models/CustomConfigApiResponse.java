/*
 * Holds a nested configuration tree of ad switches and counts, background strings and link
 * strings, read only through getters. Every class is marked @Keep so that code shrinking keeps it
 * and its members instead of removing or renaming them. No class has a setter or a constructor
 * that takes values, so the private fields can only be filled by writing them directly, for
 * example by reflection. Any field never filled keeps the Java default of false, 0 or null, so
 * callers walking down from getAds, getUi or getUrls must null-check each object level.
 */
package com.fenlero.models;

import androidx.annotation.Keep;

@Keep
public class CustomConfigApiResponse {

    /**
     * Four top-level flags plus one object per ad area; each of those objects is null when its
     * section was never filled.
     */
    @Keep
    public static class Ads {

        @Keep
        public static class Home {
            private boolean banner_bottom;

            public boolean isBanner_bottom() {
                return banner_bottom;
            }
        }

        @Keep
        public static class DownloadDialog {
            private boolean banner;
            private boolean show_banner_bottom;

            public boolean isBanner() {
                return banner;
            }

            public boolean isShow_banner_bottom() {
                return show_banner_bottom;
            }
        }

        /**
         * Unlike the other ad groups, this one holds an array, and getDownloads_items hands back
         * that same array, so changing its slots changes this object.
         */
        @Keep
        public static class Downloads {

            /**
             * Separate from com.fenlero.models.DownloadItem despite sharing its simple name.
             */
            @Keep
            public static class DownloadItem {
                private boolean should_show;
                private int show_after_x;

                public boolean isShould_show() {
                    return should_show;
                }

                public int getShow_after_x() {
                    return show_after_x;
                }
            }

            private boolean not_found_banner;
            /**
             * Null, not an empty array, when never filled, so check it before reading its length.
             */
            private DownloadItem[] downloads_items;

            public boolean isNot_found_banner() {
                return not_found_banner;
            }

            public DownloadItem[] getDownloads_items() {
                return downloads_items;
            }
        }

        /**
         * Has the same two fields as InterstitialAd below but is a distinct type; after_x_actions
         * reads 0 when unset.
         */
        @Keep
        public static class RewardedAd {
            private boolean enabled;
            private int after_x_actions;

            public boolean isEnabled() {
                return enabled;
            }

            public int getAfter_x_actions() {
                return after_x_actions;
            }
        }

        @Keep
        public static class InterstitialAd {
            private boolean enabled;
            private int after_x_actions;

            public boolean isEnabled() {
                return enabled;
            }

            public int getAfter_x_actions() {
                return after_x_actions;
            }
        }

        /**
         * False when never filled, as are the three sticky flags below.
         */
        private boolean enable_ads;
        private boolean show_home_screen_sticky;
        private boolean show_downloads_screen_sticky;
        private boolean show_settings_screen_sticky;
        private Home home;
        private DownloadDialog download_dialog;
        private Downloads downloads;
        private RewardedAd rewarded_ad;
        private InterstitialAd interstitial_ad;

        public boolean isEnable_ads() {
            return enable_ads;
        }

        public boolean isShow_home_screen_sticky() {
            return show_home_screen_sticky;
        }

        public boolean isShow_downloads_screen_sticky() {
            return show_downloads_screen_sticky;
        }

        public boolean isShow_settings_screen_sticky() {
            return show_settings_screen_sticky;
        }

        public Home getHome() {
            return home;
        }

        public DownloadDialog getDownload_dialog() {
            return download_dialog;
        }

        public Downloads getDownloads() {
            return downloads;
        }

        public RewardedAd getRewarded_ad() {
            return rewarded_ad;
        }

        public InterstitialAd getInterstitial_ad() {
            return interstitial_ad;
        }
    }

    /**
     * Holds only a Backgrounds reference; Backgrounds is declared beside Ui at the top level
     * rather than inside it.
     */
    @Keep
    public static class Ui {
        private Backgrounds backgrounds;

        public Backgrounds getBackgrounds() {
            return backgrounds;
        }
    }

    @Keep
    public static class Backgrounds {
        private String app;
        private String splash;

        public String getApp() {
            return app;
        }

        public String getSplash() {
            return splash;
        }
    }

    /**
     * The values are raw strings that are neither parsed nor checked, so a caller opening one must
     * handle null or a malformed value.
     */
    @Keep
    public static class Urls {
        private String websiteURL;
        private String facebookPageURL;
        private String telegramChannelURL;
        private String aboutURL;
        private String privacyPolicyURL;

        public String getWebsiteURL() {
            return websiteURL;
        }

        public String getFacebookPageURL() {
            return facebookPageURL;
        }

        public String getTelegramChannelURL() {
            return telegramChannelURL;
        }

        public String getAboutURL() {
            return aboutURL;
        }

        public String getPrivacyPolicyURL() {
            return privacyPolicyURL;
        }
    }

    /**
     * These are the three roots, and each is null when its section was never filled.
     */
    private Ads ads;
    private Ui ui;
    private Urls urls;

    public Ads getAds() {
        return ads;
    }

    public Ui getUi() {
        return ui;
    }

    public Urls getUrls() {
        return urls;
    }
}
