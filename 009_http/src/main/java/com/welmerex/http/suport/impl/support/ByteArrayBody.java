/*
 * Supplies a multipart content body whose bytes come either from an in-memory array or from an
 * input stream, and uses application/octet-stream when no MIME type is given. Each constructor
 * sets only one of the array and the stream, and both the length report and the write branch on
 * which one is present.
 */
package com.welmerex.http.suport.impl.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.AbstractContentBody;

public class ByteArrayBody extends AbstractContentBody {
    
	protected String charset = null;
	protected String filename = null;
	protected byte[] data = null;

	/**
	 * Set only by the stream constructor, and consumed and closed by the first writeTo, so a
	 * stream-backed body can be written only once.
	 */
	private InputStream in = null;

    public ByteArrayBody( byte[] data, String mimeType, String filename,
            String charset ) {
        super( mimeType == null ? "application/octet-stream" : mimeType );
        if ( data == null ) {
            throw new IllegalArgumentException( "byte[] may not be null" );
        }
        this.charset = charset;
        this.filename = filename;
        this.data = data;
    }

    public ByteArrayBody( InputStream in, String mimeType, String filename,
            String charset ) {
        super( mimeType == null ? "application/octet-stream" : mimeType );
        if ( in == null ) {
            throw new IllegalArgumentException( "Input stream may not be null" );
        }
        this.in = in;
        this.charset = charset;
        this.filename = filename;
    }

    /**
     * The stream case returns -1 because its length is unknown; an array of 10 bytes reports 10.
     */
    public long getContentLength() {
        if ( data != null ) {
            return data.length;
        } else if ( in != null ) {
            return -1;
        } else {
            return 0;
        }
    }

	

	public void setCharset( String charset ) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public String getFilename() {
		return filename;
	}

    public String getTransferEncoding() {
        return MIME.ENC_BINARY;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, and the finally block closes it
     * even if a write fails.
     */
    public void writeTo(OutputStream out) throws IOException {
        if ( data != null ) {
            out.write( data );
            out.flush();
        }
        if ( in != null ) {
            try {
                byte[] tmp = new byte[4096];
                int len;
                while ( ( len = in.read( tmp ) ) != -1 ) {
                    out.write( tmp, 0, len );
                }
                out.flush();
            } finally {
                in.close();
            }
        }
    }
}
