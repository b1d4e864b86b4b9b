package drarimex.galnovex.com.commonlib.app_config_tool.tool.base;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期/字符串工具
 */
public class CStringUtils {

    /**
     * 起止日期之间（含两端）的每一天，时间部分取 start 的时间；start 晚于 end 时返回空列表
     */
    public static List<Date> dateSplit(Date start, Date end) {
        List<Date> list = new ArrayList<Date>();
        if (start == null || end == null) {
            return list;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        while (!start.after(end) && !cal.getTime().after(endCal.getTime())) {
            list.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
