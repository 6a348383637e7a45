package com.welmerex.examples;

import com.welmerex.ftp.bean.FtpDataBean;
import com.welmerex.ftp.bean.FtpWorkingContextBean;
import com.welmerex.ftp.impl.DefaultFtpCommunicationImpl;

import java.nio.charset.StandardCharsets;

/**
 * 008_ftp: uploads a file to an FTP server and lists the folder.
 * Arguments: host port user password [folder].
 */
public class FtpExample {
	public static void main(String[] args) throws Exception {
		FtpWorkingContextBean context = new FtpWorkingContextBean();
		context.setIp(args[0]);
		context.setPort(Integer.parseInt(args[1]));
		context.setUsername(args[2]);
		context.setPassword(args[3]);
		context.setTimeout(10000);
		context.setFtpConnectionMode(1);
		context.setMaxdownloadsize(10);
		context.setControlEncoding("UTF-8");
		DefaultFtpCommunicationImpl ftp = new DefaultFtpCommunicationImpl(context);
		ftp.setWorkingDirectory(args.length > 4 ? args[4] : "/");
		ftp.storeFile("hello.txt", "hello ftp".getBytes(StandardCharsets.UTF_8));
		for (FtpDataBean file : ftp.listFiles()) {
			System.out.println((file.isIsfile() ? "file " : "dir  ") + file.getFtpFileAddr());
		}
	}
}
