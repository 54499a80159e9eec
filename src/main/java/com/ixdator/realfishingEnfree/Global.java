package com.ixdator.realfishingEnfree;

class Global {

	public static boolean bLaunch					= false;	// 처음 런칭했는지 여부
	public static boolean bAgreement				= false;	// 수신 동의 했는지 여부
	public static boolean isShowAggreementWindow	= false;
	public static boolean isShowAgreement			= false;
}
