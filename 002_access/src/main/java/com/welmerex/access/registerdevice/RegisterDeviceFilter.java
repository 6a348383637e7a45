/*
 * Servlet filter that, for every request, reads device headers and reports the device to the
 * management node on a background pool, then always continues the chain. The request never waits
 * for the report or depends on it. Each ReportTask skips a device whose full field set already
 * matches an entry in the static clientAuthMap. After a successful report it stores the device
 * under the first user id in the response. init must run before doFilter for reports to happen,
 * and destroy stops the pool.
 */
package com.welmerex.access.registerdevice;

import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * 
 * @Description:终端首次登陆并且上报注册过滤器
 */

public class RegisterDeviceFilter implements Filter  {
	private static Logger log = Logger.getLogger(RegisterDeviceFilter.class);
	/**
	 * 已报过的
	 */
	private static Map<String,DeviceInfo> clientAuthMap = new ConcurrentHashMap<String,DeviceInfo>();
	/**
	 * 上报设备信息到MNG使用的线程池
	 */
	private static ThreadPoolExecutor threadPoolAPNS = null;
	/**
	 * 上报线程池核心线程数
	 */
	private int corePoolSize = 1;
	/**
	 * 线程池最大线程数
	 */
	private int maximumPoolSize = 20;
	/**
	 * 线程池任务队列长度
	 */
	private int blockingQueueSize = 1024;

	// 实现拒绝策略
	class ThreadPoolExceptionHandler implements RejectedExecutionHandler {

		/**
		 * A rejected report is dropped and only a line goes to standard error, so that device is
		 * reported on a later request, if at all.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			System.err.println("线程池出现异常，有任务被拒绝！");
		}

	}
	
	class MyThreadFactory implements ThreadFactory {
		private String threadName = null;
		
		public MyThreadFactory(String threadName) {
			this.threadName = threadName;
		}
		
		@Override
		public Thread newThread(Runnable r) {
			// All pool threads get the same name.
			return new Thread(r, threadName);
		}
	}
	
	/*
	 * 自定义设备上报线程
	 */
	class ReportTask implements Runnable {
		private DeviceInfo info;
		public ReportTask(DeviceInfo info) {
			this.info = info;
		}
		
		@Override
		public void run() {
			try {
				// checkExist fills this copy with empty strings and the copy is what gets cached,
				// so the info sent to the management node keeps its original nulls.
				DeviceInfo compare = new DeviceInfo();
				BeanUtils.copyProperties(compare, info);
				
				if (!checkExist(compare)) {
					List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
					deviceInfoList.add(info);
					RegisterDevice registerDevice = new RegisterDevice();
					RegisterDeviceResponse rsp = registerDevice.registerDeviceInfo(deviceInfoList);
					if (rsp != null) {
						if (ResultCodeType.SUCCESS.equals(rsp.getResultCode())) {
							// The first user id is the map key, so a later successful report for
							// the same user replaces the stored device; when the management node
							// is unreachable that key is an empty string.
							String user= rsp.getUserList().get(0);
							clientAuthMap.put(user, compare);	// 设备上报成功，将上报对象存入map
						}
					}
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// With 1 core thread and a 1024-slot queue, extra threads up to 20 are created only after
		// the queue is full. Idle extra threads end after 60 seconds, and work beyond the full
		// queue plus 20 threads goes to the rejection handler.
		threadPoolAPNS = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
						blockingQueueSize), new MyThreadFactory("设备信息上报线程"),
				new ThreadPoolExceptionHandler());
	}

	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		try {
			HttpServletRequest request = (HttpServletRequest) servletRequest;
			
			//获取设备信息
			RegisterDevice registerDevice = new RegisterDevice();
			DeviceInfo info = registerDevice.getDeviceInfo(request);
			//上报设备信息
			ReportTask reportTask = new ReportTask(info);
			// If init has not run, the pool is null and the report is skipped, but the request
			// still continues.
			if (threadPoolAPNS != null) {
				threadPoolAPNS.execute(reportTask);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// 允许请求继续向下正常执行
		filterChain.doFilter(servletRequest, servletResponse);
	}

	/**
	 * Synchronized on the filter instance, so tasks on different pool threads check one at a time.
	 * A match needs all fourteen fields equal; one differing field, such as a new client version,
	 * counts as a new device.
	 */
	private synchronized boolean checkExist(DeviceInfo compare) {

		// equals is called on each field of compare, so its nulls are first replaced with empty
		// strings; stored entries went through the same step.
		isAuthParamNull(compare);
		Collection<DeviceInfo> collection = clientAuthMap.values();
		Iterator<DeviceInfo> iterator = collection.iterator();
		while ( iterator.hasNext() ) {

			DeviceInfo temp = iterator.next();
			if (compare.getMsisdn().equals(temp.getMsisdn())
					&& compare.getUsername().equals(temp.getUsername())
					&& compare.getEsn().equals(temp.getEsn())
					&& compare.getEc().equals(temp.getEc())
					&& compare.getPin().equals(temp.getPin())
					&& compare.getImsi().equals(temp.getImsi())
					&& compare.getOs().equals(temp.getOs())
					&& compare.getOsVersion().equals(temp.getOsVersion())
					&& compare.getPlatformId().equals(temp.getPlatformId())
					&& compare.getClientVersion().equals(
							temp.getClientVersion())
					&& compare.getCustomversion().equals(
							temp.getCustomversion())
					&& compare.getClientId().equals(temp.getClientId())
					&& compare.getMac().equals(temp.getMac())
					&& compare.getOpenudid().equals(temp.getOpenudid())) {
				return true;
			}
		}
		return false;
	}

	private void isAuthParamNull(DeviceInfo compare) {

		if (compare.getMsisdn() == null) {
			compare.setMsisdn("");
		}
		if (compare.getUsername() == null) {
			compare.setUsername("");
		}
		if (compare.getEsn() == null) {
			compare.setEsn("");
		}
		if (compare.getEc() == null) {
			compare.setEc("");
		}
		if (compare.getPin() == null) {
			compare.setPin("");
		}
		if (compare.getImsi() == null) {
			compare.setImsi("");
		}
		if (compare.getOs() == null) {
			compare.setOs("");
		}
		if (compare.getOsVersion() == null) {
			compare.setOsVersion("");
		}
		if (compare.getPlatformId() == null) {
			compare.setPlatformId("");
		}
		if (compare.getClientVersion() == null) {
			compare.setClientVersion("");
		}
		if (compare.getCustomversion() == null) {
			compare.setCustomversion("");
		}
		if (compare.getClientId() == null) {
			compare.setClientId("");
		}
		if (compare.getMac() == null) {
			compare.setMac("");
		}
		if (compare.getOpenudid() == null) {
			compare.setOpenudid("");
		}
	}

	@Override
	public void destroy() {
		if(threadPoolAPNS != null) {
			// shutdownNow interrupts running reports and discards queued ones.
			threadPoolAPNS.shutdownNow();
		}
	}

}
