/*
 * Hosts ContactsMainFragment_ct alone: onCreate sets the activity_test_ct layout, initVeiw adds
 * the fragment, and the listener and data steps do nothing.
 */
package com.galnovex.drarimex.contacts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnovex.drarimex.contacts.R;
import com.galnovex.drarimex.contacts.fragment.ContactsMainFragment_ct;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class TestActivity_ct extends BaseActivityMob_lib {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ct);
        initVeiw();
        initListener();
        initData();
    }


    @Override
    public void initVeiw() {
        Fragment fragment = new ContactsMainFragment_ct();
        // beginTransaction comes from the base class; commit schedules the add rather than running
        // it at once.
        beginTransaction.add(R.id.add_fragment,fragment).commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
