/*
 * Shows the splash layout, then after a fixed 3000 ms delay on the main thread starts MainActivity
 * and finishes itself. onDestroy drops the pending start. A helper turns the last path segment of
 * a VIEW intent into a content URI and prints it.
 */
package com.brabebex.ui.activities

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.brabebex.R

class SplashActivity : LocalizationActivity() {

    private var progressDialog: Dialog? = null
    /**
     * Bound to the main looper, so the delayed start runs on the UI thread. It is kept as a field
     * so onDestroy can clear its queue.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
    }

    private fun handleIntent(intent: Intent) {
        val appLinkAction = intent.action
        val appLinkData = intent.data
        if (android.content.Intent.ACTION_VIEW == appLinkAction && appLinkData != null) {
            // Only VIEW intents carrying a URI get here. The last path segment, if present, is
            // appended to the fixed content URI, so a link whose last segment is 42 prints that
            // base URI with 42 added.
            val recipeId = appLinkData.lastPathSegment
            if (recipeId != null) {
                val appData =
                    Uri.parse("content://com.recipe_app/recipe/").buildUpon().appendPath(recipeId)
                        .build()

                println(appData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        goToMainActivity()
    }

    private fun goToMainActivity() {
        // finish() removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        handler.postDelayed({
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 3000)
    }

    override fun onDestroy() {
        // Leaving the splash (Back) before the delay ends opens no main screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
