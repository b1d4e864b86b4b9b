package com.galnovex.drarimex.contacts.utils;

import com.galnovex.drarimex.schedule.vo.ContactsVO;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按索引字母 A-Z 排序,"#" 排在最后;同一字母内按姓名的拼音首字母、再按中文排序规则比较
 */
public class PinyinComparator_ct implements Comparator<ContactsVO> {

    private final CharacterParser_ct parser = CharacterParser_ct.getInstance();
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ContactsVO o1, ContactsVO o2) {
        String l1 = letter(o1.getSortLetters());
        String l2 = letter(o2.getSortLetters());
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) return 1;
            if ("#".equals(l2)) return -1;
            return l1.compareTo(l2);
        }
        String n1 = o1.getContactName() == null ? "" : o1.getContactName();
        String n2 = o2.getContactName() == null ? "" : o2.getContactName();
        int c = parser.getSelling(n1).compareToIgnoreCase(parser.getSelling(n2));
        return c != 0 ? c : collator.compare(n1, n2);
    }

    /** 非 A-Z 的索引一律视为 "#" */
    private static String letter(String sortLetters) {
        if (sortLetters == null || sortLetters.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(sortLetters.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
