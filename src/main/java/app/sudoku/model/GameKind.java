/*
 * Gives each kind of game its display title: a regular game shows its level name and puzzle
 * number, while a tutorial shows the name of the matching Tutorial.
 */
package app.sudoku.model;

import android.content.Context;

import app.gamedata.SudokuCell;
import res.DebugFlags;
import res.StringRes;

import com.talderix.MyFatalException;
import com.talderix.firebase.CrashReporter;

import java.util.Arrays;
import java.util.Locale;

public enum GameKind {

	GAME {
		@Override
		public String getName(Context context, Locale locale, SudokuCell gameLevel) {
			// Yields "<level name> - <puzzle number>", formatted with the caller's locale.
			String format = "%s - %s";

			Object[] args = new Object[]{gameLevel.getLevel().getDisplayName(context), gameLevel.getPuzzleNumberText(locale)};

			String formatted = String.format(locale, format, Arrays.copyOf(args, args.length));

			return formatted;
		}
	},

	TUTORIAL {
		@Override
		public String getName(Context context, Locale locale, SudokuCell gameLevel) {
			Tutorial tutorial = Tutorial.companion.fromGameLevel(gameLevel);

			if (tutorial == null) {
				MyFatalException e = new MyFatalException((
						"GameKind TUTORIAL#getName tutorial is null."));
				CrashReporter.Instance.report(e);
				if (DebugFlags.DEBUG) {
					throw e;
				}
				// With no matching tutorial, release builds report the failure and fall back to
				// the generic tutorial string, while debug builds throw instead.
				return context.getString(StringRes.tutorial);
			} else {
				return context.getString(tutorial.getNameRes());
			}
		}
	};

	public abstract String getName(Context context, Locale locale, SudokuCell gameLevel);
}
