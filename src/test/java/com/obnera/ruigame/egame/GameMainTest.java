package com.obnera.ruigame.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import billingSDK.billingDemo.SmsPayFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    @After
    public void musicBackOn() {
        SmsPayFactory.setMusicEnabledForTest(true);
    }

    @Test
    public void appStartLoadsTheSdkWithTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CmgameApplication);
        assertEquals(List.of("onApplicationCreated " + CmgameApplication.class.getName()), sdkLog());
    }

    @Test
    public void launcherStartsGameMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GameMain.class.getName(), launch.getComponent().getClassName());

        SmsPayFactory.setMusicEnabledForTest(false);
        GameMain game = Robolectric.buildActivity(GameMain.class, launch).setup().get();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(game, GameMain.sActivity);
        assertTrue(sdkLog().contains("init " + GameMain.class.getName()));
        assertEquals(0f, Cocos2dxHelper.getEffectsVolume(), 0f);
        assertEquals(0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);

        SmsPayFactory.setMusicEnabledForTest(true);
        Robolectric.buildActivity(GameMain.class, launch).setup();
        assertEquals(1f, Cocos2dxHelper.getEffectsVolume(), 0f);
        assertEquals(1f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void pauseAndResumeReachTheSdk() {
        ActivityController<GameMain> game = Robolectric.buildActivity(GameMain.class).setup();
        ShadowLog.clear();
        game.pause().resume();
        String name = GameMain.class.getName();
        assertEquals(List.of("onPause " + name, "onResume " + name), sdkLog());
    }

    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("SmsPayFactory").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
