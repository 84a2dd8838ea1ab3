import java.lang.reflect.InvocationTargetException;

import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class with the game classes loaded by MicroEmulator's MIDletClassLoader, so that resources load as in
 * the emulator. Each test class gets a loader of its own, and so its own game statics.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
	/** The MIDlet that boots the emulator; it does nothing itself. */
	public static class Boot extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	private static ClassLoader emulatorParent;
	private MIDletClassLoader loader;

	public MidletRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	protected Object createTest() throws Exception {
		// The emulator is booted once per JVM, under the class lock.
		synchronized (MidletRunner.class) {
			if (emulatorParent == null) {
				Headless.main(new String[] { "--resizableDevice", "240", "320", Boot.class.getName() });
				emulatorParent = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
				((MIDletClassLoader) emulatorParent).addClassURL("GP");
			}
		}
		if (loader == null) {
			// Each runner, and so each test class, gets a fresh loader over the emulator's parent.
			// Game classes and their statics are reloaded, while the emulator stays shared.
			loader = new MIDletClassLoader(emulatorParent.getParent());
			loader.addClassURL(Boot.class.getName());
			loader.addClassURL("GP");
			loader.disableClassPreporcessing(Assert.class);
			// These emulator classes are kept out of the loader's preprocessing.
			String[] shared = { "org.microemu.Injected", "org.microemu.app.util.MIDletThread", "org.microemu.app.util.MIDletTimer",
					"org.microemu.app.util.MIDletTimerTask" };
			for (int i = 0; i < shared.length; i++) {
				loader.disableClassPreporcessing(shared[i]);
			}
		}
		// The test is loaded through this loader, so its references resolve to that loader's game
		// classes.
		return loader.loadClass(getTestClass().getName()).newInstance();
	}

	protected Statement methodInvoker(final FrameworkMethod method, final Object test) {
		return new Statement() {
			public void evaluate() throws Throwable {
				try {
					// The test class comes from another loader than JUnit's method, so the method
					// is looked up again by name; it must be public and take no arguments.
					test.getClass().getMethod(method.getName()).invoke(test);
				} catch (InvocationTargetException e) {
					// Unwraps the exception so a failure reports the test's own exception.
					throw e.getCause();
				}
			}
		};
	}
}
