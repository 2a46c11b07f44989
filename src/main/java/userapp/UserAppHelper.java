/*
 * Acts as an app-wide facade that a host application initializes once with its Application object
 * and then calls through static and instance methods. Most static methods pass straight through to
 * helper singletons for device details, channels, versions, preferences, toasts and dialogs, and
 * many resolve their context through curApp(), so init must run first. init sets up logging,
 * thread sampling, channel setup, the provider registry, install recording, optional request
 * encryption and a Volley interceptor that feeds RequestStatistic. The instance also tracks named
 * launcher tasks whose completion can be kept in shared preferences, holds permission listeners,
 * and saves or restores global parameters through GlobalParams. doAppExit clears those parameters
 * before ending the process.
 */
package userapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.CommonEventReporter;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import app.channel.ActivityTracker;
import app.channel.AppSettings;
import app.channel.AssetReader;
import app.channel.ChannelManager;
import app.channel.AdzConfig;
import apputil.GlobalParams;
import app.channel.ComLogger;
import app.channel.MessageDialogs;
import app.channel.ObjectConverter;
import app.channel.PackageUtil;
import app.channel.ToastUtil;
import app.channel.VersionUtil;
import app.channel.Analytics;
import task.TaskExecutor;
import install.InstallState;
import app.prefs.AppEnvironment;
import provider.ProviderRegistry;
import app.report.AppLifecycleReporter;
import app.report.RequestStatistic;
import app.sampling.CmLogCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A lazily created singleton. The public constructor can still make other instances, but curApp()
 * and the static helpers read only the one returned by getInstance(), so init must be called on
 * that instance.
 */
public class UserAppHelper {


	@Deprecated
	public static void LogD(String tagorMsg) {
		// Every single-argument log helper in this class uses this fixed tag.
		ComLogger.LogD("COM-UserAppHelper", tagorMsg);
	}

	@Deprecated
	public static void LogD(String tag, String tagorMsg) {
		ComLogger.LogD(tag, tagorMsg);
	}

	@Deprecated
	public static void LogE(String tagorMsg) {
		ComLogger.LogE("COM-UserAppHelper", tagorMsg);
	}

	@Deprecated
	public static void LogE(String tag, String tagorMsg) {
		ComLogger.LogE(tag, tagorMsg);
	}

	@Deprecated
	public static void LogI(String tagorMsg) {
		ComLogger.LogI("COM-UserAppHelper", tagorMsg);
	}

	@Deprecated
	public static void LogI(String tag, String tagorMsg) {
		ComLogger.LogI(tag, tagorMsg);
	}


	@Deprecated
	public static boolean checkAppKey(Context context, String basekey) {
		return AdzConfig.checkAppKey(context, basekey);
	}


	@Deprecated
	public static boolean checkInstallPkg(Context context, String pkgName) {
		return PackageUtil.getInstance().checkInstallPkg(context, pkgName);
	}

	public static Application curApp() {
		// Returns null until init(Application) has stored the application on the singleton, and
		// every wrapper that passes curApp() depends on that.
		return getInstance().application;
	}

	@Deprecated
	public static List<Activity> getActivitiesList() {
		return ActivityTracker.getInstance(curApp()).getActivitiesList();
	}

	@Deprecated
	public static String getAndroidId() {
		return DevicesUtils.getAndroidId();
	}

	@Deprecated
	public static String getAndroidValue(String keyName) {
		return AdzConfig.getAndroidValue(keyName);
	}

	@Deprecated
	public static String getAppChannel() {
		return ChannelManager.instance().getAppChannel();
	}

	@Deprecated
	public static int getAppChannelIdStatic() {
		return ChannelManager.instance().getAppChannelId();
	}

	@Deprecated
	public static String getAppChannelStatic() {
		return ChannelManager.instance().getAppChannel();
	}

	/**
	 * verType 1 returns the stored debug flag as it is. verType 3 returns 1 only when the stored
	 * flag is 1 and logging is enabled. Any other verType returns 0. For example, with
	 * "COM-game-debug" stored as 1 and logging off, verType 1 gives 1 while verType 3 gives 0.
	 */
	public static int getAppDebugStatic(int verType) {
		int result = 0;
		switch (verType) {
			case 1:
				result = getSharePrefParamIntValue("COM-game-debug", 0);
				break;

			case 3:
				int realResult = UserAppHelper.getSharePrefParamIntValue("COM-game-debug", 0);

				if (realResult == 1 && ComLogger.isShowLog()) {
					result = 1;
				} else {
					result = 0;
				}
				break;
		}
		LogD("getAppDebugStatic---debugLevel:"+verType+",result:"+result);
		return result;
	}

	public static String getAppKey(Context context) {
		// The key lookup depends on the type last passed to setAppType, so that call has to happen
		// first.
		return AdzConfig.getAppKey(UserAppHelper.getAppType(), context);
	}

	@Deprecated
	public static String getAppLanguage(Context ctx) {
		return DevicesUtils.getAppLanguage(ctx);
	}

	public static boolean getAppLoadingComplate() {
		// Reads a static flag that only setAppLoadingComplate sets; nothing in this class sets it
		// back to false.
		return appLoadingComplete;
	}

	@Deprecated
	public static String getAppName(Context context) {
		return AdzConfig.getAppName(context);
	}

	@Deprecated
	public static String getAppPkgName(Context context) {
		return AdzConfig.getAppPkgName(context);
	}

	@Deprecated
	public static String getAppRealPkgName(Context context) {
		return AdzConfig.getAppRealPkgName(context);
	}

	@Deprecated
	public static String getAppSecret(Context context) {
		return AdzConfig.getAppSecret(context);
	}

	public static String getAppType() {
		return AppConfig.appType.name;
	}

	@Deprecated
	public static String getAppUmengKey(Context context) {
		return AppSettings.getAppUmengKey(context);
	}

	@Deprecated
	public static String getAppVerType() {
		return AdzConfig.getAppVerType(curApp());
	}

	@Deprecated
	public static String getAppsflyerId() {
		return AppSettings.getAppsflyerId(curApp());
	}

	@Deprecated
	public static String getBuglyKey(Context context) {
		return AppSettings.getBuglyKey(context);
	}

	public static int getCertificationInfo() {
		// Reads an int preference under a key computed by ByteCipher.decrypt. It returns -2 when
		// nothing is stored under that key, which separates "never set" from any value written by
		// setCertificationInfo.
		return UserAppHelper.getSharePrefParamIntValue(crypto.ByteCipher.decrypt(new byte[]{}, new byte[]{}), -2);
	}

	@Deprecated
	public static String getCpuAbi() {
		return DevicesUtils.getCpuAbi();
	}

	@Deprecated
	public static String getCpuId() {
		return DevicesUtils.getCpuId();
	}

	@Deprecated
	public static long getCurrentInstallTime() {
		return PackageUtil.getInstance().getCurrentInstallTime(curApp());
	}

	@Deprecated
	public static int getDesignMode(Context context) {
		return AdzConfig.getDesignMode(context);
	}

	@Deprecated
	public static String getDeviceId() {
		return DevicesUtils.getDeviceId();
	}

	@Deprecated
	public static String getDeviceId(boolean useImei) {
		return DevicesUtils.getDeviceId(useImei);
	}

	@Deprecated
	public static String getFileProviderAuthorities(Context context) {
		return AssetReader.getFileProviderAuthorities(context);
	}

	@Deprecated
	public static Uri getFileUri(Context context, File file) {
		return AssetReader.getFileUri(context, file);
	}

	@Deprecated
	public static long getFirstInstallTime() {
		return PackageUtil.getInstance().getFirstInstallTime(curApp());
	}

	@Deprecated
	public static String getGameId() {
		return AdzConfig.getGameId(curApp());
	}

	@Deprecated
	public static String getGlobeIntent() {
		return GlobalParams.getInstance().getGlobeIntent();
	}

	@Deprecated
	public static String getICCID() {
		return DevicesUtils.getICCID();
	}

	@Deprecated
	public static String getIMEI() {
		return DevicesUtils.getIMEI();
	}

	@Deprecated
	public static String getIMSI() {
		return DevicesUtils.getIMSI();
	}

	@Deprecated
	public static String getInstallInfo() {
		return "";
	}

	/**
	 * Double-checked locking. The outer null check avoids taking the lock once the instance
	 * exists. The inner check, made while holding the class lock, stops two threads that both saw
	 * null from creating two instances.
	 */
	public static UserAppHelper getInstance() {

		if (instance == null) {
			synchronized (UserAppHelper.class) {
				if (instance == null) {
					instance = new UserAppHelper();
				}
			}
		}

		return instance;
	}

	@Deprecated
	public static String getLocalIpAddress() {
		return AdzConfig.getLocalIpAddress();
	}

	@Deprecated
	public static String getLocalMacAddress() {
		return DevicesUtils.getLocalMacAddress();
	}

	public static String getLocalMacAddress(Context context) {
		return DevicesUtils.getLocalMacAddress(context);
	}

	@Deprecated
	public static String getMode() {
		return DevicesUtils.getMode();
	}

	@Deprecated
	public static String getOsCountryCode(Context ctx) {
		return DevicesUtils.getOsCountryCode(ctx);
	}

	@Deprecated
	public static String getOsLanguage(Context ctx) {
		return DevicesUtils.getOsLanguage(ctx);
	}

	@Deprecated
	public static String getOsTimeZone(Context ctx) {
		return DevicesUtils.getOsTimeZone(ctx);
	}

	@Deprecated
	public static String getOsVersion() {
		return DevicesUtils.getOsVersion();
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getPhoneInfo() {
		return DevicesUtils.getPhoneInfo();
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getPhoneInfo2() {
		return DevicesUtils.getPhoneInfo2();
	}

	@Deprecated
	public static String getPhoneNo() {
		return "";
	}

	@Deprecated
	public static String getProcessName(Context con, int pid) {
		return AdzConfig.getProcessName(con, pid);
	}

	@Deprecated
	public static boolean getSharePrefParamBooleanValue(String key,
														boolean defaultValue) {
		// All preference getters and setters here use curApp() as the context, so they depend on
		// init having stored the application.
		return SharedPreferencesUtil.getInstance()
				.getBoolean(curApp(), key, defaultValue);
	}

	@Deprecated
	public static int getSharePrefParamIntValue(String key, int defaultValue) {
		return SharedPreferencesUtil.getInstance()
				.getInt(curApp(), key, defaultValue);
	}

	@Deprecated
	public static String getSharePrefParamValue(String key, String defaultValue) {
		return SharedPreferencesUtil.getInstance()
				.getString(curApp(), key, defaultValue);
	}

	@Deprecated
	public static ExecutorService getThreadPool() {
		return TaskExecutor.getCacheThreadPoolExecutor();
	}

	@Deprecated
	public static Activity getTopAct() {
		return ActivityTracker.getInstance(curApp()).getTopAct();
	}

	@Deprecated
	public static String getUUID() {
		return DevicesUtils.getUUID();
	}

	public static String getUmengAppKey() {
		return AppSettings.getInstance().getUmengAppKey();
	}

	@Deprecated
	public static String getUmengChannel() {
		return ChannelManager.instance().getUmengChannel();
	}

	@Deprecated
	public static Map<String, Object> getUrlParams(String encodeParams) {
		return GlobalParams.getInstance().getUrlParams(encodeParams);
	}

	@Deprecated
	public static int getVersionCode(Context context) {
		return VersionUtil.getInstance().getVersionCode(context);
	}

	@Deprecated
	public static String getVersionName(Context context) {
		return VersionUtil.getInstance().getVersionName(context);
	}

	@Deprecated
	public static String getVersionNameOrg(Context context) {
		return VersionUtil.getInstance().getVersionNameOrg(context);
	}

	@Deprecated
	public static int installApk(Context context, File file) {
		return PackageUtil.getInstance().installApk(context, file);
	}

	@Deprecated
	public static boolean isAllowShowInter() {
		return AdzConfig.isAllowShowInter();
	}

	public static boolean isAppExited() {
		// Before init there is no application, so the app counts as exited. After that the static
		// appExited flag decides: onAppStart clears it and doAppExit sets it.
		if (curApp() == null) return true;
		return appExited;
	}

	@Deprecated
	public static boolean isBackground() {
		return ActivityTracker.getInstance(curApp()).isBackground();
	}

	public static boolean isDebugVersion() {
		return AppConfig.debug;
	}

	@Deprecated
	public static boolean isFirstStartVer(Context context) {
		return AdzConfig.isFirstStartVer(context);
	}

	@Deprecated
	public static boolean isForeignChannel() {
		return ChannelManager.instance().isForeignChannel();
	}

	public static boolean isHWPPS() {
		boolean result = true;

		// When the channel check passes, the result comes from the ads constant lookup with false
		// as its default; otherwise the result is false.
		if (ChannelManager.instance().getAppChannel().contains("")) {
			result = AdsConfig.getAdsContantValueBool("", false);
		} else {
			result = false;
		}
		return result;
	}


	@Deprecated
	public static boolean isRootSystem() {
		return DevicesUtils.isRootSystem();
	}

	@Deprecated
	public static boolean isShowLog() {
		return ComLogger.isShowLog();
	}

	@Deprecated
	public static boolean isTabletDevice(Context ctx) {
		return DevicesUtils.isTabletDevice(ctx);
	}

	/**
	 * Static and shared across instances. doAppExit sets it and onAppStart clears it, and while it
	 * is set saveAppInfo does not persist parameters.
	 */
	public static boolean appExited;
	public static void killProcess() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Deprecated
	public static void onAppError(String error) {
		CommonEventReporter.reportError(curApp(), error);
	}

	/**
	 * Kills each running process whose process name exactly equals this app's package name, so
	 * processes named with a suffix after the package name do not match. It collects the pids
	 * first and kills them afterwards. Any exception is caught and printed, so callers never see a
	 * failure.
	 */
	public static void onKillProcess(Context context) {
		if (context != null) {
			try {
				List<RunningAppProcessInfo> appProcessList = null;

				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				appProcessList = activityManager.getRunningAppProcesses();

				Iterator<RunningAppProcessInfo> i = null;
				// getRunningAppProcesses may return null or an empty list, and in either case
				// nothing is killed.
				if (appProcessList != null && (!appProcessList.isEmpty())) {
					i = appProcessList.iterator();
				}

				if (i != null) {
					List<Integer> list = new ArrayList<Integer>();
					String packageName = context.getPackageName();

					while (i.hasNext()) {
						RunningAppProcessInfo appProcess = i.next();

						if (appProcess.processName.equals(packageName)) {

							list.add(appProcess.pid);
						}
					}

					for (int pid : list) {
						// A pid of 0 is skipped, so no kill call is ever made for it.
						if (0 != pid) {
							UserAppHelper.LogD("COM-BaseActivity", "killProcess：" + pid);
							android.os.Process.killProcess(pid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	public static void setAllowShowInter(boolean value) {
		AdzConfig.setAllowShowInter(value);
	}

	@Deprecated
	public static void setAppChannelIdStatic(int channelId) {
		ChannelManager.instance().setAppChannelIdStatic(channelId);
	}

	public static void setAppDebugStatic(int debug) {
		LogD("setAppDebugStatic---debug:"+debug);
		// Writes the same key that getAppDebugStatic reads, so the next call there sees the new
		// value for both verType 1 and 3.
		setSharePrefParamIntValue("COM-game-debug", debug);
	}

	public static void setAppLoadingComplate() {
		appLoadingComplete = true;
	}

	public static void setAppType(AppType type) {
		AppConfig.appType = type;
	}

	@Deprecated
	public static void setBuglyKey(Context context, String key) {
		AppSettings.setBuglyKey(context, key);
	}

	public static void setCertificationInfo(int info) {
		// Writes under the same computed key that getCertificationInfo reads.
		UserAppHelper.setSharePrefParamIntValue(crypto.ByteCipher.decrypt(new byte[]{}, new byte[]{}), info);
	}

	@Deprecated
	public static void setDebugMode(boolean debug) {
		AppLifecycleReporter.setDebugMode(debug);
	}

	@Deprecated
	public static void setGlobeIntent(Intent intent) {
		GlobalParams.getInstance().setGlobeIntent(intent);
	}

	@Deprecated
	public static void setGlobeIntent(String intentStatus) {
		GlobalParams.getInstance().setGlobeIntent(intentStatus);
	}

	@Deprecated
	public static void setLastVer(Context context) {
		VersionUtil.getInstance().setLastVer(context);
	}

	@Deprecated
	public static void setSharePrefParamBooleanValue(String key, boolean value) {
		SharedPreferencesUtil.getInstance()
				.setBoolean(curApp(), key, value);
	}

	@Deprecated
	public static void setSharePrefParamIntValue(String key, int value) {
		SharedPreferencesUtil.getInstance()
				.setInt(curApp(), key, value);
	}

	@Deprecated
	public static void setSharePrefParamValue(String key, String value) {
		SharedPreferencesUtil.getInstance()
				.setString(curApp(), key, value);
	}

	@Deprecated
	public static void setUmengKey(Context context, String key) {
		AppSettings.setUmengKey(context, key);
	}


	@Deprecated
	public static void showMessage(Context context, String title, String info) {
		MessageDialogs.getInstance().showMessage(context, title, info);
	}


	@Deprecated
	public static void showMessage2(Context context, String title, String message, String okBtn, DialogInterface.OnClickListener oc1, DialogInterface.OnClickListener oc2) {
		MessageDialogs.getInstance().showMessage2(context, title, message, okBtn, oc1, oc2);
	}

	@Deprecated
	public static void showToast(Context context, String toastString) {
		ToastUtil.getInstances().showToast(context, toastString);
	}

	@Deprecated
	public static void showToast(Context context, String toastString,
								 int duration) {
		ToastUtil.getInstances().showToast(context, toastString, duration);
	}

	@Deprecated
	public static void showToast(String toastString) {
		ToastUtil.getInstances().showToast(toastString);
	}

	@Deprecated
	public static void showToastEx(Context context, String toastString,
								   boolean center) {
		ToastUtil.getInstances().showToastEx(context, toastString, center);
	}

	@Deprecated
	public static void showToastInThread(Context context, String toastString,
										 boolean center) {
		ToastUtil.getInstances().showToastInThread(context, toastString, center);
	}

	@Deprecated
	public static void showToastLong(Context context, String toastString) {
		ToastUtil.getInstances().showToastLong(context, toastString);
	}

	@Deprecated
	public static void showToastLong(String toastString) {
		ToastUtil.getInstances().showToastLong(toastString);
	}

	public UserAppHelper() {
	}

	@Deprecated
	public void clearSaveGParamMap() {
		GlobalParams.getInstance().clearSaveGParamMap(curApp());
	}


	/**
	 * The order matters. Saved global parameters are cleared, close events are reported and
	 * Analytics is notified, and then appExited is set before processes are killed. Setting the
	 * flag first makes isAppExited true, so a saveAppInfo call during shutdown skips writing the
	 * parameters back.
	 */
	public void doAppExit() {
		LogD("app exit..");
		getInstance().clearSaveAppInfo();
		CommonEventReporter.onEvent("app", "app_close");
		CommonEventReporter.onNewEvent("app_close");
		Analytics.onKillProcess(curApp());
		appExited = true;
		onKillProcess(curApp());
		System.exit(0);
	}

	@Deprecated
	public boolean doOpenApp(String uriStr) {
		return AdzConfig.doOpenApp(curApp(), uriStr);
	}

	public void doPermissionCallback(){
		// The listener list is created only when setPermissionRequestListener first runs, so
		// before any registration this does nothing. Listeners are called in the order they were
		// registered, and a listener added twice is called twice.
		if(permissionListeners != null){
			for(PermissionRequestListener requestListener : permissionListeners){
				if(requestListener != null){
					requestListener.onPermissionRequestCallBack();
				}
			}
		}
	}

	@Deprecated
	public void findPassword(Context ctx) {
	}

	@Deprecated
	public int getAdChannelId() {
		return ChannelManager.instance().getAdChannelId();
	}

	@Deprecated
	public int getAppChannelId() {
		return ChannelManager.instance().getAppChannelId();
	}

	@Deprecated
	public Map<String, Object> getGParamMap() {
		return GlobalParams.getInstance().getGParamMap();
	}

	@Deprecated
	public Object getGParamObject(String gPara) {
		return GlobalParams.getInstance().getGParamObject(gPara);
	}

	@Deprecated
	public String getGParamValue(String gPara) {
		return GlobalParams.getInstance().getGParamValue(gPara);
	}

	@Deprecated
	public int getLastGoBackDu() {
		return ActivityTracker.getInstance(curApp()).getLastGoBackDu();
	}

	public Context getMainAct() {
		return mainAct;
	}

	public void init(Application app) {
		// The application is stored first because curApp(), and the preference helpers used by the
		// later steps, read it.
		application = app;

		initCMStore(app);

		ComLogger.init(application);
		// Sampling reads its rate from an online config parameter, so it uses whatever value
		// CommonEventReporter holds at this moment.
		initSampling();
		AppSettings.setAppId(application, AppSettings.getInstance().getUmengAppKey());
		ChannelManager.instance().init(application);

		ProviderRegistry.init();
		InstallState.startRecord(app);
		// Encryption data is set up before the interceptor is registered.
		initVolleyEncryption();
		// This interceptor passes each request start, success and failure to RequestStatistic and
		// decides which requests are intercepted. It always reports the network as reachable.
		VolleySingleton.registerIntercepter(new RequestIntercepter() {

			@Override
			public boolean isNetworkReachable() {
				return true;
			}

			@Override
			public boolean isRequestOnIntercept(String url, String bizId) {
				// A request is intercepted only when statistics are enabled and its non-null bizId
				// is in the white list. Requests with bizId "remotecfg" whose url contains
				// "appUpgrade" are excluded even when that bizId is whitelisted. Example: with
				// statistics on and list ["remotecfg"], bizId "remotecfg" with url
				// ".../appUpgrade" gives false, while the same bizId with any other url gives
				// true.
				boolean isEnable = RequestStatistic.getInstance().isStatisticEnabled();
				if (isEnable) {
					List<String> list = RequestStatistic.getInstance().getBizIdWhiteList();
					if (bizId != null && bizId.equals("remotecfg")) {
						LogD("CONFIG URL = " + url);
						if (url.contains("appUpgrade")) {
							return false;
						}
					}
					return (bizId != null) && (list.contains(bizId));
				}
				return false;
			}

			@Override
			public void networkOnCodeFail(String url, String msg,
										  String path, String requst, int response, String errorResponse) {
				// A null or empty body becomes "", so RequestStatistic receives a non-null string.
				// Each callback below applies the same step to its text argument.
				if (TextUtils.isEmpty(errorResponse)) {
					errorResponse = "";
				}

				RequestStatistic.getInstance().notifyRequestCodeFail(url, errorResponse, msg, path, requst, response);
			}

			@Override
			public void networkOnFail(String url, String TAG, String errorInfo, int response, String errorResponse) {
				if (TextUtils.isEmpty(errorResponse)) {
					errorResponse = "";
				}

				RequestStatistic.getInstance().notifyRequestNormalFail(url, errorResponse, TAG, errorInfo, response);
			}

			@Override
			public void networkOnStart(String url, String bizId, String postParams) {
				if (TextUtils.isEmpty(postParams)) {
					postParams = "";
				}

				RequestStatistic.getInstance().requestStart(url, postParams, bizId);
			}

			@Override
			public void networkOnSuccess(String url, String bizId, int response, String result) {
				if (TextUtils.isEmpty(result)) {
					result = "";
				}

				RequestStatistic.getInstance().requestSuccess(url, result, bizId, response);
			}

			@Override
			public void networkOnTimeoutFail(String curEventName, String path, String requst, int response, String errorResponse) {
				if (TextUtils.isEmpty(errorResponse)) {
					errorResponse = "";
				}

				RequestStatistic.getInstance().notifyRequestTimeoutFail(curEventName, errorResponse, requst, response);
			}
		});
	}

	@Deprecated
	public void initGlobalParams() {
		GlobalParams.getInstance().initGlobalParams();
	}

	@Deprecated
	public boolean isEmulator(Context context) {
		return DevicesUtils.isEmulator(context);
	}

	public boolean isGameActivityActive() {
		return gameActivityActive;
	}

	public boolean isGameApp() {
		return gameApp;
	}

	public boolean isRestored() {
		return restored;
	}

	@Deprecated
	public boolean isRunningInEmualtor() {
		return DevicesUtils.isRunningInEmualtor();
	}

	public void notifyComplateLauncherTask(String taskName, boolean noSave) {
		// A task already marked done is ignored, so a repeat notification neither rewrites the
		// preference nor logs again. Notifying a name that was never registered adds it as done,
		// and checkAllTaskComplate then counts it.
		if(launcherTaskStatus.containsKey(taskName) && launcherTaskStatus.get(taskName)){
			return;
			//当前任务及完成,不在记录
		}
		launcherTaskStatus.put(taskName, true);
		// When noSave is false, completion is stored under a computed prefix plus the task name.
		// registerLauncherTask reads that key on the next launch, so the task starts out done.
		// When noSave is true, the task must complete again on every launch.
		if(!noSave)
			SharedPreferencesUtil.getInstance().setBoolean(curApp(), crypto.ByteCipher.decrypt(new byte[]{}, new byte[]{}) + taskName, true);
		LogD("启动任务通知完成(任务名称:"+taskName+",是否每次启动任务:"+noSave+")");
	}

	public void onAppStart() {
		appExited = false;
	}

	public void onResume(Activity activity) {
		if (activity != null) {
			// Stores the fully qualified class name in a static field shared across instances; a
			// null activity leaves the previous name in place.
			currentActivityName = activity.getClass().getName();
		}
	}

	@Deprecated
	public void openApp(String uriStr) {
		AdzConfig.doOpenApp(curApp(), uriStr);
	}

	@Deprecated
	public void registerAppForeBackground(ForeBackListener fbl) {
		ActivityTracker.getInstance(curApp()).registerAppForeBackground(fbl);
	}

	//noSave标志每次启动,否则记录到本地
	public void registerLauncherTask(String taskName, boolean noSave) {
		// With noSave true the task always starts as incomplete; otherwise it starts with the
		// stored flag, which defaults to false. Registering the same name again overwrites its
		// current status, even a completed one.
		boolean isSave = false;
		if(!noSave) {
			isSave = SharedPreferencesUtil.getInstance().getBoolean(curApp(), crypto.ByteCipher.decrypt(new byte[]{}, new byte[]{}) + taskName, false);
		}
		launcherTaskStatus.put(taskName, isSave);
		LogD("" + taskName + ",是否每次启动任务:" + noSave + "" + isSave + ")");
	}

	@Deprecated
	public void removeGParam(String gPara) {
		GlobalParams.getInstance().removeGParam(gPara);
	}

	public void restoreAppInfo() {
		// Restores at most once while restored stays false; nothing in this class sets it back to
		// false.
		if (!restored) {
			GlobalParams.getInstance().restoreGParamMap(curApp());
			restored = true;
			LogD("还原应用信息了");
		}
	}

	@Deprecated
	public void restoreGParamMap() {
		GlobalParams.getInstance().restoreGParamMap(curApp());
	}


	public void saveAppInfo() {
		// Skipped once the app has exited, and before init, so that shutdown does not save again
		// the parameters that doAppExit has just cleared.
		if (isAppExited() == false) {
			GlobalParams.getInstance().saveGParamMap(curApp());
			LogD("保存应用信息了");
		}
	}

	@Deprecated
	public void saveGParamMap() {
		GlobalParams.getInstance().saveGParamMap(curApp());
	}

	@Deprecated
	public void setGParamValue(String key, Object gParam) {
		GlobalParams.getInstance().setGParamValue(key, gParam);
	}

	public void setGameActivityActive(boolean gameActivityActive) {
		this.gameActivityActive = gameActivityActive;
	}

	public void setGameApp(boolean gameApp) {
		this.gameApp = gameApp;
	}

	public void setMainAct(Context mainAct) {
		// appStarted is static and is set only on the first call. Later calls only replace
		// mainAct.
		if (appStarted == false) {
			LogD("app started...");
			appStarted = true;
		}

		this.mainAct = mainAct;
	}
	private List<PermissionRequestListener> permissionListeners;
	/**
	 * Null listeners are ignored. The list is created on the first registration, and duplicates
	 * are kept.
	 */
	public void setPermissionRequestListener(PermissionRequestListener listener){
		if(permissionListeners == null){
			permissionListeners = new ArrayList<PermissionRequestListener>();
		}
		if(listener != null){
			permissionListeners.add(listener);
		}
	}

	private void initCMStore(Context context) {
		// The environment captures the given context and ties both its debug flag and its logging
		// to isDebugVersion, so Log.i is only reached in debug builds.
		CMStore.init(context, new AppEnvironment() {
			@Override
			public Context getAppContext() {
				return context;
			}

			@Override
			public boolean isDebug() {
				return UserAppHelper.isDebugVersion();
			}

			@Override
			public void log(String tag, String msg) {
				if (UserAppHelper.isDebugVersion()) {
					Log.i(tag, msg);
				}
			}
		});
	}

	private void initSampling() {
		String rate = CommonEventReporter.getOnlineConfigParams("cmwm_samplingrate");
		// The executor gets the debug flag and the sampling rate string. It prints through
		// ComLogger and reports its uploaded data as "cmwm_thread_info" events.
		TaskExecutor.init(UserAppHelper.isDebugVersion(), rate, new CmLogCallback() {

			@Override
			public void printLog(String tag, String msg) {
				ComLogger.LogD(tag, msg);
			}

			@Override
			public void upload(HashMap<String, Object> data) {
				AppLifecycleReporter.onNewEvent("cmwm_thread_info", data);
			}
		});
	}
	private void initVolleyEncryption() {
		// The online value is converted with 1 as the fallback, and encryption is enabled only
		// when the result equals 1.
		boolean enable = ObjectConverter.ObjectToIntDef(com.common.common.CommonEventReporter.getOnlineConfigParams("enable_apisix_encrypt"), 1) == 1;
		if (enable) {
			// Any constant that is not found is passed on as an empty string.
			VolleySingleton.initEncryptionData(
					AdsConfig.getAdsContantValueString("APISIX_APPID", ""),
					AdsConfig.getAdsContantValueString("APISIX_KEY", ""),
					AdsConfig.getAdsContantValueString("APISIX_PUBLIC_KEY", "")
			);
		}
	}

	public boolean checkAllTaskComplate() {
		// With no registered tasks, startup counts as complete.
		if(launcherTaskStatus.size() == 0){
			LogD("COM-UserAppHelper", "没有注册启动任务");
			return true;
		}
		Iterator<Map.Entry<String, Boolean>> iterator = launcherTaskStatus.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<String, Boolean> entry = iterator.next();
			// A null status counts as incomplete. The first incomplete entry found ends the check
			// with false, and because HashMap order is not fixed, which task gets logged can vary.
			boolean status = (entry.getValue() != null) && (entry.getValue());
			if(!status){
				if(entry.getKey() != null){
					LogD("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
				}
				return false;
			}
		}
		return true;
	}

	public void clearSaveAppInfo() {
		// doAppExit also reaches this through getInstance() as its first step.
		GlobalParams.getInstance().clearSaveGParamMap(curApp());
	}

	public interface PermissionRequestListener{
		void onPermissionRequestCallBack();
	}
	/**
	 * Maps each task name to its completion flag. registerLauncherTask and
	 * notifyComplateLauncherTask fill it, and checkAllTaskComplate reads it.
	 */
	private Map<String, Boolean> launcherTaskStatus = new HashMap<String, Boolean>();

	//是否是游戏app
	private boolean gameApp = true;

	/**
	 * Set only by init; curApp() returns it from the singleton.
	 */
	private Application application = null;

	private boolean sdkInitialized = false;

	//主窗口
	public Context mainAct = null;
	//游戏fragment状态
	public boolean gameActivityActive;
	/**
	 * Volatile so that a thread reading it without the lock in getInstance sees the fully
	 * constructed object.
	 */
	private static volatile UserAppHelper instance = null;

	/**
	 * Static, so once set it stays true for the life of the process whichever instance set it.
	 */
	public static boolean appStarted = false;

	/**
	 * Static and false until setAppLoadingComplate runs.
	 */
	private static boolean appLoadingComplete;

	/**
	 * Public, so code outside restoreAppInfo can set it back to false and allow another restore.
	 */
	public boolean restored = false;

	/**
	 * Updated by onResume; stays empty until the first resume with a non-null activity.
	 */
	public static String currentActivityName = "";

	public static String extraValue = null;
}
