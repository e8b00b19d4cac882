package com.garrolia.versionchecker

import io.reactivex.rxjava3.core.Observable

/** The request for the newest version, made each time a check runs. */
class Rx3Wrapper(val request: () -> Observable<out IVersion>)
