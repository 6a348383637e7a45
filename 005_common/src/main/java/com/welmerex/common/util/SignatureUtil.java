/*
 * Signs a file by passing the bean to a new FileSignatureImpl on each call and returning its
 * FileSignatureResult; any exception from it reaches the caller unchanged.
 */
package com.welmerex.common.util;

import com.welmerex.common.suport.signature.FileSignatureBean;
import com.welmerex.common.suport.signature.FileSignatureImpl;
import com.welmerex.common.suport.signature.FileSignatureResult;

/**
 * 文件电子签章助手工具类
 */
public class SignatureUtil {

	/**
	 * 对文件进行电子签章
	 * @param fileSignatureBean
	 * @return
	 * @throws Exception
	 */
	public static FileSignatureResult toSignature(FileSignatureBean fileSignatureBean) throws Exception {
		FileSignatureImpl fileSignatureImpl = new FileSignatureImpl();
		return fileSignatureImpl.processFileSignature(fileSignatureBean);
	}

}
