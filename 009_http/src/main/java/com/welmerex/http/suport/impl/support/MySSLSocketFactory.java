/*
 * Builds an HttpClient SSL socket factory from an SSLContext. Its trust managers come from the
 * JVM's default trust material. When a key file path or key bytes are set, its key managers come
 * from a client keystore loaded as PKCS12 first and as JKS if that fails. The password, when set,
 * opens both the store and its keys. Errors are logged rather than thrown, so a failed step leaves
 * a null in place of the missing piece.
 */
package com.welmerex.http.suport.impl.support;

import com.welmerex.http.suport.impl.support.pkcs12.MyKeyStoreTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.log4j.Logger;

public class MySSLSocketFactory {

	private static Logger log = Logger.getLogger(MySSLSocketFactory.class);
	private String keyfilepath=null;
	private String keypassword=null;
	/**
	 * Read only when keyfilepath is null or names a file that does not exist.
	 */
	private byte[] keyfile=null;
	
	public MySSLSocketFactory(){
		
	}
	
	public MySSLSocketFactory(String keyfilepath,String keypassword){
		this.keyfilepath=keyfilepath;
		this.keypassword=keypassword;
	}
	public MySSLSocketFactory(byte[] keyfile,String keypassword){
		this.keyfile=keyfile;
		this.keypassword=keypassword;
	}
	public SSLSocketFactory getSSLSocketFactory(){
		SSLContext context = createSSLContext();
        SSLSocketFactory ssf = new SSLSocketFactory(context);
        // Host names are checked with the library's browser-compatible verifier.
        ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        return ssf;
	}
	
    /**
     * Key managers are built only when a path or bytes are set; otherwise the context is
     * initialised with null key managers. Any exception leaves sslcontext null, and
     * getSSLSocketFactory passes that on.
     */
    private SSLContext createSSLContext() {
    	KeyManager[] keymanagers = null;
        TrustManager[] trustmanagers = null;
       	SSLContext sslcontext = null;
        try {
        	if(this.keyfilepath!=null || this.keyfile!=null){
        		KeyStore keystore = createKeyStore();
        		keymanagers = createKeyManagers(keystore);
        	}
			trustmanagers = createTrustManagers(null);
			sslcontext = SSLContext.getInstance("SSL");
	        sslcontext.init(keymanagers, trustmanagers, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
        return sslcontext;
    }

    private KeyStore createKeyStore(){
    	KeyStore keystore  = null;
    	// The stream is opened before the format is known, so the JKS fallback reopens it, and the
    	// finally block closes whichever stream is current.
    	InputStream is = getKeyInputStream(keystore);
    	try {  
    		// PKCS12 is requested first; any exception while getting or loading it switches to a
    		// JKS store.
    		keystore = MyKeyStoreTool.getInstance("PKCS12");
            if(null != is){
            	keystore.load(is, keypassword != null ? keypassword.toCharArray() : null);  
        	  }  
        } catch (Exception ce) {  
            try {  
                keystore = KeyStore.getInstance("jks");  
                if(null != is){
                	// The PKCS12 attempt has read part of the stream, so it is opened again.
                	is.close();
                	is = getKeyInputStream(keystore);
                	keystore.load(is, keypassword != null ? keypassword.toCharArray() : null);	
                }
            } catch (Exception e) {  
               log.error(e.getMessage(), e);
            }  
        } finally{
        	if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
        }
        return keystore;  
    }
    
    /**
     * An existing file at keyfilepath is preferred; a path that does not exist falls back to the
     * keyfile bytes without logging.
     */
    private InputStream getKeyInputStream(KeyStore keystore){
    	InputStream is = null;
    	if(null != keyfilepath && new File(keyfilepath).exists()){
    		try {
				is = new FileInputStream(new File(keyfilepath));
			} catch (FileNotFoundException e) {
				log.error(e.getMessage(), e);
			}  
    	}else{
    		is = new ByteArrayInputStream(keyfile);
    	}
    	return is;
    }
    
    private KeyManager[] createKeyManagers(KeyStore keystore)
        throws KeyStoreException, NoSuchAlgorithmException {
        if (keystore == null) {
            throw new IllegalArgumentException("Keystore may not be null");
        }
        KeyManagerFactory kmfactory;
		try {
			kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The password that opened the keystore must also unlock its private keys. On failure
			// the error is logged and null is returned, the same value createSSLContext uses when
			// no key material is configured.
			kmfactory.init(keystore, keypassword != null ? 
	            		   keypassword.toCharArray() : null);
	        return kmfactory.getKeyManagers();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} 
		return null;
    }

    private TrustManager[] createTrustManagers(KeyStore keystore)
    		throws KeyStoreException, NoSuchAlgorithmException { 
    	// Initialising with a null keystore makes the factory use the JVM's default trust
    	// material, and the one caller here passes null.
    	TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	tmfactory.init(keystore);
    	return tmfactory.getTrustManagers();
    } 
	
	
	public String getKeyfilepath() {
		return keyfilepath;
	}

	public void setKeyfilepath(String keyfilepath) {
		this.keyfilepath = keyfilepath;
	}

	public String getKeypassword() {
		return keypassword;
	}

	public void setKeypassword(String keypassword) {
		this.keypassword = keypassword;
	}

	public byte[] getKeyfile() {
		return keyfile;
	}

	public void setKeyfile(byte[] keyfile) {
		this.keyfile = keyfile;
	}
}
