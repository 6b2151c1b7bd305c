/*
 * Returns one constant salt string; nothing is computed per call.
 */
package main.opalyer.Root.nl;

public class Salt {

	/**
	 * 加密的盐值
	 */
	static public String getAndroidSalt(){
		return "YOUR_ANDROID_SALT";
	}

}
