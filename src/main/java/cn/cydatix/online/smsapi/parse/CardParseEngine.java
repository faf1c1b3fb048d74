/*
 * Turns one incoming SMS into an SmsCardData card. parseCard tries the given models in order, and
 * the first whose template matches the normalized body supplies the style, title, menus and the
 * key/value fields pulled out by matchKeyValues. Repeated group sections of a template are parsed
 * once per repetition and may become progress bars whose numbers come from parseSizeValue. When no
 * template matched, fraud and spam identification runs if spam checking is enabled, and a still
 * unmatched, unflagged message goes to SceneParser. The card is then filled and a 101 or 102 log
 * entry is written.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.LogManager;
import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.Model;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.impl.FraudMonitor;
import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.NameParser;
import cn.cydatix.online.smsapi.NumberUtil;
import cn.cydatix.online.util.RegisterValueUtil;
import cn.cydatix.online.smsapi.SmsUtil;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.StringSplitter;
import cn.cydatix.online.util.TextFieldExtractor;
import cn.com.drateria.autoidfy.FraudIdentiApi;
import cn.com.drateria.autoidfy.recovery.RecoveryApi;
import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;
import cn.com.drateria.autoidfy.txtidfy.keyword.UnavailableException;
import cn.com.drateria.humanidfy.report.ReportApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信模板匹配引擎
 */
class CardParseEngine {
	
	/**
	 * 短信模板匹配流程
	 */
	static SmsCardData parseCard(List<Model> models, Context context, String port, String messageBody, long messageDate, String type, boolean isNameNeedNotParse) {
		// These defaults end up on the card unless a matched model, the fraud branch or a scene
		// overwrites them.
		boolean isMatched = false;//是否模板匹配
		int modelId = 0;//模板id
		String styleId = null;//样式id
		String icon = null;//场景icon图标
		String pictureUrl = null;//图片地址
		String primaryColor = null;//主色
		String title = null;//标题
		String serverName = null;//默认主题
		List<KeyValuePair> kvList = new ArrayList<KeyValuePair>();//关键字、关键值列表
		boolean progress = false;//是否有进度条
		List<SmsProgress> progressList = new ArrayList<SmsProgress>();//进度对象列表
		boolean isSpamTag = false;//是否为垃圾短信
		boolean isFraudTag = false;//是否为诈骗短信
		boolean isIllegal = false;//是否为疑似违法短信
		int safeType=0;//短信安全类型
		List<Menu> buttonList = new ArrayList<Menu>();//卡片菜单列表
		boolean needShare = false;//分享标识
		boolean hideDownload = false;
		int sceneId = 0;//场景id
		int parentSceneId = 0;//父级场景id
		
		try {
			// Logo, colour and hide-download come from the first model even when a later model
			// matches, while serverName is reassigned on every pass and ends as the default
			// subject of the last model examined.
			if (models != null && models.size() > 0) {
				icon = models.get(0).getLogo();
				primaryColor = models.get(0).getPrimaryColor();
				int size = models.size();
				hideDownload = models.get(0).isHideDownload();
				for (int i = 0; i < size; i++) {
					Model model = models.get(i);
					String modelContent = model.getModelContent();
					serverName = model.getDefaultSubject();
					if (!StringSplitter.isEmpty(modelContent)) {
						String smsBody = null;//短信内容
						// The body is normalized per model: templates containing "~br#" use
						// stripBreaks, others stripSpaces; the template itself is always
						// stripSpaces'd.
						if(modelContent.contains("~br#")){
							smsBody = StringSplitter.stripBreaks(messageBody);
						}else{
							smsBody = StringSplitter.stripSpaces(messageBody);//去除多余空格
						}
						// 去除多余空格
						String mc = StringSplitter.stripSpaces(modelContent);
						if (StringSplitter.matchPattern(smsBody, mc, true)) {
							isMatched = true;
							// A non-numeric model id throws here into the outer catch, which stops
							// the loop with isMatched already true.
							modelId = Integer.parseInt(model.getModelID());
							//可替换短信内容
							String replaceMc = mc;
							//针对铁路12306短信内容替换 通配符
							if ("12306".equals(port) && replaceMc != null) {//铁路12306短信
								// For port "12306" the seat placeholders are rewritten from ${...}
								// to #{...} before the template is split and matched.
								replaceMc = replaceMc.replace("${txt_座号}", "#{txt_座号}").
									replace("${txt_>号_座号}", "#{txt_>号_座号}").replace("${txt_>铺_座号}", "#{txt_>铺_座号}");
							}
							//分割取出分组key和分组模板
							List<String> tagParts = StringSplitter.splitTemplateTags(replaceMc);
							// splitTemplateTags must yield alternating key/template pairs; e.g.
							// [A, tplA, B, tplB] gives keys [A, B] and templates [tplA, tplB]. An
							// empty or odd-sized result sends the whole template to the plain
							// match at 262.
							if (tagParts != null && tagParts.size() > 0
									&& tagParts.size() % 2 == 0) {// 大于0必须为偶数
								List<String> groupKeys = new ArrayList<String>();
								List<String> groupTemplates = new ArrayList<String>();
								for (int j = 0; j < tagParts.size(); j++) {
									if ((j + 1) % 2 == 0) {
										groupTemplates.add(tagParts.get(j));
									} else {
										groupKeys.add(tagParts.get(j));
									}
								}
								// Cutting every group template out of the text lets the top-level
								// match capture each whole group as a single value under the key
								// "A[]".
								if (groupKeys.size() > 0 && groupTemplates.size() == groupKeys.size()) {
									for (int k1 = 0; k1 < groupKeys.size(); k1++) {
										//去除分组模板，替换为 ""
										replaceMc = replaceMc.replace(groupTemplates.get(k1), "");
									}
								}
								List<KeyValuePair> sourceList = matchKeyValues(context, smsBody, replaceMc, true);
								if (sourceList != null && sourceList.size() > 0) {
									for (KeyValuePair source : sourceList) {
										String key = source.getKey();
										boolean isSet = false;
										for (int k = 0; k < groupKeys.size(); k++) {
											if ((groupKeys.get(k) + "[]").equals(key)) {
												isSet = true;
												break;
											}
										}
										// The value of a "key[]" pair holds every repetition of
										// the group at once; it is re-split below using that
										// group's template.
										if (isSet) {//分组key，按分组模板再次解析
											for (int k3 = 0; k3 < groupKeys.size(); k3++) {
												String tag = groupKeys.get(k3) + "[]";
												String tagCon = groupTemplates.get(k3);
												if (tag.equals(key)) {
													String src = source.getValue();
													// Collects the run of identical characters at the
													// end of the group template, e.g. "--" for a
													// template ending in "--". If the value's last
													// occurrence of that run ends more than one
													// character before its end, the run is appended so
													// the final repetition closes like the others:
													// "a。bc" with run "。" gives 1+1 < 3, so it becomes
													// "a。bc。".
													int len1 = tagCon.length();
													len1--;
													String prevCon = tagCon.substring(len1);
													len1--;
													String nCon = tagCon.substring(len1, len1 + 1);
													StringBuilder sb = new StringBuilder(prevCon);
													// 统计模板末尾重复字符
													while (prevCon.equals(nCon)) {
														sb.append(prevCon);
														len1--;
														nCon = tagCon.substring(len1, len1 + 1);
													}
													if (src != null && src.lastIndexOf(sb.toString())
															+ sb.length() < src.length() - 1) {
														src += sb;
													}
													// Each ${...} placeholder becomes a lazy .*? and the
													// whole template is wrapped in one group, so
													// successive find() calls return consecutive
													// non-overlapping repetitions; DOTALL lets them span
													// line breaks.
													String tagComplex = StringSplitter.normalize(tagCon, false)
															.replaceAll("\\$\\{([^\\$\\{]*?)\\}", ".*?");
													tagComplex = "(" + tagComplex + ")";
													List<String> groupMatches = new ArrayList<String>();
													Pattern p = Pattern.compile(tagComplex, Pattern.DOTALL);
													Matcher m = p.matcher(src);
													while (m.find()) {
														if (m.groupCount() > 0) {
															groupMatches.add(m.group(0));
														}
													}
													for (String scon : groupMatches) {
														// Each repetition is matched against the group
														// template with full matching turned off.
														List<KeyValuePair> tmpKvList = matchKeyValues(context, scon, tagCon, false);
														if (tmpKvList != null && tmpKvList.size() > 0) {//多组设定
															String keyName = "txt_key";
															String valueName = "txt_value";
															int keyIndex = -1;
															int valueIndex = -1;
															String progressKey = "txt_业务名称";
															String totalKey = "txt_全部";
															String usedKey = "txt_已使用";
															String leftKey = "txt_剩余";
															int progressNameIndex = -1;
															int totalIndex = -1;
															int usedIndex = -1;
															int leftIndex = -1;
															String progressName = "";//进度条名称
															String totalCon = null;//全部
															String usedCon = null;//已使用
															String leftCon = null;//剩余
															String unitCon = "";
															// Records where the reserved field names sit in this
															// repetition; a later duplicate overwrites the
															// earlier index and value.
															for (int i1 = 0; i1 < tmpKvList.size(); i1++) {
																KeyValuePair kv = tmpKvList.get(i1);
																if (progressKey.equals(kv.getKey())) {
																	progressNameIndex = i1;
																	progressName = kv.getValue();
																} else if (totalKey.equals(kv.getKey())) {
																	totalIndex = i1;
																	totalCon = kv.getValue();
																} else if (usedKey.equals(kv.getKey())) {
																	usedIndex = i1;
																	usedCon = kv.getValue();
																} else if (leftKey.equals(kv.getKey())) {
																	leftIndex = i1;
																	leftCon = kv.getValue();
																} else if (keyName.equals(kv.getKey())) {
																	keyIndex = i1;
																} else if (valueName.equals(kv.getKey())) {
																	valueIndex = i1;
																}
															}
															// A progress bar needs the business name plus at
															// least two of total, used and left; a field left at
															// zero is derived from the others. Example: total
															// "1G" gives 1000, used "300M" gives 300, left
															// missing gives 0, so left becomes 700. A value
															// parsed as a genuine 0 is recomputed the same way.
															if (progressNameIndex > -1
																	&& 
																	((totalIndex > -1 && usedIndex > -1) 
																	|| (totalIndex > -1 && leftIndex > -1 )
																	|| (usedIndex > -1 && leftIndex > -1 )
																	)) {//业务名称及全部、已使用、剩余中任意两项
																progress = true;
																float total = parseSizeValue(totalCon);
																float used = parseSizeValue(usedCon);
																float left = parseSizeValue(leftCon);
																if (total == 0.0f) {
																	total = used + left;
																}
																if (used == 0.0f) {
																	used = total - left;
																}
																if (left == 0.0f) {
																	left = total - used;
																}
																// The unit comes from the first non-null of total,
																// used and left. Any M or G yields "MB" because
																// parseSizeValue has already turned gigabytes into
																// megabytes; "分" also catches minutes written
																// without "钟".
																String packageCon = totalCon;
																if (packageCon == null) {
																	packageCon = usedCon;
																}
																if (packageCon == null) {
																	packageCon = leftCon;
																}
																if (packageCon != null) {
																	if (packageCon.contains("MB")
																			|| packageCon.contains("M")
																			|| packageCon.contains("GB")
																			|| packageCon.contains("G")) {
																		unitCon = "MB";
																	} else if (packageCon.contains("分钟") || packageCon.contains("分")) {
																		unitCon = "分钟";
																	} else if (packageCon.contains("条")) {
																		unitCon = "条";
																	} else if (packageCon.contains("元")) {
																		unitCon = "元";
																	}
																}
																progressList.add(new SmsProgress(
																	progressName, total,used, left, unitCon));
																// Each repetition yields exactly one of three
																// outputs: a progress bar, a single pair built from
																// the txt_key and txt_value values, or all of its
																// raw pairs.
																continue;
															}
															if (keyIndex > -1 && valueIndex > -1) {//key 和 value 都有效
																kvList.add(new KeyValuePair(
																		tmpKvList.get(keyIndex).getValue(),
																		tmpKvList.get(valueIndex).getValue()));
																continue;
															}
															kvList.addAll(tmpKvList);
														}
													}
												}
											}
										} else {
											// Pairs that are not group keys are kept as matched.
											kvList.add(source);
										}
									}
								}
							} else {//未进行分割处理
								kvList = matchKeyValues(context, smsBody, replaceMc, true);
							}
							
							// The card's style, title, picture, menus, share flag and scene ids
							// come from the matched model, and the break at 279 keeps the first
							// match.
							styleId = model.getStyleID();
							title = model.getSubject();
							pictureUrl = model.getPictureUrl();
							buttonList = model.getButtonList();
							needShare = model.isNeedShare();
							sceneId = model.getSceneId();
							parentSceneId = model.getParentSceneId();
							if(buttonList != null){
								for (Menu menu : buttonList) {
									String openUrl = menu.getOpenUrl();
									// A menu is marked for evaluation only when its URL is exactly
									// "sms_${txt_客服评价}", tested before replaceOpenUrl rewrites it
									// with the port, normalized body, fields, date and title.
									menu.setEvaluate("sms_${txt_客服评价}".equals(openUrl));
									menu.setOpenUrl(Menu.replaceOpenUrl(openUrl, port, smsBody, kvList,messageDate,title));
								}
							}
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is only logged; the card is still built from whatever state was set
			// before it.
			Log.e("CardParseEngine", StackTraceUtil.getStackTraceString(e));
		}
		
		// For these four style ids, a matched message carrying a 有效期 or 有效期限 field gets a "创建提醒"
		// menu with URL "cal_" + body + "#^" + title. It is not added when a cal_ menu exists or
		// there are already three menus.
		if(isMatched && ("10014".equals(styleId) || "10038".equals(styleId) || "10042".equals(styleId) || "10047".equals(styleId))){
			boolean hasExpire = false;
			if(kvList != null && kvList.size() > 0){
				String key="txt_有效期";
				String key1="txt_有效期限";
				for(KeyValuePair kv : kvList){
					if(key.equals(kv.getKey())||key1.equals(kv.getKey())){
						hasExpire=true;
						break;
					}
				}
			}
			if(hasExpire){
				if(buttonList == null){
					buttonList = new ArrayList<Menu>();
				}
				boolean hasCal = false;
				for(Menu m : buttonList){
					String openUrl = m.getOpenUrl();
					if(openUrl != null && openUrl.startsWith("cal_")){
						hasCal = true;
						break;
					}
				}
				if(!hasCal && buttonList.size()  < 3){
					buttonList.add(new Menu(-3L, "创建提醒", "6", "cal_"+messageBody+"#^"+title));
				}
			}
		}
		
		// The last identification time is recorded before the whitelist and local recovery/report
		// checks, so it is updated even when identification is then skipped.
		if(!isMatched && SmsPlus.isSpamEnabled(context)){//模板不匹配时进行安全识别
			FraudMonitor.getInstance().updateLastIdentiTime(context, messageDate);
			// Whitelisted ports are skipped, as are messages already restored or reported locally;
			// those checks key on port plus body and on the date string plus body.
			if(!SmsSafeApi.getIdentifyManager().isWhite(port) && !RecoveryApi.isRecoveryMessageExist(context, port, messageBody) && !ReportApi.isReportMessageExist(context, messageDate + "", messageBody)){
				//已在本地纠错或举报的短信不再识别

				int threadId = SmsUtil.getThreadIdByAddress(context, port);
				// Identification results: 2 or 3 mark fraud, 6 marks illegal and also sets the
				// fraud flag, and anything else falls back to the keyword check for spam.
				int safeTaskType = FraudIdentiApi.fraudIdentiSync(context, 0, threadId, port, messageBody, 1, messageDate + "");
				
				if(safeTaskType == 2 || safeTaskType == 3){
					isFraudTag = true;
					primaryColor = "#FF4848";
					icon = "file:///android_asset/ic_fraud.png";
					title = "疑似诈骗短信";
					serverName = title;
					
					// Both action URLs pack port, body and date separated by "*", differing only
					// in the spam_ or recovery_ prefix.
					buttonList.add(new Menu(-1L, "标记为诈骗短信", "6", "spam_" + port + "*" + messageBody + "*" + messageDate));
					buttonList.add(new Menu(-1L, "这是正常短信", "6", "recovery_" + port + "*" + messageBody + "*" + messageDate));
					
					safeType=safeTaskType;
					FraudMonitor.getInstance().refresh(context, threadId);
				}else if(safeTaskType == 6){
					isFraudTag = true;
					isIllegal = true;
					primaryColor = "#F79F41";
					icon = "file:///android_asset/icon-illegal.png";
					title = "疑似违法不良短信";
					serverName = title;
					
					buttonList.add(new Menu(-1L, "标记为违法短信", "6", "spam_" + port + "*" + messageBody + "*" + messageDate));
					buttonList.add(new Menu(-1L, "这是正常短信", "6", "recovery_" + port + "*" + messageBody + "*" + messageDate));
					
					safeType=safeTaskType;
					FraudMonitor.getInstance().refresh(context, threadId);
				}else{
					try {
						// If the keyword check throws UnavailableException, the error is logged
						// and the message stays unflagged.
						if(TxtIdentifyApi.matchKeyWord(port, messageBody) == 1){
							isSpamTag = true;
						}
					} catch (UnavailableException e) {
						Log.e("CardParseEngine",StackTraceUtil.getStackTraceString(e));
					}
				}
			}
			
		}

		
		// Scene parsing runs only for messages that are neither matched nor flagged. It receives
		// the current icon, fields and menus, and it overwrites only the attributes copied below;
		// serverName and pictureUrl keep their earlier values.
		if (!isMatched && !isSpamTag && !isFraudTag) {
			//不匹配，到意图场景中找模板
			SceneParser.SceneInfo scene = SceneParser.parseScene(context, messageBody, type, icon, port, messageDate, kvList, buttonList);
			if(scene != null){
				isMatched = scene.isMatched();
				modelId = scene.getModelId();
				title = scene.getSceneName();
				styleId = scene.getStyleId();
				icon = scene.getLogoUrl();
				primaryColor = scene.getPrimaryColor();
				needShare = scene.isNeedShare();
				hideDownload = scene.isHideDownload();
				sceneId = scene.getId();
				parentSceneId = scene.getParentId();
			}
		}
		// When isTerminal reports true, a stack trace is logged for every parsed message.
		if (SmsPlus.isTerminal(context)) {
			LogManager.logStackTrace(context);
		}
		SmsCardData smsCard = new SmsCardData();
		smsCard.setPort(port);
		smsCard.setServerName(serverName);
		smsCard.setSmsText(messageBody);
		smsCard.setMatched(isMatched);
		smsCard.setSpam(isSpamTag);
		smsCard.setFraud(isFraudTag);
		smsCard.setHideDownload(hideDownload);
		smsCard.setMenuList(buttonList);
		smsCard.setSceneType(title);//场景分类
		smsCard.setNeedShare(needShare);
		smsCard.setMessageDate(messageDate);
		smsCard.setSceneId(sceneId);
		smsCard.setIllegal(isIllegal);
		smsCard.setParentSceneId(parentSceneId);
		smsCard.setPrimaryColor(primaryColor);
		smsCard.setIcon(icon);//设置场景图标
		
		// safeType stays 0 unless the fraud or illegal branch set it to the identification result.
		smsCard.getBundle().put("safeType", safeType);
		
		// Model id, field map, highlight, progress and style id are set only for matched cards.
		if (isMatched) {
			smsCard.setModelId(modelId);
			// LinkedHashMap keeps the template's field order. A repeated key keeps its first
			// position but takes the last value, and the txt_ignore and txt_joint pairs are
			// dropped.
			HashMap<String, String> kvMap = new LinkedHashMap<String, String>();
			for (KeyValuePair kv : kvList) {
				String key = kv.getKey();
				if(!"txt_ignore".equals(key) && !"txt_joint".equals(key)) {
					if(isNameNeedNotParse) {
						kvMap.put(key, kv.getValue());
					} else {
						kvMap.put(NameParser.extractText(key), kv.getValue());
					}
				}
			}
			smsCard.setKeyValueMap(kvMap);//设置字段'key::value'
			// The extractor works on a shallow clone, so the map already set on the card is not
			// changed by it; it returns [key, value] for the highlighted field.
			String[] textFieldArr = TextFieldExtractor.extract(styleId != null ? styleId : "", (Map<String, String>) kvMap.clone());
			String highLightKey = textFieldArr[0];
			String highLightValue = textFieldArr[1];
			if (!"10018".equals(styleId) && !TextUtils.isEmpty(highLightKey) && !TextUtils.isEmpty(highLightValue)) {
				//设置重点关键字
				if(isNameNeedNotParse) {
					// When names were not passed through NameParser the map holds raw "txt_" keys,
					// so the highlight key gets the same prefix to match them.
					smsCard.setHighLightKey("txt_" + highLightKey);
				} else {
					smsCard.setHighLightKey(highLightKey);
				}
			}
			smsCard.setProgressList(progressList);
			smsCard.setStyleId(NumberUtil.parseInt(styleId));//设置样式id
			smsCard.setPictureUrl(pictureUrl);
			smsCard.setPrimaryColor(primaryColor);
			smsCard.setProgress(progress);

			// 101：模板匹配成功
			LogEntry log = new LogEntry(context, 101);
			log.setPort(port);
			log.setModelId(modelId + "");
			LogManager.log(context, log);
			
		} else {
			// 102：模板匹配失败
			LogEntry log = new LogEntry(context, 102);
			log.setPort(port);
			LogManager.log(context, log);
		}
		return smsCard;
	}

	/**
	 * 按照模板格式分割提取key-value关键字和关键值
	 */
	private static List<KeyValuePair> matchKeyValues(Context context, String messageBody, String mc, boolean isFullMatch) {
		// An empty list, never null, is returned unless the template names and the extracted
		// values are non-empty and equal in number.
		List<KeyValuePair> kvList = new ArrayList<KeyValuePair>();
		List<String> keys = StringSplitter.splitNames(mc);
		List<String> values = StringSplitter.extractValues(messageBody, mc, isFullMatch);
		if (keys != null && keys.size() > 0 && values != null && values.size() == keys.size()) {
			int keyCount = keys.size();
			for (int i = 0; i < keyCount; i++) {
				String keyName = keys.get(i);
				String keyValue = values.get(i);
				if(keyName != null && keyValue != null){
					// A Regex key has "##"-separated segments. In a Regex_ segment, each
					// "_"-separated word after the first "_" is resolved by lookupText and
					// concatenated into a pattern whose groups become the values, and the last
					// such segment wins. Other segments split on "_" into "txt_" keys.
					if(keyName.contains("Regex_")){
						List<String> realKeys = new ArrayList<String>();
						List<String> regexs = new ArrayList<String>();
						String[] names = keyName.split("##");
						for(String name : names){
							if(name.contains("Regex_")){
								name = name.substring(name.indexOf("_")+1);
								String[] ends = name.split("_");
								StringBuilder sb = new StringBuilder();
								for(String end : ends){
									String query = lookupText(context, end);
									sb.append(query);
								}
								regexs = StringSplitter.matchRegexGroups(keyValue, sb.toString());
							}else{
								String[] t = name.split("_");
								for(String str : t){
									if(!TextUtils.isEmpty(str)){
										realKeys.add( "txt_"+str);
									}
								}
							}
						}
						// When key and group counts differ, the whole value is stored under "txt_"
						// plus the text after the key's last "_".
						if(realKeys.size() == regexs.size() && realKeys.size() > 0){
							for(int k=0;k<realKeys.size();k++){
								if(!TextUtils.isEmpty(realKeys.get(k)) && !TextUtils.isEmpty(regexs.get(k))){
									kvList.add(new KeyValuePair(realKeys.get(k), regexs.get(k)));
								}
							}
						}else{
							String realKey = "txt_" + keyName.substring(keyName.lastIndexOf("_")+1);
							kvList.add(new KeyValuePair(realKey, keyValue));
						}
						
					}else{
						String con = "";
						// An affix marker moves literal text from the name onto the value:
						// "txt_>号_座号" becomes key "txt_座号", and value "12" becomes "12号". With "<"
						// the text is prepended instead.
						if (keyName.contains("<")) {
							con = keyName.substring(keyName.indexOf("<"));
							if (con.contains("_")) {
								con = con.substring(0, con.indexOf("_") + 1);
							}
							keyName = keyName.replace(con, "");
							con = con.replace("<", "").replace("_", "");
							keyValue = con + keyValue;
						} else if (keyName.contains(">")) {
							con = keyName.substring(keyName.indexOf(">"));
							if (con.contains("_")) {
								con = con.substring(0, con.indexOf("_") + 1);
							}
							keyName = keyName.replace(con, "");
							con = con.replace(">", "").replace("_", "");
							keyValue = keyValue + con;
						}
						kvList.add(new KeyValuePair(keyName, keyValue));
					}
				}
			}
		}
		return kvList;
	}
	
	/**
	 * The pattern fragment is looked up in RegularDatabase first and in register values when that
	 * is empty. Exceptions are swallowed, so a failure before either assignment returns "".
	 */
	private static String lookupText(Context context,String key){
		String value = "";
		try {
			value = RegularDatabase.getInstance(context).queryRegular(key);
			if(TextUtils.isEmpty(value)) {
				value = RegisterValueUtil.getRegisterValue(context, key);
			}
		}catch (Exception e){
		}
		return value;
	}
	
	/**
	 * 解析流量/时长/金额/短信条数 的数值
	 * @param text
	 */
	private static float parseSizeValue(String text){
		// Gigabytes are converted to megabytes, then every unit word becomes a comma and the
		// pieces are summed. Example: "1.5GB" becomes "1.5G", then "1500.0M", then "1500.0,",
		// giving 1500; "1G200M" gives 1000 + 200 = 1200. Only the first gigabyte number found is
		// converted, and null input returns 0.
		float size = 0.0f;
		if(text != null){
			String modifiedText = text.replace("GB", "G");
			//500M或0.5G
			if (modifiedText.contains("G")) {//单位是G时换算为M
				Pattern p = Pattern.compile("(\\d+(\\.\\d+)?)G");  
				Matcher m = p.matcher(modifiedText);  
				if(m.find()){
					String gNumberStr = m.group(1);
					float megabytes = NumberUtil
						.parseFloat(gNumberStr) * 1000;
					modifiedText = modifiedText.replace(
						gNumberStr + "G", megabytes
								+ "M");
				}
			}
			// "MB" is replaced before "M" and "分钟" before "分", so a multi-character unit is not
			// left half replaced.
			String value = modifiedText.replace("MB", ",")
				.replace("M", ",").replace("分钟", ",")
				.replace("分", ",").replace("条", ",")
				.replace("元",",");
			String[] valueArray = value.split(",");
			for (String numStr : valueArray) {
				size += NumberUtil.parseFloat(numStr);
			}
		}
		return size;
	}


	
}
