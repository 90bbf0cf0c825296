package com.garbenor.secret.utils

import app.ui.TimeFormatter
import app.ui.TimeUtilsKt

/**
 * Date and time of epoch milliseconds, e.g. "2020年02月02日 10:30".
 */
fun formatDateTime(time: Long): String = TimeUtilsKt.formatDateTime(time)

/**
 * Epoch milliseconds in the given pattern, e.g. formatTime2("yyyy-MM-dd", t).
 */
fun formatTime2(pattern: String, time: Long): String = TimeFormatter.formatTime(pattern, time)

/**
 * 根据日期获取星座 (month 1-12)
 */
fun getConstellation(month: Int, day: Int): String = TimeFormatter.getConstellation(month, day)
