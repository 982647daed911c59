/*
 * Exposes calls to React Native that install APK files through PackageInstaller sessions, remove
 * packages through the hidden deletePackage method, and check, list and launch installed apps.
 * Install and uninstall requests each park their JS promise in the shared mInstallPromises list
 * under the package name. That entry also marks the package as busy, so a second request for it is
 * turned away. An install copies the file into a session on a background thread and commits it
 * with a PendingIntent that broadcasts ACTION_INSTALL_COMPLETE to the receiver set up in the
 * constructor, which resolves and drops the parked promise. Uninstalls are settled by
 * PackageDeleteObserver's callback instead.
 */
package com.drabeza.playkids;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ApkInstallerModule extends ReactContextBaseJavaModule {

    /**
     * Shared by every method, including the static helpers that run off the JS thread; it is only
     * set in the constructor.
     */
    private static PackageManager pm;
    private static final String UNIVERSAL_DRM_KEY = "YOUR_DRM_KEY";
    private static final String UNIVERSAL_DEVICE_ID = "some_device_id";
    /**
     * Holds at most one entry per package, because installApk and uninstallApp both refuse a
     * package that already has one. It is read and changed from the bridge thread, the broadcast
     * receiver, the install executor thread and the delete observer callback.
     */
    private static final ArrayList<InstallerPromise> mInstallPromises = new ArrayList<>();
    /**
     * Suffix that marks a launchable activity: launchApp and getInstalledApps look for activities
     * named after the package plus this string.
     */
    private static final String LAUNCH_ACTIVITY_ALIAS = ".LaunchActivityAlias";
    /**
     * createIntentSender and the constructor's receiver must use this same action, or install
     * promises never settle.
     */
    private static final String ACTION_INSTALL_COMPLETE = "com.drabeza.playkids.INSTALL_COMPLETE";
    /**
     * deletePackage reports success to the observer with return code 1, and any other code is
     * treated as failure.
     */
    private static final int UNINSTALL_SUCCESS = 1;
    private static final String TAG = "ApkInstallerModule";

    private static ReactApplicationContext appContext;

    ApkInstallerModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Both statics are replaced each time a module instance is built, and each construction
        // registers one more receiver on the application context.
        appContext = reactContext;
        pm = appContext.getPackageManager();

        // Receives the results of committed install sessions
        BroadcastReceiver packageInstalls = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (!ACTION_INSTALL_COMPLETE.equals(intent.getAction())) {
                    return;
                }

                // A missing status defaults to STATUS_FAILURE, so a broadcast without the extra
                // settles the promise with false.
                int returnCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);

                boolean bSuccess = false;

                // Codes other than these two, such as STATUS_FAILURE_ABORTED, leave bSuccess
                // false. The -1 tested below is STATUS_PENDING_USER_ACTION. Example: status 0
                // resolves true, status 1 or 3 resolves false, and -1 leaves the promise parked.
                switch (returnCode) {
                    case PackageInstaller.STATUS_SUCCESS:
                        bSuccess = true;
                        break;

                    case PackageInstaller.STATUS_FAILURE:
                        bSuccess = false;
                        break;
                }

                // Resolve the pending promise for this package unless user action is still pending.
                if ((packageName != null) && (bSuccess || (returnCode != -1))) {
                    InstallerPromise ip = getInstallerPromiseForPackage(packageName);

                    if (bSuccess) {
                        Log.d(TAG, "@@@@ " + packageName + " successfully installed.");
                    } else {
                        Log.d(TAG, "@@@@ " + packageName + " failed to install.");
                    }

                    if (ip != null) {
                        ip.getPromise().resolve(bSuccess);
                    }

                    // Dropping the entry frees the package for the next installApk or uninstallApp
                    // call. A broadcast without a package name leaves its entry in place.
                    removeInstallerPromiseForPackage(packageName);
                }

            }
        };

        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering this
        // action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(packageInstalls, new IntentFilter(ACTION_INSTALL_COMPLETE),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(packageInstalls, new IntentFilter(ACTION_INSTALL_COMPLETE));
        }


    }


    @ReactMethod
    public void installApk(final String appId, final String path, final String packageName, final Promise promise) {

        final PackageInstaller packageInstaller = pm.getPackageInstaller();

        // Make sure the package is not currently processing.
        if (getInstallerPromiseForPackage(packageName) != null) {
            Log.d( TAG, "installApk() - App is currently installing: " + packageName + "; aborting new request..." );
            // Resolving false for the duplicate leaves the first request's promise as the one that
            // reports the outcome.
            promise.resolve(false);
            return;
        }

        // The entry is registered before the session exists, so a concurrent call for the same
        // package is already refused. Every failure path must remove it again.
        InstallerPromise ip = new InstallerPromise( packageName, promise );
        mInstallPromises.add(ip);

        try {
            // Prepare params for installing one APK file with MODE_FULL_INSTALL
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // The system checks the APK's package name against this value at commit, and a
            // mismatch fails the install.
            params.setAppPackageName(packageName);

            final int sessionId = packageInstaller.createSession(params);

            final PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            // The copy runs on a new single-thread executor per request, so installApk returns
            // before it starts. The promise is settled later by the receiver or by
            // installPieCore's catch.
            Executor executor = Executors.newSingleThreadExecutor();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    installPieCore(appId, path, packageName, session, sessionId);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // Only createSession or openSession failures land here; the background copy does its
            // own cleanup.
            mInstallPromises.remove(ip);
            promise.resolve(false);
        }

    }


    @ReactMethod
    public void uninstallApp( final String packageName, final Promise promise ) {

        try {
            // These are the parameter types of the hidden deletePackage(String,
            // IPackageDeleteObserver, int), which is looked up by reflection because the public
            // SDK lacks it.
            Class[] types = new Class[3];

            types[0] = String.class;
            types[1] = IPackageDeleteObserver.class;
            types[2] = int.class;

            Method m = pm.getClass().getMethod("deletePackage", types);

            // Make sure the package is not currently processing.
            if (getInstallerPromiseForPackage(packageName) != null) {
                Log.d( TAG, "@@@@ uninstallApp() - \'" + packageName + "\' is currently busy. Aborting..." );
                promise.resolve(false);
            } else {
                InstallerPromise ip = new InstallerPromise( packageName, promise );

                // The observer's constructor adds ip to mInstallPromises, so the package counts as
                // busy until packageDeleted removes it.
                IPackageDeleteObserver revoker = new PackageDeleteObserver(ip);
                // Any failure here or in invoke, such as a SecurityException, falls to the catch
                // below and resolves false.
                pm.setInstallerPackageName(packageName, appContext.getPackageName());
                // The result arrives later through revoker.packageDeleted, not as the return value
                // of this call.
                m.invoke(pm, packageName, revoker, 0);

                Log.d(TAG, "@@@@ uninstallApp() - Began uninstalling \'" + packageName + "\'....");

            }

        } catch(Exception e) {
            Log.d( TAG, "@@@@ uninstallApp() - Exception: " + e.getMessage() );
            // Only this call's own entry leaves the list; a busy package keeps its own.
            InstallerPromise ip = getInstallerPromiseForPackage(packageName);
            if (ip != null && ip.getPromise() == promise) {
                mInstallPromises.remove(ip);
            }
            promise.resolve(false);
        }

    }

    @ReactMethod
    public void isAppInstalled( final String packageName, final Promise promise ) {
        boolean bResult = isPackageInstalled( packageName );

        Log.d( TAG, "@@@@ is package installed? " + bResult );
        promise.resolve(bResult);
    }

    @ReactMethod
    public void launchUpdater() {
        // When the updater package is absent the launch intent is null, so nothing starts and JS
        // gets no result.
        Intent intent = appContext.getPackageManager()
                .getLaunchIntentForPackage("com.drabeza.playkids.updater");
        if (intent != null) {
            appContext.startActivity(intent);
        }
    }

    @ReactMethod
    public void launchApp( final String packageName ) {
        if (!isPackageInstalled(packageName)) {
            Log.d(TAG, "Failed to launch \'" + packageName + "\' because app is not installed" );
            return;
        }

        try {
            // pi.activities can still be null for a package without activities, hence the guard
            // below.
            PackageInfo pi = pm.getPackageInfo( packageName, PackageManager.GET_ACTIVITIES);

            int activityCount = pi.activities != null ? pi.activities.length : 0;

            for (int i = 0; i < activityCount; i++) {
                ActivityInfo ai = pi.activities[ i ];

                // This will iterate all activities and find a specific one with our name scheme.
                if (ai.name.equals(packageName + LAUNCH_ACTIVITY_ALIAS)) {
                    Log.d( TAG, "@@@@ Found LaunchActivityAlias: " + packageName + LAUNCH_ACTIVITY_ALIAS );

                    // An activity-alias reports its real activity in targetActivity, and the
                    // intent addresses that activity directly.
                    String targetActivity = ai.targetActivity;

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.putExtra("drmKey", UNIVERSAL_DRM_KEY);
                    intent.putExtra("deviceId", UNIVERSAL_DEVICE_ID);
                    // NEW_TASK is required because the start comes from the application context
                    // rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    intent.setComponent(new ComponentName(packageName, targetActivity));

                    Log.d( TAG, "@@@@ launchApp() - starting launch alias activity for " + packageName );

                    appContext.startActivity(intent);
                }
            }
        }
        catch (Exception e) {
            Log.d( TAG, "@@@@ launchApp() - Exception: " + e.getMessage() );
        }
    }

    @ReactMethod
    public void getInstalledApps( final Promise promise ) {
        WritableArray arrayInstalledApps = new WritableNativeArray();
        // Flag 0 returns no activity lists, so each package is fetched again with GET_ACTIVITIES
        // below.
        List<PackageInfo> listOfInstalledApps = pm.getInstalledPackages(0);

        // One exception ends the whole scan, but the promise still resolves with the apps gathered
        // so far.
        try {

            for(PackageInfo pk: listOfInstalledApps) {
                PackageInfo pi = pm.getPackageInfo(pk.packageName, PackageManager.GET_ACTIVITIES);

                int activityCount = pi.activities != null ? pi.activities.length : 0;

                for(int i = 0; i < activityCount; i++) {
                    ActivityInfo ai = pi.activities[ i ];

                    // Any activity name containing the suffix counts, so a package with several
                    // such activities yields several entries.
                    if(!ai.name.contains(LAUNCH_ACTIVITY_ALIAS)) {
                        continue;
                    }

                    // The reported name comes from the activity, not from pk.packageName:
                    // a.b.game.LaunchActivityAlias becomes a.b.game.
                    String packageName = ai.name.replace(LAUNCH_ACTIVITY_ALIAS, "");
                    CharSequence appName = pm.getApplicationLabel(pi.applicationInfo);

                    boolean isExternal = (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                    boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    boolean isUpdatedSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                    boolean isInternalOnly;

                    // From API 23 an unspecified location also counts as internal-only.
                    if(pi.installLocation == PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY) {
                        isInternalOnly = true;
                    }
                    else if(Build.VERSION.SDK_INT >= 23 && pi.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) {
                        isInternalOnly = true;
                    }
                    else {
                        isInternalOnly = false;
                    }

                    // Size of the base APK file alone; File.length gives 0 if the file cannot be
                    // read.
                    long packageSize = new File(pi.applicationInfo.publicSourceDir).length();

                    WritableMap appInfo = new WritableNativeMap();
                    appInfo.putString("appName", appName != null ? appName.toString() : "");
                    // These longs are passed as doubles because the bridge map has no long setter.
                    appInfo.putDouble("firstInstallTime", (double) pi.firstInstallTime);
                    appInfo.putBoolean("isExternal", isExternal);
                    appInfo.putBoolean("isInternalOnly", isInternalOnly);
                    appInfo.putBoolean("isSystemApp", isSystemApp);
                    appInfo.putBoolean("isUpdatedSystemApp", isUpdatedSystemApp);
                    appInfo.putString("packageName", packageName);
                    appInfo.putDouble("packageSize", (double) packageSize);
                    appInfo.putInt("versionCode", pi.versionCode);

                    arrayInstalledApps.pushMap(appInfo);

                }

            }

        } catch (Exception e) {

            Log.d( TAG, "@@@@ getInstalledApps - Exception: " + e.getMessage() );

        }

        promise.resolve(arrayInstalledApps);
    }


    /**
     * Any exception, typically NameNotFoundException, is read as not installed.
     */
    public boolean isPackageInstalled( final String packageName ) {
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Log.d(TAG, "@@@@ package " + packageName + " not found: " + e.getMessage());
        }

        return pi != null;

    }

    /**
     * Creating an observer is what marks the package busy, since its constructor registers the
     * entry. packageDeleted finds that entry by the package name the system reports back.
     */
    private static class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        public PackageDeleteObserver( final InstallerPromise ip ) {
            mInstallPromises.add(ip);
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            InstallerPromise ip = getInstallerPromiseForPackage( packageName );

            if ( returnCode == UNINSTALL_SUCCESS) {
                Log.d(TAG, "@@@@ Package \'" + packageName + "\' successfully uninstalled.");

                if ( ip != null ) {
                    ip.getPromise().resolve(true);
                }
            } else {
                Log.d(TAG, "@@@@ Package \'" + packageName + "\' FAILED to uninstall.");

                if ( ip != null ) {
                    ip.getPromise().resolve(false);
                }
            }

            // The entry is removed by name whether the delete succeeded or failed, which frees the
            // package for new requests.
            removeInstallerPromiseForPackage(packageName);
        }
    }

    /**
     * Pairs a package name with the JS promise waiting on its install or uninstall; lookups
     * compare names with equals.
     */
    private static class InstallerPromise {

        String mPackageName;
        Promise mPromise;

        InstallerPromise(String packageName, Promise promise)  {
            mPackageName = packageName;
            mPromise = promise;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public Promise getPromise() {
            return mPromise;
        }
    }

    /**
     * Linear scan that returns the earliest entry with that name, or null if there is none.
     */
    private static InstallerPromise getInstallerPromiseForPackage(String packageName) {
        InstallerPromise tmp;
        int c = mInstallPromises.size();

        for(int i = 0; i < c; i++) {
            tmp = mInstallPromises.get(i);

            if (tmp.getPackageName().equals(packageName)) {
                return tmp;
            }
        }

        return null;
    }

    /**
     * Scans from the end and removes only the latest entry for the name, then stops.
     */
    private static void removeInstallerPromiseForPackage(String packageName) {
        int c = mInstallPromises.size();
        for(int i = c-1; i >= 0; i--) {
             if (mInstallPromises.get(i).getPackageName().equals(packageName)) {
                 mInstallPromises.remove(i);
                 break;
             }
        }
    }

    private static IntentSender createIntentSender(Context context, int sessionId) {

        int flags;
        // From API 31 a PendingIntent must declare mutability, and it must be mutable so the
        // installer can add EXTRA_STATUS and EXTRA_PACKAGE_NAME.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = 0;
        }

        Intent resultIntent = new Intent(ACTION_INSTALL_COMPLETE);
        // An explicit package keeps the broadcast inside this app, matching the non-exported
        // receiver.
        resultIntent.setPackage(context.getPackageName());

        // Using sessionId as the request code keeps the PendingIntents of concurrent sessions
        // distinct instead of reusing one.
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(
                    context,
                    sessionId,
                    resultIntent,
                    flags);

        return pendingIntent.getIntentSender();

    }

    /**
     * Runs on the executor thread: it copies the APK at path into the open session, commits it and
     * returns true once the commit is issued, while the install result arrives later at the
     * broadcast receiver. On any exception it resolves the parked promise for packageName with
     * false and removes the entry so a retry is accepted.
     */
    private static boolean installPieCore( final String itemId,
                                           final String path,
                                           final String packageName,
                                           PackageInstaller.Session session, int sessionId ) {
        Log.d( TAG, "installPieCore()" );

        boolean bReturnValue = false;

        try {

            File file = new File(path);
            // fileSize stays 0 when path is not a regular file; it is passed to openWrite as the
            // expected length.
            long fileSize = 0;
            int bytes = 0;

            if ( file.isFile() ) {
                fileSize = file.length();
            }

            Log.d( TAG, "installPieCore() START stream: itemId: " + itemId + " path: " + path );
            InputStream apkStream = new FileInputStream(path);
            // The write name only has to be unique within this session, and offset 0 starts at the
            // beginning.
            OutputStream packageInStream = session.openWrite("install_session_" + itemId, 0, fileSize);

            // write all of the input (downloaded) apk to the output session stream
            byte[] buffer = new byte[65536]; // 64k buffer

            int c = 0;
            // Example: a 150000-byte APK is usually read as 65536, 65536 and 18928 bytes, so bytes
            // ends at 150000.
            while ((c = apkStream.read(buffer)) != -1) {
                bytes += c;
                packageInStream.write(buffer, 0, c);
            }

            // ensure all remaining buffered data is written out.
            session.fsync(packageInStream);

            apkStream.close();
            packageInStream.close();

            Log.d( TAG, "installPieCore() streamed itemId: " + itemId + " apk " + bytes + " bytes" );

            // commit the session; the result is delivered to the ACTION_INSTALL_COMPLETE receiver
            session.commit(createIntentSender(appContext, sessionId));

            Log.d( TAG, "installPieCore() committed session" );

            // Closing after commit releases only this process's handle on the session, and the
            // committed install continues.
            session.close();

            Log.d( TAG, "installPieCore() closed session" );

            bReturnValue = true;
        } catch (Exception e) {

            Log.e( TAG, "installPieCore() exception", e );

            InstallerPromise ip = getInstallerPromiseForPackage(packageName);
            if (ip != null) {
                ip.getPromise().resolve(false);
            }
            removeInstallerPromiseForPackage(packageName);
        }

        Log.d( TAG, "installPieCore() started successfully: " + bReturnValue );

        // Debug: dump all installed packages
        if ( bReturnValue ) {
            // Commit does not wait for the install, so the new package may not appear in this list
            // yet.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

            for (PackageInfo packageInfo : installedPackages) {

                Log.d( TAG, "(post install) Installed package: " + packageInfo.packageName );

            }
        }

        return bReturnValue;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JS under this name.
        return TAG;
    }

}
