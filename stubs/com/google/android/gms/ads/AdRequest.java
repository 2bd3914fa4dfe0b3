/*
 * Stand-in for AdMob's AdRequest (not served as a jar): an empty request, built by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
