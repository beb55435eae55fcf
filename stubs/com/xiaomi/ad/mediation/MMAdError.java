// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): just enough for the game to run.
package com.xiaomi.ad.mediation;

public class MMAdError {
	public final String errorMessage;

	public MMAdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "MMAdError: " + errorMessage;
	}
}
