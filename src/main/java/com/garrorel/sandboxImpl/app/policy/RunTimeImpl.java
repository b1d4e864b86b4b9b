package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间规则。未设置的部分（-1 / null）不做限制；所有已设置的部分都满足才算匹配。
 * 月份为 1-12，星期为 Calendar.SUNDAY..Calendar.SATURDAY；起止都包含在内，起点大于终点时跨越（如 22 点到 6 点）。
 */
public class RunTimeImpl extends SBPRunTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private Calendar dateStart = null;
    private Calendar dateEnd = null;
    private int monthStart = -1;
    private int monthEnd = -1;
    private int dayStart = -1;
    private int dayEnd = -1;
    private List<Integer> daysOfWeek = null;
    private int startHour = -1;
    private int startMinute = -1;
    private int endHour = -1;
    private int endMinute = -1;
    private TimeZone timeZone = null;

    private static boolean inRange(int v, int start, int end) {
        return start <= end ? (v >= start && v <= end) : (v >= start || v <= end);
    }

    /**
     * 功能描述: 判断给定时间是否在本规则内
     */
    public boolean matches(Calendar now) {
        Calendar c = now;
        if (timeZone != null) {
            c = Calendar.getInstance(timeZone);
            c.setTimeInMillis(now.getTimeInMillis());
        }
        long millis = c.getTimeInMillis();
        if (dateStart != null && millis < dateStart.getTimeInMillis()) {
            return false;
        }
        if (dateEnd != null && millis > dateEnd.getTimeInMillis()) {
            return false;
        }
        if (monthStart != -1 && !inRange(c.get(Calendar.MONTH) + 1, monthStart, monthEnd)) {
            return false;
        }
        if (dayStart != -1 && !inRange(c.get(Calendar.DAY_OF_MONTH), dayStart, dayEnd)) {
            return false;
        }
        if (daysOfWeek != null && daysOfWeek.size() > 0 && !daysOfWeek.contains(c.get(Calendar.DAY_OF_WEEK))) {
            return false;
        }
        if (startHour != -1) {
            // 当天的时间范围（分钟未设置时从整点到 59 分）
            int cur = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            int start = startHour * 60 + (startMinute == -1 ? 0 : startMinute);
            int end = endHour * 60 + (endMinute == -1 ? 59 : endMinute);
            return inRange(cur, start, end);
        }
        if (startMinute != -1) {
            // 只设置了分钟：每小时内的分钟范围
            return inRange(c.get(Calendar.MINUTE), startMinute, endMinute);
        }
        return true;
    }

    @Override
    public Calendar getDateEnd() { return dateEnd; }

    @Override
    public Calendar getDateStart() { return dateStart; }

    @Override
    public int getDayOfMonthEnd() { return dayEnd; }

    @Override
    public int getDayOfMonthStart() { return dayStart; }

    @Override
    public List<Integer> getDayOfWeeks() { return daysOfWeek; }

    @Override
    public int getEndHour() { return endHour; }

    @Override
    public int getEndMinute() { return endMinute; }

    @Override
    public int getMonthOfYearEnd() { return monthEnd; }

    @Override
    public int getMonthOfYearStart() { return monthStart; }

    @Override
    public int getStartHour() { return startHour; }

    @Override
    public int getStartMinute() { return startMinute; }

    @Override
    public TimeZone getTimeZone() { return timeZone; }

    @Override
    public boolean setDayOfMonth(int start, int end) {
        SandboxError.clearLastError();
        if (start < 1 || start > 31 || end < 1 || end > 31) {
            return false;
        }
        dayStart = start;
        dayEnd = end;
        return true;
    }

    @Override
    public boolean setDaysOfWeek(List<Integer> days) {
        SandboxError.clearLastError();
        if (days == null) {
            return false;
        }
        for (Integer d : days) {
            if (d == null || d < Calendar.SUNDAY || d > Calendar.SATURDAY) {
                return false;
            }
        }
        daysOfWeek = new ArrayList<Integer>(days);
        return true;
    }

    @Override
    public boolean setHourOfDay(int start, int end) {
        SandboxError.clearLastError();
        if (start < 0 || start > 23 || end < 0 || end > 23) {
            return false;
        }
        startHour = start;
        endHour = end;
        return true;
    }

    @Override
    public boolean setMinuteOfHour(int start, int end) {
        SandboxError.clearLastError();
        if (start < 0 || start > 59 || end < 0 || end > 59) {
            return false;
        }
        startMinute = start;
        endMinute = end;
        return true;
    }

    @Override
    public boolean setMonthOfYear(int start, int end) {
        SandboxError.clearLastError();
        if (start < 1 || start > 12 || end < 1 || end > 12) {
            return false;
        }
        monthStart = start;
        monthEnd = end;
        return true;
    }

    @Override
    public boolean setRangeOfWeek(int start, int end) {
        SandboxError.clearLastError();
        if (start < Calendar.SUNDAY || start > Calendar.SATURDAY || end < Calendar.SUNDAY || end > Calendar.SATURDAY) {
            return false;
        }
        List<Integer> days = new ArrayList<Integer>();
        for (int d = start; ; d = (d % 7) + 1) {
            days.add(d);
            if (d == end) {
                break;
            }
        }
        daysOfWeek = days;
        return true;
    }

    @Override
    public boolean setTimeOfDay(int start_h, int start_m, int end_h, int end_m) {
        SandboxError.clearLastError();
        if (start_h < 0 || start_h > 23 || end_h < 0 || end_h > 23
                || start_m < 0 || start_m > 59 || end_m < 0 || end_m > 59) {
            return false;
        }
        startHour = start_h;
        startMinute = start_m;
        endHour = end_h;
        endMinute = end_m;
        return true;
    }

    @Override
    public boolean setTimeOfTotal(Calendar start, Calendar end) {
        SandboxError.clearLastError();
        if (start == null || end == null || start.after(end)) {
            return false;
        }
        dateStart = (Calendar) start.clone();
        dateEnd = (Calendar) end.clone();
        return true;
    }

    @Override
    public int setTimeZone(TimeZone timeZone) {
        SandboxError.clearLastError();
        this.timeZone = timeZone;
        return 0;
    }

    @Override
    public String toString() {
        String s = "";
        if (dateStart != null && dateEnd != null) {
            s += dateStart.getTime() + " - " + dateEnd.getTime() + " ";
        }
        if (monthStart != -1) {
            s += monthStart + "月-" + monthEnd + "月 ";
        }
        if (dayStart != -1) {
            s += dayStart + "日-" + dayEnd + "日 ";
        }
        if (daysOfWeek != null) {
            s += "星期" + daysOfWeek + " ";
        }
        if (startHour != -1 || startMinute != -1) {
            s += startHour + ":" + startMinute + "-" + endHour + ":" + endMinute;
        }
        return s.trim();
    }
}
