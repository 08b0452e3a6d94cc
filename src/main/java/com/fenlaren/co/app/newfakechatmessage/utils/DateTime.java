/*
 * Formats and parses chat timestamps in one of two pattern families, chosen once from the stored
 * "language" preference. The value "vi" selects patterns with the 'lúc' literal and 24-hour times;
 * any other value selects English 12-hour patterns with an AM/PM marker. getFullTime writes the
 * full stamp, and getDateNumber, getTimeOrDate and getTimeOrDateMessageShow parse strings in
 * exactly that pattern. A stamp written under one language setting may therefore fail to parse
 * under the other, in which case those methods fall back to the current time. The relative-label
 * methods compare the parsed time against the current clock.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTime {
    Context context;
    String defaultLanguage;

    /**
     * The language is read once here, so later changes to the preference are not seen by this
     * instance. An empty value becomes "en", but only "vi" is ever tested, so every other value
     * gets the English patterns.
     */
    public DateTime(Context context) {
        this.context = context;
        defaultLanguage = PrefManager.getInstance().get("language", String.class);
        if (defaultLanguage.isEmpty()) {
            defaultLanguage = "en";
        }
    }

    /**
     * Formats the current time with the full pattern. In English this gives weekday, month, day
     * and year, then "at" and a 12-hour time with its marker, which is the form the parsing
     * methods below expect.
     */
    public String getFullTime() {
        Date cal;
        SimpleDateFormat simpleDateFormat;
        if (defaultLanguage.equals("vi")) {
            cal = Calendar.getInstance().getTime();
            simpleDateFormat = new SimpleDateFormat("EEE, d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {
            cal = Calendar.getInstance(Locale.ENGLISH).getTime();
            simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }
        return simpleDateFormat.format(cal);
    }

    /**
     * Returns five numbers in this order: day of month, month, year, hour of day and minute. The
     * hour is 0 to 23 even for English input, because the parse combines the 12-hour time with its
     * marker. The month comes from Calendar.MONTH and is zero-based (January is 0), the same index
     * that getMonthName takes.
     */
    public List<Integer> getDateNumber(String dateString) {
        Calendar calendar;
        SimpleDateFormat sdf;
        if (defaultLanguage.equals("vi")) {
            calendar = Calendar.getInstance();
            sdf = new SimpleDateFormat("EEE, d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {
            calendar = Calendar.getInstance(Locale.ENGLISH);
            sdf = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }

        Date currentDate = null;
        try {
            currentDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparsable input keeps the calendar at now.
        if (currentDate != null) {
            calendar.setTime(currentDate);
        }
        List<Integer> list = new ArrayList<>();
        list.add(calendar.get(Calendar.DAY_OF_MONTH));
        list.add(calendar.get(Calendar.MONTH));
        list.add(calendar.get(Calendar.YEAR));
        list.add(calendar.get(Calendar.HOUR_OF_DAY));
        list.add(calendar.get(Calendar.MINUTE));
        return list;
    }

    /**
     * Picks a short label for a chat list. It returns the time alone when the stamp is today, the
     * weekday abbreviation when it falls within the last seven days, and month with day otherwise.
     * Unparsable input is treated as now, so it shows the current time.
     */
    public String getTimeOrDate(String dateString) {
        Calendar calendar;
        Date currentDate;
        int currentDay;
        SimpleDateFormat dayMonth;
        SimpleDateFormat getTime;
        SimpleDateFormat sdf;
        if (defaultLanguage.equals("vi")) {
            calendar = Calendar.getInstance();
            currentDate = Calendar.getInstance().getTime();
            currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            dayMonth = new SimpleDateFormat("d MMM");
            getTime = new SimpleDateFormat("HH:mm");
            sdf = new SimpleDateFormat("EEE, d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {
            calendar = Calendar.getInstance(Locale.ENGLISH);
            currentDate = Calendar.getInstance(Locale.ENGLISH).getTime();
            currentDay = Calendar.getInstance(Locale.ENGLISH).get(Calendar.DAY_OF_YEAR);
            dayMonth = new SimpleDateFormat("MMM d", Locale.ENGLISH);
            getTime = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
            sdf = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            date = currentDate;
        }
        String monthDay = dayMonth.format(date);
        calendar.setTime(date);

        String current = dayMonth.format(currentDate);

        String timeChat = getTime.format(date);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // A day of an earlier year counts back from day 1 of this year, so the year is not lost.
        day -= (Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

        // Same-day needs both the month-day text and the adjusted day number to match. Example:
        // today is day 3 and the stamp is day 363 of a 365-day previous year, so day becomes 363 -
        // 365 = -2. Since -2 + 7 = 5 exceeds 3, the weekday branch is taken.
        if (monthDay.equals(current) && day == currentDay) {
            return timeChat;
        } else if (day + 7 > currentDay) {
            if (defaultLanguage.equals("vi")) {
                return new SimpleDateFormat("EEE").format(date);
            } else {
                return new SimpleDateFormat("EEE", Locale.ENGLISH).format(date);
            }
        } else {
            return monthDay;
        }
    }

    /**
     * Makes the same three-way choice as getTimeOrDate, but the two older tiers also carry the
     * time. It returns weekday with time, or month and day with time, joined by 'at' in English.
     */
    public String getTimeOrDateMessageShow(String dateString) {
        Calendar calendar;
        Date currentDate;
        int currentDay;
        SimpleDateFormat dayMonth;
        SimpleDateFormat onlyDay;
        SimpleDateFormat dayMonthTime;
        SimpleDateFormat getTime;
        SimpleDateFormat sdf;
        if (defaultLanguage.equals("vi")) {
            calendar = Calendar.getInstance();
            currentDate = Calendar.getInstance().getTime();
            currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            dayMonth = new SimpleDateFormat("d MMM");

            onlyDay = new SimpleDateFormat("EEE 'lúc' HH:mm");
            dayMonthTime = new SimpleDateFormat("d MMM 'lúc' HH:mm");
            getTime = new SimpleDateFormat("HH:mm");
            sdf = new SimpleDateFormat("EEE, d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {

            calendar = Calendar.getInstance(Locale.ENGLISH);
            currentDate = Calendar.getInstance(Locale.ENGLISH).getTime();
            currentDay = Calendar.getInstance(Locale.ENGLISH).get(Calendar.DAY_OF_YEAR);
            dayMonth = new SimpleDateFormat("MMM d", Locale.ENGLISH);

            onlyDay = new SimpleDateFormat("EEE 'at' hh:mm aaa", Locale.ENGLISH);
            dayMonthTime = new SimpleDateFormat("MMM d 'at' hh:mm aaa", Locale.ENGLISH);
            getTime = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
            sdf = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }
        Date date = null;

        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            date = currentDate;
        }
        String monthDay = dayMonth.format(date);
        calendar.setTime(date);

        String current = dayMonth.format(currentDate);

        String timeChat = getTime.format(date);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // A day of an earlier year counts back from day 1 of this year, so the year is not lost.
        day -= (Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

        if (monthDay.equals(current) && day == currentDay) {
            return timeChat;
        } else if (day + 7 > currentDay) {
            return onlyDay.format(date);
        } else {
            return dayMonthTime.format(date);
        }
    }

    // true when the given time is today, in the current hour and at most 5 minutes ago
    public boolean distanceTime(String dateString) {
        Calendar calendar;
        int currentDay;
        int currentHours;
        int currentMinute;
        SimpleDateFormat sdf;
        if (defaultLanguage.equals("vi")) {
            calendar = Calendar.getInstance();
            currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            currentHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
            sdf = new SimpleDateFormat("EEE,d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {
            calendar = Calendar.getInstance(Locale.ENGLISH);
            currentDay = Calendar.getInstance(Locale.ENGLISH).get(Calendar.DAY_OF_YEAR);
            currentHours = Calendar.getInstance(Locale.ENGLISH).get(Calendar.HOUR_OF_DAY);
            currentMinute = Calendar.getInstance(Locale.ENGLISH).get(Calendar.MINUTE);
            sdf = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // After a failed parse, date is still null. Any exception from setTime ends the check with
        // false instead of propagating.
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            return false;
        }
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int gio = calendar.get(Calendar.HOUR_OF_DAY);
        int phut = calendar.get(Calendar.MINUTE);

        boolean check = false;
        if (day == currentDay && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // The hour must match exactly, so the minute difference is only taken within one clock
            // hour. A stamp at 15:02 with the clock at 15:06 gives 4 and passes, while 15:58
            // against 16:01 fails on the hour test.
            if (gio == currentHours && currentMinute - phut <= 5) {

                check = true;
            }
        }
        return check;
    }

    /**
     * Takes a date written as day, month and year numbers joined by hyphens, with no leading zeros
     * needed, and returns its abbreviated weekday. Any parse failure leaves the fallback "MON".
     */
    public String getWeekDayName(String dateString) {
        DateTimeFormatter parserSDF = null;
        DateTimeFormatter formatterSDF = null;

        if (defaultLanguage.equals("vi")) {
            parserSDF = DateTimeFormatter.ofPattern("d-M-u", Locale.getDefault());
            formatterSDF = DateTimeFormatter.ofPattern("EEE", Locale.getDefault());
        } else {
            try {
                parserSDF = DateTimeFormatter.ofPattern("d-M-u", Locale.ENGLISH);
            } catch (Exception e) {
            }
            formatterSDF = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH);
        }
        String name = "MON";
        try {
            name = LocalDate.parse(dateString, parserSDF).format(formatterSDF);
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * i is a zero-based month index (0 is January), on the same scale as the month from
     * getDateNumber. The year stays the current one.
     */
    public String getMonthName(int i) {
        Calendar calender;
        SimpleDateFormat month_date;
        if (defaultLanguage.equals("vi")) {
            calender = Calendar.getInstance();
            month_date = new SimpleDateFormat("MMM", Locale.getDefault());
        } else {
            calender = Calendar.getInstance(Locale.ENGLISH);
            month_date = new SimpleDateFormat("MMM", Locale.ENGLISH);
        }
        // Day 1 exists in every month, so a day such as the 31st cannot roll into the next month.
        calender.set(Calendar.DAY_OF_MONTH, 1);
        calender.set(Calendar.MONTH, i);
        return month_date.format(calender.getTime());
    }

    /**
     * Turns a 24-hour "HH:mm" time into an English 12-hour time with marker; for example, "15:07"
     * becomes "03:07 PM".
     */
    public String convert24To12(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

}
