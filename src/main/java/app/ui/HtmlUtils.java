package app.ui;

import android.text.Html;

/**
 * Plain text of HTML content, for list rows that show a preview.
 */
public class HtmlUtils {

    /**
     * The text without tags and with entities decoded; "" for null.
     */
    public static String stripHtml(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
