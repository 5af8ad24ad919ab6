/*
 * Application base that installs MultiDex while the base context attaches, so classes in secondary
 * dex files can load.
 */
package eldetia.game.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MeimeiApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this); //分包
	}
}
