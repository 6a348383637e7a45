/*
 * Wraps an Apache Commons Net FTP client so that each public operation runs in its own session.
 * The steps are: log the context, connect and log in with the settings in ftpWorkingContextBean,
 * change into the configured working directory, do one action, and disconnect in a finally block.
 * The working directory must be set before any operation, because the context log reads it first
 * and throws IllegalArgumentException when it is null. Results come back as beans carrying the
 * server's boolean outcome and last reply text, and downloads land in a uniquely named local
 * temporary file. The computed temporary directory, the XStream instance and the cleanup timestamp
 * are static, so all instances share them.
 */
package com.welmerex.ftp.impl;

import com.welmerex.ftp.IFTPConstants;
import com.welmerex.ftp.IFtpCommunication;
import com.welmerex.ftp.bean.FtpDataBean;
import com.welmerex.ftp.bean.FtpFileDataBean;
import com.welmerex.ftp.bean.FtpResultBean;
import com.welmerex.ftp.bean.FtpWorkingContextBean;
import com.welmerex.ftp.exception.LoginFailFtpException;
import com.welmerex.ftp.exception.OutofMaxDownloadSizeFtpException;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * FTP通信工具类
 */
public class DefaultFtpCommunicationImpl  implements IFtpCommunication
    ,IFTPConstants {
    private static Logger logger = Logger.getLogger(DefaultFtpCommunicationImpl.class);

    public DefaultFtpCommunicationImpl() {
    }

    public DefaultFtpCommunicationImpl(FtpWorkingContextBean ftpWorkingContextBean) {
        this.ftpWorkingContextBean = ftpWorkingContextBean;
    }

    /**
     * Connection settings; initFtpClient throws IllegalArgumentException when they are missing.
     */
    private FtpWorkingContextBean ftpWorkingContextBean = null;
    /**
     * Lives only within one public call: initFtpClient creates it and disconnect resets it to
     * null, so no session carries over between calls.
     */
    private FTPClient ftpClient = null;
    private String workingDirectory = null;
    /**
     * Stored without a trailing slash; when non-null it replaces the computed static temporary
     * directory.
     */
    private String tempFilePath = null;

    /**
     * Builds and logs in a client only when ftpClient is null. connect(host) uses the port set as
     * default just before it. A failed login throws LoginFailFtpException with ftpClient still
     * assigned, so each caller's finally block must call disconnect to close that connection.
     */
    private void initFtpClient() throws LoginFailFtpException, IOException {
        if (ftpWorkingContextBean == null) {
            throw new IllegalArgumentException("FTP通信请求信息没有设置");
        }
        if (ftpClient == null) {
            ftpClient = new FTPClient();
            ftpClient.setControlEncoding(ftpWorkingContextBean.getControlEncoding());
            ftpClient.setDefaultPort(ftpWorkingContextBean.getPort());
            ftpClient.connect(ftpWorkingContextBean.getIp());
            boolean ret = ftpClient.login(ftpWorkingContextBean.getUsername(),
                ftpWorkingContextBean.getPassword());
            logger.info("FTP login操作响应：" + ftpClient.getReplyString());
            if (!ret) {
                throw new LoginFailFtpException("FTP 登录失败，用户名：" + ftpWorkingContextBean.getUsername());
            }
            ftpClient.setDataTimeout(ftpWorkingContextBean.getTimeout());
            // No command is sent between login and this read, so it is the login reply; it is
            // checked only after the transfer mode and file type are set.
            int replycode = ftpClient.getReplyCode();
            // 0 表示主动模式，其余为被动模式
            if (ftpWorkingContextBean.getFtpConnectionMode() == FTPCONNECTIONMODE_LOCALACTIVE) {
                ftpClient.enterLocalActiveMode();
            } else {
                ftpClient.enterLocalPassiveMode();
            }
            // Binary type keeps the transferred bytes unchanged, whereas the default ASCII type
            // may convert line endings.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            if (!FTPReply.isPositiveCompletion(replycode)) {
                ftpClient.disconnect();
                ftpClient = null;
                throw new IOException("创建FTP连接失败");
            }
        }
    }

    /**
     * 列出当前工作目录下所有文件
     */
    @Override
    public List<FtpDataBean> listFiles() throws IOException, LoginFailFtpException {
        logContextBean("FTP通信listFiles操作");
        // Stays empty when the listing has no entries; null slots in the returned array are
        // skipped.
        List<FtpDataBean> ftpDatas = new ArrayList<FtpDataBean>();
        try {
            initFtpClient();
            // 切换到工作目录
            checkWorkingDirectory();
            FTPFile[] ftpFiles = ftpClient.listFiles();
            logger.info("FTP listFiles操作响应：" + ftpClient.getReplyString());
            for (FTPFile ftpFile : ftpFiles) {
                if (ftpFile != null) {
                    FtpDataBean ftpDataBean = new FtpDataBean();
                    // The address embeds the username and password from the context;
                    // getFtpFileAddr also maps the '.' and '..' entries to addresses.
                    ftpDataBean.setFtpFileAddr(getFtpFileAddr(ftpFile.getName()));
                    ftpDataBean.setFtpFileName(ftpFile.getName());
                    ftpDataBean.setIsfile(ftpFile.isFile());
                    ftpDatas.add(ftpDataBean);
                }
            }
            logBean("FTP通信listFiles操作响应", ftpDatas);
        } finally {
            disconnect();
        }
        return ftpDatas;
    }

    /**
     * 下载文件到临时目录
     */
    @Override
    public FtpFileDataBean download(String fileName) throws IOException
        , OutofMaxDownloadSizeFtpException,LoginFailFtpException {
        logContextBean("FTP通信download操作");
        FtpFileDataBean fileData = new FtpFileDataBean();
        FileOutputStream out = null;
        try {
            initFtpClient();

            checkWorkingDirectory();

            // When mlistFile returns null (the entry is unknown or the server lacks the command),
            // the size check is skipped and the download still runs.
            FTPFile ftpFile = ftpClient.mlistFile(fileName);
            if (ftpFile != null
                && ftpFile.getSize() > ftpWorkingContextBean.getMaxdownloadsize() * SIZE_M) {
                throw new OutofMaxDownloadSizeFtpException("超过最大下载控制流量");
            }
            
            // A random UUID as the name keeps concurrent downloads of the same remote file apart;
            // the caller receives this path in the result and owns the file.
            String filePath = getTempPath() + "/" + UUID.randomUUID().toString();
            logger.info("FTP下载文件临时存储路径：" + filePath);
            File tempFile = new File(filePath);
            if (!tempFile.getParentFile().exists())
                tempFile.getParentFile().mkdirs();

            out = new FileOutputStream(tempFile);
            // When this returns false the temporary file stays on disk; only the background sweep
            // in getTempPath removes old files.
            boolean stat = ftpClient.retrieveFile(fileName, out);
            logger.info("FTP retrieveFile操作响应：" + ftpClient.getReplyString());
            if (!stat) {
                throw new IOException("FTP下载附件失败，操作响应：" + ftpClient.getReplyString());
            }
            fileData.setFilename(fileName);
            fileData.setDataFilePath(filePath);
            logBean("FTP通信download操作响应", fileData);
        } finally {
            // Closing the stream before disconnect flushes the local file, also when an exception
            // is on its way out.
            if (out != null)
                out.close();
            disconnect();
        }
        return fileData;
    }

    /**
     * 将本地文件存储并命名为filename
     */
    @Override
    public FtpResultBean storeFile(String filename, InputStream local) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信storeFile操作");
        FtpResultBean result = new FtpResultBean();
        try {
            initFtpClient();
            checkWorkingDirectory();
            boolean ret = ftpClient.storeFile(filename, local);
            logger.info("FTP storeFile操作响应：" + ftpClient.getReplyString());
            result.setResultStat(ret);
            result.setMsg(ftpClient.getReplyString());
            logBean("FTP通信storeFile操作响应", result);
        } finally {

            disconnect();
        }
        return result;
    }

    @Override
    public FtpResultBean storeFile(String filename, byte[] fileContent) throws IOException
        ,LoginFailFtpException {
        // Wraps the bytes in a memory stream and delegates to the stream overload, which opens and
        // closes its own session.
        ByteArrayInputStream local = new ByteArrayInputStream(fileContent);
        FtpResultBean result = storeFile(filename, local);
        local.close();
        return result;
    }

    @Override
    public FtpResultBean makeDirectory(String pathName) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信makeDirectory操作");
        FtpResultBean result = new FtpResultBean();
        try {
            initFtpClient();
            checkWorkingDirectory();
            // The server resolves a relative pathName against the working directory just entered.
            boolean ret = ftpClient.makeDirectory(pathName);
            logger.info("FTP makeDirectory操作响应：" + ftpClient.getReplyString());
            result.setResultStat(ret);
            result.setMsg(ftpClient.getReplyString());
            logBean("FTP通信makeDirectory操作响应", result);
        } finally {

            disconnect();
        }
        return result;
    }

    @Override
    public FtpResultBean deleteFile(String pathName) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信deleteFile操作");
        FtpResultBean result = new FtpResultBean();
        try {
            initFtpClient();
            checkWorkingDirectory();
            // Existence is not checked first; a missing file shows up as a false status with the
            // server's reply as the message.
            boolean ret = ftpClient.deleteFile(pathName);
            logger.info("FTP deleteFile操作响应：" + ftpClient.getReplyString());
            result.setResultStat(ret);
            result.setMsg(ftpClient.getReplyString());
            logBean("FTP通信deleteFile操作响应", result);
        } finally {

            disconnect();
        }
        return result;
    }

    @Override
    public FtpResultBean deleteDir(String dirName) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信deleteDir操作");
        FtpResultBean result = new FtpResultBean();
        try {
            // exists opens and closes a session of its own, so this operation logs in twice.
            // exists matches names only in the working directory listing, so dirName must be a
            // single entry name.
            if (exists(dirName)) {
                initFtpClient();
                this.checkWorkingDirectory();
                // 删掉目录下的所有文件，然后再删除目录
                String workingDir = this.getWorkingDirectory();
                // Example: working directory '/data/' and dirName 'old' give '/data/old'; working
                // directory '/data' gives the same result.
                String baseDir = workingDir.endsWith("/") ? workingDir.substring(0, workingDir
                    .length() - 1) : workingDir;
                
                String deleteDirworkingDirectory = baseDir + "/" + dirName;
                // doDeleteDir expects the client to stand inside the directory it removes, which
                // this change ensures.
                if (ftpClient.changeWorkingDirectory(deleteDirworkingDirectory)) {
                    boolean ret = doDeleteDir(deleteDirworkingDirectory);
                    
                    result.setResultStat(ret);
                    result.setMsg(ftpClient.getReplyString());
                    logBean("FTP通信deleteDir操作响应", result);
                } else {
                    result.setResultStat(false);
                    result.setMsg("删除失败");
                }
            } else {
                result.setResultStat(false);
                result.setMsg("目录不存在");
            }
        } finally {

            disconnect();
        }
        return result;
    }

    @Override
    public FtpResultBean renameDir(String from, String to) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信renameDir操作");
        FtpResultBean result = new FtpResultBean();
        try {
            initFtpClient();
            checkWorkingDirectory();
            // Works the same way for files and directories; renameFile differs only in its log
            // text.
            boolean ret = ftpClient.rename(from, to);
            logger.info("FTP rename操作响应：" + ftpClient.getReplyString());
            result.setResultStat(ret);
            result.setMsg(ftpClient.getReplyString());
            logBean("FTP通信renameDir操作响应", result);
        } finally {

            disconnect();
        }
        return result;
    }

    @Override
    public FtpResultBean renameFile(String from, String to) throws IOException,LoginFailFtpException {
        logContextBean("FTP通信renameFile操作");
        FtpResultBean result = new FtpResultBean();
        try {
            initFtpClient();
            checkWorkingDirectory();
            boolean ret = ftpClient.rename(from, to);
            logger.info("FTP rename操作响应：" + ftpClient.getReplyString());
            result.setResultStat(ret);
            result.setMsg(ftpClient.getReplyString());
            logBean("FTP通信renameFile操作响应", result);
        } finally {

            disconnect();
        }
        return result;
    }

    /**
     * Deletes the contents of the current server directory depth-first, then steps up with '..'
     * and removes currentpath, so the client must already be inside currentpath. The top call
     * passes an absolute path, while recursive calls pass a bare name, which resolves because the
     * client has just moved up into the parent. Example: inside '/data/old' holding file 'a' and
     * folder 'sub', it deletes 'a', enters and empties 'sub', climbs back to '/data/old' and
     * removes 'sub', then climbs to '/data' and removes '/data/old'. Returns false at the first
     * failing step.
     */
    public boolean doDeleteDir(String currentpath) throws IOException {
        boolean result = false;
        FTPFile[] ftpfiles = this.ftpClient.listFiles();
        logger.info("FTP listFiles操作响应：" + ftpClient.getReplyString());
        for (FTPFile ftpfile : ftpfiles) {
            if (ftpfile.isFile()) {
                result = this.ftpClient.deleteFile(ftpfile.getName());
                logger.info("FTP deleteFile操作响应：" + ftpClient.getReplyString());
            } else {
                // Listings may include the self and parent entries; entering them would loop on
                // the same directory or climb out of the tree.
                if (".".equals(ftpfile.getName()) || "..".equals(ftpfile.getName()))
                    continue;
                // A subdirectory that can't be entered ends the delete with false.
                result = this.ftpClient.changeWorkingDirectory(ftpfile.getName());
                logger.info("FTP changeWorkingDirectory操作响应：" + ftpClient.getReplyString());
                if (result) {
                    result = this.doDeleteDir(ftpfile.getName());
                }
            }
            if (!result) {
                return result;
            }
        }
        this.ftpClient.changeWorkingDirectory("..");
        logger.info("FTP changeWorkingDirectory操作响应：" + ftpClient.getReplyString());
        result = this.ftpClient.removeDirectory(currentpath);
        logger.info("FTP removeDirectory操作响应：" + ftpClient.getReplyString());
        return result;
    }

    /**
     * Throws the unchecked IllegalArgumentException, not IOException, when the server refuses the
     * change; public callers still disconnect through their finally blocks.
     */
    private void checkWorkingDirectory() throws IOException {
        String workingDirectory = this.getWorkingDirectory();
        boolean succ = ftpClient.changeWorkingDirectory(workingDirectory);
        logger.info("FTP changeWorkingDirectory操作响应：" + ftpClient.getReplyString());
        if (!succ) {
            throw new IllegalArgumentException("切换工作目录失败，工作目录：" + workingDirectory);
        }
    }

    /**
     * ftpClient is always dropped, so the next call connects again, also after a failed connect.
     */
    private void disconnect() throws IOException {
        if (null != ftpClient) {
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
            ftpClient = null;
        }
    }

    /**
     * Builds an address from URL_PREFIX_FTP, the credentials, the host and the port, followed by a
     * path taken from the working directory. Examples with working directory '/a/b/': 'x.txt'
     * gives '/a/b/x.txt' after the port, '..' trims the trailing slash and the last segment to
     * give '/a', and '.' adds no path. With working directory '/a', '..' also adds an empty path.
     */
    public String getFtpFileAddr(String ftpFileName) {
        StringBuffer buff = new StringBuffer();
        buff.append(URL_PREFIX_FTP);
        buff.append(ftpWorkingContextBean.getUsername());
        buff.append(":");
        buff.append(ftpWorkingContextBean.getPassword());
        buff.append("@");
        buff.append(ftpWorkingContextBean.getIp());
        buff.append(":");
        buff.append(ftpWorkingContextBean.getPort());

        if ("..".equals(ftpFileName)) {// 返回上层目录
            String temppath = getWorkingDirectory();

            if (temppath.endsWith("/")) {
                temppath = temppath.substring(0, temppath.length() - 1);
            }
            int j = temppath.lastIndexOf('/');
            if (j >= 0) {
                temppath = temppath.substring(0, j);
            }
            buff.append(temppath);
        } else if ("." .equals(ftpFileName)) {// 返回当前目录

        } else {
            buff.append(getWorkingDirectory());
            if (!getWorkingDirectory().endsWith("/")) {
                buff.append("/");
            }
            buff.append(ftpFileName);
        }
        return buff.toString();
    }

    public FtpWorkingContextBean getFtpWorkingContextBean() {
        return ftpWorkingContextBean;
    }

    @Override
    public void setFtpWorkingContextBean(FtpWorkingContextBean ftpWorkingContextBean) {
        this.ftpWorkingContextBean = ftpWorkingContextBean;
    }

    @Override
    public String getWorkingDirectory() {
        // An unset directory is an error, not a default; every operation reaches this through
        // logContextBean before connecting.
        if (workingDirectory == null) {
            throw new IllegalArgumentException("工作目录不能为空");
        }
        return workingDirectory;
    }

    @Override
    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    private void logContextBean(Object message) {
        logBean(message + "，【WorkingDirectory=" + getWorkingDirectory() + "】", this.getFtpWorkingContextBean());
    }

    @Override
    public void setTempFilePath(String tempFilePath) {
        logger.debug("设置临时文件路径：" + tempFilePath);
        // Example: '/tmp/ftp/' becomes '/tmp/ftp'. Only one trailing slash is removed, and
        // download later appends '/' and the file name.
        if (tempFilePath != null && tempFilePath.endsWith("/"))
            tempFilePath = tempFilePath.substring(0, tempFilePath.length() - 1);
        this.tempFilePath = tempFilePath;
    }

    /**
     * Computed once and shared by all instances; stays null until getTempPath succeeds.
     */
    private static String ftptemppath = null;

    /**
     * Shared serializer used only by logBean for debug output.
     */
    private static XStream xStream = new XStream();

    /**
     * Set at class load, so the first sweep can start only eight hours after the class is loaded.
     */
    private static long lastclearfilecache = System.currentTimeMillis();

    private String getTempPath() {
        // 优先使用外部指定的路径
        if (tempFilePath != null) {
            return tempFilePath;
        }
        if (ftptemppath == null) {
            try {
                String path = DefaultFtpCommunicationImpl.class.getResource("/").toString();// 获取类路径根目录
                // Turns the URL encodings of spaces ('+' and '%20') back into spaces so the string
                // works as a file-system path.
                path = path.replace("+", " ").replace("%20", " ");
                // Example: 'file:/opt/app/WEB-INF/classes/' loses its first five characters
                // 'file:' and becomes '/opt/app/WEB-INF/classes/'.
                path = path.substring(5);
                path = path.replace("\\", "/");
                // Continuing the example, root is the parent of the parent of the classes folder
                // as a full path string, '/opt/app'. With the environment variable read below set
                // to '/home/x', the temporary path becomes '/home/x/data/ms//opt/app/ftptemp'.
                // Without it, the path becomes '/opt/app/WEB-INF/classes/data/ftptemp'.
                String root = new File(path).getParentFile().getParent();
                String exmobihome = System.getenv("EXMOBI_HOME");
                if (null != exmobihome) {
                    exmobihome = exmobihome.endsWith("/") ? exmobihome : exmobihome + "/";
                    ftptemppath = exmobihome + "data/ms/" + root + "/ftptemp";
                } else
                    ftptemppath = path + "data/ftptemp";

                if (!new File(ftptemppath).exists()) {
                    new File(ftptemppath).mkdirs();
                }

            } catch (Exception e) {
                // Failures are only logged; ftptemppath stays null, and the computation is tried
                // again on the next call.
                logger.error(e.getMessage(), e);
            }
        }
        logger.info("临时文件保存目录：" + ftptemppath);
        // Reached only when no external path is set, so the sweep never touches a directory given
        // to setTempFilePath.
        final String toclearpath = ftptemppath;
        // 每隔8小时清理一次超过1小时的临时文件
        if (System.currentTimeMillis() - lastclearfilecache > 8 * 3600 * 1000L) {
            // The timestamp moves before the thread starts, so later calls in the same eight-hour
            // window start no further sweep.
            lastclearfilecache = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(toclearpath);
                    if (file.exists()) {
                        File[] files = file.listFiles();
                        if (null != files)
                            for (File f : files) {
                                // Entries untouched for more than one hour are deleted and delete
                                // failures are ignored; File.delete removes a subdirectory only
                                // when it is empty.
                                if (System.currentTimeMillis() - f.lastModified() > 3600 * 1000L) {
                                    f.delete();
                                }
                            }
                    }
                }
            }).start();
        }
        return ftptemppath;
    }

    @Override
    public boolean isFile(String pathName) throws IOException,LoginFailFtpException {
        logContextBean("执行FTP查询路径是否为文件");
        // This check comes before connecting but after the context log, so the working directory
        // must still be set.
        if (pathName == null || pathName.length() == 0) {
            return false;
        }
        try {
            this.initFtpClient();
            this.checkWorkingDirectory();
            boolean succ = ftpClient.changeWorkingDirectory(pathName);
            logger.info("检查是否是文件， 结果 ：" + (succ ? "目录" : "文件") + "，操作响应：" + ftpClient.getReplyString());
            // Any path the server cannot enter counts as a file, so a path that does not exist
            // also yields true.
            if (!succ) {
                return true;
            } else {
                // 需要重新返回当前目录
                ftpClient.changeWorkingDirectory("..");
                logger.info("返回原工作目录，操作响应" + ftpClient.getReplyString());
            }
            return false;
        } finally {
            this.disconnect();
        }
    }

    @Override
    public boolean isDirectory(String pathName) throws IOException,LoginFailFtpException {
        logContextBean("执行FTP查询路径是否为目录");
        try {
            this.initFtpClient();
            this.checkWorkingDirectory();
            boolean succ = ftpClient.changeWorkingDirectory(pathName);
            logger.info("检查是否是目录， 结果 ：" + (succ ? "目录" : "文件") + "，操作响应：" + ftpClient.getReplyString());
            // Only a successful change counts as a directory; the step back up does not affect the
            // result, since the session closes right after.
            if (!succ) {
                return false;
            } else {
                // 需要重新返回当前目录
                ftpClient.changeWorkingDirectory("..");
                logger.info("返回原工作目录，操作响应" + ftpClient.getReplyString());
            }
            return true;
        } finally {
            this.disconnect();
        }
    }

    @Override
    public boolean exists(String pathName) throws IOException,LoginFailFtpException {
        logContextBean("执行FTP查询路径是否存在");
        try {
            this.initFtpClient();
            this.checkWorkingDirectory();
            // Only the working directory is listed and names are compared exactly, so a nested
            // path such as 'a/b' is never found.
            FTPFile[] listFiles = ftpClient.listFiles();
            logger.info("FTP listFiles(" + pathName + ")操作响应：" + ftpClient.getReplyString());
            return isFileExists(pathName, listFiles);
        } finally {
            this.disconnect();
        }
    }

    private boolean isFileExists(String pathName, FTPFile[] listFiles) {
        FTPFile ftpFile = searchFile(pathName, listFiles);
        if (ftpFile == null)
            return false;
        return true;
    }

    /**
     * Returns the first entry whose name equals pathName exactly, case included; returns null for
     * a null name or an empty listing.
     */
    private FTPFile searchFile(String pathName, FTPFile[] listFiles) {
        if (pathName == null || listFiles == null || listFiles.length == 0)
            return null;
        FTPFile ftpFile = null;
        for (FTPFile f : listFiles) {
            if (f != null && f.getName().equals(pathName)) {
                ftpFile = f;
                break;
            }
        }
        return ftpFile;
    }

    /**
     * The XML conversion runs only when debug logging is enabled, so logging a bean costs nothing
     * otherwise.
     */
    private static void logBean(String message, Object bean) {
        if (logger.isDebugEnabled()) {
            logger.debug(message + "\r\n" + xStream.toXML(bean));
        }
    }
}
