/*
 * Splits a controller's default zones into skippable (Interstitial) and not-skippable (Reward)
 * groups. From remote config it builds three views: the full zone list, and one picker per group
 * that pairs a zone array with a colon-joined weight string. The constructor first derives the
 * config defaults from the default zones, then builds the full list, then both pickers, because a
 * picker resolves ids against the full list. fetch repeats this rebuild in the same order after a
 * refresh. Parse problems are collected per pass and reported as one MonetizeException, and empty
 * results fall back to the defaults.
 */
package ads;

import kotlin.Pair;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import app.config.ConfigKey;

import app.config.TextConfig;

import logging.Logger;

import logging.LogLevel;

import app.sudoku.util.BillingMessages;

import android.content.Context;

import com.talderix.MonetizeException;

import java.util.ArrayList;
import java.util.List;

/**
 * 各広告の内部ゾーンと配信比率を管理する
 */
public abstract class RatioDeliveryBase extends TextConfig {
    private final String logTag;
    /**
     * These are built from the constructor's zones: the zone array comes first, then one 1: weight
     * per zone, so two Interstitial zones give 1:1:. They are also the fallback when a picker
     * parses to nothing.
     */
    private final Pair<ZoneInfo[], String> skippableZones;
    private final Pair<ZoneInfo[], String> notSkippableZones;
    private final ConfigKey skipSetting;
    private final ConfigKey notSkipSetting;
    private final ConfigKey allDescendingSetting;
    /**
     * Replaced by fetch, together with both pickers.
     */
    private ZoneInfo[] descendingZones;
    private Pair<ZoneInfo[], String> skippablePicker;

    private Pair<ZoneInfo[], String> notSkippablePicker;
    private final ZoneInfo[] defaultZones;

    public RatioDeliveryBase(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, ZoneInfo[] paramArrayOfZoneInfo){
        // The superclass receives url and file concatenated into one string.
        super(paramContext, paramString1+paramString2, paramString3, paramString4);

        Intrinsics.checkNotNullParameter(paramContext, "context");
        Intrinsics.checkNotNullParameter(paramString1, "url");
        Intrinsics.checkNotNullParameter(paramString2, "file");
        Intrinsics.checkNotNullParameter(paramString3, "user");
        Intrinsics.checkNotNullParameter(paramString4, "pass");
        Intrinsics.checkNotNullParameter(paramString5, "controllerName");
        Intrinsics.checkNotNullParameter(paramArrayOfZoneInfo, "defaultZones");

        this.defaultZones = paramArrayOfZoneInfo;
        this.logTag = paramString5 + "RatioDelivery";

        ArrayList<ZoneInfo> skipZones = new ArrayList<>();
        ArrayList<ZoneInfo> notSkipZones = new ArrayList<>();

        // デフォルト値のプリセット
        String skipRatio = "";
        String notSkipRatio = "";
        // Interstitial zones join the skippable group and Reward zones join the other, each adding
        // a weight of 1. RewardedInterstitial and AppOpenAd zones are reported and left out of
        // both groups.
        for(ZoneInfo zoneInfo : paramArrayOfZoneInfo){

            switch(zoneInfo.getAdType()){
                case Interstitial:
                    skipZones.add(zoneInfo);
                    skipRatio = skipRatio + "1:";
                    break;
                case Reward:
                    notSkipZones.add(zoneInfo);
                    notSkipRatio = notSkipRatio + "1:";
                    break;
                case RewardedInterstitial:
                    Logger.companion.report(new MonetizeException("rewarded interstitial default value has not yet been set. " + zoneInfo + " <- " + this.defaultZones));
                    break;
                case AppOpenAd:
                    Logger.companion.report(new MonetizeException("AppOpenAd default value has not yet been set. " + zoneInfo + " <- " + this.defaultZones));
                    break;
            }
        }

        Object[] skipZoneArray = skipZones.toArray(new ZoneInfo[0]);
        this.skippableZones = new Pair(skipZoneArray, skipRatio);

        Object[] notSkipZoneArray = notSkipZones.toArray(new ZoneInfo[0]);
        this.notSkippableZones = new Pair(notSkipZoneArray, notSkipRatio);

        // These defaults read skippableZones and notSkippableZones, so those must be assigned
        // first.
        String skipSettingValue = buildSkippableString();
        this.skipSetting = new ConfigKey("IS_Skip", skipSettingValue);

        String notSkipSettingValue = buildNotSkippableString();
        this.notSkipSetting = new ConfigKey("IS_NotSkip", notSkipSettingValue);

        String allDescendingSettingValue = buildAllZonesString();
        this.allDescendingSetting = new ConfigKey("ALL_DESC", allDescendingSettingValue);

        // descendingZones must exist before makePicker runs, because makePicker resolves ids
        // through findZone over it. skipSetting must also be set already, because makePicker
        // compares against it.
        this.descendingZones = makeAllDescendingZones2();
        this.skippablePicker = makePicker(this.skipSetting);
        this.notSkippablePicker = makePicker(this.notSkipSetting);


        logInfo("init(" + paramString2 + ") [DESC:" + descendingZones.length + "]" + " [IS_Skippable:" + skippablePicker.getFirst().length + "] [IS_Not_Skippable:" + notSkippablePicker.getFirst().length + "]");
    }

    /**
     * Builds the ALL_DESC default in id:sign:name, form: skippable zones first with the
     * Interstitial sign, then the rest with the Reward sign. StringBuilder appends a null name as
     * the text null.
     */
    private final String buildAllZonesString() {

        StringBuilder stringBuilder = new StringBuilder();
        for (ZoneInfo zoneInfo : this.skippableZones.getFirst()) {
            stringBuilder.append(zoneInfo.getZoneId());
            stringBuilder.append(":");
            stringBuilder.append(AdType.Interstitial.getSign());
            stringBuilder.append(":");
            stringBuilder.append(zoneInfo.getName());
            stringBuilder.append(",");
        }
        for (ZoneInfo zoneInfo : this.notSkippableZones.getFirst()) {
            stringBuilder.append(zoneInfo.getZoneId());
            stringBuilder.append(":");
            stringBuilder.append(AdType.Reward.getSign());
            stringBuilder.append(":");
            stringBuilder.append(zoneInfo.getName());
            stringBuilder.append(",");
        }
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
        return str;
    }

    /**
     * Default picker text is id:1, for each not-skippable zone; for example, zones r1 and r2 give
     * r1:1,r2:1,.
     */
    private final String buildNotSkippableString() {

        StringBuilder stringBuilder = new StringBuilder();
        for (ZoneInfo zoneInfo : this.notSkippableZones.getFirst()) {
            stringBuilder.append(zoneInfo.getZoneId());
            stringBuilder.append(":1,");
        }
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
        return str;
    }

    /**
     * Same form as buildNotSkippableString, built over the skippable zones.
     */
    private final String buildSkippableString() {

        StringBuilder stringBuilder = new StringBuilder();
        for (ZoneInfo zoneInfo : this.skippableZones.getFirst()) {
            stringBuilder.append(zoneInfo.getZoneId());
            stringBuilder.append(":1,");
        }
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
        return str;
    }

    /**
     * 設定値 "id:type:name,..." から全ゾーンを作る。ゾーンが無ければデフォルトのゾーンを返す
     */
    private ZoneInfo[] makeAllDescendingZones2() {
        // Each comma piece is trimmed, stripped of outer colons and split on colons into an id, a
        // type sign and an optional name. A piece with no sign, or with a sign fromSign rejects,
        // is skipped with a warning. Example: z1:S:top,z2, where S is a sign fromSign accepts,
        // keeps z1 named top and warns about z2.
        Object[] allIds = null;

        String tempSetting = this.getString(allDescendingSetting);
        var splited = StringsKt.split(
            StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.trim(tempSetting).toString(), ","), ","),
            new String[]{","},
            false,
            0
        );

        var descendingZones = new ArrayList<ZoneInfo>();
        String errorLog = "";
        for (String element : splited) {
            String item = element;

            if (item.length() > 0) {

                String split = StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.trim(item).toString(), ":"), ":");
                List<String> idAndTypeAndName = StringsKt.split(split, new String[]{":"}, false, 0);

                if (!idAndTypeAndName.isEmpty()) {
                    String zoneId = idAndTypeAndName.get(0);

                    if (idAndTypeAndName.size() > 1) {
                        String adTypeSign = idAndTypeAndName.get(1);

                        AdType adType = AdType.companion.fromSign(adTypeSign);
                        if(adType != null) {
                            String zoneName = (idAndTypeAndName.size() > 2) ? idAndTypeAndName.get(2) : null;
                            descendingZones.add(new ZoneInfo(zoneId, adType, zoneName));

                        } else {
                            var tmpMsg = "makeAllDescendingZones() invalid AdType: [" + item + "] <- [" + tempSetting + "]";
                            var tmpMsgWithBillingError = tmpMsg + BillingMessages.companion.separator();
                            errorLog += tmpMsgWithBillingError;
                            logWarning(tmpMsg);
                        }

                    } else {
                        var tmpMsg = "makeAllDescendingZones() datum does NOT have AdType: [" + item + "] <- [" + tempSetting + "]";
                        var tmpMsgWithBillingError = tmpMsg + BillingMessages.companion.separator();
                        errorLog += tmpMsgWithBillingError;
                        logWarning(tmpMsg);
                    }
                }

            }
        }   // for終了
        // All warnings from this pass go out as one report, joined with the BillingMessages
        // separator.
        if(!StringsKt.isBlank(errorLog)){ Logger.companion.report(new MonetizeException(errorLog)); }

        // The result is empty only if the default zones are empty too.
        if (descendingZones.size() == 0) {
            Logger companion2 = Logger.companion;
            companion2.report(new MonetizeException("makeAllDescendingZones() zones.size is 0 [" + tempSetting + "]"));
            allIds = this.defaultZones;

        } else{
            allIds = descendingZones.toArray(new ZoneInfo[0]);
            logInfo("makeAllDescendingZones() " + ArraysKt.toList((ZoneInfo[]) allIds));
        }

        return (ZoneInfo[]) allIds;
    }

    private final Pair<ZoneInfo[], String> makePicker(ConfigKey paramConfigKey){

        // Equality with skipSetting selects the skippable branch. That choice decides both the
        // fallback pair and the ad type given to unknown ids.
        boolean skippable = Intrinsics.areEqual(paramConfigKey, this.skipSetting);
        String tmpText0 = getString(paramConfigKey);

        var splited = StringsKt.split(
            StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.trim(tmpText0).toString(), ","), ","),
            new String[]{","},
            false, 0
        );

        String errorLog = "";
        var zones = new ArrayList<ZoneInfo>();
        StringBuilder stringBuilder1 = new StringBuilder();

        for (String element : splited) {
            String item = element;

            if (item.length() > 0) {
                // Each piece has the form id[:weight], and the weight text is copied without any
                // numeric check.
                List<String> splited2 = StringsKt.split(StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.trim(item).toString(), ":"), ":"), new String[]{":"}, false, 0);
                String zoneId = splited2.get(0);
                // An id missing from descendingZones still enters the picker, as a new nameless
                // zone typed Interstitial for the skippable picker and Reward otherwise. This
                // keeps zones and weights one-to-one.
                ZoneInfo zoneInfo = findZone(zoneId);
                if (zoneInfo != null) {
                    zones.add(zoneInfo);

                } else {
                    String tmpMsg = "makeZones() allDescendingZones does NOT have matched zone: [" + zoneId + "]";
                    errorLog += tmpMsg + BillingMessages.companion.separator();
                    logWarning(tmpMsg);

                    AdType adType2 = skippable ? AdType.Interstitial : AdType.Reward;
                    zones.add(new ZoneInfo(zoneId, adType2, null));
                }

                if (splited2.size() > 1) {
                    stringBuilder1.append(splited2.get(1));
                    stringBuilder1.append(":");

                } else {
                    String tmpMsg = "makeZones() datum does NOT have ratio data: [" + item + "]";
                    errorLog += tmpMsg + BillingMessages.companion.separator();
                    logWarning(tmpMsg);

                    // A missing weight defaults to 1. Example: a:3,b gives zones a and b with
                    // weights 3:1:, trailing colon included.
                    stringBuilder1.append(1);
                    stringBuilder1.append(":");
                }
            }
        }   // for終了
        if(!StringsKt.isBlank(errorLog)){ Logger.companion.report(new MonetizeException(errorLog)); }

        // The fallback pair can itself be empty if no default zone had the matching type.
        if (zones.size() == 0) {
            Logger companion = Logger.companion;
            companion.report(new MonetizeException("makeZones() [" + paramConfigKey.getKey() + "] zones size is 0 [" + tmpText0 + "]"));
            return skippable ? this.skippableZones : this.notSkippableZones;

        } else{
            Object[] arrayZones = zones.toArray(new ZoneInfo[0]);
            String ratioValue = stringBuilder1.toString();
            Intrinsics.checkNotNullExpressionValue(ratioValue, "toString(...)");
            return new Pair((ZoneInfo[]) arrayZones, ratioValue);
        }
    }

    /**
     * Linear scan that returns the first zone whose id equals paramString, or null if none
     * matches.
     */
    public final ZoneInfo findZone(String paramString){
        for(ZoneInfo zoneInfo : this.descendingZones){
            if(Intrinsics.areEqual(zoneInfo.getZoneId(), paramString)){
                return zoneInfo;
            }
        }

        return null;
    }

    /**
     * 設定値の取得後、都度設定値を読み取るようにする
     */
    public final void fetch(Context context, long timeout) {
        Intrinsics.checkNotNullParameter(context, "context");

        // The callback rebuilds in the constructor's dependency order: the full list first, then
        // the pickers that look ids up in it. fetched must be a non-null Boolean for the cast and
        // unboxing. True logs at INFO and false logs at ERROR.
        refreshCache(context, timeout, (didFetchData, fetched) -> {

          descendingZones = makeAllDescendingZones2();

          skippablePicker = makePicker(skipSetting);

          notSkippablePicker = makePicker(notSkipSetting);

          String log = "didFetch:" + didFetchData + " fetched:" + fetched + " [DESC:" + descendingZones.length + "] [IS_Skippable:" + skippablePicker.getFirst().length + "] [IS_Not_Skippable:" + notSkippablePicker.getFirst().length + "]";
          if((Boolean) fetched) {
              logInfo(log);
          } else {
              logError(log);
          }

          // Returns Unit.INSTANCE, which the Kotlin Unit-returning callback type requires.
          return Unit.INSTANCE;
      });
    }

    public final ZoneInfo[] getDescendingZones(){
        return descendingZones;
    }

    /**
     * Index 0 throws ArrayIndexOutOfBoundsException when the picker holds no zones, which happens
     * only if the fallback default group is empty as well.
     */
    public final ZoneInfo getFirstSkippableZone() {
        return skippablePicker.getFirst()[0];
    }
    public final ZoneInfo getFirstNotSkippableZone() {
        return notSkippablePicker.getFirst()[0];
    }

    public final Pair<ZoneInfo[], String> getNotSkippablePicker(){
        return notSkippablePicker;
    }

    public final Pair<ZoneInfo[], String> getSkippablePicker(){
        return skippablePicker;
    }

    private final void logError(String msg){
        Logger.companion.log(LogLevel.ERROR, logTag, msg);
    }

    private final void logInfo(String msg){
        Logger.companion.log(LogLevel.INFO, logTag, msg);
    }

    private final void logWarning(String msg){
        Logger.companion.log(LogLevel.WARN, logTag, msg);
    }
}
