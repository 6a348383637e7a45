/*
 * Serializes each outgoing message to a byte array, then has the parent encoder write that array
 * as a length-prefixed serialized object. This produces the byte-array frame that
 * MyObjectSerializationDecoder expects.
 */
package com.welmerex.commons.messagechannel.mina.core.codec;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;

/**
 * ObjectSerializationEncoder类的encode方法改写，
 * 先把对象序列化为字节数组，再交给父类编码。
 *
 */
public class MyObjectSerializationEncoder extends ObjectSerializationEncoder{
	
	@Override
	public void encode(IoSession session, Object message,ProtocolEncoderOutput out) throws Exception {
		
		Object obj = message;
		
		// The parent never sees the message object itself, only its serialized bytes, so every
		// message must be Serializable.
		super.encode(session, objectToByte(obj), out);
	}

	private byte[] objectToByte(Object message) throws Exception{
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = null;
		try{
			objectOut = new ObjectOutputStream(byteArrayOut);
			objectOut.writeObject(message);
		}finally{
			// Closing flushes the buffered block data into byteArrayOut. toByteArray is read only
			// after that, so the returned bytes are complete.
			if(objectOut!=null) objectOut.close();
		}
		return byteArrayOut.toByteArray();
	}
}
