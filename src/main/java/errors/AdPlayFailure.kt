package errors

import com.talderix.FirebaseLog

/** An ad that failed to play and fell back to the next network, recorded to the crash reporter. */
class AdPlayFailure(message: String) : FirebaseLog(message)
