/*
 * Implements a no-argument function whose behaviour is fixed by an integer case index chosen at
 * construction, so one class can stand in for many separate deferred actions. Calling invoke casts
 * receiver to the type that case expects and runs the matching branch. A receiver of the wrong
 * type throws ClassCastException. Some branches only forward to a static helper. Others build a
 * value, such as analytics parameters, a session state flow, a layout or a method channel, and a
 * few persist data through coroutines launched in the background. The class itself holds nothing
 * but receiver and caseIndex.
 */
package app.dispatch

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.widget.RelativeLayout
import channels.CallChannel
import channels.Messenger
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.Appodeal
import com.appodeal.ads.adapters.bidon.BidonNetwork
import com.appodeal.ads.analytics.models.GeneralParams
import com.appodeal.ads.c2_2
import com.appodeal.ads.context.g_2
import com.appodeal.ads.ext.asList
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.l6_2
import com.appodeal.ads.nativead.d_2
import com.appodeal.ads.nativead.e_2
import com.appodeal.ads.p1_2
import com.appodeal.ads.regulator.n_2
import com.appodeal.ads.storage.i_2
import com.appodeal.ads.storage.m_2
import com.appodeal.ads.storage.p_2
import com.appodeal.ads.t0_2
import com.appodeal.ads.utils.session.c_2
import com.appodeal.ads.utils.session.j
import com.appodeal.ads.utils.session.k_2
import com.appodeal.appodeal_flutter.q_2
import com.appodeal.appodeal_flutter.r_2
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import com.mobilefuse.sdk.MobileFuseOmniAd
import com.mobilefuse.sdk.MobileFuseRewardedAd
import com.mobilefuse.sdk.vast.VastAdRenderer
import com.moloco.sdk.internal.publisher.b0_2
import com.moloco.sdk.internal.services.v_2
import core.ContextSource
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import sessions.SessionStorage
import java.util.Random
import java.util.UUID

/**
 * Runs one of several deferred actions on [receiver], chosen by [caseIndex].
 */
class DispatchingSupplier(val receiver: Any?, val caseIndex: Int) : Function0<Any?> {
  /**
   * Case 1 ignores receiver entirely. Every index outside 0 to 28 falls to the final branch.
   */
  override fun invoke(): Any? = when (caseIndex) {
    0 -> ApsInterstitialActivity.a(receiver as ApsInterstitialActivity)
    1 -> {
      // The context may be null. In that case the package fields become null and 0, and they are
      // later sent as the literal string "null".
      val context = g_2.b.a.b
      val packageInfo = context?.let { com.appodeal.ads.utils.app.a_2.g.getPackageInfo(it) }
      val (packageName, versionName, versionCode) = if (packageInfo != null) {
        Triple(packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode)
      } else {
        Triple(null, null, 0)
      }
      val session: c_2? = k_2.b.a.f()
      val ifa = c2_2.f.id
      // Without a current session, the id falls back to 0, the UUID to the text "null", and every
      // time value to 0.
      val sessionId = session?.b?.a?.toLong() ?: 0L
      val sessionUuid = session?.b?.b ?: "null"
      // The elapsed part counts only when h is set. For example, with h=1000, elapsedRealtime 5000
      // and f=200, the result is 4000+200=4200, and with h=0 it is just f.
      val sessionUptime = if (session != null) {
        val current = session.b
        (if (current.h == 0L) 0L else SystemClock.elapsedRealtime() - current.h) + current.f
      } else {
        0L
      }
      val sessionStart = session?.b?.d ?: 0L
      // Uses the same elapsed part as the session uptime but adds session.a.c in place of the
      // session's own f.
      val appUptime = if (session != null) {
        val current = session.b
        (if (current.h == 0L) 0L else SystemClock.elapsedRealtime() - current.h) + session.a.c
      } else {
        0L
      }
      val totalUptime = session?.b() ?: 0L
      GeneralParams(
        ifa,
        sessionId,
        sessionUuid,
        sessionUptime,
        sessionStart,
        appUptime,
        totalUptime,
        packageName ?: "null",
        versionName ?: "null",
        versionCode,
        Appodeal.getSegmentId(),
      )
    }
    2 -> BidonNetwork.a(receiver as AdNetworkInitializationListener)
    3 -> com.appodeal.ads.context.b_2(receiver as ContextSource)
    4 -> (receiver as com.appodeal.ads.nativead.a_2).let { nativeAd ->
      l6_2(nativeAd, nativeAd.b, nativeAd.d, nativeAd.e, nativeAd.f)
    }
    // Returns Unit explicitly, so the result does not depend on what the receiver's invoke
    // returns.
    5 -> {
      (receiver as t0_2).invoke()
      Unit
    }
    // Builds a full-size RelativeLayout inset by e_2.a on every side, adds it to the container,
    // and returns it.
    6 -> (receiver as d_2).let { container ->
      RelativeLayout(container.context).also {
        it.layoutParams = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
          val margin = e_2.a
          setMargins(margin, margin, margin, margin)
        }
        // StateListDrawable picks the first entry whose states match. The pressed entry must
        // precede the empty state set, which matches everything.
        it.background = StateListDrawable().apply {
          alpha = 100
          addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.TRANSPARENT))
          addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
        }
      }.also { container.addView(it) }
    }
    7 -> com.appodeal.ads.regulator.shared.b_2(receiver as com.appodeal.ads.regulator.shared.c_2, 0)
    // A stored -1 means no value yet. Otherwise the stored value is reused, so the audience part
    // stays stable across calls.
    8 -> (receiver as com.appodeal.ads.segments.b_2).let { segmentsStorage ->
      segmentsStorage.a.a.b(com.appodeal.ads.storage.c_2.Default).getInt("part_of_audience", -1).takeIf { it != -1 }
        ?: (Random().nextInt(100) + 1).also { value ->
          val keyValueStorage = segmentsStorage.a.a
          // Persists the newly drawn audience part in the background
          (keyValueStorage.b.value as CoroutineScope).launch(
            block = i_2(keyValueStorage, value, null, 1) as suspend CoroutineScope.() -> Unit
          )
        }
    }
    // Combines the receiver's coroutine context with a name, which makes the scope identifiable in
    // coroutine debugging.
    9 -> CoroutineScope(((receiver as m_2).a.value as kotlinx.coroutines.c_2) + CoroutineName("AdpKeyValueStorage"))
    10 -> (receiver as j).let { interactor ->
      val repository = interactor.e
      // Reads the current value of the state flow once. Later changes to the limit do not affect
      // this list.
      val maxSessionsCount = ((interactor.a.f as StateFlow<*>).value as Number).toInt()
      val storage = (repository.sessionStorage as SessionStorage).storage as p_2
      val keyValueStorage = storage.a
      val prefsType = com.appodeal.ads.storage.c_2.Default
      // The presence of this key decides whether stored session data exists. An absent key is
      // treated as a first launch.
      val firstLaunchTime: Long? = if (!keyValueStorage.b(prefsType).contains("first_ad_session_launch_time")) {
        null
      } else {
        keyValueStorage.b(prefsType).getLong("first_ad_session_launch_time", 0L)
      }
      val storedAppSession = if (firstLaunchTime != null) {
        val sessionId = keyValueStorage.b(prefsType).getLong("session_id", 0L).toInt()
        val appUptime = keyValueStorage.b(prefsType).getLong("app_uptime", 0L)
        val appUptimeMonotonic = keyValueStorage.b(prefsType).getLong("app_uptime_m", 0L)
        com.appodeal.ads.utils.session.a_2(appUptime, appUptimeMonotonic, firstLaunchTime, sessionId)
      } else {
        // On a first launch, the counters are seeded with zeros and the current wall-clock time
        // becomes the first launch time.
        val launchTime = System.currentTimeMillis()
        keyValueStorage.b(prefsType).edit()
          .putLong("first_ad_session_launch_time", launchTime)
          .putLong("session_id", 0L)
          .putLong("app_uptime", 0L)
          .putLong("app_uptime_m", 0L)
          .apply()
        com.appodeal.ads.utils.session.a_2(0L, 0L, launchTime, 0)
      }
      // Builds this launch's app session from the stored one with field a incremented by one. That
      // field then becomes the first argument of the new session record, the same slot the
      // restored last session fills from session_id.
      val appSession = com.appodeal.ads.utils.session.a_2.a(storedAppSession, storedAppSession.a + 1, 0L, 0L, 14)
      logInternal("SessionsInteractor", "Initial $appSession")
      // A missing or blank UUID means there is no last session to restore.
      val lastSession = keyValueStorage.b(prefsType).getString("session_uuid", null)
        ?.takeUnless { it.isBlank() }
        ?.let { uuid ->
          com.appodeal.ads.utils.session.b_2(
            keyValueStorage.b(prefsType).getLong("session_id", 0L).toInt(),
            uuid,
            keyValueStorage.b(prefsType).getLong("session_start_ts", 0L),
            keyValueStorage.b(prefsType).getLong("session_start_ts_m", 0L),
            keyValueStorage.b(prefsType).getLong("session_uptime", 0L),
            keyValueStorage.b(prefsType).getLong("session_uptime_m", 0L),
            0L,
            0L,
            0L,
          )
        }
      val lastSessions = lastSession?.let { listOf(it) } ?: emptyList()
      // Any exception while reading or parsing turns the whole list into null, which is then
      // treated as empty. Entries for which parseSession returns null are skipped.
      val storedSessions = runCatching {
        val json = keyValueStorage.b(prefsType).getString("sessions_array", null)
        val sessionList = ArrayList<com.appodeal.ads.utils.session.b_2>()
        for (item in JSONArray(json).asList()) {
          SessionStorage.parseSession(item as JSONObject)?.let { sessionList.add(it) }
        }
        logInternal("SessionStorageInteractor", "Sessions list retrieved: $sessionList")
        sessionList
      }.getOrNull()
      // The last session comes first and the list is capped. For example, with a limit of 3, one
      // last session and five stored ones, the result is the last session plus the first two
      // stored.
      val previousSessions = (lastSessions + (storedSessions ?: emptyList())).take(maxSessionsCount)
      val startTime = System.currentTimeMillis()
      val startTimeMonotonic = SystemClock.elapsedRealtime()
      // Creates a fresh session with a random UUID, wall-clock and monotonic start times, and zero
      // uptimes.
      val newSession = com.appodeal.ads.utils.session.b_2(
        appSession.a,
        UUID.randomUUID().toString(),
        startTime,
        startTimeMonotonic,
        0L,
        0L,
        startTime,
        startTimeMonotonic,
        0L,
      )
      val sessionState = c_2(appSession, newSession, previousSessions)
      // Saves the new state in the background on the IO dispatcher. The returned flow already
      // holds the state, so readers do not wait for the write.
      CoroutineScope(Dispatchers.IO + CoroutineName("ApdSessionsInteractor")).launch(
        block = p1_2(repository, sessionState, null, 10) as suspend CoroutineScope.() -> Unit
      )
      MutableStateFlow(sessionState)
    }
    // Cases 11 to 15 each open a channel on the plugin's messenger under a name for one ad format
    // and register the plugin as its call handler.
    11 -> (receiver as com.appodeal.appodeal_flutter.b_2).let { plugin ->
      CallChannel(plugin.b.c as Messenger, "appodeal_flutter/adrevenue").apply { setCallHandler(plugin) }
    }
    12 -> (receiver as com.appodeal.appodeal_flutter.g_2).let { plugin ->
      CallChannel(plugin.b.c as Messenger, "appodeal_flutter/banner").apply { setCallHandler(plugin) }
    }
    13 -> (receiver as com.appodeal.appodeal_flutter.p_2).let { plugin ->
      CallChannel(plugin.b.c as Messenger, "appodeal_flutter/interstitial").apply { setCallHandler(plugin) }
    }
    14 -> (receiver as q_2).let { plugin ->
      CallChannel(plugin.b.c as Messenger, "appodeal_flutter/mrec").apply { setCallHandler(plugin) }
    }
    15 -> (receiver as r_2).let { plugin ->
      CallChannel(plugin.b.c as Messenger, "appodeal_flutter/rewarded").apply { setCallHandler(plugin) }
    }
    // Detaches the remote config update listener and returns Unit.
    16 -> {
      (receiver as ConfigUpdateListenerRegistration).remove()
      Unit
    }
    17 -> MobileFuseBannerAd.c(receiver as MobileFuseBannerAd)
    18 -> MobileFuseInterstitialAd.d(receiver as MobileFuseInterstitialAd)
    19 -> MobileFuseOmniAd.f(receiver as MobileFuseOmniAd)
    20 -> MobileFuseRewardedAd.c(receiver as MobileFuseRewardedAd)
    21 -> VastAdRenderer.a(receiver as VastAdRenderer)
    // Reads the system property through reflection. The flag is true only when the value is
    // non-empty and equals "true" ignoring case. Any exception, such as a missing class or method,
    // yields false.
    22 -> (receiver as com.moloco.sdk.internal.c_2).let { logger ->
      logger.b = try {
        val getSystemPropertiesMethod = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        val systemPropertyValue = getSystemPropertiesMethod.invoke(null, "debug.moloco.internal_logging") as String
        if (!TextUtils.isEmpty(systemPropertyValue)) {
          systemPropertyValue.toBoolean()
        } else {
          false
        }
      } catch (e: Exception) {
        false
      }
      Unit
    }
    23 -> (receiver as com.moloco.sdk.internal.f_2).a.verifyBannerVisible
    // Falls back to a new random UUID when b or its a is null, so each call without one returns a
    // different id.
    24 -> (receiver as com.moloco.sdk.internal.ilrd.r_2).b?.a ?: UUID.randomUUID().toString()
    25 -> (receiver as com.moloco.sdk.internal.ortb.model.q_2).d.d
    // Yields null when c is null. Otherwise it wraps c in a new b0_2.
    26 -> ((receiver as n_2).e as com.moloco.sdk.internal.ortb.model.q_2).c?.let { b0_2(it) }
    27 -> (receiver as com.moloco.sdk.internal.publisher.nativead.model.m_2).let {
      // Returns the sum of the four fields. For example, 1, 2, 3 and 4 give 10.
      it.a + it.b + it.c + it.d
    }
    // Reads the isTablet boolean resource through the context held in field a.
    28 -> (receiver as v_2).a.resources.getBoolean(org.zenrobex.forbegginers.lessons.R.bool.isTablet)
    else -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i_2.c(receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i_2)
  }
}
