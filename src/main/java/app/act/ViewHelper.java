package app.act;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Styles a filter tab: its text colour, its background, and the gap (dp) to its arrow icon.
 */
public class ViewHelper {

    public static void showDialogAt(Context context, TextView textView, int colorRes, int backgroundRes, int paddingDp) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
        textView.setBackgroundResource(backgroundRes);
        textView.setCompoundDrawablePadding((int) (paddingDp * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
