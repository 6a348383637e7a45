package com.welmerex.ftp;

/**
 * Mode values are plain ints, 0 for local active and 1 for local passive. SIZE_M is 1024*1024 =
 * 1048576 bytes, computed in int arithmetic before widening to long.
 */
public interface IFTPConstants {
    /**
     * prefix of URL for FTP
     */
    public static final String URL_PREFIX_FTP = "ftp://";
    
    /**
     * 本地主动连接模式
     */
    public static final int FTPCONNECTIONMODE_LOCALACTIVE = 0;
    /**
     * 本地被动连接模式
     */
    public static final int FTPCONNECTIONMODE_LOCALPASSIVE = 1;
    /**
     * 兆数据单位
     */
    public static final long SIZE_M = 1024*1024;
}
