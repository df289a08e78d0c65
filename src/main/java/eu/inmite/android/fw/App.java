package eu.inmite.android.fw;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meldalio.magiogo.BuildConfig;

/**
 * Base application: keeps the running instance and calls the analytics and font hooks from
 * onCreate, analytics first.
 */
public class App extends Application {

	private static App sInstance;

	public App() {
		// Set on construction: receivers declared in the manifest may be created before onCreate.
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initAnalytics();
		initCalligraphy();
	}

	public static App getInstance() {
		return sInstance;
	}

	public static boolean isDebugBuild() {
		return BuildConfig.DEBUG;
	}

	/**
	 * True for a build installed from the IDE: Android Studio's Run marks those APKs test-only
	 * (android:testOnly), and no other build carries that flag.
	 */
	public static boolean isIDEBuild() {
		return (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_TEST_ONLY) != 0;
	}

	/**
	 * Version name from the installed package, or null when it cannot be read.
	 */
	public static String getAppVersionName() {
		try {
			return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Intent that opens this application's page in the store app.
	 */
	public static Intent getOpenMarketIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
	}

	protected void initAnalytics() {
	}

	protected void initCalligraphy() {
	}
}
