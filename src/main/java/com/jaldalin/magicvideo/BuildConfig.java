package com.jaldalin.magicvideo;

/** 自动生成的帮助信息 - 不要修改 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
