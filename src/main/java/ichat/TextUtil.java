/*
 * Static helpers for a text-based chat client: cutting strings at a comma, at '@' or at any
 * separator, reading one newline-terminated line of raw bytes from a stream, percent-encoding
 * bytes for URLs, recognising channel names by their first character, and rendering a timestamp as
 * short text. The methods share no state and need no call order, and each works only on its
 * arguments. The comma and '@' helpers return their input unchanged when the marker is absent.
 */
package ichat;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class TextUtil {
    /**
     * Get substring before comma
     */
    public static String beforeComma(String s) {
        int index = s.indexOf(",");
        if (index >= 0) {
            return s.substring(0, index);
        }
        return s;
    }

    /**
     * Get substring after comma
     */
    public static String afterComma(String s) {
        int index = s.indexOf(",");
        if (index >= 0) {
            return s.substring(index + 1);
        }
        return s;
    }

    /**
     * Get substring starting at the '@' sign
     */
    public static String hostPart(String s) {
        int index = s.indexOf("@");
        if (index >= 0) {
            // The result keeps the '@' itself, so "nick@host" gives "@host".
            return s.substring(index);
        }
        return s;
    }

    /**
     * Reads a line of text. If no line end is found within 512 bytes, returns null.
     */

    public static byte[] readLine(InputStream in) throws IOException {
        byte line[] = new byte[512];
        int i;
        // If no newline arrives within 512 bytes, the method returns null after those bytes have
        // already been consumed from the stream.
        for (i = 0; i < 512; ++i) {
            int c = in.read();
            if (c == -1) {
                // End of stream throws even when some bytes were already read, so a final line
                // without '\n' is never returned.
                throw new EOFException();
            }
            line[i] = (byte) c;
            if (line[i] == (byte) '\n') {
                break;
            }
        }
        if (i == 512) {
            return null;
        }
        // At this point i is the index of '\n', so the copy length already excludes it; dropping a
        // preceding '\r' handles CRLF endings, e.g. "PING\r\n" gives i=5, trimmed to 4, returning
        // "PING".
        if (i > 0 && line[i - 1] == (byte) '\r') {
            i--;
        }
        byte ret[] = new byte[i];
        System.arraycopy(line, 0, ret, 0, i);
        return ret;
    }

    /**
     * Splits a string by the string separator.
     */

    public static String[] split(String original, String separator) {
        if (original == null) {
            return null;
        }
        if (original.equals("") || separator.length() == 0) {
            return new String[] { original };
        }
        Vector nodes = new Vector();
        // Adjacent or trailing separators produce empty strings: splitting "a,,b" on "," gives
        // ["a","","b"], and "a," gives ["a",""].
        int index = original.indexOf(separator, 0);
        int oldIndex = 0;
        while (index != -1) {
            nodes.addElement(original.substring(oldIndex, index));
            oldIndex = index + separator.length();
            index = original.indexOf(separator, oldIndex);
        }
        nodes.addElement(original.substring(oldIndex));
        String result[] = new String[nodes.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (String) nodes.elementAt(i);
        }
        return result;
    }

    /**
     * Test if a string is null or empty.
     */
    public static boolean isBlank(String s) {
        if (s == null || s.equals("") || s.getBytes().length == 0) {
            return true;
        }
        return false;
    }

    public static String urlEncode(byte[] original) {
        if (original == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < original.length; i++) {
            // this mask prevents there from being a minus number.
            int b = (original[i] & 0x000000FF);
            // Only unreserved characters pass through unchanged; a space becomes '+' and
            // everything else becomes a percent escape.
            if ((b >= '0' && b <= '9') || (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || b == '.' || b == '-'
                    || b == '*' || b == '_') {
                ret.append((char) b);
            } else if (b == ' ') {
                ret.append('+');
            } else {
                /*
                 * replace non support character to %xx.
                 */
                ret.append('%');
                // toHexString gives lowercase digits with no leading zero, so values below 16 are
                // padded: byte 0x0A becomes "%0a", while 0xE9 becomes "%e9".
                if (b < 16) {
                    ret.append('0');
                }
                ret.append(Integer.toHexString(b));
            }
        }
        return ret.toString();
    }

    public static boolean isChannelName(String s) {
        // Defaulting to a space means an empty string is never treated as a channel name.
        char prefix = ' ';
        if (s.length() > 0) {
            prefix = s.charAt(0);
        }
        if (prefix == '#' || prefix == '&' || prefix == '!') {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Formats the date into a string.
     * </p>
     */
    public static String formatDate(long date) {
        String days = "SunMonTueWedThuFriSat";
        String months = "JanFebMarAprMayJunJulAugSepOctNovDec";

        // The calendar uses the default time zone and locale, so the same timestamp can print
        // differently on other machines.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));

        StringBuffer b = new StringBuffer();

        // day of week
        b.append(days.substring(3 * (calendar.get(Calendar.DAY_OF_WEEK) - 1))
                .substring(0, 3));
        b.append(" ");
        // month
        b.append(months.substring(3 * calendar.get(Calendar.MONTH)).substring(
                0, 3));
        b.append(" ");
        // day of month
        b.append(calendar.get(Calendar.DATE));
        b.append(" ");
        // Hours are not padded but minutes are, so nine minutes past five prints as "5:09".
        b.append(calendar.get(Calendar.HOUR_OF_DAY));
        b.append(":");
        if (calendar.get(Calendar.MINUTE) < 10) {
            b.append("0");
        }
        b.append(calendar.get(Calendar.MINUTE));
        b.append(" ");
        // year
        b.append(calendar.get(Calendar.YEAR));

        return b.toString();
    }
}
