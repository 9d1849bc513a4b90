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

import org.junit.After;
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
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache"); // FileProvider keeps the first test's storage dirs
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (Class<?> c : new Class<?>[]{com.jalravex.fast.frame.fastlib.util.dialog.TipDialogUtil.class,
                com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil.class}) { // the last dialog kept may belong to an earlier test's window
            Field kept = c.getDeclaredField("dialog");
            kept.setAccessible(true);
            kept.set(null, null);
        }
    }

    /** A reply still on its way would close the next test's loading dialog: each test waits for its own. */
    @After
    public void repliesArrived() {
        await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** Runs the steps with the app's Api pointed at a closed port, as when the network is down. */
    protected static void offline(Runnable steps) throws Exception {
        Field delegate = NetUtil.class.getDeclaredField("api$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        Object real = NetUtil.Companion.getApi();
        value.set(lazy, new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build().create(com.jalravex.fast.frame.fastlib.retrofit.Api.class));
        try {
            steps.run();
        } finally {
            value.set(lazy, real);
        }
    }

    /** Loads more once with the network down, then again with it up. */
    protected static void loadMoreAfterAFailure(com.cjj.MaterialRefreshLayout mrl) throws Exception {
        ShadowToast.reset();
        offline(() -> {
            mrl.autoRefreshLoadMore();
            awaitToast("网络异常,请稍后重试");
        });
        mrl.autoRefreshLoadMore();
    }

    /** Runs the main looper until the condition holds: replies arrive from Rx's io threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting; last toast: " + toast());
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

    /** The adapter's row at the position, bound into a fresh item view as the list shows it. */
    @SuppressWarnings("unchecked")
    protected static View row(android.support.v7.widget.RecyclerView rv, int position) {
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> a = rv.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** Hands the result the finished child set back to the activity that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sets the open date picker (month 1-based) and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the open time picker and confirms it. */
    protected static void pickTime(int hour, int minute) {
        android.app.TimePickerDialog d = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item with this text in the open menu dialog. */
    protected static void pickMenu(String item) {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView lv = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) lv.performItemClick(null, i, i);
    }

    /** The view of the activity's fragment (nested ones too) of the given class. */
    protected static View page(android.support.v4.app.FragmentActivity activity, Class<?> cls) {
        java.util.List<android.support.v4.app.Fragment> all = new java.util.ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) return all.get(i).getView();
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    protected static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog with a view whose text contains this, or null. */
    protected static android.app.Dialog dialogWith(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && withText(shown.get(i).getWindow().getDecorView(), text) != null) return shown.get(i);
        return null;
    }

    /** The view under root whose text contains this, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) return root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Taps the button with this text in the newest showing dialog that has one. */
    protected static void clickInDialog(String button) {
        android.app.Dialog d = dialogWith(button);
        if (d == null) throw new AssertionError("no dialog shows " + button);
        withText(d.getWindow().getDecorView(), button).performClick();
    }

    /** Taps the button whose text is exactly this in the newest showing dialog that has one (the message may hold it too). */
    protected static void clickButton(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            if (shown.get(i).isShowing()) shown.get(i).getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** Taps the item with this text in the open bottom sheet. */
    protected static void pickSheet(String item) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View v;
        while (!((v = views.poll()) instanceof android.widget.ListView))
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
                views.add(((android.view.ViewGroup) v).getChildAt(i));
        android.widget.ListView lv = (android.widget.ListView) v;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) lv.performItemClick(null, i, i);
    }

    /** Taps the view that opens the photo picker, picks a small real file, and waits until its upload has answered. */
    protected static void pickPhoto(Activity activity, int id) throws java.io.IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        click(activity, id);
        java.io.File f = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        java.util.ArrayList<String> paths = new java.util.ArrayList<>(java.util.Collections.singletonList(f.getPath()));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** Registers the phone on the server with its SMS code and logs in through the app's own calls. */
    protected static UserEntity loginAs(String phone) {
        return loginAs(phone, "310101199001011234");
    }

    protected static UserEntity loginAs(String phone, String idNum) {
        NetUtil.Companion.getApi().getRegisterAuthCode(phone).blockingFirst();
        NetUtil.Companion.getApi().register(idNum, "张三", "pw123456", phone,
                server.smsCode(phone), "pw123456").blockingFirst();
        UserEntity user = NetUtil.Companion.getApi().login(phone, "pw123456", "", "").blockingFirst().getData();
        UserManager.INSTANCE.login(user);
        return user;
    }
}
