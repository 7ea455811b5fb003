/*
 * Receives Firebase Cloud Messaging pushes. When the data payload carries the is_deleted key, it
 * wipes local state: files under the external files directory, shared data through AppUtils and
 * every Room table. If an activity is resumed, it then relaunches SplashActivity.
 */
package com.brabebex.utils

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brabebex.ui.activities.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data: Map<String, String> = remoteMessage.data
        println("hellow" + remoteMessage.messageId)
        // Only the key's presence matters; its value is printed, not checked.
        if (data.isNotEmpty() && data.containsKey("is_deleted")) {
            println("hellow" + data.getValue("is_deleted"))
            deleteMapData()
        }
    }

    private fun deleteMapData() {

        val rootDir = getExternalFilesDir(null)
        val childRootDir = rootDir?.listFiles()
        // Shared data and tables are cleared below whether or not the directory holds anything.
        if (childRootDir != null && childRootDir.isNotEmpty()) {
            for (i in childRootDir) {
                i.deleteRecursively()
            }
            val graphHopperDir = getExternalFilesDir("grass-gh")
            val rootFiles = rootDir?.listFiles()
            if (rootFiles != null && rootFiles.isNotEmpty()) {
                for (i in rootFiles) {
                    graphHopperDir?.delete()
                }
            }
        }
        AppUtils.deletesharedData(applicationContext)
        // Runs synchronously; Room refuses clearAllTables on the main thread, and this is reached
        // from onMessageReceived, which runs off it.
        MeriApp.instance.getRoomDb().clearAllTables()
        if (!MeriApp.instance.isAppInBackground()) {
            val i = Intent(applicationContext, SplashActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // A service has no task of its own, so NEW_TASK is needed to start an activity from
            // it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i)
        }
    }

}
