package com.welmerex.common.util;

import com.welmerex.common.suport.watermark.AddWaterMarkBean;
import com.welmerex.common.suport.watermark.AddWaterMarkImpl;
import com.welmerex.common.suport.watermark.IAddWaterMark;

/**
 * Each method builds a new AddWaterMarkImpl per call and passes the bean straight through;
 * exceptions are not caught here and reach the caller.
 */
public class WaterMarkUtil {
	/**
	 * @param addWaterMarkBean 图片水印
	 * @return
	 * @throws Exception
	 * @description 给图片添加图片水印
	 */
	public static String markImageByIcon(AddWaterMarkBean addWaterMarkBean)throws Exception{
		IAddWaterMark addWaterMark = new AddWaterMarkImpl();
		return addWaterMark.markImageByIcon(addWaterMarkBean);
	}
	
	/**
	 * @param addWaterMarkBean 文字水印
	 * @return
	 * @throws Exception
	 * @description 给图片添加文字水印
	 */
	public static String markImageByText(AddWaterMarkBean addWaterMarkBean)throws Exception{
		IAddWaterMark addWaterMark = new AddWaterMarkImpl();
		return addWaterMark.markImageByText(addWaterMarkBean);
	}
}
