/*
 * Hosts the main map screen. A WebView loads a local HTML page, and the native side steers it
 * through MapUtil and javascript: URLs, while the page can call back into showVideo. init binds
 * the views, configures the WebView, asks the server for a version check, prompts for notification
 * permission, wires the follow toggle and the five chart-layer switches, and starts
 * LocationService. Buttons open other screens or the right drawer. Quick location and
 * LocationEvent both center the map on a ship id. The map base color is reapplied from the stored
 * per-user setting when the page loads and on later resumes.
 */
package com.quaroren.seaman.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaroren.seaman.R;
import com.quaroren.seaman.app.service.LocationService;
import com.quaroren.seaman.entity.event.LocationEvent;
import com.quaroren.seaman.util.MapUtil;
import com.quaroren.seaman.util.UserManager;
import com.quaroren.seaman.util.WebViewUtil;
import com.jalravex.daolib.entity.DaoEntity;
import com.jalravex.fast.frame.fastlib.base.BaseActivity;
import com.jalravex.fast.frame.fastlib.base.BaseResponse;
import com.jalravex.fast.frame.fastlib.constant.ConstantCode;
import com.jalravex.fast.frame.fastlib.entity.DefaultShipEntity;
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity;
import com.jalravex.fast.frame.fastlib.entity.VersionEntity;
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.AppUtil;
import com.jalravex.fast.frame.fastlib.util.MediaUtil;
import com.jalravex.fast.frame.fastlib.util.ToastUtil;
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil;
import com.jalravex.fast.frame.fastlib.util.dialog.UpdateUtil;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class MainActivity extends BaseActivity {
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.iv_convert)
    ImageView ivConvert;
    @BindView(R.id.tv_convert)
    TextView tvConvert;
    @BindView(R.id.iv_friends)
    ImageView ivFriends;
    @BindView(R.id.iv_ship)
    ImageView ivShip;
    @BindView(R.id.iv_accident)
    ImageView ivAccident;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * 快速定位
     */
    @BindView(R.id.iv_quick_location)
    ImageView ivQuickLocation;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.cb_follow)
    CheckBox cbFollow;


    /**
     * Set in onPageFinished and never cleared. onResume reads it so that it calls into the page
     * only after the page has loaded once.
     */
    private boolean mWebLoadFinish = false;//webview 是否加载完成


    /**
     * Starts the activity without task flags, so the context should be an Activity. A plain
     * application context would need FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutRes() {
        // The status bar is made transparent with dark text here, before the layout id is handed
        // back.
        QMUIStatusBarHelper.translucent(getActivity()); //设置状态栏为透明色
        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());//设置状态栏文字颜色为暗色
        return R.layout.activity_main;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Binding comes first because every step below uses the injected view fields.
        ButterKnife.bind(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The keyboard stays hidden when the screen opens, and the window resizes rather than pans
        // when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebViewUtil.normalSetting(webView);
        webView.loadUrl("file:///android_asset/index.html");//加载assets目录下的index.html页面
        // chromeClient and webViewClient are field initializers, so they already exist when init
        // runs even though they are declared further down.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        //准备好交互对象
        webView.addJavascriptInterface(this, "android");

        // Returns at once. The server reply is handled later on the main thread.
        verifyUpdate();
        // The second call replaces the first. This leaves the right drawer unlocked, so it can be
        // swiped open as well as opened from tv_convert.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

        //判断推送权限,是否打开
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Shown only when notifications are off. Its confirm action sends the user to the
        // notification settings and closes the dialog.
        if (!enabled) {
            DialogUtil.INSTANCE.showNormalDialog(getActivity(), "温馨提示", "为了更好的服务,请打开推送权限,以便即时获取最新消息.", "前往", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    ToastUtil.INSTANCE.goToNotificationSetting(getContext());
                    DialogUtil.INSTANCE.dismissDialog();
                }
            }, "以后再说", true);
        }
        cbFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each toggle runs a global JavaScript function in the loaded page. This only
                    // has an effect once index.html has defined that function.
                    webView.loadUrl("javascript:followStateTrue()");//跟随开关
                } else {
                    webView.loadUrl("javascript:followStateFalse()");//跟随开关
                }
            }
        });
        // The service is started, not bound, and nothing in this class stops it.
        startService(new Intent(getContext(), LocationService.class));//定位服务
        // Each switch id is captured as final so its listener can derive the layer key from the
        // id's resource name.
        for (final int id : new int[]{R.id.sw_elec_navigation_limit_range, R.id.sw_elec_prohibited_anchorage, R.id.sw_res_shoal, R.id.sw_res_berth, R.id.sw_elec_speed_limit_range}) {
            ((CompoundButton) findViewById(id)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: for R.id.sw_res_shoal the entry name is sw_res_shoal, and
                    // substring(3) drops the sw_ prefix to give res_shoal.
                    changeMap(getResources().getResourceEntryName(id).substring(3), isChecked);//海图图层开关, id 为 sw_图层key
                }
            });
        }
    }

    private void verifyUpdate() {
        // The request runs on an IO thread and its result arrives on the main thread, where
        // dialogs can be shown.
        NetUtil.Companion.getApi().verifyUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<VersionEntity>>(getActivity()) {

                    @Override
                    public void onSuccess(@NotNull BaseResponse<VersionEntity> response) {
                        VersionEntity model = response.getData();
                        // With no data there is no version to compare, so nothing is shown.
                        if (model == null) {
                            return;
                        }
                        // Only the app version from the response decides whether the update dialog
                        // appears.
                        if (UpdateUtil.INSTANCE.needUpdate(model.getAppVersion())) {
                            UpdateUtil.INSTANCE.showUpdateDialog(getActivity(), model);
                        }
                    }
                });
    }

    /**
     * Each view in this list gets a click listener that calls this method. The switch on the view
     * id then picks the action.
     */
    @OnClick({R.id.tv_convert, R.id.iv_ship, R.id.iv_accident, R.id.ll_data, R.id.ll_help, R.id.iv_friends, R.id.iv_set, R.id.ll_search, R.id.iv_quick_location})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_convert://海图
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_ship://商务处理
                BusinessHandlingActivity.Companion.start(getContext());
                break;
            case R.id.iv_accident:
                AccidentListActivity.Companion.start(getContext());
                break;
            case R.id.iv_friends:
                RelevanceShipActivity.Companion.start(getContext());
                break;
            case R.id.ll_data:
                DataQueryActivity.Companion.start(getContext());
                break;
            case R.id.ll_help:
                HelpShippingInfoActivity.Companion.start(getContext());
                break;
            case R.id.iv_set:
                SettingActivity.Companion.start(getContext());
                break;
            case R.id.ll_search:
                SearchMainActivity.start(getContext());
                break;
            // Asks the server for the user's default ship. This observer is built without an
            // activity, unlike the one in the update check.
            case R.id.iv_quick_location:
                //获取设置得信息,快速定位
                NetUtil.Companion.getApi().getDefaultShip()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultObserver<BaseResponse<DefaultShipEntity>>() {
                            @Override
                            public void onSuccess(@NotNull BaseResponse<DefaultShipEntity> response) {
                                DefaultShipEntity info = response.getData();
                                // Missing data and a ship not marked as selected are treated
                                // alike: the user is offered the screen where a ship is chosen.
                                if (info == null || !info.isIsSelect()) {
                                    DialogUtil.INSTANCE.showNormalDialog(getActivity(), "温馨提示", "当前未设置快速定位船舶,是否前往设置?", "前往设置", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            RelevanceShipActivity.Companion.start(getContext());
                                            DialogUtil.INSTANCE.dismissDialog();
                                        }
                                    }, "取消", true);
                                } else {//跳转地图,定位此船舶
                                    // Only a selected ship reaches the map, which is centered on
                                    // its id.
                                    MapUtil.INSTANCE.loadLocation(webView, info.getShipId());
                                }
                            }
                        });
                break;
            default:
                // Reached only if an id in the annotation has no case above.
                Logger.e(getString(R.string.unknown_response));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Among OK results only INPUT_SHIP is handled,
        // and any other request code is just logged.
        if (resultCode == Activity.RESULT_OK) {
            //跳转船舶数据详情
            switch (requestCode) {
                case ConstantCode.INPUT_SHIP:
                    // Expects the chosen ship as a serializable MyShipEntity under result_model.
                    // Its getCbsbh value is what opens the detail screen.
                    MyShipEntity resultModel = (MyShipEntity) data.getSerializableExtra("result_model");
                    DataDetailsActivity.Companion.start(getContext(), resultModel.getCbsbh());
                    break;
                default:
                    Logger.e("未知响应");
                    break;
            }
        }
    }


    /**
     * isOpen is a boxed Boolean, so a null value would throw when it is unboxed in the log line.
     * The switch listeners always pass a primitive.
     */
    public void changeMap(String baseMap, Boolean isOpen) {
        Timber.e("key:" + baseMap + "    " + (isOpen ? "展示" : "不展示"));
        MapUtil.INSTANCE.changeMap(webView, baseMap, isOpen);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity, so page work stops while
        // the screen is hidden.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        //网页加载完成后,重新设置海图底色
        if (mWebLoadFinish) {
            // On the first resume the page is usually still loading, so the base color is left to
            // onPageFinished until the flag is set.
            DaoEntity entity = DaoEntity.getEntity(UserManager.INSTANCE.getUserPhone());
            // A stored mdt flag of true maps to 1, and false maps to 0.
            MapUtil.INSTANCE.changeMdt(webView, entity.getMdt() ? 1 : 0);//改变海图底色
        }
    }

    /**
     * Built when the activity is constructed, so it is ready when init attaches it.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * 处理javascript中的alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page's alert text is shown in a native dialog in place of the browser's own
            // alert.
            DialogUtil.INSTANCE.showNormalDialog(getActivity(), "网页弹窗", message, "确定", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    // Confirming the JsResult releases the page script, which stays blocked on
                    // alert() until then.
                    result.confirm();
                }
            }, "", false);
            // Returning true tells the WebView that the alert is handled here, so no default
            // dialog is shown.
            return true;
        }

    };

    @Override
    public boolean useEventBus() {
        return true;
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The flag is set first so that any later onResume reapplies the base color too.
            mWebLoadFinish = true;
            //改变海图底色
            DaoEntity entity = DaoEntity.getEntity(UserManager.INSTANCE.getUserPhone());
            // The per-user record is keyed by the logged-in phone number, so each user keeps their
            // own base color.
            MapUtil.INSTANCE.changeMdt(webView, entity.getMdt() ? 1 : 0);
        }
    };

    /**
     * 返回键监听,海图面板打开时关闭面板,否则后台运行APP
     */
    @Override
    public void onBackPressed() {
        // While the right chart-layer drawer is open, the back key only closes it.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        // super.onBackPressed is never called, so the back key never finishes this activity.
        AppUtil.INSTANCE.home(getContext());
    }

    /**
     * Centers the map on the event's ship, then closes SettingActivity, which is found by its
     * simple class name.
     */
    @Subscribe
    public void locationEvent(LocationEvent event) {
        Timber.e("定位目前");
        //快速定位
        MapUtil.INSTANCE.loadLocation(webView, event.getShipId());

        //关闭设置页面
        AppUtil.INSTANCE.closeActivity(SettingActivity.class.getSimpleName());
    }

    /**
     * 播放视频
     */
    @JavascriptInterface
    public void showVideo(String videoUrl) {
        // Reachable from page scripts as android.showVideo, because init exposes this activity
        // under that name. The URL is logged and then handed to the video player.
        Logger.e("视频地址: " + videoUrl);
        MediaUtil.INSTANCE.playVideo(getActivity(), videoUrl);
    }

}
