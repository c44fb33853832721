/*
 * Reassembles length-prefixed frames from the byte stream and turns each one into a
 * GeneralProtocolPacket. A frame is a 4-byte length, a 4-byte name length, the name and content
 * bytes, and a 4-byte Adler32 checksum. Bytes that arrive in pieces wait in a per-session Context
 * buffer until a whole frame is present. A frame whose checksum does not match is passed on as a
 * packet named ERROR.
 */
package com.telmenex.mafpbl;

import android.util.Log;

import com.telmenex.mafpbl.model.GeneralProtocolPacket;

import java.util.Arrays;
import java.util.zip.Adler32;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MessageDecoder implements ProtocolDecoder {
	
	private static final String TAG = "MessageDecoder";
	
	/**
	 * Per-session accumulator, stored under the CONTEXT attribute; it auto-expands so a frame
	 * larger than 1024 bytes can wait whole.
	 */
	public class Context {
		private IoBuffer buffer;
		
		public Context() {
			buffer = IoBuffer.allocate(1024).setAutoExpand(true);
			buffer.setAutoShrink(true);
		}

		public IoBuffer getBuffer() {
			return buffer;
		}

		public void setBuffer(IoBuffer buffer) {
			this.buffer = buffer;
		}
		
		public void append(IoBuffer in){
			getBuffer().put(in);
		}
	}
	
	private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");
	
	/**
	 * Set again for every frame, so it only means something while that frame is being decoded.
	 */
	private boolean isCompressed = false;
	
	private Adler32 adler32 = new Adler32();
	

	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
			throws Exception {
		Context ctx = getContext(session);
		
		ctx.append(in);
		
		IoBuffer buf = ctx.getBuffer();
		
		// Switches the buffer from appending to reading, so decoding starts at the oldest unread
		// byte.
		buf.flip();
		
		decodeMessage(out, buf);
		
		// Copies the unread tail of a partial frame to the start of the buffer, so the next call
		// appends after it and decoding starts again at its length header.
		if (buf.hasRemaining()) {
			IoBuffer leftover =  IoBuffer.allocate(4).setAutoExpand(true);
			leftover.put(buf);
			leftover.flip();
			
			buf.clear();
			buf.put(leftover);
			ctx.setBuffer(buf);
			
			session.setAttribute(CONTEXT, ctx);
		} else {
			buf.clear();
		}
	}
	
	

	private void decodeMessage(ProtocolDecoderOutput out, IoBuffer buf) {
		// Four bytes are needed before the length header can be read; fewer are left for the next
		// call.
		while(buf.remaining() >= 4) {
			buf.mark();
			int length = buf.getInt();
			
			// a high byte of 0x70 marks a compressed body; the low 3 bytes hold the length
			int x = 0xFF << 24; 
			isCompressed = ((x & length) >>> 24) == 0x70;
			if (isCompressed) {
				length = length & 0x00FFFFFF;
			}
			

			Log.i(TAG, "length = " + length);
			
			// Only an uncompressed header with the top bit set gets here; everything buffered is
			// dropped, including frames behind it.
			if (length < 0) {
				buf.clear();
				break;
			}
			
			// Resetting to the mark puts the length header back, so the whole frame is read again
			// once more bytes arrive.
			if (buf.remaining() < length) {
				buf.reset();
				break;
			} else {
				int oldlimit = buf.limit();
				// With the limit cut to this frame, the reads below cannot run into the next one.
				// Example: length 20 and a 5-byte name give 12 name-and-content bytes (5 name, 7
				// content) plus a 4-byte checksum.
				buf.limit(buf.position() + length);
				
				// 4 byte
				int nameLength = buf.getInt();
				// messageName and content
				byte[] nameAndContentBytes = new byte[length - 4 - 4];
				buf.get(nameAndContentBytes);
				// 4 byte checksums
				byte[] checksums = new byte[4];
				buf.get(checksums);
				
				buf.limit(oldlimit);
				
				adler32.reset();
				// The checksum covers the name-length field as well as the name and content, the
				// same bytes MessageEncoder sums.
				adler32.update(Util.concatAll(Util.intToByteArray(nameLength),nameAndContentBytes));
				byte[] adler32checksums = Util.long2Byte(adler32.getValue());
				
				byte[] computedChecksums = new byte[4];
				
				// Keeps the last four of the eight bytes returned by long2Byte, as the encoder
				// does.
				System.arraycopy(adler32checksums, 4, computedChecksums, 0, 4);
				
				if (computedChecksums[0] == checksums[0] && computedChecksums[1] == checksums[1] && computedChecksums[2] == checksums[2] && computedChecksums[3] == checksums[3]) {
					String messageName = new String(Arrays.copyOfRange(nameAndContentBytes, 0, nameLength));
					
					GeneralProtocolPacket gpp;
					if (isCompressed) {
						// Only the content is decompressed. The packet keeps the on-wire length.
						gpp= GeneralProtocolPacket.getInstance(length,nameLength,messageName,Util.decompress(Arrays.copyOfRange(nameAndContentBytes, nameLength, nameAndContentBytes.length)));
					} else {
						gpp= GeneralProtocolPacket.getInstance(length,nameLength,messageName,Arrays.copyOfRange(nameAndContentBytes, nameLength, nameAndContentBytes.length));
					}
					
					out.write(gpp);
				} else {
					// The bad frame has still been consumed, so decoding carries on with the next
					// one.
					GeneralProtocolPacket gpp = GeneralProtocolPacket.getInstance();
					gpp.setMessageName("ERROR");
					out.write(gpp);
				}
			}
		}
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		Context ctx = (Context) session.getAttribute(CONTEXT);
        if (ctx != null) {
            session.removeAttribute(CONTEXT);
        }
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out)
			throws Exception {
		Log.i(TAG, "finishDecode");
	}
	
	/**
	 * Creates and stores the Context on the first decode for a session; dispose removes it.
	 */
	private Context getContext(IoSession session){
		Context ctx = (Context) session.getAttribute(CONTEXT);

		if (ctx == null) {
			ctx = new Context();
			session.setAttribute(CONTEXT, ctx);
		}
		
		return ctx;
	}

}
