/*
 * Drives the app's native modules under Robolectric in the same way as the bridge. start installs
 * the named packages on the simulated device and maps each module's name to its instance. run
 * reads the JSON call list and finds each @ReactMethod by name through reflection, and invoke
 * fills in its parameters, drains the main looper and prints the promise's outcome, any new toast
 * and any started activity. toJava and map turn JSON into bridge maps. The HTTP and share tests
 * reuse start, map and Outcome, and every module is torn down only after all calls have run.
 */
package com.sellero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays React Native's part, no more. Runs the JS calls of the JSON file named by -Dcalls
 * ([[module, method, [args]], ...]) against the modules of MainApplication's packages and prints each
 * outcome. -Dinstalled=pkg,... marks apps installed on the simulated device.
 * Run: mvn -B -q test -Dtest=ExampleHost -Dcalls=calls.json [-Dinstalled=com.tencent.mobileqq,com.sina.weibo]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** A promise that JS would hold: get() waits for its outcome. */
    public static class Outcome extends CompletableFuture<Object> implements Promise {
        public void resolve(Object value) {
            complete(value);
        }

        /**
         * Completes normally with the throwable, not exceptionally, so get returns the error as a
         * value and invoke prints it instead of throwing.
         */
        public void reject(Throwable throwable) {
            complete(throwable);
        }

        /**
         * Throws TimeoutException when neither resolve nor reject arrives in time, and invoke
         * catches that to print "not settled".
         */
        public Object get(long seconds) throws Exception {
            return get(seconds, TimeUnit.SECONDS);
        }
    }

    /** Marks the apps installed, then creates and initializes the modules of the app's packages. */
    public static Map<String, NativeModule> start(Activity activity, String... installed) {
        // Each name becomes a package known to Robolectric's package manager, so lookups such as
        // the Weibo stub's getPackageInfo find it.
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Makes this activity current, so modules that ask for getCurrentActivity get it instead
        // of null.
        context.onHostResume(activity);
        Map<String, NativeModule> modules = new HashMap<>();
        // The cast needs the test application to be MainApplication, or it throws
        // ClassCastException.
        for (ReactPackage reactPackage : ((MainApplication) activity.getApplication()).getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                ((ReactContextBaseJavaModule) module).initialize();
                // A second module with the same name would replace the first here.
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }

    /** A JS object as the bridge hands it on: objects become ReadableMaps, the rest strings. */
    static Object toJava(JsonElement json) {
        // JSON null becomes null, and other primitives become their string form, so 3 is passed on
        // as "3" and true as "true".
        if (!json.isJsonObject()) {
            return json.isJsonNull() ? null : json.getAsString();
        }
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            Object value = toJava(entry.getValue());
            // Nested objects go in with putMap and everything else, null included, with putString,
            // so a JSON null keeps its key with a null value.
            if (value instanceof WritableMap) {
                map.putMap(entry.getKey(), (WritableMap) value);
            } else {
                map.putString(entry.getKey(), (String) value);
            }
        }
        return map;
    }

    public static WritableMap map(String json) {
        // JsonParser.parseString is lenient, so unquoted keys and single quotes, as the tests use
        // them, parse. If the top level is not an object the cast throws, for example a plain '5'
        // becomes a String.
        return (WritableMap) toJava(JsonParser.parseString(json));
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty property must give no names, because "".split(",") would give one empty package
        // name.
        String installed = System.getProperty("installed", "");
        Map<String, NativeModule> modules = start(activity, installed.isEmpty() ? new String[0] : installed.split(","));
        for (JsonElement element : JsonParser.parseReader(new FileReader(System.getProperty("calls"))).getAsJsonArray()) {
            JsonArray call = element.getAsJsonArray();
            System.out.println("> " + call);
            NativeModule module = modules.get(call.get(0).getAsString());
            // Every public method with this name that carries @ReactMethod is invoked, so
            // overloads each run once.
            for (Method method : module.getClass().getMethods()) {
                if (method.isAnnotationPresent(ReactMethod.class) && method.getName().equals(call.get(1).getAsString())) {
                    // With no argument array, every parameter that is not a promise gets null.
                    invoke(module, method, call.size() > 2 ? call.get(2).getAsJsonArray() : new JsonArray(), activity);
                }
            }
        }
        for (NativeModule module : modules.values()) {
            ((ReactContextBaseJavaModule) module).onCatalystInstanceDestroy();
        }
    }

    private static void invoke(NativeModule module, Method method, JsonArray args, Activity activity) throws Exception {
        Outcome promise = null;
        List<Object> values = new ArrayList<>();
        for (Class<?> type : method.getParameterTypes()) {
            if (type == Promise.class) {
                values.add(promise = new Outcome());
            } else {
                // Arguments are matched by parameter position with the promise counted, so for
                // (String, ReadableMap, Promise) and ["u", {}] the values are "u", a map and a new
                // Outcome.
                values.add(values.size() < args.size() ? toJava(args.get(values.size())) : null);
            }
        }
        // The count is taken before the call so that only toasts this call shows are reported.
        int toasts = ShadowToast.shownToastCount();
        method.invoke(module, values.toArray());
        // Runs the work posted to the main thread, such as toasts and started activities, before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (promise != null) {
            try {
                System.out.println("promise: " + promise.get(15));
            } catch (java.util.concurrent.TimeoutException e) {
                System.out.println("promise: not settled");
            }
        }
        // Only the latest text is printed, even when the call showed several toasts.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity consumes the intent, so each one is printed once, and only one is
        // printed per call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            StringBuilder text = new StringBuilder("handed to " + intent.getPackage() + ":");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Byte arrays print as their length, for example a thumbnail prints as
                // "thumbData=1234 bytes".
                text.append(' ').append(key).append('=').append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
            }
            System.out.println(text);
        }
    }
}
