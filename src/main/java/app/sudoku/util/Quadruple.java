/*
 * Holds four values of independent types in one immutable object. Getters and matching componentN
 * methods allow Kotlin destructuring, and equals and hashCode are computed element by element with
 * nulls allowed.
 */
package app.sudoku.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 4つの値を保持するデータクラス
 */

public final class Quadruple<A, B, C, D> implements Serializable {

	private final A first;
	private final B second;
	private final C third;
	private final D fourth;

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

	public Quadruple(A first, B second, C third, D fourth) {
		// References are stored as given, with no copying or null checks.
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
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

	@Override
	public String toString() {
		return "(" + this.getFirst() + ", " + this.getSecond() + ", " + this.getThird() + ", " + this.getFourth() + ")";
	}

	@Override
	public int hashCode() {
		Object first = this.first;
		// Polynomial hash with multiplier 31 and nulls counted as 0: the Integers 1, 2, 3, 4 give
		// ((1*31+2)*31+3)*31+4 = 31810.
		int hashCode = ((((first == null ? 0 : first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode())) * 31 + (this.third == null ? 0 : this.third.hashCode())) * 31 + (this.fourth == null ? 0 : this.fourth.hashCode()));
		return hashCode;
	}

	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof Quadruple) {
				Quadruple quadruple = (Quadruple) other;
				// Null-safe element comparison through Intrinsics.areEqual, matching hashCode so
				// that equal quadruples hash the same.
				if (Intrinsics.areEqual(this.getFirst(), quadruple.getFirst()) && Intrinsics.areEqual(this.getSecond(), quadruple.getSecond()) && Intrinsics.areEqual(this.getThird(), quadruple.getThird()) && Intrinsics.areEqual(this.getFourth(), quadruple.getFourth())) {
					return true;
				}
			}

			// Any object that is not a Quadruple, including null, is unequal.
			return false;
		} else {
			return true;
		}
	}
}
