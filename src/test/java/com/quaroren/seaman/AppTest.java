package com.quaroren.seaman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalravex.daolib.entity.UserEntity;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.quaroren.seaman.ui.widget.InputLayout;
import com.quaroren.seaman.util.UserManager;

import com.jalravex.fast.frame.fastlib.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the job tests: the app runs under Robolectric against the replacement server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = new StubServer();

    static {
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("seaman.base.url", server.baseUrl());
        System.setProperty("seaman.base.media", server.mediaUrl());
    }

    @BeforeClass
    public static void serverUp() {
        // touching the class runs the static block before Robolectric creates the App
    }

    /** PreferenceUtil keeps the preferences of the first App it saw; each test has a new App. */
    @Before
    public void freshPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field delegate = PreferenceUtil.class.getDeclaredField("sharedPreference$delegate");
        delegate.setAccessible(true);
        Object notNull = delegate.get(PreferenceUtil.INSTANCE);
        Field value = notNull.getClass().getDeclaredField("value");
        value.setAccessible(true);
        value.set(notNull, app.getSharedPreferences("preference_" + app.getString(R.string.app_name), 0));
    }

    /** Runs the main looper until the condition holds: replies arrive from Rx's io threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    protected static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, which must be of the given class. */
    protected static Intent nextStarted(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** Follows the next started activity, which must be of the given class. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        return start(cls, nextStarted(cls));
    }

    protected static void type(Activity activity, int inputLayoutId, String text) {
        ((InputLayout) activity.findViewById(inputLayoutId)).setValue(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (!v.performClick()) throw new AssertionError("not clickable: " + v);
    }

    /** Registers the phone on the server with its SMS code and logs in through the app's own calls. */
    protected static UserEntity loginAs(String phone) {
        NetUtil.Companion.getApi().getRegisterAuthCode(phone).blockingFirst();
        NetUtil.Companion.getApi().register("310101199001011234", "张三", "pw123456", phone,
                server.smsCode(phone), "pw123456").blockingFirst();
        UserEntity user = NetUtil.Companion.getApi().login(phone, "pw123456", "", "").blockingFirst().getData();
        UserManager.INSTANCE.login(user);
        return user;
    }
}
