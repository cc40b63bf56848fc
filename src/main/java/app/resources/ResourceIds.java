/*
 * Holds three fixed integer identifiers for a layout, a string and a drawable resource.
 */
package app.resources;

public final class ResourceIds {

	public static final int layoutId = 2130968623; 
	public static final int stringId = 2130969162;
	public static final int drawableId = 2130969408;	

}
