/*
 * Reads and writes the app's persistent settings through PrefHelper, one preference key per
 * setting, under the string constants declared at the top. Each setting is a static getter/setter
 * pair. Most getters supply a fixed default for a key that was never written. The per-slot ad
 * getters instead take the default from the caller. A few setters clamp or filter their input, one
 * counter caps itself and also bumps a second counter, and one getter falls back to reading an int
 * when reading a long throws. The only state kept outside PrefHelper is cachedFlag, which lives in
 * memory.
 */
package ad.network;

import com.oblelor.mulapp.dualspace.account.util.pref.PrefHelper;

import java.util.HashMap;

public class AppSettings {
	private final static String SHORTCUT_INSERTAD_ENABLE_KEY = "key_shortcut_insertad_enable";
	private final static String MAIN_BANNER_ENABLE_KEY = "key_main_banner_enable";
	private final static String NEW_USER_AD_AVOID_TIME_KEY = "key_new_user_ad_avoid_time";
	private final static String BG_INSERT_AVOID_NEWUSER_TIME_KEY = "key_bg_insert_avoid_newuser_time";
	private final static String INSERT_AD_INTERVAL_KEY = "key_insert_ad_interval";
	private final static String INSERT_AD_TIME_KEY = "key_insert_ad_time";
	private final static String EXPERIENCED_DUAL_KEY = "key_experienced_dual";
	private final static String FIVE_STAR_INTERVAL_DAY_KEY = "key_five_star_interval_day";
	private final static String FIVE_STAR_SUBMIT_KEY = "key_five_start_sumbit";
	private final static String VIP_NO_AD_KEY = "key_is_vip_not_ad";
	private final static String MAIN_AD_SHOW_TAG_KEY = "key_main_ad_show_tag";
	private final static String HTTP_REQ_CACHE_TIME_KEY = "key_http_req_cache_time";
	private final static String LAST_HTTP_REQ_TIME_KEY = "key_last_http_req_time";
	private final static String SHARE_OPEN_APP_NUM_KEY = "key_share_open_app_num";
	private final static String SHARE_OPEN_INTERVAL_TIME_KEY = "key_share_open_interval_time";
	private final static String SHARE_OPEN_LAST_TIME_KEY = "key_share_open_last_time";
	private final static String ENTER_APP_COUNT_SHARE_KEY = "key_enter_app_count_share";
	private final static String SHARE_DIALOG_SHOW_KEY = "key_share_dialog_show";
	private final static String APP_CURRENT_VERSION_KEY = "key_app_current_version";
	private final static String UPDATE_DATA_KEY = "key_update_data";
	private final static String UPDATE_WHATSAPP_VERSION_KEY = "key_update_whatsapp_version";
	private final static String RCMD_CUSTOM_IMG_PATH_PREFIX_KEY = "key_rcmd_custom_img_path_prefix";
	private final static String RCMD_CUSTOM_JSON_DATA_PREFIX_KEY = "key_rcmd_custom_json_data_prefix";
	private final static String FEEDBACK_CONTACT_KEY = "key_feedback_contact";

	private final static String APPWALL_BANNER_ENABLE_KEY = "key_appwall_banner_enable";
	private final static String LOCAL_DEL_RECOMMEND_APPS_KEY = "local_del_recommend_apps";
	private final static String LAST_RCMD_AD_REQ_TIME_KEY = "key_last_rcmd_ad_req_time";

	/**
	 * Appended after a caller-chosen key by setSourcePriority/getSourcePriority, so each caller
	 * key gets its own stored priority string.
	 */
	private final static String SOURCE_PRIORITY_SUFFIX = "_source_priority_suffix";
	private final static String BACK_INSERT_MAX_VERSION_KEY = "key_back_insert_max_version";
	private final static String SHORTCUT_INSERT_MAX_VERSION_KEY = "key_shortcut_insert_max_version";

	private final static String LAST_POP_UPDATE_TIME_KEY = "key_last_pop_update_time";
	private final static String LAST_FIVE_STAR_SHOW_TIME_KEY = "key_last_show_five_star_time";
	private final static String ENTER_APP_COUNT_KEY = "key_enter_app_count";
	private final static String FIRST_OPEN_SHOW_GUIDE_KEY = "key_first_open_show_guide";
	private final static String FIRST_OPEN_SHOW_ADD_FLAG_KEY = "key_first_open_show_add_flag";

	//插屏广告时间
	private final static String MAIN_INSERT_AD_TIME_KEY = "key_main_insert_ad_time";
	private final static String RESUME_INSERT_AD_TIME_KEY = "key_resume_insert_ad_time";
	private final static String VAPP_SPLASH_INSERT_AD_TIME_KEY = "key_vapp_splash_insert_ad_time";
	private final static String BG_SCREEN_ON_INSERT_AD_TIME_KEY = "key_bg_screen_on_insert_ad_time";
	private final static String SHORTCUT_INSERT_AD_TIME_KEY = "key_shortcut_insert_ad_time";

	//广告sourceID
	private final static String MAIN_INSERTAD_SOURCE_KEY = "key_main_insertad_source";
	private final static String RESUME_INSERTAD_SOURCE_KEY = "key_resume_insertad_source";
	private final static String SHORTCUT_INSERTAD_SOURCE_KEY = "key_shortcut_insertad_source";
	private final static String VAPP_SPLASH_INSERTAD_SOURCE_KEY = "key_vapp_splash_insertad_source";
	private final static String BG_SCREEN_ON_INSERTAD_SOURCE_KEY = "key_bg_screen_on_insertad_source";
	private final static String MAIN_BANNER_SOURCE_KEY = "key_main_banner_source";

	//广告间隔
	private final static String MAIN_INSERTAD_INTERVAL_KEY = "key_main_insertad_interval";
	private final static String RESUME_INSERTAD_INTERVAL_KEY = "key_resume_insertad_interval";
	private final static String SHORTCUT_INSERTAD_INTERVAL_KEY = "key_shortcut_insertad_interval";
	private final static String VAPP_SPLASH_INSERTAD_INTERVAL_KEY = "key_vapp_splash_insertad_interval";
	private final static String BG_SCREEN_ON_INSERTAD_INTERVAL_KEY = "key_bg_screen_on_insertad_interval";
	
	//广告开关
	private final static String MAIN_INSERTAD_ENABLE_KEY = "key_main_insertad_enable";
	private final static String RESUME_INSERTAD_ENABLE_KEY = "key_resume_insertad_enable";
	private final static String VAPP_SPLASH_INSERTAD_ENABLE_KEY = "key_vapp_splash_insertad_enable";
	private final static String BG_SCREEN_ON_INSERTAD_ENABLE_KEY = "key_bg_screen_on_insertad_enable";
	
	/**
	 * 本地化的应用信息由于被用户删除的情况
	 */
	public static void setRecommendDeletedApps(HashMap<String, String> converted) {
		// RecommendAppManager loads this map when it is built and writes it back from
		// saveIgnoredPackages. Its keys are package names the user removed from the
		// recommendations.
		PrefHelper.putMap(LOCAL_DEL_RECOMMEND_APPS_KEY,converted);
	}
	
	public static HashMap<String, String> getRecommendDeletedApps() {
		return PrefHelper.getMap(LOCAL_DEL_RECOMMEND_APPS_KEY);
	}
	
	public static void setExperiencedDual(boolean has) {
		PrefHelper.putBoolean(EXPERIENCED_DUAL_KEY,has);
	}
	
	public static boolean isExperiencedDual() {
		// False until setExperiencedDual has been called at least once.
		return PrefHelper.getBoolean(EXPERIENCED_DUAL_KEY,false);
	}
	
	public static void setFiveStarIntervalDay(int day) {
		// Values of zero or below are stored as 1, so the interval can never be zero or negative:
		// setFiveStarIntervalDay(0) and setFiveStarIntervalDay(-5) both store 1.
		if(day<=0)
		day = 1;
		PrefHelper.putInt(FIVE_STAR_INTERVAL_DAY_KEY,day);
	}
	
	public static int getFiveStarIntervalDay() {
		// Returns 7 when no interval has ever been stored.
		return PrefHelper.getInt(FIVE_STAR_INTERVAL_DAY_KEY,7);
	}
	
	public static void setFiveStarSubmitted(boolean submit) {
		PrefHelper.putBoolean(FIVE_STAR_SUBMIT_KEY,submit);
	}

	public static boolean isFiveStarSubmitted() {
		return PrefHelper.getBoolean(FIVE_STAR_SUBMIT_KEY,false);
	}
	
	public static void setVipNoAd(boolean simNoDivert) {
		PrefHelper.putBoolean(VIP_NO_AD_KEY,simNoDivert);
	}

	public static boolean isVipNoAd() {
		return PrefHelper.getBoolean(VIP_NO_AD_KEY,false);
	}
	
	
	//评分弹窗弹出时间
	public static void markFiveStarShown() {
		// Stores the wall-clock milliseconds at the moment of the call. getLastFiveStarShowTime
		// returns 0 until this runs, which is earlier than any current System.currentTimeMillis
		// value.
		PrefHelper.putLong(LAST_FIVE_STAR_SHOW_TIME_KEY,System.currentTimeMillis());
	}

	public static long getLastFiveStarShowTime() {
		return PrefHelper.getLong(LAST_FIVE_STAR_SHOW_TIME_KEY,0L);
	}
	
	public static void incrementEnterAppCount() {
		// Read, add one, then cap at 10, so the stored count stays within 0..10 here. A stored 10
		// becomes 11 and is written back as 10.
		int count = getEnterAppCount();
		count += 1;
		if(count > 10) {
			count = 10;
		}
		PrefHelper.putInt(ENTER_APP_COUNT_KEY,count);
		// The share counter is bumped on every call, even when the count above is already capped,
		// and it has no cap of its own.
		incrementEnterAppCountShare();
	}

	public static int getEnterAppCount() {
		return PrefHelper.getInt(ENTER_APP_COUNT_KEY,0);
	}
	
	//更新弹窗弹出时间
	public static void markLastPopUpdateTime() {
		// Same pattern as markFiveStarShown: the current time is stored, and the getter yields 0
		// until the first call.
		PrefHelper.putLong(LAST_POP_UPDATE_TIME_KEY,System.currentTimeMillis());
	}

	public static long getLastPopUpdateTime() {
		return PrefHelper.getLong(LAST_POP_UPDATE_TIME_KEY,0L);
	}

	//是否已显示过首次指导弹窗
	public static void setFirstOpenGuideShown() {
		// One-way flag: no method here writes false to this key, so once set it stays set.
		PrefHelper.putBoolean(FIRST_OPEN_SHOW_GUIDE_KEY,true);
	}
	
	public static boolean isFirstOpenGuideShown() {
		return PrefHelper.getBoolean(FIRST_OPEN_SHOW_GUIDE_KEY,false);
	}
	
	public static void setFirstOpenAddFlag() {
		// Also one-way. RecommendAppManager reads it to decide whether to cap its list at
		// MAX_RECOMMEND_COUNT.
		PrefHelper.putBoolean(FIRST_OPEN_SHOW_ADD_FLAG_KEY,true);
	}
	
	public static boolean isFirstOpenAddFlag() {
		return PrefHelper.getBoolean(FIRST_OPEN_SHOW_ADD_FLAG_KEY,false);
	}
	
	//仅保存在内存中，不持久化
	private static boolean cachedFlag = false;
	public static void setCachedFlag(boolean value) {
		// Not written to PrefHelper, so every new process starts again from false.
		cachedFlag=value;
	}
	
	public static boolean isCachedFlag() {
		return cachedFlag;
	}
	
	public static void setMainInsertAdTime(long millis) {
		// Each insert-ad slot keeps its own timestamp key, and the caller supplies the millis.
		// Every one of these getters returns 0 until its setter has run.
		PrefHelper.putLong(MAIN_INSERT_AD_TIME_KEY,millis);
	}
	
	public static long getMainInsertAdTime() {
		return PrefHelper.getLong(MAIN_INSERT_AD_TIME_KEY,0L);
	}
	
	public static void setResumeInsertAdTime(long millis) {
		PrefHelper.putLong(RESUME_INSERT_AD_TIME_KEY,millis);
	}
	
	public static long getResumeInsertAdTime() {
		return PrefHelper.getLong(RESUME_INSERT_AD_TIME_KEY,0L);
	}
	
	public static void setVappSplashInsertAdTime(long millis) {
		PrefHelper.putLong(VAPP_SPLASH_INSERT_AD_TIME_KEY,millis);
	}
	
	public static long getVappSplashInsertAdTime() {
		return PrefHelper.getLong(VAPP_SPLASH_INSERT_AD_TIME_KEY,0L);
	}		
	
	public static void setBgScreenOnInsertAdTime(long millis) {
		PrefHelper.putLong(BG_SCREEN_ON_INSERT_AD_TIME_KEY,millis);
	}
	
	public static long getBgScreenOnInsertAdTime() {
		return PrefHelper.getLong(BG_SCREEN_ON_INSERT_AD_TIME_KEY,0L);
	}
	
	public static void setShortcutInsertAdTime(long millis) {
		PrefHelper.putLong(SHORTCUT_INSERT_AD_TIME_KEY,millis);
	}
	
	public static long getShortcutInsertAdTime() {
		return PrefHelper.getLong(SHORTCUT_INSERT_AD_TIME_KEY,0L);
	}
	
	//插屏广告源，主页进，返回进
	public static void setMainInsertAdSource(int source) {
		// The source getters below take their fallback from the caller, so what a slot uses before
		// any source is stored is decided at each call site.
		PrefHelper.putInt(MAIN_INSERTAD_SOURCE_KEY,source);
	}
	
	public static int getMainInsertAdSource(int defaultSource) {
		return PrefHelper.getInt(MAIN_INSERTAD_SOURCE_KEY,defaultSource);
	}
	
	public static void setResumeInsertAdSource(int source) {
		PrefHelper.putInt(RESUME_INSERTAD_SOURCE_KEY,source);
	}
	
	public static int getResumeInsertAdSource(int defaultSource) {
		return PrefHelper.getInt(RESUME_INSERTAD_SOURCE_KEY,defaultSource);
	}
	
	public static void setShortcutInsertAdSource(int source) {
		PrefHelper.putInt(SHORTCUT_INSERTAD_SOURCE_KEY,source);
	}
	
	public static int getShortcutInsertAdSource(int defaultSource) {
		return PrefHelper.getInt(SHORTCUT_INSERTAD_SOURCE_KEY,defaultSource);
	}
	
	public static void setVappSplashInsertAdSource(int source) {
		PrefHelper.putInt(VAPP_SPLASH_INSERTAD_SOURCE_KEY, source);
	}

	public static int getVappSplashInsertAdSource(int defaultSource) {
		return PrefHelper.getInt(VAPP_SPLASH_INSERTAD_SOURCE_KEY,defaultSource);
	}
	
	public static void setBgScreenOnInsertAdSource(int source) {
		PrefHelper.putInt(BG_SCREEN_ON_INSERTAD_SOURCE_KEY,source);
	}
	
	public static int getBgScreenOnInsertAdSource(int defaultSource) {
		return PrefHelper.getInt(BG_SCREEN_ON_INSERTAD_SOURCE_KEY,defaultSource);
	}
	
	//插屏广告间隔
	public static void setMainInsertAdInterval(int interval) {
		// Intervals are stored as given with no range check. Unlike getInsertAdInterval, these
		// getters return the caller's default when unset.
		PrefHelper.putInt(MAIN_INSERTAD_INTERVAL_KEY,interval);
	}
	
	public static int getMainInsertAdInterval(int defaultInterval) {
		return PrefHelper.getInt(MAIN_INSERTAD_INTERVAL_KEY,defaultInterval);
	}
	
	public static void setResumeInsertAdInterval(int interval) {
		PrefHelper.putInt(RESUME_INSERTAD_INTERVAL_KEY,interval);
	}
	
	public static int getResumeInsertAdInterval(int defaultInterval) {
		return PrefHelper.getInt(RESUME_INSERTAD_INTERVAL_KEY,defaultInterval);
	}
	
	public static void setShortcutInsertAdInterval(int interval) {
		PrefHelper.putInt(SHORTCUT_INSERTAD_INTERVAL_KEY,interval);
	}
	
	public static int getShortcutInsertAdInterval(int defaultInterval) {
		return PrefHelper.getInt(SHORTCUT_INSERTAD_INTERVAL_KEY,defaultInterval);
	}
	
	public static void setVappSplashInsertAdInterval(int interval) {
		PrefHelper.putInt(VAPP_SPLASH_INSERTAD_INTERVAL_KEY,interval);
	}
	
	public static int getVappSplashInsertAdInterval(int defaultInterval) {
		return PrefHelper.getInt(VAPP_SPLASH_INSERTAD_INTERVAL_KEY,defaultInterval);
	}
	
	public static void setBgScreenOnInsertAdInterval(int interval) {
		PrefHelper.putInt(BG_SCREEN_ON_INSERTAD_INTERVAL_KEY,interval);
	}
		
	public static int getBgScreenOnInsertAdInterval(int defaultInterval) {
		return PrefHelper.getInt(BG_SCREEN_ON_INSERTAD_INTERVAL_KEY,defaultInterval);
	}
	
	//首页旁边广告位的广告源
	public static void setMainBannerSource(int source) {
		PrefHelper.putInt(MAIN_BANNER_SOURCE_KEY,source);
	}
	
	public static int getMainBannerSource(int defaultSource) {
		return PrefHelper.getInt(MAIN_BANNER_SOURCE_KEY,defaultSource);
	}
	
	//插屏广告开关
	public static void setMainInsertAdEnabled(boolean enabled) {
		// The enable getters return the caller's defaultEnabled only while the key has never been
		// written. After a setter runs, the stored value wins even if it was false.
		PrefHelper.putBoolean(MAIN_INSERTAD_ENABLE_KEY,enabled);
	}
	
	public static boolean isMainInsertAdEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(MAIN_INSERTAD_ENABLE_KEY,defaultEnabled);
	}
	
	public static void setResumeInsertAdEnabled(boolean enabled) {
		PrefHelper.putBoolean(RESUME_INSERTAD_ENABLE_KEY,enabled);
	}
	
	public static boolean isResumeInsertAdEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(RESUME_INSERTAD_ENABLE_KEY,defaultEnabled);
	}
	
	public static void setVappSplashInsertAdEnabled(boolean enabled) {
		PrefHelper.putBoolean(VAPP_SPLASH_INSERTAD_ENABLE_KEY,enabled);
	}
	
	public static boolean isVappSplashInsertAdEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(VAPP_SPLASH_INSERTAD_ENABLE_KEY,defaultEnabled);
	}
	
	public static void setBgScreenOnInsertAdEnabled(boolean enabled) {
		PrefHelper.putBoolean(BG_SCREEN_ON_INSERTAD_ENABLE_KEY,enabled);
	}
	
	public static boolean isBgScreenOnInsertAdEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(BG_SCREEN_ON_INSERTAD_ENABLE_KEY,defaultEnabled);
	}
	
	public static void setShortcutInsertAdEnabled(boolean enabled) {
		PrefHelper.putBoolean(SHORTCUT_INSERTAD_ENABLE_KEY,enabled);
	}
	
	public static boolean isShortcutInsertAdEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(SHORTCUT_INSERTAD_ENABLE_KEY,defaultEnabled);
	}
	//主页旁边广告位的开关
	public static void setMainBannerEnabled(boolean enabled) {
		PrefHelper.putBoolean(MAIN_BANNER_ENABLE_KEY,enabled);
	}
	
	public static boolean isMainBannerEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(MAIN_BANNER_ENABLE_KEY,defaultEnabled);
	}
	
	public static void setNewUserAdAvoidTime(int minutes) {
		// Stored raw with no unit conversion. The parameter names say minutes here and days in
		// setBgInsertAvoidNewUserTime, and callers must keep to those units.
		PrefHelper.putInt(NEW_USER_AD_AVOID_TIME_KEY,minutes);
	}
	
	public static int getNewUserAdAvoidTime(int defaultTime) {
		return PrefHelper.getInt(NEW_USER_AD_AVOID_TIME_KEY,defaultTime);
	}
	
	public static void setBgInsertAvoidNewUserTime(int days) {
		PrefHelper.putInt(BG_INSERT_AVOID_NEWUSER_TIME_KEY,days);
	}
	
	public static int getBgInsertAvoidNewUserTime(int defaultDays) {
		return PrefHelper.getInt(BG_INSERT_AVOID_NEWUSER_TIME_KEY,defaultDays);
	}
	
	public static void setMainAdShowTag(int tag, Boolean isForce) {
		// A tag above 10 is dropped unless isForce is true. For example, tag 5 is stored, tag 12
		// is ignored, and tag 12 with isForce true is stored. isForce is a Boolean that gets
		// unboxed here, so it must not be null.
		if (isForce || tag <= 10) {
			PrefHelper.putInt(MAIN_AD_SHOW_TAG_KEY, tag);
		}		
	}
	
	public static void setAppwallBannerEnabled(boolean enabled) {
		PrefHelper.putBoolean(APPWALL_BANNER_ENABLE_KEY, enabled);
	}
	public static boolean isAppwallBannerEnabled(boolean defaultEnabled) {
		return PrefHelper.getBoolean(APPWALL_BANNER_ENABLE_KEY,defaultEnabled);
	}

	public static int getMainAdShowTag() {
		// Returns 0 until setMainAdShowTag has stored a value.
		return PrefHelper.getInt(MAIN_AD_SHOW_TAG_KEY,0);
	}
	
	public static void setHttpReqCacheTime(int minutes) {
		PrefHelper.putInt(HTTP_REQ_CACHE_TIME_KEY,minutes);
	}
	
	public static int getHttpReqCacheTime() {
		// Returns 240 when no cache time has been stored. The setter's parameter name gives the
		// unit as minutes.
		return PrefHelper.getInt(HTTP_REQ_CACHE_TIME_KEY,240);
	}
	
	public static void setLastHttpReqTime(long millis) {
		PrefHelper.putLong(LAST_HTTP_REQ_TIME_KEY,millis);
	}

	/**
	 * Pairs with getHttpReqCacheTime: both values are stored separately, and any check combining
	 * them is done by the caller.
	 */
	public static long getLastHttpReqTime() {
		return PrefHelper.getLong(LAST_HTTP_REQ_TIME_KEY,0L);
	}
	
	public static void setInsertAdInterval(int interval) {
		PrefHelper.putInt(INSERT_AD_INTERVAL_KEY,interval);
	}

	public static int getInsertAdInterval() {
		// The older single-slot interval and time default to 0, unlike the per-slot getters, which
		// take a caller default.
		return PrefHelper.getInt(INSERT_AD_INTERVAL_KEY,0);
	}
	
	public static void setInsertAdTime(long millis) {
		PrefHelper.putLong(INSERT_AD_TIME_KEY,millis);
	}

	public static long getInsertAdTime() {
		return PrefHelper.getLong(INSERT_AD_TIME_KEY,0L);
	}
	
	public static void setUpdateWhatsappVersion(long ver) {
		PrefHelper.putLong(UPDATE_WHATSAPP_VERSION_KEY,ver);
	}

	public static long getUpdateWhatsappVersion() {
		// Falls back to -1 when nothing is stored, and the same fallback is used on the int path.
		long ver = -1;
		try {
			// If the long read throws, the error is reported and the key is read again as an int.
			// The int is widened into the long result.
			ver = PrefHelper.getLong(UPDATE_WHATSAPP_VERSION_KEY,-1L);
		} catch (Throwable t) {
			CrashReporter.report(t);
			// the value may have been stored as an int
			ver = PrefHelper.getInt(UPDATE_WHATSAPP_VERSION_KEY,-1);
		}
		return ver;
	}
	
	public static void setRcmdCustomImgPath(String className,String path) {
		// The key is the prefix joined directly to className, so each className has its own entry.
		// Both getters return "" when nothing is stored for that className.
		PrefHelper.putString(RCMD_CUSTOM_IMG_PATH_PREFIX_KEY+className,path);
	}

	public static String getRcmdCustomImgPath(String className) {
		return PrefHelper.getString(RCMD_CUSTOM_IMG_PATH_PREFIX_KEY+className,"");
	}
	
	public static void setRcmdCustomJsonData(String className,String data) {
		PrefHelper.putString(RCMD_CUSTOM_JSON_DATA_PREFIX_KEY+className,data);
	}

	public static String getRcmdCustomJsonData(String className) {
		return PrefHelper.getString(RCMD_CUSTOM_JSON_DATA_PREFIX_KEY+className,"");
	}
	
	public static void setLastRcmdAdReqTime(long millis) {
		PrefHelper.putLong(LAST_RCMD_AD_REQ_TIME_KEY,millis);
	}

	public static long getLastRcmdAdReqTime() {
		return PrefHelper.getLong(LAST_RCMD_AD_REQ_TIME_KEY,0L);
	}
	
	public static int getShareOpenIntervalTime() {
		// Returns 3 when unset.
		return PrefHelper.getInt(SHARE_OPEN_INTERVAL_TIME_KEY,3);
	}
	
	public static void setShareOpenIntervalTime(int val) {
		PrefHelper.putInt(SHARE_OPEN_INTERVAL_TIME_KEY,val);
	}
	
	public static int getShareOpenAppNum() {
		// Returns 20 when unset.
		return PrefHelper.getInt(SHARE_OPEN_APP_NUM_KEY,20);
	}
	
	public static void setShareOpenAppNum(int val) {
		PrefHelper.putInt(SHARE_OPEN_APP_NUM_KEY,val);
	}
	
	public static void incrementEnterAppCountShare() {
		int count = getEnterAppCountShare();
		count += 1;
		// No cap, unlike incrementEnterAppCount. It also grows on every incrementEnterAppCount
		// call, so it counts entries from both paths.
		PrefHelper.putInt(ENTER_APP_COUNT_SHARE_KEY,count);
	}

	public static int getEnterAppCountShare() {
		return PrefHelper.getInt(ENTER_APP_COUNT_SHARE_KEY,0);
	}
	
	public static void markShareOpenLastTime() {
		// Stores the current time. getShareOpenLastTime returns 0 until the first call.
		PrefHelper.putLong(SHARE_OPEN_LAST_TIME_KEY,System.currentTimeMillis());
	}

	public static long getShareOpenLastTime() {
		return PrefHelper.getLong(SHARE_OPEN_LAST_TIME_KEY,0L);
	}
	
	public static boolean isShareDialogShown() {
		// False until setShareDialogShown(true) has been called.
		return PrefHelper.getBoolean(SHARE_DIALOG_SHOW_KEY,false);
	}
	
	public static void setShareDialogShown(boolean shown) {
		PrefHelper.putBoolean(SHARE_DIALOG_SHOW_KEY,shown);
	}
	
	public static boolean isAppVersionCurrent() {
		// True only when the stored string equals the one markAppVersionCurrent writes. With
		// nothing stored, the default string differs, so the result is false.
		String version = PrefHelper.getString(APP_CURRENT_VERSION_KEY,"1.3.9");
		if (version.equals("3.0.6")) {
			return true;
		}
		return false;
	}

	public static void markAppVersionCurrent() {
		// Always writes the same fixed string, which makes every later isAppVersionCurrent call
		// return true.
		PrefHelper.putString(APP_CURRENT_VERSION_KEY,"3.0.6");
	}
	
	public static void setUpdateData(String data){
		PrefHelper.putString(UPDATE_DATA_KEY,data);
	}
	
	public static String getUpdateData(){
		// Returns "" when no update data has been stored.
		return PrefHelper.getString(UPDATE_DATA_KEY,"");
	}
	public static boolean isFlagSet(String flag) {
		// The caller's string is used as the key itself, so it shares one key space with the
		// constants above. Once markFlagSet runs, nothing here clears the flag.
		return PrefHelper.getBoolean(flag,false);
	}
	public static void markFlagSet(String flag) {
		PrefHelper.putBoolean(flag,true);
	}

	public static String getFeedbackContact() {
		return PrefHelper.getString(FEEDBACK_CONTACT_KEY,"");
	}
	public static void setFeedbackContact(String contact) {
		PrefHelper.putString(FEEDBACK_CONTACT_KEY,contact);
	}
	//广告源优先级
	public static void setSourcePriority(String key, String sourcePriority) {
		// The stored key is the caller key plus SOURCE_PRIORITY_SUFFIX. An unset key reads back as
		// "".
		PrefHelper.putString(key+SOURCE_PRIORITY_SUFFIX, sourcePriority);
	}

	public static String getSourcePriority(String key) {
		return PrefHelper.getString(key+SOURCE_PRIORITY_SUFFIX, "");
	}
	//后台插屏广告显示最高版本
	public static void setBackInsertMaxVersion(int version) {
		PrefHelper.putInt(BACK_INSERT_MAX_VERSION_KEY, version);
	}
	
	public static int getBackInsertMaxVersion() {
		// Both max-version getters return 0 when unset, and the value is stored as given.
		return PrefHelper.getInt(BACK_INSERT_MAX_VERSION_KEY, 0);
	}
	
	//快捷广告显示的最高版本
	public static void setShortcutInsertMaxVersion(int version) {
		PrefHelper.putInt(SHORTCUT_INSERT_MAX_VERSION_KEY,version);
	}
	
	public static int getShortcutInsertMaxVersion() {
		return PrefHelper.getInt(SHORTCUT_INSERT_MAX_VERSION_KEY, 0);
	}

	private final static String API_BASE_URL_KEY = "key_api_base_url";
	private final static String STATS_URL_KEY = "key_stats_url";
	private final static String WHATSAPP_APK_URL_KEY = "key_whatsapp_apk_url";

	/**
	 * Base URL of the module server ApiClient posts to; "" (the default) means no server.
	 */
	public static String getApiBaseUrl() {
		return PrefHelper.getString(API_BASE_URL_KEY, "");
	}

	public static void setApiBaseUrl(String url) {
		// Writing "" puts this back into the state the getter's doc describes as having no server.
		PrefHelper.putString(API_BASE_URL_KEY, url);
	}

	public static String getStatsUrl() {
		// Falls back to a fixed built-in address until setStatsUrl stores another.
		return PrefHelper.getString(STATS_URL_KEY, "http://apse.s.stats.example/sstart");
	}

	public static void setStatsUrl(String url) {
		PrefHelper.putString(STATS_URL_KEY, url);
	}

	public static String getWhatsappApkUrl() {
		// Falls back to the download URL constant from the downloader class until
		// setWhatsappApkUrl stores another.
		return PrefHelper.getString(WHATSAPP_APK_URL_KEY, WhatsAppDownloader.DOWNLOAD_URL);
	}

	public static void setWhatsappApkUrl(String url) {
		PrefHelper.putString(WHATSAPP_APK_URL_KEY, url);
	}
}
