package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.RunTimeImpl;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 作为应用策略时间维度的规则，选择应用启动或显示的时间，可以从开始时间选到结束时间
 */
public abstract class SBPRunTime implements Serializable {
	/**
	 * The serialVersionUID is fixed, so changing it breaks reading earlier serialized time rules.
	 */
	private static final long serialVersionUID = 1L;

	protected SBPRunTime() {
	}

	/**
	 * 创建对象
	 * 
	 * @return 新的时间规则
	 */
	public static SBPRunTime newInstance() {
		// Returns the RunTimeImpl implementation.
		return new RunTimeImpl();
	}

	/**
	 * @return 结束日期
	 */
	public abstract Calendar getDateEnd();

	/**
	 * @return 开始日期
	 */
	public abstract Calendar getDateStart();

	/**
	 * @return 结束时的“天”。比如：从"3月1日"到"3月20日"，这个参数就是"20"。
	 */
	public abstract int getDayOfMonthEnd();

	/**
	 * @return 开始时的“天”。比如：从"3月1日"到"3月20日"，这个参数就是"1"。
	 */
	public abstract int getDayOfMonthStart();

	/**
	 * @return 使用星期（常量：周一Calendar.MONDAY、周二Calendar.TUESDAY 等）。
	 */
	public abstract List<Integer> getDayOfWeeks();

	/**
	 * @return 结束的"小时"
	 */
	public abstract int getEndHour();

	/**
	 * @return 结束的"分钟"
	 */
	public abstract int getEndMinute();

	/**
	 * @return 结束的“月”。比如：从"3月1日"到"3月20日"，这个参数就是"3"
	 */
	public abstract int getMonthOfYearEnd();

	/**
	 * @return 开始的“月”。比如：从"3月1日"到"3月20日"，这个参数就是"3"
	 */
	public abstract int getMonthOfYearStart();

	/**
	 * @return 开始"小时"
	 */
	public abstract int getStartHour();

	/**
	 * @return 开始"分钟"
	 */
	public abstract int getStartMinute();

	/**
	 * @return 时区
	 * @see TimeZone
	 */
	public abstract TimeZone getTimeZone();

	/**
	 * Sets the day-of-month bounds read by getDayOfMonthStart and getDayOfMonthEnd. Example:
	 * "3月1日" to "3月20日" is setDayOfMonth(1, 20) together with setMonthOfYear(3, 3), following the
	 * getters' documented month numbering. The boolean result works as in the other range setters.
	 */
	public abstract boolean setDayOfMonth(int start, int end);

	/**
	 * 设置使用哪些星期。
	 * 
	 * @param days
	 *            星期数（常量：周一Calendar.MONDAY、周二Calendar.TUESDAY 等）
	 * @return true if the parameters are correct. false otherwise
	 */
	public abstract boolean setDaysOfWeek(List<Integer> days);

	/**
	 * 设置小时。
	 * 
	 * @param start
	 *            开始小时
	 * @param end
	 *            结束小时
	 * @return true if the parameters are correct. false otherwise
	 */
	public abstract boolean setHourOfDay(int start, int end);

	/**
	 * 设置分钟。
	 * 
	 * @param start
	 *            开始分钟
	 * @param end
	 *            结束分钟
	 * @return true if the parameters are correct. false otherwise
	 */
	public abstract boolean setMinuteOfHour(int start, int end);

	/**
	 * 设置月份。
	 * 
	 * @param start
	 *            开始月份
	 * @param end
	 *            结束月份
	 * @return true if the parameters are correct. false otherwise
	 */
	public abstract boolean setMonthOfYear(int start, int end);

	/**
	 * 设置星期的范围
	 * 
	 * @param start
	 *            开始星期（常量：周一Calendar.MONDAY、周二Calendar.TUESDAY 等）
	 * @param end
	 *            结束星期（常量：周一Calendar.MONDAY、周二Calendar.TUESDAY 等）
	 * @return true if the parameters are correct. false otherwise
	 */
	public abstract boolean setRangeOfWeek(int start, int end);

	/**
	 * 设置当天的时间或每天的时间
	 * 
	 * @param start_h
	 *            开始小时
	 * @param start_m
	 *            开始分钟
	 * @param end_h
	 *            结束小时
	 * @param end_m
	 *            结束分钟
	 * @return false when error. true otherwise
	 */
	public abstract boolean setTimeOfDay(int start_h, int start_m, int end_h,
			int end_m);

	/**
	 * 设置时间范围
	 * 
	 * @param start
	 *            开始日期时间
	 * @param end
	 *            结束日期时间
	 * @return 是否设置成功
	 */
	public abstract boolean setTimeOfTotal(Calendar start, Calendar end);

	/**
	 * 设置时区
	 * 
	 * @param timeZone 时区
	 * @return 状态码
	 */
	public abstract int setTimeZone(TimeZone timeZone);

	/**
	 * Redeclared abstract so every rule must describe itself rather than inherit Object's text.
	 */
	@Override
	public abstract String toString();

}
