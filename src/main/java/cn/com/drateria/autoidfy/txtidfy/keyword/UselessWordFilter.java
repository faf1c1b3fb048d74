/*
 * Rewrites text by applying a table of replacements loaded from the useless_words asset. load
 * fills the map. filter copies the input into a shared buffer and applies every entry in HashMap
 * iteration order, so one replacement can act on text produced by another. Because the singleton
 * and its buffer are shared, filter is synchronized, and load has to run before filtering is
 * useful.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import android.content.Context;

import cn.cydatix.online.util.AssetReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UselessWordFilter {
    private static UselessWordFilter instance;

    Map<String, String> replacements;
    StringBuilder buffer;

    public static synchronized UselessWordFilter getInstance() {
        if (instance == null) {
            instance = new UselessWordFilter();
        }
        return instance;
    }

    /**
     * A line longer than one character is read as replacement, comma, word; a shorter line names a
     * word that is deleted outright. An exception ends loading silently but keeps the entries read
     * so far. Repeated calls add to the same map.
     */
    public void load(Context context) {
        try {
            byte[] bytes = AssetReader.readAssetBytes(context, "useless_words");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            InputStreamReader isr = new InputStreamReader(bais);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line.length() > 1) {
                    String[] arr = line.split(",");
                    replacements.put(arr[1], arr[0]);
                } else {
                    replacements.put(line, "");
                }
            }
        } catch (Exception e) {
        }
    }

    private UselessWordFilter() {
        this.buffer = new StringBuilder();
        this.replacements = new HashMap<>();
    }

    /**
     * 将文本中的无用词替换为对应的替换词
     *
     * @param origin 原始文本
     * @return 替换后的文本
     */
    public synchronized String filter(String origin) {
        buffer.delete(0, buffer.length());
        buffer.append(origin);
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            replaceAll(entry.getKey(), entry.getValue());
        }
        return buffer.toString();
    }

    private void replaceAll(String uselessWord, String replacement) {
        // 空词在任何位置都能找到，替换会陷入死循环
        if (uselessWord.isEmpty()) {
            return;
        }
        int idx = 0;
        int uwLength = uselessWord.length();
        while ((idx = buffer.indexOf(uselessWord, idx)) >= 0) {
            buffer.replace(idx, idx + uwLength, replacement);
            // Skipping past the inserted text keeps it from being matched again. For example,
            // removing "a" from "aab" finds index 0 twice and leaves "b".
            idx = idx + replacement.length();
        }
    }
}
