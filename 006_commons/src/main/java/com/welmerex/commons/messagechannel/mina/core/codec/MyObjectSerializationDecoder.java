package com.welmerex.commons.messagechannel.mina.core.codec;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.serialization.ObjectSerializationDecoder;

/**
 * ObjectSerializationDecoder类的doDecode方法改写，
 * 先取出字节数组，再自行反序列化为对象。
 *
 */
public class MyObjectSerializationDecoder extends ObjectSerializationDecoder{
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,ProtocolDecoderOutput out) throws Exception {

        if (!in.prefixedDataAvailable(4, this.getMaxObjectSize())) {
            return false;
        }
        
        out.write(byteToObject((byte [])in.getObject()));

        return true;
    }

	private Object byteToObject(byte[] messageByte) throws Exception{
		ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(messageByte);
		ObjectInputStream objectIn = null;
		try{
			objectIn = new ObjectInputStream(byteArrayIn);
			Object obj = objectIn.readObject();
			return obj;
		}finally{
			if(objectIn!=null) objectIn.close();
		}
	}

}
