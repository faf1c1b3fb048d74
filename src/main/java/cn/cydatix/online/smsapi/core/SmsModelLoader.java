package cn.cydatix.online.smsapi.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.Model;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ProvinceCode;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StringSplitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker thread that loads SMS models off the caller's thread. The result is posted back on a
 * Handler that the caller supplies.
 */
public class SmsModelLoader extends HandlerThread {
	private Context context;
	private Handler handler;

	public SmsModelLoader(Context context) {
		super("SmsModelLoader");

		this.context = context;
	}

	protected void onLooperPrepared() {
		super.onLooperPrepared();

		// The handler is only created once the looper is ready. Until then it is null, so messages
		// cannot be queued.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					// Expected layout is [port, tmpType (may be null), callback Handler,
					// ModelListener]. The listener always runs on the callback handler's thread.
					Object[] obj = (Object[]) msg.obj;
					final String port = (String) obj[0];
					String tmpType = null;
					if (obj[1] != null) {
						tmpType = (String) obj[1];
					}
					Handler callback = (Handler) obj[2];
					final ModelListener listener = (ModelListener) obj[3];

					final List<Model> models = fetchModels(context, port,
							tmpType);

					callback.post(new Runnable() {

						public void run() {
							listener.onModelsLoaded(models);
						}
					});

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Returns cached models when present, otherwise asks the server. Returns null for an ignored
	 * port, a non-200 reply, or any failure, including a null port.
	 */
	public static List<Model> fetchModels(Context context, String port,
			String tmpType) {
		List<Model> models = null;
		try {
			// Normalises the port so cache lookups and requests use one form, e.g. "1065-800 0"
			// becomes "10658000".
			port = port.replace("-", "").replace(" ", "");

			if (StringSplitter.isIgnored(port)) {
				return models;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("Sourport", port);
			params.put("TmpType", tmpType);
			params.put("StyleSheet", "none");
			params.put("Opttype", "all");

			ModelCache modelCache = ModelCache.getInstance(context);
			models = modelCache.queryModels(port, tmpType);
			// Only a cache miss triggers a request, and only a "200" reply is parsed and stored.
			if (models == null) {
				byte[] result = HttpUtil2.request(getModelUrl(context),
						params, context);
				String sResult = new String(result);
				JSONObject resultObject = new JSONObject(sResult);
				String returnCode = resultObject.getString("Returncode");
				if ("200".equals(returnCode)) {
					models = parseModels(port, resultObject);
					modelCache.saveModels(models, tmpType);
				}

			}
		} catch (Exception e) {
			models = null;
		}

		return models;
	}

	/**
	 * Fills the model cache for each port in turn. The first exception stops the remaining ports
	 * and returns false. A non-200 reply is skipped and still counts as success. Ports are sent as
	 * given, without the normalisation fetchModels applies.
	 */
	protected static boolean prefetchModels(Context context,
			List<String> portList, String tmpType) {
		if (portList == null || portList.size() == 0) {
			return false;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("TmpType", tmpType);
		params.put("StyleSheet", "none");
		params.put("Opttype", "all");

		ModelCache modelCache = ModelCache.getInstance(context);

		try {
			for (String port : portList) {
				// The same map is reused, so only Sourport changes between requests.
				params.put("Sourport", port);
				byte[] result = HttpUtil2.request(getModelUrl(context),
						params, context);
				String sResult = new String(result);
				JSONObject resultObject = new JSONObject(sResult);
				String returnCode = resultObject.getString("Returncode");
				if ("200".equals(returnCode)) {
					List<Model> models = parseModels(port, resultObject);
					modelCache.saveModels(models, tmpType);
				}
			}

			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Builds one Model per entry of every Sms_content_list. Top-level logo, colour and time fields
	 * are copied into each one. Returns null if no entry exists. If parsing fails partway, the
	 * models built so far are returned.
	 */
	private static List<Model> parseModels(String port, JSONObject json) {
		List<Model> models = null;
		try {
			String logo = json.optString("Logo");
			String smallLogo = json.optString("smallogo");
			String primaryColor = json.optString("BackGround");
			String updateTime = json.optString("Nowtime");

			JSONObject logos = json.optJSONObject("Logos");
			String logo_co = null;
			String logo_cp = null;
			String logo_so = null;
			String logo_sp = null;
			if (logos != null) {
				logo_co = logos.optString("logo_co");
				logo_cp = logos.optString("logo_cp");
				logo_so = logos.optString("logo_so");
				logo_sp = logos.optString("logo_sp");
			}

			JSONArray contentArray = json.getJSONArray("Sms_content");
			int size = contentArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject contentItem = contentArray.getJSONObject(i);
				String provinceCode = contentItem.optString("Province");
				boolean hideDownload = contentItem.optBoolean("HideDownload");
				String subject = contentItem.optString("default_logo_SUBJECT");
				// An entry without a province falls back to the nationwide code.
				if (TextUtils.isEmpty(provinceCode)) {
					provinceCode = ProvinceCode.QUANGUO.getCityCode();
				}

				JSONArray contentList = contentItem.optJSONArray("Sms_content_list");
				if (contentList != null) {
					int listSize = contentList.length();
					for (int j = 0; j < listSize; j++) {
						JSONObject listItem = contentList.getJSONObject(j);

						String modelID = listItem.optString("RSP_ID");
						String modelContent = listItem.optString("Smscontent");
						int sceneId = listItem.optInt("sceneId");
						int parentSceneId = listItem.optInt("parentSceneId");

						Model model = new Model();
						model.setLogo(logo);
						model.setSmallLogo(smallLogo);
						model.setLogoCo(logo_co);
						model.setLogoCp(logo_cp);
						model.setLogoSo(logo_so);
						model.setLogoSp(logo_sp);
						model.setPrimaryColor(primaryColor);
						model.setProvinceCode(provinceCode);
						model.setUpdateTime(updateTime);
						model.setPort(port);
						model.setDefaultSubject(subject);
						model.setHideDownload(hideDownload);
						model.setModelID(modelID);
						model.setModelContent(modelContent);
						model.setSceneId(sceneId);
						model.setParentSceneId(parentSceneId);

						JSONArray cssArray = listItem
								.optJSONArray("App_Style_Sheet");
						// Only the first style sheet entry is used.
						if (cssArray != null && cssArray.length() > 0) {
							JSONObject css = cssArray.getJSONObject(0);

							model.setStyleID(css.optString("styleid"));
							model.setPictureUrl(css.optString("picture_URL"));
							model.setSubject(css.optString("logo_SUBJECT"));
							model.setNeedShare(css.optBoolean("needshare", false));
						}

						JSONArray buttonArray = listItem
								.optJSONArray("App_tag");
						List<Menu> menus = parseMenus(buttonArray);
						model.setButtonList(menus);

						if (models == null) {
							models = new ArrayList<Model>();
						}
						models.add(model);
					}
				}
			}
		} catch (Exception e) {
		}

		return models;
	}

	/**
	 * Returns null for a null or empty array. If parsing fails partway, the menus parsed so far
	 * are returned.
	 */
	private static List<Menu> parseMenus(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}

		List<Menu> buttons = null;
		try {
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject tag = jsonArray.getJSONObject(i);

				long id = tag.optLong("TagID");
				String name = tag.optString("Tagname");
				String type = tag.optString("Tagtypes");
				String value = tag.optString("Optionurl");

				Menu button = new Menu(id, name, type, value);

				if (buttons == null) {
					buttons = new ArrayList<Menu>();
				}
				buttons.add(button);
			}
		} catch (Exception e) {
		}

		return buttons;
	}

	/**
	 * A URL stored in preferences overrides the built-in default.
	 */
	private static String getModelUrl(Context context) {
		String url = PreferenceManager.getDefaultSharedPreferences(
				context).getString("cn.cydatix.online.smsapi.url_sms_model", null);
		if (url == null) {

			url = new String(ServerConstants.smsChannelContentUrl);
		}

		return url;
	}

	public static interface ModelListener {
		public void onModelsLoaded(List<Model> models);
	}
}
