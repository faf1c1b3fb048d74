/*
 * Finds URL-like substrings in free text and keeps those a UrlProbe accepts, returning them either
 * as a list or joined by commas. Both entry points drop U+FEFF characters and strip e-mail
 * addresses first, so the domain part of an address is not picked up as a URL.
 */
package cn.com.drateria.autoidfy.urlidfy;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL地址匹配器
 */
@SuppressWarnings("WeakerAccess")
class UrlExtractor {
    /**
     * 正则，匹配URL
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(http://|ftp://|https://)?" +  //协议
                    "(([a-zA-Z0-9_\\.-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))" +//域名
                    "(:[0-9]{1,5})*" + //端口号
                    "(/[a-zA-Z0-9\\&%_\\./:@\\?=\\-\\~\\!\\*=+$]*)?"//路径
            , Pattern.CASE_INSENSITIVE);


    public static List<String> extractUrls(String input) {
        //remove ZERO WIDTH NO-BREAK SPACE
        input = input.replace("\uFEFF","");
        Matcher matcher = URL_PATTERN.matcher(stripEmails(input));
        List<String> results = new ArrayList<String>();
        while (matcher.find()) {
            // Each match is trimmed and checked by isValidUrl, so the pattern only yields
            // candidates.
            String urlStr = matcher.group().trim();
            if(isValidUrl(urlStr)) {
                results.add(urlStr);
            }
        }
        return results;
    }

    public static String joinUrls(String input) {
        //remove ZERO WIDTH NO-BREAK SPACE
        input = input.replace("\uFEFF","");
        Matcher matcher = URL_PATTERN.matcher(stripEmails(input));
        StringBuilder results = new StringBuilder();
        while (matcher.find()) {
            String urlStr = matcher.group().trim();
            if(isValidUrl(urlStr)) {
                results.append(urlStr);
            }
            // A comma follows every match, even one isValidUrl rejects, and the last character is
            // cut off afterwards; example: matches a.com and b.com, both accepted, give
            // "a.com,b.com".
            results.append(",");
        }
        // With no matches the builder is empty, and an empty string is returned instead of cutting
        // a character.
        if (results.length() == 0) {
            return "";
        }
        return results.substring(0,results.length()-1);
    }

    private static String stripEmails(String msgTxt) {
        return msgTxt.replaceAll("[A-Za-z0-9\\.\\*]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+", "");
    }

    private static boolean isValidUrl(String urlStr){
        String host = null;
        try {
            // A probe that throws, or returns null or an empty string, makes the candidate
            // invalid; the exception is printed and not passed on.
            host = UrlProbe.create().probe(urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null != host && !"".equals(host);
    }

}
