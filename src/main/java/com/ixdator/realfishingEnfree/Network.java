/*
 * Keeps one shared TCP connection to the game server in static fields and moves raw bytes over it.
 * connection() opens the socket and its streams and sets the connected flag that the read and
 * write calls check first; clear() closes them and resets that flag. The receive helpers store
 * each incoming block in recvBuf, which callers then inspect or slice with read().
 */
package com.ixdator.realfishingEnfree;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Network {
	static final String BP_SERVER_IP 	= System.getProperty("realfishing.server", "203.0.113.10");
	static final int BP_SERVER_PORT 	= 11011;
	public static final byte GAME_HEADER 	= 0x50;
	public static byte[] recvBuf 			= null;
	public static String GAME_NAME = "리얼피싱";
	
	public static Socket socket = null;
	public static DataOutputStream dos = null;
	public static DataInputStream dis = null;
	private static boolean active;
	private static boolean bConnect = false;
	
	/**
	 * Treats the last four bytes of b as a big-endian int and zero-pads when b is shorter, e.g.
	 * {0x01, 0x02} becomes {0, 0, 1, 2} and yields 258.
	 */
	private static int byteArrayToInt(byte[] b) 
	{
	    byte[] temp = new byte[4];
	    for(int x=0;x<4;x++)
	    	if(b.length+x<4)	temp[x] = 0;
	    	else				temp[x] = b[b.length+x-4];
	    
	    ByteBuffer buff = ByteBuffer.wrap(temp);
		buff.order(ByteOrder.BIG_ENDIAN);
		return buff.getInt(); 
	}
	
	/**
	 * Returns 1 once the socket and both streams open, and 0 when opening throws or a connection
	 * is already marked open.
	 */
	static public byte connection() {
		active = true;
		byte ret = 0;
		Log.d("Realfishing", "Network connect");

		if (bConnect) {
			active = false;
			return ret;
		}
		
		String MIN = NetworkMgr.getPhoneNumber();
		// drop the digit at index 3 when it is '0'
		if (MIN.length() > 3 && MIN.charAt(3) == '0') {
			StringBuilder sb = new StringBuilder();
			MIN = sb.append(MIN.substring(0, 3)).append(
					MIN.substring(4)).toString();
		}
		
		// E.g. 12301234567 already lost its index-3 '0' in the step above and is now 10 long, so
		// it is kept; an 11-long value with another digit at index 3 loses its first character
		// here.
		if (MIN.length() == 11) {
			MIN = MIN.substring(1);
		}

		Log.i("Connect:", "Connecting..");
		try {
			socket = new Socket(BP_SERVER_IP, BP_SERVER_PORT);
			// A read that blocks for 30 seconds throws, and recvData() rethrows that as an
			// IOException.
			socket.setSoTimeout(30000);

			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());

			Log.i("Connect:", "ConnectSuccess : " + MIN);
			bConnect = true;
			active = false;

			ret = 1;
		} catch (Exception e) {
			Log.e("Connect:", "ConnectFail!!");
			active = false;
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Hands out the first size bytes of recvBuf and keeps the rest for the next call, e.g. 10
	 * buffered bytes with size 4 return 4 and leave 6; taking all of them sets recvBuf to null.
	 */
	static public byte[] read(int size) throws Exception
	{
		active = true;
		byte[] Buf = null;
		
		if (!bConnect) {
			active = false;
			return Buf;
		}
		
		int length = recvBuf.length;
		Buf = new byte[size];
		System.arraycopy(recvBuf, 0, Buf, 0, size);
		if(length>size)
		{
			byte[] rest = new byte[length-size];
			System.arraycopy(recvBuf, size, rest, 0, length-size);
			recvBuf = rest;
		}else recvBuf = null;
		
		active = false;
		return Buf;
	}
	
	/**
	 * Returns -1 when not connected, at end of stream or on any read error.
	 */
	public static int recvDataSize()
	{
		int ret = -1;
		try {
			byte[] arr = recvData(4);
			if(arr == null)	ret = -1;
			else			ret = byteArrayToInt(arr);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Loops until exactly length bytes arrive, in chunks of up to 4096; returns null when not
	 * connected or when the stream ends early, and an empty array for length 0.
	 */
	public static byte[] recvData(int length) throws IOException {

		if (bConnect == false)
		{
			return null;
		}
		
		
		byte[] rstBuf = null;
		Log.d("Realfishing", "recvData start");
		try {
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] readBuff = new byte[Math.min(length, 4096)];
			int readByte = 0;
			while (readByte < length) {
				int n = dis.read(readBuff, 0, Math.min(readBuff.length, length - readByte));
				if (n < 0) {
					throw new EOFException("expected " + length + " bytes, got " + readByte);
				}
				received.write(readBuff, 0, n);
				readByte += n;
			}
			rstBuf = received.toByteArray();
			Log.d("byte", "readByte = " + readByte);
		} catch (EOFException eofe) {
			rstBuf = null;
			Log.e("error", " recvData : " + eofe.toString());
		} catch (Exception e) {
			rstBuf = null;
			Log.e("error", " recvData : " + e.toString());
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		
		
		Log.d("Realfishing", "recvData end");
		return rstBuf;
	}

	/**
	 * 4바이트는 본문데이터 길이
	 */
	public static boolean receive() {
		// A null block from recvData() makes the log line throw, and the catch turns that into
		// false.
		boolean bRet = false;
		try {
			recvBuf = recvData(6);
			Log.d("Realfishing", "receive end " + recvBuf[4]);
			bRet = true;
		} catch (Exception e) {
			Log.e("error", " receive Error = " + e.toString());	
		}
		return bRet;
	}

	public static boolean receiveLength() {
		boolean bRet = false;
		try {
			recvBuf = recvData(4);
			bRet = (recvBuf != null);
		} catch (Exception e) {
			Log.e("error", " receive Error = " + e.toString());	
		}
		return bRet;
	}
	
	public static boolean receiveSize(int length) {
		boolean bRet = false;
		try {
			recvBuf = recvData(length);
			Log.d("Realfishing", "receive end " + recvBuf[4]);
			bRet = true;
		} catch (Exception e) {
			Log.e("error", " receive Error = " + e.toString());	
		}
		return bRet;
	}

	static public boolean write(byte[] Buf, int stamp) throws Exception
	{
		Log.d("Network", "write bool : " + Network.isConnect());
		active = true;

		boolean bRet = false;
		if (!bConnect) {
			active = false;
			return bRet;
		}
		
		try {
			dos.write(Buf);
			bRet = true;
		}
		catch (Exception e) {
		}

		return bRet;
	}
	
	/**
	 * Streams are closed and bConnect is cleared only when a socket exists; otherwise only garbage
	 * collection is requested.
	 */
	public static void clear() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;

				if (dis != null) {
					try { dis.close(); dis = null; } catch (Exception e) {}
				}
				if (dos != null) {
					try { dos.close(); dos = null; } catch (Exception e) {}
				}
				bConnect = false;
			}
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception ex) {
		}
	}
	
	static public boolean isActive() {
		return active;
	}
	
	static public boolean isConnect() {
		return bConnect;
	}
}
