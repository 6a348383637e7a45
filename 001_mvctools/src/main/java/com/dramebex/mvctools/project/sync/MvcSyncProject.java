/*
 * Maps a workspace project onto its deployment folder, <server
 * path>/apache-tomcat/webapps/<project name>. WebContent maps to the root of that folder and build
 * maps to its WEB-INF. A full sync deletes the deployment folder and copies both trees again,
 * using one filter for top-level entries and another inside subtrees. Single-resource sync
 * rewrites a resource's path prefix, then copies or deletes that one file or folder.
 */
package com.dramebex.mvctools.project.sync;

import com.dramebex.mvctools.MvcActivator;
import com.dramebex.mvctools.utils.FileTools;
import com.dramebex.mvctools.utils.FileUtil;
import com.dramebex.mvctools.utils.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class MvcSyncProject {

	//工程根目录
	private String projectDir;

	private String serverDir;

	//加密库根目录
	private String encrypLibDir;

	private String clientDir;
	
	private IProject project;

	public MvcSyncProject(IProject project) {
		this.project = project;
		// The absolute project location on disk is the prefix that gets swapped for the server
		// folder when paths are mapped.
		this.projectDir = project.getLocation().toOSString();
		// With the server path "/srv" and a project "demo", this is
		// "/srv/apache-tomcat/webapps/demo". When the plug-in is stopped the base is "", so the
		// path is relative.
		this.serverDir = MvcActivator.getBaseServer() + File.separator + "apache-tomcat" + File.separator + "webapps" + File.separator + project.getName();
	}

	public String getServerDir() {
		return this.serverDir;
	}

	public String getEncrypLibDir() {
		return this.encrypLibDir;
	}

	/**
	 * 检查项目信息是否合乎规则
	 * 
	 * @return
	 */
	public boolean checkProjectvalidate() {
		
		return true;
	}


	/**
	 * Applied inside copied subtrees. It rejects names that start with "maxml" and end with "xsd",
	 * names beginning with a dot, "adapt.jsp", and any name or parent path that contains ".svn".
	 * For example, "maxml-2.0.xsd" is rejected and "index.jsp" is kept.
	 */
	private FilenameFilter childFilenameFilter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return (!(name.startsWith("maxml") && name.endsWith("xsd"))
					&& !name.startsWith(".") && !"adapt.jsp"
					.equals(name)) && name.indexOf(".svn")==-1 && dir.getAbsolutePath().indexOf(".svn")==-1;
		}
	};

	/**
	 * Applied to the direct children of WebContent and build. It rejects dot names, "bin",
	 * "agileadapt.tld" and anything related to ".svn".
	 */
	FilenameFilter filenameFilter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return (!name.startsWith(".") && !"bin".equals(name)
					&& !"agileadapt.tld".equals(name)) && name.indexOf(".svn")==-1 && dir.getAbsolutePath().indexOf(".svn")==-1;
		}
	};
	
	/**
	 * 同步移除服务器目录所有内容
	 */
	public void syncRemoveMvcServerAllFiles() {
		FileTools.deleteDirectory(this.serverDir);
	}

	/**
	 * 同步服务器目录所有内容
	 */
	public void syncAddMvcServerAllFiles() {
		//循环删除目录下所有文件
		syncRemoveMvcServerAllFiles();
		
		try {
			//copy WebContent下所有文件到目标服务器目录
			FileTools.copyDirectiory(
					new File(this.projectDir + File.separator + "WebContent").listFiles(filenameFilter), this.serverDir,
					childFilenameFilter, true);
			
			//copy build classes下所有文件到目标服务器目录
			FileTools.copyDirectiory(
					new File(this.projectDir + File.separator + "build").listFiles(filenameFilter), this.serverDir + File.separator + "WEB-INF",
					childFilenameFilter, true);
		} catch (IOException e) {
			// The error is logged and not rethrown. If the WebContent copy throws, the build copy
			// is skipped.
			LogUtil.exceptionLog(e);
		}
	}

	/**
	 * 同步文件至服务器目录
	 * 
	 * @param resource
	 */
	public void syncAddFileToServer(IResource resource) {
		MvcServerConsoleLog.log("添加文件=====>" + resource.getName());
		String targetLocation = null;
		String location = resource.getLocation().toOSString();

		// The match checks "<name><sep>build" anywhere in the path, but only the full projectDir
		// prefix is replaced. For example, /ws/demo/WebContent/js/a.js becomes
		// /srv/apache-tomcat/webapps/demo/js/a.js. The build folder is tested first.
		if (location.indexOf(this.project.getName()+ File.separator + "build") != -1) {
			targetLocation = location.replace(this.projectDir
					+ File.separator + "build", this.serverDir
					+ File.separator + "WEB-INF");
		} else if (location.indexOf(this.project.getName()	+ File.separator + "WebContent") != -1) {
			targetLocation = location.replace(this.projectDir
					+ File.separator + "WebContent", this.serverDir);
		} else {
			// Resources outside both the build and WebContent folders are ignored.
			return;
		}
		MvcServerConsoleLog.log("添加文件=====>location:" + location);
		MvcServerConsoleLog.log("添加文件=====>targetLocation:" + targetLocation);
		
		// Only files are copied, and dot files are skipped, matching the filters used for a full
		// sync.
		if (resource instanceof IFile && !resource.getName().startsWith(".")) {
			syncCopyFileToServer(resource, new File(
					location), new File(targetLocation));
		}
	}

	/**
	 * 删除服务器目录文件信息
	 * 
	 * @param resource
	 */
	public void syncRemoveFileFromServer(IResource resource) {
		MvcServerConsoleLog.log("删除文件=====>" + resource.getName());
		String targetLocation = null;
		String location = resource.getLocation().toOSString();
		
		if (location.indexOf(this.project.getName()+ File.separator + "build") != -1) {
			targetLocation = location.replace(this.projectDir
					+ File.separator + "build", this.serverDir
					+ File.separator + "WEB-INF");
		} else if (location.indexOf(this.project.getName()	+ File.separator + "WebContent") != -1) {
			targetLocation = location.replace(this.projectDir
					+ File.separator + "WebContent", this.serverDir);
		} else {
			return;
		}
		MvcServerConsoleLog.log("删除文件=====>location:" + location);
		MvcServerConsoleLog.log("删除文件=====>targetLocation:" + targetLocation);
		// A file is deleted as a single file and a folder as a whole tree. Any other resource kind
		// deletes nothing.
		if (resource instanceof IFile) {
			FileTools.delFile(new File(targetLocation));
		} else if (resource instanceof IFolder) {
			FileTools.delDirectiory(new File(targetLocation));
		}
	}


	/**
	 * 复制文件
	 * 
	 * @param resource
	 * @param source
	 * @param target
	 */
	private void syncCopyFileToServer(IResource resource, File source, File target) {
		String name = resource.getName();
		// These exact names are never copied. The match is on exact names, not patterns.
		if ("maxml-2.0.xsd".equals(name) || "adapt.jsp".equals(name)) {
			return;
		}
		FileUtil.copyFile(source, target);
		LogUtil.runLog("同步资源：" + resource.getFullPath() + "，同步完成");
	}
}
