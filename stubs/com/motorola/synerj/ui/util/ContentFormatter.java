// Stand-in for the phone framework's ContentFormatter: only the members the editor calls.
package com.motorola.synerj.ui.util;

import javax.microedition.lcdui.Font;

public class ContentFormatter {
    private final int width;
    private final Font font;
    private final Content content;
    private final StringBuffer paragraph = new StringBuffer();

    public ContentFormatter(int width, Font font, int spacing) {
        this.width = width;
        this.font = font;
        this.content = new Content(font, spacing);
    }

    public void addItem(String text) {
        if (text != null) paragraph.append(text);
    }

    public void addItem(String text, String suffix) {
        addItem(text);
        addItem(suffix);
    }

    /** Ends the current paragraph, word-wrapped to the width (a '\n' starts a new line). */
    public void format(int align) {
        String text = take();
        if (text.length() == 0) return;
        int nl = text.indexOf('\n');
        if (nl >= 0) {
            wrap(text.substring(0, nl), align);
            paragraph.append(text.substring(nl + 1));
            format(align);
        } else {
            wrap(text, align);
        }
    }

    private void wrap(String text, int align) {
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            int end = text.indexOf(' ', i + 1);
            if (end < 0) end = text.length();
            String word = text.substring(i, end);
            if (line.length() > 0 && font.stringWidth(line + word) > width) {
                content.add(line.toString(), align);
                line.setLength(0);
                word = word.trim();
            }
            while (word.length() > 1 && font.stringWidth(word) > width) { // break a too-long word
                int n = word.length() - 1;
                while (n > 1 && font.stringWidth(word.substring(0, n)) > width) n--;
                content.add(word.substring(0, n), align);
                word = word.substring(n);
            }
            line.append(word);
            i = end;
        }
        content.add(line.toString(), align);
    }

    public void formatNoWrap(int align) {
        String text = take();
        if (text.length() > 0) content.add(text, align);
    }

    private String take() {
        String s = paragraph.toString();
        paragraph.setLength(0);
        return s;
    }

    public Content getContent(Object unused) { return content; }
}
