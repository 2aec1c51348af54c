/*
 * Sends the signed-in user's profile edits, balance and inbox requests to the server. Each request
 * goes through HttpUtilsUp.post with a RequestParams: initParams fills the form fields,
 * hanleResponse turns the raw result into a value (often writing it to the table or to preferences
 * first), and onResponse passes that value to a callback or posts an event. Preference keys end in
 * Auth.UID(), so the stored balance and the deleted-id list are kept per user. The deleted ids
 * link deleteAll with both fetches: deleteAll adds to the list, and each fetch reads it and skips
 * a listed message before saving anything. Most edit calls share postForString, which pairs up its
 * varargs into form fields.
 */
package com.up366.mobile.user.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.AccountUpdate;
import com.up366.mobile.common.event.MessageInfoLoad;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.UserPhotoUpdate;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.common.utils.alifile.AliFileOSSPrgoressCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The user's own data: profile and its edits, account balance, and the message inbox (table
 * messages). Deleting messages is local only; the deleted ids are kept so a later fetch does not
 * bring them back.
 */
public class InfoMgr {

    /**
     * Kept only for construction. The table handle below is read from it once, and every later db
     * call in this class uses that handle.
     */
    private final Manager manager;
    private final DbMgr db;

    public InfoMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    //--------------------------------------------------------------------------------------------
    // 个人信息
    //--------------------------------------------------------------------------------------------

    /**
     * Refreshes Auth.getUserInfo() (and its stored copy) and posts RefreshUserInfo.
     */
    public void fetchPersonInfo() {
        // No form fields are added, so the request carries only what RequestParams sends for this
        // url.
        HttpUtilsUp.post(new RequestParams<UserInfo>(HttpMgrUtils.getUserInfo) {
            @Override
            public UserInfo hanleResponse(Response resp, String result) {
                // The user object is filled from the raw JSON first. The value handed to
                // onResponse is whatever Auth.getUserInfo() then holds, not a separately parsed
                // copy.
                Auth.getUserInfo().initWithJSONStr(result);
                return Auth.getUserInfo();
            }

            @Override
            public void onResponse(Response resp, UserInfo result) {
                // The event carries resp as well as the object, so listeners can tell a failed
                // request from a fresh profile.
                EventBusUtilsUp.post(new RefreshUserInfo(resp, result));
            }
        });
    }

    /**
     * The only form field is realname. The callback gets resp and the raw result string, on
     * success and on failure alike.
     */
    public void userInfoAmendName(final String realname, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserName, callback, "realname", realname);
    }

    public void userInfoAmendStudent(final String studentNo, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertStudentId, callback, "studentNo", studentNo);
    }

    /**
     * Nothing is compared here: the old password, the new one and its repeat are all sent as
     * given, as three fields.
     */
    public void userInfoAmendPassword(final String oldPassword, final String newPassword, final String newPasswordAgain,
                                      final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserPassword, callback,
                "oldPassword", oldPassword, "newPassword", newPassword, "newPasswordAgain", newPasswordAgain);
    }

    /**
     * Sends an SMS code to the mobile that is to be bound.
     */
    public void getVerificationCode(final String mobile, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserEmailMobileSendCode, callback, "mobile", mobile);
    }

    /**
     * The code is the one that getVerificationCode sent to this mobile. It is posted together with
     * the mobile number and the password in one request.
     */
    public void saveAmendMobile(final String mobile, final String code, final String password, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserEmailPhone, callback, "mobile", mobile, "code", code, "password", password);
    }

    /**
     * The callback gets the lookup parsed by ResponseUtil.parseObject, with the class name, the
     * organ name and approveStatus for this class code.
     */
    public void findClassByCode(final String classCode, final ICallbackResponse<UserInfoAmendClassCodeData> callback) {
        HttpUtilsUp.post(new RequestParams<UserInfoAmendClassCodeData>(HttpMgrUtils.findCodeToClass) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("classCode", classCode);
            }

            @Override
            public UserInfoAmendClassCodeData hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, UserInfoAmendClassCodeData.class);
            }

            @Override
            public void onResponse(Response resp, UserInfoAmendClassCodeData result) {
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * Code 0: the request to join waits for approval; 9: the class was changed at once.
     */
    public void saveCodeToClassCourse(final String classCode, final ICallbackResponse<String> callback) {
        // Shares postForString, so the callback receives the raw result string together with resp.
        postForString(HttpMgrUtils.alertUserJoinedClass, callback, "classCode", classCode);
    }

    /**
     * Uploads the picture to file storage, then sets it as the head photo; posts UserPhotoUpdate
     * either way.
     */
    public void uploadUserPhoto(final String picPath) {
        // The address is worked out from the local path alone, before the upload starts. Both
        // callbacks below capture it, so the server and the event see the same value.
        final String photoUrl = AliFileMgr.getDownloadUrlByFilePath(picPath);
        AliFileMgr.uploadFile(picPath, new AliFileOSSPrgoressCallBack() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                // The address is sent to the server only after the upload to file storage
                // succeeds. onResponse then posts UserPhotoUpdate for this second step whether it
                // worked or not.
                HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.uploadPhoto) {
                    @Override
                    public void initParams(Map<String, Object> params) {
                        params.put("photo", photoUrl);
                    }

                    @Override
                    public void onResponse(Response resp, String result) {
                        EventBusUtilsUp.post(new UserPhotoUpdate(resp, photoUrl, picPath));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, int errorCode, String errorMessage) {
                Logger.error("uploadUserPhoto failed: " + errorCode + " " + errorMessage);
                // A Response is built by hand from the storage error code and message, so
                // listeners handle both kinds of failure through the same event. A null photo
                // address here shows that nothing was stored.
                EventBusUtilsUp.post(new UserPhotoUpdate(
                        new Response(errorCode, HttpMgrUtils.uploadPhoto, errorMessage, 0, null), null, picPath));
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // 账户余额
    //--------------------------------------------------------------------------------------------

    private String accountKey() {
        // The key is per user. For example, uid 42 gives "my-account-42".
        return "my-account-" + Auth.UID();
    }

    public double getMyAccountFromPre() {
        String text = PreferenceUtils.getText(accountKey(), "");
        // A missing or empty stored text reads as 0. Text that is not a number would make
        // Double.parseDouble throw NumberFormatException.
        return StringUtils.isEmptyOrNull(text) ? 0 : Double.parseDouble(text);
    }

    public void updateMyAccountFromPre(double balance) {
        // The balance is stored as String.valueOf(double). For example, 12.5 is written as "12.5"
        // and read back by getMyAccountFromPre.
        PreferenceUtils.putText(accountKey(), String.valueOf(balance));
    }

    /**
     * Fetches the balance, stores it and posts AccountUpdate (also on failure).
     */
    public void fetchUserInfoMyAccount() {
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.getMyBalance) {
            @Override
            public String hanleResponse(Response resp, String result) {
                // An empty result skips the store, so the last balance stays. fastjson's
                // getDoubleValue gives 0 when "balance" is absent, and that 0 is then stored.
                if (!StringUtils.isEmptyOrNull(result)) {
                    updateMyAccountFromPre(JSON.parseObject(result).getDoubleValue("balance"));
                }
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                // The event holds only resp. The balance itself is in preferences, where
                // getMyAccountFromPre reads it.
                EventBusUtilsUp.post(new AccountUpdate(resp));
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // 消息
    //--------------------------------------------------------------------------------------------

    /**
     * Time of the last upload of the push client id; pushes sent before it are in the fetched
     * list already.
     */
    public long getLastUploadClientTime() {
        // Returns 0 until a time has been stored under this user's key.
        return PreferenceUtils.getLong("last-upload-client-time-" + Auth.UID(), 0);
    }

    /**
     * Posts MessageLoad with the stored messages, newest first.
     */
    public void loadMessageList() {
        // The table is read inside a TaskUtils global task, not on the caller's thread. This event
        // carries the list only, with no response.
        TaskUtils.postGlobleTask(() -> EventBusUtilsUp.post(new MessageLoad(findMessages())));
    }

    private List<Messages> findMessages() {
        return db.findAll(Messages.class, new DbMgr.OrderBy("send_time", true));
    }

    /**
     * Fetches the inbox into the table. A message read here stays read, and deleted ones stay
     * deleted.
     */
    public void fetchUserMessageList() {
        // The stored list is posted first. A second MessageLoad, this time with resp, follows once
        // the fetch ends, so listeners get two events per call.
        loadMessageList();
        HttpUtilsUp.post(new RequestParams<List<Messages>>(HttpMgrUtils.SELECT_MESSAGE_LIST) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Only page 1 with 500 rows is requested, so any messages beyond the first 500 are
                // not fetched.
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<Messages> hanleResponse(Response resp, String result) {
                List<Messages> fetched = ResponseUtil.parsePagerList(result, Messages.class);
                // The deleted ids are read once per response and matched against msgId.
                List<String> deleted = getDeletedIds();
                List<Messages> keep = new ArrayList<>();
                for (Messages m : fetched) {
                    if (deleted.contains(m.getMsgId())) {
                        continue;
                    }
                    // The local row is found by pushId, while deletion is matched by msgId. The
                    // read flag and read time are copied only when the local copy is read. An
                    // unread local copy therefore takes the server's flags, and a local read is
                    // never undone.
                    Messages local = db.findById(Messages.class, m.getPushId());
                    if (local != null && local.hasRead()) {
                        m.setReadFlag(local.getReadFlag());
                        m.setReadTime(local.getReadTime());
                    }
                    keep.add(m);
                }
                // Only the kept messages are saved. Rows already in the table that are absent from
                // this fetch stay. The result is the whole table read again, newest first, so it
                // also includes older stored messages.
                db.saveOrUpdateAll(keep);
                return findMessages();
            }

            @Override
            public void onResponse(Response resp, List<Messages> result) {
                // result is the table as it stands after the save, not just the fetched page.
                EventBusUtilsUp.post(new MessageLoad(resp, result));
            }
        });
    }

    /**
     * Fetches one message (the server marks it read) and posts MessageInfoLoad.
     */
    public void fetchUserMessageInfo(final String msgId, final int type) {
        HttpUtilsUp.post(new RequestParams<Messages>(HttpMgrUtils.SELECT_MESSAGE_INFO) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("msgId", msgId);
                // type is sent as an int, not converted to text the way the pager fields are.
                params.put("type", type);
            }

            @Override
            public Messages hanleResponse(Response resp, String result) {
                Messages messages = ResponseUtil.parseObject(result, Messages.class);
                // The message is stored only if it parsed and its msgId is not in the deleted
                // list. It is still returned and posted either way, so a deleted message can be
                // shown without coming back into the table.
                if (messages != null && !getDeletedIds().contains(messages.getMsgId())) {
                    db.saveOrUpdate(messages);
                }
                return messages;
            }

            @Override
            public void onResponse(Response resp, Messages result) {
                EventBusUtilsUp.post(new MessageInfoLoad(resp, result));
            }
        });
    }

    /**
     * Stores a pushed message.
     */
    public void saveUserMessage(Messages messages) {
        db.saveOrUpdate(messages);
    }

    public void updateMessage(Messages messages) {
        db.saveOrUpdate(messages);
    }

    public void updateAll(List<Messages> messages) {
        // The list is copied before the save, so the caller's own list object is not what gets
        // handed to db.
        db.saveOrUpdateAll(new ArrayList<>(messages));
    }

    /**
     * Tells the server the message was read.
     */
    public void updateMarkRead(final Messages messages) {
        // The result string is ignored, and a failure is only logged. No local read flag is
        // changed here.
        postForString(HttpMgrUtils.updateMarkReaded, (resp, result) -> {
            if (resp.isError()) {
                Logger.warn("updateMarkRead failed: " + messages.getMsgId() + " " + resp.getInfo());
            }
        }, "msgId", messages.getMsgId());
    }

    public void deleteAll(List<Messages> messages) {
        // The list is copied before the background task starts, so later changes to the caller's
        // list do not affect which messages get deleted.
        final List<Messages> list = new ArrayList<>(messages);
        // Each message is removed from the table and its msgId is added once. The whole list is
        // then written back. For example, stored "a" plus deleted messages "b" and "a" becomes
        // "a,b". Entries are only ever added to this list.
        TaskUtils.postGlobleTask(() -> {
            List<String> deleted = getDeletedIds();
            for (Messages m : list) {
                db.delete(m);
                if (!deleted.contains(m.getMsgId())) {
                    deleted.add(m.getMsgId());
                }
            }
            PreferenceUtils.putText(deletedKey(), TextUtils.join(",", deleted));
        });
    }

    private String deletedKey() {
        // The key is per user, so one user's deletions never hide another user's messages.
        return "deleted-messages-" + Auth.UID();
    }

    /**
     * Parsing is a plain split. For example, "a,b" becomes [a, b], and an empty or missing text
     * gives an empty list. The list returned is a new ArrayList, so deleteAll can add to it.
     */
    private List<String> getDeletedIds() {
        String text = PreferenceUtils.getText(deletedKey(), "");
        List<String> ids = new ArrayList<>();
        if (!StringUtils.isEmptyOrNull(text)) {
            ids.addAll(Arrays.asList(text.split(",")));
        }
        return ids;
    }

    // keyValues: name, value, name, value ... ; the callback gets the raw data string
    private void postForString(String url, final ICallbackResponse<String> callback, final String... keyValues) {
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                // The fields are taken in pairs while i + 1 < length, so a trailing key without a
                // value is dropped. For example, ("mobile", "1", "code", "2") gives two fields.
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }

            @Override
            public void onResponse(Response resp, String result) {
                // Called on success and on failure alike. The callback must read resp to tell them
                // apart.
                callback.onResult(resp, result);
            }
        });
    }
}
