/*
 * Abstract URL check used by UrlExtractor: probe returns a non-empty string for a URL it accepts,
 * and create always yields a DefaultUrlProbe.
 */
package cn.com.drateria.autoidfy.urlidfy;

public abstract class UrlProbe {
    /**
     * 识别url
     * @param url url
     * @return 识别结果，为空表示无效
     * @throws Exception 可能有异常
     */
    abstract String probe(String url) throws Exception;

    static UrlProbe create(){
        return new DefaultUrlProbe();
    }
}
