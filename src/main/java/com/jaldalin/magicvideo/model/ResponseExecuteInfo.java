package com.jaldalin.magicvideo.model;

import java.io.Serializable;

//************************************************* 
//* 服务器响应状态信息
//*************************************************  
public class ResponseExecuteInfo  implements Serializable
{
	  
	/**
	 * executeInfo holds the server status as an int, and info holds the text sent with it. url
	 * is the share link an upload answers with.
	 */
	private int executeInfo;   //执行状态
	private String info;    //信息
	private String url;
	public int getExecuteInfo() {
		return executeInfo;
	}
	public void setExecuteInfo(int executeInfo) {
		this.executeInfo = executeInfo;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	} 
	public String getUrl() {
		return url;
	}
	
	 
	
}
