/*
 * Keeps a queue of statistics items and uploads them on one background thread, retrying failures
 * after a growing delay. The sendNormal methods check their arguments, wrap them in a NormalType
 * and enqueue it. enqueue calls scheduleWork, which hands this Runnable to a single-thread
 * executor unless a run is under way or the queue is empty. run drains the queue through
 * flushPending and then posts a delayed check that calls scheduleWork again while items remain.
 * The nested interfaces hold the type and action strings that callers pass in.
 */
package ad.network;

import android.text.TextUtils;

import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Statistics implements Runnable {
    private static final String LOG_TAG = "Statistics";
    /**
     * Created lazily; getInstance is synchronized so that two first callers still share one
     * instance.
     */
    private static Statistics sInstance;
    /**
     * Pending items. The copy-on-write list lets callers add while the worker iterates and
     * removes, because each loop walks its own snapshot.
     */
    CopyOnWriteArrayList<BaseType> list = new CopyOnWriteArrayList<BaseType>();
    /**
     * True while run is executing; scheduleWork submits nothing while it is set.
     */
    private boolean running = false;    //添加一个标志，用来判断当前是否在运行
    /**
     * A single thread, so submitted runs execute one after another and never overlap.
     */
    private ExecutorService executorService;
    /**
     * Current retry delay. It grows by BACKOFF_DELAY on each run that leaves failures and goes
     * back to 0 after a run that sends everything.
     */
    private long backoffMillis;

    private Statistics() {
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取Statistics单例
     * @return Statistics的实例
     */
    public static synchronized Statistics getInstance() {
        if (sInstance == null) {
            sInstance = new Statistics();
        }
        return sInstance;
    }

    /**
     * 上报信息
     * @param type
     * @param action
     * @param notifyOnResult 是否将上报结果记录下来，记录下来后调用者查询，避免发送重复的请求
     */
    public void sendNormal(String type, String action, boolean notifyOnResult) {
        // Only type and action must be non-empty here; extra stays null, so the sent URL carries
        // no ex1.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
            LogUtil.debugArgs(LOG_TAG, "send type", type + " action :" + action);
            enqueue(new NormalType(action, type, notifyOnResult));
        } else {
            LogUtil.errorArgs(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * 上报信息
     * @param type
     * @param action
     * @param extra
     * @param notifyOnResult 是否将上报结果记录下来，记录下来后调用者查询，避免发送重复的请求
     */
    public void sendNormal(String type, String action, String extra, boolean notifyOnResult) {
        // Unlike the three-argument overload, this one also rejects an empty extra.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(extra)) {
            LogUtil.debugArgs(LOG_TAG, "send type", type + " action :" + action);
            enqueue(new NormalType(action, type, extra, notifyOnResult));
        } else {
            LogUtil.errorArgs(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * 上报信息，同时判断上报项是否重复
     * @param type
     * @param action
     * @param extra
     * @param notifyOnResult 是否将上报结果记录下来，记录下来后调用者查询，避免发送重复的请求
     */
    public void sendNormalIfNew(String type, String action, String extra, boolean notifyOnResult) {
        // isUnique is evaluated last, after the emptiness checks pass, so extra is non-null when
        // it calls extra.equals.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(extra) && isUnique(action, type, extra)) {
            LogUtil.debugArgs(LOG_TAG, "send type", type + " action :" + action);
            enqueue(new NormalType(action, type, extra, notifyOnResult));
        } else {
            LogUtil.errorArgs(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
            // Every rejected call, duplicates included, still calls scheduleWork, so an item
            // already queued with the same values gets another chance to be sent.
            scheduleWork();
        }
    }

    /**
     * Returns false when a queued item has the same action, type and extra. Each queued item is
     * cast to NormalType, which is what every enqueue path in this class adds.
     */
    private boolean isUnique(String action, String type, String extra) {
        // Iterates a snapshot, so the worker removing sent items cannot shrink it under the loop.
        for (BaseType queued : list) {
            NormalType item = (NormalType) queued;
            if (item.getAction().equals(action) && item.getType().equals(type) && extra.equals(item.getExtra())) {
                return false;
            }
        }
        return true;
    }

    private void enqueue(NormalType normal) {
        // The item must be added before scheduleWork, because scheduleWork does nothing when the
        // list is empty.
        list.add(normal);
        scheduleWork();
    }

    /**
     * 启动任务线程，如果已经启动，则不启动
     */
    void scheduleWork() {
        // The check and the submit take no lock. Several calls made before a run starts can each
        // submit one; the single thread runs them in turn, and later runs find a smaller or empty
        // queue.
        if (!running) {
            if (list.isEmpty()) {
                LogUtil.debugArgs(LOG_TAG, "type list is empty.");
            } else {
                executorService.execute(this);
            }
        } else {
            LogUtil.debugArgs(LOG_TAG, "work thread already started.", list.size());
        }
    }

    /**
     * 发送队列中的数据，第一轮全部成功且队列中仍有数据时再发送一轮；
     * 之后按结果延迟检查队列，失败时延迟逐步增加
     */
    @Override
    public void run() {
        LogUtil.debugArgs(LOG_TAG, "start work thread", Thread.currentThread().getId(), list.size());
        // Set before flushing so that enqueue calls made during the upload do not submit another
        // run.
        running = true;
        boolean uploadComplete = flushPending();
        // The second pass happens only when the first sent every item yet the list is still
        // non-empty, that is, when items were added during the first pass and were missing from
        // its snapshot.
        if (uploadComplete) {
            if (!list.isEmpty()) {
                uploadComplete = flushPending();
            }
        }
        // After a failing run backoffMillis keeps its grown value, so consecutive failures
        // lengthen the wait; only a complete run resets it.
        if (uploadComplete) {
            resetBackoff();
        }
        // The follow-up check waits 5 after a complete run and otherwise nextDelay. With
        // BACKOFF_DELAY at 300000, successive failing runs wait 300000, 600000, 900000 and so on,
        // up to MAX_DELAY.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!list.isEmpty()) {
                    scheduleWork();
                }
            }
        }, uploadComplete ? 5 : nextDelay());
        // Cleared only after the check is posted; a scheduleWork that runs before this line sees
        // running as true and submits nothing.
        running = false;
        LogUtil.debugArgs(LOG_TAG, "end work thread", Thread.currentThread().getId(), list.size(), uploadComplete);
    }

    /**
     * @return 是否全部发送成功
     */
    private boolean flushPending() {
        // Each item in the snapshot is sent once per pass, in list order. A success is removed
        // from the list and a failure stays for a later run. An empty list returns true. remove
        // drops the first element equal to the item; since neither NormalType nor BaseType
        // overrides equals, that element is the same instance.
        boolean uploadComplete = true;
        for (BaseType type : list) {
            if (type.send()) {
                list.remove(type);
            } else {
                uploadComplete = false;
            }
        }
        return uploadComplete;
    }

    private static final long BACKOFF_DELAY = 5 * 60 * 1000; // 5分

    private static final long MAX_DELAY = 120 * 60 * 1000; // 最多等2小时

    /**
     * Adds one step, then caps the result. After 24 failing runs backoffMillis is 7200000, equal
     * to MAX_DELAY, and later calls keep returning MAX_DELAY while the field itself goes on
     * growing.
     */
    private long nextDelay() {
        backoffMillis += BACKOFF_DELAY;
        return backoffMillis < MAX_DELAY ? backoffMillis : MAX_DELAY;
    }

    private void resetBackoff() {
        backoffMillis = 0;
    }

    /**
     * Constant strings passed as type or action values to the sendNormal methods.
     */
    public interface RecommendImageEvents {

        public final static String group = "RCMD_IMG_DOWNLOAD";

        // 下载推荐图片统计
        public final static String downStart = "down_start";
        public final static String downFinish = "down_finish";
        public final static String downFail = "down_fail";
    }

    public interface LaunchEvents {

        public final static String launchVapp = "launch_vapp";

        public final static String launch64Bit = "launch_64bit";

        public final static String launch32Bit = "launch_32bit";

        public final static String launch32BitPlugin = "launch_32bit_plugin";


    }

    /**
     * plugin32Bit and plugin32BitAlias hold the same string, so reports built from either look
     * identical.
     */
    public interface Plugin32BitEvents {

        public final static String plugin32Bit = "32bit_plugin";

        public final static String installDialogShow = "install_dialog_show";

        public final static String installDialogClose = "install_dialog_close";

        public final static String installDialogClickInstall = "install_dialog_click_install";

        //-----------------启动插件------------------
        public final static String plugin32BitAlias = "32bit_plugin";

        //应用启动成功
        public final static String launchSuccess = "launch_success";

        //应用启动失败
        public final static String launchFailure = "launch_failure";

    }


    public interface RecommendAdEvents {
        public final static String group = "RECOMMEND_ADS";
        public final static String insertShowPrefix = "insert_show_";
        public final static String insertClickPrefix = "insert_click_";
        public final static String bannerShow = "recommend_ads_banner_show";
        public final static String bannerClick = "recommend_ads_banner_click";
    }

    //------------应用墙统计------------------------------------------------------
    public interface AppWallEvents {

        //appwall 广告渠道
        public final static String adAppwall = "ad_appwall";

        //选择该类目展示一次
        public final static String appwallShow = "appwall_show";

        //选择该类目点击一次
        public final static String appwallClick = "appwall_click";

    }


    public interface ShareEvents {
        public static final String group = "SHARE";
        public static final String clickShareButton = "click_share_button";
        public static final String fixedEntranceChannelClick = "fixed_entrance_channel_click";
        public static final String shareDialogShow = "share_dialog_show";

        // 点击"更多朋友"来邀请更多朋友
        public static final String inviteMoreFriendsClick = "invite_more_friends_click";

        public static final String shareChannel = "share_channel";
    }

    public interface ServiceAliveRecordEvents {
        public static final String serviceAliveRecord = "service_alive_record";
    }

    /**
     * Same action strings as RecommendImageEvents; only the group value differs.
     */
    public interface DownloadEvents {
        public final static String group = "DOWNLOAD";
        public final static String downStart = "down_start";
        public final static String downFinish = "down_finish";
        public final static String downFail = "down_fail";
    }

    public interface FeedbackEvents {
        public static final String group = "FEEDBACK";
        public static final String mainFeedbackClick = "main_feedback_click";
        public static final String selfFeedbackClick = "self_feedback_click";
        public static final String feedbackByEmail = "feedback_by_email";

        public static final String feedbackSubmit = "feedback_submit";

        public static final String gzFeedbackClick = "gz_feedback_click";
    }

    public interface VipEvents {
        public static final String vipNoAds = "vip_no_ads";
        public static final String noAdsIconClick = "no_ads_icon_click";
        public static final String vipViewShow = "vip_view_show";
        public static final String vipViewClose = "vip_view_close";
        public static final String vipBuyClick = "vip_buy_click";
    }

    public interface FiveStarEvents {
        public static final String fiveStarPraise = "five_star_praise";
        public static final String fiveStarPraiseShow = "five_star_praise_show";
        public static final String fiveStarClick = "five_star_click";
        public static final String fiveStarClose = "five_star_close";
        public static final String fiveStarSubmit = "five_star_submit";
        public static final String fiveStarCancel = "five_star_cancel";
        public static final String fiveStarFeedback = "five_star_feedback";
    }

    /**
     * Several action strings here also appear in AdResultEvents, so the same action can be
     * reported under either type.
     */
    public interface AdPreloadEvents {
        public static final String adPreloadResult = "ad_preload_result";
        public static final String admobMainInsertLoading = "admob_main_insert_loading";
        public static final String admobMainInsertDone = "admob_main_insert_done";
        public static final String admobMainInsertFailed = "admob_main_insert_failed";

        public static final String admobNativeLoading = "admob_native_loading";
        public static final String admobNativeDone = "admob_native_done";
        public static final String admobNativeFailed = "admob_native_failed";

        //-------上报FB、MOPUB插屏预加载结果-------------------------
        public static final String fbMainInsertLoading = "fb_main_insert_loading";
        public static final String fbMainInsertDone = "fb_main_insert_done";
        public static final String fbMainInsertFailed = "fb_main_insert_failed";

        public static final String mopubMainInsertLoading = "mopub_main_insert_loading";
        public static final String mopubMainInsertDone = "mopub_main_insert_done";
        public static final String mopubMainInsertFailed = "mopub_main_insert_failed";

        //-------上报Appnext插屏预加载结果-------------------------
        public static final String appnextMainInsertLoading = "appnext_main_insert_loading";
        public static final String appnextMainInsertDone = "appnext_main_insert_done";
        public static final String appnextMainInsertFailed = "appnext_main_insert_failed";
    }

    public interface AdResultEvents {
        public static final String adResult = "ad_result";
        // banner广告统计
        public static final String admobBannerLoading = "admob_banner_loading";
        public static final String admobBannerShow = "admob_banner_show";
        public static final String admobBannerFailed = "admob_banner_failed";
        public static final String admobBannerClick = "admob_banner_click";
        // 插页广告统计
        public static final String admobMainInsertLoading = "admob_main_insert_loading";
        public static final String admobMainInsertShow = "admob_main_insert_show";
        public static final String admobMainInsertFailed = "admob_main_insert_failed";
        public static final String admobMainInsertClick = "admob_main_insert_click";

        // 原生广告统计
        public static final String admobNativeLoading = "admob_native_loading";
        public static final String admobNativeShow = "admob_native_show";
        public static final String admobNativeFailed = "admob_native_failed";
        public static final String admobNativeClick = "admob_native_click";

        //appnext广告统计
        public static final String appnextBannerLoading = "appnext_banner_loading";
        public static final String appnextBannerShow = "appnext_banner_show";
        public static final String appnextBannerFailed = "appnext_banner_failed";
        public static final String appnextBannerClick = "appnext_banner_click";

        //Appnext插屏广告统计
        public static final String appnextMainInsertLoading = "appnext_main_insert_loading";
        public static final String appnextMainInsertShow = "appnext_main_insert_show";
        public static final String appnextMainInsertFailed = "appnext_main_insert_failed";
        public static final String appnextMainInsertClick = "appnext_main_insert_click";

        //fb插屏广告统计
        public static final String fbMainInsertShow = "fb_main_insert_show";
        public static final String fbMainInsertClick = "fb_main_insert_click";

        //mopub插屏广告统计
        public static final String mopubMainInsertShow = "mopub_main_insert_show";
        public static final String mopubMainInsertClick = "mopub_main_insert_click";
    }

    public interface UpdateDialogEvents {
        public final static String updateDlg = "update_dlg";
        public static final String show = "show";
        public static final String clickCancel = "click_cancel";
        public static final String clickOk = "click_ok";
    }

    public interface MainClickEvents {
        // 点击分类item上报统计
        public static final String mainClick = "main_click";
        public static final String appItemClick = "app_item_click";
        // 点击"+"图标的上报统计 （选择多个软件到双开区）
        public static final String addItemClick = "add_item_click";
        // - 主界面上点击意见反馈上报
        public static final String feedbackClick = "feedback_click";
        public static final String appItemUpdate = "app_item_update";
    }

    public interface VappEvents {
        // 安装多开应用成功 - install_vapp
        public static final String installVapp = "install_vapp";

        // 卸载多开区app上报
        public static final String uninstallVapp = "uninstall_vapp";
        /**
         * 创建快捷方式 - create_shortcut
         */
        public static final String createShortcut = "create_shortcut";
        /**
         * 启动快捷方式的上报 - launch_shortcut
         */
        public static final String launchShortcut = "launch_shortcut";
    }

    /**
     * serviceAlive is matched in NormalType.saveSendResult, where it switches result storage to
     * date timestamps parsed from extra.
     */
    public interface ServiceAliveEvents {
        public static final String serviceAlive = "service_alive";
        public static final String service = "service";
    }


    public interface AppInfoEvents {
        public static final String dualspaceAppInfo = "dualspace_app_info";

        public static final String appNewInstallReferrer = "app_new_install_referrer";
        public static final String appNewInstallPkgname = "app_new_install_pkgname";
        public static final String appNewInstallSignature = "app_new_install_signature";
    }

    public interface InstallReferrerEvents {
        public static final String installReferrer = "install_referrer";
        public static final String newInstallReferrer = "new_install_referrer";
        public static final String newInstallChannel = "new_install_channel";
    }

    public interface AppEnvEvents {
        public static final String appEnv = "app_env";

        public static final String appOpen = "app_open";
        public static final String appOpenEx = "app_open_ex";
        public static final String appNewInstall = "app_new_install";
        public static final String appUpdate = "app_update";
    }
}
