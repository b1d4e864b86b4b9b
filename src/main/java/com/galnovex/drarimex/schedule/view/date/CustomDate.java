package com.galnovex.drarimex.schedule.view.date;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的一天：年、月（1-12）、日
 */
public class CustomDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    /**
     * 今天
     */
    public CustomDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * "yyyy-M-d"，可用 yyyy-MM-dd 格式解析
     */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
