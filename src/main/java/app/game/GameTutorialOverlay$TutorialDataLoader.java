package app.game;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the tutorial data on first access.
 */
final class GameTutorialOverlay$TutorialDataLoader extends Lambda<TutorialData> implements Function0<TutorialData> {

    final Context context;

    GameTutorialOverlay$TutorialDataLoader(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final TutorialData invoke() {
        // Kotlin's lazy calls this at most once, building one TutorialData from the stored
        // context.
        return new TutorialData(context);
    }
}
