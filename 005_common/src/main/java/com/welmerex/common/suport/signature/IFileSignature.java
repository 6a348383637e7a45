package com.welmerex.common.suport.signature;

/**
 * Signs a PDF page, a page image or both. Failures arrive as exceptions.
 */
public interface IFileSignature {
	/**
	 * 用于为文件提供签字
	 * 
	 * @param fileSignatureBean
	 * @return 签批结果,包含签批后文件的路径
	 * @throws Exception
	 */
	public FileSignatureResult processFileSignature(FileSignatureBean fileSignatureBean) throws Exception;
}
