package com.strongflc.appclient;

import static com.strongflc.appclient.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import cn.com.velrator.meap.gkhmob.baseui.activity.MainPageActivity_gkh;
import cn.com.velrator.meap.gkhmob.login.LoadingActivity2;

import com.strongflc.standin.StandInServer;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The guest token, the start-page images and the MA-core login against the server stand-in (server.example:8030 resolves to 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {

    private Application app;

    @Before
    public void firstOpen() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // first open: the splash starts GetInfoService, which writes the defaults and signs the guest in
        Robolectric.buildActivity(LoadingActivity2.class, launchIntent()).setup();
        AppHost.startServices(app);
        assertTrue("defaults written", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BaseActivityMob_lib.readLocationValue("username_ma").isEmpty();
            }
        }));
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static boolean tokenStored() {
        return !BaseActivityMob_lib.readLocationValue("token_gkh").isEmpty();
    }

    /** The guest's /mobile/dologin token is stored as token_gkh; the main page hands it on as BaseApp_lib.token. */
    @Test
    public void firstOpenStoresGuestToken() throws Exception {
        assertTrue("token_gkh from the stand-in", waitFor(ServerJobsTest::tokenStored));
        BaseApp_lib.token = "";
        Robolectric.buildActivity(MainPageActivity_gkh.class).setup();
        assertEquals(BaseActivityMob_lib.readLocationValue("token_gkh"), BaseApp_lib.token);
    }

    /** The main page downloads the start-page images; the next splash shows one as its background. */
    @Test
    public void startPageImagesShowOnNextSplash() throws Exception {
        assertTrue(waitFor(ServerJobsTest::tokenStored));
        Intent main = new Intent(app, MainPageActivity_gkh.class).putExtra("checkupdate", "true");
        Robolectric.buildActivity(MainPageActivity_gkh.class, main).setup();
        AppHost.startServices(app);
        final File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imagepath");
        assertTrue("two images downloaded", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File[] files = dir.listFiles();
                if (files == null || files.length != 2) return false;
                for (File f : files) if (BitmapFactory.decodeFile(f.getPath()) == null) return false;
                return true;
            }
        }));
        assertEquals("sp-2026-12-01", BaseActivityMob_lib.readLocationValue("verification_key"));

        Activity splash = Robolectric.buildActivity(LoadingActivity2.class, launchIntent()).setup().get();
        Drawable bg = splash.findViewById(R.id.loading_bg).getBackground();
        assertTrue("splash background is a downloaded image", bg instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
        assertEquals(90, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
        int top = bitmap.getPixel(0, 0) & 0xffffff; // the top colour of startup1.png or startup2.png
        assertTrue(Integer.toHexString(top), top == 0x1565C0 || top == 0x2E7D32);
    }
}
