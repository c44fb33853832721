/*
 * Turns MINA session events into Android broadcasts limited to this app's package. Each decoded
 * packet becomes an intent whose action comes from its message name and whose "data" extra holds
 * the content. Decoder ERROR packets, socket exceptions and session closes each send a fixed
 * action with no extra. A context must be supplied through the constructor or setContext before
 * events arrive, since every broadcast uses it.
 */
package com.telmenex.mafpbl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmenex.mafpbl.model.GeneralProtocolPacket;

import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {
	
	private static final String TAG = "MinaClientHandler";
	
	private Context context;
	
	/**
	 * Static, so it is shared by every handler. Example: prefix "app." turns "Login" into
	 * "app.Login", while "UserNotice" stays "UserNotice".
	 */
	public static String actionPrefix = "";
	
	public MinaClientHandler(){
	}
	
	public MinaClientHandler(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		GeneralProtocolPacket gpp = (GeneralProtocolPacket) message;
		
		String mName = gpp.getMessageName();
		
		// Handled first because the decoder's ERROR packet has no content or sizes set.
		if ("ERROR".equals(mName)) {
			Intent intent = new Intent(mName);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
			return;
		}
		
		byte[] content = gpp.getContent();
		
		
		Log.i(TAG, "messageReceived : " + mName);
		
		Intent intent = new Intent();
		
		// notices are broadcast under their own name, everything else gets the prefix
		if (mName.contains("Notice")) {
			intent.setAction(mName);
		} else {
			intent.setAction(actionPrefix + mName);
		}
		
		intent.putExtra("data", content);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.i(TAG, "exceptionCaught");
		cause.printStackTrace();
		// Other exceptions are only logged and broadcast nothing.
		if (cause instanceof SocketException) {
			Intent intent = new Intent();
			intent.setAction("MinaSocketException");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		Log.i(TAG, "messageSent");
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		Log.i(TAG, "sessionCreated");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		Log.i(TAG, "sessionOpened");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		Log.i(TAG, "sessionClosed");
		Intent intent = new Intent();
		intent.setAction("MinaSocketSessionClosed");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
