// Stand-in for the JKS keystore provider that the app bundles because Android has none: it hands JKS on to the JDK's own SUN provider.
package sun1.security.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public class JavaProvider extends Provider {
	
	public JavaProvider() {
		super("JavaProvider", "1.0", "JKS keystore");
		putService(new Service(this, "KeyStore", "JKS", "sun.security.provider.JavaKeyStore$JKS", null, null) {
			@Override
			public Object newInstance(Object param) throws NoSuchAlgorithmException {
				// Throws NullPointerException where no SUN provider is registered, while the
				// bundled provider needs none.
				return Security.getProvider("SUN").getService("KeyStore", "JKS").newInstance(param);
			}
		});
	}
}
