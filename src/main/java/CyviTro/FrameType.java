/*
 * Lists two frame kinds, ROWS and RANGE, without extra state.
 */
package CyviTro;

public enum FrameType {
	ROWS,
	
	RANGE;
}
