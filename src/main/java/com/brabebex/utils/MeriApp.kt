/*
 * Application subclass holding process-wide state. onCreate publishes the object as the
 * companion's instance, starts fetching the Firebase messaging token into deviceToken, and
 * registers lifecycle callbacks. Resume records the activity as current and pause clears it, so
 * isAppInBackground reports true only while no activity is resumed. The Room database and a lazily
 * built SearchRepository are reached through this instance, so callers depend on onCreate having
 * run first.
 */
package com.brabebex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.location.Location
import android.os.Bundle
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.brabebex.db.MeriRoomDatabase
import com.brabebex.ui.repository.SearchRepository
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MeriApp : LocalizationApplication() {
    private var repository: SearchRepository? = null
    val applicationScope = CoroutineScope(Dispatchers.Default)
    private var mIsInBackground = true
    private val mCreatedActivities=ArrayList<String>()

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because instance is lateinit and reading it before this line throws.
        instance = this@MeriApp
        saveFirebaseToken()

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            internal val mLocalesByActivity: MutableMap<String, String> = HashMap()

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Keyed by the activity's toString, and destroy removes the same string.
                mCreatedActivities.add(activity.toString())
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                setCurrentActivity(activity)

            }

            override fun onActivityPaused(activity: Activity) {
                // Between this pause and the next resume the current activity is null, so the app
                // reads as backgrounded.
                setCurrentActivity(null)
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                mCreatedActivities.remove(activity.toString())
                mLocalesByActivity.remove(activity.toString())
            }
        })
    }

    fun getRoomDb(): MeriRoomDatabase {
        return MeriRoomDatabase.getDatabase(applicationContext)
    }

    fun getSearchRepository(): SearchRepository {
        // Built on the first call and cached, so later calls return the same repository.
        return repository ?: SearchRepository(this, getRoomDb()).also { repository = it }
    }

    override fun getDefaultLanguage(): Locale {
        return Locale.ENGLISH
    }

    fun saveFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {

                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            // Log and store
            if (!token.isNullOrEmpty()) {
                println("deviceToken> received")
                // Set when the task completes, so deviceToken stays null until then or after a
                // failed fetch.
                deviceToken = token
            }
        })
    }

    fun isAppInBackground(): Boolean {
        // mIsInBackground starts true and is never reassigned in this class, so the result follows
        // only whether an activity is current.
        return if (mCurrentActivity == null && instance != null) instance.mIsInBackground else false
    }

    private fun setCurrentActivity(activity: Activity?) {
        if (instance != null) {
            mCurrentActivity = activity
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var mCurrentActivity: Activity? = null
        var deviceToken: String? = null
        var mCurrentLocation: Location? = null
        lateinit var instance: MeriApp
        fun isAppInBackground(): Boolean {
            // Same check as the instance method, callable without holding a MeriApp reference.
            return if (mCurrentActivity == null && instance != null) instance.mIsInBackground else false
        }
    }
}
