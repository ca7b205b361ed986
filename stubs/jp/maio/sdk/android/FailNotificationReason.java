// Stand-in for maio's FailNotificationReason (the stand-in reports no failures).
package jp.maio.sdk.android;

public enum FailNotificationReason { }
