/*
 * Process-wide holder shared by the code that starts a WeChat login or share and the callback
 * activities that receive the result. The starter stores the login or share callback and the
 * platform here, and the callback activity reads them back when WeChat responds. It also keeps an
 * IWXAPI and builds one from WeixinConfig when needed for the install check.
 */
package com.beltetor.social.wxapi;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltetor.social.config.WeixinConfig;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;

public class WXHandler
{
	private static WXHandler instance;

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static WXHandler getInstance()
	{
		if( instance == null )
		{
			synchronized( WXHandler.class )
			{
				if( instance == null )
				{
					instance = new WXHandler();
				}
			}
		}
		return instance;
	}

	private Platform mPlatform;

	/**
	 * A callback stays set until it is replaced, so each new login or share overwrites the
	 * previous one.
	 */
	private ShareCallback shareCallback;

	public ShareCallback getShareCallback()
	{
		return shareCallback;
	}

	public void setmShareCallback( ShareCallback mShareCallback )
	{
		this.shareCallback = mShareCallback;
	}

	private LoginCallback loginCallback;

	public LoginCallback getLoginCallback()
	{
		return loginCallback;
	}

	public void setmLoginCallback( LoginCallback mLoginCallback )
	{
		this.loginCallback = mLoginCallback;
	}

	private IWXAPI mApi;

	public void setApi( IWXAPI mApi )
	{
		this.mApi = mApi;
	}

	/**
	 * Creates and registers the API only if none was supplied through setApi. With no configured
	 * app id it creates nothing and returns false.
	 */
	public boolean isWechatInstall(Application application)
	{
		if( mApi == null )
		{
			String appId = WeixinConfig.getInstance().getAppId();
			if( appId != null )
			{
				mApi = WXAPIFactory.createWXAPI( application , appId , true );
				mApi.registerApp( appId );
			}
		}
		return mApi == null ? false : mApi.isWXAppInstalled();
	}

	/**
	 * Platform that the share callback receives on success.
	 */
	public Platform getPlatform() {
		return mPlatform;
	}

	public void setPlatform(Platform mPlatform) {
		this.mPlatform = mPlatform;
	}
}
