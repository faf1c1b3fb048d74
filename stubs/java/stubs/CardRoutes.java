// Stand-in server routes for cards: templates per port, HTML card styles, scene rules, Regex_ rule fragments
// and the true/false check of an SMS against its port's templates, computed from stubs/data.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.cydatix.online.util.Crypto;

public final class CardRoutes {

    private CardRoutes() {
    }

    static void register(final StubServer s) {
        s.route("smsChannelContentUrl", 3, r -> templates(s, r.param("Sourport"), r.param("TmpType")));
        StubServer.Route style = r -> {
            String file = templateData(s).getJSONObject("styles").optString(String.valueOf(r.param("Styleid")), null);
            return file == null ? PortRoutes.error("404", "无此样式")
                    : PortRoutes.ok().put("Html", s.data("pages/" + file));
        };
        s.route("styleIdUrl", 11, style);
        s.route("defaultSheetUrl", 15, style);
        s.route("/stub/page/", r -> {
            byte[] page = StubData.bytes("pages/" + r.path.substring(r.path.lastIndexOf('/') + 1));
            return page == null ? null : new String(page, "UTF-8").replace("@SERVER@", s.address());
        });
        s.route("fetchSceneRecognitionsUrl", 48, r -> withoutNote(new JSONObject(s.data("scene_rules.json")))
                .put("Returncode", "200"));
        s.route("contentConfigVersionUrl", 42, r -> PortRoutes.ok()
                .put("fileversion", Long.parseLong(s.rows("fragments.txt", 0).get(0)[1]))
                .put("hosturl", s.url("/stub/fragments.txt")));
        s.route("/stub/fragments.txt", r -> {
            StringBuilder out = new StringBuilder();
            List<String[]> rows = s.rows("fragments.txt", 0);
            for (String[] row : rows.subList(1, rows.size())) {
                out.append(row[0]).append('|').append(Crypto.encryptAes(row[1])).append('\n');
            }
            return out.toString();
        });
        s.route("smsCheckUrl", 29, r -> trueCheck(s, r.param("Billid"), r.decrypted("Smsroundup")));
    }

    static JSONObject withoutNote(JSONObject data) {
        data.remove("_");
        return data;
    }

    static JSONObject templateData(StubServer s) throws Exception {
        return new JSONObject(s.data("templates.json"));
    }

    /** The templates of a port whose TmpType (when a template names one) is the one asked for. */
    static JSONArray templatesOf(StubServer s, String port, String tmpType) throws Exception {
        JSONArray all = templateData(s).getJSONObject("templates").optJSONArray(port);
        JSONArray result = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (tmpType == null || !t.has("TmpType") || t.getString("TmpType").equals(tmpType)) {
                result.put(t);
            }
        }
        return result;
    }

    static Object templates(StubServer s, String sourport, String tmpType) throws Exception {
        String port = sourport == null ? "" : sourport.replace("-", "").replace(" ", "");
        JSONObject p = PortRoutes.port(s, port);
        JSONArray list = templatesOf(s, port, tmpType);
        if (p == null && list.length() == 0) {
            return PortRoutes.error("404", "无相关信息");
        }
        Map<String, JSONArray> byProvince = new LinkedHashMap<String, JSONArray>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            JSONObject item = new JSONObject().put("RSP_ID", t.getString("RSP_ID"))
                    .put("Smscontent", t.getString("Smscontent"))
                    .put("sceneId", t.optInt("sceneId")).put("parentSceneId", t.optInt("parentSceneId"))
                    .put("App_Style_Sheet", new JSONArray().put(new JSONObject().put("styleid", t.getString("styleid"))
                            .put("picture_URL", p == null ? "" : p.getString("Logo"))
                            .put("logo_SUBJECT", t.optString("logo_SUBJECT")).put("needshare", false)))
                    .put("App_tag", t.optJSONArray("App_tag") == null ? new JSONArray() : t.getJSONArray("App_tag"));
            String province = t.optString("Province", "");
            if (!byProvince.containsKey(province)) {
                byProvince.put(province, new JSONArray());
            }
            byProvince.get(province).put(item);
        }
        JSONArray content = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byProvince.entrySet()) {
            content.put(new JSONObject().put("Province", e.getKey()).put("HideDownload", false)
                    .put("default_logo_SUBJECT", p == null ? port : p.getString("ManuAlias"))
                    .put("Sms_content_list", e.getValue()));
        }
        String logo = p == null ? "" : p.getString("Logo");
        return PortRoutes.ok().put("Logo", logo).put("smallogo", logo)
                .put("BackGround", p == null ? "" : p.getString("BackGround"))
                .put("Nowtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("Logos", new JSONObject().put("logo_co", logo).put("logo_cp", logo).put("logo_so", logo)
                        .put("logo_sp", logo))
                .put("Sms_content", content);
    }

    /** Genuine when the port can be verified and the text matches one of its templates. */
    static Object trueCheck(StubServer s, String billId, String body) throws Exception {
        JSONObject p = PortRoutes.port(s, billId);
        JSONObject tips = new JSONObject(s.data("config.json")).getJSONObject("trueTip");
        String name = p == null ? String.valueOf(billId) : p.getString("ManuAlias");
        boolean genuine = false;
        if (p != null && p.optBoolean("supportVerify")) {
            JSONArray list = templatesOf(s, p.getString("port"), null);
            for (int i = 0; i < list.length() && !genuine; i++) {
                genuine = StubData.matchesTemplate(body, list.getJSONObject(i).getString("Smscontent"));
            }
        }
        return new JSONObject().put("Returncode", genuine ? "200" : "201")
                .put("Tip", String.format(tips.getString(genuine ? "yes" : "no"), name));
    }
}
