/*
 * Extracts, reads, creates and extends zip archives with the Ant zip classes, which accept a
 * file-name encoding; where a method takes one, a null or empty encoding falls back to the default
 * constructor or setting. unZip routes every entry name through getEntryPath, which keeps output
 * inside the target folder, before unzip writes the bytes. getFileByFileName and getFile(path)
 * scan the entries for a match and load it through the private getFile, returning null on a miss
 * or an error. zipFile and addFileToZip gather their sources with getAllFileByDir.
 */
package com.welmerex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 解压缩工具类<br>
 */
public class ZipUtil {

	private static Logger logger = Logger.getLogger(ZipUtil.class);

	/**
	 * @param zipfile zip文件
	 * @param targetpath 解压文件位置
	 * @param encode 编码
	 * @throws Exception IO读写异常
	 * @description 将文件解压到指定路径
	 */
	public static void unZip(String zipfile, String targetpath, String encode) throws Exception {
		ZipFile zipFile=null;
		if(null!=encode&&!"".equals(encode)) {
			zipFile = new ZipFile(zipfile, encode);
		} else {
			zipFile = new ZipFile(zipfile);
		}
		ZipEntry zipEntry = null;
		Enumeration<?> e = zipFile.getEntries();   
		try {
			while(e.hasMoreElements()) { 
				zipEntry = (ZipEntry)e.nextElement();   
				// Directory entries are only created as folders, and file entries are written by
				// unzip.
				if(zipEntry.isDirectory()){
					new File(getEntryPath(targetpath,zipEntry.getName())).mkdirs();
				} else {
					unzip(getEntryPath(targetpath, zipEntry.getName()), zipFile, zipEntry);
				}   
			}
		} finally {
			// The archive is closed even when an entry fails, and the failure still reaches the
			// caller.
			if(null!=zipFile) {
				zipFile.close();
			}
		}
	}

	/**
	 * @param unzippath 压缩文件解压到具体的目标保存路径，包含文件名
	 * @param zipFile 已打开的zip文件
	 * @param zipEntry 已打开的zip文件下的一个条目
	 * @throws Exception IO读写异常
	 * @description 压缩文件中一个目标条目解压到指定保存路径
	 */
	private static void unzip(String unzippath, ZipFile zipFile, ZipEntry zipEntry) throws Exception {

		FileOutputStream out = null;
		InputStream in = null;
		File f = new File(unzippath);
		File fp = f.getParentFile();
		// Missing parent folders are made here, so a file entry that comes before its directory
		// entry, or has none, still extracts.
		if (!fp.exists()) {
			fp.mkdirs();
		}
		try {
			out = new FileOutputStream(f);
			in = zipFile.getInputStream(zipEntry);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}finally {
			if(null != out) {
				out.flush();
				out.close();
			}
			if(null != in) {
				in.close();
			}
		}
		
	}
	
	/**
	 * @param zipFile 已打开的zip文件
	 * @param zipEntry 已打开的zip文件下的一个条目
	 * @return 文件流	
	 * @throws Exception IO读写异常
	 * @description 将zip文件中一个目标条目解压成文件流返回给客户端
	 */
	private static byte[] getFile(ZipFile zipFile, ZipEntry zipEntry) throws Exception {
		// The whole entry is buffered in memory, so the returned array holds the complete
		// uncompressed content.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = zipFile.getInputStream(zipEntry);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		byte[] body = out.toByteArray();
		if(out != null) {
			out.flush();
			out.close();
		}
		if(in != null){
			in.close();
		}
		return body;
	}
	
	/**
	 * @param zipFilePath zip文件路径
	 * @param filename 文件名
	 * @param encode 编码
	 * @return 文件流
	 * @description 与参数filename条目同名的文件解压成文件流返回给客户端
	 */
	public static byte[] getFileByFileName(String zipFilePath, String filename, String encode) {
		byte[] body = null;
		ZipFile zipfile = null;
		try {
			if(null!=encode&&!"".equals(encode)) {
				zipfile = new ZipFile(zipFilePath, encode);
			} else {
				zipfile = new ZipFile(zipFilePath);
			}
			Enumeration<ZipEntry> enus = zipfile.getEntries();
			while (enus.hasMoreElements()) {
				ZipEntry zipEntry = enus.nextElement();
				// Backslashes become slashes, and the "/" prefix makes the match whole-segment:
				// filename a.xml matches conf/a.xml or a.xml but not conf/ba.xml. The first match
				// wins.
				String tempname = zipEntry.getName().replace("\\", "/");
				if (tempname.endsWith("/" + filename)|| tempname.equals(filename)) {
					body = getFile(zipfile, zipEntry);
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing archive or a bad encoding, is logged and leaves body
			// null.
			logger.error(e.getMessage(), e);
		}finally {
			if(null != zipfile) {
				try {
					zipfile.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return body;
	}
	
	/**
	 * @param zipFilePath zip文件路径
	 * @param path 条目在zip文件中的完整路径
	 * @param encode 编码
	 * @return 文件流，未找到时返回null
	 * @description 将路径与参数path一致的条目解压成文件流返回
	 */
	public static byte[] getFile(String zipFilePath, String path, String encode) {
		byte[] body = null;
		ZipFile zipfile = null;
		try {
			if(null!=encode&&!"".equals(encode)) {
				zipfile = new ZipFile(zipFilePath, encode);
			} else {
				zipfile = new ZipFile(zipFilePath);
			}
			Enumeration<ZipEntry> enus = zipfile.getEntries();
			path = path.replace("\\", "/");
			while (enus.hasMoreElements()) {
				ZipEntry zipEntry = enus.nextElement();
				if(zipEntry.getName().replace("\\", "/").equals(path)) {
					body = getFile(zipfile, zipEntry);
					break;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}finally {
			if(null != zipfile) {
				try {
					zipfile.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return body;
	}

	/**
	 * @param path 文件路径
	 * @param filename 文件名
	 * @return 文件绝对路径	
	 * @description 返回文件完整绝对路径信息
	 */
	private static String getPath(String path, String filename) {
		// Joins with exactly one slash: path C:\a and filename \b.txt give C:/a/b.txt.
		path = path.replace('\\', '/');
		filename = filename.replace('\\', '/');
		if (!path.endsWith("/")) {
			path += "/";
		}
		if (filename.startsWith("/")) {
			filename = filename.substring(1);
		}
		return path + filename;
	}

	/**
	 * @param targetpath 解压文件位置
	 * @param entryName 条目名称
	 * @return 条目解压后的路径
	 * @throws IOException 条目路径不在解压位置之下
	 * @description 返回条目解压后的路径，并确认其位于解压位置之下
	 */
	private static String getEntryPath(String targetpath, String entryName) throws IOException {
		String entryPath = getPath(targetpath, entryName);
		// Both paths are canonicalised, which resolves "..". With target /tmp/out and entry ../x,
		// the entry resolves to /tmp/x, fails the prefix test below and throws.
		File base = new File(getPath(targetpath, "")).getCanonicalFile();
		File entry = new File(entryPath).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// The target folder itself passes, as does anything under it. Appending the separator
		// stops a sibling such as /tmp/outer from passing as inside /tmp/out.
		if (!entry.equals(base) && !entry.getPath().startsWith(basePath)) {
			throw new IOException("zip entry is outside the target folder: " + entryName);
		}
		return entryPath;
	}
	
	/**
	 * 为指定目录创建一个zip文件
	 * @param source 源目录
	 * @param zippath 生成zip文件全路径
	 * @param isRoot 是否包含根目录
	 * @param encode 编码，可为空
	 * @throws IOException IO读写异常
	 */
	public static void zipFile(String source, String zippath, boolean isRoot, String encode) throws IOException {
		File f = new File(source);
		String basedir = f.getPath();
		basedir = basedir.replace("\\", "/");
		// Entry names are cut from this offset. For source /data/src the offset is 10, so
		// /data/src/a/b.txt becomes a/b.txt; with isRoot it drops by 4 to 6, giving src/a/b.txt.
		int baselength = basedir.length() + 1;
		if(isRoot) {
			baselength = baselength - (f.getName().length() + 1);
		}
		FileOutputStream fos = new FileOutputStream(zippath);
		ZipOutputStream zos = new ZipOutputStream(fos);
		if(null != encode && !encode.isEmpty()) {
			zos.setEncoding(encode);
		}
		Set<File> fs = getAllFileByDir(source);
		// The set has no order, so a directory entry may be written after the files inside it.
		for(File ff : fs) {
			ZipEntry ze = null;
			if(ff.isDirectory()) {
				// Directory entries need a trailing slash to be read back as directories.
				String filepath = ff.getPath().replace("\\", "/") + "/";
				filepath = filepath.substring(baselength);
				if(!filepath.endsWith("/")) {
					filepath += "/";
				}
				ze = new ZipEntry(filepath);
				zos.putNextEntry(ze);
			} else {
				String filepath = ff.getPath().replace("\\", "/").substring(baselength);
				ze = new ZipEntry(filepath);
				byte[] bs = IoUtil.readBinaryFile(ff.getPath());
				// A file whose bytes come back null is left out of the archive.
				if(null != bs) {
					ze.setSize(bs.length);
					ze.setTime(System.currentTimeMillis());
					zos.putNextEntry(ze);
					zos.write(bs);
					zos.flush();
				}
				
			}
			
		}
		// closeEntry finishes the last entry before the stream writes the archive's central
		// directory on close.
		zos.closeEntry();
		zos.close();
	}
	
	public static void addFileToZip(String zipfile, String addFile, String addPath, String encode) throws IOException {
		// The new archive is built as temp.zip beside the original, so an existing temp.zip there
		// is overwritten.
		String temppath = new File(zipfile).getParent() + "/temp.zip";
	    try{
	        // One 4 MB buffer is shared by every copy loop below.
	        byte[] BUFFER = new byte[1024 * 1024 * 4];
	        ZipFile war=null;
	        if(null!=encode&&!"".equals(encode)) {
				war = new ZipFile(zipfile, encode);
			} else {
				war = new ZipFile(zipfile);
			}
	        ZipOutputStream append = new ZipOutputStream(new FileOutputStream(temppath));
	        if(null != encode && !encode.isEmpty()) {
	        	append.setEncoding(encode);
			}
	        //先把原文件下的文件和目录加入拷贝
	        Enumeration<?> entries = war.getEntries();
	        while(entries.hasMoreElements()){
	             ZipEntry e =(ZipEntry)entries.nextElement();
	            // Each original entry object is reused, so its name and stored attributes carry
	            // over unchanged.
	            append.putNextEntry(e);
	            if(!e.isDirectory()){
	                 InputStream iput = war.getInputStream(e);
	                int byRead = 0;
	                 while((byRead = iput.read(BUFFER)) != -1){
	                    append.write(BUFFER, 0, byRead);
	                 }
	                 iput.close();
	             }
	            append.closeEntry();
	        }
	        //加入现补充文件和目录至新的压缩文件里面
	        if(new File(addFile).isFile()) {
	        	ZipEntry e = new ZipEntry(addPath);
		        append.putNextEntry(e);
		        InputStream iput = new FileInputStream(addFile);
			    int byRead = 0;
			    while((byRead = iput.read(BUFFER)) != -1){
		            append.write(BUFFER, 0, byRead);
				}
		        iput.close();
	        } else {
	        	Set<File> fs = getAllFileByDir(addFile);
	        	for(File f : fs) {
	        		String basepath = new File(addFile).getPath();
	        		String filepath = f.getPath();
	        		// Example: with addFile /in/dir, file /in/dir/x/y.txt and addPath lib/, this
	        		// gives lib//x/y.txt, which the next line turns into lib/x/y.txt.
	        		String abpath = addPath + filepath.substring(basepath.length());
	        		abpath = abpath.replaceAll("\\\\", "/").replaceAll("//", "/");
	        		if(f.isFile()) {
	        			ZipEntry e = new ZipEntry(abpath);
	        			append.putNextEntry(e);
	    		        InputStream iput = new FileInputStream(f);
	    			    int byRead = 0;
	    			    while((byRead = iput.read(BUFFER)) != -1){
	    		            append.write(BUFFER, 0, byRead);
	    				}
	    		        iput.close();
	        		} else {
	        			if(!abpath.endsWith("/")) {
	        				abpath += "/";
	        			}
	        			ZipEntry e = new ZipEntry(abpath);
	        			append.putNextEntry(e);
	        		}
	        	}
	        }
	        // Both archives are closed before the original is deleted and temp.zip is renamed over
	        // it, so the renamed file is complete.
	        append.closeEntry();
	        war.close();
	        append.close();
	        //刪除原文件 移动压缩文件名成原文件名
	        new File(zipfile).delete();
	        new File(temppath).renameTo(new File(zipfile));
	      } catch (Exception e) {
	        e.printStackTrace();
	        // Any failure is rethrown as an IOException naming the archive, with the cause kept.
	        throw new IOException("向压缩文件加入文件失败：" + zipfile, e);
		}
	}
	
	
	/**
	 * @param filepath 文件路径
	 * @return 文件列表
	 * @description 获取指定目录下的所有文件
	 */
	private static Set<File> getAllFileByDir(String filepath) {
		// Recursively collects the directory itself and every file and subdirectory beneath it. A
		// path that is not a directory yields a set holding only that path.
		Set<File> fs = new HashSet<File>();
		File f = new File(filepath);
		if(f.isDirectory()) {
			File[] fsz = f.listFiles();
			for(int i = 0; i < fsz.length; i++ ) {
				fs.addAll(getAllFileByDir(fsz[i].getPath()));
			}
			fs.add(f);
		}  else {
			fs.add(f);
		}
		return fs;
	}
	
}
