/*
 * Wraps the Topics API manager behind a factory that may return null and a fetch that returns a
 * future, so callers need no suspend functions.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager as AdsTopicsManager
import com.google.common.util.concurrent.ListenableFuture
import futures.asListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsManager {

    companion object {
        /**
         * Returns null when obtain yields no manager, so callers must check the result before
         * fetching.
         */
        @JvmStatic
        fun create(context: Context): TopicsManager? =
            AdsTopicsManager.obtain(context)?.let { TopicsManagerImpl(it) }
    }

    private class TopicsManagerImpl(private val topicsManager: AdsTopicsManager) : TopicsManager() {
        override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<*> {
            // Runs the suspend getTopics on Dispatchers.Default in a new scope and exposes the
            // deferred result as a ListenableFuture.
            return CoroutineScope(Dispatchers.Default).async {
                topicsManager.getTopics(request)
            }.asListenableFuture()
        }

    }

    abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<*>
}
