// Stand-in for Firebase (not served here).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static final FirebaseApp APP = new FirebaseApp();

	private FirebaseApp() {}
	public static FirebaseApp initializeApp(Context c) { return APP; }
}
