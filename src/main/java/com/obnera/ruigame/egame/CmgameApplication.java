/*
 * At process start, loads the megjb native library, then passes the application to SmsPayFactory,
 * ignoring any Exception.
 */
package com.obnera.ruigame.egame;

import android.app.Application;

import billingSDK.billingDemo.SmsPayFactory;

public class CmgameApplication extends Application {
	
	@Override
	public void onCreate() {
		try {
			
			System.loadLibrary("megjb");
			// 一键支付初始化
			SmsPayFactory.onApplicationCreated(this);
		} catch (Exception e) {

		}
	}
}
