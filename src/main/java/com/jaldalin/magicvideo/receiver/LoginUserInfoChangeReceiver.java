package com.jaldalin.magicvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 用户信息变化广播接收者，任何有用户信息显示的界面，都需要接受此广播，请参照此类的使用方法 */
public abstract class LoginUserInfoChangeReceiver extends BroadcastReceiver {

	//有用户信息显示的界面，都要重写这个方法，在此方法内写出界面刷新时要执行的方法
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
