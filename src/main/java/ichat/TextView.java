package ichat;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextView draws the text of a chat window:
 * - keeps the last lines, wrapped to the view's width
 * - scrolls by line and by page
 * - draws each segment in its style: colours, bold and underline
 *
 * A segment's first char is its style: the low four bits are the text
 * colour, the next four the background, 0x100 bold and 0x400 underline.
 */

public final class TextView {
    /**
     * The colours a style names: 0 black to 15 white
     */
    private static final int[] COLOURS = { 0x000000, 0x00007f, 0x009300,
            0xff0000, 0x7f0000, 0x9c009c, 0xfc7f00, 0xffff00, 0x00fc00,
            0x009393, 0x00ffff, 0x0000fc, 0xff00ff, 0x7f7f7f, 0xd2d2d2,
            0xffffff };

    private int x;

    private int y;

    private int width;

    private int height;

    private int maxLines;

    private boolean wrap;

    /**
     * Kept lines, each an array of segments
     */
    private Vector lines;

    /**
     * Index of the first visible line
     */
    private int top;

    public TextView(int x, int y, int width, int height, int maxLines,
            boolean wrap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxLines = maxLines;
        this.wrap = wrap;
        lines = new Vector();
        top = 0;
    }

    /**
     * Sets the area the text is drawn in
     */
    public final synchronized void setArea(int y, int height) {
        this.y = y;
        this.height = height;
    }

    /**
     * Appends a message, wrapped into lines
     */
    public final synchronized void append(String[] segments) {
        Vector line = new Vector();
        int used = 0;
        for (int i = 0; i < segments.length; ++i) {
            char style = segments[i].charAt(0);
            String text = segments[i].substring(1);
            Font font = fontOf(style);
            while (text.length() > 0) {
                int fit = text.length();
                while (wrap && fit > 0
                        && used + font.substringWidth(text, 0, fit) > width) {
                    --fit;
                }
                if (fit < text.length() && text.lastIndexOf(' ', fit) > 0) {
                    fit = text.lastIndexOf(' ', fit) + 1;
                } else if (fit == 0 && used == 0) {
                    fit = 1;
                }
                line.addElement(style + text.substring(0, fit));
                used += font.substringWidth(text, 0, fit);
                text = text.substring(fit);
                if (text.length() > 0) {
                    addLine(line);
                    line = new Vector();
                    used = 0;
                }
            }
        }
        addLine(line);
    }

    private void addLine(Vector line) {
        String[] segments = new String[line.size()];
        line.copyInto(segments);
        lines.addElement(segments);
        if (lines.size() > maxLines) {
            lines.removeElementAt(0);
            if (top > 0) {
                --top;
            }
        }
    }

    /**
     * Removes all lines
     */
    public final synchronized void clear() {
        lines.removeAllElements();
        top = 0;
    }

    /**
     * Returns the text of the kept lines; they start at index 1
     */
    public final synchronized String[] getLines() {
        String[] texts = new String[lines.size() + 1];
        for (int i = 0; i < lines.size(); ++i) {
            String[] segments = (String[]) lines.elementAt(i);
            StringBuffer text = new StringBuffer();
            for (int j = 0; j < segments.length; ++j) {
                text.append(segments[j].substring(1));
            }
            texts[i + 1] = text.toString();
        }
        return texts;
    }

    private int rows() {
        return Math.max(1, height / fontOf(0).getHeight());
    }

    /**
     * Tells whether the last line is visible
     */
    public final synchronized boolean isAtEnd() {
        return top >= lines.size() - rows();
    }

    /**
     * Scrolls to a line: -1 is the end, -2 a page up and -3 a page down.
     * Returns whether the view moved.
     */
    public final synchronized boolean scrollTo(int line) {
        if (line == -1) {
            return moveTo(lines.size());
        }
        if (line == -2) {
            return moveTo(top - rows());
        }
        if (line == -3) {
            return moveTo(top + rows());
        }
        return moveTo(line);
    }

    /**
     * Scrolls by lines. Returns whether the view moved.
     */
    public final synchronized boolean scrollBy(int count) {
        return moveTo(top + count);
    }

    private boolean moveTo(int line) {
        int old = top;
        top = Math.max(0, Math.min(line, lines.size() - rows()));
        return top != old;
    }

    public final synchronized void paint(Graphics g) {
        int lineHeight = fontOf(0).getHeight();
        for (int i = 0; i < rows() && top + i < lines.size(); ++i) {
            String[] segments = (String[]) lines.elementAt(top + i);
            int left = x;
            for (int j = 0; j < segments.length; ++j) {
                char style = segments[j].charAt(0);
                String text = segments[j].substring(1);
                Font font = fontOf(style);
                g.setColor(COLOURS[(style >> 4) & 0xf]);
                g.fillRect(left, y + i * lineHeight, font.stringWidth(text), lineHeight);
                g.setColor(COLOURS[style & 0xf]);
                g.setFont(font);
                g.drawString(text, left, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                left += font.stringWidth(text);
            }
        }
    }

    private static Font fontOf(int style) {
        return Font.getFont(Font.FACE_SYSTEM,
                ((style & 0x100) != 0 ? Font.STYLE_BOLD : 0)
                        | ((style & 0x400) != 0 ? Font.STYLE_UNDERLINED : 0),
                Font.SIZE_SMALL);
    }
}
