/*
 * Supplies the message channel's object encoder and decoder to a MINA codec filter. The factory
 * creates a single encoder and a single decoder and returns them for every session. Any decoder
 * limit set here therefore applies to all sessions at once. The constructor starts the decoder at
 * the shared MAX_DECODER_OBJECT_SIZE constant.
 */
package com.welmerex.commons.messagechannel.mina.core.codec;

import com.welmerex.commons.messagechannel.mina.core.IConstantsInterface;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 消息通道的编解码工厂，提供MyObjectSerializationEncoder和MyObjectSerializationDecoder。
 * 解码对象大小上限默认为IConstantsInterface.MAX_DECODER_OBJECT_SIZE。
 */
public class MyObjectSerializationCodecFactory implements ProtocolCodecFactory {

	private final MyObjectSerializationEncoder encoder = new MyObjectSerializationEncoder();

	private final MyObjectSerializationDecoder decoder = new MyObjectSerializationDecoder();

	public MyObjectSerializationCodecFactory() {
		decoder.setMaxObjectSize(IConstantsInterface.MAX_DECODER_OBJECT_SIZE);
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}

	/**
	 * Replaces the constructor's limit on the one shared decoder, so sessions already decoding
	 * through it see the new value too.
	 */
	public void setDecoderMaxObjectSize(int maxObjectSize) {
		decoder.setMaxObjectSize(maxObjectSize);
	}
}
