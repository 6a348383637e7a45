/*
 * Converts documents to JPG page images by checking the extension and passing the file path to the
 * inherited conversion with the target "jpg". A fetched page comes back as one file bean, as a
 * cache address or as Base64 text. A stream input is first written to a file and then follows the
 * path route. No zip is unpacked here: the result page itself is the image, and a missing
 * cachePolicy is an error rather than a fallback to raw content.
 */
package com.welmerex.preview;

import com.welmerex.preview.bean.DocConvertParam;
import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;
import com.welmerex.preview.support.FileConvert;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * 转换文档为jpg图片
 * 
 * 
 */
public class FileToImage extends FileConvert {

	private static final Logger log = Logger.getLogger(FileToImage.class);

	public FileToImage(String dcsServiceUrl) {
		this.dcsServiceUrl = dcsServiceUrl;
	}

	/**
	 * 将输入流数据转换成JPG图片
	 * @param in 
	 * @param docConvertParam
	 * @return
	 */
	public FilePreviewResult convertToJpg(InputStream in, DocConvertParam docConvertParam) {
		 // The stream is written to a file first, so both overloads share the check below.
		 String filePath = writeToFile(in, docConvertParam);
		 return convertToJpg(filePath, docConvertParam);
		
	}
	
	
	public FilePreviewResult convertToJpg(String filePath, DocConvertParam docConvertParam) {
		// 检查文档类型
		 if (!"doc".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"docx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	               && !"ppt".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"pptx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	               && !"rtf".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"pdf".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	               && !"ceb".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"wps".equalsIgnoreCase(docConvertParam.getSrcFileExt()) 
	               && !"ett".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"dps".equalsIgnoreCase(docConvertParam.getSrcFileExt()) 
	               && !"dot".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"dotx".equalsIgnoreCase(docConvertParam.getSrcFileExt())) {
	           // Reached for any extension outside the twelve accepted ones, compared
	           // case-insensitively; a null extension also lands here.
	           throw new IllegalArgumentException("文档类型错误");
	       }
	       return doConvert(filePath, docConvertParam, docConvertParam.getSrcFileExt(), "jpg");
	}
	
	public FilePreviewResult getConvertedPage(String convertIdentifier, String fileMd5,	DocConvertParam docConvertParam) {
		
		return doGetConvertedPage(convertIdentifier, fileMd5, docConvertParam);
		
	}
	/**
	 * The result's page bean is returned directly, with no unpacking.
	 */
	public FileDataBean getFilesFromFilePreviewResult(FilePreviewResult filePreviewResult) throws Exception {
		return filePreviewResult.getFilePage();
	}

	/**
	 * 缓存分页图片并返回访问地址，未设置缓存对象时抛出异常
	 * @param filePreviewResult
	 * @return
	 * @throws Exception
	 */
	private String getPageUrl(FilePreviewResult filePreviewResult) throws Exception {
		
		if(cachePolicy == null){
			throw new Exception("未设置cachePolicy");
		}
		
		// The page bean is registered with the cache, and the returned address is logged along
		// with the file hash and page number.
		String pageUrl = cachePolicy.registerCache(filePreviewResult.getFilePage(), filePreviewResult);
		
		log.info("获取分页[fileMd5="+filePreviewResult.getFileMd5()+"][pagenum="+filePreviewResult.getCurrentPageNum()+"][url="+pageUrl+"]");
		
		return pageUrl;
	}


	/**
	 * 获取base64数据
	 */
	public String getPageBase64(FilePreviewResult filePreviewResult) throws Exception {
		// Page bytes come from memory or, when only a path is set, are read from that file on each
		// call.
		return FileConvert.base64(filePreviewResult.getFilePage().getData(), "UTF-8");
	}
	
}
