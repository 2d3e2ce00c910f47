/*
 * Packs many unrelated roles into one class. The Int `kind` chosen by the constructor decides what
 * `target` and `payload` hold, and every method casts those two fields to the types its role
 * expects. The roles include ad-network listeners that forward load, show, click and error events
 * to Appodeal callbacks, Flutter platform-channel handlers and JSON decoders, a WorkManager
 * dependency query, a synchronized id-to-tracker map, serializer caches, a Volley request loop
 * with retries, and Moloco renderer listeners. Methods that branch on `kind` pick the collaborator
 * field by role. A method called on an instance built for another role fails with a cast or
 * null-pointer exception.
 */
package app.dispatch2

import a7.x_2
import a7.z_2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.impl.WorkDatabase_Impl

import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.appodeal.ads.ShowError
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.consent.ConsentInfoUpdateCallback
import com.appodeal.consent.ConsentManager
import com.appodeal.consent.ConsentManagerError
import com.appsflyer.api.InAppPurchaseEvent
import com.appsflyer.api.PurchaseClient
import com.appsflyer.internal.models.InAppPurchaseValidationResult
import com.google.android.ump.ConsentInformation
import com.google.common.collect.ImmutableList
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import com.moloco.sdk.acm.eventprocessing.DBRequestWorker
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.g0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e0_2
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import hq.l0_2
import hq.m1_2
import hq.t0_2
import hq.y0_2
import hq.z0_2

import j0.s0_2

import app.dispatch2.b_2
import app.dispatch2.e_2
import app.dispatch2.i_2
import app.dispatch2.k_2
import app.dispatch2.o_2
import app.dispatch2.r_2

import java.io.IOException
import java.lang.reflect.Constructor
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer

import mb.t_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import qp.b1_2
import qp.c0_2
import qp.d1_2

import r9.md

import tp.c1_2
import tp.f1_2
import tp.o1_2
import tp.x0_2

/**
 * Each listener interface here matters only for the kinds whose constructor stores the
 * collaborators that its callbacks cast `target` and `payload` to.
 */
class DispatchAdapter : f5.k_2, h9.i_2, com.appodeal.ads.adapters.iab.utils.b_2, DTBAdCallback,
    MobileFuseInterstitialAd.Listener, InterstitialAdLoadListener,
    PurchaseClient.InAppPurchaseValidationResultListener, ConsentInfoUpdateCallback,
    ConsentInformation.OnConsentInfoUpdateSuccessListener, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.g_2, m1_2, z0_2 {
    /**
     * Set once by every constructor and never changed. a(), m(), a(internalError),
     * onAdFailedToLoad, onAdLoaded(InterstitialAd) and toString branch on it to decide which field
     * holds the collaborator.
     */
    @JvmField
    val kind: Int
    /**
     * Role-dependent collaborator. For the map-keeping kinds it is a plain lock object, so
     * synchronizing on it serializes access to the map in `payload`.
     */
    @JvmField
    var target: Any? = null
    /**
     * Role-dependent second collaborator: a callback, cache, flag, map or context, depending on
     * which constructor ran.
     */
    @JvmField
    var payload: Any? = null

    /**
     * General form for roles without a dedicated constructor, such as kinds 9 and 18. The caller
     * must pass objects whose types match the casts that role's methods perform.
     */
    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Kind 6: a() and b() hide the loading view kept in `target`, and g() reports clicks through
     * the callback reached via `payload`.
     */
    constructor(callbackHolder: z_2, loadingView: sa.n_2) {
        this.kind = 6
        this.payload = callbackHolder
        this.target = loadingView
    }

    /**
     * Kind 26. The handler wraps this instance and is registered on the "flutter/processtext"
     * channel. The channel object itself is not kept, so only `target` (the package manager) is
     * available later.
     */
    constructor(messenger: an.b_2, packageManager: PackageManager) {
        this.kind = 26
        // The handler is created before `target` is assigned, but it is only attached to the
        // channel after the assignment below.
        val handler = k_2(this, 28)
        this.target = packageManager
        `in`.l_2(messenger, "flutter/processtext", `in`.o_2.a).b(handler)
    }

    /**
     * Stateless JSON decoders for platform-channel arguments. The `adapter` parameter is accepted
     * but not read by any of them.
     */
    companion object {
        /** Decodes a list of device orientation names into a screen orientation value. */
        @JvmStatic
        fun parseOrientations(adapter: DispatchAdapter, array: JSONArray): Int {
            // Stays 0 unless a later branch replaces it, so a mask of 2 returns 0.
            var result = 0
            var index = 0
            // Collects one bit per recognised entry (1, 4, 2 or 8). Repeating a name ORs the same
            // bit again, so duplicates do not change the result.
            var mask = 0
            // Captures the mask after the first matched entry, which is exactly that entry's
            // single bit. It is used to break ties when several bits are set.
            var firstMask = 0
            // Each array entry must match one of the four names. The labelled continue moves to
            // the next entry, and falling out of the inner loop means no match.
            outer@ while (index < array.length()) {
                val orientationName = array.getString(index)
                for (orientation in s0_2.g(4)) {
                    val name = when (orientation) {
                        1 -> "DeviceOrientation.portraitUp"
                        2 -> "DeviceOrientation.portraitDown"
                        3 -> "DeviceOrientation.landscapeLeft"
                        4 -> "DeviceOrientation.landscapeRight"
                        else -> throw NullPointerException()
                    }
                    if (name == orientationName) {
                        when (s0_2.f(orientation)) {
                            0 -> mask = mask or 1
                            1 -> mask = mask or 4
                            2 -> mask = mask or 2
                            3 -> mask = mask or 8
                        }
                        // Only the first entry sets this, because later ones find it already
                        // non-zero.
                        if (firstMask == 0) {
                            firstMask = mask
                        }
                        index++
                        continue@outer
                    }
                }
                // An unknown name aborts the whole decode; entries before it leave no effect
                // outside this method.
                throw NoSuchFieldException("No such DeviceOrientation: $orientationName")
            }
            // Traced: an empty array leaves mask 0 and returns -1. Mask 4 or 9-bit-free cases fall
            // through to 9. Mask 5 returns 12, mask 10 returns 11, mask 15 returns 13.
            if (mask != 0) {
                when (mask) {
                    2 -> return result
                    // For mixed masks the first entry's bit decides. A first bit of 2 gives 0, 4
                    // falls out of the when to 9, 8 gives 8, and 1 gives 1. For example, mask 6
                    // with first bit 4 yields 9.
                    3, 6, 7, 9, 12, 13, 14 -> {
                        if (firstMask == 2) {
                            return result
                        }
                        if (firstMask != 4) {
                            if (firstMask != 8) {
                                return 1
                            }
                            return 8
                        }
                    }
                    // Empty on purpose, so mask 4 reaches the assignment of 9 below.
                    4 -> {
                    }
                    5 -> return 12
                    8 -> return 8
                    10 -> return 11
                    11 -> return 2
                    15 -> return 13
                    else -> return 1
                }
                // Reached only from the 4 case or from a mixed mask whose first bit was 4.
                result = 9
            } else {
                result = -1
            }
            return result
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun parseSystemUiOverlays(adapter: DispatchAdapter, array: JSONArray): ArrayList<hn.e_2> {
            // An empty array yields an empty list. Duplicate names add the same overlay twice.
            val list = ArrayList<hn.e_2>()
            var index = 0
            outer@ while (index < array.length()) {
                val overlayName = array.getString(index)
                // Entries are matched against each enum constant's `b` string, not its Kotlin
                // name.
                for (overlay in hn.e_2.values()) {
                    if (overlay.b == overlayName) {
                        val ordinal = overlay.ordinal
                        // Ordinal 0 maps to TOP_OVERLAYS and ordinal 1 to BOTTOM_OVERLAYS. A match
                        // on any other constant is accepted but adds nothing.
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                list.add(hn.e_2.BOTTOM_OVERLAYS)
                            }
                        } else {
                            list.add(hn.e_2.TOP_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                // Thrown as soon as one entry matches no constant, discarding whatever was
                // collected.
                throw NoSuchFieldException("No such SystemUiOverlay: $overlayName")
            }
            return list
        }

        @JvmStatic
        fun parseSystemUiMode(adapter: DispatchAdapter, modeName: String?): Int {
            // Default kept when the matched value's s0_2.f result is none of 0, 1 or 2, so that
            // match returns 4.
            var mode = 4
            for (value in s0_2.g(4)) {
                val name = when (value) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                // A null `modeName` equals none of the names, so it ends in the
                // NoSuchFieldException below.
                if (name == modeName) {
                    when (s0_2.f(value)) {
                        0 -> mode = 1
                        1 -> mode = 2
                        2 -> mode = 3
                    }
                    return mode
                }
            }
            throw NoSuchFieldException("No such SystemUiMode: $modeName")
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseSystemChromeStyle(adapter: DispatchAdapter, json: JSONObject): hn.d_2 {
            // Every key is optional. Absent or JSON-null color and boolean keys become null, while
            // absent brightness keys become 0 rather than null.
            val statusBarColor = if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness = if (!json.isNull("statusBarIconBrightness"))
                // The brightness string is converted by eb.d_2.a; a value it rejects propagates
                // out of this method.
                eb.d_2.a(json.getString("statusBarIconBrightness")) else 0
            val statusBarContrastEnforced = if (!json.isNull("systemStatusBarContrastEnforced"))
                json.getBoolean("systemStatusBarContrastEnforced") else null
            val navigationBarColor = if (!json.isNull("systemNavigationBarColor"))
                json.getInt("systemNavigationBarColor") else null
            val navigationBarIconBrightness = if (!json.isNull("systemNavigationBarIconBrightness"))
                eb.d_2.a(json.getString("systemNavigationBarIconBrightness")) else 0
            val navigationBarDividerColor = if (!json.isNull("systemNavigationBarDividerColor"))
                json.getInt("systemNavigationBarDividerColor") else null
            val navigationBarContrastEnforced = if (!json.isNull("systemNavigationBarContrastEnforced"))
                json.getBoolean("systemNavigationBarContrastEnforced") else null
            // Argument order must match hn.d_2's constructor: status-bar values first, then
            // navigation-bar values.
            return hn.d_2(
                statusBarColor,
                statusBarIconBrightness,
                statusBarContrastEnforced,
                navigationBarColor,
                navigationBarIconBrightness,
                navigationBarDividerColor,
                navigationBarContrastEnforced
            )
        }
    }

    constructor(messenger: an.b_2) {
        // Kind 25. Unlike kind 26, the "flutter/platform" channel is kept in `target`, and the
        // handler is attached after that assignment.
        this.kind = 25
        val handler = k_2(this, 27)
        val channel = `in`.l_2(messenger, "flutter/platform", `in`.h_2.b)
        target = channel
        channel.b(handler)
    }

    /**
     * Kind 21 leaves both fields null. Other kinds get a private lock and an insertion-ordered
     * map, which containsId, removeById, removeByWorkSpecId and getOrCreateTracker require.
     */
    constructor(kind: Int) {
        this.kind = kind
        if (kind != 21) {
            this.target = Any()
            this.payload = LinkedHashMap<Any, Any>()
        }
    }

    /**
     * Kind 20: `target` is the state holding the current playlist item, and l() switches on its
     * value.
     */
    constructor(currentPlaylistItem: o1_2<*>, scope: fo.a_2) {
        this.kind = 20
        this.target = currentPlaylistItem

        // A mapper and the playlist item are wrapped into a block that is handed to c1_2.A
        // together with the caller's scope, so its lifetime follows that scope.
        val mapper = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e_2(2, null)
        c1_2.A(
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.o_2(currentPlaylistItem, mapper, 2),
            scope,
            f1_2.a,
            null
        )
        // Fallback state that l() returns while the current item's value is null.
        this.payload = c1_2.c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.e_2.a)
    }

    /**
     * Kind 29: the flag is both the lock and the remembered "class not found" result for
     * createExtractor.
     */
    constructor(constructorLoader: com.vungle.ads.internal.util.a_2) {
        this.kind = 29
        this.target = constructorLoader
        this.payload = AtomicBoolean(false)
    }

    constructor(list: ImmutableList<*>, values: IntArray) {
        this.kind = 24
        // Stores an immutable copy, so `target` cannot change through the caller's list.
        this.target = ImmutableList.copyOf(list)
        this.payload = values
    }

    /**
     * Kind 23: the two values are kept as given; no method in this class reads them.
     */
    constructor(downloadPolicy: gm.c_2, evictionPolicyList: List<*>) {
        this.kind = 23
        this.target = downloadPolicy
        this.payload = evictionPolicyList
    }

    /**
     * Kind 8: MobileFuse listener. `payload` holds the wrapped ad, read by onAdLoaded, and
     * `target` holds the interstitial callback that every MobileFuse event goes to.
     */
    constructor(
        ad: com.appodeal.ads.adapters.mobilefuse.interstitial.b_2?,
        callback: UnifiedInterstitialCallback
    ) {
        this.kind = 8
        this.payload = ad
        this.target = callback
    }

    /**
     * Kind 0: `payload` is built from the same database. getDependentWorkIds queries `target`.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        this.target = database
        this.payload = b_2(database, 0)
    }

    /**
     * Kind 3: runWithCancellation copies the builder in `target` and executes it through the
     * client in `payload`, and toString prints the builder's `a`.
     */
    constructor(builder: zn.c_2, client: qn.e_2) {
        this.kind = 3
        this.target = builder
        this.payload = client
    }

    /**
     * Kind 11: `payload` starts as c1_2.c applied to an empty list.
     */
    constructor(sessionManager: com.appodeal.ads.utils.session.k_2) {
        this.kind = 11
        this.target = sessionManager
        this.payload = c1_2.c(emptyList<Any>())
    }

    constructor(config: com.moloco.sdk.acm.n_2, context: Context) {
        this.kind = 15
        this.target = config
        this.payload = context
    }

    /**
     * Kind 17: a URL with its click-tracker URLs. Neither field is read by methods in this class.
     */
    constructor(url: String, clickTrackerUrls: List<*>) {
        this.kind = 17
        this.target = url
        this.payload = clickTrackerUrls
    }

    /**
     * Kind 16: only the filters and the metrics recorder are kept. `errorReporter` is not stored.
     */
    constructor(
        exceptionFilters: List<*>,
        errorReporter: r_2,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) {
        this.kind = 16
        this.target = exceptionFilters
        this.payload = metricsRecorder
    }

    /**
     * Kind 27: d() looks up the per-class holder in `payload` and, on a cache miss, computes
     * through this adapter.
     */
    constructor(compute: (KClass<*>) -> KSerializer<*>?) {
        this.kind = 27
        this.target = compute
        this.payload = hq.r_2()
    }

    /**
     * Kind 5: performRequest sends through `target` and passes `payload` to t_2.v when reading
     * response bodies.
     */
    constructor(httpStack: com.appodeal.ads.utils.reflection.a_2) {
        this.kind = 5
        this.target = httpStack
        this.payload = com.android.volley.toolbox.a_2()
    }

    /**
     * Kind 28: e() keeps a two-level cache in this map, keyed first by Java class and then by the
     * list of type arguments.
     */
    constructor(compute: (KClass<*>, List<KType>) -> KSerializer<*>?) {
        this.kind = 28
        this.target = compute
        this.payload = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Dispatches by kind: 6 hides the loading view, 15 schedules background work, 18 forwards to
     * the renderer listener in `target`, and any other kind starts event collection for a loaded
     * template ad.
     */
    override fun a() {
        when (kind) {
            6 -> {
                (target as sa.n_2).setLoadingVisible(false)
            }
            15 -> {
                // The work waits for any connected network; the other requirement flags are false.
                val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
                val config = target as com.moloco.sdk.acm.n_2
                val headers = config.d
                // Header values missing from `config.d` are put into the map as null entries
                // rather than left out.
                val map = mapOf(
                    "url" to config.b,
                    "AppKey" to headers["AppKey"],
                    "AppBundle" to headers["AppBundle"],
                    "AppVersion" to headers["AppVersion"],
                    "OS" to headers["OS"],
                    "osv" to headers["osv"],
                    "SdkVersion" to headers["SdkVersion"],
                    "Mediator" to headers["Mediator"]
                )
                // If building the Data fails, the error and map are logged and nothing is
                // scheduled.
                val inputData = try {
                    val dataBuilder = Data.Builder()
                    for ((key, value) in map) {
                        dataBuilder.b(value, key)
                    }
                    dataBuilder.build()
                } catch (error: Exception) {
                    Log.e("DBPeriodicRequest", error.message + ". Data: " + map)
                    null
                }
                // The request is built only when input data exists, with the network constraint
                // and input written into its spec before e() builds it.
                if (inputData != null) {
                    val requestBuilder = a7.g_2(DBRequestWorker::class.java)
                    (requestBuilder.d as o_2).j = constraints
                    (requestBuilder.d as o_2).e = inputData
                    // Failed runs are retried with exponentially growing delay, the unit being
                    // milliseconds.
                    requestBuilder.p(BackoffPolicy.EXPONENTIAL, TimeUnit.MILLISECONDS)
                    val workRequest = requestBuilder.e()
                    b8.r_2.b(payload as Context).a(workRequest)
                }
            }
            18 -> {
                (target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j?)?.a()
            }
            else -> {
                // Reached for every kind other than 6, 15 and 18, which must therefore store a
                // template ad in `target` and a renderer listener in `payload`.
                MolocoLogger.info(
                    "WebviewAd",
                    "Ad load successful, start collecting playlist item displaying events"
                )
                val ad = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.c_2
                val renderer = ad.d
                val mraidCommunicationHub = ad.c
                val collector = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.i_2(
                    renderer,
                    mraidCommunicationHub,
                    null
                )
                // Collection of the renderer's playlist events starts before the success is
                // forwarded, so the listener's reaction can already be observed.
                c0_2.C(renderer.e, null, null, collector, 3)
                (payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j).a()
            }
        }
    }

    /**
     * Hides the loading view regardless of kind, so it expects `target` to hold one, as kind 6
     * sets up.
     */
    override fun b() {
        (target as sa.n_2).setLoadingVisible(false)
    }

    /**
     * The cached value is read first. Only when it is null is the holder asked to compute one from
     * this adapter and the key, and the serializer is the `a` field of whichever object results.
     */
    override fun d(key: KClass<*>): KSerializer<*>? {
        val holder = (payload as hq.r_2).get(a.a_2.t(key)) as t0_2
        val cached = holder.a.get()
        return ((cached ?: holder.a(hq.p_2(this, key))) as hq.j).a
    }

    /**
     * Concurrent callers may both compute a serializer, but putIfAbsent makes every caller return
     * the first value stored for the same class and type list.
     */
    override fun e(key: KClass<*>, types: ArrayList<KType>): Any? {
        val cache = payload as ConcurrentHashMap<Any, Any>
        val javaClass = a.a_2.t(key)
        var entry = cache[javaClass]
        // putIfAbsent resolves the race where two threads create the per-class entry at once: the
        // loser adopts the winner's entry.
        if (entry == null) {
            entry = y0_2()
            val existing = cache.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        // Type arguments are wrapped so the list can serve as a lookup key for this class's
        // results.
        val typeKeys = types.map { l0_2(it) }
        val results = (entry as y0_2).a
        var result = results[typeKeys]
        if (result == null) {
            // A thrown error is turned into a value by md.t and boxed like a success. It is cached
            // too, so the compute function is not called again for that key.
            val value: Any? = try {
                (target as (KClass<*>, ArrayList<KType>) -> KSerializer<*>?).invoke(key, types)
            } catch (error: Throwable) {
                md.t(error)
            }
            val boxed = uo.p_2(value)
            result = results.putIfAbsent(typeKeys, boxed) ?: boxed
        }
        return (result as uo.p_2).b
    }

    override fun g(click: com.appodeal.ads.adapters.iab.utils.a_2) {
        ((payload as z_2).b as UnifiedAdCallback).onAdClicked(click)
    }

    /**
     * The job is looked up with `!!`, so the response's coroutine context must contain an element
     * for key b1_2.b. Failures while discarding the body are swallowed so that U() still runs
     * afterwards.
     */
    suspend fun drainQueue(response: ao.a_2) {
        val job = response.coroutineContext[b1_2.b]!! as d1_2
        job.b0()
        try {
            io.ktor.utils.io.s0_2.b(response.b())
        } catch (e: Throwable) {
            // Failures while discarding the body are ignored.
        }
        job.U()
    }

    /**
     * Map access is always guarded by the lock in `target`; for kind 21 that lock is null and the
     * `!!` throws.
     */
    fun containsId(id: i_2): Boolean = synchronized(target!!) { (payload as LinkedHashMap<Any?, Any?>).containsKey(id) }

    /**
     * Returns the state flow of whichever renderer variant is current. While no variant is set, it
     * returns the fallback flow created by the kind-20 constructor.
     */
    override fun l(): StateFlow<*> {
        val value = (target as o1_2<*>).value as e0_2?
        return when (value) {
            is a0_2 -> value.a.i.e as x0_2<*>
            is b0_2 -> value.a.e.e as x0_2<*>
            is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c0_2 -> value.a.x.g as o1_2<*>
            is d0_2 -> value.a.l()
            null -> payload as o1_2<*>
        }
    }

    /**
     * Kind 18 ignores the incoming error and reports a banner timeout error matching the creative
     * type. Every other kind forwards the given error to `payload` unchanged.
     */
    override fun m(timeoutError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        when (kind) {
            18 -> {
                val adRendererState =
                    payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.b1_2
                val creativeType = adRendererState.creativeType
                // With no creative type only an error is logged, so the renderer listener never
                // hears of the timeout.
                if (creativeType == null) {
                    MolocoLogger.error(adRendererState.q, "creativeType is null", Throwable())
                } else {
                    val adRenderer = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j
                    when (creativeType) {
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.p_2.VAST ->
                            adRenderer.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)

                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.p_2.MRAID ->
                            adRenderer.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)

                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.p_2.STATIC_IMAGE ->
                            adRenderer.m(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                    }
                }
            }

            else -> {
                (payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j).m(timeoutError)
            }
        }
    }

    /**
     * Same routing as a() and m(): kind 18 keeps its listener in `target`, while other kinds keep
     * it in `payload`.
     */
    override fun a(internalError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        when (kind) {
            18 -> (target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j).a(internalError)
            else -> (payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j).a(internalError)
        }
    }

    /**
     * Returns the work_spec_id of each dependency row whose prerequisite_id equals `id`. A null id
     * is bound as SQL NULL, and NULL columns come back as null elements.
     */
    fun getDependentWorkIds(id: String?): ArrayList<String?> {
        val rawQuery = x_2.a(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (id == null) {
            rawQuery.E(1)
        } else {
            rawQuery.q(1, id)
        }
        val database = target as WorkDatabase_Impl
        // Called on the database before the query runs.
        database.b()
        val cursor = hr.a_2.A(database, rawQuery)

        // The finally block closes the cursor and releases the query even when reading a row
        // throws.
        try {
            val workSpecIds = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                workSpecIds.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return workSpecIds
        } finally {
            cursor.close()
            rawQuery.release()
        }
    }

    /**
     * Returns null once the extension class has been found missing. Any other loading failure is
     * wrapped in RuntimeException.
     */
    fun createExtractor(vararg args: Any?): i5.l_2? {
        val extractorConstructor: Constructor<*>?
        synchronized(payload as AtomicBoolean) {
            if ((payload as AtomicBoolean).get()) {
                extractorConstructor = null
            } else {
                extractorConstructor = try {
                    (target as com.vungle.ads.internal.util.a_2).b()
                } catch (notFound: ClassNotFoundException) {
                    (payload as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }

            }
        }

        if (extractorConstructor == null) {
            return null
        }

        return try {
            // Instantiation runs outside the lock. Any failure, including a wrong argument list,
            // becomes IllegalStateException.
            extractorConstructor.newInstance(*args) as i5.l_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    override fun onAdClicked() {
        (target as UnifiedInterstitialCallback).onAdClicked()
    }

    override fun onAdClosed() {
        (target as UnifiedInterstitialCallback).onAdClosed()
    }

    /**
     * The raw message and code are logged first. The mapped error then decides whether the failure
     * is reported as a show failure or as a load failure.
     */
    override fun onAdError(adError: AdError) {
        val errorMessage = adError.errorMessage
        val errorCode = adError.errorCode
        val callback = target as UnifiedInterstitialCallback

        callback.printError(errorMessage, errorCode)
        val loadingError: LoadingError = g0_2.d(adError)

        when (loadingError) {
            LoadingError.ShowFailed
                -> callback.onAdShowFailed(
                    ShowError.NetworkShowError.ErrorOnCallback(errorMessage, errorCode)
                )
            else -> callback.onAdLoadFailed(loadingError)
        }
    }

    override fun onAdExpired() {
        (target as UnifiedInterstitialCallback).onAdExpired()
    }

    /**
     * Kind 9 wraps another adapter: it delegates the failure and then detaches itself from the
     * loader in `payload`. Other kinds log the error and report the mapped loading error to the
     * callback in `payload`.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {
        when (kind) {
            9 -> {
                (target as DispatchAdapter).onAdFailedToLoad(error)
                (payload as InterstitialAdLoader).setAdLoadListener(null)
            }
            else -> {
                val errorMessage = error.description
                val errorCode = error.code
                val callback = payload as UnifiedInterstitialCallback
                callback.printError(errorMessage, errorCode)
                val loadingError = eb.c_2.f(error)
                callback.onAdLoadFailed(loadingError)
            }
        }
    }

    override fun onAdLoaded() {
        // Impression data is derived from the loaded MobileFuse ad; revenue is reported to the
        // callback before the load.
        val mobileFuseInterstitialAd = (payload as com.appodeal.ads.adapters.mobilefuse.interstitial.b_2).a
        val impressionLevelData = g0_2.c(mobileFuseInterstitialAd)

        val callback = target as UnifiedInterstitialCallback
        callback.onAdRevenueReceived(impressionLevelData)
        callback.onAdLoaded(impressionLevelData)
    }

    override fun onAdNotFilled() {
        (target as UnifiedInterstitialCallback).onAdLoadFailed(LoadingError.NoFill)
    }

    /**
     * For MobileFuse, rendering is the moment reported as the ad being shown.
     */
    override fun onAdRendered() {
        (target as UnifiedInterstitialCallback).onAdShown()
    }

    /**
     * Resumes the coroutine waiting in `target` with the consent information kept in `payload`.
     */
    override fun onConsentInfoUpdateSuccess() {
        com.facebook.internal.a0_2.p("[UMP] OnConsentInfoUpdateSuccessListener", null)
        (target as xo.e_2<ConsentInformation>).resume(payload as ConsentInformation)
    }

    /**
     * Sends the failure to the Flutter side as method "onConsentFormLoadFailure", with a map
     * holding the error's localized message and no result callback.
     */
    override fun onFailed(consentManagerError: ConsentManagerError) {
        val arguments = mapOf(
            "error" to consentManagerError.localizedMessage
        )
        ((target as xn.c_2).d as `in`.l_2).a("onConsentFormLoadFailure", arguments, null)
    }

    /**
     * Resumes the waiting coroutine with a pair of the slot UUID and the error, so the receiver
     * can tell which slot failed.
     */
    override fun onFailure(amazonError: com.amazon.device.ads.AdError) {
        val code = amazonError.code
        val message = amazonError.message
        val errorMessage = "onFailure = Code: $code. Message: $message"
        logInternal("AmazonAdLoader", errorMessage)
        val pair = (payload as DTBAdSize).slotUUID to amazonError
        (target as qp.k_2<Any?>).resume(pair)
    }

    /**
     * A null map triggers no callback at all. For each token, only events whose purchase token
     * equals it are sent, and an empty match still results in a callback.
     */
    override fun onResponse(response: Map<String, InAppPurchaseValidationResult>?) {
        response?.forEach { (token, validationResult) ->
            // Filter and map event fields per token
            val events = ((target as Ref.ObjectRef<*>).element as Iterable<InAppPurchaseEvent>)
                .filter { it.purchaseToken == token }
                .map { purchaseEvent ->
                    val map1 = purchaseEvent.toJsonMap() as MutableMap<String, Any?>
                    val productPurchase = validationResult.productPurchase

                    // order_id and region_code are added only when present and non-empty.
                    // Otherwise the map is left as toJsonMap produced it.
                    productPurchase?.orderId?.takeIf { it.isNotEmpty() }?.let {
                        map1["order_id"] = it
                    }
                    productPurchase?.regionCode?.takeIf { it.isNotEmpty() }?.let {
                        map1["region_code"] = it
                    }

                    map1
                }

            val callback = payload as ConnectorCallback
            // Successful validation delivers the enriched events. A failure delivers the same
            // events plus a Throwable whose message carries the failure status and description,
            // which may be null.
            if (validationResult.success) {
                logInternal(
                    "AppsflyerService [PurchaseConnector]",
                    "InApp token $token was validated successfully"
                )
                callback.onInAppReceived(events)
            } else {
                val failureData = validationResult.failureData
                val status = failureData?.status
                val description = failureData?.description
                val error = "InApp token $token wasn't validated successfully. Status: $status. Description: $description"
                logInternal("AppsflyerService [PurchaseConnector]", error)
                callback.onInAppFailed(Throwable(error), events)
            }
        }
    }

    /**
     * Mirrors onFailure: the same continuation is resumed with the slot UUID paired with the
     * response instead of an error.
     */
    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        logInternal("AmazonAdLoader", "onSuccess = $dtbAdResponse")
        val slotUUID = (payload as DTBAdSize).slotUUID
        val pair = Pair(slotUUID, dtbAdResponse)

        (target as qp.k_2<Any?>).resume(pair)
    }

    /**
     * Once consent info is updated, the consent form is loaded and shown if required on the
     * Activity in `payload`, with form events passed to the handler built from `target`.
     */
    override fun onUpdated() {
        val form = com.appodeal.appodeal_flutter.i_2(target as xn.c_2, 3)
        ConsentManager.loadAndShowConsentFormIfRequired(this.payload as Activity, form)
    }

    @Throws(h9.b0_2::class)
    fun performRequest(request: h9.q_2<*>): h9.k_2 {
        val requestStart = SystemClock.elapsedRealtime()
        while (true) {
            var response: com.android.volley.toolbox.a_2? = null
            var responseContents: ByteArray? = null
            val exception: IOException = try {
                val cacheEntry = request.cacheEntry
                val headers: Map<String, String>
                // With a cached entry the request becomes conditional: its ETag is sent as
                // If-None-Match, and a positive last-modified time as If-Modified-Since.
                if (cacheEntry == null) {
                    headers = Collections.emptyMap()
                } else {
                    val conditionalHeaders = HashMap<String, String>()
                    val etag = cacheEntry.b
                    if (etag != null) {
                        conditionalHeaders["If-None-Match"] = etag
                    }
                    val lastModified = cacheEntry.d
                    if (lastModified > 0L) {
                        // A new formatter is made per request because SimpleDateFormat is not
                        // thread-safe. The US locale and GMT zone give the HTTP date form, such as
                        // "Sun, 06 Nov 1994 08:49:37 GMT".
                        val dateFormat =
                            SimpleDateFormat(
                                "EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                                Locale.US
                            )
                        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                        conditionalHeaders["If-Modified-Since"] = dateFormat.format(Date(lastModified))
                    }
                    headers = conditionalHeaders
                }
                response = (target as com.appodeal.ads.utils.reflection.a_2).m(request, headers)
                val statusCode = response.a
                val responseHeaders = Collections.unmodifiableList(response.b)
                // 304 returns before any body is read, letting t_2.r build the result for the
                // cached entry.
                if (statusCode == 304) {
                    return t_2.r(
                        request,
                        SystemClock.elapsedRealtime() - requestStart,
                        responseHeaders
                    )
                }
                val content = response.d as com.android.volley.toolbox.e_2?
                responseContents =
                    if (content != null) t_2.v(content, response.c, payload as com.android.volley.toolbox.a_2) else ByteArray(0)
                val requestLifetime = SystemClock.elapsedRealtime() - requestStart
                // Responses are logged when verbose logging is on or the request took more than
                // 3000 ms.
                if (h9.e0_2.a || requestLifetime > 3000L) {
                    h9.e0_2.b(
                        "HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]",
                        request,
                        requestLifetime,
                        if (responseContents != null) responseContents.size else "null",
                        statusCode,
                        (request.retryPolicy as h9.f_2).b
                    )
                }
                // A non-2xx status is thrown here as IOException so it lands in the same
                // classification below, with `response` and `responseContents` already set.
                if (statusCode < 200 || statusCode > 299) {
                    throw IOException()
                }
                return h9.k_2(
                    statusCode,
                    responseContents,
                    false,
                    SystemClock.elapsedRealtime() - requestStart,
                    responseHeaders
                )
            } catch (e: IOException) {
                e
            }

            val retryInfo: e_2
            // Triage: socket timeouts always retry. Malformed URLs fail at once. A missing
            // response is a connection error, retried only if the request allows it. A response
            // with no body read retries as "network", and one with a body is judged by its status
            // code.
            if (exception is SocketTimeoutException) {
                retryInfo = e_2(5, "socket", h9.a0_2())
            } else {
                if (exception is MalformedURLException) {
                    throw RuntimeException("Bad URL " + request.url, exception)
                }
                if (response != null) {
                    val statusCode = response.a
                    h9.e0_2.c("Unexpected response code %d for %s", statusCode, request.url)
                    if (responseContents != null) {
                        val networkResponse = h9.k_2(
                            statusCode,
                            responseContents,
                            false,
                            SystemClock.elapsedRealtime() - requestStart,
                            Collections.unmodifiableList(response.b)
                        )
                        // 401 and 403 retry as "auth". Other 4xx codes fail at once, 5xx codes
                        // retry only when the request allows server retries, and any remaining
                        // code fails at once.
                        if (statusCode != 401 && statusCode != 403) {
                            if (statusCode in 400..499) {
                                throw h9.e_2(networkResponse)
                            }
                            if (statusCode < 500 || statusCode > 599 || !request.shouldRetryServerErrors()) {
                                throw h9.a_2(networkResponse)
                            }
                            retryInfo = e_2(5, "server", h9.a_2(networkResponse))
                        } else {
                            retryInfo = e_2(5, "auth", h9.a_2(networkResponse))
                        }
                    } else {
                        retryInfo = e_2(5, "network", h9.a_2())
                    }
                } else {
                    if (!request.shouldRetryConnectionErrors()) {
                        throw h9.l_2(exception)
                    }
                    retryInfo = e_2(5, "connection", h9.l_2())
                }
            }

            // The retry info carries the marker in `c` and the error in `d`. The marker prefixes
            // the retry or give-up marker added to the request.
            val marker = retryInfo.c as String
            val retryPolicy = request.retryPolicy
            val timeoutMs = request.timeoutMs
            try {
                val error = retryInfo.d as h9.b0_2
                val policy = retryPolicy as h9.f_2
                // Example: with a=2500, d=1.0 and c=1, the first failure makes b 1 and a 5000,
                // then retries. The second failure makes b 2, which exceeds c, so the error is
                // thrown.
                val attempt = ++policy.b
                val currentTimeout = policy.a
                policy.a = currentTimeout + (currentTimeout * policy.d).toInt()
                if (attempt > policy.c) {
                    throw error
                }
            } catch (giveUp: h9.b0_2) {
                // The give-up marker is added before the error leaves the loop, so the request
                // records why it stopped.
                request.addMarker("$marker-timeout-giveup [timeout=$timeoutMs]")
                throw giveUp
            }
            request.addMarker("$marker-retry [timeout=$timeoutMs]")
        }
    }


    /**
     * Returns the removed tracker, or null when the id was not present.
     */
    fun removeById(id: i_2): b8.k_2? = synchronized(target!!) { (payload as LinkedHashMap<Any?, Any?>).remove(id) as b8.k_2? }

    /**
     * Matches are collected first and removed in a second pass, so the map is not modified while
     * it is being iterated. The returned list keeps insertion order.
     */
    fun removeByWorkSpecId(workSpecId: String): List<b8.k_2> = synchronized(target!!) {
        val matching = LinkedHashMap<i_2, b8.k_2>()
        for ((key, value) in payload as LinkedHashMap<i_2, b8.k_2>) {
            if (key.a == workSpecId) {
                matching[key] = value
            }
        }

        for (key in matching.keys) {
            (payload as LinkedHashMap<i_2, b8.k_2>).remove(key)
        }
        matching.values.toList()
    }

    /**
     * Returns the existing tracker or stores a new one. Because the lock is held, two callers with
     * the same id always get the same instance.
     */
    fun getOrCreateTracker(id: i_2): b8.k_2 = synchronized(target!!) {
        (payload as LinkedHashMap<Any?, Any?>).getOrPut(id) {
            b8.k_2(id)
        } as b8.k_2
    }

    /**
     * Only kind 3 has a custom text, built from the `a` field of its stored builder.
     */
    override fun toString(): String {
        return when (kind) {
            3 -> "HttpStatement[" + (target as zn.c_2).a + "]"
            else -> super.toString()
        }

    }

    /**
     * Parses through the parser in `target`. Only when `payload` is a non-empty list is the result
     * passed through its `a` with that list; otherwise it is returned unchanged.
     */
    @Throws(IOException::class)
    override fun b(uri: Uri, input: ii.j): w4.l_2<*> {
        val parser = (target as f5.k_2).b(uri, input)
        val streamKeys = payload as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) parser.a(streamKeys) as w4.l_2<*> else parser
    }


    /**
     * Called when validation itself fails rather than returning per-token results. The failure
     * carries `result` as its message and the original error as its cause, and no events.
     */
    override fun onFailure(result: String, error: Throwable?) {
        val errorMessage = "Validation fail: $result"
        logInternal("AppsflyerService [PurchaseConnector]", errorMessage, error)
        val throwable = Throwable(result, error)

        // Forward the error to the listener
        (payload as ConnectorCallback).onInAppFailed(throwable)
    }

    /**
     * Kind 9 delegates to the wrapped adapter and then detaches from the loader. Other kinds store
     * the ad in the holder in `target` before reporting the load, so the ad is available when the
     * callback runs.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (kind) {
            9 -> {
                (target as DispatchAdapter).onAdLoaded(interstitialAd)
                (payload as InterstitialAdLoader).setAdLoadListener(null)
            }
            else -> {
                (target as com.appodeal.ads.adapters.yandex.interstitial.b_2).b = interstitialAd
                (payload as UnifiedInterstitialCallback).onAdLoaded()
            }
        }
    }

    /**
     * Works on a copy of the stored builder, so each execution can change its own copy without
     * touching the template in `target`.
     */
    suspend fun runWithCancellation(): ao.a_2 {
        try {
            val builder = zn.c_2()
            val source = target as zn.c_2
            builder.e = source.e
            builder.c(source)
            val call = (payload as qn.e_2).a(builder)
            // The response returned comes from the object t_2.G produces, while the original
            // call's response is drained through drainQueue before returning.
            val savedCall = t_2.G(call)
            val response = savedCall.d()
            drainQueue(call.d())
            return response
        } catch (cancellation: CancellationException) {
            throw bo.a_2.a(
                cancellation
            )
        }
    }

}
