/*
 * Exports the chosen MVC project as a war archive from an Eclipse export wizard. performFinish
 * reads the project, file name and target folder from the single page, checks them, and asks
 * before overwriting an existing file. It then runs doFinish in a forked progress operation.
 * doFinish copies the project's WebContent and build contents into a scratch folder under the
 * plugin configuration directory, putting build under WEB-INF, and zip packs that folder into the
 * archive. The export steps read the emProject field, so performFinish must set it before they
 * run.
 */
package com.dramebex.mvctools.wizards;

import com.dramebex.mvctools.MvcActivator;
import com.dramebex.mvctools.project.MvcProject;
import com.dramebex.mvctools.project.sync.MvcServerConsoleLog;
import com.dramebex.mvctools.utils.FileTools;
import com.dramebex.mvctools.utils.FileUtil;
import com.dramebex.mvctools.utils.LogUtil;
import com.dramebex.mvctools.utils.MessageDialogUtil;
import com.dramebex.mvctools.utils.MvcCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;

import org.apache.tools.zip.ZipOutputStream;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class MvcExportWizard extends Wizard implements IExportWizard {

    private MvcExportWizardPageOne pageOne;
    
    /**
     * Project being exported. performFinish assigns it first; beforePerformFinish, doFinish,
     * getWarPackage and getZipPackage then read it.
     */
    private MvcProject emProject;
    /**
     * Absolute workspace location of the project, taken in performFinish and handed to
     * beforePerformFinish.
     */
    private File srcFile;
    

    public MvcExportWizard() {
        setWindowTitle("导出war包");
        // Lets getContainer().run in performFinish show a progress monitor while the war is built.
        setNeedsProgressMonitor(true);
    }
    
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public void addPages() {
        pageOne = new MvcExportWizardPageOne();
        addPage(pageOne);
    }
    
    /**
     * Shows a dialog and returns false when the file name fails FileUtil's check, is longer than
     * 50 characters, or the project has no compiled output. The name already includes the .war
     * suffix, so a 47-character project name gives 51 characters and is refused.
     */
    private boolean beforePerformFinish(String path) {
    	String fileName = pageOne.getFileName();
    	
    	if (!FileUtil.isValidFileName(fileName)) {			
			MessageDialogUtil.openError("非法的文件名："+ fileName);
			return false;
    	}
		
		if(fileName.length() > 50){			
			MessageDialogUtil.openError("文件名过长："+ fileName);			
			return false;
		}
		
		// Compiled classes are expected at <appPath>/build/classes. If that folder is absent, is
		// not a directory, or is empty, the project is treated as unbuilt and the export stops.
		File classFiles = new File(emProject.getAppPath() + File.separator + "build" + File.separator + "classes");
		
		if (!classFiles.exists() || !classFiles.isDirectory() || classFiles.listFiles().length == 0) {
			MessageDialogUtil.openWarning(emProject.getProject().getName() + "项目未同步，请clean后构建。");
			return false;
		}
    	return true;
    }

    @Override
    public boolean performFinish() {
    	// Must come first, because beforePerformFinish and every later export step read emProject.
    	emProject = pageOne.getEmProject();
        srcFile = emProject.getProject().getLocation().toFile().getAbsoluteFile();
        if (!beforePerformFinish(srcFile.getPath()))
        	return false;
        
        final DoFinishParams params = new DoFinishParams();
        params.setFileName(pageOne.getFileName());
        params.setLocationPath(pageOne.getLocationPath());

        // For example, folder C:\out and name demo.war give C:\out\demo.war. Declining the
        // overwrite prompt returns false, which keeps the wizard open.
        File file = new File(params.getLocationPath(), params.getFileName());
		if (file.exists()) {
			if (!MessageDialogUtil.openConfirm(getShell(), "文件 " + params.getFileName() + " 已存在于目录 " +
					params.getLocationPath() + " 中，是否覆盖？")){
				return false;
			}
		}
        
        try {
			// The one-element array lets the anonymous runnable, which can only capture final
			// locals, hand its result back to this method.
			final DoFinishResult[] result = new DoFinishResult[1];
            // fork=true runs the export off the UI thread. cancelable=false means no cancel button
            // is offered.
            getContainer().run(true, false, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.beginTask("", IProgressMonitor.UNKNOWN);
                        result[0] = doFinish(params, monitor);
                    monitor.done();
                }
            });
            
            // On success, the produced war is opened through MvcCommonUtil when it exists on disk,
            // and returning true closes the wizard.
            if (result[0] == null || result[0].isFinish()) {
            	String path = params.getLocationPath() + File.separator + params.getFileName();
            	if (FileTools.isFileExist(path)) {
            		MvcCommonUtil.openFile(path,false);	
            	}
            	return true;
            } else {
            	MessageDialogUtil.openError(getShell(), result[0].getErrorMsg());
                return false;
            }
        } catch (Exception e) {
            LogUtil.exceptionLog(e);
            return false;
        }
    }
    
    /**
     * Carries values copied from the page into the background run, so doFinish reads no widgets.
     */
    protected class DoFinishParams {
    	private String locationPath;
    	private String fileName;
    	private boolean encrypt;
    	private String username;
    	private String password;
    	
		public boolean isEncrypt() {
			return encrypt;
		}
		public void setEncrypt(boolean encrypt) {
			this.encrypt = encrypt;
		}
		public String getLocationPath() {
			return locationPath;
		}
		public void setLocationPath(String locationPath) {
			this.locationPath = locationPath;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
    }
    
    /**
     * Outcome handed back from doFinish. performFinish shows errorMsg when isFinish is false.
     */
    protected class DoFinishResult {
    	private boolean isFinish;
    	private String errorMsg;
		public boolean isFinish() {
			return isFinish;
		}
		public void setFinish(boolean isFinish) {
			this.isFinish = isFinish;
		}
		public String getErrorMsg() {
			return errorMsg;
		}
		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}
    }
    
    /**
     * Runs inside the progress operation. The result starts as finished and is returned unchanged;
     * getWarPackage reports its own I/O errors through a dialog and the log.
     */
    public DoFinishResult doFinish(DoFinishParams params, IProgressMonitor monitor) {
    	DoFinishResult result = new DoFinishResult();
        result.setFinish(true);
        
        monitor.subTask("导出MVC项目war包");

        // Both paths hang off the project app path, as <appPath>/WebContent and <appPath>/build.
        File webFiles = new File(emProject.getAppPath() + File.separator + "WebContent");
		File buildFiles = new File(emProject.getAppPath() + File.separator + "build");

        MvcServerConsoleLog.log("【mvc打包】，项目名："+emProject.getProject().getName());
        
        
        getWarPackage(webFiles, buildFiles, params.getFileName(), params.getLocationPath(), filenameFilter, gaeaChildFilenameFilter);

        return result;
    }
    
    /**
     * Builds the war layout in a scratch folder. WebContent's top-level entries go to the folder's
     * root and build's go under WEB-INF, so build/classes becomes WEB-INF/classes. The folder is
     * then zipped and deleted.
     */
    private void getWarPackage(File webFiles, File buildFiles, String fileName,
			String path,FilenameFilter filenameFilter, FilenameFilter childFilter) {
    	// The scratch folder is deleted before use, so files from an earlier export cannot reach
    	// the archive, and is then recreated empty.
    	File tmpFile = new File(MvcActivator.getDefault().getConfigurationDir(), "my-tmp");
		FileTools.delDirectioryTemplate(tmpFile);
		String tmpPath = tmpFile.getAbsolutePath();
		FileTools.newFolder(tmpPath);
		try {
			// filenameFilter picks the top-level entries, and childFilter is passed on to
			// FileTools for the copy.
			FileTools.copyDirectioryExportZip(this.emProject.getProject(), webFiles.listFiles(filenameFilter), tmpPath, childFilter, false);
			
			FileTools.copyDirectioryExportZip(this.emProject.getProject(), buildFiles.listFiles(filenameFilter), 
					tmpPath + File.separator + "WEB-INF", childFilter, false);
			
			zip(tmpFile, fileName, path, filenameFilter, childFilter);
			FileTools.delDirectioryTemplate(tmpFile);
		} catch (IOException e) {
			MessageDialogUtil.openError(e.getMessage());
			LogUtil.exceptionLog(e);
		}
	}

	/**
	 * Copies the filtered contents of one source folder to the root of the same scratch folder,
	 * zips it and removes it, as getWarPackage does.
	 */
	private void getZipPackage(File srcFile, String fileName, String path,
			FilenameFilter filenameFilter, FilenameFilter childFilter, boolean encrypt) {
    	
		System.out.println("打包中....");
		
		File tmpFile = new File(MvcActivator.getDefault().getConfigurationDir(), "my-tmp");
		FileTools.delDirectioryTemplate(tmpFile);
		
		String tmpPath = tmpFile.getAbsolutePath();
		FileTools.newFolder(tmpPath);
		
		try { 
			FileTools.copyDirectioryExportZip(this.emProject.getProject(), srcFile.listFiles(filenameFilter), tmpPath+File.separator, childFilter, false);
			zip(tmpFile, fileName, path, filenameFilter, childFilter);
			FileTools.delDirectioryTemplate(tmpFile);
		} catch (IOException e) {
			LogUtil.exceptionLog(e);
		}
        
	}

    /**
     * Writes targetFile into saveBackDir, creating the folder if needed, and returns the archive
     * path. For a directory, the archive is named fileName unchanged and holds the directory's
     * filtered children at its root, using an empty prefix. For a plain file, the name is cut at
     * its last dot.
     */
    public String zip(File targetFile, String fileName, String saveBackDir, FilenameFilter filenameFilter, FilenameFilter childFilter) {
		String backFileName = "";
		boolean isDir = true;
		ZipOutputStream zipOut = null;
		File saveDir = new File(saveBackDir);

		if (!saveDir.exists()) {
			// Missing parent folders are created too.
			saveDir.mkdirs();
		}

		if (targetFile.isFile()) {
			isDir = false;
			String strName = fileName;
			int end = strName.lastIndexOf(".");

			String entry = strName.substring(0, end);
			backFileName = entry + backFileName;
		} else {
			backFileName = fileName + backFileName;
		}

		File fileZip = null;
		try {
			fileZip = new File(saveBackDir + File.separator + backFileName);
			zipOut = new ZipOutputStream(new FileOutputStream(fileZip));
			// Entry names are encoded as GBK in the archive.
			zipOut.setEncoding("GBK");

			if (isDir) {
				File[] fileArray = targetFile.listFiles(filenameFilter);

				FileTools.getZipFromDir(fileArray, zipOut, "", childFilter);
			} else {
				FileTools.getZipFromFile(targetFile, zipOut);
			}
			
			zipOut.flush();
		} catch (IOException e) {
			LogUtil.exceptionLog(e);
		} catch (URISyntaxException e) {
			LogUtil.exceptionLog(e);
		} catch (Exception e) {
			LogUtil.exceptionLog(e);
		} finally {
			// Closing in finally releases the output file even when writing failed.
			try {
				if (zipOut != null) {
					zipOut.close();
				}
			} catch (IOException e) {
				LogUtil.exceptionLog(e);
			}
		}
		MvcServerConsoleLog.log("【mvc打包】，" + backFileName + "打包完成。");
		return fileZip.getPath();
	}
    
    
    /**
     * Filters the top level of WebContent, build and the scratch folder. It drops dot entries,
     * bin, agileadapt.tld and agileadapt.jsp.
     */
    FilenameFilter filenameFilter = new FilenameFilter() {
		
		@Override
		public boolean accept(File dir, String name) {
			if( name.startsWith(".") || "bin".equals(name)
					|| name.equals("agileadapt.tld") || name.equals("agileadapt.jsp") ){
				return false;
			}
			return true;
		}
	};
    
	/**
	 * Passed to FileTools as the child filter. It rejects names like maxml-core.xsd (starting with
	 * maxml and ending with xsd), dot entries and adapt.jsp.
	 */
	private FilenameFilter gaeaChildFilenameFilter = new FilenameFilter() {		
		@Override
		public boolean accept(File dir, String name) {
			if ((name.startsWith("maxml") && name.endsWith("xsd"))|| name.startsWith(".") || name.equals("adapt.jsp"))
				return false;
			return true;
		}
	};
    

}
