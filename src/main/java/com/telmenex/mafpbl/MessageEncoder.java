/*
 * Writes a GeneralProtocolPacket as the frame MessageDecoder reads: the packet's length, then the
 * name length, name and content, then four bytes of an Adler32 checksum over those middle bytes.
 * It sets no compression marker.
 */
package com.telmenex.mafpbl;

import android.util.Log;

import com.telmenex.mafpbl.model.GeneralProtocolPacket;

import java.util.zip.Adler32;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder implements ProtocolEncoder {
	
	private static final String TAG = "MessageEncoder";
	
	private Adler32 adler32 = new Adler32();

    @Override
    public void dispose(IoSession session) throws Exception {
        //  Nothing do dispose here for now
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
    	
    	Log.i(TAG, "encode");
    	
    	GeneralProtocolPacket gpp = (GeneralProtocolPacket) message;
    	
    	Log.i(TAG, gpp.getMessageName());

    	// Holds the 4-byte name length, the name and the content, which is length minus 4 when
    	// length was built by getInstance(name, content). Example: a 5-byte name and 7 content
    	// bytes give length 20 and a 16-byte payload.
    	IoBuffer payload = IoBuffer.allocate(gpp.getLength()-4);
    	
    	payload.putInt(gpp.getNameLength());
    	payload.put(gpp.getMessageName().getBytes());
    	payload.put(gpp.getContent());
    	
    	payload.flip();
    	
    	// The whole backing array is summed and sent, so the allocation size must equal the bytes
    	// written.
    	byte[] valueArray = payload.array();

    	adler32.reset();
    	
    	adler32.update(valueArray);
    	

    	byte[] adler32checksums = Util.long2Byte(adler32.getValue());
    	
    	// low 4 bytes of the checksum
    	byte[] checksums = new byte[4];
    	
    	System.arraycopy(adler32checksums, 4, checksums, 0, 4);
    	
    	// The frame is the 4-byte header, length-4 payload bytes and a 4-byte checksum: length+4
    	// in all, for example 24 for length 20.
    	IoBuffer buf = IoBuffer.allocate(gpp.getLength() + 4);
    	
    	buf.putInt(gpp.getLength());
    	buf.put(valueArray);
    	buf.put(checksums);

    	buf.flip();
    	out.write(buf);
    }

}
