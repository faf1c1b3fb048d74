// Stand-in server routes for uploads: analytics events, SMS receipt files, card item/SIM reports, spam reports,
// fraud records and the settings report (which hands out the about page). A test reads what was uploaded with
// StubServer.received / last.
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
        s.route("saveFileRecordUrl", 6, r -> received(r.param("FileRecord")));
        // card item clicks, the service short code SMS received, the SIM's ICCID
        s.route("httpMsgRecvUrl", r -> r.param("Iccid") != null || r.param("Smsid") != null
                || r.param("Sourport") != null && r.param("Itemindex") != null ? PortRoutes.ok()
                : PortRoutes.error("400", "Iccid, Smsid or Sourport+Itemindex"));
        s.route("/stub/spam", 12, r -> r.param("Content") != null && r.decrypted("Content").length() > 0 ? PortRoutes.ok()
                : PortRoutes.error("400", "Content"));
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
