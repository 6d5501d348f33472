package com.beltenor.base.android.http;

import android.util.Log;

import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.util.CommonModelUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;

/**
 * A small HTTP/1.0 file server for the shared folder: GET and HEAD of the files under the root
 * folder, on a free port of the address the resource URLs name (loopback when the host has no
 * network address). Paths outside the root answer 404.
 */
public class IgrsHttpServer {
	private static final String TAG = IgrsHttpServer.class.getSimpleName();

	private volatile File root;
	private volatile ServerSocket serverSocket;

	/** Serves path; a running server only takes path as its new root. */
	public synchronized void startHttpServer(String path) {
		setRootDirChange(path);
		if (isRunning()) {
			return;
		}
		try {
			final ServerSocket server = new ServerSocket(0, 50, CommonModelUtil.getInetAddress(null));
			serverSocket = server;
			Thread acceptor = new Thread(new Runnable() {
				public void run() {
					while (!server.isClosed()) {
						try {
							final Socket socket = server.accept();
							TaskEngine.getInstance().submit(new Runnable() {
								public void run() {
									serve(socket);
								}
							});
						} catch (Exception e) {
							if (!server.isClosed()) {
								Log.w(TAG, "accept failed", e);
							}
						}
					}
				}
			}, "igrs-http");
			acceptor.setDaemon(true);
			acceptor.start();
		} catch (Exception e) {
			Log.e(TAG, "cannot start", e);
		}
	}

	/** The port served on, -1 while stopped. */
	public int getHttpLocalPort() {
		ServerSocket server = serverSocket;
		return server == null ? -1 : server.getLocalPort();
	}

	/** Serves path from now on; an empty path serves nothing. */
	public void setRootDirChange(String path) {
		root = path == null || path.length() == 0 ? null : new File(path);
	}

	public boolean isRunning() {
		ServerSocket server = serverSocket;
		return server != null && !server.isClosed();
	}

	public synchronized void stopHttpServer() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "close failed", e);
		}
		serverSocket = null;
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String[] request = String.valueOf(in.readLine()).split(" ");
			for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
			}
			OutputStream out = socket.getOutputStream();
			boolean head = "HEAD".equals(request[0]);
			File file = request.length > 1 && (head || "GET".equals(request[0])) ? resolve(request[1]) : null;
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			if (!head) {
				InputStream data = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = data.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					data.close();
				}
			}
			out.flush();
		} catch (Exception e) {
			Log.w(TAG, "request failed", e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** The file the request target names under the root, or null outside it. */
	private File resolve(String target) throws Exception {
		File base = root;
		if (base == null) {
			return null;
		}
		String basePath = base.getCanonicalPath();
		File file = new File(basePath, new URI(target).getPath()).getCanonicalFile();
		return file.getPath().startsWith(basePath + File.separator) ? file : null;
	}
}
