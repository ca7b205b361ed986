/*
 * Immutable pairing of a game id with its default placement zones. Both are required non-null, and
 * the getter returns the same array that was passed in, not a copy.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

public final class GamePlacements {
  private final ZoneInfo[] defaultPlacements;

  private final String gameId;

  public GamePlacements(String gameId, ZoneInfo[] defaultPlacements){
    Intrinsics.checkNotNullParameter(gameId, "gameId");
    Intrinsics.checkNotNullParameter(defaultPlacements, "defaultPlacements");

    this.gameId = gameId;
    this.defaultPlacements = defaultPlacements;
  }

  public final ZoneInfo[] getDefaultPlacements(){
    return defaultPlacements;
  }

  public final String getGameId(){
    return gameId;
  }
}
