/*
 * Reads app configuration from two sources: the first line of mbox/cfg/cfg.txt on external
 * storage, and a properties stream mapped into a ConfigModel. Both methods print I/O errors
 * instead of throwing and can return null, so callers must check the result.
 */
package cn.ixritia.mmi.mbox_mrcz.util;

import android.os.Environment;

import cn.ixritia.mmi.mbox_mrcz.model.ConfigModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertyUtil {
	
	/**
	 * 从SD卡中读取cfg的url
	 * @return
	 */
	public static String getURLFromSdcard(){
	   File configFile = new File(Environment.getExternalStorageDirectory() + File.separator+"mbox" + File.separator+"cfg" + File.separator+"cfg.txt");
	   InputStreamReader inputStreamReader = null;
	   String urlStr = null;
	   // A missing or empty file leaves urlStr null; only the first line is kept and any lines
	   // after it are ignored.
	   if(configFile.exists()){
		   try {
			   inputStreamReader = new InputStreamReader(new FileInputStream(configFile));
			   BufferedReader reader = new BufferedReader(inputStreamReader);
			   String line;
			   if((line= reader.readLine())!=null){
				   urlStr = line;
			   }
			   reader.close(); 
			   inputStreamReader.close();
		   } catch (FileNotFoundException e) {
			   e.printStackTrace();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
	   }
	   return urlStr;
	}
	
	public static ConfigModel loadConfig(InputStream inStream){
		Properties pro = new Properties();
		ConfigModel configModel = null;
		try {
			pro.load(inStream);
			configModel = new ConfigModel();
			configModel.name = pro.getProperty("name");
			configModel.rootUrl = pro.getProperty("url");
			if(StringUtil.isNotBlank(configModel.rootUrl)){
				// When url is not blank and its trimmed form lacks a trailing slash, a slash is
				// put in front of name, e.g. url ending in "a" with name "x" gives name "/x".
				if(!(configModel.rootUrl.trim().endsWith("/"))){
					configModel.name = "/"+configModel.name;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// The stream is closed here on every path, so the caller gives it up and must not
				// read from it afterwards.
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return configModel;
	}
	
}
