package app.sudoku.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 4つの値を保持するデータクラス
 */

public final class Quadruple implements Serializable {

	/**
	 * Values are held as given and may be null. Serializing needs every non-null value to be
	 * serializable.
	 */
	private final Object first;
	private final Object second;
	private final Object third;
	private final Object fourth;

	public Object getFirst() {
		return this.first;
	}

	public Object getSecond() {
		return this.second;
	}

	public Object getThird() {
		return this.third;
	}

	public Object getFourth() {
		return this.fourth;
	}

	public Quadruple(Object first, Object second, Object third, Object fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public String toString() {
		return "(" + this.getFirst() + ", " + this.getSecond() + ", " + this.getThird() + ", " + this.getFourth() + ")";
	}

	@Override
	public int hashCode() {
		Object first = this.first;
		// Uses a 31-based sum with null as 0. For 1, 2, 3, 4 it is ((1*31+2)*31+3)*31+4 = 31810.
		int hashCode = ((((first == null ? 0 : first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode())) * 31 + (this.third == null ? 0 : this.third.hashCode())) * 31 + (this.fourth == null ? 0 : this.fourth.hashCode()));
		return hashCode;
	}

	public boolean equals(Object other) {
		// The same instance is equal. Otherwise all four fields must match, with null equal only
		// to null.
		if (this != other) {
			if (other instanceof Quadruple) {
				Quadruple quadruple = (Quadruple) other;
				if (Intrinsics.areEqual(this.getFirst(), quadruple.getFirst()) && Intrinsics.areEqual(this.getSecond(), quadruple.getSecond()) && Intrinsics.areEqual(this.getThird(), quadruple.getThird()) && Intrinsics.areEqual(this.getFourth(), quadruple.getFourth())) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}
}
