/*
 * Abstraction over DatagramSocket creation with three overloads: any free local port, a given
 * local port, or a given port and local address. Each overload reports failure with
 * SocketException.
 */
package com.beltenor.aucma.utils;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Interface defining DatagramSocket factory methods. 
 */
public interface DatagramSocketFactory {

	public DatagramSocket createDatagramSocket() throws SocketException;

	public DatagramSocket createDatagramSocket(int port) throws SocketException;

	public DatagramSocket createDatagramSocket(int port, InetAddress laddr)
			throws SocketException;
}
