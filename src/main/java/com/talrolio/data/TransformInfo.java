package com.talrolio.data;

/**
 * One step of the ghost's placement: type 1 scale, 2 rotate, 3 move.
 */
public class TransformInfo {
	public int type;
	/**
	 * For a move, x and y are the offset; for a scale or rotate, they are the pivot.
	 */
	public int x;
	public int y;
	public float data;

	public TransformInfo(int type, int x, int y, float data) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.data = data;
	}
}
