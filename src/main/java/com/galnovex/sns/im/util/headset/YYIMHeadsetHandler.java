/*
 * Tracks whether a wired or Bluetooth headset is connected and keeps audio routing and registered
 * listeners in step with it. A single instance, built when the class loads, reads the wired state
 * at construction. registerHeadsetPlugListener then subscribes one receiver to both wired-plug and
 * Bluetooth connection broadcasts. Each handled broadcast reroutes audio through speakerphone and
 * Bluetooth SCO, updates isHeadsetOpened, and then notifies every listener in the map. Listeners
 * added later receive the current state immediately, so they do not wait for the next broadcast.
 */
package com.galnovex.sns.im.util.headset;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.annotation.NonNull;

import com.galnovex.sns.im.core.YYIMChat;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 耳机插拔相关工具类
 */
public class YYIMHeadsetHandler {

    /**
     * Built when the class loads, so YYIMChat must already hold an application context at that
     * point; the audioManager initializer below depends on it.
     */
    private static final YYIMHeadsetHandler instance = new YYIMHeadsetHandler();
    /**
     * Shared by both broadcast paths: a wired plug-in or Bluetooth connect sets it true, and an
     * unplug or disconnect sets it false, so the last event of either kind wins.
     */
    private boolean isHeadsetOpened = false;
    private BroadcastReceiver receiver = new HeadsetPlugReceiver();
    /**
     * Keyed by the caller's own object so that the same key can later unregister it; putting an
     * existing key replaces its listener.
     */
    private ConcurrentHashMap<Object, IHeadsetListener> listeners = new ConcurrentHashMap<Object, IHeadsetListener>();
    private AudioManager audioManager = (AudioManager) YYIMChat.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);


    private YYIMHeadsetHandler() {
        // Only the wired headset is read here, so a Bluetooth headset that is already connected is
        // reported as not opened until a broadcast arrives. Field initializers run before this
        // body, so audioManager is already set.
        isHeadsetOpened = audioManager.isWiredHeadsetOn();
    }

    public static YYIMHeadsetHandler getInstance() {
        return instance;
    }

    public boolean isHeadsetOpened() {
        return isHeadsetOpened;
    }

    public void registerHeadsetPlugListener() {
        // The same receiver is registered under two filters; onReceive tells them apart by action.
        YYIMChat.getInstance().getAppContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        YYIMChat.getInstance().getAppContext().registerReceiver(receiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    public void unRegisterHeadsetPlugListener() {
        try {
            // One unregister call removes the receiver from both filters registered above.
            YYIMChat.getInstance().getAppContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            // May has been unregistered.
        }
    }


    public void registerHeadsetListener(@NonNull Object listener, IHeadsetListener boolListener) {
        listeners.put(listener, boolListener);
        if (isHeadsetOpened()) {
            // Pushes the current state at once so a new listener starts in sync.
            boolListener.connect();
        } else {
            boolListener.disconnect();
        }
    }

    public void unRegisterHeadsetListener(@NonNull Object listener) {
        listeners.remove(listener);
    }

    /**
     * Handles the wired plug broadcast: 0 means unplugged and 1 means plugged, while any other
     * value changes nothing. Both cases turn Bluetooth SCO off first, so audio goes to the speaker
     * on unplug and to the wired jack on plug-in.
     */
    private void processHeadsetPlug(int state) {
        if (state == 0) {// 拔出耳机
            // Stop bluetooth
            if (audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            // Change sound
            audioManager.setSpeakerphoneOn(true);
            isHeadsetOpened = false;
            for (Object listener : listeners.keySet()) {
                listeners.get(listener).disconnect();
            }
        } else if (state == 1) {// 插入耳机
            if (audioManager.isBluetoothScoOn()) {
                // Stop bluetooth
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            // Change sound
            audioManager.setSpeakerphoneOn(false);
            isHeadsetOpened = true;
            for (Object listener : listeners.keySet()) {
                listeners.get(listener).connect();
            }
        }
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to disconnected. Intermediate states such as connecting
                // match neither branch in processBluetooth and are ignored.
                processBluetooth(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing state extra defaults to 0 and is treated as an unplug.
                processHeadsetPlug(intent.getIntExtra("state", 0));
            }
        }
    }

    private void processBluetooth(int state) {
        if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            // Stop bluetooth
            if (audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            // Change sound
            audioManager.setSpeakerphoneOn(true);
            isHeadsetOpened = false;
            for (Object listener : listeners.keySet()) {
                listeners.get(listener).disconnect();
            }
        } else if (state == BluetoothHeadset.STATE_CONNECTED) {
            // SCO is started only when it is off, so repeated connect broadcasts do not start it
            // twice; speakerphone is then turned off so audio goes to the headset.
            if (!audioManager.isBluetoothScoOn()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
            // Change sound
            audioManager.setSpeakerphoneOn(false);
            isHeadsetOpened = true;
            for (Object listener : listeners.keySet()) {
                listeners.get(listener).connect();
            }
        }
    }
}
