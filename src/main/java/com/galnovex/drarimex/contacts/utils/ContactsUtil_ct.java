package com.galnovex.drarimex.contacts.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 把联系人保存到手机通讯录(交给系统联系人应用编辑)
 */
public class ContactsUtil_ct {
    private Activity mActivity;

    public ContactsUtil_ct(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param isNew true 新增联系人;false 选择已有联系人并把这些信息补充进去
     * @param name  姓名
     * @param phone 手机
     * @param tel   办公电话
     * @param email 邮箱
     * @param dept  部门(存为公司/单位)
     */
    public void toContactsEdit(boolean isNew, String name, String phone, String tel, String email, String dept) {
        Intent intent;
        if (isNew) {
            intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        } else {
            intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        }
        putIfNotEmpty(intent, ContactsContract.Intents.Insert.NAME, name);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (!TextUtils.isEmpty(tel)) {
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, tel);
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }
        putIfNotEmpty(intent, ContactsContract.Intents.Insert.EMAIL, email);
        putIfNotEmpty(intent, ContactsContract.Intents.Insert.COMPANY, dept);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "未找到通讯录应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static void putIfNotEmpty(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }
}
