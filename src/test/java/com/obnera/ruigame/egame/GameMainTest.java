/*
 * Checks how GameMain is wired to the SMS billing SDK and the engine helper. The application and
 * the launcher activity must start the SDK, pause and resume must be passed on, and the SDK's
 * music setting must become both engine volumes. Leaving the game must take two confirmations,
 * first the game's own dialog and then the SDK's. Results are read from SDK log lines under the
 * SmsPayFactory tag, from Cocos2dxHelper's static volumes and from the dialogs shown.
 */
package com.obnera.ruigame.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    @After
    public void musicBackOn() {
        // The music flag is static, so a test that turns it off must not leave it off for the next
        // test.
        SmsPayFactory.setMusicEnabledForTest(true);
    }

    @Test
    public void appStartLoadsTheSdkWithTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CmgameApplication);
        // Exactly one entry is expected, because the SDK is told once, with the manifest's
        // application class.
        assertEquals(List.of("onApplicationCreated " + CmgameApplication.class.getName()), sdkLog());
    }

    @Test
    public void launcherStartsGameMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry in the manifest must name GameMain.
        assertEquals(GameMain.class.getName(), launch.getComponent().getClassName());

        SmsPayFactory.setMusicEnabledForTest(false);
        GameMain game = Robolectric.buildActivity(GameMain.class, launch).setup().get();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(game, GameMain.sActivity);
        assertTrue(sdkLog().contains("init " + GameMain.class.getName()));
        // With music off before launch, both volumes are expected to be 0.
        assertEquals(0f, Cocos2dxHelper.getEffectsVolume(), 0f);
        assertEquals(0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);

        SmsPayFactory.setMusicEnabledForTest(true);
        // A second launch with music on must set both volumes back to 1, because the earlier
        // launch left them at 0 in static fields.
        Robolectric.buildActivity(GameMain.class, launch).setup();
        assertEquals(1f, Cocos2dxHelper.getEffectsVolume(), 0f);
        assertEquals(1f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);
    }

    @Test
    public void pauseAndResumeReachTheSdk() {
        ActivityController<GameMain> game = Robolectric.buildActivity(GameMain.class).setup();
        // Clears the lines written at creation, so only pause and resume are counted, in that
        // order.
        ShadowLog.clear();
        game.pause().resume();
        String name = GameMain.class.getName();
        assertEquals(List.of("onPause " + name, "onResume " + name), sdkLog());
    }

    @Test
    public void backKeyAndBothConfirmationsCloseTheGame() {
        GameMain game = Robolectric.buildActivity(GameMain.class).setup().get();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(ask).getTitle().toString());
        assertEquals("你想退出游戏?", shadowOf(ask).getMessage().toString());
        // Pressing back on the game's dialog must not close it, so it stays showing.
        ask.onBackPressed();
        assertTrue(ask.isShowing());

        click(ask, DialogInterface.BUTTON_POSITIVE);
        // The second dialog is the SDK's own exit dialog, and confirming it is what finishes the
        // activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancellingEitherDialogKeepsTheGameRunning() {
        GameMain game = Robolectric.buildActivity(GameMain.class).setup().get();
        GameMain.exitGame();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the game's own dialog closes it and leaves the game running.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(game.isFinishing());

        GameMain.exitGame();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog sdk = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the first dialog and then cancelling the SDK's dialog also keeps the game
        // running.
        click(sdk, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(sdk.isShowing());
        assertFalse(game.isFinishing());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main-looper work posted by the click, such as showing the next dialog, before
        // the test makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("SmsPayFactory").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
