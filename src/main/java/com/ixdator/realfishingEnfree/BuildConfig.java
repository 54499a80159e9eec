package com.ixdator.realfishingEnfree;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
