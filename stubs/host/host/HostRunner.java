/*
 * The Android host's runner: Robolectric's, with Apache's HttpClient (org.apache.http) taken whole
 * from its own jar, not partly from the older copy that android-all carries, whose SSL socket
 * factory the client's HTTPS calls can't use. The tests and the start run with it.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
