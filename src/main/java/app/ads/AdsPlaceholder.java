package app.ads;

/**
 * 广告占位辅助
 */
public final class AdsPlaceholder {
	/** 空实现 */
	public static void preload() {
	}
}
