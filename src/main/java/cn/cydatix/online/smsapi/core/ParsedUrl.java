package cn.cydatix.online.smsapi.core;

import cn.cydatix.online.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a URL at its first '?' into a base and ordered key/value pairs, without decoding. Pieces
 * lacking '=' are dropped and duplicate keys are kept. "a=b=c" yields key "a" with value "b=c".
 */
public class ParsedUrl{
	private String originalUrl;
	private String baseUrl;
	private List<KeyValuePair> params;
	
	public ParsedUrl(String url){
		String base = url;
		List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		int index = url.indexOf("?");
		if(index > -1){
			base = url.substring(0, index);
			String paramUrl = url.substring(index + 1);
			String[] items = paramUrl.split("&");
			for(String item : items){
				index = item.indexOf("=");
				if(index > -1){
					String key = item.substring(0, index);
					String value = item.substring(index + 1);
					KeyValuePair pair = new KeyValuePair();
					pair.setKey(key);
					pair.setValue(value);
					pairs.add(pair);
				}
			}
		}
		this.originalUrl = url;
		this.baseUrl = base;
		this.params = pairs;
	}
	
	public String getBaseUrl(){ return this.baseUrl; }
	public List<KeyValuePair> getParams(){ return this.params; }
	public String getUrl(){ return this.originalUrl; }
}
