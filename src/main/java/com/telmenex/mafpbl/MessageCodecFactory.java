/*
 * Gives MINA's codec filter one MessageDecoder and one MessageEncoder, both built when the factory
 * is created. The same two instances are returned for every session, so any fields they hold are
 * shared across sessions.
 */
package com.telmenex.mafpbl;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MessageCodecFactory implements ProtocolCodecFactory {
	
	private final MessageDecoder decoder;  
	private final MessageEncoder encoder;  
	  
	public MessageCodecFactory() {  
		decoder = new MessageDecoder();  
		encoder = new MessageEncoder();  
	}  
	
	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

}
