/*
 * Holds one NIO connector and its ConnectFuture. connect installs the logging and codec filters,
 * then blocks until the attempt ends. sendMessage writes packets through the codec, and
 * closeSession closes the session. The connector needs a handler, so setHandler comes before
 * connect.
 */
package com.telmenex.mafpbl;

import android.content.Context;
import android.util.Log;

import com.telmenex.mafpbl.model.GeneralProtocolPacket;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {
	
	private static final String TAG = "MinaClient";
	
	private NioSocketConnector connector = new NioSocketConnector();
	
	private ConnectFuture cf;

    /**
     * 与服务器建立连接
     * @return whether the connection is established
     */
    public boolean connect(String serverIp, int serverPort) {
        // The contains checks let connect run again without adding a second logger or codec filter
        // to the chain.
        if (!connector.getFilterChain().contains("logger")) {
            connector.getFilterChain().addLast("logger", new LoggingFilter());
        }
        if (!connector.getFilterChain().contains("codec")) {
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecFactory()));
        }
        connector.setConnectTimeoutMillis(30000);
        connector.setDefaultRemoteAddress(new InetSocketAddress(serverIp, serverPort));

        cf = connector.connect(); //建立连接
        // Blocks the calling thread until the connection succeeds or fails, for up to the 30000 ms
        // timeout.
        cf.awaitUninterruptibly();//等待连接创建成功

        return cf.isConnected();
    }

	public void setHandler(IoHandlerAdapter handler) {
		connector.setHandler(handler);
	}

    public void closeSession() {
        if (cf != null && cf.isConnected() && cf.getSession() != null) {
            // Closing with true closes at once, without waiting for queued writes.
            cf.getSession().close(true);
        }
    }

    /**
     * connect must have been called first, since cf is used without a null check. A true result
     * means the write was queued, not that it was delivered.
     */
    public synchronized boolean sendMessage(Context context, GeneralProtocolPacket message) {
        boolean result = true;
        if (cf.isConnected() && cf.getSession().isConnected()) {
            cf.getSession().write(message);
        } else {
        	Log.i(TAG, "send message failed.");
            result = false;
        }

        return result;
    }
}
