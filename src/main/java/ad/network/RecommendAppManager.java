/*
 * Keeps one shared instance that builds the list of recommended apps. Candidate package names come
 * from a stored config file if it holds a usable list, and otherwise from a built-in default list.
 * Names the user has ignored are removed, and only installed packages are kept. The ignored set is
 * loaded from AppSettings once at construction and written back on a background thread. The built
 * list is cached on the first call.
 */
package ad.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblelor.mulapp.dualspace.account.dualspace.model.AppItemModel;
import com.oblelor.mulapp.dualspace.account.util.ObjectStore;
import com.oblelor.mulapp.framework.utils.AppContext;
import com.oblelor.mulapp.framework.utils.AppUtil;
import com.oblelor.mulapp.framework.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RecommendAppManager {

	private final static String CONFIG_FILE_NAME = "server_recommend_apps.cfg";
	private static volatile RecommendAppManager instance = null;
	private Context context = AppContext.getContext();
	/**
	 * Eleven built-in package names, used whenever the config file holds no usable list.
	 */
	private static final List<String> DEFAULT_PACKAGES = new ArrayList<String>();
	static{
		DEFAULT_PACKAGES.add("com.whatsapp");
		DEFAULT_PACKAGES.add("com.facebook.orca");
		DEFAULT_PACKAGES.add("com.facebook.katana");
		DEFAULT_PACKAGES.add("com.instagram.android");
		DEFAULT_PACKAGES.add("com.facebook.lite");
		DEFAULT_PACKAGES.add("jp.naver.line.android");
		DEFAULT_PACKAGES.add("com.zing.zalo");
		DEFAULT_PACKAGES.add("com.twitter.android");
		DEFAULT_PACKAGES.add("com.facebook.mlite");
		DEFAULT_PACKAGES.add("com.snapchat.android");
		DEFAULT_PACKAGES.add("com.kakao.talk");
	}
	public static final int MAX_RECOMMEND_COUNT=8;
	private List<AppItemModel> cachedApps;
	
	/**
	 * A null map is replaced by an empty one, so ignorePackage, isIgnored and loadPackageNames
	 * never see null.
	 */
	private RecommendAppManager() {
		ignoredPackages = AppSettings.getRecommendDeletedApps();
		if( ignoredPackages==null) {
			ignoredPackages = new HashMap<String,String>();
		}
	}
	
	/**
	 * Double-checked lock on RecommendAppManager.class; the volatile field makes sure other threads see
	 * the object only after it is fully built.
	 */
	public static RecommendAppManager getInstance(){
		if(instance == null){
			synchronized (RecommendAppManager.class) {
				if(instance == null){
					instance = new RecommendAppManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * After the first call the cached list is returned as is, so later saves or ignores do not
	 * change it. For example, with 10 installed candidates and the first-open add flag unset, the
	 * list is cut to the first 8.
	 */
	@NonNull
	public synchronized List<AppItemModel> getRecommendApps(){
		if ( cachedApps != null ) {
			return cachedApps;
		}
		cachedApps = new ArrayList<AppItemModel>();
		List<String> packages = loadPackageNames();
		for ( String pkgName : packages ) {
			if(AppUtil.isPackageInstalled(pkgName)){
				AppItemModel item = new AppItemModel(pkgName,false);
				item.isRecommend = true;
				cachedApps.add(item);
			}
		}
		if( !AppSettings.isFirstOpenAddFlag() && cachedApps.size()>MAX_RECOMMEND_COUNT) {
			cachedApps=cachedApps.subList(0, MAX_RECOMMEND_COUNT);
		}
		return cachedApps;
	}
	
	@NonNull
	public List<String> loadPackageNames() {
		List<String> packages = new ArrayList<String>(DEFAULT_PACKAGES);
		Object o = ObjectStore.readObject(context,CONFIG_FILE_NAME);
		// The stored list replaces the defaults only if it is a List whose first element is a
		// String and it is not empty.
		if (isStringList(o)) {
			List<String> pkgs = (List<String>) o;
			if(pkgs!=null&&!pkgs.isEmpty()){
				packages=pkgs;
			}
		} 
		// drop packages the user has removed from the recommendations
		Set<String> keySet = ignoredPackages.keySet();
		if(!keySet.isEmpty()) {
			for(String s:keySet) {
				// indexOf finds only the first match, so each ignored name removes one entry.
				int index=packages.indexOf(s);
				if(index!=-1){
					packages.remove(index);
				}
			}
		}
		return packages;
	}
	
	
	public void saveRecommendApps(final List<String> packages){
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The write happens on a worker thread, so a read straight after this call may
				// still return the older content.
				ObjectStore.writeObject(context, CONFIG_FILE_NAME, packages);
			}
		});
	}
	
	private HashMap<String,String> ignoredPackages=null;
	public void ignorePackage(String pkg) {
		// The package name is used as both key and value, so adding the same name twice leaves one
		// entry.
		ignoredPackages.put(pkg,pkg);
	}

	public void saveIgnoredPackages() {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Writes the live map, so names added before this task runs are saved too.
				AppSettings.setRecommendDeletedApps(ignoredPackages);
			}
		});
	}
	
	public boolean isIgnored(String pkg) {
		return ignoredPackages.containsKey(pkg);
	}
	
	private boolean isStringList(Object o) {
		if(o==null) return false;
		if (!(o instanceof List)) {
			return false;
		}
		List<?> l = (List<?>) o;
		if (l.isEmpty()) {
			return false;
		}
		// Only the first element's type is checked.
		return l.get(0) instanceof String;
	}
	
}
