/*
 * Picks three ad network adapters at startup and runs the interstitial, rewarded and
 * rewarded-interstitial flows over them as Prime, Alt1 and Alt2, falling back to the next slot
 * when one fails to load or play. Remote share-ratio strings are parsed, filtered and drawn by
 * weight into an ordered adnMap, which stays fixed afterwards; each resume only redraws which
 * adapter names fill the interstitial and reward slots. The adapters receive this object as their
 * event listener, so the failure callbacks below advance the shared state strings and stored
 * Runnables set by the load and show calls. Offer counts, offer times, mute and app-open flags
 * persist in AdsControllerPrefs.
 */
package ads

import adapter.applovin.AbstractAdNetwork
import adapter.applovin.AdMobAdapter2
import adapter.applovin.AppLovinAdapter
import adapter.applovin.BiddingAdMobAltAdapter
import adapter.applovin.BiddingAdMobPrimeAdapter
import adapter.applovin.MaioAdapter
import adapter.applovin.TapjoyAdsProvider
import adapter.applovin.UnityAdsAdapter
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.Log
import app.consent.DeviceIdHasher
import app.sudoku.util.BillingMessages as AppUtils
import app.sudoku.util.DebugSettings
import app.sudoku.util.Quadruple
import com.talderix.MonetizeException
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.ads.consent.ConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import logging.LogLevel
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch

/**
 * Acts as both the listener passed to every adapter and the AdNetwork entry point used by callers;
 * most public calls assume the constructor has already filled adnMap with at least three adapters.
 */
class AdsController(private val context: Context, private val adsCfg: AdsConfig) : AdEventListener,
  AdNetwork {
  /**
   * Preference keys shared by the persisted counters and timestamps;
   * KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS is used both as the key of the index string and as the
   * prefix of each per-trigger time key.
   */
  companion object {
    private const val LOG_TAG = "AdsController"
    private const val LOG_PREFIX = "[ADCLog]"
    private const val KEY_RIS_ACCEPTED_COUNT = "RisAcceptedCount"
    private const val KEY_RIS_DECLINED_COUNT = "RisDeclinedCount"
    private const val KEY_RIS_ALWAYS_ENABLED_WAS_CALLED_TIME_MILLIS = "RisAlwaysEnabledWasCalledTimeMillis"
    private const val KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS = "RisLatestOfferedTimeMillisKeys"
    private const val KEY_MUTE = "Mute"
    private const val KEY_APP_OPEN_AD_ACTIVATED = "AppOpenAdActivated"
  }

  //--------------------------------------------------------------------------
  // パラメーター
  //--------------------------------------------------------------------------
  private var streamVolumeAdjusted = false
  /**
   * Deferred Alt1 interstitial load that loadInterstitial stores; onInterstitialLoadFailed runs it
   * at most once and then clears it, and showInterstitial and onInterstitialTimeUp clear it so a
   * late failure cannot start it.
   */
  private var alt1Task: Runnable? = null
  /**
   * Same role as alt1Task for the Alt2 slot, run only after the Prime and Alt1 failures have both
   * been handled.
   */
  private var alt2Task: Runnable? = null
  /**
   * Throttle stamp for preloadRewardedInterstitial; starting at 0 lets the first call pass, and an
   * accepted rewarded interstitial resets it to 0.
   */
  private var lastRewardCheckMillis = 0L

  /**
   * Monotonic start point used only to log how long construction took.
   */
  private val startNanos = System.nanoTime()
  private val appConfig: AdsAppConfig = AdsAppConfig.getOrCreate(context, adsCfg)
  /**
   * Its isMaioMatched check and scheduleUpdate are used both when choosing adapters and when
   * building the share strings.
   */
  private val crashPrevent: MaioCrashPrevent = MaioCrashPrevent.companion.getOrCreate(context, adsCfg)

  /**
   * Insertion order is meaningful: the first three entries become Prime, Alt1 and Alt2 at init,
   * and updateAdnNames and several fallbacks read the map in this order.
   */
  private val adnMap = LinkedHashMap<String, AbstractAdNetwork>()
  /**
   * Network names for Prime, Alt1 and Alt2 used by loadInterstitial; they stay empty until
   * resumeAds fills them, and until then attachAdns falls through getAdn, which yields the adnMap
   * order.
   */
  private val interstitialNames = arrayOf("", "", "")
  /**
   * Reward counterpart of interstitialNames, attached by showRewardedAd.
   */
  private val rewardNames = arrayOf("", "", "")
  /**
   * Whitelist of known adapter names; parseConfig drops any name not in it, and the top-up steps
   * append from it in its own order.
   */
  private val adnNames: Array<String> = adsCfg.adnList

  /**
   * Starts at construction time, so preloadInterstitialIfNeeded does nothing for the first minute;
   * showInterstitial sets it to 0 so the next preload check runs at once.
   */
  private var lastPreloadMillis = System.currentTimeMillis()
  /**
   * Which slot the current interstitial attempt is on, "Prime", "Alt1" or "Alt2"; loadInterstitial
   * resets it and the failure callbacks move it forward only.
   */
  private var interstitialState = "Prime"
  /**
   * Slot that showRewardedInterstitial picked, used by onRewardedInterstitialPlayFailed to choose
   * the next backup and sent in analytics.
   */
  private var rewardState = "Prime"

  // インストールからの経過日数でRewardを有効化
  private val rewardEnabledLazy: Lazy<Boolean> = lazy {
    // Evaluated once on first access, so the result is fixed for the life of this object. With
    // risDayAfterInstall of 2 the threshold is install time plus 172,800,000 ms.
    System.currentTimeMillis() > DebugSettings.getInstalledTimeMillis(context) +
        appConfig.risDayAfterInstall * 24 * 60L * 60 * 1000L
  }

  // Ris、Rewardedの有効化や最後のRis提示時刻などの取得
  private var risAcceptedCount = AdsControllerPrefs.getOrCreate(context)
      .getInt(KEY_RIS_ACCEPTED_COUNT, 0)  // 承諾したRis回数
  /**
   * Together with risAcceptedCount this drives isRewardedInterstitialReady; both are read once
   * here and afterwards written through their setters, which persist at the same time.
   */
  private var risDeclinedCount = AdsControllerPrefs.getOrCreate(context)
      .getInt(KEY_RIS_DECLINED_COUNT, 0)  // 断られたRis回数
  /**
   * Stamp written by isFreeJewelAdReady and read by isRewardedAdReady; 0 means it was never
   * called.
   */
  private var alwaysEnabledWasCalledMillis = AdsControllerPrefs.getOrCreate(context)
      .getLong(KEY_RIS_ALWAYS_ENABLED_WAS_CALLED_TIME_MILLIS, 0L)
  /**
   * Slot of the plain rewarded ad flow, kept apart from rewardState so rewarded-ad load fallbacks
   * and rewarded-interstitial play fallbacks do not disturb each other.
   */
  private var rewardLoadState = "Prime"

  // 共通フィールド設定
  private var consentStatus: ConsentStatus = ConsentStatus.UNKNOWN
  /**
   * Used only by onAdShown and onAdDismissed to mute or unmute the music stream when the mute
   * setting is on.
   */
  private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val streamType: Int = AudioManager.STREAM_MUSIC
  /**
   * Persisted mute preference, written by setMute; it only gates the stream changes in the ad
   * callbacks.
   */
  private var muted: Boolean = AdsControllerPrefs.getOrCreate(context).getBoolean(KEY_MUTE, false)

  /**
   * Set from the first three adnMap entries in init and replaced by attachAdns before each load or
   * show; all three are always initialised because init assigns them after filling adnMap.
   */
  private var primeAdn: AbstractAdNetwork
  private var alt1Adn: AbstractAdNetwork
  private var alt2Adn: AbstractAdNetwork

  /**
   * Order matters: the config refresh is requested before isMediationArmed is read, and adnMap
   * must be filled before the Prime, Alt1 and Alt2 assignment below indexes it.
   */
  init {
    if (adsCfg.isDebugMode) MediationSettings.getOrCreate(true)
    // MaioCrashPreventの更新要求
    crashPrevent.scheduleUpdate(context)
    fetchAppConfig("init")

    // 調停するかどうか
    val isArmed: Boolean = AdsAppConfig.getOrCreate(context, adsCfg).isMediationArmed
    // In mediation mode the adapter set is fixed by applyMediationAdns; otherwise it comes from
    // the remote share strings.
    if (isArmed) {
      applyMediationAdns()
    } else {
      // Gets the four raw strings, parses and filters them, then shuffles each list by weight so
      // the adapter chosen for equal setups varies between launches.
      val (list1, list2, list3, list4) = fetchConfigure(true)
      val (is1, is2, rw1, rw2) = resolveConfigs(list1, list2, list3, list4)

      val listB = sortByRatio(is1)
      val listC = sortByRatio(is2)
      val listD = sortByRatio(rw1)
      val listE = sortByRatio(rw2)

      // Arguments go in as IS1, IS2, RW1, RW2, matching the a, b, c, d parameters.
      applyWaterfallAdns(listB, listC, listD, listE)
    }

    // Initialize時の配信設定
    val adns = adnMap.toList()
    // Indexing up to 2 requires adnMap to hold at least three entries; both applyMediationAdns and
    // the top-up in applyWaterfallAdns aim for exactly that.
    primeAdn = adns[0].second
    alt1Adn = adns[1].second
    alt2Adn = adns[2].second

    // The same summary line goes to Logger and to Log.wtf; the elapsed time is nanoseconds divided
    // down to milliseconds.
    val s = "=== ${context.packageName} debugMode:${adsCfg.isDebugMode} adn:${appConfig.cacheFileName()} med:${isArmed} init END:${(System.nanoTime() - startNanos) / 1_000_000}ms ==="
    logDebug(s)
    logWtf(s)
    // With no offer recorded yet getLatestOfferedMillis returns 0, so the logged elapsed time is
    // the whole epoch time.
    val elapsed = System.currentTimeMillis() - getLatestOfferedMillis()
    logDebug("Ris accepted/declined:$risAcceptedCount/${risDeclinedCount} elapsed since the latest offer:${AppUtils.formatElapsed(elapsed)}")
    // AdvertisingIdClient.getAdvertisingIdInfo must not run on the main thread, hence the separate
    // thread; it runs only in debug mode.
    if (adsCfg.isDebugMode) Thread {checkAdvertisingId()}.start()
  }

  /**
   * The reason string only labels the log line; the callback does nothing besides logging what
   * refreshCache reports.
   */
  private fun fetchAppConfig(reason: String) {
    // Debug mode passes 0 in place of the configured cexSeconds.
    val cexSeconds: Long = if (adsCfg.isDebugMode) 0 else appConfig.cexSeconds
    appConfig.refreshCache(context, cexSeconds) { appDidFetch: Boolean, fetched: Boolean ->
      logInfo("$reason ~ appConfig() didFetch:$appDidFetch fetched:$fetched")
    }
  }

  /**
   * Always yields exactly three entries: the prime bidding adapter, then either maio and the alt
   * bidding adapter, or the alt bidding adapter and AppLovin. Maio is used only when its playable
   * check passes and the crash-prevention match does not.
   */
  private fun applyMediationAdns() {
    // Keys here are fixed literals, unlike the waterfall path, which keys entries by each
    // adapter's networkName.
    adnMap["admobmediationprime"] = BiddingAdMobPrimeAdapter(context, adsCfg, this, this)

    // Maioを条件付きで追加
    if (MaioPlayable.getOrCreate(context, adsCfg)
        .isAvailable() && !crashPrevent.isMaioMatched(context, adsCfg.tokenCacheFunction)
    ) {
      adnMap["maio"] = MaioAdapter(context, adsCfg, this, this)
      adnMap["admobmediationalt"] = BiddingAdMobAltAdapter(context, adsCfg, this, this)
    } else {
      adnMap["admobmediationalt"] = BiddingAdMobAltAdapter(context, adsCfg, this, this)
      adnMap["applovin"] = AppLovinAdapter(context, adsCfg, this, this)
    }
    // Builds the key list for the log only.
    var s = ""
    adnMap.forEach { (k, _) -> s += "$k, " }
    logInfo("** applyToAdnMap(mediation) ADN [ $s]")
  }

  /**
   * adnNameListはsortされたのIS１(adsName1),IS2,RW1,RW2の順のListを取得
   * あとは未定義のAdsNameをaddする
   */
  private fun applyWaterfallAdns(a: List<Pair<String, Int>>, b: List<Pair<String, Int>>, c: List<Pair<String, Int>>, d: List<Pair<String, Int>>) {
    // 有効なADNを先頭から最大3個選ぶ（IS1 > RW1 > IS2 > RW2の順）
    val adsNames = mutableSetOf<String>()
    // The top entries of IS1 and RW1 go in first, so the best rewarded network is kept even when
    // IS1 alone lists three or more positive networks; the set drops repeats.
    if (a.isNotEmpty() && a[0].second > 0) adsNames.add(a[0].first)
    if (c.isNotEmpty() && c[0].second > 0) adsNames.add(c[0].first)
    // Remaining slots fill in the order IS1, RW1, IS2, RW2, skipping zero shares and stopping at
    // three names. Example: IS1 [admob:5, unityads:2], RW1 [applovin:4] gives admob, applovin,
    // then unityads.
    for (pa in a) if (adsNames.size == 3) break else if (pa.second > 0) adsNames.add(pa.first)
    for (pd in c) if (adsNames.size == 3) break else if (pd.second > 0) adsNames.add(pd.first)
    for (pb in b) if (adsNames.size == 3) break else if (pb.second > 0) adsNames.add(pb.first)
    for (pe in d) if (adsNames.size == 3) break else if (pe.second > 0) adsNames.add(pe.first)

    // Entries are keyed by the adapter's networkName rather than the config name, so an unknown
    // name that falls back to AppLovin can collide with a real applovin entry and leave fewer than
    // three.
    for (s in adsNames) {
      val (name, adn) = initiateAdNetwork(s)
      adnMap[name] = adn
    }
    // Tops adnMap up to three from adnNames in their listed order, after reporting the shortfall
    // as a logged exception.
    if (adnMap.size < 3) {
      // ここに来る状況はIS1,IS2,RW1,RW2のすべてで有効化されている広告数が3つ未満の時
      Logger.logException(MonetizeException("AdsController init warning. adsNames:$adsNames map:$adnMap"))
      for (adsName in adnNames) {
        if (!adnMap.containsKey(adsName)) {
          val (name, adn) = initiateAdNetwork(adsName)
          adnMap[name] = adn
          if (adnMap.size >= 3) break
        }
      }
    }
    var s = ""
    adnMap.forEach { (k, _) -> s += "$k, " }
    logInfo("** applyToAdnMap(waterfall) ADN [ $s]")
  }

  /** 実際のAdNetwork(Prime,Alt1,Alt2)と調停情報の紐づけ */
  private fun updateAdnNames() {
    // Used in mediation mode on resume: both the interstitial and the reward slots take the adnMap
    // order as is, so Prime is always the first adapter added.
    val pairs = adnMap.toList()
    interstitialNames[0] = pairs[0].first
    interstitialNames[1] = pairs[1].first
    interstitialNames[2] = pairs[2].first
    rewardNames[0] = pairs[0].first
    rewardNames[1] = pairs[1].first
    rewardNames[2] = pairs[2].first
    logNames()
  }

  /**
   * Updates the field and persists it in one step, so the in-memory and stored counts stay equal.
   */
  private fun setRisAcceptedCount(count: Int) {
    risAcceptedCount = count
    AdsControllerPrefs.getOrCreate(context).putInt(KEY_RIS_ACCEPTED_COUNT, risAcceptedCount)
  }

  /**
   * Redraws the interstitial slots from IS1/IS2 and the reward slots from RW1/RW2, restricted to
   * adapters already in adnMap.
   */
  private fun adaptNames(a: List<Pair<String, Int>>, b: List<Pair<String, Int>>, c: List<Pair<String, Int>>, d: List<Pair<String, Int>>) {
    adaptNameArrays(interstitialNames, a, b)
    adaptNameArrays(rewardNames, c, d)

    logNames()
  }

  /**
   * Always returns true; its effect is to stamp the current time, which opens the
   * isRewardedAdReady window for risAlwaysIntervalDays.
   */
  fun isFreeJewelAdReady(): Boolean {
    setAlwaysEnabledMillis(System.currentTimeMillis())
    return true
  }

  private fun setAlwaysEnabledMillis(v: Long) {
    alwaysEnabledWasCalledMillis = v
    AdsControllerPrefs.getOrCreate(context).putLong(KEY_RIS_ALWAYS_ENABLED_WAS_CALLED_TIME_MILLIS, alwaysEnabledWasCalledMillis)
  }

  /**
   * Resolves the three slot names to adapters, asking each later slot to avoid the networks
   * already taken; unitId then labels each adapter with its slot for this load or show.
   */
  private fun attachAdns(names: Array<String>) {
    // A name missing from adnMap, such as an empty slot name before the first resume, falls back
    // inside getAdn instead of failing.
    primeAdn = getAdn(names[0])
    alt1Adn = getAdn(names[1], primeAdn.networkName)
    alt2Adn = getAdn(names[2], primeAdn.networkName, alt1Adn.networkName)
    // The labels are reassigned on every attach, so one adapter can be Prime for interstitials and
    // Alt1 for rewards at different times.
    primeAdn.unitId = "Prime"
    alt1Adn.unitId = "Alt1"
    alt2Adn.unitId = "Alt2"
    logInfo("attach() ${names.contentToString()} -> [P:${primeAdn.networkName}, A1:${alt1Adn.networkName}, A2:${alt2Adn.networkName}]")
  }

  /**
   * Returns the adapter stored under key; when none is stored, returns the first adapter in adnMap
   * order whose networkName is not in without, and if all are excluded returns the first entry
   * even though it repeats an excluded one. Each fallback is reported as a logged exception.
   */
  private fun getAdn(key: String, vararg without: String): AbstractAdNetwork {
    return adnMap[key] ?: let {
      logWarn("getAdn() $key does NOT exist in $adnMap")
      adnMap.forEach { (_, ad) ->
        if (!without.contains(ad.networkName)) {
          val msg = "WARN getAdn(${key}, ${without.contentToString()}) -> ${ad.networkName}"
          Logger.logException(MonetizeException(msg))
          return ad
        }
      }
      val ad = adnMap.toList().first().second
      val msg = "ERROR getAdn(${key}, ${without.contentToString()}) can't find. -> ${ad.networkName}"
      Logger.logException(MonetizeException(msg))
      return ad
    }
  }

  /**
   * Persists the declined count alongside the field, mirroring setRisAcceptedCount.
   */
  private fun setRisDeclinedCount(u: Int) {
    risDeclinedCount = u
    AdsControllerPrefs.getOrCreate(context).putInt(KEY_RIS_DECLINED_COUNT, risDeclinedCount)
  }

  //--------------------------------------------------------------------------
  // リモート設定の文字列をパースし、各AdsNameに対応するShareRatioを取得
  //--------------------------------------------------------------------------
  private fun resolveConfigs(IS1_Config: String, IS2_Config: String, RW1_Config: String, RW2_Config: String): Quadruple<List<Pair<String, Int>>, List<Pair<String, Int>>, List<Pair<String, Int>>, List<Pair<String, Int>>> {
    // Any network whose share is zero or below in any of the four lists is removed from all four,
    // so ",maio:0" in one string keeps maio out everywhere.
    logInfo("IS1_Config:[$IS1_Config] / IS2_Config:[$IS2_Config]")
    val is1Map = parseConfig("IS1", IS1_Config, adnNames)
    val is2Map = parseConfig("IS2", IS2_Config, adnNames).toMutableList()
    logInfo(" -> IS1 ${is1Map} / IS2 $is2Map")
    logInfo("RW1_Config:[$RW1_Config] / RW2_Config:[$RW2_Config]")
    val rw1Map = parseConfig("RW1", RW1_Config, adnNames)
    val rw2Map = parseConfig("RW2", RW2_Config, adnNames).toMutableList()
    logInfo(" -> RW1 ${rw1Map} / RW2 $rw2Map")
    // Collects the avoided names before filtering so the exclusion applies across lists regardless
    // of where the zero appeared.
    val avoidSet = mutableSetOf<String>()
    is1Map.forEach { if (it.second <= 0) avoidSet.add(it.first) }
    is2Map.forEach { if (it.second <= 0) avoidSet.add(it.first) }
    rw1Map.forEach { if (it.second <= 0) avoidSet.add(it.first) }
    rw2Map.forEach { if (it.second <= 0) avoidSet.add(it.first) }
    val is1Pairs = mutableListOf<Pair<String, Int>>()
    val is2Pairs = mutableListOf<Pair<String, Int>>()
    val rw1Pairs = mutableListOf<Pair<String, Int>>()
    val rw2Pairs = mutableListOf<Pair<String, Int>>()
    // Counts distinct usable networks over all four lists, to decide whether the top-up below is
    // needed.
    val nameSet = mutableSetOf<String>()
    for (p in is1Map) if (!avoidSet.contains(p.first)) {
      is1Pairs.add(p)
      nameSet.add(p.first)
    }
    for (p in is2Map) if (!avoidSet.contains(p.first)) {
      is2Pairs.add(p)
      nameSet.add(p.first)
    }
    for (p in rw1Map) if (!avoidSet.contains(p.first)) {
      rw1Pairs.add(p)
      nameSet.add(p.first)
    }
    for (p in rw2Map) if (!avoidSet.contains(p.first)) {
      rw2Pairs.add(p)
      nameSet.add(p.first)
    }
    // With fewer than three usable names, every non-avoided adnNames entry missing from IS2 or RW2
    // is appended there with share 1. Example: adnNames [admob, applovin, unityads, maio], IS1
    // admob:5, IS2 applovin:2, RW2 maio:0 gives IS2 [applovin:2, admob:1, unityads:1].
    if (nameSet.size < 3) {
      // ADNが不足している場合はadnNamesからIS2、RW2に補充
      var s = ""
      for (key in adnNames) {
        if (!is2Map.toMap().containsKey(key) && !avoidSet.contains(key)) {
          is2Map.add(Pair(key, 1))
          s += "$key:1,"
        }
      }
      logWarn(" -> lack of adn. IS2 added [$s]")
      // The IS1 and RW1 lists are rebuilt with the same filter and come out unchanged; only IS2
      // and RW2 gain entries, appended after the sorted ones.
      is1Pairs.clear()
      is2Pairs.clear()
      for (p in is1Map) if (!avoidSet.contains(p.first)) is1Pairs.add(p)
      for (p in is2Map) if (!avoidSet.contains(p.first)) is2Pairs.add(p)
      s = ""
      for (key in adnNames) {
        if (!rw2Map.toMap().containsKey(key) && !avoidSet.contains(key)) {
          rw2Map.add(Pair(key, 1))
          s += "$key:1,"
        }
      }
      logWarn(" -> lack of adn. RW2 added [$s]")
      rw1Pairs.clear()
      rw2Pairs.clear()
      for (p in rw1Map) if (!avoidSet.contains(p.first)) rw1Pairs.add(p)
      for (p in rw2Map) if (!avoidSet.contains(p.first)) rw2Pairs.add(p)
    }
    logInfo(" '-> IS1 ${is1Pairs} / IS2 $is2Pairs")
    logInfo(" '-> RW1 ${rw1Pairs} / RW2 $rw2Pairs")
    return Quadruple(is1Pairs, is2Pairs, rw1Pairs, rw2Pairs)
  }

  /**
   * Turns "name:share,name:share" into pairs sorted by share, highest first. Example:
   * "admob:3,applovin:x,tapjoy" gives admob 3, then applovin 1 and tapjoy 1, if all three names
   * are in adnNames.
   */
  private fun parseConfig(intervalName: String, rawData: String, adnNames: Array<String>): List<Pair<String, Int>> {
    val shareRatioMap = mutableMapOf<String, Int>()
    // Stripping one leading comma lets an empty base config plus the ",maio:0" suffix parse as the
    // single entry maio:0.
    rawData.trim().removePrefix(",")
        .removeSuffix(",")
        .split(",")
        .forEach { s1 ->
          if (s1.isNotEmpty()) {
            // <adsname>:<ShareRatio>の設定
            val adsNameAndShare = s1.split(":")
            // An entry without a colon makes the index 1 below throw, which the catch turns into
            // the default share of 1.
            val adsName = adsNameAndShare[0]
            var share = 1 // 読み込めないときはデフォルトを1にする
            try {
              share = adsNameAndShare[1].toInt()
            } catch (e: Exception) {
              logWarn("$intervalName rawData: $rawData")
              Logger.logException(e)
            }
            // Names outside adnNames are dropped with a warning; a name given twice keeps the
            // later share, so an appended maio:0 overrides an earlier positive maio share.
            if (adnNames.contains(adsName)) {
              val cleanShare = if (share > 0) share else {
                logInfo("$intervalName avoid: $adsName")
                0
              }
              // シェアが0以下のものは表示直前にフィルタリングされる
              shareRatioMap.put(adsName, cleanShare)
            } else {
              logWarn("$intervalName $adsName is NOT contained in adnList ${adnNames.contentToString()}")
            }
          }
        }
    // sortedWith keeps the original order for equal shares, so ties stay in the order they were
    // first written.
    val descShare = shareRatioMap.toList().sortedWith(ShowCountDescendingComparator())
    return descShare
  }

  /**
   * Orders pairs by their Int value from largest to smallest by comparing right against left.
   */
  class ShowCountDescendingComparator : Comparator<Pair<String, Int>> {
    override fun compare(left: Pair<String, Int>, right: Pair<String, Int>): Int =
        compareValues(right.second, left.second)
  }

  /**
   * Draws entries one at a time by weight without putting them back, giving a random order where
   * larger shares tend to come first. Example: {admob:3, unityads:1} puts admob first three times
   * in four.
   */
  private fun sortByRatio(config: List<Pair<String, Int>>): List<Pair<String, Int>> {
    val shuffleMap = config.toMap().toMutableMap()
    val sortedConfig = mutableListOf<Pair<String, Int>>()
    var time = 0
    // Zero-weight entries are never drawn, so once only those remain pickWeighted returns null and
    // the loop ends only through the 100-pass cap.
    while (shuffleMap.isNotEmpty()) {
      val key = pickWeighted(shuffleMap)
      if (key != null) {
        config.firstOrNull { it.first == key }?.let {
          sortedConfig.add(it)
          shuffleMap.remove(key)
        }
      }
      if (time > 100) break
      time++
    }
    // If the cap ended the loop early, the whole input is appended after the drawn entries, so
    // callers still see every network.
    if (config.size != sortedConfig.size) {
      val msg = "sortByRatio size mismatch $config -> $sortedConfig"
      Logger.logException(MonetizeException(msg))
      logError(msg)
      sortedConfig.addAll(config)
    }
    logDebug("sortByRatio $config -> $sortedConfig")
    return sortedConfig
  }

  /**
   * Comma-joined list of the full preference keys written by recordOfferedTime; null until the
   * first offer is recorded.
   */
  private fun getLatestOfferedKeys(): String? =
    AdsControllerPrefs.getOrCreate(context).getString(KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS, null)

  /**
   * Returns the four raw share strings IS1, IS2, RW1, RW2; the isInit flag only changes the log
   * label.
   */
  private fun fetchConfigure(isInit: Boolean): Quadruple<String, String, String, String> {
    val reason = if (isInit) "init" else "resume"

    // In debug mode, test mediation settings replace the remote strings entirely, skipping the
    // maio checks below.
    if (adsCfg.isDebugMode) {
      if (MediationSettings.getOrCreate(adsCfg.isDebugMode).isTest) {
        if (!adsCfg.isDebugMode) throw MonetizeException("AdDebug has been applied to the release !!!")

        val config = Quadruple(
            MediationSettings.getOrCreate(adsCfg.isDebugMode).priorityOrderA,
            MediationSettings.getOrCreate(adsCfg.isDebugMode).priorityOrderB,
            MediationSettings.getOrCreate(adsCfg.isDebugMode).priorityOrderC,
            MediationSettings.getOrCreate(adsCfg.isDebugMode).priorityOrderD)
        logAssert("updateConfigure($reason) [### AdDebug init:${MediationSettings.companion.instanceCount} ###] config:$config")
        return config
      }
    }

    // maioマッチング時はmaioを無効化
    if (crashPrevent.isMaioMatched(context, adsCfg.tokenCacheFunction)) {
      // Appending maio:0 makes parseConfig give maio a zero share, which resolveConfigs then
      // removes from all four lists.
      val s = ",maio:0"
      val config = Quadruple(
          appConfig.interstitial1Config + s,
          appConfig.interstitial2Config + s,
          appConfig.reward1Config + s,
          appConfig.reward2Config + s
      )
      logDebug("updateConfigure($reason) [### AdnCrashPrevent.maio ${appConfig.cacheFileName()} ###] config:$config")
      return config
    }

    // maioのPlayableがAvailableでない場合、maioを無効化
    if (!MaioPlayable.getOrCreate(context, adsCfg).isAvailable()) {
      // Same maio exclusion as the crash-prevention case, triggered when the maio playable check
      // fails instead.
      val s = ",maio:0"
      val config = Quadruple(
          appConfig.interstitial1Config + s,
          appConfig.interstitial2Config + s,
          appConfig.reward1Config + s,
          appConfig.reward2Config + s
      )
      logDebug("updateConfigure($reason) [### MaioPlayable(false) ${appConfig.cacheFileName()} ###] config:$config")
      return config
    }

    val config = Quadruple(
        appConfig.interstitial1Config,
        appConfig.interstitial2Config,
        appConfig.reward1Config,
        appConfig.reward2Config
    )
    logDebug("updateConfigure($reason) [### normal ${appConfig.cacheFileName()} ###] config:$config")
    return config
  }

  //--------------------------------------------------------------------------
  // AdsNameに対するAdNetworkのマッピング
  //--------------------------------------------------------------------------
  private fun initiateAdNetwork(adsName: String): Pair<String, AbstractAdNetwork> {
    // Maps a config name to a new adapter; each adapter gets this object twice, as its event
    // listener and its AdNetwork.
    val ad: AbstractAdNetwork = when (adsName) {
      "tapjoy" -> TapjoyAdsProvider(context, adsCfg, this, this)
      "unityads" -> UnityAdsAdapter(context, adsCfg, this, this)
      "maio" -> MaioAdapter(context, adsCfg, this, this)
      "admob" -> AdMobAdapter2(
        context,
        adsCfg,
        this,
        this
      )

      "applovin" -> AppLovinAdapter(context, adsCfg, this, this)
      else -> {
        // An unknown name throws in debug mode; in release it is logged and replaced by AppLovin
        // so construction can continue.
        val ad = AppLovinAdapter(context, adsCfg, this, this)
        val msg = "IMPOSSIBLE initiateAdNetwork $adsName -> ${ad.networkName}"
        logError(msg)
        val ex = MonetizeException(msg)
        if (adsCfg.isDebugMode) throw ex
        else Logger.logException(ex)
        ad
      }
    }
    // The returned key is the adapter's own networkName, which is what adnMap and the slot-name
    // arrays compare against.
    return Pair(ad.networkName, ad)
  }

  /**
   * Debug時のみ広告IDをログ出力
   */
  private fun checkAdvertisingId() {
    // Runs only on the debug background thread; any failure is logged and does not stop the
    // consent hash logging after it.
    try {
      val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
      val advertisingId: String? = adInfo.id
      logAssert("DEBUG AdId:$advertisingId")
      // The AppLovin test-device registration runs only when no "applovin" key is present in
      // adnMap.
      if (!adnMap.containsKey("applovin")) {
        val sdk = AppLovinSdk.getInstance(context.applicationContext)
        sdk.settings.setTestDeviceAdvertisingIds(listOf(advertisingId))
        val isTest = sdk.settings.testDeviceAdvertisingIds.contains(advertisingId)
        logDebug("DEBUG AppLovin isTestDevice: $isTest ${sdk.settings} ${DebugSettings.getThreadName()}")
      }
    } catch (e: Exception) {
      logError("DEBUG" + AppUtils.describeError(e))
    }
    // Logs the hashed device id used for consent, outside the try so it is logged even when the
    // advertising id lookup fails.
    val consentId = DeviceIdHasher.instance.deviceIdHash(context.applicationContext)
    logDebug("DEBUG consentId:$consentId")
  }

  //--------------------------------------------------------------------------
  // ログ関連
  //--------------------------------------------------------------------------
  private fun logNames() {
    // Debug dump of adnMap keys and the current interstitial and reward slot names.
    var list = ""
    adnMap.forEach { (k, _) -> list += "$k, " }
    logDebug("** ADN    Map  [ $list]")
    logDebug("** inter- Name [P:${interstitialNames[0]} A1:${interstitialNames[1]} A2:${interstitialNames[2]}]")
    logDebug("** reward Name [P:${rewardNames[0]} A1:${rewardNames[1]} A2:${rewardNames[2]}]")
  }

  /**
   * Each level helper forwards to Logger under LOG_TAG.
   */
  private fun logAssert(text: String) = Logger.log(LogLevel.ASSERT, LOG_TAG, text)
  private fun logDebug(text: String) = Logger.log(LogLevel.DEBUG, LOG_TAG, text)
  private fun logError(text: String) = Logger.log(LogLevel.ERROR, LOG_TAG, text)
  private fun logInfo(text: String) = Logger.log(LogLevel.INFO, LOG_TAG, text)
  private fun logWarn(text: String) = Logger.log(LogLevel.WARN, LOG_TAG, text)

  /**
   * Sent straight to the platform Log.wtf under LOG_PREFIX rather than through Logger; used once
   * in init.
   */
  private fun logWtf(text: String) = Log.wtf(LOG_PREFIX, text)

  //--------------------------------------------------------------------------
  // その他関数：Util、小関数
  //--------------------------------------------------------------------------

  /** １つの抽籤による抽出 */
  private fun pickWeighted(map: Map<String, Int>): String? {
    // Weighted draw over the map's iteration order: with {a:3, b:1} the total is 4, r of 0 to 2
    // returns a and r of 3 returns b. An empty map or all-zero weights return null.
    val total = map.values.sum()
    if (total > 0) {
      val r = AppUtils.random.nextInt(total)
      var subTotal = 0
      for ((name, weight) in map) {
        subTotal += weight
        if (r < subTotal) return name
      }
    }
    return null
  }

  /** 2段階の抽籤による抽出。aで選べなければbから選ぶ */
  private fun pickWeightedOrFallback(a: Map<String, Int>, b: Map<String, Int>): String? {
    // Draws from a first, and from b only when a is empty or has no positive weight.
    val first = pickWeighted(a)
    return first ?: pickWeighted(b)
  }

  //--------------------------------------------------------------------------
  // パブリック関数
  //--------------------------------------------------------------------------
  fun setDebugMode(isDebug: Boolean) = AbstractAdNetwork.setDebugMode(isDebug)
  /**
   * Stores the status that isAdsApproved compares against UNKNOWN, then passes it to every
   * adapter's doShowBanner.
   */
  fun setConsentStatus(act: Activity, isAgreeNotPersonalized: Boolean, consentStatus: ConsentStatus) {
    this.consentStatus = consentStatus
    adnMap.forEach { (_, ad) -> ad.doShowBanner(act, isAgreeNotPersonalized, consentStatus) }
    // The thread check runs after the adapters are called, so a wrong thread is only reported, not
    // prevented.
    if (!DebugSettings.isUiThread()) Logger.logException(IllegalThreadStateException("AdsController setConsentStatus MUST call in Ui thread. ${DebugSettings.getThreadName()}"))
  }

  /**
   * Only the flag and its stored copy change here; the stream is touched at the next ad callback.
   */
  fun setMute(mute: Boolean) {
    muted = mute
    AdsControllerPrefs.getOrCreate(context).putBoolean(KEY_MUTE, muted)
  }

  fun isAdsApproved(): Boolean = consentStatus != ConsentStatus.UNKNOWN

  /**
   * Shows from the slot that loading ended on, then clears the pending Alt tasks, zeroes the
   * preload throttle and each adapter's retryCount, and reports the wait before showing.
   */
  @Synchronized fun showInterstitial(
    activity: Activity,
    onInterstitialAdLoadFailure: (String) -> Unit,
    onInterstitialAdPlayFailure: () -> Unit,
    beforeAwaitMillis: Long
  ) {
    var nw = "n/a"
    when (interstitialState) {
      "Alt1" -> {
        nw = alt1Adn.networkName
        logInfo("interstitial show Alt1 [$nw]")
        alt1Adn.showInterstitialAd(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure)
      }

      "Alt2" -> {
        nw = alt2Adn.networkName
        logInfo("interstitial show Alt2 [$nw]")
        alt2Adn.showInterstitialAd(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure)
      }

      "Prime" -> {
        nw = primeAdn.networkName
        logInfo("interstitial show Prime [$nw]")
        primeAdn.showInterstitialAd(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure)
      }
    }
    // Clearing the tasks stops a load failure that arrives after the show from starting a further
    // load.
    alt1Task = null
    alt2Task = null
    // Zero makes the next preloadInterstitialIfNeeded call pass its one-minute throttle at once.
    lastPreloadMillis = 0L
    primeAdn.retryCount = 0
    alt1Adn.retryCount = 0
    alt2Adn.retryCount = 0

    val pair: MutableMap<String, String> = mutableMapOf()
    // The wait is bucketed by AdsEvent before being sent under both a generic key and a
    // slot-specific key.
    val await = AdsEvent.companion.toCountRange(beforeAwaitMillis)
    pair.put("Order", interstitialState)
    pair.put("NetworkName", nw)
    pair.put("Await", await)
    pair.put("${interstitialState}Await", await)

    AdsEvent.ADS_InterstitialAwait.sendLibsAnalytics(pair)
  }

  /**
   * Starts a new attempt: attaches the interstitial slots, resets the state to Prime and loads
   * Prime now, while the Alt loads are stored and run only from onInterstitialLoadFailed. All
   * loads share the caller's latch.
   */
  @Synchronized fun loadInterstitial(
    activity: Activity,
    latch: CountDownLatch,
    onInterstitialAdLoadFailure: (String) -> Unit
  ) {
    // Must come before any load so primeAdn, alt1Adn and alt2Adn point at this attempt's adapters.
    attachAdns(interstitialNames)
    interstitialState = "Prime"
    primeAdn.loadAd(activity, latch, onInterstitialAdLoadFailure)
    logInfo("interstitial load Prime : ${primeAdn.networkName}")
    // The Runnables capture alt1Adn and alt2Adn by field, so they load whatever adapters are
    // attached when they run.
    alt1Task = Runnable {
      alt1Adn.loadAd(activity, latch, onInterstitialAdLoadFailure)
      logInfo("interstitial load[A] Alt1 : ${alt1Adn.networkName}")
    }
    alt2Task = Runnable {
      alt2Adn.loadAd(activity, latch, onInterstitialAdLoadFailure)
      logInfo("interstitial load[A] Alt2 : ${alt2Adn.networkName}")
    }
  }

  /**
   * Converts the configured minutes to milliseconds, e.g. 3 becomes 180000.
   */
  fun interstitialInterval(): Long {
    val minutes = appConfig.itvValue
    logInfo("Ads interval: ${minutes}min")
    return minutes * 60 * 1000
  }

  /**
   * Called when the caller stops waiting; dropping the stored tasks means later load failures
   * report failure instead of loading a backup.
   */
  fun onInterstitialTimeUp(awaitMillis: Long) {
    alt1Task = null
    alt2Task = null
    logInfo("Give up showing ads. IsAlt1Task, IsAlt2Task were set null.")
    val nw = "${primeAdn.networkName}/${alt1Adn.networkName}/${alt2Adn.networkName}"
    val pairs: MutableMap<String, String> = mutableMapOf()
    pairs.put("NetworkNames", nw)
    pairs.put("AwaitTime", "$awaitMillis")
    AdsEvent.ADS_InterstitialTimeUp.sendLibsAnalytics(pairs)
  }

  /**
   * Attaches the reward slots and starts with Prime; onRewardLoadFailed moves through Alt1 and
   * Alt2 from there.
   */
  @Synchronized fun showRewardedAd(
    activity: Activity,
    onUserEarnedReward: () -> Unit,
    showUserSkippedDialog: (String) -> Unit,
    showRewardErrorDialog: (String, String) -> Unit
  ) {
    attachAdns(rewardNames)
    logInfo("showRewardAd ${primeAdn.networkName}")
    // Resetting the load state here is what makes the first load failure go to Alt1.
    rewardLoadState = "Prime"
    primeAdn.showRewardAd(
      activity,
      onUserEarnedReward,
      showUserSkippedDialog,
      showRewardErrorDialog
    )
  }

  /**
   * Reads the once-computed install-age check.
   */
  fun isPastDaysAfterInstall(): Boolean {
    return rewardEnabledLazy.value
  }

  /**
   * Chooses the first of Prime, Alt1 and Alt2 that can show a reward now and returns true at once;
   * the count-down dialog, the show and the counting happen later in a Main-thread coroutine. It
   * uses whichever adapters are currently attached and does not attach the reward slots itself.
   */
  @Synchronized fun showRewardedInterstitial(
    activity: Activity,
    number: Int,
    key: String,
    reserveOffered: Boolean,
    showRewardedInterstitialCountDownDialog: () -> Deferred<Boolean>,
    onUserEarnedReward: () -> Unit,
    showUserSkippedDialog: (String) -> Unit,
    showRewardErrorDialog: (String, String) -> Unit,
    screenUnlock: () -> Unit
  ): Boolean {
    val now = System.currentTimeMillis()
    var rewardIs: AbstractAdNetwork? = null
    // Strict readiness is asked in slot order, so Alt1 is used only when Prime cannot show.
    if (primeAdn.canShowRewardAt(now, true)) {
      rewardIs = primeAdn
      rewardState = "Prime"
    } else if (alt1Adn.canShowRewardAt(now, true)) {
      rewardIs = alt1Adn
      rewardState = "Alt1"
    } else if (alt2Adn.canShowRewardAt(now, true)) {
      rewardIs = alt2Adn
      rewardState = "Alt2"
    }
    if (rewardIs != null) {
      logInfo("showRewardedInterstitialAdIfReady() ready")
      val adn = rewardIs
      // The function returns before this coroutine finishes, so the result says only that an
      // adapter was ready, not that the user accepted.
      CoroutineScope(Dispatchers.Main).launch {
        // Recorded before the dialog, so the offer counts toward isTriggerEnabled and the event
        // interval even when it is declined.
        if (reserveOffered) recordOfferedTime(key, now)
        // Suspends until the dialog's Deferred completes.
        val accepted = showRewardedInterstitialCountDownDialog().await()
        if (accepted) {
          setRisAcceptedCount(risAcceptedCount + 1)
          adn.showRewardFallbackAsync(
            activity,
            onUserEarnedReward,
            showUserSkippedDialog,
            showRewardErrorDialog
          )
          // Zeroing lastRewardCheckMillis lets the next preloadRewardedInterstitial run at
          // once.
          lastRewardCheckMillis = 0L
          // Resets each attached adapter's showCount after an accepted offer.
          primeAdn.showCount = 0
          alt1Adn.showCount = 0
          alt2Adn.showCount = 0
        } else {
          // On decline, the screen is unlocked here; on accept it is left to the ad flow.
          setRisDeclinedCount(risDeclinedCount + 1)
          screenUnlock.invoke()
        }

        val pairs: MutableMap<String, String> = mutableMapOf()
        val reached = if (accepted) "Accepted" else "Declined"
        pairs.put("Ignition", key)
        pairs.put("IgnitionState", "$key $reached")
        pairs.put("State", reached)
        pairs.put("StateRewardQuantity", "$reached $number")
        pairs.put("RewardQuantity", "$number")
        pairs.put("NetworkNames", adn.networkName)
        pairs.put("NetworkOrder", rewardState)
        pairs.put("Accepted/Declined", "$risAcceptedCount" + "/" + "$risDeclinedCount")
        AdsEvent.ADS_RewardedInterstitial.sendLibsAnalytics(pairs)
      }
      // true means the offer was started with some adapter ready.
      return true
    } else {
      logInfo("showRewardedInterstitialAdIfReady() NOT ready")
      return false
    }
  }

  /**
   * Acts only when the mute setting is on. On API 23 and later it unmutes only if onAdDismissed
   * set streamVolumeAdjusted, so a stream muted by someone else is left alone; on older versions
   * it always clears the mute.
   */
  override fun onAdShown() {
    if (muted) {
      logDebug("--unmute--")
      if (android.os.Build.VERSION.SDK_INT >= 23) {
        if (streamVolumeAdjusted) {
          audioManager.adjustStreamVolume(
            streamType,
            AudioManager.ADJUST_UNMUTE,
            AudioManager.FLAG_SHOW_UI
          )
          streamVolumeAdjusted = false
        }
      } else {
        // Before API 23 the stream has no mute query, so the older setStreamMute call is used
        // without the flag.
        audioManager.setStreamMute(streamType, false)
      }
    }
  }

  /**
   * With the mute setting on, the music stream is muted while an ad shows: muteOnShowAds calls this
   * as the show starts, and the show state's reset calls onAdShown. On API 23+ this happens only
   * if it isn't already muted, and the flag marks it for onAdShown to undo.
   */
  override fun onAdDismissed() {
    // The mute flag is set only when this call actually mutes the stream, which is what lets
    // onAdShown undo only its own change.
    if (muted) {
      logDebug("--mute--")
      if (android.os.Build.VERSION.SDK_INT >= 23) {
        if (audioManager.isStreamMute(streamType).not()) {
          streamVolumeAdjusted = true
          audioManager.adjustStreamVolume(
            streamType,
            AudioManager.ADJUST_MUTE,
            AudioManager.FLAG_SHOW_UI
          )
        }
      } else {
        audioManager.setStreamMute(streamType, true)
      }
    }
    // The mute setting is reported every time, whether or not the stream was changed.
    val pairs: MutableMap<String, String> = mutableMapOf()
    pairs.put("Mute", muted.toString())
    AdsEvent.ADS_Setting.sendLibsAnalytics(pairs)
  }

  /**
   * Walks forward from rewardState: Prime tries Alt1 and then Alt2, Alt1 tries Alt2, and Alt2 or
   * no ready backup shows the error dialog tagged with the failing slot.
   */
  override fun onRewardedInterstitialPlayFailed(
    activity: Activity,
    onUserEarnedReward: () -> Unit,
    showUserSkippedDialog: (String) -> Unit,
    showRewardErrorDialog: (String, String) -> Unit,
    message: String
  ) {
    logInfo("onRewardedInterstitialPlayFailed $rewardState is failed to play. switch to backup")
    val now = System.currentTimeMillis()
    when (rewardState) {
      "Prime" -> {
        // Backups are asked with the non-strict readiness check, unlike the strict check used to
        // pick the first slot.
        if (alt1Adn.canShowRewardAt(now, false)) {
          rewardState = "Alt1"
          alt1Adn.showRewardFallbackAsync(
            activity,
            onUserEarnedReward,
            showUserSkippedDialog,
            showRewardErrorDialog
          )
        } else {
          if (alt2Adn.canShowRewardAt(now, false)) {
            rewardState = "Alt2"
            alt2Adn.showRewardFallbackAsync(
              activity,
              onUserEarnedReward,
              showUserSkippedDialog,
              showRewardErrorDialog
            )

          } else {
            showRewardErrorDialog.invoke(primeAdn.networkName, "P $message")
          }
        }
      }

      "Alt1" -> {
        if (alt2Adn.canShowRewardAt(now, false)) {
          rewardState = "Alt2"
          alt2Adn.showRewardFallbackAsync(
            activity,
            onUserEarnedReward,
            showUserSkippedDialog,
            showRewardErrorDialog
          )
        } else {
          showRewardErrorDialog.invoke(alt1Adn.networkName, "A1 $message")
        }
      }

      "Alt2" -> {
        showRewardErrorDialog.invoke(alt2Adn.networkName, "A2 $message")
      }
    }
  }

  /**
   * Unlike the load-failure path, a play failure loads the next slot on demand and shows it from a
   * new thread once its own latch is released.
   */
  override fun onInterstitialPlayFailed(
    activity: Activity,
    onInterstitialAdLoadFailure: (String) -> Unit,
    onInterstitialAdPlayFailure: () -> Unit
  ) {
    logInfo("onInterstitialPlayFailed $interstitialState is failed to play.")
    when (interstitialState) {
      "Prime" -> {
        // A fresh latch of 1 is used so the show waits only for this backup load, not for the
        // caller's original latch.
        val latch = CountDownLatch(1)
        logInfo("interstitial load[C] Alt1 : ${alt1Adn.networkName}")
        interstitialState = "Alt1"
        alt1Adn.loadAd(activity, latch, onInterstitialAdLoadFailure)
        // The show runs off the calling thread because latch.await blocks until the backup load
        // counts the latch down.
        Thread {
          val begin = System.nanoTime()
          latch.await()
          val elapsed = (System.nanoTime() - begin) / 1_000_000L
          logInfo("onInterstitialPlayFailed ~ load ${alt1Adn.networkName} await: ${elapsed}ms")
          alt1Adn.showInterstitialAd(
            activity,
            onInterstitialAdLoadFailure,
            onInterstitialAdPlayFailure
          )
        }.start()
      }

      "Alt1" -> {
        val latch = CountDownLatch(1)
        logInfo("interstitial load[C] Alt2 : ${alt2Adn.networkName}")
        interstitialState = "Alt2"
        alt2Adn.loadAd(activity, latch, onInterstitialAdLoadFailure)
        Thread {
          val begin = System.nanoTime()
          latch.await()
          val elapsed = (System.nanoTime() - begin) / 1_000_000L
          logInfo("onInterstitialPlayFailed ~ load ${alt2Adn.networkName} await: ${elapsed}ms")
          alt2Adn.showInterstitialAd(
            activity,
            onInterstitialAdLoadFailure,
            onInterstitialAdPlayFailure
          )
        }.start()
      }

      "Alt2" -> {
        // After Alt2 there is no further backup, so the caller's play-failure callback ends the
        // attempt.
        onInterstitialAdPlayFailure()
      }
    }
  }

  /**
   * Moves to the next slot whose stored load task still exists and runs it once; when no task
   * remains, the load-failure callback receives a short reason naming the slot. Synchronized with
   * the load and show calls so state and tasks change together.
   */
  @Synchronized override fun onInterstitialLoadFailed(onInterstitialAdLoadFailure: (String) -> Unit) {
    logInfo("onInterstitialLoadFailed $interstitialState is failed to load.")
    when (interstitialState) {
      "Prime" -> {
        if (alt1Task != null) {
          interstitialState = "Alt1"
          // The task runs before being cleared; if its load fails at once and calls back into this
          // method, the state is already advanced.
          alt1Task!!.run()
          alt1Task = null
        } else {
          if (alt2Task != null) {
            interstitialState = "Alt2"
            alt2Task!!.run()
            alt2Task = null
          } else {
            onInterstitialAdLoadFailure.invoke("Prime (Alt1,2 Task is null)")
          }
        }
      }

      "Alt1" -> {
        if (alt2Task != null) {
          interstitialState = "Alt2"
          alt2Task!!.run()
          alt2Task = null
        } else {
          onInterstitialAdLoadFailure.invoke("Alt1 (Alt2 Task is null)")
        }
      }

      "Alt2" -> {
        // Alt2 is the last slot, so its failure is final.
        onInterstitialAdLoadFailure.invoke("Alt2")
      }
    }
  }

  /**
   * Advances the plain rewarded ad from Prime to Alt1 to Alt2 by showing the next adapter, and
   * reports the error dialog once Alt2 fails as well.
   */
  @Synchronized override fun onRewardLoadFailed(
    activity: Activity,
    onUserEarnedReward: () -> Unit,
    showUserSkippedDialog: (String) -> Unit,
    showRewardErrorDialog: (String, String) -> Unit,
    message: String
  ) {
    when (rewardLoadState) {
      "Prime" -> {
        logInfo("onRewardLoadFailed fallback P->A1:[${primeAdn.networkName} -> ${alt1Adn.networkName}] $message")
        rewardLoadState = "Alt1"
        alt1Adn.showRewardAd(
          activity,
          onUserEarnedReward,
          showUserSkippedDialog,
          showRewardErrorDialog
        )
      }

      "Alt1" -> {
        logInfo("onRewardLoadFailed fallback A1->A2:[${alt1Adn.networkName} -> ${alt2Adn.networkName}] $message")
        rewardLoadState = "Alt2"
        alt2Adn.showRewardAd(
          activity,
          onUserEarnedReward,
          showUserSkippedDialog,
          showRewardErrorDialog
        )
      }

      "Alt2" -> {
        showRewardErrorDialog.invoke(alt2Adn.networkName, "A2 $message")  // = failure
      }
    }
  }

  /**
   * Each lifecycle call is forwarded to every adapter in adnMap order.
   */
  fun attachActivity(activity: Activity) = adnMap.forEach { (_, ad) -> ad.onCreate(activity) }

  fun detachActivity(activity: Activity) = adnMap.forEach { (_, ad) -> ad.onDestroy(activity) }

  fun pauseActivity(activity: Activity) = adnMap.forEach { (_, ad) -> ad.onPause(activity) }

  fun stopActivityAds(activity: Activity) = adnMap.forEach { (_, ad) -> ad.onStop(activity) }

  fun startActivityAds(activity: Activity) = adnMap.forEach { (_, ad) -> ad.onStart(activity) }

  /**
   * Both mute getters read the same persisted flag.
   */
  fun isMuted(): Boolean = muted

  /** Ad sound on: video ads play with their sound. */
  fun isEnabled(): Boolean = !muted

  /** Whether the game holds the screen (ads break, rewarded ad, consent, purchase). */
  @Volatile var isScreenLocked = false
    private set

  fun setScreenLocked(locked: Boolean) {
    isScreenLocked = locked
  }

  /**
   * Schedules the crash-prevention and maio playable updates before forwarding onResume, then
   * redraws the slot names through resumeAds.
   */
  fun resumeActivity(activity: Activity) {
    crashPrevent.scheduleUpdate(activity)
    MaioPlayable.getOrCreate(activity, adsCfg).scheduleUpdate(activity)
    adnMap.forEach { (_, ad) -> ad.onResume(activity) }
    resumeAds()
  }

  /** Interstitialの先読み。1分以内の再呼び出しは何もしない */
  override fun preloadInterstitialIfNeeded(activity: Activity): Boolean {
    // Starts at most one interstitial preload per call, and only when no adapter is loading and
    // the slots ahead of it cannot already show. Returns true only when a preload was started.
    val now = System.currentTimeMillis()
    // The stamp updates even when no preload follows, so any call within 60000 ms of a passing one
    // returns false.
    if (now - lastPreloadMillis < 60000L) return false
    lastPreloadMillis = now
    // While any adapter is loading, nothing new starts and only the loading flags are logged.
    if (!primeAdn.isInterstitialLoading && !alt1Adn.isInterstitialLoading && !alt2Adn.isInterstitialLoading) {
      // Altの表示可否は必要な時だけ問い合わせる
      val alt1Ready by lazy { alt1Adn.canShowInterstitialAt(now, false) }
      val alt2Ready by lazy { alt2Adn.canShowInterstitialAt(now, false) }
      // If Prime can already show under the strict check, no preload is needed for any slot.
      if (primeAdn.canShowInterstitialAt(now, true)) return false
      // Prime preloads only if, for each Alt, that Alt does not need a preload, is already ready,
      // or has been preloaded at least as often. Example: Prime count 2, Alt1 needing and unready
      // with count 1, gives Alt1 the turn. The lazy values are evaluated only when the earlier
      // operands do not decide.
      if (primeAdn.needsInterstitialPreload &&
        (!alt1Adn.needsInterstitialPreload || alt1Ready || primeAdn.interstitialPreloadCount <= alt1Adn.interstitialPreloadCount) &&
        (!alt2Adn.needsInterstitialPreload || alt2Ready || primeAdn.interstitialPreloadCount <= alt2Adn.interstitialPreloadCount)
      ) {
        primeAdn.preloadInterstitial(activity)
        return true
      }
      // Reaching here means Prime is not ready and did not win its turn; Alt1 is judged against
      // Alt2 the same way.
      if (alt1Adn.canShowInterstitialAt(now, true)) return false
      if (alt1Adn.needsInterstitialPreload &&
        (!alt2Adn.needsInterstitialPreload || alt2Ready || alt1Adn.interstitialPreloadCount <= alt2Adn.interstitialPreloadCount)
      ) {
        alt1Adn.preloadInterstitial(activity)
        return true
      }
      if (alt2Adn.canShowInterstitialAt(now, true)) return false
      if (alt2Adn.needsInterstitialPreload) {
        alt2Adn.preloadInterstitial(activity)
        return true
      }
      // No slot needs a preload.
      return false
    }
    // Flags show o for a loading adapter and x otherwise.
    logDebug("preLoading prime:${if (primeAdn.isInterstitialLoading) "o" else "x"} alt1:${if (alt1Adn.isInterstitialLoading) "o" else "x"} alt2:${if (alt2Adn.isInterstitialLoading) "o" else "x"} ")
    return false
  }

  /** RewardedInterstitialの先読み。1分以内の再呼び出しは何もしない */
  fun preloadRewardedInterstitial(activity: Activity): Boolean {
    // Same selection rules as preloadInterstitialIfNeeded, applied to the rewarded interstitial
    // readiness, flags and counts.
    val now = System.currentTimeMillis()
    // An accepted offer sets lastRewardCheckMillis to 0, so this check passes on the next call.
    if (now - lastRewardCheckMillis < 60000L) return false
    lastRewardCheckMillis = now
    if (!primeAdn.isRewardedInterstitialLoading && !alt1Adn.isRewardedInterstitialLoading && !alt2Adn.isRewardedInterstitialLoading) {
      // Altの表示可否は必要な時だけ問い合わせる
      val alt1Ready by lazy { alt1Adn.canShowRewardAt(now, false) }
      val alt2Ready by lazy { alt2Adn.canShowRewardAt(now, false) }
      // If Prime can already show a reward under the strict check, nothing is preloaded.
      if (primeAdn.canShowRewardAt(now, true)) return false
      // Same fairness rule as the interstitial preload: Prime waits when an unready Alt needing a
      // preload has fewer preloads than Prime.
      if (primeAdn.needsRewardedInterstitialPreload &&
        (!alt1Adn.needsRewardedInterstitialPreload || alt1Ready || primeAdn.rewardedInterstitialPreloadCount <= alt1Adn.rewardedInterstitialPreloadCount) &&
        (!alt2Adn.needsRewardedInterstitialPreload || alt2Ready || primeAdn.rewardedInterstitialPreloadCount <= alt2Adn.rewardedInterstitialPreloadCount)
      ) {
        primeAdn.preloadRewardedInterstitial(activity)
        return true
      }
      if (alt1Adn.canShowRewardAt(now, true)) return false
      if (alt1Adn.needsRewardedInterstitialPreload &&
        (!alt2Adn.needsRewardedInterstitialPreload || alt2Ready || alt1Adn.rewardedInterstitialPreloadCount <= alt2Adn.rewardedInterstitialPreloadCount)
      ) {
        alt1Adn.preloadRewardedInterstitial(activity)
        return true
      }
      if (alt2Adn.canShowRewardAt(now, true)) return false
      if (alt2Adn.needsRewardedInterstitialPreload) {
        alt2Adn.preloadRewardedInterstitial(activity)
        return true
      }
      return false
    }
    logDebug("preLoading RewardedInterstitial prime:${if (primeAdn.isRewardedInterstitialLoading) "o" else "x"} alt1:${if (alt1Adn.isRewardedInterstitialLoading) "o" else "x"} alt2:${if (alt2Adn.isRewardedInterstitialLoading) "o" else "x"} ")
    return false
  }

  /**
   * adnMap itself is never rebuilt here; only the slot names are reassigned among the adapters
   * chosen at construction.
   */
  private fun resumeAds() {
    val time = System.nanoTime()
    // Requests a config refresh, then reads isMediationArmed and the share strings from appConfig
    // without waiting for the callback.
    fetchAppConfig("resume")
    val isArmed: Boolean = AdsAppConfig.getOrCreate(context, adsCfg).isMediationArmed

    // Mediation mode keeps the adnMap order; otherwise the share strings are parsed again and the
    // slots are drawn by weight without the sortByRatio shuffle.
    if (isArmed) {
      updateAdnNames()
    } else {
      val (list1, list2, list3, list4) = fetchConfigure(false)
      val (is1, is2, rw1, rw2) = resolveConfigs(list1, list2, list3, list4)
      adaptNames(is1, is2, rw1, rw2)
    }

    // appOpenAdが有効なADNが無ければlatchをrelease
    val enabled = adnMap.filter { it.value.isEnabled }
    // When no adapter reports isEnabled, the configured latch is counted down so a waiter on it is
    // released; a null latch is skipped.
    if (enabled.isEmpty()) {
      logDebug("appOpenAd is not enable on all AbstractAdNetwork")
      adsCfg.loadLatch?.also { latch -> latch.countDown() }
    }
    logInfo("resume ${(System.nanoTime() - time) / 1000000}ms")
  }

  /**
   * RemoveAdsの状態とクリア数・Interstitial表示数からAppOpenAdの有効化を判定して保存
   */
  fun saveRemoveAdsStatus(clearedGames: Int?, interstitialAdCount: Int?, removedAds: Boolean?) {
    // Stores false when ads were removed, stores the computed condition when all three inputs are
    // known, and stores nothing when any input is null and ads were not removed.
    val activated = when {
      removedAds == true -> {
        val ads = "removedAds:$removedAds"
        Pair(false, ads)
      }
      // Example: clearedGames 10, interstitialAdCount 2, thresholds 5, 3 and 0.3 give 10 > 5, 2 <
      // 3 and 0.2 < 0.3, so true is stored.
      clearedGames != null && interstitialAdCount != null && removedAds != null -> {
        val activateClearedGames = appConfig.openAdActivateClearedGames
        val deactivateIsCount = appConfig.openAdDeactivateIsCount
        val deactivateIsRatio = appConfig.openAdDeactivateIsRatio
        // Float division: with clearedGames 0 the ratio is infinite or NaN, so the ratio
        // comparison fails and false is stored.
        val interstitialRatio = interstitialAdCount.toFloat() / clearedGames
        val unableForAfterTutorial = (removedAds == false && clearedGames > activateClearedGames && interstitialAdCount < deactivateIsCount && interstitialRatio < deactivateIsRatio)
        val clear = "clearedGames:$clearedGames"
        val isCount = "interstitialAdCount:$interstitialAdCount"
        val ads = "removedAds:$removedAds"
        Pair(
            unableForAfterTutorial,
            "$ads == false && ${clear} > activateClearedGames:${activateClearedGames} && ${isCount} < deactivateIsCount:$deactivateIsCount && interstitialRatio:$interstitialRatio < deactivateIsRatio:$deactivateIsRatio"
        )
      }
      else -> {
        val ads = "clearedGames:$clearedGames interstitialAdCount:$interstitialAdCount removedAds:$removedAds"
        Pair(null, ads)
      }
    }
    // A null result leaves the previously stored flag unchanged.
    activated.first?.also {
      AdsControllerPrefs.getOrCreate(context).putBoolean(KEY_APP_OPEN_AD_ACTIVATED, it)
    }
    logDebug("saveRemoveAdsStatusForAppOpenAd() activated:${activated.first} (${activated.second})")
  }

  fun getIntervalCount(): Int = appConfig.risMaxRewards

  /**
   * Passes when the configured ratio exceeds a random draw scaled by 0.99.
   */
  fun isShopItemAdReady(): Boolean {
    val ratio = appConfig.risRatioShop
    return ratio > AppUtils.random.nextFloat() * 0.99f
  }

  /**
   * Enabled when accepted offers are at least the declined ones, or when more than
   * risEventIntervalDays have passed since the latest offer for any trigger. Example: 1 accepted,
   * 2 declined, last offer 3 days ago with an interval of 2 gives true.
   */
  fun isRewardedInterstitialReady(enabledLog: Boolean): Boolean {
    val accepted = risAcceptedCount >= risDeclinedCount
    val now = System.currentTimeMillis()
    val latestTimeMillis = getLatestOfferedMillis()
    val eventIntervalDays = appConfig.risEventIntervalDays
    // The 24.toLong() makes the product Long before the day count is multiplied into milliseconds.
    val eventIntervalMillis = eventIntervalDays * 24.toLong() * 60 * 60 * 1000
    // With no recorded offer the latest time is 0, so any practical interval has passed.
    val pastInterval = now > latestTimeMillis + eventIntervalMillis
    val isEnabled = accepted || pastInterval
    if (enabledLog && MediationSettings.getOrCreate(adsCfg.isDebugMode).isMediationEnabled) {
      val enabledFlag = if (isEnabled) "[o]" else "[x]"
      val acceptedFlag = if (accepted) "[o]" else "[x]"
      val pastFlag = if (pastInterval) "[o]" else "[x]"
      logDebug(
        "[DEBUG Log] rewardedInterstitialAdEnabledAtEvent():$isEnabled$enabledFlag\n " +
        "accepted>=Declined:$accepted$acceptedFlag(${risAcceptedCount}/${risDeclinedCount})\n " +
        "|| pastInterval($eventIntervalDays-Day):$pastInterval$pastFlag(now:$now >$pastFlag latestOfferedTimeMillis:$latestTimeMillis + eventInterval:$eventIntervalMillis)"
      )
    }
    return isEnabled
  }

  fun isRewardedAdReady(enabledLog: Boolean): Boolean {
    val now = System.currentTimeMillis()
    val digitalKeyLastCalledTimeMillis = alwaysEnabledWasCalledMillis
    val enabledDays = appConfig.risAlwaysIntervalDays
    // Days are turned into milliseconds in Long arithmetic, e.g. 7 days is 604800000.
    val enabledTimeMillis = enabledDays * 24.toLong() * 60 * 60 * 1000
    // True within enabledDays of the last isFreeJewelAdReady. If it was never called, the stored
    // value is 0, the difference is the whole epoch time, and the result is false for any
    // practical number of days.
    val isEnabled = now - digitalKeyLastCalledTimeMillis < enabledTimeMillis
    if (enabledLog && MediationSettings.getOrCreate(adsCfg.isDebugMode).isMediationEnabled) {
      val enabledFlag = if (isEnabled) "[o]" else "[x]"
      logDebug(
        "[DEBUG Log] rewardedInterstitialAdEnabledByAlwaysEnabledWasCalled():${isEnabled}$enabledFlag\n " +
        "enabledDays($enabledDays-Day) (now:$now - alwaysEnabledWasCalledTimeMillis:$digitalKeyLastCalledTimeMillis <$enabledFlag enabledTimeMillis:$enabledTimeMillis)"
      )
    }
    return isEnabled
  }

  /**
   * Per-trigger throttle: true once risNextIntervalMinutes have passed since this key's last
   * recorded offer; a key never offered reads as time 0 and passes.
   */
  fun isTriggerEnabled(key:String): Boolean {
    val intervalMinutes = appConfig.risNextIntervalMinutes
    val intervalMillis = intervalMinutes * 60L * 1000
    return System.currentTimeMillis() > getLatestOfferedMillisFor(key) + intervalMillis
  }

  /**
   * Writes the offer time under the prefix plus key, then adds that full key to the comma-joined
   * index once, so getLatestOfferedMillis can find every trigger's time.
   */
  private fun recordOfferedTime(key: String, millis: Long) {
    val k = KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS + key
    // 提示時刻を記録
    AdsControllerPrefs.getOrCreate(context).putLong(k, millis)
    // 照合にはAdsControllerPrefsに格納されている数字をすべて取得する必要があるので仕方なくKEY集合のKEYを追加格納
    val keys = getLatestOfferedKeys()
    // First offer creates the index; a key already listed leaves the index unchanged.
    val values: String = if (keys == null) {
      k
    } else if (!keys.split(",").contains(k)) {
      "$keys,$k"
    } else {
      keys
    }
    AdsControllerPrefs.getOrCreate(context).putString(KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS, values)
  }

  /**
   * Reads one trigger's offer time from the same prefixed key that recordOfferedTime writes.
   */
  private fun getLatestOfferedMillisFor(key: String): Long {
    val millisKey = KEY_RIS_LATEST_OFFERED_TIME_MILLIS_KEYS + key
    return AdsControllerPrefs.getOrCreate(context).getLong(millisKey, 0L)
  }

  /**
   * 記録済みの全キーから一番最近にRisを提示した時刻を取得
   */
  private fun getLatestOfferedMillis(): Long {
    // Scans every indexed key and keeps the largest stored time; a missing index or missing values
    // give 0.
    val keys = getLatestOfferedKeys()
    val keyList = keys?.trim()?.removePrefix(",")?.removeSuffix(",")?.split(",")
    var latest = 0L
    keyList?.forEach { k ->
      val now = AdsControllerPrefs.getOrCreate(context).getLong(k, 0L)
      if (latest < now) latest = now
    }
    return latest
  }

  /**
   * Fills the three slots of names: the first from a and falling back to b, the second and third
   * from b and falling back to a, each draw removing the chosen name from both maps so slots do
   * not repeat. Names not in adnMap are dropped first.
   */
  private fun adaptNameArrays(names: Array<String>, a: List<Pair<String, Int>>, b: List<Pair<String, Int>>) {
    val shareA: MutableMap<String, Int> = a.toMap().toMutableMap()
    val shareB: MutableMap<String, Int> = b.toMap().toMutableMap()
    val anyMissing = mutableSetOf<String>()
    // Only adapters built at construction can be used, so config names that were not chosen then
    // are ignored here.
    shareA.forEach { (k, _) -> if (!(adnMap.containsKey(k))) anyMissing.add(k) }
    shareB.forEach { (k, _) -> if (!(adnMap.containsKey(k))) anyMissing.add(k) }
    anyMissing.forEach {
      shareA.remove(it)
      shareB.remove(it)
    }
    val A = pickWeightedOrFallback(shareA, shareB)
    shareA.remove(A)
    shareB.remove(A)
    val B = pickWeightedOrFallback(shareB, shareA)
    shareA.remove(B)
    shareB.remove(B)
    val C = pickWeightedOrFallback(shareB, shareA)
    if (A == null || B == null || C == null) {
      logWarn("adapt null. Maybe so different between IS and RW. A:$A B:$B C:$C")
    }
    // A slot with no draw takes the first adapter not already named in the array, which still
    // holds the previous names; if every adapter is listed, the old slot value is kept.
    if (A == null) {
      adnMap.values.firstOrNull { !names.contains(it.networkName) }?.let { names[0] = it.networkName }
    } else {
      names[0] = A
    }
    if (B == null) {
      adnMap.values.firstOrNull { !names.contains(it.networkName) }?.let { names[1] = it.networkName }
    } else {
      names[1] = B
    }
    if (C == null) {
      adnMap.values.firstOrNull { !names.contains(it.networkName) }?.let { names[2] = it.networkName }
    } else {
      names[2] = C
    }
  }
}
