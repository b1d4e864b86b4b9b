package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.velrator.meap.gkhmob.login.NetSettingActivity;

import com.gartavik.office.StartDebugModeActivity;
import com.garreren.GarreRen;
import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.app_config_tool.gkh.Services;
import drarimex.galnovex.com.commonlib.app_config_tool.login.MAService_sentence;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network settings screen and the developer (debug) mode store the addresses the code reads. */
@RunWith(RobolectricTestRunner.class)
public class NetSettingTest {

    @Test
    public void netSettingSavesServerAddresses() throws Exception {
        StandInServer.start();
        NetSettingActivity screen = Robolectric.buildActivity(NetSettingActivity.class).setup().get();
        List<EditText> edits = new ArrayList<>();
        collectEdits(screen.getWindow().getDecorView(), edits);
        String[] typed = {"portal.example", "8030", "server.example", "8030", "push-server.example", "9001"};
        assertEquals(typed.length, edits.size()); // ip and port for MA, EMM, UPUSH
        for (int i = 0; i < typed.length; i++) edits.get(i).setText(typed[i]);
        screen.getWindow().getDecorView().findViewWithTag("save").performClick();

        assertTrue(screen.isFinishing());
        assertEquals("http://portal.example:8030/umserver/core/", Services.initMaRequestUrl(screen));
        assertEquals("server.example", BaseActivityMob_lib.readLocationValue("net_setting_ip_emm"));
        assertEquals("9001", BaseActivityMob_lib.readLocationValue("net_setting_port_upush"));
        assertFalse(GarreRen.isEmmHttpsProtocol());

        // the app's MA call goes to the saved address (resolved to the stand-in)
        final ServerTestSupport.Answer answer = new ServerTestSupport.Answer();
        MAService_sentence.callMACommonService(screen, answer, new JSONObject().put("transtype", "getsentence"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.arrived();
            }
        }));
        assertEquals("千里之行，始于足下。",
                answer.result.getJSONArray("data").getJSONObject(0).getString("sentence_content"));
    }

    @Test
    public void debugModeStoresEmmAddress() {
        StartDebugModeActivity screen = Robolectric.buildActivity(StartDebugModeActivity.class).setup().get();
        assertFalse(screen.isDebugMode_EMM());
        screen.findViewById(R.id.switch_debug).performClick(); // switch developer mode on
        assertTrue(screen.isDebugMode_EMM());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debug_ip_port).getVisibility());

        ((EditText) screen.findViewById(R.id.debug_mode_emm)).setText("http://server.example:8030");
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertTrue(screen.isNotNullDebugModeEmmIpPort());
        assertEquals("server.example", screen.getDebugModeEmmIp());
        assertEquals("8030", screen.getDebugModeEmmPort());
        assertFalse(GarreRen.isEmmHttpsProtocol());
    }

    private static void collectEdits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdits(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
