/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: users and sessions — register (mobile + SMS code, e-mail, or the
 * older screens' username/password/email), log in with a password or with an SMS code the stand-in
 * issues and logs (State.smsLog), uid + auth handed out and checked later, account info, the
 * person info the app's user helpers read, changes to password, e-mail, mobile, address, name,
 * signature, birthday and avatar, the forgotten-password flow, closing an account (its page,
 * page/logoff.html, and the op it calls), version check, privacy page and feedback. After three
 * wrong passwords an account needs the image captcha (need_captcha 1) until it logs in.
 * Third-party sign-in (WeChat, QQ, Weibo, one-key phone) is not rebuilt: those calls are refused;
 * registering an account for a third-party id (third_register) and unbinding one from the
 * logged-in user (third_unbind) are served.
 */
package com.elnovia.server.handlers;

import com.elnovia.server.Api;
import com.elnovia.server.Req;
import com.elnovia.server.Router;
import com.elnovia.server.State;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.elnovia.server.Api.fail;
import static com.elnovia.server.Api.map;
import static com.elnovia.server.Api.ok;
import static com.elnovia.server.Api.okMsg;
import static com.elnovia.server.State.str;
import static com.elnovia.server.State.toInt;

public final class AccountHandler {

    private AccountHandler() {
    }

    public static void register(Router r) {
        r.on("login login_password password_login login_by_password", AccountHandler::login);
        r.on("sms_login login_code code_login login_by_code loginByCode", AccountHandler::smsLogin);
        r.on("sms_code send_sms getMobileCodeUrl getMobileLoginUrl sendSmsCode sendSmsCodeUrl smsCodeUrl",
                AccountHandler::smsCode);
        r.on("send_code forget_send_code getSendCodePath sendCodeUrl", AccountHandler::sendCode);
        r.on("email_code sendEmailCodeUrl", AccountHandler::emailCode);
        r.on("register getRegisterUrl registerUrl", AccountHandler::register);
        r.on("suggest_username getSuggestedUsernameUrl", AccountHandler::suggestUsername);
        r.on("resend_activation getResendActivationUrl", AccountHandler::resendActivation);
        r.on("uid_report register_report getUidReportUrl uidUrl", (q, s) -> ok());
        r.on("login_third", (q, s) -> fail(2, "该第三方账号未绑定，请使用手机号或账号密码登录"));
        r.on("third_register registerThirdParty thirdLoginUrlType4 thirdLoginUrlType5 thirdLoginUrlType6",
                AccountHandler::thirdRegister);
        r.on("third_login login_phone_token "
                + "wechat_login qq_login weibo_login phone_token_login loginQq loginWeibo loginWeixin loginWithPhoneAndToken "
                + "loginWithPhoneToken loginWithQqToken loginWithWechatToken loginWithWeiboToken",
                AccountHandler::thirdLogin);
        r.on("third_unbind", AccountHandler::thirdUnbind);
        r.on("logout", AccountHandler::logout);
        r.on("account_close", AccountHandler::closeAccount);
        r.on("account_info getAccountInfoPath", AccountHandler::accountInfo);
        r.on("user_info person_info member_info fetchPersonInfo requestUserInfo", AccountHandler::userInfo);
        r.on("check_username", AccountHandler::checkUsername);
        r.on("check_email", AccountHandler::checkEmail);
        r.on("check_phone check_mobile", AccountHandler::checkPhone);
        r.on("check_captcha need_captcha check_need_captcha check_account_code",
                (q, s) -> Api.with(ok(), "need_captcha", needsCaptcha(s.userByAccount(q.p("account"))) ? 1 : 0));
        r.on("modify_password modifyPasswordPath", AccountHandler::modifyPassword);
        r.on("password_state passwordStatePath", AccountHandler::passwordState);
        r.on("modify_email modifyEmailUrl", AccountHandler::modifyEmail);
        r.on("modify_mobile modifyMobileUrl", AccountHandler::modifyMobile);
        r.on("modify_address modifyAddressUrl", AccountHandler::modifyAddress);
        r.on("modify_info", (q, s) -> setField(q, s, q.has("username") || q.has("nickname") ? "username"
                : q.has("birthday") ? "birthday" : "intro"));
        r.on("update_nickname modify_username", (q, s) -> setField(q, s, "username"));
        r.on("update_signature modify_intro", (q, s) -> setField(q, s, "intro"));
        r.on("avatar_upload upload_avatar", AccountHandler::avatar);
        r.on("find_way forget_find_way findWayUrl", AccountHandler::findWay);
        r.on("verify_code forget_verify_code verifyCodeUrl", AccountHandler::verifyCode);
        r.on("reset_password forget_reset_password getResetPasswordUrl", AccountHandler::resetPassword);
        r.on("login_logo buildLogoUrl getLogoApiSign", (q, s) -> ok(map("logo", s.base + "/logo/login.png")));
        r.on("privacy_policy privacyPolicyApiUrl", (q, s) -> Api.with(ok(), "url", pageUrl(s, "privacy")));
        r.on("version versionCheckUrl check_version", AccountHandler::version);
        r.on("feedback getFeedbackPath", AccountHandler::feedback);
    }

    static String pageUrl(State s, String name) {
        return s.base + "/page/" + name + ".html";
    }

    // ------------------------------------------------------------------ login and register

    /** What a login or register answers: the legacy fields, uid + auth, and data (the user). */
    static Map<String, Object> session(State s, Map<String, Object> u, String msg) {
        String auth = s.login(u);
        Map<String, Object> out = okMsg(msg);
        out.put("userid", toInt(u.get("uid"), 0));
        out.put("uid", str(u.get("uid")));
        out.put("auth", auth);
        out.put("username", str(u.get("username")));
        out.put("thumb", str(u.get("avatar")));
        out.put("data", userData(u));
        return out;
    }

    static Map<String, Object> userData(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "auth", "username", "mobile", "email", "avatar", "modelid"}) {
            d.put(k, str(u.get(k)));
        }
        d.put("code", "");
        return d;
    }

    /**
     * Password log in (account = username, mobile or e-mail). error 1: no such user, 2: wrong
     * password, 3: nothing sent — the codes the older RegisterActivity switches on.
     */
    static Object login(Req r, State s) {
        String account = r.p("username", "account", "mobile", "email", "name", "user");
        String password = r.p("password", "pwd", "psw");
        if (account.isEmpty() || password.isEmpty()) {
            return fail(3, "请输入账号和密码");
        }
        Map<String, Object> u = s.userByAccount(account);
        if (u == null) {
            return fail(1, "用户不存在");
        }
        // The app's password screens send type (21, or 20 with the captcha's ticket).
        if (r.has("type") && needsCaptcha(u) && !r.has("ticket")) {
            return fail(1, "请完成图形验证");
        }
        if (!password.equals(str(u.get("password")))) {
            u.put("login_fail", toInt(u.get("login_fail"), 0) + 1);
            return fail(2, "密码错误");
        }
        u.remove("login_fail");
        return session(s, u, "登录成功");
    }

    /** Three wrong passwords in a row make the account's next password logins need the captcha. */
    static boolean needsCaptcha(Map<String, Object> u) {
        return u != null && toInt(u.get("login_fail"), 0) >= 3;
    }

    /** Log in with mobile + the last SMS code issued for it; error 2 (with data) when unregistered. */
    static Object smsLogin(Req r, State s) {
        String mobile = r.p("mobile", "phone");
        String code = r.p("code", "smscode", "sms_code");
        if (!s.checkSmsCode(mobile, code)) {
            return fail("验证码错误");
        }
        Map<String, Object> u = s.userByAccount(mobile);
        if (u == null) {
            Map<String, Object> out = fail(2, "该手机号未注册");
            out.put("data", map("mobile", mobile, "code", code, "uid", "", "auth", ""));
            return out;
        }
        return session(s, u, "登录成功");
    }

    /**
     * Sends an SMS code (POST mobile; with check=1 the number must not belong to someone else), or —
     * when a code is sent along — checks it against the last one issued for that number.
     */
    static Object smsCode(Req r, State s) {
        String mobile = r.p("mobile", "phone");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (r.has("code")) {
            return s.checkSmsCode(mobile, r.p("code")) ? okMsg("验证成功") : fail("验证码错误");
        }
        if ("1".equals(r.p("check"))) {
            Map<String, Object> owner = s.userByAccount(mobile);
            if (owner != null && !str(owner.get("uid")).equals(r.uid())) {
                return fail("该手机号已注册");
            }
        }
        s.issueSmsCode(mobile, r.op());
        return okMsg("验证码已发送");
    }

    /** send_code: with token (forgotten password) to the account's mobile or e-mail, else an SMS code. */
    static Object sendCode(Req r, State s) {
        if (!r.has("token")) {
            return smsCode(r, s);
        }
        Map<String, Object> u = byResetToken(s, r.p("token"));
        if (u == null) {
            return fail("请求已失效，请重新开始");
        }
        if ("email".equals(r.p("type"))) {
            if (str(u.get("email")).isEmpty()) {
                return fail("未绑定邮箱");
            }
            s.issueEmailCode(str(u.get("email")), "reset");
            return okMsg("验证码已发送至邮箱");
        }
        if (str(u.get("mobile")).isEmpty()) {
            return fail("未绑定手机");
        }
        s.issueSmsCode(str(u.get("mobile")), "reset");
        return okMsg("验证码已发送");
    }

    /** Sends an e-mail code (GET email; check=1: the address must be free), or checks one. */
    static Object emailCode(Req r, State s) {
        String email = r.p("email");
        if (!email.contains("@")) {
            return fail("邮箱格式不正确");
        }
        if (r.has("code")) {
            String last = s.lastEmailCode(email);
            return last != null && last.equals(r.p("code")) ? okMsg("验证成功") : fail("验证码错误");
        }
        if ("1".equals(r.p("check"))) {
            Map<String, Object> owner = s.userByAccount(email);
            if (owner != null && !str(owner.get("uid")).equals(r.uid())) {
                return fail("该邮箱已注册");
            }
        }
        s.issueEmailCode(email, "email");
        return okMsg("验证码已发送至邮箱");
    }

    /**
     * Registers: mobile + code (checked), or e-mail (the app's version answers error 2: the address
     * must be activated; the account exists at once), or the older screens' username + password +
     * email. Answers like a log in (userid, uid, auth, data); userid 0 on failure.
     */
    static Object register(Req r, State s) {
        String username = r.p("username", "name", "nickname");
        String password = r.p("password", "pwd");
        String mobile = r.p("mobile", "phone");
        String email = r.p("email");
        if (password.length() < 6) {
            return Api.with(fail("密码至少6位"), "userid", 0);
        }
        if (!mobile.isEmpty() && !s.checkSmsCode(mobile, r.p("code", "smscode"))) {
            return Api.with(fail("验证码错误"), "userid", 0);
        }
        if (mobile.isEmpty() && email.isEmpty() && username.isEmpty()) {
            return Api.with(fail("请填写手机号或邮箱"), "userid", 0);
        }
        if (!username.isEmpty() && s.userByAccount(username) != null) {
            return Api.with(fail("用户名已存在"), "userid", 0);
        }
        if (!mobile.isEmpty() && s.userByAccount(mobile) != null) {
            return Api.with(fail("该手机号已注册"), "userid", 0);
        }
        if (!email.isEmpty() && s.userByAccount(email) != null) {
            return Api.with(fail("该邮箱已注册"), "userid", 0);
        }
        if (username.isEmpty()) {
            username = suggestion(s);
        }
        Map<String, Object> u = s.register(map("username", username, "password", password, "mobile", mobile,
                "email", email, "from", r.p("from")));
        Map<String, Object> out = session(s, u, "注册成功");
        if (mobile.isEmpty() && !email.isEmpty() && r.has("from")) {
            s.issueEmailCode(email, "activate");
            out.put("error", 2);
            out.put("msg", "请前往邮箱激活账号");
            out.put("message", "请前往邮箱激活账号");
        }
        return out;
    }

    static String suggestion(State s) {
        int n = s.users().size() + 1;
        while (s.userByAccount("筝友" + n) != null) {
            n++;
        }
        return "筝友" + n;
    }

    static Object suggestUsername(Req r, State s) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("username", suggestion(s));
        return ok(d);
    }

    static Object resendActivation(Req r, State s) {
        String email = r.p("email");
        if (s.userByAccount(email) == null) {
            return fail("该邮箱未注册");
        }
        s.issueEmailCode(email, "activate");
        return okMsg("激活邮件已重新发送");
    }

    static Object thirdLogin(Req r, State s) {
        return fail("第三方登录暂不可用，请使用手机号或账号密码登录");
    }

    /** The user field that keeps a QQ / Weibo / WeChat id (type qq, weibo, weixin), or null. */
    static String bindField(String type) {
        return "qq".equals(type) ? "qqid" : "weibo".equals(type) ? "weiboid" : "weixin".equals(type) ? "unionid" : null;
    }

    /**
     * Registers an account for a third-party login that has none yet, as register does (mobile +
     * SMS code, or e-mail to activate), and binds the third-party id to it (connectid; for WeChat
     * the unionid). The third party's token can't be checked here; it must only be present.
     */
    @SuppressWarnings("unchecked")
    static Object thirdRegister(Req r, State s) {
        String field = bindField(r.p("type"));
        if (field == null || r.p("token").isEmpty() || r.p("connectid").isEmpty()) {
            return Api.with(fail("第三方授权信息缺失"), "userid", 0);
        }
        String id = "unionid".equals(field) ? r.p("unionid") : r.p("connectid");
        for (Map<String, Object> other : s.users()) {
            if (id.equals(str(other.get(field)))) {
                return Api.with(fail("该第三方账号已绑定其他账号"), "userid", 0);
            }
        }
        Map<String, Object> out = (Map<String, Object>) register(r, s);
        Map<String, Object> u = s.user(out.get("uid"));
        if (u != null) {
            u.put(field, id);
            if (!r.p("avatar").isEmpty()) {
                u.put("avatar", r.p("avatar"));
            }
        }
        return out;
    }

    /** Removes the QQ / Weibo / WeChat id (type qq, weibo, weixin) from the logged-in user. */
    static Object thirdUnbind(Req r, State s) {
        Map<String, Object> u = r.need();
        String field = bindField(r.p("type"));
        if (field == null) {
            return fail("未知的第三方账号类型");
        }
        u.put(field, "");
        return okMsg("已解除绑定");
    }

    static Object logout(Req r, State s) {
        s.logout(r.p("auth"));
        return okMsg("已退出登录");
    }

    /**
     * Closes the account of the session, else of the account and password the logoff page sends:
     * the user is removed and every session of theirs ends.
     */
    static Object closeAccount(Req r, State s) {
        Map<String, Object> u = r.user();
        if (u == null) {
            u = s.userByAccount(r.p("account"));
            if (u == null || r.p("password").isEmpty() || !r.p("password").equals(str(u.get("password")))) {
                return fail("账号或密码错误");
            }
        }
        s.close(u);
        return okMsg("账号已注销");
    }

    /**
     * The logoff page (page/logoff.html): asks for the account and its password, calls
     * account_close and, once the account is closed, the app's bridge app.logoff().
     */
    public static String logoffPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>注销账号</title></head><body><h1>注销账号</h1>"
                + "<p>注销后，账号的资料、作品与购买记录将一并删除，且无法恢复。</p>"
                + "<p><input id=\"account\" placeholder=\"手机号/用户名\"></p>"
                + "<p><input id=\"password\" type=\"password\" placeholder=\"密码\"></p>"
                + "<p><button onclick=\"closeAccount()\">确认注销</button></p><p id=\"msg\"></p>"
                + "<script>function closeAccount() {"
                + " var x = new XMLHttpRequest(); x.open('POST', '/index.php?op=account_close');"
                + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + " x.onload = function () { var a = JSON.parse(x.responseText);"
                + " if (a.error == 0) { app.logoff(); } else { document.getElementById('msg').textContent = a.msg; } };"
                + " x.send('account=' + encodeURIComponent(document.getElementById('account').value)"
                + " + '&password=' + encodeURIComponent(document.getElementById('password').value)); }"
                + "</script></body></html>";
    }

    // ------------------------------------------------------------------ account

    /** AccountDataBean: {error, msg, data: AccountInfoBean}. */
    static Object accountInfo(Req r, State s) {
        Map<String, Object> u = r.need();
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "auth", "username", "avatar", "email", "mobile", "intro", "address",
                "province", "city", "county", "birthday", "receiver", "receiver_tel", "qqid", "weiboid", "unionid",
                "modelid"}) {
            d.put(k, str(u.get(k)));
        }
        d.put("url", pageUrl(s, "space-" + str(u.get("uid"))));
        d.put("hint", str(u.get("password")).isEmpty() ? "请设置密码" : "");
        return ok(d);
    }

    /** The flat PersonBean of the session's user; {} (no uid) when the session is not valid. */
    static Object userInfo(Req r, State s) {
        Map<String, Object> u = r.user();
        if (u == null) {
            return new LinkedHashMap<>();
        }
        Map<String, Object> p = Api.person(s, r, u.get("uid"));
        String uid = str(u.get("uid"));
        int unread = 0;
        for (Map<String, Object> m : Api.where(s.items("message"), "touid", uid)) {
            if (!"1".equals(str(m.get("status")))) {
                unread++;
            }
        }
        p.put("message", String.valueOf(unread));
        p.put("point", str(u.get("point")));
        p.put("level", str(u.get("level")).isEmpty() ? "1" : str(u.get("level")));
        p.put("coupons", String.valueOf(Api.where(s.items("user_coupon"), "uid", uid).size()));
        p.put("mobile", str(u.get("mobile")));
        p.put("email", str(u.get("email")));
        // PersonBean.getIdentity() is read without a null check (MyTasksActivity).
        p.put("identity", u.get("identity") instanceof List ? u.get("identity") : new ArrayList<>());
        // The Mine tab's identities: anchor, the user's organisation (with its 琴行圈 block) and
        // the heritage (国筝传承) status, expired once its end date (yyyy-MM-dd) has passed.
        p.put("anchor", toInt(u.get("anchor"), 0));
        Map<String, Object> o = RegionHandler.myOrgan(s, uid);
        if (o != null) {
            p.put("org", map("id", str(o.get("id")), "title", str(o.get("title")), "typeid", str(o.get("typeid")),
                    "status", str(o.get("status"))));
            p.put("qns", o.get("qns"));
        }
        p.put("ccds_identity", toInt(u.get("ccds_identity"), 0));
        if (u.get("ccds") instanceof Map) {
            String until = str(u.get("ccds_expired"));
            p.put("ccds", u.get("ccds"));
            p.put("ccds_expired", until);
            p.put("ccds_status", until.compareTo(java.time.LocalDate.now().toString()) < 0 ? "0" : "1");
        }
        return p;
    }

    static Object checkUsername(Req r, State s) {
        String name = r.p("username", "name");
        if (name.isEmpty()) {
            return fail("请输入用户名");
        }
        return s.userByAccount(name) == null ? okMsg("用户名可用") : fail("用户名已存在");
    }

    static Object checkEmail(Req r, State s) {
        return s.userByAccount(r.p("email")) == null ? okMsg("邮箱可用") : fail("该邮箱已注册");
    }

    static Object checkPhone(Req r, State s) {
        String mobile = r.p("mobile", "phone");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        return s.userByAccount(mobile) == null ? okMsg("手机号可用") : fail("该手机号已注册");
    }

    static Object modifyPassword(Req r, State s) {
        Map<String, Object> u = r.need();
        String old = r.p("password");
        String nw = r.p("newpassword");
        if (!str(u.get("password")).isEmpty() && !old.equals(str(u.get("password")))) {
            return fail("原密码错误");
        }
        if (nw.length() < 6) {
            return fail("新密码至少6位");
        }
        if (!nw.equals(r.p("repassword"))) {
            return fail("两次输入的密码不一致");
        }
        u.put("password", nw);
        return okMsg("密码已修改");
    }

    static Object passwordState(Req r, State s) {
        Map<String, Object> u = r.need();
        return Api.with(ok(), "state", str(u.get("password")).isEmpty() ? "0" : "1");
    }

    static Object modifyEmail(Req r, State s) {
        Map<String, Object> u = r.need();
        String email = r.p("email");
        if (!email.contains("@")) {
            return fail("邮箱格式不正确");
        }
        Map<String, Object> owner = s.userByAccount(email);
        if (owner != null && owner != u) {
            return fail("该邮箱已注册");
        }
        if (r.has("code") && !r.p("code").equals(s.lastEmailCode(email))) {
            return fail("验证码错误");
        }
        if (!r.has("code")) {
            // The app tells the user a verification mail went to the new address.
            s.issueEmailCode(email, "verify");
        }
        u.put("email", email);
        return okMsg("邮箱已修改");
    }

    static Object modifyMobile(Req r, State s) {
        Map<String, Object> u = r.need();
        String mobile = r.p("mobile");
        if (!s.checkSmsCode(mobile, r.p("code"))) {
            return fail("验证码错误");
        }
        Map<String, Object> owner = s.userByAccount(mobile);
        if (owner != null && owner != u) {
            return fail("该手机号已注册");
        }
        u.put("mobile", mobile);
        return okMsg("手机号已修改");
    }

    static Object modifyAddress(Req r, State s) {
        Map<String, Object> u = r.need();
        for (String k : new String[]{"province", "city", "county", "address", "receiver", "receiver_tel"}) {
            if (r.form.containsKey(k) || r.query.containsKey(k)) {
                u.put(k, r.p(k));
            }
        }
        return okMsg("地址已保存");
    }

    static Object setField(Req r, State s, String field) {
        Map<String, Object> u = r.need();
        String v = r.p(field, "text", "content", "value", "nickname", "signature");
        if ("username".equals(field)) {
            if (v.trim().isEmpty()) {
                return fail("昵称不能为空");
            }
            Map<String, Object> owner = s.userByAccount(v);
            if (owner != null && owner != u) {
                return fail("用户名已存在");
            }
        }
        u.put(field, v);
        return Api.with(okMsg("已保存"), "data", map(field, v));
    }

    /** Avatar: a base64 image (avatar/image/data/file field) or an uploaded file; kept and served. */
    static Object avatar(Req r, State s) {
        Map<String, Object> u = r.need();
        byte[] bytes = null;
        if (!r.files.isEmpty()) {
            bytes = r.files.get(0).bytes;
        } else {
            String b64 = r.p("avatar", "image", "data", "file", "img");
            int comma = b64.indexOf(',');
            if (b64.startsWith("data:") && comma > 0) {
                b64 = b64.substring(comma + 1);
            }
            try {
                bytes = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        if (bytes == null || bytes.length == 0) {
            return fail("图片为空");
        }
        String url = s.upload("avatar.png", bytes);
        u.put("avatar", url);
        return Api.with(okMsg("头像已更新"), "avatar", url, "data", map("avatar", url, "url", url));
    }

    // ------------------------------------------------------------------ forgotten password

    static Map<String, Object> byResetToken(State s, String token) {
        if (token.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : s.users()) {
            if (token.equals(str(u.get("reset_token")))) {
                return u;
            }
        }
        return null;
    }

    private static String mask(String v, int keepStart, int keepEnd) {
        if (v.length() <= keepStart + keepEnd) {
            return v;
        }
        StringBuilder b = new StringBuilder(v.substring(0, keepStart));
        for (int k = keepStart; k < v.length() - keepEnd; k++) {
            b.append('*');
        }
        return b.append(v.substring(v.length() - keepEnd)).toString();
    }

    /** FindWayBean: the account's masked mobile and e-mail and a token for the next steps. */
    static Object findWay(Req r, State s) {
        Map<String, Object> u = s.userByAccount(r.p("account", "username", "mobile", "email"));
        if (u == null) {
            return fail("账号不存在");
        }
        String token = Long.toHexString(System.nanoTime()) + str(u.get("uid"));
        u.put("reset_token", token);
        String email = str(u.get("email"));
        int at = email.indexOf('@');
        return Api.with(ok(), "token", token, "mobile", mask(str(u.get("mobile")), 3, 4),
                "email", at > 0 ? mask(email.substring(0, at), 1, 0) + email.substring(at) : "");
    }

    /** Checks the reset code: {uid (> 0 when right), token, msg}. */
    static Object verifyCode(Req r, State s) {
        Map<String, Object> u = byResetToken(s, r.p("token"));
        if (u == null) {
            return Api.with(fail("请求已失效"), "uid", 0);
        }
        String code = r.p("code");
        boolean right = "email".equals(r.p("type")) ? code.equals(s.lastEmailCode(str(u.get("email"))))
                : s.checkSmsCode(str(u.get("mobile")), code);
        if (!right) {
            return Api.with(fail("验证码错误"), "uid", 0);
        }
        return Api.with(okMsg("验证成功"), "uid", toInt(u.get("uid"), 0), "token", r.p("token"));
    }

    static Object resetPassword(Req r, State s) {
        Map<String, Object> u = byResetToken(s, r.p("token"));
        if (u == null || !str(u.get("uid")).equals(r.p("uid"))) {
            return fail("请求已失效");
        }
        String pw = r.p("password");
        if (pw.length() < 6) {
            return fail("密码至少6位");
        }
        if (!pw.equals(r.p("repassword"))) {
            return fail("两次输入的密码不一致");
        }
        u.put("password", pw);
        u.remove("reset_token");
        return okMsg("密码已重置");
    }

    // ------------------------------------------------------------------ app

    /**
     * Version check (…&version=<versionName>): Response<Version> with data only when the seed's
     * "version" setting is newer than the one sent; otherwise error 1 "已是最新版本".
     */
    @SuppressWarnings("unchecked")
    static Object version(Req r, State s) {
        Object v = s.config("version");
        if (!(v instanceof Map)) {
            return fail("已是最新版本");
        }
        Map<String, Object> latest = (Map<String, Object>) v;
        String sent = r.p("version", "version_name", "versionName");
        if (!sent.isEmpty() && compare(str(latest.get("version")), sent) <= 0) {
            return fail("已是最新版本");
        }
        Map<String, Object> out = ok(new LinkedHashMap<>(latest));
        out.putAll(latest);
        return out;
    }

    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? toInt(x[k], 0) : 0;
            int q = k < y.length ? toInt(y[k], 0) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }

    static Object feedback(Req r, State s) {
        Map<String, Object> info = r.sub("info");
        String content = str(info.get("content"));
        if (content.isEmpty()) {
            content = r.p("content");
        }
        if (content.trim().isEmpty()) {
            return fail("请填写反馈内容");
        }
        Map<String, Object> m = new LinkedHashMap<>(info);
        m.put("content", content);
        m.put("uid", r.uid());
        m.put("pictures", r.arr("picture_url"));
        s.add("feedback", m);
        return okMsg("感谢您的反馈");
    }
}
