/*
 * Defines star ratings and turns a level's best time into one. It compares that time with a
 * reference value read from getSeed, scaled by each rating's ratio.
 */
package app.sudoku.model;

import app.gamedata.SudokuCell;

public enum StarRating {

	NOT_YET(0, 0, 1.0f),

	STAR_1(1, 1, -100.0f),

	STAR_2(2, 2, 1.5f),

	STAR_3(3, 3, 1.0f);
	// 星の数
	private int stars;

	// コード値
	private int code;

	// 経過時間に対する比率
	private float ratio;

	public int getCode() {
		return code;
	}

	public float getRatio() {
		return ratio;
	}

	public int getStars() {
		return stars;
	}

	private StarRating(int stars, int code, float ratio) {
		this.stars = stars;
		this.code = code;
		this.ratio = ratio;
	}

	public static class Companion {

		private Companion() {
		}

		public StarRating fromStars(int stars) {
			for (StarRating starRating : StarRating.values()) {
				if (starRating.getStars() == stars)
					return starRating;
			}
			// Returns null when no rating has that many stars.
			return null;
		}

		// 基準時間に対する比率で星の数を決める
		public StarRating rate(SudokuCell gameLevel) {
			long best = gameLevel.getBestTime();
			long ref = gameLevel.getSeed();
			float bestFloat = best;
			float refFloat = ref;
			StarRating ratingResult;
			// Checked from best to worst: with reference 100, a best time of 90 gives STAR_3, 140
			// gives STAR_2 (limit 150), and 200 gives STAR_1. NOT_YET is never returned here.
			if (bestFloat <= refFloat * StarRating.STAR_3.getRatio()) {
				ratingResult = StarRating.STAR_3;
			} else if (bestFloat <= refFloat * StarRating.STAR_2.getRatio()) {
				ratingResult = StarRating.STAR_2;
			} else {
				ratingResult = StarRating.STAR_1;
			}

			return ratingResult;
		}

	}

	public static final Companion companion = new Companion();
}
