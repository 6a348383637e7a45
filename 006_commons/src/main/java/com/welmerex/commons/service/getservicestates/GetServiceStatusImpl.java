/*
 * Builds a status report for a microservice from two parts: a dump of every live JVM thread with
 * its stack, and the disk use of the service's directory as measured by du. Threads are grouped by
 * the first letter of their name in the map from getLinkedHashMap, and each group is sorted with
 * tosort. Groups come out in a to z order, with "other" last. Disk size is measured only when the
 * container and service ids resolve to a path inside the container root, as isWithin checks, and
 * executeCmd runs du and returns its non-blank output lines.
 */
package com.welmerex.commons.service.getservicestates;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusRequest;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusResponse;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.ServiceThreadBean;
import com.welmerex.interfaces.ms.client.getservicestatus.interfaces.IGetServiceStatus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetServiceStatusImpl implements IGetServiceStatus {

	@Override
	public GetServiceStatusResponse getServiceStatus(
			GetServiceStatusRequest request) {
		GetServiceStatusResponse response = new GetServiceStatusResponse();
		Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
		Map<String, List<Thread>> chm = getLinkedHashMap();
		for (Thread thread : map.keySet()) {
			String name = thread.getName();
			// A name starting with a letter picks its bucket, e.g. "Timer-0" gives "t". A name
			// starting with a digit or symbol, e.g. "1worker", finds no bucket and goes to
			// "other".
			String key = name.toLowerCase().substring(0, 1);
			if (chm.get(key) == null) {
				chm.get("other").add(thread);
			} else {
				chm.get(key).add(thread);
			}
		}
		for (String key : chm.keySet()) { 
			List<Thread> list = chm.get(key);
			list = tosort(list);
			for (Thread thread : list) {
				ServiceThreadBean stb = new ServiceThreadBean();
				stb.setThreadName(thread.getName());
				StringBuilder sb = new StringBuilder();
				StackTraceElement[] stes = map.get(thread);
				if (null != stes) {
					for (StackTraceElement ste : stes) {
						sb.append(ste.toString());
					}
				}
				stb.setThreadStackTraces(sb.toString());
				response.getThreads().add(stb);
			}
		}
		// With exmobihome "/h/", container "c1" and service "m1", servicePath is
		// "/h/container/c1/service/m1". A container id such as "../.." normalises to a path
		// outside the root, fails the check, and the disk field stays unset.
		String servicedir=getContainerPath(request.getContainerId())+ "/service";
		String servicePath = servicedir + "/" + request.getMicroServiceId();
		if (isWithin(SysConfig.exmobihome + "container", servicedir)
				&& isWithin(servicedir, servicePath)) {
			// 直接调用du，路径作为单独参数传入，不经过shell解析
			String[] cmd={"du", "-s", servicePath };
			List<String> duOutput = executeCmd(cmd);
			if(duOutput!=null && !duOutput.isEmpty()){
				// du prints the size, then whitespace, then the path, e.g.
				// "2048\t/h/container/c1/service/m1"; only the leading number is kept.
				response.setMicroServiceDisk(duOutput.get(0).trim().split("\\s")[0].trim());
			}
		}
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
	
	/**
	 * Both paths are made absolute and normalised before the comparison. Path.startsWith compares
	 * whole name elements, so "/h/container2" is not inside "/h/container". A string the platform
	 * cannot parse as a path counts as outside.
	 */
	private static boolean isWithin(String base, String path) {
		try {
			Path basePath = Paths.get(base).toAbsolutePath().normalize();
			Path target = Paths.get(path).toAbsolutePath().normalize();
			return target.startsWith(basePath);
		} catch (InvalidPathException e) {
			return false;
		}
	}
	
	private String getContainerPath(String containerId){
		return SysConfig.exmobihome+"container/"+ containerId;
		
	}
	
	private static List<String> executeCmd(String cmd[]) {
		StringBuilder sbb = new StringBuilder();
		for(String c : cmd) {
			sbb.append(c + " ");
		}
		
        InputStreamReader ir = null;
        LineNumberReader input = null;
        InputStreamReader errorir = null;
        LineNumberReader errorinput = null;
        List<String> outPut = new ArrayList<String>();
        String inputLine;
        Process p = null;
        try {
        	if(cmd==null || cmd.length == 0) {
        		return outPut;
        	}
        	p = Runtime.getRuntime().exec(cmd);
			ir = new InputStreamReader(p.getInputStream());
			input = new LineNumberReader(ir);
			inputLine = input.readLine();
			while (inputLine != null) {
				if(inputLine.trim().length()>0) 
					outPut.add(inputLine);
				inputLine = input.readLine();
			}
			//读取Error错误流，防止阻塞
			errorir= new  InputStreamReader(p.getErrorStream());
			errorinput = new LineNumberReader(errorir);
			StringBuffer sb= new StringBuffer();
			inputLine=errorinput.readLine();
			while (inputLine != null) 
			{
				sb.append(inputLine);
				inputLine=errorinput.readLine();
			}
			// Error text with no standard output counts as failure: the thrown exception is caught
			// below, printed, and the empty list is returned. Error text that comes alongside
			// output is ignored.
			if(sb.length()>0 && outPut.size()<=0){
				throw new Exception("execute cmd ERROR");
			}
			p.waitFor();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(errorinput!=null)
					errorinput.close();
				if(errorir!=null)
					errorir.close();
				if (input != null)
					input.close();
				if (ir != null){
					ir.close();
				}
			} catch (IOException e) {
	        }
			// isAlive is tested first, so exitValue, which throws while the process is running, is
			// called only on a finished process. A process that is still running, or one that
			// exited non-zero, is destroyed.
			if(p != null && (p.isAlive() || 0 != p.exitValue())){
				p.destroy();
			}			
		}
			return outPut;
	}
	
	public LinkedHashMap<String, List<Thread>> getLinkedHashMap() {
		LinkedHashMap<String, List<Thread>> chm = new LinkedHashMap<String, List<Thread>>();
		chm.put("a", new ArrayList<Thread>());
		chm.put("b", new ArrayList<Thread>());
		chm.put("c", new ArrayList<Thread>());
		chm.put("d", new ArrayList<Thread>());
		chm.put("e", new ArrayList<Thread>());
		chm.put("f", new ArrayList<Thread>());
		chm.put("g", new ArrayList<Thread>());
		chm.put("h", new ArrayList<Thread>());
		chm.put("i", new ArrayList<Thread>());
		chm.put("j", new ArrayList<Thread>());
		chm.put("k", new ArrayList<Thread>());
		chm.put("l", new ArrayList<Thread>());
		chm.put("m", new ArrayList<Thread>());
		chm.put("n", new ArrayList<Thread>());
		chm.put("o", new ArrayList<Thread>());
		chm.put("p", new ArrayList<Thread>());
		chm.put("q", new ArrayList<Thread>());
		chm.put("r", new ArrayList<Thread>());
		chm.put("s", new ArrayList<Thread>());
		chm.put("t", new ArrayList<Thread>());
		chm.put("u", new ArrayList<Thread>());
		chm.put("v", new ArrayList<Thread>());
		chm.put("w", new ArrayList<Thread>());
		chm.put("x", new ArrayList<Thread>());
		chm.put("y", new ArrayList<Thread>());
		chm.put("z", new ArrayList<Thread>());
		chm.put("other", new ArrayList<Thread>());
		return chm;
	}
	
	/**
	 * Names key a HashMap, and the keys are sorted in natural String order, which puts upper case
	 * first, e.g. "Abc" before "abc". Threads that share a name collapse to the last one added, so
	 * they appear once.
	 */
	public static List<Thread> tosort(List<Thread> list) {
		List<Thread> result = new ArrayList<Thread>();
		Map<String, Thread> map = new HashMap<String, Thread>();
		for (Thread th : list) {
			map.put(th.getName(), th);
		}
		Object[] objs = map.keySet().toArray();
		Arrays.sort(objs);
		for (Object key : objs) {
			result.add(map.get(key));
		}
		return result;
	}

}
