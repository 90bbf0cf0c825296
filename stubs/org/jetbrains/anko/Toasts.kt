// Stands in for Anko (org.jetbrains.anko:anko-commons), Toasts: a short toast with the message.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

inline fun Context.toast(message: CharSequence): Toast = Toast
    .makeText(this, message, Toast.LENGTH_SHORT)
    .apply { show() }
