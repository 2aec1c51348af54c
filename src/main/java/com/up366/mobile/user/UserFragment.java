/*
 * Shows the user's "mine" page and routes its taps, refreshes and QR scans. initView wires every
 * tappable row to one click listener and fills the header through initViewData. That method
 * rebuilds the header from the current Auth state and runs on creation and again, deferred, after
 * login, logout, account or user-info events. Registration with the event bus in onCreate is
 * paired with unregistration in onDestroy. A QR scan result goes through a fixed chain of
 * handlers, and only unclaimed text is opened as a link.
 */
package com.up366.mobile.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.compat.CopyAppDataToSdcardCompat;
import com.up366.mobile.common.compat.CopyUserAppDataCompat;
import com.up366.mobile.common.compat.ShareUserFileCompat;
import com.up366.mobile.common.compat.UploadHomeworkConfigCompat;
import com.up366.mobile.common.compat.UploadOralResultCompat;
import com.up366.mobile.common.compat.ValidZipFileCompat;
import com.up366.mobile.common.event.AccountUpdate;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserMainFragmentLayoutBinding;
import com.up366.mobile.jump.JumpProxyActivity;
import com.up366.mobile.user.info.UserInfoActivity;
import com.up366.mobile.user.order.UserOrderActivity;
import com.up366.mobile.user.setting.UserSettingActivity;
import com.up366.qrcode.view.activity.CaptureActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult in scanQR and matched in onActivityResult to
     * pick out the scanner's result.
     */
    final static int REQUEST_QR_SCAN = 1024;//扫描二维码
    private UserMainFragmentLayoutBinding binding;
    /**
     * Host activity, captured in onCreate and handed to each scan-result handler in
     * onActivityResult.
     */
    private FragmentActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_main_fragment_layout, container, false);
        initView();
        // Pull-down only starts the fetches; the spinner is stopped in the RefreshUserInfo handler
        // below.
        binding.refreshLayout.setOnPullDownListener(this::loadData);
        return binding.getRoot();
    }

    private void loadData() {
        Auth.cur().info().fetchPersonInfo();
        Auth.cur().info().fetchUserInfoMyAccount();
    }

    private void scanQR() {
        // The callback gets code 0 when the camera permission is available, and only then is the
        // scanner opened.
        PermissionUtils.checkPermissionInNoCustom(getContext(), new String[]{"相机权限"}, new String[]{Manifest.permission.CAMERA}, new ICallbackCodeInfo() {
            @Override
            public void onResult(int code, String info) {
                // Set on every callback result, whether or not the permission was granted.
                PermissionUtils.isRequestPermissionInCustom = true;
                if (code == 0) {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_QR_SCAN);
                }
            }
        });
    }

    View.OnClickListener clickListener = v -> {
        int vid = v.getId();
        // Guests may open only the public-account page, help and login; any other view id shows a
        // login prompt and stops here.
        if (!Auth.isAuth() && vid != R.id.user_mine_attention_public && vid != R.id.user_mine_common_question && vid != R.id.login) {
            ToastUtils.show(getString(R.string.please_login));
            return;
        }
        switch (v.getId()) {
            case R.id.user_mine_info:
                // No break here: after logging the event this case falls through to the avatar
                // case, so both the info row and the avatar open UserInfoActivity.
                Up366AppMonitor.onEvent(CustomEvent.我_个人资料);
            case R.id.img_user_icon:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.user_mine_setting:
                Up366AppMonitor.onEvent(CustomEvent.我_设置);
                startActivity(new Intent(getActivity(), UserSettingActivity.class));
                break;
            case R.id.user_mine_pay:
                Up366AppMonitor.onEvent(CustomEvent.我_充值);
                startActivity(new Intent(getActivity(), UserPayActivity.class));
                break;
            case R.id.user_mine_attention_public:
                Up366AppMonitor.onEvent(CustomEvent.我_关注公众号);
                startActivity(new Intent(getActivity(), UserAttentionPublicActivity.class));
                break;
            case R.id.user_mine_common_question:
                Up366AppMonitor.onEvent(CustomEvent.我_帮助与反馈);
                startActivity(new Intent(getActivity(), CommonQuestionActivity.class));
                break;
            case R.id.login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.user_mine_order:
                Up366AppMonitor.onEvent(CustomEvent.我_购买记录);
                startActivity(new Intent(getActivity(), UserOrderActivity.class));
                break;
            case R.id.user_mine_qr_scan:
                Up366AppMonitor.onEvent(CustomEvent.我_扫一扫);
                // The event is logged before the permission check, so it is recorded even when the
                // scanner never opens.
                scanQR();
                break;
        }
    };

    /**
     * 相关数据录入
     */
    private void initView() {
        binding.login.setOnClickListener(clickListener);
        binding.userMineInfo.setOnClickListener(clickListener);
        binding.userMineAttentionPublic.setOnClickListener(clickListener);
        binding.userMinePay.setOnClickListener(clickListener);
        binding.userMineOrder.setOnClickListener(clickListener);
        binding.userMineSetting.setOnClickListener(clickListener);
        binding.userMineCommonQuestion.setOnClickListener(clickListener);
        binding.userMineQrScan.setOnClickListener(clickListener);
        binding.imgUserIcon.setOnClickListener(clickListener);
        initViewData();
    }

    /**
     * Must be safe to call again and again, because every auth or account event reruns it; each
     * branch sets both visibility and content of every header view it touches, so switching login
     * state leaves no stale values behind.
     */
    private void initViewData() {
        if (Auth.isAuth()) {
            visible(binding.userInfoTitleBar.binding.message, binding.userMainId, binding.classDesc);
            BitmapUtilsUp.display(binding.imgUserIcon, Auth.getUserInfo().getPhotoUrl(), R.drawable.me_default_head);
            binding.name.setText(Auth.getUserInfo().getRealname());
            binding.classDesc.setText(Auth.getUserInfo().getOrganName());
            binding.userMainId.setText(Auth.getUserInfo().getUsername());
            // The balance comes from the stored preference value, not from a fresh fetch, so it
            // shows whatever the last account fetch saved.
            binding.account.setText(MoneyUtils.format(Auth.cur().info().getMyAccountFromPre()));
            binding.account.setTextColor(0xFF007AFF);
            visible(binding.name);
            gone(binding.login);
        } else {
            visible(binding.login);
            gone(binding.name, binding.userInfoTitleBar.binding.message, binding.userMainId, binding.classDesc);
            BitmapUtilsUp.display(binding.imgUserIcon, R.drawable.no_login_head);
            // Guest placeholder in place of a balance; the grey color marks it as inactive.
            binding.account.setText("-- --");
            binding.account.setTextColor(0xFF555555);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so onActivityResult has an activity to hand to the scan handlers.
        context = getActivity();
        EventBusUtilsUp.register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible again is the shared title bar reset to this page's type and
        // status-bar mode, because another page may have changed them while this one was hidden.
        if (!hidden) {
            binding.userInfoTitleBar.setType(0);
            binding.userInfoTitleBar.setUpStatusBarLightMode(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        // All four handlers defer initViewData through the same "UserFragment" key instead of
        // calling it directly.
        TaskUtils.postLazyTaskMain("UserFragment", this::initViewData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        TaskUtils.postLazyTaskMain("UserFragment", this::initViewData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountUpdate event) {
        TaskUtils.postLazyTaskMain("UserFragment", this::initViewData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event) {
        // Stops the pull-down spinner on both success and error.
        binding.refreshLayout.complete();
        // A null response is treated as success and redraws the header; an error only shows a
        // toast, and the header is left as it was.
        if (event.getResp() != null && event.getResp().isError()) {
            if (!Auth.isAuth()) {
                showToastMessage("您还没登录，请先登录");
            } else {
                showToastMessage("获取用户信息出错,\n" + event.getResp().getInfo());
            }
        } else {
            TaskUtils.postLazyTaskMain("UserFragment", this::initViewData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored.
        if (requestCode == REQUEST_QR_SCAN && resultCode == Activity.RESULT_OK) {
            String resultString = data.getStringExtra("result_string");
            // Handlers are tried in a fixed order and the first one that returns true claims the
            // string, so a string that matches more than one is taken by whichever comes first.
            if (new ValidZipFileCompat().handle(context, resultString)) {
                return;
            }
            if (new CopyUserAppDataCompat().handle(context, resultString)) {
                return;
            }
            if (new CopyAppDataToSdcardCompat().handle(context, resultString)) {
                return;
            }
            if (new UploadHomeworkConfigCompat().handle(context, resultString)) {
                return;
            }
            if (new UploadOralResultCompat().handle(context, resultString)) {
                return;
            }
            if (new ShareUserFileCompat().handle(context, resultString)) {
                return;
            }
            // Fallback for text no handler claimed: it is parsed as a URI and handed to
            // JumpProxyActivity to be routed.
            Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
            intent.setData(Uri.parse(resultString));
            startActivity(intent);
        }
    }
}
