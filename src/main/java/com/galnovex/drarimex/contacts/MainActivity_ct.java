/*
 * Entry screen of the contacts module: a click on the contacts label opens the shared login
 * activity with three string extras (module type, this package and a test activity's class name),
 * then closes this screen.
 */
package com.galnovex.drarimex.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.activity.LoginBaseActivity_lib;

public class MainActivity_ct extends BaseActivityMob_lib {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ct);
        // Only initVeiw does any work here; initListener and initData are empty overrides.
        initVeiw();
        initListener();
        initData();
    }

    @Override
    public void initVeiw() {
        final Intent intent = new Intent(MainActivity_ct.this, LoginBaseActivity_lib.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "contacts");
        bundle.putString("packagename", "com.galnovex.drarimex.contacts");
        bundle.putString("openactivity", "com.galnovex.drarimex.contacts.activity.TestActivity_ct");
        intent.putExtras(bundle);
        findViewById(R.id.tv_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                // Finishing right after the launch takes this screen off the back stack, so Back
                // from the login screen does not return here.
                finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
