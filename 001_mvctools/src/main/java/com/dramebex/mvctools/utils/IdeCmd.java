/*
 * Runs external commands as child processes with an optional time limit, feeding each output line
 * to a LineParser on a separate thread. The convenience overloads funnel into the List-based run,
 * supplying no limit and no working directory by default. That method starts the process, starts
 * the reader, waits for the exit code on a one-thread executor so the wait can be bounded, and
 * joins the reader, when one was started, before returning.
 */
package com.dramebex.mvctools.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IdeCmd {
	
	/**
	 * 
	 * @param parser 解析进程命令行输出。可以为null。
	 * @param command
	 * @return 进程执行成功就返回true，否则返回false。
	 */
	public static boolean run(LineParser parser, String...command) {
		return run(parser, Long.MAX_VALUE, null, null, command);
	}
	
	/**
	 * 
	 * @param parser 解析进程命令行输出。可以为null。
	 * @param commandList
	 * @return 进程执行成功就返回true，否则返回false。
	 */
	public static boolean run(LineParser parser, List<String> commandList) {
		return run(parser, Long.MAX_VALUE, null, null, commandList);
	}
	
	/**
	 * 
	 * @param parser 解析进程命令行输出。可以为null。
	 * @param timeoutInSec 等待时间（秒），超时后进程自动结束。
	 * @param timeoutExceptionMessage 超时后错误信息。
	 * @param workingDirectory 进程执行目录。可以为null。
	 * @param command
	 * @return 进程执行成功就返回true，否则返回false。
	 */
	public static boolean run(LineParser parser, long timeoutInSec, String timeoutExceptionMessage, String workingDirectory, String...command) {
		List<String> commandList = new ArrayList<String>(command.length);
		for (String cmd : command) {
			commandList.add(cmd);
		}
		return run(parser, timeoutInSec, timeoutExceptionMessage, workingDirectory, commandList);
	}
	
	/**
	 * 
	 * @param parser 解析进程命令行输出。可以为null。
	 * @param timeoutInSec 等待时间（秒），超时后进程自动结束。
	 * @param timeoutExceptionMessage 超时后错误信息。
	 * @param workingDirectory 进程执行目录。可以为null。
	 * @param commandList
	 * @return 进程执行成功就返回true，否则返回false。
	 */
	public static boolean run(LineParser parser, long timeoutInSec, String timeoutExceptionMessage, String workingDirectory, List<String> commandList) {
		boolean ret = false;
		ProcessBuilder pb = new ProcessBuilder(commandList);
		// Merging stderr into stdout lets the single reader drain everything, so the child cannot
		// stall on a full, unread error pipe.
		pb.redirectErrorStream(true);
		if (workingDirectory != null) {
			pb.directory(new File(workingDirectory));
		}
		LineParserThread lineParserThread = null;
		try {
			final Process p = pb.start();
			lineParserThread = new LineParserThread(p.getInputStream(), parser);
			lineParserThread.start();
			
			Callable<Integer> processCall = new Callable<Integer>() {

                @Override
                public Integer call() throws Exception {
                    p.waitFor();
                    return p.exitValue();
                }

            };
            
			ExecutorService exs = Executors.newSingleThreadExecutor();
			Future<Integer> processFuture = exs.submit(processCall);
            // Shutting down right after submitting lets the executor's thread end once waitFor
            // returns, instead of lingering.
            exs.shutdown();

            try {
            	// A limit of zero or less means waiting without bound; only exit code 0 sets the
            	// result to true, while a timeout or any exception leaves it false.
            	int exitValue = processFuture.get(timeoutInSec > 0 ? timeoutInSec :Long.MAX_VALUE, TimeUnit.SECONDS);
            	if (exitValue == 0) {
            		ret = true;
            	}
            } catch (TimeoutException e) {
				String message = "CMD命令执行超时，进程关闭，当前命令：" + Arrays.toString(commandList.toArray());
				if (timeoutExceptionMessage != null)
					message = timeoutExceptionMessage;
				IdeLog.error(null, message);
				SystemConsoleLog.log(message);
				// Destroying the process also ends the executor's pending waitFor.
				p.destroy();
			}
        
		} catch (Exception e) {
			IdeLog.error(null, e);
		} finally {
			// wait for the reader, so the caller gets every line of the output
			if (lineParserThread != null) {
				try {
					lineParserThread.join();
				} catch (InterruptedException e) {
					lineParserThread.interrupt();
				}
			}
		}
		return ret;
	}

    /**
     * Runs command without waiting for finish.
     * @param cmds 
     */
	public static void runWithoutWaitFor(String... cmds) {
		try {
			// The child's output is never read here.
			Runtime.getRuntime().exec(cmds);
		} catch (IOException e) {
			IdeLog.error(null, e);
		}
	}
}
