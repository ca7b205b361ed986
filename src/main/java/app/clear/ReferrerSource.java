/*
 * Names five referrer values, one of them Null, as plain constants.
 */
package app.clear;

public enum ReferrerSource {
    Null,SettingDialog,ClearedDialog,QuitDialog,LevelScreen,
}
