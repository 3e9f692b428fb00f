// Stand-in for the SocialAuth Android SDK (org.brickred.socialauth.android), which no registry here serves.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
