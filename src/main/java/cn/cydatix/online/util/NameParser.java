/*
 * Pulls display text out of a name that contains an underscore, e.g. "ab_(cd)" gives "cd" from the
 * parentheses and "ab_cd" gives "cd" after the last underscore.
 */
package cn.cydatix.online.util;

import android.text.TextUtils;

public class NameParser {

  public static String extractText(String name) {
    if (TextUtils.isEmpty(name)) {
      return name;
    }

    int index = name.lastIndexOf("_");
    if (index > -1) {
      int startIndex = name.indexOf("(");
      int endIndex = name.lastIndexOf(")");
      if (startIndex > -1 && endIndex > -1) {
        return name.substring(startIndex + 1, endIndex);
      } else {
        return name.substring(index + 1);
      }
    } else {
      return name;
    }
  }
}
