package com.welmerex.ftp;

import com.welmerex.ftp.bean.FtpDataBean;
import com.welmerex.ftp.bean.FtpFileDataBean;
import com.welmerex.ftp.bean.FtpResultBean;
import com.welmerex.ftp.bean.FtpWorkingContextBean;
import com.welmerex.ftp.exception.LoginFailFtpException;
import com.welmerex.ftp.exception.OutofMaxDownloadSizeFtpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Client contract for one FTP session. Paths follow two conventions. Most operations take a FULL
 * server path. makeDirectory takes a non-full path. renameDir and renameFile take a FULL old path
 * plus only the new name, not a new path. Every operation that talks to the server declares
 * LoginFailFtpException, which reports that the user is not logged in. Only the setters and
 * getWorkingDirectory are free of it. download also declares OutofMaxDownloadSizeFtpException, for
 * a file whose size would exceed the allowed download size. storeFile accepts the same content
 * either as a stream or as a byte array. exists answers for a file or a directory alike, while
 * isFile and isDirectory each test one kind. The temp file path is a local disk path, not a server
 * path.
 */
public interface IFtpCommunication {
    
    /**
     * 设置临时文件存放路径
     * @param tempFilePath:关于临时文件路径的定义,为本地磁盘文件路径
     */
    void setTempFilePath(String tempFilePath);
    
    /**
     * 设置ftp信息
     * @param ftpworkingcontextbean:ftp相关信息
     */
    void setFtpWorkingContextBean(FtpWorkingContextBean ftpworkingcontextbean);
    
    /**
     * 获取链接后ftp服务端的工作目录
     * @return 工作目录
     */
    String getWorkingDirectory();
    
    /**
     * 设置工作目录||切换ftp当前工作路径
     * @param dirpath:目录路径
     */
    void setWorkingDirectory(String dirpath);
    
    /**
     * 遍历ftp服务端的工作目录的所有信息列表
     * @return List<FtpDataBean> ftp服务端的当前工作路径下的所有FtpDataBean基础文件实体类
     * @throws IOException:抛出的IO异常信息
     * @throws LoginFailFtpException ：抛出的未登录ftp服务端的异常信息
     */
    public List<FtpDataBean> listFiles() throws IOException, LoginFailFtpException;
    
    /**
     * 下载ftp服务端的文件内容
     * @param ftpFilePath:你所要下载的ftp服务端服务器上相关文件地址,注：FULL 路径
     * @return FtpFileDataBean
     * @throws IOException
     * @throws LoginFailFtpException:抛出用户未登录ftp服务端的异常
     * @throws OutofMaxDownloadSizeFtpException:抛出下载文件大小将超标异常
     */
    public FtpFileDataBean download(String ftpFilePath) throws IOException,
			LoginFailFtpException, OutofMaxDownloadSizeFtpException;

    
    /**
     * 保存ftp文件信息至ftp服务端
     * @param ftpFilePath:所要保存的ftp文件地址，注意为FULL 路径
     * @param fileContent:所要保存的ftp文件的数据流
     * @return FtpResultBean 
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp服务端异常
     */
    FtpResultBean storeFile(String ftpFilePath, InputStream fileContent)
            throws IOException, LoginFailFtpException;

    /**
     * 存档ftp文件信息至ftp服务端
     * @param ftpFilePath:所要保存的ftp文件地址，注意为FULL 路径
     * @param fileContent:所要保存的ftp文件的数据byte数组
     * @return FtpResultBean 
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp服务端异常
     */
    FtpResultBean storeFile(String ftpFilePath, byte[] fileContent)
            throws IOException, LoginFailFtpException;

    /**
     * 创建目录
     * @param ftpDirPath:所创建的目录地址，注意为非Full 路径
     * @return FtpResultBean 
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp服务端的异常信息
     */
    FtpResultBean makeDirectory(String ftpDirPath) throws IOException,
            LoginFailFtpException;

    /**
     * 删除ftp上相关文件
     * @param ftpFilePath:所要删除的ftp文件路径，注意为FULL 路径
     * @return FtpResultBean 操作结果
     * @throws IOException
     * @throws LoginFailFtpException：用户未登录ftp服务器异常
     */
    FtpResultBean deleteFile(String ftpFilePath) throws IOException,
            LoginFailFtpException;

    /**
     * 删除ftp上相关目录
     * @param ftpDirPath:所要删除的ftp目录路径，注意为FULL路径
     * @return FtpResultBean 操作结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp服务器异常
     */
    FtpResultBean deleteDir(String ftpDirPath) throws IOException,
            LoginFailFtpException;

    /**
     * 重命名ftp目录信息
     * @param oldDirPath:所要更改的目录路径，注意为FULL路径
     * @param newDirName:所要更改的目录名称
     * @return FtpResultBean 操作结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp异常
     */
    FtpResultBean renameDir(String oldDirPath, String newDirName)
            throws IOException, LoginFailFtpException;

    /**
     * 重命名ftp上文件名
     * @param oldFilePath:所要更改的文件路径，注意为FULL路径
     * @param newFileName:所要更改的新文件名称
     * @return FtpResultBean 操作结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp异常
     */
    FtpResultBean renameFile(String oldFilePath, String newFileName)
            throws IOException, LoginFailFtpException;

    /**
     * 判断是否存在文件
     * @param filePath:所判断的文件路径，注意为FUll路径
     * @return boolean:判断结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp异常
     */
    boolean isFile(String filePath) throws IOException, LoginFailFtpException;

    /**
     * 判断是否存在目录
     * @param dirPath:所判断的目录路径，注意为FULL路径
     * @return boolean:判断结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp异常
     */
    boolean isDirectory(String dirPath) throws IOException, LoginFailFtpException;

    /**
     * 判断是否存在ftp目录或者文件
     * @param filePath:所判断的文件路径，注意为FULL 路径
     * @return boolean:判断结果
     * @throws IOException
     * @throws LoginFailFtpException:用户未登录ftp异常
     */
    boolean exists(String filePath) throws IOException, LoginFailFtpException;

}
