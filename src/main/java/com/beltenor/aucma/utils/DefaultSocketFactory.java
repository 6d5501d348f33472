package com.beltenor.aucma.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Default implementation of SocketFactory, with additional server socket factory methods.
 */
public class DefaultSocketFactory extends SocketFactory {

    /**
     * null means direct connections; a non-null proxy is applied to every client socket, never to
     * server sockets.
     */
    private final Proxy connProxy;

    /**
     * Creates a new DefaultSocketFactory configured for <em>DIRECT</em> connections.
     */
    public DefaultSocketFactory() {
        this(null);
    }

    /**
     * Creates a new DefaultSocketFactory configured for the given connection type.
     *
     * @param proxy Proxy info giving connection type and proxy server IP address
     */
    public DefaultSocketFactory(Proxy proxy) {
        this.connProxy = proxy;
    }

    /* (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; the caller must connect it.
        return connProxy != null ? new Socket(connProxy) : new Socket();
    }

    /* (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket(java.lang.String, int)
     */
    @Override
    public Socket createSocket(String host, int port) throws UnknownHostException, IOException {
        Socket socket;
        // With a proxy the socket is created unconnected and then connected; InetSocketAddress
        // resolves host before connect.
        if (connProxy != null) {
            socket = new Socket(connProxy);
            try {
                socket.connect(new InetSocketAddress(host, port));
            } catch (IOException e) {
                socket.close();
                throw e;
            }
        } else {
            // Without a proxy the constructor resolves and connects at once.
            socket = new Socket(host, port);
        }
        return socket;
    }

    /* (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket(java.net.InetAddress, int)
     */
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket;
        if (connProxy != null) {
            socket = new Socket(connProxy);
            socket.connect(new InetSocketAddress(address, port));
        } else {
            socket = new Socket(address, port);
        }
        return socket;
    }

    /* (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort)
            throws UnknownHostException, IOException {
        Socket socket;
        if (connProxy != null) {
            socket = new Socket(connProxy);
            // Bind must come before connect. A localPort of 0 takes an ephemeral port, and a null
            // localAddr binds the wildcard address.
            socket.bind(new InetSocketAddress(localAddr, localPort));
            socket.connect(new InetSocketAddress(host, port));
        } else {
            socket = new Socket(host, port, localAddr, localPort);
        }
        return socket;
    }

    /* (non-Javadoc)
     * @see javax.net.SocketFactory#createSocket(java.net.InetAddress, int, java.net.InetAddress, int)
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort)
            throws IOException {
        Socket socket;
        if (connProxy != null) {
            // Same bind-then-connect order as the host-string overload.
            socket = new Socket(connProxy);
            socket.bind(new InetSocketAddress(localAddr, localPort));
            socket.connect(new InetSocketAddress(address, port));
        } else {
            socket = new Socket(address, port, localAddr, localPort);
        }
        return socket;
    }

    // Server socket factory methods

    /* (non-Javadoc)
     * @see javax.net.ServerSocketFactory#createServerSocket(int)
     */
    public ServerSocket createServerSocket(int port) throws IOException {
        // Server sockets ignore connProxy.
        return new ServerSocket(port);
    }

    /* (non-Javadoc)
     * @see javax.net.ServerSocketFactory#createServerSocket(int, int)
     */
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        // A backlog of zero or less uses the implementation default.
        return new ServerSocket(port, backlog);
    }

    /* (non-Javadoc)
     * @see javax.net.ServerSocketFactory#createServerSocket(int, int, java.net.InetAddress)
     */
    public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr)
            throws IOException {
        return new ServerSocket(port, backlog, bindAddr);
    }
}
