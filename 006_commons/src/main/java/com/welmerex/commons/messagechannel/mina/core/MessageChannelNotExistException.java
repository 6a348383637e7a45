/*
 * Checked exception signalling that a message channel does not exist; its constructors mirror
 * those of Exception.
 */
package com.welmerex.commons.messagechannel.mina.core;

/**
 * 消息通道不存在异常
 */
public class MessageChannelNotExistException extends Exception {

	private static final long serialVersionUID = -8193529463544713707L;

	public MessageChannelNotExistException() {
	}

	public MessageChannelNotExistException(String message) {
		super(message);
	}

	public MessageChannelNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageChannelNotExistException(Throwable cause) {
		super(cause);
	}

}
