/*
 * Builds and parses a framed byte message: a 64-byte header of four space-padded 16-character
 * fields (version string, then the byte lengths of the parameter body, the error text and the
 * attached file), followed by those three sections in that order. Parameters travel as name=value
 * lines ended by CRLF. Each value is Base64-encoded either by commons-codec or, when the request
 * carries a non-empty key, by a hand-written encoder that uses the key as its alphabet. When
 * parsing, the attachment can have leading bytes cut and can then be unzipped through a temporary
 * file. The temp directory is resolved once per instance and purged of old files by a background
 * thread. The request object supplies the charset, the key and these options for both directions.
 */
package com.welmerex.common.suport.weboffice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class WebOfficeImpl implements IWebOffice{
	private static Logger Log = Logger.getLogger(WebOfficeImpl.class);
	/**
	 * Temp directory resolved lazily by getTempPath and cached for the life of this instance; null
	 * until the first unzip.
	 */
	private String webofficetemp ;
	
	/**
	 * Serializes the request into one frame: the params are encoded first, every section length is
	 * measured in bytes of the request charset, and the output buffer is sized to the exact total.
	 * The error section is always empty here because its text stays blank, so its length field
	 * reads 0.
	 */
	@Override
	public byte[] generateWebOfficeReqEntity(WebOfficeReq webOfficeReq) {
		String charset = webOfficeReq.getCharset();
		String webOfficeReqData = generatWebofficeReqData(webOfficeReq, charset);
		String webOfficeError = "";
		String dBSTEPVersion = webOfficeReq.getdBSTEPVersion();
		byte[] webOfficeMsgFile = webOfficeReq.getWebOfficeMsgFile();
				
		// A null file counts as zero length and its section is skipped.
		int webOfficeFileSize = (webOfficeMsgFile == null)?0:webOfficeMsgFile.length;
		int headerLength = 64;
		int reqBodyLength = 0;
		int errorMessageLength = 0;
		int officeFileLength = 0;

		try {
			byte[] webOfficeReqBodyByte =webOfficeReqData.getBytes(charset);
			reqBodyLength = webOfficeReqBodyByte.length;
			errorMessageLength = webOfficeError.getBytes(charset).length;
			officeFileLength = webOfficeFileSize;
			ByteArrayOutputStream out = new ByteArrayOutputStream(headerLength+reqBodyLength
					+errorMessageLength+officeFileLength);
			StringBuffer sb = new StringBuffer();
			// Header fields go in fixed order: version, body length, error length, file length.
			// Each is cut or padded to 16 characters, e.g. length 120 becomes "120" plus 13
			// spaces.
			sb.append(formatHead(dBSTEPVersion));
			sb.append(formatHead(String.valueOf(reqBodyLength)));
			sb.append(formatHead(String.valueOf(errorMessageLength)));
			sb.append(formatHead(String.valueOf(officeFileLength)));
						
			// Only the first 64 header bytes are written, the four 16-character fields.
			out.write(sb.toString().getBytes(charset),0,headerLength);
			if (reqBodyLength > 0){
				out.write(webOfficeReqBodyByte);
			}
			
			if (errorMessageLength > 0){
				out.write(webOfficeError.getBytes(charset));
			}
			if (officeFileLength > 0){
				out.write(webOfficeMsgFile);
			}
			out.close();
			return out.toByteArray();
		} catch (Exception e) {
			// On failure the caller gets the exception text as UTF-8 bytes instead of a frame.
			webOfficeError+=(e.toString());
			return webOfficeError.getBytes(Charset.forName("UTF-8"));
		}
	}

	/**
	 * Reverses the frame layout: it reads the 64-byte header, then moves index through the
	 * parameter, error and file sections by their declared lengths, and treats whatever follows as
	 * extra data. Failures, such as a malformed length or a body shorter than the header claims,
	 * are logged and appended to the error message, and the partly filled response is still
	 * returned.
	 */
	@Override
	public WebOfficeRsp parseWebOfficeRspBody(WebOfficeReq webOfficeReq,
			byte[] rspBody) {
		WebOfficeRsp rsp = new WebOfficeRsp();
		String charset = webOfficeReq.getCharset();
		int headerLength = 64;
		int reqBodyLength = 0;

		int errorMessageLength = 0;
		int officeFileLength = 0;
		int otherBodyLength = 0;
		
		int index = 0;
					
		String webOfficeError = null;
		String headStr = null;
		byte[] webOfficeMsgFile = null;
	
		try {
			String webOfficeReqBody = null;
			index = 0;
			headStr = new String(rspBody,index,headerLength,charset);
			// Lengths sit in the second, third and fourth 16-character fields; trim drops the
			// padding before parsing.
			reqBodyLength = Integer.parseInt(headStr.substring(16, 31).trim());
			errorMessageLength = Integer.parseInt(headStr.substring(32, 47).trim());
			officeFileLength = Integer.parseInt(headStr.substring(48, 63).trim());
			index += headerLength;
			Map<String, String> webofficeRspParamMap = new HashMap<String, String>();
			if(reqBodyLength > 0){
				webOfficeReqBody = new String(rspBody, index, reqBodyLength,charset);
				// Each CRLF-separated line with an '=' after its first character maps name to
				// decoded value, using the same key rule as encoding. A line with no '=', or
				// starting with '=', is stored whole with an empty value. For example "id=MTIz"
				// with no key gives id to "123".
				String[] params = webOfficeReqBody.split("\r\n");
				for(String param : params){
					if(param.indexOf("=") > 0){
						webofficeRspParamMap.put(param.substring(0, param.indexOf("=")), 
								getDecodeValue(webOfficeReq.getBase64Key(), param.substring(param.indexOf("=") + 1),webOfficeReq.getCharset()));
					}else{
						webofficeRspParamMap.put(param, "");
					}
				}
			}
			index += reqBodyLength;	
			
			if(errorMessageLength > 0){
				webOfficeError = new String(rspBody, index, errorMessageLength,charset);
			}
			index += errorMessageLength;
			
			// Always allocated, so the attachment is an empty array rather than null when its
			// declared length is 0.
			webOfficeMsgFile = new byte[officeFileLength];
			if(officeFileLength > 0){
				for(int i=0;i<officeFileLength;i++){
					webOfficeMsgFile[i] = rspBody[index + i];
				}
			}
			index += officeFileLength;

			byte[] otherBody = null;
			// Trailing bytes are kept only when at least two remain past the file section; a
			// single leftover byte leaves otherBody null.
			if((rspBody.length > (index + 1))){
				otherBodyLength = rspBody.length - index;	
				otherBody = new byte[otherBodyLength];
				for(int i=0; i<otherBodyLength;i++ ){
					otherBody[i] = rspBody[index + i];
				}
			}			
			
			rsp.setRspParamBody(webOfficeReqBody);
			rsp.setRspParamMap(webofficeRspParamMap);
			// Drops cutByte leading bytes of the attachment, e.g. a 100-byte file with cutByte 16
			// keeps bytes 16 to 99. A cutByte above the file length gives a negative size, which
			// throws and ends in the catch below.
			if(webOfficeReq.getCutByte() > 0){
				int length = webOfficeMsgFile.length-webOfficeReq.getCutByte();
				byte[] dest=new byte[length];
				System.arraycopy(webOfficeMsgFile,webOfficeReq.getCutByte(),dest,0,length);
				webOfficeMsgFile = dest;
			}
			// Unzipping runs after the cut, on the remaining bytes.
			if(webOfficeReq.isUnzipAttachment()){
				webOfficeMsgFile = getDocContent(webOfficeMsgFile);
			}
			
			rsp.setAttachmentBody(webOfficeMsgFile);
			rsp.setOtherBody(otherBody);
		} catch (Exception e) {
			webOfficeError+=(e.toString());

			Log.error("获取weboffice数据失败", e);
			webOfficeMsgFile =null;
		}
		rsp.setErrorMessage(webOfficeError);
		return rsp;
	}
	
	/**
	 * Fixes a value to exactly 16 characters: longer input is truncated, and shorter input gets 16
	 * minus its length spaces appended, so "DBSTEP V3.0" (11 characters) gains 5.
	 */
	private String formatHead(String str) {
		if(str.length()>16) {
			return str.substring(0, 16);	
		}
		for (int i = str.length() + 1; i < 17; i++) {
			str = str.concat(" ");
		}
		return str;
	}
	
	/**
	 * Params are written in the map's iteration order, which for the request's LinkedHashMap is
	 * insertion order. Each line is name=encoded value followed by CRLF, and an empty map gives an
	 * empty body.
	 */
	public static String generatWebofficeReqData(WebOfficeReq webOfficeReq,String charset) {
		StringBuffer webOfficeReqData = new StringBuffer();
		for (String paramName : webOfficeReq.getReqParams().keySet()) {
			webOfficeReqData.append(paramName);
			webOfficeReqData.append('=');			
			webOfficeReqData.append(getEncodeValue(webOfficeReq.getBase64Key(), webOfficeReq.getReqParams().get(paramName),charset));
			webOfficeReqData.append("\r\n");
		}
		return webOfficeReqData.toString();
	}

	/**
	 * Uses the keyed decoder when the key is non-empty, otherwise standard Base64.
	 */
	public static String getDecodeValue(String base64Key, String paramValue,String charset){
		if(base64Key!=null && base64Key.length()>0){
			return deBase64(paramValue, base64Key,charset);
		}
		return deBase64(paramValue,charset);
	}
	
	/**
	 * Mirror of getDecodeValue, so both sides must share the same key for values to round-trip.
	 */
	public static String getEncodeValue(String base64Key, String paramValue,String charset){
		if(base64Key!=null && base64Key.length()>0){
			return base64(paramValue, base64Key,charset);
		}
		return base64(paramValue,charset);
	}	
	
	/**
	 * 获取后台返回的附件数据（解压后去掉前16个字节）
	 */
	public byte[] getDocContent(byte[] rspBody){
		// Writes the attachment to a temp zip, takes the extracted entry and strips its first 16
		// bytes; the temp file is deleted in finally whatever the outcome. Any failure is logged
		// and gives null, including the case where no entry was extracted, since building the
		// stream from a null docContent throws.
		byte[] resultContent = null;
		if(rspBody==null){
			Log.error("输入数据为空");
			return null;
		}
		// A random UUID in the name keeps concurrent calls from sharing a file.
		String tempFilePath = getTempPath()+"/"+UUID.randomUUID().toString()+"_"+"temp.zip";
		try{
			int headLength = 16;
			byte[] tempByte = new byte[headLength];
			byte[] docContent = null;
			ByteArrayInputStream byteArrayIs = new ByteArrayInputStream(rspBody);
			// Write errors are only logged, so a failed write shows up as a failed extraction.
			writeBinaryFile(tempFilePath, rspBody);
			//从zip压缩文件中提取文档内容
			docContent = extractDocFromZip(tempFilePath);
			
			byteArrayIs = new ByteArrayInputStream(docContent);
			//去掉前16个字节 
			byteArrayIs.read(tempByte,0,headLength);
			// available() is what is left after the skipped 16 bytes; content shorter than 16
			// bytes yields an empty array.
			int docLength = byteArrayIs.available();
			resultContent = new byte[docLength];
			byteArrayIs.read(resultContent,0,docLength);
		}catch(Exception e){
			Log.error(e.getMessage(),e);
		}finally{
			File file = new File(tempFilePath);
			if(file.exists())
				file.delete();
		}

		return resultContent;
	}
	
	/**
	 * 采用zip方式解压缩
	 */
	private byte[] extractDocFromZip(String zipTempFilePath){
		// docContent ends up with the bytes of the latest entry read. An exception is logged, and
		// whatever was read before it is returned, or null if nothing was.
		byte[] docContent = null;
		try {
			ZipFile zipFile = new ZipFile(zipTempFilePath);
			for (@SuppressWarnings("rawtypes")Enumeration enumeration = zipFile.getEntries(); enumeration.hasMoreElements();) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				docContent = getFile(zipFile, zipEntry);
				zipFile.close();
			}
		} catch (Exception e) {
			Log.error(e.getMessage(),e);
		} 
		return docContent;
	}
	
	/**
	 * zip压缩文件取得附件内容
	 * @param zipFile
	 * @param zipEntry
	 * @return
	 * @throws Exception
	 */
	private static byte[] getFile(ZipFile zipFile, ZipEntry zipEntry)throws Exception {
		// Copies the entry into memory in 1024-byte chunks until read returns -1.
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		InputStream in = zipFile.getInputStream(zipEntry);
		// 缓冲
		byte[] by = new byte[1024];
		int c;
		while ((c = in.read(by)) != -1) {
			// 将by中的数据，从0到c写到Out输出流中
			out.write(by, 0, c);
		}
		byte[] body = out.toByteArray();
		if (out != null) {
			out.flush();
			out.close();
		}
		if (in != null) {
			in.close();
		}
		return body;
	}
	
	/**
	 * Standard Base64 decode of the charset bytes, turned back into text with the same charset;
	 * null input or any failure yields an empty string.
	 */
	@SuppressWarnings("restriction")
	private static String deBase64(String src,String charset) {
		String result = "";
		if (src == null) {
			return result;
		}
		try {
			result = new String(Base64.decodeBase64(src.getBytes(charset)),charset);
		} catch (Exception e) {
			Log.error("base64解码异常!", e);
		}
		return result;
	}
		
	/**
	 * Keyed decoder: each group of four characters is mapped to their positions in base64Key and
	 * rebuilt into up to three bytes. Positions past the end of the input become 64, the padding
	 * mark, and characters absent from the key become 65. Positions 16,16,64,64 give
	 * ((16&63)<<2)+((16&48)>>4)=65 as one byte, and nothing more because the third position is 64.
	 */
	@SuppressWarnings("resource")
	private static String deBase64(String str, String base64Key,String charset) {
		if (null == base64Key || "".equals(base64Key)) {
			return deBase64(str,charset);
		}
		String result = "";
		if (str == null || str.length() == 0) {
			return result;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] encodeBytes = new byte[4];
		try {
			int i = 0;
			int j = 0;
			byte[] byteArray = str.getBytes(charset);
			for (;j < byteArray.length;) {
				for (i = 0; i <= 3; i++) {
					if (j >= byteArray.length) {
						encodeBytes[i] = 64;
					} else {
						// indexOf receives the byte widened to int, so a byte at or above 0x80
						// becomes negative and is not found.
						int k = base64Key.indexOf(byteArray[j]);
						if (k<0)
							k=65;
						encodeBytes[i] = (byte) k;
					}
					j++;
				}
				
				out.write((byte) (((encodeBytes[0] & 63) << 2) + ((encodeBytes[1] & 48) >> 4)));
				// The second and third bytes are emitted only when their source position is not
				// 64, so padding shortens the output.
				if (encodeBytes[2] != 64) {
					out.write((byte) (((encodeBytes[1] & 15) << 4) + ((encodeBytes[2] & 60) >> 2)));
					if (encodeBytes[3] != 64) {
						out.write((byte) (((encodeBytes[2] & 3) << 6) + (encodeBytes[3] & 63)));
					}
				}
			}
			result = out.toString(charset);

		} catch (Exception e) {
			Log.error("base64解码异常!", e);
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Exception e) {
					Log.error("流关闭异常！", e);
				}
			}
		}
		return result;
	}
	
	/**
	 * Standard Base64 encode via commons-codec; null gives an empty string and a failure returns
	 * the input unchanged.
	 */
	private static String base64(String src,String charset) {
		String result = "";
		if (src == null) {
			return result;
		}
		try {
			result = new String(Base64.encodeBase64(src.getBytes(charset)),charset);
		} catch (Exception e) {
			Log.error("base64编码异常!", e);
			result=src;
		}
		return result;
	}
	
	/**
	 * Keyed encoder: every three input bytes become four 6-bit positions that index base64Key,
	 * with 64 marking padding in a short final group, so the key needs at least 65 characters. For
	 * the single byte 0x41 the positions are (0x41&252)>>2=16, (0x41&3)<<4=16, 64, 64. A failure
	 * returns the input unencoded.
	 */
	@SuppressWarnings("resource")
	private static String base64(String str, String base64Key,String charset) {
		if (null == base64Key || "".equals(base64Key)) {
			return base64(str,charset);
		}
		String result = "";
		if (str == null || str.length() == 0) {
			return result;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte byte0;
		byte byte1;
		byte byte2;
		byte[] encodeBytes = new byte[4];
		try {
			int i = 0;
			byte[] byteArray = str.getBytes(charset);
			for (; i < byteArray.length;) {
				byte0 = byteArray[i++];
				encodeBytes[0] = (byte) ((byte0 & 252) >> 2);
				encodeBytes[1] = (byte) ((byte0 & 3) << 4);
				if (i < byteArray.length) {
					byte1 = byteArray[i++];
					encodeBytes[1] += (byte) ((byte1 & 240) >> 4);
					encodeBytes[2] = (byte) ((byte1 & 15) << 2);
					if (i < byteArray.length) {
						byte2 = byteArray[i++];
						encodeBytes[2] += (byte2 & 192) >> 6;
						encodeBytes[3] = (byte) (byte2 & 63);
					} else {
						encodeBytes[3] = 64;
					}
				} else {
					encodeBytes[2] = 64;
					encodeBytes[3] = 64;
				}
				for (int k = 0; k <= 3; k++) {
					// write keeps only the low byte of each key character.
					out.write(base64Key.charAt(encodeBytes[k]));
				}
			}
			result = out.toString(charset);
		} catch (Exception e) {
			Log.error("base64编码异常！", e);
			result=str;
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					Log.error("流关闭异常！", e);
				}
			}
		}
		return result;
	}	
    
    /** 
     * 通过流将一个二进制文件写入目标目录 
     *  
     * */  
    private static void writeBinaryFile(String filepath, byte[] content){  
        // Creates the parent directories when missing; file errors are logged rather than thrown,
        // and the stream is closed in finally.
        FileOutputStream fos = null;  
          
        try {  
            //建立File对象  
            File f = new File(filepath);  
            File fp = f.getParentFile();
            if(!fp.exists())fp.mkdirs();
            fos = new FileOutputStream(f);  
            fos.write(content);  
        } catch (FileNotFoundException e) {  
            Log.error("writeBinaryFile: FileNotFoundException! " + ( filepath!=null ? "FilePath: " + filepath: "" ));  
        } catch (IOException e) {  
            Log.error("writeBinaryFile: IO关闭异常");  
        }finally {  
            try {  
                if(fos!=null) fos.close();  
            } catch (IOException e) {  
                Log.error("FileOutputStream关闭异常");  
            }  
        }  
    }
    
       
    
    /**
     * Shared by all instances: the time of the last purge, starting at class load, so the first
     * purge waits 8 hours.
     */
    private static long lastclearfilecache = System.currentTimeMillis();
    
    /**
     * Resolves the temp directory once from the classpath root URL: '+' and %20 become spaces, the
     * first five characters are dropped, which removes a "file:" prefix, and backslashes become
     * slashes. Every call also checks the purge clock.
     */
    private String getTempPath(){
		if(webofficetemp==null){
		    try{
			String path = WebOfficeImpl.class.getResource("/").toString();
			path = path.replace("+", " ").replace("%20", " ");
			path = path.substring(5);
			path = path.replace("\\", "/");
			// root is the path of the grandparent of the classes directory, e.g.
			// /app/web/WEB-INF/classes/ gives /app/web.
			String root = new File(path).getParentFile().getParent();
			String exmobihome = System.getenv("EXMOBI_HOME");
			// With EXMOBI_HOME set, the directory lives under it at data/ms plus root plus
			// /weboffice; otherwise it is data/weboffice under the classpath root.
			if(null!=exmobihome){
			    exmobihome = exmobihome.endsWith("/")?exmobihome:exmobihome+"/";
			    webofficetemp = exmobihome + "data/ms/" + root + "/weboffice";
			}else{
			    webofficetemp = path + "data/weboffice";			    
			}
			if(!new File(webofficetemp).exists()){
			    new File(webofficetemp).mkdirs();
			}
		    }catch(Exception e){
			Log.error(e.getMessage(),e);
		    }
		}
		Log.info("临时文件保存目录："+webofficetemp);
		final String toclearpath = webofficetemp;
		// More than 8 hours (28,800,000 ms) since the last purge starts one background thread that
		// deletes directory entries last modified over an hour ago. The clock resets first, so
		// later calls do not start another thread.
		if(System.currentTimeMillis() - lastclearfilecache > 8*1000*60*60){
		    lastclearfilecache = System.currentTimeMillis();
		    new Thread(new Runnable(){
			@Override
			public void run() {
			    File file = new File(toclearpath);
			    if(file.exists()){
				File[] files = file.listFiles();
				if(null!=files){
				    for(File f : files){
					if(System.currentTimeMillis()-f.lastModified()>60*60*1000){
					    f.delete();
					}
				    }
				}
			    }
			}
		    }).start();
		}
		return webofficetemp;
    }
}
