/*
 * Adapts one wrapped object to many listener, builder and channel interfaces. Each instance holds
 * a `target` and an integer `kind`, and every override casts `target` to the type that override
 * needs, then forwards to it or edits it. The secondary constructors choose the `kind` and build
 * the matching `target`, so a caller may only invoke the methods that fit the object the instance
 * was built from; any other call fails with a ClassCastException. onMethodCall, onSuccess and
 * onError branch on `kind`. The MRAID helpers, the ad-config filters and the Matroska element
 * readers work directly on the state held by their target, and the block reader keeps its progress
 * in that state from one call to the next.
 */
package app.bridge

import android.content.ClipData
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsetsController
import android.webkit.WebView
import android.widget.ImageView
import ads.AdTypes
import boundary.BoundaryCasts
import callback.LoadCallback
import callbacks.ResultAdapter
import channel.Channel
import channel.Messenger
import channel.MethodCall
import channel.MethodCodec
import channel.MethodHandler
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.moloco.sdk.internal.publisher.g0_2
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import common.LoadResult
import common.SensitiveContentView
import content.ContentBuilder
import content.ContentPayload
import content.InsetsControllerImpl
import coroutines.Scopes
import decode.DecodeException
import dispatch.MainLoader
import drm.DrmException
import engine.DartExecutor
import extract.CryptoInfo
import extract.ExtractInput
import extract.UnseekableMap
import geometry.Sizes
import graphics.DrawCanvas
import image.ImageRequest
import imaging.LoadError
import imaging.LoadEvent
import io.ValuesMap
import longs.LongList
import media.MediaLoader
import messaging.IncomingMessage
import messaging.MessageListener
import mkv.MatroskaReader
import mkv.TrackInfo
import net.DeliveryListener
import net.HandlerExecutor
import net.NetRequest
import net.NetResponse
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parsing.ColorInfos
import parsing.ParseException
import payload.PlatformContentInfo
import plugin.CallResult
import plugin.PortHolder
import plugin.RestorationState
import plugin.SensitiveContentChannel
import plugin.ViewCreationRequest
import plugin.ViewResizeRequest
import plugin.ViewTouch
import render.RenderListener
import shared.DeliveryRunnable
import shared.ScreenMetrics
import subtitle.CueTrack
import support.ChannelHolder
import support.Delegate
import support.DrawingContext
import text.Strings
import threading.MainThread
import units.PackedSize
import url.EncodedParametersBuilder
import url.ParametersBuilder
import url.UrlCoding
import util.Checks
import java.io.EOFException
import java.io.InterruptedIOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationHandler
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * `target` is the wrapped object and `kind` selects the branch in methods that switch on it. Both
 * are public mutable fields, so reassigning `target` changes what every later forwarded call
 * reaches.
 */
class ProxyHandler(
    @JvmField var target: Any?,
    @JvmField var kind: Int
) :
    WebMessageListenerBoundaryInterface,
    LoadCallback,
    ContentBuilder,
    RenderListener,
    com.appodeal.ads.adapters.iab.unified.a_2,
    OnMBMediaViewListener,
    MyTargetView.MyTargetViewListener,
    IUnityAdsShowListener,
    AdViewParentApi,
    AdShowListener,
    ParametersBuilder,
    CueTrack,
    DeliveryListener,
    MethodHandler {

    /**
     * Holds static helpers that build the geometry strings for setScreenMetrics and update eCPM
     * values in network lists, plus the factory behind the kind-only constructor.
     */
    companion object {

        /**
         * Formats a rect as left,top,width,height with commas and no spaces, the form
         * setScreenMetrics splices into script calls. For example, Rect(10, 20, 110, 70) yields
         * 10,20,100,50 because width and height are derived from the edges.
         */
        @JvmStatic
        fun rectToString(rect: Rect): String {
            return StringBuilder().run {
                append(rect.left)
                append(",")
                append(rect.top)
                append(",")
                append(rect.width())
                append(",")
                append(rect.height())
                toString()
            }
        }

        /**
         * Formats only width,height. For example, Rect(10, 20, 110, 70) yields 100,50. It is used
         * for the screen, max and current sizes in setScreenMetrics.
         */
        @JvmStatic
        fun rectSizeToString(rect: Rect): String {
            return StringBuilder().run {
                append(rect.width())
                append(",")
                append(rect.height())
                toString()
            }
        }

        /**
         * Sets "ecpm" on listed network entries from statsJson and drops capped ones. An entry's
         * key is its non-empty "name", falling back to "status". Only entries whose key is in
         * networkNames are touched, and getDouble throws JSONException when statsJson lacks a key,
         * which aborts the rest of the pass.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun applyEcpmToNetworks(
            networks: ArrayList<JSONObject>,
            networkNames: HashSet<String>,
            statsJson: JSONObject,
        ) {
            // An empty name set can match nothing, so the list is returned untouched.
            if (networkNames.isEmpty()) return
            // Uses an explicit iterator so capped entries can be removed during the walk without a
            // ConcurrentModificationException.
            val iterator: MutableIterator<JSONObject> = networks.iterator()
            next@ while (iterator.hasNext()) {
                val next: JSONObject = iterator.next()

                // The key defaults to status and is overridden by a non-empty name. For example,
                // {status:"a", name:"b"} is keyed "b", and {status:"a", name:""} is keyed "a".
                var name: String? = next.optString("status", null)
                val optName = next.optString("name", null)
                if (!optName.isNullOrEmpty()) {
                    name = optName
                }
                if (name.isNullOrEmpty() || !networkNames.contains(name)) {
                    continue
                }

                // Entries with a cap flag skip the uniqueness check. cap true removes the entry
                // from the list outright, and cap false writes the stats value under the entry's
                // key.
                if (next.has("cap")) {
                    if (next.getBoolean("cap")) {
                        iterator.remove()
                    } else {
                        next.put("ecpm", statsJson.getDouble(name))
                    }
                } else {
                    // Recomputes the same name-over-status key so it can be compared with the keys
                    // of the other entries.
                    val id = next.optString("id")
                    var status = next.optString("status")
                    val optName2 = next.optString("name", null)
                    if (!optName2.isNullOrEmpty()) {
                        status = optName2
                    }
                    // Another entry with the same network name but a different id leaves the ecpm untouched.
                    for (jsonObject in networks) {
                        // Entries whose id equals this one's are passed over, and this entry
                        // itself is always among them. Because optString returns an empty string
                        // for a missing id, two entries that both lack an id also pass over each
                        // other.
                        val jsonId = jsonObject.optString("id")
                        if (jsonId != null && jsonId == id) {
                            continue
                        }
                        var otherName = jsonObject.optString("status")
                        val optNameOther = jsonObject.optString("name", null)
                        if (!optNameOther.isNullOrEmpty()) {
                            otherName = optNameOther
                        }
                        if (otherName != null && otherName == status) {
                            // A single other entry with the same key is enough to jump to the next
                            // outer entry, leaving this entry's ecpm unchanged.
                            continue@next
                        }
                    }
                    // Reached only when no entry with a different id shares the key. For example,
                    // two uncapped "x" entries with ids 1 and 2 both stay without ecpm.
                    next.put("ecpm", statsJson.getDouble(name))
                }
            }
        }

        /**
         * Chooses the initial target for the kind-only constructor. Kind 12 gets a lazy value,
         * kind 14 a state flow holding an empty set, and kind 15 the private AccessTokenManager
         * SharedPreferences file. Every other kind starts with a null target.
         */
        private fun initialTarget(kind: Int): Any? {
            when (kind) {
                12 -> return lazy(com.appodeal.ads.c_2(22))
                14 -> return MutableStateFlow(emptySet<Any?>())
                15 -> {
                    val sharedPreferences: SharedPreferences = com.facebook.l_2.a()
                        .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
                    com.explorestack.protobuf.openrtb.a_2()
                    return sharedPreferences
                }
                else -> return null
            }
        }
    }

    /**
     * Each secondary constructor fixes the kind for its argument type. This one stores the given
     * renderer object as a kind 19 target.
     */
    constructor(webView: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.j) : this(webView, 19)

    /**
     * Keeps only the "settings" sub-object, or an empty object when it is absent, so
     * isTypeDisabled and removeDisabledNetworks never see a null target for kind 13.
     */
    constructor(json: JSONObject) : this(json.optJSONObject("settings") ?: JSONObject(), 13)

    /**
     * Kind 21 wraps an encoded builder. entries, appendAll, names and getAll translate between
     * plain and encoded forms on top of it.
     */
    constructor(encodedParametersBuilder: EncodedParametersBuilder) : this(encodedParametersBuilder, 21)

    /**
     * Leaves the target null and registers a Delegate built around this instance, with kind 26, as
     * the handler of the flutter/mousecursor channel.
     */
    constructor(executor: DartExecutor) : this(null, 26) {
        val handler = Delegate(this, 26)
        Channel(executor, "flutter/mousecursor", MethodCodec.instance).setHandler(handler)
    }

    /**
     * Kind 17 stores whatever i_2 returns for the given context and a null second argument.
     */
    constructor(context: Context) :
            this(com.facebook.appevents.i_2(context, null), 17)

    /**
     * The handler is wrapped in a HandlerExecutor, and postResponse later casts the target back to
     * Executor to run deliveries on it.
     */
    constructor(handler: Handler) : this(HandlerExecutor(0, handler), 24)

    /**
     * Builds an instance from a kind alone. The target comes from initialTarget and is null for
     * any kind that factory does not list.
     */
    constructor(kind: Int) : this(initialTarget(kind), kind)

    /**
     * On Android R and later the target is an InsetsControllerImpl bound to the view. Below R it
     * is a Delegate over the view. Both paths yield kind 6.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) InsetsControllerImpl(view, 4).also { it.view = view } else Delegate(view, 4),
        6
    )

    /**
     * Leaves the target null and installs a DrawingContext built around this instance as the
     * handler of the flutter/keyboard channel. Kind 25 is used.
     */
    constructor(messenger: Messenger) : this(null, 25) {
        val handler = DrawingContext(this)
        Channel(messenger, "flutter/keyboard", MethodCodec.instance).setHandler(handler)
    }

    /**
     * Wraps an existing WindowInsetsController in an InsetsControllerImpl that has no view, also
     * as kind 6.
     */
    constructor(controller: WindowInsetsController) : this(
        InsetsControllerImpl(null, 4).also { it.controller = controller },
        6
    )

    /**
     * Starts a platform ContentInfo.Builder, which Android provides from API 31, as kind 5.
     * setFlags, setExtras, setLinkUri and build all act on this one builder in place.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfo.Builder(data, source), 5)

    override fun setFlags(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    override fun setExtras(extras: Bundle) {
        (target as ContentInfo.Builder).setExtras(extras)
    }

    /**
     * Reads entries from the map that g0_2.s derives from the encoded builder. No decoding happens
     * here, unlike names and getAll.
     */
    override fun entries(): Set<Map.Entry<String, List<String>>> {
        return (g0_2.s(target as EncodedParametersBuilder) as ValuesMap).entries()
    }

    /**
     * Kind 7, the image-request form used by onSuccess, ignores errors. Every other kind forwards
     * the error to a MediaLoader target.
     */
    override fun onError(error: LoadError) {
        when (kind) {
            7 -> return
            else -> {
                val loader = target as MediaLoader
                loader.onError(error)
            }
        }
    }

    /**
     * Copies the current ad params with every field kept except the fourth constructor argument,
     * which becomes `extra`. It then posts message 1 carrying the copy to the handler found on the
     * load result's source, so the original params object is not mutated.
     */
    override fun l(extra: String, value: LoadResult) {
        val currentParams = target as com.appodeal.ads.adapters.iab.mraid.unified.a_2
        val unifiedMraidAdParams = com.appodeal.ads.adapters.iab.mraid.unified.a_2(
            currentParams.b,
            currentParams.c,
            currentParams.d,
            extra,
            currentParams.f,
            currentParams.g,
            currentParams.h,
            currentParams.i,
            currentParams.j,
            currentParams.k,
            currentParams.l,
            currentParams.m
        )
        // value.source must be that unified type. sendMessage queues the message, so the copy is
        // handled later on that handler's looper and not inside this call.
        val handler: Handler = (value.source as com.appodeal.ads.adapters.iab.unified.j).f
        handler.sendMessage(handler.obtainMessage(1, unifiedMraidAdParams))
    }

    /**
     * Dispatches channel calls by kind. Kind 27 drives platform views, kind 28 serves restoration
     * bytes, and any other kind is treated as the sensitive-content channel. Unknown method names
     * get notImplemented.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MethodCall, result: CallResult) {
        when (kind) {
            27 -> {
                val holder = target as ChannelHolder
                // With no handler attached, the call returns without touching result.
                if (holder.handler as MethodCall? == null) {
                    return
                }
                val method = call.method as String
                val arguments = call.arguments
                when (method) {
                    "create" -> {
                        val createArgs = arguments as Map<String, Any?>
                        // hybrid is optional and a missing key means false. These argument casts
                        // sit outside the try, so a malformed value throws instead of producing
                        // result.error.
                        val useHybrid = createArgs.containsKey("hybrid") && createArgs["hybrid"] as Boolean
                        var paramsBuffer: ByteBuffer? = null
                        // ByteBuffer.wrap shares the incoming array rather than copying it, so the
                        // creation request sees the bytes exactly as received.
                        if (createArgs.containsKey("params")) {
                            paramsBuffer = ByteBuffer.wrap(createArgs["params"] as ByteArray)
                        }
                        try {
                            if (useHybrid) {
                                val viewId = createArgs["id"] as Int
                                val viewType = createArgs["viewType"] as String
                                val direction = createArgs["direction"] as Int
                                // Size and offset are not sent in hybrid mode.
                                val request = ViewCreationRequest(
                                    viewId, viewType, 0.0, 0.0, 0.0, 0.0, direction,
                                    3, paramsBuffer
                                )
                                // Hybrid creation produces no texture id, so the reply carries
                                // null.
                                val platformViewsChannel = holder.handler as MethodCall
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.c(request)
                                result.success(null)
                            } else {
                                // hybridFallback is likewise optional and defaults to false. top
                                // and left below default to 0.0, while width and height must be
                                // present.
                                val usesHybridFallback =
                                    createArgs.containsKey("hybridFallback") && createArgs["hybridFallback"] as Boolean
                                val viewId = createArgs["id"] as Int
                                val viewType = createArgs["viewType"] as String
                                val top: Double =
                                    if (createArgs.containsKey("top")) createArgs["top"] as Double else 0.0
                                val left: Double =
                                    if (createArgs.containsKey("left")) createArgs["left"] as Double else 0.0
                                val width = createArgs["width"] as Double
                                val height = createArgs["height"] as Double
                                val direction = createArgs["direction"] as Int
                                // The display mode is 2 when fallback was allowed and 1 otherwise.
                                // Hybrid requests above use mode 3.
                                val displayMode = if (usesHybridFallback) 2 else 1
                                val request = ViewCreationRequest(
                                    viewId, viewType, top, left, width, height, direction,
                                    displayMode, paramsBuffer
                                )
                                val platformViewsChannel = holder.handler as MethodCall
                                val textureId =
                                    (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.d(request)
                                // A return of -2 means the view fell back to hybrid. That is
                                // accepted only when fallback was requested, in which case the
                                // reply is null. Otherwise an AssertionError is thrown, which the
                                // IllegalStateException catch does not intercept.
                                if (textureId == -2L) {
                                    if (!usesHybridFallback) {
                                        throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                    }
                                    result.success(null)
                                } else {
                                    // Any other return is passed back as the texture id. For
                                    // example, 5L replies with 5.
                                    result.success(textureId)
                                }
                            }
                        } catch (exception: IllegalStateException) {
                            // Only an IllegalStateException becomes an error reply, with the full
                            // stack trace as its message.
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "offset" -> {
                        val offsetArgs = arguments as Map<String, Any?>
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            val viewId = offsetArgs["id"] as Int
                            val top = offsetArgs["top"] as Double
                            val left = offsetArgs["left"] as Double
                            // The offset is forwarded through w only when b(viewId) on the
                            // arguments object returns null. Either way success is sent.
                            if ((platformViewsChannel.arguments as io.flutter.plugin.platform.m_2).b(viewId) == null) {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.g(viewId, top, left)
                            }
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "resize" -> {
                        val resizeArgs = arguments as Map<String, Any?>
                        val viewId = resizeArgs["id"] as Int
                        val newWidth = resizeArgs["width"] as Double
                        val newHeight = resizeArgs["height"] as Double
                        val toSend = ViewResizeRequest(viewId, newWidth, newHeight)
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            // When the request is forwarded, ResultAdapter wraps result so the
                            // reply comes from the resize callback rather than from here. When
                            // b(viewId) is non-null the request is not forwarded and this method
                            // sends no reply.
                            val callback = ResultAdapter(result, 5)
                            if ((platformViewsChannel.arguments as io.flutter.plugin.platform.m_2).b(viewId) == null) {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.i(toSend, callback)
                            }
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "clearFocus" -> {
                        // clearFocus receives the bare view id as its argument, not a map like the
                        // other view calls.
                        val viewId = arguments as Int
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            val views = platformViewsChannel.arguments as io.flutter.plugin.platform.m_2
                            // When b(viewId) is non-null the call goes through that object's p
                            // field, otherwise through w. touch, setDirection and dispose below
                            // route the same way.
                            if (views.b(viewId) != null) {
                                views.p.b(viewId)
                            } else {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.b(viewId)
                            }
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "synchronizeToNativeViewHierarchy" -> {
                        // The flag is assigned to field r of the n_2 reached through w.b, and no
                        // other work is done.
                        val synchronize = arguments as Boolean
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            ((platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.b
                                    as io.flutter.plugin.platform.n_2).r = synchronize
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "touch" -> {
                        // Touch data arrives as a positional list of 16 values in fixed order.
                        // Times stay as Number, precisions arrive as Double and narrow to Float,
                        // and the last value widens to Long. A shorter list throws
                        // IndexOutOfBoundsException before the try.
                        val args = arguments as List<*>
                        val viewId: Int = args[0] as Int
                        val downTime = args[1] as Number
                        val eventTime = args[2] as Number
                        val action: Int = args[3] as Int
                        val pointerCount: Int = args[4] as Int
                        val properties: Any? = args[5]
                        val coords: Any? = args[6]
                        val metaState: Int = args[7] as Int
                        val buttonState: Int = args[8] as Int
                        val xPrecision = (args[9] as Double).toFloat()
                        val yPrecision = (args[10] as Double).toFloat()
                        val deviceId: Int = args[11] as Int
                        val edgeFlags: Int = args[12] as Int
                        val source: Int = args[13] as Int
                        val flags: Int = args[14] as Int
                        val motionEventId: Long = (args[15] as Number).toLong()

                        val event = ViewTouch(
                            viewId,
                            downTime,
                            eventTime,
                            action,
                            pointerCount,
                            properties,
                            coords,
                            metaState,
                            buttonState,
                            xPrecision,
                            yPrecision,
                            deviceId,
                            edgeFlags,
                            source,
                            flags,
                            motionEventId
                        )

                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            val views = platformViewsChannel.arguments as io.flutter.plugin.platform.m_2
                            if (views.b(viewId) != null) {
                                views.p.h(event)
                            } else {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.h(event)
                            }
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "setDirection" -> {
                        val directionArgs = arguments as Map<String, Any?>
                        val viewId = directionArgs["id"] as Int
                        val direction = directionArgs["direction"] as Int
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            val views = platformViewsChannel.arguments as io.flutter.plugin.platform.m_2
                            if (views.b(viewId) != null) {
                                views.p.j(viewId, direction)
                            } else {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.j(viewId, direction)
                            }
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    "dispose" -> {
                        val viewId = (arguments as Map<String, Any?>)["id"] as Int
                        try {
                            val platformViewsChannel = holder.handler as MethodCall
                            val views = platformViewsChannel.arguments as io.flutter.plugin.platform.m_2
                            if (views.b(viewId) != null) {
                                views.p.e(viewId)
                            } else {
                                (platformViewsChannel.method as io.flutter.plugin.platform.n_2).w.e(viewId)
                            }
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", Log.getStackTraceString(exception), null)
                        }
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
            // Kind 28 serves the restoration data held in the RestorationState target.
            28 -> {
                val method = call.method as String
                val holder = target as RestorationState
                when (method) {
                    "get" -> {
                        // A "get" always marks the data as requested. If no data has been provided
                        // yet and the holder is set to wait, result is parked in pendingResult for
                        // a later answer. Otherwise the current bytes, possibly null, are packed
                        // and returned at once.
                        holder.dataRequested = true
                        if (!holder.dataProvided && holder.waitForData) {
                            holder.pendingResult = result
                        } else {
                            result.success(RestorationState.pack(holder.data as ByteArray?))
                        }
                    }
                    "put" -> {
                        // A "put" replaces the stored bytes, and null arguments clear them. It
                        // does not touch dataProvided or any parked pendingResult.
                        holder.data = call.arguments as ByteArray?
                        result.success(null)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
            else -> {
                // Any kind other than 27 or 28 expects a SensitiveContentChannel target. As with
                // platform views, a missing handler means no reply at all.
                val channel = target as SensitiveContentChannel
                if (channel.handler as SensitiveContentView? == null) {
                    return
                }
                when (call.method as String) {
                    "SensitiveContent.getContentSensitivity" -> {
                        try {
                            val index: Int = (channel.handler as SensitiveContentView).getContentSensitivity()
                            result.success(
                                when (index) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> 3
                                }
                            )
                        } catch (exception: IllegalStateException) {
                            result.error("error", exception.message, null)
                        } catch (exception: IllegalArgumentException) {
                            result.error("error", exception.message, null)
                        }
                    }
                    "SensitiveContent.setContentSensitivity" -> {
                        val intValue: Int = call.arguments as Int
                        try {
                            val sensitiveContentHandler = channel.handler as SensitiveContentView
                            sensitiveContentHandler.setContentSensitivity(
                                when (intValue) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> throw IllegalArgumentException(
                                        Strings.concat(
                                            intValue,
                                            "contentSensitivityIndex ",
                                            " not known to the SensitiveContentChannel."
                                        )
                                    )
                                }
                            )
                            result.success(null)
                        } catch (exception: IllegalStateException) {
                            result.error("error", exception.message, null)
                        } catch (exception: IllegalArgumentException) {
                            result.error("error", exception.message, null)
                        }
                    }
                    "SensitiveContent.isSupported" -> {
                        // Support depends only on the SDK level: true from Android 15 (API 35)
                        // onward.
                        result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Acts as a cue track with a single event at time 0: the cue list held in target applies from
     * 0 onward.
     */
    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun getEventTime(index: Int): Long {
        // Only index 0 exists, so any other index fails the argument check.
        Checks.checkArgument(index == 0)
        return 0L
    }

    /**
     * Before time 0 the next event is index 0. At or after 0 there is no later event, signalled by
     * -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        return if (timeUs < 0L) 0 else -1
    }

    /**
     * Times at or after 0 get the whole target list, and negative times get an empty list. For
     * example, getCues(-1) is empty and getCues(0) is the full list.
     */
    override fun getCues(timeUs: Long): List<Any?> {
        return if (timeUs >= 0L) {
            @Suppress("UNCHECKED_CAST")
            target as List<Any?>
        } else {
            Collections.emptyList()
        }
    }

    /**
     * Freezes the builder into a platform ContentInfo and wraps it. Later setter calls still
     * change the builder, not the payload already built.
     */
    override fun build(): ContentPayload {
        return ContentPayload(
            PlatformContentInfo((target as ContentInfo.Builder).build()),
        )
    }

    override fun setLinkUri(contentUri: Uri) {
        (target as ContentInfo.Builder).setLinkUri(contentUri)
    }

    /**
     * Emits OnComplete to the image request's listener and does not set any image here.
     */
    override fun onComplete() {
        (target as ImageRequest).listener.onEvent(LoadEvent.OnComplete)
    }

    /**
     * Encodes the name with the false flag and each value with the true flag before storing, so
     * names and getAll must decode with matching settings to read them back.
     */
    override fun appendAll(name: String, values: Iterable<String>) {
        val encodedName = UrlCoding.encode(name, false)
        val encodedValues = values.map { UrlCoding.encode(it, true) }
        (target as EncodedParametersBuilder).appendAll(encodedName, encodedValues)
    }

    /**
     * Decodes every stored key. Keys that decode to the same text collapse into one set element.
     */
    override fun names(): Set<String> {
        val keys = ((target as EncodedParametersBuilder).values as Map<*, *>).keys
        return keys.map { UrlCoding.decode(0, 0, 15, it as String, false) }.toSet()
    }

    /**
     * Looks the entry up by the encoded name and decodes each value. A null from the encoded
     * builder passes through as null.
     */
    override fun getAll(name: String): List<String>? {
        val encodedName = UrlCoding.encode(name, false)
        return (target as EncodedParametersBuilder)
            .getAll(encodedName)
            ?.map { UrlCoding.decode(0, 0, 11, it, true) }
    }

    /**
     * Converts WebView boundary objects into app-side types and forwards them to the
     * MessageListener target together with the original view, origin and main-frame flag. The
     * reply proxy is handed over as a JsReplyProxy peer rather than the raw boundary interface.
     */
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler,
    ) {
        val messageBoundaryInterface = BoundaryCasts.cast(
            WebMessageBoundaryInterface::class.java,
            message
        ) as WebMessageBoundaryInterface
        val internalPorts: Array<InvocationHandler> = messageBoundaryInterface.getPorts()
        val wrappedPorts: Array<PortHolder?> = arrayOfNulls(internalPorts.size)

        for (index in internalPorts.indices) {
            val port = internalPorts[index]
            val holder = PortHolder(25, false)
            holder.port = BoundaryCasts.cast(
                WebMessagePortBoundaryInterface::class.java,
                port
            ) as WebMessagePortBoundaryInterface
            wrappedPorts[index] = holder
        }
        val wrappedMessage: IncomingMessage?
        if (WebFeature.arrayBufferMessages.isSupported()) {
            val messagePayloadBoundaryInterface = BoundaryCasts.cast(
                WebMessagePayloadBoundaryInterface::class.java,
                messageBoundaryInterface.getMessagePayload()
            ) as WebMessagePayloadBoundaryInterface
            wrappedMessage =
                when (messagePayloadBoundaryInterface.getType()) {
                    0 -> {
                        IncomingMessage(messagePayloadBoundaryInterface.getAsString())
                    }
                    1 -> {
                        IncomingMessage(messagePayloadBoundaryInterface.getAsArrayBuffer())
                    }
                    else -> null
                }
        } else {
            wrappedMessage = IncomingMessage(messageBoundaryInterface.getData())
        }
        if (wrappedMessage != null) {
            val replyProxyBoundaryInterface = BoundaryCasts.cast(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxy
            ) as JsReplyProxyBoundaryInterface

            // getOrCreatePeer with the a_2 factory attaches a JsReplyProxy to the boundary object,
            // so the listener gets an app-side proxy type.
            val wrappedReplyProxy = replyProxyBoundaryInterface.getOrCreatePeer(
                com.google.firebase.installations.a_2(replyProxyBoundaryInterface, 8)
            ) as JsReplyProxy
            (target as MessageListener).onPostMessage(view, wrappedMessage, sourceOrigin, isMainFrame, wrappedReplyProxy)
        }
    }

    /**
     * Moves the canvas origin by the given amounts. It requires a DrawingContext target.
     */
    fun setOffset(left: Float, top: Float) {
        (target as DrawingContext).getCanvas().translate(left, top)
    }

    /**
     * Shrinks the drawing size by the four insets and then shifts the origin by left and top. For
     * example, a 100x80 size with insets left 10, top 5, right 20, bottom 15 becomes 70x60,
     * shifted by (10, 5).
     */
    fun updateBounds(left: Float, top: Float, right: Float, bottom: Float) {
        val drawingContext = target as DrawingContext
        val canvas: DrawCanvas = drawingContext.getCanvas()

        val insetSize: Long =
            Sizes.pack(
                PackedSize.width(drawingContext.getSize()) - (right + left),
                PackedSize.height(drawingContext.getSize()) - (bottom + top)
            )
        // The check runs before any state changes. If the insets exceed the size, an
        // IllegalArgumentException is thrown and both the size and the canvas stay as they were.
        require(PackedSize.width(insetSize) >= 0.0f && PackedSize.height(insetSize) >= 0.0f) {
            "Width and height must be greater than or equal to zero"
        }
        drawingContext.setSize(insetSize)
        canvas.translate(left, top)
    }

    /**
     * Pushes screen geometry into the page in one script. Screen and max sizes are sent as
     * width,height, current and default positions as left,top,width,height, and a final
     * size-change notice repeats the current width,height.
     */
    fun setScreenMetrics(screenMetrics: ScreenMetrics) {
        val size = rectSizeToString(screenMetrics.screenRect as Rect)
        val maxSize = rectSizeToString(screenMetrics.maxSizeRect as Rect)
        val current = screenMetrics.currentRect as Rect
        val position = rectToString(current)
        val defaultPosition = rectToString(screenMetrics.defaultRect as Rect)

        executeScript(
            """
                mraidbridge.setScreenSize($size);
                mraidbridge.setMaxSize($maxSize);
                mraidbridge.setCurrentPosition($position);
                mraidbridge.setDefaultPosition($defaultPosition);
                mraidbridge.notifySizeChangeEvent(${rectSizeToString(current)});
            """
        )
    }

    /**
     * Kind 7 shows the result as a bitmap in the request's ImageView. Other kinds post a runnable
     * holding the MediaLoader and the result as a Uri to the main thread. A result of the wrong
     * type throws ClassCastException.
     */
    override fun onSuccess(result: Any) {
        when (kind) {
            7 -> {
                ((target as ImageRequest).imageView as ImageView).setImageBitmap(result as Bitmap)
            }

            else -> {
                MainThread.post(com.unity3d.services.ads.operation.show.b_2(17, target as MediaLoader, result as Uri))
            }
        }
    }

    /**
     * Launches a coroutine on a scope over the main-loader dispatcher, built around f_2 with this
     * handler and the script. The call returns before the script is evaluated, so several calls
     * queue in launch order on that dispatcher.
     */
    fun executeScript(script: String) {
        Scopes.launch(
            Scopes.scopeOf(MainLoader.dispatcher),
            null,
            null,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.f_2(this, script, null),
            3
        )
    }

    /**
     * Marks the request delivered and adds the "post-response" marker on the calling thread,
     * before the executor runs the delivery. The response then reaches the callback through that
     * DeliveryRunnable.
     */
    fun postResponse(request: NetRequest, response: NetResponse, callback: androidx.recyclerview.widget.f_2) {
        request.markDelivered()
        request.addMarker("post-response")
        val delivery = DeliveryRunnable(request, response, callback, 6)
        (target as Executor).execute(delivery)
    }

    /**
     * Advertises web-message listening and array-buffer messages to the boundary layer.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    /**
     * Redirection failure, the video click and start events, the MyTarget show event, redirection
     * start and fullscreen transitions are all accepted and ignored.
     */
    override fun onRedirectionFailed(campaign: Campaign, s: String?) {}

    /**
     * Passes the loaded view straight to the MREC callback.
     */
    override fun onLoad(view: MyTargetView) {
        (target as UnifiedMrecCallback).onAdLoaded(view)
    }

    /**
     * Logs the error's message and code through the callback first, then reports the load failure
     * with no error object.
     */
    override fun onNoAd(adLoadingError: IAdLoadingError, view: MyTargetView) {
        val message = adLoadingError.message
        val errorCode = adLoadingError.code
        val mRecCallback: UnifiedMrecCallback = target as UnifiedMrecCallback
        mRecCallback.printError(message, errorCode)
        mRecCallback.onAdLoadFailed(null)
    }

    override fun onClick(view: MyTargetView) {
        (target as UnifiedMrecCallback).onAdClicked()
    }

    override fun onVideoAdClicked(campaign: Campaign) {}

    override fun onVideoStart() {}

    /**
     * The Unity show callbacks expect a fullscreen ad callback target and map start and click
     * one-to-one.
     */
    override fun onUnityAdsShowStart(placementId: String) {
        (target as UnifiedFullscreenAdCallback).onAdShown()
    }

    override fun onUnityAdsShowClick(placementId: String) {
        (target as UnifiedFullscreenAdCallback).onAdClicked()
    }

    /**
     * @param placementId             An identifier of the placement
     * @param showCompletionState The state of completion at the time the ad show is finished.
     */
    override fun onUnityAdsShowComplete(
        placementId: String,
        showCompletionState: UnityAds.UnityAdsShowCompletionState
    ) {
        val fullscreenCallback = target as UnifiedFullscreenAdCallback
        // Finished is reported only for COMPLETED, so a skipped show gets only onAdClosed. Closed
        // is reported in every case, after finished.
        if (showCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            fullscreenCallback.onAdFinished()
        }
        fullscreenCallback.onAdClosed()
    }

    /**
     * Method that will be called in case of Ad failed to be displayed.
     *
     * @param placementId  An identifier of the placement
     * @param error        An error describing why the ad failed to be displayed
     * @param message      A message describing the error
     */
    override fun onUnityAdsShowFailure(
        placementId: String,
        error: UnityAds.UnityAdsShowError,
        message: String
    ) {
        val fullscreenCallback = target as UnifiedFullscreenAdCallback
        fullscreenCallback.printError(message, error)
        // The error enum's ordinal becomes the numeric code, so the reported code follows the
        // declaration order of UnityAdsShowError.
        fullscreenCallback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(message, error.ordinal))
    }

    override fun onEnterFullscreen() {

    }

    /**
     * Called when fullscreen has been exited.
     */
    override fun onExitFullscreen() {

    }

    /**
     * Forwards configuration changes to the wrapped ad view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Requires an AdView target and goes through its access$001 entry point instead of a
        // public method.
        AdView.`access$001`(target as AdView, newConfig)
    }

    /**
     * The nullable cast makes these forwards do nothing when target is null. A non-null target of
     * any other type still throws ClassCastException.
     */
    override fun onAdClicked(molocoAd: MolocoAd) {
        (target as InterstitialAdShowListener?)?.onAdClicked(molocoAd)
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        (target as InterstitialAdShowListener?)?.onAdHidden(molocoAd)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        (target as InterstitialAdShowListener?)?.onAdShowFailed(molocoAdError)
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        (target as InterstitialAdShowListener?)?.onAdShowSuccess(molocoAd)
    }

    /**
     * Finishing a redirection counts as a click on the native ad callback. Its start and failure
     * are ignored.
     */
    override fun onFinishRedirection(campaign: Campaign, str: String?) {
        (target as UnifiedNativeCallback).onAdClicked()
    }

    override fun onShow(view: MyTargetView) {}

    override fun onStartRedirection(campaign: Campaign, str: String?) {}

    /**
     * Searches the serialized disable_type array for the type code wrapped in double quotes. For
     * example, with ["x","xy"] the code x matches, and the quotes keep it from matching inside
     * "xy". A missing array gives false.
     */
    fun isTypeDisabled(type: AdType): Boolean {
        val disabledTypes = (target as JSONObject).optJSONArray("disable_type")
        return disabledTypes != null && disabledTypes.toString().contains("\"" + AdTypes.code(type) + "\"")
    }

    /**
     * Removes list entries whose status or name appears in disable_networks under the type's code.
     * Any exception is logged and swallowed, leaving the list as far as it had been filtered.
     */
    fun removeDisabledNetworks(list: ArrayList<JSONObject>, type: AdType) {
        try {
            val disabledNetworks = (target as JSONObject).optJSONObject("disable_networks")
            val disabledNetworkNames =
                disabledNetworks?.optJSONArray(AdTypes.code(type))
                    ?: JSONArray()

            // A missing disable_networks object or code entry becomes an empty array, which
            // returns early with no change.
            if (disabledNetworkNames.length() == 0) {
                return
            }

            val names = HashSet<String>(disabledNetworkNames.length())
            var i = 0
            while (i < disabledNetworkNames.length()) {
                names.add(disabledNetworkNames.getString(i))
                i++
            }
            val iterator: MutableIterator<JSONObject> = list.iterator()
            while (iterator.hasNext()) {
                val next: JSONObject = iterator.next()
                val key = next.optString("status", null)
                val name = next.optString("name", null)
                // A match on either field is enough, unlike applyEcpmToNetworks, which uses only
                // one key per entry.
                if (key != null && !key.isEmpty() && names.contains(key) ||
                    name != null && !name.isEmpty() && names.contains(name)
                ) {
                    iterator.remove()
                }
            }
        } catch (e: Exception) {
            com.appodeal.ads.utils.Log.log(e)
        }
    }

    /**
     * Handles one unsigned-integer element by id. Format and encoding checks throw ParseException
     * on unsupported values. Track-scoped ids first assert that a track entry is open and then set
     * a currentTrack field. The rest update block, cluster, cue, seek or timecode state, and
     * unknown ids are ignored.
     */
    @Throws(ParseException::class)
    fun readUnsignedElement(id: Int, value: Long) {
        val reader = target as MatroskaReader

        when (id) {
            // Encoding checks accept only order 0, scope 1, compression algorithm 3, encryption
            // algorithm 5, cipher mode 1, EBML read version 1 and doc type read versions 1 or 2.
            // Each rejection names the element in its message.
            20529 -> {
                if (value != 0L) {
                    throw ParseException.of("ContentEncodingOrder $value not supported", null)
                }
            }

            20530 -> {
                if (value != 1L) {
                    throw ParseException.of("ContentEncodingScope $value not supported", null)
                }
            }

            131 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.type = value.toInt()
            }

            136 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagDefault = value == 1L
            }

            // Block duration, cue times and cluster timecode are stored after scaleTimecodeToUs,
            // not as raw element values.
            155 -> {
                reader.blockDurationUs = reader.scaleTimecodeToUs(value)
            }

            159 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.channelCount = value.toInt()
            }

            176 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.width = value.toInt()
            }

            // Cue times may only appear inside the cues element. Each one is appended, so the list
            // grows in file order.
            179 -> {
                reader.assertInCues(id)
                reader.cueTimesUs.add(reader.scaleTimecodeToUs(value))
            }

            186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.height = value.toInt()
            }

            215 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.number = value.toInt()
            }

            231 -> {
                reader.clusterTimecodeUs = reader.scaleTimecodeToUs(value)
            }

            238 -> {
                reader.blockAdditionalId = value.toInt()
            }

            // Only the first cluster position of each cue point is kept. readSegmentElement clears
            // the flag when the next cue point (id 187) starts, so times and positions stay
            // paired.
            241 -> {
                if (!reader.seenClusterPositionForCurrentCuePoint) {
                    reader.assertInCues(id)
                    reader.cueClusterPositions.add(value)
                    reader.seenClusterPositionForCurrentCuePoint = true
                }
            }

            // The presence of this element alone sets the flag. Its value is ignored, and the flag
            // is cleared again when a block group (id 160) starts.
            251 -> {
                reader.blockHasReferenceBlock = true
            }

            16871 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.blockAddIdType = value.toInt()
            }

            16980 -> {
                if (value != 3L) {
                    throw ParseException.of("ContentCompAlgo $value not supported", null)
                }
            }

            17029 -> {
                if (value < 1L || value > 2L) {
                    throw ParseException.of("DocTypeReadVersion $value not supported", null)
                }
            }

            17143 -> {
                if (value != 1L) {
                    throw ParseException.of("EBMLReadVersion $value not supported", null)
                }
            }

            18401 -> {
                if (value != 5L) {
                    throw ParseException.of("ContentEncAlgo $value not supported", null)
                }
            }

            18408 -> {
                if (value != 1L) {
                    throw ParseException.of("AESSettingsCipherMode $value not supported", null)
                }
            }

            // The seek position is stored as an absolute offset from the segment content start.
            // For example, 500 with the segment content at 1000 gives 1500.
            21420 -> {
                reader.seekEntryPosition = value + reader.segmentContentPosition
            }

            21432 -> {
                reader.assertInTrackEntry(id)
                // File values 0, 1, 3 and 15 map to stereo modes 0, 2, 1 and 3. Any other value
                // keeps the -1 default set when the track entry began.
                when (value.toInt()) {
                    0 -> reader.currentTrack.stereoMode = 0
                    1 -> reader.currentTrack.stereoMode = 2
                    3 -> reader.currentTrack.stereoMode = 1
                    15 -> reader.currentTrack.stereoMode = 3
                }
            }

            21680 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayWidth = value.toInt()
            }

            21682 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayUnit = value.toInt()
            }

            21690 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayHeight = value.toInt()
            }

            21930 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagForced = value == 1L
            }

            // Bits per channel also marks the track as having color info. The transfer element
            // does not set that mark, but the color space element does.
            21938 -> {
                reader.assertInTrackEntry(id)
                val track = reader.currentTrack
                track.hasColorInfo = true
                track.bitsPerChannel = value.toInt()
            }

            21998 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxBlockAdditionId = value.toInt()
            }

            22186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.codecDelayNs = value
            }

            22203 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.seekPreRollNs = value
            }

            25188 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.audioBitDepth = value.toInt()
            }

            30114 -> {
                reader.blockGroupDiscardPaddingNs = value
            }

            30321 -> {
                reader.assertInTrackEntry(id)
                // Projection types 0 to 3 pass through unchanged, and any other value keeps the -1
                // default.
                when (value.toInt()) {
                    0 -> reader.currentTrack.projectionType = 0
                    1 -> reader.currentTrack.projectionType = 1
                    2 -> reader.currentTrack.projectionType = 2
                    3 -> reader.currentTrack.projectionType = 3
                }
            }

            // Default sample duration is narrowed to Int. readBlockData uses it to space out the
            // timestamps of laced samples.
            2352003 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.defaultSampleDurationNs = value.toInt()
            }

            2807729 -> {
                reader.timecodeScale = value
            }

            21945 -> {
                reader.assertInTrackEntry(id)
                // Range values 1 and 2 swap to 2 and 1. Any other value keeps the -1 default.
                when (value.toInt()) {
                    1 -> reader.currentTrack.colorRange = 2
                    2 -> reader.currentTrack.colorRange = 1
                }
            }

            21946 -> {
                reader.assertInTrackEntry(id)
                val transfer = ColorInfos.transferOf(value.toInt())
                // A -1 from ColorInfos means the value has no mapping, so the track's existing
                // transfer, by default -1, is kept. Color space below follows the same rule.
                if (transfer != -1) {
                    reader.currentTrack.colorTransfer = transfer
                }
            }

            21947 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.hasColorInfo = true
                val colorSpace = ColorInfos.colorSpaceOf(value.toInt())
                if (colorSpace != -1) {
                    reader.currentTrack.colorSpace = colorSpace
                }
            }

            21948 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxContentLuminance = value.toInt()
            }

            21949 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxFrameAverageLuminance = value.toInt()
            }

            else -> {}
        }
    }

    /**
     * Called when a master element starts, with its content position and size. It resets or
     * creates the state that later child elements fill in. extractorOutput must already be set, or
     * the state check throws.
     */
    @Throws(ParseException::class)
    fun readSegmentElement(id: Int, contentPosition: Long, contentSize: Long) {
        val reader = target as MatroskaReader
        Checks.checkStateNotNull(reader.extractorOutput)

        when (id) {
            // A new block group clears the reference flag and discard padding, so values from the
            // previous group do not carry over.
            160 -> {
                reader.blockHasReferenceBlock = false
                reader.blockGroupDiscardPaddingNs = 0L
            }

            // A new track entry starts from defaults. -1 marks unset dimensions, stereo mode,
            // projection, color and chromaticity fields. Audio starts at 1 channel and sample rate
            // 8000, luminance limits at 1000 and 200, flagDefault at true and language at "eng".
            // Later child elements overwrite these.
            174 -> {
                val track = TrackInfo()
                track.width = -1
                track.height = -1
                track.bitsPerChannel = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagDefault = true
                track.language = "eng"
                reader.currentTrack = track
            }

            187 -> {
                reader.seenClusterPositionForCurrentCuePoint = false
            }

            // Resets seek id and position to -1 so an entry missing either child can be told apart
            // from a complete one.
            19899 -> {
                reader.seekEntryId = -1
                reader.seekEntryPosition = -1L
            }

            20533 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.hasContentEncryption = true
            }

            21968 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.hasColorInfo = true
            }

            // The first segment records its content position and size. A segment seen again at the
            // same position is accepted, and one at a different position throws.
            408125543 -> {
                val previousPosition = reader.segmentContentPosition
                if (previousPosition != -1L && previousPosition != contentPosition) {
                    throw ParseException.of("Multiple Segment elements not supported", null)
                }
                reader.segmentContentPosition = contentPosition
                reader.segmentContentSize = contentSize
            }

            // Cue times and positions restart as empty lists each time the cues element begins.
            475249515 -> {
                reader.cueTimesUs = LongList(0.toByte(), 1)
                reader.cueClusterPositions = LongList(0.toByte(), 1)
            }

            // At a cluster, if no seek map has been sent yet: when cue seeking is enabled and the
            // cues position is known, seekForCues is requested instead. Otherwise an unseekable
            // map with the current duration is sent once and marked as sent.
            524531317 -> {
                if (!reader.sentSeekMap) {
                    if (reader.seekForCuesEnabled && reader.cuesContentPosition != -1L) {
                        reader.seekForCues = true
                    } else {
                        reader.extractorOutput.seekMap(UnseekableMap(reader.durationUs))
                        reader.sentSeekMap = true
                    }
                }
            }

            else -> {

            }
        }
    }

    /**
     * Reads binary element bodies. For blocks (ids 161 and 163), blockState records progress: 0
     * reads the track number, 1 reads the header and lace sizes, and 2 writes samples. Because the
     * state lives in the reader, a later call does not redo finished stages.
     */
    @Throws(
        ParseException::class, EOFException::class, InterruptedIOException::class,
        UnsupportedEncodingException::class, DecodeException::class, DrmException::class,
    )
    fun readBlockData(id: Int, size: Int, input: ExtractInput) {
        val reader = target as MatroskaReader
        val tracks = reader.tracks
        // offset counts header bytes held in scratch. Two timecode bytes, one flags byte and one
        // lace-count byte come first, so lace sizes begin at index 4.
        var offset = 4
        when (id) {
            161, 163 -> {
                val scratch = reader.scratch
                if (reader.blockState == 0) {
                    // Read the track number of the block.
                    val varintReader = reader.varintReader
                    reader.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                    reader.blockTrackNumberLength = varintReader.lastLength
                    // The duration is reset for every new block so a previous block's duration
                    // element does not apply to it.
                    reader.blockDurationUs = -9223372036854775807L
                    reader.blockState = 1
                    scratch.reset(0)
                }
                // Blocks for unknown track numbers are skipped whole after the track number.
                val track = tracks.get(reader.blockTrackNumber) as TrackInfo?

                if (track != null) {
                    Objects.requireNonNull(track.output)

                    if (reader.blockState == 1) {
                        reader.readScratch(input, 3)
                        // Lacing comes from bits 1 and 2 of the flags byte: 0 none, 1 Xiph, 2
                        // fixed-size, 3 EBML, per the branches below. For example, a flags byte of
                        // 0x06 gives 3.
                        val lacing = (scratch.data[2].toInt() and 6) shr 1
                        if (lacing == 0) {
                            reader.blockSampleCount = 1
                            var sizes: IntArray? = reader.blockSampleSizes
                            if (sizes == null) {
                                sizes = IntArray(1)
                            } else if (sizes.size < 1) {
                                sizes = IntArray(Math.max(sizes.size * 2, 1))
                            }
                            reader.blockSampleSizes = sizes
                            // A single sample takes everything after the track number and the 3
                            // header bytes. For example, size 100 with a 1-byte track number gives
                            // 96.
                            sizes[0] = size - reader.blockTrackNumberLength - 3
                        } else {
                            // Read the number of laced frames.
                            reader.readScratch(input, 4)
                            // The stored count is one less than the number of frames, so a byte
                            // value of 5 means 6 samples.
                            val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                            reader.blockSampleCount = sampleCount
                            var sizes: IntArray? = reader.blockSampleSizes
                            if (sizes == null) {
                                sizes = IntArray(sampleCount)
                            } else if (sizes.size < sampleCount) {
                                // The sizes array grows to double its length or to the count,
                                // whichever is larger. Old contents are not copied, since every
                                // slot is rewritten below.
                                sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                            }
                            reader.blockSampleSizes = sizes
                            if (lacing != 2) {
                                if (lacing == 1) {
                                    // Xiph lacing.
                                    var segmentIndex = 0
                                    var totalSamplesSize = 0
                                    var lastIndex: Int
                                    // Xiph lacing stores each size except the last as a run of 255
                                    // bytes ended by a byte below 255. For example, 255, 255, 10
                                    // gives 520.
                                    while (true) {
                                        lastIndex = reader.blockSampleCount - 1
                                        if (segmentIndex >= lastIndex) {
                                            break
                                        }
                                        reader.blockSampleSizes[segmentIndex] = 0
                                        while (true) {
                                            val nextOffset = offset + 1
                                            reader.readScratch(input, nextOffset)
                                            val extraByte = scratch.data[offset].toInt() and 0xff
                                            reader.blockSampleSizes[segmentIndex] += extraByte
                                            val sampleSize = reader.blockSampleSizes[segmentIndex]
                                            if (extraByte != 255) {
                                                totalSamplesSize += sampleSize
                                                segmentIndex++
                                                offset = nextOffset
                                                break
                                            }
                                            offset = nextOffset
                                        }
                                    }
                                    // The last sample gets whatever remains. For example, size
                                    // 1000, a 1-byte track number, offset 7 and 600 bytes in
                                    // earlier samples leave 392.
                                    reader.blockSampleSizes[lastIndex] =
                                        size - reader.blockTrackNumberLength - offset - totalSamplesSize
                                } else {
                                    if (lacing != 3) {
                                        throw ParseException.of("Unexpected lacing value: $lacing", null)
                                    }
                                    // EBML lacing: sizes after the first are signed differences.
                                    var segmentIndex = 0
                                    var totalSamplesSize = 0
                                    var lastIndex: Int
                                    while (true) {
                                        lastIndex = reader.blockSampleCount - 1
                                        if (segmentIndex >= lastIndex) {
                                            break
                                        }
                                        reader.blockSampleSizes[segmentIndex] = 0
                                        var readPosition = offset + 1
                                        reader.readScratch(input, readPosition)
                                        // A zero first byte has no length-marker bit, so the
                                        // varint width cannot be determined.
                                        if (scratch.data[offset].toInt() == 0) {
                                            throw ParseException.of("No valid varint length mask found", null)
                                        }
                                        var maskIndex = 0
                                        var varintBytes: Long
                                        while (true) {
                                            if (maskIndex >= 8) {
                                                varintBytes = 0L
                                                offset = readPosition
                                                break
                                            }
                                            val lengthMask = 1 shl (7 - maskIndex)
                                            if ((scratch.data[offset].toInt() and lengthMask) == 0) {
                                                maskIndex++
                                                continue
                                            }
                                            val endPosition = readPosition + maskIndex
                                            reader.readScratch(input, endPosition)
                                            varintBytes =
                                                (scratch.data[offset].toInt() and 0xff and lengthMask.inv()).toLong()
                                            // Take remaining bytes from the data into account.
                                            while (readPosition < endPosition) {
                                                varintBytes =
                                                    (varintBytes shl 8) or (scratch.data[readPosition].toInt() and 0xff).toLong()
                                                readPosition++
                                            }
                                            // Subtract the bias of the signed value.
                                            if (segmentIndex > 0) {
                                                varintBytes -= (1L shl (maskIndex * 7 + 6)) - 1L
                                            }
                                            offset = endPosition
                                            break
                                        }
                                        // The range check runs before narrowing to Int, so huge
                                        // differences raise ParseException instead of wrapping
                                        // around.
                                        if (varintBytes < Int.MIN_VALUE || varintBytes > Int.MAX_VALUE) {
                                            throw ParseException.of("EBML lacing sample size out of range.", null)
                                        }
                                        var intVarintBytes = varintBytes.toInt()
                                        val sampleSizes = reader.blockSampleSizes
                                        if (segmentIndex != 0) {
                                            intVarintBytes += sampleSizes[segmentIndex - 1]
                                        }
                                        sampleSizes[segmentIndex] = intVarintBytes
                                        totalSamplesSize += intVarintBytes
                                        segmentIndex++
                                    }
                                    reader.blockSampleSizes[lastIndex] =
                                        size - reader.blockTrackNumberLength - offset - totalSamplesSize
                                }
                            } else {
                                // Fixed-size lacing.
                                val lacedSize = size - reader.blockTrackNumberLength - 4
                                val count = reader.blockSampleCount
                                Arrays.fill(sizes, 0, count, lacedSize / count)
                            }
                        }

                        val data = scratch.data
                        // The block timecode is a signed 16-bit big-endian offset added to the
                        // cluster time, because the high byte keeps its sign. For example, 0xFF,
                        // 0xFE is -2 before scaling.
                        val high = data[0].toInt() shl 8
                        val timecode = (data[1].toInt() and 0xff) or high
                        reader.blockTimeUs = reader.scaleTimecodeToUs(timecode.toLong()) + reader.clusterTimecodeUs
                        // The sample flag is 1 for every block on a track of type 2, or for a
                        // simple block (163) whose flags byte has bit 0x80 set. Otherwise it is 0.
                        reader.blockFlags =
                            if (track.type != 2 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                        reader.blockState = 2
                        reader.blockSampleIndex = 0
                    }

                    // Simple blocks write and commit each sample straight away. Sample i's time
                    // adds i times the default duration converted from nanoseconds to
                    // microseconds. For example, 20,000,000 ns at index 2 adds 40,000.
                    if (id == 163) {
                        while (true) {
                            val sampleIndex = reader.blockSampleIndex
                            if (sampleIndex >= reader.blockSampleCount) {
                                break
                            }
                            val sampleSize =
                                reader.writeSampleData(input, track, reader.blockSampleSizes[sampleIndex], false)
                            reader.commitSampleToOutput(
                                track,
                                reader.blockSampleIndex * track.defaultSampleDurationNs / 1000 + reader.blockTimeUs,
                                reader.blockFlags,
                                sampleSize,
                                0,
                            )
                            reader.blockSampleIndex++
                        }
                        reader.blockState = 0
                        return
                    }
                    // Block groups only write sample data here and keep the sizes written.
                    // blockState stays at 2, so a following block-additional element (165) is
                    // still accepted.
                    while (true) {
                        val sampleIndex = reader.blockSampleIndex
                        if (sampleIndex >= reader.blockSampleCount) {
                            return
                        }
                        val sampleSizes = reader.blockSampleSizes
                        sampleSizes[sampleIndex] = reader.writeSampleData(input, track, sampleSizes[sampleIndex], true)
                        reader.blockSampleIndex++
                    }
                }
                input.skipFully(size - reader.blockTrackNumberLength)
                reader.blockState = 0
            }

            165 -> {
                if (reader.blockState == 2) {
                    val track = tracks.get(reader.blockTrackNumber) as TrackInfo
                    // Additional data is kept only for additional id 4 on VP9 tracks. Other
                    // additional data is skipped, and so is everything when no block is pending.
                    if (reader.blockAdditionalId == 4 && "V_VP9" == track.codecId) {
                        val additionalData = reader.blockAdditionalData
                        additionalData.reset(size)
                        input.readFully(additionalData.data, 0, size, false)
                    } else {
                        input.skipFully(size)
                    }
                }
            }

            16877 -> {
                reader.assertInTrackEntry(id)
                val track = reader.currentTrack
                val addIdType = track.blockAddIdType
                // Configuration bytes are kept only for the two block-add id types listed here,
                // and any other type's bytes are skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(size)
                } else {
                    val bytes = ByteArray(size)
                    track.dolbyVisionConfigBytes = bytes
                    input.readFully(bytes, 0, size, false)
                }
            }

            16981 -> {
                reader.assertInTrackEntry(id)
                val bytes = ByteArray(size)
                reader.currentTrack.sampleStrippedBytes = bytes
                input.readFully(bytes, 0, size, false)
            }

            18402 -> {
                // The encryption key id is read before the track-entry assertion, so its bytes are
                // consumed even if that assertion throws.
                val bytes = ByteArray(size)
                input.readFully(bytes, 0, size, false)
                reader.assertInTrackEntry(id)
                reader.currentTrack.cryptoData = CryptoInfo(1, bytes, 0, 0)
            }

            21419 -> {
                // The seek id is right-aligned in the zero-filled 4-byte buffer and then read as
                // one unsigned int, so ids shorter than 4 bytes get leading zeros.
                val seekIdBytes = reader.seekEntryIdBytes
                Arrays.fill(seekIdBytes.data, 0.toByte())
                input.readFully(seekIdBytes.data, 4 - size, size, false)
                seekIdBytes.setPosition(0)
                reader.seekEntryId = seekIdBytes.readUnsignedInt().toInt()
            }

            25506 -> {
                reader.assertInTrackEntry(id)
                val bytes = ByteArray(size)
                reader.currentTrack.codecPrivate = bytes
                input.readFully(bytes, 0, size, false)
            }

            30322 -> {
                reader.assertInTrackEntry(id)
                val bytes = ByteArray(size)
                reader.currentTrack.projectionData = bytes
                input.readFully(bytes, 0, size, false)
            }

            else -> throw ParseException.of("Unexpected id: $id", null)
        }
    }
}
