package net.selvaza.gta4cheatstips;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
