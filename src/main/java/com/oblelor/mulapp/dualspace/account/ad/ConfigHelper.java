/*
 * Fetches remote ad and app configuration and saves it into AppSettings and AdPolicy.
 * scheduleRequests starts a timer that calls requestServiceConfig right away and then every four
 * hours. That method hands one ModuleRequest per config module to ApiClient in a single batch, but
 * only after the cache time stored in AppSettings has passed. Each nested request class gives its
 * API name, sends an empty JSON payload, and in onResult reads the response's errno and data
 * fields, writing values only when errno is 0. GlobalAdConfig both sets the cache time and records
 * the last request time, so it drives the gate for the whole batch, while requestAdConfigIfStale
 * separately fetches recommended-app sections that CleanAppDownloadConfig stores along with their
 * images.
 */
package com.oblelor.mulapp.dualspace.account.ad;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.network.AppSettings;
import ad.network.ApiClient;
import ad.network.CrashReporter;
import ad.network.ImageCache;
import ad.network.LogUtil;
import ad.network.ModuleRequest;
import ad.network.ShareManager;
import ad.network.UpdateManager;
import ad.network.VipManager;
import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.dualspace.account.BuildConfig;

public class ConfigHelper {

	static final String logTag = "ConfigHelper";
	/**
	 * Shared static timer; once it is non-null, later calls to scheduleRequests do nothing.
	 */
	static Timer timer = null;
	public static void scheduleRequests() {
		if(timer==null) { // first only
			timer = new Timer();
	        // A delay of 0 with a four-hour period makes the first run fire at once on the timer's
	        // background thread, so requestServiceConfig runs off the caller's thread.
	        timer.schedule(new TimerTask() {
				@Override
				public void run() {
					requestServiceConfig();
				}
	        }, 0, TimeUnit.HOURS.toMillis(4));
		}
	}

	/**
	 * Sends the batch only when the cache window has passed. Example: with a cache time of 60 and
	 * a last request 30 minutes ago, 30 is below 60 minutes and nothing is sent; at 61 minutes the
	 * batch goes out. A cache time of 0 lets every call through.
	 */
	public static void requestServiceConfig() {
		// get request cache time
		int cacheTime = AppSettings.getHttpReqCacheTime();
		// Only GlobalAdConfig.onResult writes this, and only on errno 0, so if that module fails
		// the time is not advanced and the next timer tick sends the whole batch again.
		long lastRequestTime = AppSettings.getLastHttpReqTime();

		if((System.currentTimeMillis()-lastRequestTime) >= TimeUnit.MINUTES.toMillis(cacheTime)) {
			// All entries go to ApiClient in one call; each module's result comes back through its
			// own onResult.
			ArrayList<ModuleRequest> requests = new ArrayList<>();

			requests.add(new UpdateManager.UpdateConfigCallback());

			requests.add(new BannerConfig());
			requests.add(new MainInsertConfig());
			requests.add(new ResumeInsertConfig());
			requests.add(new VappSplashInsertConfig());
			requests.add(new GlobalAdConfig());
			requests.add(new BackgroundInsertConfig());
			requests.add(new ShortcutInsertConfig());

			requests.add(new ShareManager.ShareConfigCallback());

			requests.add(new WhatsappUpdateConfig());

			requests.add(new AdAppWallConfig());
			
			ApiClient.getInstance().fetchModulesAsync(requests);
			LogUtil.info(logTag, "****request service config****");
		}
	}

	/**
	 * Limits the recommended-app fetch to once every ten minutes for users who are not VIP; VIP
	 * users never send it.
	 */
	public static void requestAdConfigIfStale() {
		if(!VipManager.getInstance().isVip) {
			long lastReqTime = AppSettings.getLastRcmdAdReqTime();
			if((System.currentTimeMillis()-lastReqTime) >= TimeUnit.MINUTES.toMillis(10)) {
				// The timestamp is saved before the request is sent, so a failed request still
				// blocks retries for the next ten minutes.
				AppSettings.setLastRcmdAdReqTime(System.currentTimeMillis());
				// A new instance is built on each call, so its set of cached paths starts empty
				// for every fetch.
				ApiClient.getInstance().fetchModuleAsync(new CleanAppDownloadConfig());
			}
		}

	}

	public static class BannerConfig implements ModuleRequest {

		public static final String apiName = "getGuojiAdBanner";
		
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							AppSettings.setMainBannerEnabled(resultData.optBoolean("is_show"));
							// Source and ad id are written only while showing; when is_show is
							// false the values stored earlier stay in place.
							if(resultData.optBoolean("is_show")) {
								// Any source other than "appnext", including a missing one that
								// optString returns as "", stores 2.
								if(resultData.optString("source").equals("appnext"))
									AppSettings.setMainBannerSource(3);
								else
									AppSettings.setMainBannerSource(2);
								AdPolicy.saveAdId("ads_id_main_banner", resultData.optString("ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}

	public static class MainInsertConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdChaping";
		
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							// A missing show_interval is stored as 0 and missing ad id keys as
							// empty strings, which are passed to saveAdId unchanged.
							AppSettings.setMainInsertAdEnabled(resultData.optBoolean("is_show"));
							if(resultData.optBoolean("is_show")) {
								AppSettings.setSourcePriority(AdPlacement.AdOrigin.MAIN_INSERT, resultData.optString("priority"));
								AppSettings.setMainInsertAdInterval(resultData.optInt("show_interval"));
								AdPolicy.saveAdId("ads_id_main_insert", resultData.optString("ad_id"));
								AdPolicy.saveAdId("ads_id_main_insert_2", resultData.optString("admob_ad_id_2"));
								AdPolicy.saveAdId("ads_id_main_insert_3", resultData.optString("admob_ad_id_3"));
								AdPolicy.saveAdId("ads_id_main_insert_new_fb", resultData.optString("new_facebook_ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}
	public static class ResumeInsertConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdHfzjmChaping";

		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							// Same parsing as MainInsertConfig, using the resume-insert settings
							// and ad id names.
							AppSettings.setResumeInsertAdEnabled(resultData.optBoolean("is_show"));
							if(resultData.optBoolean("is_show")) {
								AppSettings.setSourcePriority(AdPlacement.AdOrigin.RESUME_INSERT, resultData.optString("priority"));
								AppSettings.setResumeInsertAdInterval(resultData.optInt("show_interval"));
								AdPolicy.saveAdId("ads_id_resume_insert", resultData.optString("ad_id"));
								AdPolicy.saveAdId("ads_id_resume_insert_2", resultData.optString("admob_ad_id_2"));
								AdPolicy.saveAdId("ads_id_resume_insert_3", resultData.optString("admob_ad_id_3"));
								AdPolicy.saveAdId("ads_id_resume_insert_new_fb", resultData.optString("new_facebook_ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}
	public static class VappSplashInsertConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdKaiping";
		
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							// Same parsing as MainInsertConfig, using the vapp splash settings and
							// ad id names.
							AppSettings.setVappSplashInsertAdEnabled(resultData.optBoolean("is_show"));
							if(resultData.optBoolean("is_show")) {
								AppSettings.setSourcePriority(AdPlacement.AdOrigin.VAPP_SPLASH_INSERT, resultData.optString("priority"));
								AppSettings.setVappSplashInsertAdInterval(resultData.optInt("show_interval"));
								AdPolicy.saveAdId("ads_id_vapp_splash_insert", resultData.optString("ad_id"));
								AdPolicy.saveAdId("ads_id_vapp_splash_insert_2", resultData.optString("admob_ad_id_2"));
								AdPolicy.saveAdId("ads_id_vapp_splash_insert_3", resultData.optString("admob_ad_id_3"));
								AdPolicy.saveAdId("ads_id_vapp_splash_insert_new_fb", resultData.optString("new_facebook_ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}
	public static class GlobalAdConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdGlobalConfig";
		
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							// Missing numbers are stored as 0; data_cache_time becomes the minute
							// window that requestServiceConfig checks before sending the next
							// batch.
							AppSettings.setNewUserAdAvoidTime(resultData.optInt("new_user_guanggao_pingbi"));
							AppSettings.setFiveStarIntervalDay(resultData.optInt("vote_days"));
							AppSettings.setHttpReqCacheTime(resultData.optInt("data_cache_time"));
							AppSettings.setInsertAdInterval(resultData.optInt("insert_ad_intervals"));
							AppSettings.setBackInsertMaxVersion(resultData.optInt("backinsert_version"));
							AppSettings.setShortcutInsertMaxVersion(resultData.optInt("shortcutinsert_version"));
							AdPolicy.saveAdId("ads_id_app", resultData.optString("app_id"));
						}
						// Set whenever errno is 0, even when data is absent, so an empty
						// successful reply still restarts the cache window.
						AppSettings.setLastHttpReqTime(System.currentTimeMillis());
					}
				}
			}
			return true;
		}
	}

	public static class CleanAppDownloadConfig implements ModuleRequest {
		public static final String apiName = "getGuojiCleanAppDownload";
		/**
		 * Collects the local image path of every image handled across all sections of one
		 * response, for ImageCache.removeStaleFiles once all sections are done.
		 */
		private HashSet<String> cachedPaths = new HashSet<>();
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						// An empty data object skips everything, so the stored section data and
						// image files are left as they were.
						if(resultData != null && resultData.length()>0) {
							// The shortcut section is cached only while this build's version code
							// is below the server's maximum; a missing shortcutinsert_version is
							// stored as 0, which no positive version code is below, so the section
							// is skipped.
							if(AppSettings.isShortcutInsertAdEnabled(true)
									&& BuildConfig.VERSION_CODE<AppSettings.getShortcutInsertMaxVersion()) {
								cacheAdSection(RecommendCache.TYPE_SHORTCUT, resultData);
							}
							// A section whose placement is off is not touched here, so its
							// previously stored JSON stays as it was.
							if(AppSettings.isMainBannerEnabled(true))
								cacheAdSection(RecommendCache.TYPE_BANNER, resultData);
							if(AppSettings.isMainInsertAdEnabled(true))
								cacheAdSection(RecommendCache.TYPE_MAIN_INSERT, resultData);
							if(AppSettings.isVappSplashInsertAdEnabled(true))
								cacheAdSection(RecommendCache.TYPE_VAPP_INSERT, resultData);
							if(AppSettings.isResumeInsertAdEnabled(true))
								cacheAdSection(RecommendCache.TYPE_RESUME_INSERT, resultData);
							if(AppSettings.isBgScreenOnInsertAdEnabled(true)
									&& BuildConfig.VERSION_CODE<AppSettings.getBackInsertMaxVersion()) {
								cacheAdSection(RecommendCache.TYPE_BACKGROUND_INSERT, resultData);
							}
							
							// Runs after every enabled section has added its paths, so the set
							// holds each image path this response still refers to.
							ImageCache.removeStaleFiles(cachedPaths);
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * Stores one named section as JSON text and fetches its images that are not yet on disk;
		 * an absent or empty section clears the stored text to "".
		 */
		void cacheAdSection(String name, JSONObject jo) {
			JSONObject section = jo.optJSONObject(name);
			if(section!=null && section.length()!=0) {
				try {
					AppSettings.setRcmdCustomJsonData(name, section.toString());

					JSONArray imgArr = section.optJSONArray("img_urls_ex");
					JSONArray pkgArr = section.optJSONArray("pkg_names");
					List<String> localPaths = new ArrayList<>();
					List<String> missingImgUrls = new ArrayList<>();
					List<String> missingImgPkgs = new ArrayList<>();

					// Images are handled only when both arrays exist, are nonempty and have equal
					// length, because URL i is paired with package i; otherwise the section JSON
					// is still stored but no image is fetched.
					if (imgArr != null && imgArr.length() > 0 && pkgArr != null
							&& imgArr.length() == pkgArr.length()) {
						for (int i = 0; i < imgArr.length(); ++i) {
							String url = imgArr.getString(i);
							String local = ImageCache.imagePathForUrl(url);

							localPaths.add(local);
							// Added even when the path is empty and whether or not the file
							// exists, so every computed path reaches removeStaleFiles.
							cachedPaths.add(local);

							// An empty local path is never treated as missing, so its URL is not
							// downloaded.
							if (!TextUtils.isEmpty(local) && !new File(local).exists()) {
								missingImgUrls.add(url);
								missingImgPkgs.add(pkgArr.getString(i));
							}
						}
					}

					// download missing images only for apps that are not installed
					for (int i = 0; i < missingImgUrls.size(); ++i) {
						// Example: with two missing images whose packages are one installed and
						// one not, only the second image is downloaded, and only if RecommendCache
						// does not already report it as cached.
						if(!AppUtil.isPackageInstalled(missingImgPkgs.get(i))
								&& !RecommendCache.isImageCached(missingImgUrls.get(i))) {
							RecommendCache.downloadImage(missingImgUrls.get(i));
						}
					}
				} catch (JSONException e) {
					// A JSONException while reading the arrays is reported and ends image handling
					// for this section; the section JSON saved above stays stored.
					CrashReporter.report(e);
				}
			} else {
				AppSettings.setRcmdCustomJsonData(name, "");
			}
		}
	}

	public static class ShortcutInsertConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdShortcutChaping";

		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							// Same parsing as the other insert configs, with the ad ids saved
							// under shortcut keys.
							AppSettings.setShortcutInsertAdEnabled(resultData.optBoolean("is_show"));
							if(resultData.optBoolean("is_show")) {
								AppSettings.setSourcePriority(AdPlacement.AdOrigin.SHORTCUT_INSERT, resultData.optString("priority"));
								AppSettings.setShortcutInsertAdInterval(resultData.optInt("show_interval"));
								AdPolicy.saveAdId("ads_id_shortcut_exit", resultData.optString("ad_id"));
								AdPolicy.saveAdId("ads_id_shortcut_exit_2", resultData.optString("admob_ad_id_2"));
								AdPolicy.saveAdId("ads_id_shortcut_exit_3", resultData.optString("admob_ad_id_3"));
								AdPolicy.saveAdId("ads_id_shortcut_insert_new_fb", resultData.optString("new_facebook_ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}
	public static class BackgroundInsertConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdHoutaiChaping";

		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if(success) {
				if(data!=null) {
					int errno = data.optInt("errno");
					if(errno == 0) {
						JSONObject resultData = data.optJSONObject("data");
						if(resultData != null) {
							AppSettings.setBgScreenOnInsertAdEnabled(resultData.optBoolean("is_show"));
							if(resultData.optBoolean("is_show")) {
								AppSettings.setSourcePriority(AdPlacement.AdOrigin.BACKGROUND_INSERT, resultData.optString("priority"));
								AppSettings.setBgScreenOnInsertAdInterval(resultData.optInt("show_interval"));
								// Only this placement also stores a new-user avoid time; a missing
								// value is stored as 0.
								AppSettings.setBgInsertAvoidNewUserTime(resultData.optInt("new_user_avoid_time"));
								AdPolicy.saveAdId("ads_id_background_insert", resultData.optString("ad_id"));
								AdPolicy.saveAdId("ads_id_background_insert_2", resultData.optString("admob_ad_id_2"));
								AdPolicy.saveAdId("ads_id_background_insert_3", resultData.optString("admob_ad_id_3"));
								AdPolicy.saveAdId("ads_id_background_insert_new_fb", resultData.optString("new_facebook_ad_id"));
							}
						}
					}
				}
			}
			return true;
		}
	}
	public static class WhatsappUpdateConfig implements ModuleRequest {
		public static final String apiName = "getWhatsappUpdateConfig";

		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			// A missing whatsapp_version is stored as 0, while an empty data object leaves the
			// stored value unchanged.
			if (success && data != null && data.optInt("errno") == 0) {
				JSONObject joData = data.optJSONObject("data");
				if (joData != null && joData.length() != 0) {
					AppSettings.setUpdateWhatsappVersion(joData.optLong("whatsapp_version"));
				}
			}
			return true;
		}
	}
	public static class AdAppWallConfig implements ModuleRequest {
		public static final String apiName = "getGuojiAdAppWall";
		@Override
		public String getName() {
			return apiName;
		}

		@Override
		public JSONObject getPayload() {
			return new JSONObject();
		}

		@Override
		public boolean onResult(boolean success, JSONObject data) {
			if (success && data != null && data.optInt("errno") == 0) {
				try {
					JSONObject joData = data.optJSONObject("data");
					if (joData != null && joData.length() > 0) {
						// Unlike the other handlers, getBoolean throws when is_show is missing or
						// cannot be read as a boolean; the catch logs it under the API name and
						// keeps the previous setting.
						AppSettings.setAppwallBannerEnabled(joData.getBoolean("is_show"));
					}
				} catch (Throwable e) {
					LogUtil.error(apiName, e);
				}
			}
			return true;
		}
	}
}
