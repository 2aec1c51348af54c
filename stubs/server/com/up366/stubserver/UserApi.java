/*
 * Part of the replacement server standing in for the app's back end: the user's own data (name,
 * student number, password, mobile, photo, class) and the message inbox.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class UserApi extends Area {
    private final AuthApi auth;

    UserApi(Store s) {
        super(s);
        auth = new AuthApi(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/user/realname/update", r -> set(r, "realname", r.need("realname")));
        srv.on("/client/user/student-info/save", this::studentNo);
        srv.on("/client/security/password/changePassword-v2", this::changePassword);
        srv.on("/client/security/mobile/sendVerifyForChangeME_v2", this::mobileCode);
        srv.on("/client/security/mobile/verifyFroChangME", this::changeMobile);
        srv.on("/client/class/find", r -> classInfo(r, findClass(r)));
        srv.on("/client/organ/approve/save", this::joinClass);
        srv.on("/client/user/photo/update", r -> set(r, "headPhoto", s.normalizeUrl(r.need("photo"))));
        srv.on("/client/user/updateUserClientId", r -> set(r, "pushClientId", r.need("clientId")));
        srv.on("/client/msg/list", this::messages);
        srv.on("/client/msg/info", this::messageInfo);
        srv.on("/client/notice/reply/save", this::markRead);
    }

    private Object set(Req r, String key, Object value) {
        r.user.put(key, value);
        return auth.userInfo(r.user);
    }

    private Object studentNo(Req r) {
        String no = r.need("studentNo");
        if (!no.matches("[A-Za-z0-9]{6,20}")) throw fail(-2, "学号应为6-20位字母或数字");
        // The app shows the student number from the user info's reserved1.
        return set(r, "reserved1", no);
    }

    private Object changePassword(Req r) {
        String old = r.need("oldPassword");
        String pwd = r.need("newPassword");
        if (!AuthApi.passwordOrHashMatches(r.user, old)) throw fail(-2, "原密码错误");
        if (!pwd.equals(r.need("newPasswordAgain"))) throw fail(-2, "两次输入的新密码不一致");
        r.user.put("password", pwd);
        r.user.put("lockCode", 0);
        return null;
    }

    private Object mobileCode(Req r) {
        String mobile = r.need("mobile");
        JSONObject other = auth.byMobile(mobile);
        if (other != null && !eq(other.get("uid"), r.uid())) throw fail(-2, "该手机号已绑定其他账号");
        throw new StubServer.Fail(0, "验证码已发送（测试环境验证码：" + auth.newCode(mobile) + "）", null);
    }

    private Object changeMobile(Req r) {
        String mobile = r.need("mobile");
        if (!AuthApi.passwordOrHashMatches(r.user, r.need("password"))) throw fail(-2, "密码错误");
        AuthApi.checkCode(s, mobile, r.need("code"));
        return set(r, "mobile", mobile);
    }

    private JSONObject findClass(Req r) {
        JSONObject cls = s.find("classes", "classCode", r.need("classCode"));
        if (cls == null) throw fail(-3, "班级码不存在");
        return cls;
    }

    /** approveStatus: 0 not joined, 1 waiting for approval, 2 joined. */
    private JSONObject classInfo(Req r, JSONObject cls) {
        JSONObject organ = s.find("organs", "organId", cls.get("organId"));
        int status = eq(r.user.get("classId"), cls.get("classId")) ? 2 : has(cls.getJSONArray("pending"), r.uid()) ? 1 : 0;
        return obj("classId", cls.get("classId"), "className", cls.get("className"), "classCode", cls.get("classCode"),
                "organId", cls.get("organId"), "organName", organ == null ? "" : organ.get("organName"), "approveStatus", status);
    }

    /** A class that needs approval files a request (0); otherwise the user moves there (9 when the class changed). */
    private Object joinClass(Req r) {
        JSONObject cls = findClass(r);
        if (eq(r.user.get("classId"), cls.get("classId"))) throw fail(-2, "你已在该班级中");
        if (cls.getIntValue("isApprove") == 1) {
            if (!has(arr(cls, "pending"), r.uid())) arr(cls, "pending").add(r.uid());
            return classInfo(r, cls);
        }
        boolean changed = r.user.getIntValue("classId") != 0;
        r.user.put("classId", cls.get("classId"));
        r.user.put("organId", cls.get("organId"));
        if (changed) throw new StubServer.Fail(9, "你已重新修改班级", classInfo(r, cls));
        return classInfo(r, cls);
    }

    private List<JSONObject> inbox(int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.rows("messages"))
            if (eq(m.get("toUid"), uid)) out.add(m);
        out.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
        return out;
    }

    private Object messages(Req r) {
        return page(r, inbox(r.uid()), "msgId");
    }

    private Object messageInfo(Req r) {
        JSONObject m = need("messages", "msgId", r.need("msgId"), "消息");
        if (!eq(m.get("toUid"), r.uid())) throw notFound("消息");
        if (m.getIntValue("readFlag") != 1) {
            m.put("readFlag", 1);
            m.put("readTime", now());
        }
        return m;
    }

    private Object markRead(Req r) {
        List<String> ids = ids(r.any("msgIds", "msgId"));
        if (ids.isEmpty()) throw fail(-1, "缺少参数：msgId");
        for (JSONObject m : inbox(r.uid()))
            if (ids.contains(m.getString("msgId")) && m.getIntValue("readFlag") != 1) {
                m.put("readFlag", 1);
                m.put("readTime", now());
            }
        return null;
    }
}
