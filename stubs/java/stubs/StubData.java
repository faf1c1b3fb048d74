// Stand-in helper: reads the stand-in server's data files (stubs/data, on the test class path under stubs/)
// and matches texts the way the server's rules say.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubData {

    private StubData() {
    }

    /** The bytes of stubs/NAME, or null when there is no such file. */
    public static byte[] bytes(String name) {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream("stubs/" + name);
        try {
            return in == null ? null : StubServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(String name) {
        byte[] b = bytes(name);
        if (b == null) {
            throw new IllegalArgumentException("no stubs/" + name);
        }
        try {
            return new String(b, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A card template (${...} placeholders, spaces and line breaks ignored) matching a whole text. */
    public static boolean matchesTemplate(String text, String template) {
        StringBuilder regex = new StringBuilder();
        String t = template.replaceAll("\\s", "");
        Matcher m = Pattern.compile("\\$\\{[^}]*\\}").matcher(t);
        int at = 0;
        while (m.find()) {
            regex.append(Pattern.quote(t.substring(at, m.start()))).append(".+?");
            at = m.end();
        }
        regex.append(Pattern.quote(t.substring(at)));
        return text != null && text.replaceAll("\\s", "").matches(regex.toString());
    }

    /** A keyword rule in the rule engine's grammar, (a|b)&(c[x|y]): every group has a word and no excluded word. */
    public static boolean matchesRule(String text, String rule) {
        for (String group : rule.split("&")) {
            String g = group.substring(1, group.length() - 1);
            int ex = g.indexOf('[');
            if (ex >= 0) {
                for (String word : g.substring(ex + 1, g.length() - 1).split("\\|")) {
                    if (containsWord(text, word)) {
                        return false;
                    }
                }
                g = g.substring(0, ex);
            }
            boolean hit = g.length() == 0;
            for (String word : g.split("\\|")) {
                hit |= word.length() > 0 && containsWord(text, word);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsWord(String text, String word) {
        String regex = Pattern.quote(word).replace("?", "\\E.\\Q").replace("*", "\\E.*\\Q");
        return Pattern.compile(regex, Pattern.DOTALL).matcher(text).find();
    }

    /** A zip of the given entries, in their order. */
    public static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        java.util.Set<String> dirs = new java.util.HashSet<String>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            // a directory entry before its files, as zip tools write them
            for (int i = e.getKey().indexOf('/'); i > 0; i = e.getKey().indexOf('/', i + 1)) {
                String dir = e.getKey().substring(0, i + 1);
                if (dirs.add(dir)) {
                    ZipEntry dirEntry = new ZipEntry(dir);
                    dirEntry.setTime(1767225600000L);
                    zip.putNextEntry(dirEntry);
                    zip.closeEntry();
                }
            }
            ZipEntry entry = new ZipEntry(e.getKey());
            entry.setTime(1767225600000L); // fixed, so the same files give the same bytes and MD5
            zip.putNextEntry(entry);
            zip.write(e.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
