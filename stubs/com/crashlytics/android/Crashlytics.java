// Stand-in for Crashlytics (not served here): a kit that reports no crashes.
package com.crashlytics.android;

public class Crashlytics {
}
