/*
 * Routes callbacks from several unrelated sources through one multi-interface class: ad SDK
 * listeners (MBridge, LevelPlay, MobileFuse, Yandex, Moloco), consent flows, Flutter platform
 * channels, WorkManager queries and serializer caching. Each constructor picks an integer kind and
 * fills the two untyped slots, first and second. Every callback then casts those slots to the
 * types its own integration stored. A callback therefore works only on an instance built by the
 * matching constructor; on any other instance the cast fails. Only a() switches on kind at call
 * time, and the kind-only and messenger constructors also choose their setup from it.
 */
package app.dispatch2

import a7.x_2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.f0_2
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.w_2
import androidx.work.z_2

import c3.c1_2
import c3.y_2

import com.appodeal.ads.AdNetworkInitializationListener
import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.ShowError
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.l6_2
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.p3
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.consent.ConsentInfoUpdateCallback
import com.appodeal.consent.ConsentManager
import com.appodeal.consent.ConsentManagerError
import com.facebook.internal.a0_2
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform
import com.google.common.collect.ImmutableList
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseRewardedAd
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.f1_2
import com.moloco.sdk.internal.publisher.g0_2
import com.moloco.sdk.internal.publisher.p1_2
import com.moloco.sdk.internal.publisher.r1_2
import com.moloco.sdk.internal.u_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.t1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.t_2
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

import di.a1_2

import hq.m1_2

import java.io.IOException
import java.lang.reflect.Constructor
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Result
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.text.Charsets

import kotlinx.serialization.KSerializer

import qp.c0_2
import qp.k0_2

/**
 * One listener object shared by several SDK integrations; [first] and [second] hold the
 * collaborators of the integration an instance was built for.
 */
class AdBridgeHolder(
    // Selects which behaviour of [a] runs; the constructors also switch on it.
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?
) : y_2, z_2, AdNetworkInitializationListener, LevelPlayBannerAdViewListener,
    NativeListener.NativeAdListener, MobileFuseRewardedAd.Listener, RewardedAdLoadListener,
    com.appodeal.ads.utils.l_2, ConsentInfoUpdateCallback,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener, p1_2, t_2, m1_2, ii.g_2, `in`.d_2 {

    /**
     * Kind 8: first holds the rewarded callback and second the MobileFuse ad wrapper, which is the
     * order every MobileFuse listener method here reads them in, with onAdLoaded taking its
     * revenue data from second's field a.
     */
    constructor(
        rewardedAd: com.appodeal.ads.adapters.mobilefuse.rewarded.b_2,
        callback: UnifiedRewardedCallback
    ) : this(8, callback, rewardedAd)

    /**
     * Kind 6: the LevelPlay listener methods cast first to UnifiedBannerCallback, and onAdLoaded
     * reads the banner in second to learn its height.
     */
    constructor(callback: UnifiedBannerCallback, levelPlayBanner: LevelPlayBannerAdView) :
        this(6, callback, levelPlayBanner)

    /**
     * Kind 7: onAdLoaded(campaigns), onAdClick and onAdLoadError read the native callback from
     * first; onAdLoaded also passes the handler in second into each ad it builds.
     */
    constructor(callback: UnifiedNativeCallback, nativeAd: MBNativeHandler) : this(7, callback, nativeAd)

    constructor(
        timeProviderService: com.moloco.sdk.internal.services.k_2,
        httpClient: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.c_2
    ) : this(15, timeProviderService, httpClient)

    /**
     * Kind 16: first is whatever fo.i_2.d builds from all seven arguments, and second keeps the
     * raw listener. The p1_2 methods and c() cast first to r1_2, so they work only when that
     * builder returns an r1_2.
     */
    constructor(
        adShowListener: AdShowListener,
        appLifecycleTrackerService: com.moloco.sdk.internal.services.u_2,
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        provideSdkEvents: f1_2,
        provideBUrlData: f1_2,
        adFormatType: AdFormatType,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) : this(
        16,
        fo.i_2.d(
            adShowListener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            provideSdkEvents,
            provideBUrlData,
            adFormatType,
            metricsRecorder
        ),
        adShowListener
    )

    /**
     * Kind 18: getDecIcon reads the media cache repository from first and the error reporter from
     * second.
     */
    constructor(
        mediaCacheRepository: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.q_2,
        errorReportingService: com.moloco.sdk.internal.error.b_2
    ) : this(18, mediaCacheRepository, errorReportingService)

    constructor(clickThroughUrl: String, clickTrackingUrls: List<*>) : this(19, clickThroughUrl, clickTrackingUrls)

    /**
     * Kind 20: buildAdHtml reads the asset loader from first to fetch the two MRAID scripts;
     * second gets a new m_2 instance.
     */
    constructor(
        localAssetLoader: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.l_2,
        contentEncoder: com.explorestack.protobuf.openrtb.b_2
    ) : this(
        20,
        localAssetLoader,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.m_2()
    )

    /**
     * Kind 0: getTagsForWorkSpec reads the database from first; second wraps the same database in
     * a DatabaseAdapter.
     */
    constructor(database: WorkDatabase_Impl) : this(0, database, DatabaseAdapter(database, 6)) {
        com.moloco.sdk.acm.db.e_2(database, 18)
    }

    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            10 -> {
                // Kind 10 stores a coroutine scope in first and a value built from an empty set in
                // second.
                val scope = c0_2.c(kotlin.coroutines.e_2.d(c0_2.f(), k0_2.a))
                first = scope
                second = tp.c1_2.c(emptySet<Any?>())
            }
            // Kind 14 leaves both slots null, so any callback that casts them to a non-null type
            // fails on such an instance.
            14 -> {}
            27 -> {
                // Kind 27 starts with two empty insertion-ordered maps.
                first = LinkedHashMap<Any?, Any?>()
                second = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                // Every other kind gets an f0_2 and an l8.j and then pushes z_2.E8 through
                // onChanged. That call has to come after both assignments, because onChanged casts
                // both slots.
                first = f0_2()
                second = l8.j()
                onChanged(z_2.E8)
            }
        }
    }

    /**
     * Builds a Flutter channel on the given messenger, stores it in first and only then registers
     * a handler wrapping this instance, so the channel is already in place when the handler can
     * run.
     */
    constructor(messenger: an.b_2, kind: Int) : this(kind, null, null) {
        when (kind) {
            24 -> {
                // Kind 24 uses the platform-views channel; kind 25 the text-input channel; any
                // other kind the localization channel.
                val handler = p7.k_2(this, 27)
                val channel = `in`.l_2(messenger, "flutter/platform_views", `in`.o_2.a)
                first = channel
                channel.b(handler)
            }
            25 -> {
                val handler = hn.n_2(this, 1)
                val channel = `in`.l_2(messenger, "flutter/textinput", `in`.h_2.b)
                first = channel
                channel.b(handler)
            }
            else -> {
                val handler = a7.p_2(this, 27)
                val channel = `in`.l_2(messenger, "flutter/localization", `in`.h_2.b)
                first = channel
                channel.b(handler)
            }
        }
    }

    /**
     * Kind 28 keeps the application context rather than the one passed in, so an Activity passed
     * here is not held by this object; createDataSource reads both slots.
     */
    constructor(context: Context) : this(28, context.applicationContext, c6.g_2(1))

    /**
     * Kind 26: d() uses first as the serializer-computing function and second as its concurrent
     * cache.
     */
    constructor(compute: (KClass<*>) -> KSerializer<*>?) : this(26, compute, ConcurrentHashMap<Any, Any>())

    /**
     * Kind 4: the handler is kept only when a listener is given, and then it must be non-null or
     * !! throws. With a null listener both slots are null, and postMessage then posts nothing.
     */
    constructor(handler: Handler?, listener: ki.w_2?) :
        this(4, if (listener != null) handler!! else null, listener)

    /**
     * Kind 29 stores the two arguments in reverse order, handler in first and channel in second,
     * which is the order b(message, reply) casts them in.
     */
    constructor(channel: ChannelHolder, handler: `in`.b_2) : this(29, handler, channel)

    constructor(list: ImmutableList<*>, values: IntArray) : this(22, ImmutableList.copyOf(list), values)

    /**
     * Kind 2: first is a scratch Rect that onApplyWindowInsets overwrites on every call; second is
     * the view pager whose children it visits.
     */
    constructor(viewPager: androidx.viewpager.widget.m_2) : this(2, Rect(), viewPager)

    /**
     * Kind 21: the flag starts false and createExtractor sets it once the extension class cannot
     * be found.
     */
    constructor(extensionLoader: com.vungle.ads.internal.util.a_2) :
        this(21, extensionLoader, AtomicBoolean(false))

    companion object {
        /** Builds a map holding the text together with its selection and composing ranges. */
        @JvmStatic
        fun buildEditingState(
            text: String,
            selectionBase: Int,
            selectionExtent: Int,
            composingBase: Int,
            composingExtent: Int
        ): HashMap<*, *> {
            val map = a1.o_2.z("text", text)
            l2.d_2.r(selectionBase, map, "selectionBase", selectionExtent, "selectionExtent")
            l2.d_2.r(composingBase, map, "composingBase", composingExtent, "composingExtent")
            return map
        }
    }

    /**
     * Only the callback is used; the clicked campaign is ignored.
     */
    override fun onAdClick(campaign: Campaign) {
        (first as UnifiedNativeCallback).onAdClicked()
    }

    // AdNetworkInitializationListener: resumes the waiting continuation only once
    override fun onInitializationFinished() {
        // compareAndSet lets only the first of onInitializationFinished or onInitializationFailed
        // resume second; any later call of either method is dropped.
        if ((first as AtomicBoolean).compareAndSet(false, true)) {
            (second as xo.e_2<Unit>).resumeWith(Result.success(Unit))
        }
    }

    /**
     * The failure message is error.toString(), which is the text "null" when no error object is
     * passed.
     */
    override fun onInitializationFailed(error: LoadingError?) {
        if ((first as AtomicBoolean).compareAndSet(false, true)) {
            (second as xo.e_2<Unit>).resumeWith(Result.failure(IllegalStateException(error.toString())))
        }
    }

    /**
     * The listener in first is told about the show error before the renderer in second is
     * destroyed.
     */
    override fun a(internalShowError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        (first as t_2).a(internalShowError)
        (second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s_2).destroy()
    }

    /**
     * Each call gets a fresh upstream source from the factory in second and wraps it together with
     * the stored application context.
     */
    override fun createDataSource(): ii.h_2 {
        val upstream = (second as c6.g_2).createDataSource()
        val context = first as Context
        return ii.m_2(context, upstream)
    }

    /**
     * Looks up the cache under a.a_2.t(key) rather than the KClass itself. On a miss it computes
     * the serializer, wraps it in hq.j and stores it with putIfAbsent; if another thread stored
     * first, that thread's entry wins, so all callers share one entry. Because the wrapper is
     * non-null, a null serializer is cached too, and later calls return null without computing
     * again.
     */
    override fun d(key: KClass<*>): KSerializer<*>? {
        val cache = second as ConcurrentHashMap<Any, Any>
        val keyClass = a.a_2.t(key)
        var entry = cache[keyClass]
        if (entry == null) {
            entry = hq.j((first as (KClass<*>) -> KSerializer<*>?).invoke(key))
            val previous = cache.putIfAbsent(keyClass, entry)
            if (previous != null) {
                entry = previous
            }
        }
        return (entry as hq.j).a
    }

    override fun onLoggingImpression(adUnitId: Int) {
    }

    override fun onAdFramesLoaded(list: List<Frame>) {
    }

    /**
     * Reports one loaded ad per campaign. A rating of exactly 0.0 is passed as null, while for
     * example 4.5 becomes 4.5f; the icon URL becomes a remote image asset.
     */
    override fun onAdLoaded(campaigns: List<Campaign>, template: Int) {
        for (campaign in campaigns) {
            val nativeHandler = second as MBNativeHandler
            val callback = first as UnifiedNativeCallback
            val appName = campaign.appName
            val appDesc = campaign.appDesc
            val adCall = campaign.adCall
            val iconUrl: String = campaign.iconUrl
            val assets = MediaAssets(ImageData.Remote(iconUrl))
            val rating = if (campaign.rating == 0.0) null else campaign.rating.toFloat()
            callback.onAdLoaded(
                com.appodeal.ads.adapters.meta.native_ad.b_2(
                    campaign, callback, nativeHandler, appName, appDesc, adCall, assets, rating
                )
            )
        }
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        (first as UnifiedBannerCallback).onAdClicked()
    }

    // p1_2
    override fun onAdShowSuccess(molocoAd: MolocoAd) = (first as r1_2).onAdShowSuccess(molocoAd)
    override fun onAdHidden(molocoAd: MolocoAd) = (first as r1_2).onAdHidden(molocoAd)

    override fun onAdClicked(molocoAd: MolocoAd) {
        (first as r1_2).onAdClicked(molocoAd)
    }

    /**
     * A display only reports revenue, derived from the ad info by a0_2.h.
     */
    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        (first as UnifiedBannerCallback).onAdRevenueReceived(a0_2.h(adInfo))
    }

    /**
     * Revenue is reported first, then the load, passing the same revenue data along with the
     * banner's height from its adSize.
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        val banner = second as LevelPlayBannerAdView
        val adSize: LevelPlayAdSize = banner.adSize
        val revenueData = a0_2.h(adInfo)
        val callback = first as UnifiedBannerCallback
        callback.onAdRevenueReceived(revenueData)
        callback.onAdLoaded(banner, adSize.height, revenueData)
    }

    /**
     * The error is logged through printError with its message and code, then mapped by a0_2.i into
     * the load failure.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val message = error.errorMessage
        val code = error.errorCode
        val callback: UnifiedAdCallback = first as UnifiedBannerCallback
        callback.printError(
            message,
            code
        )
        callback.onAdLoadFailed(a0_2.i(error))
    }

    /**
     * A display failure becomes a show failure that carries the network's message and code.
     */
    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        val errorMessage = error.errorMessage
        val errorCode = error.errorCode
        val callback: UnifiedAdCallback = first as UnifiedBannerCallback
        callback.printError(errorMessage, errorCode)
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(errorMessage, errorCode))
    }

    /**
     * g0_2.d maps the MobileFuse error; a ShowFailed result is reported as a show failure with the
     * original message and code, and every other result as a load failure.
     */
    override fun onAdError(error: AdError) { // mobilefuse
        val errorMessage = error.errorMessage
        val errorCode = error.errorCode
        val callback: UnifiedAdCallback = first as UnifiedRewardedCallback
        callback.printError(errorMessage, errorCode)
        val loadingError = g0_2.d(error)
        when (loadingError) {
            LoadingError.ShowFailed -> {
                callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(errorMessage, errorCode))
            }
            else -> callback.onAdLoadFailed(loadingError)
        }
    }

    /**
     * The same impression data taken from the ad wrapper is sent as revenue first and then with
     * the load.
     */
    override fun onAdLoaded() { // mobilefuse
        val impressionLevelData = g0_2.c((second as com.appodeal.ads.adapters.mobilefuse.rewarded.b_2).a)
        val callback = first as UnifiedRewardedCallback
        callback.onAdRevenueReceived(impressionLevelData)
        callback.onAdLoaded(impressionLevelData)
    }

    override fun onAdRendered() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdShown()
    }

    override fun onAdClicked() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdClicked()
    }

    override fun onAdClosed() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdClosed()
    }

    /**
     * Earning the reward is reported as the ad finishing.
     */
    override fun onUserEarnedReward() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdFinished()
    }

    override fun onAdExpired() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdExpired()
    }

    /**
     * An unfilled request is reported as a NoFill load failure.
     */
    override fun onAdNotFilled() { // mobilefuse
        (first as UnifiedRewardedCallback).onAdLoadFailed(LoadingError.NoFill)
    }

    // RewardedAdLoadListener /yandex
    override fun onAdLoaded(rewarded: RewardedAd) {
        (first as CallbackRelay).onAdLoaded(rewarded)
        (second as RewardedAdLoader).setAdLoadListener(null)
    }

    /**
     * After forwarding, the listener is detached from the loader, as after a success, so the
     * loader no longer reports to this instance.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {
        (first as CallbackRelay).onAdFailedToLoad(error)
        (second as RewardedAdLoader).setAdLoadListener(null)
    }

    /**
     * Any MBridge load error is reported as NoFill whatever its message; printError gets the
     * message with a null code.
     */
    override fun onAdLoadError(message: String?) {
        val callback: UnifiedAdCallback = first as UnifiedNativeCallback
        callback.printError(message, null)
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    /**
     * Kind 11 works with a native ad view; every other kind forwards to first when first is
     * non-null and does nothing otherwise.
     */
    override fun a() {
        when (kind) {
            11 -> {
                // Collects the registered native views and reports the ones that are missing
                (first as l6_2).g = true
                (first as l6_2).d.invoke()
                val adView = second as NativeAdView
                // Maps each present view to its slot name and lists absent slots in the fixed
                // order Title, Description, CallToAction, Icon, Media, AdAttribution; with null
                // title and icon views, missingViews is [TitleView, IconView] and the map holds
                // the other four.
                val registeredViews = mutableMapOf<View, String>()
                val missingViews = mutableListOf<String>()
                val titleView = adView.getTitleView()
                if (titleView == null)
                    missingViews.add("TitleView")
                else
                    registeredViews.put(titleView, "TitleView")

                val descriptionView = adView.getDescriptionView()
                if (descriptionView == null)
                    missingViews.add("DescriptionView")
                else
                    registeredViews.put(descriptionView, "DescriptionView")

                val callToActionView = adView.getCallToActionView()
                if (callToActionView == null)
                    missingViews.add("CallToActionView")
                else
                    registeredViews.put(callToActionView, "CallToActionView")

                val iconView = adView.getIconView()
                if (iconView == null)
                    missingViews.add("IconView")
                else
                    registeredViews.put(iconView, "IconView")

                val mediaView = adView.getMediaView()
                if (mediaView == null)
                    missingViews.add("MediaView")
                else
                    registeredViews.put(mediaView, "MediaView")

                val adAttributionView = adView.getAdAttributionView()
                if (adAttributionView == null)
                    missingViews.add("AdAttributionView")
                else
                    registeredViews.put(adAttributionView, "AdAttributionView")

                // The frame is computed and the views registered only when l6_2.d returns true for
                // the missing list.
                if (l6_2.d(missingViews)) {
                    val frame: Rect = p3.a(adView)
                    l6_2.b(frame, adView, registeredViews)
                    l6_2.d(registeredViews.values)
                }
            }
            else ->
                (first as t_2?)?.a()
        }
    }

    /**
     * Kind 11 counterpart of a(): invokes the f function held by the l6_2 in first.
     */
    override fun b() {
        (first as l6_2).f.invoke()
    }

    // displayable /moloco
    override fun c(internalError: u_2) {
        (first as r1_2).c(internalError)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val appliedInsets = c1_2.k(v, insets)
        // When the check on the applied insets' field a is true, they are returned as they are and
        // no child is visited.
        if (appliedInsets.a.n()) {
            return appliedInsets
        }

        // The scratch Rect is seeded with the pager's own applied insets, side by side.
        val remainingInsets = first as Rect
        remainingInsets.left = appliedInsets.b()
        remainingInsets.top = appliedInsets.d()
        remainingInsets.right = appliedInsets.c()
        remainingInsets.bottom = appliedInsets.a()

        // Keep, per side, the smallest inset left over after each child has applied it
        val viewPager: ViewGroup = second as androidx.viewpager.widget.m_2
        val count = viewPager.childCount
        // Each child receives the pager's insets, and every side keeps the minimum seen; with a
        // seed top of 48 and children leaving 48 and 0, the returned top is 0.
        for (i in 0 until count) {
            val child = viewPager.getChildAt(i)
            val adjustedInsets = c1_2.b(child, appliedInsets)
            remainingInsets.left = min(adjustedInsets.b(), remainingInsets.left)
            remainingInsets.top = min(adjustedInsets.d(), remainingInsets.top)
            remainingInsets.right = min(adjustedInsets.c(), remainingInsets.right)
            remainingInsets.bottom = min(adjustedInsets.a(), remainingInsets.bottom)
        }
        return appliedInsets.f(remainingInsets.left, remainingInsets.top, remainingInsets.right, remainingInsets.bottom)
    }

    /**
     * After consent info updates, loads the consent form for the Activity in second, with success
     * and failure listeners built from the plugin in first using variants 1 and 2.
     */
    override fun onUpdated() {
        val plugin = first as xn.c_2
        val successListener = com.appodeal.appodeal_flutter.i_2(plugin, 1)
        val failureListener = com.appodeal.appodeal_flutter.i_2(plugin, 2)
        ConsentManager.load(second as Activity, successListener, failureListener)
    }

    /**
     * Decodes the message with the channel's codec and hands it to the handler with a relay that
     * answers reply. A RuntimeException is logged under the channel name and answered with null,
     * so the sender still receives a reply.
     */
    override fun b(message: ByteBuffer?, reply: an.g_2) {
        val channel = second as ChannelHolder
        try {
            (first as `in`.b_2).h((channel.codec as `in`.i_2).e(message), CallbackRelay(this, reply, false, 28))
        } catch (e: RuntimeException) {
            Log.e("BasicMessageChannel#" + (channel.name as String), "Failed to handle message", e)
            reply.a(null)
        }
    }

    /**
     * The loaded form is stored on the holder in first before the waiting continuation in second
     * is resumed.
     */
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        (first as com.appodeal.consent.ump.d_2).c = consentForm
        a0_2.p("[UMP] UmpConsentForm - OnConsentFormLoadSuccessListener", null)
        (second as qp.k_2<Any?>).resumeWith(Result.success(Unit.asSuccess()))
    }

    /**
     * Sends onConsentFormLoadFailure to the Flutter side, with the error's localized message under
     * the key "error" and no result callback.
     */
    override fun onFailed(error: ConsentManagerError) {
        val arguments = mapOf("error" to error.localizedMessage)
        ((first as xn.c_2).d as `in`.l_2).a("onConsentFormLoadFailure", arguments, null)
    }

    /**
     * Posts the event on the stored handler; with a null handler nothing is posted.
     */
    fun postMessage(event: a1_2) {
        (first as Handler?)?.post(ch.g_2(2, this, event))
    }

    /**
     * IOException from loading either script propagates to the caller.
     */
    @Throws(IOException::class)
    fun buildAdHtml(baseHtml: String): String {
        val mraidJsContent =
            (first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.l_2).a("mraid.js")
        val bridgeJsContent =
            (first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.l_2).a("mraid-bridge.js")
        val modifiedHtml = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.m_2.a(baseHtml)

        // Only the exact tag text is replaced, so a differently written mraid.js tag stays as a
        // script reference.
        val finalHtml = modifiedHtml.replace(
            "<script src=\"mraid.js\"></script>",
            "<script>$mraidJsContent</script>"
        )
        // The processed ad HTML is Base64-encoded into a data URL for a sandboxed full-screen
        // iframe, while the bridge script runs in the outer page.
        val finalHtmlBase64 = Base64.encodeToString(
            finalHtml.trimIndent().toByteArray(Charsets.UTF_8),
            Base64.NO_PADDING
        )

        return """
            <script>$bridgeJsContent</script>
            <iframe id="adFrame"
                style="width:100vw; height:100vh; border:none;"
                src="data:text/html;base64,$finalHtmlBase64"
                sandbox="allow-scripts allow-same-origin"
            >
            </iframe>
        """.trimIndent()
    }

    /**
     * Returns the payload unchanged unless its app icon can be precached. Both error reports use
     * mtid, or UNKNOWN_MTID when mtid is null.
     */
    suspend fun getDecIcon(bidPayload: s1_2, mtid: String?): s1_2 {
        val appIcon = bidPayload.h
        val appIconUri = appIcon?.b
        if (appIcon == null || appIconUri == null) {
            val networkAdError = if (mtid != null) {
                com.moloco.sdk.internal.error.a_2(mtid)
            } else {
                com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
            }
            (second as com.moloco.sdk.internal.error.b_2).a("DEC_LOADED_WITH_NO_APP_ICON", networkAdError)
            MolocoLogger.debug("DECLoaderImpl", "can't precache DEC: appIconUri is null")
            return bidPayload
        }

        val repository = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.q_2
        // Runs the precache block for the icon URI through c0_2.O with xp.d_2.c and casts the
        // result to the k_2 result type.
        val precacheResult = c0_2.O(
            xp.d_2.c,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.l_2(appIconUri, repository, null)
        ) as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.k_2

        // Only the j result counts as success; the payload is rebuilt with fields a to i in order,
        // with the icon swapped for the cached copy.
        if (precacheResult is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.j) {
            // Point the app icon at the cached local file
            val cachedIcon = t1_2(appIcon.a, precacheResult.a.absolutePath, appIcon.c)
            return s1_2(
                bidPayload.a,
                bidPayload.b,
                bidPayload.c,
                bidPayload.d,
                bidPayload.e,
                bidPayload.f,
                bidPayload.g,
                cachedIcon,
                bidPayload.i
            )
        }
        (second as com.moloco.sdk.internal.error.b_2).a(
            "DEC_FAILED_TO_LOAD",
            if (mtid != null) com.moloco.sdk.internal.error.a_2(mtid)
            else com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
        )
        MolocoLogger.debug("DECLoaderImpl", "dec loading error: $precacheResult: `Not found` for $appIconUri")
        return bidPayload
    }

    /**
     * The value always goes to first; the tracker in second receives the whole value for y_2, only
     * its field i for w_2, and nothing for any other type.
     */
    fun onChanged(value: hr.a_2) {
        (first as f0_2).i(value)
        val tracker = second as l8.j
        if (value is androidx.work.y_2) {
            tracker.i(value)
        } else if (value is w_2) {
            tracker.j(value.i)
        }
    }

    /**
     * The class lookup runs under the flag's lock. After a ClassNotFoundException sets the flag,
     * every later call returns null without trying again. Other lookup errors are wrapped and
     * thrown without setting the flag, so the next call tries again. While the flag is false, the
     * lookup runs again on every call.
     */
    fun createExtractor(vararg params: Any?): ej.p_2? {
        val constructor: Constructor<*>? = synchronized(second as AtomicBoolean) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as com.vungle.ads.internal.util.a_2).b()
                } catch (e: ClassNotFoundException) {
                    // Extension not available, set failure flag
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // Reflection errors from the constructor, such as wrong parameter types, are rethrown
            // as IllegalStateException.
            return constructor.newInstance(*params) as ej.p_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    fun getTagsForWorkSpec(workspecId: String?): ArrayList<String?> {
        // The query has one bind argument; a null id is bound through E(1) and a non-null id as a
        // string, both at index 1.
        val rawQuery = x_2.a(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workspecId == null) {
            rawQuery.E(1)
        } else {
            rawQuery.q(1, workspecId)
        }
        val database = first as WorkDatabase_Impl
        database.b()
        val cursor = hr.a_2.A(database, rawQuery)
        // The cursor is closed and the query released even if reading a row throws.
        return try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                // DISTINCT returns each tag at most once, and a NULL tag column is kept as a null
                // entry rather than skipped.
                val tag = if (cursor.isNull(0)) null else cursor.getString(0)
                tags.add(tag)
            }
            tags
        } finally {
            cursor.close()
            rawQuery.release()
        }
    }

}
