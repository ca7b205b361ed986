package app.sudoku.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 8つの値を保持するデータクラス
 */

public final class Octuple implements Serializable {

	/**
	 * Values are held as given and may be null. Serializing needs every non-null value to be
	 * serializable.
	 */
	private final Object first;
	private final Object second;
	private final Object third;
	private final Object fourth;
	private final Object fifth;
	private final Object sixth;
	private final Object seventh;
	private final Object eighth;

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

	public Object getFifth() {
		return this.fifth;
	}

	public Object getSixth() {
		return this.sixth;
	}

	public Object getSeventh() {
		return this.seventh;
	}

	public Object getEighth() {
		return this.eighth;
	}

	public Octuple(Object first, Object second, Object third, Object fourth, Object fifth,
				   Object sixth, Object seventh, Object eighth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
		this.seventh = seventh;
		this.eighth = eighth;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "(" + this.getFirst() + ", " + this.getSecond() + ", " + this.getThird() + ", " + this.getFourth() + ", " + this.getFifth() + ", " + this.getSixth() + ", " + this.getSeventh() + ", " + this.getEighth() + ')';
	}

	public int hashCode() {
		Object first = this.first;
		// Each field's hash feeds a 31-based sum with null counting as 0, consistent with equals.
		// Eight nulls give 0, and int overflow simply wraps.
		return (((((((first == null ? 0 : first.hashCode()) * 31
				+ (this.second == null ? 0 : this.second.hashCode())) * 31
				+ (this.third == null ? 0 : this.third.hashCode())) * 31
				+ (this.fourth == null ? 0 : this.fourth.hashCode())) * 31
				+ (this.fifth == null ? 0 : this.fifth.hashCode())) * 31
				+ (this.sixth == null ? 0 : this.sixth.hashCode())) * 31
				+ (this.seventh == null ? 0 : this.seventh.hashCode())) * 31
				+ (this.eighth == null ? 0 : this.eighth.hashCode());
	}

	public boolean equals(Object other) {
		// The same instance is equal. Otherwise all eight fields must match, with null equal only
		// to null. The class is final, so the instanceof check keeps equals symmetric.
		if (this != other) {
			if (other instanceof Octuple) {
				Octuple octuple = (Octuple) other;
				if (Intrinsics.areEqual(this.getFirst(), octuple.getFirst()) && Intrinsics.areEqual(this.getSecond(),
						octuple.getSecond()) && Intrinsics.areEqual(this.getThird(),
						octuple.getThird()) && Intrinsics.areEqual(this.getFourth(), octuple.getFourth()) && Intrinsics.areEqual(
						this.getFifth(), octuple.getFifth()) && Intrinsics.areEqual(this.getSixth(),
						octuple.getSixth()) && Intrinsics.areEqual(this.getSeventh(),
						octuple.getSeventh()) && Intrinsics.areEqual(this.getEighth(), octuple.getEighth())) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

}
