/*
 * Turns the server's JSON reply for one SMS port into an SmsPortData. It fills the header fields
 * and builds a two-level menu tree, in which each top-level menu may carry one level of sub-menus.
 * SmsPortCache uses it to refresh cached entries, and the Menu objects it makes are what
 * MenuClickHelper later dispatches.
 */
package cn.cydatix.online.smsapi.parse;

import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsPortData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Smsport 解析器。
 */
class PortDataParser {

    /**
     * The result always has its port set. hasData turns true only when "Returncode" equals "200".
     * A null or malformed source, or a missing Returncode, lands in the catch and returns an
     * object with only the port set. An error midway keeps whatever was filled before it. Absent
     * string fields become "", CompanyInfoId defaults to -1 and supportVerify to false. The menu
     * list is set only when "Menu" is a non-empty array, and nested "Submenu" arrays below the
     * second level are not read.
     */
    static SmsPortData parsePortData(String port, String sourceText) {
        SmsPortData result = new SmsPortData();
        result.setPort(port);

        try {
            JSONObject mapData = new JSONObject(sourceText);
            String returnCode = mapData.getString("Returncode");
            if ("200".equals(returnCode)) { //成功
                result.setHasData(true);
                result.setName(mapData.optString("ManuAlias"));
                result.setLogoUrl(mapData.optString("Logo"));
                result.setSmallLogoUrl(mapData.optString("smallogo"));
                result.setPrimaryColor(mapData.optString("BackGround"));
                result.setProName(mapData.optString("ProName"));
                result.setDestnumDesc(mapData.optString("DestnumDesc"));
                result.setCompany(mapData.optString("Company"));
                result.setCompanyInfoId(mapData.optLong("CompanyInfoId", -1));
                result.setSupportTruth(mapData.optBoolean("supportVerify"));
                JSONArray menus = mapData.optJSONArray("Menu");
                if (menus != null && menus.length() > 0) {
                    List<Menu> menuList = new ArrayList<>();
                    for (int i = 0; i < menus.length(); i++) {
                        JSONObject jsonObject = menus.getJSONObject(i);
                        Menu menu = parseMenu(jsonObject);
                        JSONArray subMenus = jsonObject.optJSONArray("Submenu");
                        if (null != subMenus && subMenus.length() > 0) {
                            List<Menu> subMenuList = new ArrayList<Menu>();
                            for (int j = 0; j < subMenus.length(); j++) {
                                subMenuList.add(parseMenu(subMenus.getJSONObject(j)));
                            }
                            menu.setSubMenuList(subMenuList);
                        }
                        menuList.add(menu);
                    }
                    result.setMenuList(menuList);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * A missing MenuID becomes 0 and missing text fields become "", so a Menu is always built even
     * from an empty object.
     */
    private static Menu parseMenu(JSONObject jsonObject) {
        long id = jsonObject.optLong("MenuID");
        String name = jsonObject.optString("Menuname");
        String openType = jsonObject.optString("Opentype");
        String openUrl = jsonObject.optString("Openurl");
        return new Menu(id, name, openType, openUrl);
    }

}
