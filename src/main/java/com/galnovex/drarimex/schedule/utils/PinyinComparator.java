package com.galnovex.drarimex.schedule.utils;

import com.galnovex.drarimex.schedule.vo.ContactsVO;

import java.util.Comparator;

/**
 * 按拼音首字母（sortLetters）排序联系人，“#”排在最后，同一字母内按名称的拼音排序
 */
public class PinyinComparator implements Comparator<ContactsVO> {

    @Override
    public int compare(ContactsVO o1, ContactsVO o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getContactName()).compareToIgnoreCase(parser.getSelling(o2.getContactName()));
    }
}
