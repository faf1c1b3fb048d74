package cn.cydatix.online.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template engine for SMS templates. A template is literal text with placeholders:
 * "${name}" (lazy), "#{name}" (greedy), a group "${key[groupTemplate]}" whose value is read as
 * "key[]", and "~br#" standing for a line break.
 */
public class StringSplitter {

  private static final String BREAK = "~br#";
  private static final String SEPARATOR = "$;$";
  private static final String MOBILE_REG = "^(\\+?86)?1[3-9]\\d{9}$";

  private static final int LITERAL = 0;
  private static final int LAZY = 1;
  private static final int GREEDY = 2;
  private static final int GROUP = 3;

  private static class Token {
    int type;
    String text;
    String inner;

    Token(int type, String text, String inner) {
      this.type = type;
      this.text = text;
      this.inner = inner;
    }
  }

  public static boolean isEmpty(String str) {
    return str == null || str.trim().length() == 0;
  }

  /**
   * Removes spaces and line breaks.
   */
  public static String stripSpaces(String str) {
    if (str == null) {
      return null;
    }
    return str.replaceAll("[\\s\\u3000]+", "");
  }

  /**
   * Removes spaces and turns each line break into "~br#".
   */
  public static String stripBreaks(String str) {
    if (str == null) {
      return null;
    }
    return str.replaceAll("[ \\t\\u3000\\f]+", "").replaceAll("\\r\\n|\\r|\\n", BREAK);
  }

  /**
   * Whether the body matches the template, as a whole when full, else anywhere in the body.
   */
  public static boolean matchPattern(String body, String template, boolean full) {
    if (body == null || isEmpty(template)) {
      return false;
    }
    try {
      Matcher m = Pattern.compile(normalize(template, true), Pattern.DOTALL).matcher(body);
      return full ? m.matches() : m.find();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Group keys and group templates, alternating: [key1, template1, key2, template2, ...].
   */
  public static List<String> splitTemplateTags(String template) {
    List<String> tags = new ArrayList<String>();
    for (Token t : tokenize(template)) {
      if (t.type == GROUP && t.inner.length() > 0) {
        tags.add(t.text);
        tags.add(t.inner);
      }
    }
    return tags;
  }

  /**
   * Regex form of the template. Literal text is escaped. With toGroups every placeholder becomes a
   * capturing group, otherwise "${...}" stays as written (for the caller to replace) and "#{...}"
   * becomes ".*".
   */
  public static String normalize(String template, boolean toGroups) {
    StringBuilder sb = new StringBuilder();
    for (Token t : tokenize(template)) {
      if (t.type == LITERAL) {
        sb.append(escape(t.text));
      } else if (t.type == GREEDY) {
        sb.append(toGroups ? "(.*)" : ".*");
      } else if (toGroups) {
        sb.append("(.*?)");
      } else if (t.type == GROUP) {
        sb.append("${").append(t.text).append("[").append(t.inner).append("]}");
      } else {
        sb.append("${").append(t.text).append("}");
      }
    }
    return sb.toString();
  }

  /**
   * Placeholder names in order; a group gives "key[]".
   */
  public static List<String> splitNames(String template) {
    List<String> names = new ArrayList<String>();
    for (Token t : tokenize(template)) {
      if (t.type == GROUP) {
        names.add(t.text + "[]");
      } else if (t.type != LITERAL) {
        names.add(t.text);
      }
    }
    return names;
  }

  /**
   * Placeholder values in order, empty when the body does not match the template.
   */
  public static List<String> extractValues(String body, String template, boolean full) {
    List<String> values = new ArrayList<String>();
    if (body == null || isEmpty(template)) {
      return values;
    }
    try {
      Matcher m = Pattern.compile(normalize(template, true), Pattern.DOTALL).matcher(body);
      if (full ? m.matches() : m.find()) {
        for (int i = 1; i <= m.groupCount(); i++) {
          values.add(m.group(i));
        }
      }
    } catch (Exception e) {
      values.clear();
    }
    return values;
  }

  /**
   * Groups 1..n of the first match of regex in value, empty when nothing matches.
   */
  public static List<String> matchRegexGroups(String value, String regex) {
    List<String> groups = new ArrayList<String>();
    if (value == null || isEmpty(regex)) {
      return groups;
    }
    try {
      Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(value);
      if (m.find()) {
        for (int i = 1; i <= m.groupCount(); i++) {
          groups.add(m.group(i));
        }
      }
    } catch (Exception e) {
      groups.clear();
    }
    return groups;
  }

  /**
   * Ports that are personal mobile numbers get no server lookup.
   */
  public static boolean isIgnored(String port) {
    return isEmpty(port) || port.matches(MOBILE_REG);
  }

  /**
   * Splits a "$;$"-joined string.
   */
  public static List<String> split(String str) {
    List<String> list = new ArrayList<String>();
    if (isEmpty(str)) {
      return list;
    }
    int start = 0;
    int index;
    while ((index = str.indexOf(SEPARATOR, start)) > -1) {
      list.add(str.substring(start, index));
      start = index + SEPARATOR.length();
    }
    list.add(str.substring(start));
    return list;
  }

  private static List<Token> tokenize(String template) {
    List<Token> tokens = new ArrayList<Token>();
    if (template == null) {
      return tokens;
    }
    StringBuilder literal = new StringBuilder();
    int i = 0;
    int len = template.length();
    while (i < len) {
      char c = template.charAt(i);
      int close = -1;
      if ((c == '$' || c == '#') && i + 1 < len && template.charAt(i + 1) == '{') {
        close = template.indexOf('}', i + 2);
      }
      if (close < 0) {
        literal.append(c);
        i++;
        continue;
      }
      if (literal.length() > 0) {
        tokens.add(new Token(LITERAL, literal.toString(), null));
        literal.setLength(0);
      }
      int bracket = template.indexOf('[', i + 2);
      int groupEnd = bracket > -1 ? template.indexOf("]}", bracket) : -1;
      if (c == '$' && bracket > -1 && bracket < close && groupEnd > -1) {
        tokens.add(new Token(GROUP, template.substring(i + 2, bracket),
            template.substring(bracket + 1, groupEnd)));
        i = groupEnd + 2;
      } else {
        tokens.add(new Token(c == '$' ? LAZY : GREEDY, template.substring(i + 2, close), null));
        i = close + 1;
      }
    }
    if (literal.length() > 0) {
      tokens.add(new Token(LITERAL, literal.toString(), null));
    }
    return tokens;
  }

  private static String escape(String text) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ("\\^$.|?*+()[]{}".indexOf(c) > -1) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
