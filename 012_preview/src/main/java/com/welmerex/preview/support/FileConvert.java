/*
 * Base class for previewing a document through a DCS conversion service. doConvert hashes the
 * source file and asks the DCS at /dcs/srcfile whether that MD5 is already stored, uploading the
 * file if not. It then requests one page through DocSupport.docConvert and fetches the first
 * returned page with sampleFile. doGetConvertedPage reuses the identifier from an earlier
 * conversion to fetch another page. dcsServiceUrl must be set before either call. Most errors are
 * reported in the returned FilePreviewResult rather than thrown, with result "-1" for local or
 * transport failures.
 */
package com.welmerex.preview.support;

import com.welmerex.preview.bean.DocConvertParam;
import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;
import com.welmerex.preview.cachepolicy.ICachePolicy;
import com.welmerex.preview.support.bean.DestDocAddr;
import com.welmerex.preview.support.bean.DocConvert;
import com.welmerex.preview.support.bean.DocFileConvertResponse;
import com.welmerex.preview.support.bean.GetConvertedDoc;
import com.welmerex.preview.support.bean.GetConvertedDocFileResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public abstract class FileConvert {
	
	/**
	 * DCS服务地址
	 */
	protected String dcsServiceUrl=null;
	
	/**
	 * 缓存策略
	 */
	protected ICachePolicy cachePolicy=null;

	/**
	 * Compared with the result code of both the convert and the get-converted responses.
	 */
	public static String CONVERT_RESULT_SUCCESS = "0";

	public static String CONVERT_RESULT_FILEEXPIRED = "211";
	
	private static final Logger log = Logger.getLogger(FileConvert.class);
	
	/**
	 * 文档转换方法
	 * @param filePath 源文档路径
	 * @param docConvertParam 转换参数
	 * @param srcDocType 源文档格式
	 * @param destDocType 目标文档格式
	 * @return
	 */
	protected FilePreviewResult doConvert(String filePath,DocConvertParam docConvertParam,String srcDocType,String destDocType)
	{
		// Runs before the try, so a null docConvertParam throws a NullPointerException out of the
		// method instead of yielding a "-1" result.
		log.info("开始转换文档[filePath="+filePath+"][pageNum="+docConvertParam.getPageNum()+"]"
				+"[zoom="+docConvertParam.getZoom()+"]");
		
		FilePreviewResult filePreviewResult=new FilePreviewResult();
		try {
			///////获取源文件在DCS中的路径////////////////////////////////////////////////////
			
			URI uri = new URI(dcsServiceUrl);
			
			String srcFileReqUrl = uri.getScheme()+"://"+ uri.getHost() + ":"
						+ uri.getPort() + "/dcs/srcfile";
			String fileMd5=getFileMd5(filePath);
			// 检查原文件是否已经存在dcs中，不存在则提交到dcs中
			String checkResult = "";
			// A failed existence query returns at once with result "-1" and no conversion attempt.
			try {
				checkResult = HttpUtilTool.checkSrcFileExistInDcs(srcFileReqUrl, fileMd5);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				log.info("查询预览源文档在DCS中是否存在失败，原因：请求DCS失败");
				filePreviewResult.setResult("-1");
				filePreviewResult.setMsg("DCS版本错误");
				return filePreviewResult;
			}
			JSONObject checkSrcFileJsonRsp = new JSONObject(checkResult);
			// A missing key or a non-string value throws. The outer catch turns that into "-1"
			// with the conversion-error message.
			String result = (String) checkSrcFileJsonRsp.get("result");
			String filepath = null;
			// Any answer other than fileexist, including an error answer, leads to an upload.
			if (!"fileexist".equals(result)) {
				// 文件不存在，提交原文件到DCS
				String postFileResult = "";
				try {
					// The digest is sent as form field filemd5, and the file part entry carries
					// the field name srcfile, the source type and the local path.
					List<String[]> strParams=new ArrayList<String[]>();
					String[] param=new String[]{"filemd5",fileMd5};
					strParams.add(param);
					
					List<String[]> fileParams=new ArrayList<String[]>();
					String[] fileParam=new String[]{"srcfile","temp",srcDocType,filePath};
					fileParams.add(fileParam);
					
					postFileResult = HttpUtilTool.postFile(srcFileReqUrl, strParams,fileParams);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					log.info("提交原文件到DCS失败");
					filePreviewResult.setResult("-1");
					filePreviewResult.setMsg("DCS版本错误");
					return filePreviewResult;
				}
				log.info("提交原文件到DCS成功");
				JSONObject postSrcFileJsonRsp = new JSONObject(postFileResult);
				result = (String) postSrcFileJsonRsp.get("result");
				// The stored path comes from the upload reply here, and from the existence reply
				// in the else branch.
				filepath = (String) postSrcFileJsonRsp.get("filepath");
			} else {
				filepath = (String) checkSrcFileJsonRsp.get("filepath");
			}
			String srcFileAddr=uri.getScheme()+"://"+ uri.getHost() + ":"+ uri.getPort()+"/dcs_file/"+filepath;
			// 调用DCS文件转换接口
			DocFileConvertResponse convertRsp=DocSupport.docConvert(dcsServiceUrl, setupDocConvert(srcFileAddr,srcDocType,destDocType,docConvertParam),fileMd5);
			
			/////设置返回的FilePreviewResult对象
			if(CONVERT_RESULT_SUCCESS.equals(convertRsp.getResult()))
			{
				filePreviewResult.setResult(convertRsp.getResult());
				filePreviewResult.setMsg(convertRsp.getMsg());
				filePreviewResult.setConvertIdentifier(convertRsp.getRequestIdentifier());
				// Start and end page are the same, so only the first address is used. An empty
				// address list throws, and the outer catch reports that as "-1".
				filePreviewResult.setFilePage(sampleFile(fileMd5,convertRsp.getDestDocAddr().get(0).getPageAddr()));
				// The current page is taken from the request, not from the DCS reply.
				filePreviewResult.setCurrentPageNum(docConvertParam.getPageNum());
				filePreviewResult.setTotalPageNum(convertRsp.getTotalPage());
				filePreviewResult.setFileMd5(fileMd5);
			}else{
				// On failure the DCS code and message are passed through unchanged.
				filePreviewResult.setResult(convertRsp.getResult());
				filePreviewResult.setMsg(convertRsp.getMsg());
				filePreviewResult.setConvertIdentifier(convertRsp.getRequestIdentifier());
			}
		} catch (Exception e) {
			// Any exception in the flow, including a failure in sampleFile, ends up as result
			// "-1".
			log.error(e.getMessage(), e);
			filePreviewResult.setResult("-1");
			filePreviewResult.setMsg("文档转换异常");
			return filePreviewResult;
		}
		return filePreviewResult;
	}
	
	/**
	 * Sets no total page count; the caller keeps the one from doConvert.
	 */
	protected FilePreviewResult doGetConvertedPage(String convertIdentifier,String fileMd5,DocConvertParam docConvertParam)
	{
		FilePreviewResult filePreviewResult=new FilePreviewResult();
		try {
			///////调用DCS获取已转换的页/////////////////////////////////////////////////////////////
			GetConvertedDocFileResponse getConvertedDocResponse=DocSupport.getConvertedDoc(dcsServiceUrl, setupConvertedDoc(convertIdentifier,docConvertParam),fileMd5);
			
			////////设置返回结果对象FilePreviewResult//////////////////////////////////////////////
			if(CONVERT_RESULT_SUCCESS.equals(getConvertedDocResponse.getResult()))
			{
				filePreviewResult.setResult(getConvertedDocResponse.getResult());
				filePreviewResult.setMsg(getConvertedDocResponse.getMsg());
				filePreviewResult.setConvertIdentifier(convertIdentifier);
				// As in doConvert, only the first returned page address is fetched.
				filePreviewResult.setFilePage(sampleFile(fileMd5,getConvertedDocResponse.getDestDocAddr().get(0).getPageAddr()));
				filePreviewResult.setCurrentPageNum(docConvertParam.getPageNum());
				filePreviewResult.setFileMd5(fileMd5);
			}else{
				filePreviewResult.setResult(getConvertedDocResponse.getResult());
				filePreviewResult.setMsg(getConvertedDocResponse.getMsg());
				filePreviewResult.setConvertIdentifier(convertIdentifier);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			filePreviewResult.setResult("-1");
			filePreviewResult.setMsg("文档转换异常");
			return filePreviewResult;
		}
		return filePreviewResult;
	}
	
	/**
	 * 获取文件的Md5值
	 * @param filePath
	 * @return
	 */
	protected String getFileMd5(String filePath)
	{
		// Reads the whole file into memory to hash it.
		byte[] fileByte=FileConvert.readBinaryFile(new File(filePath));
		return DigestUtils.md5Hex(fileByte);
	}
	
	/**
	 * 准备转换文档数据对象
	 * @param srcFileAddr
	 * @param srcDocType
	 * @param desDocType
	 * @param docConvertParam
	 * @return
	 */
	protected DocConvert setupDocConvert(String srcFileAddr,String srcDocType,String desDocType,
			DocConvertParam docConvertParam)
	{
		DocConvert docConvert=new DocConvert();
		//源文件地址
		docConvert.setSrcDocAddr(srcFileAddr);
		//计算校验值（源文件地址+转换后的文件格式+dcs）
		String checkKeyStr=srcFileAddr+desDocType+"dcs";
		docConvert.setCheckKey(DigestUtils.md5Hex(checkKeyStr.getBytes(Charset.forName("UTF-8"))));
		docConvert.setSrcDocType(srcDocType);
		docConvert.setDestDocType(desDocType);
		//转换参数配置
		com.welmerex.preview.support.bean.DocConvertParam param=new com.welmerex.preview.support.bean.DocConvertParam();
		// Setting start and end to the same page asks the DCS for exactly one page.
		param.setStartPage(docConvertParam.getPageNum());
		param.setEndPage(docConvertParam.getPageNum());
		param.setZoom(docConvertParam.getZoom());
		docConvert.setDocConvertParams(param);
		
		return docConvert;
	}
	
	/**
	 * 准备获取已转换文档对象
	 * @param convertIdentifier
	 * @param docConvertParam
	 * @return
	 */
	protected GetConvertedDoc setupConvertedDoc(String convertIdentifier,DocConvertParam docConvertParam)
	{
		GetConvertedDoc getConvertedDoc=new GetConvertedDoc();
		//校验值（文件标识+dcs）
		getConvertedDoc.setCheckKey(DigestUtils.md5Hex((convertIdentifier+"dcs").getBytes(Charset.forName("UTF-8"))));
		//转换参数配置
		com.welmerex.preview.support.bean.DocConvertParam param=new com.welmerex.preview.support.bean.DocConvertParam();
		param.setStartPage(docConvertParam.getPageNum());
		param.setEndPage(docConvertParam.getPageNum());
		param.setZoom(docConvertParam.getZoom());
		getConvertedDoc.setDocConvertParams(param);
		
		getConvertedDoc.setRequestIdentifier(convertIdentifier);
		
		return getConvertedDoc;
	}
	
	/**
	 * 抓取转换后的分页
	 * @param fileMd5 源文件Md5值
	 * @param fileAddr 分页地址
	 * @return
	 * @throws Exception 调用DCS响应错误
	 */
	protected FileDataBean sampleFile(String fileMd5,String fileAddr) throws Exception {
		log.info("抓取文档分页，地址："+fileAddr);
		FileDataBean file=new FileDataBean();
		
		// For http and https the page is downloaded to a local file, loaded into memory, and named
		// by the last path segment.
		if(fileAddr.startsWith("http://") || fileAddr.startsWith("https://"))
		{
			try {
				String filePath=HttpUtilTool.sampleFile(fileAddr,fileMd5);
				file.setDataFilePath(filePath);
				file.setData(readBinaryFile(new File(filePath)));
				file.setFilename(fileAddr.substring(fileAddr.lastIndexOf("/")+1));
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// Wraps any download or read failure in a new Exception; the original exception is
				// only logged.
				throw new Exception("向DCS请求预览分页文件异常，DCS响应错误，"+e.getMessage());
			}
		}
		else if(fileAddr.startsWith("file://"))
		{
			file.setDataFilePath(fileAddr.substring("file://".length()));
			file.setFilename(fileAddr.substring(fileAddr.lastIndexOf('/')+1));
		}
		else
		{
			// Any other scheme is rejected, and the caller's catch turns it into "-1".
			throw new Exception("DCS返回的分页地址无法抓取：" + fileAddr);
		}

		return file;
	}
	
	private void setCachePolicy(ICachePolicy cachePolicy)
	{
		this.cachePolicy = cachePolicy;
	}
	
	/** 
     * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件。 
     */  
    public static byte[] readBinaryFile(File f) {  
        // Returns null on any failure, so callers must handle a null array.
        RandomAccessFile raf=null;  
        byte[] b=null;  
        try {  
            raf = new RandomAccessFile(f,"r");  
            // The length is cast to int, so a file longer than Integer.MAX_VALUE bytes gives a
            // wrong or negative size. A negative size is caught by the generic handler and yields
            // null.
            b=new byte[(int)raf.length()];  
            raf.read(b);  
        } catch (FileNotFoundException e) {  
        	log.error("读取文件不存在",e);  
        	return null;
        } catch(Exception e){  
        	log.error("读取文件异常",e);  
        	return null;
        }finally{  
            // The file is closed in every case; a close failure is only logged.
            if(raf!=null){  
                try {  
                    raf.close();  
                } catch (IOException e) {  
                	log.error("RandomAccessFile关闭异常",e);
                }  
            }  
        }  
        return b;  
    }
    
    protected String writeToFile(InputStream in,DocConvertParam docConvertParam)  
    {  
    	// Example: with extension docx the result is the temp directory followed by a random UUID
    	// and .docx.
    	String filePath=FileConvert.getTempDirPath()+UUID.randomUUID().toString()+"."+docConvertParam.getSrcFileExt();
    	log.info("保存为临时文件："+filePath);
    	  
        FileOutputStream out=null;  
        try {  
            // Comparing canonical paths requires the target to sit directly in the temp directory.
            // An extension containing path segments fails this check, and the IOException is
            // caught and logged below.
            File tempDir = new File(FileConvert.getTempDirPath()).getCanonicalFile();
            File target = new File(filePath).getCanonicalFile();
            if (!tempDir.equals(target.getParentFile())) {
                throw new IOException("文件路径超出临时目录：" + filePath);
            }
            out = new FileOutputStream(target);  
            // Copies in 1 KB chunks until read returns -1. The input stream is not closed here.
            byte[] tempbyte = new byte[1024];  
            int len = 0;  
            while ((len = in.read(tempbyte)) != -1) {  
                out.write(tempbyte, 0, len);  
            }  
            out.flush();  	  
        } catch (Exception e) {  
        	log.error(e.getMessage(), e);  
        } finally {  
            // Errors from close are ignored.
            if (null != out) {  
                try {  
                    out.close();  
                } catch (IOException e) {  
                }  
            }
        }
        // The path is returned even when the check or the write failed, so the file may be missing
        // or partial.
        return filePath;
    }
    
    public static String getTempDirPath()
	{
		// 获取类所在的路径
    	String tempPath = FileConvert.class.getClassLoader().getResource("").getPath().replace("\\", "/");
		// Example: /srv/tomcat/webapps/app/WEB-INF/classes/ becomes /srv/tomcat/webapps/app/,
		// whose parent gives /srv/tomcat/webapps/data/common/temp/.
		String baseurl = tempPath.replace("+", " ").replace("%20", " ").replace("WEB-INF/classes/", "");
		// 获取应用目录的上级目录路径
		File f = new File(baseurl);
		String preBaseurl = f.getParentFile().getPath().replace("\\", "/");
		// 获取文件存储目录的路径
		preBaseurl = preBaseurl + "/data/common/temp/";
		File file = new File(preBaseurl);
		// The directory is created on first use, and every call checks it again.
		if (!file.exists()) {
			file.mkdirs();
		}
		return preBaseurl;
	}
    
	/**
	 * base64编码
	 * @param src
	 * @param charset
	 * @return
	 */
	protected static String base64(byte[] src,String charset)
	{
		String result = "";
		// Null input gives an empty string. An unknown charset is logged and also gives an empty
		// string.
		if (src == null)
		{
			return result;
		}
		try
		{
			result = new String(Base64.encodeBase64(src), charset);
		}
		catch (Exception e)
		{
			log.error("base64编码异常!", e);				
		}
		return result;
	}
}
