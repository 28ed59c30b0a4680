/*
 * Answers the app's business calls from an in-memory Store and local JSON data files instead of a
 * real backend. handle dispatches on the path, checks the caller's login where a route needs one,
 * and returns the data or throws Fail. Captcha and SMS codes are printed to standard output so a
 * tester can read them.
 */
package pss.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The business endpoints under /hsa-pss-forward, working on the store. Each returns the data of a
 * success, or throws Fail with the code and message of a failure.
 */
final class Routes {
    /** A failure answer: code and message go back to the app. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String PLACEHOLDER = "IMG_CODE_PLACEHOLDER";
    private final Store store;
    private final Protocol protocol;

    Routes(Store store, Protocol protocol) {
        this.store = store;
        this.protocol = protocol;
    }

    private static Fail fail(String message) {
        return new Fail(1, message);
    }

    private static Store.Account need(Store.Login login) throws Fail {
        if (login == null) {
            throw new Fail(Store.LOGIN_INVALID, "登录已失效，请重新登录");
        }
        return login.account;
    }

    private static String now(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** data for path, q being the request object and login the caller's live login (or null). */
    Object handle(String path, JSONObject q, Store.Login login, String token) throws Exception {
        switch (path) {
            case "/app/login/forward/acct/newCodeImage": {
                String uid = Crypto.randomHex(16);
                String code = store.issueCode(store.captchas, uid, 4);
                // The captcha answer is printed to standard output as well as drawn into the
                // image.
                System.out.println("Captcha code for imgUid " + uid + ": " + code);
                JSONObject r = new JSONObject(true);
                r.put("imgCode", "data:image/png;base64," + Crypto.b64(Pictures.captcha(code)));
                r.put("imgUid", uid);
                return r;
            }
            case "/app/login/forward/acct/newLogin":
                return newLogin(q, login);
            case "/app/login/forward/login/logout":
                if (login != null) {
                    store.logins.remove(token);
                    protocol.dropSessions(token);
                    login.account.token = null;
                }
                return true;
            case "/app/login/forward/sms/sendRegSms":
                if (store.find(q.getString("mobile"), false) != null) {
                    throw fail("该手机号已注册");
                }
                return sms("reg", q.getString("mobile"));
            case "/app/login/forward/acct/register":
                return register(q);
            case "/app/login/forward/sms/sendChangePwdSms":
                if (store.find(q.getString("mobile"), false) == null) {
                    throw fail("该手机号未注册");
                }
                return sms("pwd", q.getString("mobile"));
            case "/app/login/forward/acct/findBackPwd": {
                Store.Account a = store.find(q.getString("acct"), false);
                if (a == null) {
                    throw fail("该手机号未注册");
                }
                if (!store.takeCode(store.smsCodes, "pwd:" + a.mobile(), q.getString("vCode"))) {
                    throw fail("短信验证码错误");
                }
                a.pwd = q.getString("newPwd");
                return true;
            }
            case "/app/login/forward/acct/changePwd": {
                Store.Account a = need(login);
                if (!a.pwd.equalsIgnoreCase(q.getString("oldPwd"))) {
                    throw fail("原密码错误");
                }
                a.pwd = q.getString("newPwd");
                return true;
            }
            case "/app/login/forward/sms/sendChangeMobileSms":
                need(login);
                if (store.find(q.getString("mobile"), false) != null) {
                    throw fail("该手机号已注册");
                }
                return sms("tel", q.getString("mobile"));
            case "/app/login/forward/userAccount/updateTel": {
                Store.Account a = need(login);
                String tel = q.getString("acct");
                if (!store.takeCode(store.smsCodes, "tel:" + tel, q.getString("verifyCode"))) {
                    throw fail("短信验证码错误");
                }
                if (store.find(tel, false) != null) {
                    throw fail("该手机号已注册");
                }
                a.info.put("mobile", tel);
                a.devices.forEach(d -> d.put("uact", tel));
                return true;
            }
            case "/app/login/forward/userAccount/updateIcon":
                // 头像（base64 或 data URI）存在账号上，getIdentityInfo 的 icon 返回它
                need(login).info.put("icon", q.getString("icon"));
                return true;
            case "/app/login/forward/locUser/findByAccessToken":
                return new JSONObject().fluentPut("crtfStas", need(login).info.getString("crtfState"));
            case "/api/usc/getIdentityInfo": {
                JSONObject info = need(login).info.clone();
                String state = info.getString("crtfState");
                info.put("cretAuth", "1".equals(state) || "3".equals(state) ? "true" : "");
                return info;
            }
            case "/app/login/forward/userPerson/identify":
                return identify(need(login), q);
            case "/app/login/forward/aliFace/verInitFaceAuthRegist":
                return newFace(need(login), q).fluentPut("bizCode", q.getString("biz_code"));
            case "/app/login/forward/aliFace/verQuery": {
                Store.Face f = store.faces.get(q.getString("certifyId"));
                if (f == null || f.account != need(login)) {
                    throw fail("认证记录不存在");
                }
                // Any query for a known certifyId of the caller marks the verification passed,
                // with no face ever checked.
                f.passed = true;
                return true;
            }
            case "/app/login/forward/aliFace/initFaceAuth":
                // 与 verInitFaceAuthRegist 相同，登记一次人脸核身（bizCode 为证件种类）
                return newFace(need(login), q).fluentPut("bizcode", q.getString("bizCode"));
            case "/api/userFace/saveUserFace": {
                // 保存核身通过的身份：businessId 须是本账号已通过的核身，证件号与之相同
                Store.Account a = need(login);
                Store.Face f = store.faces.get(q.getString("businessId"));
                if (f == null || f.account != a || !f.passed) {
                    throw fail("人脸识别未通过");
                }
                if (f.certNo == null || !f.certNo.equalsIgnoreCase(q.getString("idcard"))) {
                    throw fail("认证信息与账号不一致");
                }
                a.userFace = new JSONObject(true).fluentPut("businessId", q.getString("businessId"))
                        .fluentPut("idcard", f.certNo).fluentPut("username", q.getString("username")).fluentPut("phone", q.getString("phone"));
                return true;
            }
            case "/web/pw/locUser/queryLocUser":
                return queryLocUser(need(login), q.getString("businessId"));
            case "/app/manage/checkAppAuthDev":
                return device(need(login), q.getString("devToken")) != null;
            case "/app/manage/saveUserDeviceAuthInfo": {
                Store.Account a = need(login);
                JSONObject d = device(a, q.getString("devToken"));
                if (d == null) {
                    d = new JSONObject(true);
                    String rid = Crypto.randomHex(8);
                    d.put("rid", rid);
                    d.put("devId", rid);
                    d.put("uact", a.mobile());
                    d.put("devToken", q.getString("devToken"));
                    d.put("authFlag", "0");
                    d.put("fileUrl", "");
                    a.devices.add(d);
                }
                d.put("devName", q.getString("devName"));
                d.put("authType", q.getString("authType"));
                d.put("authTime", now(System.currentTimeMillis()));
                return true;
            }
            case "/app/manage/queryAppDevAuthInfo": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject d : need(login).devices) {
                    if (q.getString("authFlag") == null || q.getString("authFlag").equals(d.getString("authFlag"))) {
                        list.add(d);
                    }
                }
                return list;
            }
            case "/app/manage/deleteUserDeviceAuth": {
                Store.Account a = need(login);
                if (!a.devices.remove(device(a, q.getString("devToken")))) {
                    throw fail("设备不存在");
                }
                return true;
            }
            case "/app/login/forward/acct/selectForPw": {
                String tip = store.object("tips.json").getString(q.getString("tipsCode"));
                if (tip == null) {
                    throw fail("提示内容不存在");
                }
                return new JSONObject().fluentPut("tipsCont", tip);
            }
            case "/api/appInfo/queryVersion":
                return store.version;
            case "/api/appInfo/grayedOut":
                return store.object("app.json").getBooleanValue("grayedOut");
            case "/api/menu/selectAllType": {
                String role = q.getString("roleType") == null ? "0" : q.getString("roleType");
                List<Object> list = new ArrayList<>();
                for (Object o : store.array("menus.json")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getString("menuType").equals(q.getString("menuTypeName"))
                            && (g.getString("roleType") == null || g.getString("roleType").equals(role))) {
                        list.add(g);
                    }
                }
                return list;
            }
            case "/api/menu/selectSwiperByType":
                return filter(store.array("banners.json"), "imgType", q.getString("imgType"));
            case "/web/pw/queryInsPsnList": {
                JSONObject p = insured(need(login), q.getString("psnNo"));
                return p == null ? new JSONArray() : p.getJSONArray("list");
            }
            case "/app/data/forward/getPerMedTreatInfo": {
                JSONObject p = insured(need(login), q.getString("psnNo"));
                if (p == null || filter(p.getJSONArray("list"), "psnInsuRltsId", q.getString("psnInsuRltsId")).isEmpty()) {
                    throw fail("未查询到参保信息");
                }
                return new JSONObject().fluentPut("balance", p.getString("balance"));
            }
            case "/app/manage/forward/web/queryUserPsnBizLogByPage":
                return bizLog(need(login), q);
            case "/app/manage/forward/web/searchRejectPersonManageStatesCount": {
                // 按办件列表各状态页签的同样筛选计数：不通过 -1、已办结 2、待审核 0
                Store.Account a = need(login);
                JSONObject r = new JSONObject(true);
                r.put("backCount", ((JSONObject) bizLog(a, new JSONObject().fluentPut("chkStas", "-1"))).get("total"));
                r.put("alreadyCount", ((JSONObject) bizLog(a, new JSONObject().fluentPut("chkStas", "2"))).get("total"));
                r.put("waitCount", ((JSONObject) bizLog(a, new JSONObject().fluentPut("chkStas", "0"))).get("total"));
                return r;
            }
            case "/app/areaCode/forward/queryAllCity":
                return filter(store.array("cities.json"), "value", q.getString("cityCode"));
            case "/app/data/forward/queryDataFrontUse": {
                JSONArray list = store.object("dicts.json").getJSONArray(q.getString("type"));
                return list == null ? new JSONArray() : list;
            }
            case "/iep/web/cms/cmscol/selectCmsColBySearch":
                return filter(store.object("news.json").getJSONArray("columns"), "colCodg", q.getString("colCodg"));
            case "/iep/web/cms/cmscont/selectContBySearchPage": {
                List<JSONObject> list = filter(store.object("news.json").getJSONArray("contents"), "colId", q.getString("colId"));
                list.sort((a, b) -> Long.compare(b.getLongValue("rlsTime"), a.getLongValue("rlsTime")));
                return page(list, q);
            }
            case "/app/web/forward/msg/getPwWbstList":
                return messages(need(login), "business", q);
            case "/app/web/forward/msg/getWbstMsg":
                return messages(need(login), "system", q);
            case "/app/msg/editSinglestas": {
                Store.Account a = need(login);
                JSONObject all = store.object("messages.json");
                String id = q.getString("msgId");
                if (filter(all.getJSONArray("business"), "msgId", id).isEmpty()
                        && filter(all.getJSONArray("system"), "msgId", id).isEmpty()) {
                    throw fail("消息不存在");
                }
                a.readMsgs.add(id);
                return true;
            }
            case "/app/mob/forward/MobCoc/selectByUact": {
                List<JSONObject> list = filter(store.array("cockpit.json"), "uact", q.getString("uact"));
                if (!list.isEmpty()) {
                    return list.get(0);
                }
                JSONObject r = new JSONObject(true);
                r.put("uact", q.getString("uact"));
                r.put("poolareaNo", "");
                r.put("uactStas", false);
                return r;
            }
            case "/app/helper/forward/helper/insertConsultFile": {
                need(login);
                String b64 = q.getString("base64String") == null ? "" : q.getString("base64String");
                String payload = b64.substring(b64.indexOf(',') + 1);
                if (payload.isEmpty() || payload.equals("null")) {
                    // 没有图片（应用对空文件发送 "null"）：不存文件，data 为 null
                    return null;
                }
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(payload);
                } catch (IllegalArgumentException e) {
                    throw fail("文件内容格式错误");
                }
                String id = Crypto.randomHex(8);
                store.files.put(id, bytes);
                System.out.println("Stored feedback file " + id + " (" + q.getString("fileName") + ", " + bytes.length + " bytes)");
                return id;
            }
            case "/app/helper/forward/helper/insertConsult":
                return consult(need(login), q);
            case "/hsa-local-test/api/pgs/gw/csc/iep/web/kbc/amType/selectAmTypeBySearch":
                return store.array("workguide.json");
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    /** Registers a face verification of the account for the request's idcard: {certifyUrl, certifyId}. */
    private JSONObject newFace(Store.Account a, JSONObject q) {
        String id = Crypto.randomHex(16);
        store.faces.put(id, new Store.Face(a, q.getString("idcard")));
        // certifyUrl is always empty, so no face-capture page is offered. A later verQuery call is
        // all that passes the record.
        return new JSONObject(true).fluentPut("certifyUrl", "").fluentPut("certifyId", id);
    }

    private Object newLogin(JSONObject q, Store.Login login) throws Fail {
        String acct = q.getString("acct");
        if (acct == null && q.getString("refreshToken") != null) {
            // 用刷新令牌换新令牌
            for (Store.Login l : store.logins.values()) {
                if (!l.replaced && l.refreshToken.equals(q.getString("refreshToken"))) {
                    return store.login(l.account);
                }
            }
            throw new Fail(Store.LOGIN_INVALID, "登录已失效，请重新登录");
        }
        Store.Account a = store.find(acct, true);
        String uid = q.getString("imgUid");
        if (uid != null && !uid.isEmpty()) {
            if (!store.takeCode(store.captchas, uid, q.getString("imgCode"))) {
                throw fail("图形验证码错误");
            }
        } else if (!PLACEHOLDER.equals(q.getString("imgCode")) || login == null || login.account != a) {
            // 无图形验证码的登录只用于本机已登录账号的指纹重新登录
            throw fail("请输入图形验证码");
        }
        if (a == null || a.pwd == null || !a.pwd.equalsIgnoreCase(q.getString("pwd"))) {
            throw fail("账号或密码错误");
        }
        return store.login(a);
    }

    private Object register(JSONObject q) throws Fail {
        String tel = q.getString("tel");
        if (store.find(tel, false) != null) {
            throw fail("该手机号已注册");
        }
        if (!store.takeCode(store.smsCodes, "reg:" + tel, q.getString("msnCode"))) {
            throw fail("短信验证码错误");
        }
        if (q.getString("pwd") == null || q.getString("pwd").isEmpty()) {
            throw fail("请输入密码");
        }
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"name", "certNo", "nation", "psnNo", "insuAdmdvs", "icon", "authCode"}) {
            info.put(k, "");
        }
        info.put("mobile", tel);
        info.put("certType", "01");
        info.put("crtfState", "0");
        JSONArray list = new JSONArray();
        list.add(new JSONObject(true).fluentPut("identity", "0").fluentPut("identityname", "参保人员"));
        info.put("list", list);
        store.accounts.add(new Store.Account(q.getString("pwd"), info));
        return true;
    }

    private Object sms(String purpose, String mobile) throws Fail {
        if (mobile == null || mobile.isEmpty()) {
            throw fail("请输入手机号");
        }
        // No SMS is sent to the phone. The code is only stored under purpose:mobile and printed to
        // standard output.
        System.out.println("SMS code for " + mobile + ": " + store.issueCode(store.smsCodes, purpose + ":" + mobile, 6));
        return true;
    }

    private static int rank(String state) {
        return state == null ? 0 : Math.max(0, "0213".indexOf(state));
    }

    /** Real-name: crtfState "1" needs a passed face verification of that certNo; states only move up (0, 2, 1, 3). */
    private Object identify(Store.Account a, JSONObject q) throws Exception {
        String certNo = q.getString("certNo");
        String state = q.getString("crtfState");
        if (certNo == null || certNo.isEmpty() || q.getString("name") == null) {
            throw fail("请填写姓名和证件号码");
        }
        Store.Account other = store.find(certNo, true);
        if (other != null && other != a) {
            throw fail("该证件已被其他账号认证");
        }
        if ("1".equals(state)) {
            boolean passed = false;
            for (Store.Face f : store.faces.values()) {
                passed |= f.account == a && f.passed && certNo.equalsIgnoreCase(f.certNo);
            }
            if (!passed) {
                throw fail("请先完成人脸识别认证");
            }
        }
        a.info.put("name", q.getString("name"));
        a.info.put("certNo", certNo);
        if (q.getString("certType") != null) {
            a.info.put("certType", q.getString("certType"));
        }
        if (q.getString("nation") != null && !q.getString("nation").isEmpty()) {
            a.info.put("nation", q.getString("nation"));
        }
        if (rank(state) > rank(a.info.getString("crtfState"))) {
            a.info.put("crtfState", state);
        }
        for (Object o : store.array("insured.json")) {
            JSONObject p = (JSONObject) o;
            if (certNo.equalsIgnoreCase(p.getString("certNo"))) {
                a.info.put("psnNo", p.getString("psnNo"));
                a.info.put("insuAdmdvs", p.getString("insuAdmdvs"));
            }
        }
        return true;
    }

    /** E-voucher: activated by a passed face verification of the account holder; "" asks for the link. */
    private Object queryLocUser(Store.Account a, String certifyId) throws Fail {
        String state = a.info.getString("crtfState");
        if (certifyId == null || certifyId.isEmpty()) {
            if (!"3".equals(state)) {
                throw fail("医保电子凭证未激活");
            }
            certifyId = a.activation;
        } else {
            Store.Face f = store.faces.get(certifyId);
            if (f == null || f.account != a || !f.passed) {
                throw fail("人脸识别未通过");
            }
            if (!"1".equals(state) && !"3".equals(state)) {
                throw fail("请先完成实名认证");
            }
            if (!a.info.getString("certNo").equalsIgnoreCase(f.certNo)) {
                throw fail("认证信息与账号不一致");
            }
            a.info.put("crtfState", "3");
            a.activation = certifyId;
        }
        JSONObject r = new JSONObject(true);
        r.put("linkUrl", "${base}/h5/evoucher-show?psnNo=" + a.info.getString("psnNo"));
        r.put("certifyId", certifyId);
        return r;
    }

    private static JSONObject device(Store.Account a, String devToken) {
        for (JSONObject d : a.devices) {
            if (d.getString("devToken").equals(devToken)) {
                return d;
            }
        }
        return null;
    }

    private JSONObject insured(Store.Account a, String psnNo) throws Exception {
        String own = a.info.getString("psnNo");
        if (own == null || own.isEmpty() || !own.equals(psnNo)) {
            return null;
        }
        List<JSONObject> list = filter(store.array("insured.json"), "psnNo", psnNo);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Business log of the account holder, filtered by bizType, chkStas and beginCrteTime, newest first. */
    private Object bizLog(Store.Account a, JSONObject q) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.array("bizlog.json")) {
            JSONObject e = (JSONObject) o;
            e.put("crteTime", now(System.currentTimeMillis() - e.getLongValue("daysAgo") * 86400000L));
            String type = q.getString("bizType");
            String stas = q.getString("chkStas");
            String begin = q.getString("beginCrteTime");
            if (e.getString("certno").equalsIgnoreCase(a.info.getString("certNo"))
                    && (type == null || type.isEmpty() || type.equals(e.getString("bizType")))
                    && (stas == null || stas.equals(e.getString("chkStas")))
                    && (begin == null || begin.isEmpty() || e.getString("crteTime").compareTo(begin) >= 0)) {
                list.add(e);
            }
        }
        list.sort((x, y) -> y.getString("crteTime").compareTo(x.getString("crteTime")));
        return page(list, q);
    }

    private Object messages(Store.Account a, String kind, JSONObject q) throws Exception {
        List<JSONObject> list = filter(store.object("messages.json").getJSONArray(kind), null, null);
        for (JSONObject m : list) {
            m.put("readStas", a.readMsgs.contains(m.getString("msgId")) ? 1 : 0);
        }
        list.sort((x, y) -> Long.compare(y.getLongValue("sendTime"), x.getLongValue("sendTime")));
        return page(list, q);
    }

    private Object consult(Store.Account a, JSONObject q) throws Fail {
        if (q.getString("csltCont") == null || q.getString("csltCont").trim().isEmpty()) {
            throw fail("请输入反馈内容");
        }
        String ids = q.getString("fileIds") == null ? "" : q.getString("fileIds");
        for (String id : ids.split(",")) {
            if (!id.isEmpty() && !store.files.containsKey(id)) {
                throw fail("附件不存在");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("csltId", Crypto.randomHex(8));
        c.put("uact", a.mobile());
        for (String k : new String[]{"csltCont", "inqerIdcard", "inqerName", "inqerTel", "fileIds"}) {
            c.put(k, q.getString(k));
        }
        c.put("crteTime", now(System.currentTimeMillis()));
        store.consults.add(c);
        System.out.println("Stored consultation " + c.getString("csltId") + " from " + a.mobile());
        return true;
    }

    /** Items of arr whose key equals value (all items when key is null). */
    private static List<JSONObject> filter(JSONArray arr, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : arr) {
            JSONObject e = (JSONObject) o;
            if (key == null || String.valueOf(e.get(key)).equals(value)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JSONObject page(List<JSONObject> list, JSONObject q) {
        int num = Math.max(1, q.getIntValue("pageNum"));
        int size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 10;
        int from = Math.min(list.size(), (num - 1) * size);
        JSONObject r = new JSONObject(true);
        r.put("list", list.subList(from, Math.min(list.size(), from + size)));
        r.put("total", list.size());
        r.put("pageNum", num);
        r.put("pageSize", size);
        return r;
    }
}
