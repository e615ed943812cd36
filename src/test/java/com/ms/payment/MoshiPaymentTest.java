/*
 * Checks how MoshiPayment.startPay routes a purchase code by launching GameMain before each test,
 * then reading back the ShadowLog lines written under the SmsPayFactory and Cocos2dxLuaJavaBridge
 * tags, along with any dialog and toast shown. Some codes are expected to ask first in a dialog,
 * some to pay a bill index at once, and one to succeed with no SDK call. Every outcome reaches the
 * Lua function id as "<id> success,<code>" or "<id> failed,<code>". The paid answer in
 * SmsPayFactory is static and outlives a test, so it is reset after each one.
 */
package com.ms.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import billingSDK.billingDemo.SmsPayFactory;

import com.obnera.ruigame.egame.GameMain;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoshiPaymentTest {

    /**
     * Any int works here, because it is only echoed as the first word of each bridge log line,
     * such as "42 success,10".
     */
    private static final int LUA = 42;

    @Before
    public void launchGame() {
        Robolectric.buildActivity(GameMain.class).setup();
        // Drops the log lines written during launch, such as the SDK's init line, so each test
        // sees only the calls it makes itself.
        ShadowLog.clear();
    }

    @After
    public void unpaidAgain() {
        // sPaid is static in SmsPayFactory and would otherwise leak a paid answer into the tests
        // that run later.
        SmsPayFactory.answerPaidForTest(false);
    }

    @Test
    public void giftPackAsksFirstThenPaysBillNineAndTellsLuaItFailedUnpaid() {
        MoshiPayment.startPay("8", LUA);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(confirm).getTitle().toString());
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("购买金币大礼包"));
        // Nothing is billed until the dialog is confirmed.
        assertEquals(List.of(), log("SmsPayFactory"));

        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("pay 9"), log("SmsPayFactory"));
        assertEquals("Pay failed. not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(LUA + " failed,8"), log("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void cancellingTheConfirmationPaysNothing() {
        MoshiPayment.startPay("8", LUA);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(), log("SmsPayFactory"));
        assertEquals(List.of(), log("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void inGamePurchaseSucceedsAtOnceWithoutDialogOrSdk() {
        MoshiPayment.startPay("10", LUA);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of(), log("SmsPayFactory"));
        assertEquals(List.of(LUA + " success,10"), log("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void mappedCodePaysItsBillWithoutDialogAndAPaidAnswerReachesLua() {
        SmsPayFactory.answerPaidForTest(true);
        MoshiPayment.startPay("7", LUA);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("pay 0"), log("SmsPayFactory"));
        assertEquals("Pay succeed.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(LUA + " success,7"), log("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void payInfoDataSwapsTheFourBitHalvesOfEachByte() {
        // payinfo.dat holds "Pay!": 0x50 0x61 0x79 0x21.
        byte[] expected = {0x05, 0x16, (byte) 0x97, 0x12};
        // Each byte's high and low nibbles trade places, so 0x50 becomes 0x05 and 0x79 becomes
        // 0x97.
        assertArrayEquals(expected, MoshiPayment.getPayInfoData("payinfo.dat").array());
        assertNull(MoshiPayment.getPayInfoData("missing.dat"));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work that the click posted to the main looper before the test makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
