/*
 * Drains a process output stream line by line on its own thread, passing each trimmed, non-empty
 * line to an optional parser.
 */
package com.dramebex.mvctools.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class LineParserThread extends Thread {
	
	private LineParser parser;
	private InputStream in;
	
	public LineParserThread(InputStream in, LineParser parser) {
		this.in = in;
		this.parser = parser;
	}
	
	@Override
	public void run() {
		// Decodes with the charset named by the sun.jnu.encoding system property; closing the
		// reader afterwards also closes the process stream.
		BufferedReader br = new BufferedReader(new InputStreamReader(in,Charset.forName(System.getProperty("sun.jnu.encoding"))));
		try {
			String line = null;
			while((line = br.readLine()) != null) {
				line = line.trim();
				// With a null parser the stream is still read to the end, which keeps the child
				// from blocking on unread output.
				if (parser != null && !line.isEmpty()) {
					parser.parse(line);
				}
			}
		} catch (IOException e) {
			IdeLog.error(null, e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					IdeLog.error(null, e);
				}
			}
		}
	}
}
