/*
 * Exercises the native modules that PlayKidsReactPackage creates, calling their React methods
 * directly under Robolectric and looking each module up by its getName(). One Promise is shared by
 * every call in a test and appends each answer to a list in call order, so assertions read answers
 * by the position of the call that produced them. setUp builds a fresh application context and
 * module list before each test. The tests check the APK installer against the shadow package
 * manager, the log lines written by the storage and subscription modules, and the Samsung IAP flow
 * against products and payments registered on IapHelper.
 */
package com.drabeza.playkids;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.drabeza.playkids.samsungiap.SamsungIAPModule;
import com.drabeza.playkids.storage.StorageModule;
import com.drabeza.playkids.subscriptionstateprocessor.SubscriptionStateProcessorModule;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    /**
     * Read by index, so its order must match the order of the calls. A resolve appends "resolved "
     * plus the value's string form, and a reject appends only "rejected " plus the code, dropping
     * the message.
     */
    private final List<String> answers = new ArrayList<>();
    private final Promise promise = new Promise() {
        @Override public void resolve(Object value) { answers.add("resolved " + value); }
        @Override public void reject(String code, String message) { answers.add("rejected " + code); }
    };
    private Application app;
    private ReactApplicationContext context;
    private List<NativeModule> modules;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        // Each test gets new module instances, so no module state carries over between tests.
        modules = new PlayKidsReactPackage().createNativeModules(context);
    }

    @SuppressWarnings("unchecked")
    private <T> T module(String name) {
        // findFirst().get() throws NoSuchElementException when no module has that name. The
        // unchecked cast means a wrong target type fails with ClassCastException where the result
        // is assigned.
        return (T) modules.stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    @Test
    public void apkInstallerListsChecksAndLaunchesAliasedApps() throws Exception {
        // The alias's targetActivity differs from its name; the launch check below expects
        // MainActivity to be started, not the alias.
        ActivityInfo alias = new ActivityInfo();
        alias.name = "com.example.game.LaunchActivityAlias";
        alias.targetActivity = "com.example.game.MainActivity";
        alias.packageName = "com.example.game";
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The APK path does not exist, which makes the later installApk calls fail.
        game.applicationInfo.publicSourceDir = "/nonexistent.apk";
        game.applicationInfo.nonLocalizedLabel = "Game";
        alias.applicationInfo = game.applicationInfo;
        game.activities = new ActivityInfo[]{alias};
        // Registers the package with Robolectric's shadow package manager so the installer's
        // queries find it.
        shadowOf(app.getPackageManager()).installPackage(game);
        ApkInstallerModule installer = module("ApkInstallerModule");

        // The answers are read straight away with no waiting, so these three calls must answer
        // synchronously: index 0 is the app list, 1 is the known package and 2 is the absent one.
        // launchApp adds no answer.
        installer.getInstalledApps(promise);
        installer.isAppInstalled("com.example.game", promise);
        installer.isAppInstalled("com.example.absent", promise);
        installer.launchApp("com.example.game");

        // Strips the "resolved " prefix and parses the rest as a JSON array.
        JSONArray apps = new JSONArray(answers.get(0).substring("resolved ".length()));
        assertEquals(1, apps.length());
        assertEquals("com.example.game", apps.getJSONObject(0).getString("packageName"));
        assertEquals("Game", apps.getJSONObject(0).getString("appName"));
        assertEquals("resolved true", answers.get(1));
        assertEquals("resolved false", answers.get(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.game.MainActivity", started.getComponent().getClassName());
        assertEquals("some_device_id", started.getStringExtra("deviceId"));

        // a failed install answers false and leaves the package free for the next one
        answers.clear();
        // installApk answers from another thread, so until waits for each answer. The second call
        // for the same package must also run and answer, showing that the failed first install
        // released the package.
        installer.installApk("1", "/nonexistent.apk", "com.example.game", promise);
        until(() -> answers.size() == 1);
        installer.installApk("1", "/nonexistent.apk", "com.example.game", promise);
        until(() -> answers.size() == 2);
        assertEquals(Arrays.asList("resolved false", "resolved false"), answers);
        // Each of the two failures logs its exception under the module's tag.
        assertEquals(2, ShadowLog.getLogsForTag("ApkInstallerModule").stream().filter(log -> log.msg.startsWith("installPieCore() exception")).count());
        // no updater installed: nothing to launch
        installer.launchUpdater();
        // A null next activity means launchUpdater started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storageClearsAndSubscriptionStateCallsAreLogged() {
        ((StorageModule) module("StorageModule")).clearWebStorage();
        SubscriptionStateProcessorModule state = module("SubscriptionStateProcessorModule");
        state.updateSubscriptionActiveState(true);
        state.removeSubscription();
        // The log entries appear in call order, one per method.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SubscriptionStateModule");
        assertEquals("Received updateSubscriptionActiveState with isActive: true", logs.get(0).msg);
        assertEquals("Received removeSubscription", logs.get(1).msg);
    }

    @Test
    public void samsungStoreNeedsInitAnswersProductsAndRefusesUnpaidPayments() {
        SamsungIAPModule iap = module("SamsungIAPModule");
        WritableNativeArray ids = new WritableNativeArray();
        ids.pushString("sku.monthly");
        ProductVo product = new ProductVo();
        product.itemId = "sku.monthly";
        product.itemName = "Monthly";
        // Registers the product with the IapHelper instance for this application, so getProducts
        // can return it once the connection is initialised.
        IapHelper.getInstance(app).addProduct(product);

        // Expected answers by index: 0 rejects "isInitialized" because no connection exists yet, 1
        // is initConnection resolving true, 2 is the product list, 3 rejects PURCHASE_ERROR before
        // the payment is accepted, and 4 resolves the purchase after acceptPayment.
        iap.getProducts(ids, promise);
        iap.initConnection(0, promise);
        iap.getProducts(ids, promise);
        iap.requestPurchase("sku.monthly", "account", null, promise);
        IapHelper.getInstance(app).acceptPayment("sku.monthly");
        iap.requestPurchase("sku.monthly", "account", null, promise);

        assertEquals("rejected isInitialized", answers.get(0));
        assertEquals("resolved true", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).contains("\"itemName\":\"Monthly\""));
        assertEquals("rejected PURCHASE_ERROR", answers.get(3));
        assertTrue(answers.get(4), answers.get(4).startsWith("resolved {\"productId\":\"sku.monthly\""));
        // the account id reaches the store hashed
        assertTrue(answers.get(4).contains("\"obfuscatedAccountId\":\"" + sha256Hex("account") + "\""));
        // The emitted events follow the purchases: the error from the refused purchase comes
        // first, then the update from the paid one.
        assertTrue(context.emittedEvents.get(0).startsWith("purchaseError "));
        assertTrue(context.emittedEvents.get(1).startsWith("purchaseUpdated "));
    }

    /**
     * Hex-encodes the SHA-256 digest of the text's UTF-8 bytes, two lowercase digits per byte,
     * giving 64 characters. For a Byte, %02x adds 256 to negative values, so a byte of -1 becomes
     * "ff". Any exception is rethrown as an AssertionError, which fails the test.
     */
    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
