// Stand-in server routes for configuration: the interface URL list (config sync, pointing at this server), the
// tip text, network settings, hot update packages and dex config, computed from stubs/data/config.json.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(final StubServer s) {
        s.route("defaultApiUrl", 7, r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> e : s.interfaces().entrySet()) {
                list.put(new JSONObject().put("id", e.getKey()).put("url", s.url(e.getValue())));
            }
            return PortRoutes.ok().put("InterfaceUrl", list);
        });
        s.route("markedwordsUrl", 22, r -> {
            String tip = config(s).optString("tip");
            return PortRoutes.ok().put("Marked", tip).put("IsShow", String.valueOf(tip.length() > 0));
        });
        s.route("fetchRefreshCacheTypeUrl", 49, r -> new JSONObject().put("returnCode", "200")
                .put("data", config(s).getInt("refreshCacheNetType")));
        s.route("fetchUploadLogTypeUrl", 50, r -> new JSONObject().put("returnCode", "200")
                .put("data", config(s).getInt("uploadLogNetType")));
        s.route("hotZipDownloadUrl", r -> {
            JSONObject hot = hotFor(s, r.param("Zip_type"));
            int current = Integer.parseInt(r.param("Version_code"));
            if (hot == null || hot.getInt("version") <= current) {
                return PortRoutes.ok().put("Need_update", 0).put("UpdateVersion", current);
            }
            String url = s.url("/stub/hot/" + r.param("Zip_type") + "-" + hot.getInt("version") + ".zip");
            return PortRoutes.ok().put("Need_update", 1).put("UpdateVersion", hot.getInt("version"))
                    .put("MD5", md5(hotZip(hot))).put("Download_url", url);
        });
        s.route("/stub/hot/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            JSONObject hot = hotFor(s, name.substring(0, name.indexOf('-')));
            return hot == null || !name.equals(hot.getString("Zip_type") + "-" + hot.getInt("version") + ".zip")
                    ? null : hotZip(hot);
        });
        s.route("DEX_CONFIG_URL", 21, r -> {
            JSONArray asked = new JSONArray(r.param("Classname"));
            JSONArray dex = config(s).getJSONArray("dex");
            JSONArray urlset = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                String name = asked.getJSONObject(i).keys().next();
                String have = asked.getJSONObject(i).getString(name);
                for (int j = 0; j < dex.length(); j++) {
                    JSONObject d = dex.getJSONObject(j);
                    if (d.getString("class").equals(name) && (have.length() == 0 || d.getLong("update") > Long.parseLong(have))) {
                        urlset.put(new JSONObject().put("class", name).put("update", d.getLong("update"))
                                .put("url", s.url("/stub/dex/" + name + "-" + d.getLong("update") + ".jar")));
                    }
                }
            }
            return PortRoutes.ok().put("urlset", urlset);
        });
        s.route("/stub/dex/", r -> {
            Map<String, byte[]> jar = new LinkedHashMap<String, byte[]>();
            jar.put("META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\nName: " + r.path.substring(r.path.lastIndexOf('/') + 1)
                    + "\n").getBytes("UTF-8"));
            return StubData.zip(jar);
        });
    }

    static JSONObject config(StubServer s) throws Exception {
        return new JSONObject(s.data("config.json"));
    }

    static JSONObject hotFor(StubServer s, String zipType) throws Exception {
        JSONArray hot = config(s).getJSONArray("hot");
        for (int i = 0; i < hot.length(); i++) {
            if (hot.getJSONObject(i).getString("Zip_type").equals(zipType)) {
                return hot.getJSONObject(i);
            }
        }
        return null;
    }

    /** The package: the listed files plus sms-plus-dex.jar (an empty jar: dex code needs a device). */
    static byte[] hotZip(JSONObject hot) throws Exception {
        Map<String, byte[]> jar = new LinkedHashMap<String, byte[]>();
        jar.put("META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\nImplementation-Version: " + hot.getInt("version")
                + "\n").getBytes("UTF-8"));
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("sms-plus-dex.jar", StubData.zip(jar));
        JSONObject listed = hot.getJSONObject("files");
        for (Iterator<String> it = listed.keys(); it.hasNext(); ) {
            String name = it.next();
            files.put(name, listed.getString(name).getBytes("UTF-8"));
        }
        return StubData.zip(files);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
