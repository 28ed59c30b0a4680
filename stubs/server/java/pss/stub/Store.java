package pss.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's own store: accounts, logins, issued codes and face verifications in memory (accounts
 * seeded from accounts.json), and the read-only data files of the data directory.
 */
final class Store {
    /** Login-invalid codes: the token was replaced by a newer login of the same account / is unknown. */
    static final int OTHER_DEVICE_LOGIN = 600016;
    static final int LOGIN_INVALID = 163396;

    static final class Account {
        String pwd;
        /** The UserInfo fields: mobile, name, certNo, certType, nation, crtfState, psnNo, insuAdmdvs, list, … */
        final JSONObject info;
        final List<JSONObject> devices = new ArrayList<>();
        final Set<String> readMsgs = new HashSet<>();
        String token;
        /** certifyId that activated the e-voucher. */
        String activation = "";
        /** Identity saved by saveUserFace after a passed face verification. */
        JSONObject userFace;

        Account(String pwd, JSONObject info) {
            this.pwd = pwd;
            this.info = info;
        }

        String mobile() {
            return info.getString("mobile");
        }
    }

    static final class Login {
        final Account account;
        final String refreshToken = Crypto.randomHex(16);
        boolean replaced;

        Login(Account account) {
            this.account = account;
        }
    }

    /** A face verification issued by verInitFaceAuthRegist. */
    static final class Face {
        final Account account;
        final String certNo;
        boolean passed;

        Face(Account account, String certNo) {
            this.account = account;
            this.certNo = certNo;
        }
    }

    final Path dir;
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Login> logins = new HashMap<>();
    /** Issued SMS codes by purpose + ":" + mobile, and captcha codes by imgUid. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, String> captchas = new LinkedHashMap<>();
    final Map<String, Face> faces = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<JSONObject> consults = new ArrayList<>();
    /** Data files replaced for a test (POST /stub/data/NAME), by name. */
    final Map<String, String> overrides = new HashMap<>();
    /** One-time answers set for a test (POST /stub/next/PATH), by business path. */
    final Map<String, String> nextAnswers = new HashMap<>();
    /** Device reports received at /xdid/mapi, and the devid issued per device. */
    final List<JSONObject> reports = new ArrayList<>();
    final Map<String, String> devids = new HashMap<>();
    /** Version info of queryVersion; POST /stub/version replaces it. */
    JSONObject version;

    Store(Path dir) throws IOException {
        this.dir = dir;
        for (Object o : array("accounts.json")) {
            JSONObject a = (JSONObject) o;
            String pwd = (String) a.remove("pwd");
            accounts.add(new Account(pwd, a));
        }
        version = object("app.json").getJSONObject("version");
    }

    String read(String name) throws IOException {
        if (overrides.containsKey(name)) {
            return overrides.get(name);
        }
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    JSONArray array(String name) throws IOException {
        return JSON.parseArray(read(name));
    }

    JSONObject object(String name) throws IOException {
        return JSON.parseObject(read(name));
    }

    /** The account with this mobile, or (when byCert) this certificate number. */
    Account find(String acct, boolean byCert) {
        for (Account a : accounts) {
            if (acct != null && (acct.equals(a.mobile()) || byCert && acct.equals(a.info.getString("certNo")))) {
                return a;
            }
        }
        return null;
    }

    /** New tokens for the account; the login it had before now answers OTHER_DEVICE_LOGIN. */
    JSONObject login(Account a) {
        Login old = a.token == null ? null : logins.get(a.token);
        if (old != null) {
            old.replaced = true;
        }
        a.token = Crypto.randomHex(16);
        Login l = new Login(a);
        logins.put(a.token, l);
        JSONObject r = new JSONObject(true);
        r.put("accessToken", a.token);
        r.put("refreshToken", l.refreshToken);
        return r;
    }

    String issueCode(Map<String, String> into, String key, int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(Crypto.RANDOM.nextInt(10));
        }
        into.put(key, sb.toString());
        return sb.toString();
    }

    /** True when code is the one issued under key. A matching code is used up; a captcha is used up either way. */
    boolean takeCode(Map<String, String> from, String key, String code) {
        String issued = from.get(key);
        boolean ok = issued != null && issued.equalsIgnoreCase(code);
        if (ok || from == captchas) {
            from.remove(key);
        }
        return ok;
    }
}
