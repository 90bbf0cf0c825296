package com.garbenor.secret.utils

import app.ui.TimeFormatter
import app.ui.TimeUtilsKt

/**
 * Date and time of a notice, as the lists show it.
 */
fun formatDateTime(time: Long): String = TimeUtilsKt.formatDateTime(time)

fun formatTime2(pattern: String, time: Long): String = TimeFormatter.formatTime(pattern, time)

/**
 * Zodiac sign of a birthday; month is 1-based.
 */
fun getConstellation(month: Int, day: Int): String = TimeFormatter.getConstellation(month, day)
