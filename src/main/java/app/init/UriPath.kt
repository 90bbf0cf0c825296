package app.init

import android.view.View

/**
 * Click listener that ignores a second click within 500 ms of the last handled one, so a double
 * tap does not run the action twice.
 */
fun View.setOnClickDelay(block: () -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= 500) {
            lastClickTime = now
            block()
        }
    }
}
