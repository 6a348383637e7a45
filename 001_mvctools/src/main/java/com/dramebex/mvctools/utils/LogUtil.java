/*
 * Gives static shortcuts that pass a null plugin to IdeLog, so entries land in the activator's
 * log, plus logException, which writes a status to the activator's log directly and prints the
 * stack trace to standard error.
 */
package com.dramebex.mvctools.utils;

import com.dramebex.mvctools.MvcActivator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 日志类，工程控制用
 */
public final class LogUtil {

    /**
     * 不可生成实例
     */
    private LogUtil() {
    }

    /**
     * 错误日志
     * 
     * @param ex
     *            Throwable
     */
    public static final void exceptionLog(Throwable ex) {
        IdeLog.error(null, ex);
    }

    /**
     * 一般日志
     * 
     * @param str
     *            显示文字
     */
    public static final void runLog(String str) {
        IdeLog.info(null, str);
    }

    /**
     * 错误日志
     * 
     * @param str
     *            显示文字
     */
    public static final void errorLog(String str) {
        IdeLog.error(null, str);
    }

    
    /**
     * 搜集异常信息
     * 
     * @param ex
     *          异常
     */
    public static void logException(Throwable ex) {
        ILog log = MvcActivator.getDefault().getLog();
        IStatus status = null;
        // 如果是系统异常，获取异常状态码
        if (ex instanceof CoreException) {
            status = ((CoreException) ex).getStatus();
            // 建立自定义的错误状态码
        } else {
            status = new Status(IStatus.ERROR,
                        MvcActivator.PLUGIN_ID, IStatus.OK, ex.toString(), ex);
        }
        // 记录错误日志
        log.log(status);
        ex.printStackTrace();
    }
}
