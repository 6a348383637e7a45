package com.welmerex.common.suport.watermark;

/**
 * Text and icon watermarking share one bean, and both methods return a String.
 */
public interface IAddWaterMark {
	/**
	 * 用于为文件提供水印文字
	 * 
	 * @param addWaterMarkBean
	 * @return
	 * @throws Exception
	 */
	public String markImageByText(AddWaterMarkBean addWaterMarkBean) throws Exception;

	/**
	 * 用于为文件提供图片水印
	 * 
	 * @param addWaterMarkBean
	 * @return
	 * @throws Exception
	 */
	public String markImageByIcon(AddWaterMarkBean addWaterMarkBean) throws Exception;
}
