// Stands in for RongCloud IMKit 2.x (io.rong.imkit.emoticon), AndroidEmoji. The kit swapped emoji
// characters for its own images; here the system font draws them, so the text stays as it is.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public final class AndroidEmoji {
    private AndroidEmoji() {
    }

    public static Spannable ensure(Spannable spannable) {
        return spannable;
    }
}
