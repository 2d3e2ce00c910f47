/*
 * Gathers standalone helpers for an ad-mediation bridge: mapping ad values and errors into the
 * host SDK's revenue and loading-error types, hashing and URL helpers, a one-dimensional focus
 * search over a tree of focus nodes, cue-group dispatch for a playback position, two
 * composer-driven VAST renderers, a character trie builder, image-loader setup and file helpers.
 * The focus functions call one another recursively: searchFocusWithinParent scans siblings after
 * or before a starting child, canFocusWithinSubtree walks forward, canMoveFocusWithin and
 * hasFocusableDescendant walk backward, and searchFocusBeyondBounds hands back to
 * searchFocusWithinParent. Every focus scan sorts a node's child array in place before iterating,
 * so the stored child order changes as a side effect. dispatchCues relies on dispatchCueAt for
 * each whole cue interval and builds only the partial intervals around the position itself. The
 * remaining helpers are independent of each other.
 */
package app.bridge.support

import android.content.Context
import android.os.Environment
import com.appodeal.ads.ext.jsonObject
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.utils.Log
import com.appodeal.ads.v0_2
import j0.a1_2
import j0.d0_2
import j0.s0_2
import j0.x0_2
import java.io.File
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.cert.X509Certificate
import kotlinx.coroutines.flow.StateFlow
import m9.l1_2
import org.bidon.sdk.ads.Ad
import org.bidon.sdk.ads.AuctionInfo
import org.bidon.sdk.config.BidonError
import org.bidon.sdk.logs.analytic.AdValue
import org.bidon.sdk.logs.analytic.Precision
import p1.z0_2
import r9.ic_2
import r9.md
import z.a0_2
import z.b0_2

/**
 * shouldHandle returns true for every target unless a subclass overrides it, while handleMessage
 * must always be implemented.
 */
abstract class AdapterUtils {

    open fun shouldHandle(target: l1_2): Boolean {
        return true
    }

    abstract fun handleMessage(message: String)
}

/**
 * The digest covers only the certificate's encoded public key, not the whole certificate, so a
 * certificate reissued with the same key keeps the same pin string.
 */
fun X509Certificate.certificatePinHash(): String {
    return "sha256/${com.explorestack.protobuf.openrtb.a_2.r(this.publicKey.encoded).i("SHA-256").g()}"
}

/**
 * Looks among focusNode's children for a candidate after initialNode (direction 1, forward) or
 * before it (direction 2, backward), skipping children for which md.z is false. Example: children
 * A, B, C in sorted order with initialNode B: forward tries only C through canFocusWithinSubtree,
 * while backward tries only A through canMoveFocusWithin and may then offer focusNode itself. Any
 * other direction fails the check.
 */
fun searchFocusWithinParent(
    focusNode: x0.i_2,
    initialNode: x0.i_2,
    direction: Int,
    onCandidate: s1.l_2,
): Boolean {
    val focusState = focusNode.e
    check(focusState == x0.t_2.ActiveParent || focusState == x0.t_2.DeactivatedParent) {
        "This function should only be used within a parent that has focus."
    }
    val children = focusNode.d
    // Sorts the filled part of the children's backing array in place
    children.b.sortWith(androidx.viewpager.widget.a_2(16), 0, children.d)
    if (x0.b_2.a(direction, 1)) {
        var initialNodeFound = false
        for (index in 0 until children.d) {
            // The flag is set after the test on the same index, so initialNode itself is never
            // searched, and if initialNode is not among the children nothing is searched at all.
            if (initialNodeFound) {
                val child = children.b[index] as x0.i_2
                if (md.z(child) && canFocusWithinSubtree(child, onCandidate))
                    return true
            }
            if (children.b[index] == initialNode) {
                initialNodeFound = true
            }
        }
    } else {
        check(x0.b_2.a(direction, 2)) { "This function should only be used for 1-D focus search" }
        var initialNodeFound = false
        for (index in children.d - 1 downTo 0) {
            if (initialNodeFound) {
                val child = children.b[index] as x0.i_2
                if (md.z(child) && canMoveFocusWithin(child, onCandidate))
                    return true
            }
            if (children.b[index] == initialNode) {
                initialNodeFound = true
            }
        }
    }

    // Only the backward search falls back to the parent: when no sibling accepted, a parent that
    // is not DeactivatedParent and has a non-null c is offered to onCandidate, so moving backward
    // can land on the enclosing node.
    return if (!x0.b_2.a(direction, 1) && (focusNode.e != x0.t_2.DeactivatedParent) && (focusNode.c != null)) {
        onCandidate.invoke(focusNode) as Boolean
    } else {
        false
    }
}

/**
 * Emits cue groups starting at position.a: a partial group from the position up to the next event
 * time, then each later interval through dispatchCueAt, and, when position.b is true, also the
 * intervals before the position. Example, if event times are 0, 100, 200 and the index found for
 * 150 is 2: a group starting at 150 with duration 50 is sent, then later indices, then with
 * position.b index 0 (0 to 100) and a closing group starting at 100 with duration 50.
 */
fun dispatchCues(cueSource: bk.d_2, position: bk.l_2, output: gi.d_2) {
    var cueGroupAdded = false
    val eventTimeIndex: Int
    if (position.a == -9223372036854775807L) {
        eventTimeIndex = 0
    } else {
        // A result of -1 means past the last event time; if the event just before the index equals
        // the position exactly, the index steps back to it so that event is sent whole rather than
        // split.
        eventTimeIndex = cueSource.getNextEventTimeIndex(position.a).let {
            if (it == -1) cueSource.getEventTimeCount()
            else it
        }.let {
            if ((it > 0) && (cueSource.getEventTime(it - 1) == position.a)) it - 1
            else it
        }
        if ((position.a != -9223372036854775807L) &&
            (eventTimeIndex < cueSource.getEventTimeCount())
        ) {
            val cues = cueSource.getCues(position.a)
            val eventTime: Long = cueSource.getEventTime(eventTimeIndex)
            // No partial group is made unless the position lies strictly before the next event
            // time, which is never the case after the step-back above.
            if (!cues.isEmpty() && (position.a < eventTime)) {
                output.accept(bk.a_2(cues, position.a, eventTime - position.a))
                cueGroupAdded = true
            }
        }
    }

    for (i in eventTimeIndex until cueSource.getEventTimeCount()) {
        dispatchCueAt(cueSource, i, output)
    }

    if (position.b) {
        // With a partial group, the interval containing the position is left out here and replaced
        // below by the piece from its start up to the position, so no span is sent twice.
        for (i in 0 until eventTimeIndex - if (cueGroupAdded) 1 else 0) {
            dispatchCueAt(cueSource, i, output)
        }

        if (cueGroupAdded) {
            output.accept(
                bk.a_2(
                    cueSource.getCues(position.a),
                    cueSource.getEventTime(eventTimeIndex - 1),
                    position.a - cueSource.getEventTime(eventTimeIndex - 1),
                )
            )
        }
    }
}

// Reads the value as unsigned and converts it to a double
fun Int.unsignedIntToDouble(): Double = (this ushr 31 shl 30).toDouble() * 2 + (this and 0x7FFFFFFF)
  .toDouble()

// Reads the value as unsigned and converts it to a double
fun Long.unsignedLongToDouble(): Double = (this ushr 11).toDouble() * 2048 + (this and 0x7FF)
  .toDouble()

/**
 * Fills both amount fields from whichever source exists, keeping a factor of 1000 between them: an
 * AdValue with adRevenue 0.002 gives revenue 2.0 and price 0.002, and with no AdValue an ad price
 * of 2.0 gives the same pair. Precision is null when adValue or its precision is null, and
 * Undefined for any value other than Precise or Estimated. Any exception while building is logged
 * and returned as null.
 */
fun Ad.createImpressionLevelData(adValue: AdValue?, isPartialLoad: Boolean): ImpressionLevelData? =
    try {
        ImpressionLevelData(
            revenue = adValue?.let { it.adRevenue * 1000 } ?: price.toDouble(),
            price = adValue?.adRevenue ?: (price.toDouble() / 1000),
            currencyCode = adValue?.currency ?: this.currencyCode,
            precision = when (adValue?.precision) {
                Precision.Precise -> RevenuePrecision.Exact
                Precision.Estimated -> RevenuePrecision.Estimated
                null -> null
                else -> RevenuePrecision.Undefined
            },
            networkName = this.networkName,
            adUnitId = jsonObject(v0_2(this, 4)),
            isPartialLoad = isPartialLoad,
        )
    } catch (error: Exception) {
        Log.log(error)
        null
    }

/**
 * The when has no else, so it must cover every BidonError subtype and a new subtype fails to
 * compile until mapped. Both timeouts become TimeoutError, every no-bid or no-fill outcome becomes
 * NoFill, and NoAppropriateAdUnitId, AppKeyIsInvalid and IncorrectAdUnit all become
 * IncorrectAdunit.
 */
fun BidonError.toLoadingError(): LoadingError {
    return when (this) {
        is BidonError.AdFormatIsNotSupported -> LoadingError.AdTypeNotSupportedInAdapter
        is BidonError.FillTimedOut,
        is BidonError.BidTimedOut,
            -> LoadingError.TimeoutError

        is BidonError.Expired -> LoadingError.RequestVerificationFailed
        is BidonError.InternalServerSdkError -> LoadingError.ServerError
        is BidonError.NetworkError -> LoadingError.ConnectionError
        BidonError.NoAppropriateAdUnitId,
        BidonError.AppKeyIsInvalid,
            -> LoadingError.IncorrectAdunit

        is BidonError.NoBid,
        is BidonError.NoFill,
        BidonError.NoRoundResults,
        BidonError.NoAuctionResults,
            -> LoadingError.NoFill

        BidonError.AuctionInProgress,
        BidonError.AdNotReady,
        is BidonError.Unspecified,
        BidonError.NoContextFound,
        BidonError.SdkNotInitialized,
            -> LoadingError.InternalError

        BidonError.AuctionCancelled -> LoadingError.Canceled
        is BidonError.IncorrectAdUnit -> LoadingError.IncorrectAdunit
    }
}

/**
 * Returns null for any ad type outside the five listed; rewarded maps to rewarded_video rather
 * than rewarded.
 */
fun com.appodeal.ads.modules.common.internal.adtype.AdType.toName(): String? {
    return when (this) {
        com.appodeal.ads.modules.common.internal.adtype.AdType.Interstitial -> "interstitial"
        com.appodeal.ads.modules.common.internal.adtype.AdType.Rewarded -> "rewarded_video"
        com.appodeal.ads.modules.common.internal.adtype.AdType.Banner -> "banner"
        com.appodeal.ads.modules.common.internal.adtype.AdType.Mrec -> "mrec"
        com.appodeal.ads.modules.common.internal.adtype.AdType.Native -> "native"
        else -> null
    }
}

/**
 * Kotlin's toByteArray encodes the string as UTF-8, and each byte becomes two lowercase hex
 * digits, so the result is always 40 characters.
 */
fun sha1Hex(input: String): String {
    val bytes = MessageDigest.getInstance("SHA-1").digest(input.toByteArray())
    return bytes.joinToString("") { "%02x".format(it) }
}

/**
 * Keeps only scheme and host, so port, path and query are dropped and two URLs that differ only in
 * port give the same string.
 */
fun URL.originOf(): String = "$protocol://$host"

fun AuctionInfo.toJson(): String =
    jsonObject(com.appodeal.ads.adapters.bidon.ext.b_2(this, 0)).toString()

fun reportErrorMessage(
    reporter: com.moloco.sdk.internal.error.b_2,
    estimationEngineMessage: String,
) {
    reporter.a(
        estimationEngineMessage,
        com.moloco.sdk.internal.error.a_2(null),
    )
}

/**
 * Chooses content from adState: when adState.a() is true the non-skippable content is used, when
 * false the skippable one, and a null adState draws nothing. isVastEndCard is true only for a w_2
 * state that is neither u_2 nor v_2, and it is passed to h_2 together with the view model and the
 * chosen content.
 */
fun renderVastAd(
    adViewModel: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.z_2,
    adState: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.y_2?,
    skippableContent: Function10<*, *, *, *, *, *, *, *, *, *, *>,
    nonSkippableContent: Function10<*, *, *, *, *, *, *, *, *, *, *>,
    composer: j0.j,
    changed: Int
) {
    val modifier = z.m_2.a
    val composerImpl = composer as j0.w_2

    composerImpl.S(1217166503)
    // Each parameter owns its own slot of bits in changed; only slots the caller left at zero are
    // filled from composerImpl.e, so information already supplied by the caller is kept.
    var dirty = if ((changed and 0x6) == 0) (if (composerImpl.e(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.e(adViewModel)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.e(adState)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.e(skippableContent)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.e(nonSkippableContent)) 16384 else 8192)
    }
    // When the masked slots equal the tested pattern and composerImpl.w() is true, the body is
    // bypassed and only composerImpl.L() runs.
    if ((dirty and 0x2493) == 9362 && composerImpl.w()) {
        composerImpl.L()
    } else {
        val content = when (adState?.a()) {
            true -> nonSkippableContent
            false -> skippableContent
            null -> null
        }
        val isMraidEndCard =
            adState is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.u_2
        val isVastEndCard = !isMraidEndCard &&
            adState !is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.v_2 &&
            adState is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2
        if (content != null) {
            val composableContent = ic_2.r(
                composerImpl,
                504986716,
                com.moloco.sdk.internal.h_2(adViewModel, content, isVastEndCard)
            )
            // All three matching branches invoke the same composableContent, each between its own
            // composerImpl.R constant and composerImpl.p(false); a state of none of these types
            // gets only an empty R and p pair.
            if (isMraidEndCard) {
                composerImpl.R(-1024214432)
                composableContent.invoke(composerImpl, 6)
                composerImpl.p(false)
            } else if (adState is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.v_2) {
                composerImpl.R(-1024212640)
                composableContent.invoke(composerImpl, 6)
                composerImpl.p(false)
            } else if (adState is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2) {
                composerImpl.R(-1024210752)
                composableContent.invoke(composerImpl, 6)
                composerImpl.p(false)
            } else {
                composerImpl.R(-1685727487)
                composerImpl.p(false)
            }
        }
    }
    // Whether or not the body ran, a scope returned by composerImpl.r() receives a k_2 holding the
    // same arguments and the original changed value, so it can call this function again with
    // identical inputs.
    val scope = composerImpl.r()
    if (scope != null) {
        scope.d = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.k_2(
            adViewModel,
            adState,
            skippableContent,
            nonSkippableContent,
            changed,
            0
        )
    }
}

/**
 * Reads flow through fb.i_2.n, keeps a remembered counter that starts at 0 and an effect from p_2
 * that sees both, then hands vastContent the modifier, two flags from the current state, the
 * callbacks, flag, the counter and a progress value. progress is the a field of a d_2 state and 0
 * for any other state; isCState is true only for c_2 and isNotEState is false only for e_2.
 */
fun collectFlowState(
    flow: StateFlow<*>,
    onCollectActivityError: Function0<*>,
    trackVastEvent: Function1<*, *>,
    vastContent: Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, *>,
    flag: Boolean,
    composer: j0.j,
    changed: Int
) {
    val modifier = z.m_2.a
    val composerImpl = composer as j0.w_2

    composerImpl.S(12332512)
    var dirty = if ((changed and 0x6) == 0) (if (composerImpl.e(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.e(flow)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.e(onCollectActivityError)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.e(trackVastEvent)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.e(vastContent)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composerImpl.f(flag)) 131072 else 65536)
    }
    if ((dirty and 0x12493) == 74898 && composerImpl.w()) {
        composerImpl.L()
    } else {
        val flowState = fb.i_2.n(flow, composerImpl)

        composerImpl.R(-2101091474)
        // The stored value is compared with j0.i_2.a, and only on that match is a new counter
        // created and stored through c0, so later calls reuse the same counter.
        var rememberedCount: Any? = composerImpl.y()
        val empty = j0.i_2.a
        if (rememberedCount == empty) {
            rememberedCount = d0_2.A(0, x0_2.f)
            composerImpl.c0(rememberedCount)
        }
        val countState = rememberedCount as a1_2
        composerImpl.p(false)

        composerImpl.R(-2101089382)
        // Uses or rather than ||, so composerImpl.e runs for both states and neither check is
        // skipped; the effect is rebuilt when either reports a change or nothing was stored yet.
        val statesChanged = composerImpl.e(flowState) or composerImpl.e(countState)
        var rememberedEffect: Any? = composerImpl.y()
        if (statesChanged || rememberedEffect == empty) {
            rememberedEffect = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p_2(flowState, countState, null)
            composerImpl.c0(rememberedEffect)
        }
        val effect = rememberedEffect as Function2<*, *, *>
        composerImpl.p(false)
        d0_2.d(composerImpl, Unit, effect)

        val count = (countState.value as Number).toInt()
        val renderState = flowState.value as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.f_2
        val progress =
            (renderState as? com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.d_2)?.a ?: 0
        val isCState = renderState is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.c_2
        val isNotEState = renderState !is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.e_2
        val shifted = dirty shl 3
        // The last argument repacks dirty: slots are shifted left by 3 or 12 bits and masked so
        // each slot of this function's parameters moves to the position of the matching
        // vastContent argument.
        vastContent.invoke(
            modifier,
            isCState,
            isNotEState,
            onCollectActivityError,
            trackVastEvent,
            flag,
            uo.y_2(count),
            uo.y_2(progress),
            composerImpl,
            (shifted and 0x1c00) or (dirty and 0xe) or (0xe000 and shifted) or (0x70000 and dirty) or
                ((dirty shl 12) and 0xe000000)
        )
    }

    val scope = composerImpl.r()
    if (scope != null) {
        scope.d = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.l_2(
            flow,
            onCollectActivityError,
            trackVastEvent,
            vastContent,
            flag,
            changed
        )
    }
}

fun zn.c_2.applyDelay(value: Long) {
    wn.j1_2.b(this, com.moloco.sdk.acm.http.e_2(value, 1))
}

/**
 * Backward search inside node, chosen by the ordinal of node.e. Ordinals 0, 2 and 3 try
 * descendants from last to first; ordinal 5 tries descendants and only then node itself, so inner
 * nodes come before their container. Ordinals 1 and 4 require a focused child f and continue from
 * it.
 */
fun canMoveFocusWithin(node: x0.i_2, onCandidate: s1.l_2): Boolean =
    when (node.e.ordinal) {
        0, 2, 3 -> hasFocusableDescendant(node, onCandidate)
        4, 1 -> {
            val focusedChild = node.f
            check(focusedChild != null) { "ActiveParent must have a focusedChild" }
            // A focused child with ordinal 1 is searched inside and then offered itself; ordinal 4
            // is searched inside and then its earlier siblings; ordinals 0 and 2 go straight to
            // earlier siblings; 3 and 5 are rejected.
            when (focusedChild.e.ordinal) {
                0, 2 -> searchFocusBeyondBounds(node, focusedChild, 2, onCandidate)
                1 -> canMoveFocusWithin(focusedChild, onCandidate) || onCandidate.invoke(focusedChild) as Boolean
                4 -> canMoveFocusWithin(
                  focusedChild,
                  onCandidate
                ) || searchFocusBeyondBounds(
                  node,
                  focusedChild,
                  2,
                  onCandidate
                )

                3, 5 -> throw IllegalStateException("ActiveParent must have a focusedChild")
                else -> throw uo.m_2(0)
            }
        }

        5 -> hasFocusableDescendant(node, onCandidate) || onCandidate.invoke(node) as Boolean
        else -> throw uo.m_2(0)
    }

fun <T> buildCharTree(from: List<T>, length: (T) -> Int, charAt: (T, Int) -> Char): com.explorestack.protobuf.openrtb.b_2<T> {
    val longest = from.maxByOrNull(length)
        ?: throw NoSuchElementException("Unable to build char tree from an empty list")
    val longestLength = length(longest)
    require(from.all { length(it) != 0 }) { "There should be no empty entries" }
    val resultList = ArrayList<go.a_2<T>>()
    populateCharTreeNode(resultList, from, longestLength, 0, length, charAt)
    resultList.trimToSize()
    return com.explorestack.protobuf.openrtb.b_2(go.a_2('\u0000', emptyList<T>(), resultList))
}

fun <T> populateCharTreeNode(
    resultList: ArrayList<go.a_2<T>>,
    list: List<T>,
    longestLength: Int,
    index: Int,
    length: (T) -> Int,
    charAt: (T, Int) -> Char,
) {
    // Example with strings a, ab, b at index 0: groups 'a' with [a, ab] and 'b' with [b]; under
    // 'a', a ends at depth 1 and ab recurses into a 'b' node holding ab. groupBy keeps first-seen
    // order, so sibling nodes follow input order.
    val groupedByChar = list.groupBy { charAt(it, index) }
    groupedByChar.forEach { (char, nextList) ->
        val deeper = index + 1
        val deeperNodes = ArrayList<go.a_2<T>>()
        // Only entries longer than the next depth recurse, which ends the recursion because
        // grouping an empty list adds no nodes.
        val greaterDepthList = nextList.filter { length(it) > deeper }
        populateCharTreeNode(
          deeperNodes,
          greaterDepthList,
          longestLength,
          deeper,
          length,
          charAt
        )
        deeperNodes.trimToSize()
        val atDepth = nextList.filter { length(it) == deeper }
        resultList.add(go.a_2(char, atDepth, deeperNodes))
    }
}

/**
 * Returns null when no charset parameter is present or when the name is malformed or unsupported,
 * since Charset.forName's exceptions for both cases extend IllegalArgumentException.
 */
fun eo.h_2.getCharset(): Charset? {
    val charsetName = this.v("charset")
    return try {
        charsetName?.let(Charset::forName)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Example: a 100x50 source into a 200x200 target gives ratios 2.0 and 4.0; case 1 returns the
 * larger, 4.0, so the source covers the target, and case 2 the smaller, 2.0, so it fits inside. A
 * zero source side yields an infinite or NaN ratio rather than an exception, because the division
 * is in Double.
 */
fun computeContentScale(
    srcWidth: Int,
    srcHeight: Int,
    dstWidth: Int,
    dstHeight: Int,
    scale: Int,
): Double {
    val widthPercent = dstWidth / srcWidth.toDouble()
    val heightPercent = dstHeight / srcHeight.toDouble()
    return when (q8.g_2.`$EnumSwitchMapping$0`[s0_2.f(scale)]) {
        1 -> Math.max(widthPercent, heightPercent)
        2 -> Math.min(widthPercent, heightPercent)
        else -> throw uo.m_2(0)
    }
}

/**
 * The three builder fields are set before the constructor call reads them back through casts, so
 * those casts depend on this order; both o8.d_2 values share this builder and differ only in their
 * second argument, and the registry starts with five empty lists.
 */
fun createImageLoader(context: Context): o8.k_2 {
    val builder = en.a_2()
    // The application context is stored rather than the passed one, so the loader does not keep an
    // Activity alive.
    builder.b = context.applicationContext
    builder.c = b9.d_2.a
    builder.d = b9.h_2()
    val builderLazy0 = uo.k_2.b(o8.d_2(builder, 0))
    val builderLazy1 = uo.k_2.b(o8.d_2(builder, 1))
    val defaultLazy = uo.k_2.b(o8.e_2.f)
    val registry = o8.b_2(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
    return o8.k_2(
        builder.b as Context,
        builder.c as y8.b_2,
        builderLazy0,
        builderLazy1,
        defaultLazy,
        registry,
        builder.d as b9.h_2
    )
}

/**
 * Points at the package's files folder under the external storage root without creating it; any
 * exception yields null instead of propagating.
 */
fun getAppExternalDir(context: Context): File? = runCatching {
    Environment.getExternalStorageDirectory()?.let { storage ->
        File(storage, "/Android/data/${context.packageName}/files")
    }
}.getOrNull()

/**
 * A null or missing file counts as deleted and returns true. Children are deleted first with their
 * results ignored, so the outcome is only this file's own delete(), which fails for a directory
 * that still has content; any thrown exception gives false.
 */
fun File?.deleteRecursively(): Boolean {
    if (this == null) return true
    if (!this.existsSafety()) return true

    return runCatching {
        if (isDirectory) {
            listFiles()?.forEach { it.deleteRecursively() }
        }
        delete()
    }.getOrDefault(false)
}

/**
 * Any exception from exists(), such as a SecurityException, is reported as not existing.
 */
fun File.existsSafety(): Boolean = runCatching { exists() }.getOrDefault(false)

/**
 * Forward counterpart of canMoveFocusWithin: ordinals 0, 2 and 3 try children first to last,
 * ordinals 1 and 4 continue inside the focused child and then its later siblings, and ordinal 5
 * offers node itself without looking at its children, so in this direction a container is offered
 * before anything inside it.
 */
fun canFocusWithinSubtree(node: x0.i_2, onCandidate: s1.l_2): Boolean {
    return when (node.e.ordinal) {
        0, 2, 3 -> {
            val children = node.d
            children.b.sortWith(androidx.viewpager.widget.a_2(16), 0, children.d)
            val size = children.d
            val content = children.b
            for (index in 0 until size) {
                val child = content[index] as x0.i_2
                if (md.z(child) && canFocusWithinSubtree(child, onCandidate)) {
                    return true
                }
            }
            false
        }

        4, 1 -> {
            val focusedChild = node.f
            check(focusedChild != null) { "ActiveParent must have a focusedChild" }
            canFocusWithinSubtree(
                focusedChild,
                onCandidate
            ) || searchFocusBeyondBounds(
              node,
              focusedChild,
              1,
              onCandidate
            )
        }

        5 -> onCandidate.invoke(node) as Boolean

        else -> throw uo.m_2(0)
    }
}

fun searchFocusBeyondBounds(
    node: x0.i_2,
    candidate: x0.i_2,
    direction: Int,
    onCandidate: s1.l_2,
): Boolean {
    // The result comes only from searching candidate's siblings within node; when that finds
    // nothing the answer is false.
    if (searchFocusWithinParent(node, candidate, direction, onCandidate)) {
        return true
    }
    // The beyond-bounds search block is built, but no search is run with it
    x0.u_2(node, candidate, direction, onCandidate, 0)
    return false
}

/**
 * Sorts node's children in place like the other focus scans, then tries them from last to first
 * through canMoveFocusWithin, so the last eligible child that accepts wins.
 */
fun hasFocusableDescendant(node: x0.i_2, onCandidate: s1.l_2): Boolean {
    val children = node.d
    children.b.sortWith(androidx.viewpager.widget.a_2(16), 0, children.d)
    val content = children.b
    for (index in children.d - 1 downTo 0) {
        val child = content[index] as x0.i_2
        if (md.z(child) && canMoveFocusWithin(child, onCandidate)) {
            return true
        }
    }
    return false
}

/**
 * Sends the cues at one event time with the gap to the next event time as duration; empty cues or
 * a non-positive gap send nothing. Non-empty cues at the last index have no following time and
 * throw IllegalStateException.
 */
fun dispatchCueAt(cueSource: bk.d_2, index: Int, output: gi.d_2) {
    val eventTime = cueSource.getEventTime(index)
    val cues = cueSource.getCues(eventTime)
    if (!cues.isEmpty()) {
        val durationUs = if (index != cueSource.getEventTimeCount() - 1) {
            cueSource.getEventTime(index + 1) - cueSource.getEventTime(index)
        } else {
            throw IllegalStateException()
        }

        if (durationUs > 0) {
            output.accept(bk.a_2(cues, eventTime, durationUs))
        }
    }
}

fun u0.n_2.applyPadding(paddingValues: a0_2): u0.n_2 =
    this.E(b0_2(paddingValues, z0_2.a))

/**
 * Applies the same padding value to all four sides.
 */
fun u0.n_2.applyUniformPadding(padding: Float): u0.n_2 =
    this.E(z.z_2(
      padding,
      padding,
      padding,
      padding,
      z0_2.a
    ))
