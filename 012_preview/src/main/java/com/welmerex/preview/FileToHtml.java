/*
 * Turns office documents into HTML previews by checking the source extension and passing a file
 * path to the inherited conversion. It also unpacks the zipped result into in-memory file beans. A
 * stream input is first written to a file, then takes the same path-based route. Converted output
 * is read from the zip named by the result page's data path. Each entry is extracted beside that
 * zip and loaded into a FileDataBean. The HTML page can then have its quoted resource names
 * swapped for cache addresses, after which the extracted files are deleted; the shared cachePolicy
 * field decides whether addresses or raw HTML text come back.
 */
package com.welmerex.preview;

import com.welmerex.preview.bean.DocConvertParam;
import com.welmerex.preview.bean.FileDataBean;
import com.welmerex.preview.bean.FilePreviewResult;
import com.welmerex.preview.support.FileConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 转换文档为html
 * 
 */
public class FileToHtml extends FileConvert {

	private static final Logger log = Logger.getLogger(FileToHtml.class);

	
	public FileToHtml(String dcsServiceUrl) {
		this.dcsServiceUrl = dcsServiceUrl;
	}
	/**
	 * 将输入流数据转换成html
	 * @param in 
	 * @param docConvertParam
	 * @return
	 */
	public FilePreviewResult convertToHtml(InputStream in, DocConvertParam docConvertParam) {

		// The stream goes to a file through the inherited writeToFile, so both overloads share the
		// extension check and the conversion below.
		String filePath = writeToFile(in, docConvertParam);
		return convertToHtml(filePath, docConvertParam);
	}
	
	public FilePreviewResult convertToHtml(String filePath, DocConvertParam docConvertParam) {
		// 检查文档类型
		 if (!"doc".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"docx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	                && !"xls".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"xlsx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	                && !"rtf".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"wps".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	                && !"dot".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"dotx".equalsIgnoreCase(docConvertParam.getSrcFileExt())
	                && !"ppt".equalsIgnoreCase(docConvertParam.getSrcFileExt()) && !"pptx".equalsIgnoreCase(docConvertParam.getSrcFileExt())) {
	            // Reached for any extension outside the ten accepted ones, compared
	            // case-insensitively so "DOCX" passes; a null extension also lands here because
	            // equalsIgnoreCase(null) is false.
	            throw new IllegalArgumentException("文档类型错误");
	        }
	        // The source extension and the target "html" go to the inherited doConvert; the file
	        // path is passed unchanged.
	        return doConvert(filePath, docConvertParam, docConvertParam.getSrcFileExt(), "html");
	}

	
	public FilePreviewResult getConvertedPage(String convertIdentifier, String fileMd5,	DocConvertParam docConvertParam) {
		
		return doGetConvertedPage(convertIdentifier, fileMd5, docConvertParam);
		
	}

	/**
	 * The extracted entries are returned without being deleted, so the caller owns the files on
	 * disk; the result is null when the result page has no data path.
	 */
	public List<FileDataBean> getFilesFromFilePreviewResult(FilePreviewResult filePreviewResult) throws Exception {
		// 压缩文件
		return getFilesFromZip(filePreviewResult);
	}
	
	/**
	 * 如果设置缓存对象，转换后文件会被缓存，并返回访问地址，否则返回文本html内容
	 * @param filePreviewResult
	 * @return
	 * @throws Exception
	 */
	private String getHtmlPage(FilePreviewResult filePreviewResult) throws Exception {
		String htmlBody = null;
		 List<FileDataBean> fileList = null;
		try {
			// 压缩文件
			fileList = getFilesFromZip(filePreviewResult);
			FileDataBean htmlFile = getHtmlFile(fileList);
			List<FileDataBean> subFile = getPageSubFile(fileList);
			
			// The page is decoded as UTF-8; each bean already holds its bytes in memory, so
			// deleting the files in finally does not empty it.
			htmlBody = new String(htmlFile.getData(),"UTF-8");
			
			if(cachePolicy == null){
				log.info("未设置cachePolicy，返回分页html原文本");
				return htmlBody;
			}
			
			cachePolicy.registerCache(htmlFile, filePreviewResult);
			
			for(FileDataBean fileDataBean:subFile){
				String imgAddr = cachePolicy.registerCache(fileDataBean,  filePreviewResult);
				// Only the exact quoted name is replaced, so "img/p1.png" in quotes becomes the
				// quoted address returned for that bean, while unquoted mentions stay as they are.
				htmlBody = htmlBody.replace("\""+fileDataBean.getFilename()+"\"", "\""+imgAddr+"\"");
			}
		} finally {
			// Runs on every exit, including the early raw-text return and exceptions, deleting
			// each extracted file and any parent folder left empty.
			removeTempFile(fileList);
		}
		return htmlBody;
		
	}
	
	
	/**
	 * 解析 zip文件
	 * 
	 * @param filePreviewResult
	 * @return
	 */
	private List<FileDataBean> getFilesFromZip(FilePreviewResult filePreviewResult) {
		List<FileDataBean> files = new ArrayList<FileDataBean>();
		String zipSourceFilePath = filePreviewResult.getFilePage().getDataFilePath();
		if (null == zipSourceFilePath) {
			return null;
		}
		ZipFile zipFile = null;
		try {
			// Backslashes become slashes so that lastIndexOf finds the folder: "C:\tmp\a\out.zip"
			// gives path "C:/tmp/a/", which is where the entries are extracted.
			zipSourceFilePath = zipSourceFilePath.replace("\\", "/");
			String path = zipSourceFilePath.substring(0, zipSourceFilePath.lastIndexOf("/") + 1);
			// Entry names inside the archive are decoded as GBK.
			zipFile = new ZipFile(zipSourceFilePath, "GBK");
			for (Enumeration<ZipEntry> e = zipFile.getEntries(); e.hasMoreElements();) {
				ZipEntry zipentry = e.nextElement();
				// A directory entry writes nothing: getFile creates the folders of each file.
				if (zipentry.isDirectory()) {
					continue;
				}
				files.add(getFile(zipFile, zipentry, path));
			}
		} catch (Exception e) {
			// Any failure is logged, and the entries collected so far are returned instead of the
			// exception being rethrown.
			log.error("读取压缩文档异常", e);
		} finally {
			if (null != zipFile) {
				try {
					zipFile.close();
				} catch (IOException e) {
					log.error("读取压缩文档异常", e);
				}
			}
		}
		return files;
	}
	
	/**
	 * The first entry whose name ends with ".html" (case-sensitive) is taken as the page; the
	 * result is null if there is none.
	 */
	private FileDataBean getHtmlFile(List<FileDataBean> files) {
		for (FileDataBean file : files) {
			if (file.getFilename().endsWith(".html")) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Returns a copy of the list minus every ".html" entry, leaving the resources the page refers
	 * to.
	 */
	private List<FileDataBean> getPageSubFile(List<FileDataBean> files) {
		List<FileDataBean> imagesFiles = new ArrayList<FileDataBean>();
		imagesFiles.addAll(files);
		for (FileDataBean file : files) {
			if (file.getFilename().endsWith(".html")) {
				imagesFiles.remove(file);
			}
		}
		return imagesFiles;
	}

	private void removeTempFile(List<FileDataBean> files) {
		if (files == null){
			return;
		}
		for (FileDataBean file : files) {
			file.removeFile();
		}
	}

	/**
	 * 读取压缩包里的文件
	 * 
	 * @param zipFile
	 * @param zipEntry
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private FileDataBean getFile(ZipFile zipFile, ZipEntry zipEntry, String path) throws Exception {
		String baseurl = getDefaultTempFilePath();
		String filePath = (path + zipEntry.getName());

		File file = new File(filePath);
		// An entry whose canonical location leaves path, such as "../x.html", is refused before
		// anything is written.
		if (!isInsideDirectory(file, path)) {
			throw new IOException("压缩包内文件路径非法: " + zipEntry.getName());
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// The contents are copied in 1 KB chunks and then read back into the bean, so its data
		// stays available after the file is removed.
		FileOutputStream out = new FileOutputStream(file);
		InputStream in = zipFile.getInputStream(zipEntry);
		byte[] by = new byte[1024];
		int c;
		while ((c = in.read(by)) != -1) {
			out.write(by, 0, c);
		}
		if (out != null) {
			out.flush();
			out.close();
		}
		if (in != null) {
			in.close();
		}

		FileDataBean fileDataBean = new FileDataBean();
		fileDataBean.setDataFilePath(filePath);
		fileDataBean.setFilename(zipEntry.getName());
		fileDataBean.setData(FileConvert.readBinaryFile(new File(filePath)));

		return fileDataBean;
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator keeps "/tmp/ab/x" from
	 * passing as inside "/tmp/a"; an empty dir means the working directory.
	 */
	private static boolean isInsideDirectory(File file, String dir) throws IOException {
		String base = new File(dir.length() == 0 ? "." : dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private static String getDefaultTempFilePath() throws URISyntaxException, UnsupportedEncodingException {
		return FileConvert.getTempDirPath();
	}

}
