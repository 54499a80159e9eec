/*
 * Drives one request-response exchange with the game server on a background thread. connect()
 * stamps the start time, copies the phone number and starts run(), which opens the connection and
 * then polls every 100 ms while connected. For nNetKind 1 to 3, onDrawNetProcess() sends the
 * chosen packet once the state is CONNECTED. send() then switches the state to RECEIVING, and
 * read() fills buff and leads to RECEIVED. The RECEIVED branch acts on the reply and disconnects,
 * which ends the loop. State, reply buffer and header are static, so every instance and the static
 * disconnect() share them.
 */
package com.ixdator.realfishingEnfree;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * @breif 네트워크 모듈을 위한 메인루프
 */
public class NetworkMgr implements Runnable {
	public static final int INITIAL    				= 0;
	public static final int CONNECTING     		= 1;
	public static final int WAITING 						= 3;
	public static final int SENDING 						= 6;					//받는 상태 요청 패킷 보내는 상태
	public static final int RECEIVING 					= 7;					//받는 상태
	public static final int RECEIVED                 	= 8;
	public static final int DISCONNECT             	= 10;
	public static final int NETWORKERROR    		 	= 9;
	public static final int NET_ERR_UPGRADE     		= 11;
	public static final int CONNECTED                  	= 2;
	public static final int CHARGED 					= 4;
	public static final int CHARGEERROR            	= 5;
	public static final int SMS_RECEIVE                	= 0;
	public static final int BUY_ITEMS                  	= 2;
	public static final int AGREEMENT_OK                = 101;
	public static final int RECEIVE_PRESENT         = 114;
	public static final int GAME_NOTICE 				= 3;
	
	private static int m_nHeader = 0;
	private static Context context = null;
	public static String proMsg = "";
	public static String excMsg = "";

	/**
	 * Static, so the worker thread, every instance and the static disconnect() read and write the
	 * same state.
	 */
	public static int m_nState = INITIAL;
	public static boolean m_bConnect = false;
	public boolean m_bCharge  = false;
	/**
	 * connect() replaces this with the bytes of the activity's phone string; a length of 10 or 11
	 * decides which ten digits send() copies.
	 */
	public static byte[] m_cbMyPhone = new byte[11]; //field for MIN
	public static String PhoneNumber = "";
	
	public int m_iNetworkFrame;
	public long m_lconnectTime;
	public long m_lDisconnectTime;
	
	public boolean blacklist;
	
	/**
	 * Holds the last outgoing packet after send() and the last reply body after read();
	 * getReceivedData() returns it.
	 */
	private static byte[] buff;
	public int nNetKind = 0;
	public int presentNum;
	
	public int logCharge = 0;
	
	/**
	 * With this state run() skips both connecting and its loop, so connect() must set CONNECTING
	 * first.
	 */
	public NetworkMgr(Context c) {
		context    = c;
		m_bConnect = false;
		m_bCharge  = false;
		blacklist	= false;
		m_nState 	= DISCONNECT;
	}

	public void suspendNetwork() {
		disconnect();
		m_nState = NETWORKERROR;
	}
	
	/*
	 * Multi Threading Environment
	 */
	public void run() {
		Log.d("Realfishing", "NetworkMgr run");
		try
		{
			// Only a CONNECTING state opens the socket; if con() fails, m_bConnect stays false and
			// the loop is skipped.
			if(m_nState == CONNECTING) con();
			
			while(m_bConnect)
			{
				Thread.yield();
				
				if (nNetKind == 1 || nNetKind == 2 || nNetKind == 3)
					onDrawNetProcess ();
				
				if (m_nState == RECEIVING) {
					read();
					// read() disconnects on failure, so RECEIVED is set only while the link is
					// still up; the next pass handles the reply.
					if (m_bConnect) m_nState = RECEIVED;
				}
				Thread.sleep(100);
			}
			
			disconnect();
		}
		catch (Exception ex) { excMsg = "run() : "+ex; }
	}
	
	public int getState() { return m_nState; }
	public void setState(int  nState) { m_nState = nState; }
	public int getReceivedHeader() { return m_nHeader; }
	public byte[] getReceivedData() { return buff; }
	
	public void connect() {
		m_lDisconnectTime = System.currentTimeMillis()/1000;
		m_nState = CONNECTING;
		m_cbMyPhone = RealFishingActivity.strPhoneNumber.getBytes();
		PhoneNumber = RealFishingActivity.strPhoneNumber;
		
		new Thread(this).start();
		Log.d("Realfishing", "NetworkMgr connect");
	}
	
	public void con() {

		try {
			if (Network.connection() == 1) {
				proMsg = "네트워크 연결성공!";
				m_nState = CONNECTED;
				m_bConnect = true;
				Log.d("Realfishing", "NetworkMgr connect success");
			} else {
				proMsg = "네트워크 연결실패!";
				Log.d("Realfishing", "NetworkMgr connect failed");
			}
		}
		catch (Exception ex) { excMsg = "con() : "+ex; }
		
		m_iNetworkFrame = 0;
	}
	
	public static void disconnect() {
		if(m_nState != DISCONNECT || m_bConnect == true)
		{
			try {
				m_nState = DISCONNECT;
				m_bConnect = false;
				Network.clear();
			}
			catch (Exception ex) { excMsg = "disconnect() : "+ex; }
		}
	}

	/**
	 * Frames length+27 bytes: a 9-byte tag at 0, a 3-byte tag at 9, ten phone digits at 12, and
	 * length+1 as a little-endian int at 22, which counts the header byte. The header byte goes at
	 * 26 and the payload at 27. E.g. the present request with length 1 makes a 28-byte packet
	 * whose length field is 2. A null Data leaves the payload zeroed, and a failed write
	 * disconnects and sets NETWORKERROR.
	 */
	public void send(int headerByte, byte[] Data, int length) {
		try {
			int index = 0;
			buff = new byte[length+27];
			System.arraycopy("ACMNETCON".getBytes(), 0, buff, index, 9);
			index += 9;
			System.arraycopy("ADM".getBytes(), 0, buff, index, 3);
			index += 3;
			// An 11-character number drops its first character, so exactly ten digits fill offsets
			// 12 to 21; other lengths leave them zero.
			if(m_cbMyPhone.length == 10)
				System.arraycopy(PhoneNumber.getBytes(), 0, buff, index, 10);
			else if(m_cbMyPhone.length == 11)
				System.arraycopy(PhoneNumber.getBytes(), 1, buff, index, 10);
			index += 10;
			System.arraycopy(int2byte(length+1), 0, buff, index, 4);
			index += 4;
			buff[index++] = (byte)headerByte;
			
			try{
				System.arraycopy(Data, 0, buff, 27, length);
			}catch(NullPointerException ne){}
			
			if (!Network.write(buff, 0)) throw new Exception("write failed");
			m_nState = RECEIVING;
		} catch(Exception ex) { // IO Error
			disconnect();
			m_nState = NETWORKERROR;
			excMsg = "send() : "+ex;
		}
	}
	
	/**
	 * Returns the reply's header byte, or -1 after disconnecting on any failure; a header of 0x63
	 * also sets blacklist.
	 */
	public int read() {
		Log.d("Realfishing", "read()");
		int result = -1;
		
		try
		{
			// The present reply is length-prefixed: a 4-byte little-endian count, then that many
			// body bytes copied into buff. A failed body read leaves recvBuf null, so the copy
			// throws and the outer catch disconnects.
			if (nNetKind == 3) {
				if( !Network.receiveLength() ) {
					proMsg = "데이터 받기 실패";
					Log.d("NetworkMgr", proMsg);
					disconnect();
					return result;
				}
				
				int len = toInt(Network.recvBuf, 0);
				Log.d("NetworkReceive", "앞으로 받아야할 byte : " + len);
					
				if(len>0)
				{
					Network.receiveSize(len);
					
					buff = new byte[len];
					System.arraycopy(Network.recvBuf, 0, buff, 0, len);
				}
				else {
					disconnect();
					return result;
				}
				
				System.out.println("ReceiveData : Start");
				for(int i=0;i<len;i++)	System.out.print(" "+buff[i]);
				System.out.println("ReceiveData : End");
				
				m_nHeader = buff[0];
				System.out.println("헤더번호 : "+m_nHeader);
				if(m_nHeader == 0x63)	blacklist = true;
			}
			else{
				if( !Network.receive() ) {
					proMsg = "데이터 받기 실패";
					Log.d("NetworkMgr", proMsg);
					disconnect();
					return result;
				}
				proMsg = "데이터 받기 성공";
				Log.d("NetworkMgr", proMsg);
				
				// The fixed 6-byte block is shifted past its first 4 bytes, so buff is 6 long with
				// bytes 4 and 5 at index 0 and 1 and zeros after them; buff[0] is the header and
				// buff[1] the value onDrawNetProcess() checks.
				int len = Network.recvBuf.length;
				System.out.println("읽어야 하는 bytes = " + len);
				buff = new byte[len];
				System.arraycopy(Network.recvBuf, 4, buff, 0, (len-4));
				
				System.out.println("ReceiveData : Start");
				for(int i=0;i<len;i++)	System.out.print(" "+buff[i]);
				System.out.println("ReceiveData : End");
				
				m_nHeader = buff[0];
				System.out.println("헤더번호 : "+m_nHeader);
				if(m_nHeader == 0x63)	blacklist = true;
			}
			result = m_nHeader;
		} catch(Exception ex) { // IO Error
			disconnect();
		}
		
		return result;
	}
	/**
	 * Uses the same framing as the array overload, written at fixed offsets 12, 22 and 26, with
	 * the phone digits taken from m_cbMyPhone.
	 */
	public void send(int headerByte, byte Data, int length) {
		try {
			int index = 0;
			buff = new byte[length+27];
			System.arraycopy("ACMNETCON".getBytes(), 0, buff, index, 9);
			index += 9;
			System.arraycopy("ADM".getBytes(), 0, buff, index, 3);
			index += 3;
			if(m_cbMyPhone.length == 10)
				System.arraycopy(m_cbMyPhone, 0, buff, 12, 10);
			else if(m_cbMyPhone.length == 11)
				System.arraycopy(m_cbMyPhone, 1, buff, 12, 10);
			System.arraycopy(int2byte(length+1), 0, buff, 22, 4);
			buff[26] = (byte)headerByte;
			
			try{
				System.arraycopy(Data, 0, buff, 27, length);
			}catch(NullPointerException ne){}
			
			Network.write(buff, 0);
			m_nState = RECEIVING;
		} catch(Exception ex) { // IO Error
			disconnect();
			m_nState = NETWORKERROR;
			excMsg = "send() : "+ex;
		}
	}

	/**
	 * Little-endian, e.g. 258 gives {2, 1, 0, 0}, the order toInt() reads back.
	 */
	private static byte[] int2byte(int num)
	{
		return new byte[] {(byte) (0x000000ff & num),
		(byte) ((0x0000ff00 & num) >> 8),
		(byte) ((0x00ff0000 & num) >> 16),
		(byte) ((0xff000000 & num) >> 24)};
	}
	
	/**
	 * 번호 입력
	 */
	public static void InPhoneNum(String strAddr) {
		PhoneNumber = strAddr;
	}
	
	/**
	 * 번호 얻어오기
	 */
	public static String getPhoneNumber() {
		return PhoneNumber;
	}

	/**
	 * Reads four bytes from iOffset as a little-endian int, e.g. {2, 1, 0, 0} gives 258.
	 */
	public int toInt(byte[] bRefArr, int iOffset) {
		int iVal1 = (bRefArr[iOffset+3] & 0xFF)<<24;
		int iVal2 = (bRefArr[iOffset+2] & 0xFF)<<16;
		int iVal3 = (bRefArr[iOffset+1] & 0xFF)<<8;
		int iVal4 = (bRefArr[iOffset]   & 0xFF);
		return iVal1 | iVal2 | iVal3 | iVal4;
	}

	/**
	 * Disconnects and returns 999 once more than 30 seconds have passed since connect(). Otherwise
	 * it sends on CONNECTED, or on RECEIVED acts on the reply and disconnects. It returns the
	 * reply code for kinds 0 and 1, 99 when blacklisted, and -1 in every other case.
	 */
	public int onDrawNetProcess (){
		m_lconnectTime = System.currentTimeMillis()/1000;
		if (m_lconnectTime - m_lDisconnectTime > 30){
			disconnect ();	return 999;
		}
		switch (getState ()){
		case CONNECTED:
			if(nNetKind == 0)	 	send(Network.GAME_HEADER, buildSendPacket (0), 56);	//구입했음
			else if(nNetKind == 1)send(Network.GAME_HEADER, buildSendPacket (1), 69);	//Buy Item
			else if(nNetKind == 2)send(Network.GAME_HEADER, buildSendPacket (2), 69);	//Charge Log Data
			else if(nNetKind == 3)send(Network.GAME_HEADER, buildSendPacket (3), 1);	//Present
			break;
		case RECEIVED:
			if(nNetKind == 0){
				if(blacklist==true){
					disconnect();	return 99;
				}
				if(getReceivedData()[1]==0){
					disconnect();
					return 0;
				}
				if(getReceivedData()[1]==1){
					disconnect();
					return 1;
				}
				if(getReceivedData()[1]==2){
					disconnect();
					return 2;
				}	
			}else if(nNetKind == 1){
				disconnect ();
				if(getReceivedData()[1]==1)
				{
					RealFishingActivity.purchaseState1 = 3;
				}else{
					RealFishingActivity.purchaseState1 = 4;
				}
				return getReceivedData()[1];
			}else if(nNetKind == 2){
				disconnect ();
			}else if(nNetKind == 3){
				disconnect ();
				// A count is read at offset 1, then entries are read 8 bytes apart from offset 9,
				// each as a 4-byte amount; e.g. a count of 2 reads amounts at offsets 9 and 17.
				int index = 1;
				byte[] data = getReceivedData();
				int presentcnt = toInt(data, index);
				index += 8;

				for(int i=0;i<presentcnt;i++)
				{
					int addcount = toInt(data, index);
					RealFishingActivity.mMainActivity.addPresentBucks(addcount);
					index += 8;
				}
			}
		}
		return -1;
	}
	
	/*
	 * @ result : PacketData
	*/
	private byte[] buildSendPacket (int stat){
		int n = 0;
		byte[] PacketData = null;
		switch (stat){
		case 0:	// 구입했음
			PacketData = makeSendBuffer (56);
			n = makeAcceptGame (PacketData,n);
			break;
		case 1:// Buy Item
			PacketData = makeSendBuffer (69);
			n = makeBuyItem (PacketData,n);
			break;
		case 2:// Log Data
			PacketData = makeSendBuffer (69);
			n = SendLogData (PacketData,n);
			break;
		case 3:// Present
			PacketData = makeSendBuffer (1);
			PacketData[n++] = (byte)RECEIVE_PRESENT;
			break;
		}
		return PacketData;
	}
	
	/*
	 * @ result : [out] byte[]PacketData
	*/
	private byte[] makeSendBuffer(int nLen)	{
		return new byte[nLen];
	}
	
	private int makeAcceptGame(byte[] SendBuffer, int n){
		// Fills 56 bytes: the code byte, the EUC-KR game name in a 50-byte field and a 5-byte id.
		// If encoding fails, the name field is skipped and the id lands at offset 1.
		SendBuffer[n++] = (byte)AGREEMENT_OK;
		try 
		{
			byte[] gameName = Network.GAME_NAME.getBytes("EUC-KR");
			System.arraycopy(gameName, 0, SendBuffer, n, gameName.length);
			n += 50;
		}
		catch (Exception ex) {}
		
		byte[] number = "00139".getBytes();
		
		// 5-byte game id
		for(int i=0;i<5;i++)	SendBuffer[n+i]=number[i];
		n += 5;

		return n;
	}
	
	/**
	 * Fills 69 bytes: the code byte, then the item number bucksIndex+1 and the price as
	 * little-endian ints, then PID in a 20-byte field and the SKU text in a 40-byte field. E.g.
	 * bucksIndex 1 sends item 2 at 5000. A PID of "0" leaves the buffer all zero.
	 */
	private int makeBuyItem(byte[] SendBuffer, int n)
	{
		String[] skuCodes = {"Bucks 20", "Bucks 110", "Bucks 375", "Bucks 1600"};
		int[] bucksNumber = {1000, 5000, 15000, 50000};
		
		int charge = bucksNumber[RealFishingActivity.mMainActivity.bucksIndex];
		byte[] PID = RealFishingActivity.PID[RealFishingActivity.mMainActivity.bucksIndex].getBytes();
		byte[] strItem = skuCodes[RealFishingActivity.mMainActivity.bucksIndex].getBytes();
			
		if((Arrays.equals(PID, ("0").getBytes()) || Arrays.equals(strItem, ("null").getBytes()))){
			Log.println(Log.ERROR, "Charge Error : ", "과금 패킷 데이터 작성 실패");
			return n;
		}
		
		SendBuffer[n++] = (byte)BUY_ITEMS;
		
		for(int i=0;i<4;i++) SendBuffer[n+i]=int2byte(RealFishingActivity.mMainActivity.bucksIndex+1)[i];
		n += 4;
		for(int i=0;i<4;i++) SendBuffer[n+i]=int2byte(charge)[i];
		n += 4;
		
		System.arraycopy(PID, 0, SendBuffer, n, PID.length);
		n += 20;
		System.arraycopy(strItem, 0, SendBuffer, n, strItem.length);
		n += 40;
		return n;
	}
	
	/**
	 * Fills 69 bytes in the same layout as makeBuyItem(): the log number, a zero price int,
	 * logCharge as decimal text in a 20-byte field and the name at logNumber-100 in a 40-byte
	 * field, e.g. logNumber 105 names Rod Coupon.
	 */
	private int SendLogData(byte[] SendBuffer, int n)
	{
		String[] strName = {"Fish tank LV2",    "Fish tank LV3",    "Fish tank LV4",    "Fish tank LV5",
							"Pheromone spray", "Rod Coupon", "Lure Coupon", "FishLine Coupon",
				"Coin 1000", "Coin 5000", "Coin 10000", "낚시대 수리", "낚시줄 수리", "낚싯대 업그레이드 Lv2", "낚싯대 업그레이드 Lv3", 
				"낚싯대 업그레이드 Lv4", "낚싯대 업그레이드 Lv5", "낚싯줄 업그레이드 Lv2", "낚싯줄 업그레이드 Lv3", "낚싯줄 업그레이드 Lv4", "낚싯줄 업그레이드 Lv5"};
		
		SendBuffer[n++] = (byte)BUY_ITEMS;
		for(int i=0;i<4;i++) SendBuffer[n+i]=int2byte(RealFishingActivity.mMainActivity.logNumber)[i];
		n += 4;
		for(int i=0;i<4;i++) SendBuffer[n+i]=int2byte(0)[i];
		n += 4;
		//구입비용
	    String temp = Integer.toString(logCharge);
	    System.arraycopy(temp.getBytes(), 0, SendBuffer, n, temp.length());
	    n += 20;	    
		try{
			byte[] strItem = strName[RealFishingActivity.mMainActivity.logNumber-100].getBytes("EUC-KR");
			System.arraycopy(strItem, 0, SendBuffer, n, strItem.length);
			n += 40;
		}catch(Exception ee){}
		return n;

	}
}
