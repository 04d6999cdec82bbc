// Stand-in for Google Play's in-app review service (the Play Store's InAppReviewService, which the
// served play core review library binds to; this machine has no Play Store). It speaks the
// service's binder protocol: each review request is counted and answered through the caller's
// callback with the confirmation intent the library then starts as the review flow. The host binds
// it for the library's intent ([ACTION] in [PACKAGE]), as a device with the Play Store would.
package play

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import java.util.concurrent.CopyOnWriteArrayList

class PlayReviewStandIn(private val context: Context) : Binder() {

    /** The packages that asked for a review flow, one entry a request. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != REQUEST_IN_APP_REVIEW) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(SERVICE)
        val packageName = data.readString()!!
        if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) // the library's version
        val callback = data.readStrongBinder()
        requests += packageName
        val flow = PendingIntent.getActivity(context, requests.size,
            Intent(REVIEW_FLOW).setPackage(PACKAGE).putExtra("package", packageName), PendingIntent.FLAG_IMMUTABLE)
        val answer = Parcel.obtain()
        try {
            answer.writeInterfaceToken(CALLBACK)
            answer.writeInt(1)
            Bundle().apply { putParcelable("confirmation_intent", flow) }.writeToParcel(answer, 0)
            callback.transact(ON_GET_LAUNCH_REVIEW_FLOW_INFO, answer, null, IBinder.FLAG_ONEWAY)
        } finally {
            answer.recycle()
        }
        return true
    }

    companion object {
        const val ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE"
        const val PACKAGE = "com.android.vending"
        const val SERVICE = "com.google.android.play.core.inappreview.protocol.IInAppReviewService"
        private const val CALLBACK = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback"
        /** The review flow the confirmation intent opens: the stand-in's own, no Play screen. */
        private const val REVIEW_FLOW = "play.REVIEW_FLOW"
        private const val REQUEST_IN_APP_REVIEW = 2
        private const val ON_GET_LAUNCH_REVIEW_FLOW_INFO = 2
    }
}
