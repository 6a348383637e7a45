/*
 * Decodes MINA frames in two layers. The first layer takes a 4-byte length-prefixed frame and
 * allows only a byte array to come out of it. The second layer deserializes that array again, with
 * a class filter that allows only this system's packages and java.lang and java.util. This pairs
 * with MyObjectSerializationEncoder, which writes each message as a serialized byte array.
 */
package com.welmerex.commons.messagechannel.mina.core.codec;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.buffer.matcher.ClassNameMatcher;
import org.apache.mina.core.buffer.matcher.FullClassNameMatcher;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;

/**
 * ObjectSerializationDecoder类的doDecode方法改写，
 * 先取出字节数组，再自行反序列化为对象。
 * 外层只接受字节数组，内层只接受本系统的类与java.lang、java.util中的类。
 *
 */
public class MyObjectSerializationDecoder extends ObjectSerializationDecoder{
	
	/**
	 * "[B" is the JVM name for byte[], so the outer getObject resolves no other class.
	 */
	private static final List<ClassNameMatcher> FRAME_CLASSES = Collections.<ClassNameMatcher>singletonList(new FullClassNameMatcher("[B"));

	/**
	 * "com.welmerex.**" also covers subpackages, while "java.lang.*" and "java.util.*" cover only
	 * classes directly in those packages. "!*" rejects every other class.
	 */
	private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter("com.welmerex.**;java.lang.*;java.util.*;!*");

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,ProtocolDecoderOutput out) throws Exception {

        // Returning false tells the cumulative decoder to wait for more bytes; the buffer is left
        // as it is until the whole length-prefixed frame has arrived.
        if (!in.prefixedDataAvailable(4, this.getMaxObjectSize())) {
            return false;
        }
        
        // Set on each frame before getObject, so the outer read is restricted to the byte-array
        // frame class.
        in.setMatchers(FRAME_CLASSES);
        out.write(byteToObject((byte [])in.getObject()));

        return true;
    }

	private Object byteToObject(byte[] messageByte) throws Exception{
		ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(messageByte);
		ObjectInputStream objectIn = null;
		try{
			objectIn = new ObjectInputStream(byteArrayIn);
			// Must be set before readObject, because the filter is checked while the classes in
			// the stream are resolved.
			objectIn.setObjectInputFilter(MESSAGE_CLASSES);
			return objectIn.readObject();
		}finally{
			if(objectIn!=null) objectIn.close();
		}
	}

}
