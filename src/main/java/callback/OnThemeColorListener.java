package callback;

import com.talderix.easysudoku.core.GameConfig;

/** Told the theme colour when it is loaded at start and whenever another one is selected. */
public interface OnThemeColorListener {
    void onThemeColorLoaded(GameConfig themeColor);
}
