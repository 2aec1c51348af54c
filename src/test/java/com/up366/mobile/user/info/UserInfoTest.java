/*
 * Drives the profile screen of a logged-in user against the test server and checks both the screen
 * and the server's stored user rows. Each test logs in and only then builds UserInfoActivity, so
 * the activity is set up with the session in place. The test then taps a profile row, fills the
 * editor dialog that row opens, submits it and waits for a toast. Results are read back from the
 * screen texts and from the server's users table through user(uid), where 1001 is the teacher and
 * 2001 the student. Refused input has to leave the seeded row unchanged, and the tests check this
 * by value.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.multimedia.activity.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserInfoTest extends AppTestBase {

    /**
     * Finds the server's users row whose uid matches. Optional.get throws NoSuchElementException
     * when no row has that uid, which fails the test. Tests change server data through the
     * returned object, as when realname is put before the profile is built.
     */
    private JSONObject user(int uid) {
        return server.table("users").stream().map(u -> (JSONObject) u).filter(u -> u.getIntValue("uid") == uid).findFirst().get();
    }

    private UserInfoActivity profile(String username, String password) {
        // Login comes before the activity is built, so the activity's setup already runs inside
        // the session.
        loginAs(username, password);
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** Taps a row of the profile and returns the editor it opens. */
    private static Dialog edit(UserInfoActivity info, int row) {
        info.findViewById(row).performClick();
        // getLatestDialog gives the most recently shown dialog. If the tap opened none, this
        // returns whatever dialog came before, so callers only use it on rows that open an editor.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        // Because text.equals is called on the expected string, a missing toast (null) just counts
        // as not met rather than throwing.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProfileShowsTheServersCurrentUserInfo() {
        loginAs("student", "study123");
        // The name is changed after login but before the activity exists, so it can only reach the
        // screen through the activity's own fetch.
        user(2001).put("realname", "李晓明");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor("the fetched name", () -> texts(info).contains("李晓明"));
        // The rest of the student's seeded profile: username, college, class and the mobile
        // 13800000002, which the mobile test later finds bound to this account.
        assertTrue(texts(info).containsAll(Arrays.asList("student", "示例大学外国语学院", "英语一班", "13800000002")));
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        UserInfoActivity info = profile("teacher", "teach123");
        // The album is filled before the photo row is tapped, so the grid has a first child to
        // pick.
        inAlbum(picture("DCIM/Camera/me.jpg"));
        info.findViewById(R.id.user_info_amend_photo).performClick();
        choose("相册选取");
        AlbumActivity album = startedBy(info);
        ((RecyclerView) album.findViewById(R.id.myGrid)).getChildAt(0).performClick();
        toast("头像更新成功");
        // The upload replaced headPhoto with a URL under the server's base URL.
        String url = user(1001).getString("headPhoto");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/") && url.endsWith(".jpg"));
        // Cutting the base off the URL leaves the path the upload was stored at. For example, base
        // + "/a.jpg" gives "/a.jpg", and the server must hold an object under that path.
        assertNotNull(server.object(url.substring(server.getBaseUrl().length())));
    }

    @Test
    public void aNewRealNameIsSavedAndShown() {
        UserInfoActivity info = profile("teacher", "teach123");
        Dialog dialog = edit(info, R.id.user_info_amend_realname);
        type(dialog, R.id.user_info_amend_name_ev, "王小红");
        dialog.findViewById(R.id.rightText).performClick();
        toast("修改成功");
        assertEquals("王小红", user(1001).getString("realname"));
        waitFor("the new name", () -> texts(info).contains("王小红"));
    }

    @Test
    public void aStudentNumberIsSavedAndShown() {
        UserInfoActivity info = profile("student", "study123");
        Dialog dialog = edit(info, R.id.user_info_amend_student_id);
        // The student-number editor uses the same input id as the real-name editor.
        type(dialog, R.id.user_info_amend_name_ev, "ab123456");
        dialog.findViewById(R.id.rightText).performClick();
        toast("修改成功");
        waitFor("the new number", () -> texts(info).contains("ab123456"));
    }

    @Test
    public void badNamesAndNumbersAreRefusedBeforeSending() {
        UserInfoActivity info = profile("student", "study123");
        Dialog dialog = edit(info, R.id.user_info_amend_realname);
        // One character is below the two-character minimum that the toast states, so nothing is
        // sent.
        type(dialog, R.id.user_info_amend_name_ev, "李");
        dialog.findViewById(R.id.rightText).performClick();
        toast("2-50个字符以内，支持中英文、数字间隔符");
        // The first editor is dismissed so that only the student-number editor is showing when the
        // next row is tapped.
        dialog.dismiss();
        dialog = edit(info, R.id.user_info_amend_student_id);
        // The hyphen is neither a letter nor a digit, so the number is refused although its
        // length, six, is in range.
        type(dialog, R.id.user_info_amend_name_ev, "ab-123");
        dialog.findViewById(R.id.rightText).performClick();
        toast("学号格式不对，仅支持6-20个字符，包括字母和数字");
        // The stored name is still the seeded one, so neither refused value reached the server.
        assertEquals("李明", user(2001).getString("realname"));
    }

    @Test
    public void teachersHaveNoClassOrNumberRowAndEditsNeedABoundMobile() {
        // The mobile is removed before login, so the profile is built for a teacher with no bound
        // mobile.
        user(1001).remove("mobile");
        UserInfoActivity info = profile("teacher", "teach123");
        assertEquals(View.GONE, info.findViewById(R.id.user_info_amend_class_name).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.user_info_amend_student_id).getVisibility());
        // The row is clicked directly rather than through edit because no editor is expected, only
        // the bind-mobile toast.
        info.findViewById(R.id.user_info_amend_realname).performClick();
        toast("请先绑定手机号，再做修改");
        info.findViewById(R.id.user_info_amend_password).performClick();
        toast("请先绑定手机号，再做修改");
    }

    @Test
    public void aNewMobileIsBoundWithAnSmsCode() {
        UserInfoActivity info = profile("teacher", "teach123");
        Dialog dialog = edit(info, R.id.user_info_amend_mobile_phone);
        // The input has the same id as the profile row, but dialog.findViewById searches only the
        // dialog, so this reaches the dialog's input.
        type(dialog, R.id.user_info_amend_mobile_phone, "13900000009");
        dialog.findViewById(R.id.user_info_send_verification_code).performClick();
        // The code exists on the server only after the send request arrives, so reading it any
        // earlier would give null.
        waitFor("the code", () -> server.verificationCode("13900000009") != null);
        type(dialog, R.id.user_info_verification_code, server.verificationCode("13900000009"));
        // The account password is required along with the SMS code.
        type(dialog, R.id.user_info_password, "teach123");
        dialog.findViewById(R.id.user_info_save).performClick();
        toast("修改成功");
        assertEquals("13900000009", user(1001).getString("mobile"));
        waitFor("the new mobile", () -> texts(info).contains("13900000009"));
    }

    @Test
    public void aMobileOfAnotherAccountABadNumberOrAWrongCodeIsRefused() {
        UserInfoActivity info = profile("teacher", "teach123");
        Dialog dialog = edit(info, R.id.user_info_amend_mobile_phone);
        // Seven digits, so the number is refused on the device and no code is sent.
        type(dialog, R.id.user_info_amend_mobile_phone, "1390000");
        dialog.findViewById(R.id.user_info_send_verification_code).performClick();
        toast("请输入有效手机号");
        // This is the student's mobile, so the server refuses it as bound to another account.
        type(dialog, R.id.user_info_amend_mobile_phone, "13800000002");
        dialog.findViewById(R.id.user_info_send_verification_code).performClick();
        toast("该手机号已绑定其他账号");
        type(dialog, R.id.user_info_amend_mobile_phone, "13900000009");
        // No code was ever requested for 13900000009, so any code, here 000000, fails on the
        // server.
        type(dialog, R.id.user_info_verification_code, "000000");
        type(dialog, R.id.user_info_password, "teach123");
        dialog.findViewById(R.id.user_info_save).performClick();
        toast("验证码错误或已过期");
        // The refusal keeps the editor open, and the teacher keeps the seeded mobile 13800000001.
        assertTrue(dialog.isShowing());
        assertEquals("13800000001", user(1001).getString("mobile"));
    }

    @Test
    public void thePasswordIsChanged() {
        UserInfoActivity info = profile("teacher", "teach123");
        Dialog dialog = edit(info, R.id.user_info_amend_password);
        type(dialog, R.id.amend_password_old_pwd, "teach123");
        type(dialog, R.id.amend_password_new_pwd, "teach456");
        type(dialog, R.id.amend_password_new_pwd_again, "teach456");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();
        toast("修改成功");
        // Success closes the editor, and the server stores the new password exactly as typed.
        assertFalse(dialog.isShowing());
        assertEquals("teach456", user(1001).getString("password"));
    }

    @Test
    public void aPasswordChangeChecksFormatRepeatAndTheOldPassword() {
        UserInfoActivity info = profile("teacher", "teach123");
        Dialog dialog = edit(info, R.id.user_info_amend_password);
        type(dialog, R.id.amend_password_old_pwd, "teach123");
        // Digits only: both new-password fields fail the letters-and-digits rule, so a single
        // toast lists both lines joined by a newline.
        type(dialog, R.id.amend_password_new_pwd, "123456");
        type(dialog, R.id.amend_password_new_pwd_again, "123456");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();
        toast("新密码为6-15位字母数字组合\n确认密码为6-15位字母数字组合");
        // Each later step changes one field so that exactly one rule fails; here the new password
        // equals the old one.
        type(dialog, R.id.amend_password_new_pwd, "teach123");
        type(dialog, R.id.amend_password_new_pwd_again, "teach123");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();
        toast("新旧密码一样，请重新输入");
        // Only the first new field changes, so teach456 against teach123 trips the repeat check.
        type(dialog, R.id.amend_password_new_pwd, "teach456");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();
        toast("输入的新密码不一致");
        // The new password is now valid, different from the old one and repeated correctly, so the
        // wrong old password is the only thing left for the server to refuse.
        type(dialog, R.id.amend_password_old_pwd, "wrong123");
        type(dialog, R.id.amend_password_new_pwd_again, "teach456");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();
        toast("原密码错误");
        assertEquals("teach123", user(1001).getString("password"));
    }

    @Test
    public void aStudentAsksToJoinAClassByItsCode() {
        UserInfoActivity info = profile("student", "study123");
        Dialog dialog = edit(info, R.id.user_info_amend_class_name);
        // Finding the class and joining it are two taps, and join is pressed only after the found
        // class name shows in the editor.
        type(dialog, R.id.amend_class_input_code, "CLS502");
        dialog.findViewById(R.id.amend_class_code_find).performClick();
        waitFor("the class found", () -> texts(dialog.getWindow().getDecorView()).contains("英语二班"));
        dialog.findViewById(R.id.amend_class_code_join_btn).performClick();
        // The notice is a second dialog, so the wait is for a latest dialog that is not the
        // editor.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("你已提交班级码，请留意消息通知，成功加入班级后，我们会通知你！"));
        // Joining is only a request here: the student's uid 2001 lands in the pending array of the
        // server's second class.
        assertTrue(server.table("classes").getJSONObject(1).getJSONArray("pending").contains(2001));
    }

    @Test
    public void aClassWithoutApprovalIsChangedAtOnceAndAnUnknownCodeIsShown() {
        UserInfoActivity info = profile("student", "study123");
        Dialog dialog = edit(info, R.id.user_info_amend_class_name);
        type(dialog, R.id.amend_class_input_code, "NOCLASS");
        dialog.findViewById(R.id.amend_class_code_find).performClick();
        // An unknown code is reported inside the editor, which stays open for the next code.
        waitFor("the refusal", () -> texts(dialog.getWindow().getDecorView()).contains("班级码不存在"));
        type(dialog, R.id.amend_class_input_code, "CLS503");
        dialog.findViewById(R.id.amend_class_code_find).performClick();
        waitFor("the class found", () -> texts(dialog.getWindow().getDecorView()).contains("英语三班"));
        // Joining this class changes the class at once, and the notice reports the change instead
        // of a pending request.
        dialog.findViewById(R.id.amend_class_code_join_btn).performClick();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != dialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("你已重新修改班级！"));
        // The notice is confirmed before the profile is expected to show the new class.
        notice.findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the new class", () -> texts(info).contains("英语三班"));
    }
}
