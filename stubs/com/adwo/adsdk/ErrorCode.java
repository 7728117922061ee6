/* Stand-in for the Adwo SDK (com.adwo.adsdk): not the real SDK. Only the members the project calls.
 * Rule: a full-screen request is received when the publisher key given is non-empty, and fails with INVALID_KEY
 * otherwise; it answers later on the main thread. */
package com.adwo.adsdk;

public enum ErrorCode {
	INVALID_KEY
}
