/*
 * Shared tables of ad identifiers and codes used by AdManager: network codes that key the handler
 * map and fill the source-priority lists, scene strings that name each placement, config keys, and
 * the ad ids in use. The id fields are public, static and non-final so they can be reassigned at
 * runtime, while the alias and AdSlot fields are final copies fixed when their class is
 * initialized.
 */
package com.oblelor.mulapp.dualspace.account.ad;

public class AdPlacement {
    /**
     * In minutes: loadBackgroundAd passes it as the fallback background interval and converts with
     * TimeUnit.MINUTES, so 120 means two hours.
     */
    public static int DEFAULT_AD_INTERVAL = 120;
    /**
     * Facebook 广告位
     */
    public static class FacebookPlacementIds {
        /**
         * Defaults copied into FacebookIds when that class is initialized; reassigning these later
         * does not change FacebookIds.
         */
        public static String FB_PLACEMENT_ONE = "YOUR_FB_PLACEMENT_ID_1";
        public static String FB_PLACEMENT_TWO = "YOUR_FB_PLACEMENT_ID_2";
        public static String FB_PLACEMENT_THREE = "YOUR_FB_PLACEMENT_ID_3";
        public static String FB_PLACEMENT_FOUR = "YOUR_FB_PLACEMENT_ID_4";
        public static String FB_PLACEMENT_FIVE = "YOUR_FB_PLACEMENT_ID_5";
    }

    /**
     * UUID 广告列表
     */
    public static class UuidAdIds {
        public static String UUID_ONE = "YOUR_AD_UNIT_UUID_1";
        public static String UUID_TWO = "YOUR_AD_UNIT_UUID_2";
        public static String UUID_THREE = "YOUR_AD_UNIT_UUID_3";
        public static String UUID_FOUR = "YOUR_AD_UNIT_UUID_4";
        public static String UUID_FIVE = "YOUR_AD_UNIT_UUID_5";
        public static String UUID_SIX = "YOUR_AD_UNIT_UUID_6";
    }

    /**
     * Scene strings passed as origin to the handlers and to AppSettings.getSourcePriority, and
     * used as keys of AdManager's activity map; a setting or a ready ad is found only under the
     * exact string.
     */
    public static class AdOrigin {
        public static String SCENE_MAIN_BANNER = "ad_scene_main_banner";
        public static String SCENE_MAIN_BANNER_NATIVE = "ad_scene_main_banner_native";
        public static String SCENE_MAIN_INSERT = "ad_scene_main_insert";
        public static String SCENE_RESUME_INSERT = "ad_scene_resume_insert";
        public static String SCENE_VAPP_SPLASH_INSERT = "ad_scene_vapp_splash_insert";
        public static String SCENE_VAPP_SPLASH_NATIVE = "ad_scene_vapp_splash_native";
        public static String SCENE_SHORTCUT_INSERT = "ad_scene_shortcut_insert";
        public static String SCENE_BG_SCREEN_ON_INSERT = "ad_scene_bg_screen_on_insert";

        // Other names the callers use for the same scenes.
        public static final String MAIN_INSERT = SCENE_MAIN_INSERT;
        /**
         * Being final and initialized from non-final fields, these aliases keep the values the
         * SCENE fields had at class initialization; a later reassignment of a SCENE field does not
         * reach them.
         */
        public static final String MAIN_ENTER = SCENE_MAIN_INSERT;
        public static final String RESUME_INSERT = SCENE_RESUME_INSERT;
        public static final String MAIN_EXIT_PRIMARY = SCENE_RESUME_INSERT;
        public static final String VAPP_SPLASH_INSERT = SCENE_VAPP_SPLASH_INSERT;
        public static final String VAPP_INSERT = SCENE_VAPP_SPLASH_INSERT;
        public static final String MAIN_EXIT_SECONDARY = SCENE_VAPP_SPLASH_INSERT;
        public static final String SHORTCUT_INSERT = SCENE_SHORTCUT_INSERT;
        public static final String SHORTCUT = SCENE_SHORTCUT_INSERT;
        public static final String BACKGROUND_INSERT = SCENE_BG_SCREEN_ON_INSERT;
        public static final String BACK_INSERT = SCENE_BG_SCREEN_ON_INSERT;
        /**
         * Not an alias: a scene string of its own.
         */
        public static final String CACHED = "ad_scene_cached";
    }

    /**
     * 广告单元 ID
     */
    public static class HashAdIds {
        /**
         * ID_ONE is the unit AdManager.init hands to MoPub's SdkConfiguration.
         */
        public static String ID_ONE = "YOUR_AD_UNIT_ID_1";
        public static String ID_TWO = "YOUR_AD_UNIT_ID_2";
        public static String ID_THREE = "YOUR_AD_UNIT_ID_3";
        public static String ID_FOUR = "YOUR_AD_UNIT_ID_4";
        public static String ID_FIVE = "YOUR_AD_UNIT_ID_5";
    }

    /**
     * MoPub units MainActivity releases on destroy: the resume and the vapp splash insert.
     */
    public static class AdSlot {
        /**
         * Final copies of HashAdIds values taken at class initialization.
         */
        public static final String MAIN_PRIMARY = HashAdIds.ID_ONE;
        public static final String MAIN_SECONDARY = HashAdIds.ID_TWO;
    }

    /**
     * AdMob ids in use, set from the remote config through AdPolicy.applyAdId. The defaults are
     * the placeholder units, never null, since the handlers key their instances by id.
     */
    public static class AdmobIds {
        /**
         * appId goes to MobileAds.initialize in AdManager.init; mainBanner is the unit
         * loadNativeBanner asks the AdMob handler for.
         */
        public static String appId = AdMobUnitIds.ADMOB_APP_ID;
        public static String mainBanner = AdMobUnitIds.ADMOB_UNIT_1;
        public static String mainBanner2 = AdMobUnitIds.ADMOB_UNIT_2;
        public static String mainBanner3 = AdMobUnitIds.ADMOB_UNIT_3;
        public static String mainInsert = AdMobUnitIds.ADMOB_UNIT_4;
        public static String mainInsert2 = AdMobUnitIds.ADMOB_UNIT_5;
        public static String mainInsert3 = AdMobUnitIds.ADMOB_UNIT_6;
        public static String resumeInsert = AdMobUnitIds.ADMOB_UNIT_7;
        public static String resumeInsert2 = AdMobUnitIds.ADMOB_UNIT_8;
        public static String resumeInsert3 = AdMobUnitIds.ADMOB_UNIT_9;
        public static String backgroundInsert = AdMobUnitIds.ADMOB_UNIT_10;
        public static String backgroundInsert2 = AdMobUnitIds.ADMOB_UNIT_11;
        public static String backgroundInsert3 = AdMobUnitIds.ADMOB_UNIT_12;
        public static String vappSplashInsert = AdMobUnitIds.ADMOB_UNIT_13;
        public static String vappSplashInsert2 = AdMobUnitIds.ADMOB_UNIT_14;
        public static String shortcutExit = AdMobUnitIds.ADMOB_UNIT_15;
        public static String shortcutExit2 = AdMobUnitIds.ADMOB_UNIT_16;
    }

    /**
     * Facebook placements in use, one per insert scene, set like AdmobIds.
     */
    public static class FacebookIds {
        /**
         * Defaults come from FacebookPlacementIds.
         */
        public static String mainInsert = FacebookPlacementIds.FB_PLACEMENT_ONE;
        public static String resumeInsert = FacebookPlacementIds.FB_PLACEMENT_TWO;
        public static String vappSplashInsert = FacebookPlacementIds.FB_PLACEMENT_THREE;
        public static String shortcutInsert = FacebookPlacementIds.FB_PLACEMENT_FOUR;
        public static String backgroundInsert = FacebookPlacementIds.FB_PLACEMENT_FIVE;
    }

    /**
     * Names under which ad ids are stored, as opposed to the ids themselves; the five _NEW_FB keys
     * name the same five insert scenes as the fields of FacebookIds.
     */
    public interface AdUnitKeys {
        String APP_ID = "ads_id_app";
        String MAIN_BANNER = "ads_id_main_banner";
        String MAIN_BANNER_2 = "ads_id_main_banner_2";
        String MAIN_BANNER_3 = "ads_id_main_banner_3";
        String MAIN_INSERT = "ads_id_main_insert";
        String MAIN_INSERT_2 = "ads_id_main_insert_2";
        String MAIN_INSERT_3 = "ads_id_main_insert_3";
        String RESUME_INSERT = "ads_id_resume_insert";
        String RESUME_INSERT_2 = "ads_id_resume_insert_2";
        String RESUME_INSERT_3 = "ads_id_resume_insert_3";
        String VAPP_SPLASH_INSERT = "ads_id_vapp_splash_insert";
        String VAPP_SPLASH_INSERT_2 = "ads_id_vapp_splash_insert_2";
        String VAPP_SPLASH_INSERT_3 = "ads_id_vapp_splash_insert_3";
        String BACKGROUND_INSERT = "ads_id_background_insert";
        String BACKGROUND_INSERT_2 = "ads_id_background_insert_2";
        String BACKGROUND_INSERT_3 = "ads_id_background_insert_3";
        String SHORTCUT_EXIT = "ads_id_shortcut_exit";
        String SHORTCUT_EXIT_2 = "ads_id_shortcut_exit_2";
        String SHORTCUT_EXIT_3 = "ads_id_shortcut_exit_3";
        String MAIN_INSERT_NEW_FB = "ads_id_main_insert_new_fb";
        String RESUME_INSERT_NEW_FB = "ads_id_resume_insert_new_fb";
        String BACKGROUND_INSERT_NEW_FB = "ads_id_background_insert_new_fb";
        String SHORTCUT_INSERT_NEW_FB = "ads_id_shortcut_insert_new_fb";
        String VAPP_SPLASH_INSERT_NEW_FB = "ads_id_vapp_splash_insert_new_fb";
    }

    /**
     * 广告平台
     */
    public interface AdPlacementCodes {
        /**
         * Compared as strings: getSourcePriority turns each JSON entry into a string and
         * getHandler looks it up; a code outside these five has no handler and is skipped.
         */
        String FACEBOOK = "1001";
        String ADMOB = "1002";
        String APPNEXT = "1003";
        String LOCAL = "1004";
        String MOPUB = "1005";
    }

    /**
     * 广告类型
     */
    public enum AdFormat {
        /**
         * releaseAd destroys MoPub units as INSERT; loadNativeBanner asks for a NATIVE AdMob
         * instance.
         */
        BANNER, INSERT, NATIVE
    }

    /**
     * AdMob 广告单元
     */
    public static class AdMobUnitIds {
        /**
         * Defaults for AdmobIds: ADMOB_APP_ID seeds appId, and units 1 to 16 seed the slot fields
         * in declaration order.
         */
        public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
        public static String ADMOB_UNIT_1 = "YOUR_ADMOB_UNIT_ID_1";
        public static String ADMOB_UNIT_2 = "YOUR_ADMOB_UNIT_ID_2";
        public static String ADMOB_UNIT_3 = "YOUR_ADMOB_UNIT_ID_3";
        public static String ADMOB_UNIT_4 = "YOUR_ADMOB_UNIT_ID_4";
        public static String ADMOB_UNIT_5 = "YOUR_ADMOB_UNIT_ID_5";
        public static String ADMOB_UNIT_6 = "YOUR_ADMOB_UNIT_ID_6";
        public static String ADMOB_UNIT_7 = "YOUR_ADMOB_UNIT_ID_7";
        public static String ADMOB_UNIT_8 = "YOUR_ADMOB_UNIT_ID_8";
        public static String ADMOB_UNIT_9 = "YOUR_ADMOB_UNIT_ID_9";
        public static String ADMOB_UNIT_10 = "YOUR_ADMOB_UNIT_ID_10";
        public static String ADMOB_UNIT_11 = "YOUR_ADMOB_UNIT_ID_11";
        public static String ADMOB_UNIT_12 = "YOUR_ADMOB_UNIT_ID_12";
        public static String ADMOB_UNIT_13 = "YOUR_ADMOB_UNIT_ID_13";
        public static String ADMOB_UNIT_14 = "YOUR_ADMOB_UNIT_ID_14";
        public static String ADMOB_UNIT_15 = "YOUR_ADMOB_UNIT_ID_15";
        public static String ADMOB_UNIT_16 = "YOUR_ADMOB_UNIT_ID_16";
        public static String ADMOB_UNIT_17 = "YOUR_ADMOB_UNIT_ID_17";
        public static String ADMOB_UNIT_18 = "YOUR_ADMOB_UNIT_ID_18";
        public static String ADMOB_UNIT_19 = "YOUR_ADMOB_UNIT_ID_19";
        public static String ADMOB_UNIT_20 = "YOUR_ADMOB_UNIT_ID_20";
    }
}
