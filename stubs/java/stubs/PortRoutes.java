// Stand-in server routes for ports: port info (one or many ports), search, company info, verify support and the
// logo images, computed from stubs/data/ports.json.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PortRoutes {

    private PortRoutes() {
    }

    static void register(final StubServer s) {
        s.route("smsChannelMenuUrl", 2, r -> portInfo(s, r.param("Sourport")));
        s.route("smsChannelFuzzyUrl", 4, r -> search(s, r.param("Keyword")));
        s.route("companyInfoUrl", 20, r -> company(s, r.param("CompanyInfoId")));
        s.route("destnumQueryUrl", 30, r -> {
            JSONObject port = port(s, r.param("DestNum"));
            return port != null && port.optBoolean("supportVerify")
                    ? ok() : error("404", "该号码不支持真伪验证");
        });
        s.route("/stub/img/", r -> StubData.bytes("img/" + r.path.substring(r.path.lastIndexOf('/') + 1)));
    }

    static JSONObject data(StubServer s) throws Exception {
        return new JSONObject(s.data("ports.json"));
    }

    /** The data of a port (dashes and spaces ignored), or null. */
    public static JSONObject port(StubServer s, String number) throws Exception {
        JSONArray ports = data(s).getJSONArray("ports");
        String wanted = number == null ? "" : number.replace("-", "").replace(" ", "");
        for (int i = 0; i < ports.length(); i++) {
            if (ports.getJSONObject(i).getString("port").equals(wanted)) {
                return ports.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject companyOf(StubServer s, long id) throws Exception {
        JSONArray companies = data(s).getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            if (companies.getJSONObject(i).getLong("id") == id) {
                return companies.getJSONObject(i);
            }
        }
        return null;
    }

    /** A port as the port-info answer gives it. */
    static JSONObject portAnswer(StubServer s, JSONObject p) throws Exception {
        JSONObject company = companyOf(s, p.getLong("company"));
        JSONObject a = new JSONObject();
        a.put("port", p.getString("port"));
        for (String key : new String[]{"ManuAlias", "Logo", "BackGround", "ProName", "DestnumDesc", "supportVerify"}) {
            a.put(key, p.get(key));
        }
        a.put("smallogo", p.getString("Logo"));
        a.put("Company", company.getString("CompanyName"));
        a.put("CompanyInfoId", company.getLong("id"));
        JSONArray menus = p.optJSONArray("Menu");
        for (int i = 0; menus != null && i < menus.length(); i++) {
            if (!menus.getJSONObject(i).has("Submenu")) {
                menus.getJSONObject(i).put("Submenu", new JSONArray());
            }
        }
        a.put("Menu", menus == null ? new JSONArray() : menus);
        return a;
    }

    static Object portInfo(StubServer s, String sourport) throws Exception {
        if (sourport == null || sourport.length() == 0) {
            return error("400", "缺少Sourport");
        }
        String[] numbers = sourport.split("_");
        JSONArray found = new JSONArray();
        for (String n : numbers) {
            JSONObject p = port(s, n);
            if (p != null) {
                found.put(portAnswer(s, p));
            }
        }
        if (found.length() == 0) {
            return error("404", "无相关信息");
        }
        if (numbers.length == 1) {
            return found.getJSONObject(0).put("Returncode", "200").put("Returnmessage", "接口调用成功");
        }
        return ok().put("ports", found);
    }

    static Object search(StubServer s, String keyword) throws Exception {
        if (keyword == null || keyword.trim().length() == 0) {
            return error("400", "缺少Keyword");
        }
        JSONArray ports = data(s).getJSONArray("ports");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ports.length(); i++) {
            JSONObject p = ports.getJSONObject(i);
            JSONObject c = companyOf(s, p.getLong("company"));
            String all = p.getString("port") + p.getString("ManuAlias") + p.getString("ProName")
                    + p.getString("DestnumDesc") + c.getString("CompanyName") + c.getString("BriefName");
            if (all.contains(keyword.trim())) {
                list.put(new JSONObject().put("company", c.getString("CompanyName"))
                        .put("destNum", p.getString("port")).put("remark", p.getString("DestnumDesc")));
            }
        }
        return ok().put("dest_comp_list", list);
    }

    static Object company(StubServer s, String id) throws Exception {
        JSONObject c = id == null || !id.matches("-?\\d+") ? null : companyOf(s, Long.parseLong(id));
        if (c == null) {
            return error("404", "无相关信息");
        }
        JSONArray ports = data(s).getJSONArray("ports");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ports.length(); i++) {
            if (ports.getJSONObject(i).getLong("company") == c.getLong("id")) {
                list.put(new JSONObject().put("ServiceName", ports.getJSONObject(i).getString("ProName"))
                        .put("Port", ports.getJSONObject(i).getString("port")));
            }
        }
        JSONObject a = ok().put("Ports", list);
        for (String key : new String[]{"Logo", "CompanyName", "BriefName", "License", "Website"}) {
            a.put(key, c.getString(key));
        }
        return a;
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("Returncode", "200").put("Returnmessage", "接口调用成功");
    }

    static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("Returncode", code).put("Returnmessage", message);
    }
}
