/*
 * Holds content either as an in-memory byte array or as a path to a file. It serves that content
 * as bytes, as a stream, as a length or as a copy into an output stream. In-memory data always
 * wins: the file path is consulted only while data is null. Bytes read from the path are not
 * stored back into data, so every such call reads the file again.
 */
package com.welmerex.preview.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public abstract class DataBean implements BaseDataBeanInterface, Serializable{

	private static final long serialVersionUID = 1L;

	protected byte[] data = null;
	
	protected String dataFilePath = null;

	public void setData(byte[] data) {
		this.data = data;
	}
	
	public String getDataFilePath() {
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}

	/**
	 * With a path set and data null, each call returns a new array read from the file; with data
	 * set, the same array is returned every time.
	 */
	public byte[] getData() throws IOException{
		
		if(dataFilePath != null && this.data == null){
			 FileInputStream in = null;
			 ByteArrayOutputStream out = null;
			 byte[] data = null;
			try {
				in = new FileInputStream(new File(dataFilePath));
				out = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int len = 0;
				while ((len = in.read(temp)) != -1) {
					out.write(temp,0,len);
				}
				
				out.flush();
				data = out.toByteArray();
			} finally {
				if(out != null){
					out.close();
				}
				
				if (in != null) {
					in.close();
				}
			}
			
            return data;
		}else{
			return this.data;
		}
		
	}

	public InputStream getDataInputStream() throws IOException {
		
		if(dataFilePath != null && this.data == null){
			 return new FileInputStream(new File(dataFilePath));
		}else {
			// When neither source is set the result is null, which writeTo treats as nothing to
			// write.
			if(this.data == null){
				return null;
			}else{
				return new ByteArrayInputStream(this.data);
			}
		}
		
	}

	public boolean isAvailable() {
		if(dataFilePath != null && this.data == null){
			File file = new File(dataFilePath);
			// A path whose file does not exist counts as unavailable.
			if(file.exists()){
				return true;
			}
		}else if(this.data != null){
			return true;
		}
		return false;
	}

	public long getDataLength() {
		if(dataFilePath != null && this.data == null){
			File file = new File(dataFilePath);
			// File.length gives 0 for a missing file, the same as having no source at all.
			return file.length();
		}else if(this.data != null){
			return this.data.length;
		}else{
			return 0;
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		InputStream in =  getDataInputStream();
		if(in == null){
			return;
		}
		try {
			byte[] tempData = new byte[1024];
			int len = 0;
			while ((len = in.read(tempData)) != -1) {
				out.write(tempData,0,len);
			}
			// Only the input stream is closed; the caller keeps ownership of out.
			out.flush();
		}catch(IOException e){
			throw e;
		}finally{
			if(in != null){
				in.close();
			}
		}
	}

}
