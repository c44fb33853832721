/*
 * Formats timestamps and calendars as fixed-pattern strings, mostly through Util.formatDate. Also
 * answers season, month, day, week-boundary and interval questions and gives relative-time text.
 * Calendar-based methods use the default time zone. getDateString's null-or-empty result for
 * non-positive times also passes through getNowDateString, getCalendarDateString and compare.
 */
package com.telmenex.constant

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 日期时间工具类
 */
object DateTimeUtil {
    /**
     * 获取当前时间
     */
    fun getNowMinuteString(): String {
        val calendar = Calendar.getInstance()
        val date = calendar.timeInMillis
        return Util.formatDate(date, "yyyy-MM-dd HH:mm")
    }

    fun getNowDateString(): String? {
        val calendar = Calendar.getInstance()
        val date = calendar.timeInMillis
        return getDateString(date)
    }

    @JvmStatic
    fun getSeason(): String {
        // Calendar.MONTH is zero-based, so 0..2 is January to March and December (11) falls to the
        // else branch.
        when (Calendar.getInstance().get(Calendar.MONTH)) {
            0, 1, 2 -> return "春季"
            3, 4, 5 -> return "夏季"
            6, 7, 8 -> return "秋季"
            else -> return "冬季"
        }
    }

    fun getDateTimeMinuteString(timeMills: Long): String {
        return Util.formatDate(timeMills, "yyyy-MM-dd HH:mm")
    }

    @JvmStatic
    fun getCalendarMinuteString(calendar: Calendar): String {
        val date = calendar.timeInMillis
        return Util.formatDate(date, "yyyy-MM-dd HH:mm")
    }

    fun getCalendarDateString(calendar: Calendar): String? {
        return getDateString(calendar.timeInMillis)
    }

    @JvmStatic
    fun getDateString(timeMills: Long): String? {
        //小于0录入成null
        if (timeMills < 0) {
            return null
        }
        //等于0录入成""
        return if (timeMills == 0L) {
            ""
        } else Util.formatDate(timeMills, "yyyy-MM-dd")

    }

    @JvmStatic
    fun getMinuteString(timeMills: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMills
        return getCalendarMinuteString(calendar)
    }

    @JvmStatic
    fun getMinuteOnlyString(timeMills: Long): String {
        return Util.formatDate(timeMills, "HH:mm")
    }

    @JvmStatic
    fun getMonthOnly(timeMills: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMills
        // MONTH is zero-based; adding 1 gives 1..12.
        return calendar.get(Calendar.MONTH) + 1
    }

    @JvmStatic
    fun getDayOfMonthOnly(timeMills: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMills
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun parseDateString(date: String): Long {
        try {
            // A new formatter is made per call, so no SimpleDateFormat instance is shared between
            // threads. Any parse failure returns -1.
            val format = SimpleDateFormat("yyyy-MM-dd")
            val result = format.parse(date)
            return result.time
        } catch (e: Exception) {
            return -1
        }

    }

    /**
     * 将时间戳转换为智能时间描述：如 刚才，xxx分钟前，xxx小时前等
     */
    @JvmStatic
    fun getSmartDateString(timeMillis: Long): String {
        if (timeMillis <= 0) {
            return ""
        }
        // Months count as 30 days and years as 360. For example, 90000 s is above 86400, so
        // 90000/86400 = 1 gives 1天前. A future time gives a negative diff and 刚才.
        var diffSeconds = ((System.currentTimeMillis() - timeMillis) / 1000).toInt()
        if (diffSeconds < 60) {
            return "刚才"
        } else if (diffSeconds <= 60 * 60) {
            return (diffSeconds / 60).toString() + "分钟前"
        } else if (diffSeconds <= 60 * 60 * 24) {
            return (diffSeconds / 60 / 60).toString() + "小时前"
        } else if (diffSeconds <= 60 * 60 * 24 * 30) {
            return (diffSeconds / 60 / 60 / 24).toString() + "天前"
        } else if (diffSeconds <= 60 * 60 * 24 * 30 * 12) {
            return (diffSeconds / 60 / 60 / 24 / 30).toString() + "月前"
        } else {
            return (diffSeconds / 60 / 60 / 24 / 30 / 12).toString() + "年前"
        }
    }

    /**
     * 取得本周的第一天(星期一)
     */
    @JvmStatic
    fun getFirstDayOfWeek(date: Date): Date {
        val cal = GregorianCalendar()
        // With Monday as the first day, setting DAY_OF_WEEK stays inside the Monday-to-Sunday week
        // that holds date, so a Sunday maps back six days. The time of day is kept.
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.time = date
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)// Monday
        return cal.time
    }

    /**
     * 获得本周最后一天(星期日)
     */
    fun getLastDayOfWeek(date: Date): Date {
        val cal = GregorianCalendar()
        cal.firstDayOfWeek = Calendar.MONDAY
        cal.time = date
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek + 6)// Sunday
        return cal.time

    }


    @JvmStatic
    fun getChineseDateTimeString(timeMillis: Long): String {
        return Util.formatDate(timeMillis, "yyyy年MM月dd日 HH:mm:ss")
    }

    fun getChineseMonthDayTimeString(timeMillis: Long): String {
        return Util.formatDate(timeMillis, "MM月dd日 HH:mm:ss")
    }

    fun getChineseDateString(timeMillis: Long): String {
        return Util.formatDate(timeMillis, "yyyy年MM月dd日")
    }

    /**
     * 比较日期年月日大小
     */
    @JvmStatic
    fun compare(date1: Date, date2: Date): Int {
        // Compares yyyy-MM-dd strings, which sort in date order for four-digit years, so two times
        // on the same day give 0. A negative time makes getDateString return null, which throws at
        // !!.
        val dateString1 = getDateString(date1.time)
        val dateString2 = getDateString(date2.time)

        return dateString1!!.compareTo(dateString2!!)
    }

    /**
     * 比较某个日期与当前日期大小
     *
     * @param monthOfYear 0~11
     */
    fun compareWithNow(year: Int, monthOfYear: Int, dayOfMonth: Int): Int {
        // The Date constructor takes years since 1900 and a zero-based month and gives local
        // midnight, so today's date compares as -1 against the current instant.
        val date = Date(year - 1900, monthOfYear, dayOfMonth)
        val now = Calendar.getInstance().time

        return date.compareTo(now)
    }

    fun getIntervalDays(start: Long, end: Long): Int {
        if (start >= end) {
            return 0
        }
        val interval = end - start
        // Counts whole 24-hour spans and truncates, so 1.5 days of milliseconds gives 1.
        return (interval / (1000 * 60 * 60 * 24)).toInt()
    }

}
