/*
 * Turns an exception's full stack trace into a string through an in-memory PrintStream. If
 * printing fails, e.g. for a null argument, it returns "unknown exception".
 */
package cn.cydatix.online.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StackTraceUtil {
    public static String getStackTraceString(Exception exception) {
        String result = "unknown exception";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            exception.printStackTrace(ps);
            ps.close();
            result = baos.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
