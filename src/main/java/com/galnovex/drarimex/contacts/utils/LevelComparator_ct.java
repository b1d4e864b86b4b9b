package com.galnovex.drarimex.contacts.utils;

import com.galnovex.drarimex.schedule.vo.ContactsVO;

import java.util.Comparator;

/**
 * 按职级编码(person_level)从小到大排序,数字按数值比较,没有职级的排在最后
 */
public class LevelComparator_ct implements Comparator<ContactsVO> {

    @Override
    public int compare(ContactsVO o1, ContactsVO o2) {
        String l1 = o1.getPerson_level();
        String l2 = o2.getPerson_level();
        boolean e1 = l1 == null || l1.trim().length() == 0;
        boolean e2 = l2 == null || l2.trim().length() == 0;
        if (e1 || e2) {
            return e1 == e2 ? 0 : (e1 ? 1 : -1);
        }
        try {
            return Double.compare(Double.parseDouble(l1.trim()), Double.parseDouble(l2.trim()));
        } catch (NumberFormatException e) {
            return l1.trim().compareTo(l2.trim());
        }
    }
}
