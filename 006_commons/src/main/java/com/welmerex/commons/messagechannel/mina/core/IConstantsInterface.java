package com.welmerex.commons.messagechannel.mina.core;

/**
 * 消息通道相关常量
 * 
 * 
 */	
public interface IConstantsInterface {
	
	/** 
	 * ioSession会话属性，对应目的地的节点url
	 */
	public static final String DEST_NODEURL = "destNodeUrl";
	
	/**
	 * decoder对最大对象包大小的设置， 10M
	 */
	public static final int MAX_DECODER_OBJECT_SIZE = 10*1024*1024;
	
}
