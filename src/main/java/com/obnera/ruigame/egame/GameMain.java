/*
 * Hosts the Cocos2d-x game, whose native library loads with the class. onCreate keeps the screen
 * on, initialises both payment components, stores itself in sActivity and sets volumes from
 * SmsPayFactory's music flag. Pause and resume go to SmsPayFactory, and back opens a confirm
 * dialog that hands off to SmsPayFactory's exit flow.
 */
package com.obnera.ruigame.egame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import billingSDK.billingDemo.SmsPayFactory;

import com.ms.payment.MoshiPayment;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameMain extends Cocos2dxActivity {

    static {
        System.loadLibrary("game");
    }


    /**
     * Set in onCreate; the static exitGame builds its dialog and calls finish through this, so it
     * must not run before onCreate.
     */
    public static GameMain sActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MoshiPayment.init(this, null);
        sActivity = this;
        initSDK();
    }

    public void initSDK() {
        // 一键支付初始化
        SmsPayFactory.init(this);
        // 设置游戏音乐
        if (SmsPayFactory.getInstance().isMusicEnabled()) {
            Cocos2dxHelper.setEffectsVolume(1f);
            Cocos2dxHelper.setBackgroundMusicVolume(1f);
        } else {
            Cocos2dxHelper.setEffectsVolume(0);
            Cocos2dxHelper.setBackgroundMusicVolume(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getInstance relies on init having run in onCreate, which the activity lifecycle calls
        // before onPause and onResume.
        SmsPayFactory.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmsPayFactory.getInstance().onResume(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; only the exit dialog
        // can finish it.
        exitGame();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void exitGame() {
        // 弹出自己的退出框
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity)
                .setTitle("提示")
                .setMessage("你想退出游戏?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming does not finish yet: SmsPayFactory's exit flow decides, only
                        // onExitGameConfirmExit calls finish, and cancelling leaves the game
                        // running.
                        SmsPayFactory.getInstance().exitGame(sActivity, new SmsPayFactory.SmsExitGameListener() {
                            @Override
                            public void onExitGameConfirmExit() {
                                sActivity.finish();
                            }

                            @Override
                            public void onExitGameCancelExit() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        builder.show();
    }


}
