/*
 * Holds a display's pixel size, density and dp size as given to its setters. Only the density is
 * readable from outside, and toString prints all five values.
 */
package model;

public class Screen {
	
	private float density;
	private float dpHeight;
	private float dpWidth;
	private int height;
	private int width;
	
	private float getDpHeight() {
		return dpHeight;
	}

	private float getDpWidth() {
		return dpWidth;
	}

	private int getHeight() {
		return height;
	}

	private int getWidth() {
		return width;
	}
	
	public float getDensity() {
		return density;
	}
	
	public void setDensity(float density) {
		this.density = density;
	}

	public void setDpHeight(float dpHeight) {
		this.dpHeight = dpHeight;
	}

	public void setDpWidth(float dpWidth) {
		this.dpWidth = dpWidth;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toString() {
		// Reads the values through the private getters. Fields that were never set print as 0 or
		// 0.0.
		return "Screen : WidthPx: " + getWidth() + " HeightPx: " + getHeight() + " Density: " + getDensity() + " WidthDp: "
				+ getDpWidth() + " HeightDp: " + getDpHeight();
	}
	
}
