/*
 * Date helpers for display: Chinese date and week labels, relative texts such as minutes or days
 * ago, day and week checks against now, and seven-day Monday-to-Sunday arrays for the current,
 * previous and next week. Most methods build a fresh Calendar or SimpleDateFormat in the default
 * zone and locale, so results follow device settings, and getDateArray changes that default zone
 * for the whole process.
 */
package com.beltetor.finger.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static final int THIS_WEEK = 0;
    public static final int LATEST_WEEK = 1;
    public static final int LATEST_MONTH = 2;
    public static final int OTHER = 3;
    private static final String MINUTE_DESC = "分";
    private static final String HOUR_DESC = "时";
    private static final String DAY_DESC = "天";
    private static final String SECOUND_DESC = "秒";
    /**
     * 86400000 milliseconds, which fits in an int.
     */
    private static int ONE_DAY = 1000 * 60 * 60 * 24;
    private static String[] chinaWeekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六"};
    private static String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四",
            "周五", "周六"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday first.
     */
    public static final String[] weekDaysForShort = new String[]{"周日", "周一", "周二", "周三", "周四",
            "周五", "周六"};
    public static final long minute = 60 * 1000;// 1分钟
    public static final long hour = 60 * minute;// 1小时
    public static final long day = 24 * hour;// 1天
    /**
     * Month and year are fixed at 30 and 360 days, not calendar lengths.
     */
    public static final long month = 30 * day;// 月
    public static final long year = 12 * 30 * day;// 年

    /**
     * A null date gives a single space, since both parts return empty strings.
     */
    public static String formatDateAndTimeSplitByBlank(Date date) {
        return String.format("%s %s", dateFormatStringmd(date), dateFormatHm(date));
    }

    public static String dateFormatHm(Date date) {
        if (date == null) {
            return "";
        }
        DateFormat formate = new SimpleDateFormat("HH:mm");
        return formate.format(date);
    }

    public static String getSingleClassItemSDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        // Calendar months start at 0, hence the +1: March 5, a Tuesday, at 9:05 gives 3月5日 (周二)
        // 09:05.
        return String.format("%d月%d日 (%s) %02d:%02d", startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH), getConventWeekDay(startDate.get(Calendar.DAY_OF_WEEK)), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
    }

    public static String getConventWeekDay(int weekDay) {
        // Takes DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday); a value outside 1..7 throws
        // ArrayIndexOutOfBoundsException.
        return weekDaysForShort[weekDay - 1];
    }

    public static String getDateAndWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        return String.format("%d月%d日 (%s)", startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH), getConventWeekDay(startDate.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * Weeks come from WEEK_OF_YEAR in the default locale and the year is not compared, so the same
     * week number in another year gives THIS_WEEK. LATEST_MONTH means the same year and month but
     * neither this week nor the last.
     */
    public static int getDateCompareNowCode(Date compareTime) {
        Calendar calendar = Calendar.getInstance();
        // Read before setTime, because the same Calendar is reused for compareTime.
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(compareTime);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (currentWeek == week) {
            return THIS_WEEK;
        } else if (currentWeek - 1 == week) {
            return LATEST_WEEK;
        } else if (isThisTime(compareTime, "yyyy-MM")) {
            return LATEST_MONTH;
        } else {
            return OTHER;
        }
    }

    /**
     * Compares the dates as formatted strings, so "yyyy-MM" means the same year and month.
     */
    private static boolean isThisTime(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

    public static int getONE_DAY() {
        return ONE_DAY;
    }

    public static boolean isTomorrow(Date date) {
        Calendar nowCalender = Calendar.getInstance();
        // 与明天的日期比较，跨月、跨年也能正确判断
        nowCalender.add(Calendar.DAY_OF_YEAR, 1);
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(date);
        long now = System.currentTimeMillis();
        // True only if the date is after now and has the year and day-of-year of now plus one day.
        if (date.getTime() - now > 0) {
            if (startTime.get(Calendar.YEAR) == nowCalender.get(Calendar.YEAR)) {
                if (startTime.get(Calendar.DAY_OF_YEAR) == nowCalender.get(Calendar.DAY_OF_YEAR)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isToday(Date date) {
        Calendar nowCalender = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        if (nowCalender != null && startTime != null) {
            startTime.setTime(date);
            // Any time today, past or future, returns true.
            if (startTime.get(Calendar.YEAR) == nowCalender.get(Calendar.YEAR)
                    && startTime.get(Calendar.DAY_OF_YEAR) == nowCalender.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public static boolean isSameDate(Date date, Date anotherDate) {
        // Both are cut to midnight first, so only the calendar day counts.
        Date fixDate = getDateStart(date);
        Date fixAnotherDate = getDateStart(anotherDate);

        return fixDate.compareTo(fixAnotherDate) == 0;
    }

    public static int getWeekPos(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 0 for Sunday through 6 for Saturday, matching the weekday arrays.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return w;
    }

    public static String getChinaWeekStr(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return chinaWeekDays[w];
    }

    public static String getWeekStr(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    public static Integer[] getDateArray(Date date) {
        // Sets the process default zone to GMT+8, so these fields are GMT+8 clock values and later
        // default-zone formatting everywhere also uses GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date == null ? new Date() : date);
        // Year, 1-based month, day, 24-hour hour, minute, second; a null date uses the current
        // time.
        Integer[] array = new Integer[6];
        array[0] = cal.get(Calendar.YEAR);
        array[1] = cal.get(Calendar.MONTH) + 1;
        array[2] = cal.get(Calendar.DAY_OF_MONTH);
        array[3] = cal.get(Calendar.HOUR_OF_DAY);
        array[4] = cal.get(Calendar.MINUTE);
        array[5] = cal.get(Calendar.SECOND);
        return array;
    }

    /**
     * 根据传入的时间获得该时间所在周（周一开始）的时间数组
     */
    public static Date[] getThisWeekInterval(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Sunday moves back to Saturday so it stays in the week that began on the previous Monday.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // A Wednesday (4) moves by 2 - 4 = -2 days to Monday; the time of day is kept in all seven
        // entries.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        Date[] dateArray = new Date[7];
        dateArray[0] = cal.getTime();
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, 1);
            dateArray[i + 1] = cal.getTime();

        }
        return dateArray;
    }

    /**
     * 根据传入的时间获得该时间的上周时间数组
     */
    public static Date[] getLastTimeInterval(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // After the Sunday shift DAY_OF_WEEK is 2..7, so -5 - dow lands on last week's Monday:
        // Wednesday (4) moves -9 days, Monday (2) moves -7.
        cal.add(Calendar.DATE, -5 - cal.get(Calendar.DAY_OF_WEEK));
        Date[] dateArray = new Date[7];
        dateArray[0] = cal.getTime();
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, 1);
            dateArray[i + 1] = cal.getTime();

        }
        return dateArray;
    }

    /**
     * 根据传入的时间获得该时间的下周时间数组
     */
    public static Date[] getNextTimeInterval(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 9 - dow lands on next week's Monday: Wednesday (4) moves +5, Saturday or a shifted
        // Sunday (7) moves +2.
        cal.add(Calendar.DATE, 9 - cal.get(Calendar.DAY_OF_WEEK));
        Date[] dateArray = new Date[7];
        dateArray[0] = cal.getTime();
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, 1);
            dateArray[i + 1] = cal.getTime();

        }
        return dateArray;
    }

    /**
     * Zeroes the time fields in the default zone, giving local midnight.
     */
    public static Date getDateStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    public static boolean isEarlierThanToday(Date date) {
        return getDateStart(date).compareTo(getDateStart(new Date())) < 0;
    }

    public static boolean isLaterThanToday(Date date) {
        return getDateStart(date).compareTo(getDateStart(new Date())) > 0;
    }

    /**
     * 获得指定格式的时间字符串
     *
     * @param date    时间
     * @param strFmat 时间格式
     */
    public static String getFormatDateTime(Date date, String strFmat) {
        SimpleDateFormat sdf = new SimpleDateFormat(strFmat, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获得当前年月日时分秒
     */
    public static String getCurrentTime() {
        return getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获得当前数字年月日时分秒
     */
    public static String getCurrentDigitalTime() {
        return getFormatDateTime(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * 将秒转换为分秒字符串
     *
     * @param time
     */
    public static String changeTimeToMinuteSecond(long time) {
        // Takes seconds: 125 gives 02:05, 45 gives 00:45, -65 gives -01:05, and minutes are not
        // capped, so 6000 gives 100:00.
        String s;
        boolean negative = time < 0;
        time = Math.abs(time);
        long minutes = time / 60;
        long seconds = time % 60;
        if (minutes <= 0) {
            s = negative ? "-00:" + getCompleteNum(time) : "00:" + getCompleteNum(time);
        } else {
            s = (negative ? '-' : "") + getCompleteNum(minutes) + ':'
                    + getCompleteNum(seconds);
        }
        return s;
    }

    public static String getCompleteNum(long num) {
        // 7 gives 07; 42 and 123 stay as they are.
        return (num >= 10 ? String.valueOf(num) : ("0" + num));
    }

    public static String dateFormatStringmd(Date date) {
        if (date == null) {
            return "";
        }
        DateFormat formate = new SimpleDateFormat("MM月dd日");
        return formate.format(date);
    }

    public static String parse2mean(Date date) {
        return parse2mean(date, "yyyy-MM-dd");
    }

    public static String parse2mean(Date date, String dateFor) {
        if (date == null) {
            return "";
        }
        // Kept for anything under a minute ago and for future dates.
        String result = "刚刚";
        long now = System.currentTimeMillis();
        Date currDate = new Date(now);

        long diffValue = now - date.getTime();
        // getYear counts years since 1900, so this is a calendar-year difference; below 1 means
        // the same year.
        long yearC = currDate.getYear() - date.getYear();
        long l = diffValue / month;
        long l1 = diffValue / (day * 7);
        long dayC = diffValue / day;
        long hourC = diffValue / hour;
        long minC = diffValue / minute;
        // Largest unit first: 50 hours ago gives dayC 2 and 2天前, 90 minutes gives 1小时前, and 5 days
        // ago in the same year gives MM-dd.
        if (yearC < 1 && dayC > 2) {// 同一年且大于二天,显示月日
            result = dateFormate(date, "MM-dd");
        } else if (dayC > 2) {// 不同年且大于二天,显示年月日
            result = dateFormate(date, dateFor);
        } else if (dayC >= 1 && dayC <= 2) {// 显示天
            result = dayC + "天前";
        } else if (hourC >= 1) {// 显示小时
            result = hourC + "小时前";
        } else if (minC >= 1) {// 显示分钟
            result = minC + "分钟前";
        }
        return result;
    }

    public static String dateFormate(Date date, String strFrmt) {
        if (date == null) {
            return "";
        }
        DateFormat formate = new SimpleDateFormat(strFrmt);
        return formate.format(date);
    }
}
