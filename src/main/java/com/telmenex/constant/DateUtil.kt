package com.telmenex.constant

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Date conversions. Names used throughout: "short" is FORMAT_SHORT (yyyy-MM-dd), "long" is
 * FORMAT_LONG (yyyy-MM-dd HH:mm:ss), "utc" is an ISO 8601 time from the server (UTC unless it
 * carries an offset). Formatting uses Chinese names for weekdays ("EEEE" gives 星期一).
 *
 * The FORMAT_* values are plain properties: Kotlin reads DateUtil.FORMAT_X, Java calls
 * DateUtil.INSTANCE.getFORMAT_X().
 */
object DateUtil {

    val FORMAT_SHORT = "yyyy-MM-dd"
    val FORMAT_SHORT2 = "yyyy/MM/dd"
    val FORMAT_SHORT3 = "yyyy.MM.dd"
    val FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
    val FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    val FORMAT_yMdHm = "yyyy-MM-dd HH:mm"
    val FORMAT_YMD = "yyyy年MM月dd日"
    val FORMAT_YMDH = "yyyy年MM月dd日 HH时"
    val FORMAT_CN = "yyyy年MM月dd日 HH:mm"
    val FORMAT_CN_YM2 = "yyyy年M月"
    val FORMAT_Md = "MM-dd"
    val FORMAT_Md2 = "M月d日"
    val FORMAT_WEEK = "EEEE"

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    private val CHINA_TIME_ZONE: TimeZone = TimeZone.getTimeZone("GMT+08:00")

    /** yyyy-MM-dd, then T or a space, HH:mm[:ss][.fraction], then Z, +hh:mm, +hhmm or nothing. */
    private val ISO_PATTERN = Pattern.compile(
            "^(\\d{4}-\\d{1,2}-\\d{1,2})(?:[T ](\\d{1,2}:\\d{2})(:\\d{2})?(\\.\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?$")

    private fun format(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)

    /**
     * Parses an ISO 8601 like time. Without an offset the time is read in defaultZone. Fractions of
     * a second are kept to the millisecond. null when the text does not match.
     */
    private fun parseIso(text: String?, defaultZone: TimeZone): Date? {
        if (text == null) return null
        val m = ISO_PATTERN.matcher(text.trim())
        if (!m.matches()) return null
        val zone = m.group(5)
        val tz = when {
            zone == null -> defaultZone
            zone == "Z" -> TimeZone.getTimeZone("UTC")
            else -> TimeZone.getTimeZone("GMT" + (if (zone.contains(":")) zone else zone.substring(0, 3) + ":" + zone.substring(3)))
        }
        val sdf = format("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = tz
        val base = m.group(1) + " " + (m.group(2) ?: "00:00") + (m.group(3) ?: ":00")
        return try {
            val date = sdf.parse(base)
            val fraction = m.group(4)
            if (fraction != null) {
                val millis = (fraction.substring(1) + "00").substring(0, 3).toLong()
                Date(date.time + millis)
            } else {
                date
            }
        } catch (e: ParseException) {
            null
        }
    }

    private fun calendarOf(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    private fun startOfDay(date: Date): Calendar {
        val calendar = calendarOf(date)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * null for a null date.
     */
    @JvmStatic
    fun date2str(date: Date?, pattern: String): String? {
        if (date == null) return null
        return format(pattern).format(date)
    }

    /**
     * null for a null or unparsable text.
     */
    @JvmStatic
    fun str2date(text: String?, pattern: String): Date? {
        if (text == null) return null
        return try {
            format(pattern).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Re-formats text from one pattern to another. Text that does not parse is returned as it is.
     */
    @JvmStatic
    fun strFormat(text: String, fromPattern: String, toPattern: String): String {
        val date = str2date(text, fromPattern) ?: return text
        return format(toPattern).format(date)
    }

    /**
     * Pads a short date, "2018-5-1" gives "2018-05-01".
     */
    @JvmStatic
    fun strFormat(text: String): String {
        return strFormat(text, FORMAT_SHORT, FORMAT_SHORT)
    }

    @JvmStatic
    fun date2short(date: Date?): String? = date2str(date, FORMAT_SHORT)

    @JvmStatic
    fun short2date(text: String?): Date? = str2date(text, FORMAT_SHORT)

    @JvmStatic
    fun date2long(date: Date?): String? = date2str(date, FORMAT_LONG)

    /**
     * Reads a long time (yyyy-MM-dd HH:mm:ss, an ISO form also passes) in the local time zone.
     */
    @JvmStatic
    fun long2date(text: String?): Date? = parseIso(text, TimeZone.getDefault())

    /**
     * The long time in whole seconds since the epoch, 0 when it does not parse.
     */
    @JvmStatic
    fun long2sec(text: String?): Long = (long2date(text)?.time ?: 0L) / 1000

    /**
     * Despite the name the argument is in milliseconds; callers multiply seconds by 1000.
     */
    @JvmStatic
    fun second2date(millis: Long): Date = Date(millis)

    /**
     * HH:mm, null for a null date.
     */
    @JvmStatic
    fun date2time(date: Date?): String? = date2str(date, "HH:mm")

    /**
     * yyyyMMdd.
     */
    @JvmStatic
    fun date2number(date: Date): String = format("yyyyMMdd").format(date)

    /**
     * Formats milliseconds in China time (GMT+8), FORMAT_LONG when no pattern is given.
     */
    @JvmStatic
    @JvmOverloads
    fun date2cn(millis: Long, pattern: String = FORMAT_LONG): String {
        val sdf = format(pattern)
        sdf.timeZone = CHINA_TIME_ZONE
        return sdf.format(Date(millis))
    }

    /**
     * A server time in UTC (or with its own offset) as a Date; null when it does not parse.
     */
    @JvmStatic
    fun utc2LocalDate(text: String?): Date? = parseIso(text, TimeZone.getTimeZone("UTC"))

    /**
     * Milliseconds of a UTC server time, 0 when it does not parse.
     */
    @JvmStatic
    fun utc2LocalTime(text: String?): Long = utc2LocalDate(text)?.time ?: 0L

    /**
     * A time without offset read in the local time zone.
     */
    @JvmStatic
    fun timeToLocalDate(text: String?): Date? = parseIso(text, TimeZone.getDefault())

    /**
     * Relative description: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else yyyy-MM-dd. A time in
     * the future shows as 刚刚, a null date as "".
     */
    @JvmStatic
    fun date2near(date: Date?): String {
        if (date == null) return ""
        val diff = System.currentTimeMillis() - date.time
        return when {
            diff < 60 * 1000L -> "刚刚"
            diff < 60 * 60 * 1000L -> "${diff / (60 * 1000L)}分钟前"
            diff < DAY_MILLIS -> "${diff / (60 * 60 * 1000L)}小时前"
            diff < 30 * DAY_MILLIS -> "${diff / DAY_MILLIS}天前"
            else -> date2str(date, FORMAT_SHORT)!!
        }
    }

    /**
     * A remaining time in seconds as 1天2小时3分4秒; leading zero units are left out and a negative
     * time counts as 0.
     */
    @JvmStatic
    fun surplusDate(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        val days = s / (24 * 3600)
        val hours = s % (24 * 3600) / 3600
        val minutes = s % 3600 / 60
        val secs = s % 60
        return when {
            days > 0 -> "${days}天${hours}小时${minutes}分${secs}秒"
            hours > 0 -> "${hours}小时${minutes}分${secs}秒"
            else -> "${minutes}分${secs}秒"
        }
    }

    /**
     * A UTC server time described relative to now, as date2near does.
     */
    @JvmStatic
    fun surplusDate(utcTime: String?): String = date2near(utc2LocalDate(utcTime))

    /**
     * A UTC server time as 今天 HH:mm, 昨天 HH:mm or yyyy-MM-dd HH:mm; "" when it does not parse.
     */
    @JvmStatic
    fun surplusTwoDate(utcTime: String?): String {
        val date = utc2LocalDate(utcTime) ?: return ""
        return when (compare2TodayByDay(date)) {
            0 -> "今天 " + date2str(date, "HH:mm")
            -1 -> "昨天 " + date2str(date, "HH:mm")
            else -> date2str(date, FORMAT_yMdHm)!!
        }
    }

    /**
     * start and end at most maxDays days apart.
     */
    @JvmStatic
    fun isInMaxDays(start: Calendar, end: Calendar, maxDays: Int): Boolean {
        return end.timeInMillis - start.timeInMillis <= maxDays * DAY_MILLIS
    }

    /**
     * A copy of one end moved to be maxDays days from the other: with fixStart the new start is end
     * minus maxDays, otherwise the new end is start plus maxDays.
     */
    @JvmStatic
    fun fixFromToCalendar(start: Calendar, end: Calendar, maxDays: Int, fixStart: Boolean): Calendar {
        return if (fixStart) {
            val newStart = end.clone() as Calendar
            newStart.add(Calendar.DAY_OF_MONTH, -maxDays)
            newStart
        } else {
            val newEnd = start.clone() as Calendar
            newEnd.add(Calendar.DAY_OF_MONTH, maxDays)
            newEnd
        }
    }

    /**
     * first minus second in milliseconds: 0 or more means first is not earlier.
     */
    @JvmStatic
    fun compareMillsByDate(first: Date, second: Date): Long = first.time - second.time

    /**
     * date minus now in milliseconds: positive for a time in the future.
     */
    @JvmStatic
    fun compareMillsByDate(date: Date): Long = date.time - System.currentTimeMillis()

    /**
     * Compares the calendar day of date with today: -1 before, 0 today, 1 after.
     */
    @JvmStatic
    fun compare2TodayBydate(date: Date): Int = Integer.signum(compare2TodayByDay(date))

    /**
     * Whole calendar days from today to date: 0 today, 1 tomorrow, -1 yesterday.
     */
    @JvmStatic
    fun compare2TodayByDay(date: Date): Int {
        val diff = startOfDay(date).timeInMillis - startOfDay(Date()).timeInMillis
        return Math.round(diff.toDouble() / DAY_MILLIS).toInt()
    }

    @JvmStatic
    fun isToday(date: Date?): Boolean = date != null && compare2TodayByDay(date) == 0

    @JvmStatic
    fun isSameDay(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        return startOfDay(first).timeInMillis == startOfDay(second).timeInMillis
    }

    @JvmStatic
    fun isSameMonth(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        val c1 = calendarOf(first)
        val c2 = calendarOf(second)
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
    }

    /**
     * A short date (yyyy-M-d) inside the current month.
     */
    @JvmStatic
    fun isCurrentMonth(shortDate: String?): Boolean = isSameMonth(short2date(shortDate), Date())

    /**
     * month is 1 to 12.
     */
    @JvmStatic
    fun isCurrentMonth(year: Int, month: Int): Boolean {
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month
    }

    /**
     * Year and month (1 to 12) as text, e.g. "2018" and "05"; false when they are not numbers.
     */
    @JvmStatic
    fun isCurrentMonth(year: String?, month: String?): Boolean {
        val y = year?.trim()?.toIntOrNull() ?: return false
        val m = month?.trim()?.toIntOrNull() ?: return false
        return isCurrentMonth(y, m)
    }

    /**
     * A short date (yyyy-M-d) that is the last day of its month.
     */
    @JvmStatic
    fun isCurrentMonthLastDay(shortDate: String?): Boolean {
        val date = short2date(shortDate) ?: return false
        val calendar = calendarOf(date)
        return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Number of months between the two dates' months, whichever comes first.
     */
    @JvmStatic
    fun monthTomonth(first: Date, second: Date): Int {
        val c1 = calendarOf(first)
        val c2 = calendarOf(second)
        val months1 = c1.get(Calendar.YEAR) * 12 + c1.get(Calendar.MONTH)
        val months2 = c2.get(Calendar.YEAR) * 12 + c2.get(Calendar.MONTH)
        return Math.abs(months1 - months2)
    }

    @JvmStatic
    fun getDaysInMonth(date: Date): Int = calendarOf(date).getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Midnight of the first day of date's month.
     */
    @JvmStatic
    fun getFirstDayInMonth(date: Date): Date {
        val calendar = startOfDay(date)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    /**
     * Midnight of the last day of date's month.
     */
    @JvmStatic
    fun getLastDayInMonth(date: Date): Date {
        val calendar = startOfDay(date)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return calendar.time
    }

    /**
     * date moved by days calendar days (negative goes back).
     */
    @JvmStatic
    fun addDay(date: Date, days: Int): Date {
        val calendar = calendarOf(date)
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.time
    }

    /**
     * millis moved by days calendar days; -1 gives the same time yesterday.
     */
    @JvmStatic
    fun getMillsBeforeDays(millis: Long, days: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.timeInMillis
    }

    /**
     * millis moved by months months; 15 gives the same day 15 months later.
     */
    @JvmStatic
    fun getMillsBeforeMonths(millis: Long, months: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        calendar.add(Calendar.MONTH, months)
        return calendar.timeInMillis
    }

    /**
     * The first second of date's day as a long time, e.g. "2018-05-01 00:00:00".
     */
    @JvmStatic
    fun getDateStart(date: Date): String = date2str(date, FORMAT_SHORT) + " 00:00:00"

    /**
     * The last second of date's day as a long time, e.g. "2018-05-01 23:59:59".
     */
    @JvmStatic
    fun getDateEnd(date: Date): String = date2str(date, FORMAT_SHORT) + " 23:59:59"
}
