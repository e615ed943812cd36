/*
 * Connects the Lua game layer to an SMS billing SDK. startPay stores the Lua item string and
 * callback handle in static fields. getConfirmStr, the dialog's buy button and axyPay's listener
 * all read those fields later, so a new startPay before earlier callbacks fire replaces the values
 * they report. Each item string maps to a bill index. An empty mapping reports success to Lua
 * without billing, and a non-empty one goes through the SDK, optionally after a confirm dialog.
 * init must run first because getPayInfoData reads assets through the stored context.
 */
package com.ms.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import billingSDK.billingDemo.SmsPayFactory;

import com.obnera.ruigame.egame.GameMain;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.w3c.dom.Node;

public class MoshiPayment{
	
	static int				payParam2;
	static String			payParam1;
	/**
	 * Lua function handle passed back through callLuaFunctionWithString; set by startPay.
	 */
	public static int payIntParam;
	/**
	 * Item string from Lua; null until startPay runs, so the methods that call equals on it need
	 * startPay first.
	 */
	public static String payStrParam;
	/**
	 * Set by init; getPayInfoData dereferences it, so calling that before init throws.
	 */
	private static Context m_sContext = null;
	
	private static Handler mHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
        }
    };
    
    /**
     * 读取资源文件，并对每个字节做高低四位互换
     */
    public static ByteBuffer getPayInfoData(String path) {
        ByteBuffer resultBB = null;
        try {
                InputStream is = m_sContext.getAssets().open(path);
                // 获取文件的字节数
                int length = is.available();
                // 创建byte数组
                byte[] buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                is.read(buffer);
                // 高低四位互换
                for(int i = 0; i < buffer.length; ++ i)
                {
                	// Each byte's nibbles are swapped, e.g. 0x3A becomes 0xA3 (the mask and shift
                	// also clear sign-extended bits).
                	buffer[i] = (byte)(((buffer[i] & 0x0F) << 4) | ((buffer[i] & 0xF0) >> 4));
                }

                // After put the position sits at the end, so a caller must flip or rewind before
                // reading; on IOException the method returns null instead.
                resultBB = ByteBuffer.allocate(buffer.length);
                resultBB.put(buffer);
        } catch (IOException e) {
                e.printStackTrace();
        }
        return resultBB;
    }
	
	/**
	 * Always returns null; init also ignores the listener it receives.
	 */
	public static MoshiPaymentListener getPurchaseListener() {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa getPurchaseListener ");
		return null;
	}
	
	public static void init(Context appContext,
			MoshiPaymentListener purchaseListener) {
		
		m_sContext = appContext;
		payInfoInit();
	}
	
	public static void onMissionBegin(String mission) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa onMissionBegin "+mission);
	}
	public static void onMissionCompleted(String mission) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa onMissionCompleted ");
	}
	public static void onMissionFailed(String mission, String reason) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa onMissionFailed ");
	}
	public static void onTdonEvent(String event) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa onTdonEvent "+event);
	}
	public static void openUrl(String pUrl) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa openUrl~~~~~~~~~~~~~~~~ "+pUrl);
    }
	public static void payInfoInit() {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa payInfoInit ");
	}
	public static void payItemInfoInit(Node node) {
		Log.e("e",  "aaaaaaaaaaaaaaaaaaaaaaaaaaa payItemInfoInit~! ");
	}
	
	/**
	 * 编号映射
	 */
	public static String payCodeByParamString(String param)
	{
		// For example "11" maps to "8", which startPay parses into bill index 8; "10" and any
		// unlisted string give "", meaning no SMS bill is made.
		if(param.equals("7")) return "0";
		if(param.equals("6")) return "1";
		if(param.equals("5")) return "2";
		if(param.equals("1")) return "3";
		if(param.equals("3")) return "4";
		if(param.equals("4")) return "5";
		if(param.equals("2")) return "6";
		if(param.equals("9")) return "7";
		if(param.equals("11")) return "8";
		if(param.equals("8")) return "9";
		if(param.equals("10")) return "";  //游戏内购
		return "";
	}
	/**
	 * 判断是否需要二次确认框
	 */
	public static boolean checkShowConfirmDialog()
	{
		// Only "8" produces non-empty text, so only that item gets a confirmation dialog.
		String str = getConfirmStr();
		if(str.isEmpty())
		{
			return false;
		}
		return true;
	}
	/**
	 * 是否游戏内的购买
	 */
	public static boolean isInGamePurchase()
	{
		if(payStrParam.equals("10")){return true;}
		return false;
	}
	/**
	 * 获取确认框文字内容
	 */
	public static String getConfirmStr()
	{
		String confirmStr = "";
		if(payStrParam.equals("8"))
		{
			confirmStr = "购买金币大礼包，内有5000金币，永久开启【凝固汽油弹】和【铀芯子弹】,仅需花费1元";
		}
		// Leaves the string empty, so "10" behaves like any unlisted item here.
		if(payStrParam.equals("10"))
		{
			confirmStr = "";
		}
		
		return confirmStr;
	}
	///显示二次确认框
	public static void showConfirmDialog() {
		// The dialog is built inside runOnUiThread, and it uses GameMain.sActivity and its
		// context, which must already exist.
		GameMain.sActivity.runOnUiThread(new Runnable() {
			public void run() {
				String confirmStr = getConfirmStr();
				AlertDialog.Builder builder = new AlertDialog.Builder(GameMain.getContext()).setTitle("提示").setMessage(confirmStr);
				builder.setPositiveButton("购买",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                            	// Repeats startPay's no-dialog branch: an empty code reports
                            	// success directly, otherwise the digit string from the mapping
                            	// becomes the bill index.
                            	String iapStr = payCodeByParamString(payStrParam);
                        		if(iapStr.isEmpty()){
                        			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payIntParam,"success,"+payStrParam);
                        		}
                        		else{
                        			int billindex = Integer.parseInt(iapStr);
                    				axyPay(billindex);
                        		}
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancelling sends nothing to Lua, so the Lua callback is never
                            // invoked for that purchase.
                            public void onClick(DialogInterface dialog, int i) {
                            }
                        });
                builder.show();
			}
		});
	}
	///开始支付
	public static void startPay(String pParam, int pLuaFun){
		payStrParam = pParam;
		payIntParam = pLuaFun;
		
		// Either branch eventually calls back Lua with "success,"+item or goes to axyPay; a shown
		// dialog defers this until the user presses buy.
		if(checkShowConfirmDialog())
		{
			showConfirmDialog();
		}
		else
		{
			String iapStr = payCodeByParamString(payStrParam);
    		if(iapStr.isEmpty()){
    			// Message format is "success,<item>", e.g. "success,10" for the in-game purchase.
    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payIntParam,"success,"+payStrParam);
    		}
    		else{
    			int billindex = Integer.parseInt(iapStr);
				axyPay(billindex);
    		}
		}
    }
	
	public static void axyPay(final int billindex){
    	Log.d("kzxdl", "billindex is "+billindex);
    	// The SDK call is made inside runOnUiThread; the listener reads the static fields when
    	// each event arrives, not when pay was started.
    	GameMain.sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // pay(activity, 商品编号, 购买回调, 是否开启更新)
            	SmsPayFactory.getInstance().pay(GameMain.sActivity, billindex, new SmsPayFactory.SmsPurchaseListener() {
                	public void onPurchaseSucceed() {
                		Toast.makeText(GameMain.sActivity, "Pay succeed.", Toast.LENGTH_LONG).show();
                		// Success and failure share the "status,item" format, so Lua splits on the
                		// comma to read both.
                		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payIntParam,"success,"+payStrParam);
                	}
                	
                	// Informational events only show a toast and do not end the purchase for Lua.
                	public void onPurchaseInfo(String info) {
                    	Toast.makeText(GameMain.sActivity, "Pay info: " + info, Toast.LENGTH_LONG).show();
                	}
                	
                	public void onPurchaseFailed(String info) {
                    Toast.makeText(GameMain.sActivity, "Pay failed. " + info, Toast.LENGTH_LONG).show();
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payIntParam,"failed,"+payStrParam);
                	}
                	// A cancel is reported to Lua exactly like a failure.
                	public void onPurchaseCanceld() {
                		Toast.makeText(GameMain.sActivity, "Pay cancled.", Toast.LENGTH_LONG).show();
                		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payIntParam,"failed,"+payStrParam);
                	}
            	},true);
            	
            	
            }
        });
    	return;
	}
}
