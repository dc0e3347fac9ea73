/*
 * Fluent holder for shadow settings: colour, x and y offsets, blur radius, and a bit mask of the
 * sides that get a shadow, with all sides set by default.
 */
package app.loading;

public class ShadowConfig {
	/**
	 * Each side uses its own hex digit, so ORed sides never collide; ALL is 0x1111.
	 */
	public static final int LEFT=0x0001;
	public static final int RIGHT=0x0100;
	public static final int TOP=0x0010;
	public static final int BOTTOM=0x1000;
	public static final int ALL = LEFT|RIGHT|TOP|BOTTOM;
	private int shadowColor;
	private int shadowDx;
	private int shadowDy;
	private int shadowRadius;
	private int shadowSide= ALL;
	
	/***  getter  **/
	public int getShadowColor() {
		return shadowColor;
	}
	public int getShadowDx() {
		return shadowDx;
	}
	public int getShadowDy() {
		return shadowDy;
	}
	public int getShadowSpan() {
		return getShadowExtent() * 2;
	}
	public int getShadowExtent() {
		// A radius of 0 or less means no shadow, whatever the offsets. Otherwise the extent is the
		// larger offset plus the radius: dx 2, dy 5 and radius 4 give extent 9 and span 18.
		return shadowRadius <= 0 ? 0 :
			Math.max(shadowDx, shadowDy) + shadowRadius;
	}
	public int getShadowRadius() {
		return shadowRadius;
	}
	public int getShadowSide() {
		return shadowSide;
	}
	public ShadowConfig setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		return this;
	}
	public ShadowConfig setShadowDx(int shadowDx) {
		this.shadowDx = shadowDx;
		return this;
	}
	public ShadowConfig setShadowDy(int shadowDy) {
		this.shadowDy = shadowDy;
		return this;
	}
	public ShadowConfig setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
		return this;
	}
	public ShadowConfig setShadowSide(int shadowSide) {
		this.shadowSide = shadowSide;
		return this;
	}
	
	
}
