/*
 * Records each ad showing as an index:count entry and picks the interstitial ratio string to serve
 * next from the most recent entries. countUp appends an entry whose count comes from AdCountRules
 * and rewrites the whole log into preferences. The constructor parses that saved text back, so the
 * log survives restarts. getInterstitialTypeRatio2 scans a recent window and either forces a fixed
 * ratio or grades the completion rate against two configurable thresholds, falling back to the
 * Default constants. Companion.getOrCreate hands out one process-wide instance.
 */
package ads;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import app.config.ConfigKey;

import logging.Logger;

import logging.LogLevel;

import prefs.PrefsBase;

import app.sudoku.util.LruCache;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maio広告の配信比率の制御。 <br>
 * 直近の広告ログから次に出す広告タイプの比率を決める。
 */
public final class MaioRatioDelivery extends RatioDeliveryBase {
  /**
   * Also acts as the floor for the window size: a smaller configured IS_LogCount is raised to 4.
   * DefaultNotSkip_CC serves as the floor for IS_NotSkip_CC in the same way.
   */
  private static final int DefaultLogCount = 4;

  private static final int DefaultNotSkip_CC = 2;

  private static final boolean DefaultReverseCPCV = false;

  /**
   * With these defaults, a completion rate below 0.2 selects type C, a rate below 0.5 selects type
   * B, and anything higher selects type A.
   */
  private static final float DefaultThresh_AB = 0.5F;

  private static final float DefaultThresh_BC = 0.2F;

  private static final String DefaultType_A = "0:2";

  private static final String DefaultType_B = "1:2";

  private static final String DefaultType_C = "2:2";

  /**
   * Marked volatile so that the unlocked first read in getOrCreate sees a fully published
   * instance.
   */
  private static volatile MaioRatioDelivery instance;

  public static final Companion companion = new Companion(null);

  private static final String logCountKey = "IS_LogCount";

  private static final String notSkippableInARowKey = "IS_NotSkip_CC";

  private static final String reverseCPCV = "IS_REV_CPCV";

  private static final String thresholdABKey = "IS_TH_AB";

  private static final String thresholdBCKey = "IS_TH_BC";

  private static final String typeAKey = "IS_Type_A";

  private static final String typeBKey = "IS_Type_B";

  private static final String typeCKey = "IS_Type_C";

  /**
   * Each ConfigKey pairs a remote key with its Default constant. The values are read through the
   * inherited getInt, getFloat, getString and getBoolean.
   */
  private static final ConfigKey logCountSetting = new ConfigKey(logCountKey, DefaultLogCount);

  private static final ConfigKey thresholdABSetting = new ConfigKey(thresholdABKey, DefaultThresh_AB);

  private static final ConfigKey thresholdBCSetting = new ConfigKey(thresholdBCKey, DefaultThresh_BC);

  private static final ConfigKey typeASetting = new ConfigKey(typeAKey, DefaultType_A);

  private static final ConfigKey typeBSetting = new ConfigKey(typeBKey, DefaultType_B);

  private static final ConfigKey typeCSetting = new ConfigKey(typeCKey, DefaultType_C);

  private static final ConfigKey reverseCPCVSetting = new ConfigKey(reverseCPCV, DefaultReverseCPCV);

  private static final ConfigKey notSkippableInARowSetting = new ConfigKey(notSkippableInARowKey, DefaultNotSkip_CC);

  /**
   * Maps a running index to a signed count: 1 for reward, 2 for completed, -2 for not completed.
   * It is backed by an LruCache created with 20. countUp and the ratio scan both rely on its
   * iteration order to find the newest entry.
   */
  private final Map<Integer, Integer> completedLog;

  private final PrefsStorage prefs;

  public MaioRatioDelivery(Context paramContext, AdsConfig paramAdsConfig, DefaultConstructorMarker marker){
    this(paramContext, paramAdsConfig);
  }

  public static final MaioRatioDelivery getInstance(){
    return instance;
  }

  public static final void setInstance(MaioRatioDelivery maioRatioDelivery){
    instance = maioRatioDelivery;
  }

  private MaioRatioDelivery(Context paramContext, AdsConfig paramAdsConfig){
    super(paramContext, paramAdsConfig.getAppConfigUrl(), AdsAppConfig.companion.getOrCreate(paramContext, paramAdsConfig).getMrdFile(), paramAdsConfig.getUser(), paramAdsConfig.getPass(),
      "Maio", paramAdsConfig.getMaio().getDefaultPlacements());
    this.completedLog = new LruCache(20);
    // The preferences name is the package name plus a fixed suffix.
    this.prefs = new PrefsStorage(paramContext, paramContext.getPackageName() + "_MaioRatioDeliverySharedPrefs");
    try{
      String str = this.prefs.getString("Log", null);
      logInfo("init load completedLog: " + str);

      if(str != null){
        // Example: the saved text 1:2,2:-2, is trimmed and has its outer commas stripped, giving
        // 1:2,2:-2. That splits into entry 1 with count 2 and entry 2 with count -2.
        Iterator iterator = StringsKt.split(str = StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.trim(str).toString(), ","), ","),
          new String[] { "," }, false, 0).iterator();

        while(true){
          if(!iterator.hasNext()){
            break;
          }

          str = (String) iterator.next();
          // Empty pieces, as produced by doubled commas, are skipped.
          if(str.length() > 0){
            List<String> list = StringsKt.split(str, new String[] { ":" }, false, 0);
            // A piece without a colon, or with non-numeric text, throws here and ends up in the
            // catch below.
            this.completedLog.put(Integer.parseInt(list.get(0)), Integer.parseInt(list.get(1)));
          }
        }
      }
    } catch(Exception e){
      // Any parse failure discards the whole partially loaded log instead of keeping a mix, and
      // the error is reported.
      this.completedLog.clear();

      Logger loggerCompanion = Logger.companion;
      loggerCompanion.report(e);
    }

    logInfo("completedLog: " + this.completedLog);
  }

  private final void logInfo(String paramString){
    Logger.companion.log(LogLevel.INFO, "MaioRatioDelivery", paramString);
  }

  /**
   * When paramBoolean1 is false the method only logs. Otherwise the new key is one more than the
   * key of the last entry in iteration order, or 1 for an empty log, and the value is
   * countFor(adType, paramBoolean2). Example: the log {3:2, 4:-2} plus a not-completed
   * Interstitial adds 5:-2 and saves 3:2,4:-2,5:-2,.
   */
  public final void countUp(boolean paramBoolean1, AdType adType, boolean paramBoolean2){
    Intrinsics.checkNotNullParameter(adType, "adType");
    if(!paramBoolean1){
      logInfo("countUp() valid: false => does NOT update log");
    } else{
      Iterator<Map.Entry<Integer, Integer>> it = this.completedLog.entrySet().iterator();
      int i;
      int k;
      // The loop has no body. Its update clause leaves i at the key of the last entry, or at 0
      // when there are no entries.
      for(i = 0; it.hasNext(); i = it.next().getKey()){
        ;
      }

      i += 1;
      k = AdCountRules.companion.countFor(adType, paramBoolean2);
      this.completedLog.put(i, k);

      // The full log is rewritten every time, in the same index:count, format that the constructor
      // parses back.
      StringBuilder stringBuilder = new StringBuilder();
      it = this.completedLog.entrySet().iterator();
      while(it.hasNext()){
        Map.Entry<Integer, Integer> next = it.next();
        i = next.getKey();
        k = next.getValue();

        stringBuilder.append(i);
        stringBuilder.append(":");
        stringBuilder.append(k);
        stringBuilder.append(",");
      }

      String str2 = stringBuilder.toString();
      Intrinsics.checkNotNullExpressionValue(str2, "toString(...)");

      this.prefs.putString("Log", str2);
      logInfo("countUp() save log: " + str2);
    }
  }

  /**
   * 直近の広告ログから完了率を計算し、結果のタイプを返す
   */
  public final String getInterstitialTypeRatio2() {

    // Only the newest logCount entries are tallied; older entries are only printed, in
    // parentheses.
    StringBuilder stringBuilder = new StringBuilder("getInterstitialTypeRatio() log: ");

    // The window is IS_LogCount, but never smaller than 4.
    int logCount = RangesKt.coerceAtLeast(this.getInt(logCountSetting), DefaultLogCount);

    // Number of oldest entries to skip. It is negative when the log is shorter than the window;
    // then every entry is tallied and the rate later defaults to 1.0.
    int startIndex = this.completedLog.size() - logCount;

    int sum = 0;

    boolean lastEven = false;
    boolean lastSkippable = false;
    int notSkippableInARow = 0;
    int notCompletedInARow = 0;
    int countEven = 0;
    int countBoth = 0;

    for(Map.Entry<Integer, Integer> entry : this.completedLog.entrySet()){
      int index = entry.getKey();
      int count = entry.getValue();
      sum++;

      if(sum <= startIndex){
        // 集計対象外の古いログ
        stringBuilder.append("(");
        stringBuilder.append(index);
        stringBuilder.append(":");
        stringBuilder.append(count);
        stringBuilder.append("),");
      }else {

        AdCountRules.Rules rules = AdCountRules.companion;
        lastEven = rules.isEven(count);
        lastSkippable = rules.isPositive(count);

        // notSkippableInARow counts trailing odd (reward) entries and notCompletedInARow counts
        // trailing non-positive entries. Each counter resets when an entry of the opposite kind
        // appears.
        notSkippableInARow = lastEven ? 0 : notSkippableInARow + 1;
        notCompletedInARow = lastSkippable ? 0 : notCompletedInARow + 1;

        // countEven counts every 2 or -2 in the window, while countBoth counts only the 2s.
        // Together they give the completion rate below.
        if (lastEven) {
          if (lastSkippable) {
            countBoth++;
          }
          countEven++;
        }

        stringBuilder.append(index);
        stringBuilder.append(":");
        stringBuilder.append(count);
        stringBuilder.append(",");
      }
    }

    String log = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(log, "toString(...)");
    logInfo(log);

    // The overrides depend only on the newest entry. A completed 2 returns 0:1, or 1:0 when
    // IS_REV_CPCV is set. A reward returns 0:1 once the run of rewards reaches max(IS_NotSkip_CC,
    // 2). A -2 returns 1:0 after two or more in a row. With an empty log both flags stay false and
    // both counters stay 0, so the method falls through to the rate.
    if (lastSkippable) {
      if (lastEven) {

        if (this.getBoolean(reverseCPCVSetting)) {
          logInfo("getInterstitialTypeRatio() last skippable & completed: true => set not skippable (1:0) [REVERSE_CPCV]");
          return "1:0";
        } else {
          logInfo("getInterstitialTypeRatio() last skippable & completed: true => set skippable (0:1)");
          return "0:1";
        }

      } else {

        int x = RangesKt.coerceAtLeast(this.getInt(notSkippableInARowSetting), DefaultNotSkip_CC);
        if (notSkippableInARow >= x) {
          logInfo("getInterstitialTypeRatio() NotSkippable " + notSkippableInARow + " times in a row => set skippable (0:1)");
          return "0:1";
        }
        logInfo("getInterstitialTypeRatio() NotSkippable " + notSkippableInARow + " times in a row ( < config:" + x + " ) => through");
      }

    } else {
      if (notCompletedInARow >= 2) {
        logInfo("getInterstitialTypeRatio() NotCompleted twice in a row => set NotSkippable (1:0)");
        return "1:0";
      }
    }

    // 比率の計算
    float value;
    // The countEven guard avoids a 0/0 rate when the window holds only rewards. Example: with 6
    // entries and a window of 4, startIndex is 2. The window 2,-2,-2,1 ends in a reward run of 1,
    // which is below 2, so it falls through. countEven is 3 and countBoth is 1, giving a rate of
    // 0.33; with the defaults that returns type B, 1:2.
    if (startIndex < 0) {
      value = 1.0F;
    }
    else if (countEven < 1) {
      value = 1.0F;
    }
    else {
      value = (float)countBoth / countEven;
    }
    logInfo("getInterstitialTypeRatio() completionRate:" + countBoth + "/" + countEven + " = " + value);

    // Threshold BC is checked first, so a rate under it picks type C even though it is also under
    // threshold AB.
    if (value < this.getFloat(thresholdBCSetting)) {
      return this.getString(typeCSetting);
    } else if (value < this.getFloat(thresholdABSetting)) {
      return this.getString(typeBSetting);
    } else {
      return this.getString(typeASetting);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Double-checked creation: the instance is read once without a lock, then re-read inside
     * synchronized(this), so concurrent first calls build only one instance. Later calls return
     * that instance and ignore their context and config arguments.
     */
    public final MaioRatioDelivery getOrCreate(Context paramContext, AdsConfig paramAdsConfig){
      Intrinsics.checkNotNullParameter(paramContext, "context");
      Intrinsics.checkNotNullParameter(paramAdsConfig, "adsCfg");

      MaioRatioDelivery maioRatioDelivery1 = getInstance();
      MaioRatioDelivery maioRatioDelivery2;
      if(maioRatioDelivery1 == null){
        synchronized(this){
          maioRatioDelivery2 = getInstance();
          MaioRatioDelivery maioRatioDelivery3;
          if(maioRatioDelivery2 == null){
            maioRatioDelivery3 = new MaioRatioDelivery(paramContext, paramAdsConfig, null);

            setInstance(maioRatioDelivery3);
          } else{
            maioRatioDelivery3 = maioRatioDelivery2;
          }
          maioRatioDelivery2 = maioRatioDelivery3;
        }
      } else{
        maioRatioDelivery2 = maioRatioDelivery1;
      }

      return maioRatioDelivery2;
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Adds only a package-visible constructor to PrefsBase, whose getString and putString carry the
   * log persistence.
   */
  public static final class PrefsStorage extends PrefsBase {
    PrefsStorage(Context paramContext, String paramString) {
      super(paramContext, paramString);
    }
  }
}
