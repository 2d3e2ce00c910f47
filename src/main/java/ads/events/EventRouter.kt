/*
 * EventRouter keeps three untyped fields, target, source and sink, and each constructor fills them
 * with different objects, such as a cipher setup, an SVG document, media track outputs, work
 * constraint controllers or ad view routers. Each method casts these fields to the types its own
 * constructor stored, so a method only works on an instance built by the matching constructor or
 * set up by d() or f(). The media paths run in order: d() or f() binds a timestamp adjuster and a
 * track output, and then a() or b() writes each payload as one timed sample. The SVG paths read
 * the document in target, use sink as an id lookup cache, and turn sizes into pixels at 96 per
 * inch. The work constraint paths lock on the object in sink while they walk the controller array
 * in source.
 */
package ads.events

import android.content.ClipDescription
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Picture
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View

import di.d0_2

import dm.e_2

import ej.h0

import fm.j
import fm.k_2

import gi.w_2
import gi.x_2

import h3.f_2

import i5.b0_2
import i5.n_2
import i5.v_2

import io.bidmachine.TrackEventType
import io.bidmachine.UserAgentManager
import io.bidmachine.x0_2
import io.flutter.embedding.engine.FlutterJNI

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.HashMap
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import jl.m_2
import jl.o_2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import l4.l_2

import lk.c0_2

import lm.h_2

import m9.a1_2
import m9.a2_2
import m9.e0_2
import m9.j2_2
import m9.r_2
import m9.s0_2
import m9.s_2
import m9.t0_2
import m9.w0_2
import m9.x1_2
import m9.y0_2
import m9.z1_2

import o1.z_2

import o6.q_2

import r0.d_2

import r9.k2_2
import r9.qg

import t4.t_2

import ul.c_2

import yk.i_2

import yl.g_2

/**
 * The class implements many callback interfaces. Which overrides are meaningful depends on what
 * the constructor put in the three fields.
 */
open class EventRouter : n_2, f_2, ih.b_2, e_2, c0_2, fm.b_2, h_2, m8.a_2, w0.a_2, q_2 {
    /**
     * Depending on the constructor, this holds an application Context, a Cipher, a format list, an
     * extractor output, a media format, a callback, an SVG document or a coroutine scope. Methods
     * cast it without checking.
     */
    @JvmField
    var target: Any? = null

    /**
     * Holds the second collaborator: a SecureRandom, a Uri, a parser, a track output array, a
     * controller array, a timestamp adjuster or a dispatcher holder, depending on the constructor
     * or on d()/f().
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the third collaborator: a key, a callback, a SparseArray cache, a lock object, a track
     * output or an id-to-router map. Several methods synchronize on it or write samples to it.
     */
    @JvmField
    var sink: Any? = null

    constructor(target: Any?, source: Any?, sink: Any?) {
        this.target = target
        this.source = source
        this.sink = sink
    }

    /**
     * Used by execute(), which reads the Uri's query parameters and later opens the fallback with
     * the stored application context.
     */
    constructor(context: Context, baseUri: Uri, callback: fm.d_2?) {
        this.source = baseUri
        this.sink = callback
        this.target = context.applicationContext
    }

    /**
     * Loads the AES key stored under getKeyPreferenceName() and unwraps it with keyCipher.U. If no
     * key is stored or unwrapping throws, it creates a new key, wraps it with the public key of
     * the keyCipher.c alias in AndroidKeyStore, and saves it under the same name, replacing the
     * old entry.
     */
    @Throws(Exception::class)
    constructor(context: Context, keyCipher: io.flutter.plugin.editing.g_2) {
        this.source = SecureRandom()
        val keyName = getKeyPreferenceName()
        val preferences: SharedPreferences =
            context.getSharedPreferences("FlutterSecureKeyStorage", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val wrappedKey = preferences.getString(keyName, null)
        // The cipher is set before the early return, so encryptWithIv finds it on both the
        // stored-key path and the new-key path.
        this.target = createCipher()
        if (wrappedKey != null) {
            try {
                // The stored text is decoded with Base64.DEFAULT, the same flags used when the key
                // was saved at the end of this constructor.
                this.sink = keyCipher.U(Base64.decode(wrappedKey, Base64.DEFAULT))
                return
            } catch (e: Exception) {
                // A failed unwrap is only logged, and control falls through to creating a new key.
                Log.e("StorageCipher18Impl", "unwrap key failed", e)
            }
        }

        // No usable stored key: create a new AES key and store it wrapped with the key store's public key.
        val keyBytes = ByteArray(16)
        (this.source as SecureRandom).nextBytes(keyBytes)
        // Sixteen random bytes give a 128-bit AES key.
        val secretKey = SecretKeySpec(keyBytes, "AES")
        this.sink = secretKey
        // The AndroidKeyStore instance must be loaded, here with null parameters, before
        // getCertificate can be called.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // If the alias has no certificate or public key, the constructor throws before anything is
        // written, so no new key is stored.
        val alias = keyCipher.c as String
        val certificate: Certificate = keyStore.getCertificate(alias)
            ?: throw Exception("No certificate found under alias: $alias")
        val publicKey: PublicKey = certificate.publicKey
            ?: throw Exception("No key found under alias: $alias")
        val cipher = keyCipher.M()
        // The key is wrapped with the public key, using the algorithm parameters from
        // keyCipher.L().
        cipher.init(Cipher.WRAP_MODE, publicKey, keyCipher.L())
        editor.putString(keyName, Base64.encodeToString(cipher.wrap(secretKey), Base64.DEFAULT))
        // apply() writes the preferences in the background, but the in-memory preferences already
        // show the new value.
        editor.apply()
    }

    /**
     * source starts as an array of nulls with one slot per format. initClosedCaptionTracks later
     * fills slot i with the track built for format i.
     */
    constructor(formats: List<*>) {
        this.target = formats
        this.source = arrayOfNulls<h0>(formats.size)
        this.sink = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.l_2(
            lc.a_2(this, 4),
        )
    }

    /**
     * track() uses the SparseArray to cache one wrapped output per id for type 3 tracks. All other
     * types go straight to output.
     */
    constructor(output: n_2, parser: f6.h_2) {
        this.target = output
        this.source = parser
        this.sink = SparseArray<f6.l_2>()
    }

    /**
     * Variant 24 builds an androidx media3 format that a() and d() expect. Any other variant
     * builds a bidmachine format with container type video/mp2t that b() and f() expect.
     */
    constructor(mimeType: String, variant: Int) {
        when (variant) {
            24 -> {
                val builder = i4.m_2()
                builder.l = i4.x_2.l(mimeType)
                this.target = androidx.media3.common.b_2(builder)
            }
            else -> {
                val builder = di.m_2()
                builder.l = d0_2.p("video/mp2t")
                builder.m = d0_2.p(mimeType)
                this.target = io.bidmachine.media3.common.b_2(builder)
            }
        }
    }

    /**
     * Builds seven constraint controllers. Four of them share networkStateTracker.
     */
    constructor(trackers: j8.m_2, callback: f8.b_2) {
        val batteryChargingTracker = trackers.c as h8.e_2
        val batteryChargingController = g8.a_2(batteryChargingTracker, 0)
        val batteryNotLowTracker = trackers.d as h8.a_2
        val batteryNotLowController = g8.a_2(batteryNotLowTracker, 1)
        val storageNotLowTracker = trackers.f as h8.e_2
        val storageNotLowController = g8.a_2(storageNotLowTracker, 4)
        val networkStateTracker = trackers.e as h8.e_2
        val networkConnectedController = g8.a_2(networkStateTracker, 2)
        val networkUnmeteredController = g8.a_2(networkStateTracker, 3)
        val networkNotRoamingController = g8.d_2(networkStateTracker)
        val controllers: Array<g8.b_2> = arrayOf(
            batteryChargingController,
            batteryNotLowController,
            storageNotLowController,
            networkConnectedController,
            networkUnmeteredController,
            networkNotRoamingController,
            g8.c_2(networkStateTracker),
        )
        // A new plain object in sink serves only as the monitor for the synchronized blocks below.
        this.target = callback
        this.source = controllers
        this.sink = Any()
    }

    /**
     * Leaves all three fields null. A method that casts one of them with a non-null cast fails
     * until the field is set, as d() and f() do for source and sink.
     */
    constructor()

    /**
     * Runs three passes under the sink lock: detach every controller that has a callback, let each
     * controller take in the new work specs through c(), then attach this router again. Because
     * every controller is updated before any callback is restored, a callback cannot run against a
     * controller that still holds the old specs.
     */
    fun onWorkConstraintsChanged(workSpecs: Iterable<*>) {
        synchronized(this.sink!!) {
            for (controller in this.source as Array<g8.b_2>) {
                // Only controllers that currently have a callback are reset. Each gets d(null,
                // ...) with its current value.
                if (controller.e != null) {
                    controller.e = null
                    controller.d(null, controller.d)
                }
            }

            for (controller in this.source as Array<g8.b_2>) {
                controller.c(workSpecs)
            }

            for (controller in this.source as Array<g8.b_2>) {
                // Uses an identity check, so controllers already pointing at this router are not
                // notified a second time.
                if (controller.e !== this) {
                    controller.e = this
                    controller.d(this, controller.d)
                }
            }
        }
    }

    /**
     * Under the lock, empties each controller's non-empty b list and then calls
     * controller.a.b(controller). Controllers whose list is already empty are left alone.
     */
    fun clearWorkConstraints() {
        synchronized(this.sink!!) {
            for (controller in this.source as Array<g8.b_2>) {
                val matchingWorkSpecs = controller.b
                if (!matchingWorkSpecs.isEmpty()) {
                    matchingWorkSpecs.clear()
                    controller.a.b(controller)
                }
            }
        }
    }

    /**
     * Returns false as soon as one controller has a non-null value d, b(d) is true, and its c set
     * contains the id. The first such controller found is logged. For example, an id that is in no
     * controller's c set gives true whatever the values are.
     */
    fun areAllConstraintsMet(workSpecId: String): Boolean {
        synchronized(this.sink!!) {
            val controllers = this.source as Array<g8.b_2>
            var blockingController: g8.b_2? = null
            for (controller in controllers) {
                val currentValue = controller.d
                // A controller with no current value never blocks.
                if (currentValue != null && controller.b(currentValue) && controller.c.contains(workSpecId)) {
                    blockingController = controller
                    break
                }
            }

            if (blockingController != null) {
                androidx.work.t_2.d()
                    .a(f8.c_2.a, "Work $workSpecId constrained by ${blockingController.javaClass.simpleName}")
            }
            return blockingController == null
        }
    }

    companion object {
        @JvmField
        var instance: EventRouter? = null

        /**
         * Clears the parser's fields and makes sure the stream supports mark, unzipping it first
         * if it is gzip. It then parses and always closes the stream. Returns whatever document
         * the parser left in parser.a.
         */
        @JvmStatic
        @Throws(a2_2::class)
        fun parseSvgStream(stream: InputStream): EventRouter? {
            val parser = j2_2()
            parser.a = null
            parser.b = null
            parser.c = false
            parser.e = false
            parser.f = null
            parser.g = null
            parser.h = false
            parser.i = null
            var istream: InputStream = stream
            if (!istream.markSupported()) {
                istream = BufferedInputStream(istream)
            }

            try {
                istream.mark(3)
                // Reads two bytes, the first as the low byte. A gzip stream starts with 0x1f then
                // 0x8b, so 0x1f + (0x8b shl 8) equals GZIPInputStream.GZIP_MAGIC. At end of stream
                // read() returns -1, so the sum cannot match.
                val magic: Int = istream.read() + (istream.read() shl 8)
                // Rewinds to the mark so the parser or the gzip reader sees the first bytes again.
                istream.reset()
                if (magic == GZIPInputStream.GZIP_MAGIC) {
                    istream = BufferedInputStream(GZIPInputStream(istream))
                }
            } catch (ignored: IOException) {
            }

            try {
                istream.mark(4096)
                parser.B(istream)
            } finally {
                try {
                    istream.close()
                } catch (ignored: IOException) {
                    Log.e("SVGParser", "Exception thrown closing input stream")
                }
            }

            // parser.a was cleared above, so this is null unless the parser assigned a document.
            return parser.a
        }

        /**
         * Searches depth first in document order, root first, and returns the first element whose
         * c equals id. It only descends into a child that is both y0_2 and w0_2, so a w0_2 child
         * that is not y0_2 is never searched. The root cast needs container to be a y0_2.
         */
        @JvmStatic
        fun findElementById(
            container: w0_2,
            id: String,
        ): y0_2? {
            if (id == (container as y0_2).c) {
                return container
            } else {
                for (node in container.getChildren() as List<a1_2>) {
                    if (node is y0_2) {
                        if (id == node.c) {
                            return node
                        } else if (node is w0_2) {
                            val found = findElementById(node, id)
                            if (found != null) {
                                return found
                            }
                        }
                    }
                }

                return null
            }
        }

        /**
         * Suspends the caller while the m_2 block runs on the dispatcher taken from the source
         * holder's f, and returns the block's result.
         */
        @JvmStatic
        suspend fun runOnMainDispatcher(router: EventRouter, adElement: zk.a_2): Any? {
            return withContext(
                (router.source as i_2).f.value as CoroutineDispatcher,
                m_2(adElement, null) as suspend CoroutineScope.() -> Any?,
            )
        }
    }

    /**
     * Starts the tracking coroutine on the target scope with dispatcher c() and returns at once
     * without waiting. The boolean passed to o_2 is always false here.
     */
    fun trackEvent(
        adElement: zk.a_2,
        eventType: g_2,
        primaryCallback: kl.h_2? = null,
        secondaryCallback: kl.h_2? = null,
    ) {
        val dispatcher = (this.source as i_2).c()
        (this.target as c_2).launch(
            dispatcher,
            block = o_2(this, adElement, eventType, false, primaryCallback, secondaryCallback, null)
                as suspend CoroutineScope.() -> Unit,
        )
    }

    /**
     * A fixed preference name. The key constructor reads and writes the wrapped key under it.
     */
    fun getKeyPreferenceName(): String {
        return "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK"
    }

    /**
     * Returns a new Cipher on each call. The key constructor keeps one in target and encryptWithIv
     * reuses it.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun createCipher(): Cipher {
        return Cipher.getInstance("AES/CBC/PKCS7Padding")
    }

    // Returns the document size in pixels, or a box of -1 values when it cannot be resolved.
    fun getDocumentBounds(): s_2 {
        val doc = this.target as t0_2
        val width: e0_2? = doc.r
        val height: e0_2? = doc.s
        if (width != null && !width.j()) {
            val widthUnit = width.c
            // A width with unit code 9, 2 or 3, or one where j() is true, gives the -1 box. The
            // same test applies to height below.
            if (widthUnit != 9 && widthUnit != 2 && widthUnit != 3) {
                val widthPx = width.a(96.0f)
                val heightPx: Float
                if (height != null) {
                    val heightUnit = height.c
                    if (height.j() || heightUnit == 9 || heightUnit == 2 || heightUnit == 3) {
                        return s_2(-1.0f, -1.0f, -1.0f, -1.0f, 0)
                    }
                    heightPx = height.a(96.0f)
                } else {
                    val viewBox: s_2? = doc.o
                    // Without a height, the viewBox ratio sets the height. For example, width 200
                    // px with viewBox 100 by 50 gives 50 * 200 / 100 = 100. Without a viewBox, the
                    // box is square.
                    heightPx = if (viewBox != null) viewBox.e * widthPx / viewBox.d else widthPx
                }
                return s_2(0.0f, 0.0f, widthPx, heightPx, 0)
            }
        }
        return s_2(-1.0f, -1.0f, -1.0f, -1.0f, 0)
    }

    /**
     * Sixteen bytes equals the AES block size, which CBC mode needs for its IV.
     */
    fun getIvLength(): Int = 16

    fun createIvSpec(iv: ByteArray): AlgorithmParameterSpec = IvParameterSpec(iv)

    /**
     * Copies the child's two behaviors and current size into the shared measure object in source,
     * runs solver.b on it, and writes the measured size, baseline flag and baseline back to the
     * child. Returns measure.i, which this method first sets to false.
     */
    fun layoutChild(
        axis1: Int,
        child: l2.e_2,
        solver: o2.f_2,
    ): Boolean {
        val behaviors = child.p0
        val measure = this.source as m2.b_2
        measure.a = behaviors[0]
        measure.b = behaviors[1]
        measure.c = child.q()
        measure.d = child.k()
        measure.i = false
        measure.j = axis1
        val horizontalMatchConstraints = measure.a == 3
        val verticalMatchConstraints = measure.b == 3
        val horizontalUseRatio = horizontalMatchConstraints && child.W > 0.0f
        val verticalUseRatio = verticalMatchConstraints && child.W > 0.0f
        val resolvedDefaults = child.t
        // The change to 1 only applies to measure's copy. child.p0 itself is left as it was.
        if (horizontalUseRatio && resolvedDefaults[0] == 4) {
            measure.a = 1
        }
        if (verticalUseRatio && resolvedDefaults[1] == 4) {
            measure.b = 1
        }
        solver.b(child, measure)
        child.O(measure.e)
        child.L(measure.f)
        child.E = measure.h
        child.I(measure.g)
        // j is reset to 0 so the shared measure object does not carry this call's axis into the
        // next use.
        measure.j = 0
        return measure.i
    }

    /**
     * Chooses the picture size in this order: width and height when neither has unit 9, then width
     * with the viewBox ratio, then height with the viewBox ratio, and otherwise 512 by 512. Each
     * size is rounded up. For example, width 100.4 px with viewBox 300 by 150 gives a height of
     * 50.2, and a 101 by 51 picture.
     */
    fun buildPicture(): Picture {
        val doc: t0_2 = this.target as t0_2
        val viewBox: s_2? = doc.o
        val width: e0_2? = doc.r
        // If height has unit 9 even though width is usable, this falls through to the viewBox
        // branches below.
        if (width != null && width.c != 9) {
            val height: e0_2? = doc.s
            if (height != null && height.c != 9) {
                val widthPx = width.a(96.0f)
                val heightPx = height.a(96.0f)
                return renderPicture(
                    Math.ceil(widthPx.toDouble()).toInt(),
                    Math.ceil(heightPx.toDouble()).toInt(),
                )
            }
        }

        val picture: Picture
        if (width != null && viewBox != null) {
            val widthPx = width.a(96.0f)
            val heightPx = viewBox.e * widthPx / viewBox.d
            picture = renderPicture(
                Math.ceil(widthPx.toDouble()).toInt(),
                Math.ceil(heightPx.toDouble()).toInt(),
            )
        } else {
            val height: e0_2? = doc.s
            if (height != null && viewBox != null) {
                val heightPx = height.a(96.0f)
                picture = renderPicture(
                    Math.ceil((viewBox.d * heightPx / viewBox.e).toDouble()).toInt(),
                    Math.ceil(heightPx.toDouble()).toInt(),
                )
            } else {
                picture = renderPicture(512, 512)
            }
        }
        return picture
    }

    /**
     * Records the document into a new Picture of the given size. It sets up a renderer with fresh
     * state and stacks, resolves the document's own width and height against the requested size,
     * and draws through G between P and O. endRecording runs on both paths, so a null document
     * gives an empty picture of the requested size.
     */
    fun renderPicture(
        width: Int,
        height: Int,
    ): Picture {
        val picture = Picture()
        val canvas: Canvas = picture.beginRecording(width, height)
        val dstRect = s_2(0.0f, 0.0f, width.toFloat(), height.toFloat(), 0)
        val renderer = z1_2()
        renderer.a = canvas
        renderer.b = 96.0f
        renderer.c = this
        val doc = this.target as t0_2?
        if (doc == null) {
            Log.w("SVGAndroidRenderer", "Nothing to render. Document is empty.")
        } else {
            val viewBox: s_2? = doc.o
            val aspectRatio: r_2? = doc.n
            renderer.d = x1_2()
            renderer.e = Stack()
            // The state starts from s0_2.a(). A copy is pushed on the state stack after f and h
            // are cleared, so later pops go back to this base state.
            renderer.S(renderer.d, s0_2.a())
            val state = renderer.d
            state.f = null
            state.h = false
            renderer.e.push(x1_2(state))
            renderer.g = Stack()
            renderer.f = Stack()
            val documentFlag: Boolean? = doc.d
            if (documentFlag != null) {
                renderer.d.h = documentFlag
            }
            renderer.P()
            // The source rectangle starts as the target size. A document width or height replaces
            // its side, worked out by c() with the requested size as the base.
            val srcRect = s_2(dstRect)
            val documentWidth: e0_2? = doc.r
            if (documentWidth != null) {
                srcRect.d = documentWidth.c(renderer, srcRect.d)
            }

            val documentHeight: e0_2? = doc.s
            if (documentHeight != null) {
                srcRect.e = documentHeight.c(renderer, srcRect.e)
            }

            renderer.G(doc, srcRect, viewBox, aspectRatio)
            renderer.O()
        }

        picture.endRecording()
        return picture
    }

    override val density: g2.b_2
        get() = this.target as g2.b_2

    /**
     * Reads the layout direction through the owner object kept in source.
     */
    override val layoutDirection: g2.i_2
        get() = (this.source as o1.f_2).b.f.q

    override fun getDescription(): ClipDescription? = this.source as ClipDescription?

    fun findElementByReference(id: String?): y0_2? {
        var id = id ?: return null
        if (id.startsWith("\"") && id.endsWith("\"")) {
            id = id.substring(1, id.length - 1).replace("\\\"", "\"")
        } else if (id.startsWith("'") && id.endsWith("'")) {
            id = id.substring(1, id.length - 1).replace("\\'", "'")
        }

        id = id.replace("\\\n", "").replace("\\A", "\n")
        if (id.length > 1 && id.startsWith("#")) {
            id = id.substring(1)
            if (id.isEmpty()) {
                return null
            } else if (id == ((this.target as t0_2).c)) {
                return this.target as t0_2
            } else if (!(this.sink as HashMap<String?, y0_2?>).containsKey(id)) {
                val element = findElementById(this.target as t0_2, id)
                (this.sink as HashMap<String?, y0_2?>).put(id, element)
                return element
            } else {
                return (this.sink as HashMap<String?, y0_2?>).get(id)
            }
        } else {
            return null
        }
    }

    /**
     * Clears the layout's minimum width and height while O and L apply the new size, then puts
     * them back with negatives raised to 0, so -5 becomes 0. After that the sink container gets
     * the pass number and U() runs.
     */
    fun solveLinearSystem(layout: l2.f_2, pass: Int, width: Int, height: Int) {
        val minWidth = layout.b0
        val minHeight = layout.c0
        layout.b0 = 0
        layout.c0 = 0
        layout.O(width)
        layout.L(height)
        if (minWidth < 0) {
            layout.b0 = 0
        } else {
            layout.b0 = minWidth
        }
        if (minHeight < 0) {
            layout.c0 = 0
        } else {
            layout.c0 = minHeight
        }
        val container = this.sink as l2.f_2
        container.t0 = pass
        container.U()
    }

    /**
     * Removes sink from the list stored under the key. The list goes back into the map only if it
     * still has entries, so an emptied list leaves the key out. A missing key changes nothing.
     */
    fun run() {
        val registry = this.target as d_2
        val key = this.source as String
        val callbacks = registry.c.remove(key) as MutableList<Any?>?
        callbacks?.remove(this.sink)
        if (callbacks != null && !callbacks.isEmpty()) {
            registry.c.put(key, callbacks)
        }
    }

    /**
     * Rebuilds the target list with every child whose horizontal or vertical behavior is 3,
     * keeping the child order of q0. It then sets layout.s0.b.
     */
    fun collectVariableDimensionWidgets(layout: l2.f_2) {
        val widgets = this.target as ArrayList<l2.e_2>
        widgets.clear()
        val count = layout.q0.size
        for (i in 0 until count) {
            val widget = layout.q0.get(i) as l2.e_2
            val behaviors = widget.p0
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                widgets.add(widget)
            }
        }
        layout.s0.b = true
    }

    /**
     * Works out the sample time as c + b when c is not -9223372036854775807, and otherwise from
     * d(). It writes the payload only when both the time and the offset b are set. It needs d() to
     * have set source and sink first.
     */
    override fun a(data: l_2) {
        l4.b_2.j(this.source as l4.q_2)
        l4.r_2.a
        val adjuster = this.source as l4.q_2
        val sampleTimeUs: Long = synchronized(adjuster) {
            val lastTimestampUs = adjuster.c
            if (lastTimestampUs != -9223372036854775807L) lastTimestampUs + adjuster.b else adjuster.d()
        }
        val timestampOffsetUs: Long = synchronized(adjuster) {
            adjuster.b
        }
        if (sampleTimeUs != -9223372036854775807L && timestampOffsetUs != -9223372036854775807L) {
            val format = this.target as androidx.media3.common.b_2
            // The format is rebuilt only when the offset changes. For example, an offset going
            // from 0 to 1000 builds a new format with q = 1000, keeps it in target and sends it to
            // the output before the sample.
            if (timestampOffsetUs != format.r) {
                val builder = format.a()
                builder.q = timestampOffsetUs
                val updatedFormat = androidx.media3.common.b_2(builder)
                this.target = updatedFormat
                (this.sink as b0_2).c(updatedFormat)
            }
            // The whole payload becomes one sample: its size is sampleSize, its flags are 1 and
            // its offset is 0.
            val sampleSize = data.a()
            (this.sink as b0_2).a(data, sampleSize, 0)
            (this.sink as b0_2).d(sampleTimeUs, 1, sampleSize, 0, null)
        }
    }

    /**
     * Works like a() but for the bidmachine format and an h0 output. The offset is compared
     * against format.s, and f() must have set up the fields first.
     */
    override fun b(data: gi.q_2) {
        gi.a_2.j(this.source as w_2)
        x_2.a
        val adjuster = this.source as w_2
        val sampleTimeUs: Long = synchronized(adjuster) {
            val lastTimestampUs = adjuster.c
            if (lastTimestampUs != -9223372036854775807L) lastTimestampUs + adjuster.b else adjuster.d()
        }
        val timestampOffsetUs: Long = synchronized(adjuster) {
            adjuster.b
        }
        if (sampleTimeUs != -9223372036854775807L && timestampOffsetUs != -9223372036854775807L) {
            val format = this.target as io.bidmachine.media3.common.b_2
            if (timestampOffsetUs != format.s) {
                val builder = format.a()
                builder.r = timestampOffsetUs
                val updatedFormat = io.bidmachine.media3.common.b_2(builder)
                this.target = updatedFormat
                (this.sink as h0).d(updatedFormat)
            }
            val sampleSize = data.a()
            (this.sink as h0).a(data, sampleSize, 0)
            (this.sink as h0).b(sampleTimeUs, 1, sampleSize, 0, null)
        }
    }

    /**
     * Must run before a(). It stores the adjuster, calls a() and b() on idGenerator before reading
     * its id e, opens a track of type 5 and sends it the format built by the mimeType constructor.
     */
    override fun d(timestampAdjuster: l4.q_2, output: n_2, idGenerator: lk.h0) {
        this.source = timestampAdjuster
        idGenerator.a()
        idGenerator.b()
        val trackOutput = output.track(idGenerator.e, 5)
        this.sink = trackOutput
        trackOutput.c(this.target as androidx.media3.common.b_2)
    }

    override fun e(): Long {
        return io.sentry.config.a_2.y((this.sink as z_2).d)
    }

    override fun endTracks() {
        (this.target as n_2).endTracks()
    }

    /**
     * On success, the primaryTrackingUrl parameter goes through j.d. A non-empty result is sent
     * with the SDK user agent when one is known, and then true is reported. On failure, the
     * fallbackUrl parameter goes through j.c. Only a non-null result is opened with the stored
     * context; otherwise false is reported.
     */
    override fun execute(result: Any?) {
        val isSuccess = result as Boolean
        val uri = this.source as Uri
        val callback = this.sink as fm.d_2
        if (isSuccess) {
            val primaryTrackingUrl = uri.getQueryParameter("primaryTrackingUrl")
            zl.d_2.a
            val trackingUrl = j.d(primaryTrackingUrl)
            if (trackingUrl != null && trackingUrl.length > 0) {
                val request = t_2(trackingUrl)
                val sdkContext: x0_2? = uk.a_2.b
                val userAgent: String? = if (sdkContext != null) {
                    UserAgentManager.getUserAgent(sdkContext.b)
                } else {
                    null
                }
                if (!TextUtils.isEmpty(userAgent)) {
                    (request.c as HashMap<Any?, Any?>).put("User-Agent", userAgent)
                }
                request.o()
            }
            // True is reported whether or not there was a tracking URL to send.
            zl.c_2.d(true, callback)
        } else {
            val fallbackUrl = uri.getQueryParameter("fallbackUrl")
            if (fallbackUrl != null && fallbackUrl.length != 0) {
                val fallbackUri = j.c(fallbackUrl)
                if (fallbackUri == null) {
                    zl.c_2.d(false, callback)
                } else {
                    val handler = `in`.j(uri, callback)
                    zl.d_2.a(this.target as Context, fallbackUri, handler)
                }
            } else {
                zl.c_2.d(false, callback)
            }
        }
    }

    /**
     * Works like d() for the bidmachine output. It must run before b().
     */
    override fun f(timestampAdjuster: w_2, output: ej.r_2, idGenerator: lk.h0) {
        this.source = timestampAdjuster
        idGenerator.a()
        idGenerator.b()
        val trackOutput = output.track_2(idGenerator.e, 5)
        this.sink = trackOutput
        trackOutput.d(this.target as io.bidmachine.media3.common.b_2)
    }

    /**
     * A null error is replaced with a default "Failed to track URL" error before it is reported
     * together with the action value of the stored event type.
     */
    override fun g(result: Any?) {
        val error = result as qm.a_2?
        val reportedError = error ?: qm.a_2.d("Failed to track URL")
        val actionValue = (this.sink as TrackEventType).getActionValue()
        io.bidmachine.s0_2.a(
            this.target as ArrayList<*>,
            this.source as dm.g_2,
            actionValue,
            reportedError,
        )
    }

    /**
     * Downloads into a temporary file named from nanoTime, in sink or else the context's cache
     * directory. The byte count from E must equal the connection's stated content length. The file
     * is then moved to the destination in source.
     */
    override fun downloadToFile(connection: HttpURLConnection): Any {
        val dstFile = this.source as File
        var dir: File? = this.sink as File?
        if (dir == null) {
            dir = (this.target as Context).cacheDir
        }
        if (dir == null) {
            throw IllegalStateException("Can't create temp file, temp dir is null")
        }
        dir.mkdirs()
        if (!dir.exists()) {
            throw IllegalStateException("Can't create temp dir ${dir.path}")
        }
        val tmpFile = File(dir, "temp${System.nanoTime()}")
        val size: Long = connection.contentLength.toLong()
        try {
            val readSize: Long = k_2.E(connection.inputStream, tmpFile)
            if (readSize != size) {
                throw IllegalStateException("The downloaded file size does not match the stated size")
            }
            dstFile.parentFile?.mkdirs()
            val parentDir = dstFile.parentFile
            if (parentDir != null && parentDir.exists()) {
                // A failed rename is still accepted when s7.r_2.s(dstFile) holds and the
                // destination is non-empty.
                if (!tmpFile.renameTo(dstFile) && !(s7.r_2.s(dstFile) && dstFile.length() > 0L)) {
                    throw IllegalStateException("Can't rename temp file")
                }
                return dstFile
            }
            throw IllegalStateException("Can't create target file dir ${dstFile.parentFile?.path}")
        } catch (e: Throwable) {
            s7.r_2.q(tmpFile)
            throw e
        }
    }

    override fun i(): Any? = null

    override fun j(): Uri? = this.target as Uri?

    override fun k() {}

    override fun m(seekMap: v_2) {
        (this.target as n_2).m(seekMap)
    }

    override fun n(): Uri? = this.sink as Uri?

    override suspend fun handleViewAttached(
        view: View,
        router: jl.a_2,
        type: g_2,
        fireImpression: Boolean,
    ) {
        (this.sink as ConcurrentHashMap<Int, jl.a_2>).put(view.id, router)
        // The router is first stored under the view's id, replacing any earlier router for that
        // id. The optional impression block runs on the dispatcher and must finish before router.b
        // is called.
        if (fireImpression) {
            withContext(
                (this.source as i_2).f.value as CoroutineDispatcher,
                jl.l_2(view, null) as suspend CoroutineScope.() -> Any?,
            )
        }

        router.b(view, type)
    }

    override fun onSuccess(result: Any?) {
        result as String?
    }

    /**
     * When no router is stored for the view's id, both callbacks run right away in this coroutine.
     * Otherwise the release block optionally runs on the dispatcher first, and the router gets the
     * callbacks along with isReady.
     */
    suspend fun handleViewVisibility(
        view: View,
        type: g_2,
        isReady: Boolean,
        release: Boolean,
        onViewReleased: Runnable?,
        doneCallback: Runnable?,
    ) {
        val router = (this.sink as ConcurrentHashMap<Int, jl.a_2>).get(view.id)
        if (router == null) {
            onViewReleased?.run()
            doneCallback?.run()
        } else {
            if (release) {
                withContext(
                    (this.source as i_2).f.value as CoroutineDispatcher,
                    jl.l_2(view, null) as suspend CoroutineScope.() -> Any?,
                )
            }
            router.c(view, type, onViewReleased, doneCallback, isReady)
        }
    }

    /**
     * Like trackEvent, this starts the coroutine without waiting for it.
     */
    fun dispatchAdPhase(
        adPhase: yk.b_2,
        eventType: g_2,
        controller: yk.o_2,
    ) {
        val dispatcher = (this.source as i_2).c()
        (this.target as c_2).launch(
            dispatcher,
            block = jl.j(this, adPhase, eventType, controller, null) as suspend CoroutineScope.() -> Unit,
        )
    }

    /**
     * Only type 3 outputs are wrapped with the parser and cached by id. Asking again for the same
     * id returns the first wrapper, while other types are created anew by output every time.
     */
    override fun track(id: Int, type: Int): b0_2 {
        val output = this.target as n_2
        if (type != 3) {
            return output.track(id, type)
        }
        val tracks = this.sink as SparseArray<f6.l_2>
        val existing = tracks.get(id)
        if (existing != null) {
            return existing
        }
        val track = f6.l_2(output.track(id, type), this.source as f6.h_2)
        tracks.put(id, track)
        return track
    }

    /**
     * Same as handleViewVisibility, except that the router also gets b() before c(). The map entry
     * for the view is kept.
     */
    suspend fun handleViewDetached(
        view: View,
        type: g_2,
        isReady: Boolean,
        release: Boolean,
        onViewReleased: Runnable?,
        doneCallback: Runnable?,
    ) {
        val router = (this.sink as ConcurrentHashMap<Int, jl.a_2>).get(view.id)
        if (router == null) {
            onViewReleased?.run()
            doneCallback?.run()
        } else {
            if (release) {
                withContext(
                    (this.source as i_2).f.value as CoroutineDispatcher,
                    jl.l_2(view, null) as suspend CoroutineScope.() -> Any?,
                )
            }
            router.b(view, type)
            router.c(view, type, onViewReleased, doneCallback, isReady)
        }
    }

    /**
     * Reports a PERSISTED_DATA_READING_ERROR with the given message to the qg handler stored in
     * sink.
     */
    fun reportReadError(message: String) {
        (this.sink as qg).a(
            r9.t0_2(
                k2_2.PERSISTED_DATA_READING_ERROR,
                message,
                "",
                "",
                null,
                48,
                1,
            ),
        )
    }

    /**
     * For each format in target, opens a type 3 track, checks that its MIME type is CEA-608 or
     * CEA-708, builds a matching mp2t format and stores the track in the same slot of source. A
     * format without a language takes output.f, read after output.b().
     */
    fun initClosedCaptionTracks(
        extractorOutput: ej.r_2,
        output: lk.h0,
    ) {
        var i = 0
        while (true) {
            val trackOutputs = this.source as Array<h0?>
            if (i >= trackOutputs.size) {
                return
            }

            output.a()
            output.b()
            val trackOutput = extractorOutput.track_2(output.e, 3)
            val format = (this.target as List<*>).get(i) as io.bidmachine.media3.common.b_2
            val mimeType = format.n
            gi.a_2.c(
                "application/cea-608" == mimeType || "application/cea-708" == mimeType,
                "Invalid closed caption MIME type provided: $mimeType",
            )
            var language: String? = format.a
            if (language == null) {
                output.b()
                language = output.f
            }

            val formatBuilder = di.m_2()
            formatBuilder.a = language
            formatBuilder.l = d0_2.p("video/mp2t")
            formatBuilder.m = d0_2.p(mimeType)
            formatBuilder.e = format.e
            formatBuilder.d = format.d
            formatBuilder.H = format.I
            formatBuilder.p = format.q
            o.k_2.v(formatBuilder, trackOutput)
            trackOutputs[i] = trackOutput
            ++i
        }
    }

    /**
     * Passes the semantics action straight to the FlutterJNI object in source.
     */
    fun dispatchSemanticsAction(virtualViewId: Int, action: io.flutter.view.e_2) {
        (this.source as FlutterJNI).dispatchSemanticsAction(virtualViewId, action)
    }

    fun dispatchSemanticsActionWithArgs(virtualViewId: Int, action: io.flutter.view.e_2, args: Serializable) {
        (this.source as FlutterJNI).dispatchSemanticsAction(virtualViewId, action, args)
    }

    /**
     * Encrypts with a fresh random IV and returns the IV followed by the ciphertext.
     * A new random IV is drawn on every call, so equal inputs give different outputs. For example,
     * a 20-byte input pads to 32 bytes under PKCS7, giving 16 + 32 = 48 bytes.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    fun encryptWithIv(input: ByteArray): ByteArray {
        val ivLength = getIvLength()
        val iv = ByteArray(ivLength)
        (this.source as SecureRandom).nextBytes(iv)
        val spec = createIvSpec(iv)
        val key = this.sink as Key
        val cipher = this.target as Cipher
        // The shared cipher is initialised again on every call, so nothing from an earlier call's
        // IV or mode carries over.
        cipher.init(Cipher.ENCRYPT_MODE, key, spec)
        val encryptedData: ByteArray = cipher.doFinal(input)
        // Result layout: bytes 0 to 15 hold the IV and the rest is the ciphertext, so a reader
        // splits it at getIvLength().
        val result = ByteArray(encryptedData.size + ivLength)
        System.arraycopy(iv, 0, result, 0, ivLength)
        System.arraycopy(encryptedData, 0, result, ivLength, encryptedData.size)
        return result
    }
}
