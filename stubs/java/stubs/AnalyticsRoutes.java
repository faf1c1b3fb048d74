// Stand-in server routes for uploads: analytics events, SMS receipt files, fraud records and the settings report
// (which hands out the about page). A test reads what was uploaded with StubServer.received / last.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    static void register(final StubServer s) {
        s.route("saveDataRecordUrl", 8, r -> {
            String records = "1".equals(r.param("Isencrypt")) ? r.decrypted("DaRecord") : r.param("DaRecord");
            return received(records);
        });
        s.route("saveFileRecordUrl", 6, r -> {
            String record = r.param("FileRecord");
            return record == null || record.length() == 0 ? PortRoutes.error("400", "FileRecord")
                    : PortRoutes.ok().put("Count", record.split("\n").length);
        });
        s.route("/stub/report-file", 13, r -> r.param("Records") != null ? received(r.param("Records"))
                : r.param("Version_code") == null ? PortRoutes.error("400", "Version_code")
                : PortRoutes.ok().put("About_url", s.url("/stub/page/about.html")));
    }

    /** 200 with the count for a JSON array of records, 400 otherwise. */
    static JSONObject received(String records) throws Exception {
        try {
            return PortRoutes.ok().put("Count", new JSONArray(records).length());
        } catch (Exception e) {
            return PortRoutes.error("400", "not a JSON array");
        }
    }
}
