// Stand-in for the ad call that the app makes at each ad point (an ad service, not rebuilt here): it does nothing.
package A4;

public class cK3T6 {
	
	public static void a() {
	}
}
