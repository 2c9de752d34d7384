/*
 * Holds the data of one picture upload. Being Serializable lets it travel as an Intent extra to
 * PSUploadService.
 */
package com.iflytek.phoneshow.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传铃声秀需要的东西<br>
 * 用户-铃声秀铃声，铃声秀名字，铃声秀图片<br>
 */
public class PicUploadItem implements Serializable{

	public long uuid;
	public String rsname;
	public List<String> tmpBimgs;//铃声秀图片列表(本地地址)
	public String wkurl; //铃声秀音频(本地地址)
	public String serverWkUrl; //上传wk后的服务器地址
	public ArrayList<String> serverBimgs= new ArrayList<String>();
	
}
