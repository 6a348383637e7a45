/*
 * Shared helpers for the app start and parameter classes: fastjson serialization, whole-file
 * reading, and fallback to a default file under the web application root. getDefPathStr finds that
 * root from the class loader's root resource, appends the caller's relative path and reads the
 * file with ReadFile. A missing file and an error both yield "".
 */
package com.welmerex.business.appstart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.apache.log4j.Logger;

/**
 * 应用启动相关的工具类
 * 
 */
public class AppStartUtils {
    private static Logger log = Logger.getLogger(AppStartUtils.class);

    /**
     * @param object
     *            需要转换为json格式的对象
     * @return 转换为json格式的字符串
     */
    public static String  ObjectToJsonStr(Object object) {
        // Delegates with dateFormat false, so Date fields get fastjson's plain default output.
        return  ObjectToJsonStr(object, false);
    }

    /**
     * @param object
     *            需要转换为json格式的对象
     * @param dateFormat
     *            是否需要把date对象按默认日期格式转换
     * @return 转换为json格式的字符串
     */
    public static String  ObjectToJsonStr(Object object, boolean dateFormat) {
        if (!dateFormat) {
            return JSON.toJSONString(object);
        } else {
            // With dateFormat true, Date values are written with fastjson's default date pattern
            // and no extra serializer features.
            return JSON.toJSONStringWithDateFormat(object, JSON.DEFFAULT_DATE_FORMAT, new SerializerFeature[0]);
        }
    }

	/**
	 * 
	 *  读取指定文件的内容（按UTF-8，各行直接拼接）
	 * @param absoluteFileName
	 * @return
	 */
	public static String ReadFile(String absoluteFileName) {
		File file = new File(absoluteFileName);
		BufferedReader reader = null;
		String laststr = "";
		try {
			String tempString = null;
			// Lines are decoded as UTF-8 and joined without separators, so a file holding "a",
			// newline, "b" reads as "ab".
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			while ((tempString = reader.readLine()) != null) {
				laststr = laststr + tempString;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the reader on the error path as well; on the normal path it
			// closes a second time after the close above.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return laststr;
	}
	/**
	 * 读取web工程根目录下默认路径文件的内容
	 * @param apiName
	 * @param defaultImageFilePath
	 * @return
	 */
	public static String getDefPathStr(String apiName, String defaultImageFilePath){
		try {
			log.info(apiName+"管理平台不能访问 查询默认路径的格式返回");
		    // The classpath root is decoded from URL form, e.g. %20 becomes a space, so the path
		    // can be used with File.
		    String path = AppStartUtils.class.getClassLoader().getResource("").toURI().getPath();
            path = URLDecoder.decode(path, "utf-8");
            if (path.indexOf("/WEB-INF/") == -1) {
            	log.info(apiName+"此工程不是web工程，请重新检查");
            }
            // Everything before /WEB-INF/ is the web root, e.g. "/srv/app/WEB-INF/classes/" gives
            // "/srv/app". defaultImageFilePath is appended directly, so it needs its own leading
            // "/".
            String rootPath = path.substring(0, path.indexOf("/WEB-INF/"));
            String filePath = rootPath + defaultImageFilePath;
            log.info("默认文件路径为：" + filePath);
            // A missing file returns "" just like the error path, so callers cannot tell the two
            // apart.
            if (!new File(filePath).exists()) {
            	return "";
            } else {
                return ReadFile(filePath);
            }     
		} catch (Exception e) {
			log.error(apiName+"获取默认路径出错", e);
		}
		 return "";
	}

}
