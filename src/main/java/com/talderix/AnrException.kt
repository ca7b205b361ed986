package com.talderix

/*
 * 長すぎる処理
 */
class AnrException(state: String) : FirebaseLog(state)
