/*
 * Checks the QQ and Weibo share modules under Robolectric. When the apps are missing, the modules
 * show toasts and start nothing. When they are present, the SDK stubs turn each share into an
 * intent started on the current activity, and the tests read its package and extras. The tests
 * also drive the QQ listener's error and cancel paths and check that the Weibo module follows
 * whichever activity the context currently holds.
 */
package com.sellero.share;

import static com.sellero.ExampleHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sellero.ExampleHost;
import com.sellero.R;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Page params shared by every share test; each assertion below checks one of these values in
     * the intent.
     */
    private static final String PAGE = "{title:'T', description:'D', url:'http://u', imageUrl:'http://i'}";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Drains the main looper first so that posted share work has run, then consumes the next
     * started intent, or returns null if there is none.
     */
    private Intent handedOn() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void missingAppsShowAToastAndShareNothing() {
        // No packages are passed, so neither QQ nor Weibo is installed.
        Map<String, NativeModule> modules = ExampleHost.start(activity);
        ((QQShareModule) modules.get("RCTQQShare")).sendQQSceneSession(map(PAGE));
        assertEquals(text(R.string.check_qq), ShadowToast.getTextOfLatestToast());
        ((QQShareModule) modules.get("RCTQQShare")).sendQQZone(map(PAGE));
        // Both QQ calls show the check toast, so the count reaches two.
        assertEquals(2, ShadowToast.shownToastCount());
        ((SinaShareModule) modules.get("RCTSinaShare")).sendSinaShare(map(PAGE));
        assertEquals(text(R.string.check_sina), ShadowToast.getTextOfLatestToast());
        // Null shows that none of the three calls handed anything to another app.
        assertNull(handedOn());
    }

    @Test
    public void qqSessionShareReachesQQ() {
        QQShareModule qq = (QQShareModule) ExampleHost.start(activity, "com.tencent.mobileqq").get("RCTQQShare");
        qq.sendQQSceneSession(map(PAGE));
        Intent intent = handedOn();
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        assertEquals("qq", intent.getStringExtra("target"));
        assertEquals(1, intent.getIntExtra("req_type", 0));
        assertEquals("T", intent.getStringExtra("title"));
        assertEquals("D", intent.getStringExtra("summary"));
        assertEquals("http://u", intent.getStringExtra("targetUrl"));
        assertEquals("http://i", intent.getStringExtra("imageUrl"));
    }

    @Test
    public void qzoneShareReachesQQWithoutImage() {
        QQShareModule qq = (QQShareModule) ExampleHost.start(activity, "com.tencent.mobileqq").get("RCTQQShare");
        qq.sendQQZone(map(PAGE));
        Intent intent = handedOn();
        assertEquals("qzone", intent.getStringExtra("target"));
        assertEquals(1, intent.getIntExtra("req_type", 0));
        assertEquals("D", intent.getStringExtra("summary"));
        assertEquals("http://u", intent.getStringExtra("targetUrl"));
        // The Qzone share drops the image even though the page params had one.
        assertFalse(intent.hasExtra("imageUrl"));
    }

    @Test
    public void qqShareErrorsAndCancelsShowToasts() {
        QQShareModule qq = (QQShareModule) ExampleHost.start(activity).get("RCTQQShare");
        // The listener is called directly because the QQ stub never calls it back.
        qq.qqShareListener.onError(new UiError());
        assertEquals(text(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
        qq.qqShareListener.onCancel();
        assertEquals(text(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinaShareReachesWeibo() {
        SinaShareModule sina = (SinaShareModule) ExampleHost.start(activity, "com.sina.weibo").get("RCTSinaShare");
        // initSina is called directly before the first share.
        sina.initSina();
        sina.sendSinaShare(map(PAGE));
        Intent first = handedOn();
        sina.sendSinaShare(map(PAGE));
        Intent second = handedOn();
        assertEquals("com.sina.weibo", first.getPackage());
        // The app key reaches the intent through WbSdk.install and registerApp, as the stubs pass
        // it on.
        assertEquals(SinaShareModule.APP_KEY, first.getStringExtra("appKey"));
        assertEquals("T", first.getStringExtra("title"));
        assertEquals("D", first.getStringExtra("description"));
        assertEquals("http://u", first.getStringExtra("actionUrl"));
        assertEquals("壹题库", first.getStringExtra("defaultText"));
        assertTrue(first.getByteArrayExtra("thumbData").length > 0);
        // Each share gets a new identify value, so two shares of the same page still differ.
        assertFalse(first.getStringExtra("identify").equals(second.getStringExtra("identify")));
    }

    /**
     * Records the intent instead of launching anything, so the test can read exactly what reached
     * the replacement activity.
     */
    public static class Recreated extends Activity {
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
        }
    }

    @Test
    public void sinaShareWaitsForAnActivityAndFollowsItsReplacement() {
        // Used here only to install the Weibo package; the module under test gets a fresh context
        // with no current activity.
        ExampleHost.start(activity, "com.sina.weibo");
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        SinaShareModule sina = new SinaShareModule(context);
        // A share with no current activity must not throw. The last intent reaching the recreated
        // activity shows that the module looks up the current activity on each call.
        sina.sendSinaShare(map(PAGE));
        context.onHostResume(activity);
        sina.sendSinaShare(map(PAGE));
        Recreated recreated = Robolectric.buildActivity(Recreated.class).setup().get();
        context.onHostResume(recreated);
        sina.sendSinaShare(map(PAGE));
        assertEquals("com.sina.weibo", recreated.started.getPackage());
    }
}
