/*
 * Holds eight values of independent types in one immutable object with value-based equality. Each
 * field can be read through a named getter or a componentN method, which return the same field, so
 * Kotlin destructuring works. hashCode and equals both accept null elements and stay consistent
 * with each other. Being Serializable only lets an instance be written when every element is
 * serializable too.
 */
package app.sudoku.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 8つの値を保持するデータクラス
 */

public final class Octuple<A, B, C, D, E, F, G, H> implements Serializable {

	/**
	 * Fields are final and set only in the constructor, which stores the given references
	 * directly. A mutable element can therefore still change, and with it the hash.
	 */
	private final A first;
	private final B second;
	private final C third;
	private final D fourth;
	private final E fifth;
	private final F sixth;
	private final G seventh;
	private final H eighth;

	public A getFirst() {
		return this.first;
	}

	public B getSecond() {
		return this.second;
	}

	public C getThird() {
		return this.third;
	}

	public D getFourth() {
		return this.fourth;
	}

	public E getFifth() {
		return this.fifth;
	}

	public F getSixth() {
		return this.sixth;
	}

	public G getSeventh() {
		return this.seventh;
	}

	public H getEighth() {
		return this.eighth;
	}

	public Octuple(A first, B second, C third, D fourth, E fifth,
				   F sixth, G seventh, H eighth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
		this.seventh = seventh;
		this.eighth = eighth;
	}

	public A component1() {
		return this.first;
	}

	public B component2() {
		return this.second;
	}

	public C component3() {
		return this.third;
	}

	public D component4() {
		return this.fourth;
	}

	public E component5() {
		return this.fifth;
	}

	public F component6() {
		return this.sixth;
	}

	public G component7() {
		return this.seventh;
	}

	public H component8() {
		return this.eighth;
	}

	@Override
	public String toString() {
		return "(" + this.getFirst() + ", " + this.getSecond() + ", " + this.getThird() + ", " + this.getFourth() + ", " + this.getFifth() + ", " + this.getSixth() + ", " + this.getSeventh() + ", " + this.getEighth() + ')';
	}

	public int hashCode() {
		Object first = this.first;
		// Folds each element's hash with multiplier 31, with nulls counting as 0, and overflow
		// wraps silently. All nulls give 0; if only eighth is non-null with hash 5, the result is
		// 5.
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
		if (this != other) {
			if (other instanceof Octuple) {
				Octuple octuple = (Octuple) other;
				// Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on this
				// side's element. Any raw Octuple is accepted, so element types are not checked.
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
