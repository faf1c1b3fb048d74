// Stand-in server routes for risk checks: keyword rules, URL verdicts, recovery, human checks, spam reports and
// the number-mark file, computed from stubs/data (keyword_rules.txt, risky_urls.txt, numbers.txt, config.json).
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.cydatix.online.util.Crypto;

public final class FraudRoutes {

    private FraudRoutes() {
    }

    static void register(final StubServer s) {
        // human checks of this server by check id: the verdict (0 normal, 1 suspicious, 2 fraud)
        final Map<String, Integer> checks = new ConcurrentHashMap<String, Integer>();
        s.route("/safeapp/api/authenKwdDownload", r -> rules(s, r.param("LastDate")));
        s.route("/safeapp/api/urlIdentify", r -> {
            String text = r.decrypted("Sms_txt");
            return text.length() == 0 ? PortRoutes.error("400", "Sms_txt")
                    : new JSONObject().put("Returncode", 200).put("Type", riskyUrl(s, text) ? 2 : 1);
        });
        s.route("/safeapp/api/sms_currect", r -> r.decrypted("content").length() > 0 && r.param("port") != null
                ? new JSONObject().put("Returncode", 200) : new JSONObject().put("Returncode", 400));
        s.route("/stub/human/check", 24, r -> {
            String text = r.decrypted("content");
            if (text.length() == 0) {
                return new JSONObject().put("Returncode", 400);
            }
            String id = "HC" + (checks.size() + 1) + "-" + Crypto.md5(text).substring(0, 8);
            checks.put(id, verdict(s, text));
            return new JSONObject().put("Returncode", 200).put("checkid", id);
        });
        s.route("/stub/human/result", 25, r -> humanResult(s, checks, r.param("Checkid"), r.param("Checkids")));
        s.route("/stub/report", 31, r -> new JSONObject().put("Returncode",
                r.decrypted("content").length() > 0 && r.param("port") != null ? 200 : 400));
        s.route("annoyBillVersionUrl", 28, r -> PortRoutes.ok()
                .put("fileversion", Long.parseLong(s.rows("numbers.txt", 0).get(0)[1]))
                .put("hosturl", s.url("/stub/numbers.txt")));
        s.route("/stub/numbers.txt", r -> {
            StringBuilder out = new StringBuilder();
            List<String[]> rows = s.rows("numbers.txt", 0);
            for (String[] row : rows.subList(1, rows.size())) {
                out.append(Crypto.md5(Crypto.encryptAes(row[0])));
                for (int i = 1; i < row.length; i++) {
                    out.append('|').append(row[i]);
                }
                out.append('\n');
            }
            return out.toString();
        });
    }

    /** Rules changed after LastDate (GMT+8), or all live rules for "-1". */
    static Object rules(StubServer s, String lastDate) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        boolean full = lastDate == null || "-1".equals(lastDate);
        long since = full ? Long.MIN_VALUE : format.parse(lastDate).getTime();
        JSONArray data = new JSONArray();
        for (String[] f : s.rows("keyword_rules.txt", 11)) {
            long time = format.parse(f[1]).getTime();
            int status = Integer.parseInt(f[2]);
            if (full ? status != 3 : time > since) {
                data.put(new JSONObject().put("keyword_ID", f[0]).put("operation_TIME", time)
                        .put("operation_STATUS", status).put("grade", Integer.parseInt(f[3])).put("prov_CODE", f[4])
                        .put("PointOneId", Integer.parseInt(f[5])).put("PointTwoId", Integer.parseInt(f[6]))
                        .put("RiskOneId", Integer.parseInt(f[7])).put("RiskTwoId", Integer.parseInt(f[8]))
                        .put("RiskThreeId", Integer.parseInt(f[9])).put("keyword", f[10]));
            }
        }
        return new JSONObject().put("Returncode", 200).put("RuleData", data);
    }

    /** A text with a link to a host of risky_urls.txt. */
    public static boolean riskyUrl(StubServer s, String text) {
        Matcher m = Pattern.compile("(?i)(?:https?://)?((?:[a-z0-9-]+\\.)+[a-z]{2,6})").matcher(text);
        while (m.find()) {
            for (String[] risky : s.rows("risky_urls.txt", 0)) {
                if (m.group(1).equalsIgnoreCase(risky[0]) || m.group(1).toLowerCase().endsWith("." + risky[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 2 for a risky URL or a live fraud rule (risk 38), 1 for another live rule, else 0. */
    public static int verdict(StubServer s, String text) {
        int result = riskyUrl(s, text) ? 2 : 0;
        for (String[] f : s.rows("keyword_rules.txt", 11)) {
            if (!"3".equals(f[2]) && StubData.matchesRule(text, f[10])) {
                result = Math.max(result, "38".equals(f[8]) ? 2 : 1);
            }
        }
        return result;
    }

    static Object humanResult(StubServer s, Map<String, Integer> checks, String checkId, String checkIds) throws Exception {
        JSONObject tips = new JSONObject(s.data("config.json")).getJSONObject("humanTips");
        if (checkId != null) {
            Integer type = checks.get(checkId);
            return type == null ? new JSONObject().put("Returncode", 404)
                    : new JSONObject().put("Returncode", 200).put("Type", type).put("Tips", tips.getString("" + type));
        }
        List<String> ids = new ArrayList<String>();
        for (String id : (checkIds == null ? "" : checkIds).split("\\|")) {
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            Integer type = checks.get(id);
            list.put(new JSONObject().put("Checkid", id).put("Type", type == null ? -1 : type)
                    .put("Tips", type == null ? "" : tips.getString("" + type)));
        }
        return new JSONObject().put("Returncode", ids.isEmpty() ? 400 : 200).put("CheckResult", list);
    }
}
