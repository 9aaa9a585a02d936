package com.server.auditor.ssh.client.iaas;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for the Apache HttpClient inside the cloud SDKs, made with the platform's own socket
 * factory and host name check. The platform ships older classes under org.apache.http.conn.ssl
 * that hide the ones HttpClient's default TLS factory needs, so the SDK clients are given this one.
 */
public class TlsConnectionSocketFactory implements LayeredConnectionSocketFactory {

    private final SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    private final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        return new Socket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                InetSocketAddress localAddress, HttpContext context) throws IOException {
        Socket plain = socket != null ? socket : createSocket(context);
        if (localAddress != null) plain.bind(localAddress);
        plain.connect(remoteAddress, connectTimeout);
        return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(socket, target, port, true);
        ssl.startHandshake();
        if (!hostnameVerifier.verify(target, ssl.getSession())) {
            ssl.close();
            throw new SSLException("Certificate does not match host " + target);
        }
        return ssl;
    }
}
