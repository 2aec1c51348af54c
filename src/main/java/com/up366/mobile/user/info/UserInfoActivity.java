/*
 * Shows the signed-in user's profile and sends each edit to its own dialog. Rows are refreshed
 * from events on the event bus. onCreate registers for events, fills the rows from
 * Auth.getUserInfo() through initViewData, then asks for a fresh profile, which pull-down also
 * requests. A photo change goes through PictureSelectHelper: the chosen image comes back as a
 * PictureLoadEvent and is passed to startPhotoZoom, the resulting path is uploaded on a global
 * task, and the outcome is handled as a UserPhotoUpdate. A RefreshUserInfo event ends the
 * pull-down and rebinds the rows unless it carries an error response.
 */
package com.up366.mobile.user.info;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.UserPhotoUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.UserInfoActivityLayoutBinding;
import com.up366.mobile.user.views.UserInfoItemView;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.PictureSelectHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Assigned in onCreate before initView and initViewData run, since both read views from it.
     */
    private UserInfoActivityLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the first fetch means the subscriber methods below are live before
        // any profile request starts; onDestroy unregisters.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.user_info_activity_layout);
        TitleBarView barView = binding.userInfoTitleBar;
        barView.setOnBackClickListener(view -> finish());
        barView.setWindow(getWindow());
        barView.setUpStatusBarLightMode(true);
        initView();
        initViewData();
        // The rows already show the cached values from initViewData, and this request runs in the
        // background.
        Auth.cur().info().fetchPersonInfo();
        binding.refreshLayout.setOnPullDownListener(() -> Auth.cur().info().fetchPersonInfo());
    }

    private void initView() {
        binding.userInfoAmendPhoto.setOnClickListener(v -> {
            // Every editable row except the mobile phone row is blocked with a toast until a
            // mobile number is bound; the phone row at the next listener opens its dialog without
            // this check.
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                PermissionUtils.checkCameraPermission(this, (code, info) -> {
                        PictureSelectHelper.getInstance().init(true, 1, 1, 200, 200);//判断是否裁剪
                        // The view id is the key that ties this selection to
                        // onMessageEvent(PictureLoadEvent), which compares it in string form
                        // against event.getViewId().
                        PictureSelectHelper.getInstance().handleItemClick(binding.userInfoAmendPhoto.getId(), picPath -> {
                            // The "cancel" value closes the progress dialog that the
                            // PictureLoadEvent handler may have opened.
                            if ("cancel".equals(picPath)) {
                                dismissProgressDialog();
                            } else {
                                showProgressDialog();
                                // The upload runs off the main thread, and this progress dialog is
                                // dismissed in the UserPhotoUpdate handler.
                                TaskUtils.postGlobleTask(()->Auth.cur().info().uploadUserPhoto(picPath));
                            }
                        });
                });
            }
        });

        binding.userInfoAmendMobilePhone.setOnClickListener(v -> {
            UserInfoAmendMobilePhoneDialog.show(this);
        });

        //老师不显示班级
        if (Auth.getUserInfo().isTeacher()) {
            // Only the row is hidden; its click listener below is still attached.
            ViewUtil.gone(binding.userInfoAmendClassName);
        }
        binding.userInfoAmendClassName.setOnClickListener(v -> {
                if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改");
                } else {
                    UserInfoAmendClassCodeDialog.show(this);
                }

        });
        binding.userInfoAmendRealname.setOnClickListener(v -> {
                if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                    showToastMessage("请先绑定手机号，再做修改");
                } else {
                    // The int picks which field the shared dialog edits: 1 here for the real name,
                    // 2 below for the student id.
                    UserInfoAmendNameDialog.show(this, 1);
                }
        });
        binding.userInfoAmendStudentId.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                UserInfoAmendNameDialog.show(this, 2);
            }
        });
        binding.userInfoAmendPassword.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                UserInfoAmendPasswordDialog.show(this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the shared helper can finish the pick or crop it started from
        // this activity.
        PictureSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every value is read again from Auth.getUserInfo(), so calling this after a refresh or a
     * photo update shows the latest data. The student id row is filled from getReserved1() even
     * when it is hidden for teachers.
     */
    private void initViewData() {
        ((UserInfoItemView) findViewById(R.id.user_info_amend_photo)).setHeadImageSrc(Auth.getUserInfo().getPhotoUrl());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_username)).setText(Auth.getUserInfo().getUsername());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_realname)).setText(Auth.getUserInfo().getRealname());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_organname)).setText(Auth.getUserInfo().getOrganName());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_class_name)).setText(Auth.getUserInfo().getClassName());
        if (Auth.getUserInfo().isTeacher())
            binding.userInfoAmendStudentId.setVisibility(View.GONE);
        ((UserInfoItemView) findViewById(R.id.user_info_amend_student_id)).setText(Auth.getUserInfo().getReserved1());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_mobile_phone)).setText(Auth.getUserInfo().getMobile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Events for other views are ignored. Only the first selected image is used, so the event
        // must carry at least one item.
        if (String.valueOf(binding.userInfoAmendPhoto.getId()).equals(event.getViewId())) {
            showProgressDialog();
            PictureSelectHelper.getInstance().startPhotoZoom(event.getImageItems().get(0).imagePath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserPhotoUpdate event) {
        // Dismissed on both outcomes so the dialog from the pick flow never stays open.
        dismissProgressDialog();
        if (event.response.isError()) {
            ToastUtils.show("头像更新失败：" + event.response.getInfo());
        } else {
            ToastUtils.show("头像更新成功");
            // The local file path replaces the photo URL, so the new image shows without a second
            // download.
            Auth.getUserInfo().setPhotoUrl(event.localFile);
            TaskUtils.postGlobleTask(()-> Auth.getUserInfo().updateJson());
            // This activity's own RefreshUserInfo handler receives this too: a null response
            // counts as success and the rows are rebound.
            EventBusUtilsUp.post(new RefreshUserInfo(null, null));
            binding.userInfoAmendPhoto.setHeadImageSrc(event.localFile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event) {
        // The pull-down indicator is stopped whatever the result.
        binding.refreshLayout.complete();
        // A null response is treated as success, so events posted with (null, null) always rebind
        // the rows.
        if (event.getResp() != null && event.getResp().isError()) {
            ToastUtils.show(event.getResp().getInfo());
        } else {
            initViewData();
        }
    }

}
