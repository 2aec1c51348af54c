/*
 * Part of the replacement server standing in for the app's back end: SSO login (TGT, service tickets,
 * sessions), the current user, verification codes, password reset and registration.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.Random;

class AuthApi extends Area {
    /** Login sends md5(md5(plain).toLowerCase() + salt).toLowerCase(); the app's salts are listed here. */
    private static final String[] SALTS =
            System.getProperty("stubserver.salts", "SALT_PLACEHOLDER,PASSWORD_SALT_PLACEHOLDER").split(",");
    private final Random random = new Random();

    AuthApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/v2/tickets-v2", this::login);
        srv.on("/v1/serviceTicket", this::serviceTicket);
        srv.on("/logout", this::logout);
        srv.on("/client/user/currentuser", r -> userInfo(r.user));
        srv.on("/front/user/security/sendverify_v2", r -> sendCode(r, true));
        srv.on("/front/user/security/verify", this::verify);
        srv.on("/front/user/security/password/update-v2", this::resetPassword);
        srv.on("/front/user/mobile/verify_v2", r -> sendCode(r, false));
        srv.on("/front/user/register-v2", this::registerUser);
    }

    static boolean passwordMatches(JSONObject u, String sent) {
        String plain = u.getString("password");
        for (String salt : SALTS)
            if (Store.md5(Store.md5(plain).toLowerCase() + salt).equalsIgnoreCase(sent)) return true;
        return false;
    }

    /** A password the user typed comes as it is; the device-lock unlock sends the login's salted hash. */
    static boolean passwordOrHashMatches(JSONObject u, String sent) {
        return sent.equals(u.getString("password")) || passwordMatches(u, sent);
    }

    /** Success is code -26 with {tgt} and the CASTGC cookie. */
    private Object login(Req r) {
        String name = r.need("username");
        String pwd = r.need("password");
        JSONObject u = null;
        for (JSONObject x : s.rows("users"))
            if (name.equals(x.getString("username")) || name.equals(x.getString("mobile"))) u = x;
        if (u == null) throw fail(-27, "用户名或密码错误");
        int lock = u.getIntValue("lockCode");
        if (lock == -29) throw fail(-29, "账号已被锁定，请通过手机验证码重置密码解锁");
        if (lock == -30) throw fail(-30, "账号已被冻结，请联系管理员");
        if (!passwordMatches(u, pwd)) throw fail(-27, "用户名或密码错误");
        String tgt = "TGT-" + Store.random();
        s.tgts.put(tgt, u.getInteger("uid"));
        r.setCookie("CASTGC", tgt);
        // A new login ends the service session this client still holds (it may be another user's).
        if (r.cookies.get("SESSION") != null) {
            s.sessions.remove(r.cookies.get("SESSION"));
            r.setCookies.add("SESSION=; Path=/; Max-Age=0");
        }
        // A device lock still opens the session its unlock needs (current user, mobile, password change).
        if (lock == -31) throw new StubServer.Fail(-31, "账号在当前终端已被锁定", obj("tgt", tgt));
        throw new StubServer.Fail(-26, "登录成功", obj("tgt", tgt));
    }

    /** A service ticket for the URL in "service" (needs the CASTGC cookie): code -24 with {serverTicket}. */
    private Object serviceTicket(Req r) {
        String tgt = r.cookies.get("CASTGC");
        Integer uid = tgt == null ? null : s.tgts.get(tgt);
        if (uid == null) throw fail(-23, "未登录或登录已失效");
        String path;
        try {
            path = URI.create(r.need("service")).getRawPath().replaceAll("/{2,}", "/");
        } catch (IllegalArgumentException e) {
            throw fail(-25, "ST生成失败：service无效");
        }
        String st = "ST-" + Store.random();
        s.sts.put(st, new String[]{String.valueOf(uid), path});
        throw new StubServer.Fail(-24, "ST生成成功", obj("serverTicket", st));
    }

    private Object logout(Req r) {
        if (r.cookies.get("CASTGC") != null) s.tgts.remove(r.cookies.get("CASTGC"));
        if (r.cookies.get("SESSION") != null) s.sessions.remove(r.cookies.get("SESSION"));
        r.setCookies.add("CASTGC=; Path=/; Max-Age=0");
        r.setCookies.add("SESSION=; Path=/; Max-Age=0");
        throw fail(-28, "退出成功");
    }

    /** The UserInfo JSON the app stores. */
    JSONObject userInfo(JSONObject u) {
        JSONObject cls = s.find("classes", "classId", u.get("classId"));
        JSONObject organ = s.find("organs", "organId", u.get("organId"));
        JSONObject o = pick(u, "uid", "username", "realname", "utype", "schoolType", "headPhoto", "mobile", "email",
                "gender", "birthYear", "birthMonth", "birthDay", "organId", "userUuid", "reserved1");
        o.put("classId", cls == null ? 0 : cls.get("classId"));
        o.put("className", cls == null ? "" : cls.getString("className"));
        o.put("classCode", cls == null ? "" : cls.getString("classCode"));
        o.put("organName", organ == null ? "" : organ.getString("organName"));
        return o;
    }

    /** Stands in for the SMS: the code is stored for the mobile and shown in msg. */
    String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(mobile, code);
        System.out.println("stub server: verification code for " + mobile + " = " + code);
        return code;
    }

    static void checkCode(Store s, String mobile, String code) {
        if (code == null || !code.equals(s.codes.get(mobile))) throw fail(-2, "验证码错误或已过期");
        s.codes.remove(mobile);
    }

    JSONObject byMobile(String mobile) {
        return s.find("users", "mobile", mobile);
    }

    private Object sendCode(Req r, boolean forReset) {
        String mobile = r.need("mobile");
        if (forReset && byMobile(mobile) == null) throw fail(3, "该手机号未绑定账号");
        if (!forReset && byMobile(mobile) != null) throw fail(-2, "该手机号已注册");
        throw new StubServer.Fail(0, "验证码已发送（测试环境验证码：" + newCode(mobile) + "）", null);
    }

    /** Right code → a reset token (data is the token string). */
    private Object verify(Req r) {
        String mobile = r.need("mobile");
        checkCode(s, mobile, r.need("code"));
        String token = "TK-" + Store.random();
        s.tokens.put(token, mobile);
        return token;
    }

    private Object resetPassword(Req r) {
        String mobile = r.need("mobile");
        String password = r.need("password");
        String token = r.need("token");
        if (!mobile.equals(s.tokens.get(token))) throw fail(-2, "验证信息已失效，请重新获取验证码");
        JSONObject u = byMobile(mobile);
        if (u == null) throw fail(3, "该手机号未绑定账号");
        s.tokens.remove(token);
        u.put("password", password);
        u.put("lockCode", 0);
        return null;
    }

    private Object registerUser(Req r) {
        String mobile = r.need("mobile");
        checkCode(s, mobile, r.need("code"));
        if (byMobile(mobile) != null) throw fail(-2, "该手机号已注册");
        String username = r.s("username") == null ? mobile : r.s("username");
        if (s.find("users", "username", username) != null) throw fail(-2, "用户名已存在");
        JSONObject u = obj("uid", s.newIntId(), "username", username, "password", r.need("password"),
                "realname", r.s("realname") == null ? username : r.s("realname"), "utype", r.i("utype", 101),
                "schoolType", r.i("schoolType", 3), "mobile", mobile, "headPhoto", s.base + "/img/99aacc.png",
                "userUuid", Store.random(), "balance", 0, "lockCode", 0, "organId", 0, "classId", 0);
        s.table("users").add(u);
        return userInfo(u);
    }
}
