/*
 * Supplies the game application's three factory hooks by overriding them. Each hook delegates to a
 * static builder: the stage table, the game configuration, and the ads configuration built from
 * the given context.
 */
package com.talderix.easysudokunonomino.core;

import app.ads.AdConfig;
import app.ads.AppSettings;

import ads.AdsConfig;

import android.content.Context;

import com.talderix.easysudoku.core.EasySudokuApplication;

import game.config.GameConfig;
import game.config.StageTable;

public final class MyApp extends EasySudokuApplication {

    @Override
    public StageTable createLevelContainer() {
        return AppSettings.buildTechniqueTable();
    }

    @Override
    public GameConfig createDiContainer(Context context) {
        return AppSettings.createAppConfig(context);
    }

    @Override
    public AdsConfig createAdsCfg(Context context) {
        return AdConfig.createConfig(context);
    }

}
