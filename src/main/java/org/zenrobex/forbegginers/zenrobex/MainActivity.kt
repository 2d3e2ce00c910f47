/*
 * Gives Android an activity that shows Flutter content entirely through FlutterActivity's
 * inherited behaviour.
 */
package org.zenrobex.forbegginers.zenrobex

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity()
