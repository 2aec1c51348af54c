/*
 * Builds a scrollable catalogue of sample screens and widgets for manual testing. onCreate sets
 * the layout, registers with the event bus, sets up a vertical RecyclerView and then fills its
 * item list. Each entry is an anonymous StyleguideActivityItemData whose initView sets a section
 * title and inflates a layout into the container it is given, then wires buttons to dialogs,
 * toasts, other activities, permission checks or a canned update response. The list is created in
 * initRecycleView and filled in addItemData, so they must run in that order. TestEvent posts from
 * one button come back through onMessageEvent while the activity is registered, from onCreate
 * until onDestroy.
 */
package com.up366.mobile.temp;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.dialog.DialogTip;
import com.up366.mobile.common.event.TestEvent;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.utils.VideoRecordUtil;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.common.views.CourseModuleSelectorView;
import com.up366.mobile.common.views.CourseTitleTxtView;
import com.up366.mobile.common.views.RedPointImageView;
import com.up366.mobile.common.views.TitleMessageView;
import com.up366.mobile.common.views.TitleSearchClassView;
import com.up366.mobile.common.views.WelcomeDialog;
import com.up366.mobile.course.live.LiveBigItem;
import com.up366.mobile.course.live.LiveItem;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.mine.RegisterActivity;
import com.up366.mobile.user.setting.ResetPasswordActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;

/**
 * Hosts the catalogue as one RecyclerView. The activity holds no state beyond the view and the
 * list that feeds it, so each entry carries its own listeners and any counters they need.
 */
public class StyleguideActivity extends BaseActivity{

    /**
     * Looked up in onCreate right after setContentView, so it is only usable once the layout has
     * been set.
     */
    RecyclerView recyclerView;
    /**
     * One element per catalogue section, in the order addItemData appends them. It is null until
     * initRecycleView creates it, so addItemData cannot run first.
     */
    List<StyleguideActivityItemData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.styleguide_activity_main_layout);
        // Registered here and unregistered in onDestroy, so onMessageEvent can receive a TestEvent
        // for the whole life of the activity. This includes the event posted by the btn_test_2
        // button below.
        EventBusUtilsUp.register(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_main_recycle_view);

        // Must come before addItemData, because it creates the datas list that addItemData appends
        // to. Without it the first datas.add would throw a NullPointerException.
        initRecycleView();

        addItemData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // TestEvent to a destroyed activity and would try to show dialogs on it.
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the application's current activity points
        // back at this screen after returning from any activity started here.
        Up366Application.setCurrentActivity(this);
    }

    /**
     * Creates the empty list, attaches a vertical LinearLayoutManager, an adapter and a
     * zero-offset decoration, then hands the list to the adapter. The catalogue entries are added
     * afterwards by addItemData.
     */
    private void initRecycleView() {
        datas = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        StyleguideActivityAdapter adapter = new StyleguideActivityAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The super call runs first, and this line then overwrites whatever offsets it set
                // with all zeros. Rows therefore sit flush with no spacing added by the
                // decoration.
                outRect.set(0, 0, 0, 0);
            }
        });

        // The adapter receives the list while it is still empty. Entries are appended to this same
        // datas field later, in addItemData.
        adapter.setDatas(datas);
    }

    /** 添加数据 */
    public void addItemData() {
        // Every View.inflate below is passed the container as its root, so the layout is attached
        // to the container and the returned view is the container itself. Each findViewById then
        // searches inside that section only.
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("账户");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_reset_psssword, container);
                view.findViewById(R.id.test_reset_password).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new Intent, so repeated taps start more instances
                        // unless the target activity limits this itself.
                        startActivity(new Intent(StyleguideActivity.this, ResetPasswordActivity.class));
                    }
                });
                view.findViewById(R.id.test_register).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StyleguideActivity.this, RegisterActivity.class));
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("顶部半圆背景测试");
                View.inflate(container.getContext(), R.layout.styleguide_test_head_semicircle_background_layout, container);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("获取权限测试");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_check_permission_layout, container);

                // The camera check is asynchronous. The lambda runs when PermissionUtils reports a
                // result code and an info string, not when the button is pressed.
                view.findViewById(R.id.camera).setOnClickListener(v -> {

                    PermissionUtils.checkCameraPermission(StyleguideActivity.this, (code, info) -> {

                        // The toast shows for every result, including refusals, so the code and
                        // info of a failed check can be read on screen.
                        ToastUtils.show("获取照相权限：" + code + " - " + info);

                        // Only code 0 continues to the camera. Any other code stops after the
                        // toast.
                        if (code == 0) {
                            VideoRecordUtil.startCamera(StyleguideActivity.this);
                        }
                    });

                });

                view.findViewById(R.id.record).setOnClickListener(v -> {

                    // Unlike the camera button, a successful record check starts nothing, and the
                    // result is only shown as a toast.
                    PermissionUtils.checkRecordPermission(StyleguideActivity.this, (code, info) -> {

                        ToastUtils.show("获取录音权限：" + code + " - " + info);
                    });
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("应用更新");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_update_layout, container);

                // Plans A, B and C all feed a fixed JSON string straight into UpdateModule's
                // analyzeResponse. This skips any network request, so the update dialog can be
                // checked against known data.
                view.findViewById(R.id.check_new_version_planA).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Looks up analyzeResponse(String) by name with getDeclaredMethod,
                            // which only sees methods declared on the runtime class of the
                            // UpdateModule instance, not inherited ones. If the method is renamed,
                            // moved or its parameter type changes, the lookup throws
                            // NoSuchMethodException, which is caught below and only printed, so
                            // the button then does nothing visible.
                            Method analyzeResponseMethod = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            // Lines joined with newline characters become the updateLog field of
                            // the payload below, to test how a long multi-line changelog is shown.
                            String desc = "更新内容：\n" +
                                    "1.界面全新改版，用起来Fell倍儿爽~\n" +
                                    "2.直播再也不卡咯~\n" +
                                    "3.新增智能课堂-为学习加速~\n" +
                                    "4.修复了评分时长过长的问题~\n" +
                                    "5.您可以在设置页关注我们的微信公众号啦，尽情吐槽哦~\n" +
                                    "6.使用遇到问题先看看常见问题解答哦~~\n" +
                                    "温馨提示: 升级新版本不会删除您的任何数据哦~";
                            // The payload is built by string concatenation, so any double quote
                            // added to desc would end the updateLog value early and break the
                            // JSON. Apart from updateLog, the fields are the same in plans A, B
                            // and C.
                            String model = "{\"updateLog\":\"" + desc +
                                    "\",\"status\":1,\"url\":\"http://files.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            // Called on the getInstance result, the same object whose class the
                            // method was looked up on. Any exception from the lookup or from
                            // inside analyzeResponse ends up in the catch below.
                            analyzeResponseMethod.invoke(UpdateModule.getInstance(), model);
                        } catch (Exception e) {
                            // Every failure is only printed to the log, so a tap that shows
                            // nothing should be checked there.
                            e.printStackTrace();
                        }
                    }
                });

                view.findViewById(R.id.check_new_version_planB).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Method analyzeResponseMethod = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            // Same payload as plan C except for the leading digits of updateLog. It
                            // exercises the same analyzeResponse path with a short one-line
                            // description instead of the multi-line one in plan A.
                            String model = "{\"updateLog\":\"01015402发现了新版本:V3.2.2.9a7ad73\",\"status\":1,\"url\":\"http://files.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            analyzeResponseMethod.invoke(UpdateModule.getInstance(), model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Plan C differs from plan B only in the digits that lead the updateLog text. The
                // two buttons show how analyzeResponse treats each prefix.
                view.findViewById(R.id.check_new_version_planC).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Method analyzeResponseMethod = UpdateModule.getInstance().getClass().getDeclaredMethod("analyzeResponse", String.class);

                            String model = "{\"updateLog\":\"01015403发现了新版本:V3.2.2.9a7ad73\",\"status\":1,\"url\":\"http://files.example/download/49961652723187712\",\"version\":69,\"versionName\":\"V3.2.2.9a7ad73\"}";

                            analyzeResponseMethod.invoke(UpdateModule.getInstance(), model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                view.findViewById(R.id.check_new_version_plan0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plan 0 takes the normal path through checkNewVersion instead of a canned
                        // response, so its result depends on what that call gets back at run time.
                        UpdateModule.getInstance().checkNewVersion();
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("直播课");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_live_layout, container);

                LiveBigItem liveBigItem = view.findViewById(R.id.live_item);
                // Sets a countdown target 10000 ms, that is 10 seconds, after the moment this
                // section is bound, so the countdown can be watched as it finishes.
                liveBigItem.setCountDownTime(System.currentTimeMillis() + 10000);

                LiveItem liveItem = view.findViewById(R.id.live_item1);
                // Each of the four LiveItem views gets a different state from 1 to 4, so all four
                // states appear next to each other. The same local variable is reused for each
                // lookup.
                liveItem.setLiveState(1);

                liveItem = view.findViewById(R.id.live_item2);
                liveItem.setLiveState(2);

                liveItem = view.findViewById(R.id.live_item3);
                liveItem.setLiveState(3);

                liveItem = view.findViewById(R.id.live_item4);
                liveItem.setLiveState(4);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("公用WebView");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_webview_layout, container);

                view.findViewById(R.id.user_real).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        // String.format with no arguments returns its text unchanged here, because
                        // the text has no format specifiers.
                        intent.putExtra("url", String.format("http://account.example/front/real.html"));
                        startActivity(intent);
                    }
                });

                view.findViewById(R.id.official_website).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("url", String.format("http://portal.example/"));
                        startActivity(intent);
                    }
                });

                view.findViewById(R.id.rotation_map).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StyleguideActivity.this, CommonWebViewActivity.class);
                        // CommonWebViewActivity reads the page address from the "url" extra. Each
                        // button here differs only in that value.
                        intent.putExtra("url", "http://portal.example/html/app_news/1/1.html");
                        startActivity(intent);
                    }
                });

                view.findViewById(R.id.load_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only shows a prompt, and no page is opened. The error page is checked by
                        // hand by turning the network off and then opening one of the other pages.
                        showToastMessage("断网环境下访问其他页面");
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                // This section and the next few inflate static layouts with no listeners. Whatever
                // they show is set up by the layouts and their views.
                title.setText("学段类型选择器 BookTypeSelectorView");
                View.inflate(container.getContext(), R.layout.styleguide_test_book_type_selector_layout, container);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("自定义CardView2");
                View.inflate(container.getContext(), R.layout.styleguide_test_cardview2_layout, container);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("流式布局 FlowRadioGroupLayout");
                View.inflate(container.getContext(), R.layout.styleguide_test_flow_radio_group_layout, container);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("Tab 换页指示器");
                View.inflate(container.getContext(), R.layout.styleguide_test_tab_indicator_layout, container);
            }
        });

        /** 对话框测试 */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("对话框测试");
                View view = View.inflate(container.getContext(), R.layout.style_guide_old_activity_main, container);

                // This listener is replaced by the one set on the same button at the end of this
                // section, because a view holds one click listener at a time. Both show the same
                // dialog.
                view.findViewById(R.id.btn_test_1).setOnClickListener(v -> {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("点击按钮！")
                            .setPositiveButton("确定", null)
                            .show();
                });

                // Called with a message and no context, unlike the AlertDialog buttons that use
                // v.getContext().
                view.findViewById(R.id.dialog_tip).setOnClickListener(v -> DialogTip.showDialog("dialog tip showing "));

                view.findViewById(R.id.btn_test_2).setOnClickListener(v -> {
                    // Posts a TestEvent to the bus. onMessageEvent on this activity receives it on
                    // the main thread and shows a dialog, which tests the round trip.
                    EventBusUtilsUp.post(new TestEvent());
                });

                view.findViewById(R.id.btn_test_4).setOnClickListener(v -> {
                    // The listener passed in is empty, so pressing the dialog's button does
                    // nothing beyond what DialogOk does itself.
                    DialogOk.showDialog("提示", "一个按钮", "打开两个按钮对话框", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                });

                view.findViewById(R.id.btn_test_5).setOnClickListener(v -> {
                    DialogOkCancle.showDialog("购买失败", "请检查支付密码或网络环境", "查看订单", 0, "取消", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tells the two buttons apart by view id. Any id other than
                            // dialog_common_cancel or dialog_common_confirm falls through the
                            // switch with no toast.
                            switch (view.getId()) {
                                case R.id.dialog_common_cancel:
                                    ToastUtils.show("点击了取消按钮");
                                    break;
                                case R.id.dialog_common_confirm:
                                    ToastUtils.show("点击了确定按钮");
                                    break;
                            }
                        }
                    });
                });

                view.findViewById(R.id.btn_test_6).setOnClickListener(v -> {
                    // The nomedia file is created first, then a 9-byte record is written to a file
                    // named test under the app root, so the write and the path lookups run
                    // together.
                    AppFileUtils.createNoMediaFile();
                    AppFileUtils.saveBinaryFileRecord(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "test"), new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 1});
                    // Each directory is followed by a blank line so the long paths stay apart in
                    // the dialog. The last entry, UserRootPath, has no trailing separator.
                    String msg = "appRoot: " + AppFileUtils.getAppRootPath() + "\n\n";
                    msg += "cacheDir: " + AppFileUtils.getCacheDir() + "\n\n";
                    msg += "FilpbookDir: " + AppFileUtils.getFilpbookDir() + "\n\n";
                    msg += "HomeworkDir: " + AppFileUtils.getHomeworkDir() + "\n\n";
                    msg += "HttpCacheDir: " + AppFileUtils.getHttpCacheDir() + "\n\n";
                    msg += "ImgCacheDir: " + AppFileUtils.getImgCacheDir() + "\n\n";
                    msg += "LogPath: " + AppFileUtils.getLogPath() + "\n\n";
                    msg += "OnlineTestDir: " + AppFileUtils.getOnlineTestDir() + "\n\n";
                    msg += "ResourcesRootDir: " + AppFileUtils.getResourcesRootDir() + "\n\n";
                    msg += "UpdateApkRootDir: " + AppFileUtils.getUpdateApkRootDir() + "\n\n";
                    msg += "UserRootPath: " + AppFileUtils.getUserRootPath();
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("确定", null)
                            .show();
                });

                // Set last, so this is the listener in effect for btn_test_1 and the one set at
                // the top of this section is discarded.
                view.findViewById(R.id.btn_test_1).setOnClickListener(v -> {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("提示")
                            .setMessage("点击按钮！")
                            .setPositiveButton("确定", null)
                            .show();
                });

            }
        });

        /** 标题栏 View */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("标题栏View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_titlebar_layout, container);
            }
        });

        /** 未登录/没有数据 View */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("未登录/没有数据View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_no_data_login_btn_layout, container);

                // The listener's parameter shadows the local view, so inside onClick the name
                // refers to the clicked button.
                view.findViewById(R.id.no_data_login_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("登录");
                    }
                });
            }
        });

        /** Dialog */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("Dialog");
                View view = View.inflate(container.getContext(), R.layout.test_dialog_layout, container);

                view.findViewById(R.id.dialog1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The one-argument form, with no message. The dialog3 button below passes
                        // a message to show the other variant.
                        WelcomeDialog.show(StyleguideActivity.this);
                    }
                });
                view.findViewById(R.id.dialog2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the main screen from the catalogue. This activity stays on the
                        // back stack unless MainActivity changes that.
                        startActivity(new Intent(StyleguideActivity.this, MainActivity.class));
                    }
                });
                view.findViewById(R.id.dialog3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WelcomeDialog.show(StyleguideActivity.this, "你还没有绑定手机号，请在个人资料中绑定手机号。");
                    }
                });

            }
        });

        /** 智能课堂—Top View */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("智能课堂—Top View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_couse_top_view_layout, container);
            }
        });

        /** 智能课堂—Title View */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("智能课堂—Title View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_book_title_btn_layout, container);

                CourseTitleTxtView courseTitleTxtView = (CourseTitleTxtView) view.findViewById(R.id.course_title);
                // Only the title text is set in code. The selector view found below is fetched but
                // not configured further.
                courseTitleTxtView.setTitleTxt("音乐");

                CourseModuleSelectorView moduleSelectorView = (CourseModuleSelectorView) view.findViewById(R.id.course_title_btn);

                // Each of the three buttons only shows a toast with its own label, which is enough
                // to check that taps reach the right area.
                view.findViewById(R.id.homework_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("作业");
                    }
                });

                view.findViewById(R.id.question_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("问答");
                    }
                });

                view.findViewById(R.id.activity_btn_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("活动");
                    }
                });
            }
        });

        /** 智能课堂—课程教材跟已购教材View */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("智能课堂—课程教材跟已购教材View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_exter_book_btn_layout, container);

                // One ProductInfo fills the first external book view and is then changed and
                // passed to the second.
                ProductInfo productInfo = new ProductInfo();
                productInfo.setBookName("听力满分·培优营（高中)III");
                // The end date is set once and is not reset before the second view, so both views
                // receive the same end date.
                productInfo.setEndDate(1802964600000L);
                productInfo.setValidDays(1);
                productInfo.setGoodsImg("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525359898040&di=7c7d87760d8598111d77bd86856bf438&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F9e3df8dcd100baa1706f8e964c10b912c8fc2e58.jpg");


                CourseBookExternalItemView courseBookView = (CourseBookExternalItemView) view.findViewById(R.id.exter_book_view_buy);
                courseBookView.setProductInfo(productInfo);

                // the same ProductInfo instance is reused for the second view
                productInfo.setBookName("听力满分er");
                // Valid days change from 1 to 0 for the second view, so the two views differ in
                // name, valid days and image while sharing the end date.
                productInfo.setValidDays(0);
                productInfo.setGoodsImg("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525359950718&di=c3f48475fcf4df8ec630ca996b04cc75&imgtype=0&src=http%3A%2F%2Fimg07.tooopen.com%2Fimages%2F20170517%2Ftooopen_sy_210674161557.jpg");
                CourseBookExternalItemView courseBookView2 = (CourseBookExternalItemView) view.findViewById(R.id.exter_book_view);
                courseBookView2.setProductInfo(productInfo);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("智能课堂—产品推荐View");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_recommend_book_btn_layout, container);
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("作业按钮");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_homework_btn_layout, container);

                RedPointImageView homeworkIcon = view.findViewById(R.id.homeworkIconView);

                homeworkIcon.setOnClickListener(new View.OnClickListener() {
                    // Starts as false, so the first tap calls showRedPoint(false) and the second
                    // calls showRedPoint(true). The state then alternates on each tap.
                    boolean toggle;

                    @Override
                    public void onClick(View v) {
                        homeworkIcon.showRedPoint(toggle);
                        toggle = !toggle;
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("课程码按钮");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_search_btn_layout, container);
                TitleSearchClassView search = view.findViewById(R.id.titleSearchClassView);

                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the same type value on every tap, so only the first tap changes
                        // anything.
                        search.setType(1);
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("消息按钮");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_message_btn_layout, container);
                final TitleMessageView messageView = view.findViewById(R.id.title_message_black);

                messageView.setOnClickListener(new View.OnClickListener() {
                    // Post-increment passes the current value before adding one. The first tap
                    // shows 1, the second 2, and the count keeps rising for as long as this
                    // listener lives.
                    int i = 1;

                    @Override
                    public void onClick(View v) {
                        messageView.setMsgNum(i++);
                    }
                });
            }
        });

        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("返回按钮");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_back_btn_layout, container);
            }
        });

        /** Dialog */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("Dialog");
                View view = View.inflate(container.getContext(), R.layout.test_dialog_layout, container);

                view.findViewById(R.id.dialog1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WelcomeDialog.show(StyleguideActivity.this);
                    }
                });
                view.findViewById(R.id.dialog2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(StyleguideActivity.this, MainActivity.class));
                    }
                });
            }
        });

        /** 按钮 */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("按钮");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_button_style_layout, container);

                // A fresh CourseBookInfo with only a book name is set, so the view is seen with
                // every other field left at its default.
                CourseBookInfo courseBookInfo = new CourseBookInfo();
                courseBookInfo.setBookName("听力满分·培优营（高中)III");

                CourseBookItemView courseBookView = view.findViewById(R.id.test_button_style_activity_course_book_view);
                courseBookView.setCourseBookInfo(courseBookInfo);
            }
        });

        /** ToastUtils */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("ToastUtils");
                View view = View.inflate(container.getContext(), R.layout.styleguide_test_toast_layout, container);

                view.findViewById(R.id.test_button_style_activity_toast_utils_test).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.show("HELLO!");
                    }
                });
            }
        });

        /** 按钮 */
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView title, FrameLayout container) {
                title.setText("按钮");
                View view = View.inflate(container.getContext(), R.layout.test_button_layout, container);

            }
        });

        // Both helpers receive the same list after all the entries above, so their sections come
        // after the built-in ones.
        HttTestHelper.addView(datas);
        WangzhouTestHelper.addView(datas);
    }

    /**
     * The numeric id in this annotation also appears first in the list on onTestBaidu1Click1.
     */
    @Event(type = View.OnClickListener.class, value = {2131230923})
    private void onTestBaidu1Click(View view) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("点击按钮！")
                .setPositiveButton("确定", null)
                .show();
    }

    @Event(type = View.OnClickListener.class, value = {2131230923, 2131230924,
            2131230925, 2131231054})
    private void onTestBaidu1Click1(View view) {

    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, which is required since the handler
     * builds and shows a dialog. It fires for every TestEvent posted while this activity is
     * registered, including the one from btn_test_2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TestEvent event) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("收到广播！")
                .setPositiveButton("确定", null)
                .show();
    }
}
