package com.drabeza.playkids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobService;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;

import com.android.providers.tv.TvProvider;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.base.UnityPlayerActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The app's start under Robolectric (not a test): tools/start.sh runs it with -Dstart=MODE and
 * the calls on standard input, one a line, words split on blanks.
 * <ul>
 * <li>rn: creates PlayKidsReactPackage's modules and plays JavaScript: "Module method args…"
 * calls that @ReactMethod; a ReadableArray argument is written a,b,c; a trailing Promise is
 * supplied and prints what it resolves or rejects.</li>
 * <li>tv: starts the TV host (UnityPlayerActivity) against the Kiwi, TV provider and channel
 * configuration stand-ins, runs the install path (the INITIALIZE_PROGRAMS broadcast and its job,
 * printing the channel's programs) and plays Unity: "Interface method args…" calls a class of com.drabeza.playkids.unityinterfaces;
 * what the app sends back to Unity is printed as UnitySendMessage lines.</li>
 * <li>phone: starts the phone host (com.drabeza.playkids.UnityPlayerActivity) against the Kiwi
 * stand-in and plays Unity: "Class method args…" calls a static method, "Class instance method
 * args…" the method of the class's singleton, "activity method args…" the host's own method; a
 * class is looked up in com.drabeza.playkids and its plugin packages.</li>
 * </ul>
 * Every mode prints what the calls return, what they send to Unity and the activities they start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class Start {
    private static final String[] PHONE_PACKAGES = {"", "unityinterfaces.", "unityInterfaces.", "subscription.", "share.", "kiwi.", "plugins."};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mode = System.getProperty("start", "rn");
        Function<String, Object> targets;
        if (mode.equals("rn")) {
            ReactApplicationContext reactContext = new ReactApplicationContext(app);
            ReactNativeFlipper.initializeFlipper(app, new ReactInstanceManager());
            List<NativeModule> modules = new PlayKidsReactPackage().createNativeModules(reactContext);
            targets = name -> modules.stream().filter(m -> m.getName().equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No module " + name));
        } else if (mode.equals("tv")) {
            StandIns.kiwi();
            Robolectric.setupContentProvider(TvProvider.class, TvProvider.AUTHORITY);
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            // the install path: the system's INITIALIZE_PROGRAMS broadcast and the job it schedules
            StandIns.channels();
            JobService job = StandIns.initializePrograms(app);
            for (int i = 0; i < 50 && !shadowOf(job).getIsJobFinished(); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            try (Cursor programs = app.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null, null, null, null)) {
                while (programs.moveToNext()) {
                    System.out.println("channel program: " + programs.getString(programs.getColumnIndex(TvContract.PreviewPrograms.COLUMN_TITLE)));
                }
            }
            targets = name -> unityInterface("com.drabeza.playkids.unityinterfaces." + name);
        } else if (mode.equals("phone")) {
            StandIns.kiwi();
            StandIns.tokenServices(app);
            Object host = Robolectric.buildActivity(com.drabeza.playkids.UnityPlayerActivity.class).setup().get();
            targets = name -> name.equals("activity") ? host : phoneClass(name);
        } else {
            throw new IllegalArgumentException("Unknown start mode " + mode);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2 || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                Object target = targets.apply(words[0]);
                int method = 1;
                if (words[1].equals("instance") && words.length > 2) {
                    target = call(target, "instance", new String[0]);
                    method = 2;
                }
                Object result = call(target, words[method], Arrays.copyOfRange(words, method + 1, words.length));
                if (result != null) {
                    System.out.println("returned: " + result);
                }
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            for (int i = 0; i < 10; i++) {
                // answers from other threads (the stand-in servers) come within this second
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
        }
    }

    /** A class of the phone app, by its simple name. */
    static Object phoneClass(String name) {
        for (String prefix : PHONE_PACKAGES) {
            try {
                return Class.forName("com.drabeza.playkids." + prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("No class " + name);
    }

    /** A Unity interface: its Kotlin object, or the class whose static methods Unity calls. */
    static Object unityInterface(String name) {
        try {
            Class<?> type = Class.forName(name);
            try {
                return type.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException e) {
                return type;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No Unity interface " + name);
        }
    }

    /** Calls the public method of that name whose parameters the words fill, a Promise last if it has one. */
    static Object call(Object target, String name, String[] words) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean promise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (!method.getName().equals(name) || types.length - (promise ? 1 : 0) != words.length
                    || (target instanceof NativeModule && !method.isAnnotationPresent(ReactMethod.class))) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < words.length; i++) {
                args[i] = convert(words[i], types[i]);
            }
            if (promise) {
                args[types.length - 1] = new Promise() {
                    @Override public void resolve(Object value) { System.out.println("resolved: " + value); }
                    @Override public void reject(String code, String message) { System.out.println("rejected: " + code + " " + message); }
                };
            }
            return method.invoke(target, args);
        }
        throw new NoSuchMethodException(name + " with " + words.length + " arguments");
    }

    static Object convert(String word, Class<?> type) {
        if (word.equals("null")) return null;
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == ReadableArray.class) {
            WritableNativeArray array = new WritableNativeArray();
            for (String item : word.split(",")) array.pushString(item);
            return array;
        }
        return word;
    }
}
